/*
 * Adapts one task record from Activiti's REST API, along with an optional process instance and
 * identity-link list, to the CafeTask contract. Most getters read a field of the wrapped
 * TaskResponse and return null or 0 when no task is held. The payload is the task's variable list,
 * and the case id, realm and named-element helpers look values up in it. Group status and
 * assignees come from identity links typed "candidate" or "assignee".
 */
package cafe.workflow.bean.bpmn20.activiti;

import cafe.core.util.StringUtils;
import cafe.workflow.bean.CafeTask;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.bpmn20.activiti.rest.TaskResponse;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.util.bpmn20.activiti.RestUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.activiti.rest.service.api.engine.RestIdentityLink;
import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceResponse;
import org.springframework.util.CollectionUtils;

public class ActivitiRestTask extends CafeTask<TaskResponse,List<RestVariable>> {
	
	private static final long serialVersionUID = -3487987224101959108L;
	
	/**
	 * Null when the short constructor is used or none is set; getCaseId then relies only on the
	 * payload.
	 */
	private ProcessInstanceResponse processInstance;
	/**
	 * When null or empty, isGroup returns false and getAssignee returns null.
	 */
	private List<RestIdentityLink> identityLinks;
	
	

	/**
	 * Leaves processInstance and identityLinks null, so isGroup is false until setIdentityLinks is
	 * called.
	 */
	public ActivitiRestTask(IWorkflowContext workflowContext, TaskResponse task){
		super(workflowContext,task);
		
	}
	public ActivitiRestTask(IWorkflowContext workflowContext , ProcessInstanceResponse processInstance, TaskResponse task , List<RestIdentityLink> identityLinks) {
		super(workflowContext,task);
		this.processInstance = processInstance;
		this.identityLinks = identityLinks;
	}

	@Override
	public List<RestVariable> getPayload() {
		if( getTask() == null ) { return null; }
		return getTask().getVariables();
	}

	@Override
	public void setPayload(List<RestVariable> payload) {
		if( getTask() == null ) {return;}
		getTask().setVariables(payload);
		
	}

	@Override
	public String getTaskId() {
		if( getTask() == null ) {return null;}
		return getTask().getId();
	}

	@Override
	public String getProcessId() {
		if( getTask() == null ) {return null;}
		String processDefinitionId = getTask().getProcessDefinitionId();
		// The task only carries a process definition id, so RestUtils derives the process id from
		// it.
		return RestUtils.getProcessId(processDefinitionId);
	}

	@Override
	public String getProcessName() {
		// No separate process name is kept, so the process id doubles as the name.
		return this.getProcessId();
	}

	@Override
	public String getActivityCode() {
		if( getTask() == null ) {return null;}
		return getTask().getTaskDefinitionKey();
	}

	@Override
	public String getActivityName() {
		if( getTask() == null ) {return null;}
		return getTask().getName();
	}

	@Override
	public int getPriority() {
		if( getTask() == null ) {return 0;}
		return getTask().getPriority();
	}

	@Override
	public String getCaseId() {
		
		String caseId = processInstance == null ? null :  processInstance.getBusinessKey();
		// A null, empty or whitespace-only business key falls back to the "caseId" variable, and a
		// non-String value there fails the cast with ClassCastException.
		if(!StringUtils.hasText(caseId)) {
			if(getPayload() == null ) {return null;}
			caseId = (String) getPayloadElementValue("caseId");
		}
		return caseId;
	}

	@Override
	public Date getCreatedDate() {
		if( getTask() == null ) {return null;}
		return getTask().getCreateTime();
	}

	
	@Override
	public String getAcquiredBy() {
		if( getTask() == null ) {return null;}
		// A claimer is reported only for candidate-group tasks that have an assignee; a directly
		// assigned task with no candidate link returns null.
		if( isGroup() && StringUtils.hasText(( getTask().getAssignee()))) {
			return getTask().getAssignee();
		}
		return null;
	}


	@Override
	public String getRealm() {
		if(getPayload() == null) {return null;}
		return (String)getPayloadElementValue("realm");
	}

	@Override
	public boolean isGroup() {
		if( CollectionUtils.isEmpty(identityLinks ) ) {
			return false;
		}
		for(RestIdentityLink link : identityLinks ) {
			// Only "candidate" links mark a group task; an "assignee" link alone does not.
			if( link.getType().equals("candidate") ) {
				return true; 
			}
		}
		return false;
	}
	
	public ProcessInstanceResponse getProcessInstance() {
		return processInstance;
	}
	public void setProcessInstance(ProcessInstanceResponse processInstance ) {
		this.processInstance = processInstance;
	}
	public List<RestIdentityLink> getIdentityLinks() {
		return identityLinks;
	}
	public void setIdentityLinks(List<RestIdentityLink> identityLinks) {
		this.identityLinks = identityLinks;
	}
	
	public HumanTaskAssignee getAssignee() {
		if( CollectionUtils.isEmpty(identityLinks )) {return null;}
		HumanTaskAssignee assignee = new HumanTaskAssignee();
		// A link with a group name counts only if typed "candidate", and a user-only link counts
		// if typed "candidate" or "assignee". A link carrying both a group and a user is handled
		// as a group link, so its user is never added.
		for( RestIdentityLink link : identityLinks ) {
			if( StringUtils.hasText( link.getGroup() )) {
				if( link.getType().equals("candidate") ) {
					assignee.addAssigneeGroup( link.getGroup() );
				}
			}else if( StringUtils.hasText( link.getUser() )) {
				if(link.getType().equals("candidate") || link.getType().equals("assignee") ) {
					assignee.addAssigneeUser( link.getUser() );
				}
			}
		}
		// Non-null even when no link matched, in which case it holds no groups or users.
		return  assignee;
	}
	
	
	public boolean containPayloadElement(String name){
		return RestUtils.contain(this.getPayload(), name );
	}
	public RestVariable getPayloadElement(String name){
		return RestUtils.getVariable( this.getPayload(), name);
	}
	public Object getPayloadElementValue(String name){
		RestVariable variable = getPayloadElement(name);
		return variable == null ? null: variable.getValue();
	}
	public void setPayloadElement(RestVariable variable){
		if( variable == null ) {return;}
		// Attaches a new list when the task has no variables, so the new variable can be appended.
		if( this.getPayload() == null ) {
			this.setPayload( new ArrayList<RestVariable>());
		}
		List<RestVariable> variables = this.getPayload();
		boolean isFound = false;
		for( RestVariable restVariable : variables ){
			// Names match case-insensitively and only the value is copied, so setting "caseid" on
			// an existing "caseId" keeps the old name and updates the value.
			if( restVariable.getName().equalsIgnoreCase(variable.getName())) {
				restVariable.setValue(variable.getValue());
				isFound = true;
				break;
			}
		}
		if( !isFound){
			variables.add( variable );	
		}
	}
	
}
