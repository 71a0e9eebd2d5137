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
	 * @param workitemId
	 * @param workitemName
	 * @param doingProduct
	 * @param userId
	 */
	public void asynchronousVirtualHumanTaskLog(String caseId, String workitemId, String workitemName, String doingProduct, String userId);

}
