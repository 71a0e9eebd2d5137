/*
 * java.util.logging formatter that prefixes each record's level and message with its
 * millisecond-precision event time.
 */
package cafe.workflow.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * <pre>
 * Log格式化物件
 * </pre>
 */
class JavaFileLogFormatter extends Formatter {

   /**
    * Static, so one formatter instance is shared by every JavaFileLogFormatter.
    */
   protected static SimpleDateFormat logDateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

   public String format(LogRecord logRecord) {
      StringBuffer strBuf = new StringBuffer();
      // The record's epoch millis are wrapped in a Timestamp, so the time printed is when the
      // record was created, not when it is formatted.
      strBuf.append( logDateTimeFormatter.format( new Timestamp(logRecord.getMillis()) ) ).append(" ")
            .append( logRecord.getLevel() ).append(" ")
            .append( logRecord.getMessage() ).append("\n");
      return strBuf.toString();
   }

}
