/*
 * Thin wrapper over android.util.Log that prefixes each tag with "Robot/" and can be silenced
 * through one flag.
 */
package com.quadanex.cleanrobot.utils;

import android.util.Log;

public final class Logger {
  /**
   * Nothing shown here changes this flag, so every call logs.
   */
  private static boolean enabled = true;

  public static void debug(String tag, String s) {
    if (enabled) {
      Log.d("Robot/" + tag, s);
    }
  }

  public static void error(String tag, String s) {
    if (enabled) {
      Log.e("Robot/" + tag, s);
    }
  }

  public static void info(String tag, String s) {
    if (enabled) {
      Log.i("Robot/" + tag, s);
    }
  }

  public static void errorWithException(String tag, String msg, Exception e) {
    if (enabled) {
      Log.e("Robot/" + tag, msg, e);
    }
  }
}
