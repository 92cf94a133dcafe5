package org.tortador.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBCリソースを解放する.
 */
public class Collector {

	/**
	 * コネクションを解放.
	 * <p>nullの場合、または解放に失敗した場合は何もしない
	 * </p>
	 * @param _conn コネクション
	 */
	public static void release(Connection _conn) {
		if (_conn == null) {
			return;
		}
		try {
			_conn.close();
		} catch (SQLException e) {
			// 解放時の例外は無視する
		}
	}
	
	/**
	 * リザルトセットを解放.
	 * <p>nullの場合、または解放に失敗した場合は何もしない
	 * </p>
	 * @param _rs リザルトセット
	 */
	public static void release(ResultSet _rs) {
		if (_rs == null) {
			return;
		}
		try {
			_rs.close();
		} catch (SQLException e) {
			// 解放時の例外は無視する
		}
	}
}
