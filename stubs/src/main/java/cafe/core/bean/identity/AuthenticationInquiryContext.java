/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean.identity;

import cafe.core.context.InquiryContext;

/**
 * What an authenticator is given at login: the user being logged in.
 */
public class AuthenticationInquiryContext implements InquiryContext {

	private static final long serialVersionUID = 1L;

	private LogonUser logonUser;

	public AuthenticationInquiryContext(LogonUser logonUser) {
		this.logonUser = logonUser;
	}

	public LogonUser getLogonUser() {
		return logonUser;
	}
}
