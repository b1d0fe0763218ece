package zenrero.reporter;

import java.util.Calendar;

/**
 * Helpers of the reporter.
 */
public class ErUtils {

	/** The number of days in the current month. */
	public static int getMaxDaysInMonth() {
		return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
