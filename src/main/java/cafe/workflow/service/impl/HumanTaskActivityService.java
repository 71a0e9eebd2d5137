/*
 * Abstract base service for human workflow task operations. doService dispatches a session request
 * by reflection to the method named by the action id. After a successful task action, it passes
 * the form and case detail through the compensating handlers, the case stage update and the engine
 * task action. Other entry points acquire, prioritize, reassign and auto-release work-list tasks
 * and create engine users. The case detail, merger case, identity and workflow helper services are
 * all reached through the injected human task action service, so it must be set before
 * afterPropertiesSet and before any operation. Subclasses fix the case detail service type T and
 * the release-query predicate type P.
 */
package cafe.workflow.service.impl;

import cafe.core.bean.Message;
import cafe.core.bean.identity.LogonUser;
import cafe.core.context.InquiryContext;
import cafe.core.context.SessionContext;
import cafe.core.service.AtomicService;
import cafe.core.service.ServiceException;
import cafe.core.util.StringUtils;
import cafe.core.util.log.CafeLog;
import cafe.core.util.log.CafeLogFactory;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.ITask;
import cafe.workflow.bean.ITaskAssignee;
import cafe.workflow.bean.MultiTaskCheckable;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.bean.dto.SimpleWorkListFormDTO;
import cafe.workflow.config.WfSystemConfigManager;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.ITaskInquiryContext;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.dmo.AbstractCaseDetail;
import cafe.workflow.service.ICaseDetailService;
import cafe.workflow.service.ICompensatedTaskActionHandler;
import cafe.workflow.service.IHumanTaskActionService;
import cafe.workflow.service.IHumanTaskActivityService;
import cafe.workflow.service.IMergerCaseService;
import cafe.workflow.service.OtherMergedCasesNotFinishedException;
import cafe.workflow.service.identity.IWfIdentityService;
import cafe.workflow.service.util.CommonNextAssigneeRetriever;
import cafe.workflow.service.util.INextAssigneeRetriever;
import cafe.workflow.util.AccessControlPolicyHelper;
import cafe.workflow.util.helper.HumanWorkflowException;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;
import cafe.workflow.util.helper.ITaskPredicateFilterHelper;
import cafe.workflow.util.i18NUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.activiti.rest.service.api.legacy.identity.LegacyUserInfoWithPassword;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.CollectionUtils;

/**
 * 本類別為人員任務activity的服務實作類別。
 * 本類別會實作IHumanTaskActivityService介面。
 */
public abstract class HumanTaskActivityService<T extends ICaseDetailService, P> extends AtomicService implements IHumanTaskActivityService<T>, InitializingBean {
	
	/**
	 * Logger under the SERVICE category; most calls pass the case id as their second argument when
	 * one is known.
	 */
	private static CafeLog log = CafeLogFactory.getLog("SERVICE", CafeLog.class, HumanTaskActivityService.class);
    
    /**
     * Central collaborator: the workflow helper, merger case, case detail and identity getters
     * below all derive from it and return null while it is unset.
     */
    private IHumanTaskActionService<T> humanTaskActionService;
    
    /**
     * 取得下一個處理人員的實作類別
     */
    private INextAssigneeRetriever nextAssigneeRetriever;
    
    /**
     * 注入Compensated Task Action Handler實作類別
     */
    private List<ICompensatedTaskActionHandler> compensatedTaskActionHandlers;
    
    /**
     * Builds the inquiry context that releaseTasks queries with; it has no default, so it must be
     * injected before releaseTasks runs for an auto-releasable user.
     */
    private ITaskPredicateFilterHelper taskPredicateFilterHelper;
    
    
    public HumanTaskActivityService() {}
    
    @Override
    public HumanTaskAssignee getNextAssignee(InquiryContext inquiryCtx) throws ServiceException {
    	// Delegates to the retriever, which afterPropertiesSet supplies when none was injected.
    	return this.getNextAssigneeRetriever().retrieve(inquiryCtx);
    }
    
    /**
     * Form-based overload that doService uses when the form arrives without a usable next
     * assignee.
     */
    public HumanTaskAssignee getNextAssignee(AbstractHumanTaskFormDTO formDTO) throws ServiceException {
    	return this.getNextAssigneeRetriever().retrieve(formDTO);
    }
    
