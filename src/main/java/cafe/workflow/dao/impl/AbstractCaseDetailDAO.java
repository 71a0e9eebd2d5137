/*
 * Base DAO for case master records that fills in defaults before writing and keeps the
 * TASK_ASSIGNEE table matched to each case's comma-separated assignee user and group fields.
 * insert and save set a missing case id, a missing or non-positive priority and the timestamps,
 * persist through GenericBaseDAO, and then call saveTaskAssingee to rebuild the assignee rows. The
 * action, status and stage methods each load the case with findByCaseId, change it through the
 * entity's set overloads and write it back through update, so update's defaults apply to them too.
 * Of these methods, only the stage update also rebuilds the assignee rows.
 */
package cafe.workflow.dao.impl;

import cafe.core.bean.identity.LogonUser;
import cafe.core.dao.DataAccessException;
import cafe.core.dao.GenericBaseDAO;
import cafe.core.util.DateTimeUtils;
import cafe.core.util.StringUtils;
import cafe.identity.dmo.User;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.dao.IAbstractCaseDetailDAO;
import cafe.workflow.dmo.AbstractCaseDetail;
import cafe.workflow.dmo.TaskAssignee;
import cafe.workflow.dmo.TaskAssigneeId;
import cafe.workflow.util.WfConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Description: 案件主檔DAO
 * </p>
 */
