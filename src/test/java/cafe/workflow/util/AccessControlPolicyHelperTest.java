/*
 * Checks how AccessControlPolicyHelper turns a workflow user's access rights into a browser-side
 * security script, and when it treats a user as an auto-release role. Each case builds a user
 * whose policy grants the listed right letters on one resource id. It then compares the generated
 * script text, or the boolean result, with the expected value.
 */
package cafe.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cafe.core.bean.identity.AccessControlPolicy;
import cafe.workflow.bean.identity.WfLogonUser;

public class AccessControlPolicyHelperTest {

	/**
	 * Each call builds a fresh user and policy, so rights granted for one assertion never carry
	 * over to the next.
	 */
	private WfLogonUser user(String resourceId, String... rights) {
		WfLogonUser user = new WfLogonUser("R1", "u1");
		AccessControlPolicy policy = new AccessControlPolicy();
		for (String right : rights) {
			policy.addAccessRight(resourceId, right);
		}
		user.setAccessControlPolicy(policy);
		return user;
	}

	@Test
	public void screenSecurityScriptFollowsTheRights() {
		// Rights granted on F1 do not count for a screen named OTHER, so every switch stays on,
		// giving the fully locked script; the text is compared character for character, spacing
		// included.
		assertEquals("Security.DISABLED_SELECT = true;\nSecurity.DISABLED_DRAG = true;\nSecurity.DISABLED_RIGHT_CLICK = true;\n"
				+ "Security.DISABLED_PRT_SCR = true;\nSecurity.DISABLED_FILE_PRT = true;\nSecurity.DISABLED_CTRL_KEYS =',80';\n",
				AccessControlPolicyHelper.getScreenSecurityScript(user("F1", "P"), "OTHER"));
		// Right C alone lifts only the select, drag and right-click switches; print-screen, file
		// print and the blocked key list keep their locked values.
		assertEquals("Security.DISABLED_SELECT = false;\nSecurity.DISABLED_DRAG = false;\nSecurity.DISABLED_RIGHT_CLICK = false;\n"
				+ "Security.DISABLED_PRT_SCR = true;\nSecurity.DISABLED_FILE_PRT = true;\nSecurity.DISABLED_CTRL_KEYS =',80';\n",
				AccessControlPolicyHelper.getScreenSecurityScript(user("F1", "C"), "F1"));
		// Right F lifts file printing and changes the blocked key list; only the tail of the
		// script is checked.
		assertTrue(AccessControlPolicyHelper.getScreenSecurityScript(user("F1", "F"), "F1")
				.endsWith("Security.DISABLED_FILE_PRT = false;\nSecurity.DISABLED_CTRL_KEYS = '67,88';\n"));
		// With P, F and C granted together, the blocked key list becomes empty.
		assertTrue(AccessControlPolicyHelper.getScreenSecurityScript(user("F1", "P", "F", "C"), "F1")
				.endsWith("Security.DISABLED_CTRL_KEYS = '';\n"));
		// Right U alone gives the fully unlocked script.
		assertEquals("Security.DISABLED_SELECT = false;\nSecurity.DISABLED_DRAG = false;\nSecurity.DISABLED_RIGHT_CLICK = false;\n"
				+ "Security.DISABLED_PRT_SCR = false;\nSecurity.DISABLED_FILE_PRT = false;\nSecurity.DISABLED_CTRL_KEYS = '';\n",
				AccessControlPolicyHelper.getScreenSecurityScript(user("F1", "U"), "F1"));
	}

	@Test
	public void autoReleasableRoleNeedsRightEOrUOnHW00010A10() {
		// Only resource HW00010A10 is looked at: right U allows auto-release, right R does not,
		// and a null user gives false instead of throwing.
		assertTrue(AccessControlPolicyHelper.isAutoReleasableRole(user("HW00010A10", "U")));
		assertFalse(AccessControlPolicyHelper.isAutoReleasableRole(user("HW00010A10", "R")));
		assertFalse(AccessControlPolicyHelper.isAutoReleasableRole(null));
	}
}
