/* Stand-in for the maker's framework (cafe.identity), written from this module's callers. */
package cafe.identity.dmo;

import cafe.core.bean.dto.DataTransferObject;
import cafe.core.dmo.DomainModelObject;

/**
 * A user of the identity tables (USER_MASTER: USER_ID is the id, FULL_NAME the name).
 */
@SuppressWarnings("rawtypes")
public class User extends DomainModelObject<String, DataTransferObject> {

	private static final long serialVersionUID = 2718630912744017463L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
