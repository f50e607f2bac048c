package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertFalse;

import android.app.ListActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each screen with an AudioCacheServiceReceiver syncs its tracks' cache states when AudioCacheService broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CacheSyncTest {
  static final String[] SCREENS = {
    "Audio111306",
  };

  private final ScreenHost host = new ScreenHost();

  @After
  public void tearDown() {
    host.close();
  }

  @Test
  public void aCacheBroadcastMarksATrackWhoseFileIsGoneAsNotCached() throws Exception {
    for (String screen : SCREENS) {
      ActivityController<ListActivity> controller = host.open(screen);
      String key = ((AudioItem) controller.get().getListAdapter().getItem(0)).getKey();
      // a track marked cached whose file is not there; the status change is broadcast
      host.cacheService.setCached(key, true);
      host.cacheService.setStatus(key, CacheState.READY);
      host.await(() -> !host.cacheService.isCached(key));
      assertFalse(screen, host.cacheService.isCached(key));
      controller.pause().stop().destroy();
      host.run();
    }
  }
}
