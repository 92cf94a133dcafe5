/*
 * Parses an XML file into a DOM document and records the file's modification time at that read, so
 * reloadable() stays true until a parse succeeds and becomes true again whenever the timestamp
 * changes.
 */
package org.tortador.config;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 設定ファイル解析.
 * <p>
 * XMLの設定ファイルを読み込み、更新されていれば再読み込みを許可する
 * </p>
 */
public class Parser {

	/** 設定ファイル. */
	private File file;
	
	/** 前回読み込み時の更新日時(未読み込みの場合は-1). */
	private long lastModified = -1;
	
	/**
	 * コンストラクタ.
	 * @param _path 設定ファイルパス
	 */
	public Parser(String _path) {
		this.file = new File(_path);
	}
	
	/**
	 * 再読み込みが必要か判断.
	 * @return 未読み込み、または前回読み込み後に更新された場合true
	 */
	protected boolean reloadable() {
		// Uses != rather than >, so any timestamp change, including one moved back, counts as an
		// update.
		return this.lastModified != this.file.lastModified();
	}
	
	/**
	 * 設定ファイルを読み込む.
	 * @return ドキュメント
	 */
	protected Document parse() {
		try {
			// The timestamp is read before parsing but stored only after success, so a failed
			// parse leaves reloadable() true.
			final long modified = this.file.lastModified();
			final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(this.file);
			this.lastModified = modified;
			return document;
		} catch (Exception e) {
			throw new RuntimeException(this.file.getPath() + " parse fail.", e);
		}
	}
}
