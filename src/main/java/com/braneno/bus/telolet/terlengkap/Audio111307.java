/*
 * Runs one playlist screen: it lists tracks defined in resource arrays, binds to AudioService for
 * playback and to AudioCacheService for downloads, and keeps a seek bar, play/pause buttons and
 * shuffle/repeat indicators in step with the service. The playlist is built straight from the
 * arrays, or, when Playlist.isExpandable says so, it comes from Audio111307_PlaylistManager, which
 * receives LOAD, EXPAND and SAVE intents and answers with broadcasts. The lifecycle sets the call
 * order: onCreate builds or requests the playlist, onStart binds both services and registers four
 * receivers, and onStop saves, unbinds and unregisters. Track info runs from a context-menu choice
 * to progress dialog 3, whose onPrepareDialog starts a loader. The loader's result fills the
 * trackInfo fields that dialog 2 shows, and these fields survive recreation through the
 * instance-state bundle.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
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
 * The activity itself is the click listener, so one onClick serves the play, pause, prev and next
 * buttons and the shuffle and repeat boxes wired in onCreate, and also any stop view that is
 * routed to it.
 */
public class Audio111307 extends SherlockListActivity implements View.OnClickListener {

    static boolean debugLogging = true;
    /**
     * Static, so every instance of this screen shares it. onCreate asks it with the "classic" key
     * whether the action bar should show home-as-up.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();
    /**
     * -1 means the theme has not been read yet. onCreate fills it once from ActionBarHelper, and
     * later calls use it to style the action bar and to pick the fallback title for share text.
     */
    int themeIndex = -1;
    /**
     * onStart refreshes this from PodcastPreferences each time the screen becomes visible.
     */
    private PlayerType sourceType = PlayerType.STREAM;
    /**
     * It is written into and read back from the instance-state bundle under "LastBad7Html".
     * isNewHtml treats a live-stream URI equal to it as already seen, so onPrepareDialog shows
     * empty metadata instead of starting a loader. It is volatile, so a write from another thread
     * is seen by the UI thread.
     */
    volatile String lastBad7Html;
    /**
     * Content view of dialog 2, inflated once in onCreateDialog. onPrepareDialog fills its
     * sections, and onSaveInstanceState reads its scroll position.
     */
    private View trackInfoView = null;
    /**
     * Scroll offset of the track-info dialog. It is saved only while that dialog is showing, and
     * onCreate defaults it to 0 when the bundle lacks it.
     */
    int trackInfoScrollY;
    /**
     * Each trackInfo string feeds one section of dialog 2, and a null or empty string hides that
     * section. fillTrackInfo sets them, and the bundle carries all six across recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * One Toast shared by showToast, so a burst of messages replaces the visible text instead of
     * queueing separate toasts.
     */
    private Toast toast = null;
    /**
     * Cleared in onStop after unbinding. playItemAt and onStart use it to decide whether a bind
     * call is still needed.
     */
    boolean serviceBound = false;
    /**
     * Set just before each bindService call, so onStart does not bind a second time while a
     * connection is still pending. onStop resets it together with serviceBound.
     */
    private boolean bindRequested = false;
    /**
     * The refresh action item. It is null until onCreateOptionsMenu runs, and it stays null when
     * that method removes the refresh item, so the spinner methods check it first.
     */
    private MenuItem refreshMenuItem;
    /**
     * Added to every list position to turn it into a playlist index. onListItemClick,
     * onCreateContextMenu and onContextItemSelected all use the same sum.
     */
    private int listOffset;
    /**
     * Track whose info dialog 3 is fetching. It is saved as "GettingTrackInfo" so a recreated
     * activity knows a fetch was under way. showTrackInfo and the failure path clear it.
     */
    AudioItem pendingItem;
    /**
     * Loader running for the track-info dialog. onDestroy cancels it, and showTrackInfo and the
     * asset-failure path drop it.
     */
    MetadataTask trackLoadTask;
    /**
     * True while dialog 2 should show content. onPrepareDialog fills the view only when it is set,
     * and a restored true value makes onCreate ask for the playlist with max age 0.
     */
    boolean showingTrackInfo;
    /**
     * Whether the playlist goes through Audio111307_PlaylistManager. It controls saving in onStop,
     * reloading in onRestart, and in onCreate which path builds the playlist.
     */
    private boolean playlistExpandable;
    /**
     * Records that the refresh spinner was asked for before the menu existed. onCreateOptionsMenu
     * checks it and starts the spinner, and the flag is also kept in the bundle.
     */
    private boolean progressSpinning;
    /**
     * One-shot request for refreshList to restart playback at index 0. onCreate and clearNeedsSync
     * reset it, and refreshList clears it after acting.
     */
    boolean needsSync;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item. onCreate sets it for expandable
     * playlists.
     */
    private boolean needRefreshAction;
    /**
     * List scroll state kept between onRestoreInstanceState and onResume. onResume applies it once
     * and nulls it, so a later resume does not jump back.
     */
    private Parcelable listState;
    /**
     * This screen's playlist. AudioService may be playing a different one, and
     * isPlayingThisPlaylist checks for that before controls act on the service.
     */
    Playlist playlist;
    PlaylistListener listLoader;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView backgroundView;
    /**
     * Each receiver is created and registered in onStart only while its field is null, then
     * unregistered and nulled in onStop, so one start never registers it twice.
     */
    private Audio111307$AudioServiceReceiver audioServiceReceiver;
    private Audio111307$SetRingtoneReceiver ringtoneReceiver;
    private Audio111307$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio111307$AudioCacheServiceReceiver cacheReceiver;
    /**
     * Cache-state sync task. updateCacheState cancels the previous one before starting another,
     * and onStop cancels it.
     */
    private Audio111307CacheSyncTask metadataTask;
    /**
     * Set by onRetainNonConfigurationInstance and cleared again in onPause.
     */
    private boolean retainingInstance;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Last text written by setTrackTitle. It is saved as "StatusText" and shown again by onCreate
     * after recreation.
     */
    String statusText;
    boolean cacheBound;
    /**
     * True from the moment bindService is called for the cache service. onStop unbinds on this
     * flag rather than on a confirmed connection.
     */
    private boolean cacheBindRequested;
    /**
     * Null until cacheServiceConnection delivers it and again after onStop. Every cache action
     * therefore checks it and, where possible, falls back to sending an intent.
     */
    AudioCacheService audioCacheService;
    /**
     * These feature switches all start true. onCreateContextMenu checks them to add menu entries,
     * and onContextItemSelected checks them again before acting.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    /**
     * Chooses in onCreateOptionsMenu between wiring the share action provider and removing the
     * share item.
     */
    private boolean shareMenuEnabled = true;
    boolean trackInfoRequested = false;
    /**
     * Created with the activity, so runnables posted to it run on the activity's thread.
     * showTrackInfo and the loader failure paths use it to come back from background work.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Stays -1 until onCreate reads the default display's rotation.
     */
    private int displayRotation = -1;
    /**
     * Both connections are created once per activity and reused for every bind and unbind. onStop
     * must unbind with the same objects.
     */
    private ServiceConnection audioServiceConnection = new PlaybackServiceConnection22(this);
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection23(this);
    /**
     * The ticker is wrapped around BlinkRunnable23. startProgressTicker starts it only when the
     * current-time view exists, and stopProgressTicker stops it.
     */
    ProgressTicker3 progressTicker = new ProgressTicker3(new BlinkRunnable23(this));
    /**
     * refreshSeekBar posts this on the seek bar to run 1000 ms later, and only while the service
     * reports that it is playing.
     */
    Runnable seekUpdater = new ProgressRunnable22(this);
    /**
     * Null until audioServiceConnection delivers the service. onDestroy clears it, so every use
     * checks for null first.
     */
    AudioService audioService;

