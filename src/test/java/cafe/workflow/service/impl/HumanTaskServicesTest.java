/*
 * Runs the human-task services end to end as wired by the three XML files. An ActivitiRestServer
 * started in-process serves as the BPM endpoint, and its ProcessEngine is read directly. Each test
 * starts fresh cases with newCase, then drives them through the same doService calls the
 * controllers make, using forms filled by fill, listForm and taskForm. It checks both sides:
 * tasks, identity links and variables in the engine, and the WF.CASE_DETAIL, WF.CASE_TRANSACTION
 * and WF.TASK_ASSIGNEE rows through JDBC. The engine and the Spring beans are shared by all tests.
 * So a test that changes a service setting restores it in finally, and tasks left free by one test
 * can show up in another.
 */
package cafe.workflow.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.ProcessEngines;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.task.IdentityLink;
import org.activiti.engine.task.Task;
import org.activiti.rest.service.api.legacy.identity.LegacyUserInfoWithPassword;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import cafe.core.bean.Message;
import cafe.core.bean.identity.LogonUser;
import cafe.core.context.SessionContext;
import cafe.core.exception.CommonException;
import cafe.core.util.convert.ConvertException;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.MultiTaskCheckable;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.bean.dto.CaseFormDTO;
import cafe.workflow.bean.dto.SimpleHumanTaskFormDTO;
import cafe.workflow.bean.dto.SimpleWorkListFormDTO;
import cafe.workflow.bean.ws.async.VirtualHumanTaskCallbackContext;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.context.bpmn20.activiti.ActivitiTaskContext;
import cafe.workflow.example.VacationActivityService;
import cafe.workflow.example.VacationCaseReceivedService;
import cafe.workflow.example.VacationRequestDTO;
import cafe.workflow.service.util.IPayloadSetter;
import cafe.workflow.service.identity.impl.WfIdentityService;
import cafe.workflow.util.helper.bpmn20.activiti.ActivitiRestHumanWorkflowServiceHelper;
import cafe.workflow.util.ws.async.VirtualHumanTaskAsyncCallbackHandler;
import standin.activiti.ActivitiRestServer;

