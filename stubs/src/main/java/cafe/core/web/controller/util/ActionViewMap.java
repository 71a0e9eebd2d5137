/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.web.controller.util;

import java.io.Serializable;

/**
 * Views and alias code configured for one action of a controller.
 */
public class ActionViewMap implements Serializable {
	private static final long serialVersionUID = 1L;

	private String formView;
	private String successView;
	private String failureView;
	private String actionAliasCode;

	public String getFormView() {
		return formView;
	}

	public void setFormView(String formView) {
		this.formView = formView;
	}

	public String getSuccessView() {
		return successView;
	}

	public void setSuccessView(String successView) {
		this.successView = successView;
	}

	public String getFailureView() {
		return failureView;
	}

	public void setFailureView(String failureView) {
		this.failureView = failureView;
	}

	public String getActionAliasCode() {
		return actionAliasCode;
	}

	public void setActionAliasCode(String actionAliasCode) {
		this.actionAliasCode = actionAliasCode;
	}
}
