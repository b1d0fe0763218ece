/*
 * Tests the SQL that EgDbAdapterM.SelectLine_1 builds by running it through EgDbAdapterM against
 * website_stats rows inserted for hosts tl_a1 and tl_b1. Each result row is flattened to "value
 * time host" and compared.
 */
package zenrero;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL of the measurement queries against the database: host lists, port and site relevance,
 * the value range.
 */
public class EgDbAdapterMTest {
	/**
	 * Bounds are given as dd/MM/yyyy while rows come back as MM/dd/yyyy. The window leaves out the
	 * 11:30 row.
	 */
	private static final String START = "15/03/2024 10:00:00";
	private static final String END = "15/03/2024 11:00:00";

	private static void sql(String sql) throws Exception {
		EgDbAdapterM db = new EgDbAdapterM();
		db.executeUpdate(sql);
		db.releaseConnection(false);
	}

	@BeforeClass
	public static void rows() throws Exception {
		// Deletes leftovers first so that earlier rows cannot raise the counts.
		clean();
		// tl_a1 port 443 site s1: 1..5 from 10:10; tl_a1 port 80 site s1: 7; tl_b1 port 443 site s2: 9
		sql("insert into website_stats (host, port, site, time, response_time) select 'tl_a1', '443', 's1',"
				+ " timestamp '2024-03-15 10:00' + i * interval '10 minutes', i from generate_series(1, 5) i");
		sql("insert into website_stats (host, port, site, time, response_time) values"
				+ " ('tl_a1', '80', 's1', '2024-03-15 10:30', 7), ('tl_b1', '443', 's2', '2024-03-15 10:30', 9),"
				+ " ('tl_b1', '443', 's2', '2024-03-15 11:30', 9)");
	}

	@AfterClass
	public static void clean() throws Exception {
		sql("delete from website_stats where host in ('tl_a1', 'tl_b1')");
	}

	/** Each row as "value time host". */
	private static List<String> rows(String sql) throws Exception {
		EgDbAdapterM db = new EgDbAdapterM();
		// Asserting the connection first makes a failed connection show up apart from a failed
		// query.
		assertEquals("CONNECTED", db.setConnection());
		List<String> rows = new ArrayList<String>();
		ResultSet rs = db.dbselect(sql);
		while (rs.next()) {
			rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
		}
		db.releaseConnection(false);
		return rows;
	}

	@Test
	public void hostListWithPortAndSiteRelevance() throws Exception {
		EgDbAdapterM db = new EgDbAdapterM();
		List<String> port443 = rows(db.SelectLine_1("response_time", "website_stats", "'tl_a1','tl_b1'", true, "443",
				false, "NULL", -1, "WebSite", "+", false, START, END, null));
		// Five tl_a1 rows on port 443 plus one tl_b1 row in the window give 6; the order puts
		// tl_a1 before tl_b1 at 10:30, so index 3 is tl_b1.
		assertEquals(6, port443.size());
		assertEquals("1 03/15/2024 10:10:00 tl_a1", port443.get(0));
		assertEquals("9 03/15/2024 10:30:00 tl_b1", port443.get(3));
		// Without port relevance the port 80 row is counted too: 6 + 1 = 7.
		assertEquals(7, rows(db.SelectLine_1("response_time", "website_stats", "'tl_a1','tl_b1'", false, "443",
				false, "NULL", -1, "WebSite", "+", false, START, END, null)).size());
		// Site s2 leaves only tl_b1's 10:30 row, since 11:30 is past END.
		assertEquals("[9 03/15/2024 10:30:00 tl_b1]", rows(db.SelectLine_1("response_time", "website_stats",
				"'tl_a1','tl_b1'", true, "443", true, "s2", -1, "WebSite", "+", false, START, END, null)).toString());
	}

	@Test
	public void minMaxRangeKeepsTheValuesBetween() throws Exception {
		EgDbAdapterM db = new EgDbAdapterM();
		List<String> range = rows(db.SelectLine_1("response_time", "website_stats", "tl_a1", true, "443", true, "s1",
				-1, "WebSite", "+", false, START, END, "", "2.0", "4.0"));
		// The bounds 2.0 and 4.0 are inclusive, keeping the values 2, 3 and 4.
		assertEquals("[2 03/15/2024 10:20:00 tl_a1, 3 03/15/2024 10:30:00 tl_a1, 4 03/15/2024 10:40:00 tl_a1]", range.toString());
		// An empty maximum keeps every value from 2 up: 2, 3, 4, 5. Port 443 leaves out the port
		// 80 value 7.
		assertEquals(4, rows(db.SelectLine_1("response_time", "website_stats", "tl_a1", true, "443", true, "s1",
				-1, "WebSite", "+", false, START, END, "", "2.0", "")).size());
	}
}