    /**
	 * 動態調用指定名稱的人任務行為服務
	 * 
	 * @param sessionContext
	 * @throws Exception
	 */
    @SuppressWarnings("unchecked")
	public SessionContext doService(SessionContext sessionContext) throws Exception {
		if (sessionContext == null) {
			throw new ServiceException("FWK-MSG-COM-E0016");
		}

		// The action id names the method to invoke on this instance; an empty id skips invocation,
		// so result stays the incoming context.
		String actionId = sessionContext.getActionId();

		// 动态调用方法
		SessionContext result = sessionContext;

		long startTime = System.currentTimeMillis();

		// Declared outside the try blocks so the error and finally log lines can report the case
		// id.
		String caseId = null;
		try {
			try {
				AbstractCaseDetail dmo = null;
				// Only AbstractHumanTaskFormDTO request parameters take part in the case lookup
				// and task action; any other parameter leaves formDTO null and isTaskAction false.
				AbstractHumanTaskFormDTO formDTO = (sessionContext.getRequestParameter() != null 
						&& sessionContext.getRequestParameter() instanceof AbstractHumanTaskFormDTO) 
						? (AbstractHumanTaskFormDTO) sessionContext.getRequestParameter() : null;
				boolean isTaskAction = false;
				if (formDTO != null) {
					if (StringUtils.hasText(formDTO.getCaseId())) {
						caseId = formDTO.getCaseId();
					}
					else if (formDTO.getTaskContext() != null) {
						caseId = formDTO.getTaskContext().getCaseId();
						formDTO.setCaseId(caseId);
					}
					isTaskAction = formDTO.isTaskAction();
				}
				
				
				log.debug("doService", caseId, "Start to do "
						+ this.getClass().getSimpleName() + "'s " + actionId + " method..");
				if (StringUtils.hasText(actionId)) {

					// A null method leaves result as the incoming context, and processing
					// continues with the task action check below.
					Method method = this.findMethod(this.getClass(), actionId, sessionContext);
					if (method != null) {

						List params = this.findMethodArguments(method, sessionContext);
						
						Class[] paramTypes = method.getParameterTypes();
						// Inversion of control on the second parameter: if its declared type is an
						// AbstractCaseDetail subtype, the prepared argument is replaced with the
						// detail loaded by case id, or with null when there is no case id.
						// Example: a target taking (SessionContext, SomeCaseDetail) receives the
						// stored detail for the form's case.
						if (paramTypes.length >= 2) {
							boolean needIoCCaseDetail = AbstractCaseDetail.class.isAssignableFrom(paramTypes[1]);
							if (needIoCCaseDetail) {
								if (StringUtils.hasText(caseId)) {
									dmo = this.getCaseDetailService().getCaseDetail(caseId);
								}
								
								// inverse of control
								params.set(1, dmo);
							}
						}
						
						// The method's return value becomes result; the original request parameter
						// is copied back onto it. A null return skips the task action block, and
						// null is returned.
						result = invokeMethod(this, actionId, params);
						if (result != null) {
							result.setRequestParameter(sessionContext.getRequestParameter());
						}
					}
				}
				
				// The engine task action runs only when the action method returned a success
				// message and the form is marked as a task action; a failed or message-less result
				// leaves the task untouched.
				if (result != null && result.getReturnMessage() != null 
						&& result.getReturnMessage().isSuccess() && isTaskAction) {
					
					try {
						// Reuses the detail injected into the method call, and otherwise loads it
						// now.
						if (dmo == null) {
							dmo = this.getCaseDetailService().getCaseDetail(caseId);
						}
						HumanTaskAssignee nextAssignee;
						// The form is always present here, because isTaskAction can only be true
						// with a form. A next assignee already chosen on the form wins; only an
						// absent or empty one is resolved and stored back for the engine action.
						if (formDTO != null) {
							nextAssignee = formDTO.getNextAssignee();
							if (nextAssignee == null || !nextAssignee.hasAssignee()) {
								nextAssignee = this.getNextAssignee(formDTO);
								formDTO.setNextAssignee(nextAssignee);
							}
						}
						// The task action message replaces the action method's own return message.
						Message returnMsg = this.performTaskAction(formDTO, dmo);
						result.setReturnMessage(returnMsg);
					}
					catch (Exception e) {
						e.printStackTrace();
						// ServiceException codes reach the caller intact; any other failure is
						// wrapped with code E0014 carrying the original message.
						if (e instanceof ServiceException) {
							throw (ServiceException) e;
						}
						else {
							throw new ServiceException("FWK-HW-MSG-BPM-E0014", new String[]{e.getMessage()}, e);
						}
					}
					
				}
				
				log.debug("doService", caseId, "Do "
						+ this.getClass().getSimpleName() + "'s " + actionId + " method is finished !");
			} catch (NoSuchMethodException nsme) {
				
				// The exception is logged with the missing method's name and rethrown into the
				// outer catch, which wraps it in a ServiceException.
				log.error("doService", caseId, "No such method " + this.getClass().getSimpleName() + "." + actionId + "()!");
				throw nsme;
			}
		} catch (Throwable e) {

			log.error("doService", caseId, "Doing " + this.getClass().getSimpleName() + "'s " + actionId 
					+ " method is failed:" + e, e);
			e.printStackTrace();
			
			// Reflection wraps the target's exception in InvocationTargetException. Unwrapping it
			// lets a ServiceException thrown by the action method reach the caller unchanged
			// rather than wrapped twice.
			Throwable exception = e;
			
			if (exception instanceof InvocationTargetException) {
				exception = ((InvocationTargetException) e).getTargetException();
			}
			
			if (exception instanceof ServiceException) {
				throw (ServiceException) exception;	
			}
			else {
				throw new ServiceException(exception);
			}
		} finally {
			// Elapsed milliseconds are logged on every exit, whether successful or failed.
			long endTime = System.currentTimeMillis();
			log.debug("doService", caseId, "Doing " + this.getClass().getSimpleName() + "'s " + actionId 
					+ " method is finished!", (endTime - startTime));
		}

		return result;
	}

