/* Stand-in for the maker's framework (cafe.identity), written from this module's callers. */
package cafe.identity.dao.impl;

import cafe.core.bean.Parameter;
import cafe.core.bean.identity.AccessControlPolicy;
import cafe.core.bean.identity.LogonUser;
import cafe.core.bean.identity.RoleParticipant;
import cafe.core.dao.DataAccessException;
import cafe.core.dao.GenericBaseDAO;
import cafe.core.dao.criterion.Condition;
import cafe.core.dao.criterion.SqlStatement;
import cafe.identity.bean.dto.RoleDTO;
import cafe.identity.dao.IIdentityDAO;
import cafe.identity.dmo.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * Native SQL over the identity tables in the schema getMySchema(): USER_MASTER, USER_ROLE,
 * USER_DIVISION, ROLE, FUNCTION_TYPE, PERMISSION and PARTICIPANT_PERMISSION. Only rows with
 * STATUS 'A' count, and a role's permission is a PARTICIPANT_PERMISSION row of type 'R'.
 */
public class IdentityDAO extends GenericBaseDAO<User> implements IIdentityDAO {

	private static final String ACTIVE = "A";

	/**
	 * Roles of the realm (as RoleDTOs) with one of the access rights on a function of the type.
	 *
	 * @param functionCodes the functions; null for all of the type
	 * @param userId if given, only roles this user holds
	 * @param managerId if given, only roles held by users whose manager this is
	 * @param includeManagerSelf also the roles the manager holds
	 */
	public List<RoleParticipant> getPermissibleRoles(String realm, String functionType, List<String> functionCodes, String[] accessRights,
			String userId, String managerId, boolean includeManagerSelf) throws DataAccessException {
		if (functionCodes != null && functionCodes.isEmpty()) {
			return new ArrayList<RoleParticipant>();
		}
		SqlStatement functions = functionQuery(realm, functionType).addSelectClause("ft.FUNCTION_ID");
		if (functionCodes != null) {
			functions.addWhereClause("ft.FUNCTION_CODE", 9, functionCodes);
		}
		SqlStatement sql = roleQuery(realm).addWhereClause("r.ROLE_ID", 9, grantQuery("rp.ROLE_ID", accessRights)
				.addWhereClause("p.FUNCTION_ID", 9, functions));
		SqlStatement held = heldRoleQuery(userId, managerId, includeManagerSelf);
		if (held != null) {
			sql.addWhereClause("r.ROLE_ID", 9, held);
		}
		return query(sql, RoleDTO.class);
	}

	/**
	 * Functions of the type in the realm on which one of the roles has one of the access rights,
	 * as Parameters (name = function name, value = function code), ordered by code.
	 *
	 * @param roleIds null for any role
	 * @param managerId if given, only through roles held by users whose manager this is
	 * @param includeManagerSelf also through the roles the manager holds
	 */
	public List<Parameter> getFunctions(String realm, String functionType, String[] accessRights, List<String> roleIds,
			String managerId, boolean includeManagerSelf) throws DataAccessException {
		if (roleIds != null && roleIds.isEmpty()) {
			return new ArrayList<Parameter>();
		}
		SqlStatement grants = grantQuery("p.FUNCTION_ID", accessRights);
		if (roleIds != null) {
			grants.addWhereClause("rp.ROLE_ID", 9, roleIds);
		}
		SqlStatement held = heldRoleQuery(null, managerId, includeManagerSelf);
		if (held != null) {
			grants.addWhereClause("rp.ROLE_ID", 9, held);
		}
		SqlStatement sql = functionQuery(realm, functionType).addSelectClause("ft.FUNCTION_CODE", "value")
				.addSelectClause("ft.FUNCTION_NAME", "name").addWhereClause("ft.FUNCTION_ID", 9, grants)
				.setOrderByExpression("ft.FUNCTION_CODE");
		return query(sql, Parameter.class);
	}

