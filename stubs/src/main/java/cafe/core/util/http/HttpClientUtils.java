/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util.http;

/**
 * URL helpers.
 */
public class HttpClientUtils {

	/**
	 * The base URL with the path appended, joined by exactly one "/". Nothing is encoded, so URI
	 * template variables such as {taskId} stay as they are.
	 */
	public static String addPath(String baseUrl, String path) {
		if (baseUrl == null || baseUrl.isEmpty()) {
			return path;
		}
		if (path == null || path.isEmpty()) {
			return baseUrl;
		}
		String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
		return base + (path.startsWith("/") ? path : "/" + path);
	}
}
