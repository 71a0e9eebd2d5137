/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.context;

import cafe.core.bean.Message;
import cafe.core.bean.identity.LogonUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The envelope between a controller and a service: who calls (logon user), which service and
 * action, the request parameter (usually the command), and back the response result and the
 * return message. Further values travel as named attributes.
 */
public class SessionContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private LogonUser logonUser;
	private String serviceId;
	private String actionId;
	private Object requestParameter;
	private Object responseResult;
	private Message returnMessage;
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public SessionContext() {
	}

	public SessionContext(Object requestParameter) {
		this.requestParameter = requestParameter;
	}

	public LogonUser getLogonUser() {
		return logonUser;
	}

	public void setLogonUser(LogonUser logonUser) {
		this.logonUser = logonUser;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public Object getRequestParameter() {
		return requestParameter;
	}

	public void setRequestParameter(Object requestParameter) {
		this.requestParameter = requestParameter;
	}

	public Object getResponseResult() {
		return responseResult;
	}

	public void setResponseResult(Object responseResult) {
		this.responseResult = responseResult;
	}

	public Message getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(Message returnMessage) {
		this.returnMessage = returnMessage;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
