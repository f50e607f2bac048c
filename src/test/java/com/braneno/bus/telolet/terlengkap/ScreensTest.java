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

/** Each built screen opens from the launcher, lists its tracks and plays the first one when it is tapped. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  /** The screens in the build: add each screen brought in. */
  static final String[] SCREENS = {
    "Audio111304",
    "Audio111379",
    "Audio111381",
    "Audio111383",
    "Audio111386",
    "Audio111387",
    "Audio111389",
    "Audio111395",
  };

  private final ScreenHost host = new ScreenHost();

  @After
  public void tearDown() {
    host.close();
  }

  @Test
  public void eachScreenOpensFromTheLauncherAndPlaysItsFirstTrack() throws Exception {
    for (String screen : SCREENS) {
      String number = screen.substring("Audio".length());
      host.addTracks(screen + "/playlist_562984_574534_" + number, 60000);
      ListActivity activity = host.<ListActivity>open(screen).get();
      assertEquals(screen, activity.getClass().getSimpleName());
      ListView list = activity.getListView();
      assertTrue(screen + " lists its tracks", list.getAdapter().getCount() > 0);

      list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
      host.run();
      assertEquals(screen, PlayerState.Playing, host.audioService.getState());
      assertEquals(screen, host.audioService.getPlaylist().getItem(0), host.audioService.getCurrentItem());
      TextView title = (TextView) activity.findViewById(R.id.track_title);
      assertEquals(screen, host.audioService.getCurrentItem().getTitle(), title.getText().toString());
    }
  }
}
