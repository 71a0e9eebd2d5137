/*
 * Chooses the version date passed to the inherited three-argument load. The date comes from the
 * human-task form carried as the session context's request parameter.
 */
package cafe.workflow.web.controller.dataloader;

import cafe.core.context.SessionContext;
import cafe.core.web.controller.dataloader.BaseInitialDataLoader;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class HumanTaskBaseInitialDataLoader extends BaseInitialDataLoader {

	public void load(HttpServletRequest request, SessionContext sessionContext)
			throws Exception {
		Date versionDate = getVersionDate(sessionContext);
		load(request, sessionContext, versionDate);
	}
	
	/**
	 * Returns null unless the request parameter is an AbstractHumanTaskFormDTO. The form's created
	 * date is used first, and only when it is null does the task context's initiate date stand in,
	 * so a form without a created date falls back to its task's initiate date or to null.
	 */
	protected Date getVersionDate(SessionContext sessionContext) {
		Date versionDate = null;
		if ( sessionContext != null && sessionContext.getRequestParameter() != null
				&& sessionContext.getRequestParameter() instanceof AbstractHumanTaskFormDTO ) {
			AbstractHumanTaskFormDTO formDTO = (AbstractHumanTaskFormDTO)sessionContext.getRequestParameter();
			versionDate = formDTO.getCreatedDate();
			if ( versionDate == null && formDTO.getTaskContext() != null )
				versionDate = formDTO.getTaskContext().getInitiateDate();
		}
		return versionDate;
	}
}
