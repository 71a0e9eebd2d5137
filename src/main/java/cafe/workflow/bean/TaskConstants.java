package cafe.workflow.bean;

/**
 * task constants.
 *
 * @file_name: TaskConstants.java
 *
 * <p>
 * Task constants.
 * </p>
 *
 */

public interface TaskConstants {

    /**
     * Equals.
     */
    int OP_EQ = 0;
    /**
     * Not equal.
     */
    int OP_NEQ = 1;
    /**
     * Greater than.
     */
    int OP_GT = 2;
    /**
     * Greater than or equals.
     */
    int OP_GTE = 3;
    /**
     * Less than.
     */
    int OP_LT = 4;
    /**
     * Less than or equals.
     */
    int OP_LTE = 5;
    /**
     * LIKE.
     */
    int OP_LIKE = 6;
    /**
     * AND.
     */
    int AND = 7;
    /**
     * OR.
     */
    int OR = 8;
    /**
     * IN.
     */
    int OP_IN = 9;
    /**
     * Not in.
     */
    int OP_NOT_IN = 10;
    /**
     * Not like.
     */
    int OP_NOT_LIKE = 11;
    /**
     * Contains.
     */
    int OP_CONTAINS = 12;
    /**
     * Not contains.
     */
    int OP_NOT_CONTAINS = 13;
    /**
     * Begins.
     */
    int OP_BEGINS = 14;
    /**
     * Not begins.
     */
    int OP_NOT_BEGINS = 15;
    /**
     * ends.
     */
    int OP_ENDS = 16;
    /**
     * Not ends.
     */
    int OP_NOT_ENDS = 17;
    /**
     * IS NULL.
     */
    int OP_IS_NULL = 21;
    /**
     * IS NOT NULL.
     */
    int OP_IS_NOT_NULL = 22;

    /**
     * Task state: task is active.
     */
    String STATE_ASSIGNED = "ASSIGNED";
    /**
     * Task state: task has been completed.
     */
    String STATE_COMPLETED = "COMPLETED";
    /**
     * Task state: task has been suspended.
     */
    String STATE_SUSPENDED = "SUSPENDED";
    /**
     * Task state: task has been withdrawn.
     */
    String STATE_WITHDRAWN = "WITHDRAWN";
    /**
     * Task state: task has expired.
     */
    String STATE_EXPIRED = "EXPIRED";
    /**
     * Task state: task has encountered an error.
     */
    String STATE_ERRORED = "ERRORED";
    /**
     * Task state: task has been suspended awaiting Information requested by a
     * Reviewer.
     */
    String STATE_INFO_REQUESTED = "INFO_REQUESTED";
    /**
     * Task state: task has transitioned to stale state.
     */
    String STATE_STALE = "STALE";
    /**
     * Task state: task outcome has been updated.
     */
    String STATE_OUTCOME_UPDATED = "OUTCOME_UPDATED";

    /**
     * Task substate: Acquired substate-This is one of the possible Task sub
     * state.
     */
    String SUBSTATE_ACQUIRED = "ACQUIRED";
    /**
     * Task substate: Assigned substate. This is one of the possible Task sub
     * state.
     */
    String SUBSTATE_ASSIGNED = "ASSIGNED";
    /**
     * Task substate: Delegated substate.This is one of the possible Task sub
     * state.
     */
    String SUBSTATE_DELEGATED = "DELEGATED";
    /**
     * Task substate: Escalated substate.This is one of the possible Task sub
     * state.
     */
    String SUBSTATE_ESCALATED = "ESCALATED";
    /**
     * Task substate: Information Submitted substate.This is one of the possible
     * Task sub state.
     */
    String SUBSTATE_INFO_SUBMITTED = "INFO_SUBMITTED";
    /**
     * Task substate: Pushed Back substate.This is one of the possible Task sub
     * state.
     */
    String SUBSTATE_PUSHED_BACK = "PUSHED_BACK";
    /**
     * Task substate: Reassigned substate.This is one of the possible Task sub
     * state.
     */
    String SUBSTATE_REASSIGNED = "REASSIGNED";
    /**
     * Task substate: Released substate.This is one of the possible Task sub
     * state.
     */
    String SUBSTATE_RELEASED = "RELEASED";
    /**
     * Task substate: Renewed substate.This is one of the possible Task sub
     * state.
     */
    String SUBSTATE_RENEWED = "RENEWED";
    /**
     * Task substate: Resumed substate.This is one of the possible Task sub
     * state.
     */
    String SUBSTATE_RESUMED = "RESUMED";
    /**
     * Task substate: Routed substate.This is one of the possible Task sub
     * state.
     */
    String SUBSTATE_ROUTED = "ROUTED";

    /**本人任务*/
    String ASSIGNMENT_FILTER_MY = "My";
    /**本人和团队任务*/
    String ASSIGNMENT_FILTER_MY_AND_GROUP = "My+Group";
    /**团队任务*/
    String ASSIGNMENT_FILTER_GROUP = "Group";
    /**下属任务*/
    String ASSIGNMENT_FILTER_REPORTEES = "Reportees";
    /**发起人(案件发起人)任务*/
    String ASSIGNMENT_FILTER_CREATOR = "Creator";
    /**Person to whom case is assigned.*/
    String ASSIGNMENT_FILTER_OWNER = "Owner";
    /**所有任务*/
    String ASSIGNMENT_FILTER_ALL = "All";
    /**
     * Filter values are matched as plain strings, case included. A constant can be renamed safely,
     * but its value cannot be changed.
     */
    String ASSIGNMENT_FILTER_ADMIN = "Admin";
    /**同级任务*/
    String ASSIGNMENT_FILTER_PEER = "Peer";
    /**本人和下属任务*/
    String ASSIGNMENT_FILTER_MY_AND_REPORTEES = "My+Repotees";

