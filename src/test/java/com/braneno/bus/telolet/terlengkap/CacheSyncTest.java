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
    "Audio111305",
    "Audio111306",
    "Audio111307",
    "Audio111308",
    "Audio111311",
    "Audio111312",
    "Audio111313",
    "Audio111314",
    "Audio111315",
    "Audio111316",
    "Audio111318",
    "Audio111319",
    "Audio111322",
    "Audio111323",
    "Audio111324",
    "Audio111326",
    "Audio111328",
    "Audio111329",
    "Audio111330",
    "Audio111332",
    "Audio111333",
    "Audio111335",
    "Audio111337",
    "Audio111338",
    "Audio111339",
    "Audio111340",
    "Audio111341",
    "Audio111342",
    "Audio111344",
    "Audio111345",
    "Audio111346",
    "Audio111347",
    "Audio111348",
    "Audio111349",
    "Audio111350",
    "Audio111351",
    "Audio111352",
    "Audio111353",
    "Audio111354",
    "Audio111355",
    "Audio111357",
    "Audio111358",
    "Audio111360",
    "Audio111361",
    "Audio111363",
    "Audio111364",
    "Audio111366",
    "Audio111367",
    "Audio111369",
    "Audio111370",
    "Audio111372",
    "Audio111373",
    "Audio111375",
    "Audio111376",
    "Audio111378",
    "Audio111379",
    "Audio111381",
    "Audio111382",
    "Audio111383",
    "Audio111385",
    "Audio111386",
    "Audio111387",
    "Audio111388",
    "Audio111389",
    "Audio111391",
    "Audio111392",
    "Audio111393",
    "Audio111394",
    "Audio111395",
    "Audio111396",
    "Audio111397",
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
