/*
 * Supplies the logon user, user id, password and a context object of type T.
 */
package cafe.workflow.context;

import cafe.core.bean.identity.LogonUser;

import java.io.Serializable;

public interface IWorkflowContext<T extends Object> extends Serializable {
	public LogonUser getLogonUser() ;
	public String getUserId();
	public String getPassword();
	public T getContext() ;
	
}
