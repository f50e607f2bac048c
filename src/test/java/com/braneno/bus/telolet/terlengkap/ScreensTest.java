/*
 * Runs every screen listed in SCREENS through one Robolectric test that shares a single
 * ScreenHost. For each screen the host first registers tracks in that screen's asset folder and
 * then opens the activity. The test checks the activity class and that its list has rows, then
 * taps row 0. After the host runs the queued work, it checks that the host's audio service is
 * playing the playlist's first item and that the screen shows that item's title. Each screen is
 * destroyed, and the host run again, before the next screen opens.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each built screen opens from the launcher, lists its tracks and plays the first one when it is tapped. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  /** The screens in the build: add each screen brought in. */
  static final String[] SCREENS = {
    "Audio111304",
    "Audio111312",
    "Audio111338",
    "Audio111350",
    "Audio111361",
    "Audio111364",
    "Audio111369",
    "Audio111372",
    "Audio111373",
    "Audio111376",
    "Audio111305",
    "Audio111313",
    "Audio111315",
    "Audio111316",
    "Audio111311",
    "Audio111330",
    "Audio111307",
    "Audio111314",
    "Audio111319",
    "Audio111322",
    "Audio111308",
    "Audio111306",
    "Audio111339",
    "Audio111342",
    "Audio111345",
    "Audio111349",
    "Audio111348",
    "Audio111328",
    "Audio111379",
    "Audio111381",
    "Audio111318",
    "Audio111323",
    "Audio111324",
    "Audio111332",
    "Audio111333",
    "Audio111335",
    "Audio111337",
    "Audio111351",
    "Audio111352",
    "Audio111353",
    "Audio111354",
    "Audio111355",
    "Audio111383",
    "Audio111386",
    "Audio111387",
    "Audio111389",
    "Audio111395",
    "Audio111326",
    "Audio111329",
    "Audio111340",
    "Audio111341",
    "Audio111357",
    "Audio111358",
    "Audio111363",
    "Audio111344",
    "Audio111346",
    "Audio111347",
    "Audio111367",
    "Audio111370",
    "Audio111375",
    "Audio111378",
    "Audio111382",
    "Audio111360",
    "Audio111366",
    "Audio111392",
    "Audio111393",
    "Audio111385",
    "Audio111394",
    "Audio111396",
    "Audio111397",
    "Audio111388",
    "Audio111391",
  };

  private final ScreenHost host = new ScreenHost();

  @After
  public void tearDown() {
    host.close();
  }

  @Test
  public void eachScreenOpensFromTheLauncherAndPlaysItsFirstTrack() throws Exception {
    for (String screen : SCREENS) {
      // Drops the "Audio" prefix to get the folder suffix: "Audio111304" gives "111304", so the
      // folder becomes "Audio111304/playlist_562984_574534_111304".
      String number = screen.substring("Audio".length());
      // Tracks are registered before the screen opens, so they are in place when the screen builds
      // its list.
      host.addTracks(screen + "/playlist_562984_574534_" + number, 60000);
      ActivityController<ListActivity> controller = host.open(screen);
      ListActivity activity = controller.get();
      // Confirms that opening by name produced the activity class with that same simple name.
      assertEquals(screen, activity.getClass().getSimpleName());
      ListView list = activity.getListView();
      // An empty adapter would make the tap on row 0 below meaningless, so the count is checked
      // first.
      assertTrue(screen + " lists its tracks", list.getAdapter().getCount() > 0);

      // Builds row 0's view and clicks it at position 0 with id 0, which goes through the list's
      // item-click listener the way a user tap does.
      list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
      // The state is read only after the host runs, so the work the tap queued is processed before
      // the assertions.
      host.run();
      assertEquals(screen, PlayerState.Playing, host.audioService.getState());
      assertEquals(screen, host.audioService.getPlaylist().getItem(0), host.audioService.getCurrentItem());
      TextView title = (TextView) activity.findViewById(R.id.track_title);
      assertEquals(screen, host.audioService.getCurrentItem().getTitle(), title.getText().toString());
      // Back to the launcher: the screen stops, as the one a user leaves does
      controller.pause().stop().destroy();
      // Running the host after destroy lets the work triggered by leaving the screen finish before
      // the next screen opens on the same host.
      host.run();
    }
  }
}