	/**
	 * Delegate 人員任務行為至{@link IHumanTaskActionService}進行實際人員任務行為
	 * {@description 流程服務人員任務行為過程發生之wfcallback作業
	 * 動作、參數(Form DTO):
	 * case detail 需要被更新時，會需要如此。
	 * 1.需更新Case Detail
	 * 2.移除Case Detail被取得之註記</p>
	 * }
	 */
	@Override
	public Message performTaskAction(AbstractHumanTaskFormDTO form, AbstractCaseDetail caseDetail) throws ServiceException {
		Message msg = new Message();
		// All three checks run before any case detail work, so an incomplete form changes nothing.
		if (form == null) {
			throw new ServiceException("FWK-MSG-COM-E0017", new String[]{"表單內容"});
		}
		
		if (form.getTaskContext() == null || form.getTaskContext().getPayload() == null) {
			throw new ServiceException("FWK-HW-MSG-BPM-E0031");
		}
		if (form.getWorkflowContext() == null) {
			throw new ServiceException("FWK-HW-MSG-BPM-E0001");
		}
		
		
		String caseId = form.getCaseId();
		
		
		try {
			String activityName = form.getTaskContext().getActivityName();
			log.debug("performTaskAction", caseId, "start to perform task action in " + activityName + "...");
			
			// doService passes the detail it already loaded; null means the detail is loaded here
			// by the form's case id.
			if (caseDetail == null) {
				caseDetail = this.getCaseDetailService().getCaseDetail(caseId);
			}
			
			// Compensated Task Action Handler
			if (!CollectionUtils.isEmpty(this.compensatedTaskActionHandlers)) {
				log.debug("performTaskAction", caseId, "start to invoke compensated human task action handler...");
	    		Iterator<ICompensatedTaskActionHandler> handlers = this.compensatedTaskActionHandlers.iterator();
	    		while (handlers.hasNext()) {
	    			ICompensatedTaskActionHandler handler = handlers.next();
	    			handler.handle(form, caseDetail);
	    		}
	    	}
			
			// Copies the form into the detail, clears the acquiredBy mark and persists the stage,
			// all before the engine task action is called.
			if (form.isNeedUpdateCaseAction()) {
				caseDetail.set(form);
				caseDetail.setAcquiredBy(null);
				this.getCaseDetailService().updateCaseStage(caseDetail);
			}
			
			/*
			 * 有設定merger case service時，human task action以case mergers進行。
			 */
			if (this.getMergerCaseService() != null) {
				this.getMergerCaseService().performTask(form);
			} 
			else {
				this.getHumanTaskActionService().performTask(form);
			}
						
			// The success message takes the activity name as its only argument.
			msg.setCode("FWK-HW-MSG-BPM-I0014");
			msg.setArguments(new String[]{activityName});
		}
		catch (Throwable e) {
			
			log.error("performTaskAction", caseId, "perform task is failed:" + e, e);
			e.printStackTrace();
			
			// HumanWorkflowException is checked first and always wrapped.
			// OtherMergedCasesNotFinishedException, handled only inside the ServiceException
			// branch, is not thrown: its error code becomes the returned message's code. Every
			// other ServiceException is rethrown as it is.
			if (e instanceof HumanWorkflowException) {
				throw new ServiceException(e);
			}
			else if (e instanceof ServiceException) {
				if (e instanceof OtherMergedCasesNotFinishedException) {
					msg.setCode(((OtherMergedCasesNotFinishedException) e).getErrorCode());
				}
				else {
					throw (ServiceException) e;
				}
			}
			else {
				throw new ServiceException("FWK-HW-MSG-BPM-E0014", new String[]{e.getMessage()}, e);
			}
		}
		

		return msg;
	}
	
