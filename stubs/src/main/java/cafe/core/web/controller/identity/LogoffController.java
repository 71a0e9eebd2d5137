/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.web.controller.identity;

import cafe.core.bean.Message;
import cafe.core.bean.identity.LogonUser;
import cafe.core.context.SessionContext;
import cafe.core.exception.CommonException;
import cafe.core.web.controller.IAtomicController;
import cafe.core.web.controller.ServiceLocator;
import cafe.core.web.controller.util.SessionHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.util.StringUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Logs the user off: checks the session through checkSession, then logs off through the
 * configured session helper and shows the logoff view with the check's message under
 * "sessionContext". The action id is the request parameter "actionId", by default "logoff".
 */
public class LogoffController extends AbstractController implements IAtomicController {

	private static final String DEFAULT_ACTION_ID = "logoff";
	private static final String LOGOFF_VIEW = "redirect:/login.do";
	private SessionHelper sessionHelper = new SessionHelper();

	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpSession session = request.getSession(false);
		Message message = checkSession(request, session == null ? null : session.getId());
		sessionHelper.logout(request);
		SessionContext ctx = new SessionContext();
		ctx.setActionId(getActionId(request));
		ctx.setReturnMessage(message);
		return new ModelAndView(LOGOFF_VIEW, "sessionContext", ctx);
	}

	/**
	 * @return SUCCESS when sessionId is the current session and the session helper finds it
	 *         valid, else FAILURE FWK-MSG-HTTP-E0002
	 */
	protected Message checkSession(HttpServletRequest request, String sessionId) throws CommonException {
		HttpSession session = request.getSession(false);
		if (session != null && session.getId().equals(sessionId) && sessionHelper.validSession(request))
			return new Message();
		return new Message(Message.STATUS.FAILURE, "FWK-MSG-HTTP-E0002");
	}

	protected LogonUser getLogonUser(HttpServletRequest request) {
		return SessionHelper.getLogonUser(request);
	}

	public String getActionId(HttpServletRequest request) {
		String actionId = request.getParameter("actionId");
		return StringUtils.hasText(actionId) ? actionId : DEFAULT_ACTION_ID;
	}

	public ServiceLocator getServiceLocator() {
		return new ServiceLocator(obtainApplicationContext());
	}

	public void setSessionHelper(SessionHelper sessionHelper) {
		this.sessionHelper = sessionHelper;
	}
}
