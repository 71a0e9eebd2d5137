package cafe.workflow.util.helper;

import cafe.workflow.bean.ITask;
import cafe.workflow.bean.dto.SimpleWorkListFormDTO;

/**
 * Implementations pick and acquire a task on behalf of a work-list form.
 */
public interface IAutoAcquireTask<T extends ITask>
{

	/**
	 * <pre>
	 * 执行自动领取
	 * </pre>
	 * 
	 * @param formDTO
	 * @return
	 * @throws Exception
	 */
	T execute(final SimpleWorkListFormDTO formDTO) throws Exception;

	/**
	 * The setter is part of the contract so the service helper can be injected through the
	 * interface type.
	 */
	void setHumanWorkflowServiceHelper(
			IHumanWorkflowServiceHelper humanWorkflowServiceHelper);
}
