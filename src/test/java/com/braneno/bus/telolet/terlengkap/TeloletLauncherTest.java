/*
 * Sets up TeloletLauncher through its lifecycle and checks its list: 72 entries, the first
 * labelled "Bus Telolet 1", and a tap on row 0 starts the Audio111304 activity.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TeloletLauncherTest {
  @Test
  public void listsTheSeventyTwoScreens() {
    TeloletLauncher launcher = Robolectric.buildActivity(TeloletLauncher.class).setup().get();
    ListView list = launcher.getListView();
    // 72 equals the number of entries in ScreensTest.SCREENS.
    assertEquals(72, list.getAdapter().getCount());
    assertEquals("Bus Telolet 1", list.getAdapter().getItem(0));
  }

  @Test
  public void aTapOnAnEntryStartsThatScreen() {
    TeloletLauncher launcher = Robolectric.buildActivity(TeloletLauncher.class).setup().get();
    ListView list = launcher.getListView();
    list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    // Idling the main looper lets the click's handling run before the started intent is read.
    ShadowLooper.idleMainLooper();
    Intent started = shadowOf(launcher).getNextStartedActivity();
    // Row 0 maps to Audio111304, which is also the first entry in ScreensTest.SCREENS.
    assertEquals(Audio111304.class.getName(), started.getComponent().getClassName());
  }
}
