/*
 * Downloads content described by a MiltonMapModel into the game folders. Skins are fetched as
 * single files through MiltonFileLoader, and addons as zip archives through
 * MiltonArchiveDownloader. An addon download is chained: the archive at the map URL goes to
 * path/behavior_packs/, and only after that finishes is the backup URL, when present, fetched into
 * path/resource_packs/. The caller's OnResultListener is told about the outcome of the last step
 * reached. Each archive is cached under pathToCacheDir with a file name guessed from its URL.
 */
package minecraft.addons.milton.miltonhelpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.URLUtil;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel.MapType;
import minecraft.addons.milton.miltonhelpers.MiltonVersionWriter.JsonType;
import minecraft.addons.milton.miltonnetwork.MiltonArchiveDownloader;
import minecraft.addons.milton.miltonnetwork.MiltonFileLoader;
import minecraft.addons.milton.miltonnetwork.MiltonLoadingListener;

public class MiltonAddonDownloader {

    /**
     * Both constants begin and end with a slash so that root + constant + folder name forms a
     * path; MiltonFoldersParseHelper builds its pack listings the same way.
     */
    public static final String BEHAVIOR_PACKS = "/behavior_packs/";
    public static final String RESOURCE_PACKS = "/resource_packs/";

    private Context context;

    private MiltonMapModel map;

    /**
     * The guessed archive name is appended with no separator, so this value has to end with one
     * for the file to land inside the directory.
     */
    private final String pathToCacheDir;

    public MiltonAddonDownloader(Context context, MiltonMapModel map, String pathToCacheDir) {
        this.context = context;
        this.map = map;
        this.pathToCacheDir = pathToCacheDir;
    }

    /**
     * Completion callback for both download methods.
     */
    public interface OnResultListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * The listener may be null and is checked before each call, but progressDialog is used
     * directly and must not be null. The dialog is made non-cancellable and titled before the
     * download starts, so the user sees the title for the whole transfer.
     */
    public void milton_downloadSkin(String path,
                                    String fileName,
                                    String url,
                                    ProgressDialog progressDialog,
                                    final OnResultListener listener) {
        MiltonFileLoader loader = new MiltonFileLoader(context, new MiltonFileLoader.ResultListener() {
            @Override
            public void onSuccess() {
                if (listener != null){
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (listener != null){
                    listener.onFailure();
                }
            }
        });
        progressDialog.setCancelable(false);
        progressDialog.setTitle(progressDialog.getContext().getString(R.string.milton_progress_dialog_map_download_title));
        loader.download(path, fileName, url, progressDialog);
    }

    /**
     * Unlike the skin download, resultListener is called without a null check and must be
     * supplied. When updateVersions is set, the version writer runs for each pack after that
     * pack's archive finishes.
     */
    public void milton_downloadAddon(final String path,
                                     final boolean updateVersions,
                                     final ProgressDialog progress,
                                     final OnResultListener resultListener) {

        final String url = map.getMapUrl();
        final String zipResourcesUrl = map.getMapUrlBackup();
        final String name = map.getName();

        MiltonLoadingListener listener = new MiltonLoadingListener() {

            // Held as a field of the outer listener so that the same instance is ready to hand to
            // the second download. It is used only for the resource step.
            final MiltonLoadingListener listenerResources = new MiltonLoadingListener() {

                @Override
                public void loadingFinished() {
                    // The resource pack's version is written before success is reported, so the
                    // caller sees both packs updated when onSuccess arrives.
                    if (updateVersions) {
                        milton_updatePackagesJsonVersion(path, name, JsonType.RESOURCE);
                    }
                    resultListener.onSuccess();
                }

                @Override
                public void onFailure() {
                    resultListener.onFailure();
                }
            };

            @Override
            public void loadingFinished() {
                // The behaviour pack's version update runs before the resource download starts.
                if (updateVersions) {
                    milton_updatePackagesJsonVersion(path, name, JsonType.BEHAVIOUR);
                }
                // A backup URL that passes hasChars means the addon also has a resource pack.
                // Otherwise the addon is behaviour-only, and success is reported right away.
                if (MiltonStringHelper.hasChars(zipResourcesUrl)) {
                    // guessFileName takes the name from the URL's last path segment. For example,
                    // a URL ending in pack.zip gives pathToCacheDir + "pack.zip" as the cache
                    // file.
                    new MiltonArchiveDownloader().downloadMap(path + RESOURCE_PACKS, context, name,
                            zipResourcesUrl, MapType.ADDON, progress, listenerResources,
                            pathToCacheDir + URLUtil.guessFileName(zipResourcesUrl, null,
                                    "application/zip"));
                } else {
                    resultListener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                resultListener.onFailure();
            }
        };
        // The first step of the chain: the behaviour archive, whose completion triggers everything
        // above.
        new MiltonArchiveDownloader().downloadMap(path + BEHAVIOR_PACKS, context, name,
                url, MapType.ADDON, progress, listener,
                pathToCacheDir + URLUtil.guessFileName(url, null, "application/zip"));
    }

    /**
     * A new MiltonVersionWriter is built for every call. The name and the JsonType select what it
     * updates under path.
     */
    private void milton_updatePackagesJsonVersion(String path,
                                                  String name,
                                                  JsonType jsonType) {
        new MiltonVersionWriter(context, path, jsonType, name).update();
    }

}
