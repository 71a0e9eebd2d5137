/*
 * Authenticates a logon user against the human workflow service through the injected helper and
 * returns the resulting workflow context, with the authenticator identified as "BPM". On success
 * the context is also attached to the user when it is a WfLogonUser, so later code can read it
 * from the user object.
 */
package cafe.workflow.web.controller.identity;

import cafe.core.bean.identity.AuthenticationInquiryContext;
import cafe.core.bean.identity.LogonUser;
import cafe.core.exception.CommonException;
import cafe.core.web.controller.identity.AbstractAuthenticator;
import cafe.workflow.bean.identity.WfLogonUser;
import cafe.workflow.context.IWorkflowContext;
import cafe.workflow.util.helper.IHumanWorkflowServiceHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BpmAuthenticator extends AbstractAuthenticator<IWorkflowContext> {

	private static final Log log = LogFactory.getLog(BpmAuthenticator.class);

	private IHumanWorkflowServiceHelper humanWorkflowServiceHelper;
	
	@Override
	public IWorkflowContext authenticate(AuthenticationInquiryContext ctx) throws CommonException {
		try {
			LogonUser logonUser = ctx.getLogonUser();
			IWorkflowContext wfCtx  = humanWorkflowServiceHelper.authenticate(logonUser);
			log.debug("get bpel workflow context :" + wfCtx);
			// A null context counts as a failed login, and the CommonException thrown here passes
			// through the catch below unchanged.
			if ( wfCtx == null )
				throw new CommonException("FWK-HW-MSG-LOGIN-E0001");
			
			if ( logonUser instanceof WfLogonUser )
				((WfLogonUser)logonUser).setWorkflowContext(wfCtx);
			
			return wfCtx;
		} catch ( Throwable e ) {
			e.printStackTrace();
			if ( e instanceof CommonException )
				throw (CommonException)e;
			throw new CommonException("FWK-HW-MSG-BPM-E0002");
		}		
	}

	public String getId() {
		return "BPM";
	}

	public void setHumanWorkflowServiceHelper(
			IHumanWorkflowServiceHelper humanWorkflowServiceHelper) {
		this.humanWorkflowServiceHelper = humanWorkflowServiceHelper;
	}
}
