package com.fenrotor.phone.log;

import android.util.Log;

import com.fenrotor.core.util.ContextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Static logging helpers. Output goes to android.util.Log, filtered by logLevel, and optionally to
 * a file.
 */
public class LogUtil {

    // log switch 0
    public static final boolean LOG_SWITCH_01 = false;
    public static final boolean LOG_SWITCH_02 = false;
    public static final boolean LOG_SWITCH_03 = false;
    public static final boolean LOG_SWITCH_04 = false;
    public static final boolean LOG_SWITCH_05 = false;
    public static final boolean LOG_SWITCH_06 = false;

    // log switch 1
    public static final boolean LOG_SWITCH_07 = false;
    public static final boolean LOG_SWITCH_08 = false;
    public static final boolean LOG_SWITCH_09 = false;
    public static final boolean LOG_SWITCH_10 = false;
    public static final boolean LOG_SWITCH_11 = false;
    public static final boolean LOG_SWITCH_12 = false;
    
    // log switch 2
    public static final boolean LOG_SWITCH_13 = false;
    public static final boolean LOG_SWITCH_14 = false;
    public static final boolean LOG_SWITCH_15 = false;
    public static final boolean LOG_SWITCH_16 = false;
    public static final boolean LOG_SWITCH_17 = false;
    public static final boolean LOG_SWITCH_18 = false;

    // log switch 3
    public static final boolean LOG_SWITCH_19 = false;
    public static final boolean LOG_SWITCH_20 = false;
    public static final boolean LOG_SWITCH_21 = false;
    public static final boolean LOG_SWITCH_22 = false;
    public static final boolean LOG_SWITCH_23 = false;
    public static final boolean LOG_SWITCH_24 = false;
    
    // log switch 4
    public static final boolean LOG_SWITCH_25 = false;
    public static final boolean LOG_SWITCH_26 = false;
    public static final boolean LOG_SWITCH_27 = false;
    public static final boolean LOG_SWITCH_28 = false;
    public static final boolean LOG_SWITCH_29 = false;
    public static final boolean LOG_SWITCH_30 = false;
    
    // log switch 5
    public static final boolean LOG_SWITCH_31 = false;
    public static final boolean LOG_SWITCH_32 = false;
    public static final boolean LOG_SWITCH_33 = false;
    public static final boolean LOG_SWITCH_34 = false;    
    public static final boolean LOG_SWITCH_35 = true;
    public static final boolean LOG_SWITCH_36 = false;
    
    //log switch 6
    public static final boolean LOG_SWITCH_37 = false;
    public static final boolean LOG_SWITCH_38 = false;
    public static final boolean LOG_SWITCH_39 = false;
    public static final boolean LOG_SWITCH_40 = false;    
    public static final boolean LOG_SWITCH_41 = false;
    public static final boolean LOG_SWITCH_42 = false;
    
    //log switch 7
    public static final boolean LOG_SWITCH_43 = false;
    public static final boolean LOG_SWITCH_44 = false;
    public static final boolean LOG_SWITCH_45 = false;
    public static final boolean LOG_SWITCH_46 = false;    
    public static final boolean LOG_SWITCH_47 = false;
    public static final boolean LOG_SWITCH_48 = false;
    
    //log switch 8
    public static final boolean LOG_SWITCH_49 = false;
    public static final boolean LOG_SWITCH_50 = false;
    public static final boolean LOG_SWITCH_51 = false;
    public static final boolean LOG_SWITCH_52 = false;  
    public static final boolean LOG_SWITCH_53 = false;
    public static final boolean LOG_SWITCH_54 = false;
    
    //log switch 9
    public static final boolean LOG_SWITCH_55 = false;
    public static final boolean LOG_SWITCH_56 = false;
    public static final boolean LOG_SWITCH_57 = false;
    public static final boolean LOG_SWITCH_58 = false;  
    public static final boolean LOG_SWITCH_59 = false;
    public static final boolean LOG_SWITCH_60 = false;   
    
    //log switch 10
    public static final boolean LOG_SWITCH_61 = false;
    public static final boolean LOG_SWITCH_62 = false;
    public static final boolean LOG_SWITCH_63 = false;
    public static final boolean LOG_SWITCH_64 = false;  
    public static final boolean LOG_SWITCH_65 = false;
    public static final boolean LOG_SWITCH_66 = false;  
    public static final boolean LOG_SWITCH_67 = false;

    /**
     * Compared against the Log priority constants. The value 0 is below VERBOSE (2), so every
     * level prints; setting it to Log.WARN would drop verbose, debug and info.
     */
    public static int logLevel = 0;

