/*
 * Runs the vacation case-detail service and the case-transaction DAO against the database set up
 * by workflow-dao.xml, and checks every effect through plain JDBC reads of WF.CASE_DETAIL,
 * WF.TASK_ASSIGNEE and WF.CASE_TRANSACTION. All tests share the Spring context and its database.
 * Each test therefore starts its own case through newCase and counts rows only for that case id.
 * The fixed ids C1, C2 and NO-SUCH-CASE are each used by a single test.
 */
package cafe.workflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import cafe.core.bean.identity.LogonUser;
import cafe.core.context.SessionContext;
import cafe.core.exception.CommonException;
import cafe.workflow.bean.dto.CaseFormDTO;
import cafe.workflow.dao.impl.CaseTransactionDAO;
import cafe.workflow.dmo.CaseTransaction;

/**
 * Case state and history (J19, J20) on H2, through workflow-dao.xml.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:workflow-dao.xml")
public class CaseDetailServiceTest {

	/**
	 * Autowired by type from the beans of workflow-dao.xml.
	 */
	@Autowired
	private VacationRequestService caseDetailService;
	@Autowired
	private CaseTransactionDAO caseTransactionDAO;
	@Autowired
	private DataSource dataSource;

	/**
	 * The acting user of the updates. Its id is expected in UPDATED_BY_ID, and its full name,
	 * Kermit The Frog, as a transaction's assigner name.
	 */
	private final LogonUser kermit = new LogonUser("CAFE", "kermit", "Kermit The Frog");

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private VacationRequest newCase() {
		VacationRequestDTO detail = new VacationRequestDTO();
		detail.setCreatedById("fozzie");
		detail.setRealm("CAFE");
		detail.setActivityCode("INIT_CASE");
		detail.setStatus("COMPLETED");
		detail.setAssigneeGroup("manager");
		CaseFormDTO form = new CaseFormDTO(detail);
		VacationRequest created = caseDetailService.createNewCase(form);
		// The create call must write the generated case id into the form, matching the stored
		// case.
		assertEquals(created.getId(), form.getCaseId());
		return created;
	}

	private JdbcTemplate jdbc() {
		return new JdbcTemplate(dataSource);
	}

	private String assignees(String caseId) {
		// Each assignee row renders as TYPE:VALUE and ORDER BY 1 sorts the rows, so group manager
		// with users gonzo and piggy prints as [G:manager, U:gonzo, U:piggy].
		return jdbc().queryForList("SELECT ASSIGNEE_TYPE || ':' || ASSIGNEE_VALUE FROM WF.TASK_ASSIGNEE WHERE CASE_ID = ? "
				+ "ORDER BY 1", String.class, caseId).toString();
	}

	private int transactions(String caseId) {
		return jdbc().queryForObject("SELECT COUNT(*) FROM WF.CASE_TRANSACTION WHERE CASE_ID = ?", Integer.class, caseId);
	}

	private static String code(CommonException e) {
		// Joins error code, arguments and description, so one assertEquals checks all three.
		return e.getErrorCode() + Arrays.toString(e.getErrorMessage().getArguments()) + e.getErrorMessage().getDescription();
	}

	@Test
	public void createsACaseAndReadsItBack() {
		String caseId = newCase().getId();
		SessionContext ctx = caseDetailService.getCaseDetail(new SessionContext(caseId));
		VacationRequestDTO read = (VacationRequestDTO) ctx.getResponseResult();
		assertEquals("FWK-MSG-DB-I0002", ctx.getReturnMessage().getCode());
		assertEquals(caseId + " fozzie INIT_CASE COMPLETED manager 3", read.getId() + " " + read.getCreatedById() + " "
				+ read.getActivityCode() + " " + read.getStatus() + " " + read.getAssigneeGroup() + " " + read.getPriority());
		// Creating the case records its group as an assignee and writes exactly one transaction.
		assertEquals("[G:manager]", assignees(caseId));
		assertEquals(1, transactions(caseId));
	}

	@Test
	public void updatesStageActionAndStatusWithHistory() {
		String caseId = newCase().getId();
		// The comma-separated users gonzo and piggy are added next to the group manager already
		// stored.
		caseDetailService.updateCaseStage(caseId, "approveRequest", "Approve request", "gonzo,piggy", "manager", "kermit", null,
				"HW00010A1", "ACQUIRED", "00", "gonzo", kermit);
		assertEquals("[G:manager, U:gonzo, U:piggy]", assignees(caseId));
		CaseTransaction tx = caseDetailService.updateCaseAction(caseId, "approve", "COMPLETED", "01", null, kermit);
		// The transaction's assignee lists the users before the group, each marked (U) or (G).
		assertEquals("gonzo(U),piggy(U),manager(G) Kermit The Frog approve COMPLETED 01", tx.getAssignee() + " "
				+ tx.getAssignerName() + " " + tx.getAction() + " " + tx.getStatus() + " " + tx.getSubstatus());
		caseDetailService.updateCaseStatus(caseId, "CLOSED", "02", kermit);
		// A status update leaves the assignees untouched.
		assertEquals("[G:manager, U:gonzo, U:piggy]", assignees(caseId));
		VacationRequest detail = caseDetailService.getCaseDetail(caseId);
		assertEquals("approveRequest gonzo approve CLOSED 02 kermit", detail.getActivityCode() + " " + detail.getAcquiredBy() + " "
				+ detail.getAction() + " " + detail.getStatus() + " " + detail.getSubstatus() + " " + detail.getUpdatedById());
		tx = caseDetailService.createCaseTransaction(detail, "checked by phone");
		assertEquals("Approve request checked by phone", tx.getDescription() + " " + tx.getRemark());
		// After the creation and the four calls above, the case has 5 transaction rows.
		assertEquals(5, transactions(caseId));
	}

	@Test
	public void setsThePriority() {
		String caseId = newCase().getId();
		caseDetailService.setPriority(caseId, 1, 2, kermit);
		Map<String, Object> row = jdbc().queryForMap("SELECT PRIORITY, PRIORITY_LIMITATION, UPDATED_BY_ID FROM WF.CASE_DETAIL "
				+ "WHERE CASE_ID = ?", caseId);
		assertEquals("{PRIORITY=1, PRIORITY_LIMITATION=2, UPDATED_BY_ID=kermit}", row.toString());
		// setPriority updates the row but writes no transaction, so the count stays at the
		// creation's 1.
		assertEquals(1, transactions(caseId));
	}

	@Test
	public void retriesATransactionIdOnceAfterAKeyCollision() {
		CaseTransaction first = new CaseTransaction("TX-1");
		first.setCaseId("C1");
		first.setAssignerId("piggy");
		caseTransactionDAO.insert(first);
		CaseTransaction second = new CaseTransaction("TX-1");
		second.setCaseId("C1");
		caseTransactionDAO.insert(second);
		// A second insert with the same id must not fail. It is stored under the id with a dash
		// and three digits appended, e.g. TX-1-042.
		assertTrue(second.getId(), second.getId().matches("TX-1-\\d{3}"));
		// The DAO fills the assigner name from piggy's user record.
		assertEquals("Miss Piggy", first.getAssignerName());
		assertEquals(2, transactions("C1"));
	}

	@Test
	public void logsAnAsynchronousStepAndNeverThrows() {
		caseTransactionDAO.asynchronousVirtualHumanTaskLog("C2", "hrRecord", null, "record", "00");
		// The activity's description is filled in, the status is COMPLETED and no updater is set.
		assertEquals("{DESCRIPTION=Record vacation, ACTION=record, STATUS=COMPLETED, UPDATED_BY_ID=null}",
				jdbc().queryForMap("SELECT DESCRIPTION, ACTION, STATUS, UPDATED_BY_ID FROM WF.CASE_TRANSACTION WHERE CASE_ID = 'C2'")
						.toString());
		String tooLong = new String(new char[60]).replace('\0', 'X');
		// With a 60-character case id nothing is stored, and the call must still not throw.
		caseTransactionDAO.asynchronousVirtualHumanTaskLog(tooLong, "hrRecord", "x", "record", "00");
		assertEquals(0, transactions(tooLong));
	}

	@Test
	public void handlesAnUnknownCaseId() {
		SessionContext ctx = caseDetailService.getCaseDetail(new SessionContext("NO-SUCH-CASE"));
		// An unknown id yields no result but still a success message.
		assertNull(ctx.getResponseResult());
		assertTrue(ctx.getReturnMessage().isSuccess());
		try {
			caseDetailService.updateCaseStatus("NO-SUCH-CASE", "CLOSED", "00", kermit);
			fail();
		} catch (CommonException e) {
			// Changing the status of a missing case fails with E0018, whose description names the
			// case id.
			assertEquals("FWK-HW-MSG-BPM-E0018[]案件NO-SUCH-CASE明細資料不存在，異動案件狀態資訊失敗", code(e));
		}
		try {
			caseDetailService.setPriority("NO-SUCH-CASE", 1, 1, kermit);
			fail();
		} catch (CommonException e) {
			assertTrue(code(e), code(e).startsWith("FWK-MSG-DB-E0004[急件註記]"));
		}
		// None of the failing calls leaves a transaction behind.
		assertEquals(0, transactions("NO-SUCH-CASE"));
	}
}
