/*
 * Completes a waiting human task when an asynchronous callback arrives, acting as a configured
 * user. handle merges the callback context with the handler's configured defaults and turns the
 * callback message into a payload through callbackMessagePayloadTranslator. It then logs in
 * through humanWorkflowServiceHelper, looks up the task for the case with retry settings, sets the
 * payload, performs the task with the configured outcome, and logs out. afterPropertiesSet may
 * replace the configured user with the BPM module admin credentials. Both the helper and the
 * translator must be set before handle runs.
 */
package cafe.workflow.util.ws.async;

import cafe.core.bean.ws.async.CallbackMessage;
import cafe.core.util.ws.async.AbstractAsyncCallbackHandler;
import cafe.workflow.bean.ITask;
import cafe.workflow.bean.ws.async.VirtualHumanTaskCallbackContext;
import cafe.workflow.config.WfSystemConfigManager;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.context.convert.ICallbackMessagePayloadTranslator;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.StringUtils;

/**
 * Virtual human task callback service utility class
 * 
 * 
 * @param <T>
 * @param <P>
 */
public class VirtualHumanTaskAsyncCallbackHandler<T extends VirtualHumanTaskCallbackContext, P> extends AbstractAsyncCallbackHandler<T> implements InitializingBean {
    private static Log log = LogFactory.getLog(VirtualHumanTaskAsyncCallbackHandler.class);
    public static final long DEFAULT_DURATION = 50;
    public static final int DEFAULT_INTERVAL = 5;
    public static final int DEFAULT_FREQUENCY = 10;

    // call back handler will lookup the human task for case with 10 * 5 seconds
    protected IHumanWorkflowServiceHelper humanWorkflowServiceHelper;
    protected ICallbackMessagePayloadTranslator callbackMessagePayloadTranslator;

    /**
     * Fallback values that handle uses when the callback context leaves the matching field blank.
     */
    private String processId;
    // activity code is not assigned in the call back context, so it will be
    // assigned by this handler
    private String activityCode;
    private String userId;
    private String userPassword;
    private String outcome;
    // default task interval duration is 50s
    private long duration;
    // default pause task transaction frequency is 10, that is maximum
    // retry 10 times every 5 seconds to
    // get the NOT_PAUSED task
    private int frequency;
    // default pause task transaction interval is 5s, that is, retry every
    // 5 seconds to get the NOT_PAUSED
    // task
    private int interval;

    /**
     * Seconds to sleep before each callback is handled. Zero or less skips the wait.
     */
    private int prewaitingTime = 0;

    public VirtualHumanTaskAsyncCallbackHandler() {
        // The context class is fixed to VirtualHumanTaskCallbackContext whatever T is bound to.
        this.setCallbackContextClass(VirtualHumanTaskCallbackContext.class);
    }

