/*
 * Turns a settings index into numbers. getIntervalMillis gives the alarm period in milliseconds,
 * and the other methods give integer settings. An index with no case gets that method's default.
 */
package ahmet0032.currencyexchange;

/**
 * Maps preference indexes to interval and limit values
 */
public class IntervalMapper {
	/**
	 * Indexes 0 to 3 give 15, 30, 60 and 180 minutes. Example: 3 gives 180 × 60000 = 10,800,000
	 * ms. Index 4 gives -1, which AlarmReceiver treats as "do not reschedule", and any other index
	 * gives 60 minutes.
	 */
	public static long getIntervalMillis(int index) {
		switch (index) {
		case 0:
			return 15L * 60000L;
		case 1:
			return 30L * 60000L;
		case 2:
			return 60L * 60000L;
		case 3:
			return 180L * 60000L;
		case 4:
			return -1L;
		default:
			return 60L * 60000L;
		}
	}

	/**
	 * Returns the index plus one for 0, 1, 3 and 4. Index 2 and any other index keep the default
	 * of 3.
	 */
	public static int getLevel(int index) {

		int level = 3;

		switch (index) {
		case 0:
			level = 1;
			break;
		case 1:
			level = 2;
			break;
		case 3:
			level = 4;
			break;
		case 4:
			level = 5;
			break;
		default:
			break;
		}
		return level;
	}

	/**
	 * Index 1 and any unlisted index give 10, and index 4 gives -1.
	 */
	public static int getLimit(int index) {

		int limit = 10;

		switch (index) {
		case 0:
			limit = 5;
			break;
		case 2:
			limit = 15;
			break;
		case 3:
			limit = 20;
			break;
		case 4:
			limit = -1;
			break;
		default:
			break;
		}
		return limit;
	}

	/**
	 * Indexes 0 to 7 are handled, and index 3 and any unlisted index give 10.
	 */
	public static int getCount(int index) {

		int count = 10;

		switch (index) {
		case 0:
			count = 1;
			break;
		case 1:
			count = 3;
			break;
		case 2:
			count = 5;
			break;
		case 4:
			count = 15;
			break;
		case 5:
			count = 20;
			break;
		case 6:
			count = 30;
			break;
		case 7:
			count = -1;
			break;
		default:
			break;
		}
		return count;
	}
}
