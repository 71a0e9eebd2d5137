package cafe.workflow.util.helper;

import cafe.core.bean.identity.LogonUser;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.ITask;
import cafe.workflow.bean.ITaskAssignee;
import cafe.workflow.context.IPayloadContext;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.ITaskInquiryContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.context.convert.IPayloadTranslator;

import java.util.List;

import org.activiti.rest.service.api.legacy.identity.LegacyUserInfoWithPassword;

/**
 * <pre>
 * 模块：人工工作流
 * 功能：人工工作流服务代理
 * </pre>
 * 
 */
public interface IHumanWorkflowServiceHelper<T extends ITask, W extends IWorkflowContext>
{

	/**
	 * Returns the workflow context that every other operation takes as its first argument.
	 */
	W authenticate(LogonUser logonUser) throws HumanWorkflowException;

	/**
	 * Credential-based variant of authenticate.
	 */
	W authenticate(String userId, String password)
			throws HumanWorkflowException;

	/**
	 * Reports success as a boolean rather than returning the new instance.
	 */
	boolean createProcessInstance(W workflowContext,
			String realm, String processId,
			IPayloadContext payloadContext) throws HumanWorkflowException;

	/**
	 * <pre>
	 * 查询接口,accrodding to the filterState、filterCaseType(Group、Personal、All) 
	 * </pre>
	 * 
	 * @param workflowContext
	 * @param taskQueryCtx
	 * @return
	 * @throws HumanWorkflowException
	 */
	List<T> getTasksAcquiredBy(W workflowContext,
			ITaskInquiryContext taskQueryCtx) throws HumanWorkflowException;

	/**
	 * Takes the same inquiry context as the list queries. Unlike them, it declares no checked
	 * exception.
	 */
	int count(W workflowContext, ITaskInquiryContext taskQueryCtx);

	/**
	 * <pre>
	 * Browser 查询接口， 
	 * </pre>
	 * 
	 * @param workflowContext
	 * @param taskQueryCtx
	 * @return
	 * @throws HumanWorkflowException
	 */
	List<T> getTaskList(W workflowContext, ITaskInquiryContext taskQueryCtx)
			throws HumanWorkflowException;

	/**
	 * <pre>
	 * 取件动作
	 * </pre>
	 * 
	 * @param workflowContext
	 * @param taskId
	 * @return
	 */
	T acquireTask(W workflowContext, String taskId)
			throws HumanWorkflowException;

	/**
	 * Same as the id-based acquire, but takes the task object.
	 */
	T acquireTask(W workflowContext, T task) throws HumanWorkflowException;

	/**
	 * Waits for the task of the given process, activity and case that initiator started: the
	 * query is repeated every interval seconds, at most frequency times and for duration
	 * seconds, and the first match is acquired.
	 */
	T acquireTask(W workflowContext, String processId, String activityCode,
			String caseId, LogonUser initiator, int interval, int frequency,
			long duration) throws HumanWorkflowException;

	/**
	 * Acquires one task matching the inquiry context's predicate. AutoAcquireTask casts the result
	 * to its own task type.
	 */
	T autoAcquireTask(W workflowContext, ITaskInquiryContext taskQueryCtx)
			throws HumanWorkflowException;

	/**
	 * <pre>
	 * 将已经取件的Task归还
	 * </pre>
	 * 
	 * @param workflowContext
	 * @param taskId
	 */
	void releaseTask(W workflowContext, String taskId)
			throws HumanWorkflowException;

	/**
	 * Task-object form of releaseTask.
	 */
	void releaseTask(W workflowContext, T task) throws HumanWorkflowException;

	/**
	 * <pre>
	 * 获取Task Detail的Information，通过ID，包含Task的Payload
	 * </pre>
	 * 
	 * @param workflowContext
	 * @param taskId
	 * @return
	 * @throws HumanWorkflowException
	 */
	T getTaskDetailsById(W workflowContext, String taskId)
			throws HumanWorkflowException;

	/**
	 * <pre>
	 * 获取Task对应的上下文信息，比Task增多了两个信息，即可以执行的Actions和ExtendedAttributes
	 * </pre>
	 * 
	 * @param workflowContext
	 * @param taskId
	 * @return
	 * @throws HumanWorkflowException
	 */
	ITaskContext getTaskContextById(W workflowContext, String taskId)
			throws HumanWorkflowException;

	/**
	 * 用来修改Payload
	 * 
	 * @param workflowContext
	 * @return
	 * @throws HumanWorkflowException
	 */
	T updateTask(W workflowContext, T vo) throws HumanWorkflowException;

	/**
	 * Updates by task id with a new payload, instead of passing a full task.
	 */
	T updateTask(W workflowContext, String taskId, IPayloadContext payload)
			throws HumanWorkflowException;

	/**
	 * Same as the id-based performTask below, but takes the task object.
	 */
	void performTask(W workflowContext, T vo, String operation)
			throws HumanWorkflowException;

	/**
	 * <pre>
	 * 用来处理Approve、Reject Action
	 * </pre>
	 * 
	 * @param workflowContext
	 * @param taskId
	 * @param outcome
	 */
	void performTask(W workflowContext, String taskId, String outcome)
			throws HumanWorkflowException;

	/**
	 * Batch form, with the outcome after the id list.
	 */
	void performTasks(W workflowContext, List<String> taskIds,
			String outcome) throws HumanWorkflowException;

	/**
	 * Ends the session represented by workflowContext.
	 */
	void logout(W workflowContext) throws HumanWorkflowException;

	/**
	 * <pre>
	 * 在 Browser Pattern & Task Notification下无效
	 * </pre>
	 * 
	 * @param workflowContext
	 * @param taskId
	 * @throws HumanWorkflowException
	 */
	void withdrawTask(W workflowContext, String taskId)
			throws HumanWorkflowException;

	/**
	 * Task-object form of withdrawTask.
	 */
	void withdrawTask(W workflowContext, T vo) throws HumanWorkflowException;

	/**
	 * <pre>
	 * 人工任务重新指派给其他人
	 * </pre>
	 * 
	 * @param workflowContext
	 * @param taskId
	 * @param newAssignee
	 * @throws HumanWorkflowException
	 */
	void reassignTask(W workflowContext, String taskId,
			HumanTaskAssignee newAssignee) throws HumanWorkflowException;

	/**
	 * <pre>
	 * 复核人工任务
	 * </pre>
	 * 
	 * @param workflowContext
	 * @param taskId
	 * @param assignees :  [userId,groupName,..]
	 * @throws HumanWorkflowException
	 */
	void reassignTask(W workflowContext, String taskId,
			List<ITaskAssignee> assignees) throws HumanWorkflowException;

	/**
	 * <pre>
	 * 升级人工任务，升级后的任务可以由其他人接收，具体依赖于newAssigneeId
	 * </pre>
	 * 
	 * @param workflowContext
	 * @param taskId
	 * @param newAssigneeId
	 * @throws HumanWorkflowException
	 */
	void delegateTask(W workflowContext, String taskId, String newAssigneeId)
			throws HumanWorkflowException;

	void resolveTask(W workflowContext, String taskId)
			throws HumanWorkflowException;

	/**
	 * Converts a task into its ITaskContext and may throw any Exception.
	 */
	ITaskContext translate(T task) throws Exception;

	IPayloadTranslator getPayloadTranslator();

	/**
	 * Takes a context typed on LogonUser rather than W, and returns an int.
	 */
	int createUser(IWorkflowContext<LogonUser> workflowContext,
			LegacyUserInfoWithPassword userInfo) throws HumanWorkflowException;

}
