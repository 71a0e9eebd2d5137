/*
 * Translates a list of name/value search filters into an Activiti REST TaskQueryRequest. The build
 * method walks the filters in order and skips names listed in the ignore map. Each recognised name
 * is copied into a request field or turned into a query variable through addVariables.
 * addVariables sends a variable to the task-variable list when its name is in the configured
 * taskVariablesList, and otherwise to the process-instance list. Static helpers edit the ignore
 * map. newTaskInquiryContextInstance reflectively creates the configured context class.
 */
package cafe.workflow.util.helper.bpmn20.activiti;

import cafe.core.bean.INameValue;
import cafe.core.bean.identity.LogonUser;
import cafe.core.util.BeanUtils;
import cafe.core.util.DateTimeUtils;
import cafe.core.util.StringUtils;
import cafe.core.util.log.CafeLog;
import cafe.core.util.log.CafeLogFactory;
import cafe.workflow.bean.bpmn20.activiti.ActivitiTaskConstants;
import cafe.workflow.context.ITaskInquiryContext;
import cafe.workflow.context.bpmn20.activiti.ActivitiRestTaskInquiryContext;
import cafe.workflow.context.bpmn20.activiti.ActivitiWorkflowContext;
import cafe.workflow.util.WfConstants;
import cafe.workflow.util.bpmn20.activiti.RestUtils;
import cafe.workflow.util.helper.ITaskPredicateFilterHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.activiti.rest.service.api.engine.variable.QueryVariable;
import org.activiti.rest.service.api.engine.variable.QueryVariable.QueryVariableOperation;
import org.activiti.rest.service.api.runtime.task.TaskQueryRequest;
import org.springframework.util.CollectionUtils;

