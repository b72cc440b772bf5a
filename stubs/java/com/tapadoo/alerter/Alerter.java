/*
 * Adds a plain banner to the decor view. After enableSwipeToDismiss a tap removes it and no swipe
 * is tracked, unlike Alerter, where the user can swipe the alert away.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Alerter library (not served here): a banner with title and text at the top of
 * the activity, removed after its duration or when tapped.
 */
public class Alerter {
    private final Activity activity;
    private final LinearLayout banner;
    private final TextView title;
    private final TextView text;
    private long duration = 3000;

    private Alerter(Activity activity) {
        this.activity = activity;
        banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setPadding(32, 32, 32, 32);
        title = new TextView(activity);
        text = new TextView(activity);
        text.setTextColor(0xFFFFFFFF);
        banner.addView(title);
        banner.addView(text);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String value) {
        title.setText(value);
        return this;
    }

    public Alerter setTitleAppearance(int styleResId) {
        title.setTextAppearance(styleResId);
        return this;
    }

    public Alerter setTitleTypeface(Typeface typeface) {
        title.setTypeface(typeface);
        return this;
    }

    public Alerter setText(String value) {
        text.setText(value);
        return this;
    }

    public Alerter setBackgroundColorRes(int colorResId) {
        banner.setBackgroundColor(activity.getResources().getColor(colorResId));
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        duration = milliseconds;
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        banner.setOnClickListener(v -> dismiss());
        return this;
    }

    public Alerter show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(this::dismiss, duration);
        return this;
    }

    private void dismiss() {
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
