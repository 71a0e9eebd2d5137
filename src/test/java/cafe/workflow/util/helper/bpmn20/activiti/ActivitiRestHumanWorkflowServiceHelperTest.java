/*
 * Runs ActivitiRestHumanWorkflowServiceHelper through the Spring context of workflow-bpm.xml
 * against a local BPM REST server. It covers login, starting cases, task lists with paging and
 * counts, claiming, polling, auto-acquire, release, update, completion, withdrawal, reassignment,
 * delegation and diagrams. The server starts once per class and its base URL is passed on through
 * the BPM.url system property; DirtiesContext closes the context after the class, so it is not
 * reused once that server has stopped. Small helpers build on one another: login gives a context,
 * start opens a case, inquiry turns name/value pairs into a predicate filter, and list and taskOf
 * read tasks back. fails checks every expected failure by its error code.
 */
package cafe.workflow.util.helper.bpmn20.activiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import cafe.core.bean.INameValue;
import cafe.core.bean.NameValue;
import cafe.core.bean.identity.LogonUser;
import cafe.core.bean.identity.RoleParticipant;
import cafe.core.exception.CommonException;
import cafe.core.util.http.IHttpRequestParameters;
import cafe.identity.bean.dto.RoleDTO;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.bpmn20.activiti.ActivitiRestTask;
import cafe.workflow.bean.bpmn20.activiti.rest.TaskResponse;
import cafe.workflow.bean.dto.SimpleWorkListFormDTO;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.context.bpmn20.activiti.ActivitiPayloadContext;
import cafe.workflow.context.bpmn20.activiti.ActivitiRestTaskInquiryContext;
import cafe.workflow.context.bpmn20.activiti.ActivitiTaskContext;
import cafe.workflow.context.bpmn20.activiti.ActivitiWorkflowContext;
import cafe.workflow.util.helper.AutoAcquireTask;
import cafe.workflow.util.helper.DuplicateAcquiredTaskException;
import standin.activiti.ActivitiRestServer;

