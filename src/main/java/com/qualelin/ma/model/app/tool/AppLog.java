/*
 * Provides one process-wide java.util.logging Logger with static helpers test, debug and error
 * that log at INFO, WARNING and SEVERE. Until doInit succeeds, messages are only buffered as text
 * in pendingLogs. doInit attaches a console handler and a rotating file handler whose threshold
 * comes from a level name, sets initialized, then replays the buffer. LogFormatter writes each
 * record as a timestamp, a tag named after the helper, the message and any stack trace.
 */
package com.qualelin.ma.model.app.tool;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class AppLog extends Logger {

    /**
     * Created lazily by getInstance and used by every static helper and by doInit.
     */
    private static AppLog       instance;
    /**
     * Set only after doInit has attached both handlers; while false, logOrBuffer buffers instead
     * of logging, and once true doInit does nothing.
     */
    private static boolean      initialized  = false;
    /**
     * Holds the tagged text of messages logged before initialization; doInit replays it and then
     * clears it.
     */
    private static ArrayList<String> pendingLogs = new ArrayList<String>();

    public static AppLog getInstance() {
        if (instance == null) {
            instance = new AppLog(AppLog.class.getPackage().getName(), null);
        }
        return instance;
    }

    protected AppLog(String name, String resourceBundleName) {
        super(name, resourceBundleName);

    }

    /**
     * test logs at INFO and debug at WARNING. Whether they reach the file depends on the file handler
     * level chosen in doInit.
     */
    public static void test(Class clazz, String msg) {
        logOrBuffer(Level.INFO, clazz, msg, null);
    }

    public static void debug(Class clazz, String msg) {
        logOrBuffer(Level.WARNING, clazz, msg, null);
    }

    public static void error(Class clazz, String msg, Exception e) {
        logOrBuffer(Level.SEVERE, clazz, msg, e);
    }

    /**
     * Prefixes each message with the caller's simple class name in brackets, for example
     * "[FileTool] copied"; an Exception raised while logging is swallowed and does not reach the
     * caller.
     */
    private static void logOrBuffer(Level level, Class clazz, String msg, Exception e) {
        try {
            // Before initialization only the text is kept; the level and any exception are
            // dropped.
            if (initialized) {
                getInstance().log(level, "[" + clazz.getSimpleName() + "] " + msg, e);
            } else {
                // 初始化之前的日志先缓存，初始化后统一输出
                pendingLogs.add("[" + clazz.getSimpleName() + "] " + msg);
            }
        } catch (Exception ex) {
            // 忽略日志写入异常
        }
    }

    /********************************** 初始化 ********************************************/
    public void doInit(String logFilename) {
        // Defaults are files of 1,024,000 bytes, 20 rotating files, appending, and the level name
        // DEBUG, which writes WARNING and above to the file.
        doInit(logFilename, 1024000, 20, true, "DEBUG");
    }

    public void doInit(String logFilename, int fileSize, int fileCount, boolean isAppend,
                       String level) {
        // Only the first successful call configures handlers, so the file name and level cannot be
        // changed later.
        if (!initialized) {
            // 初始化日志的目录
            File logFile = new File(logFilename);
            File logDir = logFile.getParentFile();
            if (!logDir.exists())
                logDir.mkdirs();

            LogManager lm = LogManager.getLogManager();
            try {
                Logger log = getInstance();
                // Rotates across fileCount files of up to fileSize bytes each; if the file cannot
                // be opened the constructor throws IOException and none of the setup below runs.
                FileHandler fHandler = new FileHandler(logFilename,
                        fileSize, fileCount, isAppend);

                ConsoleHandler cHandler = new ConsoleHandler();
                cHandler.setLevel(Level.ALL);
                log.addHandler(cHandler); // 添加控制台

                // DEBUG maps to WARNING, TEST to INFO so test messages reach the file too, ERROR
                // to SEVERE; any other name, null included, falls back to WARNING.
                if ("DEBUG".equalsIgnoreCase(level)) {
                    fHandler.setLevel(Level.WARNING);
                } else if ("TEST".equalsIgnoreCase(level)) {
                    fHandler.setLevel(Level.INFO);
                } else if ("ERROR".equalsIgnoreCase(level)) {
                    fHandler.setLevel(Level.SEVERE);
                } else {
                    fHandler.setLevel(Level.WARNING);
                }

                Formatter formatter = new LogFormatter();
                fHandler.setFormatter(formatter);
                log.addHandler(fHandler);

                lm.addLogger(log);

                // Must be set before the messages below, or they would go into pendingLogs instead
                // of to the handlers.
                initialized = true;

                AppLog.debug(AppLog.class, "------初始化日志完成------");
                AppLog.test(AppLog.class, "------日志级别---test------");
                AppLog.debug(AppLog.class, "------日志级别---debug------");
                AppLog.error(AppLog.class, "------日志级别---error------", null);

                // Replays the buffered text in arrival order at WARNING, so it reaches the file
                // under every level name except ERROR.
                if (pendingLogs.size() > 0) {
                    AppLog.debug(AppLog.class, "------打印初始化之前的日志---开始------");
                    for (String msg : pendingLogs) {
                        AppLog.getInstance().log(Level.WARNING, msg);
                    }
                    pendingLogs.clear();
                    AppLog.debug(AppLog.class, "------打印初始化之前的日志---完成------");
                }
            } catch (IOException e) {
                // On failure initialized stays false, so later messages keep collecting in
                // pendingLogs and a later doInit call can try again.
                Log.e("AppLog", "initLogging error: ", e);
            }

        } // else do nothing
    }


    public class LogFormatter extends Formatter {
        @Override
        public String format(LogRecord record) {
            StringBuffer sb = new StringBuffer();
            String message = formatMessage(record);

            sb.append(Convert.toStr(new Date(record.getMillis()), "yyyy-MM-dd HH:mm:ss SSS"));

            Level level = record.getLevel();
            // WARNING is shown as [DEBUG], INFO as [TEST], SEVERE as [ERROR], and any other level
            // as [OTHER/level].
            if (level == Level.WARNING) {
                sb.append("[DEBUG] ");
            } else if (level == Level.INFO) {
                sb.append("[TEST] ");
            } else if (level == Level.SEVERE) {
                sb.append("[ERROR] ");
            } else {
                sb.append("[OTHER/" + level + "] ");
            }

            sb.append(message);
            sb.append("\n");
            if (record.getThrown() != null) {
                try {
                    // Prints the stack trace into a string so it appears in the same entry, after
                    // the message line.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    record.getThrown().printStackTrace(pw);
                    pw.close();
                    sb.append(sw.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return sb.toString();
        }
    }

}
