/*
 * Shows one fixed playlist of audio tracks as a list with play, pause, previous, next, shuffle and
 * repeat controls, and drives playback through a bound AudioService. The playlist is built from
 * resource arrays in two ways. If the track resources are expandable, Audio111328_PlaylistManager
 * loads, expands or saves it, and the receivers registered in onStart pick up its broadcasts.
 * Otherwise the activity builds the playlist in onCreate. onStart binds the playback and cache
 * services and registers every receiver, and onStop saves, unbinds and unregisters them again.
 * Shuffle and repeat choices are stored in shared preferences and pushed to both the activity's
 * playlist and the service's playlist. A row's context menu offers ringtone, share, download and
 * track-info actions, and track info is fetched by async tasks whose results come back through
 * handler-posted runnables.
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
import android.text.format.DateUtils;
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
 * Acts as the click listener for every transport button and both mode indicator boxes, and
 * dispatches on the clicked view's id in onClick.
 */
public class Audio111328 extends SherlockListActivity implements View.OnClickListener {
  /**
   * The context-menu constants are group ids passed to menu.add. The item id of each entry carries
   * the row's adapter position, so onContextItemSelected picks the action from the group and the
   * track from the item id plus listOffset.
   */
  private static final int CONTEXT_MENU_ID_RINGTONE = 1;
  private static final int CONTEXT_MENU_ID_NOTIFICATION_SOUND = 2;
  private static final int CONTEXT_MENU_ID_ALARM_SOUND = 3;
  private static final int CONTEXT_MENU_ID_SHARE = 4;
  private static final int CONTEXT_MENU_ID_TRACK_INFO = 6;
  private static final int CONTEXT_MENU_ID_DOWNLOAD_AND_PLAY = 11;
  private static final int CONTEXT_MENU_ID_DOWNLOAD_TRACK = 12;
  private static final int CONTEXT_MENU_ID_CANCEL_DOWNLOAD = 13;
  private static final int CONTEXT_MENU_ID_PLAY_TRACK = 14;
  private static final int CONTEXT_MENU_ID_START_TRACK = 15;
  private static final int CONTEXT_MENU_ID_PAUSE_TRACK = 16;
  private static final int CONTEXT_MENU_ID_STOP_TRACK = 17;
  private static final int CONTEXT_MENU_ID_CLEAR_DOWNLOADED_TRACK = 18;
  private static final int CONTEXT_MENU_ID_DELETE_DOWNLOADED_TRACK = 19;
  /**
   * Ids for showDialog. onCreateDialog builds each dialog once, and onPrepareDialog refills it on
   * every showing.
   */
  private static final int DIALOG_ID_ABOUT = 0;
  private static final int DIALOG_ID_TRACK_INFO = 2;
  private static final int DIALOG_ID_GETTING_TRACK_INFO = 3;
  /**
   * Service actions sent to Audio111328_PlaylistManager. Load, expand and save all pass
   * PLAYLIST_MANAGER_FILENAME, so they work on the same stored file.
   */
  private static final String PLAYLIST_MANAGER_ACTION_LOAD =
      "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.action.LOAD";
  private static final String PLAYLIST_MANAGER_ACTION_EXPAND =
      "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.action.EXPAND";
  private static final String PLAYLIST_MANAGER_ACTION_SAVE =
      "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.action.SAVE";
  /**
   * Broadcast actions the playlist manager receiver listens for. The filter is built from these in
   * onStart, so a new result broadcast must be added there as well.
   */
  private static final String BROADCAST_PLAYLIST_LOADED =
      "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_LOADED";
  private static final String BROADCAST_PLAYLIST_NOT_LOADED =
      "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
  private static final String BROADCAST_PLAYLIST_EXPANDED =
      "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
  private static final String BROADCAST_PLAYLIST_SAVED =
      "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_SAVED";
  private static final String BROADCAST_ERROR =
      "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.ERROR";
  private static final String PLAYLIST_MANAGER_FILENAME =
      "Audio111328_playlist.json";
  /**
   * Folder given to every playlist built here. onPrepareDialog also uses it as the asset path
   * prefix when no playlist exists yet.
   */
  private static final String PLAYLIST_NAME =
      "Audio111328/playlist_562984_574534_111328";
  /**
   * The shuffle and repeat keys live in this named preferences file. The list scroll position and
   * player state use getPreferences instead, which is private to this activity.
   */
  private static final String PREFS_NAME_AUDIO_ACTIVITY =
      "com.braneno.bus.telolet.terlengkap.AudioActivity";
  private static final String PREFS_KEY_PLAYLIST_MODE = "PLAYLIST_MODE";
  private static final String PREFS_KEY_REPEAT_MODE = "REPEAT_MODE";
  private static final String PREFS_KEY_PLAYER_STATE = "playerState";
  private static final String PREFS_KEY_CURRENT_TRACK = "currentTrack";
  /**
   * Written by savePosition and read back by setupList, which passes them to setSelectionFromTop.
   */
  private static final String PREFS_KEY_LIST_INDEX = "listIndex";
  private static final String PREFS_KEY_LIST_TOP = "listTop";
  static boolean sDefaultEnabled = true;
  /**
   * Static and shared across instances. onCreate asks it whether the action bar home button should
   * act as up.
   */
  static private HomeUpHelper themeHelper = new HomeUpHelper();
  /**
   * Each receiver field is non-null exactly while that receiver is registered. onStart creates and
   * registers only when the field is null, and onStop unregisters it and clears the field, so no
   * receiver is registered twice.
   */
  private Audio111328$PlaylistManagerReceiver playlistManagerReceiver;
  private Audio111328$AudioCacheServiceReceiver cacheReceiver;
  /**
   * The one running cache-sync task. It is cancelled before it is replaced in updateCacheStatus,
   * and cancelled again in onStop.
   */
  private CacheSyncTask7 trackInfoTask;
  /**
   * Content view of the track-info dialog, created in onCreateDialog and filled in
   * onPrepareDialog. onSaveInstanceState also reads its scroll offset.
   */
  private View trackInfoView;
  /**
   * The track-info strings are filled by setStreamTrackInfo or the info listeners, shown by
   * onPrepareDialog and carried across recreation in the instance-state bundle. A null or empty
   * value hides that section of the dialog.
   */
  int trackInfoScrollY;
  String trackInfoTitle;
  String trackInfoAlbum;
  String trackInfoArtist;
  String trackInfoYear;
  String trackInfoShoutcast;
  String trackInfoDescription;
  /**
   * Item whose info is being fetched. If it is non-null when state is saved, it is stored under
   * GettingTrackInfo so onCreate knows a progress dialog was up. postTrackInfo clears it once
   * results arrive.
   */
  AudioItem pendingItem;
  /**
   * The running info task. onDestroy cancels it, and postTrackInfo clears it when results are
   * posted.
   */
  MetadataTask currentTask;
  /**
   * Declared volatile so that a write from a background thread is seen by the UI thread.
   * hasNewMetadata compares a stream URL against it, and it survives recreation through the
   * bundle.
   */
  volatile String metadataHtml;
  private boolean playlistExpandable;
  /**
   * When true, the next setupList call with a bound service may start track 0. onCreate clears it,
   * and setupList clears it after it is used once.
   */
  boolean needsSync;
  /**
   * True between onRetainNonConfigurationInstance and the next onPause, which marks a
   * configuration change in progress.
   */
  private boolean configChanging;
  /**
   * List scroll state carried from onRestoreInstanceState to onResume, where it is applied once
   * and then dropped.
   */
  private Parcelable listState;
  /**
   * Refresh menu item, null until onCreateOptionsMenu runs or when there is no refresh action.
   * progressActionPending holds a spinner request made before the item existed, and it is saved
   * across recreation.
   */
  private MenuItem refreshMenuItem;
  private boolean progressActionPending;
  /**
   * Whether the options menu keeps its refresh item. It is set only when the playlist is
   * expandable.
   */
  private boolean refreshActionNeeded;
  boolean showingTrackInfo;
  /**
   * Offset added to every adapter position to get a playlist index, both in the context menu and
   * in list clicks.
   */
  private int listOffset;
  Playlist playlist;
  PlaylistListener playlistLoader;
  SeekBar seekBar;
  TextView timeCurrentView;
  private TextView timeTotalView;
  private TextView trackTitleView;
  private ImageView backgroundView;
  private ImageButton playButton;
  private ImageButton pauseButton;
  String statusText;
  /**
   * -1 means the theme has not been resolved yet. onCreate then asks ActionBarHelper for it, and
   * createShareIntent and onStart use the result.
   */
  int themeId = -1;
  private static final String SHARE_HISTORY_FILE_NAME = "share_history.xml";
  private PlayerType playerType = PlayerType.STREAM;
  AudioService audioService;
  private Audio111328$AudioServiceReceiver audioServiceReceiver;
  boolean serviceBound;
  AudioCacheService cacheService;
  private Audio111328$SetRingtoneReceiver ringtoneReceiver;
  private Toast toast = null;
  /**
   * bindActive marks a live playback connection. bindRequested stops onStart or playTrack from
   * calling bindService again while a bind is pending. Both are reset in onStop.
   */
  boolean bindActive = false;
  private boolean bindRequested = false;
  private boolean cacheBindRequested = false;
  /**
   * Feature switches. They gate both which context and options menu entries are added and whether
   * the matching selection is acted on.
   */
  private boolean ringtoneEnabled = true;
  private boolean notificationEnabled = true;
  private boolean alarmEnabled = true;
  private boolean shareEnabled = true;
  private boolean shareMenuEnabled = true;
  boolean ready = false;
  /**
   * Created while the activity is constructed on the main thread, so runnables posted here run on
   * the UI thread even when a background task posts them.
   */
  private final Handler uiHandler = new Handler();
  /**
   * Display rotation captured at the end of onCreate.
   */
  private int lastRotation = -1;
  private ServiceConnection playbackConnection;
  private ServiceConnection cacheConnection;
  ProgressTicker3 progressController;
  Runnable progressUpdater;

/**
 * The connections, ticker callback and progress runnable get this activity at construction, so
 * they are non-null before any lifecycle callback uses them.
 */
public Audio111328() {
    playbackConnection = new PlaybackConnection111328(this);
    cacheConnection = new CacheConnection111328(this);
    progressController = new ProgressTicker3(new ProgressCallback111328(this));
    progressUpdater = new ProgressRunnable111328(this);
  }

