/*
 * Declares the merger case operations: telling whether a task form or case id belongs to a merger
 * case, listing the tasks merged with a given task, releasing a merger case, checking whether it
 * is ready, performing its task and reading its batch id. T is the element type of the task lists,
 * while getMergerTasks and getAllMergedTaskIds return task ids as strings.
 */
package cafe.workflow.service;

import cafe.core.bean.identity.LogonUser;
import cafe.core.service.IAtomicService;
import cafe.core.service.ServiceException;
import cafe.workflow.bean.ITask;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;

import java.util.List;

public interface IMergerCaseService<T extends ITask> extends IAtomicService {
	/**
	 * Check whether the task belongs to a merger case
	 * 
	 * @param taskForm
	 * @return
	 */
	boolean isMergerCase(AbstractHumanTaskFormDTO taskForm)
			throws ServiceException;

	boolean isMergerCase(String caseId) throws ServiceException;

	List<String> getMergerTasks(IWorkflowContext workflowContext,
			String taskId, String debtorCode) throws ServiceException;

	List<T> getAllMergedAndDrawableTasks(IWorkflowContext workflowContext,
			ITaskContext taskContext) throws ServiceException;

	List<T> getAllMergedTasks(IWorkflowContext workflowContext, String taskId,
			String debtorId) throws ServiceException;
	
	void releaseMergerCase(String taskId) throws ServiceException;

	boolean isMergerCaseReady(AbstractHumanTaskFormDTO taskForm)
			throws ServiceException;

	/**
	 * The two getAllMergedTaskIds overloads share the includeFutureCases and
	 * removeOpenedMergedCases flags; this one takes the context, task, debtor, status and user
	 * explicitly, the next takes a task form instead.
	 */
	List<String> getAllMergedTaskIds(IWorkflowContext workflowContext,
			String taskId, String debtorCode, String statusCode,
			LogonUser user, boolean includeFutureCases,
			boolean removeOpenedMergedCases) throws ServiceException;

	List<String> getAllMergedTaskIds(AbstractHumanTaskFormDTO taskForm,
			boolean includeFutureCases, boolean removeOpenedMergedCases)
			throws ServiceException;

	/**
	 * 
	 * @param taskForm
	 * @throws ServiceException
	 */
	void performTask(AbstractHumanTaskFormDTO taskForm)
			throws ServiceException;
	
    /**
     * Get merger batch id 
     * @param taskId
     * @return
     * @throws ServiceException
     */
    public String getMergerBatchId(String taskId) throws ServiceException;
}
