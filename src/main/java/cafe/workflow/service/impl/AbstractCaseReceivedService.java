/*
 * Starts a new case from a form in the session request: it fills in the next assignee if needed,
 * creates the case record, runs any compensated task handlers, then creates the process instance.
 * When the action service is set to auto-acquire after a case is received, the new task is marked
 * as acquired and the response carries the task context with its stage URL. Failures come back as
 * a ServiceException.
 */
package cafe.workflow.service.impl;

import cafe.core.bean.Message;
import cafe.core.bean.identity.LogonUser;
import cafe.core.context.SessionContext;
import cafe.core.service.ServiceException;
import cafe.core.util.StringUtils;
import cafe.core.util.log.CafeLog;
import cafe.core.util.log.CafeLogFactory;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.dto.CaseFormDTO;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.dmo.AbstractCaseDetail;
import cafe.workflow.service.ICaseDetailService;
import cafe.workflow.service.ICaseReceivedService;
import cafe.workflow.service.ICompensatedTaskActionHandler;

import java.util.Iterator;

import org.springframework.util.CollectionUtils;

public abstract class AbstractCaseReceivedService<T extends ICaseDetailService,P> extends HumanTaskActivityService<T, P> implements ICaseReceivedService<T> {
	private static CafeLog log = CafeLogFactory.getLog("SERVICE", CafeLog.class ,AbstractCaseReceivedService.class);
	/**
	 * Action alias code used when auto-acquiring; if blank at that point it is set to HW00010A1
	 * and kept for later calls.
	 */
	private String acquireTaskActionAliasCode;

	@Override
	public SessionContext start(SessionContext sessionContext) throws ServiceException {
		try{
			
			CaseFormDTO formDTO = (CaseFormDTO)sessionContext.getRequestParameter();
			if( formDTO != null ){
				HumanTaskAssignee nextAssignee = formDTO.getNextAssignee();
				//表單未指定承辦人時，才重新決定下一關卡的承辦人。
				if( nextAssignee == null || !nextAssignee.hasAssignee() ){
					
					// The next assignee is worked out only when the form does not already name
					// one, so a choice made on the form wins.
					nextAssignee = this.getNextAssignee(formDTO);
					formDTO.setNextAssignee(nextAssignee);
					
				}
				
				if( nextAssignee != null && nextAssignee.hasAssignee() ){
					// Copies the assignee into the case detail as user and group strings before
					// the case is created, so the new case is saved with them.
					formDTO.getCaseDetail().setAssigneeUser(nextAssignee.toAssigneeUserString());
					formDTO.getCaseDetail().setAssigneeGroup(nextAssignee.toAssigneeGroupString());
				}
				
			}
			
			AbstractCaseDetail caseDetail = getCaseDetailService().createNewCase(formDTO);
			LogonUser initiator = formDTO.getLogonUser();
			/**
			 * Compensated Task Action Handlers
			 */
			if(!CollectionUtils.isEmpty(getCompensatedTaskActionHandlers())){
				log.debug("start to invoke compensated human task action handler...");
				Iterator<ICompensatedTaskActionHandler> itor = getCompensatedTaskActionHandlers().iterator();
				// Handlers run in the collection's order on the newly created case; an exception
				// from any handler ends start and is reported by the outer catch.
				while(itor.hasNext()){
					ICompensatedTaskActionHandler handler = itor.next();
					handler.handle(formDTO, caseDetail);
				}
			}
			
			/**
			 * BPM流程初始化
			 */
			ITaskContext taskCtx = getHumanTaskActionService().createProcessInstance(formDTO);
			//首次進入案件時，若設定為自動承辦，由受文人員直接承辦該案件
			if( taskCtx != null && getHumanTaskActionService().isAutoAcquireTaskAfterCaseReceived() ){
				try{
					if(!StringUtils.hasText(acquireTaskActionAliasCode)) acquireTaskActionAliasCode = "HW00010A1";
					// A failure to mark or save the acquisition is only logged, so start goes on
					// to find the stage URL.
					caseDetail.set(taskCtx, acquireTaskActionAliasCode, "ACQUIRED", "00");
					getCaseDetailService().updateCase(caseDetail);
				}catch(Exception e){
					log.error("acquired task is failed:" + e , e);
				}
				
				String redirectStageUrl = null;
				try{
					// Lookup errors are swallowed here; a blank result is reported as E0038 just
					// below.
					redirectStageUrl = getIdentityService().getFunctionUrl(initiator.getRealmId(), taskCtx.getActivityCode());
				}catch(Exception e){
					// a missing url is reported below
				}
				if(!StringUtils.hasText(redirectStageUrl)){
					log.error("The case (" + taskCtx.getCaseId() + ") has been acquired, but its relevant function url can't been gotten !" );
					throw new ServiceException( "FWK-HW-MSG-BPM-E0038");
				}
				
				
				taskCtx.setRedirectStageUrl(redirectStageUrl );
				
				// The response result is set only on the auto-acquire path.
				sessionContext.setResponseResult(taskCtx);
			}
			sessionContext.setReturnMessage(new Message(Message.STATUS.SUCCESS, "FWK-HW-MSG-BPM-I0009", new String[]{""}));
			
			return sessionContext;
		}catch(Throwable e){
			log.error("Initiating a new case is failed:"+e, e);
			// A ServiceException, such as E0038 above, is rethrown unchanged; any other throwable
			// is wrapped as E0009.
			if(e instanceof ServiceException)
				throw (ServiceException)e;
			else
				throw new ServiceException("FWK-HW-MSG-BPM-E0009", new String[]{""}, e);
		}
		
	}

	public void setAcquireTaskActionAliasCode(String acquireTaskActionAliasCode) {
		this.acquireTaskActionAliasCode = acquireTaskActionAliasCode;
	}
}
