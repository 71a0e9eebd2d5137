/*
 * Serves as the base controller for human-task activity screens. `init` makes sure the command
 * carries the session task context, runs the service, and always ends with a `SessionContext`
 * holding a return message; then `postInit` may supply the view, or else the success or failure
 * view for the action is used. `handleRequestInternal` post-processes normal dispatch: when a task
 * action succeeds and its configured mode is blank or back-to-worklist, it redirects through
 * `goBackToWorkList`. That method picks a URL by the session's work list use case number, with the
 * `goBackToWorkList` success view as fallback, and removes the task context from the session.
 * Workflow and task contexts live in the session through `WfSessionHelper`, while each action's
 * `ActionViewMap` decides task-action status, performed mode and next activity.
 */
package cafe.workflow.web.controller;

import cafe.core.bean.Message;
import cafe.core.bean.identity.LogonUser;
import cafe.core.context.SessionContext;
import cafe.core.exception.CommonException;
import cafe.core.util.StringUtils;
import cafe.core.util.log.CafeLog;
import cafe.core.util.log.CafeLogFactory;
import cafe.core.web.controller.AbstractMultiActionController;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;
import cafe.workflow.web.controller.util.ActionViewMap;
import cafe.workflow.web.controller.util.WfSessionHelper;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.CollectionUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * The Class AbstractHumanTaskActivityController.
 */
