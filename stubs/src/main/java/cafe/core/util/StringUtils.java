/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.ReflectionUtils;

/**
 * String helpers.
 */
public class StringUtils {

	/**
	 * Sentinel for "set this column to NULL", as opposed to null, which means "leave unchanged".
	 * Compare with equals.
	 */
	public static final String NULL = "__NULL__";

	/**
	 * False for null, empty or whitespace-only text.
	 */
	public static boolean hasText(String text) {
		return org.springframework.util.StringUtils.hasText(text);
	}

	/**
	 * Null as "", else the text itself.
	 */
	public static String toText(String text) {
		return text == null ? "" : text;
	}

	/**
	 * Splits on the literal delimiter; tokens are trimmed and empty ones dropped. Null for blank
	 * text.
	 */
	public static String[] toArray(String text, String delimiter) {
		if (!hasText(text)) {
			return null;
		}
		List<String> tokens = new ArrayList<String>();
		for (String token : org.springframework.util.StringUtils.delimitedListToStringArray(text, delimiter)) {
			if (hasText(token)) {
				tokens.add(token.trim());
			}
		}
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * As toArray, as a modifiable list; empty for blank text.
	 */
	public static List<String> toList(String text, String delimiter) {
		String[] tokens = toArray(text, delimiter);
		return tokens == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(tokens));
	}

	/**
	 * The number zero-padded to the width, e.g. (3, 7) gives "007".
	 */
	public static String toFixString(int width, long number) {
		return String.format("%0" + width + "d", number);
	}

	/**
	 * "ClassName[field=value, ...]" over the instance fields of the object's class and its
	 * superclasses.
	 */
	public static String toString(Object object) {
		if (object == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					ReflectionUtils.makeAccessible(field);
					sb.append(sb.length() == 0 ? "" : ", ").append(field.getName()).append('=')
							.append(ReflectionUtils.getField(field, object));
				}
			}
		}
		return object.getClass().getSimpleName() + "[" + sb + "]";
	}
}
