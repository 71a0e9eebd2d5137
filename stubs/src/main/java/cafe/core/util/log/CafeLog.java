/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A log of a category (e.g. "SERVICE") for a class, writing through commons-logging. The
 * arguments are (message), (method, message) or (method, caseId, message), optionally followed
 * by a throwable or an elapsed time in milliseconds. A line reads
 * "[category] method [caseId] message (n ms)".
 */
public class CafeLog {

	private final Log log;
	private final String category;

	public CafeLog(String category, Class<?> owner) {
		this.category = category;
		this.log = LogFactory.getLog(owner);
	}

	private String line(String method, String caseId, String message, Long elapsed) {
		StringBuilder sb = new StringBuilder("[").append(category).append("] ");
		if (method != null) {
			sb.append(method).append(' ');
		}
		if (caseId != null) {
			sb.append('[').append(caseId).append("] ");
		}
		sb.append(message);
		if (elapsed != null) {
			sb.append(" (").append(elapsed).append(" ms)");
		}
		return sb.toString();
	}

	public void debug(String message) {
		log.debug(line(null, null, message, null));
	}

	public void debug(String method, String message) {
		log.debug(line(method, null, message, null));
	}

	public void debug(String method, String message, Throwable t) {
		log.debug(line(method, null, message, null), t);
	}

	public void debug(String method, String message, long elapsed) {
		log.debug(line(method, null, message, elapsed));
	}

	public void debug(String method, String caseId, String message) {
		log.debug(line(method, caseId, message, null));
	}

	public void debug(String method, String caseId, String message, Throwable t) {
		log.debug(line(method, caseId, message, null), t);
	}

	public void debug(String method, String caseId, String message, long elapsed) {
		log.debug(line(method, caseId, message, elapsed));
	}

	public void info(String message) {
		log.info(line(null, null, message, null));
	}

	public void info(String message, Throwable t) {
		log.info(line(null, null, message, null), t);
	}

	public void info(String method, String message, Throwable t) {
		log.info(line(method, null, message, null), t);
	}

	public void error(String message) {
		log.error(line(null, null, message, null));
	}

	public void error(String message, Throwable t) {
		log.error(line(null, null, message, null), t);
	}

	public void error(String method, String message) {
		log.error(line(method, null, message, null));
	}

	public void error(String method, String message, Throwable t) {
		log.error(line(method, null, message, null), t);
	}

	public void error(String method, String caseId, String message) {
		log.error(line(method, caseId, message, null));
	}

	public void error(String method, String caseId, String message, Throwable t) {
		log.error(line(method, caseId, message, null), t);
	}
}
