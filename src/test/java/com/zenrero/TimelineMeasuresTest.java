/*
 * Sends requests to the TimelineMeasures servlet through TestWebApp and checks each kind of
 * answer. The PNG graph and the dashboard pie are checked by counting pixels near expected
 * colours. The Highcharts JSON is checked for its series names, times and values. rows() seeds
 * processor, website and threshold rows under tl_ hosts, and clean() removes them. The last two
 * tests check that the settings of one request, whether earlier or concurrent, do not leak into
 * another.
 */
package com.zenrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eg.TestWebApp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The measure graph servlet as web.xml maps it, on rows of the measurement tables: the PNG graph,
 * the Highcharts JSON (also of the descriptor comparison and the VM migration) and the dashboard pie.
 */
public class TimelineMeasuresTest {
	/**
	 * Every graph request shares this window, hours 09 to 14 of 03/15/2024, which holds all the
	 * rows inserted below. Each test adds the host, measure and format.
	 */
	private static final String PAGE = "/final/servlet/com.zenrero.TimelineMeasures?username=admin&comptype=Linux&gtype=1"
			+ "&starttime=03/15/2024&starthr=09&endtime=03/15/2024&endhr=14";

	@BeforeClass
	public static void rows() throws Exception {
		// Runs the cleanup first so that leftovers of an earlier run do not double the rows.
		clean();
		// cpu_util 10 from 10:00 to 10:50, then 80 to 11:50; sys_util 5
		TestWebApp.sql("insert into processor_stats (host, info, time, cpu_util, sys_util) select 'tl_t1', '+Total',"
				+ " timestamp '2024-03-15 10:00' + i * interval '10 minutes', case when i < 6 then 10 else 80 end, 5"
				+ " from generate_series(0, 11) i");
		// A constant response time of 1 at each of the twelve sample times.
		TestWebApp.sql("insert into website_stats (host, port, site, time, response_time) select 'tl_t2', '443', 'shop',"
				+ " timestamp '2024-03-15 10:00' + i * interval '10 minutes', 1 from generate_series(0, 11) i");
		// One threshold row per sample time: max 2.5 for i from 0 to 5 (10:00 to 10:50), then 1.5
		// from 11:00, with min -1.
		TestWebApp.sql("insert into threshold_history (test, measure, host, port, site, max_threshold, min_threshold, time)"
				+ " select 'WebSite', 'response_time', 'tl_t2', '443', 'shop', case when i < 6 then '2.5' else '1.5' end, '-1',"
				+ " timestamp '2024-03-15 10:00' + i * interval '10 minutes' from generate_series(0, 11) i");
		// descriptors cpu0, cpu1, cpu2 of averages 10, 40, 70
		TestWebApp.sql("insert into processor_stats (host, info, time, cpu_util, sys_util) select 'tl_t3', '+cpu' || d,"
				+ " timestamp '2024-03-15 10:00' + i * interval '10 minutes', 10 + 30 * d, 5"
				+ " from generate_series(0, 5) i, generate_series(0, 2) d");
		// a VM that migrates between tl_vm1 and tl_vm2 every 20 minutes
		TestWebApp.sql("insert into processor_stats (host, info, time, cpu_util, sys_util) select case when i % 4 < 2"
				+ " then 'tl_vm1' else 'tl_vm2' end, '+Total', timestamp '2024-03-15 10:00' + i * interval '10 minutes', i, 5"
				+ " from generate_series(0, 15) i");
	}

	@AfterClass
	public static void clean() throws Exception {
		// Removes every processor host inserted above; tl_t2 lives in the other two tables.
		TestWebApp.sql("delete from processor_stats where host in ('tl_t1', 'tl_t3', 'tl_vm1', 'tl_vm2')");
		TestWebApp.sql("delete from website_stats where host='tl_t2'");
		TestWebApp.sql("delete from threshold_history where host='tl_t2'");
	}

	private static BufferedImage png(String path) throws Exception {
		// ImageIO.read returns null when the bytes are not a readable image, so a non-image answer
		// fails at the first use of the result.
		return ImageIO.read(new ByteArrayInputStream(TestWebApp.getBytes(path)));
	}

	private static boolean near(int rgb, int color) {
		// Counts a pixel as the colour when the summed R, G and B differences are under 40, which
		// tolerates antialiased edges. For example, 0x3366CC against 0x3A60CC differs by 7 + 6 + 0
		// = 13. Alpha is ignored because each channel is masked with 255.
		return Math.abs((rgb >> 16 & 255) - (color >> 16 & 255)) + Math.abs((rgb >> 8 & 255) - (color >> 8 & 255))
				+ Math.abs((rgb & 255) - (color & 255)) < 40;
	}

	/** {pixels of the colour, mean y of those left of x, mean y of those right of x}. */
	private static double[] pixels(BufferedImage png, int color, int x) {
		// Slot 0 counts all matches, slots 1 and 2 sum the y of matches left and right of x, and
		// slots 3 and 4 count each side.
		double[] sum = new double[5];
		for (int i = 0; i < png.getWidth(); i++) {
			for (int j = 0; j < png.getHeight(); j++) {
				if (near(png.getRGB(i, j), color)) {
					sum[0]++;
					sum[i < x ? 1 : 2] += j;
					sum[i < x ? 3 : 4]++;
				}
			}
		}
		// A side with no matching pixel gives 0 / 0 = NaN. With x = 0 every pixel falls on the
		// right, so callers passing 0 use only the count.
		return new double[] { sum[0], sum[1] / sum[3], sum[2] / sum[4] };
	}

