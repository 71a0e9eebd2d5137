/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean.identity;

import java.io.Serializable;

/**
 * The organisational division of a user.
 */
public interface IDivision extends Serializable {

	/**
	 * Business-area code of the division.
	 */
	public String getBusinessArea();
}
