/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean.identity;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The access rights of a logon user, per resource (function code), as the login reads them from
 * the permissions of the user's roles.
 */
public class AccessControlPolicy implements IAccessControlPolicy {

	private static final long serialVersionUID = 1L;

	private final Map<String, Set<String>> accessRights = new LinkedHashMap<String, Set<String>>();

	public void addAccessRight(String resourceId, String accessRight) {
		Set<String> rights = accessRights.get(resourceId);
		if (rights == null) {
			rights = new LinkedHashSet<String>();
			accessRights.put(resourceId, rights);
		}
		rights.add(accessRight);
	}

	public String[] getAccessRights(String resourceId) {
		Set<String> rights = accessRights.get(resourceId);
		return rights == null ? null : rights.toArray(new String[rights.size()]);
	}

	public boolean hasAtLeastAccessRight(String resourceId, String[] accessRights) {
		Set<String> rights = this.accessRights.get(resourceId);
		if (rights != null && accessRights != null) {
			for (String right : accessRights) {
				if (rights.contains(right)) {
					return true;
				}
			}
		}
		return false;
	}
}
