/*
 * Writes one table's four generated SQL statements into an XML file named after the table inside a
 * target directory. A single shared instance holds one DOM document builder and one transformer,
 * both set up once in the constructor and reused for every table. build ensures the directory
 * exists, never overwrites an existing file, then writes a root element with four query elements
 * whose SQL sits in CDATA sections. Parser, transformer, directory and I/O failures become
 * GenerateException, while an existing or uncreatable file only logs a warning and skips the
 * table.
 */
package org.tortador.generate;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.tortador.generate.conf.Table;
import org.tortador.util.TextUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Xmlを構築する.
 */
public class QueryDocumentBuilder {

	/**
	 * Created eagerly when the class loads, so any configuration error in the constructor happens
	 * at first use of the class.
	 */
	private static QueryDocumentBuilder builder = new QueryDocumentBuilder();
	
	private DocumentBuilder documentBuilder;
	
	private Transformer transformer;
	
	/**
	 * コンストラクタ.
	 */
	private QueryDocumentBuilder() {
		try {
			this.documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new GenerateException(e);
		}
		
		try {
			this.transformer = TransformerFactory.newInstance().newTransformer();
			// Declares an XML 1.0, UTF-8, indented output for every file this transformer writes.
			this.transformer.setOutputProperty(OutputKeys.VERSION , "1.0");
			this.transformer.setOutputProperty(OutputKeys.ENCODING , "utf-8");
			this.transformer.setOutputProperty(OutputKeys.METHOD , "xml");
			this.transformer.setOutputProperty(OutputKeys.INDENT , "yes");
		} catch (TransformerConfigurationException e) {
			throw new GenerateException(e);
		}
	}
	
	/**
	 * インスタンスを取得.
	 * @return クエリビルダー
	 */
	public static QueryDocumentBuilder getInstance() {
		return builder;
	}
	
	/**
	 * xmlを構築.
	 * @param _table テーブル情報
	 * @param _dir ディレクトリ
	 */
	public void build(Table _table, String _dir) {
		// The file name comes from the table name as converted by TextUtil.getNotation.
		final String baseName = TextUtil.getNotation(_table.getTableName());
		
		// dir
		final File dirFile = new File(_dir);
		// mkdirs also creates missing parent directories; if it returns false, generation stops
		// with an exception.
		if (!dirFile.exists()) {
			if (!dirFile.mkdirs()) {
				throw new GenerateException(dirFile.getAbsolutePath() + " directory create fail.");
			}
		} else {
			// The path exists but is a regular file, so nothing can be written under it.
			if (dirFile.isFile()) {
				throw new GenerateException(dirFile.getAbsolutePath() + " is must Directory.");
			}
		}
		
		// file
		final File queryFile = new File(_dir + File.separator + baseName + ".xml");
		// Returning here keeps the existing file untouched, so rerunning generation only adds
		// files for tables that have none yet.
		if (queryFile.exists()) {
			Log.warn(queryFile.getAbsolutePath() + " is already exist.");
			return;
		}
		try {
			// createNewFile returns false if the file appeared after the exists check; that case
			// is skipped with a warning, like an existing file.
			if (!queryFile.createNewFile()) {
				Log.warn(queryFile.getAbsolutePath() + " file create fail.");
				return;
			}
		} catch (IOException e) {
			throw new GenerateException(e);
		}
		
		// Each row pairs a query id with its SQL; the first getter call makes Table run genQuery.
		String[][] params = new String[][] {
			{"select", _table.getSelectQuery()}
			, {"insert", _table.getInsertQuery()}
			, {"update", _table.getUpdateQuery()}
			, {"delete", _table.getDeleteQuery()}
		};
		final Document doc = this.documentBuilder.newDocument();
		final Element root = doc.createElement("root");
		Element query = null;
		for (int intIdx = 0; intIdx < params.length; intIdx++) {
			query = doc.createElement("query");
			query.setAttribute("id", params[intIdx][0]);
			query.setAttribute("dialect", "");
			// CDATA keeps characters such as < and & in the SQL literal instead of escaping them.
			query.appendChild(doc.createCDATASection(params[intIdx][1]));
			root.appendChild(query);
		}
		doc.appendChild(root);
		final DOMSource domSource = new DOMSource(doc);
		final StreamResult streamResult = new StreamResult(queryFile);
		try {
			transformer.transform(domSource, streamResult);
		} catch (TransformerException e) {
			// 書きかけのファイルは次回再生成できるよう削除する
			queryFile.delete();
			throw new GenerateException(e);
		}
	}
}
