/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean.dto;

import java.io.Serializable;

/**
 * Base of the data transfer objects that domain model objects convert to. It carries the
 * identifier.
 *
 * @param <ID> the identifier type
 */
public class DataTransferObject<ID> implements Serializable {

	private static final long serialVersionUID = 1L;

	private ID id;

	public DataTransferObject() {
	}

	public DataTransferObject(ID id) {
		setId(id);
	}

	public ID getId() {
		return id;
	}

	public void setId(ID id) {
		this.id = id;
	}
}