	public SessionContext acquireTask(SessionContext ctx) throws ServiceException {
		ITask task = null;
		try {
			// The request parameter must be a SimpleWorkListFormDTO; a failed cast or any null
			// dereference ends in the outer catch as a wrapped ServiceException.
			SimpleWorkListFormDTO formDTO = (SimpleWorkListFormDTO)ctx.getRequestParameter();
			IWorkflowContext wfCtx = formDTO.getWorkflowContext();
			LogonUser logonUser = ctx.getLogonUser();
			// The logon user is copied onto the form so the action service acts for that user.
			formDTO.setLogonUser(logonUser);
			List<ITask> allTasks = null;
			
			log.debug("acquireTask", "Start to acquire a task..");
			
            ITaskContext taskCtx = null;
            // Auto-acquired forms go through autoAcquireTask and others through acquireTask. Both
            // return the acquired task's context, whose case id and activity code drive the rest
            // of the method.
            if (formDTO.isTaskAutoAcquired()) {
            	taskCtx = this.getHumanTaskActionService().autoAcquireTask(formDTO);
            }
            else {
            	taskCtx = this.getHumanTaskActionService().acquireTask(formDTO);
            }
            
            String caseId = taskCtx.getCaseId();
            
            log.debug("acquireTask", caseId, "task(" + taskCtx.getTaskId() + ") has been acquired successfully !");
            
            // Records the ACQUIRED stage with code "00" for the primary task before any merger
            // task is touched.
            this.getCaseDetailService().updateCaseStage(
            		taskCtx, 
			   	 	formDTO.getActionAliasCode(), 
					"ACQUIRED",
			   	 	"00", 
			   	 	logonUser);
            
            String redirectStageUrl = null;
            List<String> otherTaskIds = null;
            
            // merger tasks acquirement
            if (this.getMergerCaseService() != null) {
	            try {
	            	// Merger acquisition covers the other tasks of the same case at the primary
	            	// task's activity code.
	            	otherTaskIds = this.getMergerCaseService().getMergerTasks(wfCtx, caseId, taskCtx.getActivityCode());
		            if (!CollectionUtils.isEmpty(otherTaskIds)) {
		            	// allTasks starts with the primary task, so the rollback below also
		            	// releases it.
		            	allTasks = new ArrayList<ITask>();
		            	task = this.getHumanWorkflowServiceHelper().getTaskDetailsById(wfCtx, taskCtx.getTaskId());
		            	allTasks.add(task);
		            	
		            	// Other tasks are acquired when the request is an auto or explicit
		            	// acquisition, or when the primary task has no acquirer recorded;
		            	// otherwise their ids are fetched but left alone.
		            	if (formDTO.isTaskAutoAcquired() || formDTO.isNeedAcquired() 
		            			|| !StringUtils.hasText(taskCtx.getAcquiredBy())) {
		            		log.debug("start to acquire other merger tasks..");
	            			Iterator<String> iterTaskIds = otherTaskIds.iterator();
	            			while (iterTaskIds.hasNext()) {
	            				try {
		            				ITask otherTask = this.getHumanWorkflowServiceHelper().acquireTask(wfCtx, iterTaskIds.next());
		            				allTasks.add(otherTask);
		            				ITaskContext taskContext = this.getHumanWorkflowServiceHelper().translate(otherTask);
		            				this.getCaseDetailService().updateCaseStage(
		            						taskContext, 
		            				 		formDTO.getActionAliasCode(), 
		            						"ACQUIRED",
		            				 		"00", 
		            				 		logonUser);
	            				}
	            				catch (Exception wfe) {
	            		            // Failure on any one merger task aborts the loop and reaches
	            		            // the rollback as code E0006.
	            		            throw new ServiceException("FWK-HW-MSG-BPM-E0006", new String[]{wfe.getMessage()}, wfe);
	            				}
	            		   }
		            	   log.debug("acquireTask", caseId, "Acquire total " + otherTaskIds.size() + " other merger tasks have been acquired !");
		            	}
		            }
	            }
	            catch (Exception ee) {
	        	    // Rollback releases every task gathered so far, primary first, and ignores
	        	    // each release failure so the rest are still tried. Example: a primary task
	        	    // with two merger ids where the second acquire fails leaves allTasks with the
	        	    // primary and first merger task, and both are released. A failure before
	        	    // allTasks exists releases nothing.
	        	    if (!CollectionUtils.isEmpty(allTasks)) {
	        		   Iterator<ITask> iterAllTasks = allTasks.iterator();
	        		   while (iterAllTasks.hasNext()) {
	        			   ITask otherTask = iterAllTasks.next();
	        			   try {
	        				   String taskId = otherTask.getTaskId();
	        				   this.getHumanWorkflowServiceHelper().releaseTask(wfCtx, taskId);
	        			   }
	        			   catch (Throwable eee) {
	        				   log.debug("release merged task when task has been acquired is failed!");
	        			   }
	        		   }
        		    }
            		throw new ServiceException(ee);
            	}
            }
            
            try {
            	// Lookup failures are swallowed, so a failed lookup is treated like an empty url
            	// below.
            	redirectStageUrl = this.getIdentityService().getFunctionUrl(logonUser.getRealmId(), taskCtx.getActivityCode());
            }
            catch (Exception ee) {}
            // Without a redirect url the call fails although the tasks stay acquired, as the log
            // line states.
            if (!StringUtils.hasText(redirectStageUrl)) {
            	log.error("acquireTask", caseId, "The case has been acquired, but its relevant function url can't been gotten !");
            	throw new ServiceException("FWK-HW-MSG-BPM-E0038");
            }
            
            // The task context returned to the caller carries the redirect url.
            taskCtx.setRedirectStageUrl(redirectStageUrl);
            ctx.setResponseResult(taskCtx);
            ctx.setReturnMessage(new Message(Message.STATUS.SUCCESS, "FWK-HW-MSG-BPM-I0006"));
		}
		catch (Throwable e) {
			
			// Every failure is wrapped again, including ServiceExceptions raised above.
			log.error(this.getClass().getName() + ".acquireTask() is failed:" + e, e);
			
			throw new ServiceException(e); 
		}
		
		return ctx;
	}
	
