package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the YouTube player library (not served here; the video player app is not rebuilt):
 * the intent views the video by its id, for whatever app plays it.
 */
public class YouTubeStandalonePlayer {
    public static final String EXTRA_VIDEO_ID = "video_id";

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId))
                .putExtra(EXTRA_VIDEO_ID, videoId);
    }
}
