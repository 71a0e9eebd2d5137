/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.service.identity;

import cafe.core.bean.identity.LogonUser;
import cafe.core.service.IAtomicService;
import cafe.core.service.ServiceException;
import cafe.identity.dao.IIdentityDAO;

/**
 * Identity look-ups of a realm.
 *
 * @param <T> the identity DAO type
 */
public interface IIdentityService<T extends IIdentityDAO> extends IAtomicService {

	/**
	 * The context-relative URL (starting with "/") of the page of the function, e.g. an activity.
	 */
	public String getFunctionUrl(String realmId, String functionCode) throws ServiceException;

	/**
	 * The user with its workflow password, or null when there is no such user.
	 */
	public LogonUser getUserInfo(String realmId, String userId) throws ServiceException;
}