/**
 * The helper chain of workflow-bpm.xml against the BPM stand-in on a free loopback port. Every test
 * starts its own vacation requests (fozzie asks, managers gonzo and kermit decide, piggy is HR) and
 * finds them again by case id or by a business type of its own.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:workflow-bpm.xml")
@DirtiesContext
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ActivitiRestHumanWorkflowServiceHelperTest {

	// Shared by every test in the class; created in startServer and stopped in stopServer.
	private static ActivitiRestServer server;
	// Counter behind the case ids VR-1, VR-2 and so on; it is static because JUnit makes a new
	// instance for each test, and the case-id filters rely on ids never repeating within a run.
	private static int cases;

	// The helper under test; it is a single bean shared by all tests, so any setting changed on it
	// must be set back.
	@Autowired
	private ActivitiRestHumanWorkflowServiceHelper helper;
	@Autowired
	private ActivitiRestTaskPredicateFilterHelper filterHelper;
	@Autowired
	private AutoAcquireTask autoAcquireTask;
	// Used directly once, to check that a templated GET with query parameters still fills its path
	// template.
	@Autowired
	private RestHttpClient restHttpClient;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port; getBaseUrl then carries the real one.
		server = ActivitiRestServer.start(0, null, null);
		System.setProperty("BPM.url", server.getBaseUrl());
	}

	@AfterClass
	public static void stopServer() {
		// Cleared before the server stops, so nothing read later in the run points at the stopped
		// server.
		System.clearProperty("BPM.url");
		server.stop();
	}

	// Allows the lambdas given to fails to throw checked exceptions, which Runnable would not
	// allow.
	interface Call {
		void run() throws Exception;
	}

	// Runs the call and requires a CommonException with exactly this error code, returning it so
	// the caller can check its type or message arguments. Any other exception type propagates, and
	// no exception at all fails the test; the final return only satisfies the compiler, since fail
	// throws.
	private static CommonException fails(String code, Call call) throws Exception {
		try {
			call.run();
		} catch (CommonException e) {
			assertEquals(code, e.getErrorCode());
			return e;
		}
		fail("expected " + code);
		return null;
	}

	/** Logs an example user in (password = id); the first role is the group the list filters use. */
	private IWorkflowContext<LogonUser> login(String userId, String... roles) {
		LogonUser user = new LogonUser(null, userId, null, userId);
		List<RoleParticipant> list = new ArrayList<RoleParticipant>();
		for (String role : roles) {
			list.add(new RoleDTO(role));
		}
		user.setRoles(list);
		// Gives the workflow context that every other helper call takes; a wrong password fails
		// with E0002 instead.
		return helper.authenticate(user);
	}

	/** Starts a vacation request with a new case id, status NEW, priority 5 and the business type. */
	private String start(IWorkflowContext<LogonUser> ctx, String businessType) {
		ActivitiPayloadContext payload = new ActivitiPayloadContext();
		// Pre-increment, so the first case of the run is VR-1.
		payload.setCaseId("VR-" + (++cases));
		payload.setCurrentStatus("NEW");
		payload.setPriority(5);
		payload.setBusinessType(businessType);
		// Starts process vacationRequest in realm R1; a false result fails here at once, instead
		// of later as a missing task.
		assertTrue(helper.createProcessInstance(ctx, "R1", "vacationRequest", payload));
		return payload.getCaseId();
	}

	// Filters come as alternating name and value, so "filterCaseId", "VR-3" becomes one NameValue;
	// an odd count throws at filters[i + 1], and a name that is not a String throws on the cast.
	// Pages are numbered from zero.
	private ActivitiRestTaskInquiryContext inquiry(IWorkflowContext ctx, int page, int pageSize, Object... filters) throws Exception {
		List<INameValue> list = new ArrayList<INameValue>();
		for (int i = 0; i < filters.length; i += 2) {
			list.add(new NameValue((String) filters[i], filters[i + 1]));
		}
		// The cast requires a context returned by this helper's authenticate.
		return new ActivitiRestTaskInquiryContext(null, filterHelper.build((ActivitiWorkflowContext) ctx, list, null), null, page, pageSize);
	}

	private List<ActivitiRestTask> list(IWorkflowContext ctx, Object... filters) throws Exception {
		// Reads the first page of up to ten tasks.
		List<ActivitiRestTask> tasks = helper.getTaskList(ctx, inquiry(ctx, 0, 10, filters));
		// getTaskList gives null when nothing matches for this user, as the paging test shows, so
		// null becomes an empty list that size checks can use.
		return tasks == null ? Collections.<ActivitiRestTask>emptyList() : tasks;
	}

	/** The one open task of the case. */
	private String taskOf(IWorkflowContext ctx, String caseId) throws Exception {
		List<ActivitiRestTask> tasks = list(ctx, "filterCaseId", caseId);
		// Exactly one task is expected, because case ids are unique within the run and each case
		// here has one open step.
		assertEquals(1, tasks.size());
		return tasks.get(0).getTaskId();
	}

	// Builds a global string variable, the form setPayloadElement takes when a test writes a
	// payload field back.
	private static RestVariable variable(String name, Object value) {
		RestVariable v = new RestVariable();
		v.setName(name);
		v.setValue(value);
		v.setType("string");
		v.setScope("global");
		return v;
	}

	@Test
	public void authenticateChecksThePassword() throws Exception {
		// Correct credentials give a context whose user id is the login name.
		IWorkflowContext<LogonUser> ctx = helper.authenticate("kermit", "kermit");
		assertEquals("kermit", ctx.getUserId());
		// The user id that was refused is the first argument of the error message.
		assertEquals("kermit", fails("FWK-HW-MSG-BPM-E0002", () -> helper.authenticate("kermit", "wrong")).getErrorMessage().getArguments()[0]);
		// An unknown user fails with the same code as a wrong password.
		fails("FWK-HW-MSG-BPM-E0002", () -> helper.authenticate("nobody", "nobody"));
	}

	@Test
	public void createProcessInstanceStartsACaseWithItsPayload() throws Exception {
		IWorkflowContext<LogonUser> fozzie = login("fozzie", "employee");
		String caseId = start(fozzie, "start");
		// Business type start is used only by this test, so the manager group sees exactly this
		// case; includeProcessVariables brings the payload fields into the task.
		List<ActivitiRestTask> tasks = list(login("gonzo", "manager"), "filterCaseType", "Group", "filterBusinessType", "start", "includeProcessVariables", true);
		assertEquals(1, tasks.size());
		ActivitiRestTask task = tasks.get(0);
		assertEquals("approveRequest", task.getActivityCode());
		assertEquals(caseId, task.getCaseId());
		assertEquals("NEW", task.getPayloadElementValue("caseStatus"));
		// Priority comes back as the number 5, not as text.
		assertEquals(5, task.getPayloadElementValue("priority"));
		assertEquals("fozzie", task.getPayloadElementValue("initiator"));
		ActivitiPayloadContext payload = new ActivitiPayloadContext();
		// A blank process key and a null payload are refused with the common empty-input code, and
		// an unknown process key with BPM code E0009.
		fails("FWK-MSG-COM-E0017", () -> helper.createProcessInstance(fozzie, "R1", " ", payload));
		fails("FWK-MSG-COM-E0017", () -> helper.createProcessInstance(fozzie, "R1", "vacationRequest", null));
		fails("FWK-HW-MSG-BPM-E0009", () -> helper.createProcessInstance(fozzie, "R1", "noSuchProcess", payload));
	}

	@Test
	public void getTaskListFiltersPagesAndCounts() throws Exception {
		IWorkflowContext<LogonUser> fozzie = login("fozzie", "employee"), gonzo = login("gonzo", "manager");
		// Business type paging belongs to this test alone, so the manager group sees exactly these
		// three tasks.
		for (int i = 0; i < 3; i++) {
			start(fozzie, "paging");
		}
		ActivitiRestTaskInquiryContext first = inquiry(gonzo, 0, 2, "filterCaseType", "Group", "filterBusinessType", "paging");
		List<ActivitiRestTask> page0 = helper.getTaskList(gonzo, first);
		assertEquals(3, page0.size()); // a page of 2 and one more row, telling that a next page exists
		List<ActivitiRestTask> page1 = helper.getTaskList(gonzo, inquiry(gonzo, 1, 2, "filterCaseType", "Group", "filterBusinessType", "paging"));
		assertEquals(1, page1.size());
		// The extra row of page 0 is the first row of page 1, so pages neither overlap nor skip a
		// task.
		assertEquals(page0.get(2).getTaskId(), page1.get(0).getTaskId());
		// count ignores the page size of 2 and returns all three matches.
		assertEquals(3, helper.count(gonzo, first));
		// The employee is not in the manager group, so the group list for them is null rather than
		// empty.
		assertNull(helper.getTaskList(fozzie, inquiry(fozzie, 0, 10, "filterCaseType", "Group", "filterBusinessType", "paging")));

		// "my tasks" without a predicate of their own: only the tasks the user holds
		helper.acquireTask(gonzo, page0.get(1).getTaskId());
		// A page size of 100 gathers every task the manager holds, including any left held by
		// earlier tests, so the check is that the new one is among them.
		List<ActivitiRestTask> mine = helper.getTasksAcquiredBy(gonzo, new ActivitiRestTaskInquiryContext(null, null, null, 0, 100));
		List<String> ids = new ArrayList<String>();
		for (ActivitiRestTask task : mine) {
			assertEquals("gonzo", task.getTask().getAssignee());
			ids.add(task.getTaskId());
		}
		assertTrue(ids.contains(page0.get(1).getTaskId()));
	}

	@Test
	public void getTaskContextByIdReadsVariablesAndLinks() throws Exception {
		IWorkflowContext<LogonUser> gonzo = login("gonzo", "manager");
		String caseId = start(login("fozzie", "employee"), "read");
		String id = taskOf(gonzo, caseId);
		// The task comes back assigned to the manager group through links, not to a single user.
		ActivitiRestTask task = helper.getTaskDetailsById(gonzo, id);
		assertEquals(caseId, task.getCaseId());
		assertTrue(task.isGroup());
		assertEquals(Arrays.asList("manager"), task.getAssignee().getAssigneeGroupIds());
		assertEquals("read", task.getPayloadElementValue("businessType"));

		// getTaskContextById maps the same task onto context fields and a payload object.
		ActivitiTaskContext<ActivitiPayloadContext> ctx = (ActivitiTaskContext<ActivitiPayloadContext>) helper.getTaskContextById(gonzo, id);
		assertEquals("vacationRequest", ctx.getProcessId());
		assertEquals(caseId, ctx.getCaseId());
		assertEquals("approveRequest", ctx.getActivityCode());
		assertEquals(id, ctx.getTaskId());
		assertEquals(Arrays.asList("manager"), ctx.getAssigneeGroups());
		assertEquals("fozzie", ctx.getInitiator());
		assertEquals("read", ctx.getBusinessType());
		assertEquals("NEW", ctx.getCaseStatus());
		assertEquals(5, ctx.getPayload().getPriority());
		assertEquals("approveRequest", ctx.getPayload().getCurrentActivityCode());
		// An unknown task id gives BPM code E0003.
		fails("FWK-HW-MSG-BPM-E0003", () -> helper.getTaskDetailsById(gonzo, "999999"));
		// a templated GET with query parameters still fills the template
		assertEquals(id, restHttpClient.get(((ActivitiWorkflowContext) gonzo).getCredentials(), server.getBaseUrl() + "/runtime/tasks/{taskId}",
				new TaskParameters(), TaskResponse.class, Collections.singletonMap("taskId", id)).getBody().getId());
	}

	// Holds one query parameter whose value contains a space, passed together with the path
	// template in the templated GET check.
	static class TaskParameters implements IHttpRequestParameters {
		private String tenantId = "a b";

		public String getTenantId() {
			return tenantId;
		}
	}

	@Test
	public void acquireTaskClaimsOnceAndRefusesATaskHeldByAnother() throws Exception {
		IWorkflowContext<LogonUser> gonzo = login("gonzo", "manager");
		String id = taskOf(gonzo, start(login("fozzie", "employee"), "acquire"));
		// Claiming a task you already hold succeeds again and keeps you as the holder.
		assertEquals("gonzo", helper.acquireTask(gonzo, id).getAcquiredBy());
		assertEquals("gonzo", helper.acquireTask(gonzo, id).getAcquiredBy());
		// Another user gets E0012 as a DuplicateAcquiredTaskException, whose second message
		// argument names the current holder.
		CommonException e = fails("FWK-HW-MSG-BPM-E0012", () -> helper.acquireTask(login("kermit", "manager"), id));
		assertTrue(e instanceof DuplicateAcquiredTaskException);
		assertEquals("gonzo", e.getErrorMessage().getArguments()[1]);
		// with the access flag on, the claimed task is written back and returned as held
		helper.setEnableAccessFlag(true);
		try {
			String marked = taskOf(gonzo, start(login("fozzie", "employee"), "acquire"));
			assertEquals("gonzo", helper.acquireTask(gonzo, marked).getAcquiredBy());
			assertEquals("gonzo", helper.getTaskDetailsById(gonzo, marked).getAcquiredBy());
		} finally {
			// Set back in finally because the helper bean is shared by every test in this context.
			helper.setEnableAccessFlag(false);
		}
	}

	// The timeout bounds the polling calls below if an awaited task never appears.
	@Test(timeout = 60000)
	public void pollingAndAutoAcquireTakeTheFirstFreeTask() throws Exception {
		IWorkflowContext<LogonUser> fozzie = login("fozzie", "employee"), gonzo = login("gonzo", "manager"), kermit = login("kermit", "manager");
		// polling: gonzo waits for the approval of his own request
		String caseId = start(gonzo, "poll");
		// Polls for the approveRequest step of this case with the user's own context; the step
		// exists as soon as the case starts, and the task comes back already claimed.
		ActivitiRestTask polled = helper.acquireTask(gonzo, "vacationRequest", "approveRequest", caseId, gonzo.getContext(), 0, 3, 10);
		assertEquals(caseId, polled.getCaseId());
		assertEquals("gonzo", polled.getAcquiredBy());
		// While the case still waits for approval, hrRecord never appears, so polling gives up
		// with E0015.
		fails("FWK-HW-MSG-BPM-E0015", () -> helper.acquireTask(gonzo, "vacationRequest", "hrRecord", caseId, gonzo.getContext(), 0, 2, 10));

		// the module's auto-acquire: the free tasks of the user's group in state ASSIGNED, until none is left
		String free = taskOf(kermit, start(fozzie, "auto"));
		// The form carries only the context of the user on whose behalf tasks are taken.
		SimpleWorkListFormDTO form = new SimpleWorkListFormDTO();
		form.setWorkflowContext(kermit);
		List<String> taken = new ArrayList<String>();
		try {
			// Each execute claims one free task, and the loop ends when E0011 reports that none is
			// left; 100 only guards against an endless loop. Tasks left by other tests may be
			// claimed as well, so only the presence of the new task is checked.
			while (taken.size() < 100) {
				taken.add(((ActivitiRestTask) autoAcquireTask.execute(form)).getTaskId());
			}
		} catch (CommonException e) {
			assertEquals("FWK-HW-MSG-BPM-E0011", e.getErrorCode());
		}
		assertTrue(taken.contains(free));
		assertEquals("kermit", helper.getTaskDetailsById(kermit, free).getAcquiredBy());

		// tasks held by others are passed over, page after page (a page of 1 reads 2 rows)
		List<String> ids = new ArrayList<String>();
		// Four new cases of business type held give four group tasks.
		for (int i = 0; i < 4; i++) {
			ids.add(taskOf(gonzo, start(fozzie, "held")));
		}
		Collections.sort(ids); // the server's order of task ids
		// The first three ids in that order are held by the manager, so with a page size of 1 the
		// search must pass over held tasks before it reaches the free one.
		for (String id : ids.subList(0, 3)) {
			helper.acquireTask(gonzo, id);
		}
		helper.setPageSizeOfAutoAcquireTask(1);
		try {
			// The held filter limits the search to these four tasks, of which only the last is
			// free.
			assertEquals(ids.get(3), helper.autoAcquireTask(kermit, inquiry(kermit, 0, 0, "filterBusinessType", "held")).getTaskId());
		} finally {
			// Set back in finally because the helper is shared by all tests.
			helper.setPageSizeOfAutoAcquireTask(0);
		}
	}

	@Test
	public void releaseTaskGivesTheTaskBackToTheGroup() throws Exception {
		IWorkflowContext<LogonUser> fozzie = login("fozzie", "employee"), gonzo = login("gonzo", "manager");
		String byId = taskOf(gonzo, start(fozzie, "release"));
		helper.acquireTask(gonzo, byId);
		helper.releaseTask(gonzo, byId);
		// After release by id, the task has no assignee and is back with its group.
		assertNull(helper.getTaskDetailsById(gonzo, byId).getTask().getAssignee());

		// the task itself: released, then its fields and payload are written back
		ActivitiRestTask held = helper.acquireTask(gonzo, taskOf(gonzo, start(fozzie, "release")));
		assertEquals("gonzo", held.getTask().getAssignee());
		// The payload change is made only on the returned object; releaseTask with that object
		// writes it back, as the read-back shows.
		held.setPayloadElement(variable("caseStatus", "RELEASED"));
		helper.releaseTask(gonzo, held);
		ActivitiRestTask after = helper.getTaskDetailsById(gonzo, held.getTaskId());
		assertNull(after.getTask().getAssignee());
		assertEquals("RELEASED", after.getPayloadElementValue("caseStatus"));
	}

	@Test
	public void updateTaskWritesThePayloadAndTheTask() throws Exception {
		IWorkflowContext<LogonUser> gonzo = login("gonzo", "manager");
		String caseId = start(login("fozzie", "employee"), "update");
		String id = taskOf(gonzo, caseId);
		ActivitiPayloadContext payload = new ActivitiPayloadContext();
		payload.setCaseId(caseId);
		payload.setCurrentStatus("PENDING");
		payload.setBusinessArea("north");
		payload.setPriority(7);
		// updateTask by id writes the payload fields and returns the task with the new values.
		ActivitiRestTask task = helper.updateTask(gonzo, id, payload);
		assertEquals("PENDING", task.getPayloadElementValue("caseStatus"));
		assertEquals("north", task.getPayloadElementValue("businessArea"));
		assertEquals(7, task.getPayloadElementValue("priority"));

		// Task fields and a payload variable changed on the returned object are written back by
		// the object form of updateTask.
		task.getTask().setPriority(80);
		task.getTask().setDescription("urgent");
		task.setPayloadElement(variable("realm", "R2"));
		helper.updateTask(gonzo, task);
		ActivitiRestTask read = helper.getTaskDetailsById(gonzo, id);
		assertEquals(80, read.getPriority());
		assertEquals("urgent", read.getTask().getDescription());
		// getRealm reflects the realm variable just written.
		assertEquals("R2", read.getRealm());
	}

	@Test
	public void performTaskMovesTheCaseToTheNextGroup() throws Exception {
		IWorkflowContext<LogonUser> fozzie = login("fozzie", "employee"), gonzo = login("gonzo", "manager");
		String caseId = start(fozzie, "perform");
		List<ActivitiRestTask> managers = list(gonzo, "filterCaseType", "Group", "filterCaseId", caseId);
		assertEquals(1, managers.size());
		helper.acquireTask(gonzo, managers.get(0).getTaskId());
		// Outcome approve moves the case to the hrRecord step of the hr group; the outcome and the
		// state ASSIGNED appear as process variables.
		helper.performTask(gonzo, managers.get(0).getTaskId(), "approve");
		List<ActivitiRestTask> hr = list(login("piggy", "hr"), "filterCaseType", "Group", "filterCaseId", caseId, "includeProcessVariables", true);
		assertEquals(1, hr.size());
		assertEquals("hrRecord", hr.get(0).getActivityCode());
		assertEquals("approve", hr.get(0).getPayloadElementValue("outcome"));
		assertEquals("ASSIGNED", hr.get(0).getPayloadElementValue("state"));

		// several at once: rejected requests go back to their requester
		List<String> rejected = Arrays.asList(start(fozzie, "perform"), start(fozzie, "perform"));
		// performTasks completes each listed task with the same outcome; reject sends each case
		// back to its requester's adjustRequest step, which is found under case type My.
		helper.performTasks(gonzo, Arrays.asList(taskOf(gonzo, rejected.get(0)), taskOf(gonzo, rejected.get(1))), "reject");
		for (String rejectedCase : rejected) {
			List<ActivitiRestTask> back = list(fozzie, "filterCaseType", "My", "filterCaseId", rejectedCase);
			assertEquals(1, back.size());
			assertEquals("adjustRequest", back.get(0).getActivityCode());
		}
		// An empty id list is refused with the common empty-input code.
		fails("FWK-MSG-COM-E0017", () -> helper.performTasks(gonzo, new ArrayList<String>(), "reject"));
	}

	@Test
	public void withdrawTaskSendsTheCaseBackThenEndsIt() throws Exception {
		IWorkflowContext<LogonUser> fozzie = login("fozzie", "employee"), gonzo = login("gonzo", "manager");
		String caseId = start(fozzie, "withdraw");
		// Withdrawing from the manager step sends the case back to its requester, with the new
		// step assigned to them.
		helper.withdrawTask(gonzo, taskOf(gonzo, caseId));
		ActivitiRestTask back = helper.getTaskDetailsById(fozzie, taskOf(fozzie, caseId));
		assertEquals("adjustRequest", back.getActivityCode());
		assertEquals("fozzie", back.getTask().getAssignee());
		assertEquals("ASSIGNED", back.getPayloadElementValue("state"));
		// Withdrawing the returned step through the task object ends the case, so no open task is
		// left under its id.
		helper.withdrawTask(fozzie, back);
		assertTrue(list(fozzie, "filterCaseId", caseId).isEmpty());
	}

	@Test
	public void reassignTaskToAUserOrToGroups() throws Exception {
		IWorkflowContext<LogonUser> fozzie = login("fozzie", "employee"), gonzo = login("gonzo", "manager");
		String toUser = taskOf(gonzo, start(fozzie, "reassign"));
		HumanTaskAssignee kermit = new HumanTaskAssignee();
		kermit.addAssigneeUser("kermit");
		// A single user assignee becomes the task's assignee.
		helper.reassignTask(gonzo, toUser, kermit);
		assertEquals("kermit", helper.getTaskDetailsById(gonzo, toUser).getTask().getAssignee());

		String toGroups = taskOf(gonzo, start(fozzie, "reassign"));
		HumanTaskAssignee groups = new HumanTaskAssignee();
		groups.addAssigneeGroup("hr");
		groups.addAssigneeGroup("employee");
		groups.addAssigneeUser("piggy");
		// Groups and a user become candidate links, read back as group ids and user ids; the order
		// of the groups is not fixed, so they are compared as sets.
		helper.reassignTask(gonzo, toGroups, groups);
		HumanTaskAssignee links = helper.getTaskDetailsById(gonzo, toGroups).getAssignee();
		assertEquals(new HashSet<String>(Arrays.asList("hr", "employee")), new HashSet<String>(links.getAssigneeGroupIds()));
		assertEquals(Arrays.asList("piggy"), links.getAssigneeUserIds());
		HumanTaskAssignee managers = new HumanTaskAssignee();
		managers.addAssigneeGroup("manager");
		helper.reassignTask(gonzo, toGroups, managers); // user and group links go
		links = helper.getTaskDetailsById(gonzo, toGroups).getAssignee();
		assertEquals(Arrays.asList("manager"), links.getAssigneeGroupIds());
		// With only a group given, no user link remains and the user id list is null.
		assertNull(links.getAssigneeUserIds());
		// An assignee with neither users nor groups fails with E0032.
		fails("FWK-HW-MSG-BPM-E0032", () -> helper.reassignTask(gonzo, toGroups, new HumanTaskAssignee()));
	}

	@Test
	public void delegateTaskAndResolveIt() throws Exception {
		IWorkflowContext<LogonUser> gonzo = login("gonzo", "manager");
		String id = taskOf(gonzo, start(login("fozzie", "employee"), "delegate"));
		// The task is held before it is delegated; afterwards the delegate is the assignee, the
		// delegator stays owner and the delegation state is pending.
		helper.acquireTask(gonzo, id);
		helper.delegateTask(gonzo, id, "kermit");
		TaskResponse task = helper.getTaskDetailsById(gonzo, id).getTask();
		assertEquals("kermit", task.getAssignee());
		assertEquals("gonzo", task.getOwner());
		assertEquals("pending", task.getDelegationState());
		// When the delegate resolves the task, it goes back to the owner with state resolved.
		helper.resolveTask(login("kermit", "manager"), id);
		task = helper.getTaskDetailsById(gonzo, id).getTask();
		assertEquals("gonzo", task.getAssignee());
		assertEquals("resolved", task.getDelegationState());
		// A blank delegate id fails with E0023.
		fails("FWK-HW-MSG-BPM-E0023", () -> helper.delegateTask(gonzo, id, " "));
	}

	@Test
	public void getProcessInstanceDiagramWritesAPng() throws Exception {
		IWorkflowContext<LogonUser> gonzo = login("gonzo", "manager");
		String id = taskOf(gonzo, start(login("fozzie", "employee"), "diagram"));
		String processInstanceId = helper.getTaskDetailsById(gonzo, id).getTask().getProcessInstanceId();
		// The diagram is written to a file named after the process instance id, which the test
		// deletes in finally.
		File png = helper.getProcessInstanceDiagram(gonzo, processInstanceId);
		try {
			assertEquals(processInstanceId + ".png", png.getName());
			BufferedImage image = ImageIO.read(png);
			// Width and height over 100 pixels show that a real image was drawn, not an empty
			// file.
			assertTrue(image.getWidth() > 100 && image.getHeight() > 100);
		} finally {
			png.delete();
		}
		// An unknown process instance gives E0029.
		fails("FWK-HW-MSG-BPM-E0029", () -> helper.getProcessInstanceDiagram(gonzo, "999999"));
	}

	@Test
	public void anEmptyTaskIdIsRefused() throws Exception {
		IWorkflowContext<LogonUser> gonzo = login("gonzo", "manager");
		// Empty, null and blank task ids are all refused with the common empty-input code.
		fails("FWK-MSG-COM-E0017", () -> helper.getTaskDetailsById(gonzo, ""));
		fails("FWK-MSG-COM-E0017", () -> helper.getTaskContextById(gonzo, null));
		fails("FWK-MSG-COM-E0017", () -> helper.acquireTask(gonzo, " "));
		fails("FWK-MSG-COM-E0017", () -> helper.performTask(gonzo, "", "approve"));
	}
}
