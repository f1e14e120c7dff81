package unnamed;

import java.util.Calendar;
import java.util.Date;

/** Sorting of lists with a Listener comparator, the text order of names, and the dates shown in profiles. */
public final class GameSorter {
	public static final GameSorter TEXT_ORDER = new GameSorter();

	private GameSorter() {
	}

	/** Compares two names ignoring case; null sorts first. */
	public final int compare(Object first, Object second) {
		if (first == null || second == null) {
			return first == null ? (second == null ? 0 : -1) : 1;
		}
		String a = first.toString();
		String b = second.toString();
		int result = a.toLowerCase().compareTo(b.toLowerCase());
		return result != 0 ? result : a.compareTo(b);
	}

	public static void sort(Object[] items, Listener comparator) {
		if (items != null) {
			sortRange(items, comparator, items.length);
		}
	}

	/** Stable insertion sort of items[0..count). */
	public static void sortRange(Object[] items, Listener comparator, int count) {
		for (int i = 1; i < count; i++) {
			Object item = items[i];
			int j = i - 1;
			while (j >= 0 && comparator.compare(items[j], item) > 0) {
				items[j + 1] = items[j];
				j--;
			}
			items[j + 1] = item;
		}
	}

	private static Calendar calendar(long time) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));
		return c;
	}

	/** dd.mm.yyyy */
	public static String formatBirthday(long time) {
		return IntArrayUtils.appendDate(new StringBuffer(), calendar(time)).toString();
	}

	/** dd.mm.yyyy */
	public static String formatRegistration(long time) {
		return IntArrayUtils.appendDate(new StringBuffer(), calendar(time)).toString();
	}

	/** dd.mm.yyyy <separator> hh:mm, e.g. "_atpretext" for "at" */
	public static String formatDateLabel(long time, String separator) {
		Calendar c = calendar(time);
		StringBuffer sb = IntArrayUtils.appendDate(new StringBuffer(), c);
		sb.append(' ').append(separator).append(' ');
		return IntArrayUtils.appendTime(sb, c).toString();
	}
}
