/*
 * Exercises one sound screen, Audio111304, end to end through ScreenHost. ScreenHost seeds the
 * playlist folder with tracks, opens the screen as the launcher does, and runs the app's services.
 * Each helper performs one user action (row tap, view click, options item or context entry) and
 * then calls host.run(), so services and posted work settle before any assertion. Tests cover
 * playlist saving and loading, playback controls, the seek bar, shuffle and repeat, track info,
 * ringtones, sharing, downloads and the about dialog.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.MimeTypeMap;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.ShareActionProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The jobs of a sound screen, through Audio111304 as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class AudioScreenTest {
  /**
   * Seeded in setUp with host.addTracks(FOLDER, 60000). The seek test expects a total time of
   * 1:00, which is 60000 ms.
   */
  private static final String FOLDER = "Audio111304/playlist_562984_574534_111304";
  /**
   * Prefix of the playlist manager's broadcast actions; count() is given this prefix plus a
   * suffix.
   */
  private static final String PM = "com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.broadcast.";

  private final ScreenHost host = new ScreenHost();
  private ActivityController<Audio111304> controller;
  private Audio111304 screen;

  @Before
  public void setUp() throws Exception {
    host.addTracks(FOLDER, 60000);
    open();
  }

  @After
  public void tearDown() {
    host.close();
  }

  private void open() throws Exception {
    controller = host.open("Audio111304");
    screen = controller.get();
  }

  /** Closes the screen as Back does, then opens it from the launcher again. */
  private void reopen() throws Exception {
    // The full pause, stop and destroy sequence runs before host.run() lets services finish, so
    // the next instance starts from what the last one left.
    controller.pause().stop().destroy();
    host.run();
    open();
  }

  private void tap(int row) {
    ListView list = screen.getListView();
    // performItemClick needs a row view, so getView builds one from the adapter. Position and id
    // are both the row index.
    list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    host.run();
  }

  private void click(int id) {
    screen.findViewById(id).performClick();
    host.run();
  }

  private void option(int id) {
    // clickMenuItem calls the activity's item handler directly, without any menu being shown.
    shadowOf(screen).clickMenuItem(id);
    host.run();
  }

  /** Picks the entry of the given group in a row's context menu. */
  private void context(int row, int group) {
    // A bare RoboMenuItem carries the row as its id and the action as its group. No menu info is
    // attached.
    screen.onContextItemSelected(item(row, group));
    host.run();
  }

  private static RoboMenuItem item(int row, int group) {
    RoboMenuItem item = new RoboMenuItem(row);
    item.setGroupId(group);
    return item;
  }

  /** Waits for the track-info dialog that follows the progress dialog. */
  private Dialog infoDialog() throws InterruptedException {
    // ProgressDialog extends AlertDialog, so it is excluded in order to wait for the info dialog
    // itself.
    host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
        && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    return ShadowDialog.getLatestDialog();
  }

  private List<String> titles() {
    List<String> titles = new ArrayList<String>();
    for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
      // Titles come from the adapter rather than the views, so rows off screen are counted too.
      titles.add(((AudioItem) screen.getListAdapter().getItem(i)).getTitle());
    }
    return titles;
  }

  private int count(String broadcast) {
    int n = 0;
    for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
      // Counts every recorded broadcast since the host started, so counts keep growing across
      // reopen().
      n += broadcast.equals(intent.getAction()) ? 1 : 0;
    }
    return n;
  }

  private String text(int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  private int drawable(int id) {
    // Compares drawables by the resource id they were created from.
    return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  /** The screen's options menu as the action bar builds and prepares it. */
  private Menu optionsMenu() {
    // The menu is built and prepared by hand, so the checked states set during preparation can be
    // read back.
    Menu menu = new MenuBuilder(screen);
    screen.onCreateOptionsMenu(menu);
    screen.onPrepareOptionsMenu(menu);
    return menu;
  }

  private String sharedText() {
    // Takes the share intent from the record of started activities; each call consumes one entry.
    Intent sent = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    return sent.getStringExtra(Intent.EXTRA_TEXT);
  }

  @Test
  public void theListIsExpandedSavedLoadedOnTheNextStartAndRefreshed() throws Exception {
    // First start: there is no saved playlist, so the folder is expanded into two tracks and
    // written to Audio111304_playlist.json.
    assertEquals("[Telolet 1, Telolet 2]", titles().toString());
    assertEquals(1, count(PM + "PLAYLIST_NOT_LOADED"));
    assertTrue(new File(host.app.getFilesDir(), "Audio111304_playlist.json").exists());

    reopen();
    assertEquals(1, count(PM + "PLAYLIST_LOADED"));
    assertEquals("[Telolet 1, Telolet 2]", titles().toString());

    option(R.id.refresh);
    // EXPANDED counts 2 here: one from the first start and one from refresh. The second start
    // loaded the saved file and added none.
    assertEquals(2, count(PM + "PLAYLIST_EXPANDED"));
    assertEquals("[Telolet 1, Telolet 2]", titles().toString());
  }

  @Test
  public void theControlsPlayPauseSkipAndStop() {
    tap(0);
    assertEquals(PlayerState.Playing, host.audioService.getState());
    // Play and pause swap visibility: while playing, play is GONE; while paused, pause is.
    assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());

    click(R.id.pause);
    assertEquals(PlayerState.Paused, host.audioService.getState());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
    assertEquals(View.GONE, screen.findViewById(R.id.pause).getVisibility());
    click(R.id.play);
    assertEquals(PlayerState.Playing, host.audioService.getState());

    // The title view follows the service's current item as next and prev step through the list.
    click(R.id.next);
    assertEquals("Telolet 2", host.audioService.getCurrentItem().getTitle());
    assertEquals("Telolet 2", text(R.id.track_title));
    click(R.id.prev);
    assertEquals("Telolet 1", host.audioService.getCurrentItem().getTitle());

    option(R.id.stop);
    assertEquals(PlayerState.Stopped, host.audioService.getState());
    // Stop clears the title view to an empty string.
    assertEquals("", text(R.id.track_title));
  }

  @Test
  public void theSeekBarAndTheTimesFollowThePlayer() {
    tap(1);
    assertEquals("1:00", text(R.id.time_total));
    // the screen polls the position once a second
    ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS);
    // 5.5 s of looper time holds five whole seconds of position, shown as 0:05.
    assertEquals("0:05", text(R.id.time_current));

    SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekbar);
    // fromUser is true so the change counts as a user seek. 30000 ms then shows as 0:30.
    shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
    host.run();
    assertEquals(30000, host.audioService.getPosition());
    assertEquals("0:30", text(R.id.time_current));
  }

  @Test
  public void shuffleAndRepeatShowTheirModesAndAreKeptAcrossStarts() throws Exception {
    // One click on the repeat box gives repeat one; the menu item then switches to all tracks.
    click(R.id.indicator_shuffle_box);
    assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
    assertEquals(R.drawable.ic_indicator_shuffle_on, drawable(R.id.indicator_shuffle));
    click(R.id.indicator_repeat_box);
    assertEquals(R.drawable.ic_indicator_repeat_one, drawable(R.id.indicator_repeat));
    option(R.id.repeat_mode_all);
    assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());

    reopen();
    // After reopening, both the indicators and the checked menu items show the modes left by the
    // previous instance.
    assertEquals(R.drawable.ic_indicator_shuffle_on, drawable(R.id.indicator_shuffle));
    assertEquals(R.drawable.ic_indicator_repeat_all, drawable(R.id.indicator_repeat));
    assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
    Menu menu = optionsMenu();
    assertTrue(menu.findItem(R.id.shuffle_mode_on).isChecked());
    assertTrue(menu.findItem(R.id.repeat_mode_all).isChecked());
  }

  @Test
  public void goToCurrentTrackSaysThereIsNone() {
    option(R.id.goto_current_track);
    assertEquals("No current track", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theTrackInfoDialogShowsTheTrack() throws Exception {
    // The group 6 entry on row 1 leads, after the progress dialog, to the info dialog for Telolet
    // 2, with the artist row GONE.
    context(1, 6);
    Dialog dialog = infoDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Telolet 2", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
    assertEquals("Placeholder horn sound 2", ((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
    assertEquals(View.GONE, dialog.findViewById(R.id.artist_text).getVisibility());

    // turned while the info loads: the dialog comes back before the playlist does, and still shows the track
    dialog.dismiss();
    // A second info request is left running while recreate() rebuilds the activity. Its result
    // must still reach the new instance and name Telolet 1.
    screen.onContextItemSelected(item(0, 6));
    screen = controller.recreate().get();
    // Android then brings back the progress dialog that was showing (Robolectric keeps its dialogs apart)
    screen.showDialog(3);
    assertEquals("Telolet 1", ((TextView) infoDialog().findViewById(R.id.title_text)).getText().toString());
  }

  @Test
  public void theContextMenuSetsATrackAsRingtoneNotificationAndAlarm() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Robolectric's MimeTypeMap starts with no mappings, so the wav one is added before the
    // ringtone entries run.
    shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
    RoboMenu menu = new RoboMenu();
    // A dynamic proxy turns a RoboMenu into a ContextMenu. ContextMenu's own methods return the
    // proxy for chaining, and every other call goes to the RoboMenu, so added items land there.
    ContextMenu contextMenu = (ContextMenu) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ContextMenu.class},
        (proxy, method, args) -> method.getDeclaringClass() == ContextMenu.class ? proxy : method.invoke(menu, args));
    screen.onCreateContextMenu(contextMenu, screen.getListView(),
        new AdapterView.AdapterContextMenuInfo(screen.getListView().getChildAt(0), 0, 0));
    assertEquals("Set as ringtone", menu.findMenuItem("Set as ringtone").getTitle().toString());
    // The ringtone entry is in group 1. The loop below picks groups 1, 2 and 3 in turn.
    assertEquals(1, menu.findMenuItem("Set as ringtone").getGroupId());

    int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
    for (int i = 0; i < types.length; i++) {
      context(0, i + 1);
      // After each entry, the matching default sound type has a uri set.
      assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(host.app, types[i]));
    }
  }

  @Test
  public void sharesTheTrackFromTheActionBarAndTheContextMenu() {
    // Once the menu is built, the share item carries a ShareActionProvider.
    assertTrue(optionsMenu().findItem(R.id.share).getActionProvider() instanceof ShareActionProvider);
    tap(0);
    option(R.id.share);
    // From the action bar, the share text names the playing track. The group 4 context entry uses
    // that row's track instead.
    assertEquals("Listening to Telolet 1", sharedText());

    context(1, 4);
    assertEquals("Listening to Telolet 2", sharedText());
  }

  @Test
  public void downloadsARemoteTrackAndCancelsADownload() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    byte[] sound = new byte[4096];
    CountDownLatch cancelled = new CountDownLatch(1);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/horn.mp3", exchange -> {
      exchange.sendResponseHeaders(200, sound.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(sound);
      }
    });
    server.createContext("/long.mp3", exchange -> {
      exchange.sendResponseHeaders(200, 2 * sound.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(sound);
        out.flush();
        cancelled.await(5, TimeUnit.SECONDS);
        out.write(sound);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    });
    server.start();
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      // Two remote items are appended as rows 2 and 3, after the two seeded tracks.
      screen.playlist.getTracks().add(new AudioItem("Horn", base + "/horn.mp3", "", AudioItemType.REMOTE));
      screen.playlist.getTracks().add(new AudioItem("Long horn", base + "/long.mp3", "", AudioItemType.REMOTE));

      // Group 12 on row 2 runs the whole download inside host.run(), so the cached file is
      // complete with all 4096 bytes on return.
      context(2, 12);
      assertTrue(host.cacheService.isCached(base + "/horn.mp3"));
      assertEquals(sound.length, new File(host.cacheService.getFilePath(base + "/horn.mp3")).length());

      // the long download runs in the downloader's own queue until the screen cancels it
      RoboMenuItem download = new RoboMenuItem(3);
      download.setGroupId(12);
      screen.onContextItemSelected(download);
      // The test takes the started downloader intent and runs it through onStartCommand on its own
      // FileDownloader, so the transfer keeps going while the screen sends the cancel.
      Intent intent = shadowOf(host.app).getNextStartedService();
      FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class, intent).create().get();
      downloader.onStartCommand(intent, 0, 1);
      String uri = base + "/long.mp3";
      host.await(() -> host.cacheService.getStatus(uri) == CacheState.DOWNLOADING);

      RoboMenuItem cancel = new RoboMenuItem(3);
      cancel.setGroupId(13);
      // Group 13 cancels. The cancel intent the screen starts is handed to the same downloader
      // before the server is allowed to finish.
      screen.onContextItemSelected(cancel);
      downloader.onStartCommand(shadowOf(host.app).getNextStartedService(), 0, 2);
      cancelled.countDown();
      host.await(() -> host.cacheService.getStatus(uri) != CacheState.DOWNLOADING);
      assertEquals(CacheState.CANCELLED, host.cacheService.getStatus(uri));
      assertFalse(host.cacheService.isCached(uri));
    } finally {
      // Stopping in finally frees the port even when an assertion fails.
      server.stop(0);
    }
  }

  @Test
  public void theAboutDialogShowsTheApp() {
    option(R.id.about);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // The title is the same one AboutDialogFactoryTest checks, reached here through the options
    // menu.
    assertEquals("About Bus Telolet Terlengkap", shadowOf(dialog).getTitle().toString());
  }
}
