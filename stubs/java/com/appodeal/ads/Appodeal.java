package com.appodeal.ads;

import android.app.Activity;

/**
 * Stand-in for the Appodeal ad SDK (not served by any registry here, and an ad service is not
 * rebuilt): no ad is ever loaded, so nothing is ever shown.
 */
public class Appodeal {
    public static final int INTERSTITIAL = 3;

    public static boolean isLoaded(int adType) {
        return false;
    }

    public static boolean show(Activity activity, int adType) {
        return false;
    }
}
