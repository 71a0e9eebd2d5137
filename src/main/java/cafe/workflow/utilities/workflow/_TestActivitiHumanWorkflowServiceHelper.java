/*
 * Exercises a human workflow service helper against a running Activiti engine reached over REST.
 * Each test authenticates as a fixed user to get an IWorkflowContext, then passes that context
 * with fixed process or task ids to one helper operation and asserts or prints the result. The
 * injected helper is the only shared state. Several tests change task state on the engine
 * (acquire, release, perform, reassign, delegate), so their outcomes depend on the data already
 * there and may depend on the order the tests run in.
 */
package cafe.workflow.utilities.workflow;

import cafe.core.bean.INameValue;
import cafe.core.bean.NameValue;
import cafe.core.bean.identity.RoleParticipant;
import cafe.core.util.DateTimeUtils;
import cafe.identity.bean.dto.RoleDTO;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.bpmn20.activiti.ActivitiRestTask;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.context.bpmn20.activiti.ActivitiRestTaskInquiryContext;
import cafe.workflow.context.bpmn20.activiti.example.VacationPayloadContext;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;
import cafe.workflow.util.helper.bpmn20.activiti.ActivitiRestHumanWorkflowServiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.activiti.rest.service.api.runtime.task.TaskQueryRequest;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

public class _TestActivitiHumanWorkflowServiceHelper	extends AbstractTestCase {

	private static final Log						log			= LogFactory.getLog(_TestActivitiHumanWorkflowServiceHelper.class);


	/**
	 * Realm, process definition key and task id shared by several tests; the task with this id
	 * must already exist on the engine for the task tests to reach their assertions.
	 */
	private static String REALM = "acme-cms";
	private static String	PROCESS_ID	= "vacationRequest";
	private static String	TASK_ID		= "10369";
	
	/**
	 * Credentials for authenticate; every test authenticates anew instead of sharing one context,
	 * so each can run on its own.
	 */
	private static String userId = "kermit";
	private static String password = "kermit";
	
	/**
	 * Set only through the setter below; every test dereferences it, so it must be injected before
	 * any test runs.
	 */
	private IHumanWorkflowServiceHelper	humanWorkflowServiceHelper;

	public _TestActivitiHumanWorkflowServiceHelper() {
		
		// autowire by name
		setAutowireMode(1);
	}

	public void testGetProcessInstanceDiagram() {


		try {
			
			// The call and the ActivitiRestHumanWorkflowServiceHelper cast assume the injected
			// helper is that implementation; if it is not, the ClassCastException is caught below
			// and printed.
			IWorkflowContext wfCtx = humanWorkflowServiceHelper.authenticate(userId, password);
			
			((ActivitiRestHumanWorkflowServiceHelper)humanWorkflowServiceHelper).getProcessInstanceDiagram(wfCtx, "7888");
			
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testAuthenticate() is successful !");
		} catch (Exception e) {
			System.out.println(new StringBuilder("_TestActivitiHumanWorkflowServiceHelper.testAuthenticate() is failed:").append(e).toString());
		}

	}
	
	public void testAuthenticate() {


		// Any Exception from the helper is printed and not rethrown, so the method returns
		// normally when a remote call fails; the same pattern is used in every test.
		try {
			
			IWorkflowContext wfCtx = humanWorkflowServiceHelper.authenticate(userId, password);
			assertNotNull(wfCtx);
						
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testAuthenticate() is successful !");
		} catch (Exception e) {
			System.out.println(new StringBuilder("_TestActivitiHumanWorkflowServiceHelper.testAuthenticate() is failed:").append(e).toString());
		}

	}

	public void testCreateProcessInstance() {

		try {

			String realm = REALM;

			// The payload carries the variables the new vacationRequest instance starts with; the
			// start date is the current timestamp turned into a string with DateTimeUtils and the
			// given pattern.
			VacationPayloadContext payloadCtx = new VacationPayloadContext();
			payloadCtx.setStartDate(DateTimeUtils.toString(DateTimeUtils.getCurrentTimestamp(), "ch_yyy-MM-dd HH:mm"));
			payloadCtx.setNumberOfDays(Long.valueOf(2));
			payloadCtx.setVacationMotivation("This is Jordan's UT 2");
			payloadCtx.setEmployeeName("kermit");
			
			IWorkflowContext wfCtx = humanWorkflowServiceHelper.authenticate(userId, password);
			
			
			// Realm and process key together identify what to start; the test expects true back
			// from the helper.
			boolean result = humanWorkflowServiceHelper.createProcessInstance(wfCtx, realm, PROCESS_ID, payloadCtx);
			assertTrue(result);

			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testCreateProcessInstance() is successful !");
		} catch (Exception e) {
			System.out.println(new StringBuilder("_TestActivitiHumanWorkflowServiceHelper.testCreateProcessInstance() is failed:").append(e).toString());
		}

	}

