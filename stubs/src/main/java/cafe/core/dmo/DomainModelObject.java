/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.dmo;

import cafe.core.bean.dto.DataTransferObject;

import java.io.Serializable;

import org.springframework.beans.BeanUtils;
import org.springframework.core.GenericTypeResolver;

/**
 * Base of the persistent entities: an id, and conversion to and from a data transfer object by
 * copying the properties both have.
 */
@SuppressWarnings("rawtypes")
public class DomainModelObject<ID, DTO extends DataTransferObject> implements Serializable {

	private static final long serialVersionUID = -2834155318437305571L;

	protected ID id;

	private Class<? extends DTO> dtoClass;

	public DomainModelObject() {
	}

	/**
	 * @param dtoClass the class {@link #getDataTransferObject()} creates
	 */
	public DomainModelObject(Class<? extends DTO> dtoClass) {
		this.dtoClass = dtoClass;
	}

	/**
	 * Copies the properties of the DTO.
	 */
	@SuppressWarnings("unchecked")
	public DomainModelObject(DTO dto) throws Throwable {
		this.dtoClass = (Class<? extends DTO>) dto.getClass();
		BeanUtils.copyProperties(dto, this);
	}

	public ID getId() {
		return id;
	}

	public void setId(ID id) {
		this.id = id;
	}

	/**
	 * A new DTO (of the class given, else of the DTO type argument) with this object's properties.
	 */
	@SuppressWarnings("unchecked")
	public DTO getDataTransferObject() throws Exception {
		Class<?> type = dtoClass;
		if (type == null) {
			Class<?>[] arguments = GenericTypeResolver.resolveTypeArguments(getClass(), DomainModelObject.class);
			type = (arguments != null && arguments[1] != null) ? arguments[1] : DataTransferObject.class;
		}
		DTO dto = (DTO) BeanUtils.instantiateClass(type);
		BeanUtils.copyProperties(this, dto);
		return dto;
	}
}
