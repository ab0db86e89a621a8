/*
 * Because it runs as an IntentService, each start call is queued and handled on one worker thread.
 * The file at the given URL is fetched with a blocking OkHttp call and written to update.apk in
 * the storage dir. It is then offered to the package installer through a FileProvider content URI.
 * Any exception on this path, whether a bad HTTP status, a write error or a malformed URL, ends in
 * a single toast on the main thread.
 */
package galmevio.com.driverproduction;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads a new version of the app into the storage dir and hands it to the package installer.
 */
public class DownloadService extends IntentService {

    private static final String EXTRA_URL = "url";
    /**
     * The name is fixed, so each download overwrites the file left by the previous one.
     */
    private static final String APK_NAME = "update.apk";
    /**
     * getUriForFile throws when no provider with this authority covers the file, and that ends in
     * the failure toast.
     */
    private static final String AUTHORITY = "galmevio.com.driverproduction.provider";

    public DownloadService() {
        super("DownloadService");
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            File apk = download(intent.getStringExtra(EXTRA_URL));

            Uri uri = FileProvider.getUriForFile(this, AUTHORITY, apk);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI. NEW_TASK is needed because a
            // Service has no task of its own to start an activity in.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
            // onHandleIntent runs on a worker thread; toasts need the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getAppContext(), "Download failed, please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private File download(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // execute blocks until the response arrives, which is acceptable only because
        // onHandleIntent runs on the worker thread.
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            // Turns non-2xx replies into an IOException so that no error page is saved as the
            // package. For example, a 404 gives "Download failed: HTTP 404".
            if (!response.isSuccessful()) {
                throw new IOException("Download failed: HTTP " + response.code());
            }
            File dir = new File(new AppUtils().getStorageDir());
            dir.mkdirs();
            File apk = new File(dir, APK_NAME);
            BufferedSink sink = Okio.buffer(Okio.sink(apk));
            try {
                // writeAll streams the body straight to the file instead of holding it in memory.
                sink.writeAll(response.body().source());
            } finally {
                sink.close();
            }
            return apk;
        } finally {
            // Closes the response even when the status check or the file write throws.
            response.close();
        }
    }
}
