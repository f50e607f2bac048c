/*
 * Activity that shows one playlist of tracks, controls playback through the bound `AudioService`,
 * and uses a bound `AudioCacheService` for downloads and cache state. A playlist built from
 * resource arrays is made directly in `onCreate`. An expandable one is requested from
 * `Audio111370_PlaylistManager` through LOAD, EXPAND and SAVE intents, and its results arrive as
 * broadcasts on receivers registered in `onStart` and unregistered in `onStop`. Playback commands
 * are sent mostly as action intents to the service, while playlist and mode changes are pushed to
 * it directly. Shuffle and repeat modes persist in a named preferences file, and the list scroll
 * position persists in the activity's own preferences. Track details are fetched by background
 * tasks started from `onPrepareDialog` of a progress dialog, and their results are posted back to
 * the main thread.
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
 *  Audio111370
 *
 *  Shows the track list, controls the AudioService, and drives the PlaylistManager
 *  service to load, expand and save the playlist in the background.
 */
public class Audio111370 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Static, so all instances share one helper. `onCreate` asks it whether the action bar home
     * button should act as up.
     */
    private static HomeUpHelper sThemeHelper = new HomeUpHelper();
    /**
     * -1 means not yet resolved; `onCreate` looks up the theme once and later calls reuse the
     * index for the action bar and the share text.
     */
    int themeIndex = -1;
    private View trackInfoView;
    /**
     * Scroll offset of the track-info dialog, captured in `onSaveInstanceState` only while that
     * dialog is showing.
     */
    int trackInfoScrollY;
    /**
     * Text for the track-info dialog sections. It is filled by `postTrackInfo`, shown by
     * `onPrepareDialog`, and carried across recreation through the instance state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoExtra;
    /**
     * Compared against a live stream's URI by `isNewTrack` to decide whether stream metadata must
     * be fetched again; volatile so a write from another thread is seen by the main thread.
     */
    volatile String lastMetadataHtml;
    /**
     * Dialog ids passed to `showDialog` and switched on in `onCreateDialog` and `onPrepareDialog`.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_TRACK_INFO_PROGRESS = 3;
    static boolean sTrackInfoEnabled = true;
    /**
     * Set when the activity is retained across a configuration change and cleared again in
     * `onPause`.
     */
    private boolean configChangeInProgress;
    /**
     * Keys in the preferences file named by `AUDIO_PREFS_ID`, storing enum constant names read
     * back with `valueOf`.
     */
    private static final String PLAYLIST_MODE_ID = "PLAYLIST_MODE";
    private static final String REPEAT_MODE_ID = "REPEAT_MODE";
    /**
     * Keys in `getPreferences` written by `saveListPosition` and read by `refreshListView`.
     */
    private static final String LIST_INDEX_ID = "listIndex";
    private static final String LIST_TOP_ID = "listTop";
    private static final String AUDIO_PREFS_ID = "com.braneno.bus.telolet.terlengkap.AudioActivity";
    /**
     * Added to a list row position to get the playlist index in the click, context-menu and
     * selection handlers.
     */
    private int listOffset;
    /**
     * True when the playlist is produced by the PlaylistManager service rather than built
     * directly. It drives the reloads in `onRestart` and the save in `onStop`.
     */
    private boolean playlistExpandable;
    /**
     * Item whose details are being loaded. `onPrepareDialog` reads it, `onSaveInstanceState` saves
     * it, and a non-null value restored in `onCreate` forces a fresh playlist load.
     */
    AudioItem pendingTrackItem;
    /**
     * Last text passed to `setTrackTitle`; it is restored into the title view after recreation.
     */
    String statusText;
    /**
     * Decides in `onCreateOptionsMenu` whether the refresh item is kept; it is true only for
     * expandable playlists.
     */
    private boolean needRefreshAction;
    private MenuItem refreshMenuItem;
    /**
     * Remembers a request to show refresh progress made before the options menu existed, so
     * `onCreateOptionsMenu` can apply it.
     */
    private boolean progressWanted;
    /**
     * One-shot request for `refreshListView` to start track 0. `onCreate` clears it and
     * `refreshListView` clears it once it has acted.
     */
    boolean pendingInitialSeek;
    /**
     * True while the track-info dialog is meant to be visible. `onPrepareDialog` fills that dialog
     * only when it is set, and the flag survives recreation.
     */
    boolean showingTrackInfo;
    private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String LAST_FETCHED_HTML = "LastBad7Html";
    private static final String DIALOG_TITLE_ID = "TrackInfoTitle";
    private static final String DIALOG_ALBUM_ID = "TrackInfoAlbum";
    private static final String DIALOG_ARTIST_ID = "TrackInfoArtist";
    private static final String DIALOG_YEAR_ID = "TrackInfoYear";
    private static final String DIALOG_DESCRIPTION_ID = "TrackInfoDescription";
    private static final String DIALOG_SHOUTCAST_ID = "TrackInfoShoutcast";
    private static final String DIALOG_SCROLL_POSITION_ID = "TrackInfoScrollY";
    private static final String SHOWING_TRACK_INFO_ID = "ShowingTrackInfo";
    private static final String STATUS_TEXT_ID = "StatusText";
    private static final String PROGRESS_WANTED_ID = "StartProgressWhenActionReady";
    private static final String REFRESH_NEEDS_ACTION_ID = "NeedRefreshAction";
    private static final String PLAYLIST_EXPANDABLE_ID = "PlaylistIsExpandable";
    /**
     * Set when the player connection is established and cleared in `onDestroy`; almost every
     * playback path checks it for null first.
     */
    AudioService audioService;
    private ServiceConnection playerConnection = new PlaybackServiceConnection3(this);
    private Audio111370$AudioServiceReceiver audioServiceReceiver;
    private Audio111370$SetRingtoneReceiver ringtoneReceiver;
    private Audio111370$PlaylistManagerReceiver playlistReceiver;
    private Audio111370$AudioCacheServiceReceiver cacheReceiver;
    /**
     * `serviceBound` reflects a live player binding; `serviceBindRequested` is set as soon as
     * `bindService` is called, so `onStart` and `playTrackAt` do not bind twice while the
     * asynchronous connection is pending.
     */
    boolean serviceBound = false;
    private boolean serviceBindRequested = false;
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Bound through `cacheConnection` in `onStart` and nulled in `onStop`. When it is null, the
     * download and delete actions fall back to intents.
     */
    AudioCacheService audioCacheService;
    private ServiceConnection cacheConnection = new CacheServiceConnection3(this);
    /**
     * Created lazily by `showToast` and reused, so a new message replaces the text of the one on
     * screen instead of queueing another toast.
     */
    private Toast toast = null;
    /**
     * View references are looked up lazily and cached; `onStop` and `playTrackAt` drop some of
     * them so they are looked up and refreshed again.
     */
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private ImageView albumArtView;
    SeekBar seekBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    Playlist playlist;
    boolean blinkVisible;
    /**
     * `startProgressTicker` and `stopProgressTicker` start and stop it around playback.
     */
    ProgressTicker3 blinker = new ProgressTicker3(new BlinkRunnable3(this));
    /**
     * Posted by `updateSeekBar` one second later while the service is playing.
     */
    Runnable progressTicker = new ProgressUpdateRunnable(this);
    /**
     * Background cache-state sync started by `updateCacheStatus`; the previous one is cancelled
     * before a new one starts, and `onStop` cancels it.
     */
    private CacheRefreshTaskTwo infoFetchTask;
    PlaylistListener pendingLoad;
    /**
     * Gates for the context-menu entries and their actions; each is checked both when the menu is
     * built and when an entry is picked.
     */
    private boolean ringtoneAllowed = true;
    private boolean notificationAllowed = true;
    private boolean alarmAllowed = true;
    private boolean shareAllowed = true;
    private boolean shareMenuEnabled = true;
    /**
     * Display rotation captured at the end of `onCreate`; -1 until then.
     */
    private int displayRotation = -1;
    /**
     * Running track-info loader; cancelled in `onDestroy` and cleared by `postTrackInfoAndClear`
     * when it finishes.
     */
    MetadataTask infoTask;
    /**
     * Created with the activity on the main thread, so runnables posted to it from loader
     * callbacks run on the UI thread.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Tracks the cache-service binding separately from the player binding; `onStop` unbinds and
     * resets it.
     */
    boolean serviceConnectionRequested = false;

    /**
     * Builds the "listening to" text for an item: its title plus a parenthesised artist, album and
     * year list, then the URI when the item asks for it. Without a title, the URI alone is used.
     * For example, title "Intro", artist "Band" and album "Live" give "Intro (Band, Live)" before
     * formatting. A null item formats an empty string.
     */
    String buildTrackLabel(AudioItem item) {
        String prefix = "";
        if (null != item) {
            prefix = item.getTitle();
            if ((null == prefix) || prefix.length() == 0) {
                prefix = item.getUri();
                if ((null == prefix) || prefix.length() == 0) {
                    prefix = "";
                } else {
                    prefix = item.getUri();
                }
            } else {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = ((artist != null) && (artist.length() > 0));
                boolean hasAlbum = ((album != null) && (album.length() > 0));
                boolean hasYear = ((year != null) && (year.length() > 0));
                // Only the fields that are present are joined with ", ", so an album alone gives
                // "(Live)" with no leading separator.
                if (hasArtist || hasAlbum || hasYear) {
                    prefix += " (";
                    if (hasArtist) {
                        prefix += artist;
                        if (hasAlbum) {
                            prefix += ", " + album;
                        }
                        if (hasYear) {
                            prefix += ", " + year;
                        }
                    } else if (hasAlbum) {
                        prefix += album;
                        if (hasYear) {
                            prefix += ", " + year;
                        }
                    } else if (hasYear) {
                        prefix += year;
                    }
                    prefix += ")";
                }
                if (item.isUriShown()) {
                    if (prefix.length() > 0) {
                        prefix += " ";
                    }
                    prefix += item.getUri();
                }
            }
        }
        // The result is always wrapped in the `listening_to` format, so even an empty label comes
        // back as formatted text.
        prefix = getString(R.string.listening_to, prefix);
        return prefix;
    }

    /**
     * Maps a `RingtoneManager` type to its display name for the error toasts; any other value
     * throws `IllegalArgumentException`.
     */
    private String getSoundTypeName(int soundType) {
        String result;
        switch (soundType) {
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
                throw new IllegalArgumentException("Invalid type: " + soundType);
        }
        return result;
    }

    /**
     * Set the given track as the given sound type that can be one of RingtoneManager.TYPE_RINGTONE,
     * RingtoneManager.TYPE_NOTIFICATION, or RingtoneManager.TYPE_ALARM.
     */
    private void setAsSound(int playlistPosition, int soundType) {
        // The checks run in order: external storage mounted, playlist present, index valid, not a
        // live stream, and telephony for ringtones. The first check that fails shows its own toast
        // and stops.
        boolean hasExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (hasExternalStorage) {
            if (playlist != null) {
                // An out-of-range position yields null here, which leads to the "could not get
                // selected item" toast instead of an exception.
                AudioItem item = playlist.isValidIndex(playlistPosition) ? playlist.getItem(playlistPosition) : null;
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        // can't do it with a stream - it may be of indefinite length
                        String format = getString(R.string.unable_to_set_live_stream,
                                getSoundTypeName(soundType));
                        Toast.makeText(this, format, Toast.LENGTH_LONG).show();
                    } else if (!isNotInCall() && (soundType == RingtoneManager.TYPE_RINGTONE)) {
                        // a device without telephony has no ringtone to set
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The work is done in `SetRingtoneService`; its success or error comes
                        // back as a broadcast to `ringtoneReceiver`, which `onStart` registers.
                        Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
                        ringtoneIntent.putExtra(
                                "com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
                        ringtoneIntent.putExtra(
                                "com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        ringtoneIntent
                                .putExtra(
                                        "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE",
                                        soundType);
                        startService(ringtoneIntent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            String format = getString(R.string.unable_to_set_no_external_storage,
                    getSoundTypeName(soundType));
            Toast.makeText(this, format, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request the PlaylistManager to begin loading the saved playlist in the background.
     * The PlaylistManager broadcasts the result, which the PlaylistManager receiver listens for.
     *
     * @param minSavedAgeMS the maximum age of the saved playlist
     */
    private void requestPlaylistLoad(long minSavedAgeMS) {
        // The number is sent as `MAX_AGE_MILLISECS`. `onCreate` passes 0 when a track-info request
        // is being restored and one day otherwise, and `onRestart` passes one day. The result
        // arrives as a PLAYLIST_LOADED, PLAYLIST_NOT_LOADED or ERROR broadcast.
        Intent savedPlaylistIntent = new Intent(
                "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.action.LOAD",
                null, this, Audio111370_PlaylistManager.class);
        savedPlaylistIntent
                .putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                        "Audio111370_playlist.json");
        savedPlaylistIntent
                .putExtra(
                        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        minSavedAgeMS);
        startService(savedPlaylistIntent);
    }

    /**
     * Bind and populate the playlist ListView, and restore its scroll position.
     */
    void refreshListView(ListView listView) {
        // A null list view is tolerated so callers can pass whatever `getListView` returned.
        if (listView == null) {
            return;
        }

        // Set up the list adapter to render each track/item
        PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
        // The first call creates the adapter; later calls swap the playlist into the existing
        // adapter so the list keeps its adapter instance.
        if (adapter == null) {
            adapter = new PlaylistAdapter(this, playlist,
                    R.layout.audio_list_row_audio111370);
            setListAdapter(adapter);
        } else {
            adapter = (PlaylistAdapter) getListAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }

        // The scroll position restored here is the one `saveListPosition` wrote on the last pause
        // or refresh; with nothing saved it goes to row 0 at offset 0.
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            // restore the scroll position
            int listIndex = prefs.getInt(LIST_INDEX_ID, 0);
            int listTop = prefs.getInt(LIST_TOP_ID, 0);
            getListView().setSelectionFromTop(listIndex, listTop);
        }

        // Starts track 0 only when the service is stopped, or is paused on some other playlist, so
        // a track of this playlist that is already playing or paused is left alone. The flag is
        // cleared either way.
        if (pendingInitialSeek && (playlist != null) && (audioService != null)) {
            Playlist svcPlaylist = audioService.getPlaylist();
            boolean mine = playlist.isSamePlaylist(svcPlaylist);
            if (audioService.isStopped() ||
                    (audioService.isPaused() && !mine)) {
                playTrackAt(0);
            }
            pendingInitialSeek = false;
        }
    }

    /**
     * Fills the dialog fields for one item. Without metadata, only the title is set and the stream
     * section is emptied. With metadata, the song title is appended under the item title after a
     * blank line, and a block of status, listener and bitrate lines is built. A nonzero status
     * reads as online.
     */
    void postTrackInfo(AudioItem item, TrackMetadata metadata) {
        if ((metadata == null) || (metadata == TrackMetadata.empty())) {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        } else {
            String newline = System.getProperty("line.separator");

            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            trackInfoShoutcast = (metadata.getStatus() != 0 ? getString(R.string.metadata_status_online)
                    : getString(R.string.metadata_status_offline))
                    + newline
                    + getString(R.string.metadata_current_listeners,
                    metadata.getCurrentListeners(), metadata.getUniqueListeners())
                    + newline
                    + getString(R.string.metadata_peak_listeners,
                    metadata.getPeakListeners())
                    + newline
                    + getString(R.string.metadata_max_listeners,
                    metadata.getMaxListeners())
                    + newline
                    + getString(R.string.metadata_bitrate,
                    metadata.getBitrate());
        }

        // Artist, album and year are always blanked, so `onPrepareDialog` hides those sections;
        // the description comes from the item.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoExtra = item.getDescription();
    }

    /**
     * Clears the task and pending item first, so a state save after this point no longer records
     * the request. The dialog update is then posted to the main thread, because loader callbacks
     * may arrive from elsewhere.
     */
    void postTrackInfoAndClear(AudioItem item, TrackMetadata metadata) {
        infoTask = null;
        pendingTrackItem = null;

        if (uiHandler != null) {
            uiHandler.post(new TrackInfoLoadedRunnable(this, item, metadata));
        }
    }

    /**
     * Any order other than `SHUFFLE` shows the shuffle-off icon.
     */
    private void updateShuffleIndicator(PlayOrder order) {
        ImageView indicatorImage = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicatorImage != null) {
            switch (order) {
                case SHUFFLE:
                    indicatorImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_on));
                    break;

                case SEQUENTIAL:
                    indicatorImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;

                default:
                    indicatorImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }


    /**
     * Change the shuffle mode independently of the player. Update the views that show the
     * shuffle mode status.
     *
     * Save the mode in the SharedPreferences so it will be restored on the next re-launch.
     *
     * Assumes that playlist may be null.
     *
     * @param requestedMode
     * @param toastMessage shown if not empty
     */
    private void setShuffleMode(PlayOrder requestedMode, String toastMessage) {
        // The local playlist is reshuffled every time shuffle is chosen.
        if (playlist != null) {
            playlist.setPlayOrder(requestedMode);
            if (requestedMode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        // The service playlist is reshuffled only when there is no local playlist or
        // `hasSameOrder(playlist)` is false.
        Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(requestedMode);
            if ((requestedMode == PlayOrder.SHUFFLE) && ((playlist == null) || !servicePlaylist.hasSameOrder(playlist))) {
                servicePlaylist.shuffle();
            }
        }

        updateShuffleIndicator(requestedMode);
        // Written to the shared named preferences file that `getPlaylistMode` reads; `commit`
        // writes synchronously, so the next read sees the new mode.
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_ID, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(PLAYLIST_MODE_ID, requestedMode.name());
                edit.commit();
            }
        }

        if ((toastMessage != null) && (toastMessage.length() > 0)) {
            showToast(toastMessage);
        }
    }

    private void updateRepeatIndicator(RepeatMode requestedMode) {
        ImageView indicatorImage = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicatorImage != null) {
            switch (requestedMode) {
                case OFF:
                    indicatorImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    indicatorImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    indicatorImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_all));
                    break;

                default:
                    indicatorImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Change the repeat mode independently of the player. Update the views that show the
     * repeat mode status.
     *
     * Save the mode in the SharedPreferences so it will be restored on the next re-launch.
     *
     * Assumes that playlist may be null.
     *
     * @param requestedMode
     * @param toastMessage shown if not empty
     */
    private void setRepeatMode(RepeatMode requestedMode, String toastMessage) {
        // The service and the local playlist both get the mode, so the change applies whether or
        // not this playlist is the one playing.
        if (audioService != null) {
            audioService.setRepeatMode(requestedMode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(requestedMode);
        }

        updateRepeatIndicator(requestedMode);
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_ID, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(REPEAT_MODE_ID, requestedMode.name());
                edit.commit();
            }
        }

        if ((toastMessage != null) && (toastMessage.length() > 0)) {
            showToast(toastMessage);
        }
    }

    /**
     * The pause button shows only when the service plays this activity's playlist; playback of
     * another playlist shows play here. Exactly one of the two buttons is visible.
     */
    void updatePlayPauseButtons(boolean isAudioStreamPlaying) {
        boolean amPlaying = (isAudioStreamPlaying && isActive());

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null) {
            if (amPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            if (amPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * False whenever the cache service is unbound or the URI is null or empty; otherwise true only
     * if a file exists at the path the service maps the URI to.
     */
    boolean isCached(String uri) {
        return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * A null URL is never new; otherwise any URL that differs from `lastMetadataHtml` counts as
     * new, including when nothing has been fetched yet.
     */
    boolean isNewTrack(String lookupUrl) {
        boolean result = ((null != lookupUrl) && !lookupUrl.equals(lastMetadataHtml));
        return result;
    }

    void playTrackAt(int index) {
        // The activity tracks its own playlist position separately from the service
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }

        // The item comes from the adapter at the same index; with no item, or no service, only the
        // local index changes.
        AudioItem item = (AudioItem) getListAdapter().getItem(index);

        if ((item != null) && (audioService != null)) {
            // The service is given this playlist before the play intent, so the `TRACK_INDEX`
            // extra refers to positions in it.
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent playStream = new Intent(audioService.getPlayAction(), null, this,
                    audioService.getClass());
            playStream.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", index);
            startService(playStream);
            // Dropping the cached view makes the next `updateSeekBar` call `setTrackTitle` with
            // the service's now-playing text.
            titleView = null;

            // When not yet bound, the same play intent is used to bind, and the seek bar is
            // updated once the connection arrives; when bound, it is updated right away.
            if (!serviceBound) {
                serviceBindRequested = true;
                bindService(playStream, playerConnection, BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Hand a newly loaded playlist to the service, keeping the service's current track
     * when the new playlist is the same playlist.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        // Does nothing unless the service and the new playlist both exist. If the service holds
        // another, unrelated playlist, it is left untouched. Otherwise the new playlist inherits
        // the service's player state and, where possible, its current track before the service is
        // switched to it.
        if ((audioService != null) && (newPlaylist != null)) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // When the service playlist equals the local one, the index search is skipped and
                // only the player state is carried over.
                if (!servicePlaylist.equals(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    // The service's own index is trusted only if it still points at the service's
                    // current item. Otherwise the item is searched in the new playlist, first by
                    // identity and then by URI; for example, an item moved from position 2 to 4 is
                    // found at 4. Not found leaves -1, and no index is set.
                    if ((trackIndex == -1)
                            || !AudioItem.isSame(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            trackIndex = newPlaylist.indexOf(currentItem);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Null or empty messages are ignored.
     */
    void showToast(String message) {
        if ((message != null) && (message.length() > 0)) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    private void setTotalTimeText(String timeString) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(timeString);
        }
    }

    final void setCurrentTime(String timeString) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(timeString);
        }
    }

    /**
     * Start the PlaylistManager intent service to expand the playlist. The result is
     * broadcast back to this activity.
     */
    final void onPlaylistNotLoaded() {
        // Builds a playlist shell with folder, modes and owner but no tracks, parks it in the
        // manager's static holder, and asks the service to fill it from the four resource arrays
        // and save it. The result comes back as a PLAYLIST_EXPANDED broadcast, and the refresh
        // item shows progress until then.
        Intent expandPlaylistIntent = new Intent(
                "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio111370_PlaylistManager.class);
        String playlistName = "Audio111370/playlist_562984_574534_111370";

        PlaylistExpander expander = new PlaylistExpander(this);

        Playlist newPlaylist = expander.setFolder(playlistName)
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();
        if (newPlaylist != null) {
            Audio111370_PlaylistManager.setCurrentPlaylist(newPlaylist);
            expandPlaylistIntent
                    .putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
                            R.array.Audio111370_track_files);
            expandPlaylistIntent
                    .putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
                            R.array.Audio111370_track_titles);
            expandPlaylistIntent
                    .putExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            R.array.Audio111370_track_descriptions);
            expandPlaylistIntent
                    .putExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            R.array.Audio111370_track_types);
            expandPlaylistIntent
                    .putExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                            "Audio111370_playlist.json");
            expandPlaylistIntent
                    .putExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                            true);
            startService(expandPlaylistIntent);
            showRefreshProgress();
        } else {
            // If the shell could not be built, the list is redrawn with whatever playlist is
            // already held.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshListView((this.getListView()));
        }
    }

    final void setTrackTitle(String titleString) {
        // Stored even when the view is missing, so `onSaveInstanceState` can restore the title
        // after recreation.
        statusText = titleString;
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(titleString);
        }
    }

    final RepeatMode getRepeatMode() {
        // The stored name defaults to OFF; `valueOf` throws `IllegalArgumentException` if the
        // stored string is not a constant name. The fallbacks below apply only when the
        // preferences object is null.
        RepeatMode result = null;
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_ID, Context.MODE_PRIVATE);
        if (prefs != null) {
            String modeName = prefs.getString(REPEAT_MODE_ID,
                    RepeatMode.OFF.name());
            result = RepeatMode.valueOf(modeName);
        }
        if (result == null) {
            if (playlist != null) {
                result = playlist.getRepeatMode();
            } else if (audioService != null) {
                result = audioService.getRepeatMode();
            } else {
                result = RepeatMode.OFF;
            }
        }
        return result;
    }

    final PlayOrder getPlaylistMode() {
        // Use the last setting in SharedPreferences, which defaults to SEQUENTIAL.
        PlayOrder result = null;

        // Same scheme as `getRepeatMode` with the `PLAYLIST_MODE` key; an unknown stored name
        // makes `valueOf` throw.
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_ID, Context.MODE_PRIVATE);
        if (prefs != null) {
            String modeName = prefs.getString(PLAYLIST_MODE_ID,
                    PlayOrder.SEQUENTIAL.name());
            result = PlayOrder.valueOf(modeName);
        }
        if (result == null) {
            if (playlist != null) {
                result = playlist.getPlayOrder();
            } else if (audioService != null) {
                result = audioService.getPlayOrder();
            } else {
                result = PlayOrder.SEQUENTIAL;
            }
        }
        return result;
    }

    /**
     * Save the list index and top y location, and the playlist state and current track.
     */
    private void saveListPosition() {
        // Saves the first visible row and its top offset. The offset is negative when that row is
        // partly scrolled off; for example, row 5 at -20 is restored by `setSelectionFromTop(5,
        // -20)`. An empty list saves 0.
        int listIndex = this.getListView().getFirstVisiblePosition();

        // Save the listTop as the first item's top
        View v = this.getListView().getChildAt(0);
        int listTop = (v == null) ? 0 : v.getTop();

        SharedPreferences stateSettings = getPreferences(Context.MODE_PRIVATE);
        if (stateSettings != null) {
            SharedPreferences.Editor state = stateSettings.edit();
            if (state != null) {
                state.putInt(LIST_INDEX_ID, listIndex);
                state.putInt(LIST_TOP_ID, listTop);
                // Player state and current index are written only when a playlist exists; the
                // other two keys are always written.
                if (playlist != null) {
                    state.putString("playerState", playlist.getPlayerState().name());
                    state.putInt("currentTrack", playlist.getCurrentIndex());
                }
                state.commit();
            }
        }
    }

    /**
     * Whether the service is playing this activity's playlist.
     */
    final boolean isActive() {
        // True only when both exist and the service's playlist is the same playlist as this one;
        // prev, next, the seek bar and the play/pause buttons depend on it.
        return (audioService != null) && (playlist != null)
                && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    void startProgressTicker() {
        // Requires the time view to have been looked up already; otherwise nothing starts.
        if ((blinker != null) && (currentTimeView != null)) {
            blinker.start();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNotInCall() {
        // `TelephonyManager.PHONE_TYPE_NONE` is 0, so this is false only on a device that reports
        // no phone radio; a missing manager counts as true. It gates the ringtone entry and
        // action.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != 0;
    }

    private Intent buildShareIntent() {
        // Chooses the text in priority order: the service's now-playing text (unless it is the
        // no-track placeholder) plus the URI when shown; else the label of the local selection;
        // else the activity title. For example, an unprepared service with no selected track falls
        // through to the title.
        String text = "";
        if ((audioService != null) && audioService.isPrepared()) {
            String title = audioService.getNowPlayingText();
            if ((title != null) && (title.length() > 0) && !title.equals(getString(R.string.no_track))) {
                text = getString(R.string.listening_to, title);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
                if (item.isUriShown()) {
                    if (text.length() > 0) {
                        text += " ";
                    }
                    text += item.getUri();
                }
            }

        } else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
            // Playlist is not null and a track has been selected
            AudioItem item = playlist.getCurrentItem();
            text = buildTrackLabel(item);
        }
        if (text.length() == 0) {
            text = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeIndex));
        }
        Intent result = new Intent(android.content.Intent.ACTION_SEND);
        result.setType("text/plain");
        result.putExtra(android.content.Intent.EXTRA_TEXT, text);
        return result;
    }

    private void showRefreshProgress() {
        // Before the options menu exists, the request is only remembered; `onCreateOptionsMenu`
        // calls this again once the refresh item is found.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressWanted = false;
        } else {
            progressWanted = true;
        }
    }

    /**
     * Also resets the time text when the seek bar view is missing.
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
     * Clears any deferred request too, so a menu created later does not show stale progress.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressWanted = false;
    }

    final void updateSeekBar() {
        // Looked up on every call rather than cached, because `onStop` drops the reference.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            // The bar is disabled whenever this activity's playlist is not the one in the service,
            // so seeking cannot move another playlist's track.
            if ((audioService == null) || !isActive()) {
                seekBar.setEnabled(false);
            } else {
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    // The maximum is the track duration, and progress is the position in the same
                    // units. A position or duration of -1 shows "0:00".
                    seekBar.setMax(audioService.getDuration());
                    if (titleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int nowPlayingPos = audioService.getPosition();
                    if (nowPlayingPos != -1) {
                        seekBar.setProgress(nowPlayingPos);
                        setCurrentTime(TimeFormatter.format(nowPlayingPos));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    int totalDuration = audioService.getDuration();
                    if (totalDuration != -1) {
                        setTotalTimeText(TimeFormatter.format(totalDuration));
                    } else {
                        setTotalTimeText("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // poll for progress every second
                        seekBar.postDelayed(progressTicker, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A fresh listener is attached on every update.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    final void updateSeekBarList() {
        // Sends a SAVE request for the current playlist; the PlaylistManager answers with a
        // PLAYLIST_SAVED or ERROR broadcast. `onStop` calls it for expandable playlists.
        Intent savedPlaylistIntent = new Intent(
                "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.action.SAVE",
                null, this, Audio111370_PlaylistManager.class);
        savedPlaylistIntent
                .putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                        "Audio111370_playlist.json");

        // make the static holder hold the right playlist so it can be saved
        Audio111370_PlaylistManager.setCurrentPlaylist(playlist);
        startService(savedPlaylistIntent);
    }

    void stopProgressTicker() {
        // The time text is left visible after stopping, whatever the ticker last did to it.
        if (blinker != null) {
            blinker.stop();
            if (currentTimeView != null) {
                currentTimeView.setVisibility(View.VISIBLE);
            }
        }
    }

    void updateModeIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The view id selects the control; a null view is ignored.
        if (view != null) {
            int viewId = view.getId();
            if (viewId == R.id.play) {
                if (audioService != null) {
                    // The service receives this playlist before the play intent, and the track
                    // index is the playlist's current index, or 0 with no playlist.
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent playStream = new Intent(audioService.getPlayAction(), null,
                            this, audioService.getClass());
                    int trackIndex = (null != playlist) ? playlist.getCurrentIndex() : 0;
                    playStream.putExtra(
                            "com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
                            trackIndex);
                    playStream.putExtra(
                            "com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE",
                            0);
                    startService(playStream);
                }
            } else if (viewId == R.id.pause) {
                if (audioService != null) {
                    Intent pauseStream = new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass());
                    startService(pauseStream);
                }
            } else if (viewId == R.id.stop) {
                if (audioService != null) {
                    Intent stopStream = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(stopStream);
                }
            } else if (viewId == R.id.prev) {
                // While the service plays this playlist, the service moves the track; otherwise
                // only the local selection moves and the list is repainted to show it.
                if (isActive()) {
                    Intent backIntent = new Intent(audioService.getPrevAction(), null, this,
                            audioService.getClass());
                    startService(backIntent);
                } else {
                    // not playing this playlist, so only move the selection
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (viewId == R.id.next) {
                if (isActive()) {
                    Intent backIntent = new Intent(audioService.getNextAction(), null, this,
                            audioService.getClass());
                    startService(backIntent);
                } else {
                    // not playing this playlist, so only move the selection
                    if (playlist != null) {
                        playlist.next(AdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (viewId == R.id.indicator_shuffle_box) {
                PlayOrder mode = getPlaylistMode();
                // The shuffle box toggles between the two orders; any mode that is not
                // `SEQUENTIAL` switches to `SEQUENTIAL`.
                if (mode == PlayOrder.SEQUENTIAL) {
                    setShuffleMode(PlayOrder.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlayOrder.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (viewId == R.id.indicator_repeat_box) {
                RepeatMode mode = getRepeatMode();
                // The repeat box cycles OFF, then `ONE_TRACK`, then `ALL_TRACKS`, then back to
                // OFF, each step with its own toast.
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

    /**
     * Called when the user picks an entry of a playlist item's context menu.
     * The group id selects the action, the item id is the list position.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // The menu item id carries the list row, and the group id picks the action. Recognised
        // groups return true even when their gate blocks the action, an unknown group goes to the
        // superclass, and an id of -1 goes to the superclass once.
        boolean result = true;
        int index = item.getItemId();
        boolean success = false;

        if (index != -1) {
            // The playlist position is offset from the list position
            index += listOffset;
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1:
                    if (ringtoneAllowed) {
                        setAsSound(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 2:
                    if (notificationAllowed) {
                        setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3:
                    if (alarmAllowed) {
                        setAsSound(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case 4:
                    if (shareAllowed) {
                        // Stays null when the item or the playlist is missing, in which case a
                        // toast is shown instead of starting the share chooser.
                        Intent sendIntent = null;

                        if (playlist != null) {
                            AudioItem tagItem = playlist.getItem(index);

                            if (tagItem != null) {
                                String textContent = buildTrackLabel(tagItem);
                                if (textContent.length() == 0) {
                                    textContent = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeIndex));
                                }
                                sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, textContent);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                                    .show();
                        }

                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;

                case 6:
                    if (playlist != null) {
                        AudioItem dialogItem = playlist.getItem(index);
                        if (dialogItem != null) {
                            dialogItem.getType().isLiveStream();
                            // show the track details dialog
                            pendingTrackItem = dialogItem;
                            showDialog(Audio111370.DIALOG_TRACK_INFO_PROGRESS);
                        }
                    }
                    break;

                case 11: {
                    if (playlist != null) {
                        AudioItem podcastItem = playlist.getItem(index);
                        // Only cacheable items that are not live streams can be downloaded.
                        if ((podcastItem != null) && podcastItem.isCacheable()
                                && !podcastItem.getType().isLiveStream()) {
                            // Uses the bound service when present; otherwise a DOWNLOAD intent
                            // starts the service with the URI. That intent's AUTOPLAY extra is
                            // true, matching the last argument given to `download` here.
                            if (audioCacheService != null) {
                                audioCacheService
                                        .download(podcastItem.getUri(), false, true);
                            } else {
                                Intent cacheIntent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                cacheIntent
                                        .putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                                podcastItem.getUri());
                                cacheIntent.putExtra(
                                        "com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY",
                                        true);
                                startService(cacheIntent);
                            }
                        }
                    }
                }

                break;

                case 12: {
                    if (playlist != null) {
                        AudioItem podcastItem = playlist.getItem(index);
                        if ((podcastItem != null) && podcastItem.isCacheable()
                                && !podcastItem.getType().isLiveStream()) {
                            // Same download as the group 11 case, with false as the last argument
                            // and in the AUTOPLAY extra.
                            if (audioCacheService != null) {
                                audioCacheService
                                        .download(podcastItem.getUri(), false, false);
                            } else {
                                Intent cacheIntent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                cacheIntent
                                        .putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                                podcastItem.getUri());
                                cacheIntent.putExtra(
                                        "com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY",
                                        false);
                                startService(cacheIntent);
                            }
                        }
                    }
                }

                break;

                case 13: {
                    if (playlist != null) {
                        // Cancelling needs the bound service; with no binding, this entry has no
                        // effect.
                        if (audioCacheService != null) {
                            AudioItem podcastItem = playlist.getItem(index);
                            if (podcastItem != null) {
                                audioCacheService.cancelDownload(podcastItem.getUri());
                            }
                        }
                    }
                }

                break;

                case 14:
                    playTrackAt(index);
                    break;

                case 15:
                    playTrackAt(index);
                    break;

                case 16: {
                    // Acts only when the service plays this playlist and the chosen row is its
                    // current track; it then sends the pause action.
                    if ((audioService != null) && (playlist != null)
                            && playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentIndex(index)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent resumeStream = new Intent(
                                audioService.getPauseAction(), null, this,
                                audioService.getClass());
                        startService(resumeStream);
                    }
                }

                break;

                case 17: {
                    // Same guard as the pause entry, sending the stop action.
                    if ((audioService != null) && (playlist != null)
                            && playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentIndex(index)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent stopStream = new Intent(
                                audioService.getStopAction(), null, this,
                                audioService.getClass());
                        startService(stopStream);
                    }
                }

                break;

                case 18: {
                    // Restart the track from the beginning
                    if ((audioService != null) && (playlist != null)) {
                        boolean changed;
                        // For the current track of the playing playlist, playback seeks to 0 and
                        // the stored progress is reset. For any other row, only the stored
                        // progress is reset, which requires the cache service. The list is
                        // repainted only if something was reset.
                        if (playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(index)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService
                                    .seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemKey(index), 0);
                            }
                            changed = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemKey(index), 0);
                            changed = true;
                        } else {
                            changed = false;
                        }
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                break;

                case 19: {
                    if (playlist != null) {
                        AudioItem tagItem = playlist.getItem(index);
                        if (tagItem != null) {
                            // With no binding, the deletion is requested through a DELETE intent
                            // to the cache service.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(tagItem.getUri());

                            } else {
                                Intent cacheIntent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                cacheIntent
                                        .putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                                tagItem.getUri());
                                startService(cacheIntent);
                            }
                        }
                    }
                }

                break;

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }

            success = true;
        }

        // `success` stays false only for an id of -1, so the superclass is not asked twice for the
        // default branch.
        if (!success) {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.audio_list);
        // The controls are inflated from a stub; -1 is `View.NO_ID`, so the inflated layout keeps
        // its own root id. If inflation yields nothing, the stub is hidden.
        final ViewStub musicStub = (ViewStub) findViewById(R.id.music_controls);
        if (musicStub != null) {
            musicStub.setLayoutResource(R.layout.music_controls);
            musicStub.setInflatedId(-1);
            View musicSection = musicStub.inflate();
            if (musicSection == null) {
                musicStub.setVisibility(View.GONE);
            } else {
                TextView itemView = (TextView) musicSection.findViewById(R.id.track_title);
                if (itemView != null) {
                    try {
                        // A colour string that cannot be parsed leaves the title's default colour.
                        itemView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }

        // The activity itself handles clicks on play, pause, prev, next and the two mode boxes in
        // `onClick`.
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

        View clickable = findViewById(R.id.indicator_shuffle_box);
        if (clickable != null) {
            clickable.setOnClickListener(this);
        }
        clickable = findViewById(R.id.indicator_repeat_box);
        if (clickable != null) {
            clickable.setOnClickListener(this);
        }

        if (themeIndex == -1) {
            themeIndex = ActionBarHelper.getThemeId((Context) this);
        }

        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            ActionBarHelper.setupActionBar(bar, false, sThemeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, bar, themeIndex);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        final View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
            backgroundFrosting.setBackgroundColor(0x7f333333);
        }

        boolean createPendingLoad = false;
        // Restores the track-info dialog text, the pending track-info item, the status title and
        // the refresh flags saved by `onSaveInstanceState`.
        if (savedInstanceState != null) {
            String logMsg;
            showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO_ID);
            lastMetadataHtml = savedInstanceState.getString(LAST_FETCHED_HTML);

            logMsg = "got mLastBad7Html: " + lastMetadataHtml;
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable(GETTING_TRACK_INFO);

            // A saved pending item means a track-info request was cut off by recreation; it makes
            // the load below ask for a playlist of any age.
            if (pendingTrackItem != null) {
                createPendingLoad = true;
            }

            trackInfoTitle = savedInstanceState.getString(DIALOG_TITLE_ID);
            trackInfoAlbum = savedInstanceState.getString(DIALOG_ALBUM_ID);
            trackInfoArtist = savedInstanceState.getString(DIALOG_ARTIST_ID);
            trackInfoYear = savedInstanceState.getString(DIALOG_YEAR_ID);
            trackInfoShoutcast = savedInstanceState.getString(DIALOG_SHOUTCAST_ID);
            trackInfoExtra = savedInstanceState.getString(DIALOG_DESCRIPTION_ID);
            trackInfoScrollY = savedInstanceState.getInt(DIALOG_SCROLL_POSITION_ID, 0);
            statusText = savedInstanceState.getString(STATUS_TEXT_ID);
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            progressWanted = savedInstanceState.getBoolean(PROGRESS_WANTED_ID);

            needRefreshAction = savedInstanceState.getBoolean(REFRESH_NEEDS_ACTION_ID);

            playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_EXPANDABLE_ID);
        }
        pendingInitialSeek = false;

        // When the PlaylistManager is idle, the playlist is either requested from it (expandable)
        // or built here directly from the resource arrays and shown at once.
        if (!Audio111370_PlaylistManager.isLoading(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio111370_track_types,
                    R.array.Audio111370_track_files);
            if (playlistExpandable) {
                // An expandable playlist is loaded in the background and delivered by broadcast
                needRefreshAction = true;
                // 86400000 ms is one day. A restored track-info request passes 0 instead.
                long maxOldDate = showingTrackInfo || createPendingLoad ? 0
                        : 86400000L;
                requestPlaylistLoad(maxOldDate);
            } else {
                String playlistName = "Audio111370/playlist_562984_574534_111370";
                PlaylistExpander expander = new PlaylistExpander(this);
                playlist = expander.setFolder(playlistName)
                        .setTracks(this,
                                R.array.Audio111370_track_files,

                                // Titles
                                R.array.Audio111370_track_titles,

                                // Descriptions
                                R.array.Audio111370_track_descriptions,

                                // TrackTypes
                                R.array.Audio111370_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();
                refreshListView(listView);
            }
        } else {
            // The PlaylistManager is already working; its broadcast delivers the playlist.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audio111370_track_types,
                        R.array.Audio111370_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio111370_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // Volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityTracker.attach(this,
                (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.init(this);
        WindowManager window = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        AudioItem item = null;
        // The menu is built only for positions that are valid in the playlist; the item ids store
        // the raw row, and `onContextItemSelected` adds the offset again.
        int position = info.position + listOffset;

        if ((playlist != null) && playlist.isValidIndex(position)) {
            item = playlist.getItem(position);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // The track-info entry appears only when the item could be fetched.
                menu.add(6, info.position, 0,
                                R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also needs a phone radio, as reported by `isNotInCall`.
            if (ringtoneAllowed && isNotInCall()) {
                menu.add(1, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationAllowed) {
                menu.add(2, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmAllowed) {
                menu.add(3, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareAllowed) {
                menu.add(4, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        switch (id) {
            case DIALOG_ABOUT:
                result = AboutDialogFactory.createAboutDialog(this);
                break;

            case DIALOG_TRACK_INFO:
                LayoutInflater factory = LayoutInflater.from(this);
                // The inflated view is kept so `onPrepareDialog` can fill it and
                // `onSaveInstanceState` can read its scroll position.
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                result = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                                new NegativeButtonListener(this))
                        .setOnCancelListener(new DismissListener(this))
                        .create();
                break;

            case DIALOG_TRACK_INFO_PROGRESS:
            {
                ProgressDialog processingDialog = new ProgressDialog(this);
                result = processingDialog;

                processingDialog.setMessage(getString(R.string.getting_track_info));
                processingDialog.setIndeterminate(true);
                // Cancelling the progress dialog goes through `CancelTaskListener`, which is built
                // with this activity.
                processingDialog.setOnCancelListener(new CancelTaskListener(this));
            }

            break;

            default:
                result = super.onCreateDialog(id);
                break;
        }

        return result;
    }

    /**
     * Creates the action bar options menu and sets up the share action.
     *
     * @return true to display the menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        // The share intent is built once, at menu creation, from the playback state at that
        // moment.
        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) shareItem
                        .getActionProvider();
                if (null != shareProvider) {
                    shareProvider.setShareHistoryFileName("share_history.xml");

                    Intent shareIntent = buildShareIntent();
                    shareProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);

        // The refresh item is kept only for expandable playlists, and progress that was requested
        // before the menu existed is applied now.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressWanted) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return (super.onCreateOptionsMenu(menu));
    }

    /**
     * Cancels a pending track info load and releases the service and views.
     */
    @Override
    protected void onDestroy() {
        // Cancels a running track-info load with interruption and drops references to the service
        // and the album art drawables.
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService localService = audioService;
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }

        pendingTrackItem = null;
        audioService = null;

        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Negative positions after the offset is added are ignored; the click is still passed to
        // the superclass.
        int synthPosition = listOffset + position;
        if (synthPosition >= 0) {
            playTrackAt(synthPosition);
        }

        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items that leave `result` false are offered to `ActionBarHelper` and then to the
        // superclass.
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent stopStream = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(stopStream);
                }

                result = true;
                break;

            case R.id.refresh:
                // update the playlist
                saveListPosition();
                onPlaylistNotLoaded();
                result = true;
                break;

            case R.id.share:
                Intent sendIntent = buildShareIntent();
                startActivity(sendIntent);
                result = true;
                break;

            // The shuffle items leave `result` false, so after the mode changes they are also
            // passed on.
            case R.id.shuffle_mode_on:
                setShuffleMode(PlayOrder.SHUFFLE, null);
                break;

            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;

            case R.id.repeat_mode_off:
                // The repeat items are handled only when a playlist exists; otherwise they fall
                // through to the helpers.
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
                if (playlist != null) {
                    AudioService localService = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                result = true;
                break;

            default:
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

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);

        super.onPause();
        // Saving on every pause keeps the stored scroll position current for the next
        // `refreshListView`.
        saveListPosition();
        configChangeInProgress = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Called on every display of a dialog, so each showing of the progress dialog starts a new
        // load.
        super.onPrepareDialog(id, dialog);

        if (id == DIALOG_TRACK_INFO) {
            // Filled only while `showingTrackInfo` is set. Each of the five sections shows its
            // heading, divider and text only when its text is non-empty, and the title falls back
            // to a placeholder.
            if (showingTrackInfo && (trackInfoView != null)) {
                TextView textView;
                TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleView != null) {
                    if ((null != trackInfoTitle) && (trackInfoTitle.length() > 0)) {
                        titleView.setText(trackInfoTitle);
                    } else {
                        titleView.setText(getString(R.string.track_has_no_title));
                    }
                }
                View headingView = trackInfoView.findViewById(R.id.artist_heading);
                View lineView = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if ((null != trackInfoArtist) && (trackInfoArtist.length() > 0)) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.album_heading);
                lineView = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if ((null != trackInfoAlbum) && (trackInfoAlbum.length() > 0)) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.year_heading);
                lineView = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if ((null != trackInfoYear) && (trackInfoYear.length() > 0)) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if ((null != trackInfoShoutcast) && (trackInfoShoutcast.length() > 0)) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.description_heading);
                lineView = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if ((null != trackInfoExtra) && (trackInfoExtra.length() > 0)) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoExtra);
                        textView.setVisibility(View.VISIBLE);

                        // The scroll runnable is posted so that it runs after the dialog has been
                        // laid out.
                        final ScrollView scrollView = (ScrollView) trackInfoView
                                .findViewById(R.id.scrollview);
                        if (null != scrollView) {
                            scrollView.post(new ScrollToBottomRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_TRACK_INFO_PROGRESS) {
            AudioItem item = pendingTrackItem;

            if (item != null) {
                if (item.getType().isLiveStream()) {
                    // Live streams: fetch the stream metadata unless it was the last one fetched
                    if (isNewTrack(item.getUri())) {
                        pendingTrackItem = item;
                        PlaybackCallback callback = new PlaybackCallback(this, item);
                        MetadataLoadTask2 task = new MetadataLoadTask2(callback);
                        infoTask = task;
                        task.execute(new String[]{item.getUri()});
                    } else {
                        postTrackInfoAndClear(item, TrackMetadata.empty());
                    }
                } else {
                    // Files: read the metadata from the asset or from the remote file
                    pendingTrackItem = item;
                    TrackInfoListener callback = new TrackInfoListener(this, item);
                    // Packaged tracks are read from the assets and remote tracks by URI; each
                    // loader reports to the same `TrackInfoListener`.
                    if (item.isAsset()) {
                        MetadataLoadTask task2 = new MetadataLoadTask(callback);
                        infoTask = task2;
                        try {
                            String filename = item.getUri();
                            // The asset path is the folder plus the file name, for example folder
                            // "F" and URI "a.mp3" give "F/a.mp3". An empty folder uses the name
                            // alone.
                            final String audioFolder = (playlist != null) ? playlist.getFolder()
                                    : "Audio111370/playlist_562984_574534_111370";
                            String assetPath = ((audioFolder != null) && !"".equals(audioFolder))
                                    ? audioFolder + "/" + filename : filename;
                            task2.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            infoTask = null;
                            pendingTrackItem = null;
                            if (uiHandler != null) {
                                // Run on the UI thread.
                                uiHandler.post(new TrackInfoRunnable2(this, item));
                            }
                        }
                    } else {
                        RemoteTrackLoader task2 = new RemoteTrackLoader(callback);
                        infoTask = task2;
                        task2.execute(new String[] {item.getUri()});
                    }
                }
            } else {
                // With no pending item, the error runnable is posted in place of a load.
                if (uiHandler != null) {
                    // Run on the UI thread.
                    uiHandler.post(new TrackInfoErrorRunnable2(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        PlayOrder mode;
        SubMenu subMenu;
        MenuItem subItem;
        MenuItem repeatItem;

        // shuffle/sequential mode selection
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            subMenu = item.getSubMenu();
            if (subMenu != null) {
                // Checks the submenu entries that match the saved modes; any repeat mode not
                // listed checks "off".
                mode = getPlaylistMode();
                subItem = subMenu
                        .findItem((mode == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off
                                : R.id.shuffle_mode_on);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }

        // repeat mode selection
        repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            subMenu = repeatItem.getSubMenu();
            if (subMenu != null) {
                int repeatModeItem = 0;
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        repeatModeItem = R.id.repeat_mode_off;
                        break;

                    case ONE_TRACK:
                        repeatModeItem = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        repeatModeItem = R.id.repeat_mode_all;
                        break;

                    default:
                        repeatModeItem = R.id.repeat_mode_off;
                        break;
                }
                subItem = subMenu.findItem(repeatModeItem);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }

        return (super.onPrepareOptionsMenu(menu));
    }

    /**
     * Reload or expand an expandable playlist, depending on the PlaylistManager's status.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are refreshed. An EXPANDED status re-runs the expansion, SAVED
        // reloads the saved file if it is less than a day old, and any other status does nothing.
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio111370_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                onPlaylistNotLoaded();
            } else if (status == PlaylistStatus.SAVED) {
                requestPlaylistLoad(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The list state is stashed here and applied in `onResume`, which runs later, then cleared
        // so it is applied once.
        super.onRestoreInstanceState(savedInstanceState);

        // The ListView state saved in onSaveInstanceState
        listScrollState = savedInstanceState
                .getParcelable(LIST_STATE_ID);
    }

    private Parcelable listScrollState;

    @Override
    protected void onResume() {
        super.onResume();
        if (listScrollState != null) {
            this.getListView().onRestoreInstanceState(listScrollState);
            listScrollState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Flags a configuration change; `onPause` clears the flag again.
        configChangeInProgress = true;
        return (super.onRetainNonConfigurationInstance());
    }

    private static final String LIST_STATE_ID = "listState";

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Besides the list state, saves the pending track-info item, the dialog fields and the
        // refresh flags that `onCreate` reads back. The dialog scroll offset is saved only while
        // the dialog is showing and its view exists.
        listScrollState = this.getListView().onSaveInstanceState();
        outstate.putParcelable(LIST_STATE_ID, listScrollState);

        if (pendingTrackItem != null) {
            outstate.putParcelable(GETTING_TRACK_INFO, pendingTrackItem);
        }

        outstate.putString(LAST_FETCHED_HTML, lastMetadataHtml);

        outstate.putBoolean(SHOWING_TRACK_INFO_ID, showingTrackInfo);
        if (showingTrackInfo && (trackInfoView != null)) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if ((null != scrollView)) {
                trackInfoScrollY = scrollView.getScrollY();
                outstate.putInt(DIALOG_SCROLL_POSITION_ID, trackInfoScrollY);
            }
        }

        outstate.putString(DIALOG_TITLE_ID, trackInfoTitle);
        outstate.putString(DIALOG_ALBUM_ID, trackInfoAlbum);
        outstate.putString(DIALOG_ARTIST_ID, trackInfoArtist);
        outstate.putString(DIALOG_YEAR_ID, trackInfoYear);
        outstate.putString(DIALOG_SHOUTCAST_ID, trackInfoShoutcast);
        outstate.putString(DIALOG_DESCRIPTION_ID, trackInfoExtra);

        outstate.putBoolean(PROGRESS_WANTED_ID, progressWanted);
        outstate.putBoolean(REFRESH_NEEDS_ACTION_ID, needRefreshAction);
        outstate.putBoolean(PLAYLIST_EXPANDABLE_ID, playlistExpandable);
        outstate.putString(STATUS_TEXT_ID, statusText);
    }

    /**
     * Binds the AudioService and registers the broadcast receivers.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeIndex);
        // The player type is re-read on each start, so a changed preference applies after
        // returning to the activity.
        playerType = PodcastPreferences.getPlayerType(this);

        // The player is bound only when neither a binding nor a pending request exists; the cache
        // service uses its own request flag.
        if (!serviceBound && !serviceBindRequested) {
            // bindService is asynchronous, so set this flag immediately
            serviceBindRequested = true;
            Intent startServiceIntent = new Intent(
                    "com.braneno.bus.telolet.terlengkap.audio.action.START", null, this,
                    AudioService.class);
            startServiceIntent.putExtra(
                    "com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(startServiceIntent, playerConnection, BIND_AUTO_CREATE);
        }
        if (!serviceConnectionRequested) {
            serviceConnectionRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        }

        // Each receiver is registered only when its field is null, and `onStop` unregisters and
        // nulls it, so every start registers each one once.
        if (audioServiceReceiver == null) {
            // Register for broadcasts from the AudioService
            IntentFilter downloadIntentFilter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            downloadIntentFilter
                    .addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            downloadIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            downloadIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            downloadIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            downloadIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio111370$AudioServiceReceiver(this);
            if (null != audioServiceReceiver) {
                registerReceiver(audioServiceReceiver, downloadIntentFilter);
            }
        }

        if (ringtoneReceiver == null) {
            // Register for broadcasts from the SetRingtoneService
            IntentFilter ringtoneIntentFilter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            ringtoneIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            ringtoneIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio111370$SetRingtoneReceiver(this);
            if (null != ringtoneReceiver) {
                registerReceiver(ringtoneReceiver, ringtoneIntentFilter);
            }
        }
        if (playlistReceiver == null) {
            // Register for broadcasts from the PlaylistManager
            IntentFilter playlistIntentFilter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.ERROR");
            playlistIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio111370$PlaylistManagerReceiver(this);
            if (null != playlistReceiver) {
                registerReceiver(playlistReceiver, playlistIntentFilter);
            }
        }
        if (cacheReceiver == null) {
            cacheReceiver = new Audio111370$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            // The cache receiver gets its activity reference before registration, so the first
            // broadcast can reach this activity.
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }

        // Runs last, so the seek bar reflects a service that was already bound; a new binding
        // updates it again when connected.
        updateSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void updateCacheStatus() {
        // Cancels a running sync before starting a new one, so only the newest task can repaint
        // the list.
        if (infoFetchTask != null) {
            infoFetchTask.cancel(true);
        }
        infoFetchTask = new CacheRefreshTaskTwo();
        infoFetchTask.activity = this;
        infoFetchTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An expandable playlist is saved on stop unless a save is already running.
        if (playlistExpandable && !Audio111370_PlaylistManager.isSaving(this)) {
            updateSeekBarList();
        }

        if (infoFetchTask != null) {
            infoFetchTask.cancel(true);
            infoFetchTask = null;
        }

        // Only a live binding is unbound; the bind-requested flag is reset with it.
        if (serviceBound) {
            unbindService(playerConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }
        if (serviceConnectionRequested) {
            unbindService(cacheConnection);
            serviceConnectionRequested = false;
            audioCacheService = null;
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

        // Dropping these views makes the next start look them up again.
        titleView = null;
        seekBar = null;

        hideRefreshProgress();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService localService = audioService;
    }

    boolean cacheBound;
}
