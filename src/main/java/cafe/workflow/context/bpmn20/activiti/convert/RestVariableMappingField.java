/*
 * Extends MappingField with a scope string, kept alongside the inherited field name, data type,
 * default value and format; neither constructor sets the scope.
 */
package cafe.workflow.context.bpmn20.activiti.convert;

import cafe.core.bean.mappingtable.MappingField;

@SuppressWarnings("rawtypes")
public class RestVariableMappingField extends MappingField {

	private static final long serialVersionUID = -2897182379515299706L;

	private String scope;

	public RestVariableMappingField() {
	}

	public RestVariableMappingField(String fieldName, Class dataType, String defaultValue, String format) {
		super(fieldName, dataType, defaultValue, format);
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

}
