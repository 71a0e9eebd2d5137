/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.web.interceptor;

import cafe.core.web.controller.identity.LoginController;
import cafe.core.web.controller.util.SessionHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ModelAndViewDefiningException;

/**
 * Sends every request whose session the configured session helper finds invalid (no logon user)
 * to the redirect URL, the login view, with the model entry "returnMessageCode"
 * FWK-MSG-HTTP-E0002. The login controller itself always passes.
 */
public class IdentityHandlerInterceptor implements HandlerInterceptor {

	private String redirectUrl = "redirect:/login.do";
	private SessionHelper sessionHelper = new SessionHelper();

	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		if (handler instanceof LoginController || sessionHelper.validSession(request))
			return true;
		throw new ModelAndViewDefiningException(new ModelAndView(getRedirectUrl(), "returnMessageCode",
				"FWK-MSG-HTTP-E0002"));
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setSessionHelper(SessionHelper sessionHelper) {
		this.sessionHelper = sessionHelper;
	}
}
