/*
 * Extends MultiCheckable with accessors for the case id, activity code, task id and a Message,
 * plus constant field names under which those values are identified.
 */
package cafe.workflow.bean;

import cafe.core.bean.Message;
import cafe.core.bean.MultiCheckable;

public interface MultiTaskCheckable extends MultiCheckable {
    /**
     * Hidden field: activity code.
     */
    public static final String HIDDEN_FIELD_ACTIVITY_CODE =
            "hidActivityCode";
    /**
     * Hidden field: task id.
     */
    public static final String HIDDEN_FIELD_TASK_ID = "filterTaskId";
    /**
     * The task id name above has the same value as TaskConstants.FILTER_TYPE_TASK_ID, while this
     * one is the bare property name.
     */
    public static final String FIELD_CASE_ID = "caseId";

    public abstract void setCaseId(String caseId);

    public abstract String getCaseId();

    public abstract void setActivityCode(String activityCode);

    public abstract String getActivityCode();

    public abstract void setTaskId(String taskId);

    public abstract String getTaskId();

    public Message getMessage ();

    public void setMessage (Message message);
}
