/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.web.controller.util;

import cafe.core.bean.identity.LogonUser;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.util.StringUtils;

/**
 * The session store: attributes are kept per use-case number, and the scope "common" is shared
 * by all use cases. The statics and the controller helpers use this one store; the instance
 * methods are the session checks a configured helper bean may refine.
 */
public class SessionHelper {

	/** The shared scope. */
	public static final String COMMON = "common";

	/** Key of the logon user in the shared scope. */
	public static final String LOGON_USER = "logonUser";

	/** Session attribute holding the store. */
	private static final String STORE = SessionHelper.class.getName() + ".STORE";

	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, Object>> getStore(HttpServletRequest request, boolean create) {
		HttpSession session = request.getSession(create);
		if (session == null)
			return null;
		Map<String, Map<String, Object>> store = (Map<String, Map<String, Object>>) session.getAttribute(STORE);
		if (store == null && create) {
			store = new HashMap<String, Map<String, Object>>();
			session.setAttribute(STORE, store);
		}
		return store;
	}

	/**
	 * @return the attribute of the use case, or null when absent
	 */
	public static Object getAttribute(HttpServletRequest request, String ucNo, String key) {
		Map<String, Map<String, Object>> store = getStore(request, false);
		Map<String, Object> scope = store == null ? null : store.get(ucNo);
		return scope == null ? null : scope.get(key);
	}

	/**
	 * Stores the attribute in the shared scope "common".
	 */
	public static void setAttribute(HttpServletRequest request, String key, Object value) {
		setAttribute(request, COMMON, key, value);
	}

	public static void setAttribute(HttpServletRequest request, String ucNo, String key, Object value) {
		Map<String, Map<String, Object>> store = getStore(request, true);
		Map<String, Object> scope = store.get(ucNo);
		if (scope == null) {
			scope = new HashMap<String, Object>();
			store.put(ucNo, scope);
		}
		scope.put(key, value);
	}

	public static void removeAttribute(HttpServletRequest request, String ucNo, String key) {
		Map<String, Map<String, Object>> store = getStore(request, false);
		if (store != null && store.get(ucNo) != null)
			store.get(ucNo).remove(key);
	}

	/**
	 * Drops every attribute of the use case; the shared scope is never dropped.
	 */
	public static void removeScope(HttpServletRequest request, String ucNo) {
		Map<String, Map<String, Object>> store = getStore(request, false);
		if (store != null && !COMMON.equals(ucNo))
			store.remove(ucNo);
	}

	/**
	 * @return the user kept by the login, or null when nobody is logged on
	 */
	public static LogonUser getLogonUser(HttpServletRequest request) {
		return (LogonUser) getAttribute(request, COMMON, LOGON_USER);
	}

	/**
	 * @return true when the session holds a logon user with an id
	 */
	public boolean validSession(HttpServletRequest request) {
		LogonUser logonUser = getLogonUser(request);
		return logonUser != null && StringUtils.hasText(logonUser.getId());
	}

	/**
	 * Ends the session.
	 */
	public void logout(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session != null)
			session.invalidate();
	}
}
