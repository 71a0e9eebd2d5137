/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util.ws.async;

/**
 * Handles an asynchronous web-service callback: the callback is turned into an instance of the
 * registered callback context class, which is given to handle.
 *
 * @param <T> the callback context type
 */
public abstract class AbstractAsyncCallbackHandler<T> {

	protected Class<?> callbackContextClass;

	public abstract void handle(T callbackContext) throws Exception;

	public void setCallbackContextClass(Class<?> callbackContextClass) {
		this.callbackContextClass = callbackContextClass;
	}
}
