package cafe.workflow.web.controller.util;

/**
 * View map with task-specific settings: whether the action is a task action, the next activity and
 * the performed mode.
 */
public class ActionViewMap extends cafe.core.web.controller.util.ActionViewMap {
    /**
     * the action type of the task action performed.<br>
     * for example, case receive or case action(case disposition)
     * 
     */
    public enum TASK_ACTION_PERFORMED_MODE {
        BACK_TO_WORKLIST("1"), // go back to workList page after the task is performed
        AUTO_ACQUIRE_NEXT_CASE("2"), // go back to next workList page
        AUTO_REDIRECT_TO_NEXT_ACTIVITY("3"); // go to the below defined case-transition page / activity
        
        public final String code;
        TASK_ACTION_PERFORMED_MODE(String code) {
            this.code  = code;
        }
    }
    /**
     * Defaults to false, so a mapping is treated as a non-task action unless it is set.
     */
    private boolean taskAction = false;
    private String nextActivityCode;
    
    // the mode(action) of the task action performed. for example "BACK_TO_WORKLIST" 
    private String taskActionPerformedMode;

    /**
     * @return the nextActivityCode
     */
    public String getNextActivityCode() {
        return nextActivityCode;
    }

    /**
     * @param nextActivityCode the nextActivityCode to set
     */
    public void setNextActivityCode(String nextActivityCode) {
        this.nextActivityCode = nextActivityCode;
    }

    /**
     * @return the taskAction
     */
    public boolean isTaskAction() {
        return taskAction;
    }

    /**
     * @param taskAction the taskAction to set
     */
    public void setTaskAction(boolean taskAction) {
        this.taskAction = taskAction;
    }

    /**
     * @return the taskActionPerformedMode
     */
    public String getTaskActionPerformedMode() {
        return taskActionPerformedMode;
    }

    /**
     * @param taskActionPerformedMode the taskActionPerformedMode to set
     */
    public void setTaskActionPerformedMode(String taskActionPerformedMode) {
        this.taskActionPerformedMode = taskActionPerformedMode;
    }
}
