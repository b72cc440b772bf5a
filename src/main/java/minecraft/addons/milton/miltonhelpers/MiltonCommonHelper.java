/*
 * Static utilities shared across the app. It resolves the application label, disposes RxJava
 * subscriptions without failing on null or already-disposed ones, and guards bitmap recycling. It
 * also compares the aspect ratios of two sizes.
 */
package minecraft.addons.milton.miltonhelpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Point;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class MiltonCommonHelper {

    /**
     * A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used;
     * otherwise the string resource is resolved.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * The three unsubscribe methods share one rule: dispose only when the argument is non-null and
     * not yet disposed. This makes repeated calls harmless.
     */
    public static void milton_unsubscribeObserver(DisposableObserver subscription){
        if (subscription == null || subscription.isDisposed()) {
            return;
        }
        subscription.dispose();
    }

    public static void milton_unsubscribeDisposable(Disposable subscription){
        if (subscription == null || subscription.isDisposed()) {
            return;
        }
        subscription.dispose();
    }

    public static void milton_unsubscribeBag(CompositeDisposable subscription){
        if (subscription == null || subscription.isDisposed()) {
            return;
        }
        subscription.dispose();
    }


    /**
     * This check is shared with recycleBitmap so that a null or already-recycled bitmap is never
     * recycled again.
     */
    public static boolean milton_isBitmapNotRecycled(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (milton_isBitmapNotRecycled(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * Compares width/height ratios. For example, sizes (200,100) and (100,100) give 2.0 and 1.0,
     * so the result is WIDTH_GREATER. EQUAL needs exact float equality. A zero y gives an infinite
     * ratio, and 0/0 gives NaN, which fails both tests and yields HEIGHT_GREATER.
     */
    public static CompareResult compareRects(Point size, Point secondSize) {
        float rectRatio = (float)(size.x) / size.y;
        float secondRectRatio = (float)(secondSize.x) / secondSize.y;

        if (rectRatio == secondRectRatio) {
            return CompareResult.EQUAL;
        } else if (rectRatio > secondRectRatio) {
            return CompareResult.WIDTH_GREATER;
        } else {
            return CompareResult.HEIGHT_GREATER;
        }
    }

    /**
     * Scales one side by a ratio; for example, ratio 1.5 and side 200 give 300.0.
     */
    public static float calculateSideWithRatio(float ratio, int side) {
        return ratio * side;
    }

    public enum CompareResult {
        EQUAL,
        WIDTH_GREATER,
        HEIGHT_GREATER
    }

}
