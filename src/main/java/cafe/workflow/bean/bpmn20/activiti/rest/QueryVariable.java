package cafe.workflow.bean.bpmn20.activiti.rest;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Query variable as the engine's REST API expects it. The library class takes "operation" in but
 * only gives out "variableOperation" (the enum constant), so the request JSON would carry the
 * wrong property. Here the operation is written as "operation" with its friendly name, e.g.
 * "equals", and "variableOperation" is left out.
 */
public class QueryVariable extends org.activiti.rest.service.api.engine.variable.QueryVariable {

	public String getOperation() {
		QueryVariableOperation operation = super.getVariableOperation();
		return (operation == null) ? null : operation.getFriendlyName();
	}

	@JsonIgnore
	@Override
	public QueryVariableOperation getVariableOperation() {
		return super.getVariableOperation();
	}
}
