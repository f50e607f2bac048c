/*
 * Handles intents one at a time, in arrival order, on an IntentService worker thread. A download
 * intent names a source URI and a target path, plus optional overwrite, Accept, rejected-MIME and
 * autoplay extras. Each download broadcasts DOWNLOADING before copying, then DOWNLOADED, CANCELLED
 * or ERROR. A cancel can't wait in the queue behind the download it targets. So onStartCommand
 * records its URI at once, the copy loop polls that value, and the queued CANCEL intent clears it
 * later.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads a URI into a file of the cache folder, one download at a time, and broadcasts that it started,
 * finished, was cancelled or failed.
 */
public class FileDownloader extends IntentService {
    static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.FileDownloader.action.CANCEL";
    private static final String EXTRA_FROM_URI = "com.braneno.bus.telolet.terlengkap.extra.FROM_URI";
    private static final String EXTRA_TO_PATH = "com.braneno.bus.telolet.terlengkap.extra.TO_PATH";

    /** The URI whose download is cancelled, until the CANCEL intent itself comes out of the queue. */
    private volatile String cancelledUri;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread when the intent is delivered, before queueing, which is
        // what lets a cancel reach a download already in progress.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelledUri = intent.getStringExtra(EXTRA_FROM_URI);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String uri = intent.getStringExtra(EXTRA_FROM_URI);
        // When the CANCEL intent is dequeued, its download has already ended, so it only clears
        // the marker. The equality check keeps a later cancel for another URI in place.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            if (uri != null && uri.equals(cancelledUri)) {
                cancelledUri = null;
            }
            return;
        }
        String toPath = intent.getStringExtra(EXTRA_TO_PATH);
        boolean autoplay = intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
        File file = new File(toPath);
        // An existing file is kept unless OVERWRITE is set; that case reports ERROR without
        // opening a connection.
        if (file.exists() && !intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.extra.OVERWRITE", false)) {
            broadcastError(uri, "File already exists: " + toPath);
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            String accept = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ACCEPT_HEADER");
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other status, e.g. 404, becomes ERROR with the
            // status line.
            if (code != HttpURLConnection.HTTP_OK) {
                broadcastError(uri, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            String mime = connection.getContentType();
            ArrayList<String> unacceptable =
                    intent.getStringArrayListExtra("com.braneno.bus.telolet.terlengkap.extra.UNACCEPTABLE_MIME_TYPES");
            // Each listed type is a prefix of the lowercased Content-Type, e.g. "text/" rejects
            // "text/html; charset=utf-8". Entries are not lowercased, so they match only if
            // written in lower case.
            if (mime != null && unacceptable != null) {
                for (String type : unacceptable) {
                    if (mime.toLowerCase().startsWith(type)) {
                        broadcastError(uri, "Unacceptable content type: " + mime);
                        return;
                    }
                }
            }
            Intent downloading = newBroadcast("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.DOWNLOADING", uri);
            downloading.putExtra(EXTRA_TO_PATH, toPath);
            sendBroadcast(downloading);
            // false means cancelled, and the partial file is deleted before CANCELLED goes out.
            if (!copy(connection.getInputStream(), file, uri)) {
                file.delete();
                sendBroadcast(newBroadcast("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.CANCELLED", uri));
                return;
            }
            Intent downloaded = newBroadcast("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.DOWNLOADED", uri);
            downloaded.putExtra(EXTRA_TO_PATH, toPath);
            downloaded.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", autoplay);
            sendBroadcast(downloaded);
        } catch (IOException e) {
            // A malformed URL is also an IOException, so it lands here too. Anything written is
            // deleted, and the exception text becomes the error message.
            file.delete();
            broadcastError(uri, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Copies the stream into the file; false when the download was cancelled on the way. */
    private boolean copy(InputStream in, File file, String uri) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked after every read, so a cancel takes effect within one 8192-byte buffer
                // of received data.
                if (uri.equals(cancelledUri)) {
                    return false;
                }
                out.write(buffer, 0, n);
            }
            // Checked once more at end of stream, so a cancel that arrives after the last read
            // still yields CANCELLED.
            return !uri.equals(cancelledUri);
        } finally {
            // Both streams are closed on every path, including the early cancel return and a write
            // failure.
            out.close();
            in.close();
        }
    }

    private Intent newBroadcast(String action, String uri) {
        Intent intent = new Intent(action);
        // Every broadcast carries CATEGORY_DEFAULT, so a receiver's filter must list that category
        // to match.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FROM_URI, uri);
        return intent;
    }

    private void broadcastError(String uri, String message) {
        Intent intent = newBroadcast("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.ERROR", uri);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE", message);
        sendBroadcast(intent);
    }
}
