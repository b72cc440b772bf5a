/*
 * Gesture listener that turns confirmed single taps and flings into SwipeListener callbacks.
 * onFling classifies direction from the angle between the fling's start and end points. Each event
 * goes through the private Action enum to onAction, which does nothing while no listener is set.
 * The listener can be swapped at any time with setListener.
 */
package minecraft.addons.milton.miltonhelpers;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MiltonSwipeDetector extends GestureDetector.SimpleOnGestureListener{

    private static final String TAG = MiltonSwipeDetector.class.getSimpleName();

    private SwipeListener listener;

    public interface SwipeListener{
        void onSwipeTop();

        void onSwipeLeft();

        void onSwipeDown();

        void onSwipeRight();

        void onClick();
    }

    private enum Action{
        CLICK,
        SWIPE_TOP,
        SWIPE_LEFT,
        SWIPE_RIGHT,
        SWIPE_DOWN
    }

    public MiltonSwipeDetector(SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * A null listener makes every gesture a no-op rather than an error.
     */
    private void onAction(Action action){
        if (listener == null) {
            return;
        }
        switch (action){
            case CLICK:
                listener.onClick();
                return;
            case SWIPE_TOP:
                listener.onSwipeTop();
                return;
            case SWIPE_LEFT:
                listener.onSwipeLeft();
                return;
            case SWIPE_RIGHT:
                listener.onSwipeRight();
                return;
            case SWIPE_DOWN:
                listener.onSwipeDown();
        }
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        onAction(Action.CLICK);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int slope = getSlope(e1.getX(), e1.getY(), e2.getX(), e2.getY());
        switch(slope) {
            case 1:
                onAction(Action.SWIPE_TOP);
                return true;
            case 2:
                onAction(Action.SWIPE_LEFT);
                return true;
            case 3:
                onAction(Action.SWIPE_DOWN);
                return true;
            case 4:
                onAction(Action.SWIPE_RIGHT);
                return true;
        }
        return false;
    }

    /**
     * y1 - y2 flips the screen's downward y axis, so an upward swipe gets a positive angle.
     * Example: start (100,200) and end (100,50) give atan2(150, 0) = 90 degrees, which is top.
     * Boundaries go to the first test that matches: exactly 135 is top and exactly 45 is right.
     */
    private int getSlope(float x1, float y1, float x2, float y2) {
        double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
        if (angle > 45 && angle <= 135) // top
            return 1;
        if (angle >= 135 && angle < 180 || angle < -135 && angle > -180) // left
            return 2;
        if (angle < -45 && angle >= -135) // down
            return 3;
        if (angle > -45 && angle <= 45) // right
            return 4;
        return 0;
    }

}
