package minecraft.addons.milton.miltonactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Base for screens that share toast helpers, OK/Cancel dialogs and the analytics key names.
 */
public abstract class MiltonBaseActivity extends AppCompatActivity {

    /**
     * Bundle field and event names used by the analytics helpers below.
     */
    public static final String ANALYTICS_FIELD_MAP_TYPE = "map_type";
    public static final String ANALYTICS_FIELD_MAP_NAME = "map_name";
    public static final String ANALYTICS_EVENT_VIEW_MAP = "view_map";

    public static final String ANALYTICS_EVENT_LOAD_MAPS = "load_maps";
    public static final String ANALYTICS_FIELD_MAPS_URL = "maps_url";

    public static final String ANALYTICS_EVENT_BANNER_CLICKED = "banner_clicked";
    public static final String ANALYTICS_FIELD_BANNER_TYPE = "banner_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Show a toast on the UI thread
     *
     * @param messageResId String resource id for the toast message that should be displayed
     */
    protected void milton_showToast(final int messageResId) {
        // Can be called from any thread; the toast is always posted to the UI thread.
        runOnUiThread(() -> Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show());
    }

    /**
     * Show a toast on the UI thread
     *
     * @param message String message that should be displayed
     */
    protected void milton_showToast(String message) {
        // A null message shows no toast.
        if (message == null) {
            return;
        }
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    /**
     * Shows a dialog to the user with a positive and a negative button.
     *
     * @param messageResId   string resource id for the dialog message
     * @param positiveId     string resource id for the first button
     * @param negativeId     string resource id for the second button
     * @param positiveAction listener to be called for the first button
     * @param negativeAction listener to be called for the second button
     */
    protected void showOkCancelDialog(
            int messageResId,
            int positiveId,
            int negativeId,
            DialogInterface.OnClickListener positiveAction,
            DialogInterface.OnClickListener negativeAction) {
        // With no subscribeOn, the builder is created on the caller's thread. Only the show step
        // is moved to the main thread.
        Observable.fromCallable(()
                -> buildDialog(
                messageResId,
                positiveId,
                negativeId,
                positiveAction,
                negativeAction)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(builder -> {
                    // Showing a dialog for an activity that is finishing can throw, so the dialog
                    // is dropped in that case.
                    if (!isFinishing()) {
                        builder.show();
                    }
                });
    }

    private AlertDialog.Builder buildDialog(
            int messageResId,
            int positiveId,
            int negativeId,
            DialogInterface.OnClickListener positiveAction,
            DialogInterface.OnClickListener negativeAction) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageResId);
        builder.setPositiveButton(positiveId, positiveAction);
        builder.setNegativeButton(negativeId, negativeAction);

        return builder;
    }

    public void milton_sendViewMapEvent(String mapName, String mapType) {

        Bundle bundle = new Bundle();
        bundle.putString(ANALYTICS_FIELD_MAP_NAME, mapName);
        bundle.putString(ANALYTICS_FIELD_MAP_TYPE, mapType);


    }

    public void sendLoadMapsEvent(String mapsUrl) {

        Bundle bundle = new Bundle();
        bundle.putString(ANALYTICS_FIELD_MAPS_URL, mapsUrl);


    }

    public void milton_sendBannerClickedEvent(String bannerType) {

        Bundle bundle = new Bundle();
        bundle.putString(ANALYTICS_FIELD_BANNER_TYPE, bannerType);


    }

    /**
     * Shows a dialog to the user with a positive and a negative button.
     *
     * @param message        message for the dialog body
     * @param positiveId     string resource id for the first button
     * @param negativeId     string resource id for the second button
     * @param positiveAction listener for the first button
     * @param negativeAction listener for the second button
     */
    protected void showOkCancelDialog(
            String message,
            int positiveId,
            int negativeId,
            DialogInterface.OnClickListener positiveAction,
            DialogInterface.OnClickListener negativeAction) {
        Observable.fromCallable(()
                -> buildDialog(
                message,
                positiveId,
                negativeId,
                positiveAction,
                negativeAction)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(builder -> {
                    if (!isFinishing()) {
                        builder.show();
                    }
                });
    }

    /**
     * Same as the resource-id variant, but the body text is passed as a string.
     */
    private AlertDialog.Builder buildDialog(
            String message,
            int positiveId,
            int negativeId,
            DialogInterface.OnClickListener positiveAction,
            DialogInterface.OnClickListener negativeAction) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(positiveId, positiveAction);
        builder.setNegativeButton(negativeId, negativeAction);
        return builder;
    }


    /**
     * CLEAR_TASK together with NEW_TASK removes every activity in the current task before the
     * splash starts, so Back cannot return here. CLEAR_TASK has no effect without NEW_TASK.
     */
    void goToSplashScreen() {
        Intent intent = new Intent(this, MiltonSplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
