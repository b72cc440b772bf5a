/*
 * Downloads a file from a URL into a named file inside a directory, reporting the result through a
 * ResultListener and showing progress in a ProgressDialog. download() starts an asynchronous GET
 * whose handler writes the body to a temporary file. On success the handler creates the directory
 * if needed, copies the temporary file into place with copy(), deletes the temporary file and
 * calls the listener. The dialog is shown on start, updated as a percentage on progress, and
 * hidden in onFinish and onFailure.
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

public class MiltonFileLoader {
    private final static String TAG = MiltonFileLoader.class.getSimpleName();

    public interface ResultListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * May be null; every callback checks it before calling it.
     */
    private ResultListener listener;
    private Context context;

    public MiltonFileLoader(Context mainContext, ResultListener resultListener) {
        this.context = mainContext;
        this.listener = resultListener;
    }

    /**
     * Streams src into dst in 1024-byte chunks, closing both streams on exit; dst is truncated
     * first, so an existing file is overwritten rather than appended to.
     */
    private void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Returns at once; the outcome arrives later on the handler callbacks.
     */
    public void download(final String directoryPath, final String fileName, String url, final ProgressDialog progress) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new FileAsyncHttpResponseHandler(context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File tempFile) {

                File f = new File(directoryPath);
                if (!f.exists()) {
                    // The result of mkdirs is not checked; if the directory still does not exist,
                    // the copy below throws and the listener hears onFailure.
                    f.mkdirs();
                }

                File file = new File(f, fileName);
                boolean copied = false;
                try {
                    if (!file.exists()) file.createNewFile();
                    copy(tempFile, file);
                    copied = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The temporary file is deleted on both the success and the failure path of the
                // copy.
                tempFile.delete();
                if (listener != null) {
                    // copied only becomes true once copy() has finished without throwing.
                    if (copied) listener.onSuccess();
                    else listener.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.w(TAG, throwable.toString());
                progress.hide();
                if (listener != null)
                    listener.onFailure();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Converts to a 0–100 percentage; for example, 512 of 2048 bytes gives (int)(100 *
                // 512.0 / 2048) = 25.
                progress.setProgress((int) (100 * ((double) bytesWritten) / totalSize));
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onStart() {
                progress.show();
                super.onStart();
            }

            @Override
            public void onFinish() {
                progress.hide();
                super.onFinish();
            }
        });
    }

}
