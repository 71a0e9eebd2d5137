/*
 * DAO for case transaction history rows. insert fills in an id and a start time, looks up a
 * missing assigner name, and writes the row with an immediate flush, retrying once under a
 * suffixed id when the database reports an integrity violation. asynchronousVirtualHumanTaskLog
 * builds a COMPLETED entry for a stage and records it through insert, logging any failure instead
 * of throwing it.
 */
package cafe.workflow.dao.impl;

import cafe.core.dao.DataAccessException;
import cafe.core.dao.GenericBaseDAO;
import cafe.core.util.DateTimeUtils;
import cafe.core.util.StringUtils;
import cafe.identity.dmo.User;
import cafe.workflow.dao.ICaseTransactionDAO;
import cafe.workflow.dmo.CaseTransaction;
import cafe.workflow.util.i18NUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * <p>
 * Description: 案件交易記錄DAO
 * </p>
 */
public class CaseTransactionDAO
		extends
		GenericBaseDAO<CaseTransaction> implements ICaseTransactionDAO {

    private static final Log log = LogFactory.getLog(CaseTransactionDAO.class);
	
	@Override
	public CaseTransaction insert(CaseTransaction entity) throws DataAccessException {
		if (entity == null) {
			throw new DataAccessException("FWK-MSG-COM-E0017");
		}

		try {
			
			// A caller-supplied id is kept; otherwise the id comes from the base class generator,
			// seeded with the case id and the table name.
			if (!StringUtils.hasText(entity.getId())) {
				String txid = this.generateGeneralUUID(
						entity.getCaseId(), "CASE_TRANSACTION", null, 10);
				entity.setId(txid);
			}
			if (entity.getStartTime() == null) {
				entity.setStartTime(DateTimeUtils.getCurrentTimestamp());
			}

			// The user lookup fills in only a missing assigner name; a lookup failure is ignored
			// and the name stays blank.
			if (StringUtils.hasText(entity.getAssignerId())
					&& !StringUtils.hasText(entity.getAssignerName())) {
				try {
					User assignerInfo = this.getDaoSupport().findById(User.class, entity.getAssignerId());
					if (assignerInfo != null) {
						entity.setAssignerName(assignerInfo.getName());
					}
				} catch(Exception ee) {
					//ignored
				}
				
			}
			// Flushing right after save brings any duplicate-key error up here, where it can be
			// caught, instead of at a later commit.
			try {
				this.getDaoSupport().save(entity);
				this.getDaoSupport().flush();
			} catch(Exception ee) {
				if (ee instanceof DataIntegrityViolationException) {
					//-- duplicate id: retry once with a random suffix
					long postValue =  Math.round(Math.random() * 100) + 1;
					String txId = entity.getId() + "-" + StringUtils.toFixString(3, postValue);
					entity.setId(txId);
					log.debug("new tx id = " + entity.getId());
					this.getDaoSupport().save(entity);
					this.getDaoSupport().flush();
				} else {
					throw ee;
				}
			}
			
			
			return entity;
			
		} catch(Throwable e) {
			e.printStackTrace();
			throw new DataAccessException("FWK-MSG-DB-E0003", new String[]{"案件交易紀錄"}, e);
		}
		
	}

	@Override
	public void asynchronousVirtualHumanTaskLog(String caseId, String activityCode, String activityName,
			String action, String substatus) {
		try {
			String stageName = StringUtils.hasText(activityName) ? activityName
					: i18NUtil.getActivityName(activityCode);
			// The logon user is null, so the entry's updatedById and updatedByName stay unset.
			CaseTransaction txdmo = new CaseTransaction(caseId, DateTimeUtils.getCurrentTimestamp(), activityCode, stageName, action, "COMPLETED", substatus, null);
			this.insert(txdmo);

		} catch(Exception e) {
            log.error("Log asynchronous virtual human task tranasction is failed:" + e);
		}
	}

	
}
