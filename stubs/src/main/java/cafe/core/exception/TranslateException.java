/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.exception;

/**
 * A value could not be translated from one representation into another.
 */
public class TranslateException extends Exception {

	private static final long serialVersionUID = 1L;

	public TranslateException(String message) {
		super(message);
	}

	public TranslateException(String message, Throwable cause) {
		super(message, cause);
	}
}