	/**
	 * Overridable hook that decides whether releaseTasks acts for a user; the default delegates to
	 * the access control policy helper.
	 */
	protected boolean isAutoReleasableRole(LogonUser logonUser) {
		return AccessControlPolicyHelper.isAutoReleasableRole(logonUser);
	}
	
	/**
	 * 依表單指定的優先順序值及priority limitation，設定待辦件個案的優先順序。
	 */
	public SessionContext prioritizeTask(SessionContext ctx) throws ServiceException {
		try {
			SimpleWorkListFormDTO formDTO = (SimpleWorkListFormDTO)ctx.getRequestParameter();
			if (formDTO == null) {
				throw new ServiceException("FWK-MSG-COM-E0017", new String[]{"表單內容"});
			}
			
			LogonUser logonUser = ctx.getLogonUser();
			
			// Only the task context's case id is used for the update.
			ITaskContext taskCtx = formDTO.getTaskContext();
			if (taskCtx == null) {
				throw new ServiceException("FWK-HW-MSG-BPM-E0031");
			}
			
			// Applies the form's new priority under its priority limitation. The value is mirrored
			// onto the returned task context only after this call succeeds.
			this.getCaseDetailService().setPriority(taskCtx.getCaseId(), formDTO.getUpdatedPriority(), formDTO.getPriorityLimitation(), logonUser);
			
			taskCtx.setPriority(formDTO.getUpdatedPriority());
            ctx.setResponseResult(taskCtx);
            ctx.setReturnMessage(new Message(Message.STATUS.SUCCESS, "FWK-HW-MSG-BPM-I0039"));
		}
		catch (Throwable e) {
			// Every failure is wrapped in a new ServiceException, including the validation
			// exceptions above.
			throw new ServiceException(e);
		}
		
		return ctx;
		
	}
	
	/**
	 * 依表單指定的優先順序值及priority limitation，設定多筆已勾選待辦件個案的優先順序；
	 * 設定失敗的待辦件會留在表單的勾選清單內。
	 */
	public SessionContext prioritizeTasks(SessionContext ctx) throws ServiceException {
		try {
			SimpleWorkListFormDTO formDTO = (SimpleWorkListFormDTO)ctx.getRequestParameter();
			if (formDTO == null) {
				throw new ServiceException("FWK-MSG-COM-E0017", new String[]{"表單內容"});
			}
			
			if (CollectionUtils.isEmpty(formDTO.getCheckedTasks())) {
				throw new ServiceException("FWK-HW-MSG-BPM-E0041"); 
			}
			
			LogonUser logonUser = ctx.getLogonUser();
			
			// Each checked task is updated independently, so one failure does not stop the rest.
			Iterator<MultiTaskCheckable> checkedTaskIter = formDTO.getCheckedTasks().values().iterator();
			MultiTaskCheckable checkedTask = null;
			// Failures are keyed by case id; two failed tasks with the same case id keep only the
			// later one.
			Map<String, MultiTaskCheckable> failedCheckList = new HashMap<String, MultiTaskCheckable>();
			boolean isSuccessful = true;
			
			while (checkedTaskIter.hasNext()) {
				checkedTask = checkedTaskIter.next();
				try {
					this.getCaseDetailService().setPriority(checkedTask.getCaseId(), formDTO.getUpdatedPriority(), formDTO.getPriorityLimitation(), logonUser);
				} 
				catch (Throwable ee) {
					isSuccessful = false;
					log.error("prioritize tasks are failed:" + ee, ee);
					
					// The failure message comes from the ServiceException, or is built with code
					// E0039 from the original message. A null message becomes an empty Message,
					// and its status is forced to FAILURE on the task's row.
					Message failedMsg = null;
					if (ee instanceof ServiceException) {
						failedMsg = ((ServiceException) ee).getErrorMessage();
					}
					else {
						failedMsg = new ServiceException("FWK-HW-MSG-BPM-E0039", new String[]{ee.getMessage()}, ee).getErrorMessage();
					}
					
            		if (failedMsg == null) {
            			failedMsg = new Message();
            		}
            		failedMsg.setStatus(Message.STATUS.FAILURE);
            		checkedTask.setMessage(failedMsg);
					failedCheckList.put(checkedTask.getCaseId(), checkedTask);
				} 
			}
			
			// The check list is replaced by the failures alone: with three tasks checked and one
			// failing, the form keeps one entry; full success leaves it empty.
			formDTO.setCheckedTasks(failedCheckList);
            ctx.setResponseResult(null);
            // A single failure makes the overall message E0039, even though the other tasks were
            // updated.
            if (!isSuccessful) {
            	ctx.setReturnMessage(new Message(Message.STATUS.FAILURE, "FWK-HW-MSG-BPM-E0039"));
            }
            else {
            	ctx.setReturnMessage(new Message(Message.STATUS.SUCCESS, "FWK-HW-MSG-BPM-I0039"));
            }
		}
		catch (Throwable e) {
			throw new ServiceException(e);
		}
		
		return ctx;
	}
	
