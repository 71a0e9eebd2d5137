package cafe.workflow.context.convert;

import cafe.core.exception.TranslateException;
import cafe.workflow.bean.ITask;
import cafe.workflow.context.IPayloadContext;

/**
 * translate payload between format $T and payload context $P
 * 
 * 
 * @param <T>
 *            common format
 * @param <P>
 *            payload context
 */
public interface IPayloadTranslator<T, P extends IPayloadContext> {

	/**
	 * doing unmarshal
	 * 
	 * @param task
	 * @return
	 * @throws TranslateException
	 */
	public P unmarshal(ITask task) throws TranslateException;

	/**
	 * doing marshal
	 * 
	 * @param payload
	 * @return
	 * @throws TranslateException
	 */
	public T marshal(P payload) throws TranslateException;

	/**
	 * create payload context instance
	 * 
	 * @param processId
	 * 
	 * @return
	 */
	public P newPayloadContextInstance(String processId);
}
