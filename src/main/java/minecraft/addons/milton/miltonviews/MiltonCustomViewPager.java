/*
 * A ViewPager that ignores touch while on page 0. Both touch hooks return false there, so the
 * first page cannot be dragged away, while the other pages swipe as usual.
 */
package minecraft.addons.milton.miltonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MiltonCustomViewPager extends ViewPager {
    public MiltonCustomViewPager(Context context) {
        super(context);
    }

    public MiltonCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both hooks means the pager neither takes nor handles the gesture on
        // page 0.
        if(getCurrentItem() == 0) return false; // no swiping on the first page
        else return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(getCurrentItem() == 0) return false; // no swiping on the first page
        else return super.onTouchEvent(ev);
    }



}
