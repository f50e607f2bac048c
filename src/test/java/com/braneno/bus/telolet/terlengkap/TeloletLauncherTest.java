package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeloletLauncherTest {
  @Test
  public void listsTheSeventyTwoScreens() {
    TeloletLauncher launcher = Robolectric.buildActivity(TeloletLauncher.class).setup().get();
    ListView list = launcher.getListView();
    assertEquals(72, list.getAdapter().getCount());
    assertEquals("Bus Telolet 1", list.getAdapter().getItem(0));
  }
}
