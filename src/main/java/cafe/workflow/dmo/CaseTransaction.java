/*
 * Domain object for one entry in a case's transaction history. It holds the stage (the activity
 * code, with the activity name kept in description), the action, status and substatus, the
 * assigner, the user who made the change, and a remark. Constructors build an entry from loose
 * values, from a case master record or from a task context, and several of them route through the
 * 13-argument constructor. setAssignees flattens assignees into one string, and startTimestamp
 * mirrors startTime as epoch-millisecond text.
 */
package cafe.workflow.dmo;

import cafe.core.bean.identity.LogonUser;
import cafe.core.dao.DataAccessException;
import cafe.core.dmo.DomainModelObject;
import cafe.core.util.DateTimeUtils;
import cafe.core.util.StringUtils;
import cafe.workflow.bean.dto.CaseTransactionDTO;
import cafe.workflow.context.ITaskContext;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * <p>
 * Description: 案件交易歷程DMO
 * </p>
 */
public class CaseTransaction extends DomainModelObject<String, CaseTransactionDTO> {

	private static final long serialVersionUID = -5211728245631179736L;

	private String caseId;

	private String description;

	private Timestamp startTime;
	/**
	 * This is the text form of startTime.getTime(). The constructors and setStartTime keep it in
	 * step with startTime, but setStartTimestamp changes it on its own.
	 */
	private String startTimestamp;
	
	private Timestamp endTime;

	/**
	 * The assignee list is held as one tagged string, for example "u1(U),g1(G)", and is built up
	 * by setAssignees.
	 */
	private String assignee;

	private String assignerId;
	
	private String assignerName;
	
	private String activityCode;

	private String action;

	private String status;
	
	private String substatus;

	private String remark;
	
	private String updatedById;
	
	private String updatedByName;
	
	public CaseTransaction(CaseTransactionDTO dto) throws Throwable {
		super(dto);
	}

	public CaseTransaction() {
		super(CaseTransactionDTO.class);
	}
	
	public CaseTransaction(String id) {
		this.id = id;
	}
	
	public CaseTransaction(String id, String caseId, String description,
			Timestamp startTime, Timestamp endTime, String assignee, String assignerId, 
			String assignerName, String activityCode,
			String action, String status, String remark) {
		
		this.id = id;
		this.caseId = caseId;
		this.description = description;
		// A null start time defaults to now. startTimestamp is derived from the same instant, so
		// the two values agree.
		Timestamp ts = (startTime == null) ? DateTimeUtils.getCurrentTimestamp() : startTime;
		this.startTime = ts;
		this.startTimestamp = String.valueOf(ts.getTime());
		this.endTime = endTime;
		this.assignee = assignee;
		this.assignerId = assignerId;
		this.assignerName = assignerName;
		this.activityCode = activityCode;
		this.action = action;
		this.status = status;
		this.remark = remark;
	}
	
	public CaseTransaction(String caseId, Timestamp startTime,
			String activityCode, String activityName, String action,
			String status, String substatus, LogonUser logonUser) {
		// Passes no assignees, assigner or remark, leaving only the stage, status and updater
		// fields set.
		this(caseId, startTime, activityCode, activityName,
				null, null, null, null, action, status, substatus, logonUser, null);
	}
	
	/**
	 * 
	 * @param caseId
	 * @param activityCode
	 * @param activityName
	 * @param action
	 * @param status
	 * @param substatus
	 * @param assigner
	 * @throws DataAccessException
	 */
	public CaseTransaction(String caseId, String activityCode, String activityName, String action,
			String status, String substatus, LogonUser assigner, String txDescription) throws DataAccessException {
			// The one LogonUser fills both the assigner id and name and the updatedBy fields. The
			// start time is left null so that it defaults to now.
			this(caseId, null, activityCode, activityName,
				null, null, (assigner != null) ? 
						assigner.getId() : null, (assigner != null) ? assigner.getName() : null, 
								action, status, substatus, assigner, txDescription);
	}
	
