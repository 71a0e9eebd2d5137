package cafe.workflow.example;

import cafe.core.bean.Message;
import cafe.core.context.SessionContext;
import cafe.core.service.ServiceException;
import cafe.workflow.service.impl.AbstractCaseReceivedService;

import org.activiti.rest.service.api.runtime.task.TaskQueryRequest;

/**
 * The vacation request's case intake (bean id caseReceivedService): start creates the case and
 * starts its process.
 */
public class VacationCaseReceivedService extends AbstractCaseReceivedService<VacationRequestService, TaskQueryRequest> {

	/**
	 * Opens the intake page, which needs no data.
	 */
	@Override
	public SessionContext init(SessionContext ctx) throws ServiceException {
		ctx.setReturnMessage(new Message());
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
