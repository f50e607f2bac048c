/*
 * Drives SetRingtoneService directly with an intent that names an audio item, its asset folder and
 * a ringtone type. The outcome is read from the last broadcast the application sent. A success is
 * followed from the default URI, which RingtoneManager now reports, to its content-resolver row,
 * and the test checks the copied file's directory, its size and which ringtone, notification or
 * alarm flag is set. A missing asset must produce an ERROR broadcast with a message and leave no
 * default. A remote item succeeds only after AudioCacheService has a file marked as cached for its
 * URI.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
  /**
   * Asset path of Audio111304's playlist; it is also joined to src/main/assets to find the source
   * file whose size the copy must match.
   */
  private static final String FOLDER = "Audio111304/playlist_562984_574534_111304";

  /** Sets an asset track of Audio111304's playlist as the given type, as the screens do; returns the broadcast. */
  private static Intent setSound(String file, int type) {
    return setSound(new AudioItem("Telolet", file, "", AudioItemType.ASSET), type);
  }

  /**
   * Handles the intent synchronously through Robolectric and returns the newest broadcast.
   * Broadcasts pile up across calls, so the last one belongs to this call; if the service sent
   * none, get(-1) throws.
   */
  private static Intent setSound(AudioItem item, int type) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetRingtoneService.class);
    intent.putExtra(SetRingtoneService.AUDIO_ITEM, item);
    intent.putExtra(SetRingtoneService.AUDIO_FOLDER, FOLDER);
    intent.putExtra(SetRingtoneService.RINGTONE_TYPE, type);
    Robolectric.buildIntentService(SetRingtoneService.class, intent).create().handleIntent();
    List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    return sent.get(sent.size() - 1);
  }

  @Test
  public void setsAnAssetTrackAsEachSoundType() {
    Application app = RuntimeEnvironment.getApplication();
    // Maps the wav extension to audio/x-wav, so a MIME lookup by the .wav extension finds a type.
    shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
    // These three arrays are parallel: index i pairs a sound type with the directory its copy must
    // land in and the one flag column that must be 1.
    int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
    String[] dirs = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};
    String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
    for (int i = 0; i < types.length; i++) {
      Intent result = setSound("telolet_1.wav", types[i]);

      assertEquals(SetRingtoneService.RINGTONE_SET, result.getAction());
      assertEquals(types[i], result.getIntExtra(SetRingtoneService.RINGTONE_TYPE, -1));
      Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
      Cursor row = app.getContentResolver().query(sound, null, null, null, null);
      row.moveToFirst();
      File copy = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
      // The copy must sit directly in the shared external directory for that type, for example
      // Ringtones for TYPE_RINGTONE.
      assertEquals(new File(Environment.getExternalStorageDirectory(), dirs[i]), copy.getParentFile());
      // The size is compared with the file in the source tree, so this path only resolves when
      // tests run from the module directory.
      assertEquals(new File("src/main/assets/" + FOLDER, "telolet_1.wav").length(), copy.length());
      for (String flag : flags) {
        // Exactly one flag matches the current type: on the ringtone pass IS_RINGTONE must be 1
        // while IS_NOTIFICATION and IS_ALARM are 0.
        assertEquals(flag + " of " + dirs[i], flag.equals(flags[i]) ? 1 : 0, row.getInt(row.getColumnIndexOrThrow(flag)));
      }
      row.close();
    }
  }

  @Test
  public void aTrackThatCannotBeReadIsAnError() {
    Intent result = setSound("missing.wav", RingtoneManager.TYPE_ALARM);

    assertEquals(SetRingtoneService.ERROR, result.getAction());
    assertEquals(R.string.unable_to_set_sound, result.getIntExtra(SetRingtoneService.ERROR_MESSAGE, -1));
    // A null default shows that the failed attempt left the alarm setting untouched.
    assertNull(RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_ALARM));
  }

  @Test
  public void aRemoteTrackIsSetFromItsCachedFileOnly() throws Exception {
    shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
    String uri = "http://127.0.0.1:8/telolet.wav";
    AudioItem remote = new AudioItem("Remote", uri, "", AudioItemType.REMOTE);
    AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
    // Before anything is cached, setting the remote item must fail.
    assertEquals(SetRingtoneService.ERROR, setSound(remote, RingtoneManager.TYPE_NOTIFICATION).getAction());

    // the file put in place as a finished download leaves it
    File file = new File(cache.createTempPath(uri));
    // mkdirs returns true only when it creates the directory, so this fails if the cache directory
    // already exists.
    assertTrue(file.getParentFile().mkdirs());
    Files.write(file.toPath(), new byte[] {1, 2, 3});
    // Setting the path and then the cached flag makes the entry look like a finished download,
    // which the second attempt reads.
    cache.setFilePath(uri, file.getPath());
    cache.setCached(uri, true);
    assertEquals(SetRingtoneService.RINGTONE_SET, setSound(remote, RingtoneManager.TYPE_NOTIFICATION).getAction());
    Uri sound = RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_NOTIFICATION);
    Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(sound, null, null, null, null);
    row.moveToFirst();
    // The length of 3 matches the three bytes written above, which shows the default sound was
    // copied from the cached file.
    assertEquals(3, new File(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).length());
    row.close();
  }
}
