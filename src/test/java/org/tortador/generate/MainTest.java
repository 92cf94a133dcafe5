/*
 * Runs Main.main end to end against in-memory H2 databases that load stubs/sample.sql, with a
 * config XML written to a per-test temporary folder. Checks the generated XML file names and their
 * query texts, that a second run keeps existing files and warns on stderr, and the exception
 * messages and types for bad settings. Each run writes its output under the folder's "gen"
 * directory.
 */
package org.tortador.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Main の生成処理を H2 (stubs/sample.sql) で確認する.
 */
public class MainTest {

	/**
	 * H2 database with no type attribute, loading stubs/sample.sql when it connects.
	 */
	private static final String ORACLE = "<jdbc id=\"oracle\" driver=\"org.h2.Driver\" user=\"sa\" password=\"\""
		+ " url=\"jdbc:h2:mem:ora;INIT=RUNSCRIPT FROM 'stubs/sample.sql'\"/>";

	/**
	 * rejectsBadSettings edits this url: removing databaseName must give "can not find jdbc
	 * database name!", and swapping the MSSQLServer mode must give "not a mssql jdbc url
	 * pattern!".
	 */
	private static final String MSSQL = "<jdbc id=\"mssql\" driver=\"org.h2.Driver\" user=\"sa\" password=\"\" type=\"MSSQL\""
		+ " url=\"jdbc:h2:mem:GenDb;DATABASE_TO_UPPER=FALSE;MODE=MSSQLServer;IGNORE_UNKNOWN_SETTINGS=TRUE;databaseName=GenDb;INIT=RUNSCRIPT FROM 'stubs/sample.sql'\"/>";

	/** USER_INFO の列(テーブル定義順). */
	private static final String[] USER_INFO_COLUMNS = {"USER_ID", "USER_NAME", "CREATED", "NOTE", "SCORE", "ACTIVE"};

