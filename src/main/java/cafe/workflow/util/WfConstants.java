/*
 * Holds the text and number codes the workflow layer uses for case statuses, sub-statuses,
 * priorities, assignee types, request parameters, session attributes, action names,
 * resource-bundle keys and table names. Fields of an interface are implicitly public, static and
 * final, so each is a constant shared by any class that implements or references this type, and
 * the constants of ImConstants are reachable through it as well. Several keys are composed from
 * other constants, such as the casestatus.name. keys built from the CASE_STATUS values, so they
 * change together.
 */
package cafe.workflow.util;

import cafe.identity.util.ImConstants;

/**
 * Constant variables for workflow.
 *
 */
public interface WfConstants extends ImConstants {
    /**
     * Boxed Integer constants, while the other numeric codes here are primitive int.
     */
    public Integer CASE_HAS_BEEN_READ = 1;
    public Integer CASE_HAS_BEEN_WRITTEN = 2;

    public int CASE_PRIORITY_LIMITATION_TEMPORARILY = 0;
    public int CASE_PRIORITY_LIMITATION_PERENNITY = 1;
    /**
     * Case priority codes are text while task priority codes are ints, though the normal and
     * urgent values match as 3 and 2.
     */
    public String CASE_PRIORITY_NORMAL = "3";
    public String CASE_PRIORITY_URGENT = "2";
    /**
     * Task priorities run from 1 for the highest to 3 for normal, so by these names a smaller
     * number ranks higher.
     */
    public int TASK_PRIORITY_NORMAL = 3;
    public int TASK_PRIORITY_URGENT = 2;
    public int TASK_PRIORITY_HIGHEST = 1;

    public String CASE_STATUS_ASSIGNED = "ASSIGNED";
    public String CASE_STATUS_ACQUIRED = "ACQUIRED";
    public String CASE_STATUS_REASSIGNED = "REASSIGNED";
    public String CASE_STATUS_RELEASED = "RELEASED";
    public String CASE_STATUS_DRAWN_BACK = "DRAWN_BACK";
    public String CASE_STATUS_COMPLETED = "COMPLETED";
    public String CASE_STATUS_INFO_REQUESTED = "INFO_REQUESTED";
    public String CASE_STATUS_INFO_SUBMITTED = "INFO_SUBMITTED";
    public String CASE_STATUS_CLOSED = "CLOSED";
    public String CASE_STATUS_WITHDRAWN = "WITHDRAWN";
    public String CASE_STATUS_REJECTED = "REJECTED";
    public String CASE_STATUS_SETTLED = "SETTLED"; //個案進入不需要再操作的最終終結
    public String CASE_STATUS_SUSPENDED = "SUSPENDED"; //個案進入 PENDING 狀態
    public String CASE_STATUS_RESUMED = "RESUMED"; //個案從 PENDING 轉出來

    /**
     * Two-character sub-status codes; i18NUtil.getCaseStatusDescription substitutes
     * CASE_SUBSTATUS_NONE when a sub-status is null. The three outcome codes share a leading 2,
     * while running uses 10.
     */
    public String CASE_SUBSTATUS_NONE = "00";
    public String CASE_SUBSTATUS_RUNNING = "10";
    public String CASE_SUBSTATUS_SUCCESSFUL = "20";
    public String CASE_SUBSTATUS_FAILED = "21";
    public String CASE_SUBSTATUS_EXPIRED = "22";

    /**
     * Single-letter codes telling whether an assignee is a group or a user.
     */
    public String ASSIGNEE_TYPE_GROUP = "G";
    public String ASSIGNEE_TYPE_USER = "U";

    public String FILTER_INIT_PARAM_SEND_REDIRECT = "send_redirect";

    /**
     * PARAM_TASK_CONTEXT and PARAM_WORKFLOW_CONTEXT carry the same text as the session attribute
     * names SESS_ATTR_TASK_CONTEXT and SESS_ATTR_WORKFLOW_CONTEXT.
     */
    public String PARAM_TASK_CONTEXT = "taskContext";
    public String PARAM_WORKFLOW_CONTEXT = "workflowContext";
    public String PARAM_TASK_ID = "taskId";
    public String PARAM_ACTIVITY_CODE = "activityCode";
    public String PARAM_CASE_ID = "caseId";
    public String PARAM_VIEW_CASE_ID = "viewCaseId";
    public String PARAM_VIEW_ACTIVITY_CODE = "viewActivityCode";
    public String PARAM_BUSINESS_TYPE = "businessType";
    public String PARAM_OUTCOME = "outcome";
    public String PARAM_IS_WINDOW_OPEN = "isWindowOpen";
    /**
     * The parameter text is createdDate, not a form of the constant's own name, so search by the
     * value when tracing it.
     */
    public String PARAM_CASE_CREATE_DATE = "createdDate";
    public String PARAM_ASSIGNEE_GROUP = "assigneeGroup";
    public String PARAM_CASE_TYPE = "caseType";

    public String SESS_ATTR_CONTEXT_TOKEN = "ctxToken";
    public String SESS_ATTR_WORKFLOW_CONTEXT = "workflowContext";
    public String SESS_ATTR_TASK_VERSION = "taskVersion";
    public String SESS_ATTR_CURRENT_TASK = "currentTask";
    public String SESS_ATTR_TASK_MAX_VERSION = "taskMaxVersion";
    public String SESS_ATTR_TASK_CONTEXT = "taskContext";
    public String SESS_ATTR_TASK_LIST_PARAM_FILTER = "TaskListParamFilter";
    public String SESS_ATTR_MENU_TREE = "MenuTree";
    public String SESS_ATTR_VIEW_CASE_IDS = "viewCaseIds";
    public String SESS_ATTR_KEYWORDS = "keywords";
    public String SESS_ATTR_SELECT_ITEMS = "selectItems";

