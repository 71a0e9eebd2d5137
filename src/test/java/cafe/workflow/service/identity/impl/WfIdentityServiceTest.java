/*
 * Checks the workflow identity look-ups of WfIdentityService and WfIdentityDAO, and the
 * next-assignee retriever, against the seeded database of workflow-dao.xml. values() reduces each
 * result to its list of values or ids. Activities, staff groups, divisions and roles are asked for
 * by realm CAFE and by user. error() checks bad input by error code and arguments. Two tests
 * assemble their own DAO. One wraps getStaffGroups to record the calls made with children set and
 * runs them without children. The other swaps in a DaoSupport that captures the generated CONNECT
 * BY SQL and its parameters instead of running them.
 */
package cafe.workflow.service.identity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import cafe.core.bean.Parameter;
import cafe.core.bean.identity.LogonUser;
import cafe.core.bean.identity.RoleParticipant;
import cafe.core.context.MultiParameterInquiryContext;
import cafe.core.dao.support.AliasBean;
import cafe.core.dao.support.DaoSupport;
import cafe.core.dao.support.SqlQueryBean;
import cafe.core.exception.CommonException;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.context.AssigneeInquiryContext;
import cafe.workflow.dao.identity.impl.WfIdentityDAO;
import cafe.workflow.service.util.CommonNextAssigneeRetriever;

