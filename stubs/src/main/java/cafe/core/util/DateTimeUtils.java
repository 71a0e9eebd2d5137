/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time helpers.
 */
public class DateTimeUtils {

	/** The patterns toDate accepts, tried in this order. */
	public static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMdd" };

	public static Date getCurrentDate() {
		return new Date();
	}

	public static Timestamp getCurrentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * The same day as the date, at the given time (milliseconds zero).
	 */
	public static Date setTime(Date date, int hour, int minute, int second) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Parses the whole text with the first matching pattern of DATE_PATTERNS.
	 *
	 * @throws ParseException when no pattern matches
	 */
	public static Date toDate(String text) throws ParseException {
		String value = text == null ? "" : text.trim();
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(value, position);
			if (date != null && position.getIndex() == value.length()) {
				return date;
			}
		}
		throw new ParseException("Unparseable date: " + text, 0);
	}

	/**
	 * The date formatted with the SimpleDateFormat pattern; null for a null date.
	 */
	public static String toString(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}
}
