package cafe.workflow.example;

import cafe.core.dao.DataAccessException;
import cafe.core.util.DateTimeUtils;
import cafe.workflow.bean.dto.CaseFormDTO;
import cafe.workflow.dao.impl.AbstractCaseDetailDAO;
import cafe.workflow.util.WfConstants;

/**
 * DAO of the vacation request cases. Case ids are "VR", today as yyyyMMdd and 8 hex digits.
 */
public class VacationRequestDAO extends AbstractCaseDetailDAO<VacationRequest> {

	@Override
	public VacationRequest findByCaseId(String caseId) throws DataAccessException {
		return getDaoSupport().findById(VacationRequest.class, caseId);
	}

	/**
	 * Inserts the case of the form's case detail and gives its id to the form.
	 */
	@Override
	public VacationRequest createNewCase(CaseFormDTO form) throws DataAccessException {
		try {
			VacationRequest caseDetail = insert(new VacationRequest((VacationRequestDTO) form.getCaseDetail()));
			form.setCaseId(caseDetail.getId());
			return caseDetail;
		} catch (DataAccessException e) {
			throw e;
		} catch (Throwable e) {
			throw new DataAccessException("FWK-MSG-DB-E0003", new String[]{ "案件明細" }, e);
		}
	}

	@Override
	public String generateCaseId(CaseFormDTO form) throws DataAccessException {
		String prefix = "VR" + DateTimeUtils.toString(DateTimeUtils.getCurrentDate(), "yyyyMMdd");
		return generateGeneralUUID(prefix, WfConstants.TB_NAME_CASE_DETAIL, "", 8);
	}

	@Override
	public String generateCaseId(VacationRequest caseDetail) throws DataAccessException {
		return generateCaseId((CaseFormDTO) null);
	}
}