/**
 * The human-task services through the project's XML, against the BPM stand-in and H2: fozzie
 * requests, the managers gonzo and kermit approve (kermit is also the BPM administrator), piggy is HR.
 * Each job ends in the engine's state and the case tables read back.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:workflow-bpm.xml", "classpath:workflow-dao.xml", "classpath:workflow-services.xml" })
@DirtiesContext
@SuppressWarnings({ "rawtypes", "unchecked" })
public class HumanTaskServicesTest {

	// Static so the @BeforeClass and @AfterClass hooks can reach them. engine is the process
	// engine behind the server, read without going through the services.
	private static ActivitiRestServer server;
	private static ProcessEngine engine;

	@Autowired
	private VacationActivityService workListService;
	@Autowired
	private VacationCaseReceivedService caseReceivedService;
	@Autowired
	private HumanTaskActionService humanTaskActionService;
	@Autowired
	private ActivitiRestHumanWorkflowServiceHelper helper;
	@Autowired
	private WfIdentityService identityService;
	@Autowired
	private VirtualHumanTaskAsyncCallbackHandler callbackHandler;
	@Autowired
	private DataSource dataSource;

	@BeforeClass
	public static void startEngine() throws IOException {
		// The port in use is read back from the server, both for the URL and for the engine's
		// name.
		server = ActivitiRestServer.start(0, null, null);
		// Set in @BeforeClass, before the runner builds a test instance and loads the Spring
		// context, so the property is in place when the context loads.
		System.setProperty("BPM.url", server.getBaseUrl());
		// The engine is found among ProcessEngines under a name ending in the server's port.
		engine = ProcessEngines.getProcessEngines().get("standin-" + server.getPort());
	}

	@AfterClass
	public static void stopEngine() {
		// Cleared so no later test class in the JVM picks up the stopped server's URL.
		System.clearProperty("BPM.url");
		server.stop();
	}

	// ---- starting and acquiring

	@Test
	public void startsCasesWithTheCaseIdAsBusinessKey() throws Exception {
		String started = newCase("fozzie");
		// The case row keeps the intake step while the engine has already moved on to
		// approveRequest. The case id is the process's business key, which is how task() and
		// variable() find it.
		Map<String, Object> row = row(started);
		assertEquals("INIT_CASE/COMPLETED/manager/fozzie", row.get("ACTIVITY_CODE") + "/" + row.get("STATUS") + "/"
				+ row.get("ASSIGNEE_GROUP") + "/" + row.get("CREATED_BY_ID"));
		assertEquals(Arrays.asList("COMPLETED"), history(started));
		Task task = task(started);
		assertEquals("approveRequest", task.getTaskDefinitionKey());
		// No one holds the first task yet; it is offered to group manager only.
		assertNull(task.getAssignee());
		assertEquals(Arrays.asList("candidate:manager"), links(started));
		assertEquals("fozzie", variable(started, "initiator"));
		assertEquals(started, variable(started, "caseId"));
		// with auto-acquire on, the manager who starts a case holds its first task
		humanTaskActionService.setAutoAcquireTaskAfterCaseReceived(true);
		try {
			SessionContext ctx = startCase("gonzo");
			ITaskContext taskCtx = (ITaskContext) ctx.getResponseResult();
			// The case id is read from the request form, where the intake wrote it.
			String caseId = ((CaseFormDTO) ctx.getRequestParameter()).getCaseId();
			assertEquals(caseId, taskCtx.getCaseId());
			assertEquals("/vacation/task.do", taskCtx.getRedirectStageUrl());
			assertEquals("gonzo", task(caseId).getAssignee());
			assertEquals("ACQUIRED/gonzo", row(caseId).get("STATUS") + "/" + row(caseId).get("ACQUIRED_BY"));
			// Auto-acquire leaves the same trail as acquire(): an ACQUIRED transaction after
			// COMPLETED.
			assertEquals(Arrays.asList("COMPLETED", "ACQUIRED"), history(caseId));
		} finally {
			humanTaskActionService.setAutoAcquireTaskAfterCaseReceived(false);
		}
	}

	@Test
	public void acquiresTasksByIdAndAutomatically() throws Exception {
		String first = newCase("fozzie");
		ITaskContext taskCtx = acquire("gonzo", first);
		assertEquals(first, taskCtx.getCaseId());
		assertEquals("/vacation/task.do", taskCtx.getRedirectStageUrl());
		assertEquals("gonzo", task(first).getAssignee());
		// Acquiring sets the row to ACQUIRED by gonzo, with the form's alias code as the action.
		assertEquals("ACQUIRED/gonzo/HW00010A1", row(first).get("STATUS") + "/" + row(first).get("ACQUIRED_BY") + "/" + row(first).get("ACTION"));
		assertEquals(Arrays.asList("COMPLETED", "ACQUIRED"), history(first));
		// A task already held cannot be taken by another manager, and its assignee and history
		// stay unchanged.
		assertEquals("FWK-HW-MSG-BPM-E0012", code(() -> acquire("kermit", first)));
		assertEquals("gonzo", task(first).getAssignee());
		assertEquals(Arrays.asList("COMPLETED", "ACQUIRED"), history(first));

		// auto-acquire takes the free tasks of the user's group in state ASSIGNED, until none is left
		List<String> free = Arrays.asList(newCase("fozzie"), newCase("fozzie"));
		SimpleWorkListFormDTO form = listForm("gonzo", "HW00010A1");
		// With isTaskAutoAcquired set and no task id, each acquireTask call takes some free task.
		form.setIsTaskAutoAcquired(true);
		List<String> taken = new ArrayList<String>();
		assertEquals("FWK-HW-MSG-BPM-E0011", code(() -> {
			// Calls repeat until the service fails with E0011 because nothing is left. The cap of
			// 100 keeps the loop finite if E0011 never comes.
			while (taken.size() < 100) {
				taken.add(((ITaskContext) workListService.doService(context("acquireTask", form)).getResponseResult()).getCaseId());
			}
		}));
		// Free manager tasks left by other tests may be taken too, so only the two new cases are
		// compared. They are compared as sets because the order of taking is not fixed.
		taken.retainAll(free);
		assertEquals(new HashSet<String>(free), new HashSet<String>(taken));
		for (String caseId : taken) {
			assertEquals("gonzo", task(caseId).getAssignee());
			assertEquals("ACQUIRED/gonzo", row(caseId).get("STATUS") + "/" + row(caseId).get("ACQUIRED_BY"));
		}
	}

	// ---- task pages

	@Test
	public void performsTaskActions() throws Exception {
		String approved = newCase("fozzie"), rejected = newCase("fozzie");
		// The approve names hrRecord as the next activity.
		SessionContext ctx = perform("gonzo", "approve", "hrRecord", acquire("gonzo", approved), approved);
		assertEquals("FWK-HW-MSG-BPM-I0014", ctx.getReturnMessage().getCode());
		perform("gonzo", "reject", "adjustRequest", acquire("gonzo", rejected), rejected);

		assertEquals("hrRecord", task(approved).getTaskDefinitionKey());
		assertEquals(Arrays.asList("candidate:hr"), links(approved));
		assertEquals("approve", variable(approved, "outcome"));
		// A reject goes back to adjustRequest and is assigned straight to fozzie, the requester.
		assertEquals("adjustRequest/fozzie", task(rejected).getTaskDefinitionKey() + "/" + task(rejected).getAssignee());
		assertEquals("reject", variable(rejected, "outcome"));
		// stage() gives activity/group/status/acquirer. After the action the acquirer is cleared
		// and gonzo becomes the assigner.
		assertEquals("hrRecord/hr/COMPLETED/null/gonzo", stage(approved) + "/" + row(approved).get("ASSIGNER_ID"));
		assertEquals("adjustRequest/employee/COMPLETED/null/gonzo", stage(rejected) + "/" + row(rejected).get("ASSIGNER_ID"));
		// The approve adds one COMPLETED transaction after the start and the acquire.
		assertEquals(Arrays.asList("COMPLETED", "ACQUIRED", "COMPLETED"), history(approved));
		// the last task: no next activity, and the process ends
		String processId = task(approved).getProcessInstanceId();
		// processId was read beforehand because task() returns null once the process has ended.
		perform("piggy", "record", null, acquire("piggy", approved), approved);
		assertEquals(0, engine.getRuntimeService().createProcessInstanceQuery().processInstanceId(processId).count());
		assertEquals("COMPLETED/piggy", row(approved).get("STATUS") + "/" + row(approved).get("ASSIGNER_ID"));

		// a form without a task context completes nothing
		String pending = newCase("fozzie");
		acquire("gonzo", pending);
		// Fails with E0031, and gonzo still holds the task at approveRequest.
		assertEquals("FWK-HW-MSG-BPM-E0031", code(() -> perform("gonzo", "approve", "hrRecord", null, pending)));
		assertEquals("approveRequest/gonzo", task(pending).getTaskDefinitionKey() + "/" + task(pending).getAssignee());
	}

	@Test
	public void uploadsPayloadWithoutCompletingTheTask() throws Exception {
		String caseId = newCase("fozzie");
		SimpleHumanTaskFormDTO form = taskForm("gonzo", "save", acquire("gonzo", caseId), caseId);
		// Status and priority set on the form are saved only as process variables.
		form.setStatus("PENDING");
		form.setPriority(2);
		String taskId = task(caseId).getId();
		// uploadPayload returns the same task: the task is saved, not completed.
		assertEquals(taskId, humanTaskActionService.uploadPayload(form).getTaskId());

		assertEquals(taskId + "/gonzo", task(caseId).getId() + "/" + task(caseId).getAssignee());
		assertEquals("PENDING", variable(caseId, "caseStatus"));
		assertEquals(2, variable(caseId, "priority"));
		assertEquals("gonzo", variable(caseId, "assigner"));
		// The case row is untouched by the upload.
		assertEquals("ACQUIRED", row(caseId).get("STATUS"));

		// a failing payload setter stops the save and the completion
		IPayloadSetter setter = humanTaskActionService.getDefaultPayloadSetter();
		// A setter that throws ConvertException on any payload.
		humanTaskActionService.setDefaultPayloadSetter((dto, payload) -> {
			throw new ConvertException(new IllegalArgumentException("no days"));
		});
		try {
			form.setStatus("REVIEWED");
			// The conversion failure surfaces as E0002, and the status saved earlier stays.
			assertEquals("FWK-MSG-COM-E0002", code(() -> humanTaskActionService.uploadPayload(form)));
			assertEquals("PENDING", variable(caseId, "caseStatus"));
			// With the setter still failing, the approve is refused with E0014, and neither the
			// task nor the saved status moves.
			assertEquals("FWK-HW-MSG-BPM-E0014", code(() -> perform("gonzo", "approve", "hrRecord", form.getTaskContext(), caseId)));
			assertEquals("approveRequest/PENDING", task(caseId).getTaskDefinitionKey() + "/" + variable(caseId, "caseStatus"));
		} finally {
			humanTaskActionService.setDefaultPayloadSetter(setter);
		}
	}

	@Test
	public void withdrawsCasesAndDrawsTasksBack() throws Exception {
		// the requester withdraws, and a manager withdraws in the requester's name
		for (String user : Arrays.asList("fozzie", "gonzo")) {
			String caseId = newCase("fozzie");
			// view() only reads the task, so the withdrawn case's history has no ACQUIRED row.
			SimpleHumanTaskFormDTO form = taskForm(user, "withdraw", view(user, caseId), caseId);
			humanTaskActionService.withdraw(form, null);
			assertEquals("adjustRequest/fozzie", task(caseId).getTaskDefinitionKey() + "/" + task(caseId).getAssignee());
			assertEquals("ASSIGNED", variable(caseId, "state"));
			assertEquals("WITHDRAWN", row(caseId).get("STATUS"));
			assertEquals(Arrays.asList("COMPLETED", "WITHDRAWN"), history(caseId));
		}
		String waiting = newCase("fozzie"), acquired = newCase("fozzie");
		acquire("gonzo", acquired);
		for (String caseId : Arrays.asList(waiting, acquired)) {
			// fozzie's work list draws back by task and case id. This is done once for a task
			// nobody holds and once for one gonzo has acquired.
			SimpleWorkListFormDTO form = listForm("fozzie", "HW00010A9");
			form.setTaskId(task(caseId).getId());
			form.setCaseId(caseId);
			assertEquals("FWK-HW-MSG-BPM-I0017", workListService.doService(context("drawback", form)).getReturnMessage().getCode());
			assertEquals("adjustRequest/fozzie", task(caseId).getTaskDefinitionKey() + "/" + task(caseId).getAssignee());
			// Drawing back clears the acquirer and logs the form's alias code as the action.
			assertEquals("DRAWN_BACK/HW00010A9/null", row(caseId).get("STATUS") + "/" + row(caseId).get("ACTION") + "/" + row(caseId).get("ACQUIRED_BY"));
		}
		// The acquired case gets DRAWN_BACK after its ACQUIRED row.
		assertEquals(Arrays.asList("COMPLETED", "ACQUIRED", "DRAWN_BACK"), history(acquired));

		// withdrawing from a view whose task the manager has meanwhile approved: the case stays as it is
		String approved = newCase("fozzie");
		// The context is read before gonzo approves, so by withdraw time it points at a completed
		// task.
		ITaskContext stale = view("fozzie", approved);
		perform("gonzo", "approve", "hrRecord", acquire("gonzo", approved), approved);
		// The withdraw fails with E0010, and the case keeps the stage the approve gave it.
		assertEquals("FWK-HW-MSG-BPM-E0010", code(() -> humanTaskActionService.withdraw(taskForm("fozzie", "withdraw", stale, approved), null)));
		assertEquals("hrRecord/hr/COMPLETED/null", stage(approved));
	}

	// ---- work list: priority, reassignment, release

	@Test
	public void prioritizesOneOrSeveralTasks() throws Exception {
		String one = newCase("fozzie"), two = newCase("fozzie"), three = newCase("fozzie");
		SimpleWorkListFormDTO form = listForm("gonzo", "HW00010A5");
		// prioritizeTask works on the single task context, here one that gonzo acquires.
		form.setTaskContext(acquire("gonzo", one));
		form.setUpdatedPriority(1);
		form.setPriorityLimitation(1);
		SessionContext ctx = workListService.doService(context("prioritizeTask", form));
		assertEquals("FWK-HW-MSG-BPM-I0039", ctx.getReturnMessage().getCode());
		// The returned task context carries the new priority, and the case row stores both
		// priority and limitation.
		assertEquals(1, ((ITaskContext) ctx.getResponseResult()).getPriority());
		assertEquals("1/1", row(one).get("PRIORITY") + "/" + row(one).get("PRIORITY_LIMITATION"));

		form = listForm("gonzo", "HW00010A5");
		// Three items: two real tasks and a context with only a case id, which cannot be found.
		form.setCheckedTasks(checked(view("gonzo", two), view("gonzo", three), unknownCase()));
		form.setUpdatedPriority(2);
		form.setPriorityLimitation(0);
		assertEquals("FWK-HW-MSG-BPM-E0039", workListService.doService(context("prioritizeTasks", form)).getReturnMessage().getCode());
		// After the batch, the checked map keeps only the failed items, each with its own message.
		// The two real cases were updated.
		assertEquals(Collections.singleton("VR-unknown"), form.getCheckedTasks().keySet());
		assertEquals("FAILURE FWK-MSG-DB-E0004", message(form.getCheckedTasks().get("VR-unknown")));
		for (String caseId : Arrays.asList(two, three)) {
			assertEquals("2/0", row(caseId).get("PRIORITY") + "/" + row(caseId).get("PRIORITY_LIMITATION"));
		}
		// without a priority limitation every item fails, with the prioritize code
		form.setCheckedTasks(checked(view("gonzo", two), view("gonzo", three)));
		form.setUpdatedPriority(4);
		form.setPriorityLimitation(null);
		assertEquals("FWK-HW-MSG-BPM-E0039", workListService.doService(context("prioritizeTasks", form)).getReturnMessage().getCode());
		for (String caseId : Arrays.asList(two, three)) {
			assertEquals("FAILURE FWK-HW-MSG-BPM-E0039", message(form.getCheckedTasks().get(caseId)));
			// The failed items must leave the rows at 2/0 from the run before.
			assertEquals("2/0", row(caseId).get("PRIORITY") + "/" + row(caseId).get("PRIORITY_LIMITATION"));
		}
		// the engine's task priority stays the request's
		assertEquals(3, task(one).getPriority());

		form.setCheckedTasks(new HashMap<String, MultiTaskCheckable>());
		// A new effectively final name lets the lambda use the form, which was reassigned above.
		SimpleWorkListFormDTO empty = form;
		// An empty checked map is rejected with E0041.
		assertEquals("FWK-HW-MSG-BPM-E0041", code(() -> workListService.doService(context("prioritizeTasks", empty))));
	}

	@Test
	public void reassignsTasksToUsersOrGroups() throws Exception {
		String one = newCase("fozzie"), two = newCase("fozzie"), three = newCase("fozzie");
		HumanTaskAssignee toPiggy = new HumanTaskAssignee();
		toPiggy.addAssigneeUser("piggy");
		// reassignTask moves the case to a single user. The task is assigned to piggy, the row's
		// group is cleared, and the assignee table holds only U:piggy.
		assertEquals("FWK-HW-MSG-BPM-I0032", reassign("reassignTask", toPiggy, view("gonzo", one)).getReturnMessage().getCode());
		assertEquals("piggy", task(one).getAssignee());
		assertEquals("piggy/null/REASSIGNED", row(one).get("ASSIGNEE_USER") + "/" + row(one).get("ASSIGNEE_GROUP") + "/" + row(one).get("STATUS"));
		assertEquals(Arrays.asList("U:piggy"), assignees(one));

		HumanTaskAssignee toHr = new HumanTaskAssignee();
		toHr.addAssigneeGroup("hr");
		toHr.addAssigneeUser("gonzo");
		// With a group and a user, reassignTasks leaves the tasks unassigned and offers them to
		// both as candidates.
		reassign("reassignTasks", toHr, view("gonzo", two), view("gonzo", three));
		for (String caseId : Arrays.asList(two, three)) {
			assertNull(task(caseId).getAssignee());
			assertEquals(Arrays.asList("candidate:gonzo", "candidate:hr"), links(caseId));
			assertEquals("gonzo/hr/REASSIGNED", row(caseId).get("ASSIGNEE_USER") + "/" + row(caseId).get("ASSIGNEE_GROUP") + "/" + row(caseId).get("STATUS"));
			assertEquals(Arrays.asList("G:hr", "U:gonzo"), assignees(caseId));
		}
		// An assignee with neither users nor groups fails with E0033, and the earlier reassignment
		// to piggy stands.
		assertEquals("FWK-HW-MSG-BPM-E0033", code(() -> reassign("reassignTasks", new HumanTaskAssignee(), view("gonzo", one))));
		assertEquals("piggy", task(one).getAssignee());

		// a task approved since it was listed is not reassigned, and its case stage stays
		String four = newCase("fozzie");
		ITaskContext stale = view("gonzo", four);
		perform("gonzo", "approve", "hrRecord", acquire("gonzo", four), four);
		// The stale item makes reassignTasks report E0032 in its return message instead of
		// throwing.
		assertEquals("FWK-HW-MSG-BPM-E0032", reassign("reassignTasks", toHr, stale).getReturnMessage().getCode());
		assertEquals("hrRecord/hr/COMPLETED/null", stage(four));
	}

	@Test
	public void releasesTheUsersAcquiredTasks() throws Exception {
		List<String> kermits = Arrays.asList(newCase("fozzie"), newCase("fozzie"));
		String gonzos = newCase("fozzie");
		for (String caseId : kermits) {
			acquire("kermit", caseId);
		}
		acquire("gonzo", gonzos);
		// kermit may release automatically (HW00010A10), gonzo may not
		for (String user : Arrays.asList("kermit", "gonzo")) {
			// releaseTasks needs no form: the session carries the user's workflow context as its
			// request parameter.
			SessionContext ctx = new SessionContext(login(user(user)));
			ctx.setActionId("releaseTasks");
			ctx.setLogonUser(user(user));
			// Both calls succeed, but only kermit's tasks are released.
			assertTrue(workListService.doService(ctx).getReturnMessage().isSuccess());
		}
		for (String caseId : kermits) {
			assertNull(task(caseId).getAssignee());
			// A released case loses its acquirer and logs RELEASED after ACQUIRED.
			assertEquals("RELEASED/HW00010A10/null", row(caseId).get("STATUS") + "/" + row(caseId).get("ACTION") + "/" + row(caseId).get("ACQUIRED_BY"));
			assertEquals(Arrays.asList("COMPLETED", "ACQUIRED", "RELEASED"), history(caseId));
		}
		assertEquals("gonzo", task(gonzos).getAssignee());
		assertEquals("ACQUIRED/gonzo", row(gonzos).get("STATUS") + "/" + row(gonzos).get("ACQUIRED_BY"));
	}

	// ---- merged cases, engine users, callbacks

	@Test
	public void acquiresAndCompletesMergedCasesTogether() throws Exception {
		String one = newCase("fozzie"), two = newCase("fozzie"), three = newCase("fozzie");
		// kermit holds the third task of the batch before the merger service is switched on.
		acquire("kermit", three);
		// The merger service is shared state of the action service, so finally removes it again.
		humanTaskActionService.setMergerCaseService(new BatchMergerCaseService(one, two, three));
		try {
			// a merged task held by someone else: the tasks taken so far are released again
			assertEquals("FWK-HW-MSG-BPM-E0006", code(() -> acquire("gonzo", one)));
			// After the E0006 failure, only kermit still holds a task of the batch.
			assertEquals(Arrays.asList(null, null, "kermit"), Arrays.asList(task(one).getAssignee(), task(two).getAssignee(), task(three).getAssignee()));

			// Once kermit lets go, acquiring case one takes all three tasks for gonzo.
			helper.releaseTask(login(user("kermit")), task(three).getId());
			ITaskContext taskCtx = acquire("gonzo", one);
			for (String caseId : Arrays.asList(one, two, three)) {
				assertEquals("gonzo", task(caseId).getAssignee());
				assertEquals("ACQUIRED/gonzo", row(caseId).get("STATUS") + "/" + row(caseId).get("ACQUIRED_BY"));
			}
			// Approving one case completes the whole batch, and each task moves to hrRecord with
			// outcome approve.
			assertEquals("FWK-HW-MSG-BPM-I0014", perform("gonzo", "approve", "hrRecord", taskCtx, one).getReturnMessage().getCode());
			for (String caseId : Arrays.asList(one, two, three)) {
				assertEquals("hrRecord/approve", task(caseId).getTaskDefinitionKey() + "/" + variable(caseId, "outcome"));
			}
			assertEquals("hrRecord/hr/COMPLETED/null", stage(one));
		} finally {
			humanTaskActionService.setMergerCaseService(null);
		}
	}

	@Test
	public void createsEngineUsers() throws Exception {
		SimpleWorkListFormDTO form = listForm("kermit", null);
		form.setInsertUser(newUser("animal"));
		// The action returns 201 as its result when the engine user is created.
		assertEquals(201, workListService.doService(context("createUser", form)).getResponseResult());
		assertEquals("The animal", engine.getIdentityService().createUserQuery().userId("animal").singleResult().getLastName());
		// The new user can log in with the password newUser set, which is its own id.
		assertEquals("animal", helper.authenticate("animal", "animal").getUserId());
		// Creating the same user again fails with E0050.
		assertEquals("FWK-HW-MSG-BPM-E0050", code(() -> workListService.doService(context("createUser", form))));
	}

	@Test
	public void finishesVirtualTasksWhenTheCallbackArrives() throws Exception {
		// the handler logs in as the BPM administrator unless the callback brings the requester's account
		Map<String, String> accounts = new LinkedHashMap<String, String>();
		// Two cases. The callback for the first carries no account; the one for the second carries
		// fozzie's id and password.
		accounts.put(newCase("kermit"), "kermit");
		accounts.put(newCase("fozzie"), "fozzie");
		for (Map.Entry<String, String> e : accounts.entrySet()) {
			String caseId = e.getKey();
			// After the approve, the case waits at hrRecord for the callback to finish it.
			perform("gonzo", "approve", "hrRecord", acquire("gonzo", caseId), caseId);
			String processId = task(caseId).getProcessInstanceId();
			VirtualHumanTaskCallbackContext callback = new VirtualHumanTaskCallbackContext();
			callback.setCaseId(caseId);
			if (e.getValue().equals("fozzie")) {
				callback.setUserId("fozzie");
				callback.setUserPassword("fozzie");
			}
			// The handler completes the hrRecord task of the case named in the callback.
			callbackHandler.handle(callback);

			assertNull(task(caseId));
			assertEquals(0, engine.getRuntimeService().createProcessInstanceQuery().processInstanceId(processId).count());
			HistoricTaskInstance hr = engine.getHistoryService().createHistoricTaskInstanceQuery().processInstanceId(processId)
					.taskDefinitionKey("hrRecord").singleResult();
			// The finished hrRecord task shows which account the handler logged in as, and its
			// delete reason is completed.
			assertEquals(e.getValue() + "/completed", hr.getAssignee() + "/" + hr.getDeleteReason());
			// The handler completes the task with outcome record.
			assertEquals("record", engine.getHistoryService().createHistoricVariableInstanceQuery().processInstanceId(processId)
					.variableName("outcome").singleResult().getValue());
		}
	}

	// ---- the merger service of the tests: the cases of one batch are merged

	private class BatchMergerCaseService extends MergerCaseService {
		/**
		 * The case ids merged together; every case in the list counts as a merger case.
		 */
		private final List<String> batch;

		BatchMergerCaseService(String... caseIds) {
			batch = Arrays.asList(caseIds);
			// Built inside tests, after injection, so the injected humanTaskActionService is
			// already set when passed on.
			setHumanTaskActionService(humanTaskActionService);
		}

		private List<String> otherTaskIds(String caseId) {
			// Looks up each other case's current task in the engine at call time, so the ids
			// follow the batch as it moves from stage to stage.
			List<String> ids = new ArrayList<String>();
			for (String other : batch) {
				if (!other.equals(caseId)) {
					ids.add(task(other).getId());
				}
			}
			return ids;
		}

		public boolean isMergerCase(AbstractHumanTaskFormDTO form) {
			return isMergerCase(form.getCaseId());
		}

		public boolean isMergerCase(String caseId) {
			return batch.contains(caseId);
		}

		public List getMergerTasks(IWorkflowContext wfCtx, String caseId, String activityCode) {
			return otherTaskIds(caseId);
		}

		/** Ready when the form's user holds every merged task. */
		public boolean isMergerCaseReady(AbstractHumanTaskFormDTO form) {
			// An unassigned task has a null assignee, which never equals the user id, so any free
			// task keeps the batch from being ready.
			for (String id : otherTaskIds(form.getCaseId())) {
				if (!form.getLogonUser().getId().equals(engine.getTaskService().createTaskQuery().taskId(id).singleResult().getAssignee())) {
					return false;
				}
			}
			return true;
		}

		public List getAllMergedTaskIds(AbstractHumanTaskFormDTO form, boolean includeFutureCases, boolean removeOpenedMergedCases) {
			return otherTaskIds(form.getCaseId());
		}

		/**
		 * Does nothing; the batch list stays as built.
		 */
		public void releaseMergerCase(String caseId) {
		}

		public List getAllMergedAndDrawableTasks(IWorkflowContext wfCtx, ITaskContext taskCtx) {
			// The tests do not use these paths, so they throw, and reaching one fails the test.
			throw new UnsupportedOperationException();
		}

		public List getAllMergedTasks(IWorkflowContext wfCtx, String taskId, String debtorId) {
			throw new UnsupportedOperationException();
		}

		public List getAllMergedTaskIds(IWorkflowContext wfCtx, String taskId, String debtorCode, String statusCode,
				LogonUser user, boolean includeFutureCases, boolean removeOpenedMergedCases) {
			throw new UnsupportedOperationException();
		}

		public String getMergerBatchId(String taskId) {
			throw new UnsupportedOperationException();
		}
	}

	// ---- forms and calls as the controllers make them

	private LogonUser user(String id) {
		// The full user record from the identity service, so the forms carry the stored user data
		// rather than just an id.
		return identityService.getUserInfo("CAFE", id);
	}

	private IWorkflowContext login(LogonUser user) {
		// Each call logs in to BPM anew and gives a fresh workflow context.
		return helper.authenticate(user);
	}

	private static SessionContext context(String actionId, AbstractHumanTaskFormDTO form) {
		// The action id is set on both the form and the session, and the service id and user are
		// copied from the form.
		form.setActionId(actionId);
		SessionContext ctx = new SessionContext(form);
		ctx.setActionId(actionId);
		ctx.setServiceId(form.getServiceId());
		ctx.setLogonUser(form.getLogonUser());
		return ctx;
	}

	private <F extends AbstractHumanTaskFormDTO> F fill(F form, String userId, String serviceId, String actionAliasCode) {
		LogonUser user = user(userId);
		form.setLogonUser(user);
		form.setWorkflowContext(login(user));
		// serviceId names the service bean the form is meant for. The alias code is what the case
		// row shows as ACTION after an acquire or a drawback.
		form.setServiceId(serviceId);
		form.setActionAliasCode(actionAliasCode);
		return form;
	}

	private SessionContext startCase(String userId) throws Exception {
		VacationRequestDTO detail = new VacationRequestDTO();
		detail.setCreatedById(userId);
		detail.setCreatedDate(new Date());
		detail.setRealm("CAFE");
		detail.setActivityCode("INIT_CASE");
		detail.setStatus("COMPLETED");
		// Starts the case as the given user and sends it on to approveRequest. No group is set
		// here, yet the stored case shows group manager.
		CaseFormDTO form = fill(new CaseFormDTO(detail), userId, "caseReceivedService", "HW00030A1");
		form.setNextActivityCode("approveRequest");
		SessionContext ctx = caseReceivedService.doService(context("start", form));
		// Every start in these tests must succeed with I0009.
		assertEquals("FWK-HW-MSG-BPM-I0009", ctx.getReturnMessage().getCode());
		return ctx;
	}

	private String newCase(String userId) throws Exception {
		// The intake writes the new case id back into the form it was given.
		return ((CaseFormDTO) startCase(userId).getRequestParameter()).getCaseId();
	}

	private SimpleWorkListFormDTO listForm(String userId, String actionAliasCode) {
		return fill(new SimpleWorkListFormDTO(), userId, "workListService", actionAliasCode);
	}

	private ITaskContext acquire(String userId, String caseId) throws Exception {
		SimpleWorkListFormDTO form = listForm(userId, "HW00010A1");
		// The task is found in the engine by case id and acquired by its id with needAcquired set;
		// I0006 must come back.
		form.setTaskId(task(caseId).getId());
		form.setNeedAcquired(true);
		SessionContext ctx = workListService.doService(context("acquireTask", form));
		assertEquals("FWK-HW-MSG-BPM-I0006", ctx.getReturnMessage().getCode());
		return (ITaskContext) ctx.getResponseResult();
	}

	/** The task context the list shows for a case. */
	private ITaskContext view(String userId, String caseId) {
		// This only reads: the task keeps its assignee and no transaction is written.
		return helper.getTaskContextById(login(user(userId)), task(caseId).getId());
	}

	private SimpleHumanTaskFormDTO taskForm(String userId, String actionId, ITaskContext taskCtx, String caseId) {
		// Task pages also go to workListService, under alias HW00020A1.
		SimpleHumanTaskFormDTO form = fill(new SimpleHumanTaskFormDTO(), userId, "workListService", "HW00020A1");
		form.setActionId(actionId);
		form.setTaskContext(taskCtx);
		form.setCaseId(caseId);
		return form;
	}

	private SessionContext perform(String userId, String actionId, String nextActivityCode, ITaskContext taskCtx, String caseId)
			throws Exception {
		SimpleHumanTaskFormDTO form = taskForm(userId, actionId, taskCtx, caseId);
		// taskAction marks the form as a task action. As the approve and reject checks show, the
		// action id also becomes the process's outcome variable.
		form.setTaskAction(true);
		form.setNextActivityCode(nextActivityCode);
		return workListService.doService(context(actionId, form));
	}

	private SessionContext reassign(String actionId, HumanTaskAssignee reassignee, ITaskContext... tasks) throws Exception {
		// Reassignment is always done as gonzo with alias HW00010A6.
		SimpleWorkListFormDTO form = listForm("gonzo", "HW00010A6");
		form.setReassignee(reassignee);
		form.setCheckedTasks(checked(tasks));
		return workListService.doService(context(actionId, form));
	}

	private static Map<String, MultiTaskCheckable> checked(ITaskContext... tasks) {
		// Keyed by case id in call order. Each context must also be a MultiTaskCheckable, as
		// ActivitiTaskContext is.
		Map<String, MultiTaskCheckable> checked = new LinkedHashMap<String, MultiTaskCheckable>();
		for (ITaskContext taskCtx : tasks) {
			checked.put(taskCtx.getCaseId(), (MultiTaskCheckable) taskCtx);
		}
		return checked;
	}

	private static ITaskContext unknownCase() {
		// Only a case id and no task id, so the item fails when the service looks it up.
		ActivitiTaskContext taskCtx = new ActivitiTaskContext();
		taskCtx.setCaseId("VR-unknown");
		return taskCtx;
	}

	private static String message(Object item) {
		// Status and code of the message the service leaves on a checked item, e.g. FAILURE
		// FWK-MSG-DB-E0004.
		Message message = ((MultiTaskCheckable) item).getMessage();
		return message.getStatus() + " " + message.getCode();
	}

	private static LegacyUserInfoWithPassword newUser(String id) {
		LegacyUserInfoWithPassword user = new LegacyUserInfoWithPassword();
		user.setId(id);
		user.setPassword(id);
		user.setFirstName(id);
		user.setLastName("The " + id);
		return user;
	}

	private interface Call {
		/**
		 * Like Runnable, but lets the lambdas throw the checked exceptions of the helpers.
		 */
		void run() throws Exception;
	}

	/** The error code of the call's failure. */
	private static String code(Call call) throws Exception {
		// Only a CommonException counts. Any other exception passes through and fails the test as
		// an error, and a call that returns normally fails here.
		try {
			call.run();
		} catch (CommonException e) {
			return e.getErrorCode();
		}
		fail("no failure");
		return null;
	}

	// ---- state read back from the engine and the case tables

	private static Task task(String caseId) {
		// The case id is the business key. singleResult gives null once the process has ended and
		// throws if two tasks are active at once.
		return engine.getTaskService().createTaskQuery().processInstanceBusinessKey(caseId).singleResult();
	}

	private static Object variable(String caseId, String name) {
		// Reads the process-level variable through the current task, so the case must still have a
		// task.
		return engine.getRuntimeService().getVariable(task(caseId).getProcessInstanceId(), name);
	}

	private static List<String> links(String caseId) {
		List<String> links = new ArrayList<String>();
		// Only candidate links count, shown as the group id when there is one and the user id
		// otherwise, and sorted for a stable comparison.
		for (IdentityLink link : engine.getTaskService().getIdentityLinksForTask(task(caseId).getId())) {
			if ("candidate".equals(link.getType())) {
				links.add("candidate:" + (link.getGroupId() != null ? link.getGroupId() : link.getUserId()));
			}
		}
		Collections.sort(links);
		return links;
	}

	private Map<String, Object> row(String caseId) {
		// The whole case row; queryForMap fails unless exactly one row matches.
		return new JdbcTemplate(dataSource).queryForMap("SELECT * FROM WF.CASE_DETAIL WHERE CASE_ID = ?", caseId);
	}

	/** activity, assignee group, status and acquirer of the case */
	private String stage(String caseId) {
		Map<String, Object> row = row(caseId);
		return row.get("ACTIVITY_CODE") + "/" + row.get("ASSIGNEE_GROUP") + "/" + row.get("STATUS") + "/" + row.get("ACQUIRED_BY");
	}

	private List<String> history(String caseId) {
		// The case's transaction statuses in START_TIME order.
		return new JdbcTemplate(dataSource).queryForList("SELECT STATUS FROM WF.CASE_TRANSACTION WHERE CASE_ID = ? ORDER BY START_TIME",
				String.class, caseId);
	}

	private List<String> assignees(String caseId) {
		// Assignee rows as TYPE:VALUE, sorted.
		return new JdbcTemplate(dataSource).queryForList("SELECT ASSIGNEE_TYPE || ':' || ASSIGNEE_VALUE FROM WF.TASK_ASSIGNEE "
				+ "WHERE CASE_ID = ? ORDER BY 1", String.class, caseId);
	}
}
