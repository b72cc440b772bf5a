/*
 * Shows a splash layout for SPLASH_SCREEN_TIME seconds and then opens MiltonNavigationActivity.
 * The wait is an Rx timer started in onStart and disposed in onStop. Leaving the screen therefore
 * cancels the switch, and coming back starts a full new wait. When the timer fires on the main
 * thread it sets timeHasPassed and calls onObservablesComplete, which moves on only while that
 * flag is set.
 */
package minecraft.addons.milton.miltonactivities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltonhelpers.MiltonCommonHelper;

public class MiltonSplashScreenActivity extends AppCompatActivity {
    /**
     * Read as seconds by the timer, so 3 means a three second wait after each onStart.
     */
    public static final int SPLASH_SCREEN_TIME = 3;
    private DisposableObserver<Long> timerDisposable;
    boolean timeHasPassed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.milton_activity_splash_screen);
        ButterKnife.bind(MiltonSplashScreenActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        milton_launchTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        milton_unSubscribeFromTimer();
    }

    /**
     * Sets splash screen activity timer
     */
    private void milton_launchTimer() {
        // Disposes of any earlier timer first, so two onStart calls without an onStop between them
        // cannot leave two timers that would each open the next screen.
        milton_unSubscribeFromTimer();
        timerDisposable = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long tick) {
                timeHasPassed = true;
                onObservablesComplete();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        // Observable.timer emits a single value after the delay and then completes, so onNext runs
        // once per started timer.
        Observable.timer(SPLASH_SCREEN_TIME, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(timerDisposable);
    }

    private void milton_unSubscribeFromTimer() {
        MiltonCommonHelper.milton_unsubscribeObserver(timerDisposable);
        timerDisposable = null;

    }


    /**
     * Starts the main navigation activity and closes the splash screen.
     */
    private void milton_goToMainActivity() {
        // Set before startActivity so that the flag is already true when the navigation activity
        // is created.
        MiltonNavigationActivity.comingFromSplashScreen = true;
        Intent intent = new Intent(this, MiltonNavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void onObservablesComplete() {
        if (timeHasPassed) {
            milton_goToMainActivity();
        }
    }
}
