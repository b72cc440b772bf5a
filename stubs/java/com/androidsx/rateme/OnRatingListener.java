package com.androidsx.rateme;

import android.os.Parcelable;

/**
 * Stand-in for the rate-me library's listener (not served here): told what the user did in the
 * rate prompt.
 */
public interface OnRatingListener extends Parcelable {
    enum RatingAction {
        RATED,
        DISMISSED
    }

    void onRating(RatingAction action, float rating);
}
