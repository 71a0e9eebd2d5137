/*
 * Provides the generic service layer for workflow case details, built on two DAOs: one for the
 * case detail and one for case transaction history. Most write paths change the case detail
 * through the detail DAO and then insert a CaseTransaction built from the detail that comes back,
 * so the change leaves a history row. The shorter overloads pass nulls for the fields they leave
 * out and end in updateCaseStage or updateCaseAction. Both DAOs are injected through setters and
 * must be set before any service call. Failures are rethrown as ServiceException, and the update
 * paths turn DAO error codes into readable messages.
 */
package cafe.workflow.service.impl;

import cafe.core.bean.Message;
import cafe.core.bean.dto.DataTransferObject;
import cafe.core.bean.identity.LogonUser;
import cafe.core.context.SessionContext;
import cafe.core.dao.DataAccessException;
import cafe.core.service.AtomicService;
import cafe.core.service.ServiceException;
import cafe.core.util.DateTimeUtils;
import cafe.core.util.StringUtils;
import cafe.core.util.log.CafeLog;
import cafe.core.util.log.CafeLogFactory;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.bean.dto.CaseFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.dao.IAbstractCaseDetailDAO;
import cafe.workflow.dao.ICaseTransactionDAO;
import cafe.workflow.dmo.AbstractCaseDetail;
import cafe.workflow.dmo.CaseTransaction;
import cafe.workflow.service.ICaseDetailService;
import cafe.workflow.util.WfConstants;

