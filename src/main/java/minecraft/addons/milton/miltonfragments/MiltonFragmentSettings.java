/*
 * Settings screen showing three counts of locally stored content read from external storage: world
 * folders, add-on and texture items, and PNG skin files. Counts are read only while
 * read-external-storage permission is held; on API 23 and above it is requested through Nammu, and
 * the read is retried once granted. Each count is kept in a field and pushed to its count view.
 * Tapping a view whose count is above zero opens the deleting activity for that category with a
 * request code, and milton_onActivityResult then re-reads only that category. Counts are also
 * refreshed after bundle updates and back-stack pops.
 */
package minecraft.addons.milton.miltonfragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.InputStream;

import minecraft.addons.milton.MiltonDeletingMapsActivity;
import minecraft.addons.milton.R;
import minecraft.addons.milton.miltonhelpers.MiltonFoldersParseHelper;
import minecraft.addons.milton.miltonviews.MiltonMapsCountView;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class MiltonFragmentSettings extends MiltonBaseFragment {

    /**
     * Resolved once per instance when the fragment is constructed; every content path below is
     * built from it.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();

    @BindView(R.id.count_view_maps)
    MiltonMapsCountView viewMaps;

    @BindView(R.id.count_view_addons_and_textures)
    MiltonMapsCountView viewAddonsAndTextures;

    @BindView(R.id.count_view_skins)
    MiltonMapsCountView viewSkins;

    /**
     * Last counts read; they stay zero until permission allows reading, which keeps the taps from
     * opening an editing page.
     */
    private int mapsCount;
    private int addonsAndTexturesCount;
    private int skinsCount;

    /**
     * Each click handler opens the editing page only when its category has at least one item.
     */
    @OnClick(R.id.count_view_maps)
    void onGoToMaps() {
        if (mapsCount > 0) {
            goToEditingPage(MiltonDeletingMapsActivity.MapsType.MAPS);
        }
    }

    @OnClick(R.id.count_view_addons_and_textures)
    void onGoToTextures() {
        if (addonsAndTexturesCount > 0) {
            goToEditingPage(MiltonDeletingMapsActivity.MapsType.ADDONS_AND_TEXTURES);
        }
    }

    @OnClick(R.id.count_view_skins)
    void onGoToSkins() {

        if (skinsCount > 0) {
            goToEditingPage(MiltonDeletingMapsActivity.MapsType.SKINS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super is not used; this fragment inflates and returns its own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.milton_fragment_game_settings, container, false);
        // Binding must come before milton_initViews, which sets titles and counts on the three
        // bound views.
        ButterKnife.bind(this, view);
        milton_initViews();
        return view;
    }

    private void milton_initViews() {
        viewMaps.setTitle(R.string.milton_my_maps);
        viewAddonsAndTextures.setTitle(R.string.milton_my_addon_and_textures);
        viewSkins.setTitle(R.string.milton_my_skins);
        milton_updateCounts();
    }

    /**
     * Below API 23 the permission check always passes, so the request branch only runs on API 23
     * and above.
     */
    private void milton_updateCounts() {
        if (milton_isStoragePermissionGranted()) {
            updateMapsCount();
            updateAddonsAndTexturesCount();
            updateSkinsCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            milton_requestPermissions();
        }
    }

    public boolean milton_isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * On grant milton_updateCounts runs again and now reads the counts; on refusal nothing happens
     * and the counts stay as they were.
     */
    private void milton_requestPermissions() {
        Nammu.askForPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                milton_updateCounts();
            }

            @Override
            public void permissionRefused() {

            }
        });
    }

    /**
     * True only on API 23+ when read permission is missing and the uri cannot be opened; e.g. a
     * uri that opens fine returns false even without the permission.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                isUriRequiresPermissions(context, uri);
    }

    // The uri needs permissions if it can't be opened for reading
    public static boolean isUriRequiresPermissions(Context context, Uri uri) {
        // Any exception while opening counts as needing permissions, while a null stream counts as
        // readable.
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            if (stream != null) {
                stream.close();
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The type travels as its string value, and its code doubles as the request code that
     * milton_onActivityResult switches on.
     */
    public void goToEditingPage(MiltonDeletingMapsActivity.MapsType mapsType) {
        Bundle bundle = new Bundle();
        bundle.putString(MiltonDeletingMapsActivity.BUNDLE_TYPE, mapsType.getStringValue());
        Intent intent = new Intent(getActivity(), MiltonDeletingMapsActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, mapsType.getCode());
    }

    /**
     * Counts the directories directly in the worlds folder, one per stored world.
     */
    public int getMapsCount() {
        final String PATH_TO_MAPS = PATH_TO_EXTERNAL_DIRECTORY
                + "/games/com.mojang/minecraftWorlds/";
        return MiltonFoldersParseHelper.getAmountOfDirsInAFolder(PATH_TO_MAPS);
    }

    public int getSkinsCount() {
        final String PATH_TO_SKINS = PATH_TO_EXTERNAL_DIRECTORY
                + "/pictures/MCPE/";
        // Skins are counted as PNG files in this pictures folder.
        return MiltonFoldersParseHelper.getAmountOfPngFilesInAFolder(PATH_TO_SKINS);
    }

    public int getAddonsAndTexturesCount() {
        // Starts from the parent of the worlds folder; how add-ons and textures are picked out
        // there is up to the helper.
        final String PATH_TO_ADDONS_AND_TEXTURES = PATH_TO_EXTERNAL_DIRECTORY
                + "/games/com.mojang";
        return MiltonFoldersParseHelper.getAddonsAndTexturesCount(PATH_TO_ADDONS_AND_TEXTURES);
    }

    /**
     * Each update stores the count before showing it, so the click guard uses the same number the
     * view displays.
     */
    private void updateAddonsAndTexturesCount() {
        addonsAndTexturesCount = getAddonsAndTexturesCount();
        viewAddonsAndTextures.setCount(addonsAndTexturesCount);
    }

    private void updateSkinsCount() {
        skinsCount = getSkinsCount();
        viewSkins.setCount(skinsCount);
    }

    private void updateMapsCount() {
        mapsCount = getMapsCount();
        viewMaps.setCount(mapsCount);
    }

    @Override
    protected void milton_refreshAfterBundle() {
        // Re-reads all counts whenever new bundle data has been applied.
        milton_updateCounts();
    }

    @Override
    protected void onPopBackStack() {
        super.onPopBackStack();
        // Counts are re-read on returning from the back stack so that changes made while away show
        // up.
        milton_updateCounts();
    }

    @Override
    public void milton_onActivityResult(int requestCode, int resultCode) {
        super.milton_onActivityResult(requestCode, resultCode);
        // Only the three MapsType codes refresh a count, one category each. Any other code leaves
        // all counts unchanged.
        switch (requestCode) {
            case MiltonDeletingMapsActivity.MAPS_CODE:
                updateMapsCount();
                break;
            case MiltonDeletingMapsActivity.ADDONS_AND_TEXTURES_CODE:
                updateAddonsAndTexturesCount();
                break;
            case MiltonDeletingMapsActivity.SKINS_CODE:
                updateSkinsCount();
                break;
        }
    }
}
