/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.dao.criterion;

import java.util.Map;

/**
 * A piece of native SQL that can be rendered with its named parameters.
 */
public interface SqlExpression {

	/**
	 * Renders the SQL text and puts its named parameter values into the given map.
	 */
	String toSql(Map<String, Object> parameters);
}
