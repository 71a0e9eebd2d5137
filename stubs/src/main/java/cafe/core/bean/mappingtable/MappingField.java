/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean.mappingtable;

import java.io.Serializable;

/**
 * Maps a field of an external structure (the source, e.g. a process variable name) onto a bean
 * property (the target), with the field's data type, default value and format.
 */
public class MappingField implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sourceFieldName;
	private String targetFieldName;
	protected Class<?> dataType;
	protected String defaultValue;
	protected String format;

	public MappingField() {
	}

	/**
	 * The field name is used as both the source and the target name.
	 */
	public MappingField(String fieldName, Class<?> dataType, String defaultValue, String format) {
		this.sourceFieldName = fieldName;
		this.targetFieldName = fieldName;
		this.dataType = dataType;
		this.defaultValue = defaultValue;
		this.format = format;
	}

	public String getSourceFieldName() {
		return sourceFieldName;
	}

	public void setSourceFieldName(String sourceFieldName) {
		this.sourceFieldName = sourceFieldName;
	}

	public String getTargetFieldName() {
		return targetFieldName;
	}

	public void setTargetFieldName(String targetFieldName) {
		this.targetFieldName = targetFieldName;
	}
}
