package com.mivevo.log;

import android.util.Log;

/**
 * Log wrapper that prefixes every tag with "Robot/" and can be switched off.
 */
public final class RobotLog {
    /**
     * Neither flag is changed anywhere in this class. logEnabled gates every method except
     * infoAlways, which depends only on verboseEnabled.
     */
    private static boolean logEnabled = true;
    private static boolean verboseEnabled = true;

    /**
     * Debug method to log the message for debug purposes.
     *
     * @param tag     The tag for what tag or class this log is associated with
     * @param message The message to be printed to log
     */
    public static void debug(String tag, String message) {
        if (logEnabled) {
            // Every tag gets the "Robot/" prefix so all entries can be filtered together. The
            // message is passed through unchanged.
            Log.d("Robot/" + tag, message);
        }
    }

    /**
     * ERROR method to log the message for error purposes.
     *
     * @param tag     The tag for what tag or class this log is associated with
     * @param message The message to be printed to log
     */
    public static void error(String tag, String message) {
        if (logEnabled) {
            Log.e("Robot/" + tag, message);
        }
    }

    /**
     * INFO method to log the message for info purposes.
     *
     * @param tag     The tag for what tag or class this log is associated with
     * @param message The message to be printed to log
     */
    public static void info(String tag, String message) {
        if (logEnabled) {
            Log.i("Robot/" + tag, message);
        }
    }

    /**
     * INFO method to log the message when verbose logging is enabled.
     *
     * @param tag     The tag for what tag or class this log is associated with
     * @param message The message to be printed to log
     */
    public static void infoAlways(String tag, String message) {
        // Independent of logEnabled. This still logs when the other methods are silent, and stays
        // silent whenever verboseEnabled is false.
        if (verboseEnabled) {
            Log.i("Robot/" + tag, message);
        }
    }

    /**
     * WARN method to log the message for warning purposes.
     *
     * @param tag     The tag for what tag or class this log is associated with
     * @param message The message to be printed to log
     */
    public static void warn(String tag, String message) {
        if (logEnabled) {
            Log.w("Robot/" + tag, message);
        }
    }

    /**
     * Error method to log the message for error purposes.
     *
     * @param errorMessage The error message message to be printed to log
     * @param e            The exception thrown that caused the error
     */
    public static void logException(String errorMessage, Exception e) {
        if (logEnabled) {
            // No caller tag is given, so the entry is tagged with "Robot/" alone.
            Log.e("Robot/", errorMessage, e);
        }
    }

    /**
     * Error method to log the message for error purposes.
     *
     * @param tag          The tag for what tag or class this log is associated with
     * @param errorMessage The error message message to be printed to log
     * @param e            The exception thrown that caused the error
     */
    public static void logExceptionWithMessage(String tag, String errorMessage, Exception e) {
        if (logEnabled) {
            Log.e("Robot/" + tag, errorMessage, e);
        }
    }

    /**
     * Error method to log the message for error purposes.
     *
     * @param tag          The tag for what tag or class this log is associated with
     * @param errorMessage The error message message to be printed to log
     * @param throwable    The exception thrown that caused the error
     */
    public static void logThrowableWithMessage(String tag, String errorMessage, Throwable throwable) {
        if (logEnabled) {
            Log.e("Robot/" + tag, errorMessage, throwable);
        }
    }
}
