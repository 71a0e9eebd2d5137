package cafe.workflow.example;

import cafe.workflow.dmo.AbstractCaseDetail;

/**
 * A vacation request case (table CASE_DETAIL, mapped in hbm/VacationRequest.hbm.xml).
 */
public class VacationRequest extends AbstractCaseDetail<VacationRequestDTO> {

	private static final long serialVersionUID = -1832675002462170935L;

	public VacationRequest() {
	}

	public VacationRequest(VacationRequestDTO dto) throws Throwable {
		super(dto);
	}
}
