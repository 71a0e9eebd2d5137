/*
 * Holds the criteria, paging and selection state of a human-task work list form as a mutable bean
 * layered on AbstractHumanTaskFormDTO. The constructor gives the case type, assignment filter and
 * task state their defaults and gives ignoreFilters an empty map, so a fresh instance already
 * describes a default query. Setters that take text parse dates and booleans and catch every parse
 * exception, so they never throw on bad input. toString joins these criteria with the inherited
 * use case number and priority into a multi-line summary.
 */
package cafe.workflow.bean.dto;

import cafe.core.util.DateTimeUtils;
import cafe.core.util.LogicalUtils;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.MultiTaskCheckable;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.context.OrderingColumn;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.StringUtils;

/**
 * W and T are bounded by IWorkflowContext and ITaskContext and are only passed on to the
 * superclass; no member shown here uses them directly.
 */
public class SimpleWorkListFormDTO<W extends IWorkflowContext, T extends ITaskContext> extends AbstractHumanTaskFormDTO<W, T> {
	
	/**
	 * Fixed serialization id; changing it makes standard Java deserialization reject instances
	 * serialized with the old value.
	 */
	private static final long serialVersionUID = -7553213941792238876L;
	
    /**
     * Session attribute keys; every value below is distinct, and lookups compare by string, so a
     * new key must not reuse an existing value.
     */
    public static final String SESS_ATTR_WORKLIST_FILTERS = "WORKLIST_FILTERS";
    public static final String SESS_ATTR_REASSIGNEE_ACTIVITY_GROUPS = "REASSIGNEE_ACTIVITY_GROUPS";
    public static final String SESS_ATTR_REASSIGNEE_GROUPS = "REASSIGNEE_GROUPS";
    public static final String SESS_ATTR_REASSIGNEE_GROUP_USERS = "REASSIGNEE_GROUP_USERS";
    public static final String SESS_ATTR_REASSIGNEE_USERS = "REASSIGNEE_USERS";
    public static final String SESS_ATTR_AVAILABLE_USERS = "AVAILABLE_USERS";
    public static final String SESS_ATTR_PREVIOUS_ACTION_ID = "PREVIOUS_ACTION_ID";
    public static final String SESS_ATTR_AREA_SALES = "AREA_SALES";
    public static final String SESS_ATTR_ROLES = "ROLES";
    public static final String SESS_ATTR_ACTIVITY_STAFF_ROLES = "ACTIVITY_STAFF_ROLES";
    public static final String SESS_ATTR_STAFF_ROLES = "STAFF_ROLES";
    public static final String SESS_ATTR_STAFF_USERS = "STAFF_USERS";
    public static final String SESS_ATTR_STAFF_ROLE_USERS = "STAFF_ROLE_USERS";
    public static final String SESS_ATTR_ACTIVITY_CODES = "ACTIVITY_CODE";
    public static final String SESS_ATTR_IGNORE_FILTERS = "IGNORE_FILTERS";
    public static final String SESS_ATTR_MANDATORY_FIELDS = "MandatoryFields";
    public static final String SESS_ATTR_PRIORITIZE_REASSIGN_TASK_CONTEXT = "PrioritizeReassignTaskContext";
    public static final String SESS_ATTR_WORK_LIST_UC_NO = "WORK_LIST_UC_NO";

    /**
     * The constructor assigns DEFAULT_TASK_STATE to filterState and DEFAULT_CASE_TYPE to both
     * filterCaseType and assignmentFilter.
     */
    public static final String DEFAULT_TASK_STATE = "ASSIGNED";
    /**
     * The constructor does not assign DEFAULT_PRIORITY, so filterPriority starts as null.
     */
    public static final int DEFAULT_PRIORITY = 3;
    public static final String DEFAULT_CASE_TYPE = "My+Group";

    public static final String CTX_ATTR_TASK_ORDERING = "TASK_ORDERING";

    /**
     * Request field names; most FILTER_FIELD values equal the names of the properties below (for
     * example "filterCaseId" and filterCaseId), so a parameter with that name matches the setter
     * of that name.
     */
    public static final String FILTER_FIELD_REALM_ID = "filterRealmId";
    public static final String FILTER_FIELD_BUSINESS_TYPE = "filterBusinessType";
    
