/*
 * Serves a human-workflow work list. It binds request parameters into the work-list form DTO,
 * pages through task lists via the workflow service helper, and handles acquiring, viewing,
 * prioritizing, reassigning and drawing back tasks. For list queries, parse stores the bound
 * filters under "WORKLIST_FILTERS" and in a "sessionContext" attribute scoped by use-case number;
 * viewTask, goBack, drawback and a failed acquireTask read them back to rerun or refresh the same
 * list. getTaskContext stores a single task under "PrioritizeReassignTaskContext" for
 * prioritizeTask and reassignTask, and goBack removes it. Per-role settings take the first role id
 * that has an entry, and afterPropertiesSet must run before use so the predicate helper is checked
 * and the assignment filter gets its default.
 */
package cafe.workflow.web.controller;

import cafe.core.bean.INameValue;
import cafe.core.bean.Message;
import cafe.core.bean.NameValue;
import cafe.core.bean.identity.LogonUser;
import cafe.core.context.SessionContext;
import cafe.core.exception.CommonException;
import cafe.core.exception.ICommonException;
import cafe.core.util.BeanUtils;
import cafe.core.util.DateTimeUtils;
import cafe.core.util.StringUtils;
import cafe.core.util.log.CafeLog;
import cafe.core.util.log.CafeLogFactory;
import cafe.core.web.controller.AbstractMultiActionController;
import cafe.workflow.bean.ITask;
import cafe.workflow.bean.TaskFilterField;
import cafe.workflow.bean.dto.AbstractCaseDetailDTO;
import cafe.workflow.bean.dto.SimpleWorkListFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.ITaskInquiryContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.context.OrderingColumn;
import cafe.workflow.util.helper.HumanWorkflowException;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;
import cafe.workflow.util.helper.ITaskPredicateFilterHelper;
import cafe.workflow.web.controller.util.WfSessionHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * W is the form DTO bound for each request. P is the predicate type that buildPredicates returns
 * and getTaskList hands to the inquiry context.
 */