	public SessionContext reassignTask(SessionContext ctx) throws ServiceException {
		// Single and multiple reassignment share one path, so a single task must also arrive in
		// the checked task map.
		return this.reassignTasks(ctx);
	}
	
	public SessionContext reassignTasks(SessionContext ctx) throws ServiceException {
		SimpleWorkListFormDTO formDTO = (SimpleWorkListFormDTO)ctx.getRequestParameter();
        // The form's logon user is overwritten only when the session has one.
        if (ctx.getLogonUser() != null) {
        	formDTO.setLogonUser(ctx.getLogonUser());
        }
		try {
			
			Collection<MultiTaskCheckable> checkedTasks = null;
			// An empty map is passed on as null, so the inner method's empty check rejects it.
			if (!CollectionUtils.isEmpty(formDTO.getCheckedTasks())) {
				checkedTasks = formDTO.getCheckedTasks().values();
			}
			
			boolean isSuccessful = this.reassignTasks(checkedTasks, formDTO);
			
			ctx.setResponseResult(null);
            if (!isSuccessful) {
            	ctx.setReturnMessage(new Message(Message.STATUS.FAILURE, "FWK-HW-MSG-BPM-E0032"));
            }
            else {
            	ctx.setReturnMessage(new Message(Message.STATUS.SUCCESS, "FWK-HW-MSG-BPM-I0032"));
            }
		}
		catch (Throwable e) {
			// ServiceExceptions from the inner method, validation included, pass through
			// unchanged; others are wrapped with code E0032.
			if (e instanceof ServiceException) {
				throw (ServiceException)e;
			}
			else {
				throw new ServiceException("FWK-HW-MSG-BPM-E0032", new String[]{e.getMessage()}, e);
			}
		}
        
        return ctx;
	}
	
