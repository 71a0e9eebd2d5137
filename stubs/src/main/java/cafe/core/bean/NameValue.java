/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean;

import java.io.Serializable;

/**
 * Holds a name and its raw value; the value is kept as given (it may be null).
 */
public class NameValue implements INameValue, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Object value;

	public NameValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