  /**
   * Builds a caption of the form title (album, artist, year), keeping only the non-empty parts,
   * then appends the URI when the item asks for it, and wraps the whole in the listening_to
   * string. For example, title Song, album Live and artist Band give "Song (Live, Band)". With no
   * title, the URI alone is used. A null item, or one with neither title nor URI, formats
   * listening_to with an empty string.
   */
  private String describeItem(AudioItem item) {
    String itemCaption = "";
    if (item != null) {
      itemCaption = item.getTitle();
      if (itemCaption == null || itemCaption.length() <= 0) {
        itemCaption = item.getUri();
        if (itemCaption == null || itemCaption.length() <= 0) {
          itemCaption = "";
        } else {
          itemCaption = item.getUri();
        }
      } else {
        String album = item.getAlbum();
        String artist = item.getArtist();
        String year = item.getYear();
        boolean hasAlbum = album != null && album.length() > 0;
        boolean hasArtist = artist != null && artist.length() > 0;
        boolean hasYear = year != null && year.length() > 0;
        if (hasAlbum || hasArtist || hasYear) {
          itemCaption = itemCaption + " (";
          if (hasAlbum) {
            itemCaption = itemCaption + album;
            if (hasArtist) {
              itemCaption = itemCaption + ", " + artist;
            }
            if (hasYear) {
              itemCaption = itemCaption + ", " + year;
            }
          } else if (hasArtist) {
            itemCaption = itemCaption + artist;
            if (hasYear) {
              itemCaption = itemCaption + ", " + year;
            }
          } else if (hasYear) {
            itemCaption = itemCaption + year;
          }
          itemCaption = itemCaption + ")";
        }
        // Separates the URI with a space only when some caption text is already in front of it.
        if (item.isUriShown()) {
          if (itemCaption.length() > 0) {
            itemCaption = itemCaption + " ";
          }
          itemCaption = itemCaption + item.getUri();
        }
      }
    }

    itemCaption = getString(com.braneno.bus.telolet.terlengkap.R.string.listening_to, itemCaption);
    return itemCaption;
  }

