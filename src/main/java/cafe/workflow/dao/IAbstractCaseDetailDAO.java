package cafe.workflow.dao;

import cafe.core.bean.identity.LogonUser;
import cafe.core.dao.DataAccessException;
import cafe.core.dao.IGenericBaseDAO;
import cafe.workflow.bean.dto.CaseFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.dmo.AbstractCaseDetail;

/**
 * Case detail DAO typed by the concrete AbstractCaseDetail subclass; each update method takes the
 * acting LogonUser and returns a T.
 */
public interface IAbstractCaseDetailDAO<T extends AbstractCaseDetail> extends IGenericBaseDAO<T> {

	/**
	 * Find by case id
	 * 
	 * @param caseId
	 * @return
	 * @throws DataAccessException
	 */
	public T findByCaseId(String caseId) throws DataAccessException;

	/**
	 * Create new case
	 * 
	 * @param form
	 * @return
	 * @throws DataAccessException
	 */
	public T createNewCase(CaseFormDTO form) throws DataAccessException;

	/**
	 * Update case sub status
	 * 
	 * @param caseId
	 * @param subStatus
	 * @param operator
	 * @return
	 * @throws DataAccessException
	 */
	public T updateCaseSubstatus(String caseId, String subStatus, LogonUser operator) throws DataAccessException;

	/**
	 * Update case status & substatus
	 * 
	 * @param caseId
	 * @param status
	 * @param subStatus
	 * @param operator
	 * @return
	 * @throws DataAccessException
	 */
	public T updateCaseStatus(String caseId, String status, String subStatus, LogonUser operator) throws DataAccessException;

	/**
	 * Update case action & status & sub status
	 * 
	 * @param caseId
	 * @param action
	 * @param status
	 * @param subStatus
	 * @param acquiredBy
	 * @param operator
	 * @return
	 * @throws DataAccessException
	 */
	public T updateCaseAction(String caseId, String action, String status, String subStatus, String acquiredBy, LogonUser operator) throws DataAccessException;

	/**
	 * Update case process & stage & stage status & status
	 * 
	 * @param context
	 * @param action
	 * @param status
	 * @param subStatus
	 * @param operator
	 * @return
	 * @throws DataAccessException
	 */
	public T updateCaseStage(ITaskContext context, String action, String status, String subStatus, LogonUser operator) throws DataAccessException;

	/**
	 * Update case process & stage & stage status & status
	 * 
	 * @param caseId
	 * @param activityCode
	 * @param activityName
	 * @param assigneeUser
	 * @param assigneeGroup
	 * @param assignerId
	 * @param assignerName
	 * @param action
	 * @param status
	 * @param substatus
	 * @param acquiredBy
	 * 
	 * @param operator
	 * @return
	 * @throws DataAccessException
	 */
	public T updateCaseStage(String caseId, String activityCode, String activityName, String assigneeUser, String assigneeGroup, String assignerId, String assignerName, String action,
			String status, String substatus, String acquiredBy, LogonUser operator) throws DataAccessException;
	
	/**
	 * Set priority
	 * 
	 * @param caseId
	 * @param priority
	 * @param priorityLimitation
	 * @param operator
	 * @return
	 * @throws DataAccessException
	 */
	public T setPriority(String caseId, int priority, int priorityLimitation, LogonUser operator) throws DataAccessException;
	
	/**
	 * Generate case id
	 * 
	 * @param form
	 * @return
	 * @throws DataAccessException
	 */
	public String generateCaseId(CaseFormDTO form) throws DataAccessException;

	/**
	 * Generate case id
	 * 
	 * @param caseDetail
	 * @return
	 * @throws DataAccessException
	 */
	public String generateCaseId(T caseDetail) throws DataAccessException;
}