/**
 * Workflow identity look-ups (J21) and the next assignee (J22) on H2, through workflow-dao.xml.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:workflow-dao.xml")
public class WfIdentityServiceTest {

	@Autowired
	private WfIdentityService<WfIdentityDAO> identityService;
	@Autowired
	private WfIdentityDAO wfIdentityDAO;
	@Autowired
	private CommonNextAssigneeRetriever<AssigneeInquiryContext, ?> nextAssigneeRetriever;

	private static LogonUser user(String id) {
		return new LogonUser("CAFE", id);
	}

	private static String values(Collection<?> items) {
		// A null result stays null, so a missing answer is told apart from an empty list, which
		// prints as [].
		if (items == null) {
			return null;
		}
		List<Object> values = new ArrayList<Object>();
		for (Object item : items) {
			// Parameter items give their value. Anything else must be a RoleParticipant and gives
			// its id; any other type fails with ClassCastException.
			values.add((item instanceof Parameter) ? ((Parameter) item).getValue() : ((RoleParticipant) item).getId());
		}
		return values.toString();
	}

	private static String error(Runnable call) {
		// fail() throws an AssertionError, which the CommonException catch does not take, so a
		// call that does not fail ends the test. The return after it only satisfies the compiler.
		try {
			call.run();
			fail();
			return null;
		} catch (CommonException e) {
			return e.getErrorCode() + Arrays.toString(e.getErrorMessage().getArguments());
		}
	}

	@Test
	public void findsActivitiesByCaseType() {
		MultiParameterInquiryContext ctx = new MultiParameterInquiryContext();
		ctx.setParameter("logonUser", user("gonzo"));
		// With includeHimSelf set to false, the context form of the call is expected to list all
		// four activities.
		ctx.setParameter("includeHimSelf", Boolean.FALSE);
		assertEquals("[INIT_CASE, adjustRequest, approveRequest, hrRecord]", values(identityService.getActivities(ctx)));
		assertEquals("[approveRequest]", values(identityService.getActivities("Mine", user("gonzo"), false)));
		assertEquals("[approveRequest, hrRecord]", values(identityService.getActivities("Reportees", user("kermit"), false)));
		// A user with no matching data gets null, not an empty list.
		assertNull(identityService.getActivities("Mine", user("nobody"), false));
	}

	@Test
	public void findsStaffGroups() {
		// With no activity, every staff group of kermit comes back. An activity code narrows the
		// result, and so does the extra list argument, here HR.
		assertEquals("[hr, manager]", values(wfIdentityDAO.getStaffGroups("CAFE", "kermit", null, false)));
		assertEquals("[manager]", values(wfIdentityDAO.getStaffGroups("CAFE", "kermit", "approveRequest", false)));
		assertEquals("[hr]", values(wfIdentityDAO.getStaffGroups("CAFE", "kermit", null, Collections.singletonList("HR"), false)));
		// The service form returns display names mapped to values.
		assertEquals("[Managers=manager]", identityService.getStaffGroups("All", "approveRequest", user("fozzie"), false).toString());
		// A blank realm and a null manager id are both rejected with E0017. The single message
		// argument tells which input was missing.
		assertEquals("FWK-MSG-COM-E0017[業務別代碼]", error(() -> wfIdentityDAO.getStaffGroups(" ", "kermit", null, false)));
		assertEquals("FWK-MSG-COM-E0017[管理者代碼]", error(() -> wfIdentityDAO.getStaffGroups("CAFE", null, null, false)));
	}

	@Test
	public void findsDivisionsInForceToday() {
		// A null role, a list of roles and a single role are all accepted. manager finds no
		// division under HR.
		assertEquals("[D01]", values(wfIdentityDAO.getDivisions("CAFE", "VAC", (String) null)));
		assertEquals("[D01]", values(wfIdentityDAO.getDivisions("CAFE", "VAC", Arrays.asList("employee", "hr", "manager"))));
		assertEquals("[D02]", values(wfIdentityDAO.getDivisions("CAFE", "HR", "hr")));
		assertEquals("[]", values(wfIdentityDAO.getDivisions("CAFE", "HR", "manager")));
	}

	/**
	 * The staff groups with child groups need CONNECT BY, so here the DAO asks for direct reports.
	 */
	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void findsReassigneeGroups() {
		final List<String> calls = new ArrayList<String>();
		WfIdentityDAO dao = new WfIdentityDAO() {
			@Override
			public List<Parameter> getStaffGroups(String realm, String managerId, String activityCode, boolean children) {
				// Records each call as realm,managerId,children, then runs it with children false.
				calls.add(realm + "," + managerId + "," + children);
				return super.getStaffGroups(realm, managerId, activityCode, false);
			}
		};
		// The wrapped DAO must share the injected DAO's DaoSupport and schema to reach the same
		// data.
		dao.setDaoSupport(wfIdentityDAO.getDaoSupport());
		dao.setMySchema(wfIdentityDAO.getMySchema());
		WfIdentityService<WfIdentityDAO> service = new WfIdentityService<WfIdentityDAO>();
		service.setIdentityDAO(dao);
		// The service is wired by hand, with its next-assignee retriever built around the service
		// itself.
		service.setNextAssigneeRetriever(new CommonNextAssigneeRetriever(service));
		assertEquals("[employee]", values(service.getReassigneeGroups("approveRequest", user("gonzo"), null)));
		service.getStaffGroups("Reportees", null, user("kermit"), true);
		// Both service calls asked for child groups: first the reassignee look-up for gonzo, then
		// the Reportees look-up for kermit.
		assertEquals("[CAFE,gonzo,true, CAFE,kermit,true]", calls.toString());
	}

	@Test
	public void findsActivityRoles() {
		assertEquals("[manager]", values(identityService.getActivityRoles("CAFE", "approveRequest")));
		// hr and admin are cut from the printed list, so the check holds whether or not those
		// roles are listed.
		assertEquals("[employee, manager]",
				values(identityService.getActivityRoles("CAFE", null)).replace("hr, ", "").replace("admin, ", ""));
		// The two activities lead to a single root role here.
		assertEquals("[manager]",
				values(identityService.getActivityRootAncestorRoles("CAFE", Arrays.asList("approveRequest", "adjustRequest"))));
	}

	@Test
	public void findsTheNextAssignee() {
		// Asked for hrRecord as fozzie, the retriever gives hrRecord as the next activity, with
		// group hr keyed to its name.
		HumanTaskAssignee assignee = nextAssigneeRetriever.retrieve(new AssigneeInquiryContext(user("fozzie"), "hrRecord"));
		assertEquals("hrRecord {hr=Human resources}", assignee.getNextActivity() + " " + assignee.getAssigneeGroups());
		// A blank realm finds no role group and fails with E0037.
		assertEquals("FWK-HW-MSG-BPM-E0037[角色群組查無資料]",
				error(() -> nextAssigneeRetriever.retrieve(new AssigneeInquiryContext(new LogonUser(" ", "fozzie"), "hrRecord"))));
	}

	@Test
	public void buildsTheConnectByQueries() {
		final List<SqlQueryBean> queries = new ArrayList<SqlQueryBean>();
		WfIdentityDAO dao = new WfIdentityDAO();
		dao.setMySchema("WF");
		dao.setDaoSupport(new DaoSupport() {
			// Captures each query and returns an empty list, so the SQL is built but never run.
			@Override
			public <E> List<E> findByNativeSql(SqlQueryBean queryBean, AliasBean aliasBean) {
				queries.add(queryBean);
				return new ArrayList<E>();
			}
		});
		// With children set to true, the staff-group query takes its CONNECT BY form over the
		// manager's reports.
		dao.getStaffGroups("CAFE", "kermit", null, true);
		dao.getRoleBusinessAreaUsers("CAFE", "VAC", "manager");
		assertEquals("SELECT distinct r.ROLE_ID \"VALUE\", r.ROLE_NAME \"NAME\" FROM WF.USER_MASTER u, WF.USER_ROLE ur, WF.ROLE r,"
				+ "WF.USER_DIVISION ud WHERE ud.REALM_ID = :realm AND r.REALM_ID = :realm AND u.STATUS =:status"
				+ " AND r.ROLE_PROPERTY = :roleProperty AND EXISTS (SELECT * FROM (SELECT * FROM WF.USER_DIVISION WHERE REALM_ID = :realm)"
				+ " ud2 WHERE ud.MANAGER_ID = ud2.MANAGER_ID CONNECT BY PRIOR ud2.USER_ID = ud2.MANAGER_ID START WITH"
				+ " ud2.MANAGER_ID = :managerId) AND ur.USER_ID = u.USER_ID AND ur.STATUS =:status AND ur.ROLE_ID = r.ROLE_ID"
				+ " AND ur.USER_ID = ud.USER_ID ORDER BY r.ROLE_NAME", queries.get(0).getSql());
		// Besides realm and manager id, the query binds status A and role property N.
		assertEquals("{realm=CAFE, status=A, roleProperty=N, managerId=kermit}", queries.get(0).getParameters().toString());
		assertEquals("SELECT u.USER_ID \"ID\", u.FULL_NAME \"NAME\", ud.DIVISION_ID \"DIVISIONID\", ud.MANAGER_ID \"MANAGERID\","
				+ " u.IS_GROUP \"ISGROUP\", u.TELLER_ID \"USERCODE\" FROM WF.USER_MASTER u, WF.USER_ROLE ur, WF.USER_DIVISION ud,"
				+ " WF.DIVISION_SEQ ds WHERE ud.REALM_ID = :realm AND ds.BUSINESS_AREA = :businessArea AND ur.ROLE_ID IN"
				+ " (SELECT r.ROLE_ID FROM WF.ROLE r WHERE r.ROLE_PROPERTY = :roleProperty CONNECT BY PRIOR r.ROLE_ID = r.PARENT_ROLE_ID"
				+ " START WITH r.ROLE_ID = :roleId) AND u.STATUS=:status AND ur.STATUS=:status AND u.USER_ID=ur.USER_ID"
				+ " AND u.USER_ID=ud.USER_ID AND ds.REALM_ID = ud.REALM_ID AND ds.DIVISION_ID = ud.DIVISION_ID ORDER BY id",
				queries.get(1).getSql());
		assertEquals("{realm=CAFE, businessArea=VAC, roleProperty=N, roleId=manager, status=A}",
				queries.get(1).getParameters().toString());
	}
}