	@Override
	public List<RoleParticipant> getDescendantRoles(List<String> roleIds, boolean includeSelf) throws DataAccessException {
		List<RoleParticipant> result = new ArrayList<RoleParticipant>();
		if (roleIds == null || roleIds.isEmpty()) {
			return result;
		}
		if (includeSelf) {
			result.addAll(query(roleQuery(null).addWhereClause("r.ROLE_ID", 9, roleIds), RoleDTO.class));
		}
		// Walks down one level per query; the set of seen ids stops cycles.
		Set<String> seen = new HashSet<String>(roleIds);
		List<String> parents = roleIds;
		while (!parents.isEmpty()) {
			List<RoleParticipant> children = query(roleQuery(null).addWhereClause("r.PARENT_ROLE_ID", 9, parents), RoleDTO.class);
			parents = new ArrayList<String>();
			for (RoleParticipant child : children) {
				if (seen.add(child.getId())) {
					result.add(child);
					parents.add(child.getId());
				}
			}
		}
		return result;
	}

	@Override
	public List<String> getRoleIds(String realm, String userId) throws DataAccessException {
		List<String> roleIds = new ArrayList<String>();
		for (RoleParticipant role : getRoles(realm, Collections.singletonList(userId))) {
			roleIds.add(role.getId());
		}
		return roleIds;
	}

	@Override
	public List<RoleParticipant> getRoles(String realm, List<String> userIds) throws DataAccessException {
		if (userIds == null || userIds.isEmpty()) {
			return new ArrayList<RoleParticipant>();
		}
		SqlStatement held = new SqlStatement().addSelectClause("ur.ROLE_ID").setFromExpression(getMySchema() + ".USER_ROLE ur")
				.addWhereClause("ur.STATUS = :status", ACTIVE).addWhereClause("ur.USER_ID", 9, userIds);
		return query(roleQuery(realm).addWhereClause("r.ROLE_ID", 9, held), RoleDTO.class);
	}

	@Override
	public LogonUser getUserInfo(String realm, String userId) throws DataAccessException {
		String schema = getMySchema();
		SqlStatement sql = new SqlStatement().addSelectClause("u.USER_ID", "id").addSelectClause("u.FULL_NAME", "name")
				.addSelectClause("u.PASSWORD", "password").addSelectClause("ud.DIVISION_ID", "divisionId")
				.addSelectClause("ud.MANAGER_ID", "managerId").addSelectClause("u.IS_GROUP", "isGroup")
				.addSelectClause("u.TELLER_ID", "userCode");
		sql.setFromExpression(schema + ".USER_MASTER u, " + schema + ".USER_DIVISION ud");
		sql.addWhereClause("u.USER_ID = :userId", userId).addWhereClause("u.STATUS = :status", ACTIVE)
				.addWhereClause("ud.USER_ID = u.USER_ID").addWhereClause("ud.REALM_ID = :realm", realm)
				.setOrderByExpression("ud.DIVISION_ID");
		List<LogonUser> users = query(sql, LogonUser.class);
		if (users.isEmpty()) {
			return null;
		}
		LogonUser user = users.get(0);
		user.setRealmId(realm);
		user.setRoles(getRoles(realm, Collections.singletonList(userId)));
		user.setAccessControlPolicy(getAccessControlPolicy(realm, user.getRoleIds()));
		return user;
	}

	/**
	 * The access rights per function code that the roles are granted in the realm.
	 */
	private AccessControlPolicy getAccessControlPolicy(String realm, String[] roleIds) throws DataAccessException {
		AccessControlPolicy policy = new AccessControlPolicy();
		if (roleIds.length > 0) {
			String schema = getMySchema();
			SqlStatement sql = new SqlStatement().addSelectClause("ft.FUNCTION_CODE", "name").addSelectClause("p.ACCESS_RIGHT", "value")
					.setFromExpression(schema + ".PERMISSION p, " + schema + ".PARTICIPANT_PERMISSION rp, " + schema + ".FUNCTION_TYPE ft")
					.addWhereClause("rp.PERMISSION_ID = p.PERMISSION_ID").addWhereClause("rp.PARTICIPANT_TYPE = :participantType", "R")
					.addWhereClause("rp.STATUS = :status", ACTIVE).addWhereClause("rp.ROLE_ID", 9, roleIds)
					.addWhereClause("ft.FUNCTION_ID = p.FUNCTION_ID").addWhereClause("ft.REALM_ID = :realm", realm);
			List<Parameter> grants = query(sql, Parameter.class);
			for (Parameter grant : grants) {
				policy.addAccessRight(grant.getName(), String.valueOf(grant.getValue()));
			}
		}
		return policy;
	}

