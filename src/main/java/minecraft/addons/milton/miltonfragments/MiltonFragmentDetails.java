/*
 * Shows one downloadable item on a detail screen and installs it under external storage.
 * onCreateView binds the views, sets the cache path, parses the argument bundle into the model,
 * its type and an addon downloader, then fills the views. The download button chooses a flow by
 * type: maps download straight to the worlds folder, addons and skins ask through a dialog,
 * textures go to the resource pack folder, and any other type opens a directory chooser whose pick
 * comes back through onSelectDirectory. Each success handler calls milton_openAppFromActivity and
 * each failure handler shows a toast, while a separate button cycles through promotions loaded
 * from the maps provider.
 */
package minecraft.addons.milton.miltonfragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.lfo.directorychooser.DirectoryChooserConfig;
import com.tapadoo.alerter.Alerter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import minecraft.addons.milton.MiltonOpenAppDialogActivity;
import minecraft.addons.milton.R;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltongson.MiltonGsonPromotion;
import minecraft.addons.milton.miltonhelpers.MiltonAddonDownloader;
import minecraft.addons.milton.miltonhelpers.MiltonCommonHelper;
import minecraft.addons.milton.miltonhelpers.MiltonListHelper;
import minecraft.addons.milton.miltonnetwork.MiltonArchiveDownloader;
import minecraft.addons.milton.miltonnetwork.MiltonLoadingListener;
import minecraft.addons.milton.miltonsingletons.MiltonMapsProvider;
import minecraft.addons.milton.miltonviews.MiltonImagesPager;

/**
 * Implements the chooser listener because milton_showChooseDirectoryDialog sets this fragment as
 * the chooser's target, so the chooser reports a picked path or a cancel back here.
 */
public class MiltonFragmentDetails extends MiltonBaseFragment implements DirectoryChooserFragment.OnFragmentInteractionListener {

    public static final String TAG = MiltonFragmentDetails.class.getSimpleName();
    public static final String DIRECTORY_CHOOSER_FRAGMENT_TAG = "DirectoryChooserFragment";
    public static final String BUNDLE_MAP = "map";

    /**
     * Name the directory chooser offers when the user creates a new folder.
     */
    public static final String MINECRAFT_FOLDER = "Minecraft Folder";
    /**
     * Relative to external storage: the target folder for maps, and the start folder of the
     * chooser opened from the addon dialog.
     */
    public static final String MAPS_PATH = "/games/com.mojang/minecraftWorlds/";
    /**
     * Relative to external storage: the install folder for addons, the parent of the skins folder,
     * and the chooser's start folder for unmatched types.
     */
    public static final String DEFAULT_PATH = "/games/com.mojang";

    /**
     * Skins saved here are named after the item plus ".png"; skins saved under DEFAULT_PATH +
     * SKINS_DIRECTORY always use MAP_SKIN_NAME instead.
     */
    public static final String PICTURES_FOLDER = "/pictures/MCPE/";
    public static final String SKINS_DIRECTORY = "/minecraftpe";
    public static final String MAP_SKIN_NAME = "custom.png";
    public static final String WEB_MARKET_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Passed to URLUtil.guessFileName so that a download URL with no usable file name still yields
     * a cache file name for the archive.
     */
    public static final String MIME_TYPE_APP_ZIP = "application/zip";

    /**
     * Static, so the rotation position is shared by every instance of this fragment; it is only
     * incremented and is reduced modulo the list size on each read.
     */
    private static int currentPromotionIndex = 0;
    @BindView(R.id.scroll_view)
    ObservableScrollView scrollView;
    @BindView(R.id.details_textview_category)
    TextView textviewCategory;
    @BindView(R.id.btn_promotion)
    Button buttonPromotion;
    @BindView(R.id.details_imageview)
    MiltonImagesPager imageView;
    @BindView(R.id.details_textview_description)
    TextView textviewDescription;
    @BindView(R.id.details_button_download)
    Button buttonDownload;

