/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.exception;

import cafe.core.bean.Message;

/**
 * An exception that carries an error message (code and arguments).
 */
public interface ICommonException {

	public Message getErrorMessage();
}
