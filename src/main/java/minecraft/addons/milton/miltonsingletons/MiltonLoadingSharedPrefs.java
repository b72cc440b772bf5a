/*
 * Process-wide singleton over one private SharedPreferences file that stores, per key, the
 * wall-clock time of the last request. The first getInstance call creates it; later calls return
 * the same object whatever Application they pass.
 */
package minecraft.addons.milton.miltonsingletons;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MiltonLoadingSharedPrefs {

    private static final String SETTING_PREFS_NAME = "MiltonLoadingSharedPrefs";
    /**
     * None of these three fields is read or written anywhere in the class.
     */
    private boolean isMagnifierOn;
    private boolean shiftMagnifier;
    private boolean isVibrationOn;

    private final SharedPreferences prefs;

    private static MiltonLoadingSharedPrefs instance = null;

    public static MiltonLoadingSharedPrefs getInstance(Application app) {
        if (instance == null)
            instance = new MiltonLoadingSharedPrefs(app);
        return instance;
    }

    private MiltonLoadingSharedPrefs(Application app) {

        prefs = app.getSharedPreferences(SETTING_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public long getLastRequestTime(String key) {
        // A key that was never stored gives 0, so elapsed-time checks against it see the whole
        // epoch as elapsed.
        return prefs.getLong(key, 0);
    }

    public void updateLastRequestTime(String key) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, System.currentTimeMillis());
        // apply() writes asynchronously; the in-memory value is visible to getLastRequestTime at
        // once.
        editor.apply();
    }

}