    /**
     * 日志记录选项，关闭日志 off
     */
    public static final int LOG_MODE_OFF = 0x00;
    /**
     * 日志记录选项，控制台日志 android.util.Log
     */
    public static final int LOG_MODE_CONSOLE = 0x01;

    /**
     * 日志记录选项，文件日志
     */
    public static final int LOG_MODE_FILE = 0x02;

    /**
     * 日志记录选项，文件和控制台
     */
    public static final int LOG_MODE_FILE_AND_CONSOLE = 0x03;

    /**
     * 当前日志记录选项
     */
    public static final int LOG_MODE = 0x03;

    /**
     * 是否开启文件日志记录
     */
    private static boolean fileLogEnabled = false;

    /**
     * 文件日志记录对象
     */
    private static FileOutputStream logFileStream = null;

    private static Date lastLogTime;

    /**
     * 上一次文件日志模块
     */
    private static String lastTag;

    /**
     * 日志文件日期时间戳格式
     */
    private static String TIMESTAMP_PATTERN = "yyyy-MM-dd HH-mm-ss";

    /**
     * 日志文件
     */
    private static File logFile;

    /**
     * 模块相关logTag
     */
    public static final String TAG_DEFAULT = "DEFAULT";
    public static final String TAG_SC_ERROR = "SCERROR";
    public static final String TAG_PARSER = "PARSER";
    public static final String TAG_REQUEST = "REQUEST";
    public static final String TAG_TIME_TEST = "TimeTest";

    /**
     * 根据当前设置，记录日志到log文件；
     * 
     * @param tag
     *            日志Tag
     * @param info
     *            日志信息
     */
    public static void writeLogToFile(String tag, String info) {
        // Console output happens before any file check, so a failed file write never hides the
        // message from logcat.
        switch (LOG_MODE) {
        case LOG_MODE_OFF:
            Log.i(tag, info);
            break;
        case LOG_MODE_CONSOLE:
        case LOG_MODE_FILE:
        case LOG_MODE_FILE_AND_CONSOLE:
            Log.i(tag, info);

            // Writing to the file needs three things: file logging enabled, internal storage
            // present, and an open stream. A missing stream is only logged, never opened here.
            if (fileLogEnabled) {
                lastLogTime = new Date();

                if (ContextUtil.isInternalSDCardExists()) {
                    if (logFileStream != null) {
                        try {
                            logFileStream.write("".getBytes());
                            // Each record is the tag indented by four spaces on its own line, then
                            // the info, then a CRLF.
                            logFileStream.write(("    " + tag + "\r\n").getBytes());
                            logFileStream.write(info.getBytes());
                            logFileStream.write("\r\n".getBytes());
                            // Flushing after every record keeps the file complete if the process
                            // dies.
                            logFileStream.flush();
                        } catch (IOException e) {
                            Log.i("Logutil", "sd卡写入log失败");
                        }
                    } else {
                        Log.i("SDCAEDTAG", "file is null");
                    }
                }
            }
            break;
        }
    }

    /**
     * 记录log下的exception信息
     * 
     * @param e
     *            exception对象
     */
    public static void logException(String tag, Exception e) {
        // Does nothing unless file logging is on, so exceptions never reach the console through
        // this path.
        if (fileLogEnabled) {
            String errorType = e.getClass().getName();

            StringBuffer eb = new StringBuffer();
            StackTraceElement[] stacks = e.getStackTrace();

            eb.append("异常类型为:" + errorType + "\r\n");

            // One line per stack frame, from the innermost call outward.
            for (int i = 0; i < stacks.length; i++) {
                eb.append("类:" + stacks[i].getClassName() + "调用" + stacks[i].getMethodName()
                        + "时在第" + stacks[i].getLineNumber() + "行发生异常\r\n");
            }

            eb.append("," + "异常发生时间：" + "");
            eb.append("\r\n");

            writeLogToFile(tag, eb.toString());
        }
    }

    /**
     * 打印默认 DEFAULT 模块Debug信息
     */
    public static int logDefault(String msg) {
        return debug(LogUtil.TAG_DEFAULT, msg);
    }

    /**
     * 打印默认 DEFAULT 模块Info信息
     */
    public static int logDefaultInfo(String msg) {
        return info(LogUtil.TAG_DEFAULT, msg);
    }

    /**
     * 打印默认 DEFAULT 模块Error信息
     */
    public static int logDefaultDebug(String msg) {
        return error(LogUtil.TAG_DEFAULT, msg);
    }

