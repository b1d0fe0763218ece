package zenrero.reporter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The time axis of a graph over a period: its limits and labels ("MM/dd/yyyy HH:mm:ss", manager
 * time), the format of the labels, and whether values may be labelled.
 */
public class ErTimePlotsBean {
	private static final int LABELS = 6;
	private static final long DAY = 24L * 3600000L;

	public String out_format = "HH:mm";
	public String low_limit = "";
	public String high_limit = "";
	/** The label times, comma separated. */
	public String label = "";
	/** True for periods of a day or less. */
	public boolean valuelabel = true;

	/** Lays the axis over the period from start to end, with LABELS + 1 evenly spaced labels. */
	public void generateTimelines(Date start, Date end) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		long span = end.getTime() - start.getTime();
		low_limit = format.format(start);
		high_limit = format.format(end);
		out_format = span > DAY ? "dd/MM HH:mm" : "HH:mm";
		valuelabel = span <= DAY;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= LABELS; i++) {
			sb.append(i > 0 ? "," : "").append(format.format(new Date(start.getTime() + span * i / LABELS)));
		}
		label = sb.toString();
	}
}
