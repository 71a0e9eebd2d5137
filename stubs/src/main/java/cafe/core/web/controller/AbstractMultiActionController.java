/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.web.controller;

import cafe.core.bean.Message;
import cafe.core.bean.dto.AbstractFormDTO;
import cafe.core.bean.identity.LogonUser;
import cafe.core.context.SessionContext;
import cafe.core.exception.CommonException;
import cafe.core.exception.ICommonException;
import cafe.core.web.controller.dataloader.BaseInitialDataLoader;
import cafe.core.web.controller.posthandler.IPostActionHandler;
import cafe.core.web.controller.util.ActionViewMap;
import cafe.core.web.controller.util.SessionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Multi-action controller. Per request it reads the action id, service id and use-case number
 * from the request parameters "actionId", "serviceId" and "useCaseNo" (defaults set per
 * controller), makes the command from the configured command class, binds the request onto it,
 * then runs bindGenericData, parse and validate and calls the public ModelAndView method named by
 * the action id, taking (request, response, command) or (request, response). Without such a
 * method the action goes to the service: doService(request, command). The configured post-action
 * handlers run last. The model always holds the action's SessionContext under "sessionContext".
 * 
 * @param <T> the command (form) type
 */
public abstract class AbstractMultiActionController<T extends AbstractFormDTO> extends AbstractController
		implements IAtomicController {

	private static final Log log = LogFactory.getLog(AbstractMultiActionController.class);

	/** Model key of the action's session context. */
	public static final String SESSION_CONTEXT = "sessionContext";

	/** Format of the dates read by getDate. */
	public static final String DATE_PATTERN = "yyyy-MM-dd";

	private final Object delegate;
	private Class<?> commandClass;
	private String defaultActionId = "init";
	private String defaultServiceId;
	private String defaultUseCaseNo;
	private Map<String, ActionViewMap> actionViewMaps;
	private List<IPostActionHandler> postActionHandlers;
	private List<BaseInitialDataLoader> initialDataLoaders;
	private SessionHelper sessionHelper = new SessionHelper();

	public AbstractMultiActionController() {
		this.delegate = this;
	}

	/**
	 * @param delegate the object whose methods are the actions
	 */
	public AbstractMultiActionController(Object delegate) {
		this.delegate = delegate != null ? delegate : this;
	}

	@SuppressWarnings("unchecked")
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String actionId = getActionId(request);
		T command = null;
		ModelAndView mav;
		try {
			command = (T) newCommandObject();
			if (command != null) {
				ServletRequestDataBinder binder = new ServletRequestDataBinder(command, "command");
				binder.setIgnoreInvalidFields(true);
				binder.bind(request);
			}
			bindGenericData(request, command);
			T parsed = parse(request, command);
			if (parsed != command && parsed != null)
				bindGenericData(request, parsed);
			command = parsed;
			if (!validate(command)) {
				SessionContext ctx = new SessionContext(command);
				ctx.setReturnMessage(new Message(Message.STATUS.FAILURE, "FWK-MSG-HTTP-E0003"));
				mav = new ModelAndView(getFormView(actionId), SESSION_CONTEXT, ctx);
			} else {
				mav = invokeAction(actionId, request, response, command);
			}
		} catch (Throwable e) {
			log.info(getClass().getName() + "." + actionId + "() is failed:" + e, e);
			SessionContext ctx = new SessionContext(command);
			ctx.setActionId(actionId);
			ctx.setReturnMessage(toMessage(e));
			mav = new ModelAndView(getFailureView(actionId), SESSION_CONTEXT, ctx);
		}
		if (mav == null)
			mav = new ModelAndView(getFormView(actionId), SESSION_CONTEXT, new SessionContext(command));
		if (postActionHandlers != null) {
			for (IPostActionHandler handler : postActionHandlers)
				mav = handler.handle(request, response, mav);
		}
		return mav;
	}

	/**
	 * Calls the action method named actionId, or the service when there is none.
	 */
	private ModelAndView invokeAction(String actionId, HttpServletRequest request, HttpServletResponse response,
			T command) throws Throwable {
		Method action = null;
		for (Method m : delegate.getClass().getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (!m.getName().equals(actionId) || m.isBridge() || !ModelAndView.class.isAssignableFrom(m.getReturnType())
					|| m.getDeclaringClass().isAssignableFrom(AbstractMultiActionController.class)
					|| types.length < 2 || types.length > 3 || !types[0].isAssignableFrom(HttpServletRequest.class)
					|| !types[1].isAssignableFrom(HttpServletResponse.class))
				continue;
			if (types.length == 3 && AbstractFormDTO.class.isAssignableFrom(types[2]))
				action = m;
			else if (types.length == 2 && action == null)
				action = m;
		}
		if (action == null) {
			SessionContext ctx = doService(request, command);
			boolean success = ctx.getReturnMessage() != null && ctx.getReturnMessage().isSuccess();
			return new ModelAndView(success ? getSuccessView(actionId) : getFailureView(actionId), SESSION_CONTEXT,
					ctx);
		}
		try {
			if (action.getParameterTypes().length == 3)
				return (ModelAndView) action.invoke(delegate, request, response, command);
			return (ModelAndView) action.invoke(delegate, request, response);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	/**
	 * @return the message of a failure: the exception's own, else FWK-MSG-COM-E0002
	 */
	private static Message toMessage(Throwable e) {
		if (e instanceof InvocationTargetException)
			e = ((InvocationTargetException) e).getTargetException();
		Message msg = e instanceof ICommonException ? ((ICommonException) e).getErrorMessage()
				: new CommonException(e).getErrorMessage();
		return msg != null ? msg : new Message(Message.STATUS.FAILURE, "FWK-MSG-COM-E0002", e.getMessage());
	}

	/**
	 * @return a new command of the configured command class, or null when none is configured
	 */
	protected Object newCommandObject() {
		return commandClass == null ? null : BeanUtils.instantiateClass(commandClass);
	}

	/**
	 * Fills the generic form data: action id, service id, use-case number, logon user and, when
	 * the action has one, its alias code.
	 */
	protected void bindGenericData(HttpServletRequest request, T command) {
		if (command == null)
			return;
		String actionId = getActionId(request);
		command.setActionId(actionId);
		command.setServiceId(getServiceId(request));
		command.setUseCaseNo(getUseCaseNo(request));
		command.setLogonUser(getLogonUser(request));
		String aliasCode = getActionAliasCode(actionId);
		if (aliasCode != null)
			command.setActionAliasCode(aliasCode);
	}

	/**
	 * Binds what the generic binding leaves open; may return another command or null.
	 */
	public T parse(HttpServletRequest request, T command) throws CommonException {
		return command;
	}

	/**
	 * @return false to show the form view of the action instead of running it
	 */
	public boolean validate(T command) throws CommonException {
		return true;
	}

	/**
	 * Runs the initial data loaders after an init action.
	 * 
	 * @return null, so the caller builds the view
	 */
	protected ModelAndView postInit(HttpServletRequest request, HttpServletResponse response, SessionContext ctx)
			throws Exception {
		if (initialDataLoaders != null) {
			for (BaseInitialDataLoader loader : initialDataLoaders)
				loader.load(request, ctx);
		}
		return null;
	}

	// ----- services

	public ServiceLocator getServiceLocator() {
		return new ServiceLocator(obtainApplicationContext());
	}

	/**
	 * Calls the service of the request with the command; a failure comes back as the context's
	 * return message.
	 */
	protected SessionContext doService(HttpServletRequest request, T command) {
		return doService(getLogonUser(request), getServiceId(request), getActionId(request), command);
	}

	/**
	 * Calls the service bean serviceId with a context for actionId; a failure comes back as the
	 * context's return message.
	 */
	protected SessionContext doService(LogonUser logonUser, String serviceId, String actionId,
			Object requestParameter) {
		try {
			return getServiceLocator().doService(logonUser, serviceId, actionId, requestParameter);
		} catch (Throwable e) {
			log.info(serviceId + "." + actionId + "() is failed:" + e, e);
			SessionContext ctx = new SessionContext(requestParameter);
			ctx.setServiceId(serviceId);
			ctx.setActionId(actionId);
			ctx.setReturnMessage(toMessage(e));
			return ctx;
		}
	}

	// ----- request

	public String getActionId(HttpServletRequest request) {
		String actionId = request.getParameter("actionId");
		return StringUtils.hasText(actionId) ? actionId : defaultActionId;
	}

	protected String getServiceId(HttpServletRequest request) {
		String serviceId = request.getParameter("serviceId");
		return StringUtils.hasText(serviceId) ? serviceId : defaultServiceId;
	}

	protected String getUseCaseNo(HttpServletRequest request) {
		String ucNo = request.getParameter("useCaseNo");
		return StringUtils.hasText(ucNo) ? ucNo : defaultUseCaseNo;
	}

	protected LogonUser getLogonUser(HttpServletRequest request) {
		return SessionHelper.getLogonUser(request);
	}

	protected String getString(HttpServletRequest request, String name) {
		return request.getParameter(name);
	}

	/**
	 * @return the parameter as int; 0 when absent or not a number
	 */
	protected int getInt(HttpServletRequest request, String name) {
		Integer value = getIntegerObject(request, name);
		return value == null ? 0 : value.intValue();
	}

	/**
	 * @return the parameter as Integer; null when absent or not a number
	 */
	protected Integer getIntegerObject(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		try {
			return StringUtils.hasText(value) ? Integer.valueOf(value.trim()) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @return true for "true", "on", "yes" or "1"
	 */
	protected boolean getBoolean(HttpServletRequest request, String name) {
		return ServletRequestUtils.getBooleanParameter(request, name, false);
	}

	/**
	 * @return the parameter as a date in the pattern yyyy-MM-dd; null when absent or not a date
	 */
	protected Date getDate(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		if (!StringUtils.hasText(value))
			return null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
			format.setLenient(false);
			return format.parse(value.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	// ----- views

	protected ActionViewMap getActionViewMap(String actionId) {
		return actionViewMaps == null ? null : actionViewMaps.get(actionId);
	}

	protected String getFormView(String actionId) {
		ActionViewMap avm = getActionViewMap(actionId);
		return avm == null ? null : avm.getFormView();
	}

	protected String getSuccessView(String actionId) {
		ActionViewMap avm = getActionViewMap(actionId);
		return avm == null ? null : avm.getSuccessView();
	}

	protected String getFailureView(String actionId) {
		ActionViewMap avm = getActionViewMap(actionId);
		return avm == null ? null : avm.getFailureView();
	}

	protected String getActionAliasCode(String actionId) {
		ActionViewMap avm = getActionViewMap(actionId);
		return avm == null ? null : avm.getActionAliasCode();
	}

	// ----- session

	protected Object getAttribute(HttpServletRequest request, String ucNo, String key) {
		return SessionHelper.getAttribute(request, ucNo, key);
	}

	/**
	 * Stores the attribute in the shared scope "common".
	 */
	protected void setAttribute(HttpServletRequest request, String key, Object value) {
		SessionHelper.setAttribute(request, key, value);
	}

	protected void setAttribute(HttpServletRequest request, String ucNo, String key, Object value) {
		SessionHelper.setAttribute(request, ucNo, key, value);
	}

	protected void removeAttribute(HttpServletRequest request, String ucNo, String key) {
		SessionHelper.removeAttribute(request, ucNo, key);
	}

	/**
	 * Drops the attributes of the request's use case; "common" stays.
	 */
	protected void clearSession(HttpServletRequest request) {
		SessionHelper.removeScope(request, getUseCaseNo(request));
	}

	/**
	 * Checks the session through the configured session helper.
	 */
	protected boolean validSession(HttpServletRequest request) {
		return sessionHelper.validSession(request);
	}

	// ----- configuration

	public void setCommandClass(Class<?> commandClass) {
		this.commandClass = commandClass;
	}

	public void setDefaultActionId(String defaultActionId) {
		this.defaultActionId = defaultActionId;
	}

	public void setDefaultServiceId(String defaultServiceId) {
		this.defaultServiceId = defaultServiceId;
	}

	public void setDefaultUseCaseNo(String defaultUseCaseNo) {
		this.defaultUseCaseNo = defaultUseCaseNo;
	}

	/**
	 * @param actionViewMaps the views per action id
	 */
	public void setActionViewMaps(Map<String, ActionViewMap> actionViewMaps) {
		this.actionViewMaps = actionViewMaps;
	}

	public void setPostActionHandlers(List<IPostActionHandler> postActionHandlers) {
		this.postActionHandlers = postActionHandlers;
	}

	public void setInitialDataLoaders(List<BaseInitialDataLoader> initialDataLoaders) {
		this.initialDataLoaders = initialDataLoaders;
	}

	public void setSessionHelper(SessionHelper sessionHelper) {
		this.sessionHelper = sessionHelper;
	}
}
