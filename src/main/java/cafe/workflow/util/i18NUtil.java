/*
 * Each method joins a WfConstants prefix or dotted segments with the given codes and passes the
 * key to the inherited getName, so status names use the same keys as the RSB_CS_NAME constants.
 */
package cafe.workflow.util;

/**
 * Resolves localized names for workflow activity, case status and case action codes.
 *
 */
public class i18NUtil extends cafe.core.util.i18NUtil {

    static public String getActivityName(String activityCode) {
        return getName(WfConstants.PREFIX_RSB_ATY_NAME + activityCode);
    }

    static public String getCaseStatusName(String caseStatusCode) {
        return getName(WfConstants.PREFIX_RSB_CS_NAME + caseStatusCode);
    }

    static public String getCaseActionName(String caseActionCode) {
        return getName(WfConstants.PREFIX_RSB_CA_NAME + caseActionCode);
    }

    static public String getCaseStatusDescription (String activityCode, String actionAliasCode, String status, String subStatus) {
    	String strSubStatus = subStatus == null ? WfConstants.CASE_SUBSTATUS_NONE : subStatus;
		// A null sub-status becomes 00, giving keys such as INIT_CASE.HW00010A1.ASSIGNED.00; other
		// null parts are concatenated as the text null.
		String key =  activityCode + "." + actionAliasCode +"." + status + "." + strSubStatus;
    	return getName(key);
    }

}