    /**
     * 打印默认 DEFAULT 模块Throwable信息
     */
    public static int logDefaultThrowable(String msg, Throwable tr) {
        return errorWithThrowable(LogUtil.TAG_DEFAULT, msg, tr);
    }

    /**
     * 打印默认 SCERROR 模块Debug信息
     */
    public static int logScError(String msg) {
        return debug(LogUtil.TAG_SC_ERROR, msg);
    }

    /**
     * 打印默认 SCERROR 模块Info信息
     */
    public static int logScErrorInfo(String msg) {
        return info(LogUtil.TAG_SC_ERROR, msg);
    }

    /**
     * 打印默认 SCERROR 模块Error信息
     */
    public static int logScErrorFatal(String msg) {
        return error(LogUtil.TAG_SC_ERROR, msg);
    }

    /**
     * 打印默认 SCERROR 模块Throwable信息
     */
    public static int logScErrorThrowable(String msg, Throwable tr) {
        return errorWithThrowable(LogUtil.TAG_SC_ERROR, msg, tr);
    }

    /**
     * 打印默认 PARSER 模块Debug信息
     */
    public static int logParser(String msg) {
        return debug(LogUtil.TAG_PARSER, msg);
    }

    /**
     * 打印默认 PARSER 模块Info信息
     */
    public static int logParserInfo(String msg) {
        return info(LogUtil.TAG_PARSER, msg);
    }

    /**
     * 打印默认 PARSER 模块Error信息
     */
    public static int logParserError(String msg) {
        return error(LogUtil.TAG_PARSER, msg);
    }

    /**
     * 打印默认 PARSER 模块Throwable信息
     */
    public static int logParserThrowable(String msg, Throwable tr) {
        return errorWithThrowable(LogUtil.TAG_PARSER, msg, tr);
    }

    /**
     * 打印默认 REQUEST 模块Debug信息
     */
    public static int logRequest(String msg) {
        return debug(LogUtil.TAG_REQUEST, msg);
    }

    /**
     * 打印默认 REQUEST 模块Info信息
     */
    public static int logRequestInfo(String msg) {
        return info(LogUtil.TAG_REQUEST, msg);
    }

    /**
     * 打印默认 REQUEST 模块Error信息
     */
    public static int logRequestError(String msg) {
        return error(LogUtil.TAG_REQUEST, msg);
    }

    /**
     * 打印默认 REQUEST 模块Throwable信息
     */
    public static int logRequestThrowable(String msg, Throwable tr) {
        return errorWithThrowable(LogUtil.TAG_REQUEST, msg, tr);
    }

    /**
     * 打印默认 TIME_TEST 模块Debug信息
     */
    public static int logTimeTest(String msg) {
        return debug(LogUtil.TAG_TIME_TEST, msg);
    }

    /**
     * 打印默认 TIME_TEST 模块Info信息
     */
    public static int logTimeTestInfo(String msg) {
        return info(LogUtil.TAG_TIME_TEST, msg);
    }

    /**
     * 打印默认 TIME_TEST 模块Error信息
     */
    public static int logTimeTestError(String msg) {
        return error(LogUtil.TAG_TIME_TEST, msg);
    }

    /**
     * 打印默认 TIME_TEST 模块Throwable信息
     */
    public static int logTimeTestThrowable(String msg, Throwable tr) {
        return errorWithThrowable(LogUtil.TAG_TIME_TEST, msg, tr);
    }

    /**
     * Send a {@link Log#VERBOSE} log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int verbose(String tag, String msg) {
        // Returns the value from Log, or 0 when the message is filtered out. The same holds for
        // every level method below.
        return logLevel <= Log.VERBOSE ? Log.v(tag, msg) : 0;
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int debug(String tag, String msg) {
        return logLevel <= Log.DEBUG ? Log.d(tag, msg) : 0;
    }

    /**
     * Send an {@link Log#INFO} log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int info(String tag, String msg) {
        return logLevel <= Log.INFO ? Log.i(tag, msg) : 0;
    }

    /**
     * Send a {@link Log#WARN} log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int warn(String tag, String msg) {
        return logLevel <= Log.WARN ? Log.w(tag, msg) : 0;
    }

    /**
     * Send an {@link Log#ERROR} log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int error(String tag, String msg) {
        return logLevel <= Log.ERROR ? Log.e(tag, msg) : 0;
    }

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        return logLevel <= Log.ERROR ? Log.e(tag, msg, tr) : 0;
    }
}
