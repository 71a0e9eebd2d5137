package cafe.workflow.example;

import cafe.core.context.MultiParameterInquiryContext;
import cafe.core.service.ServiceException;
import cafe.workflow.bean.dto.CaseFormDTO;
import cafe.workflow.service.impl.AbstractCaseDetailService;

/**
 * Case-detail service of the vacation requests (bean id caseDetailService).
 */
public class VacationRequestService extends AbstractCaseDetailService<VacationRequest> {

	/**
	 * A new case id; the ids do not depend on the inquiry.
	 */
	@Override
	public String generateCaseId(MultiParameterInquiryContext inquiryContext) throws ServiceException {
		return generateCaseId((CaseFormDTO) null);
	}
}