    public static final String FILTER_FIELD_PROCESS_ID = "filterProcessId";
    public static final String FILTER_FIELD_ACTIVITY_CODE = "filterActivityCode";
    public static final String FILTER_FIELD_CASE_TYPE = "filterCaseType";
    
    public static final String FILTER_FIELD_CREATEDATE_FROM = "filterCreatedDateFrom";
    public static final String FILTER_FIELD_CREATEDATE_TO = "filterCreatedDateTo";
    public static final String FILTER_FIELD_BUSINESS_AREA = "filterBusinessArea";
    public static final String FILTER_FIELD_CASE_ID = "filterCaseId";
    
    public static final String FILTER_FIELD_PRIORITY = "filterPriority";
    
    public static final String FILTER_FIELD_STATE = "filterState";
    public static final String FILTER_FIELD_SUBSTATE = "filterSubstate";
    
    public static final String FILTER_FIELD_CASE_STATUS = "filterCaseStatus";
    public static final String FILTER_FIELD_CASE_SUBSTATUS = "filterCaseSubstatus";
    
    public static final String FIELD_ASIGNEE_GROUP = "assigneeGroup";
    public static final String FIELD_ASSIGNER = "assigner";
    public static final String HIDDEN_FIELD_STATE = "state";
    
    public static final String FIELD_BUSINESS_TYPE = "businessType";
    public static final String FIELD_CASE_STATUS = "caseStatus";
    public static final String FIELD_CASE_SUBSTATUS = "caseSubstatus";
    public static final String FIELD_STAFF_ASSIGNEE_GROUP = "staffAssigneeGroup";
    public static final String FIELD_STAFF_ASSIGNEE_USER="staffAssigneeUser";
    public static final String FIELD_REASSIGNEE_GROUP = "reassigneeGroup";
    public static final String FIELD_REASSIGNEE_USER="reassigneeUser";
    public static final String FIELD_CASE_BELONG_TYPE="caseBelongType";
    
    public static final String HIDDEN_FIELD_TASK_ID = "filterTaskId";
    public static final String HIDDEN_FIELD_TASK_VERSION_NUMBER = "taskVersionNumber";
    public static final String HIDDEN_FIELD_ACQUIRED_BY = "filterAcquiredBy";
    /**
     * The values named by isTaskAutoAcquired and needAcquired can arrive as text; the String
     * overloads of setIsTaskAutoAcquired and setNeedAcquired convert them and fall back to false.
     */
    public static final String HIDDEN_FIELD_IS_TASK_AUTO_ACQUIRED = "isTaskAutoAcquired";
    public static final String HIDDEN_FIELD_SHIFT_MODE = "shiftMode";
    public static final String HIDDEN_FIELD_ASSIGNMENT_FILTER = "assignmentFilter";
    /**
     * One-character shift mode markers; this class has no shiftMode property of its own.
     */
    public static final String SHIFT_MODE_ADD = "+";
    public static final String SHIFT_MODE_REMOVE = "-";

    /**
     * Attribute names; this class holds no property with either name.
     */
    public static final String ATTR_NEED_CHILD_GROUP = "NEED_CHILD_GROUP";
    public static final String ATTR_INCLUDE_HIMSELF = "INCLUDE_HIMSELF";
    public static final String HIDDEN_FIELD_NEED_ACQUIRED = "needAcquired";
    
    /**
     * No property here is named hidPage; this class keeps its paging state in currentPage and
     * pageSize.
     */
    public static final String PAGE_PARAM_PAGE = "hidPage";
    
    public static final String FIELD_EXCLUSIVE_USER_ID = "exclusiveUserId";
    public static final String HIDDEN_FIELD_UPDATED_PRIORITY = "updatedPriority";
    
    /**
     * Each filter starts null except filterCaseType and filterState, which the constructor sets.
     */
    private String filterProcessId;
    private String filterActivityCode;
    /**
     * Because the type is Integer, an unset priority filter is null rather than 0.
     */
    private Integer filterPriority;
    private String filterAssigner;
    private String filterCaseType;
    
    private String filterRealmId;
    
    private String filterBusinessType;
    private String filterBusinessArea;
    private String filterCaseId;
    
    private String filterState;
    private String filterSubstate;
    
    private String filterCaseStatus;
    private String filterCaseSubstatus;
    
