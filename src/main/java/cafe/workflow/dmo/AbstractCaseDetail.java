/*
 * Keeps one case's master values and updates them as the case moves through its steps. The four
 * set overloads form a chain: set(form) and set(taskCtx, ...) pull values out of their source and
 * call the stage overload, which writes the activity, assignee and assigner fields and then calls
 * the basic overload for action, status, substatus, acquirer, updater and update time. Along this
 * chain every string field except the updater's id and name goes through value. Only set(form)
 * also writes the priority fields.
 */
package cafe.workflow.dmo;

import cafe.core.bean.identity.LogonUser;
import cafe.core.dmo.DomainModelObject;
import cafe.core.util.DateTimeUtils;
import cafe.core.util.StringUtils;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.dto.AbstractCaseDetailDTO;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.util.i18NUtil;

import java.util.Date;

/**
 * <p>
 * Description: 案件主檔DMO. The id is the case id. An application extends it with its own case
 * fields and its DTO class D.
 * </p>
 * The set methods record a step of the case. In them a null argument leaves the field as it is,
 * and StringUtils.NULL clears it. assigneeUser and assigneeGroup are comma-separated id lists.
 */
public abstract class AbstractCaseDetail<D extends AbstractCaseDetailDTO> extends DomainModelObject<String, D> {

	/**
	 * Version of the serialized form; changing it breaks deserializing cases serialized under the
	 * old number.
	 */
	private static final long serialVersionUID = -6418393218203514724L;

	private Integer priority;
	/**
	 * Has no counterpart field in AbstractCaseDetailDTO; only set(form) and setPriorityLimitation
	 * write it.
	 */
	private Integer priorityLimitation;
	private String createdById;
	private String createdByName;
	private Date createdDate;
	private Date updatedDate;
	private String realm;
	private String processId;
	private String businessAreaCode;
	private String businessAreaName;
	private String businessType;
	private String businessTypeName;
	private String activityCode;
	private String activityName;
	private String action;
	private String status;
	private String substatus;
	private String assigneeUser;
	private String assigneeGroup;
	private String assignerId;
	private String assignerName;
	private String acquiredBy;
	private String updatedById;
	private String updatedByName;

	public AbstractCaseDetail() {
	}

	/**
	 * Passes the DTO to the DomainModelObject constructor and lets any Throwable it throws through
	 * to the caller.
	 */
	public AbstractCaseDetail(D dto) throws Throwable {
		super(dto);
	}

	/**
	 * Records the action and status, the acquirer and the user who made the change.
	 */
	public void set(String action, String status, String substatus, String acquiredBy, LogonUser logonUser) {
		// Each field goes through value: with current status 'A', an argument null keeps 'A', 'B'
		// makes it 'B', and StringUtils.NULL makes it null.
		this.action = value(this.action, action);
		this.status = value(this.status, status);
		this.substatus = value(this.substatus, substatus);
		this.acquiredBy = value(this.acquiredBy, acquiredBy);
		// The updater fields skip value: with a user they are overwritten, even by a null id, and
		// without one they are kept while updatedDate below still changes.
		if (logonUser != null) {
			this.updatedById = logonUser.getId();
			this.updatedByName = logonUser.getName();
		}
		// Stamped on every call, so even a call whose other arguments are all null marks the case
		// as updated.
		this.updatedDate = DateTimeUtils.getCurrentTimestamp();
	}

	/**
	 * Records a new stage: activity, assignees and assigner, then as set(action, ...).
	 */
	public void set(String activityCode, String activityName, String assigneeUser, String assigneeGroup,
			String assignerId, String assignerName, String action, String status, String substatus,
			String acquiredBy, LogonUser logonUser) {
		this.activityCode = value(this.activityCode, activityCode);
		this.activityName = value(this.activityName, activityName);
		// An assignee string replaces the stored list whole; nothing is merged, and null keeps the
		// old list.
		this.assigneeUser = value(this.assigneeUser, assigneeUser);
		this.assigneeGroup = value(this.assigneeGroup, assigneeGroup);
		this.assignerId = value(this.assignerId, assignerId);
		this.assignerName = value(this.assignerName, assignerName);
		// Delegating keeps action, status, acquirer, updater and update time under the same rules
		// as a direct call.
		this.set(action, status, substatus, acquiredBy, logonUser);
	}

