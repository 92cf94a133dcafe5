package org.tortador.generate.conf;

/**
 * 保存先.
 */
public class Destination {

	/** プロジェクト. */
	private String project;
	
	/** ディレクトリ. */
	private String dir;
	
	/**
	 * コンストラクタ.
	 * @param _project プロジェクト
	 * @param _dir ディレクトリ
	 */
	public Destination(String _project, String _dir) {
		this.project = _project;
		this.dir = _dir;
	}
	
	/**
	 * ディレクトリを取得.
	 * @return ディレクトリ
	 */
	public String getDir() {
		return this.dir;
	}
}
