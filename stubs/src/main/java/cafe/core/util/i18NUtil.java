/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts from the message bundle "messages" (messages.properties on the classpath).
 */
public class i18NUtil {

	public static final String BUNDLE_NAME = "messages";

	/**
	 * The text of the key; the key itself when the bundle has no such key.
	 */
	public static String getName(String key) {
		String text = getText(key);
		return text != null ? text : key;
	}

	/**
	 * The text of the message code with the arguments filled in ({0}, {1}, ...; a missing or null
	 * argument gives ""); null when the bundle has no such code.
	 */
	public static String getMessage(String code, Object[] arguments) {
		String text = getText(code);
		if (text == null) {
			return null;
		}
		Object[] values = new Object[Math.max(10, arguments == null ? 0 : arguments.length)];
		for (int i = 0; i < values.length; i++) {
			values[i] = (arguments != null && i < arguments.length && arguments[i] != null) ? arguments[i] : "";
		}
		return new MessageFormat(text).format(values).trim();
	}

	private static String getText(String key) {
		if (key == null) {
			return null;
		}
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		}
		catch (MissingResourceException e) {
			return null;
		}
	}
}
