package org.tortador.generate;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.tortador.generate.conf.Destination;
import org.tortador.generate.conf.GenConf;
import org.tortador.generate.conf.JdbcInfo;
import org.tortador.generate.conf.Table;
import org.tortador.util.Collector;

/**
 * メイン処理.
 */
public class Main {

	/** 設定情報インスタンス. */
	private GenConf genConf;
	
	/**
	 * 初期化.
	 * @param _confPath 設定ファイルパス
	 */
	public void initialize(final String _confPath) {
		this.genConf = new GenConf(_confPath);
	}
	
	/**
	 * Xmlを生成する.
	 * @param _jdbcId jdbc設定ID
	 */
	public void generate(final String _jdbcId) {
		final JdbcInfo jdbcInfo = this.genConf.getJdbcInfo(_jdbcId);
		if (jdbcInfo == null) {
			throw new GenerateException(_jdbcId + " jdbc id is not found.");
		}
		final Destination destination = this.genConf.getDestination();
		final QueryDocumentBuilder builder = QueryDocumentBuilder.getInstance();
		Connection conn = null;
		try {
			conn = this.getConnection(jdbcInfo);
			final String catalog = jdbcInfo.getCatalog();
			final String schema = jdbcInfo.getSchema();
			// Only TABLE and VIEW types are listed, and a null table-name pattern filters out no
			// tables by name. The cast is needed because getTables returns a raw List.
			for (String tableName : (List<String>) this.getTables(conn, catalog, schema, null, new String[]{"TABLE", "VIEW"})) {
				// A null column pattern reads every column of the table.
				final Table table = this.getTableInfo(conn, catalog, schema, tableName, null);
				
				builder.build(table, destination.getDir());
			}
		} catch (SQLException e) {
			// A SQL failure stops the remaining tables, and files already written stay on disk.
			throw new GenerateException(e);
		} finally {
			// Runs in finally, so the connection is released even when a build throws.
			Collector.release(conn);
		}
	}
	
	/**
	 * 何もしない.
	 */
	public void reflesh() {
	}
	
	/**
	 * データベースとのコネクションを確立する.
	 * @param _jdbcInfo jdbcInfoインスタンス
	 * @return connection 
	 * @throws SQLException コネクションが確立できなかった場合
	 */
	private Connection getConnection(JdbcInfo _jdbcInfo) throws SQLException {
		Connection conn = null;
		try {
			// The driver class named in the config is loaded by reflection and registered before
			// connecting. Loading failures become GenerateException, while SQLException from
			// connecting goes to the caller.
			DriverManager.registerDriver((Driver)Class.forName(_jdbcInfo.getDriver()).newInstance());
			conn = DriverManager.getConnection(_jdbcInfo.getUrl(), _jdbcInfo.getUser(), _jdbcInfo.getPassword());
		} catch (ClassNotFoundException e) {
			throw new GenerateException(e);
		} catch (IllegalAccessException e) {
			throw new GenerateException(e);
		} catch (InstantiationException e) {
			throw new GenerateException(e);
		} 
		return conn;
	}
	
	/**
	 * テーブル(ビュー)を取得.
	 * @param _conn コネクション
	 * @param _catalog catalog
	 * @param _schema scheme
	 * @param _tableNamePattern テーブル名パターン
	 * @param _types テーブル種別
	 * @return テーブル名リスト
	 * @throws SQLException 
	 */
	private List getTables(Connection _conn, String _catalog, String _schema, String _tableNamePattern, String[] _types) throws SQLException {
		ResultSet rs = null;
		List retList = new ArrayList();
		try {
			DatabaseMetaData metadata = _conn.getMetaData();
			rs = metadata.getTables(_catalog, _schema, _tableNamePattern, _types);
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME");
				// ごみ箱内のオブジェクトは対象外
				if (tableName.toUpperCase().startsWith("BIN$")) {
					continue;
				}
				retList.add(tableName);
			}
		} finally {
			// Released in finally, even when iterating the result set fails.
			Collector.release(rs);
		}
		return retList;
	}
	
	/**
	 * 指定テーブルの列情報を取得
	 * @param _conn コネクション
	 * @param _catalog catalog
	 * @param _schema scheme
	 * @param _tableName テーブル名
	 * @param _columnPattern カラム名パターン
	 * @return テーブル情報
	 * @throws SQLException 
	 */
	private Table getTableInfo(Connection _conn, String _catalog, String _schema, String _tableName, String _columnPattern) throws SQLException {
		ResultSet rs = null;
		Table table = new Table(_tableName);
		try {
			DatabaseMetaData metadata = _conn.getMetaData();
			rs = metadata.getColumns(_catalog, _schema, _tableName, _columnPattern);
			while (rs.next()) {
				table.addColumn(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
			}
		} finally {
			Collector.release(rs);
		}
		return table;
	}

	/**
	 * メイン.
	 * @param args 引数
	 */
	public static void main(String[] args) {
		// args[0] is the config file path and args[1] the jdbc id; fewer than two arguments throws
		// ArrayIndexOutOfBoundsException.
		String confPath = args[0];
		String jdbcId = args[1];
		
		Main main = new Main();
		main.initialize(confPath);
		main.generate(jdbcId);
		main.reflesh();
	}

}