	@Override
	public String getFunctionUrl(String realm, String functionCode) throws DataAccessException {
		SqlStatement sql = new SqlStatement().addSelectClause("ft.FUNCTION_URL", "value")
				.setFromExpression(getMySchema() + ".FUNCTION_TYPE ft").addWhereClause("ft.REALM_ID = :realm", realm)
				.addWhereClause("ft.FUNCTION_CODE = :functionCode", functionCode);
		List<Parameter> urls = query(sql, Parameter.class);
		return urls.isEmpty() || urls.get(0).getValue() == null ? null : urls.get(0).getValue().toString();
	}

	/**
	 * SELECT id, name, caseScope, parentRoleId FROM ROLE r [WHERE r.REALM_ID = :realm].
	 */
	private SqlStatement roleQuery(String realm) {
		SqlStatement sql = new SqlStatement().addSelectClause("r.ROLE_ID", "id").addSelectClause("r.ROLE_NAME", "name")
				.addSelectClause("r.CASE_SCOPE", "caseScope").addSelectClause("r.PARENT_ROLE_ID", "parentRoleId")
				.setFromExpression(getMySchema() + ".ROLE r").setOrderByExpression("r.ROLE_ID");
		return (realm != null) ? sql.addWhereClause("r.REALM_ID = :realm", realm) : sql;
	}

	/**
	 * FUNCTION_TYPE rows of the realm and type; the caller adds the select.
	 */
	private SqlStatement functionQuery(String realm, String functionType) {
		return new SqlStatement().setFromExpression(getMySchema() + ".FUNCTION_TYPE ft").addWhereClause("ft.REALM_ID = :realm", realm)
				.addWhereClause("ft.FUNCTION_TYPE = :functionType", functionType);
	}

	/**
	 * Active role permissions with one of the access rights (any, if none given).
	 */
	private SqlStatement grantQuery(String column, String[] accessRights) {
		String schema = getMySchema();
		SqlStatement sql = new SqlStatement().addSelectClause(column)
				.setFromExpression(schema + ".PERMISSION p, " + schema + ".PARTICIPANT_PERMISSION rp")
				.addWhereClause("rp.PERMISSION_ID = p.PERMISSION_ID").addWhereClause("rp.PARTICIPANT_TYPE = :participantType", "R")
				.addWhereClause("rp.STATUS = :status", ACTIVE);
		return (accessRights != null && accessRights.length > 0) ? sql.addWhereClause("p.ACCESS_RIGHT", 9, accessRights) : sql;
	}

	/**
	 * Ids of the active roles held by the active user, or by the users under the manager (and the
	 * manager); null when neither is given.
	 */
	private SqlStatement heldRoleQuery(String userId, String managerId, boolean includeManagerSelf) {
		if (!StringUtils.hasText(userId) && !StringUtils.hasText(managerId)) {
			return null;
		}
		String schema = getMySchema();
		SqlStatement sql = new SqlStatement().addSelectClause("ur.ROLE_ID")
				.setFromExpression(schema + ".USER_ROLE ur, " + schema + ".USER_MASTER u").addWhereClause("ur.USER_ID = u.USER_ID")
				.addWhereClause("ur.STATUS = :status", ACTIVE).addWhereClause("u.STATUS = :status", ACTIVE);
		if (StringUtils.hasText(userId)) {
			sql.addWhereClause("u.USER_ID = :userId", userId);
		}
		if (StringUtils.hasText(managerId)) {
			if (includeManagerSelf) {
				sql.addWhereClause(new Condition("u.MANAGER_ID", 0, "managerId", managerId), 8,
						new Condition("u.USER_ID", 0, "managerId", managerId));
			} else {
				sql.addWhereClause("u.MANAGER_ID = :managerId", managerId);
			}
		}
		return sql;
	}

	private <E> List<E> query(SqlStatement sql, Class<?> beanClass) throws DataAccessException {
		try {
			return getDaoSupport().findByNativeSql(sql.createSqlQueryBean(), sql.createAliasBean(beanClass));
		} catch (RuntimeException e) {
			throw new DataAccessException(e);
		}
	}
}
