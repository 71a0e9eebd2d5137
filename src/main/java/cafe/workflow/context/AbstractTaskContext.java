/*
 * Carries one task's values: engine and case ids, activity, owner and assignees, state and dates,
 * the payload, the workflow context, and page values such as a redirect URL, a message and custom
 * actions. Nearly every member is a plain accessor that stores or returns its field unchanged. Two
 * members derive a value: getLogonUser reads the user from the workflow context, and
 * getHumanTaskAssignee builds an assignee from the two assignee lists and the activity code.
 * priority, assigner and caseStatus have setters here but no getters.
 */
package cafe.workflow.context;

import cafe.core.bean.Message;
import cafe.core.bean.identity.LogonUser;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.MultiTaskCheckable;

import java.util.Date;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * Base of the engine-specific task contexts: holds the task's values in plain fields. A subclass
 * supplies the values that depend on the payload (priority, assigner, case status, previous
 * step) and the task state checks. A task context can also be a checked row of the work list.
 */
public abstract class AbstractTaskContext<T extends IPayloadContext, W extends IWorkflowContext> implements
		ITaskContext<T, W>, MultiTaskCheckable {

	/**
	 * Version of the serialized form; changing it makes contexts serialized before the change fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -1803260957461935372L;

	/**
	 * A primitive int, so an unset priority reads as 0, not null; accessFlag, by contrast, is
	 * boxed and stays null until set.
	 */
	protected int priority;
	protected String assigner;
	protected String caseStatus;
	private boolean isGroup;
	private String processId;
	private String processName;
	private String activityCode;
	private String activityName;
	private String ownerUser;
	private String ownerGroup;
	private String initiator;
	private String caseId;
	private String acquiredBy;
	/**
	 * Both assignee lists are stored as given, without a copy, and getHumanTaskAssignee passes
	 * these same list objects on.
	 */
	private List<String> assigneeGroups;
	private List<String> assigneeUsers;
	private Date createdDate;
	/**
	 * originalAssigneeUser is separate from assigneeUsers; setting either one leaves the other
	 * unchanged.
	 */
	private String originalAssigneeUser;
	private String outcome;
	/**
	 * state and substate are free strings; nothing here checks them against each other or against
	 * caseStatus.
	 */
	private String state;
	private String substate;
	private String taskId;
	private Date updatedDate;
	private String updatedBy;
	private Date initiateDate;
	private Integer accessFlag;
	private String realm;
	private String businessType;
	private String caseSubstatus;
	private String businessArea;
	private String others;
	/**
	 * Protected, like priority, assigner and caseStatus, so subclasses read it directly rather
	 * than through getPayload.
	 */
	protected T payload;
	/**
	 * The only source of getLogonUser; while it is unset the context has no user.
	 */
	private W workflowContext;
	private String redirectStageUrl;
	private Message message;
	private List<String> customActions;

	/**
	 * Every field starts unset: objects null, priority 0 and isGroup false.
	 */
	public AbstractTaskContext() {
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setAssigner(String assigner) {
		this.assigner = assigner;
	}

	public void setCaseStatus(String caseStatus) {
		this.caseStatus = caseStatus;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setIsGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	/**
	 * The user of the workflow context; null without one.
	 */
	public LogonUser getLogonUser() {
		// Checks the workflow context first, so a context built without one returns null here
		// instead of throwing.
		return (workflowContext != null) ? workflowContext.getLogonUser() : null;
	}

	/**
	 * The assignee users and groups of the task for its activity; null when it has none.
	 */
	public HumanTaskAssignee getHumanTaskAssignee() {
		// Both lists must be null or empty for there to be no assignee; one non-empty list is
		// enough, e.g. users [a] with groups null still builds one, whose group list is then null.
		if (CollectionUtils.isEmpty(assigneeUsers) && CollectionUtils.isEmpty(assigneeGroups)) {
			return null;
		}
		// The assignee carries this task's activity code, which may still be null if it was never
		// set.
		HumanTaskAssignee assignee = new HumanTaskAssignee(activityCode);
		assignee.setAssigneeUsers(assigneeUsers);
		assignee.setAssigneeGroups(assigneeGroups);
		return assignee;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getOwnerUser() {
		return ownerUser;
	}

	public void setOwnerUser(String ownerUser) {
		this.ownerUser = ownerUser;
	}

	public String getOwnerGroup() {
		return ownerGroup;
	}

	public void setOwnerGroup(String ownerGroup) {
		this.ownerGroup = ownerGroup;
	}

	public String getInitiator() {
		return initiator;
	}

	public void setInitiator(String initiator) {
		this.initiator = initiator;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getAcquiredBy() {
		return acquiredBy;
	}

	public void setAcquiredBy(String acquiredBy) {
		this.acquiredBy = acquiredBy;
	}

	public List<String> getAssigneeGroups() {
		return assigneeGroups;
	}

	public void setAssigneeGroups(List<String> assigneeGroups) {
		this.assigneeGroups = assigneeGroups;
	}

	public List<String> getAssigneeUsers() {
		return assigneeUsers;
	}

	public void setAssigneeUsers(List<String> assigneeUsers) {
		this.assigneeUsers = assigneeUsers;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getOriginalAssigneeUser() {
		return originalAssigneeUser;
	}

	public void setOriginalAssigneeUser(String originalAssigneeUser) {
		this.originalAssigneeUser = originalAssigneeUser;
	}

	public String getOutcome() {
		return outcome;
	}

	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSubstate() {
		return substate;
	}

	public void setSubstate(String substate) {
		this.substate = substate;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public Date getInitiateDate() {
		return initiateDate;
	}

	public void setInitiateDate(Date initiateDate) {
		this.initiateDate = initiateDate;
	}

	public Integer getAccessFlag() {
		return accessFlag;
	}

	public void setAccessFlag(Integer accessFlag) {
		this.accessFlag = accessFlag;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getCaseSubstatus() {
		return caseSubstatus;
	}

	public void setCaseSubstatus(String caseSubstatus) {
		this.caseSubstatus = caseSubstatus;
	}

	public String getBusinessArea() {
		return businessArea;
	}

	public void setBusinessArea(String businessArea) {
		this.businessArea = businessArea;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public T getPayload() {
		return payload;
	}

	public void setPayload(T payload) {
		// Stores the reference, so later changes to the payload object are seen through this
		// context.
		this.payload = payload;
	}

	public W getWorkflowContext() {
		return workflowContext;
	}

	public void setWorkflowContext(W workflowContext) {
		// Replacing the workflow context also changes the user that getLogonUser returns.
		this.workflowContext = workflowContext;
	}

	public String getRedirectStageUrl() {
		return redirectStageUrl;
	}

	public void setRedirectStageUrl(String redirectStageUrl) {
		this.redirectStageUrl = redirectStageUrl;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public List<String> getCustomActions() {
		return customActions;
	}

	public void setCustomActions(List<String> customActions) {
		// Stored as given; a null list and an empty list stay distinct.
		this.customActions = customActions;
	}
}
