/*
 * A plain carrier for one recorded step of a case, tied to the case by caseId: its times, assignee
 * and assigner, activity, action, status and substatus, a remark and the updater. Every accessor
 * stores or returns its field unchanged, with no checks, parsing or defaults, so each field is
 * null until set.
 */
package cafe.workflow.bean.dto;

import cafe.core.bean.dto.DataTransferObject;

import java.sql.Timestamp;

/**
 * DTO of a case transaction row (CaseTransaction); the id is the transaction id.
 */
public class CaseTransactionDTO extends DataTransferObject<String> {

	/**
	 * Changing this number makes instances serialized under the old number fail to deserialize.
	 */
	private static final long serialVersionUID = -3705624013658713302L;

	private String caseId;
	private String description;
	/**
	 * startTime and endTime are java.sql.Timestamp values while startTimestamp is a separate
	 * String; no code here derives one from the other, so setting one leaves the other unchanged.
	 */
	private Timestamp startTime;
	private String startTimestamp;
	private Timestamp endTime;
	/**
	 * The assignee is one string while the assigner has separate id and name fields; nothing here
	 * links them.
	 */
	private String assignee;
	private String assignerId;
	private String assignerName;
	private String activityCode;
	private String action;
	private String status;
	private String substatus;
	private String remark;
	/**
	 * The updater's id and name are set separately and are not checked against each other.
	 */
	private String updatedById;
	private String updatedByName;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

	public String getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(String startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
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

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUpdatedById() {
		return updatedById;
	}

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