public class ActivitiRestTaskPredicateFilterHelper implements
		ITaskPredicateFilterHelper<TaskQueryRequest,ActivitiWorkflowContext>, ActivitiTaskConstants {
	private static CafeLog log = CafeLogFactory.getLog("COMMON",
			CafeLog.class, ActivitiRestTaskPredicateFilterHelper.class);
	/**
	 * Created reflectively by newTaskInquiryContextInstance; setting it to null makes that method
	 * return null.
	 */
	private Class taskInquiryContextClass = ActivitiRestTaskInquiryContext.class;
	/**
	 * Names of query variables that belong to the task rather than the process instance; an empty
	 * or null list sends every variable to the process instance.
	 */
	private List<String> taskVariablesList;
	
	/**
	 * Filters are applied in list order, so when two filters set the same field the later one
	 * wins. For example, filterAssigneeGroups after filterCaseType replaces the candidate group.
	 * Names that match no branch are silently dropped. Filters that map to the same variable name,
	 * such as filterRealmId and filterBusinessArea, each append a separate query variable.
	 */
	@Override
	public TaskQueryRequest build(final ActivitiWorkflowContext wfCtx, 
			List<INameValue> filters,final Map<String,String> ignoreFilters)
			throws Exception {
		TaskQueryRequest predicate = new TaskQueryRequest();

		// A null or empty filter list returns a request with no criteria.
		if (!CollectionUtils.isEmpty(filters)){
			Iterator<INameValue> filterIter = filters.iterator();
			LogonUser user = null;
			String userId = null;
			if (wfCtx!=null){
				user = wfCtx.getLogonUser();
				// A blank user id is treated as absent, so "My" then adds no criterion.
				userId = StringUtils.hasText(wfCtx.getUserId()) ? wfCtx.getUserId(): null;
			}
						
			INameValue filterItem = null;
			while(filterIter.hasNext()){
				filterItem = filterIter.next();
				String filterName = filterItem.getName();
				// Only the keys of the ignore map are checked; its values are unused.
				if (ignoreFilters!=null && ignoreFilters.containsKey(filterName)){
					//Ignore this filter name
					continue;
				}
				Object filterValue = filterItem.getValue();
				// "My" limits results to tasks involving the current user. Any other non-blank
				// value uses only the first role of the logon user as the candidate group. That
				// path reads roles from the logon user, so it needs a context with a user.
				if (filterName.equals("filterAssignmentFilter")){
					String assignmentFilter = (String)filterValue;
					if (StringUtils.hasText(assignmentFilter)){						
						if (assignmentFilter.equals("My")){							
							if (userId!=null){
								predicate.setInvolvedUser(userId);
							}
						}else{
							String[] roles = user.getRoleIds();
							if (roles!=null && roles.length>0){
								predicate.setCandidateGroup(roles[0]);
							}
						}
					}
				}else if (filterName.equals("filterCaseType")){
					String caseType = (String)filterValue;
					if (StringUtils.hasText(caseType)){						
						if (caseType.equals("My")){
							if (userId!=null){
								predicate.setInvolvedUser(userId);
							}
						}else{
							String[] roles = user.getRoleIds();
							if (roles!=null && roles.length>0){
								predicate.setCandidateGroup(roles[0]);
							}
						}
					}					
				}else if (filterName.equals("filterProcessId")){
					String processId = (String)filterValue;
					if (StringUtils.hasText(processId)){
						predicate.setProcessDefinitionKey(processId);
					}
				}else if (filterName.equals("filterActivityCode")){
					String activityCode = (String)filterValue;
					if (StringUtils.hasText(activityCode)){
						predicate.setTaskDefinitionKey(activityCode);
					}					
				}
				else if (filterName.equals("filterPriority")){
					// The value must be an Integer, or the cast throws; zero and negative
					// priorities add no criterion.
					Integer priority = (Integer)filterValue;
					if (priority!=null && priority.intValue()>0){
						predicate.setPriority(priority);
					}
				}
				else if (filterName.equals("filterCreatedDateFrom")){
					// The caller's time of day is discarded and replaced by the fixed times noted
					// below, so the From and To filters bound whole days.
					Date createDateFrom = (Date)filterValue;
					if (createDateFrom!=null){	
						//Set current day with the time 00:00:01 sconds
						createDateFrom = DateTimeUtils.setTime(createDateFrom, 0, 0, 1);
						predicate.setCreatedAfter(createDateFrom);	
					}
				}
				else if (filterName.equals("filterCreatedDateTo")){
					Date createDateTo = (Date)filterValue;
					if (createDateTo!=null){	
						//Set current day with the time 23:59:59 sconds
						createDateTo = DateTimeUtils.setTime(createDateTo, 23, 59, 59);
						predicate.setCreatedBefore(createDateTo);	
					}							
				}
				else if (filterName.equals("filterCaseId")){
					String caseId = (String)filterValue;
					if (StringUtils.hasText(caseId)){
						predicate.setProcessInstanceBusinessKey(caseId);
					}
				}
				else if (filterName.equals("filterAcquiredBy")){
					String acquiredBy = (String)filterValue;
					if (StringUtils.hasText(acquiredBy)){
						predicate.setAssignee(acquiredBy);
					}
				}
				else if (filterName.equals("filterAssigneeGroups")){
					String assigneeGroup = (String)filterValue;
					if (StringUtils.hasText(assigneeGroup)){
						predicate.setCandidateGroup(assigneeGroup);
					}					
				}
				else if (filterName.equals("filterAssigneeUsers")){
					String assigneeUser = (String)filterValue;
					if (StringUtils.hasText(assigneeUser)){
						predicate.setCandidateUser(assigneeUser);
					}
				}else if (filterName.equals("includeTaskLocalVariables")){
					Boolean includeTaskLocalVariables = (Boolean)filterValue;
					if (includeTaskLocalVariables!=null){
						predicate.setIncludeTaskLocalVariables(includeTaskLocalVariables);
					}					
				}
				else if (filterName.equals("includeProcessVariables")){
					Boolean includeProcessVariables = (Boolean)filterValue;
					if (includeProcessVariables!=null){
						predicate.setIncludeProcessVariables(includeProcessVariables);
					}
				}
				else if (filterName.equals("filterState")){
					String state = (String)filterValue;
					if (StringUtils.hasText(state)){
						// Each of these string filters becomes an EQUALS query variable under the
						// variable name given here, not under the filter name.
						addVariables(predicate,"state",QueryVariableOperation.EQUALS.getFriendlyName(),state);
					}
				}
				else if (filterName.equals("filterSubstate")){
					String substate = (String)filterValue;
					if (StringUtils.hasText(substate)){
						addVariables(predicate,"substate",QueryVariableOperation.EQUALS.getFriendlyName(),substate);
					}
				}
				else if (filterName.equals("filterInitiator")){
					String creator = (String)filterValue;
					if (StringUtils.hasText(creator)){
						addVariables(predicate,"initiator",QueryVariableOperation.EQUALS.getFriendlyName(),creator);
					}
				}
				else if (filterName.equals("filterAssigner")){
					String assigner = (String)filterValue;
					if (StringUtils.hasText(assigner)){
						addVariables(predicate,"assigner",QueryVariableOperation.EQUALS.getFriendlyName(),assigner);
					}
				}
				else if (filterName.equals("filterRealmId")){
					String realmId = (String)filterValue;
					if (StringUtils.hasText(realmId)){
						addVariables(predicate,"businessArea",QueryVariableOperation.EQUALS.getFriendlyName(),realmId);
					}
				}
				else if (filterName.equals("filterCaseStatus")){
					String caseStatus = (String)filterValue;
					if (StringUtils.hasText(caseStatus)){
						addVariables(predicate,"caseStatus",QueryVariableOperation.EQUALS.getFriendlyName(),caseStatus);
					}
				}
				else if (filterName.equals("filterCaseSubstatus")){
					String caseSubstatus = (String)filterValue;
					if (StringUtils.hasText(caseSubstatus)){
						addVariables(predicate,"caseSubstatus",QueryVariableOperation.EQUALS.getFriendlyName(),caseSubstatus);
					}
				}
				else if (filterName.equals("taskHasNotBeenRead")){
					// Unboxing needs a non-null Boolean. Unlike the other variable filters, this
					// one always adds a criterion: true gives accessFlag < CASE_HAS_BEEN_READ, and
					// false gives accessFlag >= it.
					boolean isNotRead = (Boolean) filterValue;
					String operation = isNotRead ? QueryVariableOperation.LESS_THAN.getFriendlyName()
							:QueryVariableOperation.GREATER_THAN_OR_EQUALS.getFriendlyName();
					addVariables(predicate,"accessFlag",operation,WfConstants.CASE_HAS_BEEN_READ);
				}
				else if (filterName.equals("filterBusinessArea")) {
					String businessArea = (String) filterValue;
					if (StringUtils.hasText(businessArea)) {
						addVariables(predicate, "businessArea",
								QueryVariableOperation.EQUALS.getFriendlyName(), businessArea);
					}
				} 
				else if (filterName.equals("filterBusinessType")) {
					String businessType = (String) filterValue;
					if (StringUtils.hasText(businessType)) {
						addVariables(predicate, "businessType",
								QueryVariableOperation.EQUALS.getFriendlyName(), businessType);
					}
				}
			}
		}
		
		return predicate;
	}
	
	/**
	 * Null values add nothing. The target list is created and set on the request the first time it
	 * is needed, so later calls append to it. Repeated calls with the same name add several
	 * variables; none is replaced.
	 */
	protected void addVariables(TaskQueryRequest predicate,String name,String operation,Object value){
		if (value==null){
			return;
		}
		List<QueryVariable> variables = null;
		if (!CollectionUtils.isEmpty(taskVariablesList) 
				&& taskVariablesList.contains(name)){
			variables = predicate.getTaskVariables();
			if (variables==null){
				variables = new ArrayList<QueryVariable>();
				predicate.setTaskVariables(variables);
			}
		}else{
			variables = predicate.getProcessInstanceVariables();
			if (variables==null){
				variables = new ArrayList<QueryVariable>();
				predicate.setProcessInstanceVariables(variables);
			}			
		}
		
		// The framework's own QueryVariable type is used; it goes into the Activiti list, so it
		// must be a subtype of the Activiti class.
		cafe.workflow.bean.bpmn20.activiti.rest.QueryVariable variable = 
				new cafe.workflow.bean.bpmn20.activiti.rest.QueryVariable();
		variable.setName(name);
		variable.setOperation(operation);
		// The REST type name comes from the runtime class of the value, so the same name with a
		// String or a number is typed differently.
		String type = RestUtils.getRestTypeName(value.getClass());
		variable.setType(type);
		variable.setValue(value);

		variables.add(variable);
	}
	/**
	 * Add ignore filter,so it will not be used in the search criteria<br/>
	 * @param ignoreFilters
	 * @param fieldName
	 */
	public static void addIgnoreFilter(Map<String,String> ignoreFilters,
			String fieldName){
		// Blank names are ignored; each entry uses the field name as both key and value, since
		// build only tests keys.
		if (StringUtils.hasText(fieldName)){
			if (ignoreFilters==null){
				ignoreFilters = new HashMap<String,String>();
			}
			ignoreFilters.put(fieldName, fieldName);
		}		
	}

	public static void addIgnoreFilter(Map<String,String> ignoreFilters,
			String[] fieldNames){
		// Adds every element of the array the same way as the single-name overload, but without
		// skipping blank names.
		if (fieldNames!=null && fieldNames.length>0){
			if (ignoreFilters==null){
				ignoreFilters = new HashMap<String,String>();
			}
			for(int i=0;i<fieldNames.length;i++){
				ignoreFilters.put(fieldNames[i], fieldNames[i]);
			}
		}		
	}
	
	/**
	 * Remove a ignore filter <br/>
	 * @param ignoreFilters
	 * @param fieldName
	 */
	public static void removeIgnoreFilter(Map<String,String> ignoreFilters,
			String fieldName){
		// A blank name, or one not in the map, leaves the map untouched.
		if (StringUtils.hasText(fieldName)){
			if (ignoreFilters==null || !ignoreFilters.containsKey(fieldName)){
				return;
			}
			ignoreFilters.remove(fieldName);
		}		
	}	
	

	/**
	 * Any failure is logged and turned into a null return, including a configured class that does
	 * not implement ITaskInquiryContext, which fails the cast. Callers must therefore handle null.
	 */
	@Override
	public ITaskInquiryContext newTaskInquiryContextInstance(){
		try{
			if (taskInquiryContextClass==null){
				return null;
			}
			return (ITaskInquiryContext)BeanUtils.newInstance(taskInquiryContextClass);
		}catch(Exception e){
			log.error("new task inquiry context instance is failed:"+e, e);
			return null;
		}		
	}
	
	/**
	 * The class needs to be instantiable by BeanUtils and to implement ITaskInquiryContext;
	 * otherwise newTaskInquiryContextInstance returns null.
	 */
	public void setTaskInquiryContextClass(Class taskInquiryContextClass) {
		this.taskInquiryContextClass = taskInquiryContextClass;
	}

	public List<String> getTaskVariablesList() {
		return taskVariablesList;
	}

	/**
	 * Read on every addVariables call, so changing it affects later build calls.
	 */
	public void setTaskVariablesList(List<String> taskVariablesList) {
		this.taskVariablesList = taskVariablesList;
	}
}
