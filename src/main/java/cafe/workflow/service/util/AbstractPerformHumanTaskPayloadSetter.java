/*
 * Copies the case id, next assignee, action, acting user, status and priority from a human-task
 * form DTO onto a workflow payload context when a task is performed. set does all the work and
 * subclasses inherit it; it first copies the payload's current activity info into its previous
 * slot, then overwrites the current fields. A translator field is created by the constructor and
 * exposed through its getter and setter.
 */
package cafe.workflow.service.util;

import cafe.core.bean.identity.LogonUser;
import cafe.core.util.StringUtils;
import cafe.core.util.convert.ConvertException;
import cafe.core.util.convert.ws.SimpleNameValueStringTranslator;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.context.IPayloadContext;
import cafe.workflow.util.WfConstants;

/**
 * <pre>
 * 此類別為執行人工任務時IPayloadContext共用屬性設定工具抽象類別
 * 應用程式可自行繼承此類別來設定流程內容資料(IPayloadContext).
 * </pre>
 */
public abstract class AbstractPerformHumanTaskPayloadSetter<T extends AbstractHumanTaskFormDTO, P extends IPayloadContext > implements IPayloadSetter<T, P> {

   private SimpleNameValueStringTranslator otherExtendedInformationTranslator;

   /**
    * Goes through the setter, so the getter returns a ready translator unless a caller later
    * replaces it with null.
    */
   public AbstractPerformHumanTaskPayloadSetter() {
      setOtherExtendedInformationTranslator( new SimpleNameValueStringTranslator() );
   }
   
   /**
    * 將來源資料(form dto)內容複製到目的物件(payload)
    * 設定(IPayloadContext)有關當前活動之指派與任務資訊
    * 
    * @param fromObject AbstractHumanTaskFormDTO
    * @param toPayload  IPayloadContext
    */
   public void set(T fromObject, P toPayload) throws ConvertException {
      // Null on either side makes the whole call a no-op and leaves the payload untouched.
      if( fromObject == null || toPayload == null ) return;
      
      /* 設定案件編號 */
      toPayload.setCaseId( fromObject.getCaseId() );
      
      /* 將目前工作項目資訊複製到前一個工作項目資訊. */
      toPayload.cloneCurrentActivityInfoToPrevious();

      /* 設定目前指派之角色群組與人員 */
      if( fromObject.getNextAssignee() != null ) {
         // Only when a next assignee is present; otherwise the payload's current assignee groups
         // and users keep their earlier values.
         toPayload.setCurrentAssigneeGroups( StringUtils.toText( fromObject.getNextAssignee().toAssigneeGroupString() ) );
         toPayload.setCurrentAssigneeUsers( StringUtils.toText( fromObject.getNextAssignee().toAssigneeUserString() ) );   
      }

      /* 設定其他目前工作項目資訊到流程內容物件 */
      toPayload.setCurrentActionId( StringUtils.toText( fromObject.getActionId() ) );
      toPayload.setCurrentActionAliasCode( StringUtils.toText( fromObject.getActionAliasCode() ) );

      LogonUser user = fromObject.getLogonUser();
      // A missing logon user hands null to StringUtils.toText for both the assigner id and name.
      toPayload.setCurrentAssigner( StringUtils.toText( user == null ? null : user.getId() ) );
      toPayload.setCurrentAssignerName( StringUtils.toText( user == null ? null : user.getName() ) );

      // Blank or null status falls back to "COMPLETED", and blank or null substatus to "00"; e.g.
      // status "" with substatus "01" stores COMPLETED/01.
      String status = StringUtils.hasText( fromObject.getStatus() ) ? fromObject.getStatus() : "COMPLETED";
      String subStatus = StringUtils.hasText( fromObject.getSubstatus() ) ? fromObject.getSubstatus() : "00";

      toPayload.setCurrentStatus( status);
      toPayload.setCurrentSubstatus( subStatus);

      /* 設定流程優先權, 未設定或不大於 0 時預設為 3 */
      if( fromObject.getPriority() == null || fromObject.getPriority() <= 0 ) {
         // The default is written back onto the form DTO itself, so the caller's DTO also carries
         // it after this call.
         fromObject.setPriority( WfConstants.TASK_PRIORITY_NORMAL );
      }
      toPayload.setPriority( fromObject.getPriority() );
   }
   
   public SimpleNameValueStringTranslator getOtherExtendedInformationTranslator() {
      return otherExtendedInformationTranslator;
   }

   public void setOtherExtendedInformationTranslator(
         SimpleNameValueStringTranslator otherExtendedInformationTranslator) {
      this.otherExtendedInformationTranslator = otherExtendedInformationTranslator;
   }
}
