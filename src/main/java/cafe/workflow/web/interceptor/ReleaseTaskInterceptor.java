/*
 * Before a handler runs, releases the logged-on user's tasks when the handler is both an
 * IAtomicController and AutoTaskReleasable and its action id is in the configured actions. It
 * reads the workflow context from the session, authenticating the logon user through the helper
 * and caching the result when none is stored. It then calls the configured service's
 * "releaseTasks" operation through the controller's service locator. Failures are only logged at
 * debug level.
 */
package cafe.workflow.web.interceptor;

import cafe.core.bean.identity.LogonUser;
import cafe.core.web.controller.IAtomicController;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;
import cafe.workflow.web.controller.AutoTaskReleasable;
import cafe.workflow.web.controller.util.WfSessionHelper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 
 * @Description: 在Controller执行配置的action之前自动释放用户锁定的任务
 * 
 */
public class ReleaseTaskInterceptor extends HandlerInterceptorAdapter {
	// logger
	private static final Log log = LogFactory.getLog(ReleaseTaskInterceptor.class);

	/**
	 * HumanWorkflow Service helper
	 */
	private IHumanWorkflowServiceHelper humanWorkflowServiceHelper;

	/**
	 * HumanWorkflow service id
	 */
	private String serviceId;

	/**
	 * actions of controller, which will release all tasks before execution
	 */
	private List<String> actions;

	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		// A null or empty action list turns the interceptor off, so no action id is looked up.
		if (handler instanceof IAtomicController && handler instanceof AutoTaskReleasable
				&& !CollectionUtils.isEmpty(actions)) {
			IAtomicController ctrlr = (IAtomicController) handler;
			String actionId = ctrlr.getActionId(request);
			// Matching is exact, so with actions ["save"] an action id of "Save" releases nothing.
			if (!CollectionUtils.isEmpty(actions) && actions.contains(actionId)) {
				LogonUser logonUser = null;
				try {
					IWorkflowContext wfCtx = WfSessionHelper.getWorkflowContext(request);
					logonUser = WfSessionHelper.getLogonUser(request);
					if (logonUser != null) {
						if (wfCtx == null) {
							try {
								// If authentication throws, wfCtx stays null and the release below
								// is skipped instead of failing the request.
								wfCtx = humanWorkflowServiceHelper.authenticate(logonUser);
								WfSessionHelper.setWorkflowContext(request, wfCtx);
								log.debug("reget bpel workflow context :" + wfCtx);
							} catch (Exception wfe) {
								// 认证失败时忽略，不释放任务
							}
						}
					}
					if (wfCtx != null) {
						log.debug(this.getClass().getName() + " is start to auto release "
								+ (logonUser != null ? logonUser.getId() : "") + "'s tasks...");
						// logonUser can still be null here when the session held a context but no
						// user, and it is passed on as is.
						ctrlr.getServiceLocator().doService(logonUser, getServiceId(), "releaseTasks", wfCtx);
					}
				} catch (Exception ee) {
					log.debug("auto release " + (logonUser != null ? logonUser.getId() : "") + "'s tasks are failed:"
							+ ee, ee);
				}
			}
		}
		// Always true, so task release never stops the handler from running.
		return true;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setActions(List<String> actions) {
		this.actions = actions;
	}

	public void setHumanWorkflowServiceHelper(IHumanWorkflowServiceHelper humanWorkflowServiceHelper) {
		this.humanWorkflowServiceHelper = humanWorkflowServiceHelper;
	}

}
