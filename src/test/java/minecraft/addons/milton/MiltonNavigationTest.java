/*
 * Robolectric tests that drive the main navigation screen against the stub content server. They
 * cover the splash handoff, opening a map's details and going back, the category, addon and locale
 * tabs, search, unlocking a locked map, pull-to-refresh and the toolbar menu. Most tests call
 * startMainScreen, which fills the shared controller and activity fields that screen(),
 * shownFragment() and tab() then read from the live view tree. Lists fill from the network and
 * background threads, so each check goes through waitFor, which idles the main looper until the
 * condition holds.
 */
package minecraft.addons.milton;

import static minecraft.addons.milton.MiltonTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import minecraft.addons.milton.miltonactivities.MiltonNavigationActivity;
import minecraft.addons.milton.miltonactivities.MiltonSplashScreenActivity;
import minecraft.addons.milton.miltondatabase.MiltonDatabaseHelper;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayAllMaps;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonfragments.MiltonFragmentDetails;
import minecraft.addons.milton.miltonfragments.MiltonFragmentFilteredMaps;
import minecraft.addons.milton.miltonhelpers.MiltonEnums;
import minecraft.addons.milton.miltonsingletons.MiltonLoadingSharedPrefs;
import minecraft.addons.milton.miltonuploader.MiltonUploaderActivity;

