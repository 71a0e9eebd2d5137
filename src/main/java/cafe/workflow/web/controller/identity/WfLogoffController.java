/*
 * Extends the base log-off session check. After a successful check, a session that still has a
 * logged-on user but no workflow context gets a fresh context from the workflow service helper,
 * which is stored back through WfSessionHelper. Without the injected helper, no context is
 * restored.
 */
package cafe.workflow.web.controller.identity;

import cafe.core.bean.Message;
import cafe.core.bean.identity.LogonUser;
import cafe.core.exception.CommonException;
import cafe.core.web.controller.identity.LogoffController;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;
import cafe.workflow.web.controller.AutoTaskReleasable;
import cafe.workflow.web.controller.util.WfSessionHelper;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WfLogoffController extends LogoffController implements AutoTaskReleasable {
    
    private static final Log log = LogFactory.getLog(WfLogoffController.class);

    private IHumanWorkflowServiceHelper humanWorkflowServiceHelper;
    
    /*
     * (non-Javadoc)
     * @see cafe.core.web.controller.identity.LogoffController#checkSession(javax.servlet.http.HttpServletRequest, java.lang.String)
     */
    @Override
    protected Message checkSession(HttpServletRequest request, String sessionId) throws CommonException {
        try {
            Message message = super.checkSession(request, sessionId);
            // Only a non-null, successful message triggers the restore. A failed or missing
            // message is returned as it came from the base check.
            if ( message != null && message.isSuccess() ) {
                IWorkflowContext wfCtx = WfSessionHelper.getWorkflowContext(request);
                
                LogonUser logonUser = getLogonUser(request);
                // Re-authentication runs only when a user is present and the context is missing.
                // Any exception from it is swallowed, leaving the session without a context while
                // the base result is still returned.
                if (logonUser != null && wfCtx == null) {
                    try {
                        wfCtx = humanWorkflowServiceHelper.authenticate(logonUser);
                        WfSessionHelper.setWorkflowContext(request, wfCtx);
                        
                        log.debug("reget bpel workflow context :" + wfCtx);
                    } catch (Exception e) {
                    }
                }
            }
            return message;
        } catch (  Throwable e ) {
            log.error(this.getClass().getSimpleName() + ".check is failed:" + e , e);
            throw new CommonException(e);
        }       
    }
    
    public void setHumanWorkflowServiceHelper(
            IHumanWorkflowServiceHelper humanWorkflowServiceHelper) {
        this.humanWorkflowServiceHelper = humanWorkflowServiceHelper;
    }

    
}
