package cafe.workflow.bean.ws.async;

import cafe.core.bean.ws.async.CallbackMessage;

import java.io.Serializable;

/**
 * What an asynchronous callback carries for a virtual human task: the case it belongs to, the
 * reply message, and optionally the process, the activity and the engine account to use. Blank
 * optional values are taken from the callback handler's settings.
 */
public class VirtualHumanTaskCallbackContext implements Serializable {

	private static final long serialVersionUID = 2947113562830187042L;

	private String processId;
	private String activityCode;
	private String caseId;
	private String userId;
	private String userPassword;
	private CallbackMessage callbackMessage;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public CallbackMessage getCallbackMessage() {
		return callbackMessage;
	}

	public void setCallbackMessage(CallbackMessage callbackMessage) {
		this.callbackMessage = callbackMessage;
	}

	/**
	 * The password is not shown.
	 */
	@Override
	public String toString() {
		return "processId=" + processId + ", activityCode=" + activityCode + ", caseId=" + caseId
				+ ", userId=" + userId + ", callbackMessage=" + callbackMessage;
	}
}
