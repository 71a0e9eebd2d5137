/*
 * Declares conversion of an ITask into an ITaskContext, together with get and set methods for a
 * raw-typed IPayloadTranslator.
 */
package cafe.workflow.context.convert;

import cafe.workflow.bean.ITask;
import cafe.workflow.context.ITaskContext;

public interface ITaskContextConverter<T1 extends ITask, T2 extends ITaskContext> {

	public T2 convert(T1 task) throws Exception;

	public void setPayloadTranslator(IPayloadTranslator payloadTranslator);

	public IPayloadTranslator getPayloadTranslator();
}
