/*
 * Checks that ActivityLauncher.startActivity passes the given intent on, by reading it back from
 * Robolectric's record of started activities.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {
  @Test
  public void startGoesThroughTheTrackerToStartActivity() {
    TeloletLauncher launcher = Robolectric.buildActivity(TeloletLauncher.class).setup().get();
    Intent intent = new Intent(launcher, TeloletLauncher.class);
    ActivityLauncher.startActivity(launcher, intent);
    // getNextStartedActivity also takes the intent off that record, so a second call would return
    // the next one.
    assertEquals(intent, shadowOf(launcher).getNextStartedActivity());
  }
}
