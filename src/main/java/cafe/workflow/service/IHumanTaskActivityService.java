package cafe.workflow.service;

import cafe.core.bean.Message;
import cafe.core.context.InquiryContext;
import cafe.core.context.SessionContext;
import cafe.core.service.IAtomicService;
import cafe.core.service.ServiceException;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.dmo.AbstractCaseDetail;

/**
 * Activity-level human task service, parameterized by the case detail service type it works with.
 */
public interface IHumanTaskActivityService<T extends ICaseDetailService>
		extends IAtomicService {

	/**
	 * Initiate process instance and cancel current usertask. It's business
	 * controlled and handled on UI page.
	 * 
	 * @param sc
	 * @return
	 */
	SessionContext init(SessionContext sc) throws ServiceException;

	/**
	 * Returns the assignee of the next task.
	 * 
	 * @param inquiryCtx
	 * @return
	 * @throws ServiceException
	 */
	HumanTaskAssignee getNextAssignee(InquiryContext inquiryCtx) throws ServiceException;

	/**
	 * 
	 * @param taskForm
	 * @param caseDetail
	 * If task is for case initiation, then TaskContext will be created here.
	 * Otherwise it will be acquired from the variable.
	 */
	Message performTaskAction(AbstractHumanTaskFormDTO taskForm, AbstractCaseDetail caseDetail)
			throws ServiceException;
	int createUser(AbstractHumanTaskFormDTO taskForm) throws ServiceException;
}
