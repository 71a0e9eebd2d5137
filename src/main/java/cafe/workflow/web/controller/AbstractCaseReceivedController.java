/*
 * Serves as the base controller for workflow requests that create a case. `parse` fills the
 * command's case detail from request parameters, takes the creator and realm from the logged-on
 * user when the request has none, and stamps the detail as a completed initial activity.
 * `bindGenericData` attaches the session's workflow context, copies the controller's configured
 * process ID into the command, and fills a blank next activity code from the action's view map.
 * `parse` reads the command's process ID when the request has none, so the configured value must
 * already be on the command by then.
 */
package cafe.workflow.web.controller;

import cafe.core.bean.identity.LogonUser;
import cafe.core.exception.CommonException;
import cafe.core.util.DateTimeUtils;
import cafe.core.util.log.CafeLog;
import cafe.core.util.log.CafeLogFactory;
import cafe.core.web.controller.AbstractMultiActionController;
import cafe.workflow.bean.dto.AbstractCaseDetailDTO;
import cafe.workflow.bean.dto.CaseFormDTO;
import cafe.workflow.util.i18NUtil;
import cafe.workflow.web.controller.util.ActionViewMap;
import cafe.workflow.web.controller.util.WfSessionHelper;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

/**
 * 创建流程实例通用controller
 * 
 */
public abstract class AbstractCaseReceivedController<T extends CaseFormDTO> extends AbstractMultiActionController<T> {

    private static CafeLog log = CafeLogFactory.getLog("CONTROLLER", CafeLog.class,
                    AbstractCaseReceivedController.class);

    /**
     * Holds the process ID configured through `setProcessId`; the one value is shared by every
     * request this controller handles and is copied into each command by `bindGenericData`.
     */
    private String        processId;

    public AbstractCaseReceivedController() {
    }

    public AbstractCaseReceivedController(Object delegate) {
        super(delegate);
    }

    /**
     * 将Request里面的参数转换为对象CaseFormDTO,继承类可覆盖该方法
     * 
     * @param HttpServletRequest
     *            参数
     * @param CaseFormDTO
     *            参数转换后的对象
     * @return 参数转换后的对象
     */
    @SuppressWarnings("unchecked")
    public T parse(HttpServletRequest request, T command) throws CommonException {

        try {
            // With no command passed in, a fresh one is built; if that is still null or has no
            // case detail, `parse` returns null instead of throwing.
            if (command == null) {
                command = (T) newCommandObject();
            }

            if (command == null || command.getCaseDetail() == null)
                return null;
            String actionId = getActionId(request);
            AbstractCaseDetailDTO caseDetail = command.getCaseDetail();
            LogonUser logonUser = getLogonUser(request);
            // caseDetail
            caseDetail.setCreatedById(getString(request, "createdById"));
            caseDetail.setCreatedByName(getString(request, "createdByName"));
            // Creator ID and name are replaced together: a blank request `createdById` makes both
            // come from the logon user, so a request that sends only `createdByName` "X" loses
            // "X".
            if (!StringUtils.hasText(caseDetail.getCreatedById())) {
                caseDetail.setCreatedById(logonUser.getId());
                caseDetail.setCreatedByName(logonUser.getName());
            }
            
            // The creation date always comes from the current date, never from the request.
            caseDetail.setCreatedDate(DateTimeUtils.getCurrentDate());
            caseDetail.setRealm(getString(request, "realm"));
            if (!StringUtils.hasText(caseDetail.getRealm())) {
                caseDetail.setRealm(logonUser.getRealmId());
            }
            
            // Keeps both process IDs in step: a request value is copied onto the command,
            // otherwise the detail takes the command's value, so afterwards both hold the same ID.
            caseDetail.setProcessId(getString(request, "processId"));
            if (StringUtils.hasText(caseDetail.getProcessId())) {
                command.setProcessId(caseDetail.getProcessId());
            }
            else {
                caseDetail.setProcessId(command.getProcessId());
            }
            
      
            caseDetail.setBusinessAreaCode(getString(request, "businessAreaCode"));
            caseDetail.setBusinessAreaName(getString(request, "businessAreaName"));
      
            caseDetail.setBusinessType(getString(request, "businessType"));
            caseDetail.setBusinessTypeName(getString(request, "businessTypeName"));
            caseDetail.setPriority(getIntegerObject(request, "priority"));
      
            // Every case parsed here is recorded as the `INIT_CASE` activity with status
            // `COMPLETED`, and the activity name is looked up from that code.
            caseDetail.setActivityCode("INIT_CASE");
            caseDetail.setActivityName(i18NUtil.getActivityName(caseDetail.getActivityCode()));
            
            caseDetail.setAction(getActionAliasCode(actionId));
            caseDetail.setStatus("COMPLETED");

            return command;
        } catch (Exception e) {
            // Any failure above is wrapped in a `CommonException` with code `FWK-MSG-HTTP-E0003`,
            // including the `NullPointerException` raised when a fallback is needed but there is
            // no logon user.
            throw new CommonException("FWK-MSG-HTTP-E0003", e);
        }
    }

    /**
     * 对command的基本操作
     * 
     * @param request
     * @param command
     */
    protected void bindGenericData(HttpServletRequest request, T command) {
        super.bindGenericData(request, command);
        if (command != null) {
            command.setWorkflowContext(WfSessionHelper.getWorkflowContext(request));
            // 将流程ID设置到command中。
            command.setProcessId(this.processId);

            // 设置nextActivityCode
            ActionViewMap avm = (ActionViewMap) getActionViewMap(command.getActionId());
            // A next activity code already on the command is kept; the configured one only fills a
            // blank, and an unmapped action leaves it blank.
            if (!StringUtils.hasText(command.getNextActivityCode()) && avm != null)
                command.setNextActivityCode(avm.getNextActivityCode());
        }
    }

    /**
     * 设置processId
     * 
     * @param processId
     *            流程ID
     */
    public void setProcessId(String processId) {
        this.processId = processId;
    }

}