    public Audio111307() {
    }

    // Helpers used by the listener, receiver and connection classes of this screen.
    static String formatTime(int millis) {
        return TimeFormatter.format(millis);
    }

    /**
     * Builds the text for sharing a track. Example: title "Song", artist "X", album "Y" gives
     * "Song (X, Y)". With only the album set it gives "Song (Y)". With no title the URI alone is
     * used, and with no item or no URI the text is empty. The result always goes through the
     * listening_to format string.
     */
    private String describeItem(AudioItem item) {
        String description;
        if (item != null) {
            description = item.getTitle();
            if (description != null && description.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Each part present joins inside one pair of parentheses in the order artist,
                // album, year, separated by ", ". The parentheses are left out when none of the
                // three parts is set.
                if (hasArtist || hasAlbum || hasYear) {
                    String text = description + " (";
                    if (hasArtist) {
                        text = text + artist;
                        if (hasAlbum) {
                            text = text + ", " + album;
                        }
                        if (hasYear) {
                            text = text + ", " + year;
                        }
                    } else if (hasAlbum) {
                        text = text + album;
                        if (hasYear) {
                            text = text + ", " + year;
                        }
                    } else if (hasYear) {
                        text = text + year;
                    }
                    description = text + ")";
                }
                // The URI is added after a space only in the titled branch, and only when the item
                // asks for its URI to be shown.
                if (item.isUriShown()) {
                    if (description.length() > 0) {
                        description = description + " ";
                    }
                    description = description + item.getUri();
                }
            } else {
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    description = item.getUri();
                } else {
                    description = "";
                }
            }
        } else {
            description = "";
        }
        // Even a null item yields the listening_to string, formatted with an empty argument.
        return getString(R.string.listening_to, description);
    }

    /**
     * Hands a track to SetRingtoneService as one sound type: 1 ringtone, 2 notification or 4
     * alarm, as getSoundTypeName maps them. The checks run in order: external storage mounted,
     * playlist present, index valid, not a live stream, and telephony present for ringtones. The
     * first check that fails shows a long toast. The outcome arrives later through the
     * RINGTONE_SET and ERROR broadcasts that onStart registers.
     */
    private void setAsSound(int index, int type) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so removed or shared storage falls
        // to the last branch.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem item;
                // An index outside the playlist gives a null item, which leads to the
                // could-not-get-item toast.
                if (this.playlist.isValidIndex(index)) {
                    item = this.playlist.getItem(index);
                } else {
                    item = null;
                }

                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(type)), 1).show();
                    } else if (!hasTelephony() && type == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, 1).show();
                    } else {
                        // The item, the playlist folder and the type travel as extras, so the
                        // service does not depend on this activity staying alive.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, 1).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type)), 1).show();
        }
    }

    /**
     * Asks the playlist manager to load "Audio111307_playlist.json", passing on the age limit. The
     * answer comes as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to the receiver that
     * onStart registers.
     */
    private void requestPlaylistLoad(long maxAgeMillis) {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.action.LOAD", null, this, Audio111307_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111307_playlist.json");
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Shows the current playlist in the list. The adapter is created the first time and afterwards
     * only given the new playlist. Then the saved scroll position is restored, and a pending
     * needsSync may start playback. A null list view does nothing.
     */
    private void refreshList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio111307));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            // Mode 0 is MODE_PRIVATE. This reads the same activity-private file that
            // savePlaybackState writes "listIndex" and "listTop" into.
            SharedPreferences preferences = getPreferences(0);
            if (preferences != null) {
                // With nothing saved yet, both values default to 0, so the list opens at the top.
                int index = preferences.getInt("listIndex", 0);
                int top = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            if (this.needsSync && this.playlist != null && this.audioService != null) {
                boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                // && binds tighter than ||, so playback restarts at index 0 when the service is
                // stopped, or when it is paused on a different playlist. If it is playing, or
                // paused on this same playlist, nothing changes.
                if (this.audioService.isStopped() || this.audioService.isPaused() && !samePlaylist) {
                    playItemAt(0);
                }
                // Cleared even when playback was not restarted, so only the first refresh after a
                // sync request can start it.
                this.needsSync = false;
            }
        }
    }

    static void refreshListFor(Audio111307 activity, ListView listView) {
        activity.refreshList(listView);
    }

    /**
     * Turns loader results into the trackInfo strings that dialog 2 shows. A null result, or the
     * shared TrackMetadata.empty() instance, leaves only the item title and an empty stream
     * section. The comparison is by identity, so only that exact instance counts as empty.
     */
    static void fillTrackInfo(Audio111307 activity, AudioItem item, TrackMetadata metadata) {
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String separator = System.getProperty("line.separator");
            // Two separators leave a blank line between the item title and the song title.
            // Example: item "Radio" with song "Tune" gives "Radio", an empty line, then "Tune".
            if (metadata.getSongTitle().length() > 0) {
                activity.trackInfoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }
            // Builds five lines: online or offline from a nonzero status, then the current and
            // unique listeners, the peak listeners, the maximum listeners and the bitrate.
            activity.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? activity.getString(R.string.metadata_status_online)
                            : activity.getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(activity.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
                    .append(separator)
                    .append(activity.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners())))
                    .append(separator)
                    .append(activity.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners())))
                    .append(separator)
                    .append(activity.getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }
        // Artist, album and year are always blanked here, so onPrepareDialog hides those three
        // sections. The description comes from the item, not from the metadata.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
    }

    /**
     * Entry point for loader callbacks. It drops the task and the pending item first, so a later
     * save does not store "GettingTrackInfo" and a recreated screen does not fetch again. The
     * display step is then posted to mainHandler so it runs on the activity's thread.
     */
    private void showTrackInfo(AudioItem item, TrackMetadata metadata) {
        this.trackLoadTask = null;
        this.pendingItem = null;
        if (this.mainHandler != null) {
            this.mainHandler.post(new ShowPreparedRunnable(this, item, metadata));
        }
    }

    /**
     * SEQUENTIAL and any order not listed show the off icon. Only SHUFFLE shows the on icon.
     */
    private void updateShuffleIndicator(PlayOrder order) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (order) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies a play order to both this screen's playlist and the service's, updates the
     * indicator, stores the order under "PLAYLIST_MODE", and shows the message when it is not
     * empty. Menu choices pass null, so they make no toast.
     */
    private void setPlaylistMode(PlayOrder order, String message) {
        if (this.playlist != null) {
            this.playlist.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE) {
                this.playlist.shuffle();
            }
        }

        Playlist servicePlaylist;
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        } else {
            servicePlaylist = null;
        }

        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(order);
            // The service playlist is shuffled only when its order differs from the local one, or
            // when there is no local playlist. This avoids shuffling again when the service
            // already holds the local order.
            if (order == PlayOrder.SHUFFLE && (this.playlist != null ? !servicePlaylist.hasSameOrder(this.playlist) : true)) {
                servicePlaylist.shuffle();
            }
        }

        updateShuffleIndicator(order);
        // This named file is separate from getPreferences. getPlaylistMode and getRepeatMode read
        // the same file and keys, so the choice outlives the activity.
        SharedPreferences preferences = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", order.name());
                // commit writes synchronously on this thread, so the next getPlaylistMode call
                // already sees the new value.
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * OFF and any unlisted mode show the off icon. ONE_TRACK and ALL_TRACKS have their own icons.
     */
    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Same pattern as setPlaylistMode: the mode goes to the service and the local playlist when
     * they exist, then to the indicator, then to "REPEAT_MODE" in the shared file, and an optional
     * toast follows.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(mode);
        }

        if (this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }

        updateRepeatIndicator(mode);
        SharedPreferences preferences = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Exactly one of the two buttons is visible, using 0 for VISIBLE and 8 for GONE. The buttons
     * are looked up lazily because this can run before onCreate has cached them.
     */
    private void updatePlayPauseButtons(boolean playing) {
        // Pause shows only when the service is playing this screen's playlist. Example: the
        // service is playing another playlist, so playing is true but the play button still shows
        // here.
        boolean showPause = playing && isPlayingThisPlaylist();

        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }

        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(8);
            } else {
                this.playButton.setVisibility(0);
            }
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(0);
            } else {
                this.pauseButton.setVisibility(8);
            }
        }
    }

    static boolean isLoggingEnabled() {
        return true;
    }

    /**
     * True only when the cache service is bound, the URI is not empty, and a file exists at the
     * path that service gives for the URI. An unbound service counts as not cached.
     */
    static boolean isCached(Audio111307 activity, String uri) {
        return activity.audioCacheService != null && uri != null && uri.length() > 0
                && new File(activity.audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * A null URI is never new. Any other URI is new unless it equals the stored lastBad7Html.
     */
    private boolean isNewHtml(String html) {
        return html != null && !html.equals(this.lastBad7Html);
    }

    /**
     * Starts playback of one track. The local cursor moves first, then the whole playlist is
     * handed to the service, and a play intent carries the index as TRACK_INDEX. It expects a list
     * adapter to be set. With no item at the index, or no bound service, only the local index
     * changes.
     */
    private void playItemAt(int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }

        if ((AudioItem) getListAdapter().getItem(index) != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoPlay(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", index);
            startService(intent);
            // refreshSeekBar writes the now-playing title only when this cached view is null.
            // Dropping the view makes the next refresh show the new track's title.
            this.trackTitleView = null;
            if (!this.serviceBound) {
                this.bindRequested = true;
                // Flag 1 is BIND_AUTO_CREATE. bindRequested is set first, so onStart does not
                // issue a second bind while this one is pending.
                bindService(intent, this.audioServiceConnection, 1);
            } else {
                // Already bound, so the seek bar, times and buttons can be read from the service
                // right away.
                refreshSeekBar();
            }
        }
    }

    static void showTrackInfoFor(Audio111307 activity, AudioItem item, TrackMetadata metadata) {
        activity.showTrackInfo(item, metadata);
    }

    // Hands a loaded playlist to the service, keeping the track the service is on.
    static void syncServicePlaylist(Audio111307 activity, Playlist loaded) {
        if (activity.audioService != null && loaded != null) {
            Playlist current = activity.audioService.getPlaylist();
            if (current != null) {
                // When the service already holds this screen's playlist object, the index recovery
                // below is skipped. A service on an unrelated playlist returns early and keeps
                // playing it untouched.
                if (!current.equals(activity.playlist)) {
                    if (!current.isSamePlaylist(loaded)) {
                        return;
                    }
                    // The saved index is kept only while it still points at the service's current
                    // item. Example: index 3 now holds a different track, and the playing track
                    // sits at 5 in the loaded list, so it is found by identity or else by URI and
                    // 5 is used.
                    int index = current.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(current.getItem(index), activity.audioService.getCurrentItem())) {
                        AudioItem item = activity.audioService.getCurrentItem();
                        if (item != null) {
                            index = loaded.indexOf(item);
                            if (index == -1) {
                                index = loaded.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // If no match is found, the index stays -1, and the loaded playlist keeps
                    // whatever current index it already had.
                    if (loaded.isValidIndex(index)) {
                        loaded.setCurrentIndex(index);
                    }
                }
                // The loaded copy takes on the service's player state before replacing the
                // service's playlist, so playing or paused status carries over.
                loaded.setPlayerState(activity.audioService.getState());
            }
            activity.audioService.setPlaylist(loaded);
            activity.audioService.refresh();
        }
    }

    static void updatePlayPauseButtonsFor(Audio111307 activity, boolean playing) {
        activity.updatePlayPauseButtons(playing);
    }

    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (this.toast == null) {
                // 0 is LENGTH_SHORT. The empty text is replaced by setText just below, before
                // every show.
                this.toast = Toast.makeText(this, "", 0);
            }

            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }

    static boolean isVerboseLogging() {
        return false;
    }

    static boolean isNewHtmlFor(Audio111307 activity, String html) {
        return activity.isNewHtml(html);
    }

    /**
     * Maps the sound types used by setAsSound to names for messages. Any value other than 1, 2 or
     * 4 throws IllegalArgumentException. The context menu passes only those three.
     */
    private String getSoundTypeName(int type) {
        switch (type) {
            case 1:
                return getString(R.string.ringtone);
            case 2:
                return getString(R.string.notification_sound);
            case 4:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    private void setTotalTimeText(String text) {
        if (this.totalTimeView == null) {
            this.totalTimeView = (TextView) findViewById(R.id.time_total);
        }

        if (this.totalTimeView != null) {
            this.totalTimeView.setText(text);
        }
    }

    static boolean isStateLoggingEnabled() {
        return true;
    }

    /**
     * Returns the new value, so callers can reset the scroll and use the result in one expression.
     */
    static int resetTrackInfoScrollY(Audio111307 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * The view is looked up lazily and cached. onStop does not clear this cache, unlike
     * trackTitleView and seekBar.
     */
    final void setCurrentTimeText(String text) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView) findViewById(R.id.time_current);
        }

        if (this.currentTimeView != null) {
            this.currentTimeView.setText(text);
        }
    }

    static boolean isTraceLogging() {
        return false;
    }

    /**
     * Returns null, the value just stored, so the caller can clear the field inside an expression.
     */
    static AudioItem clearPendingItem(Audio111307 activity) {
        activity.pendingItem = null;
        return null;
    }

    /**
     * Rebuilds the playlist from the resource arrays in the background. A fresh playlist carrying
     * the saved order and repeat mode is put in the manager's static slot. An EXPAND intent then
     * names the four arrays and the JSON file to save into, and the refresh spinner runs until the
     * manager broadcasts back.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio111307_PlaylistManager.class);
        Playlist expanded = new PlaylistExpander(this).setFolder("Audio111307/playlist_562984_574534_111307")
                .setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();
        if (expanded != null) {
            // The playlist goes through a static hand-off rather than the intent. It must be set
            // before startService, so the manager finds it when the intent arrives.
            Audio111307_PlaylistManager.setCurrentPlaylist(expanded);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", R.array.Audio111307_track_files);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio111307_track_titles);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio111307_track_descriptions);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio111307_track_types);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111307_playlist.json");
            // Asks the manager to write the expanded result to "Audio111307_playlist.json", which
            // requestPlaylistLoad reads later.
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            // If the builder returns null, the list is redrawn with the playlist it already had,
            // and no spinner is shown.
            Toast.makeText(this, R.string.unable_to_expand_playlist, 1).show();
            refreshList(getListView());
        }
    }

    /**
     * The text is also kept in statusText, so onSaveInstanceState can restore it after recreation.
     */
    final void setTrackTitle(String title) {
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) findViewById(R.id.track_title);
        }

        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    /**
     * Returns null, the value just stored, for use in an expression.
     */
    static MetadataTask clearTrackLoadTask(Audio111307 activity) {
        activity.trackLoadTask = null;
        return null;
    }

    /**
     * The saved preference comes first, with OFF as its default. The playlist, then the service,
     * then OFF are fallbacks for when getSharedPreferences returns null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences preferences = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (preferences != null) {
            // valueOf never returns null. It throws IllegalArgumentException when the stored name
            // matches no RepeatMode constant.
            mode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }

        if (mode == null) {
            if (this.playlist != null) {
                mode = this.playlist.getRepeatMode();
            } else if (this.audioService != null) {
                mode = this.audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }

        return mode;
    }

    /**
     * Same lookup as getRepeatMode, for "PLAYLIST_MODE" with SEQUENTIAL as the default.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder order = null;
        SharedPreferences preferences = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (preferences != null) {
            order = PlayOrder.valueOf(preferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }

        if (order == null) {
            if (this.playlist != null) {
                order = this.playlist.getPlayOrder();
            } else if (this.audioService != null) {
                order = this.audioService.getPlayOrder();
            } else {
                order = PlayOrder.SEQUENTIAL;
            }
        }

        return order;
    }

    /**
     * Remembers where the list is scrolled, plus the playlist's player state and current track.
     * Example: rows 12 onward are visible and the first one starts 30 px above the top, so
     * "listIndex"=12 and "listTop"=-30, which refreshList feeds to setSelectionFromTop.
     */
    private void savePlaybackState() {
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        // An empty list has no first child, so the pixel offset falls back to 0.
        int top = firstChild == null ? 0 : firstChild.getTop();
        SharedPreferences preferences = getPreferences(0);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", firstVisiblePosition);
                editor.putInt("listTop", top);
                if (this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlayerState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * The screen and the service agree only when both exist and isSamePlaylist matches. The
     * transport controls and the seek bar check this before driving the service.
     */
    final boolean isPlayingThisPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Starts the ticker only when both it and the current-time view exist, and makes that view
     * visible.
     */
    static void startProgressTicker(Audio111307 activity) {
        if (activity.progressTicker != null && activity.currentTimeView != null) {
            activity.progressTicker.start();
            activity.currentTimeView.setVisibility(0);
        }
    }

    /**
     * 0 is PHONE_TYPE_NONE. A device whose TelephonyManager is null is still treated as having
     * telephony.
     */
    private boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    /**
     * Builds the text/plain ACTION_SEND intent. A prepared service supplies its now-playing text
     * plus the item URI when allowed. Otherwise the local current item is described. If both give
     * nothing, the text is listening_to with the action-bar title.
     */
    private Intent createShareIntent() {
        String text = "";
        if (this.audioService != null && this.audioService.isPrepared()) {
            String nowPlaying = this.audioService.getNowPlayingText();
            // The no_track string means the service has nothing to name, so it is not shared as a
            // title.
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
                text = getString(R.string.listening_to, nowPlaying);
            }

            AudioItem item = this.audioService.getCurrentItem();
            if (item != null && item.isUriShown()) {
                if (text.length() > 0) {
                    text = text + " ";
                }
                text = text + item.getUri();
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            text = describeItem(this.playlist.getCurrentItem());
        }

        String shareText = text.length() == 0 ? getString(R.string.listening_to, ActionBarHelper.getTitle(this, this.themeIndex)) : text;

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", shareText);
        return intent;
    }

    /**
     * If the menu exists, the refresh item shows an indeterminate progress view. If not,
     * progressSpinning records the request for onCreateOptionsMenu to honour.
     */
    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressSpinning = false;
        } else {
            // The menu is not ready yet; start the progress once it is created.
            this.progressSpinning = true;
        }
    }

    /**
     * Puts the seek bar back to 0 and the time to "0:00". The seek bar is looked up first, because
     * onStop nulls it.
     */
    static void resetSeekBar(Audio111307 activity) {
        if (activity.seekBar == null) {
            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        }
        if (activity.seekBar != null) {
            activity.seekBar.setProgress(0);
        }
        activity.setCurrentTimeText("0:00");
    }

    /**
     * Removes the progress view and also cancels any deferred request, so a later menu creation
     * does not start the spinner again.
     */
    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }

        this.progressSpinning = false;
    }

    /**
     * Copies the service's track state into the seek bar, the two time labels, the title and the
     * buttons. It works only while the service plays this screen's playlist. Otherwise the bar is
     * disabled and the other views are left as they are.
     */
    final void refreshSeekBar() {
        // Looked up on every call, because onStop nulls the field and the layout may be new after
        // recreation.
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && isPlayingThisPlaylist()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.isPrepared()) {
                    // The maximum equals the duration, so a position from the service maps
                    // straight onto the bar. TimeFormatter formats both values the same way.
                    this.seekBar.setMax(this.audioService.getDuration());
                    if (this.trackTitleView == null) {
                        setTrackTitle(this.audioService.getNowPlayingText());
                    }

                    int position = this.audioService.getPosition();
                    // -1 means the service has no position yet, so the bar and label show the
                    // start.
                    if (position != -1) {
                        this.seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    } else {
                        this.seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }

                    int duration = this.audioService.getDuration();
                    if (duration != -1) {
                        setTotalTimeText(TimeFormatter.format(duration));
                    } else {
                        setTotalTimeText("0:00");
                    }

                    // Schedules seekUpdater once, 1000 ms ahead, and only while playing. A paused
                    // track therefore leaves a static bar.
                    if (this.audioService.isPlaying()) {
                        this.seekBar.postDelayed(this.seekUpdater, 1000L);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }

                // A new listener is attached on each refresh. Before preparation the bar is still
                // enabled but stays at 0.
                this.seekBar.setOnSeekBarChangeListener(new SeekListener(this));
                updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Puts this playlist in the manager's static slot before startService, so the SAVE intent,
     * which carries only the file name, finds it.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.action.SAVE", null, this, Audio111307_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111307_playlist.json");
        Audio111307_PlaylistManager.setCurrentPlaylist(this.playlist);
        startService(intent);
    }

    static void stopProgressTicker(Audio111307 activity) {
        if (activity.progressTicker != null) {
            activity.progressTicker.stop();
            if (activity.currentTimeView != null) {
                activity.currentTimeView.setVisibility(0);
            }
        }
    }

    /**
     * Reads both modes from preferences, so the indicators match what was last saved, even across
     * restarts.
     */
    static void updateModeIndicators(Audio111307 activity) {
        activity.updateShuffleIndicator(activity.getPlaylistMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    static void playFirstItem(Audio111307 activity) {
        activity.playItemAt(0);
    }

    static boolean clearNeedsSync(Audio111307 activity) {
        activity.needsSync = false;
        return false;
    }

    static PlaylistListener clearListLoader(Audio111307 activity) {
        activity.listLoader = null;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The tracker is told before super, because super.onBackPressed may finish the activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the transport buttons and the mode boxes. Play, pause and stop act on the service
     * only when it is bound. Prev and next drive the service only when it plays this playlist, and
     * otherwise they just move the local cursor.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    // The service is given this playlist before the play intent, so the play
                    // starts on the screen's list even if the service held another one.
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refresh();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    // Without a local playlist the index falls back to 0. PLAYER_TYPE 0 is the
                    // same value onStart sends when binding.
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(this.audioService.getPrevAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    // Nothing is playing from this list, so only the highlighted track moves. The
                    // adapter redraw shows the new current row.
                    this.playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, 1).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, 1).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggles between the two orders, using the saved preference as the current state
                // and showing a toast for the new state.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF. Each step stores the new
                // mode and shows a toast for it.
                switch (getRepeatMode()) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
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
     * The item id carries the adapter position that onCreateContextMenu stored, and the group id
     * selects the action. Group 3 maps to alarm type 4. Groups 11 to 19 cover cache downloads,
     * playback and progress resets. Any group not listed goes to super. Every listed group returns
     * true, even when its checks fail and nothing happens.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // An item without an id (-1) does not come from this screen's menu, so super handles it.
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // Example: listOffset 0 and a long-press on the third row (position 2) act on playlist
        // index 2.
        int index = this.listOffset + itemId;
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.ringtoneEnabled) {
                    setAsSound(index, 1);
                }
                break;
            case 2:
                if (this.notificationEnabled) {
                    setAsSound(index, 2);
                }
                break;
            case 3:
                if (this.alarmEnabled) {
                    setAsSound(index, 4);
                }
                break;
            case 4:
                if (this.shareEnabled) {
                    Intent intent;
                    if (this.playlist != null) {
                        // Unlike setAsSound, this path does not check the index first. It relies
                        // on getItem returning null for a missing item.
                        AudioItem item = this.playlist.getItem(index);
                        if (item != null) {
                            String text = describeItem(item);
                            String shareText = text.length() == 0
                                    ? getString(R.string.listening_to, ActionBarHelper.getTitle(this, this.themeIndex)) : text;
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", shareText);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
                            intent = null;
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, 1).show();
                        intent = null;
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case 6:
                if (this.playlist != null) {
                    AudioItem item = this.playlist.getItem(index);
                    if (item != null) {
                        item.getType().isLiveStream();
                        // Storing the item and then calling showDialog(3) makes onPrepareDialog
                        // start the right metadata loader for it.
                        this.pendingItem = item;
                        showDialog(3);
                    }
                }
                break;
            case 11:
                if (this.playlist != null) {
                    AudioItem item = this.playlist.getItem(index);
                    // Live streams and items not marked cacheable are skipped without any message.
                    if (item != null && item.isCacheable() && !item.getType().isLiveStream()) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.download(item.getUri(), false, true);
                            // The break leaves the switch, so the intent below is used only when
                            // the cache service is not bound. That intent sets AUTOPLAY to true.
                            break;
                        }
                        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                        startService(intent);
                    }
                }
                break;
            case 12:
                if (this.playlist != null) {
                    AudioItem item = this.playlist.getItem(index);
                    // Same as group 11, but the intent fallback sets AUTOPLAY to false.
                    if (item != null && item.isCacheable() && !item.getType().isLiveStream()) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.download(item.getUri(), false, false);
                            break;
                        }
                        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                        startService(intent);
                    }
                }
                break;
            case 13:
                // Cancelling works only through a bound cache service. There is no intent
                // fallback.
                if (this.playlist != null && this.audioCacheService != null) {
                    AudioItem item = this.playlist.getItem(index);
                    if (item != null) {
                        this.audioCacheService.cancelDownload(item.getUri());
                    }
                }
                break;
            case 14:
                // Groups 14 and 15 both play the chosen track through playItemAt.
                playItemAt(index);
                break;
            case 15:
                playItemAt(index);
                break;
            case 16:
                // Pausing acts only when the service plays this playlist and the chosen row is its
                // current track. Any other row does nothing.
                if (this.audioService != null && this.playlist != null
                        && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                    this.audioService.refresh();
                    this.audioService.setAutoPlay(false);
                    startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
                break;
            case 17:
                if (this.audioService != null && this.playlist != null
                        && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                    this.audioService.refresh();
                    this.audioService.setAutoPlay(false);
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                break;
            case 18:
                // Resets a track's saved progress to 0. If the track is the one the service is
                // playing, the service also seeks to 0. Otherwise only the cache service's stored
                // progress is reset.
                if (this.audioService != null && this.playlist != null) {
                    boolean changed;
                    if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        this.audioService.seekTo(0);
                        if (this.audioCacheService != null) {
                            // Progress is keyed by getItemKey rather than the URI.
                            this.audioCacheService.setProgress(this.playlist.getItemKey(index), 0);
                        }
                        changed = true;
                    } else if (this.audioCacheService != null) {
                        this.audioCacheService.setProgress(this.playlist.getItemKey(index), 0);
                        changed = true;
                    } else {
                        changed = false;
                    }

                    // Rows are redrawn only when something was reset, so they can show the new
                    // progress.
                    if (changed) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 19:
                if (this.playlist != null) {
                    AudioItem item = this.playlist.getItem(index);
                    if (item != null) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.deleteCache(item.getUri());
                            // A bound cache service deletes directly. Otherwise a DELETE intent
                            // starts the service to do it.
                            break;
                        }
                        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
                        startService(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated controls keep the ids from their own layout, which
            // the findViewById calls below rely on.
            stub.setInflatedId(-1);
            View controls = stub.inflate();
            // If inflation gives no view, the stub is hidden with 8 (GONE) and the control lookups
            // below simply find nothing.
            if (controls == null) {
                stub.setVisibility(8);
            } else {
                TextView titleView = (TextView) controls.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        // If ColorParser rejects the string, the catch keeps the layout's color,
                        // so a bad value cannot stop onCreate.
                        titleView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // keep the default color
                    }
                }
            }
        }

        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }

        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }

        if (this.themeIndex == -1) {
            this.themeIndex = ActionBarHelper.getThemeId(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, this.themeIndex);
        }

        ListView listView = getListView();
        // Registering the list makes a long-press call onCreateContextMenu, which builds the
        // per-track actions.
        registerForContextMenu(listView);
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }

        boolean gettingTrackInfo;
        if (bundle != null) {
            boolean showing = this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.lastBad7Html = bundle.getString("LastBad7Html");
            String message = "got mLastBad7Html: " + this.lastBad7Html;
            this.pendingItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            // A fetch in progress or a dialog already on screen both count as track info being
            // used. That decides the max age passed to requestPlaylistLoad below.
            gettingTrackInfo = this.pendingItem != null ? true : showing;
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            // Puts the last now-playing text back before any service connection exists.
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }

            this.progressSpinning = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        } else {
            gettingTrackInfo = false;
        }

        // Reset on every create, so the sync request cannot survive from an earlier instance.
        this.needsSync = false;
        // Only while the manager is idle does this instance start the playlist work itself.
        // Otherwise it waits for the manager's broadcast.
        if (!Audio111307_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio111307_track_types, R.array.Audio111307_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // 86400000 ms is one day. When track info is showing or being fetched, 0 is passed
                // instead.
                requestPlaylistLoad(!this.showingTrackInfo && !gettingTrackInfo ? 86400000L : 0L);
            } else {
                // A non-expandable playlist is built in place from the four arrays, with the saved
                // order and repeat mode, and shown at once.
                this.playlist = new PlaylistExpander(this).setFolder("Audio111307/playlist_562984_574534_111307")
                        .setTracks(this, R.array.Audio111307_track_files, R.array.Audio111307_track_titles,
                                R.array.Audio111307_track_descriptions, R.array.Audio111307_track_types)
                        .setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();
                refreshList(listView);
            }
        } else {
            // On a fresh launch the expandable flag is computed and copied into needRefreshAction.
            // After recreation, both values already came from the bundle.
            if (bundle == null) {
                this.needRefreshAction = this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio111307_track_types, R.array.Audio111307_track_files);
            }

            // If an expansion is already running, the spinner is shown again. It is deferred when
            // the menu does not exist yet.
            if (Audio111307_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // 3 is AudioManager.STREAM_MUSIC, so the volume keys change media volume on this screen.
        setVolumeControlStream(3);
        ActivityTracker.attach(this, (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.init(this);
        Display defaultDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.displayRotation = defaultDisplay.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Example: position 4 with listOffset 0 checks playlist index 4.
        int index = info.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(index)) {
            AudioItem item = this.playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // The track-info entry is added only when the row has an item.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone entry also needs telephony, matching the check in setAsSound.
            if (this.ringtoneEnabled && hasTelephony()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }

            if (this.notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (this.alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (this.shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;
            case 2:
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView)
                        .setPositiveButton(android.R.string.ok, new InfoOkListener(this))
                        .setOnCancelListener(new InfoCancelListener(this)).create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the wait dialog goes to ProgressCancelListener111307 with this
                // activity.
                progressDialog.setOnCancelListener(new ProgressCancelListener111307(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    // The share intent is built once here, so it reflects the track known when the
                    // menu is created.
                    provider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.progressSpinning) {
                showRefreshProgress();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService service = this.audioService;
        if (this.trackLoadTask != null) {
            this.trackLoadTask.cancel(true);
            this.trackLoadTask = null;
        }

        this.pendingItem = null;
        this.audioService = null;
        if (this.backgroundView != null) {
            this.backgroundView.setImageDrawable(null);
            this.backgroundView.setBackgroundDrawable(null);
            this.backgroundView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        int index = this.listOffset + position;
        if (index >= 0) {
            playItemAt(index);
        }

        super.onListItemClick(listView, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.stop:
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved before expanding, so the list can come back to the
                // same rows when the new playlist arrives.
                savePlaybackState();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.goto_current_track:
                if (this.playlist != null) {
                    AudioService service = this.audioService;
                }
                Toast.makeText(this, R.string.no_current_track, 1).show();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }

        return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        savePlaybackState();
        this.retainingInstance = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // The view is filled only while track info is meant to be showing. Otherwise it keeps
            // its earlier contents.
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    // An empty or null title is replaced by the track_has_no_title string rather
                    // than hiding the section.
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        titleText.setText(this.trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View heading = this.trackInfoView.findViewById(R.id.artist_heading);
                View line = this.trackInfoView.findViewById(R.id.artist_line);
                TextView text = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(0);
                    }
                    if (line != null) {
                        line.setVisibility(0);
                    }
                    if (text != null) {
                        text.setText(this.trackInfoArtist);
                        text.setVisibility(0);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(8);
                    }
                    if (line != null) {
                        line.setVisibility(8);
                    }
                    if (text != null) {
                        text.setVisibility(8);
                    }
                }

                heading = this.trackInfoView.findViewById(R.id.album_heading);
                line = this.trackInfoView.findViewById(R.id.album_line);
                text = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(0);
                    }
                    if (line != null) {
                        line.setVisibility(0);
                    }
                    if (text != null) {
                        text.setText(this.trackInfoAlbum);
                        text.setVisibility(0);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(8);
                    }
                    if (line != null) {
                        line.setVisibility(8);
                    }
                    if (text != null) {
                        text.setVisibility(8);
                    }
                }

                heading = this.trackInfoView.findViewById(R.id.year_heading);
                line = this.trackInfoView.findViewById(R.id.year_line);
                text = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(0);
                    }
                    if (line != null) {
                        line.setVisibility(0);
                    }
                    if (text != null) {
                        text.setText(this.trackInfoYear);
                        text.setVisibility(0);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(8);
                    }
                    if (line != null) {
                        line.setVisibility(8);
                    }
                    if (text != null) {
                        text.setVisibility(8);
                    }
                }

                heading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                line = this.trackInfoView.findViewById(R.id.shoutcast_line);
                text = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(0);
                    }
                    if (line != null) {
                        line.setVisibility(0);
                    }
                    if (text != null) {
                        text.setText(this.trackInfoShoutcast);
                        text.setVisibility(0);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(8);
                    }
                    if (line != null) {
                        line.setVisibility(8);
                    }
                    if (text != null) {
                        text.setVisibility(8);
                    }
                }

                heading = this.trackInfoView.findViewById(R.id.description_heading);
                line = this.trackInfoView.findViewById(R.id.description_line);
                text = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(0);
                    }
                    if (line != null) {
                        line.setVisibility(0);
                    }
                    if (text != null) {
                        text.setText(this.trackInfoDescription);
                        text.setVisibility(0);
                        ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted rather than run directly, so the scroll view acts after it
                            // has laid out the new description text.
                            scrollView.post(new ScrollToBottomRunnable2(this, scrollView));
                        }
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(8);
                    }
                    if (line != null) {
                        line.setVisibility(8);
                    }
                    if (text != null) {
                        text.setVisibility(8);
                    }
                }
            }
        } else if (id == 3) {
            AudioItem item = this.pendingItem;
            if (item != null) {
                if (item.getType().isLiveStream()) {
                    // A stream URI equal to lastBad7Html skips loading, and the dialog gets the
                    // empty metadata instead.
                    if (isNewHtml(item.getUri())) {
                        this.pendingItem = item;
                        ItemListener2 listener = new ItemListener2(this, item);
                        MetadataLoadTask2 streamTask = new MetadataLoadTask2(listener);
                        this.trackLoadTask = streamTask;
                        // The loader takes the stream URI as its only parameter. Its result
                        // returns through ItemListener2.
                        streamTask.execute(new String[]{item.getUri()});
                    } else {
                        showTrackInfo(item, TrackMetadata.empty());
                    }
                } else {
                    this.pendingItem = item;
                    TrackInfoLoadedCallback2 callback = new TrackInfoLoadedCallback2(this, item);
                    // Assets are opened locally as file descriptors. Anything else goes to
                    // RemoteTrackLoader with its URI.
                    if (item.isAsset()) {
                        MetadataLoadTask assetTask = new MetadataLoadTask(callback);
                        this.trackLoadTask = assetTask;
                        try {
                            String name = item.getUri();
                            String folder = (this.playlist != null) ? this.playlist.getFolder()
                                    : "Audio111307/playlist_562984_574534_111307";
                            // Example: folder "F" and file "a.mp3" give "F/a.mp3". A null or empty
                            // folder leaves just "a.mp3".
                            String path = folder != null && !"".equals(folder) ? folder + "/" + name : name;
                            assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.trackLoadTask = null;
                            this.pendingItem = null;
                            if (this.mainHandler != null) {
                                this.mainHandler.post(new TrackLoadFailedRunnable111307(this, item));
                            }
                        }
                    } else {
                        RemoteTrackLoader remoteLoader = new RemoteTrackLoader(callback);
                        this.trackLoadTask = remoteLoader;
                        remoteLoader.execute(new String[]{item.getUri()});
                    }
                }
            } else if (this.mainHandler != null) {
                // With no pending item, NoTrackRunnable is posted rather than run, matching the
                // other result paths.
                this.mainHandler.post(new NoTrackRunnable(this));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu subMenu = shuffleItem.getSubMenu();
            if (subMenu != null) {
                MenuItem checkedItem = subMenu.findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL
                        ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }

        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu subMenu = repeatItem.getSubMenu();
            if (subMenu != null) {
                int checkedId;
                switch (getRepeatMode()) {
                    case OFF:
                        checkedId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        checkedId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        checkedId = R.id.repeat_mode_all;
                        break;
                    default:
                        checkedId = R.id.repeat_mode_off;
                        break;
                }

                MenuItem checkedItem = subMenu.findItem(checkedId);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio111307_PlaylistManager.getStoredStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                requestPlaylistLoad(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Only stored here. onResume applies it after the adapter has had a chance to be set.
        this.listState = bundle.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }

        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        this.retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        // Only an active fetch is saved. Without it, the restored pendingItem is null and no fetch
        // is resumed.
        if (this.pendingItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingItem);
        }

        bundle.putString("LastBad7Html", this.lastBad7Html);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The live scroll offset is written only while the dialog is showing. Otherwise the key is
        // absent, and onCreate falls back to 0.
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }

        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.progressSpinning);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), this.themeIndex);
        this.sourceType = PodcastPreferences.getPlayerType(this);
        if (!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            // The START action with PLAYER_TYPE 0 is only the binding intent. Flag 1
            // (BIND_AUTO_CREATE) creates the service if it is not running.
            Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(intent, this.audioServiceConnection, 1);
        }
        if (!this.cacheBindRequested) {
            this.cacheBindRequested = true;
            // The cache service is bound once per start. cacheBindRequested stays true until
            // onStop unbinds it.
            bindService(new Intent(this, AudioCacheService.class), this.cacheServiceConnection, 1);
        }

        if (this.audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            // Only broadcasts that carry the DEFAULT category match these filters.
            filter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio111307$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                registerReceiver(this.audioServiceReceiver, filter);
            }
        }

        if (this.ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new Audio111307$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                registerReceiver(this.ringtoneReceiver, filter);
            }
        }

        if (this.playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.playlistManagerReceiver = new Audio111307$PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null) {
                registerReceiver(this.playlistManagerReceiver, filter);
            }
        }

        if (this.cacheReceiver == null) {
            this.cacheReceiver = new Audio111307$AudioCacheServiceReceiver();
            // This receiver gets the activity through a field rather than its constructor, and its
            // filter comes from AudioCacheService.
            this.cacheReceiver.audio = this;
            registerReceiver(this.cacheReceiver, AudioCacheService.broadcastFilter());
        }

        // Runs before the service connection is likely complete. With no service yet, it just
        // disables the seek bar until a later refresh.
        refreshSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void updateCacheState() {
        // The previous sync is cancelled first, so only one task updates the cache states at a
        // time.
        if (this.metadataTask != null) {
            this.metadataTask.cancel(true);
        }
        this.metadataTask = new Audio111307CacheSyncTask();
        this.metadataTask.audio = this;
        this.metadataTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Audio111307_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (this.metadataTask != null) {
            this.metadataTask.cancel(true);
            this.metadataTask = null;
        }

        // The playback service is unbound only after a confirmed connection. Unbinding an unbound
        // connection throws IllegalArgumentException.
        if (this.serviceBound) {
            unbindService(this.audioServiceConnection);
            this.serviceBound = false;
            this.bindRequested = false;
        }
        if (this.cacheBindRequested) {
            unbindService(this.cacheServiceConnection);
            this.cacheBindRequested = false;
            // Unbinding does not clear the reference, so it is nulled here to stop later calls
            // reaching a service that is no longer bound.
            this.audioCacheService = null;
        }

        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }

        if (this.ringtoneReceiver != null) {
            unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }

        if (this.playlistManagerReceiver != null) {
            unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }

        if (this.cacheReceiver != null) {
            unregisterReceiver(this.cacheReceiver);
            this.cacheReceiver = null;
        }

        // The cached views are dropped, so refreshSeekBar and setTrackTitle look them up again
        // after the next start.
        this.trackTitleView = null;
        this.seekBar = null;
        // Any spinner still turning, or still deferred, is cleared, so a returning screen does not
        // show a stale refresh in progress.
        hideRefreshProgress();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = this.audioService;
    }
}
