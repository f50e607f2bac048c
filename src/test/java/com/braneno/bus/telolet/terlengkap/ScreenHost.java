package com.braneno.bus.telolet.terlengkap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.widget.ListView;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's host under Robolectric: opens a screen from the launcher as a tap does, binds the AudioService and the
 * AudioCacheService to it, and runs the services the app starts (Robolectric only records them).
 */
final class ScreenHost {
  static final String AUDIO = "com.braneno.bus.telolet.terlengkap.audio.action.";

  final Application app = RuntimeEnvironment.getApplication();
  final AudioService audioService;
  final AudioCacheService cacheService;
  /**
   * Started services are looked up here, so runs reuse the same instances that the tests assert
   * on.
   */
  private final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();
  /**
   * FilterComparison ignores extras, so a recorded start matches a bind intent whatever extras it
   * carries.
   */
  private final List<Intent.FilterComparison> bindIntents = new ArrayList<Intent.FilterComparison>();

  ScreenHost() {
    // an asset's data source is named by its place in the app's package
    DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    // One instance of each service answers both binds and starts.
    audioService = Robolectric.buildService(AudioService.class).create().get();
    cacheService = Robolectric.buildService(AudioCacheService.class).create().get();
    services.put(AudioService.class, audioService);
    services.put(AudioCacheService.class, cacheService);
    bindable(new Intent(AUDIO + "START", null, app, AudioService.class), audioService);
    bindable(new Intent(app, AudioCacheService.class), cacheService);
    // a screen that plays before it is bound binds with its PLAY intent (also started, so it is run as a start)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(AUDIO + "PLAY", null, app, AudioService.class),
        new ComponentName(app, AudioService.class), audioService.onBind(null));
  }

  /** A bind intent: Robolectric records it as started too, but a bind runs no command. */
  private void bindable(Intent intent, Service service) {
    // Recorded so that run() skips this intent's start entry.
    bindIntents.add(new Intent.FilterComparison(intent));
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
        new ComponentName(app, service.getClass()), service.onBind(intent));
  }

  /** Gives each asset of the folder a duration, so that Robolectric's MediaPlayer plays it. */
  void addTracks(String folder, int durationMillis) throws Exception {
    for (String file : app.getAssets().list(folder)) {
      AssetFileDescriptor afd = app.getAssets().openFd(folder + "/" + file);
      ShadowMediaPlayer.addMediaInfo(
          DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
          new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
      afd.close();
    }
  }

  /** Taps the screen's entry in the launcher and starts the activity the tap asks for. */
  <T extends Activity> ActivityController<T> open(String screen) throws Exception {
    TeloletLauncher launcher = Robolectric.buildActivity(TeloletLauncher.class).setup().get();
    ListView list = launcher.getListView();
    // A screen that is not in R.array.screen_classes gives position -1.
    int position = Arrays.asList(app.getResources().getStringArray(R.array.screen_classes)).indexOf(screen);
    // The click goes through the list's item listener as a tap would, and idling lets the activity
    // start get recorded.
    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    ShadowLooper.idleMainLooper();
    Intent started = shadowOf(launcher).getNextStartedActivity();
    @SuppressWarnings("unchecked")
    Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
    // Built with the launcher's intent so the screen gets its extras; setup runs it up to resumed.
    ActivityController<T> screenController = Robolectric.buildActivity(type, started).setup();
    run();
    return screenController;
  }

  /** Delivers what is queued on the main thread and runs the started services, until nothing is left. */
  void run() {
    // Idling first delivers what was posted before any recorded start is run.
    ShadowLooper.idleMainLooper();
    Intent intent;
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      if (!bindIntents.contains(new Intent.FilterComparison(intent))) {
        start(intent);
      }
      // A service can post work or start another one, so the looper is idled after each start and
      // the loop goes on until no start is left.
      ShadowLooper.idleMainLooper();
    }
  }

  /** Runs the host until the condition holds (background tasks end on threads of their own). */
  void await(BooleanSupplier condition) throws InterruptedException {
    // At most 500 rounds of 10 ms, about 5 s; it returns without failing, so callers assert the
    // condition afterwards.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      run();
    }
  }

  private void start(Intent intent) {
    try {
      Class<?> type = Class.forName(intent.getComponent().getClassName());
      Service service = services.get(type);
      if (service == null) {
        // A service the constructor did not create is built with its first intent and then reused.
        service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
        services.put(type, service);
      }
      if (service instanceof IntentService) {
        // onHandleIntent is protected, so it is called through reflection, synchronously; it has
        // to be declared on the service class itself.
        Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
      } else {
        service.onStartCommand(intent, 0, 1);
      }
    } catch (Exception e) {
      // Reflection and service failures are rethrown unchecked so that they fail the test.
      throw new RuntimeException(e);
    }
  }

  void close() {
    // The data source transform is static, so it is reset when the host is closed.
    DataSource.reset();
  }
}