	public CaseTransaction(String caseId, Timestamp startTime, 
			String activityCode, String activityName, String assigneeUser,
			String assigneeGroup, String assignerId, String assignerName, String action,
			String status, String substatus, LogonUser logonUser, String txDescription) {
		this.caseId = caseId;
		Timestamp ts = (startTime == null) ? DateTimeUtils.getCurrentTimestamp() : startTime;
		this.startTime = ts;
		this.startTimestamp = String.valueOf(ts.getTime());
		this.activityCode = activityCode;
		// The activity name is stored in description; the separate txDescription argument goes
		// into remark instead.
		this.description = activityName;
		// Users are added before groups, so the assignee string lists every (U) entry ahead of
		// every (G) entry.
		this.setAssignees("U", StringUtils.toList(assigneeUser, ","));
		this.setAssignees("G", StringUtils.toList(assigneeGroup, ","));
		this.assignerId =  assignerId;
		this.assignerName =  assignerName;
		
		this.action = action;
		this.status = status;
		this.substatus = substatus;
		if (logonUser != null) {
			this.setUpdatedById(logonUser.getId());
			this.setUpdatedByName(logonUser.getName());
		}
		this.setRemark(txDescription);
			
	}

	/**
	 * The start time is always now, whatever time the case record holds. The description argument
	 * becomes remark, and description gets the case's activity name. With a null caseMaster, only
	 * the id is set.
	 */
	public CaseTransaction(String txId, AbstractCaseDetail<?> caseMaster, String description) {
		this.id = txId;
		if (caseMaster != null) {
			this.caseId = caseMaster.getId();
			this.startTime = DateTimeUtils.getCurrentTimestamp();
			this.startTimestamp = String.valueOf(startTime.getTime());
			this.activityCode = caseMaster.getActivityCode();
			this.description = caseMaster.getActivityName();
			this.action = caseMaster.getAction();
			this.status = caseMaster.getStatus();
			this.substatus = caseMaster.getSubstatus();
			this.assignerId = caseMaster.getAssignerId();
			this.assignerName = caseMaster.getAssignerName();
			this.updatedById = caseMaster.getUpdatedById();
			this.updatedByName = caseMaster.getUpdatedByName();
			this.remark = description;
			this.setAssignees("U", StringUtils.toList(caseMaster.getAssigneeUser(), ","));
			this.setAssignees("G", StringUtils.toList(caseMaster.getAssigneeGroup(), ","));
		}
	}
	public CaseTransaction(AbstractCaseDetail caseMaster) {
		this(null, caseMaster, null);
	}
	
	public CaseTransaction(ITaskContext taskCtx, String action, String status,
			String substatus, LogonUser logonUser) throws DataAccessException {
		this(taskCtx.getCaseId(), null, taskCtx.getActivityCode(),
				taskCtx.getActivityName(), null,
				null, taskCtx.getAssigner(), taskCtx.getAssignerName(), action, status, substatus, logonUser, null);
		// These calls add to whatever the delegated constructor has already built from its null
		// assignee strings. The context's user and group lists are the real source of the
		// assignees here.
		this.setAssignees("U", taskCtx.getAssigneeUsers());
		this.setAssignees("G", taskCtx.getAssigneeGroups());
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
		// A null start time also clears startTimestamp, so the two fields stay consistent.
		this.startTimestamp = (startTime == null) ? null : String.valueOf(startTime.getTime());
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public String getAssignerId() {
		return assignerId;
	}

	public void setAssignerId(String assignerId) {
		this.assignerId = assignerId;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAssignerName() {
		return assignerName;
	}

	public void setAssignerName(String assignerName) {
		this.assignerName = assignerName;
	}

	public String getSubstatus() {
		return substatus;
	}

	public void setSubstatus(String substatus) {
		this.substatus = substatus;
	}

	public String getUpdatedById() {
		return updatedById;
	}

	public void setUpdatedById(String updatedById) {
		this.updatedById = updatedById;
	}

	public String getUpdatedByName() {
		return updatedByName;
	}

	public void setUpdatedByName(String updatedByName) {
		this.updatedByName = updatedByName;
	}

	
	/**
	 * Each value is tagged with its type and the values are comma-joined, then the result is
	 * appended to any existing text. For example, ("U",[a,b]) followed by ("G",[g]) gives
	 * "a(U),b(U),g(G)". A null or empty list adds nothing, but when assignee had no text it is
	 * still set to the empty string.
	 */
	public void setAssignees(String assigneeType, List<String> assignees) {
		StringBuffer sb = new StringBuffer("");
		if (!CollectionUtils.isEmpty(assignees)) {
			for(int i=0; i < assignees.size(); i++) {
				String value = assignees.get(i);
				if (i > 0) {
					sb.append(",");
				}
				sb.append(value + "(" + assigneeType + ")");
			}
		}
		String strAssignee = sb.toString();
		if (!StringUtils.hasText(this.assignee)) {
			this.assignee = strAssignee;
		} else if (StringUtils.hasText(strAssignee)) {
			this.assignee = this.assignee.concat("," + strAssignee);
		}
		
	}

	public String getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(String startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

}
