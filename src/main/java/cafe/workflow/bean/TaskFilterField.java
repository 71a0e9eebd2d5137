package cafe.workflow.bean;

import cafe.core.util.BeanUtils;
import cafe.core.util.StringUtils;

import java.io.Serializable;

/**
 * task filter field.
 *
 * @file_name: TaskFilterField.java
 *
 * <p>
 * task filter field.
 * </p>
 *
 */

public class TaskFilterField implements Serializable {
	
	private static final long serialVersionUID = 6802426587317375658L;
	
	/**filter name.*/
	private String filterName;
	
	/**value object field name.*/
	private String valueObjectFieldName;
	
	/**default value.*/
	private String defaultValue;
	
	private Class defaultDataType;

	/**
	 * @return the filterName
	 */
	public String getFilterName() {
		return filterName;
	}

	/**
	 * @param filterName the filterName to set
	 */
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	/**
	 * @return the valueObjectFieldName
	 */
	public String getValueObjectFieldName() {
		return valueObjectFieldName;
	}

	/**
	 * @param valueObjectFieldName the valueObjectFieldName to set
	 */
	public void setValueObjectFieldName(String valueObjectFieldName) {
		this.valueObjectFieldName = valueObjectFieldName;
	}

	/**
	 * @return the defaultValue
	 */
	public Object getDefaultValueObject() {
		// A null or blank default gives null before any conversion is tried.
		if (!StringUtils.hasText(defaultValue)) {
			return null;
		}
		
		// A missing type becomes the string class and is stored in the field, so later calls see
		// it too.
		if (defaultDataType == null) {
			defaultDataType = BeanUtils.STRING_CLASS;
		}
		
		Object value = defaultValue;
		
		// If conversion fails, the exception is swallowed and the raw string is returned, so the
		// result need not be of defaultDataType.
		try {
			value = BeanUtils.toObject(defaultDataType, defaultValue);
		} catch (Exception e) {
		}
		
		return value;
	}

	/**
	 * @param defaultValue the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @return the defaultDataType
	 */
	private Class getDefaultDataType() {
		return defaultDataType;
	}

	/**
	 * @param defaultDataType the defaultDataType to set
	 */
	public void setDefaultDataType(Class defaultDataType) {
		this.defaultDataType = defaultDataType;
	}

}
