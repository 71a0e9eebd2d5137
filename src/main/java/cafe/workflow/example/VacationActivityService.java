package cafe.workflow.example;

import cafe.core.bean.Message;
import cafe.core.context.SessionContext;
import cafe.core.service.ServiceException;
import cafe.core.util.StringUtils;
import cafe.workflow.bean.WfMessageCode;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.bean.dto.SimpleWorkListFormDTO;
import cafe.workflow.service.impl.HumanTaskActivityService;
import cafe.workflow.util.WfConstants;

import org.activiti.rest.service.api.runtime.task.TaskQueryRequest;

/**
 * The vacation request's activity service (bean id workListService), which the work list and the
 * task pages post to. A task action (approve, reject, record, resubmit, cancel) only succeeds here:
 * doService then completes the task with the action id as its outcome.
 */
public class VacationActivityService extends HumanTaskActivityService<VacationRequestService, TaskQueryRequest> {

	/**
	 * Opens a task page: the response result is the DTO of the form's case, null without one.
	 */
	@Override
	public SessionContext init(SessionContext ctx) throws ServiceException {
		AbstractHumanTaskFormDTO form = (AbstractHumanTaskFormDTO) ctx.getRequestParameter();
		String caseId = (form == null) ? null : form.getCaseId();
		if (StringUtils.hasText(caseId)) {
			ctx.setResponseResult(getCaseDetailService().getCaseDetail(new SessionContext(caseId)).getResponseResult());
		}
		ctx.setReturnMessage(new Message());
		return ctx;
	}

	/** approveRequest: the case goes on to hrRecord. */
	public SessionContext approve(SessionContext ctx) {
		return taskAction(ctx);
	}

	/** approveRequest: the case goes back to its requester (adjustRequest). */
	public SessionContext reject(SessionContext ctx) {
		return taskAction(ctx);
	}

	/** hrRecord: the vacation is recorded and the case ends. */
	public SessionContext record(SessionContext ctx) {
		return taskAction(ctx);
	}

	/** adjustRequest: the case goes back to approveRequest. */
	public SessionContext resubmit(SessionContext ctx) {
		return taskAction(ctx);
	}

	/** adjustRequest: the case ends. */
	public SessionContext cancel(SessionContext ctx) {
		return taskAction(ctx);
	}

	private SessionContext taskAction(SessionContext ctx) {
		ctx.setReturnMessage(new Message());
		return ctx;
	}

	/**
	 * Draws the work list's task (taskId, caseId) back: the engine withdraws it, which sends the
	 * case back to its requester, and the case records the action as DRAWN_BACK.
	 */
	public SessionContext drawback(SessionContext ctx) throws ServiceException {
		SimpleWorkListFormDTO form = (SimpleWorkListFormDTO) ctx.getRequestParameter();
		try {
			getHumanWorkflowServiceHelper().withdrawTask(form.getWorkflowContext(), form.getTaskId());
			getCaseDetailService().updateCaseAction(form.getCaseId(), form.getActionAliasCode(),
					WfConstants.CASE_STATUS_DRAWN_BACK, "00", StringUtils.NULL, ctx.getLogonUser());
		} catch (ServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new ServiceException(WfMessageCode.BPM_TASK_DRAW_BACK_FAILED, new String[] { StringUtils.toText(e.getMessage()) }, e);
		}
		ctx.setReturnMessage(new Message(Message.STATUS.SUCCESS, WfMessageCode.BPM_TASK_DRAW_BACK_SUCCESS));
		return ctx;
	}

	/**
	 * The user's acquired tasks with their process variables, which carry the case ids.
	 */
	@Override
	protected TaskQueryRequest releaseTaskFilters() {
		TaskQueryRequest predicate = new TaskQueryRequest();
		predicate.setIncludeProcessVariables(true);
		return predicate;
	}
}
