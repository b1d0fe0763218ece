/*
 * Checks the report outputs of the TimelineMeasures servlet against four processor samples of host
 * rp_t1, which rows() inserts and clean() deletes. MOBILE is the graph request the mobile gateway
 * sends and yields JSON. PAGE with gformat=report yields an HTML table, or a Java object stream
 * when isFromMailManager is set. A day with no rows yields the no-data image.
 */
package com.zenrero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eg.TestWebApp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The measure graph servlet's report outputs as web.xml maps it: the mobile JSON view, the data
 * page, the mail manager's object stream and the no-data image.
 */
public class TimelineReportTest {
	// the request of the mobile gateway's graph module
	private static final String MOBILE = "/final/servlet/com.zenrero.TimelineMeasures?username=admin&fromMobile=yes&endtime=03/15/2024"
			+ "&port=NULL&stest=Processors-*Total&measure=cpu_util&test=Processors&otherTimeInterval=3%2520hrs&comptype=Linux"
			+ "&endhr=14&gtype=0&info=*Total&mode=2D&starthr=09&time=1%2520hour&site=NULL&min=&comp=rp_t1:NULL:Linux&host=rp_t1"
			+ "&starttime=03/15/2024&l_interval=60&max=&l_back=false&layer=OS&msmt_host=&isSubmit=true&resultpage=measure"
			+ "&hostlist=rp_t1:NULL:Linux&l_times=1&gformat=report";
	/**
	 * The dates, gformat and any flags are appended by each test. Asking for two measures makes
	 * every output carry two series.
	 */
	private static final String PAGE = "/final/servlet/com.zenrero.TimelineMeasures?username=admin&host=rp_t1&port=NULL&site=NULL"
			+ "&test=Processors&measure=cpu_util,sys_util&info=*Total&comptype=Linux&gtype=1&starthr=09&startmin=00&endhr=14&endmin=00";

	@BeforeClass
	public static void rows() throws Exception {
		clean();
		// Four rows from 10:00 to 10:30: cpu_util is 10 + i, giving 10 to 13, and sys_util is 5 +
		// i / 2.0, giving 5, 5.5, 6 and 6.5.
		TestWebApp.sql("insert into processor_stats (host, info, time, cpu_util, sys_util) select 'rp_t1', '+Total',"
				+ " timestamp '2024-03-15 10:00' + i * interval '10 minutes', 10 + i, 5 + i / 2.0 from generate_series(0, 3) i");
	}

	@AfterClass
	public static void clean() throws Exception {
		TestWebApp.sql("delete from processor_stats where host='rp_t1'");
	}

	@Test
	public void mobileJsonHoldsTimesLegendsAndValues() throws Exception {
		JSONObject graph = JSONObject.fromObject(TestWebApp.get(MOBILE));
		// Index 3 is the fourth row, at 10:30.
		assertEquals("03/15/2024 10:00:00", graph.getJSONArray("xaxis").getString(0));
		assertEquals("03/15/2024 10:30:00", graph.getJSONArray("xaxis").getString(3));
		JSONObject cpu = graph.getJSONArray("series").getJSONObject(0);
		assertEquals("CPU utilization (%)", cpu.getString("name"));
		// The legends list and the series carry the same display names.
		assertEquals(graph.getJSONArray("legends").getString(0), cpu.getString("name"));
		// Index 3 is 10 + 3 = 13.
		assertEquals(13, cpu.getJSONArray("data").getDouble(3), 0);
	}

	@Test
	public void dataPageListsEachTimeWithItsValues() throws Exception {
		String page = TestWebApp.get(PAGE + "&starttime=03/15/2024&endtime=03/15/2024&gformat=report");
		// Passes the page as the failure message so a mismatch shows the whole HTML.
		assertTrue(page, page.contains("<th>Time</th><th>CPU utilization (%)</th><th>System CPU usage (%)</th>"));
		// For i = 1 the row is 10:10, with cpu_util 10 + 1 = 11 and sys_util 5 + 0.5 = 5.5.
		assertTrue(page, page.contains("<tr><td>03/15/2024 10:10:00</td><td>11</td><td>5.5</td></tr>"));
	}

	@Test
	public void mailManagerStreamReadsBackInOrder() throws Exception {
		// readObject returns objects in the order they were written, so each assertion below
		// checks one position in the stream.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
				TestWebApp.getBytes(PAGE + "&starttime=03/15/2024&endtime=03/15/2024&gformat=report&isFromMailManager=true")));
		assertEquals("03/15/2024 10:30:00", ((String[]) in.readObject())[3]);
		assertEquals(Long.valueOf(8), in.readObject());
		assertEquals(Integer.valueOf(2), in.readObject());
		// The values are indexed by measure and then time, so [1] is sys_util at the four times.
		assertArrayEquals(new double[] { 5, 5.5, 6, 6.5 }, ((double[][]) in.readObject())[1], 0);
		// The same sys_util value at 10:10, as text.
		assertEquals("5.5", ((String[][]) in.readObject())[1][1]);
		assertEquals("System CPU usage (%)", ((String[]) in.readObject())[1]);
		assertEquals(Integer.valueOf(1), in.readObject());
		assertTrue(in.readObject() instanceof Hashtable);
	}

	@Test
	public void graphWithoutRowsIsTheNoDataImage() throws Exception {
		BufferedImage png = ImageIO.read(new ByteArrayInputStream(
				TestWebApp.getBytes(PAGE + "&starttime=03/16/2024&endtime=03/16/2024&gformat=graph")));
		assertEquals(700, png.getWidth());
		int dark = 0;
		for (int x = 0; x < png.getWidth(); x++) {
			// Counts pixels on the row at y 160 whose blue channel is under 128. More than 20 of
			// them shows that something dark is drawn across the middle of the image.
			dark += (png.getRGB(x, 160) & 255) < 128 ? 1 : 0;
		}
		assertTrue(dark > 20);
	}
}
