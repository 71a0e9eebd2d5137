/*
 * Concrete human-task form with no fields of its own, giving direct use of the inherited
 * constructors for a task action that carries no case detail.
 */
package cafe.workflow.bean.dto;

import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.identity.WfLogonUser;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;

public class SimpleHumanTaskFormDTO<W extends IWorkflowContext, T extends ITaskContext> extends AbstractHumanTaskFormDTO<W, T> {
	private static final long serialVersionUID = 8059914977764197166L;
	
	public SimpleHumanTaskFormDTO() {
		super();
	}
	
	/**
	 * Status and substatus are taken as given here, without the no-argument defaults.
	 */
	public SimpleHumanTaskFormDTO(String caseId, String actionAliasCode, String status, String substatus, HumanTaskAssignee assignee, WfLogonUser logonUserInfo) {		
		super (caseId, actionAliasCode, status, substatus, assignee, logonUserInfo);
	}
	
}
