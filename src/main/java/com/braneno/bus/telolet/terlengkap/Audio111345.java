/*
 * Shows a playlist of audio tracks as a list screen with a player control panel, and drives
 * playback through a bound playback service and a bound cache service. The playlist comes from one
 * of two places. It is either built at once from resource arrays, or loaded and expanded by a
 * playlist manager service whose results arrive as broadcasts. Shuffle and repeat choices are
 * stored in shared preferences and copied onto both the activity's playlist and the service's
 * playlist. Per-track context menu actions can set a track as ringtone, notification or alarm
 * sound, share it, show its info, download it, cancel a download, or delete its cache. Bindings
 * and broadcast receivers are set up in onStart and torn down in onStop, and dialog and list state
 * are carried across recreation through the saved-instance bundle.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * The activity is also the click listener for every control in the inflated panel; onClick tells
 * the controls apart by view id.
 */
public class Audio111345 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Static, so all instances share it; onCreate asks it whether the action bar's home button
     * should act as up for the "classic" style.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();

    /**
     * -1 means the theme has not been resolved yet; onCreate asks ActionBarHelper only while it is
     * still -1, and the value is reused for the action bar and share fallback text.
     */
    int themeId = -1;
    /**
     * Overwritten in every onStart from PodcastPreferences, so the initial STREAM only holds until
     * the first start.
     */
    private PlayerType sourceType = PlayerType.STREAM;
    /**
     * Last text given to setTrackTitle; saved as "StatusText" and put back on the title view in
     * onCreate so the panel shows it again after recreation.
     */
    String statusText;
    /**
     * The activity's own playlist, or null until one is built or loaded; play, mode and context
     * menu actions copy or hand it to the service.
     */
    Playlist playlist;
    PlaylistListener playlistListener;
    /**
     * When true, the next refreshListAdapter with a bound service may restart playback from track
     * 0 and then clears it; onCreate resets it to false.
     */
    boolean playlistNeedsSync;
    /**
     * Result of Playlist.isExpandable on the track type and file arrays; it selects the load path
     * in onCreate, re-expansion in onRestart and saving in onStop.
     */
    private boolean playlistExpandable;
    /**
     * Set true in onRetainNonConfigurationInstance and back to false in each onPause.
     */
    private boolean retainingInstance;
    /**
     * Restored from and saved to the bundle; onPrepareDialog fills the track info dialog only
     * while it is true, and onSaveInstanceState only then records the dialog's scroll offset.
     */
    boolean showingTrackInfo;
    /**
     * The next five flags gate the ringtone, notification, alarm and share context menu entries
     * and the share action provider in the options menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareActionEnabled = true;
    /**
     * True while the playback service connection is live; onStop unbinds only when it is set, then
     * clears it together with bindRequested.
     */
    boolean serviceBound = false;
    /**
     * Set as soon as a bind is issued, so onStart does not issue a second bind while one is still
     * pending.
     */
    private boolean bindRequested = false;
    /**
     * Tracks the cache service bind; onStop unbinds only when it is set.
     */
    private boolean cacheBindRequested = false;

    /**
     * Null until the playback service connection delivers it, and nulled again in onDestroy; every
     * use in this class checks it first.
     */
    AudioService audioService;
    /**
     * Null when the cache service is not connected; the context menu falls back to starting the
     * cache service with an intent in that case.
     */
    AudioCacheService audioCacheService;
    boolean cacheBound;
    /**
     * One Toast reused by showToast, so quick successive messages replace the text on screen
     * rather than queueing separate toasts.
     */
    private Toast toast = null;
    /**
     * Content view of dialog 2, inflated in onCreateDialog; onPrepareDialog fills it and
     * onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;
    /**
     * Title, album, artist, year, stream status, description and scroll offset of the track info
     * dialog; setTrackInfo writes them and the bundle carries them across recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;

    /**
     * At most one cache-state task is kept; setCheckedBySound cancels the old one before starting
     * another, and onStop cancels it.
     */
    private CacheRefreshTask13 trackInfoTask;

    /**
     * Item whose info is being fetched for dialog 3; it is saved as "GettingTrackInfo" so a
     * recreated activity knows a fetch was pending.
     */
    AudioItem pendingTrackItem;
    /**
     * The running metadata load, so onDestroy can cancel it; showTrackMetadata and the IOException
     * path in onPrepareDialog clear it.
     */
    MetadataTask infoLoadTask;
    /**
     * Volatile so a write from another thread is seen by the UI thread; isNewHtml compares against
     * it and the bundle carries it under "LastBad7Html".
     */
    volatile String lastHtml;

    /**
     * Display rotation taken at the end of onCreate; -1 until then.
     */
    private int lastRotation = -1;

    /**
     * List view scroll state from onSaveInstanceState or onRestoreInstanceState; onResume applies
     * it once and then clears it.
     */
    private Parcelable listState;

    /**
     * Whether the options menu keeps the refresh item; it is set on first creation when the
     * playlist is expandable and carried in the bundle.
     */
    private boolean needRefreshAction;
    /**
     * Records a spinner request made before the refresh menu item existed; onCreateOptionsMenu
     * replays it once the item is found.
     */
    private boolean showProgressWhenReady;
    /**
     * Added to list positions to get playlist indices in onListItemClick and the context menu;
     * nothing in this class sets it, so it stays 0 here.
     */
    private int listOffset;
    /**
     * Its drawables are released in onDestroy.
     */
    private ImageView backgroundView;

    /**
     * Each receiver is registered in onStart only when its field is null and unregistered and
     * nulled in onStop, so a non-null field means registered.
     */
    private Audio111345$AudioServiceReceiver audioServiceReceiver;
    private Audio111345$SetRingtoneReceiver ringtoneReceiver;

    private Audio111345$PlaylistManagerReceiver playlistReceiver;
    private Audio111345$AudioCacheServiceReceiver cacheReceiver;

    /**
     * Static, so the value is shared by all instances of this activity.
     */
    static boolean autoPlayEnabled = true;
    /**
     * Refresh item of the options menu, or null when the menu removed it or has not been built;
     * the spinner methods act on it.
     */
    private MenuItem refreshMenuItem;

    /**
     * The seek bar and time views are looked up lazily and cached; onStop nulls the seek bar and
     * title view so they are found again after restart.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView trackTitleView;
    private TextView totalTimeView;

    /**
     * A Handler made with no looper binds to the thread constructing the activity, the main
     * thread, so posted tasks from load callbacks run on the UI thread.
     */
    private final Handler handler = new Handler();

    boolean serviceStarted = false;

    /**
     * Both connections receive this activity, so they can set the service fields once binding
     * completes.
     */
    private ServiceConnection playerConnection = new AltPlaybackServiceConnection(this);

    private ServiceConnection cacheConnection = new AltCacheServiceConnection(this);

    /**
     * Play and pause buttons take turns being visible; updatePlayPauseButtons finds them lazily if
     * onCreate did not.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * Blinking ticker started and stopped through the static helpers below; stopping also makes
     * the current-time view visible again.
     */
    ProgressTicker3 progressIndicator = new ProgressTicker3(new AltBlinkTask(this));

    /**
     * Posted on the seek bar one second later each time updatePlayerControls runs while the
     * service is playing.
     */
    Runnable progressUpdater = new AltProgressUpdater2(this);

    static String formatTimeText(int millis) {
        return TimeFormatter.format(millis);
    }

    /**
     * Builds the share text for an item. A titled item becomes "Title (artist, album, year)", with
     * only the parts present, followed by a space and the URI when the item shows its URI. An
     * untitled item falls back to its URI, or to "". Example: title "Song", no artist, album "B",
     * year "1999" gives "Song (B, 1999)". A null item or empty result is still wrapped by
     * R.string.listening_to.
     */
    private String formatListeningText(AudioItem item) {
        String result = "";
        if (item != null) {
            result = item.getTitle();
            if (result != null && result.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean haveArtist = artist != null && artist.length() > 0;
                boolean haveAlbum = album != null && album.length() > 0;
                boolean haveYear = year != null && year.length() > 0;
                if (haveArtist || haveAlbum || haveYear) {
                    // Build up a string of extra metadata.
                    String metadata = result + " (";
                    // The nesting puts a comma only between parts that are present; artist and
                    // year alone give "A, 1999", and year alone gives "1999".
                    if (haveArtist) {
                        metadata += artist;
                        if (haveAlbum) {
                            metadata += ", " + album;
                        }
                        if (haveYear) {
                            metadata += ", " + year;
                        }
                    } else {
                        if (haveAlbum) {
                            metadata += album;
                            if (haveYear) {
                                metadata += ", " + year;
                            }
                        } else {
                            if (haveYear) {
                                metadata += year;
                            }
                        }
                    }
                    result = metadata + ")";
                }
                // Only titled items get the URI appended here; the untitled branch below already
                // uses the URI as the whole text.
                if (item.isUriShown()) {
                    if (result.length() > 0) {
                        result += " ";
                    }
                    result += item.getUri();
                }
            } else {
                // No title.
                String fileName = item.getUri();
                // The URI is read twice; a null or empty URI leaves the result empty.
                if (fileName != null && fileName.length() > 0) {
                    result = item.getUri();
                } else {
                    result = "";
                }
            }
        }
        return getString(R.string.listening_to, result);
    }

    /**
     * Checks run in order: external storage mounted, playlist present, index valid, item not a
     * live stream, and telephony present if the type is ringtone. Only if all pass is
     * SetRingtoneService started with the item, the playlist folder and the RingtoneManager type.
     * Its outcome comes back through the RINGTONE_SET and ERROR broadcasts registered in onStart.
     * The literal 1 passed to Toast.makeText here and below is Toast.LENGTH_LONG.
     */
    private void setAsSound(int trackIndex, int type) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            // getSoundTypeName throws for any type other than ringtone, notification or alarm, so
            // callers must pass one of those three RingtoneManager constants.
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                    getSoundTypeName(type)), 1).show();
        } else if (playlist != null) {
            AudioItem item = null;
            if (playlist.isValidIndex(trackIndex)) {
                item = playlist.getItem(trackIndex);
            }
            if (item != null) {
                if (item.getType().isLiveStream()) {
                    Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                            getSoundTypeName(type)), 1).show();
                } else if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                            1).show();
                } else {
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER",
                            playlist.getFolder());
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
                    startService(intent);
                }
            } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
            }
        } else {
            Toast.makeText(this, R.string.error_no_playlist, 1).show();
        }
    }

    /**
     * The same file name is passed to the load, save and expand requests, so all three work on one
     * stored playlist.
     */
    private static final String  PLAYLIST_FILENAME = "Audio111345_playlist.json";

    /**
     * Asks the playlist manager service to load the stored playlist if it is no older than
     * maxAgeMillisecs. The result returns as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to
     * playlistReceiver. onCreate passes 0 when track info must be restored and 86400000 (24 × 60 ×
     * 60 × 1000 ms) otherwise.
     */
    private void loadSavedPlaylist(long maxAgeMillisecs) {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.action.LOAD",
                null, this, Audio111345_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeMillisecs);
        startService(intent);
    }

    /**
     * The first call creates the adapter, and later calls swap the current playlist into the
     * existing one. It then scrolls to the row and pixel offset saved by savePlayerState, and runs
     * the pending sync with the service if one is requested.
     */
    private void refreshListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(
                        new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111345));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            if (settings != null) {
                int index = settings.getInt("listIndex", 0);
                int top = settings.getInt("listTop", 0);
                // listIndex and listTop come from the activity's own preferences file, separate
                // from the shared file that holds the shuffle and repeat modes.
                getListView().setSelectionFromTop(index, top);
            }
            if (playlistNeedsSync && playlist != null && audioService != null) {
                Playlist servicePlaylist = audioService.getPlaylist();
                boolean samePlaylist = playlist.isSamePlaylist(servicePlaylist);
                // Restarts only when the service is stopped, or paused on a different playlist; a
                // service playing anything, or paused on this playlist, is left alone.
                if (audioService.isStopped() || (audioService.isPaused() && !samePlaylist)) {
                    // Restart from the first track of the reloaded playlist.
                    playTrackAt(0);
                }
                // Cleared only inside this branch, so a refresh that runs before the service is
                // bound keeps the sync pending for a later call.
                playlistNeedsSync = false;
            }
        }
    }

    /**
     * Static forwarder that lets code outside the class, given an instance, reach the private
     * refreshListAdapter.
     */
    static void showPlaylist(Audio111345 audio, ListView listView) {
        audio.refreshListAdapter(listView);
    }

    /**
     * Fills the dialog fields from stream metadata. The check against TrackMetadata.empty() is by
     * reference, so only that exact object counts as no metadata. Example: item title "Radio" with
     * song title "Tune" gives "Radio", two line separators, then "Tune". A non-zero status reads
     * as online. The listener, peak, max and bitrate lines follow, each ended by a separator
     * except the last. Artist, album and year are emptied in every case, so onPrepareDialog hides
     * those sections.
     */
    static void setTrackInfo(Audio111345 audio, AudioItem item, TrackMetadata metadata) {
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }
            audio.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                    ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(audio.getString(R.string.metadata_current_listeners,
                    Integer.valueOf(metadata.getCurrentListeners()),
                    Integer.valueOf(metadata.getUniqueListeners()))).append(lineSeparator)
                    .append(audio.getString(R.string.metadata_peak_listeners,
                    Integer.valueOf(metadata.getPeakListeners()))).append(lineSeparator)
                    .append(audio.getString(R.string.metadata_max_listeners,
                    Integer.valueOf(metadata.getMaxListeners()))).append(lineSeparator)
                    .append(audio.getString(R.string.metadata_bitrate,
                    Integer.valueOf(metadata.getBitrate()))).toString();
        } else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        }
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
    }

    /**
     * Clears the task and pending item first, so a recreation after this point does not restart
     * the fetch. The UI update is then posted to the handler so it runs on the main thread.
     */
    private void showTrackMetadata(AudioItem item, TrackMetadata metadata) {
        infoLoadTask = null;
        pendingTrackItem = null;
        if (handler != null) {
            handler.post(new ShowLoadedTrackTask(this, item, metadata));
        }
    }

    /**
     * Any order other than SHUFFLE, including values added to the enum later, shows the
     * shuffle-off icon.
     */
    private void updateShuffleIcon(PlayOrder playOrder) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (playOrder) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies the order to the activity's playlist, shuffling it when SHUFFLE is chosen. The
     * service playlist gets the same order, but it is reshuffled only when its order differs from
     * the activity's, so two identically ordered lists keep one order. The mode is then persisted
     * under PLAYLIST_MODE for getPlaylistMode to read. A null or empty toast, as the options menu
     * passes, shows nothing.
     */
    private void setPlaylistMode(PlayOrder playOrder, String toast) {
        if (playlist != null) {
            playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                boolean samePlaylist = playlist != null && servicePlaylist.hasSameOrder(playlist);
                if (!samePlaylist) {
                    servicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIcon(playOrder);
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity",
                MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playOrder.name());
                editor.commit();
            }
        }
        if (toast != null && toast.length() > 0) {
            showToast(toast);
        }
    }

    private void updateRepeatIcon(RepeatMode repeatMode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (repeatMode) {
                case OFF:
                    indicator.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Sets the mode on the service and the activity playlist when each exists, updates the icon,
     * and persists the mode under REPEAT_MODE in the same preferences file getRepeatMode reads.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toast) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIcon(repeatMode);
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity",
                MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (toast != null && toast.length() > 0) {
            showToast(toast);
        }
    }

    /**
     * The pause button shows only when the caller reports activity and the service holds this
     * activity's playlist; otherwise play shows. When both buttons are found, exactly one of them
     * is visible.
     */
    private void updatePlayPauseButtons(boolean isActive) {
        boolean showStopButton = isActive && isPlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showStopButton) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (showStopButton) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    static boolean constantTrue() {
        return true;
    }

    /**
     * False when the cache service is not bound or the name is null or empty; otherwise it checks
     * whether the path the cache service reports exists on disk.
     */
    static boolean isCached(Audio111345 audio, String fileName) {
        return audio.audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(audio.audioCacheService.getFilePath(fileName)).exists();
    }

    /**
     * Null never counts as new. onPrepareDialog passes a stream's URI, so a stream whose URI
     * equals lastHtml gets empty metadata instead of a new fetch.
     */
    private boolean isNewHtml(String newHtml) {
        return newHtml != null  // just in case
                && !newHtml.equals(lastHtml);  // HTML changed
    }

    /**
     * Sets the activity playlist's current index first, so the list shows the chosen track even
     * when no service is bound. The track is looked up through the adapter, so the adapter must
     * already be set. With a service, the playlist is handed over, the current track is dropped,
     * autoplay is turned off, and a play intent carries the index. If not yet bound, it binds with
     * that same intent; otherwise it refreshes the controls at once.
     */
    private void playTrackAt(int trackIndex) {
        if (playlist != null) {
            // Set the index of the current track for the global playlist.
            playlist.setCurrentIndex(trackIndex);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(trackIndex);
        if (item != null) {
            if (audioService != null) {
                // Copy the global playlist to the service.
                audioService.setPlaylist(playlist);

                // Stop any current track.
                audioService.refresh();
                audioService.setAutoPlay(false);

                // Start playing the track specified by the index of the playlist.
                Intent intent = new Intent(audioService.getPlayAction(), null, this,
                        audioService.getClass());
                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", trackIndex);
                startService(intent);
                // Nulling the cached title view makes the next updatePlayerControls reload the
                // title from the service's now-playing text.
                trackTitleView = null;
                if (!serviceBound) {
                    bindRequested = true;
                    bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
                } else {
                    updatePlayerControls();
                }
            }
        }
    }

    /**
     * Static forwarder to the private showTrackMetadata.
     */
    static void postTrackMetadata(Audio111345 audio, AudioItem item, TrackMetadata metadata) {
        audio.showTrackMetadata(item, metadata);
    }

    /**
     * Gives a newly arrived playlist to the service while keeping its place. If the service holds
     * a different playlist object that isSamePlaylist rejects, the method returns without touching
     * the service. Otherwise the new list's index is the service's own index when that index still
     * points at the service's current item. If not, the item is looked up in the new list, first
     * as an item and then by URI. Example: service index -1 with its current item's URI at
     * position 5 gives index 5. When the service holds no playlist, the new list is handed over
     * without index or state mapping.
     */
    static void updateServicePlaylist(Audio111345 audio, Playlist playlist) {
        if (audio.audioService != null && playlist != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist != null) {
                if (!servicePlaylist.equals(audio.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(playlist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index),
                            audio.audioService.getCurrentItem())) {
                        // Find the service's current item in the new playlist.
                        AudioItem item = audio.audioService.getCurrentItem();
                        if (item != null) {
                            index = playlist.indexOf(item);
                            if (index == -1) {
                                index = playlist.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the new playlist's current index
                    // as it was.
                    if (playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }
                // Copies the service's player state so the list can show it; this also runs when
                // the service already holds the activity's own playlist object.
                playlist.setPlayerState(audio.audioService.getState());
            }
            audio.audioService.setPlaylist(playlist);
            audio.audioService.refresh();
        }
    }

    static void showPlayPauseButtons(Audio111345 audio, boolean isActive) {
        audio.updatePlayPauseButtons(isActive);
    }

    /**
     * Null or empty messages are ignored; the single Toast is created on first use with
     * LENGTH_SHORT and then has its text replaced.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    static boolean constantFalse() {
        return false;
    }

    static boolean checkNewHtml(Audio111345 audio, String html) {
        return audio.isNewHtml(html);
    }

    /**
     * Maps a RingtoneManager type to its display name and throws IllegalArgumentException for any
     * other value.
     */
    private String getSoundTypeName(int type) {
        String result;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                result = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                result = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                result = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return result;
    }

    /**
     * Lazily finds the total-time view and does nothing if the layout has none.
     */
    private void setTotalTimeText(String timeText) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(timeText);
        }
    }

    static boolean secondConstantTrue() {
        return true;
    }

    /**
     * Clears the saved dialog scroll offset and returns 0 so the call can sit inside an
     * expression.
     */
    static int resetTrackInfoScrollY(Audio111345 audio) {
        audio.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Lazily finds the current-time view; a layout without it makes this a no-op.
     */
    final void setCurrentTimeText(String timeText) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(timeText);
        }
    }

    static boolean secondConstantFalse() {
        return false;
    }

    /**
     * Clears the pending item and returns null so the call can be used as an assignment value.
     */
    static AudioItem clearPendingTrackItem(Audio111345 audio) {
        audio.pendingTrackItem = null;
        return null;
    }

    /**
     * Builds a playlist descriptor with the asset folder, the persisted order and repeat mode, and
     * this class as owner. It is handed to the manager through its static setPlaylist before the
     * EXPAND request starts. The request carries the four resource array ids and the shared file
     * name, and asks the manager to save after expanding. The refresh spinner stays up until
     * hideRefreshSpinner runs. If the builder returns null, the current playlist is shown instead.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio111345_PlaylistManager.class);
        String playlistPath = "Audio111345/playlist_562984_574534_111345";
        PlaylistExpander expander = new PlaylistExpander(this);
        Playlist newPlaylist = expander.setFolder(playlistPath)
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (newPlaylist != null) {
            Audio111345_PlaylistManager.setPlaylist(newPlaylist);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio111345_track_files);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio111345_track_titles);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio111345_track_descriptions);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio111345_track_types);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                    PLAYLIST_FILENAME);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            startService(intent);
            showRefreshSpinner();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, 1).show();
            refreshListAdapter(getListView());  // just show current one
        }
    }

    /**
     * Stores the text even when the view is missing, so onSaveInstanceState still has it.
     */
    final void setTrackTitle(String title) {
        this.statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Clears the load task reference and returns null for use as an expression.
     */
    static MetadataTask clearInfoLoadTask(Audio111345 audio) {
        audio.infoLoadTask = null;
        return null;
    }

    /**
     * Reads the persisted mode, defaulting to OFF. Enum.valueOf throws IllegalArgumentException if
     * the stored string is not an enum name. The playlist, service and OFF fallbacks are reached
     * only when the preferences object is null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity",
                MODE_PRIVATE);
        if (settings != null) {
            repeatMode = RepeatMode.valueOf(
                    settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same scheme as getRepeatMode: persisted value first, defaulting to SEQUENTIAL, with the
     * other sources used only when no preferences object is returned.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playOrder = null;
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity",
                MODE_PRIVATE);
        if (settings != null) {
            playOrder = PlayOrder.valueOf(
                    settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playOrder == null) {
            if (playlist != null) {
                playOrder = playlist.getPlayOrder();
            } else if (audioService != null) {
                playOrder = audioService.getPlayOrder();
            } else {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }
        return playOrder;
    }

    /**
     * Records the first visible row and its top edge in pixels; for example, row 7 partly scrolled
     * off by 12 px saves listIndex 7 and listTop -12. refreshListAdapter uses the pair to restore
     * the same scroll. With a playlist it also stores the player state name and the current track
     * index.
     */
    private void savePlayerState() {
        int position = getListView().getFirstVisiblePosition();
        View child = getListView().getChildAt(0);
        int top = (child == null ? 0 : child.getTop());
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putInt("listIndex", position);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    int trackIndex = playlist.getCurrentIndex();
                    editor.putInt("currentTrack", trackIndex);
                }
                editor.commit();
            }
        }
    }

    /**
     * True when the service is bound and holds the same playlist as this activity, whatever its
     * play state; prev, next and the controls use it to choose who acts.
     */
    final boolean isPlayingPlaylist() {
        return (audioService != null && playlist != null
                &&
                playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * Static helper that starts the blink ticker when it exists.
     */
    static void startProgressTicker(Audio111345 audio) {
        if (audio.progressIndicator != null) {
            audio.progressIndicator.start();
        }
    }

    /**
     * A missing TelephonyManager counts as having telephony; only a reported PHONE_TYPE_NONE
     * counts as a device without a phone.
     */
    private boolean hasTelephony() {
        TelephonyManager tmgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return (tmgr == null || tmgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Share text is chosen in order of priority. First comes the service's now-playing text when
     * it has a prepared track, skipping the no-track placeholder, with the URI appended for items
     * that show it. Next is the playlist's current item, then "listening to" plus the action bar
     * title. The intent is a plain-text ACTION_SEND.
     */
    private Intent buildShareIntent() {
        String currentItem = "";
        if (audioService != null && audioService.isPrepared()) {
            String actualTitle = audioService.getNowPlayingText();
            if (actualTitle != null && actualTitle.length() > 0
                    && !actualTitle.equals(getString(R.string.no_track))) {
                currentItem = getString(R.string.listening_to, actualTitle);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isUriShown()) {
                if (currentItem.length() > 0) {
                    currentItem += " ";
                }
                currentItem += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            AudioItem item = playlist.getCurrentItem();
            currentItem = formatListeningText(item);
        }
        if (currentItem.length() == 0) {
            currentItem = getString(R.string.listening_to,
                    ActionBarHelper.getTitle(this, themeId));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, currentItem);
        return intent;
    }

    /**
     * Before the options menu exists there is no item to hold the spinner, so the request is
     * remembered and onCreateOptionsMenu calls this again.
     */
    private void showRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            showProgressWhenReady = false;
        } else {
            showProgressWhenReady = true;
        }
    }

    /**
     * Static helper that finds the seek bar if needed, sets it to 0 and shows "0:00".
     */
    static void resetProgress(Audio111345 audio) {
        if (audio.seekBar == null) {
            audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
        }
        if (audio.seekBar != null) {
            audio.seekBar.setProgress(0);
        }
        audio.setCurrentTimeText("0:00");
    }

    /**
     * Clears the spinner and any deferred request, so a later menu rebuild does not show it again.
     */
    final void hideRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        showProgressWhenReady = false;
    }

    /**
     * Looks up the seek bar on every call, and enables it only when the service holds this
     * activity's playlist. With a prepared track it sets max to the duration and fills the title
     * if the title view was dropped. A position or duration of -1 shows "0:00". While the service
     * plays, it schedules progressUpdater one second later. A new seek listener is attached and
     * the play and pause buttons follow the service's playing state.
     */
    final void updatePlayerControls() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            boolean showControls = audioService != null;
            if (showControls) {
                showControls = isPlayingPlaylist();
            }
            seekBar.setEnabled(showControls);
            if (showControls) {
                boolean hasTrack = audioService.isPrepared();
                if (hasTrack) {
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int currentPosition = audioService.getPosition();
                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        setCurrentTimeText(TimeFormatter.format(currentPosition));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTimeText(TimeFormatter.format(duration));
                    } else {
                        setTotalTimeText("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // Wait a second before checking the position again.
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new SeekBarListener13(this));
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * The playlist goes to the manager through its static setPlaylist before the SAVE request, so
     * the service has it when the request runs.
     */
    final void savePlaylistToFile() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.action.SAVE",
                null, this, Audio111345_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        Audio111345_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    /**
     * Stops the ticker only when the current-time view has been found, and makes that view visible
     * again.
     */
    static void stopProgressTicker(Audio111345 audio) {
        if (audio.progressIndicator != null && audio.currentTimeView != null) {
            audio.progressIndicator.stop();
            audio.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both icons are set from the persisted modes, not from the playlist or the service.
     */
    static void updateModeIcons(Audio111345 audio) {
        audio.updateShuffleIcon(audio.getPlaylistMode());
        audio.updateRepeatIcon(audio.getRepeatMode());
    }

    /**
     * Static forwarder that plays from the first track.
     */
    static void playFirstTrack(Audio111345 audio) {
        audio.playTrackAt(0);
    }

    /**
     * Clears the sync request and returns false for use as an expression.
     */
    static boolean clearPlaylistNeedsSync(Audio111345 audio) {
        audio.playlistNeedsSync = false;
        return false;
    }

    /**
     * Drops the listener reference and returns null for use as an expression.
     */
    static PlaylistListener clearPlaylistListener(Audio111345 audio) {
        audio.playlistListener = null;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The tracker is told before the platform handles back, which may finish the activity.
     */
    @Override
    public void onBackPressed() {
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play gives the service the activity's playlist and starts the current index, or 0 without a
     * playlist, with player type 0 as onStart uses. Pause and stop only send their actions. Prev
     * and next move the service when it holds this playlist; otherwise they move the activity
     * playlist's cursor and redraw the list. The shuffle box toggles, and the repeat box cycles
     * through the three modes. Every branch except prev and next does nothing while the service is
     * not bound.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Copy the global playlist to the service.
                    audioService.setPlaylist(playlist);

                    // Stop any current track.
                    audioService.refresh();

                    // Start playing the track specified by the index of the playlist.
                    Intent intent = new Intent(audioService.getPlayAction(), null, this,
                            audioService.getClass());
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this,
                            audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                // Go to the previous track.
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getPrevAction(),
                            null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, 1).show();
                }
            } else if (id == R.id.next) {
                // Go to the next track.
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this,
                            audioService.getClass()));
                } else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, 1).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggle the shuffle status.
                PlayOrder playOrder = getPlaylistMode();
                if (playOrder == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycle through the repeat options: off -> one -> all -> off.
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                }
            }
        }
    }

    /**
     * Menu items carry the action in their group id and the list position in their item id, so the
     * track is listOffset plus that position. Groups map as follows: 1–3 set sounds, 4 shares, 6
     * shows info, 11 and 12 download with or without autoplay, and 13 cancels a download. Groups
     * 14 and 15 play, 16 and 17 pause or stop the current track, 18 rewinds it, and 19 deletes its
     * cache. onCreateContextMenu in this class adds groups 1, 2, 3, 4 and 6.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result;
        int itemId = item.getItemId();
        if (itemId != -1) {
            int groupId = item.getGroupId();
            int trackIndex = listOffset + itemId;
            switch (groupId) {
                case 1:
                    if (ringtoneEnabled) {
                        setAsSound(trackIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    result = true;
                    break;
                case 2:
                    if (notificationEnabled) {
                        setAsSound(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    result = true;
                    break;
                case 3:
                    if (alarmEnabled) {
                        setAsSound(trackIndex, RingtoneManager.TYPE_ALARM);
                    }
                    result = true;
                    break;
                // Shares the chosen row rather than the playing track, with the same plain-text
                // form as buildShareIntent.
                case 4:
                    Intent sendIntent = null;
                    if (shareEnabled) {
                        if (playlist != null) {
                            AudioItem share = playlist.getItem(trackIndex);
                            if (share != null) {
                                String currentItem = formatListeningText(share);
                                if (currentItem.length() == 0) {
                                    currentItem = getString(R.string.listening_to,
                                            ActionBarHelper.getTitle(this, themeId));
                                }
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, currentItem);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, 1).show();
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    result = true;
                    break;
                // Only records the item and shows progress dialog 3; onPrepareDialog for that
                // dialog starts the actual load.
                case 6:
                    if (playlist != null) {
                        AudioItem infoItem = playlist.getItem(trackIndex);
                        if (infoItem != null) {
                            boolean local = !infoItem.getType().isLiveStream();
                            pendingTrackItem = infoItem;
                            showDialog(3);
                        }
                    }
                    result = true;
                    break;
                // Only cacheable, non-live items are downloaded. A bound cache service is called
                // directly; otherwise a DOWNLOAD intent starts the service with the URI and the
                // autoplay flag.
                case 11:
                    result = true;
                    if (playlist != null) {
                        AudioItem downloadItem = playlist.getItem(trackIndex);
                        if (downloadItem != null && downloadItem.isCacheable() && !downloadItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(downloadItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        downloadItem.getUri());
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                break;
                case 12:
                    result = true;
                    if (playlist != null) {
                        AudioItem downloadItem = playlist.getItem(trackIndex);
                        if (downloadItem != null && downloadItem.isCacheable() && !downloadItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(downloadItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        downloadItem.getUri());
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                // Cancelling needs the bound cache service; without it the selection is consumed
                // and nothing happens.
                case 13:
                    result = true;
                    if (playlist != null && audioCacheService != null) {
                        AudioItem downloadItem = playlist.getItem(trackIndex);
                        if (downloadItem != null) {
                            audioCacheService.cancelDownload(downloadItem.getUri());
                        }
                    }
                    break;
                case 14:
                    result = true;
                    playTrackAt(trackIndex);
                    break;
                case 15:
                    result = true;
                    playTrackAt(trackIndex);
                    break;
                // Acts only when the chosen row is the current track of the playlist the service
                // holds; any other row is consumed without effect.
                case 16:
                    result = true;
                    if (audioService != null && playlist != null) {
                        boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(trackIndex);
                        if (isCurrentTrack) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getPauseAction(), null, this,
                                    audioService.getClass()));
                        }
                    }
                    break;
                case 17:
                    if (audioService != null && playlist != null) {
                        boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(trackIndex);
                        if (isCurrentTrack) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getStopAction(), null, this,
                                    audioService.getClass()));
                        }
                    }
                    result = true;
                    break;
                // Rewinds the service to 0 when the row is the current track, and resets the cache
                // service's saved progress for the row's URI to 0. The list is redrawn when either
                // happened so the row shows its new position.
                case 18:
                    if (audioService != null && playlist != null) {
                        boolean setPositionText = false;
                        boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(trackIndex);
                        if (isCurrentTrack) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            setPositionText = true;
                        }
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItem(trackIndex).getUri(), 0);
                            setPositionText = true;
                        }
                        if (setPositionText) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    result = true;
                    break;
                // Deletes through the bound cache service, or starts it with a DELETE intent
                // carrying the URI.
                case 19:
                    if (playlist != null) {
                        AudioItem deleteItem = playlist.getItem(trackIndex);
                        if (deleteItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(deleteItem.getUri());
                            } else {
                                Intent intent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        deleteItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Setup runs in a fixed order. The control panel is inflated and wired, the action bar is
     * themed, the list gets a context menu, and saved state is restored. Then the playlist is
     * obtained: if the manager is already loading or expanding, its broadcast is awaited. An
     * expandable playlist is loaded from file, and any other is built at once from the resource
     * arrays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // Inflate the audio control panel.
        ViewStub inflator = (ViewStub) findViewById(R.id.music_controls);
        if (inflator != null) {
            inflator.setLayoutResource(R.layout.music_controls);
            // With NO_ID the inflated root keeps the id from its own layout instead of taking the
            // stub's id.
            inflator.setInflatedId(View.NO_ID);
            View control = inflator.inflate();
            if (control != null) {
                TextView trackView = (TextView) control.findViewById(R.id.track_title);
                if (trackView != null) {
                    try {
                        // If parsing throws IllegalArgumentException, the title keeps its layout
                        // colour.
                        trackView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            } else {
                // If unable to inflate the music controls layout, set it to "gone".
                inflator.setVisibility(View.GONE);
            }
        }
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton) findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }
        View indicator = findViewById(R.id.indicator_shuffle_box);
        if (indicator != null) {
            indicator.setOnClickListener(this);
        }
        indicator = findViewById(R.id.indicator_repeat_box);
        if (indicator != null) {
            indicator.setOnClickListener(this);
        }

        // Resolved only once per instance; the action bar setup below and buildShareIntent use it.
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            boolean isPlaylistRoot = false;
            ActionBarHelper.setupActionBar(actionBar, isPlaylistRoot,
                    homeUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            // Semi-transparent dark grey.
            frosting.setBackgroundColor(0x7F333333);
        }

        boolean showTrackInfo = false;
        // The restored values mirror the keys written in onSaveInstanceState. showTrackInfo
        // becomes true when a fetch was pending or the dialog was showing, and then only shortens
        // the allowed playlist age below.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");
            String html = "got mLastBad7Html: " + lastHtml;
            pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
            showTrackInfo = pendingTrackItem != null ? true : showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            // Puts the saved status text back on the title view so the panel looks the same after
            // rotation.
            if (statusText != null) setTrackTitle(statusText);
            showProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        playlistNeedsSync = false;
        // A running load or expand is not repeated; its broadcast will deliver the playlist. On a
        // fresh start expandability is still computed so the refresh action appears.
        if (Audio111345_PlaylistManager.isLoadingOrExpanding(this)) {
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audio111345_track_types,
                        R.array.Audio111345_track_files);
                needRefreshAction = playlistExpandable;
            }
            // If we were in the middle of expanding, wait for a notification, but
            // display the spinner.
            if (Audio111345_PlaylistManager.isExpanding(this)) {
                showRefreshSpinner();
            }
        } else {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio111345_track_types,
                    R.array.Audio111345_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // When restoring track info, accept only a fresh playlist; otherwise a
                // saved one up to a day old will do.
                long maxAge = (showingTrackInfo || showTrackInfo) ? 0L :
                        86400000L;  // one day
                loadSavedPlaylist(maxAge);
            } else {
                // Create a playlist in a quick and dirty way, not caring if the
                // JSON file is out of date or even present.
                PlaylistExpander expander = new PlaylistExpander(this);
                // The non-expandable path builds the playlist synchronously from the four resource
                // arrays and shows it immediately.
                playlist = expander.setFolder("Audio111345/playlist_562984_574534_111345")
                        .setTracks(this,
                                R.array.Audio111345_track_files,
                                R.array.Audio111345_track_titles,
                                R.array.Audio111345_track_descriptions,
                                R.array.Audio111345_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(this.getClass().getName())
                        .build();
                refreshListAdapter(listView);
            }
        }

        // Volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityTracker.attach(this, (LinearLayout) findViewById(R.id.contentLayout));

        ScreenHelper.init(this);

        // Records the current rotation.
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    /**
     * Item ids are list positions, not track indices; onContextItemSelected adds listOffset back.
     * A track without an item still gets the sound and share entries but no info entry. The
     * ringtone entry needs both its flag and telephony, and an invalid index leaves the menu
     * empty.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int trackIndex = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(trackIndex)) {
            AudioItem item = playlist.getItem(trackIndex);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled) {
                if (hasTelephony()) {
                    menu.add(1, info.position, 0,
                            R.string.audio_context_menu_ringtone);
                }
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog 0 is about, 2 is track info and 3 is the loading progress. The platform creates each
     * once through this method and calls onPrepareDialog before every showing, which is where
     * dialogs 2 and 3 get their content.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;
            case 2:
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated without a parent because the AlertDialog supplies the container; the
                // view is kept for onPrepareDialog and onSaveInstanceState.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                                new ClearBusyOnClickListener(this))
                        .setOnCancelListener(new ClearBusyOnCancelListener(this))
                        .create();
                break;
            case 3:
                ProgressDialog progress = new ProgressDialog(this);
                dialog = progress;
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                // Cancelling the progress dialog is handled by CancelLoadTaskListener.
                progress.setOnCancelListener(new CancelLoadTaskListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share provider receives an intent built when the menu is created, plus a history file
     * name. The refresh item stays only when needRefreshAction is set, and a spinner requested
     * earlier is shown on it. When the item is removed, refreshMenuItem is nulled so the spinner
     * methods skip it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider =
                        (ShareActionProvider) shareItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    Intent shareIntent = buildShareIntent();
                    shareActionProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (showProgressWhenReady) {
                showRefreshSpinner();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any metadata load with interruption allowed and drops the service and pending item
     * references; the background drawables are detached so the view no longer holds them.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService svc = audioService;
        if (infoLoadTask != null) {
            infoLoadTask.cancel(true);
            infoLoadTask = null;
        }
        pendingTrackItem = null;
        audioService = null;

        if (backgroundView != null) {
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }
    }

    /**
     * Negative indices are ignored; any other position plays that track through playTrackAt.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        int trackIndex = listOffset + position;
        if (trackIndex >= 0) {
            playTrackAt(trackIndex);
        }
        super.onListItemClick(list, view, position, id);
    }

    /**
     * Items not handled here, or handled with result false, go to ActionBarHelper and then to the
     * superclass. The repeat items act only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass()));
                }
                result = true;
                break;
            case R.id.refresh:
                // Saves the scroll and player state before expanding, so refreshListAdapter can
                // restore the position when the new playlist arrives.
                savePlayerState();
                expandPlaylist();
                result = true;
                break;
            case R.id.share:
                Intent shareIntent = buildShareIntent();
                startActivity(shareIntent);
                result = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                }
                break;
            case R.id.goto_current_track:
                result = true;
                if (playlist != null) {
                    AudioService svc = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, 1).show();
                break;
        }
        if (!result) {
            result = ActionBarHelper.handleOptionsItem(this, item);
            if (!result) {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    /**
     * Runs after the tracker and platform pause; saving here means every pause records the scroll
     * and track state.
     */
    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        savePlayerState();
        retainingInstance = false;
    }

    /**
     * Dialog 2 is filled from the stored strings. Each empty field hides its heading, divider and
     * text, and a missing title shows a placeholder. Dialog 3 starts a load for the pending item.
     * Live streams are fetched when their URI is new and otherwise get empty metadata. Asset
     * tracks are read from the APK's assets, and other tracks from their URI. Without a pending
     * item, an error toast is posted.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleView = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (titleView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleView.setText(trackInfoTitle);
                    } else {
                        titleView.setText(getString(R.string.track_has_no_title));
                    }
                }
                View headingView = trackInfoView.findViewById(R.id.artist_heading);
                View lineView = trackInfoView.findViewById(R.id.artist_line);
                TextView textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (headingView != null) headingView.setVisibility(View.VISIBLE);
                    if (lineView != null) lineView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) headingView.setVisibility(View.GONE);
                    if (lineView != null) lineView.setVisibility(View.GONE);
                    if (textView != null) textView.setVisibility(View.GONE);
                }
                headingView = trackInfoView.findViewById(R.id.album_heading);
                lineView = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (headingView != null) headingView.setVisibility(View.VISIBLE);
                    if (lineView != null) lineView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) headingView.setVisibility(View.GONE);
                    if (lineView != null) lineView.setVisibility(View.GONE);
                    if (textView != null) textView.setVisibility(View.GONE);
                }
                headingView = trackInfoView.findViewById(R.id.year_heading);
                lineView = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (headingView != null) headingView.setVisibility(View.VISIBLE);
                    if (lineView != null) lineView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) headingView.setVisibility(View.GONE);
                    if (lineView != null) lineView.setVisibility(View.GONE);
                    if (textView != null) textView.setVisibility(View.GONE);
                }
                headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (headingView != null) headingView.setVisibility(View.VISIBLE);
                    if (lineView != null) lineView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) headingView.setVisibility(View.GONE);
                    if (lineView != null) lineView.setVisibility(View.GONE);
                    if (textView != null) textView.setVisibility(View.GONE);
                }
                headingView = trackInfoView.findViewById(R.id.description_heading);
                lineView = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (headingView != null) headingView.setVisibility(View.VISIBLE);
                    if (lineView != null) lineView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);
                        ScrollView scroller = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        // Posted to the scroller so the saved offset is applied after the dialog
                        // lays out its text.
                        if (scroller != null) scroller.post(new ScrollToPositionTask5(this, scroller));
                    }
                } else {
                    if (headingView != null) headingView.setVisibility(View.GONE);
                    if (lineView != null) lineView.setVisibility(View.GONE);
                    if (textView != null) textView.setVisibility(View.GONE);
                }
            }
        } else if (id == 3) {
            AudioItem item = pendingTrackItem;
            if (item != null) {
                if (item.getType().isLiveStream()) {
                    String fileName = item.getUri();
                    if (isNewHtml(fileName)) {
                        pendingTrackItem = item;
                        ItemSourceListener listener = new ItemSourceListener(this, item);
                        MetadataLoadTask2 task = new MetadataLoadTask2(listener);
                        infoLoadTask = task;
                        task.execute(item.getUri());
                    } else {
                        showTrackMetadata(item, TrackMetadata.empty());
                    }
                } else {
                    pendingTrackItem = item;
                    TrackInfoLoadedHandler2 listener = new TrackInfoLoadedHandler2(this, item);
                    // Asset tracks are opened through AssetManager.openFd using the playlist
                    // folder, or the default folder when no playlist exists.
                    if (item.isAsset()) {
                        MetadataLoadTask task = new MetadataLoadTask(listener);
                        infoLoadTask = task;
                        try {
                            String fileName = item.getUri();
                            String path = fileName;
                            String folder = playlist != null ? playlist.getFolder()
                                    : "Audio111345/playlist_562984_574534_111345";
                            // Example: folder "F" and URI "a.mp3" give "F/a.mp3"; a null or empty
                            // folder leaves the URI as the path.
                            if (folder != null && !"".equals(folder)) {
                                path = folder + "/" + fileName;
                            }
                            AssetFileDescriptor afd = getAssets().openFd(path);
                            task.execute(new AssetFileDescriptor[]{afd});
                        } catch (IOException e) {
                            e.printStackTrace();
                            infoLoadTask = null;
                            pendingTrackItem = null;
                            if (handler != null) {
                                handler.post(new TrackInfoFallbackTask(this, item));
                            }
                        }
                    } else {
                        RemoteTrackLoader task = new RemoteTrackLoader(listener);
                        infoLoadTask = task;
                        task.execute(item.getUri());
                    }
                }
            } else {
                if (handler != null) {
                    handler.post(new ShowTrackErrorToast(this));
                }
            }
        }
    }

    /**
     * Checks the submenu entries that match the persisted shuffle and repeat modes each time the
     * menu is about to show.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = false;

        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu shuffleMode = item.getSubMenu();
            if (shuffleMode != null) {
                PlayOrder playlistMode = getPlaylistMode();
                item = shuffleMode.findItem(playlistMode == PlayOrder.SEQUENTIAL ?
                        R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu repeatModes = item.getSubMenu();
            if (repeatModes != null) {
                    RepeatMode repeatMode = getRepeatMode();
                    int mode;
                    switch (repeatMode) {
                        case OFF:
                            mode = R.id.repeat_mode_off;
                            break;
                        case ONE_TRACK:
                            mode = R.id.repeat_mode_single;
                            break;
                        case ALL_TRACKS:
                            mode = R.id.repeat_mode_all;
                            break;
                        default:
                            mode = R.id.repeat_mode_off;
                            break;
                    }
                    item = repeatModes.findItem(mode);
                    if (item != null) {
                        item.setChecked(true);
                    }
            }
        }

        result = super.onPrepareOptionsMenu(menu);
        return result;
    }

    /**
     * Only expandable playlists are refreshed on restart. An EXPANDED status triggers a new
     * expansion, and a SAVED status reloads the file if it is at most 1000 × 60 × 60 × 24 =
     * 86400000 ms old.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio111345_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadSavedPlaylist(1000 * 60 * 60 * 24);  // one day
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume applies it to the list view.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that a configuration change is retaining this instance; onPause clears the mark.
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Writes the keys onCreate reads back. "GettingTrackInfo" is written only while a fetch is
     * pending, so its absence restores as null. The dialog's scroll offset is read only while it
     * is showing; otherwise the last stored value is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", showProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the playback service with the START action and player type 0 unless bound or pending,
     * and binds the cache service unless already requested. It registers the four receivers for
     * service, ringtone, playlist manager and cache broadcasts, then refreshes the controls. If
     * binding has not completed yet, the refresh leaves the seek bar disabled.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
        sourceType = PodcastPreferences.getPlayerType(this);
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheBindRequested) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio111345$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter ringtoneFilter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio111345$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, ringtoneFilter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter playlistManagerFilter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistManagerFilter.addAction(
                    "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistManagerFilter.addAction(
                    "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistManagerFilter.addAction(
                    "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistManagerFilter.addAction(
                    "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.ERROR");
            playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio111345$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, playlistManagerFilter);
            }
        }
        if (cacheReceiver == null) {
            cacheReceiver = new Audio111345$AudioCacheServiceReceiver();
            cacheReceiver.owner = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        updatePlayerControls();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void setCheckedBySound() {
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
        }
        trackInfoTask = new CacheRefreshTask13();
        trackInfoTask.activity = this;
        trackInfoTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the playlist only when the manager is neither saving nor expanding; an expansion
        // already saves on its own because it requests SAVE_AFTER_EXPANDING.
        if (playlistExpandable && !Audio111345_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylistToFile();
        }
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        // Unbinding resets both flags, so the next onStart binds again.
        if (serviceBound) {
            unbindService(playerConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (cacheBindRequested) {
            unbindService(cacheConnection);
            cacheBindRequested = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        if (cacheReceiver != null) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }

        // Cached views are dropped so they are looked up again after a restart, and any spinner or
        // deferred spinner request is cleared.
        trackTitleView = null;
        seekBar = null;
        hideRefreshSpinner();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService svc = audioService;
    }
}