    /**
     * Set in milton_parseBundle and read by every download flow.
     */
    public MiltonMapModel map;
    ProgressDialog progress;
    /**
     * Resolved once when the fragment is constructed; every install path is built by appending a
     * relative path to it.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String PATH_TO_CACHE_DIR;
    /**
     * NONE until a bundle is parsed; it selects the flow in onDownload and in onSelectDirectory.
     */
    private MiltonMapModel.MapType mapType = MiltonMapModel.MapType.NONE;
    private MiltonAddonDownloader addonDownloader;
    /**
     * Null until the provider's first emission; getCurrentPromotion is only reached once this
     * holds at least one item.
     */
    private List<MiltonGsonPromotion> promotionsList;
    private Disposable promotionsDisposable;

    public MiltonFragmentDetails() {
    }

    public static MiltonFragmentDetails newInstance() {
        return new MiltonFragmentDetails();
    }

    /**
     * Re-fills the views from the current model and scrolls back to the top.
     */
    @Override
    protected void milton_refreshAfterBundle() {
        updateView();
    }

    /**
     * Each click opens the URL of the promotion now shown, and getPromotionUrl advances the
     * rotation, so the button then names the next promotion.
     */
    @OnClick(R.id.btn_promotion)
    void onPromotion()
    {
        Uri webpage = Uri.parse(getPromotionUrl());
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(browserIntent);
    }

    /**
     * A premium item that is still locked goes to the container's unlock flow instead of
     * downloading.
     */
    @OnClick(R.id.details_button_download)
    void onDownloadButtonClicked() {
        if (map == null) {
            return;
        }

        if (map.isPremium() && map.isLocked()) {
            onUnlock();
        } else {
            onDownload();
        }
    }

    /**
     * The chooser is dismissed before loading starts. An addon installed from a picked folder
     * passes isReplace true, while every other type goes through loadMap with the picked path.
     */
    @Override
    public void onSelectDirectory(String path) {
        dismissSelectDirectoryFragment();
        if(isAddon()){
            loadAddon(path, true);
        }else {
            loadMap(path);
        }
    }

    @Override
    public void onCancelChooser() {
        dismissSelectDirectoryFragment();
    }

    /**
     * Finds the chooser by the same tag milton_showChooseDirectoryDialog used when showing it.
     */
    private void dismissSelectDirectoryFragment() {
        DirectoryChooserFragment directoryFragment = (DirectoryChooserFragment) getFragmentManager()
                .findFragmentByTag(DIRECTORY_CHOOSER_FRAGMENT_TAG);
        directoryFragment.dismiss();
    }

    private boolean isAddon() {
        return mapType == MiltonMapModel.MapType.ADDON;
    }

    private boolean isMap() {
        return mapType == MiltonMapModel.MapType.MAP;
    }

    private boolean isTexture() {
        return mapType == MiltonMapModel.MapType.TEXTURE;
    }

    private boolean isSkin() {
        return mapType == MiltonMapModel.MapType.SKIN;
    }

    /**
     * Reads the model stored under BUNDLE_MAP, and when none is there a placeholder model is used
     * so that map is never null afterwards. The type and the downloader are both derived from map,
     * so this must run after PATH_TO_CACHE_DIR is set.
     */
    @Override
    protected void milton_parseBundle(Bundle bundle) {
        super.milton_parseBundle(bundle);
        map = (MiltonMapModel) bundle.getSerializable(BUNDLE_MAP);

        if (map != null) {
            Log.e("oncreateview", map.toString());
        } else {
            map = new MiltonMapModel("testmap", "http://cdn.example/testmap.jpg", "s","error map","error");
        }

        mapType = map.getType();
        initDownloader();
    }



    /**
     * One dialog with a range of 0 to 100, created per view and passed to every downloader call.
     */
    private void initProgressDialog() {
        progress = new ProgressDialog(getActivity());
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
    }