/**
 * The tall screen matters because row() and rowTexts() only see rows that the RecyclerView has
 * laid out as children, so a taller window puts more of each list in reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MiltonNavigationTest {

    /**
     * Kept so that a test can recreate the activity, as the tab-keeping test does, and then take
     * the new instance from it.
     */
    private ActivityController<MiltonNavigationActivity> controller;
    private MiltonNavigationActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server must be listening before any activity is built, because the first list is
        // requested as soon as the screen starts.
        startServer();
        resetApp();
    }

    private void startMainScreen() {
        // Without this flag, the activity starts the splash and finishes at once, as
        // mainScreenNotStartedFromTheSplashGoesToTheSplash shows; resetApp puts it back to false
        // for each test.
        MiltonNavigationActivity.comingFromSplashScreen = true;
        controller = Robolectric.buildActivity(MiltonNavigationActivity.class).setup();
        activity = controller.get();
        // shownList only returns a visible RecyclerView that has rows laid out, so this waits
        // until the first list has loaded from the server.
        waitFor("the maps list", () -> shownList(screen()) != null);
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private Fragment shownFragment() {
        // The last fragment the manager holds is taken as the one on top. If the manager holds
        // none, get(-1) throws rather than returning null.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void splashLeadsToMainScreenAfterThreeSeconds() {
        MiltonSplashScreenActivity splash = Robolectric.buildActivity(MiltonSplashScreenActivity.class).setup().get();
        // At 2900 ms nothing has been started yet, and after another 200 ms (3100 ms in all) the
        // navigation screen has been. This pins the splash delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MiltonNavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the very intent that the splash started, as the system would do, instead of
        // setting the flag by hand.
        activity = Robolectric.buildActivity(MiltonNavigationActivity.class, next).setup().get();
        waitFor("the maps list", () -> texts(screen()).contains("Jungle Run"));
    }

    @Test
    public void mainScreenNotStartedFromTheSplashGoesToTheSplash() {
        // setUp left the splash flag false, so this instance redirects and finishes.
        MiltonNavigationActivity main = Robolectric.buildActivity(MiltonNavigationActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MiltonSplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cardTapOpensTheDetailsOfThatMapAndBackReturnsToTheList() {
        startMainScreen();
        // row() returns null when no laid-out row shows that name, so a missing map fails here
        // with a NullPointerException.
        row(shownList(screen()), "Jungle Run").performClick();
        waitFor("the details", () -> shownFragment() instanceof MiltonFragmentDetails);
        waitFor("the details view", () -> texts(screen()).contains("Jungle Run: a map in the adventure category."));
        // The view with the category id shows the map's name on this screen, not its category.
        assertEquals("Jungle Run", ((TextView) screen().findViewById(R.id.details_textview_category)).getText().toString());

        // Back goes through the dispatcher, as a system back press would, and must restore the
        // list with the same row.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor("the list again", () -> shownList(screen()) != null && row(shownList(screen()), "Jungle Run") != null);
    }

    @Test
    public void categoryTapListsOnlyThatCategory() {
        startMainScreen();
        tab("Categories").performClick();
        ViewPager pager = screen().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // The click moves the pager to item 1 at once, but the page scroll only advances in
        // computeScroll; settling first lets the scroll's time pass.
        settle(600);
        pager.computeScroll(); // the page scroll runs when the pager draws, which Robolectric does not do
        waitFor("the categories", () -> rowTexts(shownList(screen()), R.id.textView).contains("Adventure"));
        RecyclerView categories = shownList(screen());
        // The exact list and order of categories that the stub server supplies.
        assertEquals(Arrays.asList("Adventure", "Castle", "City", "Redstone", "Survival"), rowTexts(categories, R.id.textView));

        // The tap goes to the row's image view, not the row itself, because that is the view this
        // test expects to open the category.
        categories.getChildAt(0).findViewById(R.id.imageView).performClick();
        waitFor("the category's list", () -> shownFragment() instanceof MiltonFragmentFilteredMaps
                && shownList(shownFragment().getView()) != null);
        // Only the adventure maps remain, in server order.
        assertEquals(Arrays.asList("Jungle Run", "Cave Quest"), rowTexts(shownList(shownFragment().getView()), R.id.textView));
    }

    @Test
    public void recreatedScreenKeepsItsTabAndListsAndACategoryTapOpensThatCategory() {
        startMainScreen();
        ((BottomNavigationBar) screen().findViewById(R.id.bottom_bar)).selectTab(1);
        waitFor("the addons", () -> texts(screen()).contains("Furniture"));

        // Recreation replaces the activity instance, so the field must follow it; the old
        // instance's views no longer belong to the screen.
        activity = controller.recreate().get();
        waitFor("the addons again", () -> shownList(screen()) != null && texts(screen()).contains("Furniture"));
        assertEquals(1, ((BottomNavigationBar) screen().findViewById(R.id.bottom_bar)).getCurrentSelectedPosition());
        View addons = shownFragment().getView();
        // The first child of sliding_tabs is the strip that holds the tab views; child 1 is the
        // second tab. The search is scoped to the addons fragment's view because that is where
        // this tab bar lives.
        ViewGroup strip = (ViewGroup) ((ViewGroup) addons.findViewById(R.id.sliding_tabs)).getChildAt(0);
        strip.getChildAt(1).performClick();
        settle(600);
        ((ViewPager) addons.findViewById(R.id.view_pager)).computeScroll();
        waitFor("the addon categories", () -> rowTexts(shownList(screen()), R.id.textView).contains("PvP"));

        // The category is found by name, because after recreation the position of the PvP row is
        // not asserted.
        row(shownList(screen()), "PvP").findViewById(R.id.imageView).performClick();
        waitFor("the category's addons", () -> shownFragment() instanceof MiltonFragmentFilteredMaps
                && shownList(shownFragment().getView()) != null);
        assertEquals(Arrays.asList("Guns Pack"), rowTexts(shownList(shownFragment().getView()), R.id.textView));
    }

    @Test
    public void searchNarrowsTheListByLowerCaseName() {
        startMainScreen();
        ((EditText) screen().findViewById(R.id.searchEditText)).setText("SKY");
        waitFor("the filtered list", () -> rowTexts(shownList(screen()), R.id.textView).equals(Arrays.asList("Sky Castle")));

        ((EditText) screen().findViewById(R.id.searchEditText)).setText("");
        // The adapter's item count is used rather than the laid-out rows, because not all six rows
        // need to be laid out at once.
        waitFor("the whole list", () -> shownList(screen()).getAdapter().getItemCount() == 6);
    }

    @Test
    public void lockedPremiumMapUnlocksFromItsDetails() throws Exception {
        startMainScreen();
        View lockedRow = row(shownList(screen()), "Redstone Lab");
        // A locked map shows its unlock button in the list.
        assertEquals(View.VISIBLE, lockedRow.findViewById(R.id.button).getVisibility());

        lockedRow.performClick();
        waitFor("the details", () -> shownFragment() instanceof MiltonFragmentDetails && shownFragment().getView() != null);
        MiltonFragmentDetails details = (MiltonFragmentDetails) shownFragment();
        assertTrue(details.map.isLocked());
        // The tap unlocks the in-memory model synchronously, as the next assertion shows, while
        // the stored row changes later, so that change is waited for.
        details.getView().findViewById(R.id.details_button_download).performClick();
        assertFalse(details.map.isLocked());
        waitFor("the stored row unlocked", () -> !storedMap("Redstone Lab").isLocked());

        activity.getOnBackPressedDispatcher().onBackPressed();
        // The list row must be rebound from the unlocked data, which hides its button.
        waitFor("the list without the unlock button", () -> row(shownList(screen()), "Redstone Lab") != null
                && row(shownList(screen()), "Redstone Lab").findViewById(R.id.button).getVisibility() == View.GONE);
    }

    /**
     * Tabs are matched by their exact text; each strip child is cast to TextView, and a title that
     * no tab shows fails with an AssertionError.
     */
    private View tab(String title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen().findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) {
                return strip.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /**
     * Reads all stored maps of the MAPS type and returns the first one whose name matches exactly.
     * A database error fails the test with the error as its cause.
     */
    private MiltonMapModel storedMap(String name) {
        try {
            for (MiltonMapModel map : MiltonDatabaseHelper.shared(app()).loadMaps(MiltonEnums.DownloadFileType.MAPS)) {
                if (map.getName().equals(name)) {
                    return map;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no stored map " + name);
    }

    @Test
    @Config(qualifiers = "ru-w411dp-h1600dp")
    public void russianLocaleAddsTheRussianAndExclusiveTabs() {
        startMainScreen();
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen().findViewById(R.id.sliding_tabs)).getChildAt(0);
        // Under the Russian locale, two tabs follow the three default ones; texts(strip) gathers
        // the visible labels in layout order.
        assertEquals(Arrays.asList("All", "Categories", "Top 10", "Russian", "Exclusive"), texts(strip));
        tab("Russian").performClick();
        ViewPager pager = screen().findViewById(R.id.view_pager);
        settle(600);
        pager.computeScroll();
        waitFor("the russian maps", () -> rowTexts(shownList(screen()), R.id.textView).equals(Arrays.asList("Village Winter", "Metro Escape")));
    }

    @Test
    public void pullToRefreshFetchesTheList() throws Exception {
        // One map is seeded in the database, and the MAPS request time is marked as now, so that
        // startup shows only the stored row, as the next assertion checks.
        MiltonMapModel stored = new MiltonMapModel("Stored Map", "", "survival", "stored earlier");
        stored.setMapData("2025-01-01");
        stored.setMapUrlBackup("");
        MiltonDatabaseHelper.shared(app()).saveMaps(Arrays.asList(stored), MiltonGatewayAllMaps.class);
        MiltonLoadingSharedPrefs.getInstance(app()).updateLastRequestTime("MAPS");
        startMainScreen();
        assertEquals(Arrays.asList("Stored Map"), rowTexts(shownList(screen()), R.id.textView));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) shownList(screen()).getParent();
        // The swipe layout has no public way to start a refresh, so reflection reads its private
        // listener field and calls it directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh(); // what a pull ends in
        // The refresh listener sets the spinner synchronously, before any fetch completes.
        assertTrue(swipe.isRefreshing());
        waitFor("the fetched list", () -> rowTexts(shownList(screen()), R.id.textView).contains("Sky Castle"));
        waitFor("the spinner to stop", () -> !swipe.isRefreshing());
    }

    @Test
    public void helpAndUploaderOpenFromTheToolbar() {
        startMainScreen();
        // clickMenuItem returns true when the activity handled the item. Each
        // getNextStartedActivity consumes the intent, so the two checks see the help and uploader
        // launches in order.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_help));
        assertEquals(MiltonHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_uploader));
        assertEquals(MiltonUploaderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
