/*
 * Inflates a layout with a title and a count into a clickable row padded 16 dp on every side, and
 * offers setters for the title, taken from a string resource, and for the count, shown as decimal
 * text.
 */
package minecraft.addons.milton.miltonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import minecraft.addons.milton.R;

/**
 * A row of the storage screen: a title and how many items of that kind are installed.
 */
public class MiltonMapsCountView extends LinearLayout {

    private final TextView titleView;
    private final TextView countView;

    public MiltonMapsCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp in pixels, truncated: density 3.0 gives 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.milton_maps_count_view, this, true);
        titleView = findViewById(R.id.txt_title);
        countView = findViewById(R.id.txt_count);
    }

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    /**
     * The int is turned into text first, because TextView.setText(int) would read the number as a
     * string resource id.
     */
    public void setCount(int count) {
        countView.setText(String.valueOf(count));
    }
}
