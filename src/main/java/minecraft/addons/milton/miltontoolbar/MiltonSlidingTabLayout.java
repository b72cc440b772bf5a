/*
 * Builds a horizontally scrolling row of tabs, one TextView per page of a ViewPager's adapter, and
 * draws an underline beneath the tab of the current page. setViewPager stores the pager, registers
 * a page-change listener and only then builds the tabs, so setDistributeEvenly must be called
 * before it to change tab widths. The colorizer and banner holder are read at draw and selection
 * time, so they can be set at any point. On each page selection the strip is redrawn, scrolled
 * toward the selected tab, and the banner holder, if set, gets the new position. A tap on a tab
 * sets the pager's current item, and on a change of page that comes back through the same
 * listener.
 */
package minecraft.addons.milton.miltontoolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import minecraft.addons.milton.miltoninterfaces.MiltonBannerHolder;

/**
 * Tab strip for a ViewPager: one tab per page title, a tap selects that page, and the selected tab
 * is underlined in the colorizer's colour. On a page change the banner holder, if any, is told the
 * new position.
 */
public class MiltonSlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the underline colour for a page position; with no colorizer set, onDraw falls back to
     * opaque white.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * The only child of this scroll view. It holds the tabs in page order, so child index equals
     * page position, which onDraw and onPageSelected both rely on.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private TabColorizer tabColorizer;
    private MiltonBannerHolder bannerHolder;
    /**
     * Read only while populateTabStrip builds tabs. True gives every tab zero width and weight 1
     * so they share the width equally; false lets each tab wrap its title.
     */
    private boolean distributeEvenly;

    public MiltonSlidingTabLayout(Context context) {
        this(context, null);
    }

    public MiltonSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, so evenly weighted tabs have the full
        // width to share even when their titles are narrow.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // The colour is looked up only in onDraw, so the strip must be redrawn for a new colorizer
        // to show.
        tabStrip.invalidate();
    }

    public void milton_setBannerHolder(MiltonBannerHolder bannerHolder) {
        this.bannerHolder = bannerHolder;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabStrip.invalidate();
                View tab = tabStrip.getChildAt(position);
                // getChildAt returns null for a position with no tab, for example when the adapter
                // gained pages after the tabs were built; the scroll is skipped then.
                if (tab != null) {
                    // Scrolls so the tab's left edge sits at this view's left edge, clamped by
                    // HorizontalScrollView to the scrollable range.
                    smoothScrollTo(tab.getLeft(), 0);
                }
                if (bannerHolder != null) {
                    bannerHolder.updateItemsVisibility(position);
                }
            }
        });
        populateTabStrip();
    }

    private void populateTabStrip() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp converted to pixels and truncated: density 1.5 gives 24 px, density 2.0 gives 32
        // px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setAllCaps(true);
            tab.setTextColor(0xFFFFFFFF);
            tab.setPadding(padding, padding, padding, padding);
            // A final copy of the index, so each click lambda captures its own page position
            // rather than the changing loop variable.
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabStrip.addView(tab, params);
        }
    }

    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            // A LinearLayout normally skips onDraw; clearing this flag is what lets the underline
            // be painted.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (viewPager == null) {
                return;
            }
            View selected = getChildAt(viewPager.getCurrentItem());
            if (selected != null) {
                int position = viewPager.getCurrentItem();
                paint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(position) : 0xFFFFFFFF);
                // A 3 dp band along the strip's bottom edge, spanning the selected tab's left to
                // right. At density 2.0 it runs from getHeight() - 6 to getHeight().
                float thickness = 3 * getResources().getDisplayMetrics().density;
                canvas.drawRect(selected.getLeft(), getHeight() - thickness, selected.getRight(), getHeight(), paint);
            }
        }
    }
}
