/*
 * Robolectric tests for the storage counts and the deleting screen, the help panels, the open-game
 * dialog, the rate prompt and the uploader's steps. setUp starts the stub server, clears static
 * state, grants storage permissions and records the shadow external storage root, where make()
 * builds the worlds and packs that the screens count and delete. Tests tap views and then check
 * started intents, dialogs, toasts, shared preferences and files on disk. They idle the main
 * looper with settle and waitFor between steps.
 */
package minecraft.addons.milton;

import static minecraft.addons.milton.MiltonTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import minecraft.addons.milton.miltonactivities.MiltonNavigationActivity;
import minecraft.addons.milton.miltonuploader.MiltonUploaderActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MiltonScreensTest {

    /**
     * The root against which every make() path and every deletion check is resolved.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        startServer();
        resetApp();
        grantStorage();
        storage = Environment.getExternalStorageDirectory();
    }

    /**
     * Parent folders are created first. A path ending in "/" becomes a folder; any other path
     * becomes an empty file, and an existing file is left as it is. For example,
     * "pictures/MCPE/notes.txt" creates pictures/MCPE, then an empty notes.txt.
     */
    private File make(String path) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        if (path.endsWith("/")) {
            file.mkdirs();
        } else {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Each count view is a container whose txt_count child holds the number as text.
     */
    private static String count(View screen, int id) {
        return ((TextView) screen.findViewById(id).findViewById(R.id.txt_count)).getText().toString();
    }

    @Test
    public void storageCountsOpenTheDeletingScreenAndADeleteRefreshesTheCount() throws IOException {
        // Expected counts from this tree: two world folders give a maps count of 2. Pets, which
        // has both a behaviour and a resource pack, plus Guns give an addons-and-textures count of
        // 2. The text file under pictures leaves skins at 0.
        make("games/com.mojang/minecraftWorlds/World One/level.dat");
        make("games/com.mojang/minecraftWorlds/World Two/level.dat");
        make("games/com.mojang/behavior_packs/Pets/manifest.json");
        make("games/com.mojang/resource_packs/Pets/manifest.json");
        make("games/com.mojang/behavior_packs/Guns/manifest.json");
        make("pictures/MCPE/notes.txt");
        MiltonNavigationActivity.comingFromSplashScreen = true;
        MiltonNavigationActivity activity = Robolectric.buildActivity(MiltonNavigationActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        ((BottomNavigationBar) screen.findViewById(R.id.bottom_bar)).selectTab(4);
        waitFor("the storage screen", () -> screen.findViewById(R.id.count_view_maps) != null);
        assertEquals("2", count(screen, R.id.count_view_maps));
        assertEquals("2", count(screen, R.id.count_view_addons_and_textures));
        assertEquals("0", count(screen, R.id.count_view_skins));

        screen.findViewById(R.id.count_view_skins).performClick();
        // A zero count opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The debouncing click listener drops the next click until the main looper has run its
        // re-enable step, so the looper is idled before each further tap.
        settle(50);
        screen.findViewById(R.id.count_view_maps).performClick();
        // Started for a result, so that the storage screen can refresh its counts when the
        // deleting screen returns.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MiltonDeletingMapsActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("Maps", opened.intent.getStringExtra(MiltonDeletingMapsActivity.BUNDLE_TYPE));

        MiltonDeletingMapsActivity deleting = Robolectric.buildActivity(MiltonDeletingMapsActivity.class, opened.intent).setup().get();
        RecyclerView list = deleting.findViewById(R.id.recycler_maps_list);
        waitFor("the worlds", () -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        // The name is read before deleting, because the order of the rows is not asserted.
        String name = ((TextView) row.findViewById(R.id.txt_name)).getText().toString();
        row.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the list without it", () -> list.getChildCount() == 1);
        assertFalse(new File(storage, "games/com.mojang/minecraftWorlds/" + name).exists());

        deleting.finish();
        // Robolectric does not deliver the result itself, so it is fed back by hand. A cancelled
        // result still refreshes the maps count, from 2 to 1.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        waitFor("the refreshed count", () -> count(screen, R.id.count_view_maps).equals("1"));
    }

    @Test
    public void deletingAnAddonRemovesItsBehaviourAndResourcePacks() throws IOException {
        make("games/com.mojang/behavior_packs/Pets/manifest.json");
        make("games/com.mojang/resource_packs/Pets/manifest.json");
        // This type extra selects the addon list, where Pets appears as one row even though it has
        // two pack folders.
        Intent intent = new Intent(app(), MiltonDeletingMapsActivity.class)
                .putExtra(MiltonDeletingMapsActivity.BUNDLE_TYPE, "Addons&Textures");
        MiltonDeletingMapsActivity deleting = Robolectric.buildActivity(MiltonDeletingMapsActivity.class, intent).setup().get();
        RecyclerView list = deleting.findViewById(R.id.recycler_maps_list);
        waitFor("the addon", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs off the click, so the looper is idled before the folders are checked.
        settle(50);
        assertFalse(new File(storage, "games/com.mojang/behavior_packs/Pets").exists());
        assertFalse(new File(storage, "games/com.mojang/resource_packs/Pets").exists());
    }

    @Test
    public void helpButtonsShowOnePanelEachAndPlayStartsTheVideo() {
        MiltonHelpActivity help = Robolectric.buildActivity(MiltonHelpActivity.class).setup().get();
        // The two arrays are parallel: button i shows panel i.
        int[] buttons = {R.id.milton_btn_install_map, R.id.milton_btn_install_addon, R.id.btn_faq, R.id.btn_milton_link_policy};
        int[] panels = {R.id.view_install_map, R.id.view_install_addon, R.id.view_faq, R.id.view_milton_link_policy};
        for (int shown = 0; shown < buttons.length; shown++) {
            // The first pass checks the opening state without a tap, in which the first button is
            // selected and only its panel shows.
            if (shown > 0) {
                settle(50);
                help.findViewById(buttons[shown]).performClick();
            }
            for (int i = 0; i < buttons.length; i++) {
                // After each tap, exactly one button is selected and one panel is visible.
                assertEquals(i == shown, help.findViewById(buttons[i]).isSelected());
                assertEquals(i == shown ? View.VISIBLE : View.GONE, help.findViewById(panels[i]).getVisibility());
            }
        }
        settle(50);
        // The play button is looked up inside the addon panel, so the assertions that follow check
        // that panel's video.
        help.findViewById(R.id.view_install_addon).findViewById(R.id.play).performClick();
        Intent video = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("pmafkBPrHMI", video.getStringExtra("video_id"));
        help.findViewById(R.id.policy_link).performClick();
        // The policy link opens the URL held in the string resource.
        assertEquals(app().getString(R.string.milton_url_policy), shadowOf(help).getNextStartedActivity().getDataString());
    }

    @Test
    public void openGameToastsWhenTheGameIsMissingAndLaunchesItWhenPresent() {
        MiltonOpenAppDialogActivity dialog = Robolectric.buildActivity(MiltonOpenAppDialogActivity.class).setup().get();
        dialog.findViewById(R.id.btn_open_app).performClick();
        // Without the game installed, the dialog shows a toast and stays open.
        assertEquals("Minecraft is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());

        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        // The game's main activity is registered with a launcher filter, so that the package
        // manager can resolve a launch intent for its package.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(game, launcher);
        settle(50);
        dialog.findViewById(R.id.btn_open_app).performClick();
        // With the game present, the tap launches it and closes the dialog.
        assertEquals("com.mojang.minecraftpe", shadowOf(dialog).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(dialog.isFinishing());

        MiltonOpenAppDialogActivity another = Robolectric.buildActivity(MiltonOpenAppDialogActivity.class).setup().get();
        // A new dialog is needed, because the first one is already finishing.
        another.findViewById(R.id.btn_cancel).performClick();
        assertTrue(another.isFinishing());
    }

    @Test
    public void ratePromptShowsUntilRated() {
        MiltonOpenAppDialogActivity first = Robolectric.buildActivity(MiltonOpenAppDialogActivity.class).setup().get();
        // The rate prompt is shown as a framework DialogFragment under this tag.
        DialogFragment rate = (DialogFragment) first.getFragmentManager().findFragmentByTag("custom-dialog");
        assertNotNull(rate);
        ((android.app.AlertDialog) rate.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        assertTrue(app().getSharedPreferences("rateprefs", 0).getBoolean("app_rated", false));

        MiltonOpenAppDialogActivity second = Robolectric.buildActivity(MiltonOpenAppDialogActivity.class).setup().get();
        // Once rated, a later dialog does not add the prompt.
        assertNull(second.getFragmentManager().findFragmentByTag("custom-dialog"));
    }

    @Test
    public void uploaderMovesThroughItsStepsWithNextAndSkip() {
        // Kept so that the activity can be recreated on the last step at the end of the test.
        ActivityController<MiltonUploaderActivity> controller = Robolectric.buildActivity(MiltonUploaderActivity.class).setup();
        MiltonUploaderActivity uploader = controller.get();
        ViewPager pager = uploader.findViewById(R.id.view_pager);
        Button next = uploader.findViewById(R.id.btn_next);
        Button skip = uploader.findViewById(R.id.btn_skip);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, skip.getVisibility());

        // Next advances one page. Skip appears from step 1 onward, and on the last step (2) next
        // is hidden.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, skip.getVisibility());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        // The done button lives on the last page and only shows once the scroll has run, so the
        // test waits for it.
        settle(600);
        pager.computeScroll();
        waitFor("the done button", () -> uploader.findViewById(R.id.doneBtn) != null && uploader.findViewById(R.id.doneBtn).isShown());

        // Skip moves back one page each time, shows next again, and hides itself on step 0.
        skip.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        skip.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, skip.getVisibility());

        // Swiped by finger to the last step, next is still shown; a tap on it keeps the last page,
        // and no page follows the last.
        for (int page = 1; page <= 3; page++) {
            pager.beginFakeDrag();
            // Dragging left by 60% of the width moves one page forward. On the third drag the
            // pager stays on page 2, since min(3, 2) is 2.
            pager.fakeDragBy(-pager.getWidth() * 0.6f);
            pager.endFakeDrag();
            settle(600);
            pager.computeScroll();
            pager.computeScroll(); // the second ends the scroll, which lets the next drag start
            settle(50);
            assertEquals(Math.min(page, 2), pager.getCurrentItem());
        }
        // Unlike the step buttons, a finger swipe leaves next visible on the last page.
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());

        // Re-created by the system on the last step, its done button still works.
        View done = controller.recreate().get().findViewById(R.id.doneBtn);
        // The done button is taken from the recreated activity, so this checks that the new
        // instance rebuilt the last page's view and its click handling.
        assertTrue(done.isShown());
        done.performClick();
    }
}
