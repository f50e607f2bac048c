/*
 * Boots the app's launcher activity under Robolectric and prints its title and visible view tree
 * to standard output. When the screen system property names a screen, ScreenHost also opens that
 * screen, and it is printed the same way. The test asserts nothing, so it passes whenever both
 * startups complete.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app in its host. Run with: mvn -q test -Dtest=AppLauncher
 * and, to open a screen from the launcher as a tap does, -Dscreen=Audio111304
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
  @Test
  public void launch() throws Exception {
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    // The activity class comes from the manifest's launch intent rather than a fixed name.
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    System.out.println("== " + pkg + " launched " + cls.getName());
    print(activity);

    String screen = System.getProperty("screen");
    // Without -Dscreen, or with it empty, only the launcher is printed.
    if (screen == null || screen.isEmpty()) return;
    // the host binds and runs the app's services, as Android does
    ScreenHost host = new ScreenHost();
    Activity opened = host.open(screen).get();
    System.out.println("== opened " + opened.getClass().getName());
    print(opened);
  }

  private static void print(Activity activity) {
    System.out.println("title: " + activity.getTitle());
    dump(activity.getWindow().getDecorView(), "");
  }

  private static void dump(View v, String indent) {
    // A view that is not VISIBLE is skipped together with its whole subtree.
    if (v.getVisibility() != View.VISIBLE) return;
    // A view with no id or a negative one prints no name. Others print as, for example, TextView
    // #track_title "Telolet 1".
    String id = v.getId() == View.NO_ID || v.getId() < 0 ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      // Each level of depth adds two spaces of indent.
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
