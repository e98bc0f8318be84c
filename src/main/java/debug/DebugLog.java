/*
 * Sends debug, info and error messages to the Android log under one shared tag, and each level
 * prints only while its own static flag is true.
 */
package debug;

import android.util.Log;

public class DebugLog {
  private static String TAG = "3dLib";

  private static boolean enabled;
  private static boolean infoEnabled;
  private static boolean errorEnabled;

  public static void debug(String msg) {
    if (enabled) {
      Log.d(TAG, msg);
    }
  }

  public static void error(String msg) {
    if (errorEnabled) {
      Log.e(TAG, msg);
    }
  }

  public static void info(String msg) {
    if (infoEnabled) {
      Log.i(TAG, msg);
    }
  }
}
