/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.web.controller.identity;

import cafe.core.bean.Message;
import cafe.core.bean.identity.AuthenticationInquiryContext;
import cafe.core.bean.identity.LogonUser;
import cafe.core.bean.identity.RoleParticipant;
import cafe.core.exception.CommonException;
import cafe.core.web.controller.util.SessionHelper;
import cafe.identity.dao.IIdentityDAO;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * The host's login. A POST with the parameters "userId" and "password" builds the configured
 * logon-user class from the user's entry in the identity DAO (name, division, roles; the password
 * is the one posted, unknown users are refused), calls every configured
 * authenticator and keeps the user in a new session, then shows the success view. Any other
 * request, and a failed login, shows the login view with the model entry "returnMessageCode"
 * (a failed login gives the authenticator's code, or FWK-HW-MSG-LOGIN-E0001, and its message with
 * the arguments as "returnMessage").
 */
public class LoginController extends AbstractController {

	private static final Log log = LogFactory.getLog(LoginController.class);

	private IIdentityDAO identityDAO;
	private Class<? extends LogonUser> logonUserClass = LogonUser.class;
	private String realmId;
	private List<AbstractAuthenticator<?>> authenticators;
	private static final String LOGIN_VIEW = "login";
	private String successView = "redirect:/";

	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String userId = request.getParameter("userId");
		if (!"POST".equals(request.getMethod()) || !StringUtils.hasText(userId))
			return new ModelAndView(LOGIN_VIEW, "returnMessageCode", request.getParameter("returnMessageCode"));
		try {
			LogonUser userInfo = identityDAO.getUserInfo(realmId, userId);
			if (userInfo == null)
				throw new CommonException("FWK-HW-MSG-LOGIN-E0001");
			LogonUser logonUser = BeanUtils.instantiateClass(logonUserClass);
			BeanUtils.copyProperties(userInfo, logonUser);
			logonUser.setRoles(new ArrayList<RoleParticipant>(userInfo.getRoles().values()));
			logonUser.setPassword(request.getParameter("password"));
			if (authenticators != null) {
				for (AbstractAuthenticator<?> authenticator : authenticators)
					authenticator.authenticate(new AuthenticationInquiryContext(logonUser));
			}
			HttpSession session = request.getSession(false);
			if (session != null)
				session.invalidate();
			SessionHelper.setAttribute(request, SessionHelper.LOGON_USER, logonUser);
			return new ModelAndView(successView);
		} catch (RuntimeException e) {
			log.info("login of " + userId + " is failed:" + e, e);
			Message msg = e instanceof CommonException ? ((CommonException) e).getErrorMessage() : null;
			String code = msg != null && msg.getCode() != null ? msg.getCode() : "FWK-HW-MSG-LOGIN-E0001";
			return new ModelAndView(LOGIN_VIEW, "returnMessageCode", code).addObject("returnMessage", msg);
		}
	}

	public void setIdentityDAO(IIdentityDAO identityDAO) {
		this.identityDAO = identityDAO;
	}

	public void setLogonUserClass(Class<? extends LogonUser> logonUserClass) {
		this.logonUserClass = logonUserClass;
	}

	public void setRealmId(String realmId) {
		this.realmId = realmId;
	}

	public void setAuthenticators(List<AbstractAuthenticator<?>> authenticators) {
		this.authenticators = authenticators;
	}

	public void setSuccessView(String successView) {
		this.successView = successView;
	}
}
