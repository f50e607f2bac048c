/*
 * Shows a list of bundled audio tracks with playback controls, and drives playback through a bound
 * AudioService while AudioCacheService handles downloads and cached copies. onStart binds both
 * services and registers broadcast receivers for player, ringtone, playlist-manager and cache
 * events, and onStop saves, unbinds and unregisters them, so service references are usable only
 * between those calls. The playlist is either built at once from resource arrays or, when
 * expandable, loaded and expanded by Audio111376_PlaylistManager, which receives Playlist objects
 * through a static setter. Shuffle and repeat modes are kept in shared preferences and copied into
 * both the playlist and the service.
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
 * List activity that is also the click listener for the play, pause, prev and next buttons and for
 * the shuffle and repeat indicator boxes; onCreate wires these views to onClick. It holds the
 * activity's own Playlist, which is compared with the service's playlist to decide whether the
 * controls act on the service or only move this list's cursor.
 */
public class Audio111376 extends SherlockListActivity implements View.OnClickListener
{
    /**
     * Name of the shared-preferences file that holds the shuffle and repeat modes, used by
     * setPlaylistMode, setRepeatMode and their getters. The list scroll position is written
     * elsewhere, to the activity-private store returned by getPreferences, so the two sets of keys
     * never share a file.
     */
    private static final String AUDIO_PREFS_NAME = "com.braneno.bus.telolet.terlengkap.AudioActivity";
    /**
     * Keys for the first visible row and its pixel offset, written by saveListPosition and read
     * back by refreshListView through getPreferences.
     */
    private static final String KEY_LIST_INDEX = "listIndex";
    private static final String KEY_LIST_TOP = "listTop";
    private static final String KEY_REPEAT_MODE = "REPEAT_MODE";
    private static final String KEY_PLAYLIST_MODE = "PLAYLIST_MODE";
    /**
     * Player state name and current index of the playlist, written by saveListPosition next to the
     * scroll position.
     */
    private static final String KEY_NOW_PLAYING = "playerState";
    private static final String KEY_CURRENT_TRACK = "currentTrack";
    private static final String KEY_SHOWING_TRACK_INFO = "ShowingTrackInfo";
    /**
     * Bundle key under which mLastBad7Html survives recreation; onCreate reads it back before any
     * metadata dialog is prepared again.
     */
    private static final String KEY_GOT_METADATA_HTML = "LastBad7Html";
    /**
     * Bundle key for the AudioItem whose metadata is being fetched; it is stored only while
     * moreInfoItem is non-null, so its presence after a restart means a fetch was under way.
     */
    private static final String KEY_GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String KEY_TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String KEY_TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String KEY_TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String KEY_TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String KEY_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String KEY_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    /**
     * Bundle key for the track-info scroll offset, captured in onSaveInstanceState only while the
     * dialog is showing.
     */
    private static final String KEY_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    /**
     * Bundle key for progressPending, so a spinner requested before the menu existed is still
     * shown after rotation.
     */
    private static final String KEY_START_PROGRESS = "StartProgressWhenActionReady";
    private static final String KEY_NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String KEY_PLAYLIST_EXPANDABLE = "PlaylistIsExpandable";
    private static final String STATUS_TEXT = "StatusText";

    static boolean firstLaunch = true;

    /**
     * One helper shared by every instance; onCreate asks it whether the action bar home button
     * should act as up for the "classic" style.
     */
    private static HomeUpHelper themeHelper = new HomeUpHelper();

    // Dialog ids
    private static final int TRACK_INFO_DIALOG = 2;
    /**
     * Dialog ids for showDialog; id 0 is also handled in onCreateDialog and opens the about
     * dialog.
     */
    private static final int GET_METADATA_PROGRESS_DIALOG = 3;

    // Handles to various objects used by this class
    private ImageView albumArtView;

    // Broadcast receiver for the audio service
    private Audio111376$AudioServiceReceiver audioServiceReceiver;

    // Broadcast receiver for the ringtone service
    private Audio111376$SetRingtoneReceiver ringtoneReceiver;
    /**
     * Receivers for playlist-manager and cache broadcasts; each is created and registered only
     * when null in onStart, and unregistered and nulled in onStop, so a stop/start pair registers
     * them exactly once again.
     */
    private Audio111376$PlaylistManagerReceiver playlistReceiver;
    private Audio111376$AudioCacheServiceReceiver cacheReceiver;

    // Button box
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Looked up lazily by findViewById and set to null in onStop; updateSeekBar looks it up again
     * on every call.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    /**
     * Last text given to setTrackTitleText, saved in the bundle so onCreate can restore the title
     * line after recreation.
     */
    String statusText;
    /**
     * Added to a list row position to get the playlist index in onListItemClick,
     * onCreateContextMenu and onContextItemSelected; with its default of 0 the row position and
     * playlist index are equal.
     */
    private int listOffset;
    /**
     * Guards against calling bindService twice for the same connection; onStop clears
     * bindRequested only when the connection had actually been made.
     */
    private boolean bindRequested = false;
    private boolean cacheBindRequested = false;
    // Used in showing/hiding song metadata
    private View moreInfoView;

    // Task used to load metadata
    MetadataTask moreInfoTask;

    // Song metadata saved across dialog dismissals
    AudioItem moreInfoItem;
    String moreInfoTitle;
    String moreInfoArtist;
    String moreInfoAlbum;
    String moreInfoYear;
    String moreInfoShoutcast;
    String moreInfoDescription;
    /**
     * Vertical scroll of the track-info description, restored by a posted scrollTo in
     * onPrepareDialog.
     */
    int moreInfoScrollY;

    /**
     * Last live-stream value compared by isNewHtml; volatile so a value written on another thread
     * is seen by the UI thread when the progress dialog is prepared.
     */
    volatile String mLastBad7Html;
    // Used to show an indeterminate progress spinner during refresh
    private MenuItem refreshMenuItem;
    /**
     * Whether the refresh action is kept in the options menu; set for expandable playlists and
     * saved in the bundle.
     */
    private boolean needRefreshAction;
    /**
     * True while the track-info dialog is up; saved in the bundle and used in onCreate to shorten
     * the playlist max age and in onPrepareDialog to fill the dialog.
     */
    boolean showingTrackInfo;
    /**
     * Whether the track list can be expanded by the playlist manager; decides in onRestart and
     * onStop whether the playlist is reloaded or saved.
     */
    private boolean playlistExpandable;
    // True if we should start the progress indicator when the menu is loaded
    private boolean progressPending;

    // True if we need to refresh the playlist for any reason
    boolean needsPlaylistRefresh;

    /**
     * -1 means the theme has not been resolved yet; onCreate resolves it once through
     * ActionBarHelper.
     */
    int themeId = -1;

