/*
 * Form bean carrying inputs for Activiti identity work: user and group records to insert or
 * update, user and group ids, a membership record and a workflow context. Each accessor reads or
 * writes one field without checks, so an unset field stays null.
 */
package cafe.workflow.bean.dto;

import cafe.core.bean.dto.AbstractFormDTO;
import cafe.workflow.context.IWorkflowContext;

import org.activiti.rest.service.api.legacy.identity.LegacyGroupInfo;
import org.activiti.rest.service.api.legacy.identity.LegacyUserInfoWithPassword;

/**
 * W lets each subclass fix the context type, so getWorkflowContext needs no cast.
 */
public abstract class AbstractHumanPersonnelFormDTO<W extends IWorkflowContext>
		extends AbstractFormDTO {

	private W workflowContext;
	
	/**
	 * Insert and update records are separate fields, so one form can carry both.
	 */
	private LegacyUserInfoWithPassword insertUser;
	
	private LegacyUserInfoWithPassword updateUser;
	
	/**
	 * This id is stored apart from the user records; nothing here links it to either.
	 */
	private String activitiUserId;

	private LegacyGroupInfo insertGroup;
	
	private LegacyGroupInfo updateGroup;
	
	private String activitiGroupId;
	
	/**
	 * Stored as given; nothing here checks it against the user or group ids.
	 */
	private MemberShipBaseDTO memberShipBaseDTO;

	public W getWorkflowContext() {
		return workflowContext;
	}

	public void setWorkflowContext(W workflowContext) {
		this.workflowContext = workflowContext;
	}

	public LegacyUserInfoWithPassword getInsertUser() {
		return insertUser;
	}

	public void setInsertUser(LegacyUserInfoWithPassword insertUser) {
		this.insertUser = insertUser;
	}

	public LegacyUserInfoWithPassword getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(LegacyUserInfoWithPassword updateUser) {
		this.updateUser = updateUser;
	}

	public String getActivitiUserId() {
		return activitiUserId;
	}

	public void setActivitiUserId(String activitiUserId) {
		this.activitiUserId = activitiUserId;
	}

	public LegacyGroupInfo getInsertGroup() {
		return insertGroup;
	}

	public void setInsertGroup(LegacyGroupInfo insertGroup) {
		this.insertGroup = insertGroup;
	}

	public LegacyGroupInfo getUpdateGroup() {
		return updateGroup;
	}

	public void setUpdateGroup(LegacyGroupInfo updateGroup) {
		this.updateGroup = updateGroup;
	}

	public String getActivitiGroupId() {
		return activitiGroupId;
	}

	public void setActivitiGroupId(String activitiGroupId) {
		this.activitiGroupId = activitiGroupId;
	}

	public MemberShipBaseDTO getMemberShipBaseDTO() {
		return memberShipBaseDTO;
	}

	public void setMemberShipBaseDTO(MemberShipBaseDTO memberShipBaseDTO) {
		this.memberShipBaseDTO = memberShipBaseDTO;
	}	
}
