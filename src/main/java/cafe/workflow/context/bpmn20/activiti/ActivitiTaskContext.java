/*
 * A task context that answers several questions from its attached payload when its own inherited
 * fields are unset, and returns a fixed null for the case status description. All its task-state
 * checks (completed, read, edited, acquired, action) return false.
 */
package cafe.workflow.context.bpmn20.activiti;

import cafe.core.util.StringUtils;
import cafe.workflow.context.AbstractTaskContext;
import cafe.workflow.context.IPayloadContext;
import cafe.workflow.util.WfConstants;

public class ActivitiTaskContext<T extends IPayloadContext> extends AbstractTaskContext<T, ActivitiWorkflowContext> {
    private static final long serialVersionUID = 5626300061135023548L;

    @Override
    public int getPriority() {
        // Priority resolution works like this: own priority if above zero, else the payload's,
        // else TASK_PRIORITY_NORMAL. For example, own 0 with payload priority 3 gives 3, and own 0
        // with no payload gives the normal constant.
        if (priority > 0)
            return priority;
        if (payload == null)
            return WfConstants.TASK_PRIORITY_NORMAL;
        return payload.getPriority();
    }

    @Override
    public String getPreviousActivityCode() {
        if (payload == null)
            return null;
        return payload.getPreviousActivityCode();
    }

    @Override
    public String getPreviousActionAliasCode() {
        if (payload == null)
            return null;
        return payload.getPreviousActionAliasCode();
    }

    @Override
    public String getCaseStatusDescription() {
        return null;
    }

    @Override
    public void setCaseStatusDescription(String caseStatusDescription) {
        // Ignored; the description is always null.
    }

    @Override
    public String getAssigner() {
        // A non-blank own assigner takes precedence over the payload's current assigner.
        if (StringUtils.hasText(assigner))
            return assigner;
        if (payload == null)
            return null;
        return payload.getCurrentAssigner();
    }

    @Override
    public String getAssignerName() {
        // The name always comes from the payload, even when an own assigner is set, so the name
        // may not match the id that getAssigner returns.
        if (payload == null)
            return null;
        return payload.getCurrentAssignerName();
    }

    @Override
    public String getCaseStatus() {
        // Uses the same fallback as getAssigner: a non-blank own case status first, then the
        // payload's current status.
        if (StringUtils.hasText(caseStatus))
            return caseStatus;
        if (payload == null)
            return null;
        return payload.getCurrentStatus();
    }

    @Override
    /**
     * Gets whether the task has been completed.
     * 
     * @return False always
     */
    public boolean isTaskCompleted() {
        return false;
    }

    /**
     * Read, edited and acquired are fixed at false, like completed.
     */
    @Override
    public boolean isTaskRead() {
        return false;
    }

    @Override
    public boolean isTaskEdited() {
        return false;
    }

    @Override
    public boolean isTaskAcquired() {
        return false;
    }

    @Override
    public boolean isTaskAction(String actionId) {
        // Returns false for every action id, including null.
        return false;
    }

}
