/*
 * Runs every screen in ScreensTest.SCREENS through a ScreenHost, which opens it from the launcher
 * and runs the services it starts. Each test leaves AudioCacheService believing a track is cached
 * while its file is missing. It then waits through host.await until the cache reports the track as
 * not cached. After each screen it is destroyed and the host is run, so its saves and unbinds
 * finish before the next screen opens.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Environment;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Each screen syncs its tracks' cache states when AudioCacheService broadcasts and when its playlist loads. */
@RunWith(RobolectricTestRunner.class)
public class CacheSyncTest {
  /**
   * JUnit makes a new instance per test, so each test gets its own services. tearDown resets the
   * DataSource transform the host set.
   */
  private final ScreenHost host = new ScreenHost();

  @After
  public void tearDown() {
    host.close();
  }

  @Test
  public void aCacheBroadcastMarksATrackWhoseFileIsGoneAsNotCached() throws Exception {
    for (String screen : ScreensTest.SCREENS) {
      ActivityController<ListActivity> controller = host.open(screen);
      String key = ((AudioItem) controller.get().getListAdapter().getItem(0)).getKey();
      // a track marked cached whose file is not there; the status change is broadcast
      host.cacheService.setCached(key, true);
      host.cacheService.setStatus(key, CacheState.READY);
      // await gives up after 500 polls of 10 ms (about 5 s) without failing. The assertFalse after
      // it reports the failure, naming the screen.
      host.await(() -> !host.cacheService.isCached(key));
      assertFalse(screen, host.cacheService.isCached(key));
      controller.pause().stop().destroy();
      host.run();
    }
  }

  @Test
  public void aDownloadedTrackWhoseFileWasDeletedWhileTheScreenWasClosedIsNotCachedOnceTheListLoads() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, 64);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(new byte[64]);
      }
    });
    server.start();
    try {
      for (String screen : ScreensTest.SCREENS) {
        // A separate URI per screen, so one screen's cached file cannot satisfy another screen's
        // check.
        String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + screen + ".mp3";
        ActivityController<ListActivity> controller = host.open(screen);
        // The track is added straight to the screen's playlist field, found by reflection, so that
        // destroying the screen saves it.
        playlist(controller.get()).getTracks().add(new AudioItem("Horn", uri, "", AudioItemType.REMOTE));
        // leaving the screen saves its playlist; the track is downloaded and its file deleted while it is closed
        controller.pause().stop().destroy();
        host.run();
        // The DOWNLOAD intent goes straight to the cache service. host.run then executes the
        // download service it starts.
        host.cacheService.onStartCommand(new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD")
            .putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", uri), 0, 1);
        host.run();
        // delete returns true only if the file existed, which also checks that the download wrote
        // it.
        assertTrue(screen, new File(host.cacheService.getFilePath(uri)).delete());

        controller = host.open(screen);
        host.await(() -> !host.cacheService.isCached(uri));
        assertFalse(screen, host.cacheService.isCached(uri));
        controller.pause().stop().destroy();
        host.run();
      }
    } finally {
      // Stopped in finally, so the server is released even when an assertion fails.
      server.stop(0);
    }
  }

  /**
   * Looks only at fields declared on the screen's own class, not inherited ones. A field must be
   * exactly of type Playlist, and the first match is returned. If none matches, the AssertionError
   * names the screen.
   */
  private static Playlist playlist(ListActivity screen) throws Exception {
    for (Field field : screen.getClass().getDeclaredFields()) {
      if (field.getType() == Playlist.class) {
        field.setAccessible(true);
        return (Playlist) field.get(screen);
      }
    }
    throw new AssertionError(screen + " holds no playlist");
  }
}