public abstract class AbstractCaseDetailDAO<T extends AbstractCaseDetail<?>> 
		extends GenericBaseDAO<T> implements IAbstractCaseDetailDAO<T> {

    private static final Log log = LogFactory.getLog(AbstractCaseDetailDAO.class);
	
	@Override
	public T insert(T entity) throws DataAccessException {

		// A null entity is rejected before any defaulting or database work happens.
		if (entity == null) {
			throw new DataAccessException("FWK-MSG-COM-E0017");
		}

 		String caseId = entity.getId();
		// A blank id means the caller left the case number to generateCaseId, which receives the
		// whole entity.
		if (!StringUtils.hasText(caseId)) {
			caseId = this.generateCaseId(entity);
		}
		entity.setId(caseId);
		Integer priority = entity.getPriority();
		// Zero and negative priorities count as unset, so a priority of 0 or -1 is stored as
		// TASK_PRIORITY_NORMAL.
		if (priority == null || priority <= 0) {
			entity.setPriority(WfConstants.TASK_PRIORITY_NORMAL);
		}
		if (entity.getCreatedDate() == null) {
			entity.setCreatedDate(DateTimeUtils.getCurrentTimestamp());
		}
		// The assignee rows are rebuilt from the returned entity after it is persisted, so they
		// use the final case id.
		T result = super.insert(entity);
		//-- 關卡被指派者
		this.saveTaskAssingee(result);
		
		return result;
	}

	@Override
	public T save(T entity) throws DataAccessException {
		
		if (entity == null) {
			throw new DataAccessException("FWK-MSG-COM-E0017");
		}
		
 		// The id decides the branch: a blank id is treated as a new case that gets a generated id
 		// and a created date, and an existing id only gets an updated date. Neither timestamp is
 		// overwritten if the caller already set it.
 		String caseId = entity.getId();
		if (!StringUtils.hasText(caseId)) {
			caseId = this.generateCaseId(entity);
			if (entity.getCreatedDate() == null) {
				entity.setCreatedDate(DateTimeUtils.getCurrentTimestamp());
			}
		} else {
			if (entity.getUpdatedDate() == null) {
				entity.setUpdatedDate(DateTimeUtils.getCurrentTimestamp());				
			}
		}
		
		
		entity.setId(caseId);
		Integer priority = entity.getPriority();
		if (priority == null || priority <= 0) {
			entity.setPriority(WfConstants.TASK_PRIORITY_NORMAL);
		}

		// As in insert, the assignee rows are replaced after the case itself has been written.
		T result = super.save(entity);
		
		//-- 關卡被指派者
		this.saveTaskAssingee(result);

		return result;
	
	}

	@Override
	public T update(T entity) throws DataAccessException {
		if (entity == null) {
			throw new DataAccessException("FWK-MSG-COM-E0017");
		}
		// The same priority default as insert applies here. Because every status, stage and
		// priority method ends in this update, a priority of 0 sent through setPriority is also
		// saved as TASK_PRIORITY_NORMAL.
		Integer priority = entity.getPriority();
		if (priority == null || priority <= 0) {
			entity.setPriority(WfConstants.TASK_PRIORITY_NORMAL);
		}
		if (entity.getUpdatedDate() == null) {
			entity.setUpdatedDate(DateTimeUtils.getCurrentTimestamp());
		}
		// Unlike insert and save, this leaves the TASK_ASSIGNEE rows as they are; updateCaseStage
		// rebuilds them itself after calling this method.
		return super.update(entity);
	}

	@Override
	public T updateCaseSubstatus(String caseId, String substatus, LogonUser logonUser) throws DataAccessException {
		// Delegates with a null status, and updateCaseStatus in turn passes null action and
		// acquiredBy, so all three variants end up in updateCaseAction.
		return this.updateCaseStatus(caseId, null, substatus, logonUser);
	}
	
	@Override
	public T updateCaseStatus(String caseId, String status, String substatus, LogonUser logonUser) throws DataAccessException {
		return this.updateCaseAction(caseId, null, status, substatus, null, logonUser);
	}

	@Override
	public T updateCaseAction(String caseId, String action, String status, String substatus, String acquiredBy, LogonUser logonUser) throws DataAccessException {
		try {

			// A missing case raises the I0001 exception, which the catch below rethrows unchanged;
			// any other failure is wrapped as E0004 with the original as its cause.
			T caseDetail = this.findByCaseId(caseId);
			if (caseDetail == null) {
				log.debug("update case stage information is failed: can't find case detail by " + caseId);
				throw new DataAccessException("FWK-MSG-DB-I0001");
			}
			caseDetail.set(action, status, substatus, acquiredBy, logonUser);

			return this.update(caseDetail);
			
		} catch(Throwable e) {
			e.printStackTrace();
			if (e instanceof DataAccessException) {
				throw (DataAccessException) e;
			} else {
				throw new DataAccessException("FWK-MSG-DB-E0004", new String[]{"案件狀態"}, e);
			}
		}
	
	}

	@Override
	public T updateCaseStage(ITaskContext taskCtx, String action, String status, String substatus, LogonUser logonUser) throws DataAccessException {
		try {
		    // A blank acquiredBy from the task context is replaced with StringUtils.NULL before
		    // being handed on.
		    String acquiredBy = taskCtx.getAcquiredBy();
		    if (!StringUtils.hasText(acquiredBy)) {
		        //-- UPDATE TO NULL
		        acquiredBy = StringUtils.NULL;
		    }
			// A context without a HumanTaskAssignee passes null user and group strings, which
			// saveTaskAssingee then reads as no assignees.
			HumanTaskAssignee assignee = taskCtx.getHumanTaskAssignee();
			return this.updateCaseStage(taskCtx.getCaseId(), taskCtx.getActivityCode(),
					taskCtx.getActivityName(), (assignee != null) ? assignee.toAssigneeUserString() : null,
					(assignee != null) ? assignee.toAssigneeGroupString() : null,
					taskCtx.getAssigner(), taskCtx.getAssignerName(), action, status, substatus, acquiredBy, logonUser);
		} catch(Exception e) {
			if (e instanceof DataAccessException) {
				throw (DataAccessException) e;
			} else {
				throw new DataAccessException(e);
			}
		}
	}

	@Override
	public T updateCaseStage(String caseId, String activityCode,
			String activityName, String assigneeUser,
			String assigneeGroup, String assignerId, String assignerName, 
			String action, String status, String substatus, String acquiredBy,
			LogonUser logonUser) throws DataAccessException {

		try {

			T caseDetail = this.findByCaseId(caseId);
			if (caseDetail == null) {
				log.debug("update case stage information is failed: can't find case detail by " + caseId);
				throw new DataAccessException("FWK-MSG-DB-I0001");
			}

			// The assigner's name is looked up by user id only when the name is blank and an id is
			// given. A failed or empty lookup is swallowed and leaves the name as it was passed.
			if (!StringUtils.hasText(assignerName) && StringUtils.hasText(assignerId)) {
				//-- try to get assignner name
				try {
					User assignerInfo = this.getDaoSupport().findById(User.class, assignerId);
					if (assignerInfo != null) {
						assignerName = assignerInfo.getName();
					}
				} catch(Throwable ee) {
					//ignored
				}
			}
			caseDetail.set(activityCode, activityName, assigneeUser, assigneeGroup, assignerId, assignerName, action, status, substatus, acquiredBy, logonUser);
			// The assignee rows are rebuilt from the entity returned by update, after the case has
			// been written.
			caseDetail = this.update(caseDetail);

			//-- 更新關卡被指派者
			this.saveTaskAssingee(caseDetail);
			
			return caseDetail;
		
		} catch(Throwable e) {
			e.printStackTrace();
			if (e instanceof DataAccessException) {
				throw (DataAccessException) e;
			} else {
				throw new DataAccessException("FWK-MSG-DB-E0004", new String[]{"案件狀態"}, e);
			}
		}

	}

	@Override
	public T setPriority(String caseId, int priority, int priorityLimitation, LogonUser logonUser) throws DataAccessException {
		try {
			// The not-found exception thrown below also goes through the catch, so every failure
			// in this method reaches the caller as E0004 with the original as cause.
			T dmo = this.findByCaseId(caseId);
			if (dmo == null) {
				log.debug("update case priority is failed: can't find case detail by " + caseId);
				throw new DataAccessException("FWK-MSG-DB-I0001");
			}
			dmo.setPriority(priority);
			dmo.setPriorityLimitation(priorityLimitation);
			// logonUser must be non-null, because its id is read directly.
			dmo.setUpdatedById(logonUser.getId());
			return this.update(dmo);
		} catch(Throwable e) {
			e.printStackTrace();
			throw new DataAccessException("FWK-MSG-DB-E0004", new String[]{"急件註記"}, e);
		}

	}
	

	/**
	 * 關卡被指派者
	 * @param caseDetail
	 * @throws DataAccessException
	 */
	protected void saveTaskAssingee(T caseDetail) throws DataAccessException {
		try {
			// The rows are fully replaced each time: all rows for the case are deleted, then one
			// row is inserted per listed user and group. For example, assigneeUser "u1,u2" and
			// assigneeGroup "g1" give rows (caseId,U,u1), (caseId,U,u2) and (caseId,G,g1). Blank
			// fields leave the case with no rows.
			String caseId = caseDetail.getId();

			//-- Delete
			String schema = this.getMySchema();
			this.getDaoSupport().updateByNativeSql("DELETE FROM " + schema
					+ ".TASK_ASSIGNEE WHERE CASE_ID = :caseId", new String[] { "caseId" },
					new Object[] { caseId });
			// The delete is flushed before the inserts so that the new rows, which may reuse the
			// same composite keys, are written after the old ones are removed.
			this.getDaoSupport().flush();
			
			//-- Insert
			if (StringUtils.hasText(caseDetail.getAssigneeUser())) {
				//-- U=User
				String[] assigneeUsers = StringUtils.toArray(caseDetail
						.getAssigneeUser(), ",");
				if (assigneeUsers != null && assigneeUsers.length > 0) {
					for (int i = 0; i < assigneeUsers.length; i++) {
						this.getDaoSupport().save(new TaskAssignee(new TaskAssigneeId(caseId, "U",
										assigneeUsers[i])));
					}
				}
			}
			
			if (StringUtils.hasText(caseDetail.getAssigneeGroup())) {
				//-- G=Group	
				String[] assigneeGroups = StringUtils.toArray(caseDetail
						.getAssigneeGroup(), ",");
				if (assigneeGroups != null && assigneeGroups.length > 0) {
					for (int i = 0; i < assigneeGroups.length; i++) {
						this.getDaoSupport().save(new TaskAssignee(new TaskAssigneeId(caseId, "G",
										assigneeGroups[i])));
					}
				}
			}

			this.getDaoSupport().flush();

		} catch(Exception e) {
			// Any failure in the delete, the inserts or the flushes is wrapped as E0004.
			throw new DataAccessException("FWK-MSG-DB-E0004", new String[]{"案件關卡被指派者"}, e);
		}
		
	}
	
}