	public void testGetTaskList() {
		
		try{
			IWorkflowContext wfCtx = humanWorkflowServiceHelper.authenticate(userId, password);
			

			// The role is put on the logon user before the predicate is built, because build
			// receives only wfCtx and the filters, so it can see only roles that are already set.
			List<RoleParticipant> roles = new ArrayList<RoleParticipant>();
			roles.add(new RoleDTO("management"));
			wfCtx.getLogonUser().setRoles(roles);
			
			List<INameValue> filters = new ArrayList<INameValue>();
			filters.add(new NameValue("filterCaseType", "Group"));
			filters.add(new NameValue("filterProcessId", PROCESS_ID));
			
			// Two name/value filters plus a null third argument are turned into a TaskQueryRequest
			// by the helper's own filter builder, which is then wrapped as the inquiry context
			// that getTaskList expects.
			TaskQueryRequest predicate = (TaskQueryRequest) ((ActivitiRestHumanWorkflowServiceHelper)this.humanWorkflowServiceHelper).getTaskPredicateFilterHelper().build(wfCtx, filters, null);
			ActivitiRestTaskInquiryContext taskQueryCtx = new ActivitiRestTaskInquiryContext(predicate);
			
			
			List<ActivitiRestTask> tasks = this.humanWorkflowServiceHelper.getTaskList(wfCtx, taskQueryCtx);
			assertNotNull(tasks);
			
			
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testGetTaskList() is successful !");
		}catch (Exception e) {
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testGetTaskList() is failed !");
		}
	}

	public void testGetTaskDetailsById() {
		
		try{
			IWorkflowContext wfCtx = humanWorkflowServiceHelper.authenticate(userId, password);
			
			ActivitiRestTask task = (ActivitiRestTask) this.humanWorkflowServiceHelper.getTaskDetailsById(wfCtx, TASK_ID);
			assertNotNull(task);
			
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testGetTaskDetailsById() is successful !");
		}catch (Exception e) {
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testGetTaskDetailsById() is failed !");
		}
	}

	public void testTranslate() {
		
		try{
			IWorkflowContext wfCtx = this.humanWorkflowServiceHelper.authenticate(userId, password);
			
			// Fetches the raw task first because translate works on an ActivitiRestTask, not on an
			// id.
			ActivitiRestTask task = (ActivitiRestTask) this.humanWorkflowServiceHelper.getTaskDetailsById(wfCtx, TASK_ID);

			ITaskContext taskCtx = this.humanWorkflowServiceHelper.translate(task);
			assertNotNull(taskCtx);
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testTranslate() is successful !");
		}catch (Exception e) {
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testTranslate() is failed !");
		}
	}

	public void testAcquireTask() {
		
		try{
			IWorkflowContext wfCtx = humanWorkflowServiceHelper.authenticate(userId, password);
			
			// Acquiring should make the authenticated user the holder, so the returned task's
			// acquiredBy must equal userId.
			ActivitiRestTask task = (ActivitiRestTask) this.humanWorkflowServiceHelper.acquireTask(wfCtx, TASK_ID);
			String acquiredBy = task.getAcquiredBy();
			assertEquals(userId, acquiredBy);
			

			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testAcquireTask() is successful !");
		}catch (Exception e) {
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testAcquireTask() is failed !");
		}
		
	}
	
	public void testReleaseTask() {
		
		try{
			IWorkflowContext wfCtx = humanWorkflowServiceHelper.authenticate(userId, password);

			// Releases the same task the acquire test takes, then reads it back; acquiredBy and
			// assignee are read but not checked.
			this.humanWorkflowServiceHelper.releaseTask(wfCtx, TASK_ID);

			ActivitiRestTask task = (ActivitiRestTask) this.humanWorkflowServiceHelper.getTaskDetailsById(wfCtx, TASK_ID);
			String acquiredBy = task.getAcquiredBy();
			String assingee = task.getTask().getAssignee();
			
			
			
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testReleaseTask() is successful !");
		}catch (Exception e) {
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testReleaseTask() is failed !");
		}
	}

