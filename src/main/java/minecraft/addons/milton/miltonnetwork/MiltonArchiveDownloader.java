/*
 * Downloads one archive and unpacks it. The HTTP client writes the body to the cache file; its
 * callbacks drive the progress dialog and then unpack into path/name. The listener hears exactly
 * once, through loadingFinished after a full unpack or onFailure after a failed download or
 * unpack. The cache file is deleted in every outcome.
 */
package minecraft.addons.milton.miltonnetwork;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import minecraft.addons.milton.miltondatamodel.MiltonMapModel;

/**
 * Downloads a zip into a cache file, with the dialog showing progress from 0 to 100, and unpacks it
 * into a folder named after the item under the given path.
 */
public class MiltonArchiveDownloader {
    private static final String TAG = MiltonArchiveDownloader.class.getSimpleName();

    public void downloadMap(final String path,
                            Context context,
                            final String name,
                            String url,
                            MiltonMapModel.MapType mapType,
                            final ProgressDialog progress,
                            final MiltonLoadingListener listener,
                            String cacheFile) {
        final File cache = new File(cacheFile);
        new AsyncHttpClient().get(context, url, new FileAsyncHttpResponseHandler(cache) {
            @Override
            public void onStart() {
                progress.setProgress(0);
                progress.show();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // A totalSize of zero or less means the length is unknown, so the bar keeps its
                // value. Example: 512 of 2048 bytes sets 25.
                if (totalSize > 0) {
                    // The cast makes the product a double, so the percentage is taken in floating
                    // point and only then truncated to int.
                    progress.setProgress((int) (100 * ((double) bytesWritten) / totalSize));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // The dialog is hidden before unpacking, so it is gone whether unzip succeeds or
                // fails.
                progress.hide();
                try {
                    unzip(file, new File(path, name));
                } catch (IOException e) {
                    Log.w(TAG, "Couldn't unpack " + name, e);
                    listener.onFailure();
                    return;
                } finally {
                    // Runs on the failure return too, so the cache file never outlives this
                    // callback.
                    file.delete();
                }
                // Reached only when unzip returned normally.
                listener.loadingFinished();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.w(TAG, "Couldn't download " + name, throwable);
                progress.hide();
                // Deletes whatever part of the file was written before the failure.
                file.delete();
                listener.onFailure();
            }
        });
    }

    /**
     * Entries land under folder by their stored names. Folder entries create folders, and each
     * file entry creates its parent first, because an archive may list files without entries for
     * their folders.
     */
    private static void unzip(File zip, File folder) throws IOException {
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            // The count also takes in folder entries, since continue still runs entries++.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; entries++) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // read returns only bytes of the current entry and -1 at its end, so each file
                    // gets just its own data.
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
        // ZipInputStream yields no entries, rather than an error, for input that is not a zip, so
        // zero entries is reported as a failure.
        if (entries == 0) {
            throw new IOException("not a zip archive: " + zip);
        }
    }
}
