/*
 * After a controller action, turns a successful case-receive response into a redirect to the next
 * stage. The handler reads the SessionContext stored under "sessionContext" in the model. When the
 * action succeeded and its result is an ITaskContext with a non-blank redirect stage URL, the view
 * is replaced. In every other case the ModelAndView comes back unchanged.
 */
package cafe.workflow.web.controller.posthandler;

import cafe.core.context.SessionContext;
import cafe.core.exception.CommonException;
import cafe.core.web.controller.posthandler.IPostActionHandler;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.web.controller.util.WfSessionHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

public class CaseReceivedPostActionHandler implements IPostActionHandler {

    private static final Log log = LogFactory.getLog(CaseReceivedPostActionHandler.class);

    public ModelAndView handle(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) throws CommonException {
        if ( mav != null && mav.getModel() != null ) {
            SessionContext sessionContext = (SessionContext)mav.getModel().get("sessionContext");
            if ( sessionContext != null && sessionContext.getReturnMessage() != null &&
                    sessionContext.getReturnMessage().isSuccess() && sessionContext.getResponseResult() != null &&
                    sessionContext.getResponseResult() instanceof ITaskContext) {
                ITaskContext taskCtx = (ITaskContext)sessionContext.getResponseResult();
                if (StringUtils.hasText(taskCtx.getRedirectStageUrl())) {
                    // Saving the task context into the session before redirecting lets the next
                    // stage page read it back through WfSessionHelper.getTaskContext.
                    WfSessionHelper.setTaskContext(request, taskCtx);
                    String redirectUrl = taskCtx.getRedirectStageUrl();
                    log.debug("case received("+ taskCtx.getCaseId()+") is successfull!"
                            + " now is redirecting to next stage page("+redirectUrl+")..");
                    
                    // The stage URL is treated as context-relative and prefixed with the context
                    // path; for example, context "/app" and stage "/stage/review" redirect to
                    // "/app/stage/review".
                    mav.setView(new RedirectView(request.getContextPath() + taskCtx.getRedirectStageUrl()));
                }
            }
        }
        return mav;
    }
}
