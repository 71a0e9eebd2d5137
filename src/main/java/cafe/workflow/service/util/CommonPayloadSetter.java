/*
 * Concrete, unchanged form of the abstract payload setter, usable wherever no custom payload
 * mapping is needed.
 */
package cafe.workflow.service.util;

import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.context.IPayloadContext;

public class CommonPayloadSetter<T extends AbstractHumanTaskFormDTO, P extends IPayloadContext> extends
    AbstractPerformHumanTaskPayloadSetter<T, P> {

}
