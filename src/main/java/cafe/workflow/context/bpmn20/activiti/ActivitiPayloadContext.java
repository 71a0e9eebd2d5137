/*
 * A mutable bean that carries workflow payload data: the current activity, action, assignees,
 * assigner and status, the previous activity and action, and case fields such as id, initiator,
 * priority and business type. Every accessor reads or writes one field directly. The only logic is
 * cloneCurrentActivityInfoToPrevious, which copies the current activity code, name, action id and
 * alias code into the previous fields. A caller must therefore run it before it overwrites the
 * current fields with the next step's values.
 */
package cafe.workflow.context.bpmn20.activiti;

import cafe.core.util.StringUtils;
import cafe.workflow.context.IPayloadContext;

/**
 * Fields start as null, or 0 for priority, and the setters store whatever they are given without
 * checks, so any getter can return null until something sets it.
 */
public class ActivitiPayloadContext implements IPayloadContext {
    private static final long serialVersionUID = 212997410646130319L;
    /**
     * The code and name are read by cloneCurrentActivityInfoToPrevious, together with the two
     * action fields on the next line.
     */
    private String currentActivityCode, currentActivityName;
    private String currentActionId, currentActionAliasCode;
    /**
     * Assignees are kept as single strings; no code here splits or checks them, so any multi-value
     * format is up to the callers.
     */
    private String currentAssigneeUsers, currentAssigneeGroups;
    private String currentAssigner, currentAssignerName;
    /**
     * Status and substatus are independent strings; setting one never changes the other.
     */
    private String currentStatus, currentSubstatus;
    /**
     * These previous fields, and the two on the next line, are normally filled by
     * cloneCurrentActivityInfoToPrevious, but their setters also let callers write them directly.
     */
    private String previousActivityCode, previousActivityName;
    private String previousActionId, previousActionAliasCode;
    private String caseId;
    private String initiator;
    /**
     * The initiation date is kept as text and is never parsed here.
     */
    private String initiateDate;
    /**
     * An unset priority stays 0; ActivitiTaskContext returns this value when its own priority is
     * not above zero.
     */
    private int priority;
    /**
     * A free-form string; nothing in this class reads or interprets it.
     */
    private String others;
    private String handler, realm, businessType, businessArea;

    @Override
    public String getCurrentActivityCode() {
        return currentActivityCode;
    }

    @Override
    public void setCurrentActivityCode(String currentActivityCode) {
        this.currentActivityCode = currentActivityCode;
    }

    @Override
    public String getCurrentActivityName() {
        return currentActivityName;
    }

    @Override
    public void setCurrentActivityName(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }

    @Override
    public String getCurrentActionId() {
        return currentActionId;
    }

    @Override
    public void setCurrentActionId(String currentActionId) {
        this.currentActionId = currentActionId;
    }

    @Override
    public String getCurrentActionAliasCode() {
        return currentActionAliasCode;
    }

    @Override
    public void setCurrentActionAliasCode(String currentActionAliasCode) {
        this.currentActionAliasCode = currentActionAliasCode;
    }

    @Override
    public String getCurrentAssigneeUsers() {
        return currentAssigneeUsers;
    }

    @Override
    public void setCurrentAssigneeUsers(String currentAssigneeUsers) {
        this.currentAssigneeUsers = currentAssigneeUsers;
    }

    @Override
    public String getCurrentAssigneeGroups() {
        return currentAssigneeGroups;
    }

    @Override
    public void setCurrentAssigneeGroups(String currentAssigneeGroups) {
        this.currentAssigneeGroups = currentAssigneeGroups;
    }

    @Override
    public String getCurrentAssigner() {
        return currentAssigner;
    }

    @Override
    public void setCurrentAssigner(String currentAssigner) {
        this.currentAssigner = currentAssigner;
    }

    @Override
    public String getCurrentAssignerName() {
        return currentAssignerName;
    }

    @Override
    public void setCurrentAssignerName(String currentAssignerName) {
        this.currentAssignerName = currentAssignerName;
    }

    @Override
    public String getCurrentStatus() {
        return currentStatus;
    }

    @Override
    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    @Override
    public String getCurrentSubstatus() {
        return currentSubstatus;
    }

    @Override
    public void setCurrentSubstatus(String currentSubstatus) {
        this.currentSubstatus = currentSubstatus;
    }

    @Override
    public String getPreviousActivityCode() {
        return previousActivityCode;
    }

    @Override
    public void setPreviousActivityCode(String previousActivityCode) {
        this.previousActivityCode = previousActivityCode;
    }

    @Override
    public String getPreviousActivityName() {
        return previousActivityName;
    }

    @Override
    public void setPreviousActivityName(String previousActivityName) {
        this.previousActivityName = previousActivityName;
    }

    @Override
    public String getPreviousActionId() {
        return previousActionId;
    }

    @Override
    public void setPreviousActionId(String previousActionId) {
        this.previousActionId = previousActionId;
    }

    @Override
    public String getPreviousActionAliasCode() {
        return previousActionAliasCode;
    }

    @Override
    public void setPreviousActionAliasCode(String previousActionAliasCode) {
        this.previousActionAliasCode = previousActionAliasCode;
    }

    @Override
    public String getCaseId() {
        return caseId;
    }

    @Override
    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    @Override
    public String getInitiator() {
        return initiator;
    }

    @Override
    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    @Override
    public String getInitiateDate() {
        return initiateDate;
    }

    @Override
    public void setInitiateDate(String initiateDate) {
        this.initiateDate = initiateDate;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String getOthers() {
        return others;
    }

    @Override
    public void setOthers(String others) {
        this.others = others;
    }

    @Override
    public String getHandler() {
        return handler;
    }

    @Override
    public void setHandler(String handler) {
        this.handler = handler;
    }

    @Override
    public String getRealm() {
        return realm;
    }

    @Override
    public void setRealm(String realm) {
        this.realm = realm;
    }

    @Override
    public String getBusinessType() {
        return businessType;
    }

    @Override
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    @Override
    public String getBusinessArea() {
        return businessArea;
    }

    @Override
    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    @Override
    public void cloneCurrentActivityInfoToPrevious() {
        // The current activity code is copied only when StringUtils.hasText accepts it; otherwise
        // the fixed marker INIT_CASE is stored. For example, current code "A1" gives previous code
        // "A1", while an unset current code gives "INIT_CASE".
        setPreviousActivityCode(StringUtils.hasText(getCurrentActivityCode()) ? getCurrentActivityCode() : "INIT_CASE");
        // The name and the two action fields are copied as they are, with no fallback, so the
        // previous code can be INIT_CASE while the previous name is null. The current fields are
        // left unchanged.
        setPreviousActivityName(getCurrentActivityName());
        setPreviousActionId(getCurrentActionId());
        setPreviousActionAliasCode(getCurrentActionAliasCode());
    }

}
