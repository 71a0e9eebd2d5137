/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean;

import cafe.core.util.i18NUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The result message of an action or service: a status, a message code and its arguments. A new
 * message is a SUCCESS without a code; isSuccess() follows the status only, never the code. The
 * description is the explicit text when one was given, else the text of the code in the message
 * bundle with the arguments filled in.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum STATUS {
		SUCCESS, FAILURE
	}

	private STATUS status = STATUS.SUCCESS;
	private String code;
	private String[] arguments;
	private String description;

	public Message() {
	}

	public Message(STATUS status, String code, String... arguments) {
		this.status = status;
		this.code = code;
		this.arguments = arguments;
	}

	public STATUS getStatus() {
		return status;
	}

	public void setStatus(STATUS status) {
		this.status = status;
	}

	public boolean isSuccess() {
		return status == STATUS.SUCCESS;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String[] getArguments() {
		return arguments;
	}

	public void setArguments(String[] arguments) {
		this.arguments = arguments;
	}

	/**
	 * The explicit text if set, else the bundle text of the code; null when neither exists.
	 */
	public String getDescription() {
		if (description != null && description.trim().length() > 0) {
			return description;
		}
		return code == null ? null : i18NUtil.getMessage(code, arguments);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return status + " " + code + (arguments == null ? "" : " " + Arrays.toString(arguments))
				+ ": " + getDescription();
	}
}