    @Override
    public void handle(T callbackContext) throws Exception {
        // call back context should not be null
        if (callbackContext == null) {
            log.debug("Virtual human task asynchronous call back is aborted due to call back context is null !");
            return;
        }
        log.debug("call back context ==>\n" + callbackContext.toString());

        // A context value wins only when it has text. Null, empty or whitespace-only values fall
        // back to the handler's field, while the case id always comes from the context.
        String processId = StringUtils.hasText(callbackContext.getProcessId()) ? callbackContext.getProcessId() : this.processId;
        String activityCode = StringUtils.hasText(callbackContext.getActivityCode()) ? callbackContext.getActivityCode() : this.activityCode;
        String caseId = callbackContext.getCaseId();
        String userId = StringUtils.hasText(callbackContext.getUserId()) ? callbackContext.getUserId() : this.userId;
        String userPassword = StringUtils.hasText(callbackContext.getUserPassword()) ? callbackContext.getUserPassword() : this.userPassword;

        // message and reply payload
        CallbackMessage callbackMessage = callbackContext.getCallbackMessage();
        // Translation runs before the try block, so a translator failure propagates unwrapped, and
        // no login has happened yet.
        P payload = (P) this.callbackMessagePayloadTranslator.toPayload(callbackMessage);

        log.debug("start to handle virtual human task asynchronous call back with process id[" + processId + "], activity code[" + activityCode + "], case id[" + caseId + "] and reply message[" + payload
                        + "]...");
        // registry workflow context
        IWorkflowContext wfCtx = null;
        try {
            // pre-waiting time before do callback, in second
            if (prewaitingTime > 0) {
                log.error("start to wait " + prewaitingTime + " sec before call back...");
                // The sleep holds the calling thread; for example, a value of 3 blocks it for 3000
                // ms.
                Thread.sleep(prewaitingTime * 1000);
            }

            // authenticate user context
            wfCtx = this.humanWorkflowServiceHelper.authenticate(userId, userPassword);

            // asynchronous to handle virtual human task
            long duration = this.duration <= 0 ? DEFAULT_DURATION : this.duration;
            int frequency = this.frequency <= 0 ? DEFAULT_FREQUENCY : this.frequency;
            int interval = this.interval <= 0 ? DEFAULT_INTERVAL : this.interval;

            // get NOT PAUSED task through looking up the human task for case
            ITask task = this.humanWorkflowServiceHelper.acquireTask(wfCtx, processId, activityCode, caseId, wfCtx.getLogonUser(), interval, frequency, duration);

            // must set the payload before perform task
            task.setPayload(payload);

            // complete this human task
            this.humanWorkflowServiceHelper.performTask(wfCtx, task, this.outcome);
            log.debug("handling virtual human task asynchronous call back with process id[" + processId + "], activity code[" + activityCode + "], case id[" + caseId + "] is finished !");
        } catch (Throwable e) {
            log.error("virtual human task asynchronous call back is failed:" + e, e);
            // Any Throwable, including errors, is logged and rethrown wrapped in a checked
            // Exception, so callers see a single exception type.
            throw new Exception(e);
        } finally {
            // Logout runs on success and failure alike. Its own errors are swallowed so they
            // cannot replace the result or the original exception.
            if (wfCtx != null) {
                // logout from workflow system:
                try {
                    this.humanWorkflowServiceHelper.logout(wfCtx);
                } catch (Throwable e) {
                }
            }
        }

    }

    @Override
    public void afterPropertiesSet() throws Exception {
        try {
            // get the system user id and password from workflow system config
            UsernamePasswordCredentials credentials = WfSystemConfigManager.getModuleAdminCredentials("BPM");
            if (credentials != null) {
                this.userId = credentials.getUserName();
                this.userPassword = credentials.getPassword();
            }
        } catch (Throwable e) {
            log.debug(this.getClass().getSimpleName() + ".afterPropertiesSet() is failed:" + e, e);
        }
    }

    public IHumanWorkflowServiceHelper getHumanWorkflowServiceHelper() {
        return this.humanWorkflowServiceHelper;
    }

    public void setHumanWorkflowServiceHelper(IHumanWorkflowServiceHelper humanWorkflowServiceHelper) {
        this.humanWorkflowServiceHelper = humanWorkflowServiceHelper;
    }

    public String getOutcome() {
        return this.outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public String getProcessId() {
        return this.processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getActivityCode() {
        return this.activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPassword() {
        return this.userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * String form for property values. Text that does not parse leaves the field as it was, while
     * a parsed zero or negative number makes handle use the default.
     */
    public void setDuration(String duration) {
        try {
            this.duration = Long.parseLong(duration);
        } catch (Exception e) {
        }
    }

    public int getFrequency() {
        return this.frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setFrequency(String frequency) {
        try {
            this.frequency = Integer.parseInt(frequency);
        } catch (Exception e) {
        }
    }

    public int getInterval() {
        return this.interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setInterval(String interval) {
        // Same rule as setDuration(String); for example, "5s" fails to parse and the previous
        // interval is kept.
        try {
            this.interval = Integer.parseInt(interval);
        } catch (Exception e) {
        }
    }

    public ICallbackMessagePayloadTranslator getCallbackMessagePayloadTranslator() {
        return callbackMessagePayloadTranslator;
    }

    public void setCallbackMessagePayloadTranslator(ICallbackMessagePayloadTranslator callbackMessagePayloadTranslator) {
        this.callbackMessagePayloadTranslator = callbackMessagePayloadTranslator;
    }

    public int getPrewaitingTime() {
        return prewaitingTime;
    }

    public void setPrewaitingTime(int prewaitingTime) {
        this.prewaitingTime = prewaitingTime;
    }

}
