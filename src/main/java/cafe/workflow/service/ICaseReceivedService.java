/*
 * Human-task activity service for received cases, adding a start step over a SessionContext.
 */
package cafe.workflow.service;

import cafe.core.context.SessionContext;
import cafe.core.service.ServiceException;

public interface ICaseReceivedService<T extends ICaseDetailService> extends
		IHumanTaskActivityService<T> {

	SessionContext start(SessionContext sc) throws ServiceException;
}
