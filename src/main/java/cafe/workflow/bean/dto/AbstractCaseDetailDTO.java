/*
 * A plain carrier for one case's master values: each field has a getter and a setter that store or
 * return it unchanged, with no checks, parsing or defaults, so every field is null until set. It
 * pairs with AbstractCaseDetail as that class's type D, but holds only some of its fields;
 * substatus, priority limitation, updated date, assigner, acquirer and updater have no field here.
 */
package cafe.workflow.bean.dto;

import cafe.core.bean.dto.DataTransferObject;

import java.util.Date;

/**
 * DTO of the case detail (the case master row); the id is the case id. An application extends it
 * with its own case fields. assigneeUser and assigneeGroup are comma-separated id lists.
 */
public abstract class AbstractCaseDetailDTO extends DataTransferObject<String> {

	/**
	 * Fixes the version of the serialized form; changing it makes instances serialized before the
	 * change fail to deserialize.
	 */
	private static final long serialVersionUID = 8019424633416201457L;

	/**
	 * Boxed, so a case with no priority keeps null rather than zero.
	 */
	private Integer priority;
	private String createdById;
	private String createdByName;
	/**
	 * The setter keeps the caller's Date object itself, so changing that object later also changes
	 * this value.
	 */
	private Date createdDate;
	private String realm;
	private String processId;
	/**
	 * Each code and its display name are set separately, and nothing here keeps the pair in step.
	 */
	private String businessAreaCode;
	private String businessAreaName;
	private String businessType;
	private String businessTypeName;
	private String activityCode;
	private String activityName;
	private String action;
	private String status;
	/**
	 * Stored as one string; the setters neither split nor check the ids, so whatever text is given
	 * is kept exactly.
	 */
	private String assigneeUser;
	private String assigneeGroup;

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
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
}
