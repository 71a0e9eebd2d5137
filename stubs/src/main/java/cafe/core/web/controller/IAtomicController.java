/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.web.controller;

import javax.servlet.http.HttpServletRequest;

/**
 * A controller that names the action of a request and reaches the service beans.
 */
public interface IAtomicController {

	/**
	 * @return the action id of the request
	 */
	String getActionId(HttpServletRequest request);

	/**
	 * @return the locator that calls service beans by id
	 */
	ServiceLocator getServiceLocator();
}
