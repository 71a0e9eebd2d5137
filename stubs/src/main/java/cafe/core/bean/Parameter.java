/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean;

import java.io.Serializable;

/**
 * A name/value pair used for option lists; a bean, so query rows can be mapped onto it by the
 * column aliases "name" and "value".
 */
public class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Object value;

	public Parameter() {
	}

	public Parameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
