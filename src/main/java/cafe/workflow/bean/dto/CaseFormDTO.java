/*
 * Extends the human-task form with a typed case detail object and the form field names for case
 * initiator, realm and business area data. It can be built from defaults, optionally with a
 * detail. It can also take the case id, action, status and assignee values directly, which leaves
 * the detail unset.
 */
package cafe.workflow.bean.dto;

import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.identity.WfLogonUser;
import cafe.workflow.context.ITaskContext;
import cafe.workflow.context.IWorkflowContext;

public class CaseFormDTO<C extends AbstractCaseDetailDTO, W extends IWorkflowContext, T extends ITaskContext> extends AbstractHumanTaskFormDTO<W, T> {
	
	private static final long serialVersionUID = 3377280228376477463L;
	public static final String FIELD_INITIATOR_ID="createdById";
	public static final String FIELD_INITIATOR_NAME="createdByName";
	public static final String FIELD_INITIATOR_DATE="createdDate";
	public static final String FIELD_PRIORITY="priority";
	public static final String FIELD_REALM_ID="realm";
	public static final String FIELD_BUSINESS_AREA_CODE="businessAreaCode";
	public static final String FIELD_BUSINESS_AREA_NAME="businessAreaName";
	public static final String FIELD_BUSINESS_TYPE="businessType";
	public static final String FIELD_BUSINESS_TYPE_NAME="businessTypeName";
	private C detail;
	
	public CaseFormDTO() {
	}
	
	/**
	 * Calling this() keeps the parent's default status "COMPLETED" and substatus "00" before the
	 * detail is stored.
	 */
	public CaseFormDTO(C detail) {
		this();
		this.detail = detail;
	}
	
	public CaseFormDTO(String caseId, String actionAliasCode, String status, String substatus, HumanTaskAssignee assignee, WfLogonUser logonUser) {		
		super (caseId, actionAliasCode, status, substatus, assignee, logonUser);
	}

	public C getCaseDetail() {
		return detail;
	}

	public void setDetail(C detail) {
		this.detail = detail;
	}
}
