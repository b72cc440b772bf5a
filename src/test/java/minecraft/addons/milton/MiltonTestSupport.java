package minecraft.addons.milton;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import contentserver.ContentServer;
import minecraft.addons.milton.miltonactivities.MiltonNavigationActivity;
import minecraft.addons.milton.miltondatabase.MiltonDatabaseHelper;
import minecraft.addons.milton.miltonfragments.MiltonBaseFragmentMapList;
import minecraft.addons.milton.miltonfragments.MiltonFragmentDetails;
import minecraft.addons.milton.miltonsingletons.MiltonLoadingSharedPrefs;
import minecraft.addons.milton.miltonsingletons.MiltonMapsProvider;
import minecraft.addons.milton.miltonviews.MiltonBannerView;

/**
 * Test helpers: the stub content server, a clean start for the app's singletons, and waiting for
 * the network and background threads while the main looper runs.
 */
public final class MiltonTestSupport {

    /** Starts the stub content server on the port of the app's server setting. */
    public static void startServer() throws Exception {
        ContentServer.start(Paths.get(System.getProperty("content.dir", "stubs/content")),
                Uri.parse(app().getString(R.string.milton_url_server)).getPort());
    }

    /** Static state outlives a test in Robolectric's class loader: each test starts from none. */
    public static void resetApp() throws Exception {
        set(MiltonMapsProvider.class, "instance", null);
        set(MiltonDatabaseHelper.class, "shared", null);
        set(MiltonLoadingSharedPrefs.class, "instance", null);
        set(MiltonFragmentDetails.class, "currentPromotionIndex", 0);
        set(MiltonBannerView.class, "currentBannerIndex", 0);
        MiltonBaseFragmentMapList.SEARCH_FILTER = "";
        MiltonNavigationActivity.comingFromSplashScreen = false;
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its clock moving on, until the condition holds, for at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for things that must not happen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list on screen: a shown RecyclerView that is at least partly visible, with rows laid out. */
    public static RecyclerView shownList(View root) {
        List<RecyclerView> lists = new ArrayList<>();
        findLists(root, lists);
        for (RecyclerView list : lists) {
            if (list.getGlobalVisibleRect(new Rect()) && list.getChildCount() > 0) {
                return list;
            }
        }
        return null;
    }

    private static void findLists(View view, List<RecyclerView> lists) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** The texts of the first view with this id in each row of the list. */
    public static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The row of the list that shows this name in its R.id.textView. */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.textView)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The texts of the views on screen under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