	@Test
	public void graphIsAPngWhoseLineFollowsTheValuesWithThresholdLines() throws Exception {
		BufferedImage png = png(PAGE + "&host=tl_t1&port=NULL&site=NULL&test=Processors&measure=cpu_util&info=*Total&gformat=graph");
		assertEquals(880, png.getWidth());
		assertEquals(320, png.getHeight());
		// plotted 10:00-11:50 in the plot from x 60 to 860 over 09:mm-14:mm: the 10s lie left of x 300, the 80s right of it
		double[] series = pixels(png, 0x3366CC, 300);
		// Image y grows downward, so the low values of 10 are drawn lower (larger y) than the 80s.
		// At 800 / 5 = 160 px per hour, 10:00 sits at x 220 and 10:50 near 353, so x 300 falls
		// inside the 10s.
		assertTrue(series[1] > series[2] + 100);
		// thresholds of eg_thresholds.ini: critical 90, major 70
		assertTrue(pixels(png, 0xFF0000, 0)[0] > 100);
		assertTrue(pixels(png, 0xFF8000, 0)[0] > 100);
	}

	@Test
	public void highchartsJsonHoldsTheValuesAndTimesOfEachMeasure() throws Exception {
		JSONObject chart = JSONObject.fromObject(TestWebApp.get(PAGE
				+ "&host=tl_t1&port=NULL&site=NULL&test=Processors&measure=cpu_util,sys_util&info=*Total&gformat=highcharts&tabSetPage=true"));
		JSONArray series = chart.getJSONArray("series");
		// One series per measure in the comma-separated list.
		assertEquals(2, series.size());
		assertEquals("CPU utilization (%)", series.getJSONObject(0).getString("name"));
		JSONArray cpu = series.getJSONObject(0).getJSONArray("data");
		// One point per row, each a pair of time in milliseconds and value.
		assertEquals(12, cpu.size());
		// the admin user's zone is UTC: its wall-clock time read as UTC is the instant itself
		long first = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-15 10:00").getTime();
		assertEquals(first, cpu.getJSONArray(0).getLong(0));
		// 600000 ms is ten minutes, so index 11 is 11:50.
		assertEquals(first + 11 * 600000L, cpu.getJSONArray(11).getLong(0));
		// Index 5 (10:50) holds the last 10, and index 6 (11:00) holds the first 80.
		assertEquals(10, cpu.getJSONArray(5).getDouble(1), 0);
		assertEquals(80, cpu.getJSONArray(6).getDouble(1), 0);
		assertEquals(5, series.getJSONObject(1).getJSONArray("data").getJSONArray(0).getDouble(1), 0);
	}

