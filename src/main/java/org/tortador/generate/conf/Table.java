/*
 * Holds a table name and its column names with JDBC type codes, and builds select, insert, update
 * and delete SQL templates from them. Queries are generated lazily: every getter runs genQuery
 * when the flag is unset, and addColumn clears the flag so the next getter rebuilds all four. Each
 * column becomes one line in several lists; insert, update, value and where lines are wrapped in
 * an if marker and an end-if# marker padded toward an 80-character width. Parameters are written
 * as #type:name#, with the type code from getDbTypeToJavaType and the lowercased column name.
 */
package org.tortador.generate.conf;

import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

import org.tortador.util.TextUtil;

/**
 * DBテーブルを表す.
 */
public class Table {
	/** 1ラインの幅. */
	private static final int LINE_LENGTH = 80;
	
	/** テーブル名. */	
	private String tableName;
	
	/** カラム一覧. */
	private Map columns;
	
	/** ダイナミック切り替え文の文字調整. */
	private String preSpace;
	
	/**
	 * Filled only by genQuery; read through the getters so they are never returned before
	 * generation.
	 */
	private String selectQuery;
	private String insertQuery;
	private String updateQuery;
	private String deleteQuery;

	/** クエリ生成済み判断フラグ. */
	private boolean hasGenQuery;
	
	/**
	 * コンストラクタ.
	 * @param _tableName テーブル名
	 */
	public Table(String _tableName) {
		this.tableName = _tableName;
		this.columns = new LinkedHashMap();
		this.hasGenQuery = false;
		// Both marker strings are 13 characters, so either branch passes 13 to
		// TextUtil.createSpace; the result indents lines that carry no marker.
		this.preSpace = "#if-value-has".length() > "#if-where-has".length() ? TextUtil.createSpace("#if-value-has".length()) : TextUtil.createSpace("#if-where-has".length());
	}
	
	/**
	 * テーブル名を取得.
	 * @return テーブル名
	 */
	public String getTableName() {
		return this.tableName;
	}
	
	/**
	 * Selectクエリを取得.
	 * @return selectクエリ
	 */
	public String getSelectQuery() {
		if (!this.hasGenQuery) {
			this.genQuery();
		}
		return selectQuery;
	}
	
	/**
	 * Insertクエリを取得.
	 * @return insertクエリ
	 */
	public String getInsertQuery() {
		if (!this.hasGenQuery) {
			this.genQuery();
		}
		return insertQuery;
	}
	
	/**
	 * Updateクエリを取得.
	 * @return updateクエリ
	 */
	public String getUpdateQuery() {
		if (!this.hasGenQuery) {
			this.genQuery();
		}
		return updateQuery;
	}	
	
	/**
	 * Deleteクエリを取得.
	 * @return deleteクエリ
	 */
	public String getDeleteQuery() {
		if (!this.hasGenQuery) {
			this.genQuery();
		}
		return deleteQuery;
	}

	/**
	 * カラム数を取得.
	 * @return カラム数
	 */
	public int getColumnCount() {
		return this.columns.size();
	}

	/**
	 * カラムを追加する.
	 * @param _name カラム名
	 * @param _type 型
	 */
	public void addColumn(String _name, int _type) {
		// Clearing the flag makes the next query getter regenerate with the new column included.
		this.hasGenQuery = false;
		// A duplicate name replaces the earlier type in place. Column order in the SQL follows the
		// order in which the columns were added.
		this.columns.put(_name, new Integer(_type));
	}

	/**
	 * カラムの型を取得.
	 * @param _name カラム名
	 * @return 型(未登録の場合は0)
	 */
	public int getColumnType(String _name) {
		if (this.columns.containsKey(_name)) {
			return ((Integer)this.columns.get(_name)).intValue();
		}
		// Unknown names give Types.NULL, which getDbTypeToJavaType does not map.
		return Types.NULL;
	}
	
	/**
	 * カラム名一覧を取得.
	 * @return カラム名一覧
	 */
	public String[] getColumnNames() {
		// The LinkedHashMap key set keeps insertion order, so SQL columns follow the order of
		// addColumn calls.
		return (String[])this.columns.keySet().toArray(new String[0]);
	}
	
