/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.service.identity.impl;

import cafe.core.bean.identity.LogonUser;
import cafe.core.service.AtomicService;
import cafe.core.service.ServiceException;
import cafe.core.service.identity.IIdentityService;
import cafe.identity.dao.IIdentityDAO;

/**
 * Identity look-ups through the identity DAO (property identityDAO); failures come out as
 * ServiceExceptions.
 */
public class IdentityService<T extends IIdentityDAO> extends AtomicService implements IIdentityService<T> {

	protected T identityDAO;

	public T getIdentityDAO() {
		return identityDAO;
	}

	public void setIdentityDAO(T identityDAO) {
		this.identityDAO = identityDAO;
	}

	@Override
	public String getFunctionUrl(String realmId, String functionCode) throws ServiceException {
		try {
			return getIdentityDAO().getFunctionUrl(realmId, functionCode);
		} catch (Throwable e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public LogonUser getUserInfo(String realmId, String userId) throws ServiceException {
		try {
			return getIdentityDAO().getUserInfo(realmId, userId);
		} catch (Throwable e) {
			throw new ServiceException(e);
		}
	}
}
