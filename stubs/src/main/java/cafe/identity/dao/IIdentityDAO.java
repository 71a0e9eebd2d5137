/* Stand-in for the maker's framework (cafe.identity), written from this module's callers. */
package cafe.identity.dao;

import cafe.core.bean.identity.LogonUser;
import cafe.core.bean.identity.RoleParticipant;
import cafe.core.dao.DataAccessException;

import java.util.List;

/**
 * Look-ups in the identity tables: users, roles and the functions roles may use.
 */
public interface IIdentityDAO {

	/**
	 * The roles below the given ones, at any depth, and with includeSelf the given roles too.
	 * Never null.
	 */
	public List<RoleParticipant> getDescendantRoles(List<String> roleIds, boolean includeSelf) throws DataAccessException;

	/**
	 * The ids of the roles the user holds in the realm.
	 */
	public List<String> getRoleIds(String realm, String userId) throws DataAccessException;

	/**
	 * The roles of the realm held by any of the users.
	 */
	public List<RoleParticipant> getRoles(String realm, List<String> userIds) throws DataAccessException;

	/**
	 * The active user of the realm with workflow password, division and roles, or null.
	 */
	public LogonUser getUserInfo(String realm, String userId) throws DataAccessException;

	/**
	 * The URL of the function's page, or null.
	 */
	public String getFunctionUrl(String realm, String functionCode) throws DataAccessException;
}
