package minecraft.addons.milton.miltonpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that stretches every timed scroll by mScrollFactor.
 */
public class MiltonScrollerCustomDuration extends Scroller {
    /**
     * Defaults to 2.5, so a 200 ms scroll runs for 500 ms.
     */
    private double mScrollFactor = 2.5d;

    public MiltonScrollerCustomDuration(Context context) {
        super(context);
    }

    public MiltonScrollerCustomDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public MiltonScrollerCustomDuration(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        this.mScrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated, so 201 ms at 2.5 gives (int) 502.5 = 502 ms.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
    }

}
