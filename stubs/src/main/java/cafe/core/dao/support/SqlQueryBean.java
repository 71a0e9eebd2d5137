/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.dao.support;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Native SQL text with the values of its named parameters, fixed when created.
 */
public class SqlQueryBean {

	private final String sql;
	private final Map<String, Object> parameters;

	public SqlQueryBean(String sql, Map<String, Object> parameters) {
		this.sql = sql;
		this.parameters = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(parameters));
	}

	public String getSql() {
		return sql;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}
}
