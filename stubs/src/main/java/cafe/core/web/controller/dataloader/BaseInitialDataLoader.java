/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.web.controller.dataloader;

import cafe.core.context.SessionContext;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Loads the reference data a screen shows after its init action. Subclasses choose the version
 * date; this base exposes it to the view as the request attribute "versionDate".
 */
public class BaseInitialDataLoader {

	/** Request attribute holding the version date of the loaded data. */
	public static final String VERSION_DATE = "versionDate";

	/**
	 * Loads the data as of today.
	 */
	public void load(HttpServletRequest request, SessionContext sessionContext) throws Exception {
		load(request, sessionContext, null);
	}

	/**
	 * Loads the data valid at versionDate; null means today.
	 */
	public void load(HttpServletRequest request, SessionContext sessionContext, Date versionDate) throws Exception {
		request.setAttribute(VERSION_DATE, versionDate != null ? versionDate : new Date());
	}
}
