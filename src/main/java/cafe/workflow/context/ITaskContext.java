/*
 * Declares the view of a single workflow task, generic over its payload type T and workflow
 * context type W. It exposes process and activity identity, ownership and assignment, state,
 * dates, case status and business fields through accessors. It also carries a message, custom
 * actions and a redirect URL. Boolean queries report whether the task was completed, read, edited
 * or acquired, or whether it matches a given action. The FIELD_ constants give string names for
 * thirty of these properties.
 */
package cafe.workflow.context;

import cafe.core.bean.Message;
import cafe.core.bean.identity.LogonUser;
import cafe.workflow.bean.HumanTaskAssignee;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface ITaskContext<T extends IPayloadContext,W extends IWorkflowContext> extends Serializable {
	/**
	 * Each constant equals the bean property name of its accessor, for example FIELD_CASE_ID is
	 * "caseId" for getCaseId. Payload, message, custom actions, redirect URL, workflow context and
	 * status description have no constant.
	 */
	public final static String FIELD_PROCESS_ID = "processId";
	public final static String FIELD_PROCESS_NAME = "processName";
	public final static String FIELD_ACTIVITY_CODE = "activityCode";
	public final static String FIELD_ACTIVITY_NAME = "activityName";
	public final static String FIELD_OWNER_USER = "ownerUser";
	public final static String FIELD_OWNER_GROUP = "ownerGroup";
	public final static String FIELD_INITIATOR = "initiator";
	public final static String FIELD_PRIORITY = "priority";
	public final static String FIELD_CASE_ID = "caseId";
	public final static String FIELD_ACQUIRED_BY = "acquiredBy";
	public final static String FIELD_ASSIGNEE_GROUPS = "assigneeGroups";
	public final static String FIELD_ASSIGNEE_USERS = "assigneeUsers";
	public final static String FIELD_CREATED_DATE = "createdDate";
	public final static String FIELD_IS_GROUP= "isGroup";
	public final static String FIELD_ORIGINAL_ASSIGNEE_USER= "originalAssigneeUser";
	public final static String FIELD_OUTCOME= "outcome";
	public final static String FIELD_STATE= "state";
	public final static String FIELD_SUBSTATE= "substate";
	public final static String FIELD_TASK_ID= "taskId";
	public final static String FIELD_UPDATED_DATE= "updatedDate";
	public final static String FIELD_UPDATED_BY= "updatedBy";
	public final static String FIELD_INITIATE_DATE= "initiateDate";
	public final static String FIELD_ACCESS_FLAG= "accessFlag";
	public final static String FIELD_BUSINESS_TYPE= "businessType";
	public final static String FIELD_CASE_STATUS= "caseStatus";
	public final static String FIELD_CASE_SUBSTATUS= "caseSubstatus";
	public final static String FIELD_ASSIGNER= "assigner";
	public final static String FIELD_REALM= "realm";
	public final static String FIELD_BUSINESS_AREA= "businessArea";	
	public final static String FIELD_OTHERS= "others";
	
	public abstract String getProcessId();

	public abstract void setProcessId(String processId);

	public abstract String getProcessName();

	public abstract void setProcessName(String processName);

	public abstract String getActivityCode();

	public abstract void setActivityCode(String activityCode);

	public abstract String getActivityName();

	public abstract void setActivityName(String activityName);

	public abstract String getOwnerUser();

	public abstract void setOwnerUser(String ownerUser);

	public abstract String getOwnerGroup();

	public abstract void setOwnerGroup(String ownerGroup);

	public abstract String getInitiator();

	public abstract void setInitiator(String initiator);

	public abstract int getPriority() ;

	public abstract void setPriority(int priority);

	public abstract String getCaseId();

	public abstract void setCaseId(String caseId);

	public abstract String getAcquiredBy();

	public abstract void setAcquiredBy(String acquiredBy);

	/**
	 * Assignees are lists here, unlike the single strings in IPayloadContext.
	 */
	public abstract List<String> getAssigneeGroups();

	public abstract void setAssigneeGroups(List<String> assigneeGroups);

	public abstract List<String> getAssigneeUsers();

	public abstract void setAssigneeUsers(List<String> assigneeUsers);

	public abstract Date getCreatedDate();

	public abstract void setCreatedDate(Date createdDate);

	/**
	 * The boolean property is read as isGroup and written as setIsGroup, both matching
	 * FIELD_IS_GROUP.
	 */
	public abstract boolean isGroup();

	public abstract void setIsGroup(boolean isGroup);

	public abstract String getOriginalAssigneeUser();

	public abstract void setOriginalAssigneeUser(String originalAssigneeUser);

	/**
	 * The setter is declared before the getter but they form one property.
	 */
	public abstract void setOutcome(String outcome);

	public abstract String getOutcome();


	public abstract String getState();

	public abstract void setState(String state);

	public abstract String getSubstate();

	public abstract void setSubstate(String substate);

	public abstract String getTaskId();

	/**
	 * The parameter is spelled taskID but it sets the taskId property.
	 */
	public abstract void setTaskId(String taskID);
	
	public abstract Date getUpdatedDate() ;

	public abstract void setUpdatedDate(Date updatedDate);

	public abstract String getUpdatedBy() ;

	public abstract void setUpdatedBy(String updatedBy);

	public abstract Date getInitiateDate();

	public abstract void setInitiateDate(Date initiateDate);

	/**
	 * A nullable Integer, unlike the primitive priority, so callers must handle null.
	 */
	public abstract Integer getAccessFlag();

	public abstract void setAccessFlag(Integer accessFlag);

	public abstract String getRealm();

	public abstract void setRealm(String realm);

	public abstract String getBusinessType() ;

	public abstract void setBusinessType(String businessType);

	public abstract String getCaseStatus();

	public abstract void setCaseStatus(String caseStatus);

	public abstract String getCaseSubstatus();

	public abstract void setCaseSubstatus(String caseSubstatus);

	public abstract String getAssigner() ;

	public abstract void setAssigner(String assigner);

	/**
	 * Read-only here. It has no FIELD_ constant and no setter.
	 */
	public abstract String getAssignerName();
	
	public abstract String getBusinessArea() ;

	public abstract void setBusinessArea(String businessArea);

	public abstract String getOthers();

	public abstract void setOthers(String others);


	/**
	 * Typed by T, so implementations bind a concrete IPayloadContext type.
	 */
	public abstract T getPayload();

	public abstract void setPayload(T payload);

	/**
	 * These previous-activity values are read-only on the task. Only the payload declares setters
	 * for them.
	 */
	public abstract String getPreviousActivityCode();
	
	public abstract String getPreviousActionAliasCode();
	public abstract String getCaseStatusDescription();

	public abstract void setCaseStatusDescription(String caseStatusDescription);
	
	/**
	 * Typed by W, letting an implementation keep its own workflow context type.
	 */
	public abstract W getWorkflowContext();
	public abstract void setWorkflowContext(W workflowContext);
	
	public abstract String getRedirectStageUrl() ;
	public abstract void setRedirectStageUrl(String redirectStageUrl) ;
	
	/**
	 * Queries with no matching setters, so an implementation derives them from its own state.
	 */
	public abstract boolean isTaskCompleted() ;
	public abstract boolean isTaskRead() ;
	public abstract boolean isTaskEdited() ;
	public abstract boolean isTaskAcquired() ;
	/**
	 * Tests the task against the given action id rather than a fixed state.
	 */
	public abstract boolean isTaskAction(String actionId);
	
	public abstract Message getMessage(); 
	public abstract void setMessage(Message message);
	
	/**
	 * The logon user and human task assignee are read-only here.
	 */
	public abstract LogonUser getLogonUser();
	public HumanTaskAssignee getHumanTaskAssignee();
	
	/**
	 * A list of action names kept apart from the standard task flags.
	 */
	public abstract List<String> getCustomActions() ;
	public abstract void setCustomActions(List<String> customActions) ;
}
