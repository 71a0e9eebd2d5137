package cafe.workflow.service;

import cafe.core.bean.identity.LogonUser;
import cafe.core.context.MultiParameterInquiryContext;
import cafe.core.dao.DataAccessException;
import cafe.core.service.IAtomicService;
import cafe.core.service.ServiceException;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.bean.dto.CaseFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.dao.IAbstractCaseDetailDAO;
import cafe.workflow.dmo.AbstractCaseDetail;
import cafe.workflow.dmo.CaseTransaction;

/**
 * Case detail service bound to one AbstractCaseDetail subtype T. Most update methods return a
 * CaseTransaction, and the case is addressed by id or by a T.
 */
public interface ICaseDetailService<T extends AbstractCaseDetail> extends
		IAtomicService {

	T createNewCase(CaseFormDTO caseFormDTO) throws ServiceException;

	T getCaseDetail(String id) throws ServiceException;

	CaseTransaction updateCaseAction(AbstractHumanTaskFormDTO dto)
			throws ServiceException;

	CaseTransaction updateCaseAction(String caseId, String action,
			String status, String substatus, String acquiredBy,
			LogonUser logonUser) throws ServiceException;

	/**
	 * Unlike the overload above, this one also sets the case's assignee user and group.
	 */
	CaseTransaction updateCaseAction(String caseId, String assigneeUser,
			String assigneeGroup, String action, String status,
			String substatus, String acquiredBy, LogonUser logonUser)
			throws ServiceException;

	/**
	 * This is the only creation method that throws DataAccessException rather than
	 * ServiceException, so callers must handle both types.
	 */
	CaseTransaction createCaseTransaction(T caseDetail, String txDescription)
			throws DataAccessException;

	CaseTransaction createCaseTransaction(String caseId, String activityCode,
			String activityName, String assigneeUser, String assigneeGroup,
			String assignerId, String assignerName, String action,
			String status, String substatus, LogonUser logonUser)
			throws ServiceException;

	/**
	 * This stage update takes a task context and returns nothing, unlike the two overloads below,
	 * which return a CaseTransaction.
	 */
	void updateCaseStage(ITaskContext taskCtx, String action, String status,
			String substatus, LogonUser logonUser) throws ServiceException;

	CaseTransaction updateCaseStage(T detail) throws ServiceException;

	CaseTransaction updateCaseStage(String caseId, String activityCode,
			String activityName, String assigneeUser, String assigneeGroup,
			String assignerId, String assignerName, String action,
			String status, String substatus, String acquiredBy,
			LogonUser logonUser) throws ServiceException;

	/**
	 * Here we have assumed that caseDetail.caseId contains all the informations
	 * to lookup,however update is performed on caseDetail.
	 * 
	 * @param caseDetail
	 * @return
	 * @throws ServiceException
	 */
	CaseTransaction updateCase(T caseDetail) throws ServiceException;

	T setPriority(String caseId, int priority, int priorityLimitation, LogonUser logonUser) throws ServiceException; 

	String generateCaseId(CaseFormDTO caseFormDTO) throws ServiceException;

	IAbstractCaseDetailDAO<T> getCaseDetailDAO();

	CaseTransaction updateCaseStatus(String caseId, String status,
			String substatus,LogonUser user)
			throws ServiceException;

	CaseTransaction updateCaseSubstatus(String caseId, String caseSubstatus,
			LogonUser user)
			throws ServiceException;
	
	/**
	 * This is the second way to build a case id, from an inquiry context instead of a case form.
	 */
	String generateCaseId(MultiParameterInquiryContext inquiryContext) throws ServiceException;
}
