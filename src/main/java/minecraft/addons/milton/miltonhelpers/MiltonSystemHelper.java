/*
 * Returns a package name for the running process. Above KITKAT_WATCH, it takes the process name of
 * the first entry from getRunningAppProcesses. Otherwise it takes the package of the top activity
 * of the first running task.
 */
package minecraft.addons.milton.miltonhelpers;

import android.app.ActivityManager;
import android.os.Build;
import android.util.Log;

public class MiltonSystemHelper {


    private static final String TAG = MiltonSystemHelper.class.getSimpleName();

    /**
     * A SecurityException is logged and turns into an empty string; other exceptions are not
     * caught here.
     */
    public static String getRunningProcessPackageName(ActivityManager am) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                return am.getRunningAppProcesses().get(0).processName;
            } else {
                return am.getRunningTasks(1).get(0).topActivity.getPackageName();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.w(TAG, "getRunningProcessPackageName");
            return "";
        }
    }

}
