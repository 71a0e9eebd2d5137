package cafe.workflow.config;

import cafe.core.config.SystemConfigManager;
import cafe.core.util.StringUtils;

import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * Workflow settings read through the system configuration.
 */
public class WfSystemConfigManager {

	public static final String PROP_ADMIN_USER_ID = "adminUserId";
	public static final String PROP_ADMIN_PASSWORD = "adminPassword";

	/**
	 * Returns the administrator account of a module (e.g. "BPM"), read from the module's
	 * adminUserId and adminPassword settings. Null when no administrator id is set.
	 */
	public static UsernamePasswordCredentials getModuleAdminCredentials(String module) {
		String userId = SystemConfigManager.getProperty(module, PROP_ADMIN_USER_ID);
		if (!StringUtils.hasText(userId)) {
			return null;
		}
		return new UsernamePasswordCredentials(userId, SystemConfigManager.getProperty(module, PROP_ADMIN_PASSWORD));
	}
}
