/*
 * Writes error-level logcat messages whose tag names the caller, built as "[" + prefix + "|" + a
 * label taken from obj + "|" + calling method + "]". logError uses the prefix AdSdkLog and
 * logSdkError uses sdkLogic. Both do nothing while enabled is false.
 */
package com.synodex.sdk.ads;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 专用于SDK库中使用的日志打印类
 */
public class SdkLogger {
    /**
     * Public and static, so it can be switched directly or through setEnabled; it gates both log
     * methods.
     */
    public static boolean enabled = true;

    private static LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<String>(500);

    public static void setEnabled(boolean enabled) {
        SdkLogger.enabled = enabled;
    }

    public static void logError(Object obj, Object msg) {
        if(enabled) {
            String sdkName = "AdSdkLog";
            StringBuffer logNameBuffer = new StringBuffer("[");
            // The exception is created inside this method, so stack frame 0 is logError itself and
            // frame 1 is its caller, whose method name goes into the tag.
            Exception current = new Exception(); //当前调用处
            StackTraceElement elementInfo = current.getStackTrace()[1];
            if (obj != null) {
                Class type = obj.getClass();
                // A string obj is used as the label itself; for example, a call from
                // IronSourceRouter.getInstance with "AdSdkLog" gives the tag
                // "[AdSdkLog|AdSdkLog|getInstance]".
                if (obj instanceof String) {
                    logNameBuffer.append(sdkName).append("|").append(obj).append("|").append(elementInfo.getMethodName()).append("]");
                } else {
                    String clstart = type.getName();
                    // Only names containing $ (nested or anonymous classes) are cut to the part
                    // after the last dot, so com.synodex.sdk.ads.IronSourceAdapter$2 becomes
                    // IronSourceAdapter$2, while top-level class names keep their package.
                    if (clstart.indexOf("$") > -1) {
                        clstart = clstart.substring(clstart.lastIndexOf(".") + 1);
                    }
                    logNameBuffer.append(sdkName).append("|").append(clstart).append("|").append(elementInfo.getMethodName()).append("]");
                }
            } else {
                logNameBuffer.append(sdkName).append("|").append(elementInfo.getMethodName()).append("]");
            }
            // Concatenating with "" turns a null message into the text "null".
            Log.e(logNameBuffer.toString(), msg + "");
        }
    }
    /**
     * Builds the tag exactly as logError does, but with the prefix sdkLogic.
     */
    public static void logSdkError(Object obj, Object msg) {
        if(enabled) {
            String sdkName = "sdkLogic";
            StringBuffer logNameBuffer = new StringBuffer("[");
            Exception current = new Exception(); //当前调用处
            StackTraceElement elementInfo = current.getStackTrace()[1];
            if (obj != null) {
                Class type = obj.getClass();
                if (obj instanceof String) {
                    logNameBuffer.append(sdkName).append("|").append(obj).append("|").append(elementInfo.getMethodName()).append("]");
                } else {
                    String clstart = type.getName();
                    if (clstart.indexOf("$") > -1) {
                        clstart = clstart.substring(clstart.lastIndexOf(".") + 1);
                    }
                    logNameBuffer.append(sdkName).append("|").append(clstart).append("|").append(elementInfo.getMethodName()).append("]");
                }
            } else {
                logNameBuffer.append(sdkName).append("|").append(elementInfo.getMethodName()).append("]");
            }
            Log.e(logNameBuffer.toString(), msg + "");
        }
    }
}
