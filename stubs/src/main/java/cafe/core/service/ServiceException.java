/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.service;

import cafe.core.bean.Message;
import cafe.core.exception.CommonException;

/**
 * The unchecked exception of the service layer; see CommonException for how codes and arguments
 * are kept.
 */
public class ServiceException extends CommonException {

	private static final long serialVersionUID = 1L;

	public ServiceException(Message message) {
		super(message);
	}

	public ServiceException(String errorCode) {
		super(errorCode);
	}

	public ServiceException(String errorCode, String text) {
		super(errorCode, text);
	}

	public ServiceException(String errorCode, String text, Throwable cause) {
		super(errorCode, text, cause);
	}

	public ServiceException(String errorCode, String[] arguments) {
		super(errorCode, arguments);
	}

	public ServiceException(String errorCode, String[] arguments, Throwable cause) {
		super(errorCode, arguments, cause);
	}

	public ServiceException(String errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}

	public ServiceException(Throwable cause, String[] arguments) {
		super(cause, arguments);
	}
}