	public void testPerformTask() {
		
		try{
			IWorkflowContext wfCtx = humanWorkflowServiceHelper.authenticate(userId, password);
			
			// Order matters here: acquire the task, translate it to a context, edit the typed
			// payload, marshal it back into RestVariable values, attach those to the task, then
			// perform.
			ActivitiRestTask task = (ActivitiRestTask) this.humanWorkflowServiceHelper.acquireTask(wfCtx, TASK_ID);
			
			ITaskContext taskCtx = this.humanWorkflowServiceHelper.translate(task);
			((VacationPayloadContext)taskCtx.getPayload()).setVacationApproved(true);
			((VacationPayloadContext)taskCtx.getPayload()).setVacationMotivation("this is a jordan's test");
			
			// Edits made to taskCtx reach the engine only through this marshal and setPayload,
			// since performTask is given the task, not taskCtx.
			List<RestVariable> payload = (List<RestVariable>)this.humanWorkflowServiceHelper.getPayloadTranslator().marshal(taskCtx.getPayload());
			
			task.setPayload(payload);
			// The outcome name passed here must match one the task accepts in the process
			// definition.
			this.humanWorkflowServiceHelper.performTask(wfCtx, task, "approve");
			
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testPerformTask() is successful !");
		}catch (Exception e) {
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testPerformTask() is failed !");
		}
		
	}

	public void testReassignTask() {
		
		try{
			IWorkflowContext wfCtx = humanWorkflowServiceHelper.authenticate(userId, password);
			
			// Uses a different task id from TASK_ID, shared with the delegate test below, so
			// reassigning here changes what that test prints as the original assignee.
			String taskId = "9323";
			
			ITaskContext taskCtx = this.humanWorkflowServiceHelper.getTaskContextById(wfCtx, taskId);
			System.out.println(new StringBuilder("original assignee=").append(StringUtils.collectionToCommaDelimitedString(taskCtx.getAssigneeUsers())).toString());
			// Builds an assignee holding one user; reassignTask receives this object rather than a
			// plain user name.
			HumanTaskAssignee assignee = new HumanTaskAssignee();
			assignee.addAssigneeUser("mtaylor");
			this.humanWorkflowServiceHelper.reassignTask(wfCtx, taskId, assignee);
			
			// Reads the task context again after reassigning so the printed list comes from the
			// engine and not from the earlier context.
			taskCtx = this.humanWorkflowServiceHelper.getTaskContextById(wfCtx, taskId);
			System.out.println(new StringBuilder("new assignee=").append(StringUtils.collectionToCommaDelimitedString(taskCtx.getAssigneeUsers())).toString());
			
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testReassignTask() is successful !");
		}catch (Exception e) {
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testReassignTask() is failed !");
		}
		
	}
	
	
	public void testDelegateTask() {
		
		try{
			IWorkflowContext wfCtx = humanWorkflowServiceHelper.authenticate(userId, password);
			
			String taskId = "9323";
			
			ITaskContext taskCtx = this.humanWorkflowServiceHelper.getTaskContextById(wfCtx, taskId);
			System.out.println(new StringBuilder("original assignee=").append(StringUtils.collectionToCommaDelimitedString(taskCtx.getAssigneeUsers())).toString());
			String assingeeUser = "kermit";
			// Delegation takes a single user name, unlike reassignTask, and the before and after
			// assignee lists are printed for comparison.
			this.humanWorkflowServiceHelper.delegateTask(wfCtx, taskId, assingeeUser);
			
			taskCtx = this.humanWorkflowServiceHelper.getTaskContextById(wfCtx, taskId);
			System.out.println(new StringBuilder("new assignee=").append(StringUtils.collectionToCommaDelimitedString(taskCtx.getAssigneeUsers())).toString());
			
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testReassignTask() is successful !");
		}catch (Exception e) {
			System.out.println("_TestActivitiHumanWorkflowServiceHelper.testReassignTask() is failed !");
		}
		
	}
	
	/**
	 * Injection point used by name-based autowiring, so the property name must match the helper's
	 * bean name.
	 */
	public void setHumanWorkflowServiceHelper(IHumanWorkflowServiceHelper humanWorkflowServiceHelper) {
		this.humanWorkflowServiceHelper = humanWorkflowServiceHelper;
	}

}
