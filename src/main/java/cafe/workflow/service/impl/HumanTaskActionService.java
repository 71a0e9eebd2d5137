/*
 * Drives human tasks in a workflow engine through an injected helper: starting a process instance,
 * acquiring tasks by id or through an auto-acquire strategy, saving or performing a task,
 * withdrawing a case, and reassigning tasks. Starting, saving and performing share one payload
 * path: the payload is built or unmarshalled, a payload setter chosen by serviceId and actionId
 * writes form data into it, and for existing tasks it is marshalled back onto the task before the
 * helper call. Withdraw and administrator-side reassignment open a second workflow context and log
 * it out in a finally block. afterPropertiesSet must run before autoAcquireTask is used, since it
 * creates or wires the auto-acquire strategy.
 */
package cafe.workflow.service.impl;

import cafe.core.bean.Message;
import cafe.core.bean.identity.LogonUser;
import cafe.core.service.AtomicService;
import cafe.core.service.ServiceException;
import cafe.core.util.StringUtils;
import cafe.core.util.log.CafeLog;
import cafe.core.util.log.CafeLogFactory;
import cafe.workflow.bean.ITask;
import cafe.workflow.bean.ITaskAssignee;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.bean.dto.SimpleWorkListFormDTO;
import cafe.workflow.config.WfSystemConfigManager;
import cafe.workflow.context.IPayloadContext;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.dmo.AbstractCaseDetail;
import cafe.workflow.service.ICaseDetailService;
import cafe.workflow.service.IHumanTaskActionService;
import cafe.workflow.service.IMergerCaseService;
import cafe.workflow.service.identity.IWfIdentityService;
import cafe.workflow.service.util.IDrawnBackRecover;
import cafe.workflow.service.util.IPayloadSetter;
import cafe.workflow.util.helper.AutoAcquireTask;
import cafe.workflow.util.helper.HumanWorkflowException;
import cafe.workflow.util.helper.IAutoAcquireTask;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;
import cafe.workflow.util.i18NUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.CollectionUtils;

/**
 * T is the case detail service type; getCaseDetailService returns it as is, and withdraw uses it
 * to load and store case details.
 */
