package cafe.workflow.dao.identity;

import cafe.core.bean.Parameter;
import cafe.core.bean.identity.LogonUser;
import cafe.core.bean.identity.RoleParticipant;
import cafe.core.dao.DataAccessException;
import cafe.identity.dao.IIdentityDAO;

import java.util.List;

/**
 * Workflow lookups on top of IIdentityDAO: roles allowed to run activities, activities by role,
 * staff groups under a manager, and users and divisions by business area. Every query is scoped by
 * realm. The single-value overloads delegate to the list forms, and a blank single value becomes a
 * null list.
 */
public interface IWfIdentityDAO extends IIdentityDAO {

	/**
	 * get activity define roles
	 * 
	 * @param realm
	 * @param activityCode
	 * @return
	 */
	public List<RoleParticipant> getActivityRoles(String realm, String activityCode) throws DataAccessException;

	/**
	 * get activity define roles
	 * 
	 * @param realm
	 * @param activityCodes
	 * @return
	 */
	public List<RoleParticipant> getActivityRoles(String realm, List<String> activityCodes) throws DataAccessException;

	/**
	 * get activity define roles
	 * 
	 * @param realm
	 * @param managerId
	 * @param includeManagerSelf
	 * @param activityCodes
	 * @return
	 */
	public List<RoleParticipant> getActivityRoles(String realm, String managerId, boolean includeManagerSelf, List<String> activityCodes) throws DataAccessException;

	/**
	 * get activity root ancestor roles
	 * 
	 * @param realm
	 * @param activityCodes
	 * @return
	 */
	public List<RoleParticipant> getActivityRootAncestorRoles(String realm, List<String> activityCodes) throws DataAccessException;

	/**
	 * @param realm
	 * @param roleIds
	 * @return
	 */
	public List<Parameter> getActivities(String realm, List<String> roleIds) throws DataAccessException;

	/**
	 * @param realm
	 * @param roleIds
	 * @param managerId
	 * @param includeManagerSelf
	 * @return
	 */
	public List<Parameter> getActivities(String realm, List<String> roleIds, String managerId, boolean includeManagerSelf) throws DataAccessException;

	/**
	 * get staff groups
	 * 
	 * @param realm
	 * @param managerId
	 * @param activityCode
	 * @param includesChildGroups
	 * @return
	 * @throws DataAccessException
	 */
	public List<Parameter> getStaffGroups(String realm, String managerId, String activityCode, boolean includesChildGroups) throws DataAccessException;

	/**
	 * get staff groups
	 * 
	 * @param realm
	 * @param managerId
	 * @param activityCode
	 * @param businessAreas
	 * @param includesChildGroups
	 * @return
	 * @throws DataAccessException
	 */
	public List<Parameter> getStaffGroups(String realm, String managerId, String activityCode, List<String> businessAreas, boolean includesChildGroups) throws DataAccessException;

	/**
	 * get all users of a role under a particular business area
	 * 
	 * @param realm
	 * @param businessArea
	 * @param roleId
	 * @return
	 * @throws DataAccessException
	 */
	public List<LogonUser> getRoleBusinessAreaUsers(String realm, String businessArea, String roleId) throws DataAccessException;

	/**
	 * @param realm
	 * @param businessAreaCode
	 * @param roleId
	 * @return
	 */
	public List<Parameter> getDivisions(String realm, String businessAreaCode, String roleId) throws DataAccessException;

	/**
	 * @param realm
	 * @param businessAreaCode
	 * @param roleIds
	 * @return
	 * @throws DataAccessException
	 */
	public List<Parameter> getDivisions(String realm, String businessAreaCode, List<String> roleIds) throws DataAccessException;

}
