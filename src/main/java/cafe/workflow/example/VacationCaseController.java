package cafe.workflow.example;

import cafe.workflow.web.controller.AbstractCaseReceivedController;

/**
 * The vacation request's case intake. Its actions init (the form) and start (the new case) go to
 * the case-intake service of the same name.
 */
public class VacationCaseController extends AbstractCaseReceivedController<VacationCaseForm> {
}
