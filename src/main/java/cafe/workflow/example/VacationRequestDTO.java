package cafe.workflow.example;

import cafe.workflow.bean.dto.AbstractCaseDetailDTO;

/**
 * DTO of a vacation request case; the example keeps only the case fields of the module.
 */
public class VacationRequestDTO extends AbstractCaseDetailDTO {

	private static final long serialVersionUID = 2610584367710364052L;
}
