package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube player library's base activity (not served here): a plain Activity.
 */
public class YouTubeBaseActivity extends Activity {
}
