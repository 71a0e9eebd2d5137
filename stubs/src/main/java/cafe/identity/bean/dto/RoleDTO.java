/* Stand-in for the maker's framework (cafe.identity), written from this module's callers. */
package cafe.identity.bean.dto;

import cafe.core.bean.identity.RoleParticipant;

/**
 * A role (table ROLE): id, name, case scope and parent role. A bean, so query rows can be mapped
 * onto it by the aliases id, name, caseScope and parentRoleId.
 */
public class RoleDTO implements RoleParticipant {

	private static final long serialVersionUID = -6526307361893326157L;

	private String id;
	private String name;
	private String caseScope;
	private String parentRoleId;

	public RoleDTO() {
	}

	public RoleDTO(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The case scope of the role, an integer as text; may be null.
	 */
	public String getCaseScope() {
		return caseScope;
	}

	public void setCaseScope(String caseScope) {
		this.caseScope = caseScope;
	}

	public String getParentRoleId() {
		return parentRoleId;
	}

	public void setParentRoleId(String parentRoleId) {
		this.parentRoleId = parentRoleId;
	}

	/**
	 * True if the role has no parent role.
	 */
	public boolean isRootAncestor() {
		return parentRoleId == null || parentRoleId.trim().length() == 0;
	}
}
