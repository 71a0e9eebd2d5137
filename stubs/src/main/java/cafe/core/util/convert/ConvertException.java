/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util.convert;

import cafe.core.exception.CommonException;

/**
 * A conversion failed; the cause's error code is kept.
 */
public class ConvertException extends CommonException {

	private static final long serialVersionUID = 1L;

	public ConvertException(Throwable cause) {
		super(cause);
	}
}