public abstract class AbstractHumanTaskActivityController<T extends AbstractHumanTaskFormDTO> extends
                AbstractMultiActionController<T> {

    /** The Constant log. */
    private static CafeLog              log         = CafeLogFactory.getLog("CONTROLLER",
                                                                    CafeLog.class,
                                                                    AbstractHumanTaskActivityController.class);

    /** The human workflow service helper. */
    protected IHumanWorkflowServiceHelper humanWorkflowServiceHelper;

    /** The go back to work list urls. */
    private Map<String, String>         goBackToWorkListUrls;

    /**
     * Instantiates a new abstract human task activity controller.
     */
    public AbstractHumanTaskActivityController() {
    }

    /**
     * Instantiates a new abstract human task activity controller.
     * 
     * @param delegate the delegate
     */
    public AbstractHumanTaskActivityController(Object delegate) {
        super(delegate);
    }

    public ModelAndView init(HttpServletRequest request, HttpServletResponse response, T command)
                    throws CommonException {
        this.clearSession(request);
        SessionContext ctx = null;
        String serviceId = getServiceId(request);
        String actionId = getActionId(request);
        LogonUser logonUser = getLogonUser(request);
        try {
            // The session task context is only filled in when the command has none, so a context
            // the caller already set is kept.
            if (command != null && command.getTaskContext() == null) {
                ITaskContext taskCtx = getTaskContext(request);
                command.setTaskContext(taskCtx);
            }

            ctx = this.doService(logonUser, serviceId, actionId, command);
            // A null context or a context without a return message is turned into an exception, so
            // the catch block is the one place that guarantees both are non-null for the view
            // selection below.
            if (ctx == null)
                throw new CommonException("FWK-MSG-COM-E0016");
            if (ctx.getReturnMessage() == null)
                throw new CommonException("FWK-MSG-COM-E0009");

        }
        catch (Throwable e) {
            // Catches `Throwable`, so errors are also turned into a failure message. A missing
            // context is rebuilt with the service and action IDs. A `CommonException` supplies its
            // own message, and anything else, or a `CommonException` whose message is null, gets
            // the generic `FWK-MSG-COM-E0002` failure carrying the exception text.
            log.info("init", "Init is failed:" + e, e);
            if (ctx == null) {
                ctx = new SessionContext();
                ctx.setServiceId(serviceId);
                ctx.setActionId(actionId);
            }
            if (e instanceof CommonException) {
                ctx.setReturnMessage(((CommonException) e).getErrorMessage());
            }
            if (ctx.getReturnMessage() == null) {
                ctx.setReturnMessage(new Message(Message.STATUS.FAILURE, "FWK-MSG-COM-E0002", e.getMessage()));
            }
        }
        // begin of post-init
        String viewPage = getFormView(actionId);
        ModelAndView mav = null;

        try {
            // `postInit` may return its own `ModelAndView`; if it returns null, the success or
            // failure view chosen below from the return message is used instead.
            mav = postInit(request, response, ctx);
            if (ctx.getReturnMessage().isSuccess())
                viewPage = getSuccessView(actionId);
            else
                viewPage = getFailureView(actionId);
        }
        catch (Exception e) {
            // When `postInit` fails, the failure view is used and a `CommonException` message
            // replaces the service's message. Otherwise the earlier message stays, because `ctx`
            // already has one here.
            log.info(this.getClass().getName() + ".postInit() is failed:" + e, e);
            viewPage = getFailureView(actionId);
            if (e instanceof CommonException) {
                ctx.setReturnMessage(((CommonException) e).getErrorMessage());
            }
            if (ctx.getReturnMessage() == null) {
                ctx.setReturnMessage(new Message(Message.STATUS.FAILURE, "FWK-MSG-COM-E0002", e.getMessage()));
            }
        }

        // end of post-init
        if (mav == null) {
            // Reached with `mav` null whenever `postInit` returned null or threw, so a view
            // carrying the session context is always returned.
            mav = new ModelAndView(viewPage, "sessionContext", ctx);
        }
        return mav;
    }

    /*
     * (non-Javadoc)
     * @see
     * cafe.core.web.controller.AbstractMultiActionController#handleRequestInternal(
     * javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
                    throws Exception {
        // Normal dispatch runs first; this override only inspects the resulting model for a
        // successful `sessionContext`.
        ModelAndView mav = super.handleRequestInternal(request, response);
        SessionContext ctx = null;
        String actionId = getActionId(request);
        String viewPage = getFormView(actionId);
        if (mav.getModel() != null) {
            ctx = (SessionContext) mav.getModel().get("sessionContext");
            if (ctx != null && ctx.getReturnMessage() != null && ctx.getReturnMessage().isSuccess()) {
                viewPage = getSuccessView(actionId);
                ITaskContext taskCtx = getTaskContext(request);
                // An action counts as a task action if either the session task context declares it
                // or its `ActionViewMap` marks it. Failed results and non-task actions return the
                // original `mav`.
                if ((taskCtx != null && taskCtx.isTaskAction(actionId)) || isTaskAction(actionId)) {
                    String taskActionPerformedMode = this.getTaskActionPerformedMode(actionId);
                    // A blank performed mode is treated like `BACK_TO_WORKLIST` and redirects; for
                    // the two other listed modes, and any unknown mode, the original `mav` is
                    // returned.
                    if (!StringUtils.hasText(taskActionPerformedMode)
                                    || taskActionPerformedMode.equals(ActionViewMap.TASK_ACTION_PERFORMED_MODE.BACK_TO_WORKLIST.code))
                    // goBackToWorkList
                    {
                        return this.goBackToWorkList(request, response);
                    }
                    else if (taskActionPerformedMode
                                    .equals(ActionViewMap.TASK_ACTION_PERFORMED_MODE.AUTO_ACQUIRE_NEXT_CASE.code)) {

                    }
                    else if (taskActionPerformedMode
                                    .equals(ActionViewMap.TASK_ACTION_PERFORMED_MODE.AUTO_REDIRECT_TO_NEXT_ACTIVITY.code)) {

                    }
                }
            }
        }
        return mav;
    }

    /**
     * 返回工作列表.
     * @param request the request
     * @param response the response
     * @return the model and view
     * @throws CommonException the common exception
     */
    public ModelAndView goBackToWorkList(HttpServletRequest request, HttpServletResponse response)
                    throws CommonException {
        log.debug("goBackToWorkList", "start to go back to worklist..");
        ModelAndView mav = null;
        String workListUcNo = null;
        try {
            // Any failure reading the use case number leaves it null, which makes the URL lookup
            // below return null and falls through to the configured view.
            workListUcNo = (String) this.getAttribute(request, "common", "WORK_LIST_UC_NO");
        }
        catch (Exception e) {
            // ignored: no work list use case number available
        }
        // For example, with `WORK_LIST_UC_NO` "UC01" and "UC01" present in the URL map, that URL
        // is used; with no number or no entry, the success view of the `goBackToWorkList` action
        // is used instead.
        String workListUrl = this.getGobackToWorkListUrl(workListUcNo);
        if (!StringUtils.hasText(workListUrl)) {
            workListUrl = getSuccessView("goBackToWorkList");
        }
        if (StringUtils.hasText(workListUrl)) {
            StringBuffer redirectUrl = new StringBuffer(workListUrl);
            try {
                // The origin marker comes from the `hidActionComeFrom` request parameter, else
                // from the task context's activity code, else from this controller's simple class
                // name.
                String comeFrom = getString(request, "hidActionComeFrom");
                if (!StringUtils.hasText(comeFrom)) {
                    ITaskContext taskCtx = getTaskContext(request);
                    comeFrom = (taskCtx != null && StringUtils.hasText(taskCtx.getActivityCode())) ? taskCtx
                                    .getActivityCode() : this.getClass().getSimpleName();
                }
                // The parameter is joined with "&", so the chosen URL is expected to already
                // contain a query string.
                redirectUrl.append("&").append("hidActionComeFrom=" + comeFrom);

                mav = new ModelAndView(redirectUrl.toString(), "sessionContext", new SessionContext());
            }
            catch (Exception e) {
                log.debug("goBackToWorkList", "go back to worklist failed:" + e, e);
                throw new CommonException(e);
            }
            finally {
                // The task context is removed from the session whether or not building the
                // redirect succeeded.
                this.removeTaskContext(request);
            }
            log.debug("goBackToWorkList", "it will redirect to " + redirectUrl.toString() + "..");
        }
        else {
            // With neither a mapped URL nor a configured success view, the failure view of
            // `goBackToWorkList` is shown with an empty session context.
            mav = new ModelAndView(this.getFailureView("goBackToWorkList"), "sessionContext",
                            new SessionContext());
        }
        return mav;
    }

    /**
     * Checks if is task action.
     * @param actionId the action id
     * @return true, if is task action
     */
    boolean isTaskAction(String actionId) {
        // An action with no `ActionViewMap` is never a task action.
        ActionViewMap avm = (ActionViewMap) this.getActionViewMap(actionId);
        if (avm == null)
            return false;
        return avm.isTaskAction();
    }

    /**
     * 获取当TASK_ACTION执行后将执行的模式.
     * @param actionId the action id
     * @return the task action performed mode
     */
    String getTaskActionPerformedMode(String actionId) {
        ActionViewMap avm = (ActionViewMap) this.getActionViewMap(actionId);
        if (avm == null) {
            return null;
        }
        return avm.getTaskActionPerformedMode();
    }

    /*
     * (non-Javadoc)
     * @see
     * cafe.core.web.controller.AbstractMultiActionController#bindGenericData(javax
     * .servlet.http.HttpServletRequest, cafe.core.bean.dto.AbstractFormDTO)
     */
    protected void bindGenericData(HttpServletRequest request, T command) {
        super.bindGenericData(request, command);
        if (command != null) {
            // The workflow context is always refreshed from the session, while a task context
            // already on the command is kept.
            command.setWorkflowContext(this.getBpelWorkflowContext(request));
            ITaskContext taskContext = this.getTaskContext(request);
            if (command.getTaskContext() == null)
                command.setTaskContext(taskContext);
            ActionViewMap avm = (ActionViewMap) this.getActionViewMap(command.getActionId());
            if (avm != null) {
                // Unlike a blank-only fill, a mapped action always overwrites the command's next
                // activity code with the configured value, even with null.
                command.setNextActivityCode(avm.getNextActivityCode());

                // The task-action flag comes from configuration only when the task context is
                // absent or has no custom actions; otherwise the flag is left as it was.
                if (command.getTaskContext() == null || CollectionUtils.isEmpty(command.getTaskContext().getCustomActions())) {
                    command.setTaskAction(this.isTaskAction(command.getActionId()));
                }
            }
        }
    }

    /**
     * 获取BpelWorkflowContext.
     * @param request the request
     * @return the bpel workflow context
     */
    public IWorkflowContext getBpelWorkflowContext(HttpServletRequest request) {
        return WfSessionHelper.getWorkflowContext(request);
    }

    /**
     * 设置BpelWorkflowContext.
     * @param workflowContext the new workflow context
     */
    public static void setBpelWorkflowContext(HttpServletRequest request, IWorkflowContext workflowContext) {
        WfSessionHelper.setWorkflowContext(request, workflowContext);
    }

    /**
     * 获取TaskContext.
     * @param request the request
     * @return the task context
     */
    public static ITaskContext getTaskContext(HttpServletRequest request) {
        return WfSessionHelper.getTaskContext(request);
    }

    /**
     * 设置TaskContext.
     * @param taskContext the taskContext
     * @param request the request
     */
    public static void setTaskContext(HttpServletRequest request, ITaskContext taskContext) {
        WfSessionHelper.setTaskContext(request, taskContext);
    }

    /**
     * 删除TaskContext.
     * @param request the request
     */
    public static void removeTaskContext(HttpServletRequest request) {
        WfSessionHelper.removeTaskContext(request);
    }

    /**
     * 获取用于显示的taskContext.
     * 
     * @param request
     *            the request
     * @return view task context
     */
    protected ITaskContext getViewTaskContext(HttpServletRequest request) {
        return WfSessionHelper.getViewTaskContext(request);
    }

    /**
     * 根据actionCode获取nextActivityCode.
     * @param actionId the action id
     * @return the next activity code
     */
    public String getNextActivityCode(String actionId) {
        ActionViewMap avm = (ActionViewMap) this.getActionViewMap(actionId);
        if (avm == null)
            return null;
        else
            return avm.getNextActivityCode();
    }

    /**
     * Gets the human workflow service helper.
     * 
     * @return the human workflow service helper
     */
    public IHumanWorkflowServiceHelper getHumanWorkflowServiceHelper() {
        return humanWorkflowServiceHelper;
    }

    /**
     * Sets the human workflow service helper.
     * 
     * @param humanWorkflowServiceHelper
     *            the new human workflow service helper
     */
    public void setHumanWorkflowServiceHelper(IHumanWorkflowServiceHelper humanWorkflowServiceHelper) {
        this.humanWorkflowServiceHelper = humanWorkflowServiceHelper;
    }

    /**
     * Sets the go back to work list urls.
     * 
     * @param goBackToWorkListUrls
     *            the go back to work list urls
     */
    public void setGoBackToWorkListUrls(Map<String, String> goBackToWorkListUrls) {
        this.goBackToWorkListUrls = goBackToWorkListUrls;
    }

    /**
     * 获取返回工作列表的URL.
     * @param ucNo the uc no
     * @return the go back to work list url
     */
    private String getGobackToWorkListUrl(String ucNo) {
        // Returns null for a blank use case number, for an unset or empty URL map, and for a
        // number with no entry in the map.
        if (!StringUtils.hasText(ucNo)) {
            return null;
        }
        if (CollectionUtils.isEmpty(this.goBackToWorkListUrls)) {
            return null;
        }
        return this.goBackToWorkListUrls.get(ucNo);
    }

}
