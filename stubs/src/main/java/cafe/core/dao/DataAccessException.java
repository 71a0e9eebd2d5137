/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.dao;

import cafe.core.exception.CommonException;

/**
 * Failure of a DAO, carrying an error code and its arguments.
 */
public class DataAccessException extends CommonException {

	private static final long serialVersionUID = 4390127706342191529L;

	public DataAccessException(String code) {
		super(code);
	}

	public DataAccessException(String code, String[] arguments) {
		super(code, arguments);
	}

	public DataAccessException(String code, String[] arguments, Throwable cause) {
		super(code, arguments, cause);
	}

	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
