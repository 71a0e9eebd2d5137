/*
 * Checks that i18NUtil resolves an activity constant, a case status and a case action to their
 * display names in the message bundle.
 */
package cafe.workflow.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class i18NUtilTest {

	@Test
	public void namesComeFromTheMessageBundle() {
		assertEquals("Case intake", i18NUtil.getActivityName(WfConstants.ACTIVITY_INIT_CASE));
		assertEquals("Acquired", i18NUtil.getCaseStatusName("ACQUIRED"));
		assertEquals("Draw back", i18NUtil.getCaseActionName("drawback"));
	}
}