public class GenericTaskActionController < W extends SimpleWorkListFormDTO, P, O > 
                extends AbstractMultiActionController < W > implements InitializingBean
{
    /**
     * Logger in the "CONTROLLER" category; most messages below go out at debug level and carry the
     * action id as their first argument.
     */
    private static CafeLog log = CafeLogFactory.getLog( "CONTROLLER",
        CafeLog.class, GenericTaskActionController.class );
    /**
     * Fallback window in days that getDeliveredTimeDuration returns when the resolved duration is
     * zero or negative.
     */
    public static final int DEFAULT_DELIVERED_TIME_DURATION = 7;
    
    /**
     * Looks up single tasks by id in getTaskContext and runs the paged list query in getTaskList;
     * subclasses can reach it directly.
     */
    protected IHumanWorkflowServiceHelper humanWorkflowServiceHelper;
    /**
     * Ordering that getOrderingColumns(String[]) returns when none of the user's role ids has an
     * entry in orderingColumns; null if never set.
     */
    private List < OrderingColumn > defaultOrderingColumns;
    /**
     * Role id to ordering columns. Only the first of the user's role ids found here is used.
     */
    private Map < String, List < OrderingColumn >> orderingColumns;
    /**
     * Assignment filter that parse uses when the request has none; afterPropertiesSet replaces a
     * blank value with "My+Group".
     */
    private String defaultAssignmentFilter;
    /**
     * Stays null until the setter runs. The setter turns a blank value into "My+Group", and
     * getDefaultCaseType(String[]) applies the same fallback.
     */
    private String defaultCaseType;
    /**
     * Role id to default case type, used by getDefaultCaseType(String[]) when the request carries
     * no filterCaseType.
     */
    private Map < String, String > roleCaseType;
    /**
     * Applied to the command in parse only when positive; with zero or less, the command keeps its
     * own page size.
     */
    private int pageSize;
    /**
     * Default look-back window in days for the created-date filter. A value of zero or less ends
     * up as DEFAULT_DELIVERED_TIME_DURATION.
     */
    private int defaultDeliveredTimeDuration;
    /**
     * Role id to look-back window in days; takes precedence over defaultDeliveredTimeDuration for
     * the first matching role.
     */
    private Map < String, Integer > deliveredTimeDurations;
    /**
     * Fully qualified class name that getWorkListFormInstance instantiates reflectively.
     */
    private String formClassName;
    /**
     * Ordered filter definitions. Each one maps a form property to a filter name in
     * buildPredicates.
     */
    private List < TaskFilterField > predicateBuildings;
    /**
     * When true, init asks the service to run "releaseTasks" for the user before showing the list.
     */
    private boolean autoReleaseTaskBeforeInit = false;
    /**
     * When false, init shows the form view with an empty success message instead of running the
     * query.
     */
    private boolean queryTasksWhenInit = true;
    
    public GenericTaskActionController ()
    {
        super ();
    }
    
    public GenericTaskActionController ( Object delegate )
    {
        super ( delegate );
    }
    
    /**
     * Creates the command if none was passed, then binds paging and the business-area and activity
     * filters for every action. acquireTask and drawback bind only the task identity fields. Every
     * other action binds the full filter set, fills in defaults and stores the result in session.
     * Any exception, from binding or from session access, is rethrown as CommonException
     * "FWK-MSG-HTTP-E0003" with the cause attached.
     */
    @Override
    public W parse ( HttpServletRequest request, W command ) throws CommonException
    {
        LogonUser logonUser = WfSessionHelper.getLogonUser ( request );
        String actionId = getActionId ( request );
        String ucNo = getUseCaseNo ( request );
        
        try
        {
            if ( command == null )
            {
                command = ( W ) newCommandObject ();
            }
            command.setFilterBusinessArea ( getString ( request, "filterBusinessArea" ) );
            command.setFilterActivityCode ( getString ( request, "filterActivityCode" ) );
            // A negative page number is clamped to the first page; for example, hidPage -3 becomes
            // 0.
            int currentPage = getInt ( request, "hidPage" );
            
            if ( currentPage < 0 )
                currentPage = 0;
                
            command.setCurrentPage ( currentPage );
            if ( getPageSize () > 0 )
                command.setPageSize ( getPageSize () );
            
            // Task-level actions need only the task identity. Skipping the filter branch leaves
            // the stored WORKLIST_FILTERS from the last list query untouched, and the later
            // re-query depends on them.
            if ( actionId.equalsIgnoreCase ( "acquireTask" )
                            || actionId.equalsIgnoreCase ( "drawback" ) )
            {
                command.setTaskId ( getString ( request, "filterTaskId" ) );
                command.setTaskVersionNumber ( getInt ( request, "taskVersionNumber" ) );
                command.setCaseId ( getString ( request, "caseId" ) );
                
                if ( actionId.equalsIgnoreCase ( "acquireTask" ) )
                {
                    command.setIsTaskAutoAcquired ( getBoolean ( request,
                        "isTaskAutoAcquired" ) );
                    command.setNeedAcquired ( getBoolean ( request, "needAcquired" ) );
                    
                    // acquireTask also gets the role-based ordering so the service sees the same
                    // ordering as the list.
                    List < OrderingColumn > orderingColumns =
                                    getOrderingColumns ( logonUser.getRoleIds () );
                    command.setOrderingColumns ( orderingColumns );
                }
            }
            else
            {
                // List-query branch: every filter is rebound from the request, and blank values
                // get the defaults chosen below.
                command.setFilterCaseId ( getString ( request, "filterCaseId" ) );
                command.setFilterPriority ( getIntegerObject ( request, "filterPriority" ) );
                command.setFilterCreatedDateFrom ( getDate ( request,
                    "filterCreatedDateFrom" ) );
                command.setFilterCreatedDateTo ( getDate ( request, "filterCreatedDateTo" ) );
                // A missing end date becomes the current date, so the window always ends at a
                // concrete date.
                if ( command.getFilterCreatedDateTo () == null )
                {
                    Date currentDate = DateTimeUtils.getCurrentDate ();
                    command.setFilterCreatedDateTo ( currentDate );
                }
                if ( command.getFilterCreatedDateFrom () == null )
                {
                    // default the start date to the role's delivered time duration before the end date
                    Calendar currentCal = Calendar.getInstance ();
                    currentCal.setTime ( command.getFilterCreatedDateTo () );
                    // For example, with the end date defaulted to today and the user's first
                    // mapped role set to 14, the start date is 14 days earlier. With no mapping
                    // and a default of 0, the fallback of 7 days applies.
                    int duration =
                                    getDeliveredTimeDuration ( logonUser.getRoleIds () );
                    // Calendar.add with a negative day count crosses month and year boundaries; 3
                    // March minus 7 days gives 24 February.
                    currentCal.add ( Calendar.DATE, -duration );
                    command.setFilterCreatedDateFrom ( currentCal.getTime () );
                }
                command.setFilterRealmId ( getString ( request, "filterRealmId" ) );
                command.setFilterBusinessType ( getString ( request, "filterBusinessType" ) );
                // A blank state filter defaults to "ASSIGNED".
                String state = getString ( request, "filterState" );
                if ( !StringUtils.hasText ( state ) )
                {
                    state = "ASSIGNED";
                }
                command.setFilterState ( state );
                command.setFilterCaseStatus ( getString ( request, "filterCaseStatus" ) );
                command.setFilterCaseSubstatus ( getString ( request, "filterCaseSubstatus" ) );
                // A blank case type takes the first role mapping in roleCaseType, then
                // defaultCaseType, and finally "My+Group".
                String caseType = getString ( request, "filterCaseType" );
                if ( !StringUtils.hasText ( caseType ) )
                {
                    caseType = getDefaultCaseType ( logonUser.getRoleIds () );
                }
                command.setFilterCaseType ( caseType );
                command.setStaffAssigneeGroup ( getString ( request, "staffAssigneeGroup" ) );
                command.setStaffAssigneeUser ( getString ( request, "staffAssigneeUser" ) );
                // A blank assignment filter takes the configured default, which afterPropertiesSet
                // sets to "My+Group" when nothing else was configured.
                String assignmentFilter =
                                getString ( request, "assignmentFilter" );
                if ( !StringUtils.hasText ( assignmentFilter ) )
                {
                    assignmentFilter = getDefaultAssignmentFilter ();
                }
                command.setAssignmentFilter ( assignmentFilter );
                // The filters are stored twice: under the use-case scoped "WORKLIST_FILTERS" key
                // and through WfSessionHelper. init falls back to the second copy when the first
                // is missing.
                setAttribute ( request, ucNo, "WORKLIST_FILTERS", command );
                WfSessionHelper.setTaskListParamFilter ( request, command );
                
                // An existing stored context is reused, so its earlier response result and message
                // stay while the request parameter is replaced with the new filters.
                SessionContext sessionContext = ( SessionContext ) getAttribute ( request, ucNo, "sessionContext" );
                if ( sessionContext == null )
                    sessionContext = new SessionContext ();
                sessionContext.setRequestParameter ( command );
                setAttribute ( request, ucNo, "sessionContext", sessionContext );
            }
            return command;
        }
        catch ( Exception e )
        {
            // Every failure in parse is logged only at debug level before it is wrapped.
            log.debug ( "parse", "Parse is failed!! ", e );
            throw new CommonException ( "FWK-MSG-HTTP-E0003", e );
        }
    }
    
    /**
     * No validation is done here; every command is accepted.
     */
    @Override
    public boolean validate ( W command ) throws CommonException
    {
        return true;
    }
    
    /***************************************************************************
     * PURPOSE : Initialization for Human Workflow List. Restores or clears the filters, optionally
     * releases the user's tasks, then queries the task list or shows the form.
     **************************************************************************/
    public ModelAndView init ( HttpServletRequest request, HttpServletResponse response,
                    W command ) throws CommonException
    {
        // Runs the list entry point in this order: clear the per-visit state, restore or reset the
        // filters, optionally release tasks, then query or show the form.
        String actionId = getActionId ( request );
        String ucNo = getUseCaseNo ( request );
        String serviceId = getServiceId ( request );
        log.debug ( actionId, "start to init usecase no " + ucNo + ".." );
        // Drops any task selected earlier and two cached lists so each entry into the list starts
        // without them.
        WfSessionHelper.removeTaskContext ( request );
        removeAttribute ( request, ucNo, "AREA_SALES" );
        removeAttribute ( request, ucNo, "STAFF_USERS" );
        // Records which use case hosts the work list; a failure to store it is ignored.
        try
        {
            setAttribute ( request, "WORK_LIST_UC_NO", ucNo );
        }
        catch ( Exception e )
        {
            
        }
        
        LogonUser logonUser = getLogonUser ( request );
        log.debug ( actionId, logonUser.getId () + " starts to execute " + actionId
                        + "..." );
                        
        // A non-blank hidActionComeFrom marks a return from another use case. The stored filters
        // then replace the command bound from the request, so the user sees the same list as
        // before.
        String comeFrom = getString ( request, "hidActionComeFrom" );
        if ( StringUtils.hasText ( comeFrom ) )
        {
            log.debug ( actionId, "This action is come from usecase no " + comeFrom
                        + " to invoke.." );
            try
            {
                command = ( W ) getAttribute ( request, ucNo, "WORKLIST_FILTERS" );
            }
            catch ( Exception e )
            {
            }
            // Falls back to the copy kept by WfSessionHelper in parse when the use-case scoped
            // filters are missing.
            if ( command == null )
                command = ( W ) WfSessionHelper.getTaskListParamFilter ( request );
        }
        else
        {
            // A fresh entry clears the session, and the command bound from this request is used as
            // is.
            clearSession ( request );
        }
        
        log.debug ( actionId, "check whether to release task before executing " + actionId
                        + ".." );
        // A failed release is logged at debug level and swallowed, so the list is still shown.
        if ( isAutoReleaseTaskBeforeInit () )
        {
            try
            {
                IWorkflowContext wfCtx = WfSessionHelper.getWorkflowContext ( request );
                doService ( logonUser, serviceId, "releaseTasks", wfCtx );
            }
            catch ( Throwable ee )
            {
                log.debug ( actionId, "auto release "
                                + logonUser.getId ()
                                + "'s tasks are failed when user goes back to worklist:" + ee, ee );
            }
        }
        
        // query handles the lookup, view choice and error mapping.
        if ( isQueryTasksWhenInit () )
        {
            return query ( request, response, command );
        }
        
        // Form-only path: the command is wrapped with an empty message and no result list.
        SessionContext ctx = new SessionContext ( command );
        ctx.setReturnMessage ( new Message () );
        String viewPage = getFormView ( actionId );
        return new ModelAndView ( viewPage, "sessionContext", ctx );
    }
    
    /***************************************************************************
     * PURPOSE : Queries the work list with the filters of the command. It does not release tasks
     * acquired by user.
     **************************************************************************/
    public ModelAndView query ( HttpServletRequest request, HttpServletResponse response, W command ) throws CommonException
    {
        // Failures inside the listing are caught and turned into a message in the returned model,
        // so the caller receives a view instead of an exception. Only a successful query replaces
        // the stored "sessionContext".
        String ucNo = getUseCaseNo ( request );
        String actionId = getActionId ( request );
        ModelAndView mav = null;
        SessionContext ctx = new SessionContext ();
        String viewPage = getFormView ( actionId );
        
        LogonUser logonUser = getLogonUser ( request );
        log.debug ( actionId, logonUser.getId () + " starts to query work list..." );
        try
        {
            ctx.setRequestParameter ( command );
            // Paging comes from the command's currentPage and pageSize, which parse bound from
            // hidPage and the configured pageSize.
            List < ITask > tasks = getTaskList ( request, response, command );
            ctx.setResponseResult ( tasks );
            Message msg = new Message ();
            // An empty or null list sets code "FWK-MSG-DB-I0001" on a new message. The view below
            // is then chosen by that message's isSuccess.
            if ( CollectionUtils.isEmpty ( tasks ) )
                msg.setCode ( "FWK-MSG-DB-I0001" );
            ctx.setReturnMessage ( msg );
            if ( ctx != null && ctx.getReturnMessage ().isSuccess () )
            {
                viewPage = getSuccessView ( actionId );
            }
            else
            {
                viewPage = getFailureView ( actionId );
            }
            // Stored only on success, so after a failure the previously stored list context stays
            // in place for later actions.
            setAttribute ( request, ucNo, "sessionContext", ctx );
            log.debug ( actionId, logonUser.getId ()
                            + " querys work list successfully !" );
        }
        catch ( Throwable e )
        {
            log.error ( actionId, this.getClass ().getName () + "." + actionId + "() is failed:"
                            + e, e );
            viewPage = getFailureView ( actionId );
            Message msg = null;
            // CommonException supplies its own message, and a HumanWorkflowException is wrapped to
            // get one. Any other throwable gets "FWK-HW-MSG-BPM-E0005" carrying the exception
            // text.
            if ( e instanceof CommonException )
                msg = ( ( CommonException ) e ).getErrorMessage ();
            else if ( e instanceof HumanWorkflowException )
                msg = new CommonException ( e ).getErrorMessage ();
            else
                msg =
                                new Message ( Message.STATUS.FAILURE, "FWK-HW-MSG-BPM-E0005",
                                    e.getMessage () );
            ctx.setReturnMessage ( msg );
            // Covers exceptions whose getErrorMessage returns null; "FWK-MSG-COM-E0002" with the
            // exception text is used instead.
            if ( ctx.getReturnMessage () == null )
                ctx.setReturnMessage ( new Message ( Message.STATUS.FAILURE, "FWK-MSG-COM-E0002",
                    e.getMessage () ) );
        }
        if ( mav == null )
            mav = new ModelAndView ( viewPage, "sessionContext", ctx );
        log.debug ( actionId, logonUser.getId () + " executes " + actionId
                        + " successfully !" );
        return mav;
    }
    
    /**
     * Calls the acquire service. On success it stores the returned task context and redirects to
     * the task's stage page. On failure it shows the failure view with the error message and, for
     * two specific codes, a refreshed task list.
     */
    public ModelAndView acquireTask ( HttpServletRequest request, HttpServletResponse response, W command ) throws CommonException
    {
        String ucNo = getUseCaseNo ( request );
        String actionId = getActionId ( request );
        ModelAndView mav = null;
        SessionContext sessionContext = null;
        String viewPage = getFormView ( actionId );
        
        Message returnMsg = null;
        try
        {
            log.debug ( actionId, "start to acquire task..." );
            // doService dispatches the command to the service configured for this action and
            // returns its result context.
            sessionContext = doService ( request, command );
            //~ Check message and redirect to the task's stage page if acquired correctly
            if ( sessionContext == null )
                throw new CommonException ( "FWK-MSG-COM-E0016" );
            // A result without a message counts as a failure with code "FWK-MSG-COM-E0002".
            if ( sessionContext.getReturnMessage () == null )
                sessionContext.setReturnMessage ( new Message ( Message.STATUS.FAILURE,
                    "FWK-MSG-COM-E0002" ) );
                    
            returnMsg = sessionContext.getReturnMessage ();
            if ( returnMsg.isSuccess () )
            {
                // On success the response result is the acquired task context, which
                // WfSessionHelper keeps for the stage pages.
                ITaskContext taskContext = ( ITaskContext ) sessionContext.getResponseResult ();
                WfSessionHelper.setTaskContext ( request, taskContext );
                
                String redirectUrl = taskContext.getRedirectStageUrl ();
                log.debug ( actionId, taskContext.getCaseId (),
                                "acquired case is successfull! now is " + "redirecting to next stage page(" + redirectUrl + ").." );
                // The stored list context is removed before leaving the work list.
                WfSessionHelper.removeAttribute ( request, ucNo, "sessionContext" );
                
                // The stage URL is appended to the context path; for example, "/app" plus
                // "/stage/1.do" gives "/app/stage/1.do".
                mav =
                                new ModelAndView ( new RedirectView (
                                    request.getContextPath () + redirectUrl ), "sessionContext", sessionContext );
            }
        }
        catch ( Throwable e )
        {
            log.error ( actionId, "Acuqire Task is failed:" + e, e );
            // Throwables other than CommonException are wrapped to obtain a message in the same
            // format.
            if ( e instanceof CommonException )
            {
                returnMsg = ( ( CommonException ) e ).getErrorMessage ();
            }
            else
                returnMsg = new CommonException ( e ).getErrorMessage ();
        }
        // Failure handling runs both for service results that report failure and for caught
        // exceptions.
        if ( returnMsg != null && !returnMsg.isSuccess () )
        {
            log.error ( actionId, "Acuqire Task is failed:" + returnMsg.getCode () );
            viewPage = getFailureView ( actionId );
            try
            {
                // For codes "FWK-HW-MSG-BPM-E0011" and "FWK-HW-MSG-BPM-E0012", the stored filters
                // are queried again so the list shown beside the error is current. Errors during
                // this refresh are ignored.
                sessionContext = ( SessionContext ) getAttribute ( request, ucNo, "sessionContext" );
                if ( sessionContext != null
                                && ( returnMsg.getCode ().equals ( "FWK-HW-MSG-BPM-E0011" ) || returnMsg.getCode ().equals ( "FWK-HW-MSG-BPM-E0012" ) ) )
                {
                    command = ( W ) sessionContext.getRequestParameter ();
                    List < ITask > tasks = getTaskList ( request, response, command );
                    sessionContext.setResponseResult ( tasks );
                }
            }
            catch ( Exception ee )
            {
            }
            // Without a stored context, a new one carries just the error message.
            if ( sessionContext == null )
                sessionContext = new SessionContext ();
            sessionContext.setReturnMessage ( returnMsg );
        }
        if ( mav == null )
            mav = new ModelAndView ( viewPage, "sessionContext", sessionContext );
        return mav;
    }
    
    /**
     * Paging needs no separate logic: parse has already bound the requested page from hidPage, so
     * the same query runs.
     */
    public ModelAndView nextPage ( HttpServletRequest request, HttpServletResponse response, W command ) throws Exception
    {
        return query ( request, response, command );
    }
    
    /**
     * Same as nextPage; the direction comes only from the hidPage value the page submits.
     */
    public ModelAndView previousPage ( HttpServletRequest request, HttpServletResponse response, W command ) throws Exception
    {
        return query ( request, response, command );
    }
    
    /***************************************************************************
     * PURPOSE : Retrieve task context detail by task ID
     **************************************************************************/
    public ITaskContext getTaskContext ( HttpServletRequest request, HttpServletResponse response ) throws Exception
    {
        // Looks up the task named by filterTaskId. A missing task raises CommonException
        // "FWK-MSG-DB-I0001". The case detail's priority overlays the task priority when it is
        // positive, and the result is stored for prioritizeTask and reassignTask.
        IWorkflowContext wfCtx = WfSessionHelper.getWorkflowContext ( request );
        String ucNo = getUseCaseNo ( request );
        String taskId = getString ( request, "filterTaskId" );
        
        ITaskContext taskCtx = humanWorkflowServiceHelper.getTaskContextById ( wfCtx, taskId );
        if ( taskCtx != null )
        {
            try
            {
                LogonUser logonUser = getLogonUser ( request );
                // Case detail comes from the "caseDetailService" service's "getCaseDetail"
                // operation, keyed by the task's case id.
                SessionContext returnCtx = doService ( logonUser, "caseDetailService", "getCaseDetail",
                    taskCtx.getCaseId () );
                if ( returnCtx != null && returnCtx.getReturnMessage () != null && returnCtx.getReturnMessage ().isSuccess () )
                {
                    AbstractCaseDetailDTO caseDetail = (AbstractCaseDetailDTO)returnCtx.getResponseResult ();
                    // Only a positive case priority replaces the task's priority. A null or 0 case
                    // priority leaves the task's own value.
                    if ( caseDetail != null && caseDetail.getPriority () != null && caseDetail.getPriority ().intValue () > 0 )
                    {
                        taskCtx.setPriority ( caseDetail.getPriority () );
                    }
                }
            }
            catch ( Exception se )
            {
                // A failed case detail lookup only loses the priority overlay; the task context is
                // still returned.
                log.debug ( "getTaskContext", "get case detail is failed:" + se, se );
            }
        }
        else
        {
            throw new CommonException ( "FWK-MSG-DB-I0001" );
        }
        // Kept under this key so a later prioritizeTask or reassignTask can attach the task
        // context to its command.
        setAttribute ( request, ucNo, "PrioritizeReassignTaskContext", taskCtx );
        return taskCtx;
    }
    
    /**
     * PURPOSE : Retrieve task context detail by task ID
     */
    public ModelAndView viewTask ( HttpServletRequest request, HttpServletResponse response,
                    W command ) throws CommonException
    {
        // Loads one task for display. The case-type filter is carried over from the stored list,
        // and the task's priority is copied into the command. On failure the previous list context
        // is shown with the error.
        String ucNo = getUseCaseNo ( request );
        String actionId = getActionId ( request );
        SessionContext sessionContext = new SessionContext (); 
        SessionContext prevsessionContext = null;
        String viewPage = getFormView ( actionId );
        try
        {
            // The case type comes from the stored list context's request parameter, or from
            // WORKLIST_FILTERS when that context is absent. Lookup errors are ignored.
            prevsessionContext = ( SessionContext ) getAttribute ( request, ucNo, "sessionContext" );
            W previousFormDTO =
                            prevsessionContext == null ? ( W ) getAttribute ( request, ucNo, "WORKLIST_FILTERS" )
                                            : ( W ) prevsessionContext.getRequestParameter ();
            if ( previousFormDTO != null )
                command.setFilterCaseType ( previousFormDTO.getFilterCaseType () );
        }
        catch ( Exception e )
        {
        }
        
        try
        {
            ITaskContext taskCtx = getTaskContext ( request, response );
            // The task priority, which may have been overlaid from the case detail, goes into the
            // form so the page starts from that value.
            command.setPriority ( taskCtx.getPriority () );
            sessionContext.setRequestParameter ( command );
            sessionContext.setResponseResult ( taskCtx );
            sessionContext.setReturnMessage ( new Message () );
            viewPage = getSuccessView ( actionId );
        }
        catch ( Throwable e )
        {
            log.error ( this.getClass ().getName () + "." + actionId + "() is failed:"
                            + e, e );
            viewPage = getFailureView ( actionId );
            // On failure the previous list context is shown with the error message in place of its
            // old one.
            sessionContext = prevsessionContext;
            if ( sessionContext == null )
                sessionContext = new SessionContext ();
            if ( e instanceof CommonException )
                sessionContext.setReturnMessage ( ( ( CommonException ) e ).getErrorMessage () );
            else
                sessionContext.setReturnMessage ( new CommonException ( e ).getErrorMessage () );
            if ( sessionContext.getReturnMessage () == null )
                sessionContext.setReturnMessage ( new Message ( Message.STATUS.FAILURE,
                    "FWK-MSG-COM-E0002", e.getMessage () ) );
        }
        return new ModelAndView ( viewPage, "sessionContext", sessionContext );
    }
    
    /**
     * Attaches the task stored by getTaskContext, then calls the prioritize service. A failed
     * result shows the failure view with the submitted task context. A success stores the
     * service's result as the new task context. Every throwable is rethrown wrapped in
     * CommonException.
     */
    public ModelAndView prioritizeTask ( HttpServletRequest request, HttpServletResponse response, W formDTO ) throws CommonException
    {
        String ucNo = getUseCaseNo ( request );
        String actionId = getActionId ( request );
        String viewPage = getFormView ( actionId );
        formDTO.setTaskContext ( ( ITaskContext ) getAttribute ( request, ucNo, "PrioritizeReassignTaskContext" ) );
        try
        {
            SessionContext sessionContext = doService ( request, formDTO );
            if ( sessionContext.getReturnMessage () == null || !sessionContext.getReturnMessage ().isSuccess () )
            {
                sessionContext.setResponseResult ( formDTO.getTaskContext () );
                viewPage = getFailureView ( actionId );
                
            }
            else
            {
                setAttribute ( request, ucNo, "PrioritizeReassignTaskContext",
                    sessionContext.getResponseResult () );
                viewPage = getSuccessView ( actionId );
            }
            return new ModelAndView ( viewPage, "sessionContext", sessionContext );
        }
        catch ( Throwable e )
        {
            throw new CommonException ( e );
        }
    }
    
    /**
     * Bulk prioritization: calls the service, chooses the view from its message, then reruns the
     * list query with the same command so the page shows current tasks. Throwables are wrapped in
     * CommonException.
     */
    public ModelAndView prioritizeTasks ( HttpServletRequest request, HttpServletResponse response,
                    W command ) throws CommonException
    {
        String ucNo = getUseCaseNo ( request );
        String actionId = getActionId ( request );
        LogonUser logonUser = getLogonUser ( request );
        log.debug ( actionId, logonUser.getId () + " starts to prioritize tasks..." );
        String viewPage = getFormView ( actionId );
        
        try
        {
            SessionContext sessionContext = doService ( request, command );
            if ( sessionContext.getReturnMessage () == null
                            || !sessionContext.getReturnMessage ().isSuccess () )
            {
                viewPage = getFailureView ( actionId );

            }
            else
            {
                // Stored before the re-query below replaces the response result with the task
                // list, so the service result is captured first.
                setAttribute ( request, ucNo, "PrioritizeReassignTaskContext",
                    sessionContext.getResponseResult () );
                viewPage = getSuccessView ( actionId );
                log.debug ( actionId, logonUser.getId ()
                                + " prioritize tasks successfully !" );
            }
            // The re-query runs after both success and failure, so the view shows the task list in
            // either case.
            List < ITask > tasks = getTaskList ( request, response, command );
            sessionContext.setResponseResult ( tasks );
            return new ModelAndView ( viewPage, "sessionContext", sessionContext );
        }
        catch ( Throwable e )
        {
            throw new CommonException ( e );
        }
    }
    
    /**
     * Attaches the stored task context and calls the reassign service. A failure returns the
     * failure view with the task as submitted. A success reloads the task through viewTask.
     * Throwables are wrapped in CommonException.
     */
    public ModelAndView reassignTask ( HttpServletRequest request, HttpServletResponse response,
                    W command ) throws CommonException
    {
        String ucNo = getUseCaseNo ( request );
        String actionId = getActionId ( request );
        String viewPage = getFormView ( actionId );
        command.setTaskContext ( ( ITaskContext ) getAttribute ( request, ucNo, "PrioritizeReassignTaskContext" ) );
        
        try
        {
            SessionContext sessionContext = doService ( request, command );
            Message returnMsg = sessionContext.getReturnMessage ();
            if ( returnMsg == null || !returnMsg.isSuccess () )
            {
                sessionContext.setResponseResult ( command.getTaskContext () );
                viewPage = getFailureView ( actionId );
                return new ModelAndView ( viewPage, "sessionContext", sessionContext );
            }
            else
            {
                // On success viewTask reloads the task. Its model context then gets the reassign
                // service message in place of viewTask's own. A failed reload shows its message
                // with the task as submitted.
                ModelAndView mav = viewTask ( request, response, command );
                SessionContext viewContext = ( SessionContext ) mav.getModel ().get ( "sessionContext" );
                if ( !viewContext.getReturnMessage ().isSuccess () )
                {
                    sessionContext.setReturnMessage ( viewContext.getReturnMessage () );
                    sessionContext.setResponseResult ( command.getTaskContext () );
                    return new ModelAndView ( getFailureView ( actionId ), "sessionContext", sessionContext );
                }
                // viewContext is the object held in mav's model, so the reassign message set on it
                // appears in the returned view.
                sessionContext = viewContext;
                sessionContext.setReturnMessage ( returnMsg );
                ITaskContext taskCtx =
                                ( ITaskContext ) sessionContext.getResponseResult ();
                // The reloaded task replaces the stored one for any further prioritize or reassign
                // on this page.
                setAttribute ( request, ucNo, "PrioritizeReassignTaskContext", taskCtx );
                return mav;
            }
        }
        catch ( Throwable e )
        {
            throw new CommonException ( e );
        }
    }
    
    /**
     * Bulk reassignment: calls the service, chooses the view from its message, stores the service
     * result on success, then reruns the list query with the same command. Throwables are wrapped
     * in CommonException.
     */
    public ModelAndView reassignTasks ( HttpServletRequest request, HttpServletResponse response,
                    W command ) throws CommonException
    {
        String ucNo = getUseCaseNo ( request );
        String actionId = getActionId ( request );
        LogonUser logonUser = getLogonUser ( request );
        log.debug ( actionId, logonUser.getId () + " starts to reassign tasks..." );
        String viewPage = getFormView ( actionId );
        
        try
        {
            SessionContext sessionContext = doService ( request, command );
            if ( sessionContext.getReturnMessage () == null
                            || !sessionContext.getReturnMessage ().isSuccess () )
            {
                viewPage = getFailureView ( actionId );

            }
            else
            {
                // Stored before the re-query below overwrites the response result with the task list.
                setAttribute ( request, ucNo, "PrioritizeReassignTaskContext",
                    sessionContext.getResponseResult () );
                viewPage = getSuccessView ( actionId );
                log.debug ( actionId, logonUser.getId ()
                                + " reassign tasks successfully !" );
            }
            // The re-query runs after both success and failure, so the view shows the task list in
            // either case.
            List < ITask > tasks = getTaskList ( request, response, command );
            sessionContext.setResponseResult ( tasks );
            return new ModelAndView ( viewPage, "sessionContext", sessionContext );
        }
        catch ( Throwable e )
        {
            throw new CommonException ( e );
        }
    }
    
    /**
     * Returns from a single-task page to the list. The query is rerun with the stored filters, or
     * with the request command when none are stored. The finally block removes the stored task
     * context whether or not the query succeeds.
     */
    public ModelAndView goBack ( HttpServletRequest request, HttpServletResponse response,
                    W command ) throws CommonException
    {
        String ucNo = getUseCaseNo ( request );
        String actionId = getActionId ( request );
        SessionContext sessionContext = new SessionContext ();
        String viewPage = getFormView ( actionId );
        try
        {
            // The stored list context is preferred; its request parameter holds the filters of the
            // last successful query.
            sessionContext = ( SessionContext ) getAttribute ( request, ucNo, "sessionContext" );
            W formDTO =
                            sessionContext == null ? ( W ) getAttribute ( request, ucNo, "WORKLIST_FILTERS" )
                                            : ( W ) sessionContext.getRequestParameter ();
            if ( sessionContext == null )
                sessionContext = new SessionContext ();
            if ( formDTO == null )
                formDTO = command;
            sessionContext.setRequestParameter ( formDTO );
            List < ITask > tasks = getTaskList ( request, response, formDTO );
            sessionContext.setResponseResult ( tasks );
            sessionContext.setReturnMessage ( new Message () );
        }
        catch ( Exception e )
        {
            log.error ( this.getClass ().getName () + "." + actionId + "() is failed:"
                            + e, e );
            e.printStackTrace ();
            
            // On failure the list is cleared and only the error message is kept.
            sessionContext.setResponseResult ( null );
            Message errorMsg = null;
            if ( e instanceof ICommonException )
                errorMsg = ( ( ICommonException ) e ).getErrorMessage ();
            else
                errorMsg = new CommonException ( e ).getErrorMessage ();
                
            sessionContext.setReturnMessage ( errorMsg );
            if ( sessionContext.getReturnMessage () == null )
                sessionContext.setReturnMessage ( new Message ( Message.STATUS.FAILURE,
                    "FWK-MSG-COM-E0002", e.getMessage () ) );

            viewPage = getFailureView ( actionId );
        }
        finally
        {
            // Dropping the stored task context here means a later prioritize or reassign has to go
            // through getTaskContext again.
            removeAttribute ( request, ucNo, "PrioritizeReassignTaskContext" );
        }
        return new ModelAndView ( viewPage, "sessionContext", sessionContext );
    }
    
    /**
     * Calls the drawback service, then refreshes the list with the filters stored before the call.
     * On error it shows the previous list context with the error message.
     */
    public ModelAndView drawback ( HttpServletRequest request, HttpServletResponse response,
                    W command ) throws CommonException
    {
        String ucNo = getUseCaseNo ( request );
        String actionId = getActionId ( request );
        ModelAndView mav = null;
        SessionContext sessionContext = new SessionContext ();
        SessionContext prevCtx = null;
        W formDTO = null;
        try
        {
            // The filters are read before the service call, so the refresh uses the list the user
            // was looking at and not the task-only command.
            prevCtx = ( SessionContext ) getAttribute ( request, ucNo, "sessionContext" );
            formDTO = prevCtx == null ? ( W ) getAttribute ( request, ucNo, "WORKLIST_FILTERS" )
                            : ( W ) prevCtx.getRequestParameter ();
        }
        catch ( Exception ee )
        {
        }
        String viewPage = getFormView ( actionId );
        try
        {
            sessionContext = doService ( request, command );
            Message returnMsg = null;
            // A missing context or message is raised as "FWK-MSG-COM-E0016" and handled by the
            // catch below.
            if ( sessionContext == null || sessionContext.getReturnMessage () == null )
                throw new CommonException ( "FWK-MSG-COM-E0016" );
            returnMsg = sessionContext.getReturnMessage ();
            // The result context now carries the stored filters as its request parameter, so later
            // actions that read it see the list filters.
            sessionContext.setRequestParameter ( formDTO );
            List < ITask > tasks = getTaskList ( request, response, formDTO );
            sessionContext.setResponseResult ( tasks );
            if ( returnMsg.isSuccess () )
            {
                viewPage = getSuccessView ( actionId );
            }
            else
            {
                viewPage = getFailureView ( actionId );
            }
        }
        catch ( Throwable e )
        {
            log.error ( this.getClass ().getName () + "." + actionId + "() is failed:"
                            + e, e );
            viewPage = getFailureView ( actionId );
            // The previous list context is preferred. A new one is created only when doService
            // returned null and nothing was stored.
            if(prevCtx!=null)
                sessionContext = prevCtx;
            else if ( sessionContext == null )
                sessionContext = new SessionContext ();
            Message errorMsg = null;
            if ( e instanceof ICommonException )
                errorMsg = ( ( ICommonException ) e ).getErrorMessage ();
            else
                errorMsg = new CommonException ( e ).getErrorMessage ();
            sessionContext.setReturnMessage ( errorMsg );
            if ( sessionContext.getReturnMessage () == null )
                sessionContext.setReturnMessage ( new Message ( Message.STATUS.FAILURE,
                    "FWK-MSG-COM-E0002", e.getMessage () ) );
        }
        if ( mav == null )
            mav = new ModelAndView ( viewPage, "sessionContext", sessionContext );
        return mav;
    }
    
    
    /***************************************************************************
     * PURPOSE : Retrieve task list by filtered condition from step command.
     **************************************************************************/
    protected List < ITask > getTaskList ( HttpServletRequest request, HttpServletResponse response, W command ) throws Exception
    {
        // Rejects the call with "FWK-MSG-HTTP-E0002" when the session is no longer valid, before
        // touching the workflow context.
        boolean isValidSession = validSession ( request );
        
        if ( !isValidSession )
        {
            log.debug ( "getTaskList", "session timeout!! " );
            throw new CommonException ( "FWK-MSG-HTTP-E0002" );
        }
        IWorkflowContext wfCtx = WfSessionHelper.getWorkflowContext ( request );
        try
        {
            // A blank assignment filter becomes "My+Group". Case type "My" also forces "My+Group";
            // for example, filter "Group" with case type "My" becomes "My+Group". Any other
            // non-blank filter is passed through.
            String assignmentFilter = command.getAssignmentFilter ();
            
            if ( !StringUtils.hasText ( assignmentFilter ) )
            {
                assignmentFilter = "My+Group";
            }
            else if(StringUtils.hasText ( command.getFilterCaseType () ) && command.getFilterCaseType ().equals ( "My" ))
            {
                assignmentFilter = "My+Group";
            }

            // Filters to ignore are read from the attribute scoped by the command's own use-case
            // number and passed to the predicate builder.
            Map<String, String> ignoreFilters = (Map<String, String>)getAttribute ( request, command.getUseCaseNo (), "IGNORE_FILTERS" );
            P filter = buildPredicates ( request, command, ignoreFilters );
            
            LogonUser logonUser = getLogonUser ( request );
            List < OrderingColumn > columnOrderings =
                            getOrderingColumns ( logonUser.getRoleIds () );
                            
            // The helper supplies a fresh inquiry context for each query, which is filled with
            // filter, predicate, ordering and paging before the call.
            ITaskInquiryContext taskQueryCtx = taskPredicateFilterHelper.newTaskInquiryContextInstance ();
            taskQueryCtx.setAssignmentFilter ( assignmentFilter );
            taskQueryCtx.setPredicate ( filter );
            taskQueryCtx.setOrderColumns ( columnOrderings );
            taskQueryCtx.setStartPage ( command.getCurrentPage () );
            taskQueryCtx.setPageSize ( command.getPageSize () );
            
            log.debug ( command.toString () );
            return humanWorkflowServiceHelper.getTaskList ( wfCtx, taskQueryCtx );
            
        }
        catch ( Exception e )
        {
            log.debug ( "getTaskList", "Get task list failed!! " + e, e );
            e.printStackTrace ();
            // After logging, the exception is rethrown unchanged so each caller applies its own
            // message mapping.
            throw e;
        }
    }
    
	/**
	 * Hook that receives the request as well. By default it ignores the request and delegates to
	 * the two-argument overload, so subclasses can override it to add request-based filters.
	 */
	protected P buildPredicates(HttpServletRequest request, W command,
			Map<String, String> ignoreFilters) throws Exception {
		return buildPredicates(command, ignoreFilters);
	}
	
	public void setHumanWorkflowServiceHelper (
                    IHumanWorkflowServiceHelper humanWorkflowServiceHelper )
    {
        this.humanWorkflowServiceHelper = humanWorkflowServiceHelper;
    }

    public List < OrderingColumn > getDefaultOrderingColumns ()
    {
        return defaultOrderingColumns;
    }


    public void setDefaultOrderingColumns ( List < OrderingColumn > defaultOrderingColumns )
    {
        this.defaultOrderingColumns = defaultOrderingColumns;
    }

    public String getDefaultCaseType ()
    {
        return defaultCaseType;
    }

    public void setDefaultCaseType ( String defaultCaseType )
    {
        // A blank or null value is stored as "My+Group".
        this.defaultCaseType = StringUtils.hasText ( defaultCaseType ) ? defaultCaseType : "My+Group";
    }
    
    public Map<String, String> getRoleCaseType ()
    {
        return roleCaseType;
    }

    public void setRoleCaseType ( Map<String, String> roleCaseType )
    {
        this.roleCaseType = roleCaseType;
    }
    
    /**
     * Walks roleIds in array order and takes the first one present in roleCaseType. For example,
     * roles ["A","B"] with mappings for both take A's value. A blank result falls back to
     * "My+Group".
     */
    public String getDefaultCaseType( String [] roleIds )
    {
        String caseType = getDefaultCaseType();
        
        if(!CollectionUtils.isEmpty ( roleCaseType ) && roleIds != null && roleIds.length > 0)
        {
            for(int i=0 ; i< roleIds.length ; i++)
            {
                if(roleCaseType.containsKey ( roleIds[i] ))
                {
                    caseType = roleCaseType.get ( roleIds[i] );
                    break;
                }
            }
        }
        
        if(!StringUtils.hasText ( caseType ))
            caseType = "My+Group";
        
        return caseType;
    }

    public int getPageSize ()
    {
        return pageSize;
    }

    public void setPageSize ( int pageSize )
    {
        this.pageSize = pageSize;
    }

    public int getDefaultDeliveredTimeDuration ()
    {
        return defaultDeliveredTimeDuration;
    }

    public void setDefaultDeliveredTimeDuration ( int defaultDeliveredTimeDuration )
    {
        this.defaultDeliveredTimeDuration = defaultDeliveredTimeDuration;
    }
    
    public Map < String, Integer > getDeliveredTimeDurations ()
    {
        return deliveredTimeDurations;
    }

    public void setDeliveredTimeDurations ( Map < String, Integer > deliveredTimeDurations )
    {
        this.deliveredTimeDurations = deliveredTimeDurations;
    }

    /**
     * Walks roleIds in array order and takes the first role with a mapping. A result of zero or
     * less becomes 7. For example, roles ["R1","R2"] with only R2 mapped to 14 give 14; R1 mapped
     * to 0 gives 7.
     */
    public int getDeliveredTimeDuration ( String [] roleIds )
    {
        int deliveredTimeDuration = getDefaultDeliveredTimeDuration ();
        if ( !CollectionUtils.isEmpty ( deliveredTimeDurations ) && roleIds != null
                        && roleIds.length > 0 )
        {
            for ( int i = 0; i < roleIds.length; i++ )
            {
                if ( deliveredTimeDurations.containsKey ( roleIds[i] ) )
                {
                    deliveredTimeDuration = deliveredTimeDurations.get ( roleIds[i] );
                    break;
                }
            }
        }
        if ( deliveredTimeDuration <= 0 )
        {
            deliveredTimeDuration = DEFAULT_DELIVERED_TIME_DURATION;
        }
        return deliveredTimeDuration;
    }
    
    public Map < String, List < OrderingColumn >> getOrderingColumns ()
    {
        return orderingColumns;
    }
    
    /**
     * Walks roleIds in array order and returns the first role's ordering. Without a match it
     * returns defaultOrderingColumns, which is null if that was never set.
     */
    public List < OrderingColumn > getOrderingColumns ( String [] roleIds )
    {
        List < OrderingColumn > columnOrdering = getDefaultOrderingColumns ();
        if ( !CollectionUtils.isEmpty ( orderingColumns ) && roleIds != null && roleIds.length > 0 )
        {
            for ( int i = 0; i < roleIds.length; i++ )
            {
                if ( orderingColumns.containsKey ( roleIds[i] ) )
                {
                    columnOrdering = orderingColumns.get ( roleIds[i] );
                    break;
                }
            }
        }
        return columnOrdering;
    }

    public void setOrderingColumns (
                    Map < String, List < OrderingColumn >> orderingColumns )
    {
        this.orderingColumns = orderingColumns;
    }
    
    /**
     * Instantiates formClassName reflectively and ignores any failure. A plain
     * SimpleWorkListFormDTO is used when that yields nothing.
     */
    protected SimpleWorkListFormDTO getWorkListFormInstance ()
    {
        SimpleWorkListFormDTO formDTO = null;
        try
        {
            formDTO = ( SimpleWorkListFormDTO ) BeanUtils.newInstance ( formClassName );
        }
        catch ( Exception e )
        {
        }
        if ( formDTO == null )
            formDTO = new SimpleWorkListFormDTO <> ();
        return formDTO;
    }

    public void setFormClassName ( String formClassName )
    {
        this.formClassName = formClassName;
    }

    public List < TaskFilterField > getPredicateBuildings ()
    {
        return predicateBuildings;
    }

    public void setPredicateBuildings ( List < TaskFilterField > predicateBuildings )
    {
        this.predicateBuildings = predicateBuildings;
    }
    
    /**
     * Builds one name-value pair per configured TaskFilterField, in list order. Each value is read
     * from the form through the field's getter, and a null value or failed read uses the field's
     * default. The pairs, the form's workflow context and the ignore map go to the predicate
     * helper.
     */
    protected P buildPredicates ( W formDTO, Map<String, String> ignoreFilters ) throws Exception
    {
        List <INameValue> filters = new ArrayList< INameValue> ();
        if(formDTO != null && !CollectionUtils.isEmpty ( predicateBuildings ))
        {
            Iterator< TaskFilterField > fields = predicateBuildings.iterator ();
            TaskFilterField field = null;
            while(fields.hasNext ())
            {
                field = fields.next ();
                Object defaultValue = field.getDefaultValueObject ();
                Object value = null;
                try
                {
                    // A failed getter, for example for a property the form does not have, is
                    // ignored so the field's default is used.
                    value = BeanUtils.invokeGetter ( formDTO, field.getValueObjectFieldName () );
                }
                catch ( Exception e )
                {                    
                }
                if(value==null)
                    value = defaultValue;
                // For example, a field reading filterState while the form holds "ASSIGNED" adds
                // the pair of that field's filter name and "ASSIGNED".
                filters.add ( new NameValue(field.getFilterName (), value) );
            }
        }
        // The helper's result is cast to P without a check, so P must match what the configured
        // helper builds.
        @SuppressWarnings({ "unchecked", "rawtypes" })
        P predicate = (P)taskPredicateFilterHelper.build ( formDTO.getWorkflowContext (), filters, ignoreFilters );
        return predicate;
    }

    /**
     * After the superclass binding, attaches the session's workflow and task contexts to the
     * command. buildPredicates reads the workflow context from the form, and prioritizeTask and
     * reassignTask replace the task context.
     */
    @Override
    protected void bindGenericData ( HttpServletRequest request, W command )
    {
        super.bindGenericData ( request, command );
        if ( command != null )
        {
            command.setWorkflowContext ( WfSessionHelper.getWorkflowContext ( request ) );
            command.setTaskContext ( WfSessionHelper.getTaskContext ( request ) );
        }
    }

    /**
     * Runs after Spring sets the properties. It supplies the "My+Group" default for a blank
     * assignment filter and fails startup when no predicate helper was injected.
     */
    public void afterPropertiesSet () throws Exception
    {
        if ( !StringUtils.hasText ( defaultAssignmentFilter ) )
        {
            defaultAssignmentFilter = "My+Group";
        }
		Assert.notNull(taskPredicateFilterHelper, "Property 'taskPredicateFilterHelper' is required");
    }

    public String getDefaultAssignmentFilter ()
    {
        return defaultAssignmentFilter;
    }

    public void setDefaultAssignmentFilter ( String defaultAssignmentFilter )
    {
        this.defaultAssignmentFilter = defaultAssignmentFilter;
    }

    public boolean isAutoReleaseTaskBeforeInit ()
    {
        return autoReleaseTaskBeforeInit;
    }

    public void setAutoReleaseTaskBeforeInit ( boolean autoReleaseTaskBeforeInit )
    {
        this.autoReleaseTaskBeforeInit = autoReleaseTaskBeforeInit;
    }

    /**
     * Required by afterPropertiesSet. getTaskList uses it to create inquiry contexts, and
     * buildPredicates uses it to build predicates.
     */
    private ITaskPredicateFilterHelper taskPredicateFilterHelper;
    
    public ITaskPredicateFilterHelper getTaskPredicateFilterHelper ()
    {
        return taskPredicateFilterHelper;
    }

    public void setTaskPredicateFilterHelper (
                    ITaskPredicateFilterHelper taskPredicateFilterHelper )
    {
        this.taskPredicateFilterHelper = taskPredicateFilterHelper;
    }

    public boolean isQueryTasksWhenInit ()
    {
        return queryTasksWhenInit;
    }

    public void setQueryTasksWhenInit ( boolean queryTasksWhenInit )
    {
        this.queryTasksWhenInit = queryTasksWhenInit;
    }

}
