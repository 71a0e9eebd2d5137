/*
 * Names the task and process fields used as column keys for Activiti tasks, including several
 * marked computed, along with the variable-filter parameter names. It also holds the enum that
 * maps each task action to its REST action word and the state and substate labels that go with it.
 */
package cafe.workflow.bean.bpmn20.activiti;

import cafe.workflow.bean.TaskConstants;

public interface ActivitiTaskConstants extends TaskConstants{
	
	public static final String COLUMN_PROCESS_ID = "processDefinitionId";
	public static final String COLUMN_PROCESS_NAME ="processName";
	public static final String COLUMN_ACTIVITY_CODE = "taskDefinitionKey";
	public static final String COLUMN_ACTIVITY_NAME = "name";
	public static final String COLUMN_PRIORITY = "priority";
	public static final String COLUMN_CREATED_DATE = "createTime";
	public static final String COLUMN_TASK_ID = "id"; 
	public static final String COLUMN_ASSIGNEE = "assignee";
	public static final String COLUMN_OWNER = "owner";
	/**
	 * Case id maps to the business key, which ActivitiRestTask.getCaseId also reads first from the
	 * process instance.
	 */
	public static final String COLUMN_CASE_ID = "businessKey";
	
	public static final String COLUMN_INITIATOR = "initiator";
	
	public static final String COLUMN_ACQUIRED_BY = "acquiredBy"; // computed;
	//group.
	public static final String COLUMN_ASSIGNEEGROUPS = "assigneeGroups"; // computed
	public static final String COLUMN_ASSIGNEEUSERS = "assigneeUsers"; // computed
	
	/* New Cafe Columns */
	public static final String COLUMN_STATE = "state";
	public static final String COLUMN_INITIATE_DATE="initiateDate";
	public static final String COLUMN_ASSIGNER = "assigner";
	
	//GET PROCESS INSTANCE FILTER TYPE.
	public static final String FILTER_TYPE_INCLUDE_TASK_LOCAL_VARIABLES = "includeTaskLocalVariables"; 
	public static final String FILTER_TYPE_INCLUDE_PROCESS_VARIABLES = "includeProcessVariables";
	
	/**
	 * State is null for ACQUIRED, DELEGATED and RESOLVEED, and substate is "" for COMPLETED,
	 * RESOLVEED and WITHDRAWN, so callers must handle both null and empty values.
	 */
	public enum REST_TASK_ACTION   {
		ACQUIRED("claim",null,"ACQUIRED"),
		COMPLETED("complete",  "COMPLETED",""),
		DELEGATED("delegate", null,"DELEGATED"),
		RESOLVEED("resolve",null,""),
		WITHDRAWN("withdraw","WITHDRAWN",""),
		;
		private String name;
		private String state;
		private String substate;
		
		REST_TASK_ACTION(String name, String state, String substate){
			this.name = name;
			this.state = state;
			this.substate = substate;
			
		}
		/**
		 * Returns the REST action word, for example "claim" for ACQUIRED, which differs from the
		 * enum's own name().
		 */
		public String getName(){
			return name;
		}
		public String getState() {
			return state;
		}
		public String getSubstate() {
			return substate;
		}
		
	}
}
