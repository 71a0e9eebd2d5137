/*
 * Stores and reads workflow objects in the HTTP session through the base SessionHelper's attribute
 * methods, most under the "common" scope key. These objects are the workflow context, the current
 * task context, view-only task contexts keyed by case id, and the work-list filter form. The
 * static accessors swallow errors and yield null or do nothing instead of throwing. The instance
 * methods hook session validation and logout so that a stored workflow context is logged out
 * through the injected helper before the base behaviour runs.
 */
package cafe.workflow.web.controller.util;

import cafe.core.bean.identity.LogonUser;
import cafe.core.context.SessionContext;
import cafe.core.util.BeanUtils;
import cafe.core.web.controller.util.SessionHelper;
import cafe.workflow.bean.dto.SimpleWorkListFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

public class WfSessionHelper extends SessionHelper {

    private static final Log log = LogFactory.getLog(WfSessionHelper.class);

    private IHumanWorkflowServiceHelper humanWorkflowServiceHelper;
    
    /**
     * Returns null both when nothing is stored and when the lookup throws, so callers cannot tell
     * the two apart.
     */
    public static IWorkflowContext getWorkflowContext (HttpServletRequest request) {
    	try {
    		return (IWorkflowContext)getAttribute(request, "common", "workflowContext");	
    	} catch (Exception e) {
    		log.debug("getting session attribute is failed:" + e , e);
    		return null;
    	}
    }
    
    public static void setWorkflowContext (HttpServletRequest request, IWorkflowContext workflowContext) {
    	try {
    		setAttribute(request, "workflowContext", workflowContext);	
    	} catch (Exception e) {
    		log.debug("setting session attribute is failed:" + e , e);
    	}
    }
    
    /**
     * Prefers a task context held by the request-scoped SessionContext. Otherwise it falls back to
     * the session copy, returning null if that lookup fails.
     */
    public static ITaskContext getTaskContext (HttpServletRequest request) {
        ITaskContext taskCtx = null;
        
        // try to get task context from request scope first
        SessionContext ctx = (SessionContext)request.getAttribute("sessionContext");
        if ( ctx != null )
            taskCtx = (ITaskContext)ctx.getAttribute("taskContext");
        
        // try to get task context from session scope
    	if ( taskCtx == null ) {
        	try {
        		taskCtx = (ITaskContext)getAttribute(request, "common", "taskContext");
        	} catch ( Exception e ) {
        	}
    	} else {
    	    // Copying the request-scoped context into the session keeps the session copy in step
    	    // with the one this request used.
    	    setTaskContext(request, taskCtx);
    	}
    	return taskCtx;
    }
    
    public static void setTaskContext (HttpServletRequest request, ITaskContext taskContext) {
    	try {
    		setAttribute(request, "common", "taskContext", taskContext);
    	} catch (Exception e) {
    	}
    }

    /**
     * Resolves a task context for read-only viewing. A viewCaseId parameter that differs from the
     * current task's case id is looked up in the session map stored under "viewCaseIds", and when
     * the map has no entry the current task context is kept.
     */
    public static ITaskContext getViewTaskContext (HttpServletRequest request) {
        String caseId = request.getParameter("viewCaseId");
        ITaskContext taskCtx = getTaskContext(request);
        if ( StringUtils.hasText(caseId) ) {
            if ( taskCtx == null || !caseId.equals(taskCtx.getCaseId()) ) { 
                try {
                    Map<String, ITaskContext> viewCases = (Map<String, ITaskContext>)SessionHelper.getAttribute(request, "common", "viewCaseIds");
                    if ( viewCases != null && viewCases.containsKey(caseId) )
                        taskCtx = viewCases.get(caseId);
                } catch (Exception e) {
                }
            }
            
            // if the task context is not avaialbe, get the task context from the session
            if ( taskCtx == null )
                taskCtx = getTaskContext(request);
        }
        
        // With a viewActivityCode parameter, the caller gets a new instance of the same class
        // filled by BeanUtils.copy and set to that activity. For example, "A2" on a context at
        // "A1" returns a new object at "A2" while the stored one stays at "A1". If the copy cannot
        // be made, the trace is printed and null is returned.
        String viewActivityCode = request.getParameter("viewActivityCode");
        if ( cafe.core.util.StringUtils.hasText(viewActivityCode) ) {
            ITaskContext taskCtxForView = null;
            try {
                taskCtxForView = (ITaskContext)BeanUtils.newInstance(taskCtx.getClass());
                BeanUtils.copy(taskCtx, taskCtxForView);
                taskCtxForView.setActivityCode(viewActivityCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return taskCtxForView;
        }
        return taskCtx;
    }
    
    public static void removeTaskContext (HttpServletRequest request) {
    	try {
    		removeAttribute(request, "common", "taskContext");
    	} catch (Exception e) {
    	}
    }
    
    /**
     * The work-list filter form is kept under "TaskListParamFilter" for getTaskListParamFilter to
     * read back. Both sides ignore errors, and the getter then returns null.
     */
    public static void setTaskListParamFilter (HttpServletRequest request, SimpleWorkListFormDTO formDTO) {
    	try {
    		setAttribute(request, "common", "TaskListParamFilter", formDTO);
    	} catch (Exception e) {
    	}
    }
    
    public static SimpleWorkListFormDTO getTaskListParamFilter (HttpServletRequest request) {
    	try {
    		return (SimpleWorkListFormDTO)getAttribute(request, "common","TaskListParamFilter");
    	} catch (Exception e) {
    	}
    	return null;
    }

    
    
    /**
     * When there is no logged-on user, or its id is blank, the workflow context is logged out
     * before the base validation runs.
     */
    @Override
    public boolean validSession(HttpServletRequest request) {
        LogonUser logonUser = getLogonUser(request);
        // Logout errors and a missing helper are ignored, so validation always reaches the base
        // check.
        if ( logonUser == null || !StringUtils.hasText(logonUser.getId()) ) {
            IWorkflowContext wfCtx = WfSessionHelper.getWorkflowContext(request);
            if ( wfCtx != null && humanWorkflowServiceHelper != null ) {
                try {
                    humanWorkflowServiceHelper.logout(wfCtx);
                } catch (Exception e) {
                }
            }
        }
        
        return super.validSession(request);
    }
    
    @Override
    public void logout(HttpServletRequest request) {
        // Any Throwable from the workflow logout is ignored, so the base session logout always
        // runs.
        IWorkflowContext wfCtx = WfSessionHelper.getWorkflowContext(request);
        if ( wfCtx != null && humanWorkflowServiceHelper != null ) {
            try {
                humanWorkflowServiceHelper.logout(wfCtx);
            } catch (Throwable e) {
            }
        }
        super.logout(request);
    }
    
    public void setHumanWorkflowServiceHelper(
    		IHumanWorkflowServiceHelper humanWorkflowServiceHelper) {
    	this.humanWorkflowServiceHelper = humanWorkflowServiceHelper;
    }

}
