/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean.identity;

import java.io.Serializable;

/**
 * A role a user takes part in.
 */
public interface RoleParticipant extends Serializable {

	public String getId();

	public String getName();
}
