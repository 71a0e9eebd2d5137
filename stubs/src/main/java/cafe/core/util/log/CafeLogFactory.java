/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util.log;

/**
 * Creates the logs: getLog("SERVICE", CafeLog.class, Owner.class).
 */
public class CafeLogFactory {

	/**
	 * A new log of the given class (which needs a (String category, Class owner) constructor).
	 */
	public static <L extends CafeLog> L getLog(String category, Class<L> logClass, Class<?> owner) {
		try {
			return logClass.getConstructor(String.class, Class.class).newInstance(category, owner);
		}
		catch (Exception e) {
			throw new IllegalStateException("Cannot create log " + logClass.getName() + ": " + e, e);
		}
	}
}
