/*
 * A LinearLayout that inflates the FAQ help layout when built from XML attributes. init has no
 * body.
 */
package minecraft.addons.milton.miltonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import minecraft.addons.milton.R;

public class MiltonFAQView extends LinearLayout {

    private static final String TAG = MiltonFAQView.class.getSimpleName();



    public MiltonFAQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.milton_help_faq, this, true);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Only the attribute constructor inflates, so a view built with this constructor has no
     * children.
     */
    public MiltonFAQView(Context context) {
        super(context);
        init();
    }



    public void init() {

    }


}
