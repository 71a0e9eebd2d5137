/* Stands in for the Activiti 5.16 REST server (activiti-rest), which needs Restlet that no registry serves.
   It serves the calls ActivitiRestHumanWorkflowServiceHelper makes and hands each one to a real activiti-engine 5.16. */
package standin.activiti;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.engine.ActivitiIllegalArgumentException;
import org.activiti.engine.ActivitiObjectNotFoundException;
import org.activiti.engine.ActivitiTaskAlreadyClaimedException;
import org.activiti.engine.IdentityService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.ProcessEngineConfiguration;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.identity.Group;
import org.activiti.engine.identity.User;
import org.activiti.engine.impl.cfg.StandaloneProcessEngineConfiguration;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.DelegationState;
import org.activiti.engine.task.IdentityLink;
import org.activiti.engine.task.Task;
import org.activiti.engine.task.TaskQuery;
import org.activiti.rest.common.api.DataResponse;
import org.activiti.rest.service.api.engine.RestIdentityLink;
import org.activiti.rest.service.api.engine.variable.QueryVariable;
import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.activiti.rest.service.api.legacy.identity.LegacyLoginInfo;
import org.activiti.rest.service.api.legacy.identity.LegacyStateResponse;
import org.activiti.rest.service.api.legacy.identity.LegacyUserInfo;
import org.activiti.rest.service.api.legacy.identity.LegacyUserInfoWithPassword;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceCreateRequest;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceResponse;
import org.activiti.rest.service.api.runtime.task.TaskActionRequest;
import org.activiti.rest.service.api.runtime.task.TaskQueryRequest;
import org.activiti.rest.service.api.runtime.task.TaskRequest;
import org.activiti.rest.service.api.runtime.task.TaskResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.DateSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A loopback HTTP server answering the 14 Activiti REST calls of the workflow helper with the activiti-rest
 * DTOs, on an engine with its own in-memory H2 database. Every call but /login needs HTTP Basic credentials
 * of an engine user. Run: {@code main [port [dataFile [basePath]]]}; tests use {@link #start} and {@link #stop}.
 */
public class ActivitiRestServer implements HttpHandler {
	public static final int DEFAULT_PORT = 8079;
	public static final String DEFAULT_DATA_FILE = "bpm-users.properties";
	public static final String DEFAULT_BASE_PATH = "/activiti-rest/service";
	/** the client's date pattern: local time labelled +0000 */
	private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS+0000";

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final String basePath;
	private final ObjectMapper mapper = new ObjectMapper();
	private ProcessEngine engine;

	public static void main(String[] args) throws IOException {
		ActivitiRestServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null);
		System.out.println("Activiti REST stand-in listening on " + s.getBaseUrl());
	}

	/**
	 * Starts a server on 127.0.0.1.
	 * @param port the port, 0 for a free one
	 * @param dataFile BPMN files, users and groups (a file, else a classpath resource); null for the default
	 * @param basePath the path prefix of every call; null for the default
	 */
	public static ActivitiRestServer start(int port, String dataFile, String basePath) throws IOException {
		ActivitiRestServer s = new ActivitiRestServer(port, basePath == null ? DEFAULT_BASE_PATH : basePath);
		try {
			s.engine = ((StandaloneProcessEngineConfiguration) new StandaloneProcessEngineConfiguration()
					.setJdbcUrl("jdbc:h2:mem:activiti-" + s.getPort() + ";DB_CLOSE_DELAY=-1").setJdbcDriver("org.h2.Driver")
					.setJdbcUsername("sa").setJdbcPassword("").setDatabaseSchemaUpdate(ProcessEngineConfiguration.DB_SCHEMA_UPDATE_CREATE_DROP)
					.setJobExecutorActivate(false).setProcessEngineName("standin-" + s.getPort())).buildProcessEngine();
			s.load(dataFile == null ? DEFAULT_DATA_FILE : dataFile);
		} catch (IOException | RuntimeException e) {
			s.stop();
			throw e;
		}
		s.server.start();
		return s;
	}

	private ActivitiRestServer(int port, String basePath) throws IOException {
		this.basePath = basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(this.basePath + "/", this);
		server.setExecutor(executor);
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		mapper.setDateFormat(new SimpleDateFormat(DATE_PATTERN)); // reads the client's dates
		mapper.enable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS); // writes epoch millis, exact in any zone
		mapper.addMixIn(TaskResponse.class, TaskResponseDates.class);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + basePath;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		if (engine != null) {
			engine.close();
		}
	}

	/** Deploys the data file's BPMN files and creates its groups, then its users (keys in order: bpmn, group., user.). */
	private void load(String dataFile) throws IOException {
		Properties data = new Properties();
		try (InputStream in = open(dataFile)) {
			data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		IdentityService ids = engine.getIdentityService();
		for (String key : new TreeSet<String>(data.stringPropertyNames())) {
			String[] v = (data.getProperty(key) + ",,,,").split(",", -1);
			if (key.equals("bpmn")) {
				for (String bpmn : data.getProperty(key).split("\\s*,\\s*")) {
					try (InputStream in = open(bpmn)) {
						engine.getRepositoryService().createDeployment().addInputStream(new File(bpmn).getName(), in).deploy();
					}
				}
			} else if (key.startsWith("group.")) {
				Group g = ids.newGroup(key.substring(6));
				g.setName(v[0].trim());
				g.setType(v[1].trim());
				ids.saveGroup(g);
			} else if (key.startsWith("user.")) {
				User u = ids.newUser(key.substring(5));
				u.setPassword(v[0].trim());
				u.setFirstName(v[1].trim());
				u.setLastName(v[2].trim());
				u.setEmail(v[3].trim());
				ids.saveUser(u);
				for (String group : v[4].trim().split("\\s+")) {
					if (!group.isEmpty()) {
						ids.createMembership(u.getId(), group);
					}
				}
			}
		}
	}

	private static InputStream open(String name) throws IOException {
		if (new File(name).isFile()) {
			return new FileInputStream(name);
		}
		InputStream in = ActivitiRestServer.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		return in;
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String[] p = ex.getRequestURI().getPath().substring(basePath.length()).replaceAll("^/+|/+$", "").split("/");
			String user = match(p, "login") ? null : authenticate(ex);
			engine.getIdentityService().setAuthenticatedUserId(user);
			route(ex, ex.getRequestMethod(), p);
		} catch (HttpError e) {
			error(ex, e.status, e.getMessage());
		} catch (ActivitiObjectNotFoundException e) {
			error(ex, 404, e.getMessage());
		} catch (ActivitiTaskAlreadyClaimedException e) {
			error(ex, 409, e.getMessage());
		} catch (ActivitiIllegalArgumentException | JsonProcessingException | IllegalArgumentException | ParseException e) {
			error(ex, 400, e.getMessage());
		} catch (Exception e) {
			error(ex, 500, e.getMessage());
		} finally {
			engine.getIdentityService().setAuthenticatedUserId(null);
			ex.close();
		}
	}

	private void route(HttpExchange ex, String method, String[] p) throws Exception {
		TaskService ts = engine.getTaskService();
		RuntimeService rs = engine.getRuntimeService();
		if ("POST".equals(method) && match(p, "login")) { // R1
			LegacyLoginInfo login = read(ex, LegacyLoginInfo.class, true);
			if (!engine.getIdentityService().checkPassword(login.getUserId(), login.getPassword())) {
				throw new HttpError(401, "Username and password does not match.");
			}
			send(ex, 200, new LegacyStateResponse().setSuccess(true));
		} else if ("POST".equals(method) && match(p, "runtime", "process-instances")) { // R2
			ProcessInstanceCreateRequest req = read(ex, ProcessInstanceCreateRequest.class, true);
			Map<String, Object> vars = variables(req.getVariables());
			// A new instance is started only by processDefinitionKey. The Activiti REST server
			// also accepts processDefinitionId or message as the way to start one, but a body that
			// gives only one of those gets 400 here.
			if (req.getProcessDefinitionKey() == null) {
				throw new HttpError(400, "A processDefinitionKey is required.");
			}
			send(ex, 201, response(rs.startProcessInstanceByKey(req.getProcessDefinitionKey(), req.getBusinessKey(), vars)));
		} else if ("GET".equals(method) && match(p, "runtime", "process-instances", "*")) { // R5
			send(ex, 200, response(processInstance(p[2])));
		} else if ("GET".equals(method) && match(p, "runtime", "process-instances", "*", "diagram")) { // R13
			ProcessInstance pi = processInstance(p[2]);
			BpmnModel model = engine.getRepositoryService().getBpmnModel(pi.getProcessDefinitionId());
			if (model.getLocationMap().isEmpty()) {
				throw new HttpError(400, "Process instance with id '" + pi.getId() + "' has no graphical notation defined.");
			}
			try (InputStream png = engine.getProcessEngineConfiguration().getProcessDiagramGenerator().generateDiagram(model, "png", rs.getActiveActivityIds(pi.getId()))) {
				send(ex, 200, "image/png", readAll(png));
			}
		} else if ("POST".equals(method) && match(p, "query", "tasks")) { // R3
			queryTasks(ex, read(ex, TaskQueryRequest.class, false));
		} else if ("GET".equals(method) && match(p, "runtime", "tasks", "*")) { // R4
			send(ex, 200, new TaskResponse(task(p[2])));
		} else if ("PUT".equals(method) && match(p, "runtime", "tasks", "*")) { // R9
			updateTask(task(p[2]), read(ex, TaskRequest.class, true));
			send(ex, 200, new TaskResponse(task(p[2])));
		} else if ("POST".equals(method) && match(p, "runtime", "tasks", "*")) { // R8
			Task task = task(p[2]);
			TaskActionRequest action = read(ex, TaskActionRequest.class, true);
			Map<String, Object> vars = variables(action.getVariables());
			// The Activiti REST server knows only the actions complete, claim, delegate and
			// resolve, and answers any other, withdraw included, with 400 "Invalid action". Here
			// withdraw is accepted and runs exactly like complete.
			if ("complete".equals(action.getAction()) || "withdraw".equals(action.getAction())) {
				// withdraw completes the task with the posted variables (the helper sends state=WITHDRAWN)
				ts.complete(task.getId(), vars);
			} else if ("claim".equals(action.getAction())) {
				ts.claim(task.getId(), action.getAssignee());
			} else if ("delegate".equals(action.getAction())) {
				ts.delegateTask(task.getId(), action.getAssignee());
			} else if ("resolve".equals(action.getAction())) {
				ts.resolveTask(task.getId(), vars);
			} else {
				throw new HttpError(400, "Invalid action: '" + action.getAction() + "'.");
			}
			send(ex, 200, null);
		} else if ("GET".equals(method) && match(p, "runtime", "tasks", "*", "variables")) { // R7
			Task task = task(p[2]);
			Map<String, RestVariable> vars = new LinkedHashMap<String, RestVariable>();
			if (task.getExecutionId() != null) {
				for (Map.Entry<String, Object> e : rs.getVariables(task.getExecutionId()).entrySet()) {
					vars.put(e.getKey(), variable(e.getKey(), e.getValue(), "global"));
				}
			}
			for (Map.Entry<String, Object> e : ts.getVariablesLocal(task.getId()).entrySet()) {
				vars.put(e.getKey(), variable(e.getKey(), e.getValue(), "local"));
			}
			send(ex, 200, new ArrayList<RestVariable>(vars.values()));
		} else if ("PUT".equals(method) && match(p, "runtime", "tasks", "*", "variables", "*")) { // R10
			Task task = task(p[2]);
			RestVariable var = read(ex, RestVariable.class, true);
			if (!p[4].equals(var.getName())) {
				throw new HttpError(400, "Variable name in the body should be equal to the name used in the requested URL.");
			}
			Object value = value(var.getType(), var.getValue());
			boolean global = var.getVariableScope() == RestVariable.RestVariableScope.GLOBAL;
			if (global && task.getExecutionId() == null) {
				throw new HttpError(400, "Cannot set global variable '" + var.getName() + "' on task '" + task.getId() + "', task is not part of process.");
			} else if (global) {
				rs.setVariable(task.getExecutionId(), var.getName(), value);
			} else {
				ts.setVariableLocal(task.getId(), var.getName(), value);
			}
			send(ex, 200, variable(var.getName(), value, global ? "global" : "local"));
		} else if ("GET".equals(method) && match(p, "runtime", "tasks", "*", "identitylinks")) { // R6
			List<RestIdentityLink> links = new ArrayList<RestIdentityLink>();
			for (IdentityLink l : ts.getIdentityLinksForTask(task(p[2]).getId())) {
				links.add(link(l.getUserId(), l.getGroupId(), l.getType()));
			}
			send(ex, 200, links);
		} else if ("POST".equals(method) && match(p, "runtime", "tasks", "*", "identitylinks")) { // R11
			Task task = task(p[2]);
			RestIdentityLink link = read(ex, RestIdentityLink.class, true);
			if ((link.getUser() == null) == (link.getGroup() == null) || link.getType() == null) {
				throw new HttpError(400, "A type and either a user or a group are required.");
			}
			if (link.getUser() != null) {
				ts.addUserIdentityLink(task.getId(), link.getUser(), link.getType());
			} else {
				ts.addGroupIdentityLink(task.getId(), link.getGroup(), link.getType());
			}
			send(ex, 201, link(link.getUser(), link.getGroup(), link.getType()));
		} else if ("DELETE".equals(method) && match(p, "runtime", "tasks", "*", "identitylinks", "*", "*", "*")) { // R12
			deleteIdentityLink(task(p[2]).getId(), p[4], p[5], p[6]);
			send(ex, 204, null);
		} else if ("POST".equals(method) && match(p, "identity", "users")) { // R14
			LegacyUserInfoWithPassword in = read(ex, LegacyUserInfoWithPassword.class, true);
			IdentityService ids = engine.getIdentityService();
			if (in.getId() == null) {
				throw new HttpError(400, "Id cannot be null.");
			}
			if (ids.createUserQuery().userId(in.getId()).count() > 0) {
				throw new HttpError(409, "A user with id '" + in.getId() + "' already exists.");
			}
			User u = ids.newUser(in.getId());
			u.setFirstName(in.getFirstName());
			u.setLastName(in.getLastName());
			u.setEmail(in.getEmail());
			u.setPassword(in.getPassword());
			ids.saveUser(u);
			send(ex, 201, new LegacyUserInfo().setId(u.getId()).setFirstName(u.getFirstName()).setLastName(u.getLastName()).setEmail(u.getEmail()));
		} else {
			throw new HttpError(404, "No resource for " + method + " " + ex.getRequestURI().getPath());
		}
	}

	/** POST /query/tasks: the predicate fields the module sets, query variables, paging and sorting; a page of TaskResponse. */
	private void queryTasks(HttpExchange ex, TaskQueryRequest r) throws Exception {
		// Only the predicates set below are applied. Other TaskQueryRequest fields, such as name,
		// nameLike, description or owner, are ignored here, whereas the Activiti REST server
		// filters on them, so such a query can return more tasks here than there.
		r = r == null ? new TaskQueryRequest() : r;
		TaskQuery q = engine.getTaskService().createTaskQuery();
		if (r.getProcessDefinitionKey() != null) q.processDefinitionKey(r.getProcessDefinitionKey());
		if (r.getTaskDefinitionKey() != null) q.taskDefinitionKey(r.getTaskDefinitionKey());
		if (r.getProcessInstanceBusinessKey() != null) q.processInstanceBusinessKey(r.getProcessInstanceBusinessKey());
		if (r.getPriority() != null) q.taskPriority(r.getPriority());
		if (r.getCreatedAfter() != null) q.taskCreatedAfter(r.getCreatedAfter());
		if (r.getCreatedBefore() != null) q.taskCreatedBefore(r.getCreatedBefore());
		if (r.getAssignee() != null) q.taskAssignee(r.getAssignee());
		if (r.getCandidateUser() != null) q.taskCandidateUser(r.getCandidateUser());
		if (r.getCandidateGroup() != null) q.taskCandidateGroup(r.getCandidateGroup());
		if (r.getInvolvedUser() != null) q.taskInvolvedUser(r.getInvolvedUser());
		if (Boolean.TRUE.equals(r.getIncludeTaskLocalVariables())) q.includeTaskLocalVariables();
		if (Boolean.TRUE.equals(r.getIncludeProcessVariables())) q.includeProcessVariables();
		for (QueryVariable v : r.getTaskVariables() == null ? new ArrayList<QueryVariable>() : r.getTaskVariables()) {
			addVariable(q, true, v);
		}
		for (QueryVariable v : r.getProcessInstanceVariables() == null ? new ArrayList<QueryVariable>() : r.getProcessInstanceVariables()) {
			addVariable(q, false, v);
		}
		long total = q.count();
		String sort = r.getSort() == null ? "id" : r.getSort();
		String order = r.getOrder() == null ? "asc" : r.getOrder();
		if ("id".equals(sort)) q.orderByTaskId();
		else if ("name".equals(sort)) q.orderByTaskName();
		else if ("description".equals(sort)) q.orderByTaskDescription();
		else if ("dueDate".equals(sort)) q.orderByDueDate();
		else if ("createTime".equals(sort)) q.orderByTaskCreateTime();
		else if ("priority".equals(sort)) q.orderByTaskPriority();
		else if ("executionId".equals(sort)) q.orderByExecutionId();
		else if ("processInstanceId".equals(sort)) q.orderByProcessInstanceId();
		else if ("tenantId".equals(sort)) q.orderByTenantId();
		else throw new HttpError(400, "Value for param 'sort' is not valid, '" + sort + "' is not a valid property");
		if ("asc".equals(order)) q.asc();
		else if ("desc".equals(order)) q.desc();
		else throw new HttpError(400, "Value for param 'order' is not valid : '" + order + "', must be 'asc' or 'desc'");
		int start = r.getStart() == null ? 0 : r.getStart();
		List<TaskResponse> data = new ArrayList<TaskResponse>();
		for (Task t : q.listPage(start, r.getSize() == null ? 10 : r.getSize())) {
			TaskResponse tr = new TaskResponse(t);
			if (Boolean.TRUE.equals(r.getIncludeProcessVariables())) {
				for (Map.Entry<String, Object> e : t.getProcessVariables().entrySet()) {
					tr.addVariable(variable(e.getKey(), e.getValue(), "global"));
				}
			}
			if (Boolean.TRUE.equals(r.getIncludeTaskLocalVariables())) {
				for (Map.Entry<String, Object> e : t.getTaskLocalVariables().entrySet()) {
					tr.addVariable(variable(e.getKey(), e.getValue(), "local"));
				}
			}
			data.add(tr);
		}
		DataResponse response = new DataResponse().setData(data);
		response.setTotal(total);
		response.setStart(start);
		response.setSort(sort);
		response.setOrder(order);
		response.setSize(data.size());
		send(ex, 200, response);
	}

	private void addVariable(TaskQuery q, boolean task, QueryVariable v) throws ParseException {
		if (v.getName() == null || v.getVariableOperation() == null) {
			throw new HttpError(400, "A query variable needs a name and an operation.");
		}
		String n = v.getName();
		Object val = value(v.getType(), v.getValue());
		switch (v.getVariableOperation()) {
		case EQUALS: if (task) q.taskVariableValueEquals(n, val); else q.processVariableValueEquals(n, val); break;
		case NOT_EQUALS: if (task) q.taskVariableValueNotEquals(n, val); else q.processVariableValueNotEquals(n, val); break;
		case EQUALS_IGNORE_CASE: if (task) q.taskVariableValueEqualsIgnoreCase(n, String.valueOf(val)); else q.processVariableValueEqualsIgnoreCase(n, String.valueOf(val)); break;
		case NOT_EQUALS_IGNORE_CASE: if (task) q.taskVariableValueNotEqualsIgnoreCase(n, String.valueOf(val)); else q.processVariableValueNotEqualsIgnoreCase(n, String.valueOf(val)); break;
		case LIKE: if (task) q.taskVariableValueLike(n, String.valueOf(val)); else q.processVariableValueLike(n, String.valueOf(val)); break;
		case GREATER_THAN: if (task) q.taskVariableValueGreaterThan(n, val); else q.processVariableValueGreaterThan(n, val); break;
		case GREATER_THAN_OR_EQUALS: if (task) q.taskVariableValueGreaterThanOrEqual(n, val); else q.processVariableValueGreaterThanOrEqual(n, val); break;
		case LESS_THAN: if (task) q.taskVariableValueLessThan(n, val); else q.processVariableValueLessThan(n, val); break;
		default: if (task) q.taskVariableValueLessThanOrEqual(n, val); else q.processVariableValueLessThanOrEqual(n, val);
		}
	}

	/** PUT /runtime/tasks/{id}: only the fields the request marks as set. */
	private void updateTask(Task t, TaskRequest r) {
		if (r.isNameSet()) t.setName(r.getName());
		if (r.isDescriptionSet()) t.setDescription(r.getDescription());
		if (r.isAssigneeSet()) t.setAssignee(r.getAssignee());
		if (r.isOwnerSet()) t.setOwner(r.getOwner());
		if (r.isDuedateSet()) t.setDueDate(r.getDueDate());
		if (r.isPrioritySet()) t.setPriority(r.getPriority());
		if (r.isCategorySet()) t.setCategory(r.getCategory());
		if (r.isDelegationStateSet()) t.setDelegationState(r.getDelegationState() == null ? null : delegationState(r.getDelegationState()));
		engine.getTaskService().saveTask(t);
	}

	/** Deletes one identity link; on 5.16 a group link goes only after the user links, which are put back. */
	private void deleteIdentityLink(String taskId, String family, String identityId, String type) {
		TaskService ts = engine.getTaskService();
		boolean group = "groups".equals(family);
		if (!group && !"users".equals(family)) {
			throw new HttpError(404, "Identity link family '" + family + "' is not 'users' or 'groups'.");
		}
		List<IdentityLink> userLinks = new ArrayList<IdentityLink>();
		boolean found = false;
		for (IdentityLink l : ts.getIdentityLinksForTask(taskId)) {
			found |= type.equals(l.getType()) && identityId.equals(group ? l.getGroupId() : l.getUserId());
			if (l.getUserId() != null && !"assignee".equals(l.getType()) && !"owner".equals(l.getType())) {
				userLinks.add(l);
			}
		}
		if (!found) {
			throw new HttpError(404, "Task '" + taskId + "' doesn't have a link of type '" + type + "' for '" + identityId + "'.");
		}
		if (!group) {
			ts.deleteUserIdentityLink(taskId, identityId, type);
			return;
		}
		for (IdentityLink l : userLinks) {
			ts.deleteUserIdentityLink(taskId, l.getUserId(), l.getType());
		}
		ts.deleteGroupIdentityLink(taskId, identityId, type);
		for (IdentityLink l : userLinks) {
			ts.addUserIdentityLink(taskId, l.getUserId(), l.getType());
		}
	}

	private String authenticate(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
			String[] credentials = new String(Base64.getMimeDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			if (credentials.length == 2 && engine.getIdentityService().checkPassword(credentials[0], credentials[1])) {
				return credentials[0];
			}
		}
		throw new HttpError(401, "Authentication is required");
	}

	private Task task(String id) {
		Task t = engine.getTaskService().createTaskQuery().taskId(id).singleResult();
		if (t == null) {
			throw new HttpError(404, "Could not find a task with id '" + id + "'.");
		}
		return t;
	}

	private ProcessInstance processInstance(String id) {
		ProcessInstance pi = engine.getRuntimeService().createProcessInstanceQuery().processInstanceId(id).singleResult();
		if (pi == null) {
			throw new HttpError(404, "Could not find a process instance with id '" + id + "'.");
		}
		return pi;
	}

	/**
	 * The response is built without a url field, unlike the Activiti REST server, which fills in
	 * the resource URL of the process instance.
	 */
	private static ProcessInstanceResponse response(ProcessInstance pi) {
		ProcessInstanceResponse r = new ProcessInstanceResponse();
		r.setId(pi.getId());
		r.setBusinessKey(pi.getBusinessKey());
		r.setSuspended(pi.isSuspended());
		r.setEnded(pi.isEnded());
		r.setCompleted(pi.isEnded());
		r.setProcessDefinitionId(pi.getProcessDefinitionId());
		r.setActivityId(pi.getActivityId());
		r.setTenantId(pi.getTenantId());
		return r;
	}

	private static RestIdentityLink link(String user, String group, String type) {
		RestIdentityLink l = new RestIdentityLink();
		l.setUser(user);
		l.setGroup(group);
		l.setType(type);
		return l;
	}

	private static DelegationState delegationState(String s) {
		try {
			return DelegationState.valueOf(s.toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new HttpError(400, "Illegal value for delegationState: " + s);
		}
	}

	/** Engine variables from posted ones, each value converted to its declared type. */
	private static Map<String, Object> variables(List<RestVariable> list) throws ParseException {
		Map<String, Object> vars = new HashMap<String, Object>();
		for (RestVariable v : list == null ? new ArrayList<RestVariable>() : list) {
			if (v.getName() == null) {
				throw new HttpError(400, "Variable name is required");
			}
			vars.put(v.getName(), value(v.getType(), v.getValue()));
		}
		return vars;
	}

	private static Object value(String type, Object v) throws ParseException {
		if (v == null || type == null) {
			return v;
		}
		Number n = v instanceof Number ? (Number) v : null;
		if ("string".equals(type)) return v.toString();
		if ("boolean".equals(type)) return v instanceof Boolean ? v : Boolean.valueOf(v.toString());
		if ("date".equals(type)) return n != null ? new Date(n.longValue()) : new SimpleDateFormat(DATE_PATTERN).parse(v.toString());
		n = n != null ? n : new BigDecimal(v.toString());
		if ("integer".equals(type)) return n.intValue();
		if ("long".equals(type)) return n.longValue();
		if ("short".equals(type)) return n.shortValue();
		if ("double".equals(type)) return n.doubleValue();
		throw new HttpError(400, "Variable type '" + type + "' is not supported");
	}

	/** A RestVariable for an engine value; dates in the client's pattern, other objects without a value. */
	private static RestVariable variable(String name, Object v, String scope) {
		RestVariable r = new RestVariable();
		r.setName(name);
		r.setScope(scope);
		r.setType(v == null ? null : v instanceof String ? "string" : v instanceof Integer ? "integer" : v instanceof Long ? "long"
				: v instanceof Short ? "short" : v instanceof Double ? "double" : v instanceof Boolean ? "boolean" : v instanceof Date ? "date" : "serializable");
		r.setValue(v instanceof Date ? new SimpleDateFormat(DATE_PATTERN).format((Date) v) : "serializable".equals(r.getType()) ? null : v);
		return r;
	}

	private static boolean match(String[] path, String... pattern) {
		if (path.length != pattern.length) {
			return false;
		}
		for (int i = 0; i < path.length; i++) {
			if (!("*".equals(pattern[i]) || pattern[i].equals(path[i]))) {
				return false;
			}
		}
		return true;
	}

	private <T> T read(HttpExchange ex, Class<T> type, boolean required) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		if (body.length == 0 && required) {
			throw new HttpError(400, "A request body was expected.");
		}
		return body.length == 0 ? null : mapper.readValue(body, type);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private void send(HttpExchange ex, int status, Object body) throws IOException {
		send(ex, status, "application/json", body == null ? null : mapper.writeValueAsBytes(body));
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		if (body != null) {
			ex.getResponseHeaders().set("Content-Type", contentType);
		}
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private void error(HttpExchange ex, int status, String message) throws IOException {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("message", status == 400 ? "Bad request" : status == 401 ? "Unauthorized" : status == 404 ? "Not found" : status == 409 ? "Conflict" : "Internal server error");
		body.put("exception", message);
		send(ex, status, body);
	}

	/** An HTTP status with its message. */
	private static class HttpError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** TaskResponse dates as the mapper writes them instead of the DTO's zoned strings, which the client cannot parse. */
	abstract static class TaskResponseDates {
		@JsonSerialize(using = DateSerializer.class)
		Date createTime;
		@JsonSerialize(using = DateSerializer.class)
		Date dueDate;
	}
}
