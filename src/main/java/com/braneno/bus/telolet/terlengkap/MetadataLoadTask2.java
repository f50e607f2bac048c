/*
 * Fetches and parses a Shoutcast status page on an AsyncTask. The background step derives the page
 * URL from the stream URL, reads the page and parses its body. Each time it returns null, it
 * records an error code. onPostExecute then hands the listener either the metadata or the URL with
 * that code, on the UI thread. Cancelling drops the listener, so a cancelled task reports nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// Reads a live stream's Shoutcast status page (host:port/7.html) into a TrackMetadata.
public final class MetadataLoadTask2 extends AsyncTask<String, Void, TrackMetadata> implements MetadataTask {

    // no status page at the stream's address (bad url or not HTTP 200); callers don't ask again
    static final int ERROR_NO_STATUS_PAGE = -1;
    // the server could not be reached or read; a later try may work
    static final int ERROR_CONNECTION = -2;
    // the page is not a "current,status,peak,max,unique,bitrate,title" line; callers don't ask again
    static final int ERROR_BAD_PAGE = -3;

    /**
     * Used for both connect and read, so a silent server fails after about 15 seconds per phase
     * with ERROR_CONNECTION.
     */
    private static final int TIMEOUT_MS = 15000;

    private TrackLoadListener3 callback;
    private String url;
    /**
     * Set on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    private int errorCode;

    public MetadataLoadTask2(TrackLoadListener3 callback) {
        this.callback = callback;
    }

    @Override
    protected TrackMetadata doInBackground(String... urls) {
        url = urls[0];
        String page;
        try {
            URL streamUrl = new URL(url);
            URL statusUrl = new URL(streamUrl.getProtocol(), streamUrl.getHost(), streamUrl.getPort(), "/7.html");
            HttpURLConnection connection = (HttpURLConnection) statusUrl.openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Shoutcast serves the status page only to browsers; other clients get the audio
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                // A non-200 answer counts as a missing page, not a connection failure, so callers
                // stop asking.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    errorCode = ERROR_NO_STATUS_PAGE;
                    return null;
                }
                page = readPage(connection);
            } finally {
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            // Caught before IOException, its superclass, so a bad URL is final rather than
            // retryable.
            errorCode = ERROR_NO_STATUS_PAGE;
            return null;
        } catch (IOException e) {
            errorCode = ERROR_CONNECTION;
            return null;
        }

        TrackMetadata metadata = parseStatusPage(page);
        if (metadata == null) {
            errorCode = ERROR_BAD_PAGE;
        }
        return metadata;
    }

    private static String readPage(HttpURLConnection connection) throws IOException {
        StringBuilder page = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without a separator, so a body split over lines is glued back
                // into one string.
                page.append(line);
            }
        } finally {
            reader.close();
        }
        return page.toString();
    }

    // <html>...<body>current,status,peak,max,unique,bitrate,song title</body></html>
    private static TrackMetadata parseStatusPage(String page) {
        String lower = page.toLowerCase();
        int start = lower.indexOf("<body>");
        int end = lower.indexOf("</body>");
        // Indices found in the lowercased copy are applied to the original page, so the title
        // keeps its case.
        if (start < 0 || end < start) {
            return null;
        }
        // The limit of 7 keeps commas inside the title. For example, "12,1,30,100,9,128,Artist -
        // Song, Live" yields the title "Artist - Song, Live".
        String[] fields = page.substring(start + "<body>".length(), end).split(",", 7);
        if (fields.length < 7) {
            return null;
        }
        try {
            // The first six fields must parse as integers after trimming; any other text makes the
            // page ERROR_BAD_PAGE.
            return new TrackMetadata(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
                    Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
                    Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6].trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(TrackMetadata metadata) {
        // A cancelled task, or one without a listener, reports nothing.
        if (!isCancelled() && callback != null) {
            if (metadata != null) {
                callback.onTrackLoaded(metadata);
            } else {
                callback.onError(url, errorCode);
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Releases the listener, so nothing is reported to it after cancellation.
        callback = null;
    }
}
