package unnamed;

import java.util.Calendar;
import java.util.Date;

/** Small helpers for logs and texts: lists joined with commas, dates and times, the reconnect delay. */
public final class IntArrayUtils {
	private static final int[] reconnectDelays = {2, 5, 10, 20, 30, 60};

	public static int delayForAttempt(int attempt) {
		int i = attempt - 1;
		if (i < 0) {
			i = 0;
		}
		return reconnectDelays[Math.min(i, reconnectDelays.length - 1)];
	}

	public static String join(int[] values) {
		if (values == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	public static String join(Object[] values) {
		if (values == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	private static Calendar calendar(long time) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));
		return c;
	}

	static void appendTwoDigits(StringBuffer sb, int value) {
		if (value < 10) {
			sb.append('0');
		}
		sb.append(value);
	}

	static StringBuffer appendDate(StringBuffer sb, Calendar c) {
		appendTwoDigits(sb, c.get(Calendar.DAY_OF_MONTH));
		sb.append('.');
		appendTwoDigits(sb, c.get(Calendar.MONTH) + 1);
		sb.append('.');
		sb.append(c.get(Calendar.YEAR));
		return sb;
	}

	static StringBuffer appendTime(StringBuffer sb, Calendar c) {
		appendTwoDigits(sb, c.get(Calendar.HOUR_OF_DAY));
		sb.append(':');
		appendTwoDigits(sb, c.get(Calendar.MINUTE));
		return sb;
	}

	/** hh:mm */
	public static String formatTime(long time) {
		return appendTime(new StringBuffer(), calendar(time)).toString();
	}

	/** dd.mm.yyyy hh:mm */
	public static String formatDate(long time) {
		Calendar c = calendar(time);
		return appendTime(appendDate(new StringBuffer(), c).append(' '), c).toString();
	}

	/** hh:mm:ss.mmm, for log lines */
	public static String formatTimestamp(long time) {
		Calendar c = calendar(time);
		StringBuffer sb = appendTime(new StringBuffer(), c);
		sb.append(':');
		appendTwoDigits(sb, c.get(Calendar.SECOND));
		sb.append('.');
		int ms = c.get(Calendar.MILLISECOND);
		if (ms < 100) {
			sb.append('0');
		}
		appendTwoDigits(sb, ms);
		return sb.toString();
	}
}
