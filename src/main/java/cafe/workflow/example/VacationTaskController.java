package cafe.workflow.example;

import cafe.workflow.bean.dto.SimpleHumanTaskFormDTO;
import cafe.workflow.web.controller.AbstractHumanTaskActivityController;

/**
 * The vacation request's task page (the function URL of its activities). The module's init shows
 * the task; a task action (approve, reject, record, resubmit, cancel) has no method here and goes
 * to the activity service of the same name, which completes the task with the action id as its
 * outcome.
 */
@SuppressWarnings("rawtypes")
public class VacationTaskController extends AbstractHumanTaskActivityController<SimpleHumanTaskFormDTO> {
}
