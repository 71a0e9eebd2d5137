/*
 * Declares the human-task operations of a workflow service, typed by the case detail service T
 * that getCaseDetailService returns. Implementations create a process instance from a task form,
 * acquire a task from a work list either directly or through autoAcquireTask, perform it, upload
 * its payload, withdraw it against a case detail, and reassign it. The interface also exposes the
 * helper, merger case service and identity service the implementations work with.
 */
package cafe.workflow.service;

import cafe.core.service.IAtomicService;
import cafe.core.service.ServiceException;
import cafe.workflow.bean.ITaskAssignee;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.bean.dto.SimpleWorkListFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.dmo.AbstractCaseDetail;
import cafe.workflow.service.identity.IWfIdentityService;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;

import java.util.List;

public interface IHumanTaskActionService<T extends ICaseDetailService> extends
		IAtomicService {
	IHumanWorkflowServiceHelper getHumanWorkflowServiceHelper();

	IMergerCaseService getMergerCaseService();

	T getCaseDetailService();

	ITaskContext createProcessInstance(AbstractHumanTaskFormDTO taskForm)
			throws ServiceException;

	boolean isAutoAcquireTaskAfterCaseReceived();

	ITaskContext acquireTask(SimpleWorkListFormDTO workListForm)
			throws ServiceException;

	ITaskContext autoAcquireTask(SimpleWorkListFormDTO workListForm)
			throws ServiceException;

	void performTask(AbstractHumanTaskFormDTO taskForm) throws ServiceException;

	ITaskContext uploadPayload(AbstractHumanTaskFormDTO taskForm)
			throws ServiceException;

	void withdraw(AbstractHumanTaskFormDTO taskForm, AbstractCaseDetail caseDetail)
			throws ServiceException;

	/**
	 * Reassignment comes in three forms: by task id alone, by id within a given workflow context,
	 * and for a list of ids in one context.
	 */
	void reassignTask(String id, List<ITaskAssignee> assignees)
			throws ServiceException;

	void reassignTask(IWorkflowContext context, String id,
			List<ITaskAssignee> assignees) throws ServiceException;

	void reassignTasks(IWorkflowContext context,List<String> ids,
			List<ITaskAssignee> assignees) throws ServiceException;
	
	IWfIdentityService getIdentityService();
}
