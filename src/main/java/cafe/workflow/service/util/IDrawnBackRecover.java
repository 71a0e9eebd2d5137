package cafe.workflow.service.util;

import cafe.core.service.ServiceException;
import cafe.workflow.context.ITaskContext;

/**
 * <pre>
 * IDrawnBackRecover 抽樣回收界面
 * </pre>
 */
public interface IDrawnBackRecover<T extends ITaskContext> {
   /**
    * 執行拋單動作
    * 
    * @param proc 任務內容
    */
   public void execute(T proc) throws ServiceException;
}