    // The actual music object
    AudioService audioService;
    /**
     * Null until the cache service connection delivers it and reset to null in onStop; every use
     * checks for null and most fall back to sending an intent to AudioCacheService.
     */
    AudioCacheService audioCacheService;

    // Connection to the service
    boolean serviceConnected = false;

    // The last type of service used (see PlayerType)
    private PlayerType playerType = PlayerType.STREAM;

    // Toast used for showing some messages
    private Toast toast = null;

    PlaylistListener playlistLoadTask;
    // The playlist which contains the songs we are listening to
    Playlist playlist;

    // Transient data saved to the savedInstanceState bundle
    private Parcelable listState;

    // Config settings that determine the behavior of the context menu
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareInMenu = true;

    boolean flagUnused = false;
    boolean pendingUpdate;

    /**
     * The running cache-state sync, replaced by updateAudioCache and cancelled in onStop.
     */
    private Audio111376CacheRefreshTask metadataTask;

    // Handler used for thread synchronization
    private final Handler handler = new Handler();

    // Used to determine whether the display is being rotated
    private int lastRotationValue = -1;
    /**
     * Set true when the activity hands over non-configuration state and reset to false in onPause.
     */
    private boolean retainingConfig;

    /**
     * Connection callbacks that fill in audioService and audioCacheService; onStart and playTrack
     * bind with them and onStop unbinds them.
     */
    private ServiceConnection audioServiceConnection = new PlayerServiceConnection22(this);
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection22(this);

    // Called when we need to update the progress indicators
    ProgressTicker3 progressUpdater = new ProgressTicker3(new BlinkRunnable22(this));

    // Called when we need to update the now playing display
    Runnable positionUpdater = new ProgressUpdater22(this);

