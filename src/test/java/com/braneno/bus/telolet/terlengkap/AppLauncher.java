package com.braneno.bus.telolet.terlengkap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: starts the app in its host. Run with: mvn -q test -Dtest=AppLauncher
 * and, to open a screen from the launcher as a tap does, -Dscreen=Audio111304
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
  @Test
  public void launch() throws Exception {
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    System.out.println("== " + pkg + " launched " + cls.getName());
    print(activity);

    String screen = System.getProperty("screen");
    if (screen == null || screen.isEmpty()) return;
    ListView list = (ListView) activity.findViewById(android.R.id.list);
    int position = Arrays.asList(activity.getResources().getStringArray(R.array.screen_classes)).indexOf(screen);
    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    Intent next = shadowOf(activity).getNextStartedActivity();
    if (next == null) {
      System.out.println("== " + screen + " did not open");
      return;
    }
    Activity opened = Robolectric.buildActivity(
        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    for (int i = 0; i < 50; i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
    System.out.println("== opened " + opened.getClass().getName());
    print(opened);
  }

  private static void print(Activity activity) {
    System.out.println("title: " + activity.getTitle());
    dump(activity.getWindow().getDecorView(), "");
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String id = v.getId() == View.NO_ID || v.getId() < 0 ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
