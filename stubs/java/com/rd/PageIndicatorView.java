/*
 * Draws plain dots, and the filled dot jumps to the selected page. setAnimationType is ignored
 * here, whereas the library animates the selection with the chosen type.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rd.animation.type.AnimationType;

/**
 * Stand-in for the page indicator library's view (not served here): one dot per page, the
 * selected page's dot filled, following the ViewPager it is given.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(this);
    }

    public void setCount(int count) {
        this.count = count;
        selection = Math.min(selection, Math.max(count - 1, 0));
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
    }

    @Override
    public void onPageSelected(int position) {
        selection = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 3f;
        float step = radius * 3;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? 0xFFFF9800 : 0xFFBDBDBD);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
