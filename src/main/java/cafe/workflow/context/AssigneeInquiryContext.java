/*
 * Carries the inputs for an assignee lookup: the logon user, the code of the next activity, an
 * optional case initiation date and an optional list of candidate roles. The constructors chain,
 * so every variant sets the user and activity code first and then adds the date, the roles or
 * both. Candidate roles can be supplied as a whole list or appended one at a time.
 */
package cafe.workflow.context;

import cafe.core.bean.identity.LogonUser;
import cafe.core.bean.identity.RoleParticipant;
import cafe.core.context.InquiryContext;
import cafe.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Inquiry context
 *
 */
public class AssigneeInquiryContext implements InquiryContext {
	private static final long serialVersionUID = 1688504096177967262L;
	
	private Date caseInitiateDate;
	private LogonUser logonUser;
	private String nextActivityCode;
	private List<RoleParticipant> candidateRoles;
	
	public AssigneeInquiryContext( ) {
	}
	
	public AssigneeInquiryContext(LogonUser logonUser, String nextActivityCode) {
		this.logonUser = logonUser;
		this.nextActivityCode = nextActivityCode;
	}
	public AssigneeInquiryContext(LogonUser logonUser, String nextActivityCode, Date caseInitiateDate) {
		this(logonUser,nextActivityCode);
		this.caseInitiateDate = caseInitiateDate;
	}
	public AssigneeInquiryContext(LogonUser logonUser, String nextActivityCode, List<RoleParticipant> candidateRoles) {
		this(logonUser,nextActivityCode);
		this.candidateRoles = candidateRoles;
	}
	public AssigneeInquiryContext(LogonUser logonUser, String nextActivityCode, Date caseInitiateDate,List<RoleParticipant> candidateRoles) {
		this(logonUser,nextActivityCode,caseInitiateDate);
		this.candidateRoles = candidateRoles;
	}
	
	public LogonUser getUser() {
		return logonUser;
	}
	
	public void setUser(LogonUser logonUser) {
		this.logonUser = logonUser;
	}
	
	public String getNextActivityCode() {
		return nextActivityCode;
	}
	
	public void setNextActivityCode(String nextActivityCode) {
		this.nextActivityCode = nextActivityCode;
	}
	
	public Date getCaseInitiateDate() {
		return caseInitiateDate;
	}
	
	/**
	 * Sets the same initiation date that the date-taking constructors fill.
	 */
	public void setCaseInitiateDate(Date caseCreatedDate) {
		this.caseInitiateDate = caseCreatedDate;
	}

	public List<RoleParticipant> getCandidateRoles() {
		return candidateRoles;
	}

	public void setCandidateRoles(List<RoleParticipant> candidateRoles) {
		this.candidateRoles = candidateRoles;
	}
	
	/**
	 * Ignores a null role and creates the list on first use. When a list was passed in through a
	 * constructor or setter, the role is appended to that same list object, so the caller sees the
	 * change.
	 */
	public void AddCandidateRole(RoleParticipant candidateRole){
		if(candidateRole == null)
			return;
		
		if(this.candidateRoles == null)
			this.candidateRoles = new ArrayList<RoleParticipant>();
		
		this.candidateRoles.add(candidateRole);
	}
	
	@Override
	public String toString(){
		// Delegates to the project's StringUtils helper rather than listing fields here.
		return StringUtils.toString(this);
	}

}
