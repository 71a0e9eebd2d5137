/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.service;

import cafe.core.bean.Message;
import cafe.core.context.SessionContext;
import cafe.core.exception.CommonException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.ClassUtils;

/**
 * Base of the service beans. doService calls the public method named by the context's action id:
 * findMethod picks it (a method whose first parameter is a SessionContext is preferred among
 * same-named ones), findMethodArguments fills its parameters from the context and invokeMethod
 * calls it. A failure becomes a FAILURE return message on the context.
 */
public abstract class AtomicService implements IAtomicService {

	private static final Log log = LogFactory.getLog(AtomicService.class);

	@Override
	public SessionContext doService(SessionContext sessionContext) throws Exception {
		if (sessionContext == null) {
			throw new ServiceException("FWK-MSG-COM-E0016");
		}
		String actionId = sessionContext.getActionId();
		try {
			Method method = findMethod(getClass(), actionId, sessionContext);
			return invokeMethod(this, actionId, findMethodArguments(method, sessionContext));
		}
		catch (Throwable e) {
			Throwable cause = (e instanceof InvocationTargetException) ? ((InvocationTargetException) e).getTargetException() : e;
			log.error(getClass().getSimpleName() + "." + actionId + " failed: " + cause, cause);
			Message message = new CommonException(cause).getErrorMessage();
			message.setStatus(Message.STATUS.FAILURE);
			sessionContext.setReturnMessage(message);
			return sessionContext;
		}
	}

	/**
	 * The public method of the class named by the action id.
	 *
	 * @throws NoSuchMethodException when the class has no such public method
	 */
	protected Method findMethod(Class<?> clazz, String actionId, SessionContext sessionContext) throws NoSuchMethodException {
		List<Method> methods = candidates(clazz, actionId);
		if (methods.isEmpty()) {
			throw new NoSuchMethodException(clazz.getName() + "." + actionId);
		}
		return methods.get(0);
	}

	/**
	 * One argument per parameter of the method: the context for a SessionContext parameter, the
	 * request parameter or the logon user where the type fits, else null. The list is mutable.
	 */
	protected List<Object> findMethodArguments(Method method, SessionContext sessionContext) {
		List<Object> args = new ArrayList<Object>();
		Object requestParameter = sessionContext.getRequestParameter();
		for (Class<?> type : method.getParameterTypes()) {
			if (type.isInstance(sessionContext)) {
				args.add(sessionContext);
			}
			else if (type.isInstance(requestParameter)) {
				args.add(requestParameter);
			}
			else if (type.isInstance(sessionContext.getLogonUser())) {
				args.add(sessionContext.getLogonUser());
			}
			else {
				args.add(null);
			}
		}
		return args;
	}

	/**
	 * Calls the first public method of that name whose parameters accept the arguments. A
	 * SessionContext result is returned as it is; any other result becomes the response result of
	 * a context (the SessionContext argument, if any) with a SUCCESS message.
	 *
	 * @throws InvocationTargetException when the method itself throws
	 */
	protected SessionContext invokeMethod(Object target, String methodName, List<Object> args) throws Exception {
		for (Method method : candidates(target.getClass(), methodName)) {
			Class<?>[] types = method.getParameterTypes();
			if (types.length != args.size()) {
				continue;
			}
			boolean accepted = true;
			for (int i = 0; i < types.length && accepted; i++) {
				accepted = ClassUtils.isAssignableValue(types[i], args.get(i));
			}
			if (!accepted) {
				continue;
			}
			Object result = method.invoke(target, args.toArray());
			if (result instanceof SessionContext) {
				return (SessionContext) result;
			}
			SessionContext context = null;
			for (Object arg : args) {
				if (arg instanceof SessionContext) {
					context = (SessionContext) arg;
				}
			}
			if (context == null) {
				context = new SessionContext();
			}
			context.setResponseResult(result);
			context.setReturnMessage(new Message());
			return context;
		}
		throw new NoSuchMethodException(target.getClass().getName() + "." + methodName + " for " + args.size() + " argument(s)");
	}

	/** Public, non-bridge methods of that name; those taking a SessionContext first come first. */
	private static List<Method> candidates(Class<?> clazz, String name) {
		List<Method> first = new ArrayList<Method>();
		List<Method> others = new ArrayList<Method>();
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(name) && !method.isBridge()) {
				Class<?>[] types = method.getParameterTypes();
				(types.length > 0 && types[0] == SessionContext.class ? first : others).add(method);
			}
		}
		first.addAll(others);
		return first;
	}
}
