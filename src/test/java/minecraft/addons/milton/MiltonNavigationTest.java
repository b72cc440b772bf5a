package minecraft.addons.milton;

import static minecraft.addons.milton.MiltonTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import minecraft.addons.milton.miltonactivities.MiltonNavigationActivity;
import minecraft.addons.milton.miltonactivities.MiltonSplashScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class MiltonNavigationTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        resetApp();
    }

    @Test
    public void splashLeadsToMainScreenAfterThreeSeconds() {
        MiltonSplashScreenActivity splash = Robolectric.buildActivity(MiltonSplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MiltonNavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MiltonNavigationActivity main = Robolectric.buildActivity(MiltonNavigationActivity.class, next).setup().get();
        waitFor("the maps list", () -> texts(main.getWindow().getDecorView()).contains("Jungle Run"));
    }
}
