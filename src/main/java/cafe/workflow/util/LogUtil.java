package cafe.workflow.util;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.logging.LogFactory;

/**
 * <pre>
 * Log 工具類別，透過 commons-logging 輸出 Log
 * </pre>
 */
public class LogUtil {

	/** 除錯訊息 **/
	public static final int LOG_LEVEL_DEBUG = 0;
	/** 資訊訊息 **/
	public static final int LOG_LEVEL_INFO = 1;
	/** 警告訊息 **/
	public static final int LOG_LEVEL_WARN = 2;
	/** 錯誤訊息 **/
	public static final int LOG_LEVEL_ERROR = 3;
	
	/** 使用 Log4J **/
	public static final int LOG4J_LOGGER = 0;
	/** 使用 Java Logging API **/
	public static final int JAVA_LOGGER = 1;
	
	/** Java Logging 的 Log 檔名 **/
	public static final String JAVA_LOG_FILE = "app.log";
	
	/** 空格字元 **/
	protected static final String STR_SPACE = " ";
	/** 換行字元 **/
	protected static final String STR_EOL = "\n";

	/** 使用哪一個 Logger:0=Log4J,1=Java Logging API **/
	protected static int loggerType = LOG4J_LOGGER;
	/** Stack Trace的深度 **/
	protected static int stackTraceDepth = 3;
	/** Java Logging **/
	protected static Logger javaLogger;

	/**
	 * 設定使用 Java Logging
	 */
	public static void useJavaLogger() {
		loggerType = JAVA_LOGGER;
	}

	/**
	 * 設定 Stack Trace的深度
	 * 
	 * @param depth 深度
	 */
	public static void setStackTraceDepth(int depth) {
		// This is an index into the stack of outLogByLog4JLogger (or outLogByJavaLogger). With the default of 3, frame 0
		// is outLogByLog4JLogger, 1 is outLog, 2 is error/warn/info/debug, and 3 is the caller.
		// Adding a wrapper shifts this, and a depth past the stack's end throws
		// ArrayIndexOutOfBoundsException.
		stackTraceDepth = depth;
	}

	/**
	 * 出 Error Log
	 * 
	 * @param message 訊息字串
	 */
	public static void error(String message) {
		outLog( message, LOG_LEVEL_ERROR );
	}

	/**
	 * 出 Warning Log
	 * 
	 * @param message 訊息字串
	 */
	public static void warn(String message) {
		outLog( message, LOG_LEVEL_WARN );
	}

	/**
	 * 出 Info Log
	 * 
	 * @param message 訊息字串
	 */
	public static void info(String message) {
		outLog( message, LOG_LEVEL_INFO );
	}

	/**
	 * 出 Debug Log
	 * 
	 * @param message 訊息字串
	 */
	public static void debug(String message) {
		outLog( message, LOG_LEVEL_DEBUG );
	}

	/**
	 * 出 Log
	 */
	protected static void outLog(String message, int logLevel) {
		if( loggerType == JAVA_LOGGER ) {
			outLogByJavaLogger( message, logLevel );
		} else {
			outLogByLog4JLogger( message, logLevel );
		}
	}

	/**
	 * 透過 Java Logging API 出 Log: 檔案 JAVA_LOG_FILE 與 Console
	 */
	protected static synchronized void outLogByJavaLogger(String message, int logLevel) {
		StackTraceElement stl = new Throwable().fillInStackTrace().getStackTrace()[ stackTraceDepth ];
		if( javaLogger == null ) {
			javaLogger = Logger.getLogger( LogUtil.class.getName() );
			javaLogger.setUseParentHandlers( false );
			javaLogger.setLevel( Level.ALL );
			try {
				FileHandler fileHandler = new FileHandler( JAVA_LOG_FILE, true );
				fileHandler.setFormatter( new JavaFileLogFormatter() );
				javaLogger.addHandler( fileHandler );
			} catch(IOException ex) {
				LogFactory.getLog( LogUtil.class ).error( "Cannot open " + JAVA_LOG_FILE, ex );
			}
			ConsoleHandler consoleHandler = new ConsoleHandler();
			consoleHandler.setFormatter( new JavaConsoleLogFormatter() );
			javaLogger.addHandler( consoleHandler );
		}
		// A level outside 0 to 3 logs nothing.
		if( logLevel >= LOG_LEVEL_DEBUG && logLevel <= LOG_LEVEL_ERROR ) {
			Level[] levels = { Level.FINE, Level.INFO, Level.WARNING, Level.SEVERE };
			javaLogger.log( levels[ logLevel ], composeLogStr( stl.getClassName(), stl.getMethodName(), message ) );
		}
	}
	
	/**
	 * 透過 commons-logging Logger 出 Log
	 */
	protected static void outLogByLog4JLogger(String message, int logLevel) {		
		// 產生"執行呼叫者"的Class
		StackTraceElement stl = new Throwable().fillInStackTrace().getStackTrace()[ stackTraceDepth ];
		Class<?> clazz = null;
		
		try {
			// The caller's class becomes the log category. If it cannot be loaded, LogUtil is used
			// instead.
			clazz = Class.forName( stl.getClassName() );
		} catch(Exception ex) {
			clazz = LogUtil.class;
		}
		
		// 指定出那一個階層別到 Log 
		switch( logLevel ) {
		// A level outside 0 to 3 logs nothing.
		case LOG_LEVEL_DEBUG:
			// The output is prefixed with the caller's method, e.g. "[save] --> text".
			LogFactory.getLog( clazz ).debug( composeLogStr( stl.getMethodName(), message) );
			break;
		case LOG_LEVEL_INFO:
			LogFactory.getLog( clazz ).info( composeLogStr( stl.getMethodName(), message) );
			break;
		case LOG_LEVEL_WARN:
			LogFactory.getLog( clazz ).warn( composeLogStr( stl.getMethodName(), message) );
			break;
		case LOG_LEVEL_ERROR:
			LogFactory.getLog( clazz ).error( composeLogStr( stl.getMethodName(), message) );
			break;
		}
	}
    
    /**
     * 組出 Log 字串
     */
    protected static String composeLogStr(String className, String methodName, String message) {
    	// Produces "[Cls] [method] --> message".
    	StringBuffer strBuf = new StringBuffer();
        strBuf.append("[").append( className ).append("]").append( STR_SPACE )
              .append("[").append( methodName ).append("]").append( STR_SPACE )
              .append("-->").append( STR_SPACE )
              .append( message );
        return strBuf.toString();
    }
    
    /**
     * 組出 Log 字串
     */
    protected static String composeLogStr(String methodName, String message) {
    	StringBuffer strBuf = new StringBuffer();
        strBuf.append("[").append( methodName ).append("]").append( STR_SPACE )
              .append("-->").append( STR_SPACE )
              .append( message );
        return strBuf.toString();
    }

}