	/**
	 * A fresh folder for each test, so output files from one test never reach the next one's
	 * outFiles() listing.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void generatesOracleTablesAndViewsInColumnOrder() throws Exception {
		run(conf(ORACLE), "oracle");

		// One file per table or view, named with underscores removed and each word capitalised,
		// for example USER_INFO becomes UserInfo.xml.
		assertEquals(Arrays.asList("Orders.xml", "UserInfo.xml", "UserOrders.xml"), outFiles());
		Map queries = queries("UserInfo.xml");
		// The map keeps document order, so this checks the order of the query elements as well as
		// their ids.
		assertEquals(Arrays.asList("select", "insert", "update", "delete"), new ArrayList(queries.keySet()));
		String select = (String) queries.get("select");
		// Each placeholder is a type letter, a colon and the lower-case column name.
		assertTrue(select.contains("USER_ID = #n:user_id#"));
		assertTrue(select.contains("USER_NAME = #s:user_name#"));
		assertTrue(select.contains("CREATED = #d:created#"));
		assertTrue(select.contains("ACTIVE = #b:active#"));
		// select, where, order by / columns, values / set, where / where
		assertEquals(columnOrder(3), columnsOf(select));
		// For example, columnOrder(2) is "USER_ID USER_NAME CREATED NOTE SCORE ACTIVE " twice, one
		// copy for the column list and one for the values.
		assertEquals(columnOrder(2), columnsOf((String) queries.get("insert")));
		assertEquals(columnOrder(2), columnsOf((String) queries.get("update")));
		assertEquals(columnOrder(1), columnsOf((String) queries.get("delete")));
		// Matches exact whitespace: a newline after ORDER BY, then 20 spaces before the key
		// column.
		assertTrue(select.contains("ORDER BY \n" + "                    USER_ID ASC"));
	}

	@Test
	public void generatesMssqlDboTables() throws Exception {
		run(conf(MSSQL), "mssql");

		// The same script gives three files under the ORACLE config but only Customer.xml here.
		assertEquals(Arrays.asList("Customer.xml"), outFiles());
		assertTrue(((String) queries("Customer.xml").get("insert")).contains("INSERT INTO CUSTOMER ("));
	}

	@Test
	public void secondRunKeepsFileAndWarns() throws Exception {
		String conf = conf(ORACLE);
		run(conf, "oracle");
		File orders = new File(out(), "Orders.xml");
		// Overwritten so that any regeneration on the second run would replace "kept".
		Files.write(orders.toPath(), "kept".getBytes("UTF-8"));

		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// stderr is restored in finally so that a failing run does not leave it redirected for
		// later tests.
		System.setErr(new PrintStream(captured, true));
		try {
			run(conf, "oracle");
		} finally {
			System.setErr(err);
		}
		assertEquals("kept", new String(Files.readAllBytes(orders.toPath()), "UTF-8"));
		assertTrue(captured.toString().contains("[warn]" + orders.getAbsolutePath() + " is already exist."));
	}

	@Test
	public void rejectsBadSettings() throws Exception {
		assertEquals("jdbc id is not null", failure(conf(ORACLE.replace("id=\"oracle\"", "id=\" \"")), " ").getMessage());
		assertEquals("can not find jdbc database name!", failure(conf(MSSQL.replace(";databaseName=GenDb", "")), "mssql").getMessage());
		assertEquals("not a mssql jdbc url pattern!", failure(conf(MSSQL.replace("MSSQLServer", "Oracle")), "mssql").getMessage());
		assertEquals("unknown jdbc type! oracle", failure(conf(ORACLE.replace("/>", " type=\"oracle\"/>")), "oracle").getMessage());
		assertTrue(failure("missing-conf.xml", "oracle").getMessage().contains("missing-conf.xml"));
	}

	@Test
	public void failsOnPlainFileTargetAndUnknownDriver() throws Exception {
		// An empty plain file at the output path, so the target exists but is not a directory.
		Files.write(out().toPath(), new byte[0]);
		RuntimeException notDir = failure(conf(ORACLE), "oracle");
		assertTrue(notDir instanceof GenerateException);
		assertTrue(notDir.getMessage().endsWith(" is must Directory."));

		RuntimeException e = failure(conf(ORACLE.replace("org.h2.Driver", "org.h2.NoSuchDriver")), "oracle");
		assertTrue(e instanceof GenerateException);
		assertTrue(e.getCause() instanceof ClassNotFoundException);
	}

	private File out() {
		return new File(this.folder.getRoot(), "gen");
	}

	private String conf(String _jdbc) throws Exception {
		File conf = this.folder.newFile();
		// The target dir is out(), so generated files land in the temporary folder.
		String xml = "<gen-conf>" + _jdbc + "<target project=\"test\" dir=\"" + out().getPath() + "\"/></gen-conf>";
		Files.write(conf.toPath(), xml.getBytes("UTF-8"));
		return conf.getPath();
	}

	private static void run(String _conf, String _jdbcId) {
		Main.main(new String[] {_conf, _jdbcId});
	}

	private static RuntimeException failure(String _conf, String _jdbcId) {
		// Returns the thrown exception, which may be any RuntimeException subclass, so callers can
		// check its message, type or cause.
		return assertThrows(RuntimeException.class, () -> run(_conf, _jdbcId));
	}

	private List outFiles() {
		List names = new ArrayList(Arrays.asList(out().list()));
		// Sorted because File.list gives no order.
		names.sort(null);
		return names;
	}

	private Map queries(String _file) throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new File(out(), _file)).getElementsByTagName("query");
		Map queries = new LinkedHashMap();
		for (int intIdx = 0; intIdx < nodes.getLength(); intIdx++) {
			Element query = (Element) nodes.item(intIdx);
			queries.put(query.getAttribute("id"), query.getTextContent());
		}
		return queries;
	}

	/** USER_INFO の列名を行ごとに拾い、出現順に並べる. */
	private static String columnsOf(String _sql) {
		StringBuffer found = new StringBuffer();
		// Upper-cased so that lower-case placeholders also match. A line that contains several
		// column names adds them in definition order, and it adds each name only once even if that
		// name appears twice on the line.
		String[] lines = _sql.toUpperCase().split("\n");
		for (int intIdx = 0; intIdx < lines.length; intIdx++) {
			for (int col = 0; col < USER_INFO_COLUMNS.length; col++) {
				if (lines[intIdx].contains(USER_INFO_COLUMNS[col])) {
					found.append(USER_INFO_COLUMNS[col]).append(' ');
				}
			}
		}
		return found.toString();
	}

	private static String columnOrder(int _lists) {
		// A trailing space is added so the result matches columnsOf's output.
		String order = String.join(" ", USER_INFO_COLUMNS) + " ";
		StringBuffer expected = new StringBuffer();
		for (int intIdx = 0; intIdx < _lists; intIdx++) {
			expected.append(order);
		}
		return expected.toString();
	}
}
