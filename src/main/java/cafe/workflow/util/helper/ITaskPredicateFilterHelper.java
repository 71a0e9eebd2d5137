/*
 * Turns a list of name-value filters into an engine-specific predicate of type P and supplies
 * empty inquiry contexts to hold it. AutoAcquireTask calls build first, then
 * newTaskInquiryContextInstance.
 */
package cafe.workflow.util.helper;

import cafe.core.bean.INameValue;
import cafe.workflow.context.ITaskInquiryContext;
import cafe.workflow.context.IWorkflowContext;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 模块：人工工作流
 * 功能：根据查询条件构建谓词对象
 * </pre>
 * 
 */
public interface ITaskPredicateFilterHelper<P, W extends IWorkflowContext>
{

	P build(W workflowContext, List<INameValue> filters,
			Map<String, String> parameters) throws Exception;

	ITaskInquiryContext newTaskInquiryContextInstance();

}
