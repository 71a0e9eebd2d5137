/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.exception;

import cafe.core.bean.Message;

/**
 * The unchecked base exception of the framework. It carries a FAILURE message with an error code,
 * its arguments and, optionally, an explicit text. Wrapping another ICommonException keeps that
 * exception's message (code and arguments); wrapping any other throwable gives the code
 * FWK-MSG-COM-E0002 with the cause's text as argument.
 */
public class CommonException extends RuntimeException implements ICommonException {

	private static final long serialVersionUID = 1L;

	/** Code of an error that has no code of its own. */
	public static final String UNEXPECTED_ERROR = "FWK-MSG-COM-E0002";

	private Message errorMessage;

	public CommonException() {
	}

	public CommonException(Message message) {
		this.errorMessage = message;
	}

	public CommonException(String errorCode) {
		this(errorCode, (String[]) null, null);
	}

	public CommonException(String errorCode, String text) {
		this(errorCode, text, null);
	}

	public CommonException(String errorCode, String text, Throwable cause) {
		super(cause);
		this.errorMessage = new Message(Message.STATUS.FAILURE, errorCode);
		this.errorMessage.setDescription(text);
	}

	public CommonException(String errorCode, String[] arguments) {
		this(errorCode, arguments, null);
	}

	public CommonException(String errorCode, String[] arguments, Throwable cause) {
		super(cause);
		this.errorMessage = new Message(Message.STATUS.FAILURE, errorCode, arguments);
	}

	public CommonException(String errorCode, Throwable cause) {
		this(errorCode, (String[]) null, cause);
	}

	public CommonException(Throwable cause) {
		this(cause, null);
	}

	/**
	 * Wraps the cause; given arguments replace those of the cause's message.
	 */
	public CommonException(Throwable cause, String[] arguments) {
		super(cause);
		Message causeMessage = (cause instanceof ICommonException) ? ((ICommonException) cause).getErrorMessage() : null;
		if (causeMessage == null) {
			this.errorMessage = new Message(Message.STATUS.FAILURE, UNEXPECTED_ERROR,
					arguments != null ? arguments : new String[] { String.valueOf(cause) });
		}
		else if (arguments == null) {
			this.errorMessage = causeMessage;
		}
		else {
			this.errorMessage = new Message(Message.STATUS.FAILURE, causeMessage.getCode(), arguments);
		}
	}

	/**
	 * The code of the current error message, or null when there is no message.
	 */
	public String getErrorCode() {
		return errorMessage == null ? null : errorMessage.getCode();
	}

	@Override
	public Message getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(Message errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * The error code followed by the message description.
	 */
	@Override
	public String getMessage() {
		if (errorMessage == null) {
			return super.getMessage();
		}
		String description = errorMessage.getDescription();
		return errorMessage.getCode() + (description == null ? "" : ": " + description);
	}
}
