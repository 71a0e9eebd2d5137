/*
 * After the base identity check, makes sure that a user with a non-blank id also has a workflow
 * context in the session, authenticating through the helper once and caching the result for later
 * requests. If no context can be had, the request is stopped and sent to the base redirect URL
 * with a login error message code. Requests without such a user pass through unchanged.
 */
package cafe.workflow.web.interceptor;

import cafe.core.bean.identity.LogonUser;
import cafe.core.web.interceptor.IdentityHandlerInterceptor;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;
import cafe.workflow.web.controller.util.WfSessionHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ModelAndViewDefiningException;

/**
 * Web Identity Handler required by workflow
 * 
 */
public class WfIdentityHandlerInterceptor extends IdentityHandlerInterceptor {

	// logger
	private static Log log = LogFactory.getLog(WfIdentityHandlerInterceptor.class);

	/**
	 * BPEL HumanWorkflow Service helper
	 */
	private IHumanWorkflowServiceHelper humanWorkflowServiceHelper;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		// The base result is discarded, so this method returns true unless something throws.
		super.preHandle(request, response, handler);
		LogonUser logonUser = WfSessionHelper.getLogonUser(request);
		if (logonUser != null && StringUtils.hasText(logonUser.getId())) {
			IWorkflowContext wfCtx = WfSessionHelper.getWorkflowContext(request);
			if (wfCtx == null) {
				try {
					// Exceptions are swallowed so that a failed authentication reaches the null
					// check and redirect below.
					wfCtx = humanWorkflowServiceHelper.authenticate(logonUser);
					WfSessionHelper.setWorkflowContext(request, wfCtx);
				} catch (Exception wfe) {
					// a missing context is handled below
				}
				log.debug("Using new IWorkflowContext");
			} else {
				log.debug("Using cached IWorkflowContext");
			}

			log.debug("(ctx==null)==>" + (wfCtx == null));
			if (wfCtx == null) {
				// Spring renders this ModelAndView in place of calling the handler.
				throw new ModelAndViewDefiningException(new ModelAndView(getRedirectUrl(), "returnMessageCode",
						"FWK-HW-MSG-LOGIN-E0001"));
			}
		}
		return true;
	}

	public void setHumanWorkflowServiceHelper(IHumanWorkflowServiceHelper humanWorkflowServiceHelper) {
		this.humanWorkflowServiceHelper = humanWorkflowServiceHelper;
	}
}