	/**
	 * Records the step a task context stands at (e.g. when its task is acquired): its activity,
	 * assignees, assigner and acquirer, with the given action and status. The context's user made
	 * the change.
	 */
	public void set(ITaskContext taskCtx, String action, String status, String substatus) {
		// With no assignee in the context both assignee arguments become null, so the stored lists
		// are kept rather than cleared.
		HumanTaskAssignee assignee = taskCtx.getHumanTaskAssignee();
		// The context's acquirer also goes through value, so a context with no acquirer keeps the
		// case's current one.
		this.set(taskCtx.getActivityCode(), taskCtx.getActivityName(),
				(assignee != null) ? assignee.toAssigneeUserString() : null,
				(assignee != null) ? assignee.toAssigneeGroupString() : null,
				taskCtx.getAssigner(), taskCtx.getAssignerName(), action, status, substatus,
				taskCtx.getAcquiredBy(), taskCtx.getLogonUser());
	}

	/**
	 * Records a task action posted in a form: the next activity and its assignees, the form's user
	 * as assigner, the action alias code, status and substatus, and a given priority or priority
	 * limitation. The acquirer is left as it is.
	 */
	public void set(AbstractHumanTaskFormDTO form) {
		// A blank code becomes null, so '' or '  ' keeps the current activity instead of storing a
		// blank code.
		String nextActivityCode = StringUtils.hasText(form.getNextActivityCode()) ? form.getNextActivityCode() : null;
		HumanTaskAssignee assignee = form.getNextAssignee();
		LogonUser logonUser = form.getLogonUser();
		// The activity name is looked up from the code only when there is one, so a kept activity
		// also keeps its name.
		this.set(nextActivityCode, (nextActivityCode != null) ? i18NUtil.getActivityName(nextActivityCode) : null,
				(assignee != null) ? assignee.toAssigneeUserString() : null,
				(assignee != null) ? assignee.toAssigneeGroupString() : null,
				(logonUser != null) ? logonUser.getId() : null, (logonUser != null) ? logonUser.getName() : null,
				form.getActionAliasCode(), form.getStatus(), form.getSubstatus(), null, logonUser);
		// The priority fields skip value: a null in the form keeps the field, and this method
		// cannot clear them.
		if (form.getPriority() != null) {
			this.priority = form.getPriority();
		}
		if (form.getPriorityLimitation() != null) {
			this.priorityLimitation = form.getPriorityLimitation();
		}
	}

	/**
	 * Merge rule shared by the set overloads: null means no change, StringUtils.NULL means clear,
	 * and any other string replaces the value.
	 */
	private static String value(String current, String value) {
		if (value == null) {
			return current;
		}
		return StringUtils.NULL.equals(value) ? null : value;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		// The plain setters bypass value: null here clears the field, and updatedDate is not
		// stamped.
		this.priority = priority;
	}

	public Integer getPriorityLimitation() {
		return priorityLimitation;
	}

	public void setPriorityLimitation(Integer priorityLimitation) {
		this.priorityLimitation = priorityLimitation;
	}

	public String getCreatedById() {
		return createdById;
	}

	public void setCreatedById(String createdById) {
		this.createdById = createdById;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getBusinessAreaCode() {
		return businessAreaCode;
	}

	public void setBusinessAreaCode(String businessAreaCode) {
		this.businessAreaCode = businessAreaCode;
	}

	public String getBusinessAreaName() {
		return businessAreaName;
	}

	public void setBusinessAreaName(String businessAreaName) {
		this.businessAreaName = businessAreaName;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessTypeName() {
		return businessTypeName;
	}

	public void setBusinessTypeName(String businessTypeName) {
		this.businessTypeName = businessTypeName;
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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubstatus() {
		return substatus;
	}

	public void setSubstatus(String substatus) {
		this.substatus = substatus;
	}

	public String getAssigneeUser() {
		return assigneeUser;
	}

	public void setAssigneeUser(String assigneeUser) {
		this.assigneeUser = assigneeUser;
	}

	public String getAssigneeGroup() {
		return assigneeGroup;
	}

	public void setAssigneeGroup(String assigneeGroup) {
		this.assigneeGroup = assigneeGroup;
	}

	public String getAssignerId() {
		return assignerId;
	}

	public void setAssignerId(String assignerId) {
		this.assignerId = assignerId;
	}

	public String getAssignerName() {
		return assignerName;
	}

	public void setAssignerName(String assignerName) {
		this.assignerName = assignerName;
	}

	public String getAcquiredBy() {
		return acquiredBy;
	}

	/**
	 * Writes directly, unlike the set overloads, which keep the acquirer when given null.
	 */
	public void setAcquiredBy(String acquiredBy) {
		this.acquiredBy = acquiredBy;
	}

	public String getUpdatedById() {
		return updatedById;
	}

	/**
	 * Written directly; the set overloads change it only when they receive a logon user.
	 */
	public void setUpdatedById(String updatedById) {
		this.updatedById = updatedById;
	}

	public String getUpdatedByName() {
		return updatedByName;
	}

	public void setUpdatedByName(String updatedByName) {
		this.updatedByName = updatedByName;
	}
}
