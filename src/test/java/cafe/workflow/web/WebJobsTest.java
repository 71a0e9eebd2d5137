/*
 * Drives the workflow web screens end to end through MockMvc, over a Spring context built from the
 * root and dispatcher configurations, an in-process ActivitiRestServer for BPM calls, and a
 * DataSource for the case table. The class setup starts the server and publishes its URL as the
 * BPM.url system property before any test instance, and so the Spring context, is created. It also
 * keeps the Activiti engine the server registers, so tests can inspect tasks directly. Each test
 * logs users in to get sessions and creates vacation cases through newCase. It then posts actions
 * via call and asserts the view name, redirect, SessionContext message code, and resulting engine
 * or database state.
 */
package cafe.workflow.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.ProcessEngines;
import org.activiti.engine.task.Task;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import cafe.core.bean.Message;
import cafe.core.context.SessionContext;
import cafe.workflow.bean.ITask;
import cafe.workflow.bean.dto.CaseFormDTO;
import cafe.workflow.bean.dto.SimpleHumanTaskFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.service.impl.HumanTaskActionService;
import cafe.workflow.web.controller.util.WfSessionHelper;
import standin.activiti.ActivitiRestServer;

/**
 * The jobs of the screens through the project's web XML (root contexts of web.xml and the
 * dispatcher's wf-servlet.xml), against the BPM stand-in and H2. fozzie requests vacations, the
 * managers gonzo and kermit approve, piggy is HR; a view is checked by its name and model.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
		// The first configuration becomes the parent context with the BPM, DAO and service beans,
		// and the servlet configuration its child, so controllers can reach service beans but not
		// the other way round.
		@ContextConfiguration({ "classpath:workflow-bpm.xml", "classpath:workflow-dao.xml", "classpath:workflow-services.xml" }),
		@ContextConfiguration("file:src/main/webapp/WEB-INF/wf-servlet.xml") })
@DirtiesContext
@SuppressWarnings("rawtypes")
public class WebJobsTest {

	// Started once for the whole class and shared by every test, so cases created by one test stay
	// visible to the others.
	private static ActivitiRestServer server;
	// Taken from the server rather than from Spring, and used only for read and identity-link
	// queries on tasks.
	private static ProcessEngine engine;

	@Autowired
	private WebApplicationContext wac;
	@Autowired
	private HumanTaskActionService humanTaskActionService;
	@Autowired
	private DataSource dataSource;
	private MockMvc mvc;

	@BeforeClass
	public static void startEngine() throws IOException {
		// Port 0 lets the server pick a free port; getPort then reports the one actually bound,
		// which the engine lookup below needs.
		server = ActivitiRestServer.start(0, null, null);
		System.setProperty("BPM.url", server.getBaseUrl());
		// The engine is registered under a name that ends in the server's port, so the lookup must
		// follow start.
		engine = ProcessEngines.getProcessEngines().get("standin-" + server.getPort());
	}

	@AfterClass
	public static void stopEngine() {
		// Cleared so that later test classes in the same JVM do not pick up a URL for a server
		// that is stopped.
		System.clearProperty("BPM.url");
		server.stop();
	}

	@Before
	public void setUp() {
		// A fresh MockMvc per test over the shared web context; user state lives only in the
		// MockHttpSession objects each test creates.
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
	}

	// ---- identity

	@Test
	public void logsInAndKeepsAWorkflowContextPerSession() throws Exception {
		MockHttpSession fozzie = login("fozzie"), gonzo = login("gonzo");
		// No workflow context exists right after login; the first work list request creates it, as
		// the following asserts show.
		assertNull(workflowContext(fozzie));
		assertEquals("workList", call(fozzie, "/worklist.do").getModelAndView().getViewName());
		call(gonzo, "/worklist.do");
		assertEquals("fozzie", workflowContext(fozzie).getUserId());
		assertEquals("gonzo", workflowContext(gonzo).getUserId());

		// The login helper uses the user id as password, so any other password must fall back to
		// the login view with an error code.
		MvcResult wrong = mvc.perform(post("/login.do").param("userId", "fozzie").param("password", "bear")).andReturn();
		assertEquals("login", wrong.getModelAndView().getViewName());
		assertEquals("FWK-HW-MSG-BPM-E0002", wrong.getModelAndView().getModel().get("returnMessageCode"));
		// A request without a session is redirected to the login page carrying a return message
		// code instead of rendering a view.
		MvcResult nobody = mvc.perform(post("/worklist.do")).andReturn();
		assertEquals("/login.do?returnMessageCode=FWK-MSG-HTTP-E0002", nobody.getResponse().getRedirectedUrl());
	}

	@Test
	public void logsOffReleasingTheAcquiredTasks() throws Exception {
		MockHttpSession kermit = login("kermit");
		List<String> cases = Arrays.asList(newCase(), newCase());
		for (String caseId : cases)
			call(kermit, "/worklist.do", "actionId", "acquireTask", "filterTaskId", task(caseId).getId());
		assertEquals("kermit", task(cases.get(1)).getAssignee());

		// Logoff must release every task the session acquired. Each assignee is cleared and each
		// CASE_DETAIL status becomes RELEASED, and only then is the session invalidated and the
		// client redirected.
		MvcResult result = call(kermit, "/logoff.do");
		assertEquals("/login.do", result.getResponse().getRedirectedUrl());
		assertTrue(ctx(result).getReturnMessage().isSuccess());
		assertTrue(kermit.isInvalid());
		for (String caseId : cases) {
			assertNull(task(caseId).getAssignee());
			assertEquals("RELEASED", row(caseId, "STATUS"));
		}
	}

	// ---- work list

	@Test
	public void opensFiltersAndPagesTheWorkList() throws Exception {
		List<String> cases = new ArrayList<String>();
		for (int i = 0; i < 12; i++)
			cases.add(newCase());
		MockHttpSession gonzo = login("gonzo");
		List<String> first = caseIds(call(gonzo, "/worklist.do"));
		assertEquals(11, first.size()); // a page of 10 and the first row of the next
		// Paging forward must not repeat the first row, and paging back must reproduce the first
		// page exactly, so the list order has to be stable between queries.
		List<String> second = caseIds(call(gonzo, "/worklist.do", "actionId", "nextPage", "hidPage", "1"));
		assertFalse(second.contains(first.get(0)));
		assertEquals(first, caseIds(call(gonzo, "/worklist.do", "actionId", "previousPage", "hidPage", "0")));

		// The case id and activity filters combine, narrowing the list to exactly the fourth
		// created case.
		MvcResult filtered = call(gonzo, "/worklist.do", "actionId", "query", "filterCaseId", cases.get(3),
				"filterActivityCode", "approveRequest");
		assertEquals(cases.subList(3, 4), caseIds(filtered));
		// A filter matching nothing still renders the work list and reports the code asserted
		// below rather than failing.
		MvcResult empty = call(gonzo, "/worklist.do", "actionId", "query", "filterCaseId", "VR-NONE");
		assertEquals("workList", empty.getModelAndView().getViewName());
		assertEquals("FWK-MSG-DB-I0001", ctx(empty).getReturnMessage().getCode());

		// a task's priority is its request's (3 unless the request gives one)
		String urgent = newCase("priority", "4");
		MvcResult byPriority = call(gonzo, "/worklist.do", "actionId", "query", "filterPriority", "4");
		assertEquals(Arrays.asList(urgent), caseIds(byPriority));
		// The response result is the list of ITask rows, so the priority given when the request
		// started is visible on the task itself.
		assertEquals(4, ((ITask) ((List) ctx(byPriority).getResponseResult()).get(0)).getPriority());
	}

	@Test
	public void acquiresFromTheListOntoTheTaskPage() throws Exception {
		// Three roles: one case gonzo will acquire, one kermit holds first, and one left
		// unassigned.
		String mine = newCase(), held = newCase(), waiting = newCase();
		MockHttpSession gonzo = login("gonzo"), kermit = login("kermit");
		call(kermit, "/worklist.do", "actionId", "acquireTask", "filterTaskId", task(held).getId());
		String taskId = task(mine).getId();
		assertTrue(caseIds(call(gonzo, "/worklist.do")).contains(mine));
		// Passing caseId with the acquire sends the user straight to the vacation task page, which
		// then shows the acquired task from the session.
		MvcResult acquired = call(gonzo, "/worklist.do", "actionId", "acquireTask", "filterTaskId", taskId, "caseId", mine);
		assertEquals("/vacation/task.do", acquired.getResponse().getRedirectedUrl());
		MvcResult page = call(gonzo, "/vacation/task.do");
		assertEquals("vacationTask", page.getModelAndView().getViewName());
		assertEquals(taskId, form(page).getTaskContext().getTaskId());

		call(gonzo, "/worklist.do");
		// Acquiring kermit's task fails, keeps the work list view and re-queries it. The new list
		// holds the waiting case but neither gonzo's own nor kermit's, and kermit keeps the task.
		MvcResult failed = call(gonzo, "/worklist.do", "actionId", "acquireTask", "filterTaskId", task(held).getId());
		assertEquals("workList", failed.getModelAndView().getViewName());
		assertEquals("FWK-HW-MSG-BPM-E0012", ctx(failed).getReturnMessage().getCode());
		List<String> requeried = caseIds(failed);
		assertTrue(requeried.contains(waiting) && !requeried.contains(mine) && !requeried.contains(held));
		assertEquals("kermit", task(held).getAssignee());
	}

	@Test
	public void viewsATask() throws Exception {
		String caseId = newCase();
		MockHttpSession gonzo = login("gonzo");
		MvcResult view = call(gonzo, "/worklist.do", "actionId", "viewTask", "filterTaskId", task(caseId).getId());
		assertEquals("taskView", view.getModelAndView().getViewName());
		assertEquals(caseId, ((ITaskContext) ctx(view).getResponseResult()).getCaseId());
		// An empty task id cannot be viewed, so the list view stays with an error code.
		MvcResult none = call(gonzo, "/worklist.do", "actionId", "viewTask", "filterTaskId", "");
		assertEquals("workList", none.getModelAndView().getViewName());
		assertEquals("FWK-MSG-COM-E0017", ctx(none).getReturnMessage().getCode());
	}

	@Test
	public void prioritizesOneTaskAndCheckedTasks() throws Exception {
		String one = newCase(), two = newCase(), three = newCase();
		MockHttpSession gonzo = login("gonzo");
		// The single prioritizeTask below sends no task id, so it acts on the task opened by this
		// viewTask.
		call(gonzo, "/worklist.do", "actionId", "viewTask", "filterTaskId", task(one).getId());
		MvcResult single = call(gonzo, "/worklist.do", "actionId", "prioritizeTask", "updatedPriority", "7",
				"priorityLimitation", "0");
		assertEquals("taskView", single.getModelAndView().getViewName());
		assertEquals("FWK-HW-MSG-BPM-I0039", ctx(single).getReturnMessage().getCode());
		assertEquals(7, ((ITaskContext) ctx(single).getResponseResult()).getPriority());
		MvcResult several = call(gonzo, "/worklist.do", "actionId", "prioritizeTasks", "updatedPriority", "5",
				"priorityLimitation", "1", "checkedTask", checked(two), "checkedTask", checked(three));
		assertEquals("workList", several.getModelAndView().getViewName());
		assertEquals("FWK-HW-MSG-BPM-I0039", ctx(several).getReturnMessage().getCode());
		// The new priorities are also written to the PRIORITY column of CASE_DETAIL: 7 for the
		// single task and 5 for both checked ones.
		assertEquals("7/5/5", row(one, "PRIORITY") + "/" + row(two, "PRIORITY") + "/" + row(three, "PRIORITY"));
	}

	@Test
	public void reassignsOneTaskAndCheckedTasks() throws Exception {
		String one = newCase(), two = newCase(), three = newCase();
		MockHttpSession gonzo = login("gonzo");
		String taskId = task(one).getId();
		call(gonzo, "/worklist.do");
		// Viewing first makes this the task the single reassign returns to its task view.
		call(gonzo, "/worklist.do", "actionId", "viewTask", "filterTaskId", taskId);
		MvcResult single = call(gonzo, "/worklist.do", "actionId", "reassignTask", "filterTaskId", taskId,
				"checkedTask", checked(one), "reassigneeUser", "piggy");
		assertEquals("taskView", single.getModelAndView().getViewName());
		assertEquals("FWK-HW-MSG-BPM-I0032", ctx(single).getReturnMessage().getCode());
		assertEquals("piggy", task(one).getAssignee());
		// reassigned, but the task is not reloaded: the reload's message with the task as submitted
		MvcResult unloaded = call(gonzo, "/worklist.do", "actionId", "reassignTask", "filterTaskId", "",
				"checkedTask", checked(one), "reassigneeUser", "gonzo");
		assertEquals("FWK-MSG-COM-E0017", ctx(unloaded).getReturnMessage().getCode());
		assertEquals(taskId, ((ITaskContext) ctx(unloaded).getResponseResult()).getTaskId());
		assertEquals("gonzo", task(one).getAssignee());
		// Reassigning to a group puts the group on each task's identity links and marks the case
		// REASSIGNED.
		MvcResult several = call(gonzo, "/worklist.do", "actionId", "reassignTasks", "checkedTask", checked(two),
				"checkedTask", checked(three), "reassigneeGroup", "hr");
		assertEquals("FWK-HW-MSG-BPM-I0032", ctx(several).getReturnMessage().getCode());
		for (String caseId : new String[] { two, three })
			assertEquals("hr", engine.getTaskService().getIdentityLinksForTask(task(caseId).getId()).get(0).getGroupId());
		assertEquals("REASSIGNED", row(three, "STATUS"));
	}

	@Test
	public void goesBackAndDrawsBack() throws Exception {
		String caseId = newCase();
		MockHttpSession gonzo = login("gonzo");
		call(gonzo, "/worklist.do", "actionId", "viewTask", "filterTaskId", task(caseId).getId());
		// goBack leaves the task view for a re-queried work list that still contains the
		// unacquired case.
		MvcResult back = call(gonzo, "/worklist.do", "actionId", "goBack");
		assertEquals("workList", back.getModelAndView().getViewName());
		assertTrue(caseIds(back).contains(caseId));

		String taskId = task(caseId).getId();
		// Drawing back returns the case to adjustRequest assigned to fozzie, so it leaves gonzo's
		// list.
		MvcResult drawn = call(gonzo, "/worklist.do", "actionId", "drawback", "filterTaskId", taskId, "caseId", caseId);
		assertEquals("workList", drawn.getModelAndView().getViewName());
		assertEquals("FWK-HW-MSG-BPM-I0017", ctx(drawn).getReturnMessage().getCode());
		assertFalse(caseIds(drawn).contains(caseId));
		assertEquals("adjustRequest/fozzie", task(caseId).getTaskDefinitionKey() + "/" + task(caseId).getAssignee());
		// The old task id no longer exists after the draw-back, so repeating it fails. The
		// description is the fixed text followed by the message's first argument.
		Message gone = ctx(call(gonzo, "/worklist.do", "actionId", "drawback", "filterTaskId", taskId, "caseId", caseId)).getReturnMessage();
		assertEquals("FWK-HW-MSG-BPM-E0017", gone.getCode());
		assertEquals("Drawing back the task failed. " + gone.getArguments()[0], gone.getDescription());
	}

	// ---- case intake and task pages

	@Test
	public void startsARequestOntoItsFirstTaskPage() throws Exception {
		MockHttpSession fozzie = login("fozzie");
		assertEquals("caseReceive", call(fozzie, "/vacation/case.do").getModelAndView().getViewName());
		// Without auto-acquire, starting a case stays on the intake view with a success-style
		// code.
		MvcResult started = call(fozzie, "/vacation/case.do", "actionId", "start", "businessType", "ANNUAL");
		assertEquals("caseReceive", started.getModelAndView().getViewName());
		assertEquals("FWK-HW-MSG-BPM-I0009", ctx(started).getReturnMessage().getCode());

		// The flag is set on the shared service bean, so the finally block must reset it or later
		// tests in the same context would be redirected too.
		humanTaskActionService.setAutoAcquireTaskAfterCaseReceived(true);
		try {
			MockHttpSession gonzo = login("gonzo");
			MvcResult acquired = call(gonzo, "/vacation/case.do", "actionId", "start", "businessType", "SICK");
			assertEquals("/vacation/task.do", acquired.getResponse().getRedirectedUrl());
			// The controller leaves the submitted CaseFormDTO as the request parameter, carrying
			// the new case id.
			String caseId = ((CaseFormDTO) ctx(acquired).getRequestParameter()).getCaseId();
			MvcResult page = call(gonzo, "/vacation/task.do");
			assertEquals("vacationTask", page.getModelAndView().getViewName());
			assertEquals(caseId + "/approveRequest", form(page).getTaskContext().getCaseId() + "/"
					+ form(page).getTaskContext().getActivityCode());
			assertEquals("gonzo", task(caseId).getAssignee());
		} finally {
			humanTaskActionService.setAutoAcquireTaskAfterCaseReceived(false);
		}
	}

	@Test
	public void performsATaskActionBackToTheWorkList() throws Exception {
		String caseId = newCase();
		MockHttpSession gonzo = login("gonzo"), piggy = login("piggy");
		call(gonzo, "/worklist.do");
		call(gonzo, "/worklist.do", "actionId", "acquireTask", "filterTaskId", task(caseId).getId());
		// Loading the task page first puts the acquired task in the session, and the approve post
		// that follows carries only its actionId.
		call(gonzo, "/vacation/task.do");
		MvcResult done = call(gonzo, "/vacation/task.do", "actionId", "approve");
		assertEquals("/worklist.do?actionId=init&hidActionComeFrom=approveRequest", done.getResponse().getRedirectedUrl());
		// The redirect URL with its query is posted through call, reproducing the browser's
		// follow-up request.
		assertFalse(caseIds(call(gonzo, done.getResponse().getRedirectedUrl())).contains(caseId));
		assertTrue(caseIds(call(piggy, "/worklist.do")).contains(caseId));
		assertEquals("hrRecord", task(caseId).getTaskDefinitionKey());

		call(piggy, "/worklist.do", "actionId", "acquireTask", "filterTaskId", task(caseId).getId());
		call(piggy, "/vacation/task.do");
		MvcResult recorded = call(piggy, "/vacation/task.do", "actionId", "record");
		assertNotNull(recorded.getResponse().getRedirectedUrl());
		// After record no task remains for the case, so singleResult returns null.
		assertNull(task(caseId));
		// Repeating record on the finished task stays on the task view with a non-success status.
		MvcResult failed = call(piggy, "/vacation/task.do", "actionId", "record");
		assertEquals("vacationTask", failed.getModelAndView().getViewName());
		assertNotEquals(Message.STATUS.SUCCESS, ctx(failed).getReturnMessage().getStatus());
	}

	// ---- helpers

	private MockHttpSession login(String userId) throws Exception {
		// Each user's password equals the user id; a successful login always redirects to the work
		// list.
		MvcResult result = mvc.perform(post("/login.do").param("userId", userId).param("password", userId)).andReturn();
		assertEquals("/worklist.do", result.getResponse().getRedirectedUrl());
		// getSession(false) returns the session the login created without creating a new one.
		return (MockHttpSession) result.getRequest().getSession(false);
	}

	/** Posts the parameters (name, value, ...) to the URL, which may carry a query, in the session. */
	private MvcResult call(MockHttpSession session, String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url).session(session);
		// Parameters come in name/value pairs. An odd count throws ArrayIndexOutOfBoundsException,
		// and a repeated name adds a second value, as the checkedTask lists rely on.
		for (int i = 0; i < params.length; i += 2)
			request.param(params[i], params[i + 1]);
		return mvc.perform(request).andReturn();
	}

	/** A new vacation request of fozzie's with the further fields (name, value, ...), waiting for the managers; its case id. */
	private String newCase(String... fields) throws Exception {
		// Extra fields are appended after the defaults, so a repeated name would give the
		// parameter two values instead of replacing one.
		List<String> params = new ArrayList<String>(Arrays.asList("actionId", "start", "businessType", "ANNUAL"));
		params.addAll(Arrays.asList(fields));
		// Each case starts in a new login session for fozzie, so no other session is affected.
		MvcResult result = call(login("fozzie"), "/vacation/case.do", params.toArray(new String[0]));
		return ((CaseFormDTO) ctx(result).getRequestParameter()).getCaseId();
	}

	private static SessionContext ctx(MvcResult result) {
		// Every controller response read here exposes its state through the sessionContext model
		// attribute, even redirects.
		return (SessionContext) result.getModelAndView().getModel().get("sessionContext");
	}

	private static SimpleHumanTaskFormDTO form(MvcResult result) {
		return (SimpleHumanTaskFormDTO) ctx(result).getRequestParameter();
	}

	private static List<String> caseIds(MvcResult result) {
		List<String> caseIds = new ArrayList<String>();
		// Row order is preserved, since some asserts compare whole lists of case ids.
		for (Object task : (List) ctx(result).getResponseResult())
			caseIds.add(((ITask) task).getCaseId());
		return caseIds;
	}

	private static IWorkflowContext workflowContext(MockHttpSession session) {
		// WfSessionHelper reads from a request, so the session is wrapped in a fresh mock request.
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		return WfSessionHelper.getWorkflowContext(request);
	}

	private static Task task(String caseId) {
		// singleResult returns null when the case has no task, and throws if the business key
		// matches several.
		return engine.getTaskService().createTaskQuery().processInstanceBusinessKey(caseId).singleResult();
	}

	private static String checked(String caseId) {
		Task task = task(caseId);
		// checkedTask values are the task id, case id and task definition key joined by commas.
		return task.getId() + "," + caseId + "," + task.getTaskDefinitionKey();
	}

	private Object row(String caseId, String column) {
		// The column name is spliced into the SQL text while the case id is bound. queryForObject
		// expects exactly one row.
		return new JdbcTemplate(dataSource).queryForObject("SELECT " + column + " FROM WF.CASE_DETAIL WHERE CASE_ID = ?",
				Object.class, caseId);
	}
}
