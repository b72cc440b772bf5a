/*
 * Shows a dialog-styled screen that offers to launch Minecraft or to close. On creation it binds
 * the two buttons through ButterKnife, may show an interstitial ad and, unless the user has
 * already rated, opens a rating dialog. The open button asks the package manager for a launch
 * intent for the package id held in a string resource and finishes only when one exists. Otherwise
 * it shows a short toast and the screen stays open. The rating flag lives in the "rateprefs"
 * shared preferences, and the ad counter is a static field shared by every instance of the
 * activity.
 */
package minecraft.addons.milton;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.appodeal.ads.Appodeal;

public class MiltonOpenAppDialogActivity extends AppCompatActivity {

    /**
     * Static so that it keeps counting across separate openings of this activity within one
     * process, which keeps the every-second-call alternation going.
     */
    private static int appodealCounter;

    @OnClick(R.id.btn_open_app)
    void onOpenApp() {
        milton_openMinecraft();
    }

    @OnClick(R.id.btn_cancel)
    void onCancel() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.milton_activity_open_app_dialog);

        // Binding must come after setContentView, because the generated binder looks the buttons
        // up in the window's already inflated view tree.
        ButterKnife.bind(MiltonOpenAppDialogActivity.this);

        milton_showInterstitial();
        showCustomRateMeDialog();
    }


    /**
     * Shows an interstitial ad on every second call, if one is loaded
     */
    public void milton_showInterstitial() {
        appodealCounter += 1;
        // Example: the first call raises the counter to 1 and shows nothing, and the second raises
        // it to 2 and shows the ad if one is loaded. A call that finds no ad loaded still uses up
        // its turn.
        if ((appodealCounter % 2 == 0) && (Appodeal.isLoaded(Appodeal.INTERSTITIAL))) {
            Appodeal.show(this, Appodeal.INTERSTITIAL);
        }
    }


    /**
     * Shows custom dialog that pushes user to rate the app
     */
    private void showCustomRateMeDialog() {
        SharedPreferences preferences = getSharedPreferences("rateprefs", Context.MODE_PRIVATE);
        // Only the rating listener below sets this flag, so the dialog appears on every creation
        // until the listener has reported an action.
        if (!preferences.getBoolean("app_rated", false)) {
            RateMeDialog rateMeDialog = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                    .setHeaderBackgroundColor(getResources().getColor(R.color.rate_dialog_header_background))
                    .setBodyBackgroundColor(getResources().getColor(R.color.rate_dialog_body_background))
                    .setBodyTextColor(getResources().getColor(R.color.rate_dialog_body_text))
                    .enableFeedbackByEmail("feedback@app.example")
                    .showAppIcon(R.drawable.milton)
                    .setRateButtonBackgroundColor(getResources().getColor(R.color.rate_dialog_button_background))
                    .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.rate_dialog_button_pressed_background))
                    .setOnRatingListener(new OnRatingListener(){

                        @Override
                        public void onRating(OnRatingListener.RatingAction action, float rating) {
                            SharedPreferences preferences = getSharedPreferences("rateprefs", Context.MODE_PRIVATE);
                            // Any reported action marks the app as rated, whatever the action or
                            // rating value. commit writes synchronously before onRating returns.
                            preferences.edit().putBoolean("app_rated", true).commit();
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel parcel, int i) {

                        }
                    } )
                    .build();

            rateMeDialog.show(getFragmentManager(), "custom-dialog");
        }
    }



    /**
     * Launches Minecraft if it is installed, otherwise informs the user that it is not installed
     */
    private void milton_openMinecraft(){
        Intent intent = getPackageManager().getLaunchIntentForPackage(getString(R.string.milton_minecraft_id));
        if (intent != null){
            // The launcher category is added before starting. Finishing afterwards removes this
            // dialog from the back stack, but that happens only on a successful launch.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
            finish();
        }else{
            Toast.makeText(this, R.string.milton_alert_message_minecraft_missing, Toast.LENGTH_SHORT).show();
        }
    }
}