	/**
	 * クエリを生成.
	 * <p>カラム情報からクエリを生成し保持する
	 * </p>
	 */
	public void genQuery() {
		// With no columns, the loop below does nothing and each query holds only its fixed
		// keywords.
		this.hasGenQuery = true;
		
		StringBuffer selectList = new StringBuffer();
		StringBuffer orderBy = new StringBuffer();
		StringBuffer insertList = new StringBuffer();
		StringBuffer whereList = new StringBuffer();
		StringBuffer updateList = new StringBuffer();
		StringBuffer valueList = new StringBuffer();
		
		StringBuffer selectColumn = new StringBuffer();
		StringBuffer orderColumn = new StringBuffer();
		StringBuffer insertColumn = new StringBuffer();
		StringBuffer whereColumn = new StringBuffer();
		StringBuffer updateColumn = new StringBuffer();
		StringBuffer valueColumn = new StringBuffer();
		
		String code = null;
		String dbType = null;
		String[] columnNames = getColumnNames();
		for (int intIdx = 0; intIdx < columnNames.length; intIdx++) {
			// The per-column buffers are reused, so each one is emptied before building the next
			// column's line.
			selectColumn.delete(0, selectColumn.length());
			orderColumn.delete(0, orderColumn.length());
			insertColumn.delete(0, insertColumn.length());
			whereColumn.delete(0, whereColumn.length());
			updateColumn.delete(0, updateColumn.length());
			valueColumn.delete(0, valueColumn.length());
			
			selectColumn.append(this.preSpace);
			orderColumn.append(this.preSpace);
			// The first select and order line gets seven spaces instead of the leading comma so
			// that names stay aligned under later comma lines.
			if (intIdx == 0) {
				selectColumn.append("       ");
				orderColumn.append("       ");
			} else {
				selectColumn.append("     , ");
				orderColumn.append("     , ");
			}
			insertColumn.append("#if-value-has").append("      , ");
			whereColumn.append("#if-where-has").append("      and ");
			updateColumn.append("#if-value-has").append("      , ");
			valueColumn.append("#if-value-has").append("      , ");

			// Example: column USER_ID of type VARCHAR gives the parameter #s:user_id#.
			code = columnNames[intIdx].toLowerCase();
			dbType = this.getDbTypeToJavaType(this.getColumnType(columnNames[intIdx]));
			
			selectColumn.append(columnNames[intIdx]);
			orderColumn.append(columnNames[intIdx]).append(" ASC ");
			insertColumn.append(columnNames[intIdx]);
			whereColumn.append(columnNames[intIdx])
				.append(" = #").append(dbType).append(":").append(code).append("#");
			updateColumn.append(columnNames[intIdx])
				.append(" = #").append(dbType).append(":").append(code).append("#");
			valueColumn.append("#").append(dbType).append(":").append(code).append("#");

			// 改行
			selectColumn.append("\n");
			orderColumn.append("\n");
			// Insert
			TextUtil.createSpace(insertColumn, LINE_LENGTH - insertColumn.length());
			insertColumn.append("end-if#").append("\n");
			// Where
			TextUtil.createSpace(whereColumn, LINE_LENGTH - whereColumn.length());
			whereColumn.append("end-if#").append("\n");
			// update
			TextUtil.createSpace(updateColumn, LINE_LENGTH - updateColumn.length());
			updateColumn.append("end-if#").append("\n");
			// value
			TextUtil.createSpace(valueColumn, LINE_LENGTH - valueColumn.length());
			valueColumn.append("end-if#").append("\n");
			
			selectList.append(selectColumn);
			orderBy.append(orderColumn);
			insertList.append(insertColumn);
			whereList.append(whereColumn);
			updateList.append(updateColumn);
			valueList.append(valueColumn);
		}
		// SELECT
		StringBuffer sql = new StringBuffer();
		sql.delete(0, sql.length());
		sql.append("\n");
		sql.append(this.preSpace);
		sql.append("SELECT ").append("\n");
		sql.append(selectList.toString());
		sql.append(this.preSpace);
		sql.append("  FROM ").append(this.tableName).append("\n");
		sql.append(this.preSpace);
		// Every where line is conditional, so the WHERE keyword is followed only by marker-wrapped
		// conditions.
		sql.append(" WHERE ").append("\n");
		sql.append(whereList.toString());
		sql.append(this.preSpace);
		sql.append("ORDER BY ").append("\n");
		sql.append(orderBy.toString()).append("\n");
		this.selectQuery = sql.toString();
		
		// INSERT
		sql.delete(0, sql.length());
		sql.append("\n");
		sql.append(this.preSpace);
		sql.append("INSERT INTO ").append(this.tableName).append(" (").append("\n");
		sql.append(insertList.toString());
		sql.append(this.preSpace);
		sql.append(") VALUES (").append("\n");
		sql.append(valueList.toString());
		sql.append(")").append("\n");
		this.insertQuery = sql.toString();
		
		// UPDATE
		sql.delete(0, sql.length());
		sql.append("\n");
		sql.append(this.preSpace);
		sql.append("UPDATE ").append(this.tableName).append(" SET ").append("\n");
		sql.append(updateList.toString());
		sql.append(this.preSpace);
		sql.append(" WHERE ").append("\n");
		sql.append(whereList.toString());
		this.updateQuery = sql.toString();
		
		// DELETE
		sql.delete(0, sql.length());
		sql.append("\n");
		// Delete indents by the length of the value marker, 13, directly instead of using
		// preSpace.
		sql.append(TextUtil.createSpace("#if-value-has".length()));
		sql.append("DELETE FROM ").append(this.tableName).append("\n");
		sql.append(" WHERE ").append("\n");
		sql.append(whereList.toString());
		this.deleteQuery = sql.toString();
	}
	
	/**
	 * データタイプをJavaタイプに変換.
	 * @param _sqlType sqlのデータ型
	 * @return java用データ型
	 */
	private String getDbTypeToJavaType(int _sqlType) {
		String javaType = null;
		// Character types map to s, numeric types to n, date and time types to d, BOOLEAN to b,
		// OTHER to ob, BLOB to bl and CLOB to cl; any other code returns null.
		switch (_sqlType) {
			case Types.CHAR: 
			case Types.VARCHAR:
				javaType = "s"; break;
			case Types.BIGINT: 
			case Types.NUMERIC: 
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT: 
			case Types.TINYINT: 
			case Types.FLOAT: 
			case Types.DOUBLE: 
				javaType = "n"; break;
			case Types.DATE: 
				javaType = "d"; break;
			case Types.TIME: 
				javaType = "d"; break;
			case Types.TIMESTAMP: 
				javaType = "d"; break;
			case Types.BOOLEAN: 
				javaType = "b"; break;
			case Types.OTHER:
				javaType = "ob"; break;
			case Types.BLOB:
				javaType = "bl"; break;
			case Types.CLOB: 
				javaType = "cl"; break;
		}
		return javaType;
	}
}
