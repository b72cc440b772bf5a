/*
 * Robolectric tests of the download and install flow, run through the navigation activity against
 * the local server and checked by the files written under external storage. Each test grants
 * storage, builds the activity, opens an item's details and taps Download. Where the flow asks a
 * question, a dialog button or the folder chooser is then used. Maps are unpacked into the worlds
 * folder; addons and textures go to global pack folders or into a chosen world; skins go to
 * pictures or to the game's skin file. Failures show a toast and start no activity.
 */
package minecraft.addons.milton;

import static minecraft.addons.milton.MiltonTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import minecraft.addons.milton.miltonactivities.MiltonNavigationActivity;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonfragments.DirectoryChooserFragment;
import minecraft.addons.milton.miltonfragments.MiltonFragmentDetails;
import minecraft.addons.milton.miltonhelpers.MiltonEnums.DownloadFileType;
import minecraft.addons.milton.miltonsingletons.MiltonMapsProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MiltonInstallTest {

    private MiltonNavigationActivity activity;
    private File storage;

    /**
     * Storage is granted before the activity is built, and the splash flag is set before build
     * reads it.
     */
    @Before
    public void setUp() throws Exception {
        startServer();
        resetApp();
        grantStorage();
        storage = Environment.getExternalStorageDirectory();
        MiltonNavigationActivity.comingFromSplashScreen = true;
        activity = Robolectric.buildActivity(MiltonNavigationActivity.class).setup().get();
    }

    /**
     * Registers a package under the game's package name with the shadow package manager. Only the
     * tests that call this expect the open-game dialog after an install.
     */
    private void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.sourceDir = game.applicationInfo.publicSourceDir = "/data/app/minecraftpe.apk";
        shadowOf(app().getPackageManager()).installPackage(game);
    }

    /**
     * Fetches the provider's list for the type and picks an item by exact name; get() throws
     * NoSuchElementException if no item has it.
     */
    private MiltonMapModel item(DownloadFileType type, String name) {
        AtomicReference<List<MiltonMapModel>> list = new AtomicReference<>();
        MiltonMapsProvider.instance(app()).getMapsObservable(type).subscribe(list::set);
        waitFor("the list", () -> list.get() != null);
        return list.get().stream().filter(m -> m.getName().equals(name)).findFirst().get();
    }

    /**
     * Builds an item that no server list contains, with the given type, main URL and backup URL,
     * so the tests choose exactly which links fail.
     */
    private MiltonMapModel missing(MiltonMapModel.MapType type, String url, String backupUrl) {
        MiltonMapModel map = new MiltonMapModel("Missing Map", "", "survival", "gone", url);
        map.setType(type);
        map.setMapUrlBackup(backupUrl);
        return map;
    }

    /** Opens the item's details as a tap on its card does, and taps Download. */
    private void download(MiltonMapModel map) {
        activity.onMapSelect(map);
        waitFor("the details", () -> shownFragment() instanceof MiltonFragmentDetails && shownFragment().getView() != null);
        shownFragment().getView().findViewById(R.id.details_button_download).performClick();
    }

    private Fragment shownFragment() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /**
     * The short wait lets the dialog appear; the given button of the latest AlertDialog is then
     * clicked.
     */
    private void answer(int button) {
        settle(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /**
     * The chooser is added asynchronously, so the test waits for its tag before reading it.
     */
    private DirectoryChooserFragment chooser() {
        waitFor("the folder chooser", () -> activity.getSupportFragmentManager().findFragmentByTag("DirectoryChooserFragment") != null);
        return (DirectoryChooserFragment) activity.getSupportFragmentManager().findFragmentByTag("DirectoryChooserFragment");
    }

    private File file(String path) {
        return new File(storage, path);
    }

    private void waitForFile(String path) {
        waitFor(path, () -> file(path).isFile());
    }

    /**
     * With the game installed, the map archive is unpacked into a folder named after the map. The
     * open-game dialog is started afterwards, and no .zip file is left in the cache directory.
     */
    @Test
    public void mapIsUnpackedIntoTheWorldsFolderAndTheGameDialogOpens() throws Exception {
        installGame();
        download(item(DownloadFileType.MAPS, "Sky Castle"));
        waitForFile("games/com.mojang/minecraftWorlds/Sky Castle/levelname.txt");
        assertEquals("Sky Castle", new String(Files.readAllBytes(file("games/com.mojang/minecraftWorlds/Sky Castle/levelname.txt").toPath())));
        assertTrue(file("games/com.mojang/minecraftWorlds/Sky Castle/db/CURRENT").isFile());
        waitFor("the open-game dialog", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MiltonOpenAppDialogActivity.class.getName());
        });
        assertEquals(0, activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".zip")).length);
    }

    /**
     * The main link fails and the backup link supplies the world. No game is installed here, so no
     * dialog may start.
     */
    @Test
    public void mapWhoseLinkFailsComesFromItsBackupLink() {
        download(item(DownloadFileType.MAPS, "Lost City"));
        waitForFile("games/com.mojang/minecraftWorlds/Lost City/levelname.txt");
        settle(300);
        assertNull("no game, no dialog", shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The main link returns nothing and the backup is a PNG, not a zip, so both attempts fail: the
     * toast shows and no world folder is left behind.
     */
    @Test
    public void downloadThatFailsOnBothLinksShowsTheErrorToast() {
        String server = app().getString(R.string.milton_url_server);
        // the main link is missing, the backup one is no zip archive
        download(missing(MiltonMapModel.MapType.MAP, server + "maps/none.zip", server + "images/green.png"));
        waitFor("the error toast", () -> "The download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file("games/com.mojang/minecraftWorlds/Missing Map").exists());
    }

    /**
     * The positive answer installs to the global folders: the resource and behaviour packs each
     * get a folder named after the addon, and no world pack list is created.
     */
    @Test
    public void addonGoesIntoBehaviourAndResourcePacks() {
        download(item(DownloadFileType.ADDONS, "More Pets"));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForFile("games/com.mojang/resource_packs/More Pets/manifest.json");
        assertTrue(file("games/com.mojang/behavior_packs/More Pets/manifest.json").isFile());
        assertTrue(file("games/com.mojang/behavior_packs/More Pets/entities/more_pets.json").isFile());
        assertFalse(file("games/com.mojang/world_behavior_packs.json").exists());
    }

    /**
     * A world already lists the addon's pack id at version 0.9.0 next to another pack. After the
     * install, that entry is replaced rather than added a second time: the other pack stays first
     * and the addon's id comes last at [1,0,0]. The resource pack id goes into a new
     * world_resource_packs.json, and the chooser closes.
     */
    @Test
    public void addonInstalledIntoAChosenWorldIsRecordedInItsPackLists() throws Exception {
        File world = file("games/com.mojang/minecraftWorlds/My World");
        world.mkdirs();
        Files.write(new File(world, "world_behavior_packs.json").toPath(), ("[{\"pack_id\":\"00000001-aaaa-4bbb-8ccc-000000000001\",\"version\":[0,9,0]},"
                + "{\"pack_id\":\"other-pack\",\"version\":[2,0,0]}]").getBytes());
        download(item(DownloadFileType.ADDONS, "More Pets"));
        answer(DialogInterface.BUTTON_NEGATIVE);

        DirectoryChooserFragment chooser = chooser();
        ListView folders = chooser.getView().findViewById(R.id.list_directories);
        // The only world created here is expected as the first folder the chooser lists.
        assertEquals("My World", folders.getAdapter().getItem(0));
        folders.performItemClick(null, 0, 0);
        chooser.getView().findViewById(R.id.btn_select).performClick();

        waitForFile("games/com.mojang/minecraftWorlds/My World/world_resource_packs.json");
        assertTrue(new File(world, "behavior_packs/More Pets/manifest.json").isFile());
        JSONArray behaviour = new JSONArray(new String(Files.readAllBytes(new File(world, "world_behavior_packs.json").toPath())));
        assertEquals(2, behaviour.length());
        assertEquals("other-pack", behaviour.getJSONObject(0).getString("pack_id"));
        assertEquals("00000001-aaaa-4bbb-8ccc-000000000001", behaviour.getJSONObject(1).getString("pack_id"));
        assertEquals("[1,0,0]", behaviour.getJSONObject(1).getJSONArray("version").toString());
        JSONArray resources = new JSONArray(new String(Files.readAllBytes(new File(world, "world_resource_packs.json").toPath())));
        assertEquals("00000001-dddd-4bbb-8ccc-000000000001", resources.getJSONObject(0).getString("pack_id"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DirectoryChooserFragment"));
    }

    /**
     * A texture answered positively lands in the global resource packs folder, in a folder named
     * after the texture.
     */
    @Test
    public void textureGoesIntoResourcePacks() {
        download(item(DownloadFileType.TEXTURES, "Faithful HD"));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForFile("games/com.mojang/resource_packs/Faithful HD/manifest.json");
    }

    /**
     * The expected bytes come straight from the content directory named by the content.dir
     * property. A positive answer saves the skin under pictures, and a negative one writes it as
     * the game's custom skin, in both cases byte for byte.
     */
    @Test
    public void skinIsSavedToPicturesOrAsTheGameSkin() throws Exception {
        byte[] knight = Files.readAllBytes(Paths.get(System.getProperty("content.dir", "stubs/content"), "skins/knight.png"));
        MiltonMapModel skin = item(DownloadFileType.SKINS, "Knight");
        download(skin);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForFile("pictures/MCPE/Knight.png");
        assertArrayEquals(knight, Files.readAllBytes(file("pictures/MCPE/Knight.png").toPath()));

        activity.getOnBackPressedDispatcher().onBackPressed();
        download(skin);
        answer(DialogInterface.BUTTON_NEGATIVE);
        waitForFile("games/com.mojang/minecraftpe/custom.png");
        assertArrayEquals(knight, Files.readAllBytes(file("games/com.mojang/minecraftpe/custom.png").toPath()));
    }

    /**
     * Two failures each show the error toast and start no activity: a skin URL the server does not
     * have, and a downloaded skin that cannot be written.
     */
    @Test
    public void skinDownloadThatFailsShowsTheErrorToastAndNoGameDialog() {
        installGame();
        download(missing(MiltonMapModel.MapType.SKIN, app().getString(R.string.milton_url_server) + "skins/none.png", ""));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the error toast", () -> "The download failed".equals(ShadowToast.getTextOfLatestToast()));
        settle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Downloaded, but it can't be written where the game's skin goes: a folder stands there.
        ShadowToast.reset();
        // A directory created at the skin's target path makes writing the file there fail.
        file("games/com.mojang/minecraftpe/custom.png").mkdirs();
        activity.getOnBackPressedDispatcher().onBackPressed();
        download(item(DownloadFileType.SKINS, "Knight"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        waitFor("the error toast", () -> "The download failed".equals(ShadowToast.getTextOfLatestToast()));
        settle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * An item of type NONE has no install flow of its own, so the folder chooser opens. Cancel
     * closes it without writing anything. On the second try, new directory creates a folder that
     * select then uses as the destination for the unpacked map.
     */
    @Test
    public void itemWithoutItsOwnFlowGoesToTheFolderPickedInTheChooser() {
        String server = app().getString(R.string.milton_url_server);
        MiltonMapModel item = missing(MiltonMapModel.MapType.NONE, server + "maps/sky_castle.zip", "");
        download(item);
        chooser().getView().findViewById(R.id.btn_cancel).performClick();
        settle(50);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DirectoryChooserFragment"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        download(item);
        DirectoryChooserFragment chooser = chooser();
        chooser.getView().findViewById(R.id.btn_new_directory).performClick();
        assertTrue(file("games/com.mojang/Minecraft Folder").isDirectory());
        chooser.getView().findViewById(R.id.btn_select).performClick();
        waitForFile("games/com.mojang/Minecraft Folder/Missing Map/levelname.txt");
    }
}
