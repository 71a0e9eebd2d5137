/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean.identity;

import java.io.Serializable;

/**
 * The access rights a user holds, per resource (function) id.
 */
public interface IAccessControlPolicy extends Serializable {

	/**
	 * The right codes held on the resource; null or empty when none.
	 */
	public String[] getAccessRights(String resourceId);

	/**
	 * True if at least one of the given rights is held on the resource.
	 */
	public boolean hasAtLeastAccessRight(String resourceId, String[] accessRights);
}
