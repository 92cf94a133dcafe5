package org.tortador.generate;

import java.io.PrintStream;

/**
 * 標準エラー出力にログを出力する.
 */
public class Log {

	/**
	 * One shared instance created at class load; every level method delegates to it.
	 */
	private static Log log = new Log();
	
	/**
	 * コンストラクタ.
	 */
	private Log() {
	}
	
	/**
	 * info出力.
	 * @param _message メッセージ
	 */
	public static void info(String _message) {
		log.log("info", _message);
	}
	
	/**
	 * warn出力.
	 * @param _message メッセージ
	 */
	public static void warn(String _message) {
		log.log("warn", _message);
	}	
	
	/**
	 * error出力.
	 * @param _message メッセージ
	 */
	public static void err(String _message) {
		log.log("err", _message);
	}	
	
	/**
	 * ログ出力.
	 * <p>
	 * レベルを付与して、ログを出力する
	 * </p>
	 * @param _type ログレベル
	 * @param _message メッセージ
	 */
	private void log(String _type, String _message) {
		// There is no space between level and message, e.g. "[warn]x.xml is already exist."
		getOut().println("[" + _type + "]" + _message);
	}
	
	/**
	 * 出力ストリームを取得.
	 * @return 出力ストリーム
	 */
	private PrintStream getOut() {
		return System.err;
	}

}
