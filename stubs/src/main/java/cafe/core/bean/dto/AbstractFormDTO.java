/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean.dto;

import cafe.core.bean.identity.LogonUser;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of every command (form) object. The controller fills the generic fields for each request:
 * action id, service id, use-case number, action alias code, logon user and created date.
 */
public abstract class AbstractFormDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String actionId;
	private String serviceId;
	private String useCaseNo;
	private Date createdDate;
	protected String actionAliasCode;
	protected LogonUser logonUser;

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getUseCaseNo() {
		return useCaseNo;
	}

	public void setUseCaseNo(String useCaseNo) {
		this.useCaseNo = useCaseNo;
	}

	public String getActionAliasCode() {
		return actionAliasCode;
	}

	public void setActionAliasCode(String actionAliasCode) {
		this.actionAliasCode = actionAliasCode;
	}

	public LogonUser getLogonUser() {
		return logonUser;
	}

	public void setLogonUser(LogonUser logonUser) {
		this.logonUser = logonUser;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
}