public class HumanTaskActionService<T extends ICaseDetailService> extends AtomicService implements
        IHumanTaskActionService<T>, InitializingBean {

    private static CafeLog log = CafeLogFactory.getLog("SERVICE", CafeLog.class,
            HumanTaskActionService.class); //$NON-NLS-1$
    /**
     * Wildcard keys for getPayloadSetter; a key matches when it occurs anywhere in this string, so
     * "all", "any" and "*.*" each qualify.
     */
    private final static String ACTION_TYPE_ALL = "*.*,all,any"; //$NON-NLS-1$

    private T caseDetailService;
    private IMergerCaseService mergerCaseService;
    protected IWfIdentityService identityService;
    protected IHumanWorkflowServiceHelper humanWorkflowServiceHelper;
    private IPayloadSetter defaultPayloadSetter;
    /**
     * Payload setters keyed first by serviceId, then by actionId or a wildcard key; read only
     * through getPayloadSetter.
     */
    private Map<String, Map<String, IPayloadSetter>> payloadSetters;
    /**
     * Maps an action alias code, an actionId, or serviceId + "." + actionId to the process id used
     * when the form carries none.
     */
    private Map<String, String> actionAndProcessIdMapping;
    private Map<String, IDrawnBackRecover> activityDrawnBackRecoverMap;

    private IAutoAcquireTask autoAcquireTask;

    /**
     * The flag decides whether createProcessInstance acquires the new case's task; the three
     * counts below are passed unchanged to the helper's acquireTask, defaulting to 0, 0 and 60.
     */
    private boolean autoAcquireTaskAfterCaseReceived = false;
    private int intervalOfAcquireTask = 0;
    private int frequencyOfAcquireTask = 0;
    private int durationOfAcquireTask = 60;

    /**
     * Returns the translated task context only when auto-acquire after case receipt is on;
     * otherwise it returns null even when the instance was created.
     */
    @Override
    public ITaskContext createProcessInstance(AbstractHumanTaskFormDTO formDTO)
            throws ServiceException {
        ITaskContext taskCtx = null;
        try {
            String caseId = formDTO.getCaseId();
            String activityCode = formDTO.getNextActivityCode();
            LogonUser initiator = formDTO.getLogonUser();
            String outcome = formDTO.getActionId();
            String processId = formDTO.getProcessId();
            // A processId already on the form wins; the mapping is consulted only when it is
            // blank. Keys are tried in order: action alias code, actionId, then
            // serviceId.actionId, so with serviceId S1 and actionId submit the last key is
            // S1.submit. If none match, processId keeps its blank value and is written back to the
            // form as such.
            if (!StringUtils.hasText(processId) && !CollectionUtils.isEmpty(actionAndProcessIdMapping) ) {
                if (actionAndProcessIdMapping.containsKey(formDTO.getActionAliasCode()) ) {
                    processId = actionAndProcessIdMapping.get(formDTO.getActionAliasCode());
                    
                } 
                else if (actionAndProcessIdMapping.containsKey(outcome) ) {
                    processId = actionAndProcessIdMapping.get(outcome);
                    
                } 
                else if (actionAndProcessIdMapping.containsKey(formDTO.getServiceId()+"." + outcome) ) { //$NON-NLS-1$
                    processId = actionAndProcessIdMapping.get(formDTO.getServiceId()+"." + outcome); //$NON-NLS-1$
                    
                }
                formDTO.setProcessId(processId);
            }

            // The new payload is built for the resolved process and filled by the payload setters
            // before the instance exists. A setter failure stops the start.
            IPayloadContext payload = humanWorkflowServiceHelper.getPayloadTranslator().newPayloadContextInstance(
                    processId);

            this.setIPayloadContext(formDTO, payload);

            boolean isSuccessful = getHumanWorkflowServiceHelper().createProcessInstance(formDTO.getWorkflowContext(),
                    initiator.getRealmId(), processId, payload);
            // A false result is raised as E0009 with an empty argument; the outer catch passes
            // this ServiceException on unchanged.
            if (!isSuccessful)
                throw new ServiceException("FWK-HW-MSG-BPM-E0009", new String[] {""}); //$NON-NLS-1$

            /**
             * 取得編輯權
             */
            if (this.isAutoAcquireTaskAfterCaseReceived()) {
                // The task is acquired for the form's next activity code, on behalf of the
                // initiator, using the configured interval, frequency and duration.
                try {
                    log.debug("Start to acquire a " + activityCode + "'s task with caseId=" + caseId + " by " + initiator.getId() + "..."); //$NON-NLS-1$ //$NON-NLS-2$
                    ITask taskDetail = getHumanWorkflowServiceHelper().acquireTask(formDTO.getWorkflowContext(),
                            processId, activityCode, caseId, initiator, intervalOfAcquireTask, frequencyOfAcquireTask,
                            durationOfAcquireTask);

                    try {
                        taskCtx = this.getHumanWorkflowServiceHelper().translate(taskDetail);
                    } catch (Exception e) {
                        log.error("Convert Payload XML String to Payload Context Object is failed:" + e, e); //$NON-NLS-1$
                        throw e;
                    }

                } catch (Exception e) {
                    log.error("acquired task is failed:" + e, e); //$NON-NLS-1$
                    throw e;
                }
            }

        } catch (Throwable e) {
            // Error mapping: HumanWorkflowException is wrapped, ServiceException passes through,
            // and anything else becomes E0009 carrying the original message.
            log.error("Initiating a new case is failed:" + e, e); //$NON-NLS-1$
            if (e instanceof HumanWorkflowException)
                throw new ServiceException(e);
            if (e instanceof ServiceException)
                throw (ServiceException) e;

            throw new ServiceException("FWK-HW-MSG-BPM-E0009", new String[] {e.getMessage()}, e); //$NON-NLS-1$

        }
        return taskCtx;
    }

    /**
     * Acquires a task by its id under the caller's context. Every Throwable, including the E0011
     * raised for a null task, reaches the caller wrapped in a new ServiceException.
     */
    @Override
    public ITaskContext acquireTask(SimpleWorkListFormDTO formDTO) throws ServiceException {
        try {
            log.debug("start to acquire a task by manual.."); //$NON-NLS-1$
            ITask task = getHumanWorkflowServiceHelper().acquireTask(formDTO.getWorkflowContext(), formDTO.getTaskId());
            if (task == null) {
                throw new ServiceException("FWK-HW-MSG-BPM-E0011");
            }
            return getHumanWorkflowServiceHelper().translate(task);
        } catch (Throwable e) {
            log.error(this.getClass().getSimpleName() + ".autoAcquireTask is failed:" + e, e);
            e.printStackTrace();

            throw new ServiceException(e);
        }
    }

    /**
     * Same flow as acquireTask, but the task comes from the auto-acquire strategy, which
     * afterPropertiesSet sets up with this service's helper; a null result is wrapped the same
     * way.
     */
    @Override
    public ITaskContext autoAcquireTask(SimpleWorkListFormDTO formDTO)
            throws ServiceException {
        try {
            log.debug("start to acquire a task by system automatically.."); //$NON-NLS-1$

            ITask task = getAutoAcquireTask().execute(formDTO);
            if (task == null) {
                throw new ServiceException("FWK-HW-MSG-BPM-E0011");
            }
            return getHumanWorkflowServiceHelper().translate(task);
        } catch (Throwable e) {
            log.error(this.getClass().getSimpleName() + ".autoAcquireTask is failed:" + e, e);
            e.printStackTrace();

            throw new ServiceException(e);
        }
    }

    /**
     * Final, so subclasses cannot change the read, update, marshal and perform order. The task is
     * re-read by id from the engine rather than taken from the form's task context; the setter
     * edits that fresh payload, and the marshalled result replaces the task's payload before
     * performTask is called with the actionId as outcome.
     */
    @Override
    public final void performTask(AbstractHumanTaskFormDTO formDTO) throws ServiceException {
        String caseId = ""; //$NON-NLS-1$ 
        LogonUser logonUser = formDTO.getLogonUser();
        try {

            IWorkflowContext ctx = formDTO.getWorkflowContext();
            ITaskContext taskCtx = formDTO.getTaskContext();
            String taskId = taskCtx.getTaskId();
            caseId = taskCtx.getCaseId();
            String outcome = formDTO.getActionId();
            String nextActivityName = i18NUtil.getActivityName(formDTO.getNextActivityCode());
            log.debug("start to perform case(" + caseId + ") to next stage " + nextActivityName + " by " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + logonUser.getId() + "...."); //$NON-NLS-1$
            ITask taskDetail = this.getHumanWorkflowServiceHelper().getTaskDetailsById(ctx, taskId);

            IPayloadContext payloadCtx = this.humanWorkflowServiceHelper.getPayloadTranslator().unmarshal(taskDetail);

            // If a setter or marshalling fails, the task is not performed.
            this.setIPayloadContext(formDTO, payloadCtx);
            Object payload = this.humanWorkflowServiceHelper.getPayloadTranslator().marshal(payloadCtx);
            taskDetail.setPayload(payload);

            this.humanWorkflowServiceHelper.performTask(ctx, taskDetail, outcome);
            log.debug("perform case(" + caseId + ") to next stage " + nextActivityName + " by " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + logonUser.getId() + " is finished!"); //$NON-NLS-1$

        } catch (Throwable e) {

            // Same mapping as createProcessInstance, except that unknown errors become E0014.
            if (e instanceof HumanWorkflowException)
                throw new ServiceException(e);
            if (e instanceof ServiceException)
                throw (ServiceException) e;
            throw new ServiceException("FWK-HW-MSG-BPM-E0014", new String[] {e.getMessage()}, e); //$NON-NLS-1$
        }

    }

    /**
     * Saves form data into a task's payload without completing it: the same read, set and marshal
     * steps as performTask, then updateTask, returning the updated task translated into a context.
     * Any Throwable, a ServiceException included, is wrapped in a new ServiceException.
     */
    @Override
    public final ITaskContext uploadPayload(AbstractHumanTaskFormDTO form) throws ServiceException {
        try {

            ITask taskDetail = humanWorkflowServiceHelper.getTaskDetailsById(form.getWorkflowContext(), form.getTaskContext()
                    .getTaskId());

            IPayloadContext payloadCtx = humanWorkflowServiceHelper.getPayloadTranslator().unmarshal(taskDetail);

            // As in performTask, a failed payload update stops the save.
            setIPayloadContext(form, payloadCtx);
            Object payload = humanWorkflowServiceHelper.getPayloadTranslator().marshal(payloadCtx);
            taskDetail.setPayload(payload);

            ITask task = humanWorkflowServiceHelper.updateTask(form.getWorkflowContext(), taskDetail);

            return this.humanWorkflowServiceHelper.translate(task);
        } catch (Throwable e) {
            throw new ServiceException(e);
        }

    }

    @Override
    public void withdraw(AbstractHumanTaskFormDTO form, AbstractCaseDetail caseDetail)
            throws ServiceException {

        // Form, workflow context and a task context with a payload are required; these checks
        // throw before the try, so they are not remapped to E0010.
        if (form == null)
            throw new ServiceException("FWK-MSG-COM-E0017", new String[] {"頁面表單內容"}); //$NON-NLS-1$ //$NON-NLS-2$
        if (form.getWorkflowContext() == null)
            throw new ServiceException("FWK-HW-MSG-BPM-E0004"); //$NON-NLS-1$
        if (form.getTaskContext() == null || form.getTaskContext().getPayload() == null)
            throw new ServiceException("FWK-HW-MSG-BPM-E0031"); //$NON-NLS-1$

        // The status is set on the form before caseDetail.set(form) runs below and before
        // updateCaseStage stores the case detail.
        form.setStatus("WITHDRAWN"); //$NON-NLS-1$

        // Declared outside the try so the E0010 message can name them; they stay empty if the
        // failure happens before they are read.
        String activityName = ""; //$NON-NLS-1$
        String caseId = ""; //$NON-NLS-1$

        IWorkflowContext wfCtx = null;
        IWorkflowContext initiatorWfCtx = null;
        LogonUser initiatorInfo;
        // True only when a separate initiator context was authenticated here, so finally logs out
        // that context and never the caller's own.
        boolean needLogout = false;
        try {
            wfCtx = form.getWorkflowContext();
            ITaskContext taskCtx = form.getTaskContext();
            activityName = taskCtx.getActivityName();
            caseId = taskCtx.getCaseId();
            String taskId = taskCtx.getTaskId();
            String initiator = taskCtx.getInitiator();
            LogonUser logonUser = form.getLogonUser();
            log.debug("start to withdraw the case(" + caseId + ").."); //$NON-NLS-1$ //$NON-NLS-2$
            log.debug("start to update case(" + caseId + ") status information.."); //$NON-NLS-1$ //$NON-NLS-2$

            // A null caseDetail is loaded by the task's caseId.
            if (caseDetail == null) {
                caseDetail = this.getCaseDetailService().getCaseDetail(caseId);
            }

            caseDetail.set(form);

            // the task must be withdrawn under the initiator's own workflow context
            if (logonUser.getId().equals(initiator))
                initiatorWfCtx = wfCtx;
            else {
                // The initiator's user info is looked up in the logon user's realm and used to
                // authenticate a new context.
                initiatorInfo = getIdentityService().getUserInfo(logonUser.getRealmId(), initiator);
                initiatorWfCtx = getHumanWorkflowServiceHelper().authenticate(initiatorInfo);
                needLogout = true;
            }

            // The engine withdraw runs before the case stage is stored and any merger released, so
            // if it fails, E0010 is raised with the case unchanged.
            getHumanWorkflowServiceHelper().withdrawTask(initiatorWfCtx, taskId);

            this.getCaseDetailService().updateCaseStage(caseDetail);

            log.debug("update case(" + caseId + ") status information is finished!"); //$NON-NLS-1$ //$NON-NLS-2$

            // Merger release runs only when a merger case service is injected.
            if (mergerCaseService != null)
                mergerCaseService.releaseMergerCase(caseId);

            log.debug("withdraw the case(" + caseId + ") is successful!"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Throwable e) {

            // Here a ServiceException is not passed through; everything except
            // HumanWorkflowException becomes E0010 with the activity name, case id and message.
            if (e instanceof HumanWorkflowException)
                throw new ServiceException(e);
            throw new ServiceException("FWK-HW-MSG-BPM-E0010", new String[] {activityName, caseId, //$NON-NLS-1$
                    StringUtils.toText(e.getMessage())}, e);
        } finally {

            // Logout errors are ignored so they cannot replace the outcome of the withdraw.
            try {
                if (needLogout)
                    getHumanWorkflowServiceHelper().logout(initiatorWfCtx);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Passes a null context, so reassignTasks logs in as the module administrator.
     */
    @Override
    public void reassignTask(String taskId, List<ITaskAssignee> reassignees) throws ServiceException {
        reassignTask(null, taskId, reassignees);
    }

    /**
     * A blank taskId yields an empty list, which reassignTasks rejects with E0031.
     */
    @Override
    public void reassignTask(IWorkflowContext wfCtx, String taskId, List<ITaskAssignee> reassignees) throws ServiceException {
        List<String> taskIds = new ArrayList<String>();
        if (StringUtils.hasText(taskId))
            taskIds.add(taskId);
        reassignTasks(wfCtx, taskIds, reassignees);
    }

    @Override
    public void reassignTasks(IWorkflowContext f_WfCtx, List<String> taskIds, List<ITaskAssignee> reassignees)
            throws ServiceException {

        log.debug("start to perform reassign task by " + (f_WfCtx != null ? f_WfCtx.getUserId() : null) + "..");

        // Validation throws before the try, so E0031 for no tasks and E0033 for no reassignees
        // reach the caller unchanged.
        if (CollectionUtils.isEmpty(taskIds)) {
            throw new ServiceException("FWK-HW-MSG-BPM-E0031");
        } else if (CollectionUtils.isEmpty(reassignees)) {
            throw new ServiceException("FWK-HW-MSG-BPM-E0033");
        }

        boolean isNewWorkflowContext = false;
        IWorkflowContext wfCtx = f_WfCtx;
        try {

            // without a caller context, log in as the BPM module administrator
            if (wfCtx == null) {
                isNewWorkflowContext = true;
                UsernamePasswordCredentials credentials = WfSystemConfigManager.getModuleAdminCredentials("BPM");

                wfCtx = getHumanWorkflowServiceHelper().authenticate(credentials.getUserName(), credentials.getPassword());
            }
            // Tasks are reassigned one by one with the same assignee list; the first failure stops
            // the loop, and earlier reassignments are not undone here.
            Iterator<String> taskIter = taskIds.iterator();
            String taskId = null;
            while (taskIter.hasNext()) {

                taskId = taskIter.next();
                getHumanWorkflowServiceHelper().reassignTask(wfCtx, taskId, reassignees);
            }

        } catch (Throwable e) {
            log.error("reassign task is failed:" + e, e);
            // A ServiceException from the helper becomes I0032 with its message description, or
            // the exception message when the description is blank; other errors become E0032.
            if (e instanceof HumanWorkflowException)
                throw new ServiceException(e);
            if (e instanceof ServiceException) {
                Message msg = ((ServiceException) e).getErrorMessage();
                String msgDesc = (msg != null && StringUtils.hasText(msg.getDescription())) ? msg.getDescription()
                        : e.getMessage();
                throw new ServiceException("FWK-HW-MSG-BPM-I0032", new String[] {msgDesc}, e);
            } else
                throw new ServiceException("FWK-HW-MSG-BPM-E0032", new String[] {e.getMessage()}, e);
        } finally {

            try {
                // Only a context created in this method is logged out; a caller's context is left
                // open.
                if (isNewWorkflowContext && wfCtx != null) {
                    getHumanWorkflowServiceHelper().logout(wfCtx);
                }
            } catch (Exception loge) {

            }

        }
    }

    /**
     * Applies the setter chosen for the form's serviceId and actionId. Nothing happens without an
     * actionId, and any Exception from lookup or setter is passed on.
     */
    private void setIPayloadContext(AbstractHumanTaskFormDTO formDTO, IPayloadContext payload)
            throws Throwable {
        String outcome = formDTO.getActionId();
        if (StringUtils.hasText(outcome)) {

            IPayloadSetter ps = this.getPayloadSetter(formDTO.getServiceId(), outcome);
            if (ps != null)
                ps.set(formDTO, payload);
        }

    }

    @Override
    public IHumanWorkflowServiceHelper getHumanWorkflowServiceHelper() {
        return humanWorkflowServiceHelper;
    }

    public void setHumanWorkflowServiceHelper(IHumanWorkflowServiceHelper humanWorkflowServiceHelper) {
        this.humanWorkflowServiceHelper = humanWorkflowServiceHelper;
    }

    /**
     * Lookup order: exact actionId in the service's setter map; otherwise, when that map holds
     * exactly one entry, that entry if its key is a wildcard; otherwise defaultPayloadSetter,
     * which may itself be null. With {all: X} for service S1, actionId approve gets X; with
     * {submit: X, all: Y}, approve falls through to the default.
     */
    public IPayloadSetter getPayloadSetter(String serviceId, String actionId) {

        Map<String, IPayloadSetter> setters = this.getPayloadSetters(serviceId);
        IPayloadSetter ps = null;

        if (!CollectionUtils.isEmpty(setters)) {

            if (setters.containsKey(actionId))
                ps = setters.get(actionId);
            else if (setters.size() == 1) {

                // a single setter registered under a wildcard key applies to every action
                Iterator<String> keys = setters.keySet().iterator();
                String key;
                while (keys.hasNext()) {

                    key = keys.next();

                    if (StringUtils.hasText(key) && ACTION_TYPE_ALL.indexOf(key) >= 0) {
                        ps = setters.get(key);
                        break;
                    }
                }
            }
        }

        if (ps == null)
            ps = defaultPayloadSetter;

        return ps;
    }

    /**
     * Creates an AutoAcquireTask when none was injected and always hands it this service's helper,
     * replacing whatever helper an injected strategy held; humanWorkflowServiceHelper must
     * therefore be set before this runs.
     */
    @Override
    public void afterPropertiesSet() throws Exception {

        if (this.autoAcquireTask == null)
            this.autoAcquireTask = new AutoAcquireTask<ITask>();

        this.autoAcquireTask.setHumanWorkflowServiceHelper(this.humanWorkflowServiceHelper);
    }

    /**
     * Returns null when no setter map is configured or none is registered for serviceId.
     */
    public Map<String, IPayloadSetter> getPayloadSetters(String serviceId) {
        if (CollectionUtils.isEmpty(payloadSetters))
            return null;
        return payloadSetters.get(serviceId);
    }

    public void setPayloadSetters(Map<String, Map<String, IPayloadSetter>> payloadSetters) {
        this.payloadSetters = payloadSetters;
    }

    @Override
    public T getCaseDetailService() {
        return caseDetailService;
    }

    public void setCaseDetailService(T caseDetailService) {
        this.caseDetailService = caseDetailService;
    }

    @Override
    public IMergerCaseService getMergerCaseService() {
        return this.mergerCaseService;
    }

    public void setMergerCaseService(IMergerCaseService mergerCaseService) {
        this.mergerCaseService = mergerCaseService;
    }

    @Override
    public boolean isAutoAcquireTaskAfterCaseReceived() {
        return autoAcquireTaskAfterCaseReceived;
    }

    public void setAutoAcquireTaskAfterCaseReceived(boolean autoAcquireTaskAfterCaseReceived) {
        this.autoAcquireTaskAfterCaseReceived = autoAcquireTaskAfterCaseReceived;
    }

    /**
     * Boolean overload of the auto-acquire flag setter; it unboxes, so a null argument throws
     * NullPointerException.
     */
    public void setAutoAcquireTask(Boolean autoAcquireTaskAfterCaseReceived) {
        this.autoAcquireTaskAfterCaseReceived = autoAcquireTaskAfterCaseReceived;
    }

    public int getIntervalOfAcquireTask() {
        return intervalOfAcquireTask;
    }

    public void setIntervalOfAcquireTask(int intervalOfAcquireTask) {
        this.intervalOfAcquireTask = intervalOfAcquireTask;
    }

    public int getFrequencyOfAcquireTask() {
        return frequencyOfAcquireTask;
    }

    public void setFrequencyOfAcquireTask(int frequencyOfAcquireTask) {
        this.frequencyOfAcquireTask = frequencyOfAcquireTask;
    }

    public int getDurationOfAcquireTask() {
        return durationOfAcquireTask;
    }

    public void setDurationOfAcquireTask(int durationOfAcquireTask) {
        this.durationOfAcquireTask = durationOfAcquireTask;
    }

    public Map<String, String> getActionAndProcessIdMapping() {
        return actionAndProcessIdMapping;
    }

    public void setActionAndProcessIdMapping(Map<String, String> actionAndProcessIdMapping) {
        this.actionAndProcessIdMapping = actionAndProcessIdMapping;
    }

    public Map<String, IDrawnBackRecover> getActivityDrawnBackRecoverMap() {
        return activityDrawnBackRecoverMap;
    }

    public void setActivityDrawnBackRecoverMap(Map<String, IDrawnBackRecover> activityDrawnBackRecoverMap) {
        this.activityDrawnBackRecoverMap = activityDrawnBackRecoverMap;
    }

    @Override
    public IWfIdentityService getIdentityService() {
        return identityService;
    }

    public void setIdentityService(IWfIdentityService identityService) {
        this.identityService = identityService;
    }

    public IPayloadSetter getDefaultPayloadSetter() {
        return defaultPayloadSetter;
    }

    public void setDefaultPayloadSetter(IPayloadSetter defaultPayloadSetter) {
        this.defaultPayloadSetter = defaultPayloadSetter;
    }

    public IAutoAcquireTask getAutoAcquireTask() {
        return autoAcquireTask;
    }

    public void setAutoAcquireTask(IAutoAcquireTask autoAcquireTask) {
        this.autoAcquireTask = autoAcquireTask;
    }

}
