/*
 * Contract for copying any source object into a payload context; conversion failures surface as
 * ConvertException.
 */
package cafe.workflow.service.util;

import cafe.core.util.convert.ConvertException;
import cafe.workflow.context.IPayloadContext;

/**
 * <pre>
 * 此類別為IPayloadSetter界面，可自行實現，用來將來源資料的內容設定到流程內容物件(IPayloadContext)
 * </pre>
 */
public interface IPayloadSetter<T , P extends IPayloadContext> {

   public void set(T fromObject, P toPayload) throws ConvertException;
}
