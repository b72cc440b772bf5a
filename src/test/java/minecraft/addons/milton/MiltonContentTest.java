/*
 * Robolectric tests of how content lists are fetched from the local server, cached in the database
 * and published through MiltonMapsProvider, how banners and promotions behave, and how custom-URL
 * lists fall back to stored rows. Each test starts with the server running and the app state
 * reset. Helpers turn observable emissions into AtomicReferences the tests wait on, and compare
 * names sorted so that list order does not matter. The screen tests build the navigation activity
 * and find the screen shown on top as the last fragment in the fragment manager.
 */
package minecraft.addons.milton;

import static minecraft.addons.milton.MiltonTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import minecraft.addons.milton.miltonactivities.MiltonNavigationActivity;
import minecraft.addons.milton.miltondatabase.MiltonDatabaseHelper;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayAddons;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayTextures;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonfragments.MiltonFragmentCustomUrlMapsList;
import minecraft.addons.milton.miltonfragments.MiltonFragmentDetails;
import minecraft.addons.milton.miltongson.MiltonGsonPromotion;
import minecraft.addons.milton.miltonhelpers.MiltonEnums.DownloadFileType;
import minecraft.addons.milton.miltonnetwork.MiltonPromotionsDownloader;
import minecraft.addons.milton.miltonsingletons.MiltonLoadingSharedPrefs;
import minecraft.addons.milton.miltonsingletons.MiltonMapsProvider;
import minecraft.addons.milton.miltonviews.MiltonBannerView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MiltonContentTest {

    /**
     * One day in milliseconds, 86,400,000, as a long so that sums with System.currentTimeMillis
     * stay long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Runs before every test, so no test relies on data cached by an earlier one.
     */
    @Before
    public void setUp() throws Exception {
        startServer();
        resetApp();
    }

    /**
     * Base URL of the local server; every content URL the tests expect is built by appending a
     * path to it.
     */
    private String server() {
        return app().getString(R.string.milton_url_server);
    }

    /**
     * Sorted so that assertions compare sets of names regardless of the order the provider or the
     * database returns.
     */
    private static List<String> names(List<MiltonMapModel> maps) {
        List<String> names = new ArrayList<>();
        for (MiltonMapModel map : maps) {
            names.add(map.getName());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Holds the latest list the provider emits for the type; it stays null until the first
     * emission, which is what the tests wait on.
     */
    private AtomicReference<List<MiltonMapModel>> latest(DownloadFileType type) {
        AtomicReference<List<MiltonMapModel>> latest = new AtomicReference<>();
        MiltonMapsProvider.instance(app()).getMapsObservable(type).subscribe(latest::set);
        return latest;
    }

    /**
     * Reads the database directly, so the tests can check what was saved apart from what was
     * published.
     */
    private List<MiltonMapModel> stored(DownloadFileType type) throws Exception {
        return MiltonDatabaseHelper.shared(app()).loadMaps(type);
    }

    /**
     * A row to place in the database before a fetch. Its backup URL is empty and its image URL
     * points at the server.
     */
    private MiltonMapModel model(String name) {
        MiltonMapModel map = new MiltonMapModel(name, server() + "images/grey.png", "survival", "stored earlier");
        map.setMapData("2025-01-01");
        map.setMapUrlBackup("");
        return map;
    }

    /**
     * With an empty database the addons are fetched, saved and published. The request time is
     * recorded, and Guns Pack keeps its premium and locked flags, its type and a backup URL built
     * on the server base.
     */
    @Test
    public void listIsFetchedSavedAndPublished() throws Exception {
        AtomicReference<List<MiltonMapModel>> addons = latest(DownloadFileType.ADDONS);
        List<String> expected = Arrays.asList("Furniture", "Guns Pack", "More Pets");
        waitFor("the addons", () -> addons.get() != null);
        assertEquals(expected, names(addons.get()));
        assertEquals(expected, names(stored(DownloadFileType.ADDONS)));
        assertTrue(MiltonLoadingSharedPrefs.getInstance(app()).getLastRequestTime("ADDONS") > 0);
        MiltonMapModel guns = addons.get().stream().filter(m -> m.getName().equals("Guns Pack")).findFirst().get();
        assertTrue(guns.isPremium() && guns.isLocked());
        assertEquals(DownloadFileType.ADDONS, guns.getDownloadFileType());
        assertEquals(server() + "addons/guns_pack_resources.zip", guns.getMapUrlBackup());
    }

    /**
     * The addons timestamp is marked current, so the stored row is all that is published. The
     * textures timestamp is set eight days back, so that type is fetched and merged with its
     * stored row.
     */
    @Test
    public void freshDatabaseIsReadAloneAndOneOlderThanAWeekIsFetched() throws Exception {
        MiltonDatabaseHelper database = MiltonDatabaseHelper.shared(app());
        database.saveMaps(Collections.singletonList(model("Stored Addon")), MiltonGatewayAddons.class);
        MiltonLoadingSharedPrefs.getInstance(app()).updateLastRequestTime("ADDONS");
        database.saveMaps(Collections.singletonList(model("Stored Texture")), MiltonGatewayTextures.class);
        // Writes the TEXTURES time straight into the preferences file: now minus 8 * DAY, which is
        // 691,200,000 ms. commit is synchronous, so the value is in place before the provider is
        // asked.
        app().getSharedPreferences("MiltonLoadingSharedPrefs", 0).edit()
                .putLong("TEXTURES", System.currentTimeMillis() - 8 * DAY).commit();

        AtomicReference<List<MiltonMapModel>> addons = latest(DownloadFileType.ADDONS);
        AtomicReference<List<MiltonMapModel>> textures = latest(DownloadFileType.TEXTURES);
        // Four names: the three fetched textures plus the stored one, which the fetch does not
        // remove.
        waitFor("the fetched textures", () -> textures.get() != null && textures.get().size() == 4);
        assertEquals(Arrays.asList("Cartoon Blocks", "Dark Mode", "Faithful HD", "Stored Texture"), names(textures.get()));
        // Leaves time for a late addons fetch to arrive, so that the next two assertions would
        // catch it replacing the stored row.
        settle(500);
        assertEquals(Collections.singletonList("Stored Addon"), names(addons.get()));
        assertEquals(Collections.singletonList("Stored Addon"), names(stored(DownloadFileType.ADDONS)));
    }

    /**
     * An unlock is published at once, and a later refresh keeps it: the row stored after the
     * second fetch is still unlocked.
     */
    @Test
    public void unlockedMapStaysUnlockedWhenFetchedAndReadAgain() throws Exception {
        AtomicReference<List<MiltonMapModel>> maps = latest(DownloadFileType.MAPS);
        waitFor("the maps", () -> maps.get() != null);
        MiltonMapModel lab = maps.get().stream().filter(m -> m.getName().equals("Redstone Lab")).findFirst().get();
        assertTrue(lab.isLocked());

        MiltonMapsProvider.instance(app()).unlockMap(lab);
        waitFor("the unlocked list", () -> maps.get().stream().anyMatch(m -> m.getName().equals("Redstone Lab") && !m.isLocked()));

        // refresh reports completion on this subject; result keeps the last value, which is
        // expected to be "Finish".
        PublishSubject<String> done = PublishSubject.create();
        AtomicReference<String> result = new AtomicReference<>();
        done.subscribe(result::set);
        MiltonMapsProvider.instance(app()).refresh(DownloadFileType.MAPS, done);
        waitFor("the second fetch", () -> result.get() != null);
        // Lets the save that follows the completion signal finish before the database is read.
        settle(300);
        assertEquals("Finish", result.get());
        assertTrue(stored(DownloadFileType.MAPS).stream().anyMatch(m -> m.getName().equals("Redstone Lab") && !m.isLocked()));
    }

    /**
     * The static flag is set before the activity is built so the activity starts as if coming from
     * the splash screen. It returns once a list is shown.
     */
    private MiltonNavigationActivity startMainScreen() {
        MiltonNavigationActivity.comingFromSplashScreen = true;
        MiltonNavigationActivity activity = Robolectric.buildActivity(MiltonNavigationActivity.class).setup().get();
        waitFor("the maps list", () -> shownList(activity.getWindow().getDecorView()) != null);
        return activity;
    }

    /**
     * The fragment added last sits at the end of the manager's list, which is the screen on top.
     */
    private static Fragment shownFragment(MiltonNavigationActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /**
     * A list loaded from a custom URL is shown, saved under that URL and marked as custom key. For
     * a URL the server does not serve, rows saved earlier under it are shown instead.
     */
    @Test
    public void customUrlListIsSavedUnderItsUrlAndStoredRowsShowWhenTheFetchFails() {
        MiltonNavigationActivity activity = startMainScreen();
        String url = server() + "featured.json";
        activity.onLoadList(url, MiltonMapModel.MapType.MAP);
        waitFor("the featured list", () -> shownFragment(activity) instanceof MiltonFragmentCustomUrlMapsList
                && shownList(shownFragment(activity).getView()) != null);
        assertEquals(Arrays.asList("Banner Maze", "Banner Tower"), rowTexts(shownList(shownFragment(activity).getView()), R.id.textView));
        assertEquals(Arrays.asList("Banner Maze", "Banner Tower"), names(MiltonDatabaseHelper.shared(app()).loadCustomKeyMaps(url)));
        assertTrue(MiltonDatabaseHelper.shared(app()).loadCustomKeyMaps(url).get(0).isCustomKey());

        // No data is served at gone.json, so the only rows that can appear are the one saved here
        // beforehand.
        String gone = server() + "gone.json";
        MiltonDatabaseHelper.shared(app()).saveCustomKeyMaps(Collections.singletonList(model("Kept Map")), gone);
        activity.onLoadList(gone, MiltonMapModel.MapType.MAP);
        waitFor("the stored list", () -> shownFragment(activity).getView() != null
                && shownList(shownFragment(activity).getView()) != null
                && rowTexts(shownList(shownFragment(activity).getView()), R.id.textView).equals(Collections.singletonList("Kept Map")));
    }

    @Test
    public void bannersOfEachTypeReachTheListener() {
        // The banner view is built from the application context here, so the app theme is set on
        // that context first.
        app().setTheme(R.style.AppTheme);
        MiltonBannerView bannerView = new MiltonBannerView(app(), null);
        List<String> calls = new ArrayList<>();
        bannerView.setListener(new MiltonBannerView.BannerListener() {
            @Override
            public void onLoadList(String url, MiltonMapModel.MapType mapType) {
                calls.add("list " + url + " " + mapType);
            }

            @Override
            public void onGoToInfo(MiltonMapModel map, String infoUrl) {
                // When a banner has no name its description is used, which is how the news entry
                // appears as "New maps every week.".
                calls.add(infoUrl + " " + map.getType() + " " + (map.getName() != null ? map.getName() : map.getDescription()));
            }

            @Override
            public void onGoToApplication(String appId) {
                calls.add("application " + appId);
            }
        });
        ViewPager pager = bannerView.findViewById(R.id.banner_pager);
        waitFor("the banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, bannerView.getVisibility());
        // Each page is selected without animation and then clicked, so calls records the four
        // banner kinds in page order: info, news, list, application.
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i, false);
            bannerView.onBannerClicked();
        }
        assertEquals(Arrays.asList("info MAP Jungle Run", "news NEWS New maps every week.",
                "list " + server() + "featured.json MAP", "application com.example.blockbuilder"), calls);

        // Built in code by its other constructors, it loads the banners too.
        for (MiltonBannerView inCode : new MiltonBannerView[]{new MiltonBannerView(app()), new MiltonBannerView(app(), null, 0)}) {
            ViewPager inCodePager = inCode.findViewById(R.id.banner_pager);
            waitFor("the banners in code", () -> inCodePager.getAdapter() != null && inCodePager.getAdapter().getCount() == 4);
        }
    }

    /**
     * On the main screen, the info banner opens its map in details with the download button shown;
     * the news banner opens details with that button gone.
     */
    @Test
    public void infoAndNewsBannersOpenTheirMapInDetails() {
        MiltonNavigationActivity activity = startMainScreen();
        MiltonBannerView bannerView = activity.findViewById(R.id.banner_view);
        ViewPager pager = bannerView.findViewById(R.id.banner_pager);
        waitFor("the banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);

        bannerView.onBannerClicked();
        waitFor("the info map's details", () -> shownFragment(activity) instanceof MiltonFragmentDetails && shownFragment(activity).getView() != null);
        assertEquals("Jungle Run", ((TextView) shownFragment(activity).getView().findViewById(R.id.details_textview_category)).getText().toString());
        assertEquals(View.VISIBLE, shownFragment(activity).getView().findViewById(R.id.details_button_download).getVisibility());

        // Going back returns to the screen with the banner before page 1 is selected and clicked.
        activity.getOnBackPressedDispatcher().onBackPressed();
        pager.setCurrentItem(1, false);
        bannerView.onBannerClicked();
        waitFor("the news", () -> shownFragment(activity) instanceof MiltonFragmentDetails && shownFragment(activity).getView() != null
                && ((TextView) shownFragment(activity).getView().findViewById(R.id.details_textview_description)).getText().toString().equals("New maps every week."));
        assertEquals(View.GONE, shownFragment(activity).getView().findViewById(R.id.details_button_download).getVisibility());
    }

    @Test
    public void applicationBannerOpensTheStorePage() {
        MiltonNavigationActivity activity = startMainScreen();
        activity.onGoToApplication("com.example.blockbuilder");
        // The activity is not really started; the shadow records the intent so its action and data
        // can be checked.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.blockbuilder", intent.getDataString());
    }

    /**
     * When the server answers 404 for the promotions URL, the downloader reports only onFailure,
     * never onSuccess.
     */
    @Test
    public void promotionsThatTheServerDoesNotHaveEndInFailure() throws Exception {
        List<String> calls = new ArrayList<>();
        MiltonPromotionsDownloader downloader = new MiltonPromotionsDownloader(new MiltonPromotionsDownloader.ResultListener() {
            @Override
            public void onSuccess(List<MiltonGsonPromotion> promotionList) {
                calls.add("success");
            }

            @Override
            public void onFailure() {
                calls.add("failure");
            }
        }, app());
        // url is a private field, so reflection redirects the downloader before loading starts.
        Field url = MiltonPromotionsDownloader.class.getDeclaredField("url");
        url.setAccessible(true);
        url.set(downloader, server() + "none.json"); // answered 404 with no JSON body
        downloader.milton_loadPromotions();
        waitFor("the failure", () -> !calls.isEmpty());
        assertEquals(Collections.singletonList("failure"), calls);
    }

    /**
     * In a map's details the promotion button shows the first promotion. Each tap opens the store
     * page of the promotion shown and then moves to the next one, wrapping back to the first after
     * the second.
     */
    @Test
    public void promotionButtonShowsTheFirstPromotionAndATapOpensItAndShowsTheNext() {
        MiltonNavigationActivity activity = startMainScreen();
        row(shownList(activity.getWindow().getDecorView()), "Sky Castle").performClick();
        waitFor("the details", () -> shownFragment(activity) instanceof MiltonFragmentDetails && shownFragment(activity).getView() != null);
        Button promotion = shownFragment(activity).getView().findViewById(R.id.btn_promotion);
        waitFor("the promotion", () -> promotion.getText().toString().equals("Block Builder"));

        promotion.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.blockbuilder", intent.getDataString());
        assertEquals("Craft World", promotion.getText().toString());
        settle(50); // the click listener takes one click a frame
        promotion.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.craftworld", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("Block Builder", promotion.getText().toString());
    }
}