	/**
	 * 執行重新指派待辦件的人員或群組成員作業。
	 * 
	 * @param checkedTasks
	 * @param formDTO
	 * @throws ServiceException
	 */
	protected boolean reassignTasks(Collection<MultiTaskCheckable> checkedTasks, SimpleWorkListFormDTO formDTO) throws ServiceException {
		boolean isSuccessful = false;
		HumanTaskAssignee reassignee = formDTO.getReassignee();
		
		LogonUser logonUser = formDTO.getLogonUser();
		// The form must carry a logon user, since its id is read before any validation.
		log.debug("start to perform reassign task by " + logonUser.getId() + "..");
		
		// Validation is thrown outside the try block, so it reaches the caller unwrapped and
		// before any engine login.
		if (reassignee == null || !reassignee.hasAssignee()) {
			throw new ServiceException("FWK-HW-MSG-BPM-E0033");
		}
		
		if (CollectionUtils.isEmpty(checkedTasks)) {
			throw new ServiceException("FWK-HW-MSG-BPM-E0040");
		}
		
		// The reassignee is converted once into the engine's assignee list and the user, group and
		// display strings, then reused for every task.
		List<ITaskAssignee> reassignees = reassignee.getAssignees();
		String reassigneeUser = reassignee.toAssigneeUserString();
		String reassigneeGroup = reassignee.toAssigneeGroupString();
		String reassigneeStr = reassignee.toString();
		isSuccessful =true;
		
		IWorkflowContext wfCtx = null;
		try {
			// The form status is set before the loop, however many tasks succeed.
			formDTO.setStatus("REASSIGNED");
            Iterator<MultiTaskCheckable> checkedTaskIter = checkedTasks.iterator();
            
            // 以BPM模組管理者帳號登入流程引擎
            UsernamePasswordCredentials credentials 
            	= WfSystemConfigManager.getModuleAdminCredentials("BPM");
            // Engine calls run under the BPM module admin credentials, while the logon user is
            // still recorded on each case stage.
            wfCtx = this.getHumanWorkflowServiceHelper().authenticate(credentials.getUserName(), credentials.getPassword());
            
            MultiTaskCheckable checkedTask = null;
            Map<String, MultiTaskCheckable> failedCheckList = new HashMap<String, MultiTaskCheckable>();
    		
            while (checkedTaskIter.hasNext()) {
            	checkedTask = checkedTaskIter.next();
                try {
                    // The engine task is reassigned first, so a failed reassignment leaves the case
                    // stage as it was.
                    log.debug("start to reassign case (" + checkedTask.getCaseId() + ") to " + reassigneeStr + "..");
                    this.getHumanTaskActionService().reassignTask(wfCtx, checkedTask.getTaskId(), reassignees);
                	// The stage row stores the new user and group strings, with the activity name
                	// resolved from the task's activity code.
                	this.getCaseDetailService().updateCaseStage(
                     	    checkedTask.getCaseId(), 
                           	checkedTask.getActivityCode(),
                           	i18NUtil.getActivityName(checkedTask.getActivityCode()),
                            reassigneeUser,
                            reassigneeGroup,
                            null, null,
                            formDTO.getActionAliasCode(),
                            "REASSIGNED",
                            "00",
                            StringUtils.NULL,
                            logonUser);
                }
                catch (Throwable e) {
                	isSuccessful = false;
                    
                	log.error("reassign task is failed:" + e, e);
                	
                	Message failedMsg = null;
                	// The failure message is built as in prioritizeTasks, except that a
                	// HumanWorkflowException is first wrapped so the message comes from the
                	// wrapper.
                	if (e instanceof HumanWorkflowException) {
                		failedMsg = new ServiceException(e).getErrorMessage();
                	}
                	else if (e instanceof ServiceException) {
                		failedMsg = ((ServiceException) e).getErrorMessage();
                	}
                	else {
                   		failedMsg = new ServiceException("FWK-HW-MSG-BPM-E0032", new String[]{e.getMessage()}, e).getErrorMessage();
                	}
                	
                	if (failedMsg == null) {
                		failedMsg = new Message();
                	}
                	failedMsg.setStatus(Message.STATUS.FAILURE);
                	checkedTask.setMessage(failedMsg);
					failedCheckList.put(checkedTask.getCaseId(), checkedTask);
                }
            }
            // The check list keeps only the failed tasks, so a full success leaves it empty.
            formDTO.setCheckedTasks(failedCheckList);
		}
		catch (Throwable ee) {
			// Only failures outside the per-task loop reach here, such as the credential lookup or
			// the login.
			throw new ServiceException(ee);
		}
		finally {
			// The admin session is logged out on every exit after a login. Logout failures are
			// ignored so they cannot replace the method's result or exception.
			try {
				if (wfCtx != null) {
					this.getHumanWorkflowServiceHelper().logout(wfCtx);
				}
			}
			catch (Exception ee) {}
		}
		
        return isSuccessful;
	}
	
	
	public SessionContext releaseTasks(SessionContext ctx) throws ServiceException {
		LogonUser logonUser = ctx.getLogonUser();
		try {
			// Users outside the auto-releasable role get only an info log and the empty message
			// below.
			boolean isReleasableRole = this.isAutoReleasableRole(logonUser);
			if (isReleasableRole) {
				// Here the request parameter is the workflow context itself, not a form.
				IWorkflowContext wfCtx = (IWorkflowContext)ctx.getRequestParameter();
				P extraFilters = this.releaseTaskFilters();
				ITaskInquiryContext taskQueryCtx = taskPredicateFilterHelper.newTaskInquiryContextInstance();
				// one page that holds all the user's acquired tasks (the query asks for a row more)
				taskQueryCtx.setPageSize(Integer.MAX_VALUE - 1);
				// The subclass predicate narrows which acquired tasks the query lists.
				taskQueryCtx.setPredicate(extraFilters);
				List<ITask> tasks = this.getHumanWorkflowServiceHelper().getTasksAcquiredBy(wfCtx, taskQueryCtx);
				if (!CollectionUtils.isEmpty(tasks)) {
					Iterator<ITask> iter = tasks.iterator(); 
					ITask task = null;
					String taskId;
					while (iter.hasNext()) {
						task = iter.next();
						// taskId is reset each pass so the failure log names the current task, or
						// is empty when the failure came before it was read.
						taskId = "";
						try {
							String caseId = task.getCaseId();
							taskId = task.getTaskId();
							// Merger cases are skipped entirely, with neither the case action nor
							// the engine task changed; with no merger service nothing is skipped.
							boolean isMergerCase = (this.getMergerCaseService() == null) ? false : this.getMergerCaseService().isMergerCase(caseId);
							if (isMergerCase) {
								continue;
							}
							// Records the RELEASED case action with code "00" before the engine
							// task is released.
							this.getCaseDetailService().updateCaseAction(caseId, "HW00010A10", "RELEASED", "00", StringUtils.NULL, logonUser);
							this.getHumanWorkflowServiceHelper().releaseTask(wfCtx, taskId);
						}
						catch (Exception e) {
							// Per-task failures are logged at debug level and skipped, so the
							// remaining tasks are still released.
							log.debug("release " + logonUser.getId() + "'s task (" + taskId + " is failed:" + e);
						}
					}
				}
			}
			else {
				log.info(logonUser.getId() + " " + logonUser.getName() + " needn't release tasks automatically!");
			}
			
			// An empty Message is returned in both the releasing and non-releasing cases.
			ctx.setReturnMessage(new Message());
		}
		catch (Exception e) {
			// Only failures outside the per-task loop reach here, such as the role check, the
			// filter hook or the query.
			log.error("auto release " + logonUser.getId() + "'s tasks are failed when user goes back to worklist:" + e, e);
			e.printStackTrace();
            throw new ServiceException(e);
		}
		
		return ctx;
	}

	
	
