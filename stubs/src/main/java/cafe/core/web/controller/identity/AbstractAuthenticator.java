/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.web.controller.identity;

import cafe.core.bean.identity.AuthenticationInquiryContext;
import cafe.core.exception.CommonException;

/**
 * One step of the login: the login controller calls every configured authenticator with the user
 * being logged in; a CommonException rejects the login with its message code.
 * 
 * @param <T> what a successful authentication returns
 */
public abstract class AbstractAuthenticator<T> {

	public abstract T authenticate(AuthenticationInquiryContext ctx) throws CommonException;

	/**
	 * @return the id of the authenticator
	 */
	public abstract String getId();
}
