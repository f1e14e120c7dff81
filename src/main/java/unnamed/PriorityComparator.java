/*
 * Orders FeeRow objects by the rank of the info's pageCount. Ties go next to start time, but only
 * when the first row's flags equal 2, then to fee, then to record count with its arguments
 * swapped.
 */
package unnamed;

public final class PriorityComparator implements Listener {
	private int[] rank;

	public PriorityComparator() {
		this.rank = new int[8];

		for (int i = 0; i < this.rank.length; ++i) {
			this.rank[i] = Integer.MAX_VALUE;
		}

		// Groups 3, 4, 5, 2, 6 and 7 get ranks 1 to 6 in that order; 0 and 1 keep MAX_VALUE and
		// tie with each other.
		this.rank[3] = 1;
		this.rank[4] = 2;
		this.rank[5] = 3;
		this.rank[2] = 4;
		this.rank[6] = 5;
		this.rank[7] = 6;
	}

	public final int compare(Object objectA, Object objectB) {
		FeeRow card1 = (FeeRow) objectA;
		FeeRow card2 = (FeeRow) objectB;
		DocumentMessage message1 = card1.table.info;
		DocumentMessage message2 = card2.table.info;
		int groupA = message1.pageCount;
		int groupB = message2.pageCount;

		// A pageCount outside 0 to 7 throws ArrayIndexOutOfBoundsException.
		int result = Text.compareInt(rank[groupA], rank[groupB]);

		if (result == 0) {
			if (message1.flags == 2) {
				result = Text.compareLong(card1.startTime, card2.startTime);
			}
		}

		if (result == 0) {
			result = Text.compareInt(card1.feeAmount, card2.feeAmount);
		}

		if (result == 0) {
			int count1 = message1.records != null ? message1.records.length : Integer.MAX_VALUE;
			int count2 = message2.records != null ? message2.records.length : Integer.MAX_VALUE;
			result = Text.compareInt(count2, count1);
		}

		return result;
	}
}
