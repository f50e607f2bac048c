/*
 * Shows a list of audio tracks, drives playback through a bound AudioService and offers per-track
 * actions such as setting a ringtone, sharing, caching and viewing track details. Playback
 * commands go out as service intents built from the service's own action strings, and state comes
 * back through broadcast receivers that onStart registers and onStop removes. The playlist is
 * either built directly from resource arrays or loaded and expanded by
 * Audio111308_PlaylistManager. The manager is handed the playlist through its static cached slot
 * before each intent is sent. Shuffle and repeat modes live in a shared preferences file and the
 * list scroll position in the activity's own preferences; track details are fetched by background
 * tasks that start when the progress dialog is prepared.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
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
 * Activity class for Audio111308 audio
 *
 */

public class Audio111308 extends SherlockListActivity implements
    View.OnClickListener {
    public Audio111308() {
    }

    /**
     * Dialog id that onCreateDialog builds through AboutDialogFactory; the three dialog ids must
     * stay distinct because a single switch picks the dialog.
     */
    static final int DIALOG_ABOUT_ID = 0;

    static boolean defaultEnabled = true;

    /**
     * Dialog id of the track details dialog; onPrepareDialog refills its rows from the trackInfo
     * fields every time it is shown.
     */
    private static final int TRACK_INFO_DIALOG_ID = 2;

    /**
     * Dialog id of the indeterminate progress dialog; preparing this dialog is what starts the
     * metadata fetch for pendingItem.
     */
    private static final int TRACK_GETTER_DIALOG_ID = 3;

    /**
     * Set before each bindService call for the audio service so onStart does not bind a second
     * time; onStop clears it only when it unbinds a bound service.
     */
    private boolean bindRequested = false;

    /**
     * View inflated from audio_track_info when the details dialog is first created; it is null
     * until then, so onPrepareDialog and onSaveInstanceState check it before use.
     */
    private View trackInfoView;

    /**
     * True while the details dialog is up; it is restored from saved state and, together with a
     * pending fetch, makes onCreate load the playlist with a zero maximum age.
     */
    boolean showingTrackInfo;

    /**
     * Declared volatile, so a value written on one thread is seen by reads on another. isNewTrack
     * skips a live-stream fetch when the URI equals this value, and the value survives recreation
     * under the LastBad7Html key.
     */
    volatile String lastBadHtml;

    /**
     * The running metadata task: showTrackInfo clears it when results arrive, onDestroy cancels
     * it, and a failed asset open clears it.
     */
    MetadataTask fetchTask;

    /**
     * The trackInfo strings hold the text of the details dialog: fillTrackInfo writes them,
     * onPrepareDialog shows each non-empty one with its heading and divider, and
     * onSaveInstanceState and onCreate carry them across recreation.
     */
    String trackInfoTitle;

    String trackInfoAlbum;

    String trackInfoShoutcast;

    String trackInfoArtist;

    String trackInfoYear;

    String trackInfoDescription;

    /**
     * Vertical scroll of the details text; it is captured only while the dialog is showing, saved
     * as TrackInfoScrollY and restored in onCreate with 0 as the default.
     */
    int trackInfoScrollY;

    /**
     * Item whose details are being fetched; context menu group 6 sets it, preparing the progress
     * dialog reads it, and it is saved as GettingTrackInfo so a recreated activity knows a fetch
     * was under way.
     */
    AudioItem pendingItem;

    /**
     * One file name is used for the load, expand and save requests, so all three requests act on
     * the same stored playlist.
     */
    private static final String PLAYLIST_FILENAME = "Audio111308_playlist.json";

    /**
     * The playlist shown in the list; it can differ from the one the audio service plays, which is
     * why isPlayingThisPlaylist compares the two.
     */
    Playlist currentPlaylist;

    PlaylistListener trackListTask;

    /**
     * List view state written in onSaveInstanceState and read back in onRestoreInstanceState;
     * onResume applies it once and then clears it, so later resumes keep the user's current
     * scroll.
     */
    private Parcelable listState;

    /**
     * When true, the next populateList call with a bound service may start track 0; onCreate
     * resets it to false and populateList clears it after its check.
     */
    boolean needsListRefresh;

    /**
     * Set true in onRetainNonConfigurationInstance, which runs during a configuration change, and
     * reset to false in onPause.
     */
    private boolean configChanging;

    /**
     * These flags gate the context-menu actions: onCreateContextMenu adds an entry only when its
     * flag is set, and onContextItemSelected checks the flag again before acting.
     */
    private boolean shareEnabled = true;

    /**
     * Controls the share action provider in the options menu; when false, the share item is
     * removed from the inflated menu.
     */
    private boolean shareMenuEnabled = true;

    private boolean ringtoneEnabled = true;

    private boolean notificationEnabled = true;

    private boolean alarmEnabled = true;

    /**
     * Whether the resource arrays describe a playlist the manager must expand; it decides between
     * loading through the manager and building the list directly, and whether onStop saves and
     * onRestart reloads.
     */
    private boolean playlistExpandable;

    boolean restarting = false;

    /**
     * -1 means the theme has not been resolved yet; onCreate fills it once from ActionBarHelper,
     * and it then selects the action bar styling and the fallback share title.
     */
    int themeIndex = -1;

    // Position (among all podcasts) of first podcast in the list.
    private int listOffset;

    /**
     * Refresh menu item kept so the spinner action view can be set on it; it is null before the
     * menu exists or when the refresh item has been removed.
     */
    private MenuItem refreshItem;

    /**
     * Records a request to show the refresh spinner made before refreshItem existed;
     * onCreateOptionsMenu replays it, and it is saved as StartProgressWhenActionReady.
     */
    private boolean progressPending;

    /**
     * Whether the options menu keeps its refresh item; onCreate sets it from the playlist's
     * expandability, and it is saved across recreation.
     */
    private boolean needRefreshAction;

    /**
     * Ticker started by startProgressTicker and stopped by stopProgressTicker, reporting back
     * through a TickerCallback bound to this activity.
     */
    ProgressTicker3 progressHelper = new ProgressTicker3(new TickerCallback(this));

    /**
     * Posted on the seek bar with a one-second delay by updateSeekBar while audio is playing.
     */
    Runnable progressRunnable = new ProgressRunnable111308(this);

    /**
     * Each receiver is created and registered in onStart only when its field is null, and onStop
     * unregisters it and nulls the field, so each start and stop pair registers it exactly once.
     */
    private Audio111308$AudioServiceReceiver audioServiceReceiver;

    private Audio111308$SetRingtoneReceiver setRingtoneReceiver;

    private Audio111308$PlaylistManagerReceiver playlistManagerReceiver;

    private Audio111308$AudioCacheServiceReceiver cacheReceiver;

    /**
     * Connection for the AudioService binding made in onStart or playTrack; onStop unbinds it when
     * serviceBound is set.
     */
    private ServiceConnection audioServiceConnection = new AudioServiceConnection111308(this);

    /**
     * The bound service, null until the connection supplies it and null again after onDestroy;
     * nearly every playback path checks it before use.
     */
    AudioService audioService;

    boolean stopping;

    private ImageButton pauseButton;

    private ImageButton playButton;

    private TextView totalTimeView;

    private ImageView indicatorView;

    private TextView trackTitleView;

    /**
     * A single toast that showToast reuses, replacing its text each time rather than creating a
     * new toast for every message.
     */
    private Toast statusToast = null;

    private static HomeUpHelper menuHelper = new HomeUpHelper();

    boolean serviceBound = false;

    /**
     * Created along with the activity, so it posts to the thread that built the activity; it
     * carries metadata results and error toasts back to that thread.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    private Audio111308CacheSyncTask dataTask;

    /**
     * Last title passed to setTrackTitle; it is saved as StatusText and reapplied in onCreate.
     */
    String statusText;

    SeekBar seekBar;

    TextView currentTimeView;

    /**
     * Display rotation read at the end of onCreate; -1 until then.
     */
    private int lastRotation = -1;

    /**
     * Binds AudioCacheService; onStart requests it once, guarded by cacheBindRequested, and onStop
     * unbinds it.
     */
    private ServiceConnection playlistConnection = new PlaylistServiceConnection(this);

    /**
     * Null until the binding connects and again after onStop; the cache actions fall back to
     * service intents while it is null.
     */
    AudioCacheService cacheService;

    private boolean cacheBindRequested;

    static String formatTime(int milliseconds) {
        return TimeFormatter.format(milliseconds);
    }

    /**
     * Returns description in the form: listening to <title (author1, author2,
     * reader)>
     */
    private String describeItem(AudioItem item) {
        String desc = "";
        if (null != item) {
            // An item without a title falls back to its URI, or to an empty string, and gets no
            // credits in parentheses.
            desc = item.getTitle();
            if (desc == null || desc.length() == 0) {
                String url = item.getUri();
                if (url != null && url.length() > 0) {
                    desc = item.getUri();
                } else {
                    desc = "";
                }
            } else {
                // Check author values.
                String author1 = item.getArtist();
                // The album fills the second credit slot and the year fills the third. For
                // example, title Song, artist A, no album and year 2001 give Song (A, 2001); with
                // only album B the result is Song (B).
                String author2 = item.getAlbum();
                String reader = item.getYear();
                boolean useAuthor1 = (null != author1 && author1.length() > 0);
                boolean useAuthor2 = (null != author2 && author2.length() > 0);
                boolean useReader = (null != reader && reader.length() > 0);
                if (useAuthor1 || useAuthor2 || useReader) {
                    desc += " (";
                    if (useAuthor1) {
                        desc += author1;
                        if (useAuthor2) {
                            desc += ", " + author2;
                        }
                        if (useReader) {
                            desc += ", " + reader;
                        }
                    } else if (useAuthor2) {
                        desc += author2;
                        if (useReader) {
                            desc += ", " + reader;
                        }
                    } else if (useReader) {
                        desc += reader;
                    }
                    desc += ")";
                }
                // When the item asks for its URI to be shown, the URI follows the credits,
                // separated by one space.
                if (item.isUriShown()) {
                    if (desc.length() > 0) {
                        desc += " ";
                    }
                    desc += item.getUri();
                }
            }
        }
        // The description is passed through the listening_to format string whether or not it is
        // empty.
        desc = getString(R.string.listening_to, desc);
        return desc;
    }

    /**
     * Attempts to set the specified track as a ringtone, alarm or
     * notification sound (according to the value of type).
     *
     */
    private void setAsRingtone(int index, int type) {
        // The checks run in order: external storage mounted, playlist present, valid index, an
        // item that is not a live stream, and telephony for the ringtone type. Each failure shows
        // a long toast instead of starting the service.
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            if (null != currentPlaylist) {
                AudioItem selection = null;
                if (currentPlaylist.isValidIndex(index)) {
                    selection = currentPlaylist.getItem(index);
                }
                if (null != selection) {
                    AudioItemType info = selection.getType();
                    if (info.isLiveStream()) {
                        // getRingtoneTypeLabel throws IllegalArgumentException for any type other
                        // than the three RingtoneManager types, so every caller must pass one of
                        // those.
                        String message = getString(
                            R.string.unable_to_set_live_stream,
                            getRingtoneTypeLabel(type));
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony()
                        && type == RingtoneManager.TYPE_RINGTONE) {
                        // A device that reports no phone radio is refused only the ringtone type;
                        // notification and alarm sounds still go through.
                        String message = getString(
                            R.string.unable_to_set_ringtone_on_wifi);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    } else {
                        // SetRingtoneService gets the item, its folder and the type as extras; its
                        // outcome comes back as the RINGTONE_SET or ERROR broadcast registered in
                        // onStart.
                        Intent intent = new Intent(this,
                            SetRingtoneService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM",
                            selection);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER",
                            currentPlaylist.getFolder());
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE",
                            type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this,
                        R.string.error_could_not_get_selected_item,
                        Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                    Toast.LENGTH_LONG).show();
            }
        } else {
            String message = getString(
                R.string.unable_to_set_no_external_storage,
                getRingtoneTypeLabel(type));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private void loadPlaylist(long maxAge) {
        // Asks the manager to load the saved playlist file, passing maxAge through for the manager
        // to judge it. onCreate passes 0 when track info is showing or pending and otherwise 86400
        // × 1000 = 86,400,000 ms, which is one day.
        Intent intent = new Intent(
            "com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.action.LOAD",
            null, this, Audio111308_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
            PLAYLIST_FILENAME);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
            maxAge);
        startService(intent);
    }

    void populateList(ListView view) {
        if (null != view) {
            // The first call creates the adapter; later calls swap the new playlist into the
            // existing adapter, so the list keeps one adapter instance.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, currentPlaylist,
                    R.layout.audio_list_row_audio111308));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (null != adapter) {
                    adapter.setPlaylist(currentPlaylist);
                }
            }
            // Restores the first visible row and its pixel offset that savePlaylistState stored;
            // the defaults of 0 and 0 show the top of the list.
            SharedPreferences sharedPrefs = getPreferences(MODE_PRIVATE);
            if (null != sharedPrefs) {
                int lastPosition = sharedPrefs.getInt("listIndex", 0);
                int lastTop = sharedPrefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(lastPosition, lastTop);
            }
            // Auto-start needs the flag, a playlist and a bound service. It plays track 0 when the
            // service is stopped, or when it is paused on a different playlist; a list paused on
            // this playlist is left alone. The flag is cleared once this check runs; otherwise it
            // waits for a later call.
            if (needsListRefresh && currentPlaylist != null && null != audioService) {
                boolean playingThisList = currentPlaylist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused()
                    && !playingThisList)) {
                    // Start over from the first track.
                    playTrack(0);
                }
                needsListRefresh = false;
            }
        }
    }

    /**
     * Fills in the track info fields from the item and its stream metadata.
     */
    void fillTrackInfo(AudioItem item, TrackMetadata metadata) {
        // Metadata counts only when it is non-null and not the shared empty instance, compared by
        // reference. For example, item title Radio X with song title Tune gives Radio X, two line
        // breaks, then Tune.
        if (null != metadata && metadata != TrackMetadata.empty()) {
            String endl = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + endl + endl + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // The stream text has five lines joined by the platform line separator: online or
            // offline (a non-zero status means online), current and unique listeners, peak,
            // maximum and bitrate.
            trackInfoShoutcast = new StringBuilder()
                .append(metadata.getStatus() != 0
                    ? getString(R.string.metadata_status_online)
                    : getString(R.string.metadata_status_offline))
                .append(endl)
                .append(getString(R.string.metadata_current_listeners,
                    metadata.getCurrentListeners(), metadata.getUniqueListeners()))
                .append(endl)
                .append(getString(R.string.metadata_peak_listeners,
                    metadata.getPeakListeners()))
                .append(endl)
                .append(getString(R.string.metadata_max_listeners,
                    metadata.getMaxListeners()))
                .append(endl)
                .append(getString(R.string.metadata_bitrate,
                    metadata.getBitrate()))
                .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are emptied here, so those rows of the dialog stay hidden after a
        // fresh fetch; only the description is copied from the item.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    void showTrackInfo(AudioItem item, TrackMetadata metadata) {
        // Called when a fetch finishes. The fetch state is cleared at once, and the dialog work is
        // posted to uiHandler so it runs on the handler's thread.
        fetchTask = null;
        pendingItem = null;
        if (null != uiHandler) {
            uiHandler.post(new TrackInfoRunnable111308(this, item, metadata));
        }
    }

    private void updateShuffleIndicator(PlayOrder order) {
        ImageView v = (ImageView) findViewById(R.id.indicator_shuffle);
        if (null != v) {
            // Only SHUFFLE shows the lit icon; SEQUENTIAL and any other order show the off icon.
            switch (order) {
            case SEQUENTIAL:
                v.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                v.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                v.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }

    }

    /**
     * Changes the order of the tracks in the playlist.
     *
     */
    private void setPlaylistMode(PlayOrder order, String msg) {
        // The shown playlist takes the new order and is reshuffled each time SHUFFLE is chosen.
        if (null != currentPlaylist) {
            currentPlaylist.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE) {
                currentPlaylist.shuffle();
            }
        }
        Playlist playingList = null;
        if (null != audioService) {
            playingList = audioService.getPlaylist();
        }
        // The service's playlist is updated separately. When shuffling, it is reshuffled only if
        // hasSameOrder reports that its order differs from the shown playlist's order.
        if (null != playingList) {
            playingList.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE) {
                boolean sameList = false;
                if (null != currentPlaylist) {
                    sameList = playingList.hasSameOrder(currentPlaylist);
                }
                if (!sameList) {
                    playingList.shuffle();
                }
            }
        }
        updateShuffleIndicator(order);

        // Save current value of playlist order.
        SharedPreferences sharedPrefs = getSharedPreferences(
            "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (null != sharedPrefs) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (null != editor) {
                editor.putString("PLAYLIST_MODE",
                    order.name());
                editor.commit();
            }
        }
        // A null or empty message means no toast, which is what the options-menu paths pass.
        if (null != msg && msg.length() > 0) {
            showToast(msg);
        }
    }

    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView v = (ImageView) findViewById(R.id.indicator_repeat);
        if (null != v) {
            // Three icons map to the three modes; any other value shows the off icon.
            switch (mode) {
            case OFF:
                v.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                v.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                v.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            default:
                v.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            }
        }

    }

    /**
     * Changes the repeat mode for the playlist.
     *
     */
    private void setRepeatMode(RepeatMode mode, String msg) {
        // Unlike the shuffle order, the repeat mode goes to the service and the shown playlist
        // unconditionally, then is stored by name under REPEAT_MODE.
        if (null != audioService) {
            audioService.setRepeatMode(mode);
        }
        if (null != currentPlaylist) {
            currentPlaylist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);

        // Save current value of repeat mode.
        SharedPreferences sharedPrefs = getSharedPreferences(
            "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (null != sharedPrefs) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (null != editor) {
                editor.putString("REPEAT_MODE",
                    mode.name());
                editor.commit();
            }
        }
        if (null != msg && msg.length() > 0) {
            showToast(msg);
        }
    }

    void updatePlayButtons(boolean playing) {
        // The pause button shows only when the caller reports playing and the service is playing
        // this playlist, so playback of another list leaves the play button visible. Both buttons
        // are looked up lazily and cached.
        boolean isPlaying = playing && this.isPlayingThisPlaylist();
        if (isPlaying && null != audioService) {
            // Hide play button, show pause.
            if (null == playButton) {
                playButton = (ImageButton) findViewById(R.id.play);
            }
            if (null != playButton) {
                playButton.setVisibility(View.GONE);
            }
            if (null == pauseButton) {
                pauseButton = (ImageButton) findViewById(R.id.pause);
            }
            if (null != pauseButton) {
                pauseButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Show play button, hide pause.
            if (null == playButton) {
                playButton = (ImageButton) findViewById(R.id.play);
            }
            if (null != playButton) {
                playButton.setVisibility(View.VISIBLE);
            }
            if (null == pauseButton) {
                pauseButton = (ImageButton) findViewById(R.id.pause);
            }
            if (null != pauseButton) {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    boolean isCached(String uri) {
        // True only with a bound cache service, a non-empty URI and an existing file at the path
        // the cache service reports; it is always false while the cache service is unbound.
        return null != cacheService && null != uri && uri.length() > 0
            && new File(cacheService.getFilePath(uri)).exists();
    }

    private boolean isNewTrack(String url) {
        // For example, with lastBadHtml set to u1, the URI u1 gives false and u2 gives true; a
        // null URI gives false, so it never triggers a fetch.
        boolean rc = false;
        if (null != url && !url.equals(lastBadHtml)) {
            rc = true;
        }
        return rc;
    }

    private void playTrack(int position) {
        // Marks the position as current in the shown playlist before the playlist is handed to the
        // service. The item is read from the list adapter, so the adapter must already be set by
        // populateList and the position must be valid.
        if (null != currentPlaylist) {
            currentPlaylist.setCurrentIndex(position);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (null != item && null != audioService) {
            // The service receives the shown playlist and is refreshed and set not to autoplay
            // before the play intent carries the track index.
            audioService.setPlaylist(currentPlaylist);
            audioService.refresh();

            // Just in case the user is paused:
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(),
                null, this, audioService.getClass());
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position);
            startService(intent);

            // Force the track title to be refreshed.
            trackTitleView = null;
            // When the service is not bound yet, the same play intent is also used to bind it;
            // when it is bound, the seek bar is refreshed immediately.
            if (!serviceBound) {
                bindRequested = true;
                this.bindService(intent,
                    audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Hands the given playlist to the audio service, keeping the service's
     * current track where possible.
     */
    void updateServicePlaylist(Playlist playlist) {
        // Does nothing without a bound service or a playlist. When no playlist is playing, the new
        // one is handed over as is.
        if (null != audioService && null != playlist) {
            Playlist playingList = audioService.getPlaylist();
            if (null != playingList) {
                // When the service plays a different object, an unrelated playlist stops here and
                // the service keeps its list. For a related list, the service's index is kept if
                // its item matches the current item; otherwise the item is searched for in the new
                // list by identity and then by URI. For example, if the current item moved from 3
                // to 5, indexOf finds 5 and that becomes current.
                if (!playingList.equals(currentPlaylist)) {
                    if (!playingList.isSamePlaylist(playlist)) {
                        return;
                    }
                    int index = playingList.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(playingList.getItem(index),
                        audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (null != item) {
                            index = playlist.indexOf(item);
                            if (index == -1) {
                                index = playlist.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }
                // The service's player state is copied onto the incoming playlist before the
                // playlist replaces the service's one.
                playlist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(playlist);
            audioService.refresh();
        }
    }

    private void showToast(String message) {
        // A null or empty message is ignored, and the toast is created only on first use.
        if (null != message && message.length() > 0) {
            if (null == statusToast) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (null != statusToast) {
                statusToast.setText(message);
                statusToast.show();
            }
        }
    }

    private String getRingtoneTypeLabel(int type) {
        String label;
        // Maps the three RingtoneManager types to labels; any other value throws
        // IllegalArgumentException.
        switch (type) {
        case RingtoneManager.TYPE_RINGTONE:
            label = getString(R.string.ringtone);
            break;
        case RingtoneManager.TYPE_NOTIFICATION:
            label = getString(R.string.notification_sound);
            break;
        case RingtoneManager.TYPE_ALARM:
            label = getString(R.string.alarm_sound);
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + type);
        }
        return label;
    }

    private void setTotalTime(String durationString) {
        // The view is looked up on first use and cached; a missing view makes the call a no-op.
        if (null == totalTimeView) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (null != totalTimeView) {
            totalTimeView.setText(durationString);
        }
    }

    final void setCurrentTime(String time) {
        if (null == currentTimeView) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (null != currentTimeView) {
            currentTimeView.setText(time);
        }
    }

    /**
     * Expands the playlist.
     */
    final void expandPlaylist() {
        // Builds a playlist shell with folder, source, order, repeat mode and owner but no tracks;
        // the manager receives the resource ids of the arrays to fill it from.
        String path = "Audio111308/playlist_562984_574534_111308";
        Intent intent = new Intent(
            "com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.action.EXPAND",
            null, getApplicationContext(), Audio111308_PlaylistManager.class);
        // Create the playlist to expand.
        PlaylistExpander expander = new PlaylistExpander(this);
        Playlist expandMe = expander.setFolder(path).setSource(
            PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(
            getRepeatMode()).setOwner(getClass().getName()).build();
        if (null != expandMe) {
            // Set expandMe as the Playlist Manager's current playlist.
            Audio111308_PlaylistManager.setCachedPlaylist(expandMe);
            // Put remaining settings in intent.
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audio111308_track_files);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audio111308_track_titles);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audio111308_track_descriptions);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audio111308_track_types);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                PLAYLIST_FILENAME);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                true);
            // The spinner starts, or is deferred through progressPending until the menu exists.
            startService(intent);
            showProgressAction();
        } else {
            // When the builder returns null, a toast is shown and the existing playlist is
            // redisplayed.
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                Toast.LENGTH_LONG).show();
            populateList(getListView());
        }
    }

    final void setTrackTitle(String title) {
        // statusText is kept even when the view is missing, so it can still be saved in
        // onSaveInstanceState.
        statusText = title;
        if (null == trackTitleView) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (null != trackTitleView) {
            trackTitleView.setText(title);
        }
    }

    final RepeatMode getRepeatMode() {
        // Reads the name that setRepeatMode stored under REPEAT_MODE, defaulting to OFF when
        // nothing is saved; valueOf throws IllegalArgumentException for a string that is not a
        // RepeatMode name. The playlist, service and OFF fallbacks apply only when no mode was
        // obtained.
        RepeatMode mode = null;
        SharedPreferences sharedPrefs = getSharedPreferences(
            "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (null != sharedPrefs) {
            mode = RepeatMode.valueOf(sharedPrefs.getString("REPEAT_MODE",
                RepeatMode.OFF.name()));
        }
        if (null == mode) {
            if (null != currentPlaylist) {
                mode = currentPlaylist.getRepeatMode();
            } else if (null != audioService) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    final PlayOrder getPlaylistMode() {
        // Same scheme as getRepeatMode, using PLAYLIST_MODE with SEQUENTIAL as the default.
        PlayOrder order = null;
        SharedPreferences sharedPrefs = getSharedPreferences(
            "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (null != sharedPrefs) {
            order = PlayOrder.valueOf(sharedPrefs.getString("PLAYLIST_MODE",
                PlayOrder.SEQUENTIAL.name()));
        }
        if (null == order) {
            if (null != currentPlaylist) {
                order = currentPlaylist.getPlayOrder();
            } else if (null != audioService) {
                order = audioService.getPlayOrder();
            } else {
                order = PlayOrder.SEQUENTIAL;
            }
        }
        return order;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The tracker is told before the default back handling finishes the activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Every playback button needs a bound service; when the service is unbound, play, pause
        // and stop do nothing.
        if (null != view) {
            int id = view.getId();
            if (id == R.id.play) {
                if (null != audioService) {
                    // Play hands the service the shown playlist and starts at its current index,
                    // or 0 without a playlist, with player type 0.
                    audioService.setPlaylist(currentPlaylist);
                    audioService.refresh();
                    Intent intent = new Intent(audioService.getPlayAction(),
                        null, this, audioService.getClass());
                    int index = 0;
                    if (null != currentPlaylist) {
                        index = currentPlaylist.getCurrentIndex();
                    }
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", index);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (null != audioService) {
                    Intent intent = new Intent(audioService.getPauseAction(),
                        null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (null != audioService) {
                    Intent intent = new Intent(audioService.getStopAction(),
                        null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // Previous and next go to the service only while it plays this playlist; otherwise
                // only the shown playlist's current index moves and the list redraws, without any
                // playback.
                if (isPlayingThisPlaylist()) {
                    Intent intent = new Intent(audioService.getPrevAction(),
                        null, this, audioService.getClass());
                    startService(intent);
                } else {
                    if (null != currentPlaylist) {
                        currentPlaylist.previous();
                        BaseAdapter adapter =
                            (BaseAdapter) getListAdapter();
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(),
                        null, this, audioService.getClass());
                    startService(intent);
                } else {
                    if (null != currentPlaylist) {
                        currentPlaylist.next(AdvanceReason.MANUAL);
                        BaseAdapter adapter =
                            (BaseAdapter) getListAdapter();
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // The toggle goes from SEQUENTIAL to SHUFFLE, and from anything else to
                // SEQUENTIAL.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE,
                        getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL,
                        getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast naming the
                // new mode.
                RepeatMode mode = getRepeatMode();
                switch (mode) {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK,
                        getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS,
                        getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF,
                        getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean rc = false;
        int itemId = item.getItemId();
        // The item id holds the list position, and -1 is passed to the superclass. Adding
        // listOffset turns the position into a playlist index, and the group id selects the
        // action.
        if (itemId != -1) {
            rc = true;
            int index = itemId + listOffset;
            switch (item.getGroupId()) {
            case 1:
                if (ringtoneEnabled) {
                    setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (notificationEnabled) {
                    setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (alarmEnabled) {
                    setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4:
                if (shareEnabled) {
                    // Create intent to share this podcast.
                    Intent intent = null;
                    // Shares the item's description as plain text; on an error a toast is shown
                    // and no activity is started.
                    if (null != currentPlaylist) {
                        AudioItem selection = null;
                        selection = currentPlaylist.getItem(index);
                        if (null != selection) {
                            String message = describeItem(selection);
                            if (message.length() == 0) {
                                message = getString(
                                    R.string.listening_to,
                                    ActionBarHelper.getTitle(this, themeIndex));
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
                    if (null != intent) {
                        startActivity(intent);
                    }
                }
                break;

            case 6:
                // Records the item and shows the progress dialog; preparing that dialog starts the
                // fetch.
                if (null != currentPlaylist) {
                    AudioItem tmpItem = currentPlaylist.getItem(index);
                    if (null != tmpItem) {
                        AudioItemType info = tmpItem.getType();
                        info.isLiveStream();
                        pendingItem = tmpItem;
                        showDialog(TRACK_GETTER_DIALOG_ID);
                    }
                }
                break;
            case 11:
                if (null != currentPlaylist) {
                    // Groups 11 and 12 download a cacheable item that is not a live stream and
                    // differ only in the final argument and the AUTOPLAY extra, true for 11 and
                    // false for 12. A bound cache service is called directly; otherwise a DOWNLOAD
                    // intent is sent.
                    AudioItem tmpItem = currentPlaylist.getItem(index);
                    if (null != tmpItem && tmpItem.isCacheable()
                        && !tmpItem.getType().isLiveStream()) {
                        if (null != cacheService) {
                            cacheService.download(tmpItem.getUri(), false,
                                true);
                        } else {
                            Intent intent = new Intent(
                                "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                null, getApplicationContext(),
                                AudioCacheService.class);
                            intent.putExtra(
                                "com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                tmpItem.getUri());
                            intent.putExtra(
                                "com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY",
                                true);
                            startService(intent);
                        }
                    }
                }
                break;
            case 12:
                if (null != currentPlaylist) {
                    AudioItem tmpItem = currentPlaylist.getItem(index);
                    if (null != tmpItem && tmpItem.isCacheable()
                        && !tmpItem.getType().isLiveStream()) {
                        if (null != cacheService) {
                            cacheService.download(tmpItem.getUri(), false,
                                false);
                        } else {
                            Intent intent = new Intent(
                                "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                null, getApplicationContext(),
                                AudioCacheService.class);
                            intent.putExtra(
                                "com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                tmpItem.getUri());
                            intent.putExtra(
                                "com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY",
                                false);
                            startService(intent);
                        }
                    }
                }
                break;
            case 13:
                // Cancelling needs a bound cache service; without one, nothing happens.
                if (null != currentPlaylist && null != cacheService) {
                    AudioItem tmpItem = currentPlaylist.getItem(index);
                    if (null != tmpItem) {
                        cacheService.cancelDownload(tmpItem.getUri());
                    }
                }
                break;
            case 14:
                // Groups 14 and 15 both start playback at the index.
                playTrack(index);
                break;
            case 15:
                playTrack(index);
                break;
            case 16: {
                // Pause and stop act only when the index is the current track of the playlist the
                // service is playing; any other row is ignored.
                boolean doPause = false;
                if (null != audioService && null != currentPlaylist) {
                    Playlist playingList = audioService.getPlaylist();
                    boolean sameList = currentPlaylist.isSamePlaylist(playingList);
                    boolean isCurrent = currentPlaylist.isCurrentIndex(index);
                    doPause = sameList && isCurrent;
                }
                if (doPause) {
                    audioService.refresh();

                    // Just in case the user is paused:
                    audioService.setAutoPlay(false);

                    Intent intent = new Intent(audioService.getPauseAction(),
                        null, this, audioService.getClass());
                    startService(intent);
                }
            }
            break;
            case 17: {
                boolean doStop = false;
                if (null != audioService && null != currentPlaylist) {
                    Playlist playingList = audioService.getPlaylist();
                    boolean sameList = currentPlaylist.isSamePlaylist(playingList);
                    boolean isCurrent = currentPlaylist.isCurrentIndex(index);
                    doStop = sameList && isCurrent;
                }
                if (doStop) {
                    audioService.refresh();

                    // Just in case the user is paused:
                    audioService.setAutoPlay(false);

                    Intent intent = new Intent(audioService.getStopAction(),
                        null, this, audioService.getClass());
                    startService(intent);
                }
            }
            break;
            case 18: {
                // When the row is the track now playing, the player seeks to 0 and its saved
                // progress is zeroed. Otherwise only the saved progress is zeroed, and that needs
                // the audio and cache services and a playlist. The list redraws only when
                // something changed.
                boolean doReset = false;
                if (null != audioService && null != currentPlaylist) {
                    Playlist playingList = audioService.getPlaylist();
                    boolean sameList = currentPlaylist.isSamePlaylist(playingList);
                    boolean isCurrent = currentPlaylist.isCurrentIndex(index);
                    doReset = sameList && isCurrent;
                }
                boolean didSomething = false;
                if (doReset) {
                    audioService.refresh();

                    // Just in case the user is paused:
                    audioService.setAutoPlay(false);

                    audioService.seekTo(0);
                    didSomething = true;
                    if (null != cacheService) {
                        cacheService.setProgress(currentPlaylist.getItemKey(index), 0);
                    }
                } else if (null != audioService && null != currentPlaylist
                    && null != cacheService) {
                    cacheService.setProgress(currentPlaylist.getItemKey(index), 0);
                    didSomething = true;
                }
                if (didSomething) {
                    BaseAdapter adapter =
                        (BaseAdapter) getListAdapter();
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            break;
            case 19:
                // Deletes the cached file, directly through the bound service or through a DELETE
                // intent when it is unbound.
                if (null != currentPlaylist) {
                    AudioItem tmpItem = currentPlaylist.getItem(index);
                    if (null != tmpItem) {
                        if (null != cacheService) {
                            cacheService.deleteCache(tmpItem.getUri());
                        } else {
                            Intent intent = new Intent(
                                "com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
                                null, getApplicationContext(),
                                AudioCacheService.class);
                            intent.putExtra(
                                "com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                tmpItem.getUri());
                            startService(intent);
                        }
                    }
                }
                break;
            default:
                rc = super.onContextItemSelected(item);
                break;
            }
        } else {
            rc = super.onContextItemSelected(item);
        }
        return rc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The music controls stub is inflated once; setInflatedId(View.NO_ID) leaves the inflated
        // root's own id in place. If inflation yields nothing, the stub is hidden.
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (null != stub) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View stubView = stub.inflate();
            if (null == stubView) {
                stub.setVisibility(View.GONE);
            } else {
                TextView view = (TextView) stubView.findViewById(R.id.track_title);
                if (null != view) {
                    // If the colour cannot be parsed, the title keeps its default colour.
                    try {
                        int textColor = ColorParser.parse("#bebebe");
                        view.setTextColor(textColor);
                    } catch (IllegalArgumentException e) {
                        // skip customization
                    }
                }
            }
        }

        // Missing control views are skipped, so a layout without some buttons still works.
        if (null == playButton) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (null != playButton) {
            playButton.setOnClickListener(this);
        }
        if (null == pauseButton) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (null != pauseButton) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (null != button) {
            button.setOnClickListener(this);
        }

        button = (ImageButton) findViewById(R.id.next);
        if (null != button) {
            button.setOnClickListener(this);
        }

        View view = findViewById(R.id.indicator_shuffle_box);
        if (null != view) {
            view.setOnClickListener(this);
        }

        view = findViewById(R.id.indicator_repeat_box);
        if (null != view) {
            view.setOnClickListener(this);
        }

        if (themeIndex == -1) {
            themeIndex = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            String style = "classic";
            boolean homeIcon = false;
            // The action bar is set up without a home icon and with the home-as-up choice made for
            // the classic style, then themed by themeIndex.
            ActionBarHelper.setupActionBar(actionBar, homeIcon, menuHelper.shouldUseHomeAsUp(this, style));
            ActionBarHelper.applyTheme(this, actionBar, themeIndex);
        }

        ListView listView = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        view = findViewById(R.id.background_frosting);
        if (null != view) {
            view.setBackgroundColor(0x7f333333);
        }

        boolean gettingTrackInfo = false;
        // The keys read here match those written in onSaveInstanceState. A saved pending item
        // marks a fetch in progress, which changes the playlist load age below.
        if (null != savedInstanceState) {
            showingTrackInfo =
                savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            String debugStr = "got mLastBad7Html: " + lastBadHtml;
            pendingItem = (AudioItem) savedInstanceState.getParcelable(
                "GettingTrackInfo");
            if (null != pendingItem) {
                gettingTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString(
                "TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString(
                "TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt(
                "TrackInfoScrollY", 0);

            // Restore status text.
            statusText = savedInstanceState.getString("StatusText");
            if (null != statusText) {
                setTrackTitle(statusText);
            }

            progressPending = savedInstanceState.getBoolean(
                "StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean(
                "NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean(
                "PlaylistIsExpandable");
        }

        needsListRefresh = false;
        // When the manager is not already loading, an expandable playlist is loaded through the
        // manager; otherwise the playlist is built directly from the arrays and shown at once.
        if (!Audio111308_PlaylistManager.isLoading(this)) {
            // Not in the process of loading.
            playlistExpandable = Playlist.isExpandable(this,
                R.array.Audio111308_track_types, R.array.Audio111308_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;

                // artificial age
                long age = 86400 * 1000;
                // A zero age is used when track info is showing or being fetched; otherwise the
                // age is one day.
                boolean hasMetadata = showingTrackInfo | gettingTrackInfo;
                if (hasMetadata) {
                    age = 0;
                }
                loadPlaylist(age);
            } else {
                // Create and populate new playlist object with
                // resources from res/values/arrays.xml
                Playlist tmpPlaylist = null;
                String pathName =
                    "Audio111308/playlist_562984_574534_111308";
                PlaylistExpander expander = new PlaylistExpander(this);
                tmpPlaylist = expander.setFolder(pathName).setTracks(
                    this, R.array.Audio111308_track_files,
                    R.array.Audio111308_track_titles,
                    R.array.Audio111308_track_descriptions,
                    R.array.Audio111308_track_types).setSource(
                        PlaylistSource.AUTOMATIC).setPlayOrder(
                            getPlaylistMode()).setRepeatMode(
                                getRepeatMode()).setOwner(
                                    getClass().getName()).build();
                currentPlaylist = tmpPlaylist;
                populateList(listView);
            }
        } else {
            // While the manager is loading, only a fresh start recomputes expandability, since
            // saved state already carries it; an expansion in progress shows the spinner.
            if (null == savedInstanceState) {
                playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio111308_track_types, R.array.Audio111308_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio111308_PlaylistManager.isExpanding(this)) {
                showProgressAction();
            }
        }

        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout container =
            (LinearLayout) findViewById(R.id.contentLayout);
        ActivityTracker.attach(this, container);

        ScreenHelper.init(this);

        Display display = ((WindowManager) getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (null != display) {
            lastRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info =
            (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu is built only for a valid index. Items use the row position as their id, and
        // onContextItemSelected adds listOffset again.
        int index = info.position + listOffset;
        if (null != currentPlaylist
            && currentPlaylist.isValidIndex(index)) {
            AudioItem item = currentPlaylist.getItem(index);
            if (null != item) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0,
                    R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also requires telephony, matching the check in setAsRingtone.
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(1, info.position, 0,
                    R.string.audio_context_menu_ringtone);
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

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Managed dialogs are created once per id, while onPrepareDialog runs on every show, so
        // the content is filled there rather than here.
        switch (id) {
        case DIALOG_ABOUT_ID:
            dialog = AboutDialogFactory.createAboutDialog(this);
            break;
        case TRACK_INFO_DIALOG_ID:
            LayoutInflater factory = LayoutInflater.from(this);
            int layout = R.layout.audio_track_info;
            trackInfoView = factory.inflate(layout, null);
            OkListener111308 okListener = new OkListener111308(this);
            DialogInterface.OnCancelListener cancelListener =
                new CancelListener111308(this);
            dialog = new AlertDialog.Builder(this).setTitle(
                R.string.track_info_dialog_title).setView(
                    trackInfoView).setPositiveButton(
                        android.R.string.ok, okListener).setOnCancelListener(
                            cancelListener).create();
            break;
        case TRACK_GETTER_DIALOG_ID:
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(
                getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            DialogInterface.OnCancelListener taskCancelListener =
                new DialogCancelListener111308(this);
            progressDialog.setOnCancelListener(taskCancelListener);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(
        Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        // The share provider receives an intent built now, so it reflects the state at the time
        // the menu is created; its history goes to share_history.xml.
        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (null != shareItem) {
                ShareActionProvider provider = (ShareActionProvider)
                    shareItem.getActionProvider();
                if (null != provider) {
                    String sharedFile = "share_history.xml";
                    provider.setShareHistoryFileName(sharedFile);
                    Intent shareIntent = buildShareIntent();
                    provider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item is kept only for expandable playlists, and a spinner requested earlier
        // is replayed onto it; otherwise the item is removed and refreshItem is nulled.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showProgressAction();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();

        AudioService tmpService = null;
        if (null != audioService) {
            tmpService = audioService;
        }
        // The fetch task is cancelled with interruption allowed, and the references are dropped.
        if (null != fetchTask) {
            fetchTask.cancel(true);
            fetchTask = null;
        }

        pendingItem = null;
        audioService = null;

        // The indicator's drawables are cleared so the view no longer holds them.
        if (null != indicatorView) {
            indicatorView.setImageDrawable(null);
            indicatorView.setBackgroundDrawable(null);
            indicatorView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The row position plus listOffset gives the playlist index; a negative index is skipped.
        int index = listOffset + position;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc = false;
        switch (item.getItemId()) {
        case R.id.stop:
            rc = true;
            if (null != audioService) {
                Intent intent = new Intent(audioService.getStopAction(),
                    null, this, audioService.getClass());
                startService(intent);
            }
            break;
        case R.id.refresh:
            rc = true;
            // The scroll position and playlist state are saved before the expansion replaces the
            // list.
            savePlaylistState();
            expandPlaylist();
            break;
        case R.id.share:
            rc = true;
            Intent intent = buildShareIntent();
            startActivity(intent);
            break;
        case R.id.shuffle_mode_on:
            // rc stays false for the shuffle entries, so the final check still offers the item to
            // ActionBarHelper and the superclass.
            setPlaylistMode(PlayOrder.SHUFFLE, null);
            break;
        case R.id.shuffle_mode_off:
            setPlaylistMode(PlayOrder.SEQUENTIAL, null);
            break;
        // The repeat entries take effect only with a playlist loaded.
        case R.id.repeat_mode_off:
            if (null != currentPlaylist) {
                rc = true;
                setRepeatMode(RepeatMode.OFF, null);
            }
            break;
        case R.id.repeat_mode_single:
            if (null != currentPlaylist) {
                rc = true;
                setRepeatMode(RepeatMode.ONE_TRACK, null);
            }
            break;
        case R.id.repeat_mode_all:
            if (null != currentPlaylist) {
                rc = true;
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
            }
            break;
        case R.id.goto_current_track:
            rc = true;
            if (null != currentPlaylist) {
                AudioService tmpService = audioService;
            }
            Toast.makeText(this, R.string.no_current_track,
                Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
        // The result is true when the item was handled here, by ActionBarHelper or by the
        // superclass, tried in that order.
        if (!rc && !ActionBarHelper.handleOptionsItem(this, item) && !super.onOptionsItemSelected(item)) {
            rc = false;
        } else {
            rc = true;
        }
        return rc;
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        // The list position and playlist state are stored on every pause, so populateList can
        // restore them later.
        savePlaylistState();
        configChanging = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == TRACK_INFO_DIALOG_ID) {
            // The details are filled only while showingTrackInfo is set and the view exists; a
            // missing title shows track_has_no_title.
            if (showingTrackInfo && null != trackInfoView) {
                TextView trackInfoText = (TextView)trackInfoView.findViewById(
                    R.id.title_text);
                if (null != trackInfoText) {
                    if (null != trackInfoTitle &&
                        trackInfoTitle.length() > 0) {
                        trackInfoText.setText(trackInfoTitle);
                    } else {
                        trackInfoText.setText(
                            getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(
                    R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(
                    R.id.artist_line);
                trackInfoText = (TextView) trackInfoView.findViewById(
                    R.id.artist_text);
                // Each section shows its heading, divider and text only when its string is
                // non-empty and hides all three otherwise; album, year, stream and description
                // follow the same pattern.
                if (null != trackInfoArtist && trackInfoArtist.length() > 0) {
                    if (null != artistHeading) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (null != artistLine) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (null != trackInfoText) {
                        trackInfoText.setText(trackInfoArtist);
                        trackInfoText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != artistHeading) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (null != artistLine) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (null != trackInfoText) {
                        trackInfoText.setVisibility(View.GONE);
                    }
                }

                View albumHeading = 
                    trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                trackInfoText = 
                    (TextView) trackInfoView.findViewById(R.id.album_text);
                if (null != trackInfoAlbum && trackInfoAlbum.length() > 0) {
                    if (null != albumHeading) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (null != albumLine) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (null != trackInfoText) {
                        trackInfoText.setText(trackInfoAlbum);
                        trackInfoText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != albumHeading) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (null != albumLine) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (null != trackInfoText) {
                        trackInfoText.setVisibility(View.GONE);
                    }
                }

                View yearHeading =
                    trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                trackInfoText = 
                    (TextView) trackInfoView.findViewById(R.id.year_text);
                if (null != trackInfoYear && trackInfoYear.length() > 0) {
                    if (null != yearHeading) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (null != yearLine) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (null != trackInfoText) {
                        trackInfoText.setText(trackInfoYear);
                        trackInfoText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != yearHeading) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (null != yearLine) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (null != trackInfoText) {
                        trackInfoText.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading =
                    trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine =
                    trackInfoView.findViewById(R.id.shoutcast_line);
                trackInfoText = (TextView)trackInfoView.findViewById(
                    R.id.shoutcast_text);
                if (null != trackInfoShoutcast &&
                    trackInfoShoutcast.length() > 0) {
                    if (null != shoutcastHeading) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (null != shoutcastLine) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (null != trackInfoText) {
                        trackInfoText.setText(trackInfoShoutcast);
                        trackInfoText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != shoutcastHeading) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (null != shoutcastLine) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (null != trackInfoText) {
                        trackInfoText.setVisibility(View.GONE);
                    }
                }
                View descriptionHeading =
                    trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine =
                    trackInfoView.findViewById(R.id.description_line);
                trackInfoText = (TextView) trackInfoView.findViewById(
                    R.id.description_text);
                if (null != trackInfoDescription && trackInfoDescription.length() > 0) {
                    if (null != descriptionHeading) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (null != descriptionLine) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (null != trackInfoText) {
                        trackInfoText.setText(trackInfoDescription);
                        trackInfoText.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView)trackInfoView.findViewById(
                            R.id.scrollview);
                        if (null != scrollView) {
                            // The scroll restore is posted on the scroll view rather than run now,
                            // so it runs after the text just set.
                            Runnable runnable = new ScrollRunnable111308(this, scrollView);
                            scrollView.post(runnable);
                        }
                    }
                } else {
                    if (null != descriptionHeading) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (null != descriptionLine) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (null != trackInfoText) {
                        trackInfoText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == TRACK_GETTER_DIALOG_ID) {
            AudioItem item = pendingItem;
            if (null != item) {
                AudioItemType info = item.getType();
                // For a live stream, a URI equal to lastBadHtml skips the fetch and shows empty
                // metadata; any other URI starts a stream metadata task.
                if (info.isLiveStream()) {
                    // Only fetch when the url differs from the last bad one.
                    if (isNewTrack(item.getUri())) {
                        // Get html and metadata.
                        pendingItem = item;
                        MetadataCallback111308 callback = new MetadataCallback111308(this,
                            item);
                        MetadataLoadTask2 task = new MetadataLoadTask2(callback);
                        fetchTask = task;
                        task.execute(item.getUri());
                    } else {
                        // Show an empty TrackMetadata object.
                        showTrackInfo(item, TrackMetadata.empty());
                    }
                } else {
                    pendingItem = item;
                    TrackInfoCallback111308 callback = new TrackInfoCallback111308(this,
                        item);
                    // The asset path is the folder, then a slash, then the item URI; for example,
                    // folder F and URI t.mp3 give F/t.mp3. The folder comes from the shown
                    // playlist, or the fixed path when there is none.
                    if (item.isAsset()) {
                        MetadataLoadTask task = new MetadataLoadTask(callback);
                        fetchTask = task;
                        try {
                            String itemPath = item.getUri();
                            String folder = null != currentPlaylist
                                ? currentPlaylist.getFolder() : "Audio111308/playlist_562984_574534_111308";
                            if (null != folder && !"".equals(folder)) {
                                itemPath = folder + "/" + itemPath;
                            }
                            AssetFileDescriptor afd = getAssets().openFd(itemPath);
                            task.execute(new AssetFileDescriptor[]{afd});
                        } catch (IOException e) {
                            e.printStackTrace();
                            fetchTask = null;
                            pendingItem = null;
                            if (null != uiHandler) {
                                Runnable toaster = new ErrorRunnable111308(this, item);
                                uiHandler.post(toaster);
                            }
                        }                    
                    } else {
                        // Items that are not assets are loaded from their URI.
                        RemoteTrackLoader task = new RemoteTrackLoader(callback);
                        fetchTask = task;
                        task.execute(item.getUri());
                    }
                }
            } else {
                // With no pending item, a toast runnable is posted instead.
                if (null != uiHandler) {
                    Runnable toaster = new ToastRunnable(this);
                    uiHandler.post(toaster);
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the submenu entries that match the stored shuffle and repeat modes, with any
        // unknown repeat mode shown as off.
        int tmpId = -1;
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (null != item) {
            SubMenu subMenu = item.getSubMenu();
            if (null != subMenu) {
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    tmpId = R.id.shuffle_mode_off;
                } else {
                    tmpId = R.id.shuffle_mode_on;
                }
                MenuItem subItem = subMenu.findItem(tmpId);
                if (null != subItem) {
                    subItem.setChecked(true);
                }
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (null != item) {
            SubMenu subMenu = item.getSubMenu();
            if (null != subMenu) {
                RepeatMode mode = getRepeatMode();
                switch (mode) {
                case OFF:
                    tmpId = R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    tmpId = R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    tmpId = R.id.repeat_mode_all;
                    break;
                default:
                    tmpId = R.id.repeat_mode_off;
                    break;
                }
                MenuItem subItem = subMenu.findItem(tmpId);
                if (null != subItem) {
                    subItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists reload: an EXPANDED status expands again, a SAVED status loads
        // with a one-day age, and any other status does nothing.
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio111308_PlaylistManager.getStatus(
                this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                long age = 86400 * 1000; // artificial age
                loadPlaylist(age);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Held until onResume applies it to the list view.
        listState = state.getParcelable("listState");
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
        // Marks that a configuration change is under way.
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save listview state:
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // Save our current state:
        if (null != pendingItem) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is captured only while the details dialog is showing.
        if (showingTrackInfo && null != trackInfoView) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (null != scrollView) {
                int scrollY = scrollView.getScrollY();
                trackInfoScrollY = scrollY;
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        // Save activity state:
        outState.putString("StatusText", statusText);
    }

    @Override protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeIndex);

        // The player type is read from preferences on every start.
        playerType = PodcastPreferences.getPlayerType(this);

        // Binds the audio service with a START intent unless it is already bound or a bind has
        // been requested; serviceBound is not set in this method.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START",
                null, this, AudioService.class);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(intent, 
                audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is bound once per start and stop cycle.
        if (!cacheBindRequested) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class),
                playlistConnection, Context.BIND_AUTO_CREATE);
        }
    
        if (null == audioServiceReceiver) {
            IntentFilter filter = new IntentFilter(
                "com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio111308$AudioServiceReceiver(this);
            if (null != audioServiceReceiver) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (null == setRingtoneReceiver) {
            IntentFilter filter = new IntentFilter(
                "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio111308$SetRingtoneReceiver(this);
            if (null != setRingtoneReceiver) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (null == playlistManagerReceiver) {
            IntentFilter filter = new IntentFilter(
                "com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio111308$PlaylistManagerReceiver(this);
            if (null != playlistManagerReceiver) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }
        if (null == cacheReceiver) {
            cacheReceiver = new Audio111308$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        // The seek bar and play buttons are synced with the service's current state.
        updateSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void refreshCache() {
        // Any previous sync is cancelled before a new one starts; the task gets this activity
        // through its audio field before execute.
        if (null != dataTask) {
            dataTask.cancel(true);
        }
        dataTask = new Audio111308CacheSyncTask();
        dataTask.audio = this;
        dataTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // An expandable playlist is saved unless the manager is already saving it.
        if (playlistExpandable
            && !Audio111308_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }
        if (null != dataTask) {
            dataTask.cancel(true);
            dataTask = null;
        }

        // Unbinding resets both bind flags, so the next onStart binds again.
        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (cacheBindRequested) {
            unbindService(playlistConnection);
            cacheBindRequested = false;
            cacheService = null;
        }

        if (null != audioServiceReceiver) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
    
        if (null != setRingtoneReceiver) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        if (null != playlistManagerReceiver) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        if (null != cacheReceiver) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }

        // The cached view references are dropped so they are looked up again after a restart, and
        // the spinner is removed.
        trackTitleView = null;
        seekBar = null;
        hideProgressAction();

        ActivityTracker.onStop(this);
    }

    /**
     * Saves the list's scroll position and the playlist's state to the
     * preferences.
     */
    private void savePlaylistState() {
        // Stores the first visible row and the top offset of its view, which is negative when the
        // row is partly scrolled off; for example, row 12 at -30 is restored with
        // setSelectionFromTop(12, -30). The player state name and the current track go with them.
        int lastPosition = getListView().getFirstVisiblePosition();
        int lastTop = 0;

        View lastViewInList = getListView().getChildAt(0);
        if (null != lastViewInList) {
            lastTop = lastViewInList.getTop();
        }

        SharedPreferences options = getPreferences(MODE_PRIVATE);
        if (null != options) {
            SharedPreferences.Editor editor = options.edit();
            if (null != editor) {
                editor.putInt("listIndex", lastPosition);
                editor.putInt("listTop", lastTop);
                if (null != currentPlaylist) {
                    editor.putString("playerState", currentPlaylist.getPlayerState().name());
                    editor.putInt("currentTrack", currentPlaylist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    final boolean isPlayingThisPlaylist() {
        // False when either the service or the shown playlist is missing.
        boolean rc = false;
        if (null != audioService && null != currentPlaylist) {
            Playlist playingList = audioService.getPlaylist();
            rc = currentPlaylist.isSamePlaylist(playingList);
        }
        return rc;
    }

    void startProgressTicker() {
        // Starts only after the current-time view has been found, for example by setCurrentTime.
        if (null != progressHelper && null != currentTimeView) {
            progressHelper.start();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService tmpService = null;
        if (null != audioService) {
            tmpService = audioService;
        }
    }

    private boolean hasTelephony() {
        // Defaults to true when there is no TelephonyManager; only PHONE_TYPE_NONE gives false.
        boolean rc = true;
        TelephonyManager manager = (TelephonyManager)
            getSystemService(TELEPHONY_SERVICE);
        if (null != manager) {
            int type = manager.getPhoneType();
            if (type == TelephonyManager.PHONE_TYPE_NONE) {
                rc = false;
            }
        }
        return rc;
    }

    /**
     * Builds an intent for sharing what is being listened to.
     */
    private Intent buildShareIntent() {
        String message = "";
        // With a prepared service, the message is listening_to followed by the now-playing text,
        // unless that text is no_track, plus the URI when the item shows it. Otherwise it
        // describes the current item of the shown playlist, and it falls back to the app title
        // when the message is still empty.
        if (null != audioService && audioService.isPrepared()) {
            String trackTitle = audioService.getNowPlayingText();
            boolean hasTrackTitle =
                (null != trackTitle && trackTitle.length() > 0);
            if (hasTrackTitle) {
                String defaultTitle = getString(R.string.no_track);
                if (!trackTitle.equals(defaultTitle)) {
                    message = getString(R.string.listening_to, trackTitle);
                }
            }
            AudioItem item = audioService.getCurrentItem();
            if (null != item && item.isUriShown()) {
                if (message.length() > 0) {
                    message += " ";
                }
                message += item.getUri();
            }
        } else if (null != currentPlaylist) {
            int index = currentPlaylist.getCurrentIndex();
            if (index != -1) {
                AudioItem selection = currentPlaylist.getCurrentItem();
                message = describeItem(selection);
            }
        }
        if (message.length() == 0) {
            message = getString(R.string.listening_to,
                ActionBarHelper.getTitle(this, themeIndex));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    private void showProgressAction() {
        // Without the menu item the request is recorded in progressPending, which
        // onCreateOptionsMenu replays.
        if (null != refreshItem) {
            refreshItem.setActionView(
                R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    void resetSeekBar() {
        // Moves the seek bar and the time label back to the start.
        if (null == seekBar) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (null != seekBar) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    final void hideProgressAction() {
        // The pending flag is also cleared, so a later menu creation does not show the spinner.
        if (null != refreshItem) {
            refreshItem.setActionView(null);
        }
        progressPending = false;
    }

    final void updateSeekBar() {
        // The seek bar is looked up on every call. It is enabled only while the service plays this
        // playlist, and otherwise it is just disabled.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (null != seekBar) {
            boolean enabled = false;
            if (null != audioService && isPlayingThisPlaylist()) {
                enabled = true;
                seekBar.setEnabled(enabled);
    
                boolean prepared = audioService.isPrepared();
                // Once prepared, the duration sets the bar's maximum and the position sets its
                // progress; a position or duration of -1 shows 0:00.
                if (prepared) {
                    int milliseconds = audioService.getDuration();
                    seekBar.setMax(milliseconds);
    
                    if (null == trackTitleView) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    milliseconds = audioService.getPosition();
                    if (milliseconds != -1) {
                        seekBar.setProgress(milliseconds);
                        String timeString = TimeFormatter.format(milliseconds);
                        setCurrentTime(timeString);
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
    
                    milliseconds = audioService.getDuration();
                    if (milliseconds != -1) {
                        String timeString = TimeFormatter.format(milliseconds);
                        setTotalTime(timeString);
                    } else {
                        setTotalTime("0:00");
                    }

                    // While playing, progressRunnable is posted one second later.
                    if (audioService.isPlaying()) {
                        // Update the progress after one second.
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
    
                // A new seek listener is installed on each call, and the play and pause buttons
                // follow the service's playing state.
                SeekBar.OnSeekBarChangeListener listener = new SeekListener111308(this);
                seekBar.setOnSeekBarChangeListener(listener);
    
                // Show the pause button while playing.
                boolean playing = audioService.isPlaying();
                updatePlayButtons(playing);
            } else {
                seekBar.setEnabled(enabled);
            }
        }
    }

    /**
     * Asks the playlist manager to save the current playlist.
     */
    final void savePlaylist() {
        Intent intent = new Intent(
            "com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.action.SAVE", null, this,
            Audio111308_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
            PLAYLIST_FILENAME);
        // Instruct the PlaylistManager to save this playlist:
        Audio111308_PlaylistManager.setCachedPlaylist(currentPlaylist);
        startService(intent);
    }

    void stopProgressTicker() {
        // Stops the ticker and keeps the time label visible.
        if (null != progressHelper) {
            progressHelper.stop();
            if (null != currentTimeView) {
                currentTimeView.setVisibility(View.VISIBLE);
            }
        }
    }

    void updateIndicators() {
        // Redraws both indicators from the stored modes.
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    void playFirstTrack() {
        // Starts playback at index 0 through playTrack.
        playTrack(0);
    }
}
