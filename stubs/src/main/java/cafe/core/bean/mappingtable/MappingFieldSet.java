/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean.mappingtable;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A set of field mappings keyed by source field name, in the order given, plus the target class
 * the mapped values are written to.
 *
 * @param <F> the mapping field type
 */
public class MappingFieldSet<F extends MappingField> implements Serializable {

	private static final long serialVersionUID = 1L;

	private Class<?> target;
	private Map<String, F> mappings = new LinkedHashMap<String, F>();

	public Class<?> getTarget() {
		return target;
	}

	public void setTarget(Class<?> target) {
		this.target = target;
	}

	public Set<F> getMappings() {
		return new LinkedHashSet<F>(mappings.values());
	}

	public void setMappings(Collection<F> fields) {
		mappings = new LinkedHashMap<String, F>();
		if (fields != null) {
			for (F field : fields) {
				mappings.put(field.getSourceFieldName(), field);
			}
		}
	}

	public F getMappingFieldBySource(String sourceFieldName) {
		return mappings.get(sourceFieldName);
	}

	public boolean containsKey(String sourceFieldName) {
		return mappings.containsKey(sourceFieldName);
	}

	public boolean isEmpty() {
		return mappings.isEmpty();
	}
}
