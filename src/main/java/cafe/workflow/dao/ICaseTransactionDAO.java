package cafe.workflow.dao;

import cafe.core.dao.IGenericBaseDAO;
import cafe.workflow.dmo.CaseTransaction;

/**
 * The logging method declares no checked exception, unlike the case detail DAO methods.
 */
public interface ICaseTransactionDAO extends IGenericBaseDAO<CaseTransaction> {

	/**
	 * Log VH task
	 * 
	 * @param caseId
	 * @param activityCode
	 * @param activityName
	 * @param action
	 * @param substatus
	 */
	public void asynchronousVirtualHumanTaskLog(String caseId, String activityCode, String activityName, String action, String substatus);

}
