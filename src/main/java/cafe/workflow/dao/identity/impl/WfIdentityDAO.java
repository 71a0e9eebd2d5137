/*
 * Adds workflow lookups of roles, activities, divisions, staff groups and users to the inherited
 * IdentityDAO. Role and activity queries delegate to the inherited getPermissibleRoles and
 * getFunctions with fixed arguments. Single-value overloads wrap their argument in a list, passing
 * null when it is blank. Division, staff group and user queries build native SQL through
 * SqlStatement, add correlated EXISTS or IN sub queries for optional filters, and run it via
 * getDaoSupport().findByNativeSql, mapping column aliases onto Parameter or LogonUser. Those three
 * wrap any Throwable in a DataAccessException after logging it at debug level.
 */
package cafe.workflow.dao.identity.impl;

import cafe.core.bean.Parameter;
import cafe.core.bean.identity.LogonUser;
import cafe.core.bean.identity.RoleParticipant;
import cafe.core.dao.DataAccessException;
import cafe.core.dao.criterion.Condition;
import cafe.core.dao.criterion.SqlExpression;
import cafe.core.dao.criterion.SqlStatement;
import cafe.core.dao.support.AliasBean;
import cafe.core.dao.support.SqlQueryBean;
import cafe.core.util.DateTimeUtils;
import cafe.identity.bean.dto.RoleDTO;
import cafe.identity.dao.impl.IdentityDAO;
import cafe.workflow.dao.identity.IWfIdentityDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class WfIdentityDAO extends IdentityDAO implements IWfIdentityDAO {

	private static final Log log = LogFactory.getLog(WfIdentityDAO.class);

	public WfIdentityDAO() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cafe.workflow.dao.identity.IWfIdentityDAO#getActivityRoles(java.lang.String, java.lang.String)
	 */
	@Override
	public List<RoleParticipant> getActivityRoles(String realm, String activityCode) throws DataAccessException {
		// A blank or null code gives a null list rather than a one-element list, so the list
		// overload receives no code at all.
		List<String> activityCodes = null;
		if (StringUtils.hasText(activityCode)) {
			activityCodes = new ArrayList<String>();
			activityCodes.add(activityCode);
		}
		return getActivityRoles(realm, activityCodes);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cafe.workflow.dao.identity.IWfIdentityDAO#getActivityRoles(java.lang.String, java.util.List)
	 */
	@Override
	public List<RoleParticipant> getActivityRoles(String realm, List<String> activityCodes) throws DataAccessException {
		// No manager restriction: managerId is null and includeManagerSelf is false.
		return getActivityRoles(realm, null, false, activityCodes);
	}

	/**
	 * get activity define roles
	 * 
	 * @param realm
	 * @param managerId
	 * @param includeManagerSelf
	 * @param activityCodes
	 * @return
	 * @throws DataAccessException
	 * @see cafe.workflow.dao.identity.IWfIdentityDAO#getActivityRoles(java.lang.String, java.lang.String, boolean, java.util.List)
	 */
	@Override
	public List<RoleParticipant> getActivityRoles(String realm, String managerId, boolean includeManagerSelf, List<String> activityCodes) throws DataAccessException {
		// The lookup itself is the inherited getPermissibleRoles; this method only fixes its type
		// argument to "T", the access rights to {"E"}, and leaves the fifth argument null.
		return getPermissibleRoles(realm, "T", activityCodes, new String[]{ "E" }, null,
				managerId, includeManagerSelf);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cafe.workflow.dao.identity.IWfIdentityDAO#getActivityRootAncestorRoles(java.lang.String, java.util.List)
	 */
	@Override
	public List<RoleParticipant> getActivityRootAncestorRoles(String realm, List<String> activityCodes) throws DataAccessException {
		// Returns null, not an empty list, when no roles are found; when roles exist but none is a
		// root ancestor, the result is an empty list.
		List<RoleParticipant> roles = getActivityRoles(realm, activityCodes);
		if (CollectionUtils.isEmpty(roles))
			return null;

		Iterator<RoleParticipant> roleIter = roles.iterator();
		List<RoleParticipant> returnRoles = new ArrayList<RoleParticipant>();
		RoleParticipant role = null;
		while (roleIter.hasNext()) {
			role = roleIter.next();
			// Each role must be a RoleDTO; any other RoleParticipant makes this cast throw
			// ClassCastException.
			if (((RoleDTO) role).isRootAncestor()) {
				returnRoles.add(role);
			}
		}
		return returnRoles;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cafe.workflow.dao.identity.IWfIdentityDAO#getActivities(java.lang.String, java.util.List)
	 */
	@Override
	public List<Parameter> getActivities(String realm, List<String> roles) throws DataAccessException {
		// Same lookup with no manager restriction.
		return getActivities(realm, roles, null, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cafe.workflow.dao.identity.IWfIdentityDAO#getActivities(java.lang.String, java.util.List, java.lang.String, boolean)
	 */
	@Override
	public List<Parameter> getActivities(String realm, List<String> roles, String managerId, boolean includeManagerSelf) throws DataAccessException {
		// Uses the same fixed "T" and {"E"} arguments as the role lookup in getActivityRoles.
		return getFunctions(realm, "T", new String[]{ "E" }, roles, managerId, includeManagerSelf);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cafe.workflow.dao.identity.IWfIdentityDAO#getDivisions(java.lang.String, java.lang.String, java.util.List)
	 */
	@Override
	public List<Parameter> getDivisions(String realm, String businessAreaCode, List<String> roleIds) throws DataAccessException {
		// Any Throwable, including runtime errors while building the SQL, is logged at debug level
		// and rethrown wrapped in DataAccessException.
		try {
			String schema = getMySchema();
			// Today as yyyyMMdd text, compared against TO_CHAR(..., 'YYYYMMDD') values;
			// fixed-width year, month and day digits make string order match date order.
			String strCurrentDate = DateTimeUtils.toString(DateTimeUtils.getCurrentDate(), "yyyyMMdd");
			SqlStatement sql = new SqlStatement();
			// Rows map to Parameter through the value and name aliases; distinct collapses
			// repeated rows produced by the joins.
			sql.addSelectClause("distinct dt.DIVISION_ID", "value").addSelectClause("dt.DIVISION_NAME", "name");

			sql.setFromExpression(schema + ".DIVISION_TYPE dt, " + schema + ".DIVISION_SEQ ds");

			// still effective: no ineffective date (21) or (8) one not before today (2)
			sql.addWhereClause("ds.REALM_ID=:realm", realm).addWhereClause("ds.BUSINESS_AREA=:businessAreaCode", businessAreaCode)
					.addWhereClause("dt.STATUS=:status", "A")
					.addWhereClause("TO_CHAR(dt.EFFECTIVE_DATE, 'YYYYMMDD') <= :currentDate", strCurrentDate)
					.addWhereClause(new Condition("dt.INEFFECTIVE_DATE", 21, (SqlExpression) null), 8,
							new Condition("TO_CHAR(dt.INEFFECTIVE_DATE, 'YYYYMMDD')", 2, "currentDate", strCurrentDate));

			// Correlated through ud.DIVISION_ID = dt.DIVISION_ID, this sub query keeps a division
			// only if some user in the realm is placed in it and holds one of the given roles.
			SqlStatement subSql = new SqlStatement();
			subSql.addSelectClause("ur.*");
			subSql.setFromExpression(schema + ".USER_ROLE ur, " + schema + ".USER_MASTER u, " + schema + ".USER_DIVISION ud");

			subSql.addWhereClause("ud.REALM_ID = :realm", realm);
			// With null or empty roleIds no role filter is added, so any role a user holds
			// qualifies; one id binds an equality, while more ids use an IN list.
			if (!CollectionUtils.isEmpty(roleIds)) {
				if (roleIds.size() == 1) {
					subSql.addWhereClause("ur.ROLE_ID = :roleId", roleIds.get(0));
				} else {
					// 9: IN list
					subSql.addWhereClause("ur.ROLE_ID", 9, roleIds);
				}
			}
			subSql.addWhereClause("u.USER_ID = ur.USER_ID")
					.addWhereClause("u.USER_ID = ud.USER_ID")
					.addWhereClause("ud.DIVISION_ID = dt.DIVISION_ID");

			// 32: EXISTS sub query
			sql.addWhereClause((String) null, 32, subSql);
			sql.addWhereClause("dt.DIVISION_ID = ds.DIVISION_ID");
			sql.setOrderByExpression("dt.DIVISION_ID");

			SqlQueryBean sqlQueryBean = sql.createSqlQueryBean();
			AliasBean aliasBean = sql.createAliasBean(Parameter.class);
			sql.clear();
			return getDaoSupport().findByNativeSql(sqlQueryBean, aliasBean);
		} catch (Throwable e) {
			log.debug("getting division is failed!", e);
			throw new DataAccessException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cafe.workflow.dao.identity.IWfIdentityDAO#getStaffGroups(java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public List<Parameter> getStaffGroups(String realm, String managerId, String activityCode, boolean includesChildGroups) throws DataAccessException {
		return getStaffGroups(realm, managerId, activityCode, null, includesChildGroups);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cafe.workflow.dao.identity.IWfIdentityDAO#getStaffGroups(java.lang.String, java.lang.String, java.lang.String, java.util.List, boolean)
	 */
	@Override
	public List<Parameter> getStaffGroups(String realm, String managerId, String activityCode, List<String> businessAreas, boolean includesChildGroups)
			throws DataAccessException {
		// Both checks sit outside the try, so these DataAccessExceptions carry the message code
		// and field name directly instead of wrapping another exception.
		if (!StringUtils.hasText(realm)) {
			log.error("the business id can't be empty!");
			throw new DataAccessException("FWK-MSG-COM-E0017", new String[]{ "業務別代碼" });
		}
		if (!StringUtils.hasText(managerId)) {
			log.error("the manager id can't be empty!");
			throw new DataAccessException("FWK-MSG-COM-E0017", new String[]{ "管理者代碼" });
		}
		try {
			String schema = getMySchema();
			SqlStatement sql = new SqlStatement();
			// Each result is a role (value = ROLE_ID, name = ROLE_NAME) held by a qualifying user;
			// distinct keeps one row per role however many users hold it.
			sql.addSelectClause("distinct r.ROLE_ID", "value").addSelectClause("r.ROLE_NAME", "name");

			sql.setFromExpression(schema + ".USER_MASTER u, " + schema + ".USER_ROLE ur, " + schema + ".ROLE r," + schema + ".USER_DIVISION ud");

			// realm is bound twice under the same :realm name, limiting both the user's division
			// row and the role to that realm.
			sql.addWhereClause("ud.REALM_ID = :realm", realm);
			sql.addWhereClause("r.REALM_ID = :realm", realm);
			sql.addWhereClause("u.STATUS =:status", "A");
			// Only roles whose ROLE_PROPERTY is "N" are returned.
			sql.addWhereClause("r.ROLE_PROPERTY = :roleProperty", "N");

			// 判斷是否需要檢查交易權限 -- 授權条件
			if (StringUtils.hasText(activityCode)) {
				// With an activity code, a role qualifies only if an active participant permission
				// of type "R" links it, through rp.ROLE_ID = r.ROLE_ID, to a permission on that
				// function code with access right E or U.
				SqlStatement sql1 = new SqlStatement();
				sql1.addSelectClause("rp.*");
				sql1.setFromExpression(schema + ".PERMISSION p, " + schema + ".FUNCTION_TYPE ft," + schema + ".PARTICIPANT_PERMISSION rp");
				sql1.addWhereClause("ft.FUNCTION_CODE =:activityCode", activityCode)
						.addWhereClause("p.ACCESS_RIGHT", 9, new String[]{ "E", "U" })
						.addWhereClause("rp.PARTICIPANT_TYPE=:participantType", "R")
						.addWhereClause("rp.STATUS =:status", "A").addWhereClause("p.FUNCTION_ID = ft.FUNCTION_ID")
						.addWhereClause("rp.PERMISSION_ID = p.PERMISSION_ID").addWhereClause("rp.ROLE_ID = r.ROLE_ID");

				sql.addWhereClause((String) null, 32, sql1);
			}

			// 判斷是否需要檢查業務別
			if (!CollectionUtils.isEmpty(businessAreas)) {
				// The user's division (ud) must have a DIVISION_SEQ row in the realm whose
				// BUSINESS_AREA is in the list; a null or empty list skips this filter.
				SqlStatement sql1 = new SqlStatement();
				sql1.addSelectClause("*");
				sql1.setFromExpression(schema + ".DIVISION_SEQ ds");

				sql1.addWhereClause("ds.REALM_ID = :realm", realm).addWhereClause("ds.BUSINESS_AREA", 9, businessAreas)
						.addWhereClause("ud.DIVISION_ID = ds.DIVISION_ID");
				sql.addWhereClause((String) null, 32, sql1);
			}

			// 判斷是否往下查詢
			if (includesChildGroups) {
				// Hierarchical walk over the realm's USER_DIVISION rows: it starts from rows
				// managed by managerId and follows each USER_ID down to the rows that user
				// manages. The outer row passes when its ud.MANAGER_ID matches any manager met in
				// the walk, which reaches users at any depth below managerId.
				SqlStatement sql1 = new SqlStatement();
				sql1.addSelectClause("*");

				SqlStatement tmpTb = new SqlStatement();
				tmpTb.addSelectClause("*");
				tmpTb.setFromExpression(schema + ".USER_DIVISION");
				tmpTb.addWhereClause("REALM_ID = :realm", realm);

				sql1.addFromExpression(tmpTb, "ud2");

				// The inline view ud2 is pre-filtered to the realm, so the CONNECT BY walk stays
				// within that realm's rows.
				sql1.addWhereClause("ud.MANAGER_ID = ud2.MANAGER_ID CONNECT BY PRIOR ud2.USER_ID = ud2.MANAGER_ID START WITH ud2.MANAGER_ID = :managerId", managerId);
				sql.addWhereClause((String) null, 32, sql1);
			} else { // 只要往下一層
				// Only direct reports here, matched on USER_MASTER.MANAGER_ID rather than on
				// USER_DIVISION.
				sql.addWhereClause("u.MANAGER_ID = :managerId", managerId);
			}
			// ur.STATUS reuses the :status name with "A", the same value already bound for
			// u.STATUS.
			sql.addWhereClause("ur.USER_ID = u.USER_ID").addWhereClause("ur.STATUS =:status", "A").addWhereClause("ur.ROLE_ID = r.ROLE_ID")
					.addWhereClause("ur.USER_ID = ud.USER_ID");

			// Results are ordered by role name.
			sql.setOrderByExpression("r.ROLE_NAME");

			SqlQueryBean sqlQueryBean = sql.createSqlQueryBean();
			AliasBean aliasBean = sql.createAliasBean(Parameter.class);
			sql.clear();
			return getDaoSupport().findByNativeSql(sqlQueryBean, aliasBean);
		} catch (Throwable e) {
			log.debug("getting staff groups is failed!", e);
			throw new DataAccessException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cafe.workflow.dao.identity.IWfIdentityDAO#getRoleBusinessAreaUsers(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<LogonUser> getRoleBusinessAreaUsers(String realm, String businessArea, String roleId) throws DataAccessException {

		// Both businessArea and roleId must have text; the check runs before the try, so this
		// exception is thrown unwrapped.
		if (!StringUtils.hasText(businessArea) || !StringUtils.hasText(roleId)) {
			log.error("The role id can't be null!");
			throw new DataAccessException("FWK-MSG-COM-E0017", new String[]{ "角色代碼" });
		}
		try {
			String schema = getMySchema();
			SqlStatement sql = new SqlStatement();
			// The aliases match LogonUser properties, onto which the alias bean maps each row.
			sql.addSelectClause("u.USER_ID", "id").addSelectClause("u.FULL_NAME", "name").addSelectClause("ud.DIVISION_ID", "divisionId")
					.addSelectClause("ud.MANAGER_ID", "managerId").addSelectClause("u.IS_GROUP", "isGroup")
					.addSelectClause("u.TELLER_ID", "userCode");

			sql.setFromExpression(schema + ".USER_MASTER u, " + schema + ".USER_ROLE ur, " + schema + ".USER_DIVISION ud, " + schema + ".DIVISION_SEQ ds");

			sql.addWhereClause("ud.REALM_ID = :realm", realm).addWhereClause("ds.BUSINESS_AREA = :businessArea", businessArea);

			// 查詢role及子role
			SqlStatement sql1 = new SqlStatement();
			// Role sub query giving every role id in the hierarchy rooted at roleId; it is used
			// below as the IN list for ur.ROLE_ID.
			sql1.addSelectClause("r.ROLE_ID");
			sql1.setFromExpression(schema + ".ROLE r");

			sql1.addWhereClause("r.ROLE_PROPERTY = :roleProperty", "N");

			// The walk starts at roleId itself, so it yields roleId and its descendants. In Oracle,
			// a WHERE filter in a hierarchical query applies after the walk, so a role failing the
			// ROLE_PROPERTY test does not cut off its children.
			sql1.addWhereClause(-1, "CONNECT BY PRIOR r.ROLE_ID = r.PARENT_ROLE_ID START WITH r.ROLE_ID = :roleId", roleId);

			// A user qualifies through any active assignment to roleId or to one of its descendant
			// roles.
			sql.addWhereClause("ur.ROLE_ID", 9, sql1);

			// Joining DIVISION_SEQ on both realm and division ties the business area filter to the
			// user's own division.
			sql.addWhereClause("u.STATUS=:status", "A").addWhereClause("ur.STATUS=:status", "A").addWhereClause("u.USER_ID=ur.USER_ID")
					.addWhereClause("u.USER_ID=ud.USER_ID").addWhereClause("ds.REALM_ID = ud.REALM_ID").addWhereClause("ds.DIVISION_ID = ud.DIVISION_ID");

			// Orders by the id select alias, which is USER_ID.
			sql.setOrderByExpression("id");

			SqlQueryBean sqlQueryBean = sql.createSqlQueryBean();
			AliasBean aliasBean = sql.createAliasBean(LogonUser.class);
			sql.clear();
			return getDaoSupport().findByNativeSql(sqlQueryBean, aliasBean);
		} catch (Throwable e) {
			log.debug("getting all users of a role is failed!", e);
			throw new DataAccessException(e);
		}
	}

	/**
	 * @param realm
	 * @param businessAreaCode
	 * @param roleId
	 * @return
	 * @throws DataAccessException
	 * @see cafe.workflow.dao.identity.IWfIdentityDAO#getDivisions(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<Parameter> getDivisions(String realm, String businessAreaCode, String roleId) throws DataAccessException {
		// A blank roleId becomes null, so the list overload adds no role filter and any role
		// qualifies.
		List<String> roleIds = null;
		if (StringUtils.hasText(roleId)) {
			roleIds = new ArrayList<String>();
			roleIds.add(roleId);
		}
		return getDivisions(realm, businessAreaCode, roleIds);
	}

}
