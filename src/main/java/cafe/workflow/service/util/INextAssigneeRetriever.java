package cafe.workflow.service.util;

import cafe.core.context.InquiryContext;
import cafe.core.service.ServiceException;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;

/**
 * <pre>
 * 此類別為下一指派資訊取得者界面，用以取得流程下一個工作項目之角色群組資訊.
 * 
 * </pre>
 */
public interface INextAssigneeRetriever< I extends InquiryContext, F extends AbstractHumanTaskFormDTO > {

   /**
    * 取得下一個流程工作項目之指派角色列表以供流程執行者挑選人員
    * @param inquiryCtx 指派角色資訊
    * @return 指派角色列表
    */
   public HumanTaskAssignee retrieve( I inquiryCtx ) throws ServiceException;

   /**
    * 取得下一個流程工作項目之指派角色列表以供流程執行者挑選人員
    * @param formDTO 表單中的資訊
    * @return 指派角色列表(角色名稱與角色代號)
    */
   public HumanTaskAssignee retrieve( F formDTO ) throws ServiceException;
}