	@Test
	public void descriptorComparisonDrawsTheHighestOfTheDescriptorsThePageStored() throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(TestWebApp.start()
				+ "/final/monitor/egDescComparison.jsp?descCompInfo=*cpu0,*cpu1,*cpu2").openConnection();
		// Keeps the name=value part of the session cookie and drops the attributes after the first
		// semicolon.
		String cookie = page.getHeaderField("Set-Cookie").split(";")[0];
		HttpURLConnection graph = (HttpURLConnection) new URL(TestWebApp.start() + PAGE + "&from=cview&priority=TOP%20-%202"
				+ "&host=tl_t3&port=NULL&site=NULL&test=Processors&measure=cpu_util&info=*&gformat=highcharts&tabSetPage=true")
				.openConnection();
		// Sends the graph request in the JSP's session, so the servlet sees the descriptor list
		// that the page stored there.
		graph.setRequestProperty("Cookie", cookie);
		JSONArray series = JSONObject.fromObject(new String(graph.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getJSONArray("series");
		// Of the averages 10, 40 and 70, cpu2 and cpu1 are kept in falling order and cpu0 is
		// dropped.
		assertEquals(2, series.size());
		assertEquals("cpu2", series.getJSONObject(0).getString("name"));
		assertEquals(70, series.getJSONObject(0).getJSONArray("data").getJSONArray(0).getDouble(1), 0);
		assertEquals("cpu1", series.getJSONObject(1).getString("name"));
	}

	@Test
	public void vmMigrationGivesEachHostItsValuesInTimeOrder() throws Exception {
		JSONObject chart = JSONObject.fromObject(TestWebApp.get(PAGE + "&isVM=true&host=tl_vm1,tl_vm2&port=NULL&site=NULL"
				+ "&test=Processors&measure=cpu_util&info=*Total&gformat=highcharts&tabSetPage=true"));
		JSONArray series = chart.getJSONArray("series");
		// i % 4 < 2 sends i = 0, 1, 4, 5, 8, 9, 12, 13 to tl_vm1 and the other eight samples to
		// tl_vm2, so each host's series has 8 points.
		assertEquals(2, series.size());
		for (int i = 0; i < 2; i++) {
			JSONArray data = series.getJSONObject(i).getJSONArray("data");
			assertEquals(8, data.size());
			// Times must strictly increase within each host's series.
			for (int k = 1; k < data.size(); k++) {
				assertTrue(data.getJSONArray(k - 1).getLong(0) < data.getJSONArray(k).getLong(0));
			}
		}
	}

	@Test
	public void thresholdHistoryOfTheDatabaseGivesItsLine() throws Exception {
		JSONObject chart = JSONObject.fromObject(TestWebApp.get(PAGE
				+ "&host=tl_t2&port=443&site=shop&test=WebSite&measure=response_time&info=*&gformat=highcharts&tabSetPage=true"));
		JSONArray series = chart.getJSONArray("series");
		// Series 0 is the measure itself; series 1 is the critical max line drawn from
		// threshold_history.
		assertEquals("Critical (max)", series.getJSONObject(1).getString("name"));
		JSONArray critical = series.getJSONObject(1).getJSONArray("data");
		// The first point (10:00) takes 2.5 and the last (11:50) takes 1.5, so the line follows
		// the per-time threshold rows.
		assertEquals(2.5, critical.getJSONArray(0).getDouble(1), 0);
		assertEquals(1.5, critical.getJSONArray(11).getDouble(1), 0);
	}

	@Test
	public void dashboardPieIsAPng() throws Exception {
		BufferedImage png = png("/final/servlet/com.zenrero.TimelineMeasures?dashboardPie=true&samplevalues=20,5,75&username=admin");
		// The pie image has its own size, independent of the graph's 880 width.
		assertEquals(300, png.getWidth());
		// slices in the legend colours of eg_ui.ini [CURRENT_STATUS_PREF]: normal (75) outweighs abnormal (20)
		assertTrue(pixels(png, 0x00A000, 0)[0] > 3 * pixels(png, 0xFF0000, 0)[0]);
	}

	@Test
	public void dashboardPieOfFewSharesOrATinyShare() throws Exception {
		String pie = "/final/servlet/com.zenrero.TimelineMeasures?dashboardPie=true&username=admin";
		// the share missing from samplevalues is 0
		BufferedImage two = png(pie + "&samplevalues=20,80");
		// The second share, 80, against the first, 20, gives four times the area; the test asks
		// for more than twice to allow for antialiasing.
		assertTrue(pixels(two, 0xA0A0A0, 0)[0] > 2 * pixels(two, 0xFF0000, 0)[0]);
		// a share under 0.01 is drawn as 0.01 beside the normal 99.99
		BufferedImage tiny = png(pie + "&samplevalues=0.004,0,100");
		// The expected ratio is 99.99 to 0.01; the bound of 20 asks only that the large slice
		// clearly dominate.
		assertTrue(pixels(tiny, 0x00A000, 0)[0] > 20 * pixels(tiny, 0xFF0000, 0)[0]);
	}

	@Test
	public void eachRequestDrawsWithItsOwnSettingsNotThoseOfTheRequestBefore() throws Exception {
		String graph = PAGE + "&host=tl_t1&port=NULL&site=NULL&test=Processors&measure=cpu_util&info=*Total";
		// The answer is discarded; this request only leaves the measure page's settings behind for
		// the next requests to avoid.
		png(graph + "&gformat=graph&resultpage=measure");
		// white, not the measure page's grey
		assertEquals(0xFFFFFF, png(graph + "&gformat=graph").getRGB(1, 1) & 0xFFFFFF);
		// the legend at the right, not where the graph before put its own
		assertEquals("vertical", JSONObject.fromObject(TestWebApp.get(graph + "&gformat=highcharts&tabSetPage=true"))
				.getJSONObject("legend").getString("layout"));
	}

	@Test
	public void concurrentChartsKeepTheirOwnLegends() throws Exception {
		String chart = PAGE + "&host=tl_t1&port=NULL&site=NULL&test=Processors&info=*Total&gformat=highcharts&tabSetPage=true&measure=";
		// Sixteen threads run 32 tasks, with cpu and sys requests interleaved, so requests for
		// both measures overlap inside the servlet.
		ExecutorService pool = Executors.newFixedThreadPool(16);
		List<Future<String>> cpu = new ArrayList<>();
		List<Future<String>> sys = new ArrayList<>();
		for (int i = 0; i < 16; i++) {
			cpu.add(pool.submit(() -> firstSeries(chart + "cpu_util")));
			sys.add(pool.submit(() -> firstSeries(chart + "sys_util")));
		}
		for (int i = 0; i < 16; i++) {
			// get rethrows a task's failure as an ExecutionException, which fails the test.
			assertEquals("CPU utilization (%)", cpu.get(i).get());
			assertEquals("System CPU usage (%)", sys.get(i).get());
		}
		pool.shutdown();
	}

	private static String firstSeries(String path) throws Exception {
		// With a single measure requested, the first series carries that measure's display name.
		return JSONObject.fromObject(TestWebApp.get(path)).getJSONArray("series").getJSONObject(0).getString("name");
	}
}