  /**
   * Checks run in order: external storage mounted, playlist present, valid index, not a live
   * stream, and telephony for the ringtone type. Each failed check shows its own toast. On success
   * the work is handed to SetRingtoneService with the item, the playlist folder and the ringtone
   * type, and the ringtone receiver registered in onStart hears the outcome.
   */
  private void setRingtone(int position, int ringtoneType) {
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      AudioItem selectedItem = null;
      if (playlist == null) {
        Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_no_playlist,
            Toast.LENGTH_LONG).show();
      } else {
        if (playlist.isValidIndex(position)) {
          selectedItem = playlist.getItem(position);
        }
        if (selectedItem == null) {
          Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_could_not_get_selected_item,
              Toast.LENGTH_LONG).show();
        } else {
          // Live streams have no file to copy, so they are refused for every ringtone type.
          if (selectedItem.getType().isLiveStream()) {
            Toast.makeText(this,
                getString(com.braneno.bus.telolet.terlengkap.R.string.unable_to_set_live_stream,
                    getRingtoneTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
          } else {
            boolean hasTelephony = hasTelephony();
            // On a device without a phone radio, only the ringtone type is blocked. Notification
            // and alarm sounds still go through.
            if (!hasTelephony && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
              Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.unable_to_set_ringtone_on_wifi,
                  Toast.LENGTH_LONG).show();
            } else {
              Intent intent = new Intent(this, SetRingtoneService.class);
              intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", selectedItem);
              intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER",
                  playlist.getFolder());
              intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
              startService(intent);
            }
          }
        }
      }
    } else {
      Toast.makeText(this,
          getString(com.braneno.bus.telolet.terlengkap.R.string.unable_to_set_no_external_storage,
              getRingtoneTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Asks the playlist manager to load the saved playlist file. maxAge is passed through unchanged
   * as MAX_AGE_MILLISECS. onCreate passes one day, or 0 when a track-info dialog is being
   * restored, and onRestart passes one day.
   */
  private void loadPlaylist(long maxAge) {
    Intent intent = new Intent(PLAYLIST_MANAGER_ACTION_LOAD, null, this,
        Audio111328_PlaylistManager.class);
    intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
        PLAYLIST_MANAGER_FILENAME);
    intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
    startService(intent);
  }

  /**
   * Creates the adapter on first use and afterwards only swaps its playlist, so the ListView keeps
   * its adapter instance. It then restores the saved scroll position. With needsSync set and a
   * bound service, it starts track 0 when the service is stopped, or when it is paused on a
   * different playlist. A paused service on this same playlist is left as it is.
   */
  void setupList(ListView list) {
    if (list != null) {
      if (getListAdapter() == null) {
        setListAdapter(new PlaylistAdapter(this, playlist,
            com.braneno.bus.telolet.terlengkap.R.layout.audio_list_row_audio111328));
      } else {
        PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
        if (adapter != null) {
          adapter.setPlaylist(playlist);
        }
      }
      SharedPreferences prefs = getPreferences(MODE_PRIVATE);
      if (prefs != null) {
        int index = prefs.getInt(PREFS_KEY_LIST_INDEX, 0);
        int top = prefs.getInt(PREFS_KEY_LIST_TOP, 0);
        // Index 0 and offset 0 are the defaults when nothing was saved, which scrolls to the top.
        getListView().setSelectionFromTop(index, top);
      }
      if (needsSync && playlist != null && audioService != null) {
        Playlist servicePlaylist = audioService.getPlaylist();
        boolean isServicePlaylist = playlist.isSamePlaylist(servicePlaylist);
        if (audioService.isStopped() || (audioService.isPaused() && !isServicePlaylist)) {
          playTrack(0);
        }
        needsSync = false;
      }
    }
  }

  /**
   * Fills the track-info fields for a live stream. A null metadata, or the exact shared instance
   * returned by TrackMetadata.empty(), which is compared by identity, shows only the item title
   * and no stream-status text. Otherwise the song title is added under the item title after two
   * line separators, and the status block lists online or offline state, current and unique
   * listeners, peak, maximum and bitrate, one per line.
   */
  final void setStreamTrackInfo(AudioItem item, TrackMetadata metadata) {
    if (metadata == null || metadata == TrackMetadata.empty()) {
      trackInfoTitle = item.getTitle();
      trackInfoShoutcast = "";
    } else {
      String newline = System.getProperty("line.separator");
      if (metadata.getSongTitle().length() > 0) {
        trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
      } else {
        trackInfoTitle = item.getTitle();
      }
      // Any non-zero status counts as online.
      trackInfoShoutcast = (metadata.getStatus() != 0
          ? getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_status_online)
          : getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_status_offline)) +
          newline +
          getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_current_listeners,
              metadata.getCurrentListeners(), metadata.getUniqueListeners()) +
          newline +
          getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_peak_listeners,
              metadata.getPeakListeners()) +
          newline +
          getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_max_listeners,
              metadata.getMaxListeners()) +
          newline +
          getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_bitrate,
              metadata.getBitrate());
    }
    // Streams have no artist, album or year, so these are cleared, which makes onPrepareDialog
    // hide their rows.
    trackInfoArtist = "";
    trackInfoAlbum = "";
    trackInfoYear = "";
    trackInfoDescription = item.getDescription();
  }

  /**
   * Clears the task and the pending item before posting. A save that happens between here and the
   * runnable then no longer records a fetch in progress. The runnable shows the result on the UI
   * thread.
   */
  void postTrackInfo(AudioItem item, TrackMetadata metadata) {
    currentTask = null;
    pendingItem = null;
    if (uiHandler != null) {
      uiHandler.post(new ShowTrackInfoRunnable111328(this, item, metadata));
    }
  }

  /**
   * Any mode other than SHUFFLE shows the shuffle-off icon.
   */
  private void updateShuffleIndicator(PlayOrder mode) {
    ImageView indicator = (ImageView) findViewById(com.braneno.bus.telolet.terlengkap.R.id.indicator_shuffle);
    if (indicator != null) {
      switch (mode) {
        case SEQUENTIAL:
          indicator.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_shuffle_off));
          break;
        case SHUFFLE:
          indicator.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_shuffle_on));
          break;
        default:
          indicator.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_shuffle_off));
          break;
      }
    }
  }

  /**
   * Applies the order to the activity's playlist, shuffling it when the order is SHUFFLE. The
   * service's playlist is shuffled only when hasSameOrder reports it differs from the local one,
   * so a service already holding this order is not reshuffled. The mode is then committed to
   * preferences, which getPlaylistMode reads. Options-menu calls pass a null message, so no toast
   * appears for them.
   */
  private void setPlaylistMode(PlayOrder mode, String message) {
    Playlist servicePlaylist = null;
    if (playlist != null) {
      playlist.setPlayOrder(mode);
      if (mode == PlayOrder.SHUFFLE) {
        playlist.shuffle();
      }
    }
    if (audioService != null) {
      servicePlaylist = audioService.getPlaylist();
    }
    if (servicePlaylist != null) {
      servicePlaylist.setPlayOrder(mode);
      if (mode == PlayOrder.SHUFFLE) {
        boolean thesame = playlist != null && servicePlaylist.hasSameOrder(playlist);
        if (!thesame) {
          servicePlaylist.shuffle();
        }
      }
    }
    updateShuffleIndicator(mode);
    SharedPreferences prefs = getSharedPreferences(PREFS_NAME_AUDIO_ACTIVITY,
        MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putString(PREFS_KEY_PLAYLIST_MODE, mode.name());
        // commit writes synchronously, so a getPlaylistMode call right after this already reads
        // the new value.
        editor.commit();
      }
    }
    if (message != null && message.length() > 0) {
      showToast(message);
    }
  }

  /**
   * Any value other than ONE_TRACK or ALL_TRACKS shows the repeat-off icon.
   */
  private void updateRepeatIndicator(RepeatMode mode) {
    ImageView indicator = (ImageView) findViewById(com.braneno.bus.telolet.terlengkap.R.id.indicator_repeat);
    if (indicator != null) {
      switch (mode) {
        case OFF:
          indicator.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_repeat_off));
          break;
        case ONE_TRACK:
          indicator.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_repeat_one));
          break;
        case ALL_TRACKS:
          indicator.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_repeat_all));
          break;
        default:
          indicator.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_repeat_off));
          break;
      }
    }
  }

  /**
   * Pushes the mode to the service and to the local playlist, whichever exists, updates the
   * indicator, commits the mode name to preferences and shows a toast only for a non-empty
   * message.
   */
  private void setRepeatMode(RepeatMode mode, String message) {
    if (audioService != null) {
      audioService.setRepeatMode(mode);
    }
    if (playlist != null) {
      playlist.setRepeatMode(mode);
    }
    updateRepeatIndicator(mode);
    SharedPreferences prefs = getSharedPreferences(PREFS_NAME_AUDIO_ACTIVITY,
        MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putString(PREFS_KEY_REPEAT_MODE, mode.name());
        editor.commit();
      }
    }
    if (message != null && message.length() > 0) {
      showToast(message);
    }
  }

  /**
   * The pause button shows only when the service is playing and its playlist is this activity's
   * playlist. In every other case the play button shows instead, so exactly one of the two is
   * visible once both have been found.
   */
  void updatePlayPauseButtons(boolean servicePlaying) {
    boolean isPlaying = servicePlaying && isPlayingPlaylist();
    if (playButton == null) {
      playButton = (ImageButton) findViewById(com.braneno.bus.telolet.terlengkap.R.id.play);
    }

    if (playButton != null) {
      if (isPlaying) {
        playButton.setVisibility(View.GONE);
      } else {
        playButton.setVisibility(View.VISIBLE);
      }
    }

    if (pauseButton == null) {
      pauseButton = (ImageButton) findViewById(com.braneno.bus.telolet.terlengkap.R.id.pause);
    }

    if (pauseButton != null) {
      if (isPlaying) {
        pauseButton.setVisibility(View.VISIBLE);
      } else {
        pauseButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Looks for the file at the path the cache service maps this URI to. It returns false while the
   * cache service is unbound, and for a null or empty URI.
   */
  final boolean isCached(String uri) {
    return cacheService != null && uri != null && uri.length() > 0
        && new File(cacheService.getFilePath(uri)).exists();
  }

  /**
   * True when the URL is non-null and differs from metadataHtml. A null URL returns false, so
   * onPrepareDialog shows empty metadata instead of starting a fetch.
   */
  private boolean hasNewMetadata(String url) {
    return url != null && !url.equals(metadataHtml);
  }

  /**
   * Moves the playlist cursor, hands the playlist to the service with auto-play off, and starts
   * the service's play action with the index. The item is looked up through the adapter, so the
   * index must be a valid adapter position.
   */
  void playTrack(int playIndex) {
    if (playlist != null) {
      playlist.setCurrentIndex(playIndex);
    }
    AudioItem item = (AudioItem) getListAdapter().getItem(playIndex);
    if (item != null && audioService != null) {
      audioService.setPlaylist(playlist);
      audioService.refresh();
      audioService.setAutoPlay(false);
      Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
      intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", playIndex);
      startService(intent);

      // Cleared so that updateSeekBar finds the view again and rewrites the title from the
      // service's now-playing text.
      trackTitleView = null;
      // When not yet bound, binds with the same intent, and the connection callback takes over.
      // When already bound, refreshes the seek bar and times straight away.
      if (!bindActive) {
        bindRequested = true;
        bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
      } else {
        updateSeekBar();
      }

    }
  }

  // Hands a freshly loaded playlist to the service, keeping the track the service is on.
  final void syncServicePlaylist(Playlist loaded) {
    // When the service's playlist is neither this activity's playlist nor the same playlist as the
    // loaded one, the service is left untouched.
    if (audioService != null && loaded != null) {
      Playlist current = audioService.getPlaylist();
      if (current != null) {
        if (!current.equals(playlist)) {
          if (!current.isSamePlaylist(loaded)) {
            return;
          }
          // Keeps the service's index when it still points at the item the service is playing.
          // Otherwise it searches the loaded playlist for that item, first by indexOf and then by
          // URI. For example, if the playing item with URI X sits at index 5 in the loaded list, 5
          // becomes its current index.
          int index = current.getCurrentIndex();
          if (index == -1 || !AudioItem.isSame(current.getItem(index), audioService.getCurrentItem())) {
            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
              index = loaded.indexOf(item);
              if (index == -1) {
                index = loaded.indexOfUri(item.getUri());
              }
            } else {
              index = -1;
            }
          }
          // An index that is -1 or out of range leaves the loaded playlist's own current index
          // unchanged.
          if (loaded.isValidIndex(index)) {
            loaded.setCurrentIndex(index);
          }
        }
        // Copies the service's state even when its playlist equals this activity's playlist, so
        // the loaded list reflects whether playback is running.
        loaded.setPlayerState(audioService.getState());
      }
      // Also runs when the service had no playlist yet, which simply gives it the loaded one.
      audioService.setPlaylist(loaded);
      audioService.refresh();
    }
  }

  /**
   * Reuses one Toast, so quick repeated messages replace the shown text instead of queuing.
   */
  private void showToast(String text) {
    if (text != null && text.length() > 0) {
      if (toast == null) {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      }
      if (toast != null) {
        toast.setText(text);
        toast.show();
      }
    }
  }

  /**
   * Labels for the three RingtoneManager types used here. Any other value throws
   * IllegalArgumentException.
   */
  private String getRingtoneTypeLabel(int ringtoneType) {
    String label;
    switch (ringtoneType) {
      case RingtoneManager.TYPE_ALARM:
        label = getString(com.braneno.bus.telolet.terlengkap.R.string.alarm_sound);
        break;
      case RingtoneManager.TYPE_NOTIFICATION:
        label = getString(com.braneno.bus.telolet.terlengkap.R.string.notification_sound);
        break;
      case RingtoneManager.TYPE_RINGTONE:
        label = getString(com.braneno.bus.telolet.terlengkap.R.string.ringtone);
        break;
      default:
        throw new IllegalArgumentException("Invalid type: " + ringtoneType);
    }
    return label;
  }

  /**
   * The view is looked up lazily and kept, and nothing is set while the layout lacks it.
   */
  private void setTimeTotal(String time) {
    if (timeTotalView == null) {
      timeTotalView = (TextView) findViewById(com.braneno.bus.telolet.terlengkap.R.id.time_total);
    }

    if (timeTotalView != null) {
      timeTotalView.setText(time);
    }
  }

  final void setTimeCurrent(String time) {
    if (timeCurrentView == null) {
      timeCurrentView = (TextView) findViewById(com.braneno.bus.telolet.terlengkap.R.id.time_current);
    }

    if (timeCurrentView != null) {
      timeCurrentView.setText(time);
    }
  }

  /**
   * Builds a playlist from the folder, source, play order, repeat mode and owner, without tracks,
   * and hands it to the manager through the static setCurrentPlaylist. It then sends the four
   * track resource array ids so the manager can expand and save it. The result arrives later as a
   * broadcast. When build returns null, it toasts and shows the existing playlist instead.
   */
  final void expandPlaylist() {
    Intent intent = new Intent(PLAYLIST_MANAGER_ACTION_EXPAND, null, getApplicationContext(),
        Audio111328_PlaylistManager.class);
    PlaylistExpander expander = new PlaylistExpander(this);
    Playlist list = expander.setFolder(PLAYLIST_NAME).setSource(PlaylistSource.AUTOMATIC)
        .setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName())
        .build();
    if (list != null) {
      Audio111328_PlaylistManager.setCurrentPlaylist(list);
      intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
    		  com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_files);
      intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
    		  com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_titles);
      intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
    		  com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_descriptions);
      intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
    		  com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_types);
      intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
          PLAYLIST_MANAGER_FILENAME);
      intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      startService(intent);
      // Shows the spinner now, or marks it pending if the menu is not built yet.
      showRefreshProgress();
    } else {
      Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.unable_to_expand_playlist,
          Toast.LENGTH_LONG).show();
      setupList(getListView());
    }
  }

  /**
   * statusText is kept even when the view is missing, so onSaveInstanceState can store it and
   * onCreate can restore the title.
   */
  final void setTrackTitle(String title) {
    statusText = title;
    if (trackTitleView == null) {
      trackTitleView = (TextView) findViewById(com.braneno.bus.telolet.terlengkap.R.id.track_title);
    }
    if (trackTitleView != null) {
      trackTitleView.setText(title);
    }
  }

  /**
   * Reads the stored mode name with OFF as default. RepeatMode.valueOf throws
   * IllegalArgumentException for a stored name that matches no constant. The playlist, service and
   * OFF fallbacks apply only when no preferences object is returned.
   */
  final RepeatMode getRepeatMode() {
    RepeatMode repeatMode = null;
    SharedPreferences prefs = getSharedPreferences(PREFS_NAME_AUDIO_ACTIVITY,
        MODE_PRIVATE);
    if (prefs != null) {
      String repeatModeStr = prefs.getString(PREFS_KEY_REPEAT_MODE,
          RepeatMode.OFF.name());
      repeatMode = RepeatMode.valueOf(repeatModeStr);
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
   * Same lookup as getRepeatMode for play order, with SEQUENTIAL as the default. An unknown stored
   * name makes valueOf throw.
   */
  final PlayOrder getPlaylistMode() {
    PlayOrder playlistMode = null;
    SharedPreferences prefs = getSharedPreferences(PREFS_NAME_AUDIO_ACTIVITY,
        MODE_PRIVATE);
    if (prefs != null) {
      String playlistModeStr = prefs.getString(PREFS_KEY_PLAYLIST_MODE,
          PlayOrder.SEQUENTIAL.name());
      playlistMode = PlayOrder.valueOf(playlistModeStr);
    }
    if (playlistMode == null) {
      if (playlist != null) {
        playlistMode = playlist.getPlayOrder();
      } else if (audioService != null) {
        playlistMode = audioService.getPlayOrder();
      } else {
        playlistMode = PlayOrder.SEQUENTIAL;
      }
    }
    return playlistMode;
  }

  /**
   * Stores the first visible row and its pixel offset from the list top. The offset is negative
   * when that row is partly scrolled off, for example row 12 at -30, which setSelectionFromTop(12,
   * -30) restores. When a playlist exists, its player state name and current index are stored as
   * well.
   */
  private void savePosition() {
    int currentIndex = getListView().getFirstVisiblePosition();
    View topRow = getListView().getChildAt(0);
    int topPos = topRow == null ? 0 : topRow.getTop();
    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putInt(PREFS_KEY_LIST_INDEX, currentIndex);
        editor.putInt(PREFS_KEY_LIST_TOP, topPos);
        if (playlist != null) {
          editor.putString(PREFS_KEY_PLAYER_STATE, playlist.getPlayerState().name());
          editor.putInt(PREFS_KEY_CURRENT_TRACK, playlist.getCurrentIndex());
        }
        editor.commit();
      }
    }
  }

  /**
   * True only when both exist and the service's playlist is the same playlist as this one. Seek
   * bar and button updates depend on this.
   */
  final boolean isPlayingPlaylist() {
    return audioService != null && playlist != null &&
        playlist.isSamePlaylist(audioService.getPlaylist());
  }

  /**
   * Does nothing until the current-time view has been found. When it stops the ticker, it leaves
   * that view visible.
   */
  final void stopTicker() {
    if (progressController != null && timeCurrentView != null) {
      progressController.stop();
      timeCurrentView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A missing TelephonyManager counts as having telephony. Only an explicit PHONE_TYPE_NONE counts
   * as no phone.
   */
  private boolean hasTelephony() {
    TelephonyManager telephony = (TelephonyManager) getSystemService(
        Context.TELEPHONY_SERVICE);
    return telephony == null ||
        telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
  }

  /**
   * Chooses share text in this order. First comes the service's now-playing text, unless the
   * service is unprepared or the text is empty or equals the no_track string, with the URI added
   * when the item shows it. Next comes the caption of the playlist's current item. Last comes
   * listening_to with the action bar title.
   */
  private Intent createShareIntent() {
    String shareSubject = "";
    if (audioService != null && audioService.isPrepared()) {
      String track = audioService.getNowPlayingText();
      if (track != null && track.length() > 0 &&
          !track.equals(
              getString(com.braneno.bus.telolet.terlengkap.R.string.no_track))) {
        shareSubject = getString(com.braneno.bus.telolet.terlengkap.R.string.listening_to, track);
      }
      AudioItem item = audioService.getCurrentItem();
      if (item != null && item.isUriShown()) {
        if (shareSubject.length() > 0) {
          shareSubject += " ";
        }
        shareSubject += item.getUri();
      }
    } else if (playlist != null && playlist.getCurrentIndex() != -1) {
      // describeItem already wraps the caption in listening_to, so it is not wrapped again here.
      shareSubject = describeItem(playlist.getCurrentItem());
    }
    if (shareSubject.length() == 0) {
      shareSubject = getString(com.braneno.bus.telolet.terlengkap.R.string.listening_to,
          ActionBarHelper.getTitle(this, themeId));
    }
    Intent intent = new Intent(android.content.Intent.ACTION_SEND);

    intent.setType("text/plain");
    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareSubject);
    return intent;
  }

  /**
   * Before onCreateOptionsMenu has run there is no item to attach the spinner to, so the request
   * is stored and applied when the menu is built.
   */
  private void showRefreshProgress() {
    if (refreshMenuItem != null) {
      refreshMenuItem.setActionView(com.braneno.bus.telolet.terlengkap.R.layout.actionbar_indeterminate_progress);
      progressActionPending = false;
    } else {
      progressActionPending = true;
    }
  }

  /**
   * Caches the seek bar lookup and puts both the bar and the current-time text back to zero.
   */
  final void resetProgress() {
    if (seekBar == null) {
      seekBar = (SeekBar) findViewById(com.braneno.bus.telolet.terlengkap.R.id.seekbar);
    }
    if (seekBar != null) {
      seekBar.setProgress(0);
    }
    setTimeCurrent("0:00");
  }

  /**
   * Clears the pending flag even without a menu item, so a later menu build does not show a stale
   * spinner.
   */
  final void hideRefreshProgress() {
    if (refreshMenuItem != null) {
      refreshMenuItem.setActionView(null);
    }
    progressActionPending = false;
  }

  /**
   * Finds the seek bar again on every call, because onStop clears the cached reference. The bar is
   * enabled only while the service plays this playlist. With a prepared track it sets the maximum
   * to the duration, and shows the position and total time, using 0:00 where the service returns
   * -1. While playing, it schedules progressUpdater after 1000 ms on the bar's queue.
   */
  final void updateSeekBar() {
    seekBar = (SeekBar) findViewById(com.braneno.bus.telolet.terlengkap.R.id.seekbar);
    if (seekBar != null) {
      boolean enableSeekBar = audioService != null && isPlayingPlaylist();
      if (enableSeekBar) {
        seekBar.setEnabled(true);
        if (audioService.isPrepared()) {
          seekBar.setMax(audioService.getDuration());
          // Sets the title only when the view reference was cleared, by playTrack or onStop, so an
          // existing title is not overwritten on each update.
          if (trackTitleView == null) {
            setTrackTitle(audioService.getNowPlayingText());
          }
          int pos = audioService.getPosition();
          if (pos != -1) {
            seekBar.setProgress(pos);
            setTimeCurrent(TimeFormatter.format(pos));
          } else {
            seekBar.setProgress(0);
            setTimeCurrent("0:00");
          }
          int duration = audioService.getDuration();
          if (duration != -1) {
            setTimeTotal(TimeFormatter.format(duration));
          } else {
            setTimeTotal("0:00");
          }
          if (audioService.isPlaying()) {
            seekBar.postDelayed(progressUpdater, 1000);
          }
        } else {
          seekBar.setProgress(0);
        }

        // The listener is replaced on every call, so only one seek listener is active.
        seekBar.setOnSeekBarChangeListener(new SeekListener111328(this));

        // The buttons are updated only in the enabled branch. A disabled bar leaves them as they
        // were.
        updatePlayPauseButtons(audioService.isPlaying());
      } else {
        seekBar.setEnabled(false);
      }
    }
  }

  /**
   * The playlist reaches the manager through the static setCurrentPlaylist before the SAVE intent
   * is sent, so it must be set first.
   */
  final void savePlaylist() {
    Intent intent = new Intent(PLAYLIST_MANAGER_ACTION_SAVE, null, this,
        Audio111328_PlaylistManager.class);
    intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
        PLAYLIST_MANAGER_FILENAME);
    Audio111328_PlaylistManager.setCurrentPlaylist(playlist);
    startService(intent);
  }

  final void startTicker() {
    if (progressController != null) {
      progressController.start();
    }
  }

  /**
   * Both indicators follow the stored preferences, not the playlist objects.
   */
  final void updateIndicators() {
    updateShuffleIndicator(getPlaylistMode());
    updateRepeatIndicator(getRepeatMode());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The tracker is notified before the activity handles the back press itself.
   */
  @Override
  public void onBackPressed() {
    ActivityTracker.onBackPressed(this);
    super.onBackPressed();
  }

  /**
   * Play hands the playlist to the service and starts at its current index, or 0 without a
   * playlist. Previous and next go through the service only while it plays this playlist.
   * Otherwise they move the local cursor and redraw the list. The shuffle box toggles between the
   * two orders, and the repeat box cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
   */
  @Override
  public void onClick(View src) {
    if (src != null) {
      int id = src.getId();
      if (id == com.braneno.bus.telolet.terlengkap.R.id.play) {
        if (audioService != null) {
          audioService.setPlaylist(playlist);
          audioService.refresh();
          Intent intent = new Intent(audioService.getPlayAction(), null, this,
              audioService.getClass());
          intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
              playlist != null ? playlist.getCurrentIndex() : 0);
          intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
          startService(intent);
        }
      } else if (id == com.braneno.bus.telolet.terlengkap.R.id.pause) {
        if (audioService != null) {
          startService(new Intent(audioService.getPauseAction(), null, this,
              audioService.getClass()));
        }
      } else if (id == com.braneno.bus.telolet.terlengkap.R.id.stop) {
        if (audioService != null) {
          startService(new Intent(audioService.getStopAction(), null, this,
              audioService.getClass()));
        }
      } else if (id == com.braneno.bus.telolet.terlengkap.R.id.prev) {
        // isPlayingPlaylist guarantees audioService is non-null here.
        if (isPlayingPlaylist()) {
          startService(new Intent(audioService.getPrevAction(), null, this,
              audioService.getClass()));
        } else if (playlist != null) {
          playlist.previous();
          BaseAdapter adapter = (BaseAdapter) getListAdapter();
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        } else {
          Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_no_playlist,
              Toast.LENGTH_LONG).show();
        }
      } else if (id == com.braneno.bus.telolet.terlengkap.R.id.next) {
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
          Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_no_playlist,
              Toast.LENGTH_LONG).show();
        }
      } else if (id == com.braneno.bus.telolet.terlengkap.R.id.indicator_shuffle_box) {
        if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
          setPlaylistMode(PlayOrder.SHUFFLE,
              getString(com.braneno.bus.telolet.terlengkap.R.string.audio_shuffle_is_on));
        } else {
          setPlaylistMode(PlayOrder.SEQUENTIAL,
              getString(com.braneno.bus.telolet.terlengkap.R.string.audio_shuffle_is_off));
        }
      } else if (id == com.braneno.bus.telolet.terlengkap.R.id.indicator_repeat_box) {
        switch (getRepeatMode()) {
          case OFF:
            setRepeatMode(RepeatMode.ONE_TRACK,
                getString(com.braneno.bus.telolet.terlengkap.R.string.repeating_current_song));
            break;
          case ONE_TRACK:
            setRepeatMode(RepeatMode.ALL_TRACKS,
                getString(com.braneno.bus.telolet.terlengkap.R.string.repeating_all_songs));
            break;
          case ALL_TRACKS:
            setRepeatMode(RepeatMode.OFF,
                getString(com.braneno.bus.telolet.terlengkap.R.string.repeat_is_off));
            break;
        }
      }
    }
  }

  /**
   * The item id is the adapter position set in onCreateContextMenu, and listOffset turns it into a
   * playlist index. An item id of -1, or a group not handled here, goes to the superclass. Every
   * case handled here returns true, even when a disabled feature or missing service makes it do
   * nothing.
   */
  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    boolean success = false;
    int selectedIndex = item.getItemId();
    if (selectedIndex != -1) {
      success = true;
      int position = listOffset + selectedIndex;
      switch (item.getGroupId()) {
        case CONTEXT_MENU_ID_RINGTONE:
          if (ringtoneEnabled) {
            setRingtone(position, RingtoneManager.TYPE_RINGTONE);
          }
          break;
        case CONTEXT_MENU_ID_NOTIFICATION_SOUND:
          if (notificationEnabled) {
            setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
          }
          break;
        case CONTEXT_MENU_ID_ALARM_SOUND:
          if (alarmEnabled) {
            setRingtone(position, RingtoneManager.TYPE_ALARM);
          }
          break;
        // Builds the share text from the chosen row rather than from the playing track, and falls
        // back to the action bar title when the caption is empty.
        case CONTEXT_MENU_ID_SHARE: {
          Intent intent = null;
          if (shareEnabled) {
            if (playlist == null) {
              Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_no_playlist,
                  Toast.LENGTH_LONG).show();
            } else {
              AudioItem audioItem = playlist.getItem(position);
              if (audioItem != null) {
                String msg = describeItem(audioItem);
                String default_msg = msg;
                if (default_msg.length() == 0) {
                  default_msg = getString(com.braneno.bus.telolet.terlengkap.R.string.listening_to,
                      ActionBarHelper.getTitle(this, themeId));
                }
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, default_msg);
              } else {
                Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_could_not_get_selected_item,
                    Toast.LENGTH_LONG).show();
              }
            }
            if (intent != null) {
              startActivity(intent);
            }
          }
          break;
        }
        // Only records the item and opens the progress dialog. The fetch starts in
        // onPrepareDialog, which reads pendingItem.
        case CONTEXT_MENU_ID_TRACK_INFO:
          if (playlist != null) {
            AudioItem clickedItem = playlist.getItem(position);
            if (clickedItem != null) {
              clickedItem.getType().isLiveStream();
              pendingItem = clickedItem;
              showDialog(DIALOG_ID_GETTING_TRACK_INFO);
            }
          }
          break;
        // Only cacheable, non-live items are downloaded. The bound cache service is called
        // directly when available. Otherwise the cache service is started with a DOWNLOAD intent
        // carrying the URI and AUTOPLAY true.
        case CONTEXT_MENU_ID_DOWNLOAD_AND_PLAY:
          if (playlist != null) {
            AudioItem clickedItem = playlist.getItem(position);
            if (clickedItem != null && clickedItem.isCacheable() &&
                !clickedItem.getType().isLiveStream()) {
              if (cacheService != null) {
                cacheService.download(clickedItem.getUri(), false, true);
              } else {
                Intent intent = new Intent(
                    "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
                    getApplicationContext(),
                    AudioCacheService.class);
                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                    clickedItem.getUri());
                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                startService(intent);
              }
            }
          }
          break;
        // Same as download-and-play, but with AUTOPLAY false on the intent path and the last
        // argument false on the direct call.
        case CONTEXT_MENU_ID_DOWNLOAD_TRACK:
          if (playlist != null) {
            AudioItem clickedItem = playlist.getItem(position);
            if (clickedItem != null && clickedItem.isCacheable() &&
                !clickedItem.getType().isLiveStream()) {
              if (cacheService != null) {
                cacheService.download(clickedItem.getUri(), false, false);
              } else {
                Intent intent = new Intent(
                    "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
                    getApplicationContext(),
                    AudioCacheService.class);
                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                    clickedItem.getUri());
                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                startService(intent);
              }
            }
          }
          break;
        // Cancelling needs the bound cache service, and there is no intent fallback.
        case CONTEXT_MENU_ID_CANCEL_DOWNLOAD:
          if (playlist != null && cacheService != null) {
            AudioItem clickedItem = playlist.getItem(position);
            if (clickedItem != null) {
              cacheService.cancelDownload(clickedItem.getUri());
            }
          }
          break;
        case CONTEXT_MENU_ID_PLAY_TRACK:
          playTrack(position);
          break;
        case CONTEXT_MENU_ID_START_TRACK:
          playTrack(position);
          break;
        // Pause and stop act only when the service plays this playlist and the chosen row is its
        // current track.
        case CONTEXT_MENU_ID_PAUSE_TRACK:
          if (audioService != null && playlist != null &&
              playlist.isSamePlaylist(audioService.getPlaylist()) &&
              playlist.isCurrentIndex(position)) {
            audioService.refresh();
            audioService.setAutoPlay(false);
            startService(new Intent(audioService.getPauseAction(), null, this,
                audioService.getClass()));
          }
          break;
        case CONTEXT_MENU_ID_STOP_TRACK:
          if (audioService != null && playlist != null &&
              playlist.isSamePlaylist(audioService.getPlaylist()) &&
              playlist.isCurrentIndex(position)) {
            audioService.refresh();
            audioService.setAutoPlay(false);
            startService(new Intent(audioService.getStopAction(), null, this,
                audioService.getClass()));
          }
          break;
        // Resets the stored progress of the row's URI to 0. When that row is the playing track,
        // the service is also seeked to the start. The list is redrawn only when something was
        // reset.
        case CONTEXT_MENU_ID_CLEAR_DOWNLOADED_TRACK:
          if (audioService != null && playlist != null) {
            boolean deleted = false;
            if (playlist.isSamePlaylist(audioService.getPlaylist()) &&
                playlist.isCurrentIndex(position)) {
              audioService.refresh();
              audioService.setAutoPlay(false);
              audioService.seekTo(0);
              if (cacheService != null) {
                cacheService.setProgress(playlist.getItem(position).getUri(), 0);
              }
              deleted = true;
            } else if (cacheService != null) {
              cacheService.setProgress(playlist.getItem(position).getUri(), 0);
              deleted = true;
            }
            if (deleted) {
              BaseAdapter adapter = (BaseAdapter) getListAdapter();
              if (adapter != null) {
                adapter.notifyDataSetChanged();
              }
            }
          }
          break;
        // Deletes the cached file through the bound service, or by starting the cache service with
        // a DELETE intent for the URI.
        case CONTEXT_MENU_ID_DELETE_DOWNLOADED_TRACK:
          if (playlist != null) {
            AudioItem clickedItem = playlist.getItem(position);
            if (clickedItem != null) {
              if (cacheService != null) {
                cacheService.deleteCache(clickedItem.getUri());
              } else {
                Intent intent = new Intent(
                    "com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null,
                    getApplicationContext(),
                    AudioCacheService.class);
                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                    clickedItem.getUri());
                startService(intent);
              }
            }
          }
          break;
        default:
          return super.onContextItemSelected(item);
      }
    }
    // Reached only with an item id of -1.
    if (!success) {
      success = super.onContextItemSelected(item);
    }
    return success;
  }

  /**
   * Inflates the layout and control strip, wires the buttons and the action bar, and registers the
   * list for context menus. It then restores dialog and title state from a saved bundle, and
   * either starts a playlist load or builds the playlist directly. When the manager is already
   * loading or expanding, no new request is sent, and its later broadcast supplies the playlist.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(com.braneno.bus.telolet.terlengkap.R.layout.audio_list);
    ViewStub stub = (ViewStub) findViewById(com.braneno.bus.telolet.terlengkap.R.id.music_controls);
    if (stub != null) {
      stub.setLayoutResource(com.braneno.bus.telolet.terlengkap.R.layout.music_controls);
      // -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
      stub.setInflatedId(-1);
      View inflated = stub.inflate();
      if (inflated == null) {
        stub.setVisibility(View.GONE);
      } else {
        TextView trackTitle = (TextView) inflated.findViewById(com.braneno.bus.telolet.terlengkap.R.id.track_title);
        if (trackTitle != null) {
          try {
            // If the colour string does not parse, the title keeps its default text colour.
            int color = ColorParser.parse("#bebebe");
            trackTitle.setTextColor(color);
          } catch (IllegalArgumentException e) {
          }
        }
      }
    }
    if (playButton == null) {
      playButton = (ImageButton) findViewById(com.braneno.bus.telolet.terlengkap.R.id.play);
    }
    if (playButton != null) {
      playButton.setOnClickListener(this);
    }
    if (pauseButton == null) {
      pauseButton = (ImageButton) findViewById(com.braneno.bus.telolet.terlengkap.R.id.pause);
    }
    if (pauseButton != null) {
      pauseButton.setOnClickListener(this);
    }
    ImageButton prevButton = (ImageButton) findViewById(com.braneno.bus.telolet.terlengkap.R.id.prev);
    if (prevButton != null) {
      prevButton.setOnClickListener(this);
    }
    ImageButton nextButton = (ImageButton) findViewById(com.braneno.bus.telolet.terlengkap.R.id.next);
    if (nextButton != null) {
      nextButton.setOnClickListener(this);
    }
    View indicatorShuffleBox = findViewById(R.id.indicator_shuffle_box);
    if (indicatorShuffleBox != null) {
      indicatorShuffleBox.setOnClickListener(this);
    }
    View indicatorRepeatBox = findViewById(R.id.indicator_repeat_box);
    if (indicatorRepeatBox != null) {
      indicatorRepeatBox.setOnClickListener(this);
    }

    if (themeId == -1) {
      themeId = ActionBarHelper.getThemeId(this);
    }
    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ActionBarHelper.setupActionBar(ab, false,
          themeHelper.shouldUseHomeAsUp(this, "classic"));
      ActionBarHelper.applyTheme(this, ab, themeId);
    }

    ListView list = getListView();
    registerForContextMenu(list);

    View frosting = findViewById(com.braneno.bus.telolet.terlengkap.R.id.background_frosting);
    if (frosting != null) {
      // Colours the frosting layer drawn over the background.
      frosting.setBackgroundColor(0x7F333333);
    }

    boolean createdDialog = false;
    if (savedInstanceState != null) {
      showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
      metadataHtml = savedInstanceState.getString("LastBad7Html");
      String message = "got mLastBad7Html: " + metadataHtml;
      pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
      // A track-info dialog counts as recreated when an info fetch was pending or the info dialog
      // was showing.
      createdDialog = pendingItem != null || showingTrackInfo;
      trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
      trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
      trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
      trackInfoYear = savedInstanceState.getString("TrackInfoYear");
      trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
      trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
      trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

      statusText = savedInstanceState.getString("StatusText");
      if (statusText != null) {
        setTrackTitle(statusText);
      }
      progressActionPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
      refreshActionNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
      playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
    }
    // Cleared here, so a fresh create never auto-starts track 0 from setupList.
    needsSync = false;
    if (!Audio111328_PlaylistManager.isLoadingOrExpanding(this)) {
      playlistExpandable = Playlist.isExpandable(this,
          com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_types,
          com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_files);
      if (playlistExpandable) {
        refreshActionNeeded = true;
        // Uses a one-day maximum age normally, and 0 when a track-info dialog is being restored.
        long max_age = !showingTrackInfo && !createdDialog ?
            DateUtils.DAY_IN_MILLIS : 0;
        loadPlaylist(max_age);
      } else {
        // For a non-expandable playlist, the tracks come straight from the four resource arrays,
        // so no manager round trip is needed.
        playlist = new PlaylistExpander(this)
            .setFolder(PLAYLIST_NAME)
            .setTracks(this,
                com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_files,
                com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_titles,
                com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_descriptions,
                com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_types)
            .setSource(PlaylistSource.AUTOMATIC)
            .setPlayOrder(getPlaylistMode())
            .setRepeatMode(getRepeatMode())
            .setOwner(getClass().getName())
            .build();
        setupList(list);
      }
    } else {
      // A restored bundle already carries the expandability and refresh flags, so they are
      // recomputed only on a fresh start.
      if (savedInstanceState == null) {
        playlistExpandable = Playlist.isExpandable(this,
            com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_types,
            com.braneno.bus.telolet.terlengkap.R.array.Audio111328_track_files);
        refreshActionNeeded = playlistExpandable;
      }
      if (Audio111328_PlaylistManager.isExpanding(this)) {
        showRefreshProgress();
      }
    }
    // Makes the volume keys adjust music volume while this screen is in front.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    ActivityTracker.attach(this, (LinearLayout) findViewById(com.braneno.bus.telolet.terlengkap.R.id.contentLayout));
    ScreenHelper.init(this);
    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    if (display != null) {
      lastRotation = display.getRotation();
    }
  }

  /**
   * Entries are added only for a valid playlist index. The item id of every entry is the adapter
   * position, which is not offset, because onContextItemSelected adds listOffset itself. The
   * ringtone entry also needs a phone radio.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View src,
                                  ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, src, menuInfo);

    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    int absolutePosition = info.position + listOffset;
    if (playlist != null && playlist.isValidIndex(absolutePosition)) {
      AudioItem item = playlist.getItem(absolutePosition);
      if (item != null) {
        menu.setHeaderTitle(item.getTitle());
        menu.add(CONTEXT_MENU_ID_TRACK_INFO, info.position, 0,
            com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_track_info);
      } else {
        menu.setHeaderTitle(com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_title);
      }
      if (ringtoneEnabled && hasTelephony()) {
        menu.add(CONTEXT_MENU_ID_RINGTONE, info.position, 0,
            com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_ringtone);
      }
      if (notificationEnabled) {
        menu.add(CONTEXT_MENU_ID_NOTIFICATION_SOUND, info.position, 0,
            com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_notification_sound);
      }
      if (alarmEnabled) {
        menu.add(CONTEXT_MENU_ID_ALARM_SOUND, info.position, 0,
            com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_alarm_sound);
      }
      if (shareEnabled) {
        menu.add(CONTEXT_MENU_ID_SHARE, info.position, 0,
            com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_share);
      }
    }
  }

  /**
   * The track-info dialog keeps its content view in trackInfoView so onPrepareDialog can fill it.
   * Cancelling the progress dialog goes through CancelTaskOnCancelListener.
   */
  @Override
  protected Dialog onCreateDialog(final int id) {
    Dialog dialog;
    switch (id) {
      case DIALOG_ID_ABOUT:
        dialog = AboutDialogFactory.createAboutDialog(this);
        break;
      case DIALOG_ID_TRACK_INFO: {
        LayoutInflater inflater = LayoutInflater.from(this);
        trackInfoView = inflater.inflate(
            com.braneno.bus.telolet.terlengkap.R.layout.audio_track_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.braneno.bus.telolet.terlengkap.R.string.track_info_dialog_title)
            .setView(trackInfoView)
            .setPositiveButton(android.R.string.ok, new ResetFlagOnClickListener(this))
            .setOnCancelListener(new ResetFlagOnCancelListener(this));
        AlertDialog alertDialog = builder.create();
        dialog = alertDialog;
        break;
      }
      case DIALOG_ID_GETTING_TRACK_INFO: {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(
            com.braneno.bus.telolet.terlengkap.R.string.getting_track_info));
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(
            new CancelTaskOnCancelListener(this));
        dialog = progressDialog;
        break;
      }
      default:
        dialog = super.onCreateDialog(id);
        break;
    }
    return dialog;
  }

  /**
   * The share provider gets its intent once, when the menu is built. The refresh item is kept only
   * while refreshActionNeeded is set, and a spinner requested earlier is applied now that the item
   * exists.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(com.braneno.bus.telolet.terlengkap.R.menu.audio_list_options_menu, menu);
    if (shareMenuEnabled) {
      MenuItem shareItem = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.share);
      if (shareItem != null) {
        ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
        if (shareActionProvider != null) {
          shareActionProvider.setShareHistoryFileName(SHARE_HISTORY_FILE_NAME);
          shareActionProvider.setShareIntent(createShareIntent());
        }
      }
    } else {
      menu.removeItem(com.braneno.bus.telolet.terlengkap.R.id.share);
    }
    inflater.inflate(com.braneno.bus.telolet.terlengkap.R.menu.default_options_menu, menu);
    if (refreshActionNeeded) {
      refreshMenuItem = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.refresh);
      if (progressActionPending) {
        showRefreshProgress();
      }
    } else {
      refreshMenuItem = null;
      menu.removeItem(com.braneno.bus.telolet.terlengkap.R.id.refresh);
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Cancels the running info task and drops the pending item and service reference. It also clears
   * the background image's drawables.
   */
  @Override
  protected void onDestroy() {
    ActivityTracker.onDestroy(this);
    super.onDestroy();
    AudioService service = audioService;
    if (currentTask != null) {
      currentTask.cancel(true);
      currentTask = null;
    }
    pendingItem = null;
    audioService = null;

    if (backgroundView != null) {
      backgroundView.setImageDrawable(null);
      backgroundView.setBackgroundDrawable(null);
      backgroundView = null;
    }
  }

  @Override
  protected void onListItemClick(ListView list, View view, int position,
                                 long id) {
    // Adds listOffset to turn the row into a playlist index, and ignores negative results.
    final int absolutePosition = listOffset + position;
    if (absolutePosition >= 0) {
      playTrack(absolutePosition);
    }
    super.onListItemClick(list, view, position, id);
  }

  /**
   * Repeat items count as handled only when a playlist exists. Shuffle items are applied but left
   * unhandled, so they also reach ActionBarHelper and the superclass. goto_current_track always
   * shows the no_current_track toast. Refresh saves the scroll position before expanding, so
   * setupList can restore it afterwards.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {
      case com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_off:
        if (playlist != null) {
          setRepeatMode(RepeatMode.OFF, null);
          handled = true;
        }
        break;
      case com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_single:
        if (playlist != null) {
          setRepeatMode(RepeatMode.ONE_TRACK, null);
          handled = true;
        }
        break;
      case com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_all:
        if (playlist != null) {
          setRepeatMode(RepeatMode.ALL_TRACKS, null);
          handled = true;
        }
        break;
      case com.braneno.bus.telolet.terlengkap.R.id.goto_current_track:
        if (playlist != null) {
          AudioService service = audioService;
        }
        Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.no_current_track,
            Toast.LENGTH_LONG).show();
        handled = true;
        break;
      case com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_on:
        setPlaylistMode(PlayOrder.SHUFFLE, null);
        break;
      case com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_off:
        setPlaylistMode(PlayOrder.SEQUENTIAL, null);
        break;
      case com.braneno.bus.telolet.terlengkap.R.id.share:
        startActivity(createShareIntent());
        handled = true;
        break;
      case com.braneno.bus.telolet.terlengkap.R.id.refresh:
        savePosition();
        expandPlaylist();
        handled = true;
        break;
      case com.braneno.bus.telolet.terlengkap.R.id.stop:
        if (audioService != null) {
          startService(new Intent(audioService.getStopAction(), null, this,
              audioService.getClass()));
        }
        handled = true;
        break;
    }
    if (!handled) {
      handled = ActionBarHelper.handleOptionsItem(this, item);
    }
    if (!handled) {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  /**
   * Saves the scroll position and player state each time the activity leaves the foreground.
   */
  @Override
  protected void onPause() {
    ActivityTracker.onPause(this);
    super.onPause();
    savePosition();
    configChanging = false;
  }

  /**
   * For the info dialog, it sets the title, or the no-title text, and shows each of artist, album,
   * year, stream status and description with its heading and line only when its text is non-empty.
   * For the progress dialog, it starts the fetch for pendingItem. A null pendingItem posts the
   * error runnable.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
    if (id == DIALOG_ID_TRACK_INFO) {
      if (showingTrackInfo && trackInfoView != null) {
        TextView titleText = (TextView) trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.title_text);
        if (titleText != null) {
          if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
            titleText.setText(trackInfoTitle);
          } else {
            titleText.setText(getString(com.braneno.bus.telolet.terlengkap.R.string.track_has_no_title));
          }
        }

        View artistHeading = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.artist_heading);
        View artistLine = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.artist_line);
        TextView artistText = (TextView) trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.artist_text);
        if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
          if (artistHeading != null) {
            artistHeading.setVisibility(View.VISIBLE);
          }
          if (artistLine != null) {
            artistLine.setVisibility(View.VISIBLE);
          }
          if (artistText != null) {
            artistText.setText(trackInfoArtist);
            artistText.setVisibility(View.VISIBLE);
          }
        } else {
          if (artistHeading != null) {
            artistHeading.setVisibility(View.GONE);
          }
          if (artistLine != null) {
            artistLine.setVisibility(View.GONE);
          }
          if (artistText != null) {
            artistText.setVisibility(View.GONE);
          }
        }

        View albumHeading = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.album_heading);
        View albumLine = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.album_line);
        TextView albumText = (TextView) trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.album_text);
        if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
          if (albumHeading != null) {
            albumHeading.setVisibility(View.VISIBLE);
          }
          if (albumLine != null) {
            albumLine.setVisibility(View.VISIBLE);
          }
          if (albumText != null) {
            albumText.setText(trackInfoAlbum);
            albumText.setVisibility(View.VISIBLE);
          }
        } else {
          if (albumHeading != null) {
            albumHeading.setVisibility(View.GONE);
          }
          if (albumLine != null) {
            albumLine.setVisibility(View.GONE);
          }
          if (albumText != null) {
            albumText.setVisibility(View.GONE);
          }
        }

        View yearHeading = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.year_heading);
        View yearLine = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.year_line);
        TextView yearText = (TextView) trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.year_text);
        if (trackInfoYear != null && trackInfoYear.length() > 0) {
          if (yearHeading != null) {
            yearHeading.setVisibility(View.VISIBLE);
          }
          if (yearLine != null) {
            yearLine.setVisibility(View.VISIBLE);
          }
          if (yearText != null) {
            yearText.setText(trackInfoYear);
            yearText.setVisibility(View.VISIBLE);
          }
        } else {
          if (yearHeading != null) {
            yearHeading.setVisibility(View.GONE);
          }
          if (yearLine != null) {
            yearLine.setVisibility(View.GONE);
          }
          if (yearText != null) {
            yearText.setVisibility(View.GONE);
          }
        }

        View shoutcastHeading = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.shoutcast_heading);
        View shoutcastLine = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.shoutcast_line);
        TextView shoutcastText = (TextView) trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.shoutcast_text);
        if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
          if (shoutcastHeading != null) {
            shoutcastHeading.setVisibility(View.VISIBLE);
          }
          if (shoutcastLine != null) {
            shoutcastLine.setVisibility(View.VISIBLE);
          }
          if (shoutcastText != null) {
            shoutcastText.setText(trackInfoShoutcast);
            shoutcastText.setVisibility(View.VISIBLE);
          }
        } else {
          if (shoutcastHeading != null) {
            shoutcastHeading.setVisibility(View.GONE);
          }
          if (shoutcastLine != null) {
            shoutcastLine.setVisibility(View.GONE);
          }
          if (shoutcastText != null) {
            shoutcastText.setVisibility(View.GONE);
          }
        }

        View descriptionHeading = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.description_heading);
        View descriptionLine = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.description_line);
        TextView descriptionText = (TextView) trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.description_text);
        if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
          if (descriptionHeading != null) {
            descriptionHeading.setVisibility(View.VISIBLE);
          }
          if (descriptionLine != null) {
            descriptionLine.setVisibility(View.VISIBLE);
          }
          if (descriptionText != null) {
            descriptionText.setText(trackInfoDescription);
            descriptionText.setVisibility(View.VISIBLE);
            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.scrollview);
            if (scrollView != null) {
              // The scroll is posted so it runs after the dialog has laid out its content.
              scrollView.post(new ScrollToRunnable2(this, scrollView));
            }
          }
        } else {
          if (descriptionHeading != null) {
            descriptionHeading.setVisibility(View.GONE);
          }
          if (descriptionLine != null) {
            descriptionLine.setVisibility(View.GONE);
          }
          if (descriptionText != null) {
            descriptionText.setVisibility(View.GONE);
          }
        }
      }
    } else if (id == DIALOG_ID_GETTING_TRACK_INFO) {
      AudioItem clickedItem = pendingItem;
      if (clickedItem != null) {
        if (clickedItem.getType().isLiveStream()) {
          // live stream
          String streamUrl = clickedItem.getUri();
          // A fetch starts only when the stream URL differs from metadataHtml. Otherwise empty
          // metadata is posted at once, which shows only the item title.
          if (hasNewMetadata(streamUrl)) {
            pendingItem = clickedItem;
            MetadataCallback111328 listener =
                new MetadataCallback111328(this, clickedItem);
            MetadataLoadTask2 streamTask = new MetadataLoadTask2(listener);
            currentTask = streamTask;
            streamTask.execute(clickedItem.getUri());
          } else {
            postTrackInfo(clickedItem, TrackMetadata.empty());
          }
        } else {
          // file
          pendingItem = clickedItem;
          TrackInfoLoadListener listener =
              new TrackInfoLoadListener(this, clickedItem);
          // Assets are opened from the playlist folder, or from PLAYLIST_NAME when there is no
          // playlist. For example, folder F and URI a.mp3 open F/a.mp3. An empty or null folder
          // uses the URI alone.
          if (clickedItem.isAsset()) {
            MetadataLoadTask assetTask = new MetadataLoadTask(listener);
            currentTask = assetTask;
            try {
              String fileName = clickedItem.getUri();
              String audioFolder = playlist != null ? playlist.getFolder() : PLAYLIST_NAME;
              if (audioFolder != null && !"".equals(audioFolder)) {
                fileName = audioFolder + "/" + fileName;
              }
              AssetFileDescriptor afd = getAssets().openFd(fileName);
              assetTask.execute(new AssetFileDescriptor[]{afd});
            } catch (IOException e) {
              e.printStackTrace();
              // On failure, the task and pending item are cleared before posting, so a later save
              // does not record a fetch that never started.
              currentTask = null;
              pendingItem = null;
              if (uiHandler != null) {
                uiHandler.post(
                    new PrepareTrackRunnable2(this, clickedItem));
              }
            }
          } else {
            // Items that are not assets are read from their URI by the remote loader.
            RemoteTrackLoader remoteTask = new RemoteTrackLoader(listener);
            currentTask = remoteTask;
            remoteTask.execute(clickedItem.getUri());
          }
        }
      } else {
        if (uiHandler != null) {
          uiHandler.post(new ShowTrackErrorRunnable4(this));
        }
      }
    }
  }

  /**
   * Ticks the shuffle and repeat submenu entries to match the stored modes each time the menu
   * opens. Repeat values other than ALL_TRACKS or ONE_TRACK tick the off entry.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem shuffleModeItem = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode);
    if (shuffleModeItem != null) {
      SubMenu shuffleMenu = shuffleModeItem.getSubMenu();
      if (shuffleMenu != null) {
        MenuItem checkedItem;
        if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
          checkedItem = shuffleMenu.findItem(com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_off);
        } else {
          checkedItem = shuffleMenu.findItem(com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_on);
        }
        if (checkedItem != null) {
          checkedItem.setChecked(true);
        }
      }
    }
    MenuItem repeatModeItem = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.repeat_mode);
    if (repeatModeItem != null) {
      SubMenu repeatMenu = repeatModeItem.getSubMenu();
      if (repeatMenu != null) {
        int resId;
        RepeatMode repeatMode = getRepeatMode();
        switch (repeatMode) {
          case ALL_TRACKS:
            resId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_all;
            break;
          case ONE_TRACK:
            resId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_single;
            break;
          case OFF:
          default:
            resId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_off;
            break;
        }
        MenuItem checkedItem = repeatMenu.findItem(resId);
        if (checkedItem != null) {
          checkedItem.setChecked(true);
        }
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Only for expandable playlists, it resumes from the manager's last status. EXPANDED expands
   * again, and SAVED reloads with a one-day maximum age.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    if (playlistExpandable) {
      ActivityTracker.onRestart();
      PlaylistStatus status = Audio111328_PlaylistManager.readStatus(this);
      if (status == PlaylistStatus.EXPANDED) {
        expandPlaylist();
      } else if (status == PlaylistStatus.SAVED) {
        loadPlaylist(DateUtils.DAY_IN_MILLIS);
      }
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle state) {
    super.onRestoreInstanceState(state);
    listState = state.getParcelable("listState");
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Applied here rather than in onRestoreInstanceState, after the list has been set up, and then
    // dropped so it is used only once.
    if (listState != null) {
      getListView().onRestoreInstanceState(listState);
      listState = null;
    }
    ActivityTracker.onResume(this);
  }

  /**
   * Marks a configuration change, and onPause clears the flag.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
    configChanging = true;
    return super.onRetainNonConfigurationInstance();
  }

  /**
   * Stores the list state, any pending info fetch, the dialog texts and flags, the scroll offset
   * of an open info dialog and the title text, all under the keys onCreate and
   * onRestoreInstanceState read back.
   */
  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    listState = getListView().onSaveInstanceState();
    bundle.putParcelable("listState", listState);

    if (pendingItem != null) {
      bundle.putParcelable("GettingTrackInfo", pendingItem);
    }
    bundle.putString("LastBad7Html", metadataHtml);
    bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
    if (showingTrackInfo && trackInfoView != null) {
      View scrollView = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.scrollview);
      if (scrollView != null) {
        trackInfoScrollY = scrollView.getScrollY();
        bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
      }
    }
    bundle.putString("TrackInfoTitle", trackInfoTitle);
    bundle.putString("TrackInfoAlbum", trackInfoAlbum);
    bundle.putString("TrackInfoArtist", trackInfoArtist);
    bundle.putString("TrackInfoYear", trackInfoYear);
    bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
    bundle.putString("TrackInfoDescription", trackInfoDescription);
    bundle.putBoolean("StartProgressWhenActionReady", progressActionPending);
    bundle.putBoolean("NeedRefreshAction", refreshActionNeeded);
    bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);

    bundle.putString("StatusText", statusText);
  }

  /**
   * Binds the playback service with a START intent unless a bind is active or requested, and binds
   * the cache service once per start. It registers the four receivers that are missing, then
   * refreshes the seek bar, which stays disabled until the service connects.
   */
  @Override
  protected void onStart() {
    super.onStart();
    ActivityTracker.onStart(this);
    ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
    playerType = PodcastPreferences.getPlayerType(this);

    if (!bindActive && !bindRequested) {
      bindRequested = true;
      Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this,
          AudioService.class);
      intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
      bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
    }
    if (!cacheBindRequested) {
      cacheBindRequested = true;
      bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
    }
    if (audioServiceReceiver == null) {
      IntentFilter filter = new IntentFilter(
          "com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
      filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
      filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
      filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
      filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      audioServiceReceiver = new Audio111328$AudioServiceReceiver(this);
      if (audioServiceReceiver != null) {
        registerReceiver(audioServiceReceiver, filter);
      }
    }
    if (ringtoneReceiver == null) {
      IntentFilter filter = new IntentFilter(
          "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
      filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      ringtoneReceiver = new Audio111328$SetRingtoneReceiver(this);
      if (ringtoneReceiver != null) {
        registerReceiver(ringtoneReceiver, filter);
      }
    }
    if (playlistManagerReceiver == null) {
      IntentFilter filter = new IntentFilter(BROADCAST_PLAYLIST_LOADED);
      filter.addAction(BROADCAST_PLAYLIST_NOT_LOADED);
      filter.addAction(BROADCAST_PLAYLIST_SAVED);
      filter.addAction(BROADCAST_PLAYLIST_EXPANDED);
      filter.addAction(BROADCAST_ERROR);
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      playlistManagerReceiver = new Audio111328$PlaylistManagerReceiver(this);
      if (playlistManagerReceiver != null) {
        registerReceiver(playlistManagerReceiver, filter);
      }
    }
    if (cacheReceiver == null) {
      cacheReceiver = new Audio111328$AudioCacheServiceReceiver();
      // The owner is set before registering, so the receiver already has it when the first
      // broadcast arrives.
      cacheReceiver.owner = this;
      registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
    }
    updateSeekBar();
  }

  /** Starts a new sync of the tracks' cache states with AudioCacheService. */
  void updateCacheStatus() {
    if (trackInfoTask != null) {
      trackInfoTask.cancel(true);
    }
    trackInfoTask = new CacheSyncTask7();
    trackInfoTask.audio = this;
    trackInfoTask.execute();
  }

  /**
   * Saves an expandable playlist unless the manager is already saving or expanding. It then
   * cancels the cache sync, unbinds, and unregisters every receiver, clearing their fields so the
   * next onStart sets them up again.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (playlistExpandable &&
        !Audio111328_PlaylistManager.isSavingOrExpanding(this)) {
      savePlaylist();
    }
    if (trackInfoTask != null) {
      trackInfoTask.cancel(true);
      trackInfoTask = null;
    }
    if (bindActive) {
      unbindService(playbackConnection);
      bindActive = false;
      // Resetting bindRequested lets the next onStart bind again.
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
    if (playlistManagerReceiver != null) {
      unregisterReceiver(playlistManagerReceiver);
      playlistManagerReceiver = null;
    }
    if (cacheReceiver != null) {
      unregisterReceiver(cacheReceiver);
      cacheReceiver = null;
    }
    // Cleared so the next updateSeekBar finds the views again and rewrites the title.
    trackTitleView = null;
    seekBar = null;
    hideRefreshProgress();
    ActivityTracker.onStop(this);
  }

  @Override
  protected void onUserLeaveHint() {
    AudioService service = audioService;
  }
}
