/*
 * Builds the about dialog for a launched TeloletLauncher, shows it, and checks its title and the
 * text of its app_version view.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogFactoryTest {
  @Test
  public void showsTheAppsNameAndVersion() {
    TeloletLauncher launcher = Robolectric.buildActivity(TeloletLauncher.class).setup().get();
    AlertDialog dialog = AboutDialogFactory.createAboutDialog(launcher);
    dialog.show();
    assertEquals("About Bus Telolet Terlengkap", shadowOf(dialog).getTitle().toString());
    // The view is looked up only after show(), since an AlertDialog installs its content when it
    // is first created.
    TextView version = (TextView) dialog.findViewById(R.id.app_version);
    assertEquals("Version 1.0", version.getText().toString());
  }
}
