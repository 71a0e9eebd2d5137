/*
 * Checks both LogUtil back ends. By default, a warning reaches the java.util.logging logger named
 * after the calling class, at WARNING, with the calling method's name put in front of the text.
 * After useJavaLogger, an error goes to the file LogUtil.JAVA_LOG_FILE with its level, class and
 * method, and a level number LogUtil does not map writes nothing.
 */
package cafe.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class LogUtilTest {

	@Test
	public void logsUnderTheCallersClassAndMethod() throws Exception {
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Logger category = Logger.getLogger(LogUtilTest.class.getName());
		// Collects the records published to the category logger, so level and message can be
		// checked without touching a file.
		Handler handler = new Handler() {
			public void publish(LogRecord record) { records.add(record); }
			public void flush() {}
			public void close() {}
		};
		category.addHandler(handler);
		try {
			LogUtil.warn("through commons-logging");
		} finally {
			// Removed in finally so that later logging does not keep adding to this list.
			category.removeHandler(handler);
		}
		assertEquals(1, records.size());
		assertEquals(Level.WARNING, records.get(0).getLevel());
		assertEquals("[logsUnderTheCallersClassAndMethod] --> through commons-logging", records.get(0).getMessage());

		LogUtil.useJavaLogger();
		try {
			LogUtil.error("through java logging");
			LogUtil.outLog("no such level", 7);
		} finally {
			// loggerType is static state shared by every caller, so it is set back to LOG4J_LOGGER
			// even if logging throws.
			LogUtil.loggerType = LogUtil.LOG4J_LOGGER;
		}
		// File handlers may hold output in a buffer, so they are flushed before the file is read.
		for (Handler h : LogUtil.javaLogger.getHandlers()) {
			h.flush();
		}
		String file = new String(Files.readAllBytes(new File(LogUtil.JAVA_LOG_FILE).toPath()), Charset.defaultCharset());
		assertTrue(file.contains("SEVERE [" + LogUtilTest.class.getName() + "] [logsUnderTheCallersClassAndMethod] --> through java logging"));
		// Level 7 is not one LogUtil handles, so that message must not reach the file.
		assertTrue(!file.contains("no such level"));
	}
}
