/*
 * Wraps performTask of the human task action service with handling for merged cases. A case that
 * isMergerCase reports as not merged is simply performed. For a merged case that is not yet ready,
 * the form's payload is saved through uploadPayload and OtherMergedCasesNotFinishedException is
 * thrown; once ready, the other merged task ids are collected, this task is performed, and the
 * other tasks are performed with the same actionId through the helper.
 */
package cafe.workflow.service.impl;

import cafe.core.service.AtomicService;
import cafe.core.service.ServiceException;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.service.IHumanTaskActionService;
import cafe.workflow.service.IMergerCaseService;
import cafe.workflow.service.OtherMergedCasesNotFinishedException;
import cafe.workflow.util.helper.HumanWorkflowException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class MergerCaseService extends AtomicService implements IMergerCaseService {

    private static final Log log = LogFactory.getLog(MergerCaseService.class);

    private IHumanTaskActionService humanTaskActionService;

    @Override
    public void performTask(AbstractHumanTaskFormDTO form) throws ServiceException {

        // Checks run before the try, so their error codes reach the caller unchanged; the task
        // context is checked before the workflow context.
        if (form == null)
            throw new ServiceException("FWK-MSG-COM-E0017", new String[] { "表單內容" });
        if (form.getTaskContext() == null || form.getTaskContext().getPayload() == null)
            throw new ServiceException("FWK-HW-MSG-BPM-E0031");
        if (form.getWorkflowContext() == null)
            throw new ServiceException("FWK-HW-MSG-BPM-E0001");

        try {

            String caseId = form.getCaseId();
            log.debug("start to check case " + caseId + " whether it is merger case or not...");

            boolean isMergerCase = isMergerCase(form);
            log.debug("the case " + caseId + " is merger case = " + isMergerCase);
            if (isMergerCase) {

                boolean isMergerCaseReady = isMergerCaseReady(form);

                // other merged cases still pending: save this payload and stop here
                if (!isMergerCaseReady) {
                    log.info("Start to update payload..");
                    this.getHumanTaskActionService().uploadPayload(form);
                    log.info("Merger cases handling are not ready!\n Start to update merger case status..");
                    // Handled by the catch below like any other error, after the payload has
                    // already been saved.
                    throw new OtherMergedCasesNotFinishedException();

                }

                // The other task ids are gathered before this task is performed; all are then
                // performed with the same outcome.
                List<String> otherTaskIds = getAllMergedTaskIds(form, false, false);

                log.info("Perform my task action..");
                getHumanTaskActionService().performTask(form);

                log.info("Perform other holding tasks action...");

                // If this call fails, this task has already been performed by the line above.
                humanTaskActionService.getHumanWorkflowServiceHelper().performTasks(form.getWorkflowContext(),
                        otherTaskIds, form.getActionId());

            } else {
                getHumanTaskActionService().performTask(form);
            }

        } catch (Throwable e) {
            // HumanWorkflowException is wrapped, ServiceException passes through, and anything
            // else becomes E0014 with the original message.
            log.error(this.getClass() + " performTask is failed:" + e, e);
            e.printStackTrace();
            if (e instanceof HumanWorkflowException)
                throw new ServiceException(e);
            if (e instanceof ServiceException)
                throw (ServiceException) e;

            throw new ServiceException("FWK-HW-MSG-BPM-E0014", new String[] { e.getMessage() }, e);
        }

    }

    public IHumanTaskActionService getHumanTaskActionService() {
        return humanTaskActionService;
    }

    public void setHumanTaskActionService(IHumanTaskActionService humanTaskActionService) {
        this.humanTaskActionService = humanTaskActionService;
    }

}
