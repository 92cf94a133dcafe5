package org.tortador.generate.conf;

/**
 * Jdbcの設定情報を管理する.
 */
public class JdbcInfo {

	private static final String JDBC_TYPE_MSSQL = "MSSQL";
	private static final String JDBC_TYPE_ORACLE = "ORACLE";
	/**
	 * An empty or missing type falls back to ORACLE.
	 */
	private static final String JDBC_TYPE_DEFAULT = JDBC_TYPE_ORACLE;
	
	/** MSSQL JdbcのPattern. */
	private static final String MSSQL_URL_PATTERN = "SQLSERVER";
	/** MSSQL Jdbc Catalog指定Pattern. */
	private static final String MSSQL_URL_DBNAME = "DATABASENAME=";
	
	/** ドライバ名. */
	private String driver;
	
	/** url. */
	private String url;
	
	/** user. */
	private String user;
	
	/** パスワード. */
	private String password;
	
	/** データベースタイプ. */
	private String type;
	
	/** catlog. */
	private String catalog;
	
	/** scheme. */
	private String schema;

	/**
	 * コンストラクタ.
	 * @param _driver ドライバ名
	 * @param _url url
	 * @param _user user
	 * @param _password パスワード
	 * @param _type データベースタイプ
	 */
	public JdbcInfo(String _driver, String _url, String _user, String _password, String _type) {
		this.driver = _driver;
		this.url = _url;
		this.user = _user;
		this.password = _password;
		// Default and ORACLE: no catalog, and the schema is the upper-cased user. The user must be
		// non-null here.
		if (_type == null || "".equals(_type)) {
			this.type = JDBC_TYPE_DEFAULT;
			this.catalog = null;
			this.schema = this.user.toUpperCase();
		} else if (_type.equals(JDBC_TYPE_MSSQL)) {
			String urlUpper = _url.toUpperCase();
			// The URL is matched case-insensitively because it was upper-cased.
			if (urlUpper.indexOf(MSSQL_URL_PATTERN) > -1) {
				int dbNameIdx = urlUpper.lastIndexOf(MSSQL_URL_DBNAME);
				if (dbNameIdx > -1) {
					this.type = JDBC_TYPE_MSSQL;
					// The catalog keeps the url's case and ends at the next ';' property.
					this.catalog = _url.substring(dbNameIdx + MSSQL_URL_DBNAME.length()).split(";")[0];
					// The schema is always dbo for MSSQL.
					this.schema = "dbo";
				} else {
					// These are plain RuntimeExceptions, not GenerateException.
					throw new RuntimeException("can not find jdbc database name!");
				}
			} else {
				throw new RuntimeException("not a mssql jdbc url pattern!");
			}
		} else if (_type.equals(JDBC_TYPE_ORACLE)) {
			this.type = JDBC_TYPE_ORACLE;
			this.catalog = null;
			this.schema = this.user.toUpperCase();
		} else {
			throw new RuntimeException("unknown jdbc type! " + _type);
		}
	}
	
	/**
	 * ドライバ名を取得.
	 * @return ドライバ名
	 */
	public String getDriver() {
		return driver;
	}
	
	/**
	 * ドライバ名を設定.
	 * @param _driver ドライバ名
	 */
	public void setDriver(String _driver) {
		this.driver = _driver;
	}
	
	/**
	 * urlを取得.
	 * @return url
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * urlを設定.
	 * @param _url url
	 */
	public void setUrl(String _url) {
		// Changing the url does not recompute catalog or schema.
		this.url = _url;
	}
	
	/**
	 * userを取得.
	 * @return user
	 */
	public String getUser() {
		return user;
	}
	
	/**
	 * userを設定.
	 * @param _user user
	 */
	public void setUser(String _user) {
		this.user = _user;
	}
	
	/**
	 * パスワードを取得.
	 * @return パスワード
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * パスワードを設定.
	 * @param _password パスワード
	 */
	public void setPassword(String _password) {
		this.password = _password;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		// Only driver, password, url and user take part. type, catalog and schema are ignored by
		// both hashCode and equals.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((driver == null) ? 0 : driver.hashCode());
		result = PRIME * result + ((password == null) ? 0 : password.hashCode());
		result = PRIME * result + ((url == null) ? 0 : url.hashCode());
		result = PRIME * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object _obj) {
		if (this == _obj) {
			return true;
		}
		if (_obj == null) {
			return false;
		}
		if (!(_obj instanceof JdbcInfo)) {
			return false;
		}
		JdbcInfo other = (JdbcInfo) _obj;
		if (driver == null) {
			if (other.driver != null) { 
				return false;
			}
		} else if (!driver.equals(other.driver)) {
			return false;
		}
		if (password == null) {
			if (other.password != null) {
				return false;
			}
		} else if (!password.equals(other.password)) { 
			return false;
		}
		if (url == null) {
			if (other.url != null) {
				return false;
			}
		} else if (!url.equals(other.url)) { 
			return false;
		}
		if (user == null) {
			if (other.user != null) { 
				return false;
			}
		} else if (!user.equals(other.user)) {
			return false;
		}
		return true;
	}

	/**
	 * catalogを取得.
	 * @return catalog
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * catalogを設定
	 * @param catalog catalog
	 */
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	/**
	 * typeを取得
	 * @return type
	 */
	public String getType() {
		return type;
	}

	/**
	 * typeを設定
	 * @param type type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * schemeを取得
	 * @return scheme
	 */
	public String getSchema() {
		return schema;
	}
}