    /**
     * Date bounds; they can be set directly or parsed from text by setCreatedDateFrom and
     * setCreatedDateTo.
     */
    private Date filterCreatedDateFrom;
    private Date filterCreatedDateTo;
    
    /**
     * The constructor makes this non-null, but setIgnoreFilters accepts any map, including null,
     * so later code cannot rely on it being present.
     */
    private Map<String, String> ignoreFilters;
    /**
     * Exposed through getIsGroup and setIsGroup, so the bean property is named isGroup; it
     * defaults to false.
     */
    private boolean isGroup;
    
    /*
     *  we need the "acquiredBy" for retrieving tasks that are acquired by that user 
     * */
    private String filterAcquiredBy;
    
    /*
     * 工作清單中的角色
     * */
    private String assigneeGroup;
    
    /*
     * 角色
     * */
    private String staffAssigneeGroup;
    
    /*
     * 成員
     * */
    private String staffAssigneeUser;
    
    /*
     * 轉交角色
     * */
    private String reassigneeGroup;
    
    /*
     * 轉交成員
     * */
    private String reassigneeUser;
    
    /*
     * Task Assignee to be transferred to
     */
    private HumanTaskAssignee reassignee;
    
    /*
     * 招攬/行銷部
     * */
    private String caseBelongType;
    
    private String taskId;
    
    /*
     * Task Version number
     */
    private int taskVersionNumber;
    
    /*
     * Flag to show if task is automatically acquired to current assignee
     */
    private boolean isTaskAutoAcquired;
    
    /**
     * The constructor gives this the same starting value as filterCaseType, but each field is set
     * on its own after that.
     */
    private String assignmentFilter;
    /**
     * The field is orderColumns but its accessors are getOrderingColumns and setOrderingColumns,
     * so the bean property is orderingColumns; it is null until set.
     */
    private List<OrderingColumn> orderColumns;
    private boolean needAcquired;
    /**
     * Paging starts at page 0 with 10 rows; neither setter checks its value, so zero or negative
     * numbers are stored as given.
     */
    private int currentPage = 0;
	private int pageSize = 10;
    
    /**
     * Selected tasks keyed by string; null until setCheckedTasks is called.
     */
    private Map<String, MultiTaskCheckable> checkedTasks;
    private Integer updatedPriority;

    /**
     * Defaults are assigned here rather than at the declarations; of the reference fields declared
     * in this class, only the three filters and ignoreFilters get values, and the rest start null.
     */
    public SimpleWorkListFormDTO() {
        
        this.assignmentFilter = DEFAULT_CASE_TYPE;
        this.filterCaseType = DEFAULT_CASE_TYPE;
        this.filterState = DEFAULT_TASK_STATE;
        
        // Because the map starts empty, getIgnoreFilters returns a usable map on a fresh instance.
        this.ignoreFilters = new HashMap<String, String>();
    }

    public String getFilterCaseType() {
        return filterCaseType;
    }

    public void setFilterCaseType(String caseType) {
        this.filterCaseType = caseType;
    }

    public String getFilterState() {
        return filterState;
    }

    public void setFilterState(String state) {
        this.filterState = state;
    }

    public Date getFilterCreatedDateTo() {
        return filterCreatedDateTo;
    }

    public void setFilterCreatedDateTo(Date createdDateTo) {
        this.filterCreatedDateTo = createdDateTo;
    }
    
    /**
     * Text form of the upper date bound. hasText skips null, empty and whitespace-only input and
     * leaves the current value; any exception from DateTimeUtils.toDate is swallowed, so
     * unparseable text also keeps the previous value. For example, setCreatedDateTo("   ") changes
     * nothing.
     */
    public void setCreatedDateTo(String createdDateTo) {
        if (StringUtils.hasText(createdDateTo)) {
            try {
                this.filterCreatedDateTo = DateTimeUtils.toDate(createdDateTo);  
            } catch (Exception ignore) {
                // Ignore
            }
        } 
    }

    public Date getFilterCreatedDateFrom() {
        return filterCreatedDateFrom;
    }

    public void setFilterCreatedDateFrom(Date createdDateFrom) {
        this.filterCreatedDateFrom = createdDateFrom;
    }
    
