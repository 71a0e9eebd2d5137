/*
 * Adapts the framework's human-workflow operations to an Activiti engine reached over its REST
 * API. Each method builds a request, sends it through the shared RestHttpClient to a path under
 * baseUrl, and turns the reply into ActivitiRestTask objects, a status check or an exception. The
 * context returned by authenticate carries the credentials every later call reads, so authenticate
 * comes first. Acquisition builds on listing and detail reads: the polling and paging variants
 * find candidates with getTaskList and hand each to acquireTask, which claims under a per-instance
 * lock and writes the task back. Public methods rethrow HumanWorkflowException unchanged and wrap
 * any other failure in ActivitiRestHumanWorkflowException with a method-specific message code.
 */
package cafe.workflow.util.helper.bpmn20.activiti;

import cafe.core.bean.INameValue;
import cafe.core.bean.NameValue;
import cafe.core.bean.identity.LogonUser;
import cafe.core.config.SystemConfigManager;
import cafe.core.util.StringUtils;
import cafe.core.util.http.HttpClientUtils;
import cafe.core.util.log.CafeLog;
import cafe.core.util.log.CafeLogFactory;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.ITaskAssignee;
import cafe.workflow.bean.WfMessageCode;
import cafe.workflow.bean.bpmn20.activiti.ActivitiRestTask;
import cafe.workflow.bean.bpmn20.activiti.ActivitiTaskConstants;
import cafe.workflow.bean.bpmn20.activiti.rest.ResponseData;
import cafe.workflow.bean.bpmn20.activiti.rest.RestOrdering;
import cafe.workflow.bean.bpmn20.activiti.rest.TaskResponse;
import cafe.workflow.context.IPayloadContext;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.ITaskInquiryContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.context.bpmn20.activiti.ActivitiRestTaskInquiryContext;
import cafe.workflow.context.bpmn20.activiti.ActivitiWorkflowContext;
import cafe.workflow.context.convert.IPayloadTranslator;
import cafe.workflow.context.convert.ITaskContextConverter;
import cafe.workflow.util.WfConstants;
import cafe.workflow.util.bpmn20.activiti.RestUtils;
import cafe.workflow.util.helper.DuplicateAcquiredTaskException;
import cafe.workflow.util.helper.HumanWorkflowException;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;
import cafe.workflow.util.helper.ITaskPredicateFilterHelper;
import cafe.workflow.util.i18NUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.activiti.rest.service.api.engine.RestIdentityLink;
import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.activiti.rest.service.api.legacy.identity.LegacyLoginInfo;
import org.activiti.rest.service.api.legacy.identity.LegacyStateResponse;
import org.activiti.rest.service.api.legacy.identity.LegacyUserInfoWithPassword;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceCreateRequest;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceResponse;
import org.activiti.rest.service.api.runtime.task.TaskActionRequest;
import org.activiti.rest.service.api.runtime.task.TaskQueryRequest;
import org.activiti.rest.service.api.runtime.task.TaskRequest;
import org.apache.http.auth.Credentials;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * Holds no per-user state. The user and credentials travel in each IWorkflowContext argument, and
 * the fields are configuration shared by all callers plus one lock.
 */
