/*
 * Declares the serializable payload that a task carries. It holds case-level data: case id,
 * initiator, initiation date, priority, realm, business type and area, handler and a free-form
 * others field. It also holds the current and previous activity, with their action, assignees,
 * assigner and status. All members are plain accessors except one method that moves current
 * activity data into the previous slots.
 */
package cafe.workflow.context;

import java.io.Serializable;

public interface IPayloadContext extends Serializable {

	/**
	 * The current and previous slots pair up for activity code, activity name, action id and
	 * action alias code.
	 */
	public abstract String getCurrentActivityCode();

	public abstract void setCurrentActivityCode(String currentActivityCode);

	public abstract String getCurrentActivityName();

	public abstract void setCurrentActivityName(String currentActivityName);

	public abstract String getCurrentActionId();

	public abstract void setCurrentActionId(String currentActionId);

	public abstract String getCurrentActionAliasCode();

	public abstract void setCurrentActionAliasCode(
			String currentActionAliasCode);

	/**
	 * Assignees are single strings here, whereas ITaskContext exposes them as lists.
	 */
	public abstract String getCurrentAssigneeUsers();

	public abstract void setCurrentAssigneeUsers(String currentAssigneeUsers);

	public abstract String getCurrentAssigneeGroups();

	public abstract void setCurrentAssigneeGroups(String currentAssigneeGroups);

	public abstract String getCurrentAssigner();

	public abstract void setCurrentAssigner(String currentAssigner);

	public abstract String getCurrentAssignerName();

	public abstract void setCurrentAssignerName(String currentAssignerName);

	public abstract String getCurrentStatus();

	public abstract void setCurrentStatus(String currentStatus);

	public abstract String getCurrentSubstatus();

	public abstract void setCurrentSubstatus(String currentSubstatus);

	public abstract String getPreviousActivityCode();

	public abstract void setPreviousActivityCode(String previousActivityCode);

	public abstract String getPreviousActivityName();

	public abstract void setPreviousActivityName(String previousActivityName);

	public abstract String getPreviousActionId();

	public abstract void setPreviousActionId(String previousActionId);

	public abstract String getPreviousActionAliasCode();

	public abstract void setPreviousActionAliasCode(
			String previousActionAliasCode);

	public abstract String getCaseId();

	public abstract void setCaseId(String caseId);

	public abstract String getInitiator();

	public abstract void setInitiator(String initiator);

	/**
	 * A String here, while ITaskContext uses Date for the same property.
	 */
	public abstract String getInitiateDate();

	public abstract void setInitiateDate(String initiateDate);

	/**
	 * A primitive int, so there is no unset state; zero is the field default in an implementation.
	 */
	public abstract int getPriority() ;

	public abstract void setPriority(int priority);

	public abstract String getOthers();

	public abstract void setOthers(String others);

	public abstract String getHandler();

	public abstract void setHandler(String handler);

	public abstract String getRealm();

	public abstract void setRealm(String realm);

	public abstract String getBusinessType();

	public abstract void setBusinessType(String businessType);
	
	public abstract String getBusinessArea();

	public abstract void setBusinessArea(String businessArea);
	
	/**
	 * The only non-accessor method. Which fields are copied is left to implementations.
	 */
	public abstract void cloneCurrentActivityInfoToPrevious();
}
