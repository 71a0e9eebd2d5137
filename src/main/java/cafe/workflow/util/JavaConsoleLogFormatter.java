/*
 * java.util.logging formatter that renders each record as its level and message on one line,
 * without timestamp.
 */
package cafe.workflow.util;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * <pre>
 * Log格式化物件
 * </pre>
 */
class JavaConsoleLogFormatter extends Formatter {

   public String format(LogRecord logRecord) {
      StringBuffer strBuf = new StringBuffer();
      strBuf.append( logRecord.getLevel() ).append(" ")
            .append( logRecord.getMessage() ).append("\n");
      return strBuf.toString();
   }

}
