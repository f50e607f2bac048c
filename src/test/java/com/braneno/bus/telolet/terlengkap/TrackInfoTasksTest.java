/*
 * Exercises three background loaders and the track-info dialog of two screens. The asset and
 * remote tasks read tags through Robolectric's ShadowMediaMetadataRetriever, which answers only
 * for data sources registered beforehand. They report through infoListener into the info field.
 * The stream task fetches a status page from a local HttpServer and reports either the parsed
 * figures or an error code through streamListener. finish waits for the background work and then
 * idles the main looper, so the AsyncTask's result callback has filled the fields before any
 * assertion.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTasksTest {
  private HttpServer server;
  private TrackInfo info;
  private TrackMetadata metadata;
  private String errorUrl;
  private int errorCode;

  /**
   * JUnit creates a new test instance for each test, so these capture fields start null and hold
   * only the latest callback.
   */
  private final TrackInfoListener2 infoListener = new TrackInfoListener2() {
    @Override public void onTrackInfo(TrackInfo result) { info = result; }
  };
  private final TrackLoadListener3 streamListener = new TrackLoadListener3() {
    @Override public void onTrackLoaded(TrackMetadata result) { metadata = result; }
    @Override public void onError(String url, int code) { errorUrl = url; errorCode = code; }
  };

  @After
  public void stopServer() {
    if (server != null) server.stop(0);
  }

  // Runs the task's background work and then its result on the main thread.
  private static void finish(AsyncTask<?, ?, ?> task) throws Exception {
    // get blocks until the background work finishes; without the idle that follows, the result
    // callback on the main thread would not run and the fields would stay null.
    task.get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private AssetFileDescriptor soundFile() throws Exception {
    File file = File.createTempFile("track", ".mp3");
    // The 16 zero bytes are never parsed: the shadow answers from entries registered for this
    // descriptor with offset 0 and length 16.
    Files.write(file.toPath(), new byte[16]);
    return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, 16);
  }

  @Test
  public void assetTaskReadsTagsAndFallsBackToAlbumArtist() throws Exception {
    AssetFileDescriptor fd = soundFile();
    // Registers tags under the same descriptor, offset 0 and length 16 that soundFile gave the
    // AssetFileDescriptor.
    DataSource source = DataSource.toDataSource(fd.getFileDescriptor(), 0, 16);
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Telolet Crew");
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Bus Horns");
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2016");

    MetadataLoadTask task = new MetadataLoadTask(infoListener);
    task.execute(new AssetFileDescriptor[] {fd});
    finish(task);

    // No METADATA_KEY_ARTIST is registered, so this shows the artist is taken from the album
    // artist.
    assertEquals("Telolet Crew", info.getArtist());
    assertEquals("Bus Horns", info.getAlbum());
    assertEquals("2016", info.getYear());
  }

  @Test
  public void assetTaskGivesEmptyInfoForAnUnreadableFile() throws Exception {
    AssetFileDescriptor fd = soundFile();
    ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(fd.getFileDescriptor(), 0, 16),
        new IllegalArgumentException("not a media file"));

    MetadataLoadTask task = new MetadataLoadTask(infoListener);
    task.execute(new AssetFileDescriptor[] {fd});
    finish(task);

    // assertSame requires the shared empty instance, not an equal new object.
    assertSame(TrackInfo.empty(), info);
  }

  @Test
  public void remoteTaskReadsTagsAndReportsUnreachableFileAsNull() throws Exception {
    String url = "http://127.0.0.1:1/horn.mp3";
    ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Driver");
    RemoteTrackLoader task = new RemoteTrackLoader(infoListener);
    task.execute(url);
    finish(task);
    assertEquals("Driver", info.getArtist());

    // the platform retriever throws when the file can't be fetched
    String gone = "http://127.0.0.1:1/gone.mp3";
    ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(gone),
        new IllegalArgumentException("setDataSource failed"));
    // An AsyncTask can execute only once, so the second URL needs a new task.
    task = new RemoteTrackLoader(infoListener);
    task.execute(gone);
    finish(task);
    // The retriever's exception must reach the listener as a null result, which overwrites the
    // info from the first run.
    assertNull(info);
  }

  private String serve(final String statusPage) throws Exception {
    // Port 0 lets the system choose a free port, which is read back when building the URL.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    if (statusPage != null) {
      // Only /7.html is served; with a null page no context exists, and the server answers every
      // request with 404.
      server.createContext("/7.html", exchange -> {
        byte[] body = statusPage.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(body);
        }
      });
    }
    server.start();
    // The task gets this ";stream.mp3" URL, while the server answers only /7.html, so the page it
    // reads must be found from the host and port.
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/;stream.mp3";
  }

  private void loadStream(String url) throws Exception {
    MetadataLoadTask2 task = new MetadataLoadTask2(streamListener);
    task.execute(url);
    finish(task);
  }

  @Test
  public void streamTaskParsesShoutcastStatusPage() throws Exception {
    // The first six comma-separated numbers are listeners, status, peak, max, unique and bitrate;
    // the title keeps its own comma, so everything after the sixth comma is the song title.
    loadStream(serve("<html><head></head><body>12,1,40,100,9,128,Om Telolet Om, live</body></html>"));

    assertEquals(12, metadata.getCurrentListeners());
    assertEquals(1, metadata.getStatus());
    assertEquals(40, metadata.getPeakListeners());
    assertEquals(100, metadata.getMaxListeners());
    assertEquals(9, metadata.getUniqueListeners());
    assertEquals(128, metadata.getBitrate());
    assertEquals("Om Telolet Om, live", metadata.getSongTitle());
  }

  @Test
  public void streamTaskReportsMissingAndMalformedStatusPages() throws Exception {
    String url = serve(null);
    loadStream(url);
    assertEquals(url, errorUrl);
    assertEquals(MetadataLoadTask2.ERROR_NO_STATUS_PAGE, errorCode);
    // The first server must be stopped here because serve replaces the field, and @After stops
    // only the last one.
    server.stop(0);

    // A page without the comma-separated figures gives ERROR_BAD_PAGE, and metadata stays null
    // because only onError was called.
    loadStream(serve("<html><body>Server is busy</body></html>"));
    assertEquals(MetadataLoadTask2.ERROR_BAD_PAGE, errorCode);
    assertNull(metadata);
  }

  /** Picks "Track info" in a row's context menu of the screen and waits for the info dialog. */
  private static Dialog trackInfo(ScreenHost host, android.app.Activity screen, int row) throws Exception {
    // The menu item's id carries the row, and its group id selects the action the screen's context
    // handler runs.
    RoboMenuItem item = new RoboMenuItem(row);
    item.setGroupId(6);
    screen.onContextItemSelected(item);
    // ProgressDialog extends AlertDialog, so it is excluded to wait past the loading dialog for
    // the info dialog.
    host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
        && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void aScreenShowsTheInfoOfAStreamWithoutStatusPage() throws Exception {
    ScreenHost host = new ScreenHost();
    Audio111306 screen = host.<Audio111306>open("Audio111306").get();
    // serve(null) gives a live stream with no status page, yet the dialog must still show the
    // item's title.
    screen.playlist.getTracks().add(new AudioItem("Live horn", serve(null), "", AudioItemType.LIVE_STREAM));

    Dialog dialog = trackInfo(host, screen, 2);
    assertEquals("Live horn", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
    host.close();
  }

  @Test
  public void aScreenShowsTheTaggedYear() throws Exception {
    ScreenHost host = new ScreenHost();
    Audio111318 screen = host.<Audio111318>open("Audio111318").get();
    // Opens the same packaged asset the screen will read, so the year is registered under that
    // asset's start offset and length inside the package.
    AssetFileDescriptor fd = host.app.getAssets().openFd(
        "Audio111318/playlist_562984_574534_111318/" + screen.playlist.getItem(0).getUri());
    ShadowMediaMetadataRetriever.addMetadata(
        DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()),
        MediaMetadataRetriever.METADATA_KEY_YEAR, "2016");

    Dialog dialog = trackInfo(host, screen, 0);
    assertEquals("2016", ((TextView) dialog.findViewById(R.id.year_text)).getText().toString());
    host.close();
  }
}
