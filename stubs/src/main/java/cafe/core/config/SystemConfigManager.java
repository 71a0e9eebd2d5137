/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.config;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * System settings, read once from the classpath file system-config.properties (UTF-8). A setting
 * is a key within a section, written "section.key" (e.g. BPM.url). A JVM system property of the
 * same name overrides the file.
 */
public class SystemConfigManager {

	public static final String CONFIG_FILE = "system-config.properties";

	private static final Log log = LogFactory.getLog(SystemConfigManager.class);

	private static Properties properties;

	/**
	 * The value of the key in the section, or null when it is not set.
	 */
	public static String getProperty(String section, String key) {
		String name = section + "." + key;
		String value = System.getProperty(name);
		return value != null ? value : getProperties().getProperty(name);
	}

	private static synchronized Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
			InputStream in = SystemConfigManager.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
			if (in == null) {
				log.warn(CONFIG_FILE + " not found on the classpath; no settings loaded");
			}
			else {
				try {
					properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
					in.close();
				}
				catch (Exception e) {
					log.error("Reading " + CONFIG_FILE + " failed: " + e, e);
				}
			}
		}
		return properties;
	}
}