    /**
     * Works like setCreatedDateTo but for the lower bound; neither setter checks that the from
     * date is not after the to date.
     */
    public void setCreatedDateFrom(String createdDateFrom) {
        if (StringUtils.hasText(createdDateFrom)) {
            try {
                this.filterCreatedDateFrom = DateTimeUtils.toDate(createdDateFrom);
            } catch (Exception ignore) {
              // Ignore
            }
        } 
    }

    public String getFilterActivityCode() {
        return filterActivityCode;
    }

    public void setFilterActivityCode(String activityCode) {
        this.filterActivityCode = activityCode;
    }

    public String getFilterAssigner() {
        return filterAssigner;
    }

    public void setFilterAssigner(String assigner) {
        this.filterAssigner = assigner;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it alter this bean's
     * state.
     */
    public Map<String, String> getIgnoreFilters() {
        return ignoreFilters;
    }

    public void setIgnoreFilters(Map<String, String> ignoreFilters) {
        this.ignoreFilters = ignoreFilters;
    }

    public boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getFilterAcquiredBy() {
        return filterAcquiredBy;
	}
	
	public void setFilterAcquiredBy(String acquiredBy) {
        this.filterAcquiredBy = acquiredBy;
    }
	
	public String getAssigneeGroup() {
        return assigneeGroup;
    }

    public void setAssigneeGroup(String assigneeGroup) {
        this.assigneeGroup = assigneeGroup;
    }

    public String getFilterCaseStatus() {
        return filterCaseStatus;
    }

    public void setFilterCaseStatus(String caseStatus) {
        this.filterCaseStatus = caseStatus;
    }

    public String getStaffAssigneeGroup() {
        return staffAssigneeGroup;
    }

    public void setStaffAssigneeGroup(String staffAssigneeGroup) {
        this.staffAssigneeGroup = staffAssigneeGroup;
    }

    public String getStaffAssigneeUser() {
        return staffAssigneeUser;
    }
    
    public void setStaffAssigneeUser(String staffAssigneeUser) {
        this.staffAssigneeUser = staffAssigneeUser;
    }
    
    public String getCaseBelongType() {
        return caseBelongType;
    }
    
    public void setCaseBelongType(String caseBelongType) {
        this.caseBelongType = caseBelongType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
    
    public int getTaskVersionNumber() {
        return taskVersionNumber;
    }
    
    public void setTaskVersionNumber(int taskVersionNumber) {
        this.taskVersionNumber = taskVersionNumber;
    }

	/**
	 * The getter is named isTaskAutoAcquired while both setters are named setIsTaskAutoAcquired;
	 * all three work on the same field.
	 */
	public boolean isTaskAutoAcquired() {
		return isTaskAutoAcquired;
	}
	
	public void setIsTaskAutoAcquired(boolean isTaskAutoAcquired) {
		this.isTaskAutoAcquired = isTaskAutoAcquired;
	}
    
    /**
     * LogicalUtils.getBoolean converts the text. If it throws or returns null, the field becomes
     * false, so unlike the date setters a bad value overwrites an earlier true.
     */
    public void setIsTaskAutoAcquired(String isTaskAutoAcquired) {
        
        Boolean value = null;
        try {
            value = LogicalUtils.getBoolean(isTaskAutoAcquired);
        } catch (Exception e) {
        }
        
        // The null check comes before unboxing; unboxing a null Boolean would throw
        // NullPointerException.
        this.isTaskAutoAcquired = (value == null? false: value);
    }

    public String getAssignmentFilter() {
        return assignmentFilter;
    }

    public void setAssignmentFilter(String assignmentFilter) {
        this.assignmentFilter = assignmentFilter;
    }

    public List<OrderingColumn> getOrderingColumns() {
        return orderColumns;
    }

    public void setOrderingColumns(List<OrderingColumn> orderColumns) {
        this.orderColumns = orderColumns;
    }

    public boolean isNeedAcquired() {
        return needAcquired;
    }
    
    public void setNeedAcquired(boolean needAcquired) {
        this.needAcquired = needAcquired;
    }
    
    /**
     * Same conversion as the text overload of setIsTaskAutoAcquired: a null result or an exception
     * sets needAcquired to false.
     */
    public void setNeedAcquired(String needAcquired) {
        
        Boolean value = null;
        try {
            value = LogicalUtils.getBoolean(needAcquired);
        } catch (Exception e) {
        }
        
        this.needAcquired = (value == null? false: value);
    }

    public int getCurrentPage() {
        return currentPage;
    }


    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }


    public int getPageSize() {
        return pageSize;
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Writes one "label=value" line per criterion, and unset values print as "null", so an empty
     * date range shows "null~null". getUseCaseNo and getPriority are not declared in this class
     * and come from the superclass chain.
     */
    @Override
    public String toString() {
        
        StringBuffer sb = new StringBuffer("WorkList Criteria:\n");
        
        sb.append("UC No=" + getUseCaseNo() + "\n");
        sb.append("案件類別=" + getFilterCaseType() + "\n");
        sb.append("優先順序=" + getPriority() + "\n");
        // Both date bounds go on one line joined by "~", each formatted by Date.toString.
        sb.append("送達日期=" + getFilterCreatedDateFrom()  + "~" + getFilterCreatedDateTo() + "\n");
        sb.append("案件編號=" + getFilterCaseId() + "\n");
        sb.append("目前關卡=" + getFilterActivityCode() + "\n");
        sb.append("我的角色=" + getAssigneeGroup() + "\n");
        sb.append("角色=" + getStaffAssigneeGroup() + "\n");
        sb.append("成員=" + getStaffAssigneeUser() + "\n");
        sb.append("案件狀態=" + getFilterCaseStatus() + "\n");
        sb.append("Task狀態=" + getFilterState() + "\n");
        sb.append("Assignee Filter=" + getAssignmentFilter() + "\n");
        sb.append("Assigner=" + getFilterAssigner() + "\n");
        
        return sb.toString();
    }

    public HumanTaskAssignee getReassignee() {
        return reassignee;
    }

    public void setReassignee(HumanTaskAssignee reassignee) {
        this.reassignee = reassignee;
    }

    public String getFilterRealmId() {
        return filterRealmId;
    }

    public void setFilterRealmId(String filterRealmId) {
        this.filterRealmId = filterRealmId;
    }

    public String getFilterBusinessType() {
        return filterBusinessType;
    }

    public void setFilterBusinessType(String businessType) {
        this.filterBusinessType = businessType;
    }

    public String getFilterBusinessArea() {
        return filterBusinessArea;
    }

    public void setFilterBusinessArea(String businessArea) {
        this.filterBusinessArea = businessArea;
    }

    public String getFilterCaseId() {
        return filterCaseId;
    }

    public void setFilterCaseId(String filterCaseId) {
        this.filterCaseId = filterCaseId;
    }

    /**
     * Returns the stored map itself; null until setCheckedTasks is called.
     */
    public Map<String, MultiTaskCheckable> getCheckedTasks() {
        return checkedTasks;
    }

    public void setCheckedTasks(Map<String, MultiTaskCheckable> checkedTasks) {
        this.checkedTasks = checkedTasks;
    }

    public String getReassigneeGroup() {
        return reassigneeGroup;
    }

    public void setReassigneeGroup(String reassigneeGroup) {
        this.reassigneeGroup = reassigneeGroup;
    }

    public String getReassigneeUser() {
        return reassigneeUser;
    }

    public void setReassigneeUser(String reassigneeUser) {
        this.reassigneeUser = reassigneeUser;
    }

    public Integer getUpdatedPriority() {
        return updatedPriority;
    }

    public void setUpdatedPriority(Integer updatedPriority) {
        this.updatedPriority = updatedPriority;
    }

    public String getFilterCaseSubstatus() {
        return filterCaseSubstatus;
    }

    public void setFilterCaseSubstatus(String caseSubstatus) {
        this.filterCaseSubstatus = caseSubstatus;
    }

    /**
     * May return null, so callers must check for null before unboxing to int.
     */
    public Integer getFilterPriority() {
        return filterPriority;
    }

    public void setFilterPriority(Integer filterPriority) {
        this.filterPriority = filterPriority;
    }

    public String getFilterSubstate() {
        return filterSubstate;
    }

    public void setFilterSubstate(String filterSubstate) {
        this.filterSubstate = filterSubstate;
    }

    public String getFilterProcessId() {
        return filterProcessId;
    }

    public void setFilterProcessId(String filterProcessId) {
        this.filterProcessId = filterProcessId;
    }
}
