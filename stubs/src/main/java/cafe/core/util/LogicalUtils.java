/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util;

/**
 * Logical value helpers.
 */
public class LogicalUtils {

	/**
	 * true/y/yes/t/1/on give TRUE and false/n/no/f/0/off give FALSE (any case); null or blank
	 * gives null.
	 *
	 * @throws IllegalArgumentException for any other text
	 */
	public static Boolean getBoolean(String text) {
		if (!StringUtils.hasText(text)) {
			return null;
		}
		String value = text.trim().toLowerCase();
		if (value.equals("true") || value.equals("y") || value.equals("yes") || value.equals("t")
				|| value.equals("1") || value.equals("on")) {
			return Boolean.TRUE;
		}
		if (value.equals("false") || value.equals("n") || value.equals("no") || value.equals("f")
				|| value.equals("0") || value.equals("off")) {
			return Boolean.FALSE;
		}
		throw new IllegalArgumentException("Not a logical value: " + text);
	}
}
