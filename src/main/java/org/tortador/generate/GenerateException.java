package org.tortador.generate;

/**
 * QueryのXMLを生成する際に発生する例外クラス.
 */
public class GenerateException extends RuntimeException {

	/**
	 * Unchecked, so SQL, XML and file errors can be wrapped and propagated without throws clauses
	 * on callers.
	 */
	private static final long serialVersionUID = 8594739802590107992L;

	/**
	 * コンストラクタ.
	 */
	public GenerateException() {
		super();
	}

	/**
	 * コンストラクタ.
	 * @param _message メッセージ
	 */
	public GenerateException(String _message) {
		super(_message);
	}

	/**
	 * コンストラクタ.
	 * @param _cause 原因例外
	 */
	public GenerateException(Throwable _cause) {
		super(_cause);
	}

	/**
	 * コンストラクタ.
	 * @param _message メッセージ
	 * @param _cause 原因例外
	 */
	public GenerateException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

}