    // Builds the "listening to" text for an item
    private String buildTrackLabel(AudioItem item) {
        String label;
        if (item != null) {
            label = item.getTitle();
            if (label != null && label.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    String details = label + " (";
                    if (hasArtist) {
                        details = details + artist;
                        if (hasAlbum)
                            details = details + ", " + album;
                        if (hasYear)
                            details = details + ", " + year;
                    } else if (hasAlbum) {
                        details = details + album;
                        if (hasYear)
                            details = details + ", " + year;
                    } else if (hasYear) {
                        details = details + year;
                    }
                    label = details + ")";
                }
                // The URI is appended only on the titled path; an untitled item already uses the
                // URI as its whole label.
                if (item.isUriShown()) {
                    if (label.length() > 0)
                        label = label + " ";
                    label = label + item.getUri();
                }
            } else {
                String fileName = item.getUri();
                if (fileName != null && fileName.length() > 0)
                    label = item.getUri();
                else
                    label = "";
            }
        } else {
            label = "";
        }
        return getString(R.string.listening_to, label);
    }

    /**
     * Checks, in order, that external storage is mounted, that a playlist exists, that the index
     * is valid and holds an item, that the item is not a live stream, and the ringtone condition,
     * showing a long toast for the first check that fails. On success it sends the item, the
     * playlist folder and the sound type to SetRingtoneService; the outcome comes back through the
     * RINGTONE_SET and ERROR broadcasts that ringtoneReceiver listens for.
     */
    private void setAsSound(int trackIndex, int type) {
        String externalRo = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalRo)) {
            if (playlist != null) {
                AudioItem selection = null;
                if (playlist.isValidIndex(trackIndex))
                    selection = playlist.getItem(trackIndex);
                if (selection != null) {
                    if (selection.getType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                                getSoundTypeName(type)), Toast.LENGTH_LONG).show();
                    } else if (!isPhoneIdle() && (type == RingtoneManager.TYPE_RINGTONE)) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent msg = new Intent(this, SetRingtoneService.class);
                        msg.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", selection);
                        msg.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        msg.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(msg);
                    }
                } else
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                    getSoundTypeName(type)), Toast.LENGTH_LONG).show();
    }

    // Asks the playlist manager to load the saved playlist
    private void loadPlaylist(long maxAge) {
        Intent msg = new Intent("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.action.LOAD", null,
                this, Audio111376_PlaylistManager.class);
        msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                "Audio111376_playlist.json");
        msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(msg);
    }

    /**
     * Creates the adapter on first call and otherwise swaps the playlist into the existing one,
     * then restores the scroll position last written by saveListPosition. The cast to
     * PlaylistAdapter relies on this method being the only place that sets the list adapter.
     */
    void refreshListView(ListView view) {
        if (view != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111376));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // Restore the scroll position
            SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int firstVisible = prefs.getInt(KEY_LIST_INDEX, 0);
                int top = prefs.getInt(KEY_LIST_TOP, 0);
                getListView().setSelectionFromTop(firstVisible, top);
            }
            // We may or may not want to play a song at this point
            if (needsPlaylistRefresh && playlist != null && audioService != null) {
                boolean newList = !playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && newList)) {
                    playTrack(0);
                }
                needsPlaylistRefresh = false;
            }
        }
    }

    // Fills in the track info fields from the loaded metadata
    void setTrackInfo(AudioItem item, TrackMetadata metadata) {
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            // When the stream reports a song title it is added below the item title after a blank
            // line, giving "Item title", "", "Song title" on three lines.
            if (metadata.getSongTitle().length() > 0) {
                moreInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                moreInfoTitle = item.getTitle();
            }
            // Five lines of stream statistics: a non-zero status reads as online and zero as
            // offline, followed by current and unique listeners, peak, maximum and bitrate, each
            // formatted through its string resource.
            moreInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                    ? getString(R.string.metadata_status_online)
                    : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                    Integer.valueOf(metadata.getCurrentListeners()),
                    Integer.valueOf(metadata.getUniqueListeners()))).append(newline)
                    .append(getString(R.string.metadata_peak_listeners,
                    Integer.valueOf(metadata.getPeakListeners()))).append(newline)
                    .append(getString(R.string.metadata_max_listeners,
                    Integer.valueOf(metadata.getMaxListeners()))).append(newline)
                    .append(getString(R.string.metadata_bitrate,
                    Integer.valueOf(metadata.getBitrate()))).toString();
        } else {
            moreInfoTitle = item.getTitle();
            moreInfoShoutcast = "";
        }
        // Artist, album and year are always blanked, so onPrepareDialog hides those three
        // sections; the description always comes from the item.
        moreInfoArtist = "";
        moreInfoAlbum = "";
        moreInfoYear = "";
        moreInfoDescription = item.getDescription();
    }

    /**
     * Clears the fetch task and pending item first, so a later onSaveInstanceState no longer
     * records a fetch in progress, then posts a TrackLoadRunnable carrying the result so the
     * dialog work happens on the handler's thread rather than the caller's.
     */
    void showTrackInfo(AudioItem item, TrackMetadata metadata) {
        moreInfoTask = null;
        moreInfoItem = null;
        if (handler != null) {
            handler.post(new TrackLoadRunnable(this, item, metadata));
        }
    }

    /**
     * Any order other than SHUFFLE, including unknown ones, shows the shuffle-off icon.
     */
    private void updateShuffleIcon(PlayOrder order) {
        ImageView icon = (ImageView)findViewById(R.id.indicator_shuffle);
        if (icon != null) {
            switch (order) {
                case SEQUENTIAL:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies the order to this activity's playlist, shuffling it when the new order is SHUFFLE,
     * then to the service's playlist. The service copy is shuffled only when there is no local
     * playlist or its order differs from the local one, so a list already shuffled above is not
     * shuffled a second time. The indicator is updated and the mode committed synchronously, so
     * getPlaylistMode reads the new value at once; a non-empty msg is shown as a toast.
     */
    private void setPlaylistMode(PlayOrder order, String msg) {
        // Store it in the playlist
        if (playlist != null) {
            playlist.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        // Store it in the audio service copy of the playlist
        Playlist alt = audioService != null ? audioService.getPlaylist() : null;
        if (alt != null) {
            alt.setPlayOrder(order);
            // If the new playlist is a different object from the old one, shuffle it
            if (order == PlayOrder.SHUFFLE && (playlist != null ? !alt.hasSameOrder(playlist) : true)) {
                alt.shuffle();
            }
        }
        // Change the appearance of the indicator
        updateShuffleIcon(order);
        // Save it in the preferences
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                ed.putString(KEY_PLAYLIST_MODE, order.name());
                ed.commit();
            }
        }
        if (msg != null && msg.length() > 0)
            showToast(msg);
    }

    /**
     * Unknown modes fall back to the repeat-off icon, like OFF.
     */
    private void updateRepeatIcon(RepeatMode mode) {
        ImageView icon = (ImageView)findViewById(R.id.indicator_repeat);
        if (icon != null) {
            switch (mode) {
                case OFF:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Sets the mode on the service and the playlist where they exist, updates the indicator and
     * commits the mode name to preferences, where getRepeatMode and the menus read it. A null or
     * empty msg shows no toast, as used by the options menu.
     */
    private void setRepeatMode(RepeatMode newMode, String msg) {
        if (audioService != null)
            audioService.setRepeatMode(newMode);
        if (playlist != null)
            playlist.setRepeatMode(newMode);
        // Change the appearance of the indicator
        updateRepeatIcon(newMode);
        // Save it in the preferences
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                ed.putString(KEY_REPEAT_MODE, newMode.name());
                ed.commit();
            }
        }
        if (msg != null && msg.length() > 0)
            showToast(msg);
    }

    /**
     * Exactly one of the two buttons is visible: pause shows only when the caller reports progress
     * and this activity's playlist is the one loaded in the service, otherwise play shows. Both
     * buttons are looked up lazily and left alone if missing from the layout.
     */
    void updatePlayPauseButtons(boolean progressing) {
        boolean playing = progressing && isPlaylistPlaying();
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playing)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playing)
                pauseButton.setVisibility(View.VISIBLE);
            else
                pauseButton.setVisibility(View.GONE);
        }
    }

    // True if the cached copy of the given file exists
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * A null value is never new; any other value counts as new unless it equals the last one
     * stored in mLastBad7Html.
     */
    private boolean isNewHtml(String html) {
        return html != null && !html.equals(mLastBad7Html);
    }

    /**
     * Moves the playlist cursor, hands the playlist to the service with autoplay off and sends the
     * play action with the track index. The item is read from the list adapter, so the adapter
     * must already be set. trackTitleView is nulled so the next updateSeekBar copies the service's
     * now-playing text into the title. If the service is not yet connected, the same intent is
     * used to bind it; otherwise the seek bar is refreshed now.
     */
    private void playTrack(int trackNumber) {
        // Tell the playlist object to set the current track
        if (playlist != null)
            playlist.setCurrentIndex(trackNumber);
        // Start the new song playing
        AudioItem info = (AudioItem)getListAdapter().getItem(trackNumber);
        if (info != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent msg = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            msg.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", trackNumber);
            startService(msg);
            trackTitleView = null;

            if (!serviceConnected) {
                bindRequested = true;
                bindService(msg, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else
                updateSeekBar();
        }
    }

    // Hands a newly loaded playlist to the audio service, keeping its current track
    void updateServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist current = audioService.getPlaylist();
            if (current != null) {
                if (!current.equals(playlist)) {
                    if (!current.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int index = current.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(current.getItem(index), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            index = newPlaylist.indexOf(item);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 or one outside the new list leaves its current index
                    // untouched.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The player state is copied even when the old and new lists are equal, so the new
                // list reports the same play or pause state.
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Reuses one Toast so quick repeated taps on the mode indicators replace the text instead of
     * queuing several toasts.
     */
    private void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    /**
     * Only the ringtone, notification and alarm types are accepted; any other value throws
     * IllegalArgumentException, and every call in this class passes one of those three.
     */
    private String getSoundTypeName(int type) {
        String typeName = null;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                typeName = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeName = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                typeName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return typeName;
    }

    private void setTotalTimeText(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    final void setCurrentTimeText(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * Called when we are viewing a playlist which can be expanded and we want it expanded and
     * refreshed
     */
    final void expandPlaylist() {
        // Create the intent which will expand the playlist using the PlaylistManager
        Intent msg = new Intent("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio111376_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(this);
        Playlist configuredPlaylist = expander.setFolder("Audio111376/playlist_562984_574534_111376")
                .setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
        // Expand the playlist if it is valid
        if (configuredPlaylist != null) {
            // This is needed because we can't put a Playlist object into an Intent.
            Audio111376_PlaylistManager.setLoadedPlaylist(configuredPlaylist);
            // This is needed to get the localized strings from the resource
            msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio111376_track_files);
            msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio111376_track_titles);
            msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio111376_track_descriptions);
            msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio111376_track_types);
            // This is needed to get the filename to save to
            msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                    "Audio111376_playlist.json");
            // Save the playlist once it has been expanded
            msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            // Start the expansion
            startService(msg);
            showRefreshSpinner();
        } else {
            // If there is no default playlist in the activity, make the user aware of the error
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            // When no playlist can be built the list is redrawn with whatever playlist is already
            // held.
            refreshListView(getListView());
        }
    }

    /**
     * statusText is set even when the view is missing, so the text still reaches the bundle in
     * onSaveInstanceState.
     */
    final void setTrackTitleText(String text) {
        statusText = text;
        if (trackTitleView == null)
            trackTitleView = (TextView)findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(text);
    }

    /**
     * The stored name wins, defaulting to OFF when the key is absent; RepeatMode.valueOf throws
     * IllegalArgumentException for a stored name that is not a constant. The fallback to playlist,
     * service or OFF is reached only when no preferences object is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs.getString(KEY_REPEAT_MODE, RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null)
                repeatMode = playlist.getRepeatMode();
            else if (audioService != null)
                repeatMode = audioService.getRepeatMode();
            else
                repeatMode = RepeatMode.OFF;
        }
        return repeatMode;
    }

    /**
     * Same lookup as getRepeatMode for the play order, defaulting to SEQUENTIAL when no mode has
     * been saved.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder order = null;
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            order = PlayOrder.valueOf(prefs.getString(KEY_PLAYLIST_MODE, PlayOrder.SEQUENTIAL.name()));
        }
        if (order == null) {
            if (playlist != null)
                order = playlist.getPlayOrder();
            else if (audioService != null)
                order = audioService.getPlayOrder();
            else
                order = PlayOrder.SEQUENTIAL;
        }
        return order;
    }

    // Saves the list position and the playlist state in the preferences
    private void saveListPosition() {
        // Records the first visible row and its top pixel offset, 0 when the list has no child
        // views, plus the playlist's state and current index. Called from onPause and before a
        // refresh, so refreshListView can put the list back where it was.
        final int firstVisible = getListView().getFirstVisiblePosition();
        final View firstChild = getListView().getChildAt(0);
        final int top = firstChild == null ? 0 : firstChild.getTop();
        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                ed.putInt(KEY_LIST_INDEX, firstVisible);
                ed.putInt(KEY_LIST_TOP, top);
                if (playlist != null) {
                    ed.putString(KEY_NOW_PLAYING, playlist.getPlayerState().name());
                    ed.putInt(KEY_CURRENT_TRACK, playlist.getCurrentIndex());
                }
                ed.commit();
            }
        }
    }

    /**
     * True when the service is bound and holds the same playlist as this activity, whatever the
     * playback state; prev, next, the seek bar and the pause button all depend on it.
     */
    final boolean isPlaylistPlaying() {
        return audioService != null && playlist != null
                && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Does nothing until currentTimeView has been looked up, since both the ticker and the view
     * are required.
     */
    void startProgressTicker() {
        if (progressUpdater != null && currentTimeView != null) {
            progressUpdater.start();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when no TelephonyManager is available or the device reports any phone type
     * other than NONE; this gates the ringtone entry in the context menu and in setAsSound.
     */
    private boolean isPhoneIdle() {
        TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Creates a default intent to use with the share menu items
     */
    private Intent createShareIntent() {
        // Picks the message in order of preference: the service's now-playing text unless it
        // equals the no_track string, with the URI appended when the item shows it; else a label
        // for the playlist's current item; else the app title. Because the menu calls this once
        // while it is built, the share provider keeps the message from that moment.
        String listening = "";
        // If the AudioService is available and it has a track associated with it, we can create
        // a suitable message based on the track name.
        if (audioService != null && audioService.isPrepared()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
                listening = getString(R.string.listening_to, title);
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isUriShown()) {
                if (listening.length() > 0)
                    listening += " ";
                listening += item.getUri();
            }

        }
        // OK, the AudioService does not have a track to play, but the playlist does
        else if (playlist != null && playlist.getCurrentIndex() != -1) {
            listening = buildTrackLabel(playlist.getCurrentItem());
        }
        // OK, nothing is queued up at all. Fall back to a generic message.
        if (listening.length() == 0) {
            listening = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
        }
        // Create the intent the user can use to prime his/her message
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, listening);
        return intent;
    }

    /**
     * If the menu has not been created yet, the request is remembered in progressPending and
     * onCreateOptionsMenu shows the spinner once the refresh item exists.
     */
    private void showRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Resets the bar and the current-time text to zero; the total time is left unchanged.
     */
    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTimeText("0:00");
    }

    /**
     * Clears progressPending as well, so a spinner requested before the menu existed is not shown
     * later.
     */
    final void hideRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Enables the bar only when this activity's playlist is the one in the service. For a prepared
     * track it sets the maximum to the duration, the progress and both time labels, treating -1 as
     * unknown and showing "0:00", and schedules positionUpdater one second later while playing.
     * The title is copied from the service only when trackTitleView is null, as after playTrack or
     * onStop. A new seek listener is attached on each call.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            boolean playing = audioService != null && isPlaylistPlaying();
            if (playing) {
                seekBar.setEnabled(true);
                // If there is a track title we are really playing
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                        setTrackTitleText(audioService.getNowPlayingText());
                    }
                    int position = audioService.getPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    int length = audioService.getDuration();
                    if (length != -1) {
                        setTotalTimeText(TimeFormatter.format(length));
                    } else
                        setTotalTimeText("0:00");
                    // Keep the seek bar moving while the track progresses
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(positionUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // Pick up seeks
                seekBar.setOnSeekBarChangeListener(new ProgressSeekListener22(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    // Asks the playlist manager to save the current playlist
    final void savePlaylist() {
        Intent msg = new Intent("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.action.SAVE", null,
                this, Audio111376_PlaylistManager.class);
        msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                "Audio111376_playlist.json");
        Audio111376_PlaylistManager.setLoadedPlaylist(playlist);
        startService(msg);
    }

    /**
     * Stops the ticker but leaves the current-time view visible so the last position stays on
     * screen.
     */
    void stopProgressTicker() {
        if (progressUpdater != null) {
            progressUpdater.stop();
            if (currentTimeView != null) {
                currentTimeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both icons are driven from the saved preferences rather than the playlist or service.
     */
    void updateModeIcons() {
        updateShuffleIcon(getPlaylistMode());
        updateRepeatIcon(getRepeatMode());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // ActivityTracker is told before the default handling, which may finish the activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Play and pause, stop and the mode indicators act through the service or the preferences.
        // Prev and next go to the service only when it holds this playlist; otherwise they just
        // move the local cursor and redraw the list without starting playback.
        if (view != null) {
            final int viewId = view.getId();
            if (viewId == R.id.play) { // Play this item
                // Make sure everything is set up properly
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent msg = new Intent(audioService.getPlayAction(), null, this, audioService
                            .getClass());
                    // Plays the playlist's current track, or index 0 when there is no playlist;
                    // player type 0 is always requested here.
                    msg.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    msg.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    startService(msg);
                }
            } else if (viewId == R.id.pause) { // Stop playing but remember where
                // Make sure everything is set up properly
                if (audioService != null) {
                    Intent msg = new Intent(audioService.getPauseAction(), null, this, audioService
                            .getClass());
                    startService(msg);
                }
            } else if (viewId == R.id.stop) { // Stop playing and go to the start when we play
                // Make sure we have a media player
                if (audioService != null) {
                    Intent msg = new Intent(audioService.getStopAction(), null, this, audioService
                            .getClass());
                    startService(msg);
                }
            } else if (viewId == R.id.prev) { // Play the previous item
                if (isPlaylistPlaying()) {
                    Intent msg = new Intent(audioService.getPrevAction(), null, this, audioService
                            .getClass());
                    startService(msg);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            } else if (viewId == R.id.next) { // Play the next item
                if (isPlaylistPlaying()) {
                    Intent msg = new Intent(audioService.getNextAction(), null, this, audioService
                            .getClass());
                    startService(msg);
                } else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            } else if (viewId == R.id.indicator_shuffle_box) { // When we tap the shuffle indicator,
                                                               // change the playlist mode
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                else
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            } else if (viewId == R.id.indicator_repeat_box) { // When we tap the repeat indicator,
                                                              // change the repeat mode
                RepeatMode mode = getRepeatMode();
                // Each tap cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
                // naming the new mode.
                switch (mode) {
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

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // onCreateContextMenu uses the row position as the item id and the action as the group id,
        // so the playlist index is listOffset plus the item id; for example row 2 with offset 0
        // acts on track 2. Groups not matched fall through to the superclass, and an item id of -1
        // skips the switch entirely.
        boolean result = false;
        final int itemId = item.getItemId();
        if (itemId != -1) {
            int trackIndex = listOffset + itemId;
            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneEnabled)
                        setAsSound(trackIndex, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    if (notificationEnabled)
                        setAsSound(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    if (alarmEnabled)
                        setAsSound(trackIndex, RingtoneManager.TYPE_ALARM);
                    break;
                case 4: // Share
                    if (shareEnabled) {
                        Intent sendIntent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(trackIndex);
                            if (audioItem != null) {
                                String message = buildTrackLabel(audioItem);
                                if (message.length() == 0) {
                                    message = getString(R.string.listening_to, ActionBarHelper.getTitle(
                                            this, themeId));
                                }
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                            } else
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                // Only records the item and opens the progress dialog; onPrepareDialog starts the
                // actual metadata load for moreInfoItem.
                case 6: // Get song metadata
                    // This time we are going right to the load operation because we are going to
                    // create the dialog in onPrepareDialog(). This simplifies out handling of
                    // rotation and other such events.
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(trackIndex);
                        if (audioItem != null) {
                            audioItem.getType().isLiveStream();
                            moreInfoItem = audioItem;
                            showDialog(GET_METADATA_PROGRESS_DIALOG);
                        }
                    }
                    break;
                // Downloads are offered only for cacheable, non-live items; with the cache service
                // bound it is called directly, otherwise a DOWNLOAD intent with the URI and
                // autoplay flag starts the service. Group 11 plays after downloading and group 12
                // only downloads.
                case 11: // Download and play
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(trackIndex);
                        if (audioItem != null && audioItem.isCacheable()
                                && !audioItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent msg = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                msg.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        audioItem.getUri());
                                msg.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                                startService(msg);
                            }
                        }
                    }
                    break;
                case 12: // Download
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(trackIndex);
                        if (audioItem != null && audioItem.isCacheable()
                                && !audioItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent msg = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                msg.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        audioItem.getUri());
                                msg.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                                startService(msg);
                            }
                        }
                    }
                    break;
                case 13: // Cancel download
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist.getItem(trackIndex);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                case 14: // Play now
                    playTrack(trackIndex);
                    break;
                case 15: // Play now
                    playTrack(trackIndex);
                    break;
                // Pause and stop act only if the chosen row is the current track of the playlist
                // loaded in the service; any other row is ignored. Autoplay is turned off before
                // the action is sent.
                case 16: // Pause (and remember where)
                    if (audioService != null && playlist != null)
                    {
                        boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        if (samePlaylist && playlist.isCurrentIndex(trackIndex))
                        {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent msg = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                            startService(msg);
                        }
                    }
                    break;
                case 17: // Stop
                    if (audioService != null && playlist != null)
                    {
                        boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        if (samePlaylist && playlist.isCurrentIndex(trackIndex))
                        {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent msg = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                            startService(msg);
                        }
                    }
                    break;
                // Rewinds the saved position: for the playing track it seeks the player to 0 and
                // clears its cached progress, and for any other track it clears the cached
                // progress when the cache service is bound. The adapter is redrawn only when
                // something changed.
                case 18: // Stop and rewind
                    if (audioService != null && playlist != null) {
                        boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        boolean needRefresh = false;
                        if (samePlaylist && playlist.isCurrentIndex(trackIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemKey(trackIndex), 0);
                            }
                            needRefresh = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemKey(trackIndex), 0);
                            needRefresh = true;
                        }
                        if (needRefresh) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 19: // Delete the cache
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(trackIndex);
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(audioItem.getUri());
                            } else {
                                Intent msg = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                msg.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        audioItem.getUri());
                                startService(msg);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            result = true;
        } else
            result = super.onContextItemSelected(item);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The controls are inflated into the stub before any button lookup, because the buttons
        // live in that layout. setInflatedId(View.NO_ID) keeps the ids the inflated layout already
        // has.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub != null)
        {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View rootView = stub.inflate();
            if (rootView == null)
                stub.setVisibility(View.GONE);
            else
            {
                TextView title = (TextView)rootView.findViewById(R.id.track_title);
                if (title != null)
                {
                    // If the color string cannot be parsed, the title keeps its default color.
                    try 
                    {
                        title.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException e) 
                    {
                        // The color value was invalid.
                    }
                }
            }
        }
        if (playButton == null) 
        {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) 
        {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) 
        {
            pauseButton.setOnClickListener(this);
        }
        ImageButton button = (ImageButton)findViewById(R.id.prev);
        if (button != null)
            button.setOnClickListener(this);
        button = (ImageButton)findViewById(R.id.next);
        if (button != null)
            button.setOnClickListener(this);
        View layout = findViewById(R.id.indicator_shuffle_box);
        if (layout != null)
            layout.setOnClickListener(this);
        layout = findViewById(R.id.indicator_repeat_box);
        if (layout != null)
            layout.setOnClickListener(this);
        if (themeId == -1)
            themeId = ActionBarHelper.getThemeId(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        View darkLayer = findViewById(R.id.background_frosting);
        if (darkLayer != null)
        {
            // Semi-transparent overlay color drawn over the background frosting view.
            final int TRANSPARENT_BLACK = 0x7f333333;
            darkLayer.setBackgroundColor(TRANSPARENT_BLACK);
        }
        // gettingMetadata is true when a fetch item was saved or the track-info dialog was
        // showing; it shortens the playlist max age below.
        boolean gettingMetadata = false;
        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean(KEY_SHOWING_TRACK_INFO);
            mLastBad7Html = savedInstanceState.getString(KEY_GOT_METADATA_HTML);
            String logMessage = "got mLastBad7Html: " + mLastBad7Html;
            moreInfoItem = (AudioItem)savedInstanceState.getParcelable(KEY_GETTING_TRACK_INFO);
            gettingMetadata = moreInfoItem != null ? true : showingTrackInfo;
            moreInfoTitle = savedInstanceState.getString(KEY_TRACK_INFO_TITLE);
            moreInfoAlbum = savedInstanceState.getString(KEY_TRACK_INFO_ALBUM);
            moreInfoArtist = savedInstanceState.getString(KEY_TRACK_INFO_ARTIST);
            moreInfoYear = savedInstanceState.getString(KEY_TRACK_INFO_YEAR);
            moreInfoShoutcast = savedInstanceState.getString(KEY_TRACK_INFO_SHOUTCAST);
            moreInfoDescription = savedInstanceState.getString(KEY_TRACK_INFO_DESCRIPTION);
            moreInfoScrollY = savedInstanceState.getInt(KEY_TRACK_INFO_SCROLL_Y, 0);
            statusText = savedInstanceState.getString(STATUS_TEXT);
            if (statusText != null)
                setTrackTitleText(statusText);
            progressPending = savedInstanceState.getBoolean(KEY_START_PROGRESS);
            needRefreshAction = savedInstanceState.getBoolean(KEY_NEED_REFRESH_ACTION);
            playlistExpandable = savedInstanceState.getBoolean(KEY_PLAYLIST_EXPANDABLE);
        }
        // When the manager is idle, an expandable playlist is loaded from disk with a one-day max
        // age (86,400,000 ms), or a max age of zero when track info is involved; a fixed playlist
        // is built straight from the resource arrays and shown at once. When the manager is busy,
        // expandability is recomputed only on a fresh start and the spinner is shown if it is
        // expanding.
        needsPlaylistRefresh = false;
        if (!Audio111376_PlaylistManager.isLoadingOrExpanding(this))
        {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio111376_track_types, R.array.Audio111376_track_files);
            if (playlistExpandable)
            {
                needRefreshAction = true;
                final long ONE_DAY = 86400000L;
                final long now = 0L;
                long expiredTime = showingTrackInfo || gettingMetadata ? now : ONE_DAY;
                loadPlaylist(expiredTime);
            } else
            {
                PlaylistExpander expander = new PlaylistExpander(this);
                playlist = expander.setFolder("Audio111376/playlist_562984_574534_111376")
                .setTracks(this, R.array.Audio111376_track_files,
                        R.array.Audio111376_track_titles, R.array.Audio111376_track_descriptions,
                        R.array.Audio111376_track_types).setSource(PlaylistSource.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();
                refreshListView(listView);
            }
        } else 
        {
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audio111376_track_types, R.array.Audio111376_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio111376_PlaylistManager.isExpanding(this))
                showRefreshSpinner();
        }   
        // Routes the hardware volume keys to the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityTracker.attach(this, (LinearLayout)findViewById(R.id.contentLayout));
        ScreenHelper.init(this);
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            // Stores the display rotation at creation time in lastRotationValue.
            lastRotationValue = display.getRotation();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View,
     * android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        // The cast assumes the menu comes from the list view registered in onCreate, which
        // supplies AdapterContextMenuInfo. Each item is added with its group as the action and the
        // row position as its id, which onContextItemSelected decodes. Nothing is added for an
        // invalid index, and the track-info entry only when the row has an item.
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) 
        {
            AudioItem item = playlist.getItem(index);
            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && isPhoneIdle()) 
            {             
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) 
            {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) 
            {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) 
            {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        } 
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(final int DIALOG_ID) {
        // Creates each dialog once; the track-info view is kept in moreInfoView so onPrepareDialog
        // can fill it and onSaveInstanceState can read its scroll offset. The progress dialog's
        // cancel listener handles the running metadata task.
        Dialog dialog = null;
        switch (DIALOG_ID) {
        case 0:
            dialog = AboutDialogFactory.createAboutDialog(this);
            break;
        case TRACK_INFO_DIALOG:
            LayoutInflater factory = LayoutInflater.from(this);
            moreInfoView = factory.inflate(com.braneno.bus.telolet.terlengkap.R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this).setTitle(com.braneno.bus.telolet.terlengkap.R.string.track_info_dialog_title)
                    .setView(moreInfoView)
                    // Hook up the OK button
                    .setPositiveButton(
                            android.R.string.ok,
                            new Audio111376OkListener(this))
                            .setOnCancelListener(new Audio111376CancelListener(this)).create();
            break;
        case GET_METADATA_PROGRESS_DIALOG:
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(com.braneno.bus.telolet.terlengkap.R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new Audio111376CancelTaskListener(this));
            break;
        default:
            dialog = super.onCreateDialog(DIALOG_ID);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The share provider receives the intent built now and a history file name; when sharing
        // from the menu is off, the share item is removed instead. refreshMenuItem is kept only
        // when the refresh action is wanted, and a spinner requested earlier through
        // progressPending is shown now.
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(com.braneno.bus.telolet.terlengkap.R.menu.audio_list_options_menu, menu);
        if (shareInMenu) 
        {
            MenuItem shareItem = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.share);
            if (shareItem != null) 
            {
                ShareActionProvider actionProvider = (ShareActionProvider)shareItem
                        .getActionProvider();
                if (actionProvider != null) 
                {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    actionProvider.setShareIntent(createShareIntent());
                }
            }
        } 
        else
        {
            menu.removeItem(com.braneno.bus.telolet.terlengkap.R.id.share);
        }
        inflater.inflate(com.braneno.bus.telolet.terlengkap.R.menu.default_options_menu, menu);
        if (needRefreshAction) 
        {
            this.refreshMenuItem = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.refresh);
            if (this.progressPending) 
            {
                showRefreshSpinner();
            }
        } 
        else 
        {
            this.refreshMenuItem = null;
            menu.removeItem(com.braneno.bus.telolet.terlengkap.R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        // The running metadata task is cancelled with interruption and the item, service and album
        // art references are dropped, clearing the image's drawables so they are not held after
        // destruction.
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService copyOfAudioService = audioService;
        if (moreInfoTask != null)
        {
            moreInfoTask.cancel(true);
            moreInfoTask = null;
        }
        moreInfoItem = null;
        audioService = null;
        if (albumArtView != null)
        {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int,
     * long)
     */
    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id)
    {
        // Negative playlist indices are skipped; the superclass is still informed of the click.
        int trackNumber = listOffset + position;
        if (trackNumber >= 0) 
        {
            playTrack(trackNumber);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {
            case com.braneno.bus.telolet.terlengkap.R.id.stop:
                if (audioService != null)
                {
                    Intent msg = new Intent(audioService.getStopAction(), null, this, 
                            audioService.getClass());
                    startService(msg);
                }
                result = true;
                break;
            // The scroll position is saved before expansion so refreshListView can restore it once
            // the expanded playlist arrives.
            case com.braneno.bus.telolet.terlengkap.R.id.refresh:
                saveListPosition();
                expandPlaylist();
                result = true;
                break;
            case com.braneno.bus.telolet.terlengkap.R.id.share:
                startActivity(createShareIntent());
                result = true;
                break;
            case com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            case com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            // The repeat items change the mode only when a playlist exists, and report the item
            // handled only in that case.
            case com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_off:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                }
                break;
            case com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_single:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                }
                break;
            case com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_all:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                }        
                break;
            case com.braneno.bus.telolet.terlengkap.R.id.goto_current_track:
                if (playlist != null)
                {
                    AudioService currentService = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                result = true;
                break;
        }
        // Items left unhandled here are offered to ActionBarHelper, then to the superclass.
        return result || ActionBarHelper.handleOptionsItem(this, item)
                || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        ActivityTracker.onPause(this);
        super.onPause();
        // Writing the scroll position here covers every way the activity leaves the foreground.
        saveListPosition();
        retainingConfig = false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(final int DIALOG_ID, final Dialog dialog)
    {
        super.onPrepareDialog(DIALOG_ID, dialog);
        // For track info, each of the five sections (title, artist, album, year, stream stats,
        // description) is filled only while showingTrackInfo is set; a section with empty text has
        // its heading, divider line and text hidden, and a missing title shows track_has_no_title.
        if (DIALOG_ID == TRACK_INFO_DIALOG)
        {
            if (showingTrackInfo)
            {

                if (moreInfoView != null)
                {
                    TextView text = (TextView)moreInfoView
                            .findViewById(com.braneno.bus.telolet.terlengkap.R.id.title_text);
                    if (text != null)
                    {
                        if (moreInfoTitle == null || moreInfoTitle.length() <= 0)
                            text.setText(getString(com.braneno.bus.telolet.terlengkap.R.string.track_has_no_title));
                        else
                            text.setText(moreInfoTitle);
                    }
                    View header = moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.artist_heading);
                    View line = moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.artist_line);
                    text = (TextView)moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.artist_text);
                    if (moreInfoArtist != null && moreInfoArtist.length() > 0)
                    {
                        if (header != null)
                            header.setVisibility(View.VISIBLE);
                        if (line != null)
                            line.setVisibility(View.VISIBLE);
                        if (text != null)
                        {
                            text.setText(moreInfoArtist);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else
                    {
                        if (header != null)
                            header.setVisibility(View.GONE);
                        if (line != null)
                            line.setVisibility(View.GONE);
                        if (text != null)
                            text.setVisibility(View.GONE);
                    }

                    header = moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.album_heading);
                    line = moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.album_line);
                    text = (TextView)moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.album_text);
                    if (moreInfoAlbum != null && moreInfoAlbum.length() > 0)
                    {
                        if (header != null)
                            header.setVisibility(View.VISIBLE);
                        if (line != null)
                            line.setVisibility(View.VISIBLE);
                        if (text != null)
                        {
                            text.setText(moreInfoAlbum);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else
                    {
                        if (header != null)
                            header.setVisibility(View.GONE);
                        if (line != null)
                            line.setVisibility(View.GONE);
                        if (text != null)
                            text.setVisibility(View.GONE);
                    }

                    header = moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.year_heading);
                    line = moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.year_line);
                    text = (TextView)moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.year_text);
                    if (moreInfoYear != null && moreInfoYear.length() > 0)
                    {
                        if (header != null)
                            header.setVisibility(View.VISIBLE);
                        if (line != null)
                            line.setVisibility(View.VISIBLE);
                        if (text != null)
                        {
                            text.setText(moreInfoYear);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else
                    {
                        if (header != null)
                            header.setVisibility(View.GONE);
                        if (line != null)
                            line.setVisibility(View.GONE);
                        if (text != null)
                            text.setVisibility(View.GONE);
                    }

                    header = moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.shoutcast_heading);
                    line = moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.shoutcast_line);
                    text = (TextView)moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.shoutcast_text);
                    if (moreInfoShoutcast != null && moreInfoShoutcast.length() > 0)
                    {
                        if (header != null)
                            header.setVisibility(View.VISIBLE);
                        if (line != null)
                            line.setVisibility(View.VISIBLE);
                        if (text != null)
                        {
                            text.setText(moreInfoShoutcast);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else
                    {
                        if (header != null)
                            header.setVisibility(View.GONE);
                        if (line != null)
                            line.setVisibility(View.GONE);
                        if (text != null)
                            text.setVisibility(View.GONE);
                    }

                    header = moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.description_heading);
                    line = moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.description_line);
                    text = (TextView)moreInfoView
                            .findViewById(com.braneno.bus.telolet.terlengkap.R.id.description_text);
                    if (moreInfoDescription != null && moreInfoDescription.length() > 0)
                    {
                        if (header != null)
                            header.setVisibility(View.VISIBLE);
                        if (line != null)
                            line.setVisibility(View.VISIBLE);
                        if (text != null)
                        {
                            text.setText(moreInfoDescription);
                            text.setVisibility(View.VISIBLE);
                            final ScrollView scroller = (ScrollView)moreInfoView
                                    .findViewById(com.braneno.bus.telolet.terlengkap.R.id.scrollview);
                            if (scroller != null)
                            {
                                // The stored offset is applied through post so the scroll happens
                                // on a later pass of the UI loop, after the new description text
                                // has been set.
                                scroller.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        scroller.scrollTo(0, moreInfoScrollY);
                                    }
                                });
                            }
                        }
                    } else
                    {
                        if (header != null)
                            header.setVisibility(View.GONE);
                        if (line != null)
                            line.setVisibility(View.GONE);
                        if (text != null)
                            text.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (DIALOG_ID == GET_METADATA_PROGRESS_DIALOG)
        {
            // Starts the load for moreInfoItem. A live stream whose URI differs from mLastBad7Html
            // gets a MetadataLoadTask2; a repeated one shows empty metadata at once. Other items
            // use MetadataLoadTask on an asset descriptor or RemoteTrackLoader on the URI, and the
            // task is kept in moreInfoTask so it can be cancelled. With no item, a toast runnable
            // is posted.
            AudioItem item = moreInfoItem;
            if (item != null)
            {
                if (item.getType().isLiveStream())
                {
                    if (isNewHtml(item.getUri()))
                    {
                        moreInfoItem = item;
                        Audio111376ErrorListener listener = 
                                new Audio111376ErrorListener(this, item);
                        MetadataLoadTask2 task = new MetadataLoadTask2(listener);
                        moreInfoTask = task;
                        task.execute(new String[] {item.getUri()});
                    } else
                    {
                        showTrackInfo(item, TrackMetadata.empty());
                    }
                } else
                {
                    moreInfoItem = item;
                    Audio111376InfoCallback audioItem = new Audio111376InfoCallback(this, item);
                    if (item.isAsset())
                    {
                        MetadataLoadTask task = new MetadataLoadTask(audioItem);
                        moreInfoTask = task;
                        try
                        {
                            String filePath = item.getUri();
                            // The asset path joins the playlist folder and the item URI with "/",
                            // for example "Audio111376/playlist_562984_574534_111376" and "x.mp3"
                            // give "Audio111376/playlist_562984_574534_111376/x.mp3"; a null or
                            // empty folder uses the URI alone.
                            String folder = playlist != null ? playlist.getFolder()
                                    : "Audio111376/playlist_562984_574534_111376";
                            String assetName = folder == null || "".equals(folder) ? filePath
                            : folder + "/" + filePath;
                            AssetFileDescriptor afd = getAssets().openFd(assetName);
                            task.execute(new AssetFileDescriptor[] {afd});
                        } catch (IOException e)
                        {
                            // When the asset cannot be opened, the fetch state is cleared and an
                            // Audio111376PlayRunnable for the item is posted to the handler.
                            e.printStackTrace();
                            moreInfoTask = null;
                            moreInfoItem = null;
                            if (handler != null)
                                handler.post(new Audio111376PlayRunnable(this, item));
                        }
                    } else
                    {
                        RemoteTrackLoader metaLoadTask = 
                                new RemoteTrackLoader(audioItem);
                        moreInfoTask = metaLoadTask;
                        metaLoadTask.execute(new String[] {item.getUri()});
                    }
                }
            } else if (handler != null)
                handler.post(new Audio111376ToastRunnable(this));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Checks the sub-menu entry that matches the saved shuffle mode and the one that matches
        // the saved repeat mode, so the menus always reflect preferences rather than the service.
        MenuItem shuffle = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode);
        if (shuffle != null) 
        {
            SubMenu sub = shuffle.getSubMenu();
            if (sub != null) 
            {
                shuffle = sub
                        .findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL ? com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_off
                                : com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_on);
                if (shuffle != null) 
                {
                    shuffle.setChecked(true);
                }
            }
        }
        MenuItem repeat = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.repeat_mode);
        if (repeat != null) 
        {
            SubMenu sub = repeat.getSubMenu();
            if (sub != null) 
            {
                int itemId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_off;
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        itemId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        itemId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_all;
                        break;
                    default:
                        itemId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_off;
                        break;
                }
                repeat = sub.findItem(itemId);
                if (repeat != null) {
                    repeat.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Only expandable playlists are refreshed here: an EXPANDED status expands again, a SAVED
        // status reloads the file with a one-day max age, and any other status does nothing.
        if (playlistExpandable)
        {
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio111376_PlaylistManager.loadStatus(this);
            if (status == PlaylistStatus.EXPANDED)
                expandPlaylist();
            else if (status == PlaylistStatus.SAVED)
            {
                final long ONE_DAY = 86400000; // 1000 * 60 * 60 * 24
                loadPlaylist(ONE_DAY);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedState)
    {
        super.onRestoreInstanceState(savedState);
        // The list state is kept until onResume applies it to the list view, then cleared so it is
        // applied only once.
        listState = savedState.getParcelable("listState");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Marks that a configuration change is underway; onPause resets the flag.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The item being fetched is written only when non-null, so onCreate can tell a fetch in
        // progress from none. The track-info scroll offset is captured only while the dialog
        // shows; the other dialog strings are always saved.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (moreInfoItem != null) 
            outState.putParcelable(KEY_GETTING_TRACK_INFO, moreInfoItem);
        outState.putString(KEY_GOT_METADATA_HTML, mLastBad7Html);
        outState.putBoolean(KEY_SHOWING_TRACK_INFO, showingTrackInfo);
        if (showingTrackInfo && moreInfoView != null) 
        {
            View scroller = moreInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.scrollview);
            if (scroller != null) 
            {
                moreInfoScrollY = scroller.getScrollY();
                outState.putInt(KEY_TRACK_INFO_SCROLL_Y, moreInfoScrollY);
            }
        }
        outState.putString(KEY_TRACK_INFO_TITLE, moreInfoTitle);
        outState.putString(KEY_TRACK_INFO_ALBUM, moreInfoAlbum);
        outState.putString(KEY_TRACK_INFO_ARTIST, moreInfoArtist);
        outState.putString(KEY_TRACK_INFO_YEAR, moreInfoYear);
        outState.putString(KEY_TRACK_INFO_SHOUTCAST, moreInfoShoutcast);
        outState.putString(KEY_TRACK_INFO_DESCRIPTION, moreInfoDescription);
        outState.putBoolean(KEY_START_PROGRESS, progressPending);
        outState.putBoolean(KEY_NEED_REFRESH_ACTION, needRefreshAction);
        outState.putBoolean(KEY_PLAYLIST_EXPANDABLE, playlistExpandable);
        outState.putString(STATUS_TEXT, statusText);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart()
    {
        // Reads the player type, binds AudioService with a START intent if no binding is pending,
        // binds AudioCacheService, and registers each receiver only if it is null. updateSeekBar
        // runs at the end, so before the service connects the bar is simply disabled.
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);

        playerType = PodcastPreferences.getPlayerType(this);

        if (!serviceConnected && !bindRequested) {
            bindRequested = true;
            final Intent msg = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, 
                    AudioService.class);
            msg.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(msg, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheBindRequested) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio111376$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, filter);
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio111376$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null)
        {
            IntentFilter filter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio111376$PlaylistManagerReceiver(this);
            if (playlistReceiver != null)
                registerReceiver(playlistReceiver, filter);
        }
        if (cacheReceiver == null) {
            cacheReceiver = new Audio111376$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        updateSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void updateAudioCache() {
        if (metadataTask != null) {
            metadataTask.cancel(true);
        }
        metadataTask = new Audio111376CacheRefreshTask();
        metadataTask.audio = this;
        metadataTask.execute();
    }

    @Override
    protected void onStop() {
        // An expandable playlist is saved unless the manager is already saving or expanding. The
        // cache task is cancelled, both services are unbound, all four receivers are unregistered,
        // and cached view references are cleared so they are looked up again after the next start.
        super.onStop();

        if (playlistExpandable && !Audio111376_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }

        if (serviceConnected) {
            unbindService(audioServiceConnection);
            serviceConnected = false;
            bindRequested = false;
        }

        if (cacheBindRequested) {
            unbindService(cacheServiceConnection);
            cacheBindRequested = false;
            audioCacheService = null;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null)
        {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null)
        {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        if (cacheReceiver != null) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }
        trackTitleView = null;
        seekBar = null;
        hideRefreshSpinner();

        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService currentService = audioService;
    }
}
