/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean.identity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-on user: realm, id, name, workflow password, roles (keyed by role id, in priority
 * order), division and access-control policy. A bean, so query rows can be mapped onto it by the
 * aliases id, name, divisionId, managerId, isGroup and userCode.
 */
public class LogonUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String realmId;
	private String id;
	private String name;
	private String password;
	private String divisionId;
	private String managerId;
	private String isGroup;
	private String userCode;
	private IDivision division;
	private IAccessControlPolicy accessControlPolicy;
	private Map<String, RoleParticipant> roles = new LinkedHashMap<String, RoleParticipant>();

	public LogonUser() {
	}

	public LogonUser(String id) {
		this(null, id, null, null);
	}

	public LogonUser(String realmId, String id) {
		this(realmId, id, null, null);
	}

	public LogonUser(String realmId, String id, String name) {
		this(realmId, id, name, null);
	}

	public LogonUser(String realmId, String id, String name, String password) {
		this.realmId = realmId;
		this.id = id;
		this.name = name;
		this.password = password;
	}

	public String getRealmId() {
		return realmId;
	}

	public void setRealmId(String realmId) {
		this.realmId = realmId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDivisionId() {
		return divisionId;
	}

	public void setDivisionId(String divisionId) {
		this.divisionId = divisionId;
	}

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String managerId) {
		this.managerId = managerId;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public IDivision getDivision() {
		return division;
	}

	public void setDivision(IDivision division) {
		this.division = division;
	}

	public IAccessControlPolicy getAccessControlPolicy() {
		return accessControlPolicy;
	}

	public void setAccessControlPolicy(IAccessControlPolicy accessControlPolicy) {
		this.accessControlPolicy = accessControlPolicy;
	}

	/**
	 * The roles keyed by role id, in the order they were set.
	 */
	public Map<String, RoleParticipant> getRoles() {
		return roles;
	}

	/**
	 * Replaces the roles; the list order is the priority order of getRoleIds().
	 */
	public void setRoles(List<RoleParticipant> roleList) {
		roles = new LinkedHashMap<String, RoleParticipant>();
		if (roleList != null) {
			for (RoleParticipant role : roleList) {
				roles.put(role.getId(), role);
			}
		}
	}

	/**
	 * The role ids in priority order; empty when the user has no roles.
	 */
	public String[] getRoleIds() {
		return roles.keySet().toArray(new String[roles.size()]);
	}

	@Override
	public String toString() {
		return "LogonUser[" + realmId + "/" + id + " " + name + ", roles=" + roles.keySet() + "]";
	}
}