    /**
     * Parallax effect: the image moves down by half of the scroll offset, so scrolling 200 px
     * shifts it by 100 px (integer division, so 201 px also gives 100).
     */
    private void initScrollView() {
        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int currentY = scrollView.getCurrentScrollY();
                imageView.setTranslationY(currentY / 2);
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });
    }

    /**
     * News types hide the download button; nothing here shows it again.
     */
    private void fillViews() {
        if (map.getType().isNews()) {
            buttonDownload.setVisibility(View.GONE);
        }

        textviewDescription.setText(map.getDescription());
        textviewCategory.setText(map.getName());
        imageView.update(map);
    }


    /**
     * Rebuilt for each parsed bundle, so the downloader always holds the current map and cache
     * path.
     */
    private void initDownloader() {
        addonDownloader = new MiltonAddonDownloader(getContext(), map, PATH_TO_CACHE_DIR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.milton_fragment_details, container, false);
        ButterKnife.bind(this, root);

        // The cache path must be set before milton_parseBundle runs, because initDownloader passes
        // it to MiltonAddonDownloader and would otherwise pass null. File names are appended to it.
        PATH_TO_CACHE_DIR = getActivity().getCacheDir().getAbsolutePath() + "/";

        // Must come before updateView, because fillViews reads map.
        milton_parseBundle(getArguments());
        initScrollView();
        initProgressDialog();
        milton_isStoragePermissionGranted(); //needed for Marshmallow+ permissions

        updateView();
        return root;

    }

    /**
     * Fills the views, then scrolls to the top so a newly shown item starts at its beginning.
     */
    private void updateView() {
        fillViews();
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Covers the case where the provider arrives after onStart has already run with no provider.
     */
    @Override
    public void milton_setMapsProvider(MiltonMapsProvider mapsProvider) {
        super.milton_setMapsProvider(mapsProvider);
        requestPromotions();
    }

    @Override
    public void onStart() {
        super.onStart();
        requestPromotions();
    }

    private void requestPromotions()
    {
        // Called from both milton_setMapsProvider and onStart, whichever comes first with a
        // provider. Once a non-empty list is held, no further request is made. An earlier
        // subscription still waiting is disposed first.
        if(mapsProvider != null && !MiltonListHelper.hasItems(promotionsList))
        {
            MiltonCommonHelper.milton_unsubscribeDisposable(promotionsDisposable);
            // Results are observed on the main thread because the handler changes the button text.
            promotionsDisposable = mapsProvider.getPromotionsObservable().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(promotionsList -> {
                        // The list is stored even when empty, and an empty list lets a later
                        // requestPromotions call subscribe again.
                        this.promotionsList = promotionsList;
                        // The button is left unchanged when the fragment is detached or no
                        // promotions came back.
                        if (getActivity() == null || MiltonListHelper.isNullOrEmpty(promotionsList)) {
                            return;
                        }
                        milton_updatePromotionButton();
                    });
        }
    }

    private void milton_updatePromotionButton() {
        MiltonGsonPromotion promotion = getCurrentPromotion();
        buttonPromotion.setText(promotion.getName());
    }

    private MiltonGsonPromotion getCurrentPromotion() {
        // The index wraps around: with 3 promotions and currentPromotionIndex 4, item 4 % 3 = 1 is
        // returned.
        return promotionsList.get(currentPromotionIndex % promotionsList.size());
    }

    /**
     * Returns the URL of the promotion shown now and then advances the rotation. With no
     * promotions it returns the default URL and does not advance. The application id is formatted
     * into the promotion string resource.
     */
    private String getPromotionUrl() {
        if (MiltonListHelper.isNullOrEmpty(promotionsList)) {
            return getString(R.string.milton_url_default_promotion);
        }
        MiltonGsonPromotion promotion = getCurrentPromotion();
        milton_moveToNextPromotion();
        return getString(R.string.milton_url_promotion, promotion.getApplication_id());
    }

    /**
     * Advances first and then relabels the button, so the label always matches the promotion the
     * next click will open.
     */
    private void milton_moveToNextPromotion() {
        currentPromotionIndex++;
        milton_updatePromotionButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MiltonCommonHelper.milton_unsubscribeDisposable(promotionsDisposable);
    }

    /**
     * Shows the banner only while the stored flag is true, which is the default when the key is
     * missing, and then stores false so the banner shows only once. commit writes the preference
     * synchronously.
     */
    private void milton_show_alerter() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("rateprefs", Context.MODE_PRIVATE);
        boolean milton_is_shown = sharedPref.getBoolean("milton_alerter_shown", true);
        if (milton_is_shown) {
            Alerter.create(getActivity())
                    .setTitle(getString(R.string.milton_alerter_title))
                    .setTitleAppearance(R.style.AlertTextAppearance_Title)
                    .setTitleTypeface(Typeface.createFromAsset(getActivity().getAssets(), "milton_minecrafter.ttf"))
                    .setText(getString(R.string.milton_alerter_text))
                    .setBackgroundColorRes(R.color.colorAlerter_background)
                    .setDuration(7000)
                    .enableSwipeToDismiss()
                    .show();
            getActivity().getSharedPreferences("rateprefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("milton_alerter_shown", false) //alerter just shown first time
                    .commit();
        }
    }

    /**
     * From API 23 on, a missing permission triggers a request with request code 1 and the method
     * returns false; the user's answer arrives later through the activity's permission callback.
     */
    public boolean milton_isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * Does nothing when there is no container activity.
     */
    private void onUnlock() {
        if (containerActivity != null) {
            containerActivity.unlock(map);
        }
    }

    /**
     * Dispatches on mapType: each named type has its own flow, and any remaining type falls back
     * to the directory chooser starting at DEFAULT_PATH.
     */
    private void onDownload() {

        if (isMap()) {
            onMapDownloadClicked();
        } else if (isAddon()) {
            displayAlertDialog_Addon(this);
        } else if (isTexture()) {
            milton_displayDialogResourcesNew(this);
        } else if (isSkin()) {
            milton_displayAlertDialog_Skin();
        } else {
            milton_showChooseDirectoryDialog(this, DEFAULT_PATH);
        }
    }

    /**
     * The start folder is external storage plus the given relative path, and setTargetFragment
     * routes the picked result to onSelectDirectory or onCancelChooser of that fragment.
     */
    private void milton_showChooseDirectoryDialog(Fragment fragment, String absoluteSdCardPath) {
        DirectoryChooserFragment directoryFragment;
        DirectoryChooserConfig config = new DirectoryChooserConfig();
        config.newDirectoryName = MINECRAFT_FOLDER;
        config.initialDirectory = PATH_TO_EXTERNAL_DIRECTORY + absoluteSdCardPath;
        config.allowNewDirectoryNameModification = true;
        directoryFragment = DirectoryChooserFragment.newInstance(config);
        directoryFragment.setTargetFragment(fragment, 0);
        directoryFragment.show(getFragmentManager(), DIRECTORY_CHOOSER_FRAGMENT_TAG);
    }

    /**
     * Both install dialogs share this title and message; callers supply only the button labels and
     * the actions.
     */
    private void milton_showTwoButtonsInstallDialog(int positiveTextId, int negativeTextId, DialogListener listener) {
        String title = getString(R.string.milton_choosing_install_folder_title);
        String message = getString(R.string.milton_choosing_install_folder_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveButton();
            }
        });
        builder.setNegativeButton(negativeTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeButton();
            }
        });
        builder.show();
    }

    /**
     * With a single button, the listener's onNegativeButton is never called from here.
     */
    private void milton_showOneButtonsInstallDialog(int buttonTextId, DialogListener listener) {
        String title = getString(R.string.milton_choosing_install_folder_title);
        String message = getString(R.string.milton_choosing_install_folder_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveButton();
            }
        });
        builder.show();
    }

    /**
     * Maps need no dialog and always install into the worlds folder.
     */
    private void onMapDownloadClicked() {
        loadMap(PATH_TO_EXTERNAL_DIRECTORY + MAPS_PATH);
    }

    /**
     * The positive button installs into DEFAULT_PATH without replacing. The negative button opens
     * the chooser at MAPS_PATH, and a folder picked there comes back to onSelectDirectory, which
     * installs with replace.
     */
    private void displayAlertDialog_Addon(final Fragment fragment) {
        milton_showTwoButtonsInstallDialog(R.string.milton_choosing_install_folder_button,
                R.string.milton_choosing_install_custom_map_button, new DialogListener() {
                    @Override
                    public void onPositiveButton() {
                        loadAddon(PATH_TO_EXTERNAL_DIRECTORY + DEFAULT_PATH, false);
                    }

                    @Override
                    public void onNegativeButton() {
                        milton_showChooseDirectoryDialog(fragment, MAPS_PATH);
                    }
                });
    }

    /**
     * The URL and name are read now, so the handlers use the values from the moment the dialog was
     * opened. Positive: an item named "Steve" is saved as Steve.png in the pictures folder.
     * Negative: it is saved as custom.png in the skins folder.
     */
    private void milton_displayAlertDialog_Skin() {
        final String zipUrl = map.getMapUrl();
        final String name = map.getName();
        milton_showTwoButtonsInstallDialog(R.string.milton_choosing_install_folder_pictures,
                R.string.milton_choosing_install_folder_skins, new DialogListener() {
                    @Override
                    public void onPositiveButton() {
                        loadSkin(name+".png",PATH_TO_EXTERNAL_DIRECTORY + PICTURES_FOLDER, zipUrl);
                    }

                    @Override
                    public void onNegativeButton() {
                        loadSkin(MAP_SKIN_NAME, PATH_TO_EXTERNAL_DIRECTORY + DEFAULT_PATH + SKINS_DIRECTORY, zipUrl);
                    }
                });
    }

    /**
     * Textures offer one choice, so onNegativeButton stays empty.
     */
    private void milton_displayDialogResourcesNew(final Fragment fragment) {
        milton_showOneButtonsInstallDialog(R.string.milton_choosing_install_folder_button,
                new DialogListener() {
                    @Override
                    public void onPositiveButton() {
                        loadResource();
                    }

                    @Override
                    public void onNegativeButton() {

                    }
                });
    }

    /**
     * Each attempt caches to PATH_TO_CACHE_DIR plus a name guessed from its URL; for example, a
     * URL ending in /world.zip caches as <cache dir>/world.zip.
     */
    private void loadMap(final String path) {
        final String mapUrl = map.getMapUrl();
        final String zipBackupUrl = map.getMapUrlBackup();
        final String name = map.getName();
        // Listener for the fallback download; a failure here ends the flow with a toast and is not
        // retried.
        MiltonLoadingListener listenerBackupLink = new MiltonLoadingListener() {
            @Override
            public void loadingFinished() {
                milton_openAppFromActivity();
            }


            @Override
            public void onFailure() {
                milton_showToast(R.string.milton_toast_error_map_download);
            }
        };
        // First try the main url. On failure, fall back once to the backup url if it is non-empty.
        // A failure of the backup, or of the main url without one, ends in a toast.
        MiltonLoadingListener listener = new MiltonLoadingListener() {
            @Override
            public void loadingFinished() {
                milton_openAppFromActivity();
            }


            @Override
            public void onFailure() {
                // Stops when the fragment is detached, because getContext would then return null
                // and the fallback could not run.
                if (getActivity() == null) {
                    return;
                }
                if (zipBackupUrl != null && !zipBackupUrl.isEmpty()) {
                    MiltonArchiveDownloader archiveDownloader = new MiltonArchiveDownloader();
                    archiveDownloader.downloadMap(path, getContext(), name, zipBackupUrl, mapType, progress, listenerBackupLink,
                            PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupUrl, null, MIME_TYPE_APP_ZIP));
                } else {
                    milton_showToast(R.string.milton_toast_error_map_download);
                }
            }
        };

        MiltonArchiveDownloader archiveDownloader = new MiltonArchiveDownloader();
        archiveDownloader.downloadMap(path, getContext(), name, mapUrl, mapType, progress, listener,
                PATH_TO_CACHE_DIR + URLUtil.guessFileName(mapUrl, null, MIME_TYPE_APP_ZIP));
    }

    /**
     * isReplace is true only for a folder picked in the chooser and false for the default folder
     * from the addon dialog.
     */
    private void loadAddon(String path, boolean isReplace) {
        addonDownloader.milton_downloadAddon(path, isReplace, progress, new MiltonAddonDownloader.OnResultListener() {
            @Override
            public void onSuccess() {
                milton_openAppFromActivity();
            }

            @Override
            public void onFailure() {
                milton_showToast(R.string.milton_toast_error_map_download);
            }
        });
    }

    /**
     * fileName and path are chosen by the skin dialog: either the item name plus ".png" in the
     * pictures folder, or MAP_SKIN_NAME in the skins folder.
     */
    public void loadSkin(String fileName, String path, String zipUrl) {
        addonDownloader.milton_downloadSkin(path,fileName, zipUrl, progress, new MiltonAddonDownloader.OnResultListener() {
            @Override
            public void onSuccess() {
                milton_openAppFromActivity();
            }

            @Override
            public void onFailure() {
                milton_showToast(R.string.milton_toast_error_map_download);
            }
        });
    }

    /**
     * Uses the same main-then-backup scheme as loadMap, but both attempts always target the
     * resource_packs folder under external storage instead of a path the caller passes in.
     */
    private void loadResource() {
        final String mapUrl = map.getMapUrl();
        final String zipBackupUrl = map.getMapUrlBackup();
        final String name = map.getName();
        MiltonLoadingListener listenerBackupLink = new MiltonLoadingListener() {
            @Override
            public void loadingFinished() {
                milton_openAppFromActivity();
            }


            @Override
            public void onFailure() {
                milton_showToast(R.string.milton_toast_error_map_download);
            }
        };
        MiltonLoadingListener listener = new MiltonLoadingListener() {
            @Override
            public void loadingFinished() {
                milton_openAppFromActivity();
            }


            @Override
            public void onFailure() {
                // Same detach check as in loadMap, for the same reason.
                if (getActivity() == null) {
                    return;
                }
                if (zipBackupUrl != null && !zipBackupUrl.isEmpty()) {
                    MiltonArchiveDownloader archiveDownloader = new MiltonArchiveDownloader();
                    archiveDownloader.downloadMap(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/resource_packs/",
                            getContext(), name, zipBackupUrl, mapType, progress,
                            listenerBackupLink, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupUrl, null, MIME_TYPE_APP_ZIP));
                } else {
                    milton_showToast(R.string.milton_toast_error_map_download);
                }
            }
        };

        MiltonArchiveDownloader archiveDownloader = new MiltonArchiveDownloader();
        archiveDownloader.downloadMap(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/resource_packs/", getContext(),
                name, mapUrl, mapType, progress, listener, PATH_TO_CACHE_DIR + URLUtil.guessFileName(mapUrl, null, MIME_TYPE_APP_ZIP));
    }

    /**
     * Opens the launch dialog only while the activity exists and is not finishing, and only if
     * milton_canAccessMCPE returns true.
     */
    private void milton_openAppFromActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (milton_canAccessMCPE()) {
                startActivity(new Intent(getActivity(), MiltonOpenAppDialogActivity.class));
            }
        }
    }

    /**
     * Returns false when the package is not installed. Otherwise it compares the installed
     * sourceDir with publicSourceDir, ignoring case.
     */
    public boolean milton_canAccessMCPE() {
        try {
            ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo("com.mojang.minecraftpe", 0);
            return applicationInfo.sourceDir.equalsIgnoreCase(applicationInfo.publicSourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing when detached, since a toast needs the activity as its context.
     */
    private void milton_showToast(int string) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
    }

    /**
     * Button callbacks for the install dialogs; single-button dialogs leave onNegativeButton
     * empty.
     */
    private interface DialogListener {
        void onPositiveButton();
        void onNegativeButton();
    }
}