    //for action servlet and bean name in action context
    public String SERVICE_TASK_SERVICE = "taskService";
    public String SERVICE_CASE_DETAIL_SERVICE = "caseDetailService";

    public String ACTIVITY_INIT_CASE = "INIT_CASE";

    //action path
    public String ACTION_GO_BACK_TO_WORKLIST = "goBackToWorkList";
    public String ACTION_START = "start";

    //action method
    public String ACTION_GET_CASE_DETAIL = "getCaseDetail";

    public String ACTION_REQUEST_MORE_INFORMATION = "requestMoreInformation";
    public String ACTION_REPLY_MORE_INFORMATION = "replyMoreInformation";
    public String ACTION_ACQUIRE_TASK = "acquireTask";
    public String ACTION_QUERY_TASK = "query";
    public String ACTION_WITHDRAW = "withdraw";
    public String ACTION_PRIORITIZE_TASK = "prioritizeTask";
    public String ACTION_PRIORITIZE_TASKS = "prioritizeTasks";
    public String ACTION_REASSIGN_TASK = "reassignTask";
    public String ACTION_REASSIGN_TASKS = "reassignTasks";
    public String ACTION_DRAW_BACK = "drawback";
    public String ACTION_RELEASE_TASKS = "releaseTasks";
    public String ACTION_GET_ACTIVITIES = "getActivities";
    public String ACTION_GET_ACTIVITIE_ROLES = "getActivityRoles";
    public String ACTION_GET_AVAILABLE_GROUPS = "getAvailableGroups";

    /**
     * Resource-bundle key prefixes; i18NUtil appends an activity, case status or case action code
     * to them to build lookup keys.
     */
    public String PREFIX_RSB_ATY_NAME = "activity.name.";
    public String PREFIX_RSB_CS_NAME = "casestatus.name.";
    public String PREFIX_RSB_CA_NAME = "caseaction.name.";
    /**
     * Each key is the status prefix plus a CASE_STATUS value, e.g. casestatus.name.ASSIGNED, the
     * same key i18NUtil.getCaseStatusName builds for that status at run time.
     */
    public String RSB_CS_NAME_ASSIGNED = PREFIX_RSB_CS_NAME + CASE_STATUS_ASSIGNED;
    public String RSB_CS_NAME_ACQUIRED = PREFIX_RSB_CS_NAME + CASE_STATUS_ACQUIRED;
    public String RSB_CS_NAME_REASSIGNED = PREFIX_RSB_CS_NAME + CASE_STATUS_REASSIGNED;
    public String RSB_CS_NAME_RELEASED = PREFIX_RSB_CS_NAME + CASE_STATUS_RELEASED;
    public String RSB_CS_NAME_DRAWN_BACK = PREFIX_RSB_CS_NAME + CASE_STATUS_DRAWN_BACK;
    public String RSB_CS_NAME_COMPLETED = PREFIX_RSB_CS_NAME + CASE_STATUS_COMPLETED;
    public String RSB_CS_NAME_INFO_REQUESTED = PREFIX_RSB_CS_NAME + CASE_STATUS_INFO_REQUESTED;
    public String RSB_CS_NAME_INFO_SUBMITTED = PREFIX_RSB_CS_NAME + CASE_STATUS_INFO_SUBMITTED;
    public String RSB_CS_NAME_CLOSED = PREFIX_RSB_CS_NAME + CASE_STATUS_CLOSED;
    public String RSB_CS_NAME_WITHDRAWN = PREFIX_RSB_CS_NAME + CASE_STATUS_WITHDRAWN;
    public String RSB_CS_NAME_REJECTED = PREFIX_RSB_CS_NAME + CASE_STATUS_REJECTED;
    public String RSB_CS_NAME_SETTLED = PREFIX_RSB_CS_NAME + CASE_STATUS_SETTLED;
    public String RSB_CS_NAME_SUSPENDED = PREFIX_RSB_CS_NAME + CASE_STATUS_SUSPENDED;
    public String RSB_CS_NAME_RESUMED = PREFIX_RSB_CS_NAME + CASE_STATUS_RESUMED;

    public String PREFIX_ORABPEL = "ORABPEL_";
    /**
     * Spelled out in full rather than built from PREFIX_ORABPEL, so changing the prefix leaves
     * this value unchanged.
     */
    public String ORABPEL_ACQUIRE_30036 = "ORABPEL_ACQUIRE_30036";
    public String TB_NAME_CASE_TRANSACTION = "CASE_TRANSACTION";
    public String TB_NAME_CASE_DETAIL = "CASE_DETAIL";
    /**
     * The table.name. prefix is written inline in both keys rather than held in its own constant.
     */
    public String RSB_TB_NAME_CASE_TRANSACTION = "table.name." + TB_NAME_CASE_TRANSACTION;
    public String RSB_TB_NAME_CASE_DETAIL = "table.name." + TB_NAME_CASE_DETAIL;
    /**
     * Resolves to activity.name.INIT_CASE, the key i18NUtil.getActivityName builds for
     * ACTIVITY_INIT_CASE.
     */
    public String RSB_ATY_NAME_INIT_CASE = PREFIX_RSB_ATY_NAME + ACTIVITY_INIT_CASE;

    /**
     * Action alias codes, one of the parts i18NUtil.getCaseStatusDescription joins into its lookup
     * key.
     */
    public String ACTION_ALIAS_CODE_ACQUIRE_TASK = "HW00010A1";
    public String ACTION_ALIAS_CODE_AUTO_RELEASE_TASK = "HW00010A10";
    public String ACTION_ALIAS_CODE_AUTO_ROUND_ROBIN_ASSIGN = "HW00010A11";
}
