/*
 * Drives AudioService under Robolectric by handing intents straight to onStartCommand and draining
 * the main looper after each, so the player's posted callbacks run before the assertions. setUp
 * registers a duration with ShadowMediaPlayer for each asset track, creates the service and gives
 * it a two-track asset playlist. The tests then check the broadcast states, pause, seek and
 * resume, next and previous, what happens at a track's end under each repeat mode, and that a
 * downloaded remote track plays from its cached file. tearDown resets DataSource, whose transform
 * is static and would otherwise carry over to other tests.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
  /**
   * Asset folder of the tracks; addMediaInfo opens files under it, and the playlists below use the
   * same folder and file names.
   */
  private static final String FOLDER = "Audio111304/playlist_562984_574534_111304";
  /**
   * Action of the service's state broadcasts; broadcastStates keeps only intents with this action.
   */
  private static final String STATE_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED";

  private final Application app = RuntimeEnvironment.getApplication();
  private AudioService service;
  private Playlist playlist;

  @Before
  public void setUp() throws Exception {
    // an asset's data source is named by its place in the app's package: track 0 lasts 1 s, track 1 lasts 2 s
    DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    addMediaInfo("telolet_1.wav", 1000);
    addMediaInfo("telolet_2.wav", 2000);
    // File names match the two registered above, so each item has a duration and playing it does
    // not fail.
    playlist = new Playlist("111304", FOLDER, "", new ArrayList<AudioItem>(Arrays.asList(
        new AudioItem("Telolet 1", "telolet_1.wav", "", AudioItemType.ASSET),
        new AudioItem("Telolet 2", "telolet_2.wav", "", AudioItemType.ASSET))));
    service = Robolectric.buildService(AudioService.class).create().get();
    service.setPlaylist(playlist);
  }

  @After
  public void tearDown() {
    // The file descriptor transform is static, so without this reset later tests would still name
    // data sources by offset.
    DataSource.reset();
  }

  /**
   * Opens the asset to get the descriptor, offset and length, which the transform turns into
   * "asset@offset", and registers that source with the given duration and a preparation delay of
   * 0.
   */
  private void addMediaInfo(String file, int duration) throws Exception {
    AssetFileDescriptor afd = app.getAssets().openFd(FOLDER + "/" + file);
    ShadowMediaPlayer.addMediaInfo(
        DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
        new ShadowMediaPlayer.MediaInfo(duration, 0));
    afd.close();
  }

  /**
   * A trackIndex below 0 means the intent carries no TRACK_INDEX extra. Flags 0 and start id 1 are
   * fixed for every call.
   */
  private void send(String action, int trackIndex) {
    Intent intent = new Intent(action, null, app, AudioService.class);
    if (trackIndex >= 0) {
      intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", trackIndex);
    }
    service.onStartCommand(intent, 0, 1);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Returns the STATE extra of every STATE_CHANGED broadcast since the test began, in the order
   * they were sent.
   */
  private List<String> broadcastStates() {
    List<String> states = new ArrayList<String>();
    for (Intent intent : shadowOf(app).getBroadcastIntents()) {
      if (STATE_CHANGED.equals(intent.getAction())) {
        states.add(intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE"));
      }
    }
    return states;
  }

  @Test
  public void playsPausesResumesSeeksAndStops() {
    send(service.getPlayAction(), 1);
    assertEquals(Arrays.asList("Preparing", "Playing"), broadcastStates());
    assertSame(playlist.getItem(1), service.getCurrentItem());
    assertEquals("Telolet 2", service.getNowPlayingText());
    // 2000 is the duration registered for telolet_2.wav, the file of item 1.
    assertEquals(2000, service.getDuration());

    send(service.getPauseAction(), -1);
    assertEquals(PlayerState.Paused, service.getState());
    service.seekTo(1500);
    // The seek completes through the looper, so it is idled before the position is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1500, service.getPosition());

    // an automatic resume is refused once the user took control, allowed otherwise
    service.setAutoPlay(false);
    send("com.braneno.bus.telolet.terlengkap.audio.action.PLAY_IF_PAUSED", -1);
    assertEquals(PlayerState.Paused, service.getState());
    service.setAutoPlay(true);
    send("com.braneno.bus.telolet.terlengkap.audio.action.PLAY_IF_PAUSED", -1);
    assertEquals(PlayerState.Playing, service.getState());
    assertEquals(1500, service.getPosition());

    send(service.getStopAction(), -1);
    assertEquals(PlayerState.Stopped, service.getState());
    assertEquals(PlayerState.Stopped, playlist.getPlayerState());
    // After a stop the position reads -1, and the playlist's own player state is Stopped as well.
    assertEquals(-1, service.getPosition());
  }

  @Test
  public void nextAndPreviousMoveTheCurrentItem() {
    send(service.getPlayAction(), 0);
    send(service.getNextAction(), -1);
    assertSame(playlist.getItem(1), service.getCurrentItem());
    assertEquals(2000, service.getDuration());
    send(service.getPrevAction(), -1);
    assertSame(playlist.getItem(0), service.getCurrentItem());
    assertEquals(PlayerState.Playing, service.getState());
  }

  /**
   * Track 1 lasts 2000 ms, so each 2100 ms idle passes one track end. ONE_TRACK replays item 1
   * (end near 2000 ms). Under ALL_TRACKS the replay ends near 4000 ms and wraps to item 0. Under
   * OFF, item 0 (1000 ms) ends near 5000 ms and moves on to item 1. That track ends near 7000 ms,
   * and as it is the last one, play stops.
   */
  @Test
  public void theEndOfATrackFollowsTheRepeatMode() {
    service.setRepeatMode(RepeatMode.ONE_TRACK);
    send(service.getPlayAction(), 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    assertSame(playlist.getItem(1), service.getCurrentItem());
    assertEquals(PlayerState.Playing, service.getState());

    service.setRepeatMode(RepeatMode.ALL_TRACKS);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    assertSame(playlist.getItem(0), service.getCurrentItem());
    assertEquals(PlayerState.Playing, service.getState());

    service.setRepeatMode(RepeatMode.OFF);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    assertSame(playlist.getItem(1), service.getCurrentItem());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    assertEquals(PlayerState.Stopped, service.getState());
  }

  @Test
  public void aDownloadedRemoteTrackPlaysFromItsCachedFile() throws Exception {
    // Port 0 asks the system for a free port; the actual port is read back into the URI below.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/telolet.mp3", exchange -> {
      // A content length of 4 matches the four bytes written.
      exchange.sendResponseHeaders(200, 4);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write("RIFF".getBytes());
      }
    });
    server.start();
    String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/telolet.mp3";
    // Mounted external storage lets the cache service write the downloaded file.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
    cache.download(uri, false, false);
    // download only starts FileDownloader, which Robolectric records without running, so the test
    // builds it and calls onHandleIntent itself.
    Intent download = shadowOf(app).getNextStartedService();
    Robolectric.buildIntentService(FileDownloader.class, download).create().get().onHandleIntent(download);
    shadowOf(Looper.getMainLooper()).idle();
    server.stop(0);
    // only the cached file has media info: the URL would fail to play
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.getFilePath(uri)), new ShadowMediaPlayer.MediaInfo(3000, 0));
    service.setPlaylist(new Playlist("111304", FOLDER, "", new ArrayList<AudioItem>(Arrays.asList(
        new AudioItem("Remote", uri, "", AudioItemType.REMOTE)))));

    send(service.getPlayAction(), 0);
    assertEquals(PlayerState.Playing, service.getState());
    assertEquals(3000, service.getDuration());
    // Not streaming, with the 3000 ms duration of the cached file's media info, shows the local
    // file was played.
    assertFalse(service.isStreaming());
  }
}
