/*
 * Carries the form state of a human-task action in a workflow: the case it belongs to, the
 * resulting status and substatus, the priority, the next activity and assignee, and the typed
 * workflow and task contexts. Two setters keep fields in step. Setting an assignee that names a
 * next activity also sets nextActivityCode. Setting a task context fills caseId when none is set
 * yet. The FIELD_ and HIDDEN_FIELD_ constants hold the form field names for these values.
 */
package cafe.workflow.bean.dto;

import cafe.core.bean.dto.AbstractFormDTO;
import cafe.core.bean.identity.LogonUser;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;

import org.activiti.rest.service.api.legacy.identity.LegacyUserInfoWithPassword;
import org.springframework.util.StringUtils;

public abstract class AbstractHumanTaskFormDTO<W extends IWorkflowContext, T extends ITaskContext> extends AbstractFormDTO {
	private static final long serialVersionUID = -2813191955609914365L;
	
	/**
	 * Names of hidden form inputs, for example the one carrying mergerBatchId.
	 */
	public static final String HIDDEN_FIELD_ACTION_COME_FROM="hidActionComeFrom";
	public static final String HIDDEN_FIELD_MERGER_BATCH_ID="hidMergerBatchId";
	
	public static final String FIELD_TASK_CONTEXT="taskContext";
	public static final String FIELD_WORKFLOW_CONTEXT="workflowContext";
	public static final String FIELD_CASE_ID="caseId";
	public static final String FIELD_STATUS="status";
	public static final String FIELD_SUBSTATUS="substatus";
	public static final String FIELD_PRIORITY="priority";
	public static final String FIELD_PRIORITY_LIMITATION="priorityLimitation";
	public static final String FIELD_NEXT_ACTIVITY_CODE="nextActivityCode";
	public static final String FIELD_NEXT_ASSIGNEE="nextAssignee";
	public static final String FIELD_PROCESS_ID="processId";
	
	private T taskContext;
	private W workflowContext;
	
	private String caseId;
	private String status;
	private String substatus;
	private Integer priority;
	private Integer priorityLimitation;
	private String mergerBatchId;
	private String nextActivityCode;
	private HumanTaskAssignee nextAssignee;
	private String processId;
	/**
	 * Defaults to true, so a case action is updated unless a caller clears it; isTaskAction starts
	 * false.
	 */
	private boolean needUpdateCaseAction = true;
	private boolean isTaskAction = false;
	private LegacyUserInfoWithPassword insertUser;
	
	
	/**
	 * The default form state is a completed action with substatus "00". The other constructor
	 * skips these defaults and takes status and substatus as given, even when they are null.
	 */
	public AbstractHumanTaskFormDTO() {
		status = "COMPLETED";
		substatus = "00";
	}
	
	/**
	 * actionAliasCode and logonUser are fields inherited from AbstractFormDTO and are set here
	 * directly.
	 */
	public AbstractHumanTaskFormDTO(String caseId, String actionAliasCode, String status, String substatus, HumanTaskAssignee assignee, LogonUser logonUserInfo) {
		this.caseId = caseId;
		this.actionAliasCode = actionAliasCode;
		this.status = status;
		this.substatus = substatus;
		this.nextAssignee = assignee;
		this.logonUser = logonUserInfo;
	}	
	
	public HumanTaskAssignee getNextAssignee() {
		return nextAssignee;
	}
	
	/**
	 * nextActivityCode changes only when the assignee has non-blank next-activity text. A null
	 * assignee or a blank activity keeps the previous code, so clearing the assignee does not
	 * clear the code.
	 */
	public void setNextAssignee(HumanTaskAssignee assignee) {
		nextAssignee = assignee;
		//an assignee that names its next activity also sets the next activity code
		
		if (assignee!= null && StringUtils.hasText(assignee.getNextActivity())) {
			nextActivityCode = assignee.getNextActivity();
		}
	}
	
	

	public IWorkflowContext getWorkflowContext() {
		return workflowContext;
	}

	public void setWorkflowContext(W workflowContext) {
		this.workflowContext = workflowContext;
	}

	public T getTaskContext() {
		return taskContext;
	}

	/**
	 * caseId is filled from the context only when the context has a non-blank case id and caseId
	 * is still blank. An id set earlier is kept, and a later null context leaves caseId unchanged.
	 */
	public void setTaskContext(T taskContext) {
		this.taskContext = taskContext;
		if (this.taskContext!= null && StringUtils.hasText(this.taskContext.getCaseId())) {
			if (!StringUtils.hasText(caseId)) {
				caseId = this.taskContext.getCaseId();
			}
		}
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

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getMergerBatchId() {
		return mergerBatchId;
	}

	public void setMergerBatchId(String mergerBatchId) {
		this.mergerBatchId = mergerBatchId;
	}

	public String getNextActivityCode() {
		return nextActivityCode;
	}

	public void setNextActivityCode(String nextActivityCode) {
		this.nextActivityCode = nextActivityCode;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public boolean isNeedUpdateCaseAction() {
		return needUpdateCaseAction;
	}

	public void setNeedUpdateCaseAction(boolean needUpdateCaseAction) {
		this.needUpdateCaseAction = needUpdateCaseAction;
	}

	public boolean isTaskAction() {
		return isTaskAction;
	}

	public void setTaskAction(boolean isTaskAction) {
		this.isTaskAction = isTaskAction;
	}

	public Integer getPriorityLimitation() {
		return priorityLimitation;
	}

	public void setPriorityLimitation(Integer priorityLimitation) {
		this.priorityLimitation = priorityLimitation;
	}

	public LegacyUserInfoWithPassword getInsertUser() {
		return insertUser;
	}

	public void setInsertUser(LegacyUserInfoWithPassword insertUser) {
		this.insertUser = insertUser;
	}
	
}
