package org.tortador.generate.conf;

import java.util.HashMap;
import java.util.Map;

import org.tortador.config.Parser;
import org.tortador.generate.GenerateException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 独自ツール設定.
 * <p>
 * 独自ツールの設定を管理する
 * </p>
 */
public class GenConf extends Parser {

	/** 接続情報マップ. */
	private Map jdbc = new HashMap();
	
	/** 保存先. */
	private Destination destination; 
	
	/**
	 * コンストラクタ.
	 * <p>設定ファイルパスの指定をもとに設定情報を読み込む
	 * </p>
	 * @param _confPath 設定ファイルパス
	 */
	public GenConf(String _confPath) {
		super(_confPath);
	}
	
	/**
	 * 保存先を取得.
	 * @return 保存先
	 */
	public Destination getDestination() {
		// reload rereads the file only when reloadable() allows it; otherwise values from the last
		// parse are returned.
		reload();
		return this.destination;
	}
	
	/**
	 * jdbc接続情報を取得.
	 * @param _jdbc jdbc設定ID
	 * @return jdbc接続情報
	 */
	public JdbcInfo getJdbcInfo(String _jdbc) {
		reload();
		// An unknown id returns null.
		return (JdbcInfo)this.jdbc.get(_jdbc);
	}
	
	/**
	 * 設定情報を読み込む.
	 */
	protected void reload() {
		if (!reloadable()) {
			return;
		}
		Document document = this.parse();
		// 前回の設定は破棄する
		this.jdbc.clear();
		this.destination = null;
		
		// jdbc設定読み込み
		NodeList nodeList = document.getElementsByTagName("jdbc");
		for (int intIdx = 0, intSize = nodeList.getLength(); intIdx < intSize; intIdx++) {
			Element element = (Element)nodeList.item(intIdx);
			String id = element.getAttribute("id");
			// DOM getAttribute returns "" for a missing attribute, so a missing or blank id is
			// rejected.
			if (id == null || "".equals(id.trim())) {
				throw new GenerateException("jdbc id is not null");
			}
			String driver = element.getAttribute("driver");
			String url = element.getAttribute("url");
			String user = element.getAttribute("user");
			String password = element.getAttribute("password");
			// A missing type reads as "", which JdbcInfo treats as the default type.
			String type = element.getAttribute("type");
			// A duplicate id replaces the earlier entry.
			this.jdbc.put(id, new JdbcInfo(driver, url, user, password, type));
		}
		
		nodeList = document.getElementsByTagName("target");
		for (int intIdx = 0, intSize = nodeList.getLength(); intIdx < intSize; intIdx++) {
			Element element = (Element)nodeList.item(intIdx);
			String project = element.getAttribute("project");
			String dir = element.getAttribute("dir");
			// With several target elements the last one wins. With none, it stays null.
			this.destination = new Destination(project, dir);
		}
	}
}