public class ActivitiRestHumanWorkflowServiceHelper
	implements IHumanWorkflowServiceHelper<ActivitiRestTask, IWorkflowContext<LogonUser>>,
    WfMessageCode, InitializingBean {
	/**
	 * Logger under the "BPM" category; several calls pass a case id or an elapsed time in
	 * milliseconds as extra arguments.
	 */
	private static CafeLog log = CafeLogFactory.getLog("BPM", CafeLog.class, ActivitiRestHumanWorkflowServiceHelper.class);

	/**
	 * Fallback polling limit, in seconds, for the polling acquireTask. It is used when the caller
	 * passes a duration of zero or less.
	 */
	private static final int DEFAULT_DURATION_TIME = 30;
	/**
	 * Root of every REST path; HttpClientUtils.addPath appends paths such as "/query/tasks" to it.
	 * afterPropertiesSet replaces it when the BPM url property has text.
	 */
	private String baseUrl;
	/**
	 * Client used for every call; its static checkHttpResponseStatus decides whether each reply
	 * counts as success.
	 */
	private RestHttpClient restHttpClient;
	/**
	 * Supplies the payload translator used to marshal payloads into REST variables, and converts
	 * tasks in translate. afterPropertiesSet requires it.
	 */
	private ITaskContextConverter taskContextConverter;
	/**
	 * Builds the TaskQueryRequest predicate for the polling acquireTask from name/value filters.
	 * afterPropertiesSet requires it.
	 */
	private ITaskPredicateFilterHelper taskPredicateFilterHelper;
	/**
	 * Page size requested by autoAcquireTask. Only a value from 1 to 10 is used as is; anything
	 * else gives 10.
	 */
	private int pageSizeOfAutoAcquireTask;
	/**
	 * When true, acquireTask marks the accessFlag payload variable and writes the task back. When
	 * false, it re-reads the task from the server instead.
	 */
	private boolean enableAccessFlag;
	
	/**
	 * Lock around the claim and write-back in acquireTask. As an instance field, it serializes
	 * only callers that share this helper object, not other processes.
	 */
	private Object monitor = new Object();
	
	/**
	 * Leaves baseUrl and the collaborators unset; setters and afterPropertiesSet fill them.
	 */
	public ActivitiRestHumanWorkflowServiceHelper() {
		
	}
	
	public ActivitiRestHumanWorkflowServiceHelper(RestHttpClient restHttpClient) {
		super();
		this.restHttpClient = restHttpClient;
	}
	
	/**
	 * A baseUrl passed here still gives way to the BPM url property if afterPropertiesSet runs and
	 * finds one.
	 */
	public ActivitiRestHumanWorkflowServiceHelper(String baseUrl, RestHttpClient restHttpClient) {
		super();
		this.baseUrl = baseUrl;
		this.restHttpClient = restHttpClient;
	}

	@Override
	public IWorkflowContext<LogonUser> authenticate(String userId, String password) throws HumanWorkflowException {
		LogonUser logonUser = new LogonUser(null, userId, null, password);
		return authenticate(logonUser);
	}

	@Override
	public IWorkflowContext<LogonUser> authenticate(LogonUser logonUser) throws HumanWorkflowException {
		long startTime = System.currentTimeMillis();
		String userId = logonUser.getId();
		String password = logonUser.getPassword();

		try {
			LegacyLoginInfo request = new LegacyLoginInfo();
			request.setUserId(userId);
			request.setPassword(password);
			String url = HttpClientUtils.addPath(baseUrl, "/login");		
			// No credentials object is sent here; the user id and password travel in the request
			// body instead.
			ResponseEntity<LegacyStateResponse> responseEntity = restHttpClient.post(null, url, request, LegacyStateResponse.class, null);
			// Two checks are made: first the HTTP status, then the body's success flag, since a
			// well-formed reply can still report a failed login.
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(responseEntity.getStatusCode());
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("AUTHENTICATE", responseEntity.getStatusCode(), new String[] {userId, ""});
			}	
			
			if (!responseEntity.getBody().isSuccess()) {
				throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0002", new String[]{userId, ""});
			}
			
			log.debug("authenticate", "Authenticate " + userId + " is successful !");
			return new ActivitiWorkflowContext(logonUser);
		} catch (Throwable e) {
			log.error("authenticate", "Authenticate " + userId + " is failed:" + e, e);
			
			if(e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			// Any failure that is not a workflow exception, such as a connection error, becomes
			// E0002 with the user id and the cause's message.
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0002", new String[]{userId, e.getMessage()}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			// Runs on success and failure alike, logging the elapsed milliseconds.
			log.debug("authenticate", "Authenticate " + userId + " is finished!", endTime - startTime);
		}
	}



	@Override
	public boolean createProcessInstance(IWorkflowContext<LogonUser> workflowContext, String realm, String processId, IPayloadContext payloadContext) throws HumanWorkflowException {	
		if(workflowContext == null || workflowContext.getContext() == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		if (!StringUtils.hasText(processId)) {
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-COM-E0017", new String[]{ARGUMENT_CODE.BPEL_PROCESS_NAME.toString()});
		}
		
		if (payloadContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-COM-E0017", new String[]{"Payload"});
		}
		
		long enterTime = System.currentTimeMillis();
		try {
			log.debug("newProcessInstance", "enter " + realm + " " + processId + " bpel's task service to new bpel instance at " + new Timestamp(enterTime));
			// The cast expects a context created by authenticate here. Any other IWorkflowContext
			// implementation fails with ClassCastException, which is wrapped as E0009.
			Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();

			ProcessInstanceCreateRequest request = new ProcessInstanceCreateRequest();
			// realm appears only in log messages; the engine is addressed by the process
			// definition key alone.
			request.setProcessDefinitionKey(processId);
			request.setBusinessKey(payloadContext.getCaseId());
			
			String url = HttpClientUtils.addPath(baseUrl, "/runtime/process-instances");
			
			if (payloadContext != null) {
				// Without a configured translator, the instance starts with no variables.
				IPayloadTranslator<List<RestVariable>,IPayloadContext> payloadTranslator = getPayloadTranslator();
				if (getPayloadTranslator() != null) {
					List<RestVariable> variables = payloadTranslator.marshal(payloadContext);

					request.setVariables(variables);
				}
			}
			
			//response
			ResponseEntity<ProcessInstanceResponse> response = restHttpClient.post(credentials, url, request, ProcessInstanceResponse.class, null);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(response.getStatusCode());
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("NEW_BPEL_INSTANCE", response.getStatusCode(), new String[] {processId});
			}
			
			return true;
		} catch (Throwable e) {
			log.error("newProcessInstance", "New bpel instance is failed !! " + e, e);
			
			if(e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0009", new String[]{processId, e.getMessage()}, e);
		} finally {
			long exitTime = System.currentTimeMillis();
			log.debug("newProcessInstance", "Create " + realm + "'s" + processId + " bpel instance is finished.", exitTime - enterTime);	
		}
		
	}



	@Override
	public List<ActivitiRestTask> getTasksAcquiredBy(IWorkflowContext<LogonUser> workflowContext, ITaskInquiryContext taskQueryContext) throws HumanWorkflowException {	
		if (workflowContext == null || workflowContext.getContext() == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}

		try {
			ITaskInquiryContext<TaskQueryRequest, RestOrdering> queryBean = (taskQueryContext == null) ? new ActivitiRestTaskInquiryContext() : taskQueryContext;
			TaskQueryRequest predicate = (queryBean.getPredicate() == null) ? new TaskQueryRequest() : queryBean.getPredicate();
			// This overwrites any assignee already in the predicate, and the change stays on the
			// caller's context object after the call.
			predicate.setAssignee(workflowContext.getUserId()); 
			queryBean.setPredicate(predicate);
			
			return getTaskList(workflowContext, queryBean);
		} catch (Throwable e) {
			log.error("getTaskList", "Error occured while getting tasklist", e);
			
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0003", new String[]{"", e.getMessage()}, e);
		}
	}
	
	@Override
	public int count(IWorkflowContext<LogonUser> workflowContext, ITaskInquiryContext taskQueryContext) {
		// The total the task query answers; paging does not change it.
		ITaskInquiryContext<TaskQueryRequest, RestOrdering> queryBean = (taskQueryContext == null) ? new ActivitiRestTaskInquiryContext() : taskQueryContext;
		try {
			Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();
			ResponseEntity<ResponseData> responseEntity = restHttpClient.post(credentials, HttpClientUtils.addPath(baseUrl, "/query/tasks"), queryBean.getPredicate(), ResponseData.class, null);
			// Only the reported total is read; any task data in the reply is ignored.
			return (int) responseEntity.getBody().getTotal();
		} catch (Exception e) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0003", new String[]{"", e.getMessage()}, e);
		}
	}

	@Override
	public List<ActivitiRestTask> getTaskList(IWorkflowContext<LogonUser> workflowContext, ITaskInquiryContext taskQueryContext) throws HumanWorkflowException {
		if (workflowContext == null || workflowContext.getContext() == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		long startTime = System.currentTimeMillis();
		try {
			log.debug("getTaskList", "start to query tasks from bpel...");
			ITaskInquiryContext<TaskQueryRequest, RestOrdering> queryBean = (taskQueryContext == null) ? new ActivitiRestTaskInquiryContext() : taskQueryContext;
				
			String assignmentFilter = !StringUtils.hasText(queryBean.getAssignmentFilter()) ? "My+Group" : queryBean.getAssignmentFilter();
			
			log.debug("getTaskList", "predicates:" + queryBean.getPredicate());
			
			Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();
			
			String url = HttpClientUtils.addPath(baseUrl, "/query/tasks");		
			ResponseEntity<ResponseData> responseEntity = restHttpClient.post(credentials, url, queryBean.getPredicate(), ResponseData.class, null);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(responseEntity.getStatusCode());
			if (!isSuccess) {
				// A non-success status becomes a QUERY error. Exceptions thrown by the client
				// itself fall to the catch and become E0003.
				throw new ActivitiRestHumanWorkflowException("QUERY", responseEntity.getStatusCode(), new String[] {"案件查詢", ""});
			}			
			ResponseData responseData = responseEntity.getBody();
			// Returns null, not an empty list, for a missing body, missing data or no tasks.
			// Callers in this class test the result with CollectionUtils.isEmpty, which treats
			// null and empty alike.
			if (responseData==null || responseData.getData()==null) return null;
			List<TaskResponse> taskResponseList = responseData.getData();
			
			// getSize is the size the server reports; it is logged before the list itself is
			// checked.
			log.debug("getTaskList", "query tasks(" + responseData.getSize() + ") from bpel successfully!");
			
			if (CollectionUtils.isEmpty(taskResponseList)) {
				return null;
			}
						
			List<ActivitiRestTask> tasks = new ArrayList();
			for (TaskResponse task : taskResponseList) {
				tasks.add(new ActivitiRestTask(workflowContext, task));
			}
			
			return tasks;
		} catch (Throwable e) {
			log.error("getTaskList", "Error occured while getting tasklist", e);
			
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0003", new String[]{"", e.getMessage()}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			log.debug("getTaskList", "get task list is finished!", endTime - startTime);
		}
	}

	/**
	 * Claims the task for the context's user by posting the "claim" action with that user's id as
	 * assignee. A non-success status becomes an ACQUIRE error carrying the task id.
	 */
	protected void claim(IWorkflowContext<LogonUser> workflowContext, String taskId) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		try {
			HttpStatus status = executeTaskAction(workflowContext, taskId, "claim", null, workflowContext.getUserId(), null);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(status);
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("ACQUIRE", status, new String[] {"取件", taskId});
			}
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0006", new String[]{taskId, e.getMessage()}, e);
		}
	}	

	@Override
	public ActivitiRestTask acquireTask(IWorkflowContext<LogonUser> workflowContext, String taskId) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		try {
			ActivitiRestTask task = getTaskDetailsById(workflowContext, taskId);
			return acquireTask(workflowContext, task);
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0006", new String[]{taskId, e.getMessage()}, e);
		}
	}
	
	@Override
	public ActivitiRestTask acquireTask(IWorkflowContext<LogonUser> workflowContext, ActivitiRestTask task) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		if (task == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-COM-E0017", new String[]{ARGUMENT_CODE.TASK.toString()});
		}
		
		log.debug("acquireTask", "start to acquire task by " + workflowContext.getUserId() + "...");
		long startTime = System.currentTimeMillis();
		String caseId = "";
		String acquiredBy = "";
		try {
			LogonUser logonUser = workflowContext.getContext();

			caseId = task.getCaseId();
			String taskId = task.getTaskId();
			boolean isGroup = task.isGroup();
			acquiredBy = task.getAcquiredBy();
			
			// Example with caller "u1": for a group task, acquiredBy null leads to a claim; "u1"
			// leads to no claim; "u2" raises DuplicateAcquiredTaskException carrying "u2". A
			// personal task is never claimed here.
			boolean needToAcquire = true;
			if (isGroup) { //Group case		
				if (acquiredBy != null) {
					if (!acquiredBy.equals(workflowContext.getUserId())) { // the task is excuted by the others
						log.debug("acquireTask", caseId, "the case has been acquired by " + acquiredBy + "!");
						throw new DuplicateAcquiredTaskException("ACQUIRE", acquiredBy);
					} else { // the task has been acquired by the same user.
						needToAcquire = false;
					}
				}
			} else { //personal case, pre-check
				needToAcquire = false;
			}
			
			boolean needToUpdate = false;
			// With the flag on, accessFlag is raised to CASE_HAS_BEEN_READ only when it reads as
			// null or below CASE_HAS_BEEN_WRITTEN, so a case already written keeps its value. The
			// write-back happens either way. A value that is not an Integer throws
			// ClassCastException, which is wrapped as E0006.
			if(enableAccessFlag) {
				Integer caseReadStatus = (Integer) task.getPayloadElementValue("accessFlag");
				if (caseReadStatus == null || caseReadStatus.intValue() < WfConstants.CASE_HAS_BEEN_WRITTEN.intValue()) {
					remarkHandlerInfo(task, logonUser); // update payload before acquire a task
				}
				needToUpdate = true;
			}
			
			long enterTime = System.currentTimeMillis();
			log.debug("acquireTask", caseId, "enter bpel's task service to acquire task at " + new Timestamp(enterTime));
			 
			// Claim plus write-back, or claim plus re-read, run as one step for callers sharing
			// this helper.
			synchronized(monitor) {
				if (needToAcquire) {
					claim(workflowContext, taskId);
					// the copy written back below holds the task as claimed
					task.getTask().setAssignee(workflowContext.getUserId());
				}

				if (needToUpdate) {
					// The object returned is the one passed in, updated locally and written out;
					// it is not re-read from the server.
					task = updateTask(workflowContext, task);
				} else {
					task = getTaskDetailsById(workflowContext, taskId);
				}			
			}
		} catch(Throwable e) {
			log.error("acquireTask", caseId, "acquire task is failed:" + e, e);
			
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			// Unlike the id-based variant, this wrap carries only the cause's message, not the
			// task id.
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0006", new String[]{e.getMessage()}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			log.debug("acquireTask", caseId, workflowContext.getUserId() + " acquire task is finished!", endTime - startTime);
		}

		return task;
	}

	
	@Override
	public ActivitiRestTask acquireTask(IWorkflowContext<LogonUser> workflowContext, String processId, String activityCode, String caseId, LogonUser initiator, int interval, int frequency, long duration) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		ActivitiRestTask task = null;
		long startTime = System.currentTimeMillis();
		try {
			// initiator must be non-null; its id is read here and again in the finally block.
			log.debug("acquireTask", caseId, "start to acquire " + (StringUtils.hasText(processId) ? processId + "'" : "") + activityCode + "'task(" + caseId + ") by " + initiator.getId() + "...");		
			boolean isFinished = false;
			
			if (duration <= 0) {
				duration = DEFAULT_DURATION_TIME; 
			}
			
			ActivitiRestTaskInquiryContext taskQueryCtx= new ActivitiRestTaskInquiryContext();
			
			List<INameValue> filters = new ArrayList<INameValue>();
			filters.add(new NameValue("filterProcessId", processId));
			filters.add(new NameValue("filterCaseType", "All"));
			filters.add(new NameValue("filterActivityCode", activityCode));
			filters.add(new NameValue("filterCaseId", caseId));
			filters.add(new NameValue("filterInitiator", initiator.getId()));
			IWorkflowContext<LogonUser> initiatorWfCtx = null;
			// The filter is built in the initiator's context. An initiator other than the caller
			// is therefore logged in with the password held in its LogonUser, and a failed login
			// is rethrown as is.
			if (workflowContext.getUserId().equals(initiator.getId())) {
				initiatorWfCtx = workflowContext;
			} else {
				initiatorWfCtx = authenticate(initiator);
			}
			// The cast requires the filter helper to return a TaskQueryRequest for these filters.
			TaskQueryRequest filter = (TaskQueryRequest) taskPredicateFilterHelper.build(initiatorWfCtx, filters, null);
			taskQueryCtx.setPredicate(filter);
						
			// interval is in seconds: 3 gives a 3000 ms pause between attempts, and 0 or less
			// means no pause.
			long sleepTime = interval > 0 ? interval * 1000 : 0;
			log.debug("acquireTask", caseId, "Send task and wait for acquiring task with iterval " + interval + " seconds..");
			int count = 0;
			boolean isOverTime = false;
			while (!isFinished) {
				count++;
				
				// The query runs under the caller's context, even though its filter was built
				// under the initiator's.
				List<ActivitiRestTask> tasks  = getTaskList(workflowContext, taskQueryCtx);
				if (!CollectionUtils.isEmpty(tasks)) {
					// Only the first returned task is used; any others are ignored.
					task = tasks.get(0);
					isFinished = true;
				}	
				else {
					// Example: interval 5, frequency 0, duration 0 makes duration 30. Attempts at
					// about 0, 5, …, 30 seconds give roughly seven queries before E0015. With
					// frequency 3, the third empty reply ends the loop at about 10 seconds. Query
					// time is ignored in both cases.
					int elapsedSeconds = (int) (System.currentTimeMillis() - startTime) / 1000;
					
					if (elapsedSeconds >= duration || (frequency > 0 && count >= frequency)) {
						isOverTime = true;
						isFinished = true;
					} else {
						if (interval > 0) {
							Thread.sleep(sleepTime);
						}
					}	
				}
			}
			
			if (isOverTime) {
				throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0015", new String[]{i18NUtil.getActivityName(activityCode), caseId});
			}
			
			if (task != null) {
				// Re-reads the task by id so acquireTask sees the server's current group and
				// assignee state.
				task = acquireTask(workflowContext, task.getTaskId());
			}
		} catch(Exception e) {
			// Failures here are logged at debug level, not error.
			log.debug("acquireTask", caseId, "Acquire " + activityCode + "'task(" + caseId + ") by " + initiator.getId() + " is failed:" + e, e);
			
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			// An interruption during the sleep also lands here and is wrapped as E0007.
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0007", new String[]{i18NUtil.getActivityName(activityCode), caseId}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			log.debug("acquireTask", caseId, initiator.getId() + " acquire task is finished!", endTime - startTime);
		}

		return task;
	}

	
	@Override
	public ActivitiRestTask autoAcquireTask(IWorkflowContext<LogonUser> workflowContext, ITaskInquiryContext taskQueryContext) throws HumanWorkflowException {	
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		ActivitiRestTask task = null;
		long startTime = System.currentTimeMillis();
		try {
			log.debug("autoAcquireTask", "start to acquire a task by system automatically..");		
			int endIndex = 0;
			boolean isFinished = false;
			int index = 0;
			List<ActivitiRestTask> tasks = null;			
			// Example: a setting of 25 or 0 gives a page size of 10; a setting of 4 gives 4.
			int pageSize = (pageSizeOfAutoAcquireTask > 0) && (pageSizeOfAutoAcquireTask <= 10) ? pageSizeOfAutoAcquireTask : 10;
			ITaskInquiryContext<TaskQueryRequest, RestOrdering> taskQueryCtx = (taskQueryContext == null) ? new ActivitiRestTaskInquiryContext() : taskQueryContext;
			
			while (!isFinished) {
				// Pages are 0-based; index moves on one page per pass.
				taskQueryCtx.setStartPage(index);
				taskQueryCtx.setPageSize(pageSize);
				tasks = getTaskList(workflowContext, taskQueryCtx);	

				// An empty page ends the search with E0011. This holds for page 0 and equally for
				// a later page reached after every earlier candidate failed.
				if (CollectionUtils.isEmpty(tasks)) {
					isFinished = true;
					throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0011");
				}	else {
					Iterator<ActivitiRestTask> taskIter = tasks.iterator();
					while (taskIter.hasNext()) {
						task = taskIter.next();
						String taskId = task.getTaskId();
						try {
							task = acquireTask(workflowContext, taskId);
							
							log.debug("autoAcquireTask", "A task has been acquired by system successfully !");
							// break leaves only the inner loop; isFinished then stops the outer
							// loop after index has been advanced.
							isFinished = true;
							break;
						} catch (HumanWorkflowException ee) {
							// A task taken by someone else, or a failure that is not of the REST
							// exception type, skips to the next task. Among REST errors, only
							// E0012 is skipped; any other code aborts the search.
							if(ee instanceof DuplicateAcquiredTaskException || !(ee instanceof ActivitiRestHumanWorkflowException)) {
								continue;
							}
							ActivitiRestHumanWorkflowException we = (ActivitiRestHumanWorkflowException) ee;
							if (!we.getErrorCode().equals("FWK-HW-MSG-BPM-E0012")) {
								isFinished = true;
								throw we;
							} else {
								continue;
							}
						}
					}
					
				}
				
				index = index + 1;
			}
			
		} catch (Exception e) {
			log.error("autoAcquireTask", "AutoAcquireTask is failed:" + e, e);
			
			// Only ActivitiRestHumanWorkflowException passes through unchanged. Any other
			// exception, including other HumanWorkflowException types, becomes E0006.
			if (e instanceof ActivitiRestHumanWorkflowException) {
				throw (ActivitiRestHumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0006", new String[]{e.getMessage()}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			log.debug("autoAcquireTask", "Aacquire task is finished!", endTime - startTime);
		}	
		
		return task;
	}

	/********************************************************************************
	 * 					Task Action	
	 ********************************************************************************/
	@Override
	public void releaseTask(IWorkflowContext<LogonUser> workflowContext, String taskId) throws HumanWorkflowException {
		// Posts the same "claim" action as claim, but with a null assignee. A non-success status
		// becomes a RELEASE error carrying the task id.
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		try {
			HttpStatus status = executeTaskAction(workflowContext, taskId, "claim", null, null, null);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(status);			
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("RELEASE", status, new String[] {"釋件", taskId});
			}
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0008", new String[]{taskId, e.getMessage()}, e);
		}
	}	

	@Override
	public void releaseTask(IWorkflowContext<LogonUser> workflowContext, ActivitiRestTask task) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}		
		if (task == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-COM-E0017", new String[]{ARGUMENT_CODE.TASK.toString()});
		}
		
		long startTime = System.currentTimeMillis();	
		try {
			log.debug("releaseTask", task.getCaseId(), "start to release task by " + workflowContext.getUserId() + "...");
			// The task is released first, and only then are its fields and payload written back,
			// without its old assignee. If the release fails, nothing is written.
			releaseTask(workflowContext, task.getTaskId());
			task.getTask().setAssignee(null);
			// The object-based updateTask is used, so the write-back also PUTs every payload
			// variable when the payload is non-null.
			updateTask(workflowContext, task);
			
			log.debug("releaseTask", task.getCaseId(), "case has been released by user " + workflowContext.getUserId() + " successfully!");
		} catch (Exception e) {
			log.debug("releaseTask", task.getCaseId(), "Release task by " + workflowContext.getUserId() + " is failed:" + e, e);

			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			// This wrap carries three arguments: the user id, the case id and the message.
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0008", new String[]{workflowContext.getUserId(), task.getCaseId(), e.getMessage()}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			log.debug("releaseTask", task.getCaseId(), "release task is finished!", endTime - startTime);
		}
	}

	@Override
	public ActivitiRestTask getTaskDetailsById(IWorkflowContext<LogonUser> workflowContext, String taskId) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}		
		if (!StringUtils.hasText(taskId)) {
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-COM-E0017", new String[]{ARGUMENT_CODE.TASK_ID.toString()});
		}
		
		long startTime = System.currentTimeMillis();		
		try {
			Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();

			// The {taskId} placeholder is filled from the urlVariables map passed with the
			// request, not by concatenation here.
			String url = HttpClientUtils.addPath(baseUrl, "/runtime/tasks/{taskId}");
			Map<String,String> urlVariables = new HashMap();
			urlVariables.put("taskId", taskId);

			TaskResponse taskResponse = null;
			ResponseEntity<TaskResponse> responseEntity = restHttpClient.get(credentials, url, null, TaskResponse.class, urlVariables);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(responseEntity.getStatusCode());
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("QUERY", responseEntity.getStatusCode(), new String[] {"案件查詢", taskId});
			}	
			taskResponse = responseEntity.getBody();
				
			ProcessInstanceResponse	processInstance = getProcessInstance(workflowContext, taskResponse.getProcessInstanceId());
			List<RestIdentityLink> identityLinks = getTaskIdentityLinks(workflowContext, taskId);
			List<RestVariable> variables = getTaskVariables(workflowContext, taskId);
			taskResponse.setVariables(variables);
			
			return new ActivitiRestTask(workflowContext, processInstance, taskResponse, identityLinks);
		} catch (Exception e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0003", new String[]{taskId, e.getMessage()}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			log.debug("getTaskDetailsById", "get task by taskId(" + taskId + ") finished!", endTime - startTime);
		}
	}

	@Override
	public ITaskContext getTaskContextById(IWorkflowContext<LogonUser> workflowContext, String taskId) throws HumanWorkflowException {	
		try {
			ActivitiRestTask task = getTaskDetailsById(workflowContext, taskId);
			
			return translate(task);
		} catch (Exception e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0003", new String[]{taskId, e.getMessage()}, e);
		} 	
	}

	@Override
	public ActivitiRestTask updateTask(IWorkflowContext<LogonUser> workflowContext, ActivitiRestTask task) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}	
		if (task == null || task.getTask() == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-COM-E0017", new String[]{ARGUMENT_CODE.TASK.toString()});
		}
	
		long startTime = System.currentTimeMillis();
		String caseId = task.getCaseId();
		String taskId = task.getTaskId();
		try {
			log.debug("updateTask", caseId, "payload:\n" + task.toString());
			log.debug("updateTask", caseId, "enter task service to update task...");

			TaskResponse response = task.getTask();	
			TaskRequest request = new TaskRequest();
			request.setName(response.getName());
			// The assignee is sent as the object currently holds it. This is how the user id set
			// by acquireTask, or the null set by releaseTask, reaches the server.
			request.setAssignee(response.getAssignee());
			request.setCategory(response.getCategory());
			request.setDelegationState(response.getDelegationState());
			request.setDescription(response.getDescription());
			request.setDueDate(response.getDueDate());
			request.setOwner(response.getOwner());
			request.setPriority(response.getPriority());
			
			HttpStatus status = updateTask(workflowContext, taskId, request);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(status);
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("QUERY", status, new String[] {"案件更新", taskId});
			}		
			
			if (task.getPayload() != null) {
				updateVariables(workflowContext, taskId, task.getPayload());
			}
			
			// Returns the same object it was given, not a re-read.
			return task;
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-DB-E0004", new String[]{taskId, e.getMessage()}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			log.debug("updateTask", caseId, "update Task is finished!", endTime - startTime); 
		}
	}

	@Override
	public ActivitiRestTask updateTask(IWorkflowContext<LogonUser> workflowContext, String taskId, IPayloadContext payloadContext) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}	
		
		long startTime = System.currentTimeMillis();
		// payloadContext is dereferenced here, before the try. A null payload therefore fails with
		// NullPointerException before any request and is not wrapped.
		String caseId = payloadContext.getCaseId();
		try {
			log.debug("updateTask", caseId, "payload:\n" + payloadContext.toString());
			log.debug("updateTask", caseId, "enter task service to update task...");
			
			if (getPayloadTranslator() != null && payloadContext != null) {
				List<RestVariable> variables = (List) getPayloadTranslator().marshal(payloadContext);
				updateVariables(workflowContext, taskId, variables);
			}
			
			return getTaskDetailsById(workflowContext, taskId);
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-DB-E0004", new String[]{taskId, e.getMessage()}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			log.debug("updateTask", caseId, "update Task is finished!", endTime - startTime); 
		}
	}
	
	@Override
	public void performTask(IWorkflowContext<LogonUser> workflowContext, String taskId, String outcome) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		if (!StringUtils.hasText(taskId)) {
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-COM-E0017", new String[]{ARGUMENT_CODE.TASK_ID.toString()});
		}
		
		long startTime = System.currentTimeMillis();
		try {
			log.debug("performTask", "taskId:\n" + taskId);
			// outcome must be non-null; a null outcome throws NullPointerException here, which is
			// wrapped as E0014.
			String restAction = outcome.equals("withdraw") ? ActivitiTaskConstants.REST_TASK_ACTION.WITHDRAWN.getName() : "complete";		
			HttpStatus status = executeTaskAction(workflowContext, taskId, restAction, outcome, null, null);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(status);
			
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("PERFORM", status, new String[] {"案件送出", taskId});
			}
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0014", new String[]{taskId, e.getMessage()}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			log.debug("performTask", "perform Task is finished!", endTime - startTime); 
		}	
		
	}

	@Override
	public void performTask(IWorkflowContext<LogonUser> workflowContext, ActivitiRestTask task, String outcome) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}	
		if (task == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-COM-E0017", new String[]{ARGUMENT_CODE.TASK.toString()});
		}
		
		long startTime = System.currentTimeMillis();
		String caseId = task.getCaseId();
		String taskId = task.getTaskId();
		try {
			log.debug("performTask", caseId, "payload:\n" + task.toString());
			log.debug("performTask", caseId, "enter task service to update task...");

			String restAction = outcome.equals("withdraw") ? ActivitiTaskConstants.REST_TASK_ACTION.WITHDRAWN.getName() : "complete";		
			HttpStatus status = executeTaskAction(workflowContext, taskId, restAction, outcome, null, task.getPayload());
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(status);
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("PERFORM", status, new String[] {"案件送出", taskId});
			}
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0014", new String[]{taskId, e.getMessage()}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			log.debug("performTask", caseId, "perform Task is finished!", endTime - startTime); 
		}
	}

	@Override
	public void performTasks(IWorkflowContext<LogonUser> workflowContext, List<String> taskIds, String outcome) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}	
		
		if (CollectionUtils.isEmpty(taskIds)) {
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-COM-E0017", new String[]{ARGUMENT_CODE.TASK.toString()});
		}
		
		for (String taskId : taskIds) {
			performTask(workflowContext, taskId, outcome);
		}
	}	
	
	@Override
	public void logout(IWorkflowContext<LogonUser> workflowContext) throws HumanWorkflowException {
	}
	
	@Override
	public void withdrawTask(IWorkflowContext<LogonUser> workflowContext, String taskId) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		long startTime = System.currentTimeMillis();
		try {
			log.debug("withdrawTask", "start to withdraw task:" + taskId + "....");
			HttpStatus status = executeTaskAction(workflowContext, taskId, ActivitiTaskConstants.REST_TASK_ACTION.WITHDRAWN.getName(), "withdraw", null, null);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(status);
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("WITHDRAW", status, new String[] {"撤件", taskId});
			}
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0010", new String[]{taskId, e.getMessage()}, e);
		} finally {
			long endTime = System.currentTimeMillis();
			log.debug("withdrawTask", "withdraw Task is finished!", endTime - startTime); 
		}
	}

	@Override
	public void withdrawTask(IWorkflowContext<LogonUser> workflowContext, ActivitiRestTask task) throws HumanWorkflowException {
		performTask(workflowContext, task, "withdraw");
	}
	
	@Override
	public void reassignTask(IWorkflowContext<LogonUser> workflowContext, String taskId, HumanTaskAssignee assignees) throws HumanWorkflowException {
		if (assignees != null && assignees.hasAssignee()) {
			reassignTask(workflowContext, taskId, assignees.getAssignees());
		} else {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0032", new String[]{WfMessageCode.ARGUMENT_CODE.REASSIGNEE_MUST_BE_AT_LEAST_ONE.toString()});
		}
	}
	
	@Override
	public void reassignTask(IWorkflowContext<LogonUser> workflowContext, String taskId, List<ITaskAssignee> assignees) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		if (CollectionUtils.isEmpty(assignees)) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0032", new String[]{WfMessageCode.ARGUMENT_CODE.REASSIGNEE_MUST_BE_AT_LEAST_ONE.toString()});
		}

		try {
			if (assignees.size() == 1) {
				ITaskAssignee assignee = assignees.get(0);
				
				if (!assignee.getIsGroup()) {	
					TaskRequest request = new TaskRequest();
					request.setAssignee(assignee.getName());
					updateTask(workflowContext, taskId, request);
					return;
				}
			}
			
			// All current links are removed first, so the task ends with only the new candidates.
			// A failure while adding candidates leaves the earlier removals in place.
			removeAllIdentityLinks(workflowContext, taskId);
			RestIdentityLink identityLink = null;
			for (ITaskAssignee assignee : assignees) {
				identityLink = new RestIdentityLink();
				if (assignee.getIsGroup()) {
					identityLink.setGroup(assignee.getName());
				} else {
					identityLink.setUser(assignee.getName());
				}
				identityLink.setType("candidate");
				addIdentityLink(workflowContext, taskId, identityLink);
			}
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0032", new String[]{taskId, e.getMessage()}, e);
		}
	}

	@Override
	public void delegateTask(IWorkflowContext<LogonUser> workflowContext, String taskId, String assigneeUser) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		if (!StringUtils.hasText(assigneeUser)) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0023", new String[]{WfMessageCode.ARGUMENT_CODE.CASE_DELEGATOR_HAS_TO_BE_ASSIGNED.toString()});
		}
	
		try {
			HttpStatus status = executeTaskAction(workflowContext, taskId, "delegate", null, assigneeUser, null);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(status);			
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("DELEGATE", status, new String[] {"代理", taskId});
			}
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0023", new String[]{taskId, e.getMessage()}, e);
		}
	}

	@Override
	public void resolveTask(IWorkflowContext<LogonUser> workflowContext, String taskId) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}	
		
		try {
			HttpStatus status = executeTaskAction(workflowContext, taskId, "resolve", null, null, null);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(status);			
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("DELEGATE", status, new String[] {"取消代理", taskId});
			}
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0023", new String[]{taskId, e.getMessage()}, e);
		}
	}	
	
	/********************************************************************************
	 * 					Private Method Section	
	 ********************************************************************************/
	private List<RestVariable> getTaskVariables(IWorkflowContext<LogonUser> workflowContext, String taskId)  throws HumanWorkflowException  {
		// Reads the task's variables with GET /runtime/tasks/{taskId}/variables.
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		try {
			Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();
			
			String url = HttpClientUtils.addPath(baseUrl, "/runtime/tasks/{taskId}/variables");
			Map<String,String> urlVariables = new HashMap();
			urlVariables.put("taskId", taskId);

			// The anonymous ParameterizedTypeReference subclass keeps the List<RestVariable>
			// element type for converting the response body.
			ParameterizedTypeReference<List<RestVariable>>paramType = new ParameterizedTypeReference<List<RestVariable>>() {};
			ResponseEntity<List<RestVariable>> responseEntity = restHttpClient.exchange(credentials, url, HttpMethod.GET, null, paramType, urlVariables);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(responseEntity.getStatusCode());
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("QUERY", responseEntity.getStatusCode(), new String[] {"案件查詢", taskId});
			}			
			return responseEntity.getBody();
		} catch (Exception e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0003", new String[]{taskId, e.getMessage()}, e);
		}
	}

	/**
	 * Reads one process instance by id. Failures use E0029 rather than the task-query code E0003.
	 */
	private ProcessInstanceResponse getProcessInstance(IWorkflowContext<LogonUser> workflowContext, String processInstanceId)  throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		try {
			Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();

			String url = HttpClientUtils.addPath(baseUrl, "/runtime/process-instances/{processInstanceId}");
			Map<String,String> urlVariables = new HashMap();
			urlVariables.put("processInstanceId", processInstanceId);
			
			ResponseEntity<ProcessInstanceResponse> responseEntity = restHttpClient.get(credentials, url, null, ProcessInstanceResponse.class, urlVariables);	
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(responseEntity.getStatusCode());
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("QUERY", responseEntity.getStatusCode(), new String[] {"流程查詢", processInstanceId});
			}			
			return responseEntity.getBody();
		} catch (Exception e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0029", new String[]{processInstanceId, e.getMessage()}, e);
		}
	}
	
	/**
	 * Reads the task's identity links. getTaskDetailsById uses them, and removeAllIdentityLinks
	 * uses them to know what to delete.
	 */
	private List<RestIdentityLink> getTaskIdentityLinks(IWorkflowContext<LogonUser> workflowContext, String taskId)  throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		try {
			Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();

			String url = HttpClientUtils.addPath(baseUrl, "/runtime/tasks/{taskId}/identitylinks");
			Map<String,String> urlVariables = new HashMap();
			urlVariables.put("taskId", taskId);
			
			ParameterizedTypeReference<List<RestIdentityLink>> paramType = new ParameterizedTypeReference<List<RestIdentityLink>>(){};
			ResponseEntity<List<RestIdentityLink>> responseEntity = restHttpClient.exchange(credentials, url, HttpMethod.GET, null, paramType, urlVariables);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(responseEntity.getStatusCode());
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("QUERY", responseEntity.getStatusCode(), new String[] {"案件查詢", taskId});
			}	
			return responseEntity.getBody();
		} catch (Exception e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0003", new String[]{taskId, e.getMessage()}, e);
		}
	}
	
	/**
	 * Adds each link in order; a null or empty list is a no-op, and the first failure stops the
	 * rest. removeAllIdentityLinks uses it to restore links.
	 */
	private void addIdentityLinks(IWorkflowContext<LogonUser> workflowContext, String taskId, List<RestIdentityLink> identityLinks)  throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		if (CollectionUtils.isEmpty(identityLinks)) {
			return;
		}
		
		try {
			for (RestIdentityLink link : identityLinks) {
				addIdentityLink(workflowContext, taskId, link);
			}
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0032", new String[]{taskId, e.getMessage()}, e);
		}
	}
	
	/**
	 * POSTs one link to the task's identitylinks collection; a null link is ignored.
	 */
	private void addIdentityLink(IWorkflowContext<LogonUser> workflowContext, String taskId, RestIdentityLink identityLink)  throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		if (identityLink == null) {
			return;
		}
		
		try {
			Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();

			String url = HttpClientUtils.addPath(baseUrl, "/runtime/tasks/{taskId}/identitylinks");
			Map<String,String> urlVariables = new HashMap();
			urlVariables.put("taskId", taskId);
			ResponseEntity<RestIdentityLink> responseEntity = restHttpClient.post(credentials, url, identityLink, RestIdentityLink.class, urlVariables);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(responseEntity.getStatusCode());
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("REASSIGN", responseEntity.getStatusCode(), new String[] {"移案", taskId});
			}	
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0032", new String[]{taskId, e.getMessage()}, e);
		}
	}
	
	/**
	 * Deletes every identity link the task has, one at a time. If a delete fails, the links
	 * already deleted are added back and the original failure is rethrown. A failure while adding
	 * back replaces that original failure.
	 */
	private void removeAllIdentityLinks(IWorkflowContext<LogonUser> workflowContext, String taskId) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}		
		
		try {
			((ActivitiWorkflowContext)workflowContext).getCredentials();
			
			List<RestIdentityLink> originalIdentityLinks = getTaskIdentityLinks(workflowContext, taskId);
			if(!CollectionUtils.isEmpty(originalIdentityLinks)) {
				List<RestIdentityLink> tempDeletedLinks = new ArrayList();
				for (RestIdentityLink link : originalIdentityLinks) {
					try {
						removeIdentityLink(workflowContext, taskId, link);
						tempDeletedLinks.add(link);
					} catch (Exception e) {
						// restore the links removed so far before rethrowing
						addIdentityLinks(workflowContext, taskId, tempDeletedLinks);
						throw e;
					}
				}
			}		
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0032", new String[]{taskId, e.getMessage()}, e);
		}
	}
	
	private void removeIdentityLink(IWorkflowContext<LogonUser> workflowContext, String taskId, RestIdentityLink identityLink)  throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		if (identityLink == null) {
			return;
		}
		
		try {
			Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();

			// Example: on task "42", a link with group "mgr" and type "candidate" gives
			// /runtime/tasks/42/identitylinks/groups/mgr/candidate. A link with no group uses
			// "users" and the user id instead.
			String url = HttpClientUtils.addPath(baseUrl, "/runtime/tasks/{taskId}/identitylinks/{family}/{identityId}/{type}");
			Map<String,String> urlVariables = new HashMap();
			urlVariables.put("taskId", taskId);
			String family=null;
			String identityId=null;
			// A link that holds a group is deleted as a group link, even if a user is also set.
			if (identityLink.getGroup()!=null) { family="groups"; identityId=identityLink.getGroup(); }
			else { family="users"; identityId=identityLink.getUser(); }
			urlVariables.put("family", family);
			urlVariables.put("identityId", identityId);
			urlVariables.put("type", identityLink.getType());
			HttpStatus status = restHttpClient.delete(credentials, url, urlVariables);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(status);
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("REASSIGN", status, new String[] {"移案", taskId});
			}		
			
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0032", new String[]{taskId, e.getMessage()}, e);
		}
	}

	/**
	 * Posts a task action to /runtime/tasks/{taskId} and returns the HTTP status for the caller to
	 * judge. Before sending, it fills "outcome" for complete, and "state" and "substate" from the
	 * matching action constant. Each is added only when absent, or set only when present with a
	 * null value.
	 */
	private HttpStatus executeTaskAction(IWorkflowContext<LogonUser> workflowContext, String taskId, String restAction, String outcome, String assigneeUser, List<RestVariable> variables) throws Exception {
		if(workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}
		
		Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();
		
		String url = HttpClientUtils.addPath(baseUrl, "/runtime/tasks/{taskId}");
		Map<String,String> urlVariables = new HashMap();
		urlVariables.put("taskId", taskId);
		
		TaskActionRequest request = new TaskActionRequest();			
		request.setAction(restAction);
		request.setAssignee(assigneeUser);
		// A null list is replaced by a new one. A list passed in, such as a task's payload, has
		// the added variables appended to it in place.
		if (variables==null) variables = new ArrayList();
		// variables missing from the list are collected here and appended as local string variables
		Map<String,Object> vars = new HashMap();
		
		// Example: complete with outcome "approve" and a list lacking "outcome" adds outcome
		// "approve". If the list already holds outcome "reject", that value stays; if it holds
		// outcome with a null value, the value becomes "approve".
		if (restAction.equals("complete")) {
			RestVariable variable = RestUtils.getVariable(variables, "outcome");
			if (variable==null) vars.put("outcome", outcome);
			else if (variable.getValue()==null) variable.setValue(outcome);
		}
		
		// The action text is matched against each constant's action name, ignoring case. A
		// text with no matching name adds no state or substate.
		ActivitiTaskConstants.REST_TASK_ACTION restActionEnum = getRestTaskAction(restAction);
		if (restActionEnum != null) {
			if (restActionEnum.getState() != null) {
				RestVariable variable = RestUtils.getVariable(variables, "state");
				if (variable==null) vars.put("state", restActionEnum.getState());
				else if (variable.getValue()==null) variable.setValue(restActionEnum.getState());
			}
			if (restActionEnum.getSubstate() != null) {
				RestVariable variable = RestUtils.getVariable(variables, "substate");
				if (variable==null) vars.put("substate", restActionEnum.getSubstate());
				else if (variable.getValue()==null) variable.setValue(restActionEnum.getSubstate());
			}
		}
		
		// Each added variable gets LOCAL scope and type "string", whatever the class of its value.
		Iterator<String> keys = vars.keySet().iterator();
		while(keys.hasNext()) {
			String key = keys.next();
			Object value = vars.get(key);
			RestVariable variable = new RestVariable();
			variable.setName(key);
			variable.setScope(RestVariable.RestVariableScope.LOCAL.name());
			variable.setValue(value);
			variable.setType("string");
			variables.add(variable);
		}
		
		request.setVariables(variables);			
		
		// No response type is given, so only the status of the reply is used.
		ResponseEntity responseEntity = restHttpClient.post(credentials, url, request, (Class<?>)null, urlVariables);
		return responseEntity.getStatusCode();
	}
	
	/**
	 * PUTs each variable to /runtime/tasks/{taskId}/variables/{variableName}, one request per
	 * variable. A non-success status stops the loop, leaving earlier variables written; an empty
	 * list sends nothing.
	 */
	private void updateVariables(IWorkflowContext<LogonUser> workflowContext, String taskId, List<RestVariable> variables) throws Exception {	
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}		
		if (CollectionUtils.isEmpty(variables)) {
			return;
		}
		
		Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();
		
		String url = HttpClientUtils.addPath(baseUrl, "/runtime/tasks/{taskId}/variables/{variableName}");
		Map<String,String> urlVariables = new HashMap();
		urlVariables.put("taskId", taskId);
		for(RestVariable variable : variables) {
			// The same map is reused, with variableName overwritten on each pass.
			urlVariables.put("variableName", variable.getName());
			HttpStatus status = restHttpClient.put(credentials, url, variable, urlVariables);
			boolean isSuccess = RestHttpClient.checkHttpResponseStatus(status);
			if (!isSuccess) {
				throw new ActivitiRestHumanWorkflowException("UPDATE", status, new String[] {"案件更新", taskId});
			}
		}
		
	}

	/**
	 * PUTs the basic task fields to /runtime/tasks/{taskId} and returns the status without judging
	 * it; updateTask(task) checks it.
	 */
	private HttpStatus updateTask(IWorkflowContext<LogonUser> workflowContext, String taskId, TaskRequest request) throws HumanWorkflowException {
		if (workflowContext == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
		}		
		if (request == null) {
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-COM-E0017", new String[]{ARGUMENT_CODE.TASK.toString()});
		}
		
		try {
			Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();

			String url = HttpClientUtils.addPath(baseUrl, "/runtime/tasks/{taskId}");
			Map<String,String> urlVariables = new HashMap();
			urlVariables.put("taskId", taskId);
			
			return restHttpClient.put(credentials, url, request, urlVariables);
		} catch (Throwable e) {
			if (e instanceof HumanWorkflowException) {
				throw (HumanWorkflowException) e;
			}
			
			throw new ActivitiRestHumanWorkflowException("FWK-MSG-DB-E0004", new String[]{taskId, e.getMessage()}, e);
		}	
	}

	/**
	 * Marks the task as read by passing CASE_HAS_BEEN_READ as the status.
	 */
	protected void remarkHandlerInfo(ActivitiRestTask task, LogonUser logonUser) throws Exception {
		remarkHandlerInfo(task, logonUser, WfConstants.CASE_HAS_BEEN_READ.intValue());
	}
	
	/**
	 * Sets the accessFlag payload variable of the in-memory task to caseReadStatus. Nothing is
	 * sent until the task is written back, and a task without that variable is left unchanged.
	 */
	public void remarkHandlerInfo(ActivitiRestTask task, LogonUser logonUser, int caseReadStatus) throws Exception {
		String caseId = "";
		try {
			caseId = task.getCaseId();
			log.debug("remarkHandlerInfo", caseId, "start to remark this case has been handled..");
			
			RestVariable variable = task.getPayloadElement("accessFlag");
			if (variable != null) {
				variable.setValue(caseReadStatus);
				log.debug("remarkHandlerInfo", caseId, "start to remark this case's handler information..");
			}
			
			log.debug("remarkHandlerInfo", caseId, "remark this case's handler information is finished !");	
		} catch (Exception ee) {
			log.debug("remarkHandlerInfo", caseId, "remark this case's handler information is failed:" + ee, ee);
			throw ee;
		}
	}
	
	/**
	 * Resets accessFlag to 0 in memory only. A task without that variable is left unchanged.
	 */
	protected void unRemarkHandlerInfo(ActivitiRestTask task) throws Exception {
		String caseId = "";
		try {
			caseId = task.getCaseId();

			RestVariable variable = task.getPayloadElement("accessFlag");
			if (variable != null) {
				variable.setValue(0);
				log.debug("unRemarkHandlerInfo", caseId, "start to unremark this case's handler information..");
			}
			log.debug("unRemarkHandlerInfo", caseId, "unremark this case's handler information is finished..");
		} catch (Exception ee) {
			log.debug("unRemarkHandlerInfo", caseId, "unremark this case's handler information is failed:" + ee, ee);
			throw ee;
		}
	}
	/********************************************************************************
	 * 					Getter/Setter Method Section	
	 ********************************************************************************/
	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public RestHttpClient getRestHttpClient() {
		return restHttpClient;
	}

	public void setRestHttpClient(RestHttpClient restHttpClient) {
		this.restHttpClient = restHttpClient;
	}

	public ITaskContextConverter getTaskContextConverter() {
		return taskContextConverter;
	}

	public void setTaskContextConverter(ITaskContextConverter taskContextConverter) {
		this.taskContextConverter = taskContextConverter;
	}
	
	@Override
	public IPayloadTranslator getPayloadTranslator() {
		// Returns null when no converter is set. createProcessInstance and the payload-based
		// updateTask then send no variables.
		if (taskContextConverter == null) {
			return null;
		}
		return taskContextConverter.getPayloadTranslator();
	}
	
	/**
	 * Returns the first constant, in declaration order, whose name matches.
	 */
	private static ActivitiTaskConstants.REST_TASK_ACTION getRestTaskAction(String restAction) {
		if (restAction != null) {
			for (ActivitiTaskConstants.REST_TASK_ACTION action : ActivitiTaskConstants.REST_TASK_ACTION.values()) {
				if (action.getName().equalsIgnoreCase(restAction)) {
					return action;
				}
			}
		}
		return null;		
	}

	/**
	 * Spring calls this after injecting properties. A BPM url property with text overrides
	 * baseUrl. The converter and filter helper must both be set, or Assert.notNull fails startup
	 * with IllegalArgumentException.
	 */
	public void afterPropertiesSet() throws Exception {
		String url = SystemConfigManager.getProperty("BPM", "url");
		if (StringUtils.hasText(url)) {
			baseUrl = url;
		}
		
		Assert.notNull(this.taskContextConverter, "Property 'taskContextConverter' is required");
		Assert.notNull(this.taskPredicateFilterHelper, "Property 'taskPredicateFilterHelper' is required");
	}
	
	@Override
	public ITaskContext translate(ActivitiRestTask task) throws Exception  {
		// Delegates to taskContextConverter, which afterPropertiesSet requires.
		return taskContextConverter.convert(task);
	}

	public ITaskPredicateFilterHelper getTaskPredicateFilterHelper() {
		return taskPredicateFilterHelper;
	}

	public void setTaskPredicateFilterHelper(ITaskPredicateFilterHelper taskPredicateFilterHelper) {
		this.taskPredicateFilterHelper = taskPredicateFilterHelper;
	}	
	
	 /**
	  * Values outside 1 to 10 are replaced by 10 when autoAcquireTask runs.
	  */
	 public void setPageSizeOfAutoAcquireTask(int pageSizeOfAutoAcquireTask) {
		this.pageSizeOfAutoAcquireTask = pageSizeOfAutoAcquireTask;
	 }

	 public void setEnableAccessFlag(boolean enableAccessFlag) {
		this.enableAccessFlag = enableAccessFlag;
	 }
	 
	 /**
		 * 查詢流程圖
		 */
		public File getProcessInstanceDiagram(IWorkflowContext<LogonUser> workflowContext, String processInstanceId) throws HumanWorkflowException {
			// Fetches the instance diagram as an image and writes it as PNG to processInstanceId +
			// ".png". The path is relative to the JVM's working directory, and any file already
			// there is overwritten. Returns that File.
			if(workflowContext == null) {
				throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
			}		
			try {
				Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();

				String url = HttpClientUtils.addPath(baseUrl, "/runtime/process-instances/{processInstanceId}/diagram");
				Map<String,String> urlVariables = new HashMap();
				urlVariables.put("processInstanceId", processInstanceId);
				
				BufferedImage bufferedImage = null;
				ResponseEntity<BufferedImage> responseEntity = restHttpClient.get(credentials, url, null, BufferedImage.class, urlVariables);	
				boolean isSuccess = RestHttpClient.checkHttpResponseStatus(responseEntity.getStatusCode());
				if (!isSuccess) {
					throw new ActivitiRestHumanWorkflowException("QUERY", responseEntity.getStatusCode(), new String[] {"流程查詢", processInstanceId});
				}			
				bufferedImage = responseEntity.getBody();
				File outputfile = new File(processInstanceId + ".png");
				// A null body makes ImageIO.write throw IllegalArgumentException, which is wrapped
				// as E0029.
				ImageIO.write(bufferedImage, "png", outputfile);
				return outputfile;
			} catch (Exception e) {
				if(e instanceof HumanWorkflowException) {
					throw (HumanWorkflowException) e;
				}
				
				throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0029", new String[]{processInstanceId, e.getMessage()}, e);
			}
		}

		@Override
		public int createUser(IWorkflowContext<LogonUser> workflowContext, LegacyUserInfoWithPassword request) throws HumanWorkflowException {
			int httpStatus = 0;
			if(workflowContext == null || workflowContext.getContext() == null) {
				throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0004");
			}		
			
			long enterTime = System.currentTimeMillis();
			try {
				log.debug(this.getClass().getName() + ".createUser() startTime = " + enterTime);
				// request must be non-null; its id is read here, before any request is sent.
				log.debug(this.getClass().getName() + ".createUser() USERID = " + request.getId());
				Credentials credentials = ((ActivitiWorkflowContext)workflowContext).getCredentials();
				
				String url = HttpClientUtils.addPath(baseUrl, "/identity/users");		
				ResponseEntity responseEntity = restHttpClient.post(credentials, url, request, (Class<?>)null, null);	
				if(responseEntity != null && responseEntity.getStatusCode() != null) {
					// return HTTP status code if response entity and its status code are not null
					httpStatus = responseEntity.getStatusCode().value();
				}
				return httpStatus;
			} catch (Exception e) {
				if(e instanceof HumanWorkflowException) {
					throw (HumanWorkflowException) e;
				}
				
				// Unlike the other wraps, E0050 carries no message arguments.
				throw new ActivitiRestHumanWorkflowException("FWK-HW-MSG-BPM-E0050", e);
			}
		}
		
}
