package cafe.workflow.example;

import cafe.workflow.bean.dto.CaseFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;

/**
 * The case-intake form of a vacation request; it starts with an empty case detail, which the
 * controller fills from the request.
 */
public class VacationCaseForm extends CaseFormDTO<VacationRequestDTO, IWorkflowContext, ITaskContext> {

	private static final long serialVersionUID = 5198035424617315786L;

	public VacationCaseForm() {
		super(new VacationRequestDTO());
	}
}
