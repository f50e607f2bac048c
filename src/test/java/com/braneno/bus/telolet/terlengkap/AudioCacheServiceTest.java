/*
 * Drives AudioCacheService through its start-command intents against a local HttpServer. It checks
 * cache states, files on disk and the broadcasts the service sends. Robolectric does not run the
 * work the service hands to FileDownloader, AudioCacheSaver or AudioCacheLoader on its own. So
 * each test takes the started intent, runs the matching IntentService itself, and then idles the
 * main looper before asserting.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    private static final String PKG = "com.braneno.bus.telolet.terlengkap.";
    /**
     * Served as the sound body; tests only compare it byte for byte against the cached file.
     */
    private static final byte[] SOUND = "RIFF-not-really-a-wave".getBytes();

    /**
     * Opened by aCancelledDownloadLeavesNoFile only after the cancel is sent. Until then /long.mp3
     * stalls after its first half, which holds the download in DOWNLOADING.
     */
    private final CountDownLatch cancelled = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private Application app;
    private AudioCacheService service;

    @Before
    public void setUp() throws Exception {
        // Storage is reported as mounted before the service is built, so every test runs with
        // external storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/telolet.mp3", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, SOUND.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(SOUND);
            }
        });
        server.createContext("/long.mp3", exchange -> {
            // Declares twice SOUND's length but sends only the first copy until the latch opens or
            // 30 seconds pass. The transfer therefore stays open mid-body.
            exchange.sendResponseHeaders(200, 2 * SOUND.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(SOUND);
                out.flush();
                cancelled.await(30, TimeUnit.SECONDS);
                out.write(SOUND);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        // The service is only created here. Each test starts it through onStartCommand.
        service = Robolectric.buildService(AudioCacheService.class).create().get();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void download(String uri) {
        // Sends the DOWNLOAD action with the source uri and autoplay set, as start id 1.
        service.onStartCommand(new Intent(PKG + "AudioCache.action.DOWNLOAD")
                .putExtra(PKG + "extra.FROM_URI", uri).putExtra(PKG + "extra.AUTOPLAY", true), 0, 1);
    }

    /** Runs the IntentService that the service under test started last, then delivers its broadcasts. */
    private void runStarted(Class<? extends IntentService> type) {
        // If nothing was started, the intent is null and the next line throws. A different class
        // fails the assertion.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (type == FileDownloader.class) {
            // onHandleIntent runs on the calling thread, so the work is finished when this
            // returns.
            Robolectric.buildIntentService(FileDownloader.class, intent).create().get().onHandleIntent(intent);
        } else if (type == AudioCacheSaver.class) {
            Robolectric.buildIntentService(AudioCacheSaver.class, intent).create().get().onHandleIntent(intent);
        } else {
            Robolectric.buildIntentService(AudioCacheLoader.class, intent).create().get().onHandleIntent(intent);
        }
        // Runs the work posted to the main thread, so the service has taken in the worker's
        // results before the test reads its state.
        ShadowLooper.idleMainLooper();
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The search runs from the newest broadcast, so a repeated action yields its latest
        // intent. If none match, the test fails naming the action.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    @Test
    public void downloadFillsTheCacheFileAndAKeptFileIsNotFetchedAgain() throws Exception {
        String uri = base + "/telolet.mp3";
        download(uri);
        // Until the worker runs, the uri is only QUEUED.
        assertEquals(CacheState.QUEUED, service.getStatus(uri));
        runStarted(FileDownloader.class);

        assertTrue(service.isCached(uri));
        assertEquals(CacheState.DOWNLOADED, service.getStatus(uri));
        assertArrayEquals(SOUND, Files.readAllBytes(new File(service.getFilePath(uri)).toPath()));
        Intent done = lastBroadcast(PKG + "AudioCache.broadcast.DOWNLOADED");
        assertEquals(service.getFilePath(uri), done.getStringExtra(PKG + "extra.TO_PATH"));
        assertTrue(done.getBooleanExtra(PKG + "extra.AUTOPLAY", false));

        // A second request for a kept file starts no downloader and answers with ALREADY_IN_CACHE.
        // The status becomes READY, not DOWNLOADED.
        download(uri);
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals(CacheState.READY, service.getStatus(uri));
        lastBroadcast(PKG + "AudioCache.broadcast.ALREADY_IN_CACHE");
    }

    @Test
    public void theCacheMapIsSavedAndLoadsBackAfterTheServiceRestarts() {
        String uri = base + "/telolet.mp3";
        // The map is loaded from test_cache.dat before the download, so the download is recorded
        // in the map that is later saved.
        service.requestLoad("test_cache.dat");
        runStarted(AudioCacheLoader.class);
        lastBroadcast(PKG + "AudioCache.broadcast.LOADED");
        download(uri);
        runStarted(FileDownloader.class);
        String path = service.getFilePath(uri);

        // onDestroy starts AudioCacheSaver, and running it writes the map. The fresh service built
        // next does not know the uri until it loads the map.
        service.onDestroy();
        runStarted(AudioCacheSaver.class);
        service = Robolectric.buildService(AudioCacheService.class).create().get();
        assertFalse(service.contains(uri));
        service.requestLoad("test_cache.dat");
        runStarted(AudioCacheLoader.class);

        // After the reload, the same path and DOWNLOADED status come back without a new download.
        assertTrue(service.isCached(uri));
        assertEquals(path, service.getFilePath(uri));
        assertEquals(CacheState.DOWNLOADED, service.getStatus(uri));
    }

    @Test
    public void aCancelledDownloadLeavesNoFile() throws Exception {
        String uri = base + "/long.mp3";
        download(uri);
        // Here the downloader is started through onStartCommand instead of onHandleIntent, so it
        // works on its own thread and can take the cancel while busy.
        Intent intent = shadowOf(app).getNextStartedService();
        FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class, intent).create().get();
        downloader.onStartCommand(intent, 0, 1);
        // Polls at most 500 times with 10 ms sleeps, about 5 s in all, idling the main looper so
        // status changes arrive.
        for (int i = 0; i < 500 && service.getStatus(uri) != CacheState.DOWNLOADING; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        service.cancelDownload(uri);
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(FileDownloader.ACTION_CANCEL, cancel.getAction());
        // The cancel goes to the same downloader that runs the transfer. Only then is the server
        // allowed to finish, so the cancel lands mid-body.
        downloader.onStartCommand(cancel, 0, 2);
        cancelled.countDown();
        for (int i = 0; i < 500 && service.getStatus(uri) == CacheState.DOWNLOADING; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // A cancelled download ends as CANCELLED, with no cache entry and no partial file at its
        // path.
        assertEquals(CacheState.CANCELLED, service.getStatus(uri));
        assertFalse(service.isCached(uri));
        assertFalse(new File(service.getFilePath(uri)).exists());
    }

    @Test
    public void aFailedDownloadIsReportedWithItsError() throws Exception {
        String missing = base + "/missing.mp3";
        // A 404 path: the ERROR broadcast's FILE extra holds text that contains the status code.
        download(missing);
        runStarted(FileDownloader.class);
        assertEquals(CacheState.ERROR, service.getStatus(missing));
        assertFalse(service.isCached(missing));
        assertTrue(lastBroadcast(PKG + "AudioCache.broadcast.ERROR").getStringExtra(PKG + "extra.FILE").contains("404"));

        // With the server stopped the connection itself fails. The status is still ERROR and no
        // file is written.
        server.stop(0);
        String unreachable = base + "/telolet.mp3";
        download(unreachable);
        runStarted(FileDownloader.class);
        assertEquals(CacheState.ERROR, service.getStatus(unreachable));
        assertFalse(new File(service.getFilePath(unreachable)).exists());
    }

    @Test
    public void deleteRemovesTheCachedFile() {
        String uri = base + "/telolet.mp3";
        download(uri);
        runStarted(FileDownloader.class);
        File file = new File(service.getFilePath(uri));

        // Running AsyncTask work inline lets the DELETE command's background step finish within
        // onStartCommand and the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service.onStartCommand(new Intent(PKG + "AudioCache.action.DELETE").putExtra(PKG + "extra.FROM_URI", uri), 0, 2);
        ShadowLooper.idleMainLooper();

        assertFalse(file.exists());
        assertFalse(service.isCached(uri));
        // After a delete the uri's status is READY and a DELETED broadcast has been sent.
        assertEquals(CacheState.READY, service.getStatus(uri));
        lastBroadcast(PKG + "AudioCache.broadcast.DELETED");
    }
}