    /**
     * Task priority: normal
     */
    int TASK_PRIORITY_NORMAL = 3;
    /**
     * Task priority: urgent
     */
    int TASK_PRIORITY_URGENT = 2;
    /**
     * Task priority: highest
     */
    int TASK_PRIORITY_HIGHEST = 1;

    /**
     * Same values as ITaskAssignee.IDENTITY_TYPE_*. HumanTaskAssignee uses them as TaskAssignee
     * types and as toString suffixes, e.g. "u1(U)".
     */
    String IDENTITY_TYPE_GROUP = "G";
    String IDENTITY_TYPE_USER = "U";

    /**
     * Filter types for task retrieval.
     */
    String FILTER_TYPE_PROCESS_ID = "filterProcessId";
    String FILTER_TYPE_PROCESS_NAME = "filterProcessName";
    String FILTER_TYPE_ACTIVITY_CODE = "filterActivityCode";
    String FILTER_TYPE_OWNERUSER = "filterOwnerUser";
    String FILTER_TYPE_OWNERGROUP = "filterOwnerGroup";
    String FILTER_TYPE_INITIATOR = "filterInitiator";
    String FILTER_TYPE_PRIORITY = "filterPriority";
    String FILTER_TYPE_CASE_ID = "filterCaseId";
    String FILTER_TYPE_ACQUIRED_BY = "filterAcquiredBy";
    String FILTER_TYPE_ASSIGNEEGROUPS = "filterAssigneeGroups";
    String FILTER_TYPE_ASSIGNEEUSERS = "filterAssigneeUsers";
    String FILTER_TYPE_CREATED_DATE = "filterCreatedDate";
    String FILTER_TYPE_ENDDATE = "filterEndDate";
    String FILTER_TYPE_EXPIRATIONDATE = "filterExpirationDate";
    /**
     * Each date has a _FROM and _TO key: created, end and expiration. These are separate strings
     * from the single-date keys above.
     */
    String FILTER_TYPE_CREATEDDATE_FROM = "filterCreatedDateFrom";
    String FILTER_TYPE_CREATEDDATE_TO = "filterCreatedDateTo";
    String FILTER_TYPE_ENDDATE_FROM = "filterEndDateFrom";
    String FILTER_TYPE_ENDDATE_TO = "filterEndDateTo";
    String FILTER_TYPE_EXPIRATIONDATE_FROM = "filterExpirationDateFrom";
    String FILTER_TYPE_EXPIRATIONDATE_TO = "filterExpirationDateTo";
    String FILTER_TYPE_STATE = "filterState";
    String FILTER_TYPE_SUBSTATE = "filterSubstate";
    /**
     * Same value as MultiTaskCheckable.HIDDEN_FIELD_TASK_ID, so a form field and a filter key
     * share one name.
     */
    String FILTER_TYPE_TASK_ID = "filterTaskId";
    /**Task filtering by case initiate date.*/
    String FILTER_TYPE_CASE_INITIATE_DATE = "filterCaseInitiateDate";
    /**Task filtering by assigner.*/
    String FILTER_TYPE_ASSIGNER = "filterAssigner";
    /**Task filtering by assignment filter.*/
    String FILTER_ASSIGNMENT_FILTER = "filterAssignmentFilter";

    String FILTER_TYPE_REALM_ID = "filterRealmId";

    String FILTER_TYPE_CASE_TYPE = "filterCaseType";

    String FILTER_TYPE_CASE_STATUS = "filterCaseStatus";

    String FILTER_TYPE_CASE_SUBSTATUS = "filterCaseSubstatus";

    /**
     * The value is "filterAccessFlag" without "Case", so lookups by string must use that form, not
     * the constant's name.
     */
    String FILTER_TYPE_CASE_ACCESS_FLAG = "filterAccessFlag";

    String FILTER_TYPE_OTHERS = "filterOthers";

    /**
     * This is the only filter key here without the "filter" prefix.
     */
    String FILTER_TYPE_TASK_HASNOT_BEEN_READ = "taskHasNotBeenRead";

    String FILTER_TYPE_BUSINESS_TYPE = "filterBusinessType";

    String FILTER_TYPE_BUSINESS_AREA = "filterBusinessArea";

    /**
     * Enum names copy the STATE_* constant names, not their values:
     * TASK_STATE.STATE_ASSIGNED.name() is "STATE_ASSIGNED", while STATE_ASSIGNED is "ASSIGNED".
     * SUSPENDED comes second here, so ordinal() does not follow the order of the strings.
     */
    enum TASK_STATE {STATE_ASSIGNED,STATE_SUSPENDED, STATE_COMPLETED,STATE_WITHDRAWN,STATE_EXPIRED, STATE_ERRORED, STATE_INFO_REQUESTED,STATE_STALE,STATE_OUTCOME_UPDATED}

    /**
     * This is an outcome value in lower case, distinct from the upper-case state "WITHDRAWN".
     */
    String TASK_OUTCOME_WITHDRAW = "withdraw";

}
