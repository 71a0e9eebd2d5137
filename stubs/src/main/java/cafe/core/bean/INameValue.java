/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean;

/**
 * A named value, e.g. one filter of a task query.
 */
public interface INameValue {

	public String getName();

	public Object getValue();
}
