/*
 * Runs one playlist screen: a list of tracks with embedded play, pause, previous, next, seek,
 * shuffle and repeat controls. Playback is delegated to a bound AudioService through start
 * intents, and downloads go to a bound AudioCacheService. The playlist is either built at once
 * from resource arrays or, when expandable, loaded, expanded and saved as JSON by
 * Audio111306_PlaylistManager, with results arriving on broadcast receivers that onStart registers
 * and onStop removes. Shuffle and repeat choices persist in a shared preferences file and are
 * pushed to both the activity's playlist and the service's. Track info flows from a context-menu
 * choice to a progress dialog, whose preparation starts a metadata task; the result returns
 * through postTrackInfo and setTrackInfo into the info dialog's fields, which survive recreation
 * through the saved-instance bundle.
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
 * Lists the tracks of the Audio111306 playlist and hosts the embedded player controls.
 */
public class Audio111306 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Ids for the managed dialogs built in onCreateDialog and filled in onPrepareDialog; only the
     * two track-info ids are shown here by this class itself.
     */
    static final int ABOUT_DIALOG_ID = 0;
    private static final int TRACK_INFO_DIALOG_ID = 2;
    private static final int PROGRESS_DIALOG_ID = 3;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate, so a rotation keeps
     * the info dialog's text, a pending fetch and the spinner state.
     */
    private static final String GETTING_INFO_KEY = "GettingTrackInfo";
    private static final String SHOWING_INFO_KEY = "ShowingTrackInfo";
    private static final String BAD7_HTML_KEY = "LastBad7Html";
    private static final String INFO_TITLE_KEY = "TrackInfoTitle";
    private static final String INFO_ALBUM_KEY = "TrackInfoAlbum";
    private static final String INFO_ARTIST_KEY = "TrackInfoArtist";
    private static final String INFO_YEAR_KEY = "TrackInfoYear";
    private static final String INFO_SHOUTCAST_KEY = "TrackInfoShoutcast";
    private static final String INFO_DESCRIPTION_KEY = "TrackInfoDescription";
    private static final String INFO_SCROLLY_KEY = "TrackInfoScrollY";
    private static final String PROGRESS_KEY = "StartProgressWhenActionReady";
    private static final String REFRESH_KEY = "NeedRefreshAction";
    private static final String PLAYLIST_IS_EXPANDABLE_KEY = "PlaylistIsExpandable";
    /**
     * Keys in this activity's private preferences (getPreferences); saveListPosition writes them
     * and restoreListState reads them back, both defaulting to 0.
     */
    private static final String LIST_INDEX_PREF = "listIndex";
    private static final String LIST_TOP_PREF = "listTop";
    /**
     * Keys in the shared "AudioActivity" preferences file; each holds an enum constant's name,
     * which getPlaylistMode and getRepeatMode turn back with valueOf.
     */
    private static final String PLAYLIST_MODE_PREF = "PLAYLIST_MODE";
    private static final String REPEAT_MODE_PREF = "REPEAT_MODE";
    private static final String STATUS_TEXT_KEY = "StatusText";

    // Phone type reported by devices without telephone hardware.
    private static final int PHONE_TYPE_NONE = 0;

    /**
     * Shared across instances; onCreate asks it whether the action bar's home button acts as up.
     */
    private static HomeUpHelper sThemeHelper = new HomeUpHelper();
    static boolean sPlaying = true;

    /**
     * At most one cache-refresh task is kept: logPlaylistEvent cancels the old one before starting
     * a new one, and onStop cancels and drops it.
     */
    private CacheRefreshTask6 cacheTask;
    private View trackInfoView;

    /**
     * Contents of the track info dialog. setTrackInfo fills them, onSaveInstanceState stores them,
     * and onPrepareDialog shows each non-empty one and hides the section of any empty or null one.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info is being fetched; set before the progress dialog is shown and cleared when
     * the result is posted, so a non-null value at save time means a fetch must resume after
     * recreation.
     */
    AudioItem pendingTrackInfoItem;
    /**
     * Running metadata task, kept so onDestroy can cancel it; postTrackInfo clears it when a
     * result arrives.
     */
    MetadataTask infoTask;
    /**
     * Last value compared by isDifferentFromLast; a live stream whose URI equals it skips the
     * network fetch. Declared volatile so a write from another thread is seen by the UI thread.
     */
    volatile String lastHtml;
    /**
     * True when the track arrays mark the playlist as expandable; then the list comes through the
     * playlist manager and is saved in onStop.
     */
    private boolean playlistExpandable;
    /**
     * When true, the next restoreListState may start track 0 on the service; it is cleared after
     * that one check.
     */
    boolean needsInitialSeek;
    private boolean retainingConfig;
    /**
     * ListView state restored in onRestoreInstanceState and applied once in onResume, after which
     * it is set back to null.
     */
    private Parcelable listState;
    /**
     * Refresh action item that shows the indeterminate spinner; null before the options menu
     * exists or when the refresh item has been removed.
     */
    private MenuItem refreshItem;
    /**
     * Remembers a showProgress call made before refreshItem existed, so onCreateOptionsMenu can
     * show the spinner once the item is created.
     */
    private boolean progressPending;
    /**
     * Whether the refresh item stays in the menu; onCreate sets it only for expandable playlists.
     */
    private boolean needRefreshAction;
    /**
     * True while the track info dialog is meant to be visible; onPrepareDialog fills the dialog
     * only when it is set.
     */
    boolean showingTrackInfo;
    /**
     * Added to adapter positions to get playlist indexes in the click, context-menu and play
     * paths, so all of them must agree on it.
     */
    private int listOffset;

    /**
     * Last title passed to setTrackTitle; saved and restored so the title view survives recreation
     * before the service reports again.
     */
    String statusText;
    /**
     * The activity's own playlist object. It may or may not be the one the service plays;
     * isPlayingPlaylist tells which, and the controls branch on it.
     */
    Playlist playlist;
    PlaylistListener loader;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView artView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Null-checked before nearly every use because it is absent until the service is bound and is
     * cleared in onDestroy.
     */
    AudioService audioService;
    boolean playerReady;
    /**
     * Bound cache service; onStop sets it back to null when unbinding, so callers fall back to
     * sending intents.
     */
    AudioCacheService cacheService;
    /**
     * Guards against a second bindService for the cache service within one start–stop cycle;
     * onStop resets it.
     */
    private boolean cacheBindRequested;
    /**
     * -1 means not resolved yet; onCreate asks ActionBarHelper for the theme id once.
     */
    int themeStyle = -1;
    /**
     * Refreshed from PodcastPreferences in each onStart.
     */
    private PlayerType streamType = PlayerType.STREAM;
    /**
     * One Toast reused by showToast, so a quick series of messages replaces the text instead of
     * queuing several toasts.
     */
    private Toast toast = null;
    /**
     * serviceBound tells whether the audio binding is live; bindRequested stops a second bind
     * while one is pending. onStop clears both after unbinding.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Flags gating the context-menu entries and their handlers; the ringtone entry additionally
     * needs telephony.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    boolean restartPending = false;
    /**
     * Created with no Looper argument on the activity's construction thread, so runnables posted
     * to it run on the UI thread.
     */
    private final Handler uiHandler = new Handler();
    private int rotation = -1;
    /**
     * A non-null receiver means it is registered; onStart registers only null ones and onStop
     * unregisters and nulls each one.
     */
    private Audio111306$AudioServiceReceiver audioServiceReceiver;
    private Audio111306$SetRingtoneReceiver ringtoneReceiver;
    private Audio111306$PlaylistManagerReceiver playlistReceiver;
    private Audio111306$AudioCacheServiceReceiver cacheReceiver;
    /**
     * The same connection objects are passed to bindService and unbindService, as Android requires
     * for the unbind to match the bind.
     */
    private ServiceConnection audioConnection = new PlaybackServiceConnection5(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection14(this);
    /**
     * Started and stopped through startBlinking and stopBlinking.
     */
    ProgressTicker3 progressTicker = new ProgressTicker3(new BlinkRunnable12(this));

    /**
     * Posted one second ahead by updateSeekBar while the service is playing.
     */
    Runnable progressUpdater = new ProgressRunnable2(this);

    /**
     * Builds a sharable description of a track. With title "A", artist "B", no album and year
     * "2000" the inner text is "A (B, 2000)", and " uri" is appended when the item shows its URI.
     * A null item gives an empty inner text. The result is always formatted through
     * R.string.listening_to.
     */
    private String describeTrack(AudioItem item) {
        String string = "";
        if (item != null) {
            String trackName = item.getTitle();
            if (trackName != null && trackName.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Parenthesised details are joined with ", " in artist, album, year order, and any
                // empty part is skipped: only an album "C" gives "A (C)".
                if (hasArtist || hasAlbum || hasYear) {
                    string += trackName + " (";
                    if (hasArtist) {
                        string += artist;
                        if (hasAlbum) string += ", " + album;
                        if (hasYear) string += ", " + year;
                    } else if (hasAlbum) {
                        string += album;
                        if (hasYear) string += ", " + year;
                    } else if (hasYear) {
                        string += year;
                    }
                    string += ")";
                } else {
                    string = trackName;
                }
                // The URI is appended after a space only when the item says its URI may be shown.
                if (item.isUriShown()) {
                    if (string.length() > 0) string += " ";
                    string += item.getUri();
                }
            } else {
                // Untitled items fall back to their URI; when that is empty too, the inner text
                // stays "".
                String url = item.getUri();
                if (url != null && url.length() > 0) string = item.getUri();
            }
        }
        string = getString(R.string.listening_to, string);
        return string;
    }


    /**
     * Sets a track as ringtone, notification or alarm sound through SetRingtoneService. The
     * request passes these checks in order: external storage mounted, a playlist present, a valid
     * index, not a live stream, and telephony for ringtones. Each failed check shows a long toast
     * instead. The outcome comes back as the RINGTONE_SET or ERROR broadcast that ringtoneReceiver
     * listens for.
     */
    private void setAsSound(int index, int soundType) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(index)) {
                    item = playlist.getItem(index);
                }
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream,
                                        getSoundTypeName(soundType)),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Only the ringtone type needs a phone radio; notification and alarm
                        // sounds are still allowed on devices without one.
                        if (!hasTelephony() && soundType == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // The service gets the item itself, the playlist folder and the
                            // RingtoneManager type constant as extras.
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE",
                                    soundType);
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(soundType)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist, passing the age limit through
     * unchanged; the list is filled later when the PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
     * broadcast arrives.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent loadIntent = new Intent(
                "com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.action.LOAD", null, this,
                Audio111306_PlaylistManager.class);
        loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                "Audio111306_playlist.json");
        loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeMillis);
        startService(loadIntent);
    }

    /**
     * Shows the current playlist: the first call creates the adapter, later calls swap the
     * playlist into the existing one. It then restores the scroll position and may start playback
     * once. Does nothing when given a null list.
     */
    void restoreListState(ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_audio111306));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences previousState = getPreferences(MODE_PRIVATE);
            if (previousState != null) {
                // A saved index 12 and top -40 puts row 12 at the top with 40 pixels of it
                // scrolled above the list's edge.
                int listIndex = previousState.getInt(LIST_INDEX_PREF, 0);
                int listTop = previousState.getInt(LIST_TOP_PREF, 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            // Starts track 0 only when the service is stopped, or paused on some other playlist; a
            // pause on this same playlist is left alone so it can be resumed.
            if (needsInitialSeek && playlist != null && audioService != null) {
                Playlist mPlaylist = audioService.getPlaylist();
                boolean playListsMatch = playlist.isSamePlaylist(mPlaylist);
                if (audioService.isStopped()
                        || (audioService.isPaused() && !playListsMatch)) {
                    playTrack(0);
                }
                needsInitialSeek = false;
            }
        }
    }

    // Fills the track info fields from the item and its stream metadata.
    void setTrackInfo(AudioItem item, TrackMetadata metadata) {
        // Compared by reference with TrackMetadata.empty(), so only that exact instance counts as
        // no metadata.
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            // A non-empty stream song title is placed under the item title after a blank line,
            // giving "Item\n\nSong".
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // Builds five lines: online or offline (any non-zero status counts as online), current
            // and unique listeners, peak listeners, max listeners and bitrate, each from a
            // formatted string resource.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners()))).append(newline)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners()))).append(newline)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners()))).append(newline)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate()))).toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always blanked here, so onPrepareDialog hides those three
        // sections for every track shown through this path.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Clears the running-task and pending-item markers before posting, so a state save that
     * happens after the result arrived does not start the fetch again; the item and metadata then
     * go to Audio111306PlayTrackRunnable on the UI thread.
     */
    void postTrackInfo(AudioItem item, TrackMetadata metadata) {
        infoTask = null;
        pendingTrackInfoItem = null;
        if (uiHandler != null) {
            uiHandler.post(new Audio111306PlayTrackRunnable(this, item, metadata));
        }
    }

    // Whether the cache service holds a downloaded file for the given track.
    boolean isCached(String url) {
        // False when the cache service is unbound or the URL is null or empty; otherwise checks
        // for a file at the path the service maps the URL to.
        return cacheService != null && url != null && url.length() > 0
                && new File(cacheService.getFilePath(url)).exists();
    }

    // Hands the given playlist to the audio service, keeping the service's current track selected.
    void updateServicePlaylist(Playlist newPlaylist) {
        // With no service playlist, the new one is installed as it is. When the service plays a
        // list other than the activity's, it is replaced only if it is the same playlist; the
        // index to keep is the service's, unless that slot no longer holds the playing item, in
        // which case the item is searched in the new list by identity and then by URI. Example:
        // the playing item at index 3 now sits at 5, so the new list gets index 5.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                if (!servicePlaylist.equals(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 or out of range leaves the new playlist's own current index
                    // untouched.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The player state is copied whenever the service already had a playlist, even
                // when no index was fixed.
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Null or empty messages are ignored; otherwise the shared toast's text is replaced and shown
     * again.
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

    /**
     * Maps a RingtoneManager type to its display name; any other value throws
     * IllegalArgumentException, so callers must pass one of the three type constants.
     */
    private String getSoundTypeName(int soundType) {
        String typeName;
        switch (soundType) {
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
                throw new IllegalArgumentException("Invalid type: " + soundType);
        }
        return typeName;
    }

    /**
     * Looks the view up lazily and keeps it; a missing view makes the call a no-op.
     */
    private void setTotalTime(String totalTime) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(totalTime);
        }
    }

    /**
     * Looks the view up lazily and keeps it; a missing view makes the call a no-op. resetSeekBar
     * and updateSeekBar both write through here.
     */
    final void setCurrentTime(String currentTime) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(currentTime);
        }
    }

    /**
     * Rebuilds the parent playlist from the asset folder with the current shuffle and repeat modes
     * and asks the playlist manager to expand it from the track arrays and then save it. On
     * success the spinner is shown; the manager's broadcast reports the result. If the builder
     * returns null, a toast is shown and the current list is redisplayed.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio111306_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(this);
        Playlist parent = expander.setFolder("Audio111306/playlist_562984_574534_111306")
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (parent != null) {
            // The parent playlist is handed over through a static setter before startService,
            // because the intent carries only resource ids and flags.
            Audio111306_PlaylistManager.setPlaylist(parent);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio111306_track_files);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio111306_track_titles);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio111306_track_descriptions);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio111306_track_types);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                    "Audio111306_playlist.json");
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            restoreListState(getListView());
        }
    }

    /**
     * Also records the title in statusText so it is saved with the instance state, and writes the
     * view only when it exists.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * SHUFFLE shows the on icon; SEQUENTIAL and any other value show the off icon.
     */
    private void updateShuffleIcon(PlayOrder playlistMode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (playlistMode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
            }
        }
    }

    /**
     * Reads the stored mode, defaulting to OFF. Enum.valueOf throws on an unknown name rather than
     * returning null, so the playlist, service and OFF fallbacks below run only when no
     * preferences object is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs.getString(REPEAT_MODE_PREF,
                    RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else {
                if (audioService != null) {
                    repeatMode = audioService.getRepeatMode();
                } else {
                    repeatMode = RepeatMode.OFF;
                }
            }
        }
        return repeatMode;
    }

    /**
     * Reads the stored order, defaulting to SEQUENTIAL. As with the repeat mode, valueOf throws on
     * an unknown name, so the fallbacks run only when no preferences object is returned.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playlistMode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            playlistMode = PlayOrder.valueOf(prefs.getString(PLAYLIST_MODE_PREF,
                    PlayOrder.SEQUENTIAL.name()));
        }
        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlayOrder();
            } else {
                if (audioService != null) {
                    playlistMode = audioService.getPlayOrder();
                } else {
                    playlistMode = PlayOrder.SEQUENTIAL;
                }
            }
        }
        return playlistMode;
    }

    /**
     * Applies the order to the activity's playlist, then to the service's, updates the icon,
     * persists the name with a synchronous commit and shows the message if one is given.
     */
    private void setPlaylistMode(PlayOrder playlistMode, String message) {
        if (playlist != null) {
            playlist.setPlayOrder(playlistMode);
            if (playlistMode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist mPlaylist = null;
        if (audioService != null) {
            mPlaylist = audioService.getPlaylist();
        }
        if (mPlaylist != null) {
            mPlaylist.setPlayOrder(playlistMode);
            if (playlistMode == PlayOrder.SHUFFLE) {
                // The service's playlist is shuffled only when its order differs from the
                // activity's or there is no local playlist; when both refer to one object, it is
                // therefore shuffled once, not twice.
                if (playlist == null || !mPlaylist.hasSameOrder(playlist)) {
                    mPlaylist.shuffle();
                }
            }
        }
        updateShuffleIcon(playlistMode);
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(PLAYLIST_MODE_PREF, playlistMode.name());
                edit.commit();
            }
        }
        if (message != null && message.length() > 0) showToast(message);
    }

    private void updateRepeatIcon(RepeatMode repeatMode) {
        ImageView repeatModeIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatModeIndicator != null) {
            switch (repeatMode) {
                case OFF:
                    repeatModeIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatModeIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatModeIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatModeIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
            }
        }
    }

    /**
     * Applies the mode to the service and the local playlist, updates the icon, persists the name
     * with a synchronous commit, and toasts only a non-empty message.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIcon(repeatMode);
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(REPEAT_MODE_PREF, repeatMode.name());
                edit.commit();
            }
        }
        if (message != null && message.length() > 0) showToast(message);
    }

    /**
     * Records the first visible row and its pixel offset for restoreListState, plus the playlist's
     * player state and current index. With row 7 first and 30 pixels scrolled off, it stores 7 and
     * -30.
     */
    private void saveListPosition() {
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View firstVisibleView = getListView().getChildAt(0);
        // An empty list has no child at 0, so the offset falls back to 0.
        int top = firstVisibleView == null ? 0 : firstVisibleView.getTop();
        SharedPreferences state = getPreferences(MODE_PRIVATE);
        if (state != null) {
            SharedPreferences.Editor editor = state.edit();
            if (editor != null) {
                editor.putInt(LIST_INDEX_PREF, firstVisiblePosition);
                editor.putInt(LIST_TOP_PREF, top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Hands the current playlist to the manager through its static setter before the SAVE intent,
     * the same handoff expandPlaylist uses.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.action.SAVE",
                null, this, Audio111306_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                "Audio111306_playlist.json");
        Audio111306_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    /**
     * True only when the service is bound and its playlist is the same playlist as the activity's;
     * the controls use this to choose between commanding the service and only moving the local
     * selection.
     */
    final boolean isPlayingPlaylist() {
        boolean result = false;
        if (audioService != null && playlist != null) {
            Playlist mPlaylist = audioService.getPlaylist();
            result = playlist.isSamePlaylist(mPlaylist);
        }
        return result;
    }

    /**
     * After stopping the ticker, the current-time view is forced visible; nothing happens when
     * either is missing.
     */
    void stopBlinking() {
        if (progressTicker != null && currentTimeView != null) {
            progressTicker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    void startBlinking() {
        if (progressTicker != null) {
            progressTicker.start();
        }
    }

    /**
     * Reads both modes back from preferences and redraws the two indicators.
     */
    void updateModeIcons() {
        updateShuffleIcon(getPlaylistMode());
        updateRepeatIcon(getRepeatMode());
    }

    /**
     * A missing TelephonyManager is treated as having telephony; only a reported phone type of
     * none counts as no phone.
     */
    private boolean hasTelephony() {
        TelephonyManager telManager = (TelephonyManager) Audio111306.this
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telManager == null || telManager.getPhoneType() != PHONE_TYPE_NONE;
    }

    /**
     * Builds the share text from the service's now-playing text when a track is prepared, skipping
     * the no-track placeholder and appending the URI if the item allows it. Otherwise it describes
     * the playlist's selected item. If the text is still empty, the app title is used, so the
     * intent always carries some text.
     */
    private Intent createShareIntent() {
        String message = "";
        if (audioService != null && audioService.isPrepared()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0
                    && !title.equals(getString(R.string.no_track))) {
                message = getString(R.string.listening_to, title);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isUriShown()) {
                if (message.length() > 0) message += " ";
                message += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            message = describeTrack(playlist.getCurrentItem());
        }
        if (message.length() == 0) {
            String appName = ActionBarHelper.getTitle(Audio111306.this, themeStyle);
            message = getString(R.string.listening_to, appName);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    /**
     * Puts the spinner on the refresh item if it exists; otherwise sets progressPending so
     * onCreateOptionsMenu shows it later.
     */
    private void showProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Looks the seek bar up lazily, zeroes it and shows 0:00.
     */
    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Clears progressPending as well, so a deferred spinner request is dropped too.
     */
    final void hideProgress() {
        if (refreshItem != null) refreshItem.setActionView(null);
        progressPending = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // ActivityTracker is notified before the default back handling runs.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Re-finds the seek bar on each call, since onStop clears it. The bar is enabled only while
     * the service plays this playlist; a prepared track sets max and progress from the service,
     * and a position or duration of -1 shows 0:00. While playing, progressUpdater is scheduled one
     * second later. The listener and play/pause buttons are refreshed every time.
     */
    final void updateSeekBar() {
        boolean trackActive = false;
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                trackActive = audioService.isPrepared();
                if (trackActive) {
                    int totalTime = audioService.getDuration();
                    seekBar.setMax(totalTime);
                    // The title is set only when the view has not been looked up yet; onStop and
                    // playTrack clear that field to force this refresh.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int currentTime = audioService.getPosition();
                    if (currentTime != -1) {
                        seekBar.setProgress(currentTime);
                        setCurrentTime(TimeFormatter.format(currentTime));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    totalTime = audioService.getDuration();
                    if (totalTime != -1) {
                        setTotalTime(TimeFormatter.format(totalTime));
                    } else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new Audio111306SeekBarListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Exactly one of the play and pause buttons is visible; pause shows only when the service
     * plays and it is playing this playlist.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean showPause = false;
        if (playing && isPlayingPlaylist()) showPause = true;
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showPause) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (showPause) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null value counts as not different, so a live stream with a null URI takes the branch that
     * posts empty metadata.
     */
    private boolean isDifferentFromLast(String html) {
        boolean different = false;
        different = html != null && !html.equals(lastHtml);
        return different;
    }

    /**
     * Play installs the activity's playlist into the service and sends the play action with the
     * current index. Previous and next command the service only while it plays this playlist;
     * otherwise they just move the local selection and redraw the list. The shuffle box toggles
     * between the two orders, and the repeat box cycles OFF → ONE_TRACK → ALL_TRACKS → OFF.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // The activity's playlist replaces whatever the service had before the play
                    // command is sent.
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this,
                            audioService.getClass());
                    int trackIndex = 0;
                    // Without a playlist the index sent is 0; otherwise whatever getCurrentIndex
                    // returns, including -1.
                    if (playlist != null) trackIndex = playlist.getCurrentIndex();
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                boolean playingPlaylist = isPlayingPlaylist();
                if (playingPlaylist) {
                    // audioService is non-null here, because isPlayingPlaylist returned true.
                    Intent intent = new Intent(audioService.getPrevAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                boolean playingPlaylist = isPlayingPlaylist();
                if (playingPlaylist) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode current = getRepeatMode();
                switch (current) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The item id is the row's adapter position as set in onCreateContextMenu, and the group id
     * selects the action. Every listed group returns true even when its checks skip the action; an
     * unknown group, or an id of -1, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled;
        int itemIndex = item.getItemId();
        if (itemIndex != -1) {
            // Example: with listOffset 0 and item id 4, the action targets playlist index 4.
            int menuItemIndex = listOffset + itemIndex;
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1:
                    if (ringtoneEnabled) {
                        setAsSound(menuItemIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (notificationEnabled) {
                        setAsSound(menuItemIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (alarmEnabled) {
                        setAsSound(menuItemIndex, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem trackItem = playlist.getItem(menuItemIndex);
                            if (trackItem != null) {
                                String message = describeTrack(trackItem);
                                if (message.length() == 0) {
                                    String appName = ActionBarHelper
                                            .getTitle(Audio111306.this, themeStyle);
                                    message = getString(R.string.listening_to, appName);
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                            } else {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) startActivity(intent);
                    }
                    break;
                case 6:
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(menuItemIndex);
                        if (trackItem != null) {
                            trackItem.getType().isLiveStream();
                            // The item is parked before the progress dialog is shown, because
                            // onPrepareDialog reads it to choose and start the metadata fetch.
                            pendingTrackInfoItem = trackItem;
                            showDialog(PROGRESS_DIALOG_ID);
                        }
                    }
                    break;
                case 11:
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(menuItemIndex);
                        // Only cacheable, non-live items are downloaded. If the cache service is
                        // not bound, the DOWNLOAD intent starts it instead; the AUTOPLAY extra
                        // there mirrors the third argument given to download.
                        if (trackItem != null && trackItem.isCacheable() && !trackItem.getType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(trackItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        trackItem.getUri());
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(menuItemIndex);
                        // Same as the download above but with autoplay off, through both the bound
                        // call and the fallback intent.
                        if (trackItem != null && trackItem.isCacheable() && !trackItem.getType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(trackItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        trackItem.getUri());
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs the bound cache service; there is no intent fallback.
                    if (playlist != null && cacheService != null) {
                        AudioItem trackItem = playlist.getItem(menuItemIndex);
                        if (trackItem != null) {
                            cacheService.cancelDownload(trackItem.getUri());
                        }
                    }
                    break;
                case 14:
                    playTrack(menuItemIndex);
                    break;
                case 15:
                    playTrack(menuItemIndex);
                    break;
                case 16:
                    if (audioService != null && playlist != null) {
                        Playlist mPlaylist = audioService.getPlaylist();
                        boolean playlistsMatch = playlist.isSamePlaylist(mPlaylist);
                        // Acts only when the row is the current track of the playlist the service
                        // is playing; autoplay is switched off before the pause action is sent.
                        if (playlistsMatch && playlist.isCurrentIndex(menuItemIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getPauseAction(), null, this,
                                    audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 17:
                    if (audioService != null && playlist != null) {
                        Playlist mPlaylist = audioService.getPlaylist();
                        boolean playlistsMatch = playlist.isSamePlaylist(mPlaylist);
                        // Same guard as the pause entry, but sends the stop action.
                        if (playlistsMatch && playlist.isCurrentIndex(menuItemIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getStopAction(), null, this,
                                    audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 18:
                    if (audioService != null && playlist != null) {
                        Playlist mPlaylist = audioService.getPlaylist();
                        boolean playlistsMatch = playlist.isSamePlaylist(mPlaylist);
                        boolean itemReset = false;
                        // For the playing track, the service seeks to 0 and the cached progress is
                        // zeroed. For any other row, only the cached progress is zeroed, which
                        // needs the cache service. The list is redrawn only when something was
                        // reset.
                        if (playlistsMatch && playlist.isCurrentIndex(menuItemIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (cacheService != null) {
                                cacheService.setProgress(playlist.getItemKey(menuItemIndex), 0);
                            }
                            itemReset = true;
                        } else {
                            if (cacheService != null) {
                                cacheService.setProgress(playlist.getItemKey(menuItemIndex), 0);
                                itemReset = true;
                            }
                        }
                        if (itemReset) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 19:
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(menuItemIndex);
                        if (trackItem != null) {
                            // Deletes through the bound service, or starts the cache service with
                            // a DELETE intent when it is not bound.
                            if (cacheService != null) {
                                cacheService.deleteCache(trackItem.getUri());
                            } else {
                                Intent intent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        trackItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Builds the controls, wires the listeners and theme, restores saved dialog and spinner state,
     * then picks the playlist source: the manager load for expandable playlists, an immediate
     * build from resource arrays otherwise, or, if the manager is already loading, waiting for its
     * broadcast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // Inflate the ViewStub for the music controls
        ViewStub stub = (ViewStub) Audio111306.this.findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the inflated layout's own id instead of replacing it with the stub's.
            stub.setInflatedId(View.NO_ID);
            View musicControls = stub.inflate();
            if (musicControls == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView) musicControls.findViewById(R.id.track_title);
                if (titleView != null) {
                    // ColorParser may throw IllegalArgumentException; it is caught so the title
                    // keeps its layout color.
                    try {
                        titleView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) playButton.setOnClickListener(this);
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) pauseButton.setOnClickListener(this);
        ImageButton button;
        button = (ImageButton) findViewById(R.id.prev);
        if (button != null) button.setOnClickListener(this);
        button = (ImageButton) findViewById(R.id.next);
        if (button != null) button.setOnClickListener(this);
        View indicator = findViewById(R.id.indicator_shuffle_box);
        if (indicator != null) indicator.setOnClickListener(this);
        indicator = findViewById(R.id.indicator_repeat_box);
        if (indicator != null) indicator.setOnClickListener(this);
        // The theme is resolved once per instance, before the action bar is styled with it.
        if (themeStyle == -1) {
            themeStyle = ActionBarHelper.getThemeId((Context) this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, sThemeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeStyle);
        }
        ListView listView = getListView();
        // Registering the list makes long presses call onCreateContextMenu and then
        // onContextItemSelected.
        registerForContextMenu(listView);
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(0x7F333333);
        }
        boolean infoPending;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(SHOWING_INFO_KEY);
            lastHtml = savedInstanceState.getString(BAD7_HTML_KEY);
            String debugMessage = "got mLastBad7Html: " + lastHtml;
            pendingTrackInfoItem = savedInstanceState
                    .getParcelable(GETTING_INFO_KEY);
            // A fetch in progress or an open info dialog at save time marks info as pending, which
            // makes the playlist load below use a zero age limit.
            infoPending = pendingTrackInfoItem != null || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString(INFO_TITLE_KEY);
            trackInfoAlbum = savedInstanceState.getString(INFO_ALBUM_KEY);
            trackInfoArtist = savedInstanceState.getString(INFO_ARTIST_KEY);
            trackInfoYear = savedInstanceState.getString(INFO_YEAR_KEY);
            trackInfoShoutcast = savedInstanceState.getString(INFO_SHOUTCAST_KEY);
            trackInfoDescription = savedInstanceState.getString(INFO_DESCRIPTION_KEY);
            trackInfoScrollY = savedInstanceState.getInt(INFO_SCROLLY_KEY, 0);
            statusText = savedInstanceState.getString(STATUS_TEXT_KEY);
            if (statusText != null) setTrackTitle(statusText);
            progressPending = savedInstanceState.getBoolean(PROGRESS_KEY);
            needRefreshAction = savedInstanceState.getBoolean(REFRESH_KEY);
            playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE_KEY);
        } else {
            infoPending = false;
        }
        // Cleared so that the first restoreListState after creation does not start track 0.
        needsInitialSeek = false;
        if (!Audio111306_PlaylistManager.isLoading(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio111306_track_types,
                    R.array.Audio111306_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // 60*60*24*1000 is 86,400,000 milliseconds, a 24-hour limit, used when no track
                // info is being restored.
                loadPlaylist(
                        (!showingTrackInfo && !infoPending) ? (60 * 60 * 24 * 1000)
                                : 0);
            } else {
                PlaylistExpander expander = new PlaylistExpander(this);
                playlist = expander
                        .setFolder("Audio111306/playlist_562984_574534_111306")
                        .setTracks(this, R.array.Audio111306_track_files,
                                R.array.Audio111306_track_titles,
                                R.array.Audio111306_track_descriptions,
                                R.array.Audio111306_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                // The built playlist is shown at once, because no manager broadcast will arrive
                // for this case.
                restoreListState(listView);
            }
        } else {
            // After recreation the expandable flag was restored from the bundle, so it is
            // recomputed only on a fresh start.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio111306_track_types,
                        R.array.Audio111306_track_files);
                needRefreshAction = playlistExpandable;
            }
            // Shows the spinner, or defers it until the menu exists, while an expansion is still
            // running.
            if (Audio111306_PlaylistManager.isExpanding(this)) showProgress();
        }
        // Makes the hardware volume keys adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityTracker.attach(this, layout);
        ScreenHelper.init(this);
        // Save the current display rotation.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) rotation = display.getRotation();
    }

    /**
     * Adds entries only for a valid playlist index, with the row's adapter position as each item
     * id. The track-info entry needs a non-null item, and the ringtone entry also needs telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);
            if (item != null) {
                String title = item.getTitle();
                menu.setHeaderTitle(title);
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Managed dialogs are created once per id and filled by onPrepareDialog before each showing.
     * The info view is kept in a field so onPrepareDialog and onSaveInstanceState can reach its
     * widgets.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case ABOUT_DIALOG_ID: {
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;
            }
            case TRACK_INFO_DIALOG_ID: {
                LayoutInflater factory = LayoutInflater.from(this);
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener4(this))
                        .setOnCancelListener(new DialogCancelListener5(this));
                dialog = builder.create();
                break;
            }
            case PROGRESS_DIALOG_ID: {
                ProgressDialog dlg = new ProgressDialog(this);
                dialog = dlg;
                dlg.setMessage(getString(R.string.getting_track_info));
                dlg.setIndeterminate(true);
                dlg.setOnCancelListener(new CancelTaskListener5(this));
                break;
            }
            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
        }
        return dialog;
    }

    /**
     * Inflates the list menu then the default menu. The share provider gets a history file and a
     * current share intent, or the share item is removed. The refresh item is kept only when
     * needRefreshAction is set, and a deferred spinner request is replayed once it exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider provider = (ShareActionProvider) item.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    Intent intent = createShareIntent();
                    provider.setShareIntent(intent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) showProgress();
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        result = super.onCreateOptionsMenu(menu);
        return result;
    }

    /**
     * Cancels the metadata task with interruption, drops the pending item and the service
     * reference, and detaches the art view's drawables.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService svc = audioService;
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingTrackInfoItem = null;

        audioService = null;
        if (artView != null) {
            artView.setImageDrawable(null);
            artView.setBackgroundDrawable(null);
            artView = null;
        }
    }

    /**
     * Negative playlist positions are ignored; the superclass is always called.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int playPosition = listOffset + position;
        if (playPosition >= 0) playTrack(playPosition);
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Selects the position locally, then reads the item from the list adapter, so the adapter must
     * already be set (restoreListState creates it). With a service present it installs the
     * playlist, disables autoplay and sends the play action with the index, then binds with that
     * same intent if not yet bound, or refreshes the seek bar at once.
     */
    void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioItem currentItem = (AudioItem) getListAdapter().getItem(position);
        if (currentItem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this,
                    audioService.getClass());
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position);
            startService(intent);
            // Clearing the cached title view makes the next updateSeekBar write the new
            // now-playing text.
            trackTitleView = null;
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Handles the screen's own items. The shuffle entries apply the mode but report false, so they
     * also reach ActionBarHelper and the superclass. The repeat entries need a playlist; without
     * one they report false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.stop: {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                }
                break;
            }
            case R.id.refresh: {
                saveListPosition();
                expandPlaylist();
                break;
            }
            case R.id.share: {
                Intent shareIntent = createShareIntent();
                startActivity(shareIntent);
                break;
            }
            case R.id.shuffle_mode_on: {
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                handled = false;
                break;
            }
            case R.id.shuffle_mode_off: {
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;
            }
            case R.id.repeat_mode_off: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                } else {
                    handled = false;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                } else {
                    handled = false;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                } else {
                    handled = false;
                }
                break;
            }
            case R.id.goto_current_track: {
                if (playlist != null) {
                    AudioService svc = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;
            }
            default: {
                handled = false;
            }
        }
        // Short-circuits: a handled item stops here; otherwise ActionBarHelper gets it, then the
        // superclass.
        return handled || ActionBarHelper.handleOptionsItem(Audio111306.this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        // The scroll position is stored on every pause so restoreListState can return to it.
        saveListPosition();
        retainingConfig = false;
    }

    /**
     * For the info dialog, fills the title (with a fallback text) and shows or hides the artist,
     * album, year, stream and description sections by whether each field is empty. For the
     * progress dialog, starts a metadata fetch chosen by track kind; with no pending item, an
     * error runnable is posted instead.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == TRACK_INFO_DIALOG_ID) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView text = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (text != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        text.setText(trackInfoTitle);
                    } else {
                        text.setText(getString(R.string.track_has_no_title));
                    }
                }
                View heading = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                text = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackInfoArtist);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (text != null) text.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                text = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackInfoAlbum);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (text != null) text.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                text = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackInfoYear);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (text != null) text.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                text = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackInfoShoutcast);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (text != null) text.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                text = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackInfoDescription);
                        text.setVisibility(View.VISIBLE);
                        ScrollView scroller = (ScrollView) trackInfoView
                                .findViewById(R.id.scrollview);
                        if (scroller != null) {
                            // Posted to the scroll view so it runs on a later turn of the UI
                            // thread rather than during preparation.
                            scroller.post(new ScrollToPositionRunnable6(this, scroller));
                        }
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (text != null) text.setVisibility(View.GONE);
                }
            }
        } else if (id == PROGRESS_DIALOG_ID) {
            AudioItem item = pendingTrackInfoItem;
            if (item != null) {
                boolean isLive = item.getType().isLiveStream();
                if (isLive) {
                    // A live stream is fetched only when its URI differs from lastHtml; otherwise
                    // empty metadata is posted at once.
                    boolean different = isDifferentFromLast(item.getUri());
                    if (different) {
                        pendingTrackInfoItem = item;
                        ItemListener listener = new ItemListener(this, item);
                        MetadataLoadTask2 metadataTask = new MetadataLoadTask2(listener);
                        infoTask = metadataTask;
                        metadataTask.execute(new String[]{item.getUri()});
                    } else {
                        postTrackInfo(item, TrackMetadata.empty());
                    }
                } else {
                    pendingTrackInfoItem = item;
                    TrackInfoLoadedCallback callback = new TrackInfoLoadedCallback(this, item);
                    // Asset tracks are read from an asset file descriptor; other tracks go through
                    // RemoteTrackLoader with their URI.
                    if (item.isAsset()) {
                        MetadataLoadTask assetTask = new MetadataLoadTask(callback);
                        infoTask = assetTask;
                        try {
                            String url = item.getUri();
                            String folder = playlist != null ? playlist.getFolder()
                                    : "Audio111306/playlist_562984_574534_111306";
                            // Folder "F" and URI "a.mp3" give "F/a.mp3"; a null or empty folder
                            // uses the URI alone.
                            String fileName = folder != null && !"".equals(folder)
                                    ? folder + "/" + url : url;
                            assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(fileName)});
                        } catch (IOException e) {
                            // On failure both markers are cleared so no later save restarts the
                            // fetch, and ShowTrackRunnable3 is posted for the item.
                            e.printStackTrace();
                            infoTask = null;
                            pendingTrackInfoItem = null;
                            if (uiHandler != null) {
                                uiHandler.post(new ShowTrackRunnable3(this, item));
                            }
                        }
                    } else {
                        RemoteTrackLoader remoteTask = new RemoteTrackLoader(callback);
                        infoTask = remoteTask;
                        remoteTask.execute(new String[]{item.getUri()});
                    }
                }
            } else {
                if (uiHandler != null) {
                    uiHandler.post(new TrackInfoErrorRunnable5(this));
                }
            }
        }
    }

    /**
     * Checks the radio entry that matches the stored modes; any order other than SEQUENTIAL checks
     * shuffle-on, and any unlisted repeat value checks repeat-off.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleParentItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleParentItem != null) {
            SubMenu shuffleSubMenu = shuffleParentItem.getSubMenu();
            if (shuffleSubMenu != null) {
                int id = R.id.shuffle_mode_on;
                PlayOrder playlistMode = getPlaylistMode();
                if (playlistMode == PlayOrder.SEQUENTIAL) {
                    id = R.id.shuffle_mode_off;
                }
                MenuItem shuffleParent = shuffleSubMenu.findItem(id);
                if (shuffleParent != null) {
                    shuffleParent.setChecked(true);
                }
            }
        }
        MenuItem repeatParentItem = menu.findItem(R.id.repeat_mode);
        if (repeatParentItem != null) {
            SubMenu repeatSubMenu = repeatParentItem.getSubMenu();
            if (repeatSubMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int id = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case OFF: {
                        id = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK: {
                        id = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        id = R.id.repeat_mode_all;
                        break;
                    }
                    default: {
                        id = R.id.repeat_mode_off;
                        break;
                    }
                }
                MenuItem repeatParent = repeatSubMenu.findItem(id);
                if (repeatParent != null) repeatParent.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists act here: status EXPANDED triggers a new expansion, SAVED a load
     * with the 24-hour age limit, and any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        boolean expandable = playlistExpandable;
        if (expandable) {
            ActivityTracker.onRestart();
            PlaylistStatus playlistStatus = Audio111306_PlaylistManager.getStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(60 * 60 * 24 * 1000);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept in a field and applied in onResume, which then clears it so it is used once.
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
        // Set here and cleared in each onPause.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list state and every track-info field. The dialog's scroll offset is read only
     * while the dialog is showing, so onCreate falls back to 0 when the key is absent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingTrackInfoItem != null) {
            outState.putParcelable(GETTING_INFO_KEY, pendingTrackInfoItem);
        }
        outState.putString(BAD7_HTML_KEY, lastHtml);
        outState.putBoolean(SHOWING_INFO_KEY, showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scroller = trackInfoView.findViewById(R.id.scrollview);
            if (scroller != null) {
                trackInfoScrollY = scroller.getScrollY();
                outState.putInt(INFO_SCROLLY_KEY, trackInfoScrollY);
            }
        }
        outState.putString(INFO_TITLE_KEY, trackInfoTitle);
        outState.putString(INFO_ALBUM_KEY, trackInfoAlbum);
        outState.putString(INFO_ARTIST_KEY, trackInfoArtist);
        outState.putString(INFO_YEAR_KEY, trackInfoYear);
        outState.putString(INFO_SHOUTCAST_KEY, trackInfoShoutcast);
        outState.putString(INFO_DESCRIPTION_KEY, trackInfoDescription);
        outState.putBoolean(PROGRESS_KEY, progressPending);
        outState.putBoolean(REFRESH_KEY, needRefreshAction);
        outState.putBoolean(PLAYLIST_IS_EXPANDABLE_KEY, playlistExpandable);
        outState.putString(STATUS_TEXT_KEY, statusText);
    }

    /**
     * Binds the audio service with the START action unless it is bound or a bind is pending, binds
     * the cache service once, registers each missing receiver, then refreshes the seek bar.
     * Broadcasts sent while the activity is stopped are not received, since onStop unregisters
     * these.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeStyle);
        streamType = PodcastPreferences.getPlayerType(this);
        boolean bound = serviceBound;
        if (!bound && !bindRequested) {
            bindRequested = true;
            Intent i = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this,
                    AudioService.class);
            i.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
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
            audioServiceReceiver = new Audio111306$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, filter);
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio111306$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction(
                    "com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction(
                    "com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction(
                    "com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio111306$PlaylistManagerReceiver(this);
            if (playlistReceiver != null)
                registerReceiver(playlistReceiver, filter);
        }
        if (cacheReceiver == null) {
            // The activity is set through a field on this receiver, unlike the other three, which
            // take it in their constructors.
            cacheReceiver = new Audio111306$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        updateSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void logPlaylistEvent() {
        // The earlier task is cancelled with interruption, so only the newest sync keeps running.
        if (cacheTask != null) {
            cacheTask.cancel(true);
        }
        cacheTask = new CacheRefreshTask6();
        // The activity reference must be set before execute so the task can reach it.
        cacheTask.activity = this;
        cacheTask.execute();
    }

    /**
     * Saves an expandable playlist unless a save is already running, cancels the cache task,
     * unbinds both services, unregisters all receivers and drops the cached title and seek bar
     * views so onStart finds fresh ones.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable) {
            if (!Audio111306_PlaylistManager.isSaving(this)) {
                savePlaylist();
            }
        }
        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }
        // Resetting bindRequested lets the next onStart bind again.
        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (cacheBindRequested) {
            unbindService(cacheConnection);
            cacheBindRequested = false;
            // Dropping the reference makes context actions fall back to intents until the cache
            // service is bound again.
            cacheService = null;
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
        trackTitleView = null;
        seekBar = null;
        // Also clears progressPending, so a deferred spinner is not replayed after a restart.
        hideProgress();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService svc = audioService;
    }

}