	@Override
	public int createUser(AbstractHumanTaskFormDTO form) throws ServiceException {
		// The returned value is the status the helper reports; any failure is thrown instead of
		// returning the initial value.
		int httpStatus = 0;
		if (form == null) {
			throw new ServiceException("FWK-MSG-COM-E0017", new String[]{"表單內容"});
		}
		if (form.getWorkflowContext() == null) {
			throw new ServiceException("FWK-HW-MSG-BPM-E0001");
		}
		try{
			IWorkflowContext<LogonUser> workflowContext = form.getWorkflowContext();
			// The insert-user payload from the form goes to the helper together with the form's
			// workflow context.
			LegacyUserInfoWithPassword request = form.getInsertUser();
			httpStatus = this.getHumanWorkflowServiceHelper().createUser(workflowContext, request);
		}catch (Exception e) {
			throw new ServiceException(e);
		}
		
		return httpStatus;
	}
	
	
	/**
	 * Subclass hook supplying the predicate placed on each release query; it is called once per
	 * releaseTasks run for an auto-releasable user.
	 */
	protected abstract P releaseTaskFilters();

	/**
	 * 取得由Human Task Action Service取得之workflow service helper
	 * 
	 * @return
	 */
	public IHumanWorkflowServiceHelper getHumanWorkflowServiceHelper() {
		// Returns null while the action service is unset; callers in this class use the result
		// directly, so injecting that service is a precondition.
		if (this.getHumanTaskActionService() == null) {
			return null;
		}
		return this.getHumanTaskActionService().getHumanWorkflowServiceHelper();
	}
	
	public INextAssigneeRetriever getNextAssigneeRetriever() {
		return this.nextAssigneeRetriever;
	}
	
	public void setNextAssigneeRetriever(INextAssigneeRetriever nextAssigneeRetriever) {
		this.nextAssigneeRetriever = nextAssigneeRetriever;
	}
	
	public List<ICompensatedTaskActionHandler> getCompensatedTaskActionHandlers() {
		return compensatedTaskActionHandlers;
	}
	
	public void setCompensatedTaskActionHandlers(
			List<ICompensatedTaskActionHandler> compensatedTaskActionHandlers) {
		this.compensatedTaskActionHandlers = compensatedTaskActionHandlers;
	}
	
	/**
	 * 取得由Human Task Action Service取得之merger case service，未設定時回傳null
	 * @return
	 */
	public IMergerCaseService getMergerCaseService() {
		// A null result means no merger service, which switches performTaskAction, acquireTask and
		// releaseTasks to single-case behavior.
		if (this.getHumanTaskActionService() == null) {
			return null;
		}
		return this.getHumanTaskActionService().getMergerCaseService();
	}
	
	
	/**
	 * 取得由Human Task Action Service取得之case detail service
	 * 
	 * @return
	 */
	public T getCaseDetailService() {
		if (this.getHumanTaskActionService() == null) {
			return null;
		}
		return this.getHumanTaskActionService().getCaseDetailService();
	}

	/**
	 * 取service注入之humanTaskActionService
	 * 
	 * @return 
	 * */
	public IHumanTaskActionService<T> getHumanTaskActionService() {
		return humanTaskActionService;
	}

	/** setter注入HumanTaskActionService
	 * 
	 * @param humanTaskActionService */
	public void setHumanTaskActionService(
			IHumanTaskActionService<T> humanTaskActionService) {
		this.humanTaskActionService = humanTaskActionService;
	}
	
	/**
	 * 取得由Human Task Action Service取得之workflow identity service
	 * 
	 * @return
	 */
	public IWfIdentityService getIdentityService() {
		if (this.getHumanTaskActionService() == null) {
			return null;
		}
		return this.getHumanTaskActionService().getIdentityService();
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Supplies a default retriever only when none was injected. The identity service is read
		// at this moment, so the action service must already be set.
		if (nextAssigneeRetriever == null) {
    		nextAssigneeRetriever = new CommonNextAssigneeRetriever<>(this.getIdentityService());
    	}
	}
	
	public void setTaskPredicateFilterHelper(ITaskPredicateFilterHelper taskPredicateFilterHelper) {
		this.taskPredicateFilterHelper = taskPredicateFilterHelper;
	}
}
