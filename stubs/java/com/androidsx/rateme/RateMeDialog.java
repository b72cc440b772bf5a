/*
 * Shows only a star bar with Rate and Later buttons. The header, text and rate button colors and
 * the email feedback set on the Builder are dropped here, whereas the rate-me library applies them
 * to its dialog.
 */
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.RatingBar;

/**
 * Stand-in for the rate-me library's dialog (not served here): stars and two buttons. "Rate"
 * reports RATED with the stars given, "Later" reports DISMISSED; both reach the OnRatingListener.
 */
public class RateMeDialog extends DialogFragment {
    private Builder builder;

    public RateMeDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RatingBar ratingBar = new RatingBar(getActivity());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setBackgroundColor(builder.bodyBackgroundColor);
        return new AlertDialog.Builder(getActivity())
                .setTitle(builder.appName)
                .setIcon(builder.iconResId)
                .setView(ratingBar)
                .setPositiveButton("Rate", (dialog, which) -> report(OnRatingListener.RatingAction.RATED, ratingBar.getRating()))
                .setNegativeButton("Later", (dialog, which) -> report(OnRatingListener.RatingAction.DISMISSED, 0))
                .create();
    }

    private void report(OnRatingListener.RatingAction action, float rating) {
        if (builder.listener != null) {
            builder.listener.onRating(action, rating);
        }
    }

    public static class Builder {
        private final String appName;
        private int bodyBackgroundColor;
        private int iconResId;
        private OnRatingListener listener;

        public Builder(String packageName, String appName) {
            this.appName = appName;
        }

        public Builder setHeaderBackgroundColor(int color) {
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            bodyBackgroundColor = color;
            return this;
        }

        public Builder setBodyTextColor(int color) {
            return this;
        }

        public Builder enableFeedbackByEmail(String email) {
            return this;
        }

        public Builder showAppIcon(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            this.listener = listener;
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
