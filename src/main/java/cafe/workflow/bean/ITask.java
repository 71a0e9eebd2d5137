package cafe.workflow.bean;

import cafe.workflow.context.IWorkflowContext;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务<br>
 *
 * @file_name: ITask.java
 *
 * <p>
 * 任务
 * </p>
 *
 * @param <T>
 *            任务类型
 */

public interface ITask<T, P> extends Serializable {

	/**
	 * 获取任务
	 *
	 * @return
	 */
	T getTask();

	/**
	 * P is the payload type and is independent of the task type T.
	 */
	P getPayload();

	void setPayload(P payload);

	/**
	 * 任务ID
	 *
	 * @return
	 */
	String getTaskId();

	/**
	 * 业务流程ID
	 *
	 * @return
	 */
	String getProcessId();

	/**
	 * 业务流程名称
	 *
	 * @return
	 */
	String getProcessName();

	/**
	 * 任务编号
	 *
	 * @return
	 */
	String getActivityCode();

	/**
	 * 任务名称
	 *
	 * @return
	 */
	String getActivityName();

	/**
	 * 获取优先级<br>
	 * 1：最高；2：紧急；3：正常
	 *
	 * @return
	 */
	int getPriority();

	/**
	 * 案件ID
	 *
	 * @return
	 */
	String getCaseId();

	/**
	 * 创建时间
	 *
	 * @return
	 */
	Date getCreatedDate();

	/**
	 * 是否团队任务
	 *
	 * @return
	 */
	boolean isGroup();

	/**
	 * 被受理人
	 *
	 * @return
	 */
	String getAcquiredBy();

	/**
	 * 领域
	 *
	 * @return
	 */
	String getRealm();

	/**
	 * CafeTask stores this context from its constructor and lets it be replaced later.
	 */
	IWorkflowContext getWorkflowContext();

	void setWorkflowContext(IWorkflowContext workflowContext);

}