public abstract class AbstractCaseDetailService<T extends AbstractCaseDetail<?>> extends AtomicService implements
		ICaseDetailService<T> {
	/**
	 * One static logger is shared by every subclass and tagged with the "SERVICE" category.
	 */
	private static CafeLog log = CafeLogFactory.getLog("SERVICE", CafeLog.class, AbstractCaseDetailService.class);

	/**
	 * Set through setCaseDetailDAO; until then every call that uses it fails, and the resulting
	 * NullPointerException is wrapped like any other error.
	 */
	private IAbstractCaseDetailDAO<T> caseDetailDAO;
	private ICaseTransactionDAO caseTransactionDAO;

	@SuppressWarnings("unchecked")
	@Override
	public T getCaseDetail(String caseId) throws ServiceException {
		try {
			// Any failure, including runtime exceptions, is wrapped in ServiceException, so
			// callers see only that one type.
			return this.caseDetailDAO.findByCaseId(caseId);
		} catch (Throwable e) {
			throw new ServiceException(e);
		}
	}

	public SessionContext getCaseDetail(SessionContext sessionContext) throws ServiceException {
		try {
			// The request parameter must be the case id as a String; anything else causes a
			// ClassCastException, which is then wrapped.
			String caseId = (String) sessionContext.getRequestParameter();
			T dmo = this.getCaseDetail(caseId);
			DataTransferObject dto = null;
			// If no case is found, the response result stays null but the return message is still
			// the success message.
			if (dmo != null) {
				dto = dmo.getDataTransferObject();
			}
			sessionContext.setResponseResult(dto);
			sessionContext.setReturnMessage(new Message(Message.STATUS.SUCCESS, "FWK-MSG-DB-I0002"));
			return sessionContext;
		} catch (Throwable e) {
			throw new ServiceException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public T createNewCase(CaseFormDTO formDTO) throws ServiceException {
		try {
			log.debug("createNewCase", "", "start to create a new case..");

			// This goes through the getter rather than the field, so a subclass that overrides
			// getCaseDetailDAO changes which DAO creates the case.
			T caseDetail = this.getCaseDetailDAO().createNewCase(formDTO);

			/*
			 * 將取得或建立案件明細後，在CaseTransaction Table中留下一筆紀錄
			 */
			this.caseTransactionDAO.insert(new CaseTransaction(caseDetail));

			log.debug("createNewCase", caseDetail.getId(), "a new case is created successfully !");
			return caseDetail;
		} catch (Throwable e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public CaseTransaction updateCaseStage(String caseId, String activityCode, String activityName,
			String assigneeUser, String assigneeGroup, String assignerId, String assignerName, String action,
			String status, String substatus, String acquiredBy, LogonUser logonUser) throws ServiceException {

		String msgDesc = "";

		try {

			log.debug("updateCaseStage", caseId, "start to update case status..");

			/*
			 * 透過DAO更新Case Detail的狀態資訊
			 */
			AbstractCaseDetail caseDetail = caseDetailDAO.updateCaseStage(caseId, activityCode, activityName,
					assigneeUser, assigneeGroup, assignerId, assignerName, action, status, substatus, acquiredBy,
					logonUser);

			/*
			 * 將caseDetail的資訊儲存至CaseTransaction Table中
			 */
			CaseTransaction txdmo = caseTransactionDAO.insert(new CaseTransaction(caseDetail));
			log.debug("updateCaseStage", caseId, "update case status is successful!");
			return txdmo;

		} catch (Exception e) {
			// A DataAccessException with code FWK-MSG-DB-I0001 gives a message naming the case,
			// for example that the detail of case C1 does not exist. Other DataAccessException
			// codes leave msgDesc empty, and any other exception gets the generic failure text.
			// The original exception is only logged and is not chained into the ServiceException.
			if (e instanceof DataAccessException) {
				String errorCode = ((DataAccessException) e).getErrorCode();
				if (StringUtils.hasText(errorCode) && errorCode.equals("FWK-MSG-DB-I0001")) {
					msgDesc = "案件" + caseId + "明細資料不存在，異動案件狀態資訊失敗";
				}
			} else {
				msgDesc = "異動案件狀態資訊失敗";
			}
			log.error("updateCaseStage", caseId, "Upate case status information is failed:" + e, e);
			throw new ServiceException("FWK-HW-MSG-BPM-E0018", msgDesc);
		}
	}

	@Override
	public CaseTransaction updateCaseAction(AbstractHumanTaskFormDTO form) throws ServiceException {
		// A null form is rejected here, before its getters would throw.
		if (form == null) {
			throw new ServiceException("FWK-MSG-COM-E0017", new String[] { "表單內容" });
		}
		// The form's action alias code becomes the action, and acquiredBy is passed as null.
		return this.updateCaseAction(form.getCaseId(), form.getActionAliasCode(), form.getStatus(),
				form.getSubstatus(), null, form.getLogonUser());
	}

	@Override
	public void updateCaseStage(ITaskContext taskCtx, String action, String status, String substatus,
			LogonUser logonUser) throws ServiceException {
		String msgDesc = "";
		// Declared outside the try so the catch block can log it; it stays null if
		// taskCtx.getCaseId() fails, and that failure then gets the generic message.
		String caseId = null;
		try {

			caseId = taskCtx.getCaseId();

			log.debug("updateCaseStage", caseId, "start to update case status..");

			/*
			 * 透過DAO更新Case Detail的狀態資訊
			 */
			AbstractCaseDetail caseDetail = caseDetailDAO.updateCaseStage(taskCtx, action, status, substatus,
					logonUser);

			/*
			 * 將caseDetail的資訊儲存至CaseTransaction Table中
			 */
			caseTransactionDAO.insert(new CaseTransaction(caseDetail));
			log.debug("updateCaseStage", caseId, "update case status is successful!");

		} catch (Exception e) {
			// Uses the same error-code mapping as the argument-based updateCaseStage.
			if (e instanceof DataAccessException) {
				String errorCode = ((DataAccessException) e).getErrorCode();
				if (StringUtils.hasText(errorCode) && errorCode.equals("FWK-MSG-DB-I0001")) {
					msgDesc = "案件" + caseId + "明細資料不存在，異動案件狀態資訊失敗";
				}
			} else {
				msgDesc = "異動案件狀態資訊失敗";
			}
			log.error("updateCaseStage", caseId, "Upate case  status information is failed:" + e, e);
			throw new ServiceException("FWK-HW-MSG-BPM-E0018", msgDesc);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public CaseTransaction updateCaseStage(T caseDetail) throws ServiceException {

		try {
			String caseId = caseDetail.getId();

			log.debug("updateCaseStage", caseId, "start to update case detail..");

			// A missing or non-positive priority, for example 0 or -1, is replaced by
			// TASK_PRIORITY_NORMAL and written back onto the caller's object before the update.
			Integer priority = caseDetail.getPriority();
			if (priority == null || priority <= 0) {
				priority = WfConstants.TASK_PRIORITY_NORMAL;
				caseDetail.setPriority(priority);
			}
			caseDetailDAO.update(caseDetail);

			/*
			 * 將AbstractCaseDetail的資訊儲存至CaseTransaction Table中
			 */
			log.debug("updateCaseStage", caseId, "start to create a new case transaction...");
			// The transaction is built from the caller's object after the update; the detail is
			// not reloaded from the DAO.
			CaseTransaction caseTx = caseTransactionDAO.insert(new CaseTransaction(caseDetail));
			log.debug("updateCaseStage", caseId, "update case action is successful !");
			return caseTx;
		} catch (Throwable e) {
			throw new ServiceException(e);
		}

	}

	@Override
	public CaseTransaction updateCaseAction(String caseId, String action, String status, String substatus,
			String acquiredBy, LogonUser logonUser) throws ServiceException {
		String msgDesc = "";
		try {
			log.debug("updateCaseAction", caseId, "start to update case status..");
			AbstractCaseDetail caseDetail = caseDetailDAO.updateCaseAction(caseId, action, status, substatus,
					acquiredBy, logonUser);

			/*
			 * 將caseDetail的資訊儲存至CaseTransaction Table中
			 */
			CaseTransaction txdmo = caseTransactionDAO.insert(new CaseTransaction(caseDetail));
			log.debug("updateCaseAction", caseId, "update case status is successful!");
			return txdmo;
		} catch (Exception e) {
			// Uses the same error-code mapping as updateCaseStage, logged under the
			// updateCaseAction name.
			if (e instanceof DataAccessException) {
				String errorCode = ((DataAccessException) e).getErrorCode();
				if (StringUtils.hasText(errorCode) && errorCode.equals("FWK-MSG-DB-I0001")) {
					msgDesc = "案件" + caseId + "明細資料不存在，異動案件狀態資訊失敗";
				}
			} else {
				msgDesc = "異動案件狀態資訊失敗";
			}
			log.error("updateCaseAction", caseId, "Upate case status information is failed:" + e, e);
			throw new ServiceException("FWK-HW-MSG-BPM-E0018", msgDesc);
		}
	}

	@Override
	public CaseTransaction updateCaseAction(String caseId, String assigneeUser, String assigneeGroup, String action,
			String status, String substatus, String acquiredBy, LogonUser logonUser) throws ServiceException {
		// Routes to the full updateCaseStage with the activity and assigner fields left null.
		return updateCaseStage(caseId, null, null, assigneeUser, assigneeGroup, null, null, action, status, substatus,
				acquiredBy, logonUser);
	}

	@Override
	public CaseTransaction updateCaseStatus(String caseId, String status, String substatus, LogonUser logonUser)
			throws ServiceException {
		// Leaves the action and acquiredBy null, so only status and substatus are passed to
		// updateCaseAction.
		return this.updateCaseAction(caseId, null, status, substatus, null, logonUser);
	}

	@Override
	public CaseTransaction updateCaseSubstatus(String caseId, String substatus, LogonUser logonUser)
			throws ServiceException {
		// Passes a null status, so the call runs through updateCaseStatus and then
		// updateCaseAction.
		return this.updateCaseStatus(caseId, null, substatus, logonUser);
	}

	@Override
	public CaseTransaction createCaseTransaction(String caseId, String activityCode, String activityName,
			String assigneeUser, String assigneeGroup, String assignerId, String assignerName, String action,
			String status, String substatus, LogonUser logonUser) throws ServiceException {
		try {
			// Records a history row from the arguments alone, stamped with the current time; the
			// case detail itself is not read or changed.
			CaseTransaction dmo = new CaseTransaction(caseId, DateTimeUtils.getCurrentTimestamp(), activityCode,
					activityName, assigneeUser, assigneeGroup, assignerId, assignerName, action, status, substatus,
					logonUser, null);
			return caseTransactionDAO.insert(dmo);
		} catch (Throwable e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public CaseTransaction createCaseTransaction(T caseDetail, String txDescription) throws DataAccessException {

		// A null detail is rejected with DataAccessException, while later failures are wrapped in
		// ServiceException.
		if (caseDetail == null) {
			throw new DataAccessException("FWK-MSG-COM-E0017");
		}
		try {
			String caseId = caseDetail.getId();
			log.debug("createCaseTransaction", caseId, "start to create a new case transaction...");
			// Unlike the other paths, this constructor takes a leading null and the caller's
			// description text.
			CaseTransaction caseTx = this.caseTransactionDAO.insert(new CaseTransaction(null,
					caseDetail, txDescription));
			log.debug("createCaseTransaction", caseId, "update case action is successful !");

			return caseTx;
		} catch (Throwable e) {
			throw new ServiceException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public T setPriority(String caseId, int priority, int priorityLimitation, LogonUser logonUser)
			throws ServiceException {
		try {
			// The DAO receives priorityLimitation as well; unlike the update paths, no
			// CaseTransaction is recorded here.
			return this.caseDetailDAO.setPriority(caseId, priority, priorityLimitation, logonUser);
		} catch (Throwable e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public String generateCaseId(CaseFormDTO formDTO) throws ServiceException {
		try {
			// Case id generation is left entirely to the detail DAO, which receives the form as
			// is.
			return this.caseDetailDAO.generateCaseId(formDTO);
		} catch (Throwable e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public CaseTransaction updateCase(T caseDetail) throws ServiceException {
		// Delegates to updateCaseStage(T), so it gets the same priority defaulting and history
		// row.
		return this.updateCaseStage(caseDetail);
	}

	@Override
	public IAbstractCaseDetailDAO<T> getCaseDetailDAO() {
		return caseDetailDAO;
	}

	/**
	 * Must be called before use, because the service creates no DAO itself.
	 */
	public void setCaseDetailDAO(IAbstractCaseDetailDAO<T> caseDetailDAO) {
		this.caseDetailDAO = caseDetailDAO;
	}

	public ICaseTransactionDAO getCaseTransactionDAO() {
		return caseTransactionDAO;
	}

	/**
	 * Required by every path that records history, so it must be set as well.
	 */
	public void setCaseTransactionDAO(ICaseTransactionDAO caseTransactionDAO) {
		this.caseTransactionDAO = caseTransactionDAO;
	}

}
