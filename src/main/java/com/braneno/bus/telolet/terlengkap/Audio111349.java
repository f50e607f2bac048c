/*
 * Drives a list screen for a bundled audio playlist: it shows the tracks, forwards play, pause,
 * stop, skip, shuffle and repeat requests to a bound AudioService, and mirrors that service's
 * state in a seek bar, time labels and play/pause buttons. The playlist is either built straight
 * from resource arrays or, when it is expandable, loaded, expanded and saved as a JSON file by
 * Audio111349_PlaylistManager, which answers through broadcasts. onStart binds the playback and
 * cache services and registers four receivers, and onStop undoes all of it, so every service call
 * has to tolerate audioService or audioCacheService being null. A long-press context menu sets
 * ringtones, shares, manages the cache and opens a track info dialog that background metadata
 * tasks fill. Package-level static helpers let the separate listener, receiver and runnable
 * classes reach the activity's private state.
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
 * List activity whose rows come from PlaylistAdapter; it is also the click listener for the
 * transport buttons and for the shuffle and repeat boxes wired up in onCreate.
 */
public class Audio111349 extends SherlockListActivity
        implements View.OnClickListener {
    static boolean defaultEnabled = true;
    /**
     * Static, so every instance shares it; onCreate asks it whether the action bar should show
     * home-as-up.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();
    /**
     * Each receiver is created and registered in onStart only while its field is null, and
     * unregistered and nulled in onStop, so it is registered at most once per start.
     */
    private Audio111349$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio111349$AudioCacheServiceReceiver cacheReceiver;
    /**
     * Background task started by logStatus; an earlier one still running is cancelled before a new
     * one starts, and onStop cancels and drops it.
     */
    private Audio111349CacheRefreshTask trackInfoTask;
    /**
     * Content view of the track info dialog, inflated once in onCreateDialog and then filled in
     * onPrepareDialog and read in onSaveInstanceState.
     */
    private View trackInfoView;
    /**
     * Vertical scroll offset of the dialog's scroll view, saved across recreation and reapplied
     * after layout.
     */
    int trackInfoScrollY;
    /**
     * The trackInfo strings are the dialog's content: showTrackInfo fills them,
     * onSaveInstanceState stores them, and onPrepareDialog hides any section whose string is null
     * or empty.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info is being looked up; non-null while the loading dialog works, and saved in
     * the bundle so a recreated activity knows a lookup was in flight.
     */
    AudioItem trackInfoItem;
    /**
     * Running metadata task; onDestroy cancels it with interruption.
     */
    MetadataTask infoLoadTask;
    /**
     * URL compared by isNewMetadata: a live stream whose URI equals it skips the network lookup
     * and shows empty metadata instead. Volatile, so a write from another thread is seen by the UI
     * thread.
     */
    volatile String lastBad7Html;
    /**
     * True when the playlist comes through Audio111349_PlaylistManager instead of straight from
     * resources; it gates loading in onCreate, reloading in onRestart and saving in onStop.
     */
    private boolean playlistIsExpandable;
    /**
     * When set, the next refreshListView call that finds both a playlist and a service may start
     * track 0 and then clears it.
     */
    boolean resumeSyncPending;
    /**
     * Set in onRetainNonConfigurationInstance and cleared again in onPause.
     */
    private boolean configChanging;
    /**
     * ListView state captured in onRestoreInstanceState and applied once in onResume, then
     * cleared.
     */
    private Parcelable listState;
    /**
     * Refresh action item; null until the options menu is built, and also when the menu drops the
     * refresh action.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records a showProgress request made before refreshMenuItem existed, so onCreateOptionsMenu
     * can replay it.
     */
    private boolean startProgressWhenReady;
    /**
     * Whether the options menu keeps the refresh item; set only on the expandable path.
     */
    private boolean needRefreshAction;
    /**
     * True while the track info dialog is showing; it controls what onPrepareDialog fills and
     * whether the scroll offset is saved.
     */
    boolean showingTrackInfo;
    /**
     * Added to a list or context-menu position to get the playlist index; with 0, row 3 maps to
     * track 3.
     */
    private int positionOffset;
    /**
     * Playlist shown by the list; it can differ from the one the service is playing, which
     * hasPlayingPlaylist checks.
     */
    Playlist playlist;
    PlaylistListener deferredTask;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Last text passed to setTrackTitle, kept so it survives recreation and is reapplied in
     * onCreate.
     */
    String statusText;
    /**
     * Bound playback service, set through playbackConnection; null before the bind completes and
     * after onDestroy.
     */
    AudioService audioService;
    private Audio111349$AudioServiceReceiver audioServiceReceiver;
    boolean cacheAvailable;
    /**
     * Bound cache service; when null, the download and delete actions fall back to starting
     * AudioCacheService with an intent.
     */
    AudioCacheService audioCacheService;
    private Audio111349$SetRingtoneReceiver setRingtoneReceiver;
    
    /**
     * -1 means not yet resolved; onCreate asks ActionBarHelper for it only in that case.
     */
    int themeId = -1;
    
    /**
     * Refreshed from PodcastPreferences on each onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * One toast is reused, so quick messages replace each other on screen instead of queueing up.
     */
    private Toast statusToast = null;
    
    /**
     * serviceBound reflects a live connection; the two Requested flags stop onStart and playTrack
     * from binding again while a bind is pending.
     */
    boolean serviceBound = false;
    private boolean serviceBindRequested = false;
    private boolean cacheBindRequested = false;
    
    private boolean ringtoneEnabled = true;
    private boolean notificationSoundEnabled = true;
    private boolean alarmSoundEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    
    boolean keepAliveEnabled = false;
    
    /**
     * Created along with the activity, so posted runnables run on the thread that built it, the UI
     * thread.
     */
    private final Handler uiHandler = new Handler();
    
    /**
     * Display rotation read at the end of onCreate; stays -1 if no display was returned.
     */
    private int displayRotation = -1;
    
    /**
     * Connection callbacks live in separate classes that receive this activity.
     */
    private ServiceConnection playbackConnection = new PlayerServiceConnection9(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection31(this);
    
    /**
     * progressTicker is started and stopped through startTicker and stopTicker; progressUpdater is
     * posted by updateSeekBar to run one second later while the service plays.
     */
    ProgressTicker3 progressTicker = new ProgressTicker3(new BlinkRunnable28(this));
    Runnable progressUpdater = new ProgressUpdateRunnable15(this);
    
    /**
     * Context-menu group ids: the group of the chosen item picks the branch in
     * onContextItemSelected, while the item id carries the row position.
     */
    private static final int CTXGRP_SET_AS_RINGTONE = 1;
    private static final int CTXGRP_SET_AS_NOTIFICATION_SOUND = 2;
    private static final int CTXGRP_SET_AS_ALARM_SOUND = 3;
    private static final int CTXGRP_SHARE = 4;
    private static final int CTXGRP_TRACK_INFO = 6;
    private static final int CTXGRP_DOWNLOAD_AND_PLAY = 11;
    private static final int CTXGRP_DOWNLOAD_TO_CACHE = 12;
    private static final int CTXGRP_UPDATE_CACHE = 13;
    private static final int CTXGRP_PLAY_TRACK = 14;
    private static final int CTXGRP_PAUSE_RESUME = 16;
    private static final int CTXGRP_STOP_ONLY = 17;
    private static final int CTXGRP_START_OVER = 18;
    private static final int CTXGRP_DELETE_FROM_CACHE = 19;
    
    /**
     * Dialog ids for showDialog: DIALOG_LOADING_TRACK_INFO starts the metadata lookup in
     * onPrepareDialog, and DIALOG_TRACK_INFO shows its result.
     */
    private static final int DIALOG_ID_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_LOADING_TRACK_INFO = 3;
    
    // The static helpers below are used by the activity's listeners, receivers and runnables.
    static String formatTime(int millis) {
        return TimeFormatter.format(millis);
    }
   
    /**
     * Builds the share or now-playing sentence: the title, then a parenthesised list of the
     * non-empty artist, album and year, then the URI when the item asks for it, all passed into
     * the listening_to format string. Example: title Song, artist A, no album, year 1999 gives
     * Song (A, 1999). An empty title falls back to the URI alone and skips the details; a null
     * item yields the format with an empty value.
     */
    private String buildNowPlayingText(AudioItem item) {
        String nowPlayingText = "";
        
        if (null != item) {
            nowPlayingText = item.getTitle();
            if (null == nowPlayingText || 0 == nowPlayingText.length()) {
                String url = item.getUri();
                nowPlayingText = (null == url || 0 >= url.length()) ? "" : item.getUri();
            } else {
                String author = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasAuthor = (null != author && 0 < author.length());
                boolean hasAlbum = (null != album && 0 < album.length());
                boolean hasYear = (null != year && 0 < year.length());
                // The branches only decide where the commas go, so no leading comma appears when
                // the artist is missing: album B with year 1999 gives (B, 1999), and a year alone
                // gives (1999).
                if (hasAuthor || hasAlbum || hasYear) {
                    nowPlayingText += " (";
                    if (hasAuthor) {
                        nowPlayingText += author;
                        if (hasAlbum) {
                            nowPlayingText += ", " + album;
                        }
                        if (hasYear) {
                            nowPlayingText += ", " + year;
                        }
                    } else {
                        if (hasAlbum) {
                            nowPlayingText += album;
                            if (hasYear) {
                                nowPlayingText += ", " + year;
                            }
                        } else if (hasYear) {
                            nowPlayingText += year;
                        }
                    }
                    nowPlayingText += ")";
                }
                // A space is inserted only when text is already present, so a title followed by
                // the URI reads Song (A) uri.
                if (item.isUriShown()) {
                    if (0 < nowPlayingText.length()) {
                        nowPlayingText += " ";
                    }
                    nowPlayingText += item.getUri();
                }
            }
        }
        
        return getString(R.string.listening_to, nowPlayingText);
    }
    
    // set ringtone
    private void setRingtoneForItem(int index, int type) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (null != playlist) {
                AudioItem item = playlist.isValidIndex(index)
                        ? playlist.getItem(index)
                        : null;
                if (null != item) {
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(this,
                                       getString(R.string.unable_to_set_live_stream,
                                                 getRingtoneTypeName(type)),
                                       Toast.LENGTH_LONG).show();
                    } else if (!hasPhoneRadio() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        // The item, the playlist folder and the sound type travel to the service
                        // as extras under its own keys.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                           getString(R.string.unable_to_set_no_external_storage,
                                     getRingtoneTypeName(type)),
                           Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Asks Audio111349_PlaylistManager to load the playlist from its JSON file, passing the
     * maximum age in milliseconds of a saved copy it may use. The result comes back as a
     * PlaylistManager broadcast, not as a return value. Callers pass either 86400000, which is 24
     * × 60 × 60 × 1000 or one day, or 0.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent playlistIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.action.LOAD",
                                           null,
                                           this,
                                           Audio111349_PlaylistManager.class);
        playlistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                                "Audio111349_playlist.json");
        playlistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(playlistIntent);
    }
    
    /**
     * Binds the current playlist to the list, creating the adapter on the first call and otherwise
     * swapping the playlist into the existing one, then restores the scroll position saved by
     * saveListPosition, which is index 0 and offset 0 if nothing was saved. A null list view makes
     * the whole call a no-op.
     */
    private void refreshListView(ListView listView) {
        if (null != listView) {
            if (null == getListAdapter()) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111349));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (null != adapter) {
                    adapter.setPlaylist(playlist);
                }
            }
            
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (null != prefs) {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
            
            // Pending resume sync: start track 0 when the service is stopped, or paused on a
            // different list; a service that is playing, or paused on this same list, is left
            // alone. The flag is cleared either way, but stays set if the playlist or service is
            // still missing, so a later call can act on it.
            if (resumeSyncPending && null != playlist && null != audioService) {
                boolean hasPlayingList = (playlist.isSamePlaylist(audioService.getPlaylist()));
                if (audioService.isStopped()
                        || (audioService.isPaused() && !hasPlayingList)) {
                    playTrack(0);
                }
                resumeSyncPending = false;
            }
        }
    }
    
    /**
     * Package-level bridge that lets outside classes run the private list refresh.
     */
    static void refreshList(Audio111349 activity, ListView listView) {
        activity.refreshListView(listView);
    }
    
    /**
     * Fills the dialog fields from stream metadata. metadata is compared by identity with
     * TrackMetadata.empty(), so only null or that shared instance takes the plain path with no
     * status section. A non-empty song title is added after two line breaks, so Radio X with Tune
     * gives Radio X, a blank line, then Tune. A non-zero status reads as online. Artist, album and
     * year are cleared on both paths, so the dialog hides those sections; the description always
     * comes from the item.
     */
    static void showTrackInfo(Audio111349 activity, AudioItem item, TrackMetadata metadata) {
        if (null != metadata && metadata != TrackMetadata.empty()) {
            String lineBreak = System.getProperty("line.separator");
            activity.trackInfoTitle = (0 < metadata.getSongTitle().length())
                    ? (item.getTitle() + lineBreak + lineBreak + metadata.getSongTitle())
                    : item.getTitle();
            activity.trackInfoShoutcast = (metadata.getStatus() != 0
                        ? activity.getString(R.string.metadata_status_online)
                        : activity.getString(R.string.metadata_status_offline)) + lineBreak
                + activity.getString(R.string.metadata_current_listeners,
                                     metadata.getCurrentListeners(), metadata.getUniqueListeners()) + lineBreak
                + activity.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + lineBreak
                + activity.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + lineBreak
                + activity.getString(R.string.metadata_bitrate, metadata.getBitrate());
        } else {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
    }
    
    /**
     * Clears the in-flight markers first, so onSaveInstanceState no longer saves a pending lookup,
     * then posts DelayedPlayTrackRunnable with the item and metadata on uiHandler instead of
     * acting inline.
     */
    private void displayTrackInfo(AudioItem item, TrackMetadata metadata) {
        infoLoadTask = null;
        trackInfoItem = null;
        if (null != uiHandler) {
            uiHandler.post(new DelayedPlayTrackRunnable(this, item, metadata));
        }
    }
    
    /**
     * Any order other than SHUFFLE, including the default branch, shows the shuffle-off drawable.
     */
    private void updateShuffleIndicator(PlayOrder playOrder) {
        ImageView shuffleIndicator =
                (ImageView)findViewById(R.id.indicator_shuffle);
        if (null != shuffleIndicator) {
            switch (playOrder) {
                case SEQUENTIAL :
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE :
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default :
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
            }
        }
    }
    
    /**
     * Applies a play order to the shown playlist and to the service's playing list, persists it
     * under PLAYLIST_MODE and toasts a non-empty message. The shown list is reshuffled every time
     * SHUFFLE is chosen; the playing list is reshuffled only when there is no shown list or
     * hasSameOrder reports that the two orders differ.
     */
    private void setPlaylistMode(PlayOrder mode, String message) {
        if (null != playlist) {
            playlist.setPlayOrder(mode);
            if (PlayOrder.SHUFFLE == mode) {
                playlist.shuffle();
            }
        }
        Playlist playingList = (null != audioService) ? audioService.getPlaylist() : null;
        if (null != playingList) {
            playingList.setPlayOrder(mode);
            if (PlayOrder.SHUFFLE == mode) {
                 if (null == playlist || !playingList.hasSameOrder(playlist)) {
                     playingList.shuffle();
                 }
            }
        }
        updateShuffleIndicator(mode);
        // The modes live in a named preferences file opened by name, separate from the list
        // position kept in this activity's own getPreferences store.
        SharedPreferences playerPreferences =
                getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", Context.MODE_PRIVATE);
        if (null != playerPreferences) {
            SharedPreferences.Editor editor = playerPreferences.edit();
            if (null != editor) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously, so a following getPlaylistMode already reads the
                // new value.
                editor.commit();
            }
        }
        if (null != message && 0 < message.length()) {
            showToast(message);
        }
    }
    
    /**
     * Unknown modes fall back to the repeat-off drawable.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatIndicator =
                (ImageView)findViewById(R.id.indicator_repeat);
        if (null != repeatIndicator) {
            switch (repeatMode) {
                case OFF :
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK :
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS :
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default :
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
            }
        }
    }
    
    /**
     * Sends the mode to the service and to the shown playlist, each only when present, so the
     * indicator and the stored preference change even when neither exists yet; the value is
     * persisted under REPEAT_MODE and a non-empty message is toasted.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (null != audioService) {
            audioService.setRepeatMode(repeatMode);
        }
        if (null != playlist) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences playerPreferences =
                getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", Context.MODE_PRIVATE);
        if (null != playerPreferences) {
            SharedPreferences.Editor editor = playerPreferences.edit();
            if (null != editor) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (null != message && 0 < message.length()) {
            showToast(message);
        }
    }
    
    /**
     * Shows exactly one of play and pause: pause only when the service is playing and the list on
     * screen is the one it plays, so a list that is not being played always offers play. Both
     * buttons are looked up lazily and cached in their fields.
     */
    private void updatePlayPauseButtons(boolean audioServiceIsPlaying) {
        boolean isPlaying = audioServiceIsPlaying && hasPlayingPlaylist();
        
        if (null == playButton) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (null != playButton) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        
        if (null == pauseButton) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (null != pauseButton) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Fixed log-level switches: info and warn return true, debug and verbose return false.
     */
    static boolean isInfoEnabled() {
        return true;
    }
    
    /**
     * True only when the cache service is bound, the URL is non-empty and a file exists at the
     * path the cache service maps that URL to.
     */
    static boolean isCached(Audio111349 activity, String url) {
        return null != activity.audioCacheService && null != url && 0 < url.length()
                && new File(activity.audioCacheService.getFilePath(url)).exists();
    }

    /**
     * Any non-null URL that differs from lastBad7Html counts as new; null never does.
     */
    private boolean isNewMetadata(String url) {
        return null != url && !url.equals(lastBad7Html);
    }
    
    /**
     * Starts a track by index: marks it current in the shown playlist, hands that playlist to the
     * service and sends the play action with TRACK_INDEX. A list adapter must already be set,
     * since the item is fetched from it. Nothing is sent while audioService is null, that is
     * before the first bind completes.
     */
    private void playTrack(int index) {
        if (null != playlist) {
            playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem)getListAdapter().getItem(index);
        if (null != item) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refresh();
                audioService.setAutoPlay(false);
                Intent playIntent = new Intent(audioService.getPlayAction(),
                                               null,
                                               this,
                                               audioService.getClass());
                playIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", index);
                startService(playIntent);
                // Dropping the cached title view makes updateSeekBar find it again and load the
                // now-playing text, since it sets the title only when this field is null.
                trackTitleView = null;
                // When not yet bound, the same play intent is used to bind, and
                // serviceBindRequested stops onStart from binding a second time.
                if (serviceBound) {
                    updateSeekBar();
                } else {
                    serviceBindRequested = true;
                    bindService(playIntent, playbackConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }
    
    static void postTrackInfo(Audio111349 activity, AudioItem item, TrackMetadata metadata) {
        activity.displayTrackInfo(item, metadata);
    }
    
    // Hands the freshly loaded playlist to the service, keeping the service's current track
    static void syncServicePlaylist(Audio111349 activity, Playlist loadedPlaylist) {
        if (null != activity.audioService && null != loadedPlaylist) {
            Playlist playingList = activity.audioService.getPlaylist();
            if (null != playingList) {
                // When the service already plays the activity's own playlist, no index mapping is
                // needed; only the player state is copied.
                if (!playingList.equals(activity.playlist)) {
                    // A service playing some unrelated list keeps it: the loaded list is not
                    // handed over at all.
                    if (!playingList.isSamePlaylist(loadedPlaylist)) {
                        return;
                    }
                    // Find the playing track in the loaded list: the playing list's index is
                    // trusted only if it still points at the service's current item, otherwise the
                    // item is searched by value, then by URI. Example: service on item X but index
                    // -1, indexOf(X) gives 2, so the loaded list is set to 2; if X is absent and
                    // its URI too, -1 leaves the loaded index unchanged.
                    int index = playingList.getCurrentIndex();
                    if (-1 == index
                            || !AudioItem.isSame(playingList.getItem(index), activity.audioService.getCurrentItem())) {
                        AudioItem item = activity.audioService.getCurrentItem();
                        if (null != item) {
                            index = loadedPlaylist.indexOf(item);
                            if (-1 == index) {
                                index = loadedPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (loadedPlaylist.isValidIndex(index)) {
                        loadedPlaylist.setCurrentIndex(index);
                    }
                }
                // Copied whenever the service had a list, so the loaded list reports the same
                // state the service is in.
                loadedPlaylist.setPlayerState(activity.audioService.getState());
            }
            // Also reached when the service had no list yet; then the loaded list is handed over
            // with no state copy or index mapping.
            activity.audioService.setPlaylist(loadedPlaylist);
            activity.audioService.refresh();
        }
    }
    
    static void updatePlayPause(Audio111349 activity, boolean isPlaying) {
        activity.updatePlayPauseButtons(isPlaying);
    }
    
    /**
     * Reuses one toast created on first use; a null or empty message shows nothing.
     */
    private void showToast(String toastMessage) {
        if (null != toastMessage && 0 < toastMessage.length()) {
            if (null == statusToast) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (null != statusToast) {
                statusToast.setText(toastMessage);
                statusToast.show();
            }
        }
    }
    
    static boolean isDebugEnabled() {
        return false;
    }
    
    static boolean isNewMetadataUrl(Audio111349 activity, String url) {
        return activity.isNewMetadata(url);
    }
    
    /**
     * Maps a RingtoneManager type to its label; any other value throws IllegalArgumentException,
     * so callers must pass one of the three types.
     */
    private String getRingtoneTypeName(int type) {
        String typeName = null;
        
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE :
                typeName = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION :
                typeName = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM :
                typeName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        
        return typeName;
    }
    
    /**
     * The view is looked up once and cached; onStop does not clear it, unlike the seek bar and the
     * title view.
     */
    private void setTimeTotal(String time) {
        if (null == totalTimeView) {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (null != totalTimeView) {
            totalTimeView.setText(time);
        }
    }
    
    static boolean isWarnEnabled() {
        return true;
    }
    
    /**
     * Reset helpers for the outer classes: each clears one field and returns the value it stored.
     */
    static int resetScrollY(Audio111349 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }
    
    /**
     * Looked up lazily like the total-time view; stopTicker also relies on this field being
     * non-null.
     */
    final void setTimeCurrent(String time) {
        if (null == currentTimeView) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (null != currentTimeView) {
            currentTimeView.setText(time);
        }
    }
    
    static boolean isVerboseEnabled() {
        return false;
    }
    
    static AudioItem clearTrackInfoItem(Audio111349 activity) {
        activity.trackInfoItem = null;
        return null;
    }
    
    /**
     * Starts a full expansion by Audio111349_PlaylistManager: a skeleton playlist with folder,
     * source, current modes and owner but no tracks is handed over through the static
     * setCurrentPlaylist, and the intent carries the resource ids of the file, title, description
     * and type arrays, the JSON filename and a request to save afterwards. The refresh action then
     * shows progress. If build returns null, a toast appears and the list is redrawn from the
     * existing playlist.
     */
    final void expandPlaylist() {
        Intent expansionIntent =
                new Intent("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.action.EXPAND",
                           null,
                           getApplicationContext(),
                           Audio111349_PlaylistManager.class);
        Playlist incomingPlaylist =
                new PlaylistExpander(this)
                        .setFolder("Audio111349/playlist_562984_574534_111349")
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
        if (null != incomingPlaylist) {
            // Set before the intent is sent, since the intent itself carries only resource ids and
            // no playlist.
            Audio111349_PlaylistManager.setCurrentPlaylist(incomingPlaylist);
            expansionIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
                                     R.array.Audio111349_track_files);
            expansionIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
                                     R.array.Audio111349_track_titles);
            expansionIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                                     R.array.Audio111349_track_descriptions);
            expansionIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                                     R.array.Audio111349_track_types);
            expansionIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                                     "Audio111349_playlist.json");
            expansionIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expansionIntent);
            showProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshListView(getListView());         
        }
    }
    
    /**
     * Stores the text in statusText even when the title view cannot be found yet, so it can be
     * restored later.
     */
    final void setTrackTitle(String message) {
        statusText = message;
        if (null == trackTitleView) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (null != trackTitleView) {
            trackTitleView.setText(message);
        }
    }
    
    static MetadataTask clearInfoLoadTask(Audio111349 activity) {
        activity.infoLoadTask = null;
        return null;
    }
    
    /**
     * Reads the persisted mode, defaulting to OFF when nothing was stored. The playlist, service
     * and OFF fallbacks run only if the preferences object is null. A stored string that is not a
     * RepeatMode name makes valueOf throw IllegalArgumentException.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences playerPreferences =
                getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", Context.MODE_PRIVATE);
        if (null != playerPreferences) {
            repeatMode =
                    RepeatMode.valueOf(playerPreferences.getString("REPEAT_MODE",
                                                                   RepeatMode.OFF.name()));
        }
        if (null == repeatMode) {
            if (null != playlist) {
                repeatMode = playlist.getRepeatMode();
            } else if (null != audioService) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }
    
    /**
     * Same scheme as getRepeatMode with SEQUENTIAL as the default; an unknown stored name makes
     * valueOf throw IllegalArgumentException.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playlistMode = null;
        SharedPreferences playerPreferences =
                getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", Context.MODE_PRIVATE);
        if (null != playerPreferences) {
            playlistMode = PlayOrder.valueOf(playerPreferences.getString("PLAYLIST_MODE",
                                                                        PlayOrder.SEQUENTIAL.name()));
        }
        if (null == playlistMode) {
            if (null != playlist) {
                playlistMode = playlist.getPlayOrder();
            } else if (null != audioService) {
                playlistMode = audioService.getPlayOrder();
            } else {
                playlistMode = PlayOrder.SEQUENTIAL;
            }
        }
        return playlistMode;
    }
    
    /**
     * Records the first visible row and its pixel offset from the top, for refreshListView to
     * restore: row 12 scrolled 30 px off the top gives listIndex 12 and listTop -30. With a
     * playlist it also stores player state and current track.
     */
    private void saveListPosition() {
        int index = getListView().getFirstVisiblePosition();
        View firstVisibleItem = getListView().getChildAt(0);
        // Pickup scroll position relative to top
        int top = (firstVisibleItem == null) ? 0 : firstVisibleItem.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (null != prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            if (null != editor) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (null != playlist) {
                    editor.putString("playerState",
                            playlist.getPlayerState().name());
                    editor.putInt("currentTrack",
                                  playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }
    
    /**
     * True only when both service and playlist exist and the shown list is the service's playing
     * list; the transport controls and seek bar branch on it.
     */
    final boolean hasPlayingPlaylist() {
        return (null != audioService && null != playlist)
                ? playlist.isSamePlaylist(audioService.getPlaylist())
                : false;
    }
    
    /**
     * Does nothing until the current-time view has been found; after that it stops the ticker and
     * leaves the time label visible.
     */
    static void stopTicker(Audio111349 activity) {
        if (null != activity.progressTicker && null != activity.currentTimeView) {
            activity.progressTicker.stop();
            activity.currentTimeView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A missing TelephonyManager counts as having a radio; only PHONE_TYPE_NONE means there is
     * none.
     */
    private boolean hasPhoneRadio() {
        TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return (null == telManager || TelephonyManager.PHONE_TYPE_NONE != telManager.getPhoneType());
    }
    
    /**
     * Builds the ACTION_SEND text in priority order: the service's now-playing text when it is
     * prepared, skipping the no_track text, plus the URI if the item shows it; else the shown
     * playlist's current item through buildNowPlayingText; else the listening_to sentence with the
     * action bar title. A fresh intent is built on each call, so the share provider keeps the one
     * from the last onCreateOptionsMenu.
     */
    private Intent createShareIntent() {
        String messageText = "";
        if (null != audioService && audioService.isPrepared()) {
            String title = audioService.getNowPlayingText();
            if (null != title && 0 < title.length() && !title.equals(getString(R.string.no_track))) {
                messageText = getString(R.string.listening_to, title);
            }
            AudioItem item = audioService.getCurrentItem();
            if (null != item && item.isUriShown()) {
                if (0 < messageText.length()) {
                    messageText += " ";
                }
                messageText += item.getUri();
            }
        } else if (null != playlist && -1 != playlist.getCurrentIndex()) {
            messageText = buildNowPlayingText(playlist.getCurrentItem());
        }
        if (0 == messageText.length()) {
            messageText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
        }
        Intent shareIntent =
            new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageText);
        return shareIntent;
    }
    
    /**
     * Shows an indeterminate spinner in place of the refresh action; if the menu is not built yet
     * the request is remembered and replayed by onCreateOptionsMenu.
     */
    private void showProgress() {
        if (null != refreshMenuItem) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }
    
    /**
     * Zeroes the seek bar and shows 0:00, finding the bar first if startup or onStop left the
     * field null.
     */
    static void resetSeekBar(Audio111349 activity) {
        if (null == activity.seekBar) {
            activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
        }
        if (null != activity.seekBar) {
            activity.seekBar.setProgress(0);
        }
        activity.setTimeCurrent("0:00");
    }
    
    /**
     * Removes the spinner and also drops any deferred request, so a later menu build will not show
     * it.
     */
    final void hideProgress() {
        if (null != refreshMenuItem) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }
    
    /**
     * Brings the controls in line with the service: the seek bar is found again on each call,
     * disabled unless the service plays the shown list, and when the service is prepared gets the
     * duration as max, the position as progress and both time labels. A position or duration of -1
     * shows 0:00. While playing, progressUpdater is posted to run in one second. The change
     * listener and the play/pause buttons are refreshed on each enabled call.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (null != seekBar) {
            if (null != audioService && hasPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    if (null == trackTitleView) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int current = audioService.getPosition();
                    if (-1 != current) {
                        seekBar.setProgress(current);
                        setTimeCurrent(TimeFormatter.format(current));
                    } else {
                        seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }
                    int total = audioService.getDuration();
                    if (-1 != total) {
                        setTimeTotal(TimeFormatter.format(total));
                    } else {
                        setTimeTotal("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new SeekBarListener14(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }
    
    /**
     * Hands the current playlist to the manager statically and asks it to write the JSON file; the
     * outcome arrives as a PLAYLIST_SAVED or ERROR broadcast.
     */
    final void savePlaylist() {
        Intent saveIntent =
                new Intent("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.action.SAVE",
                           null,
                           this,
                           Audio111349_PlaylistManager.class);
        saveIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                            "Audio111349_playlist.json");
        Audio111349_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveIntent);
    }
    
    /**
     * No-op when the ticker is null.
     */
    static void startTicker(Audio111349 activity) {
        if (null != activity.progressTicker) {
            activity.progressTicker.start();
        }
    }
    
    /**
     * Refreshes both indicators from the persisted modes, not from the playlist or service.
     */
    static void updateModeIndicators(Audio111349 activity) {
        activity.updateShuffleIndicator(activity.getPlaylistMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }
    
    static void playFirstTrack(Audio111349 activity) {
        activity.playTrack(0);
    }
    
    static boolean clearResumeSync(Audio111349 activity) {
        activity.resumeSyncPending = false;
        return false;
    }
    
    static PlaylistListener clearDeferredTask(Audio111349 activity) {
        activity.deferredTask = null;
        return null;
    }
                    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * The tracker is told before the default back handling, which may finish the activity.
     */
    @Override
    public void onBackPressed() {
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }
    
    /**
     * Dispatches the transport buttons and mode boxes by view id; a null view or an unknown id
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        if (null != view) {
            int viewId = view.getId();
            if (R.id.play == viewId) {
                // Play hands the shown playlist to the service first, so pressing play switches
                // the service to this list, starting at the list's current index, or 0 without a
                // playlist.
                if (null != audioService) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent playIntent = new Intent(audioService.getPlayAction(),
                                                   null,
                                                   this,
                                                   audioService.getClass());
                    playIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
                                        (null != playlist) ? playlist.getCurrentIndex() : 0);
                    playIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    startService(playIntent);
                }
            } else if (R.id.pause == viewId) {
                if (null != audioService) {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            } else if (R.id.stop == viewId) {
                if (null != audioService) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
            } else if (R.id.prev == viewId) {
                // When the service plays this list it changes tracks itself; otherwise only the
                // shown list's cursor moves and the rows are redrawn, with no playback started.
                if (hasPlayingPlaylist()) {
                    startService(new Intent(audioService.getPrevAction(), null, this, audioService.getClass()));
                } else {
                    if (null != playlist) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this,
                                       R.string.error_no_playlist,
                                       Toast.LENGTH_LONG).show();
                    }
                }
            } else if (R.id.next == viewId) {
                // Same split as previous; here the local advance is recorded as a manual one.
                if (hasPlayingPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else {
                    if (null != playlist) {
                        playlist.next(AdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this,
                                       R.string.error_no_playlist,
                                       Toast.LENGTH_LONG).show();
                    }
                }
            } else if (R.id.indicator_shuffle_box == viewId) {
                // Toggles between the two orders; anything other than SEQUENTIAL counts as shuffle
                // on.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (R.id.indicator_repeat_box == viewId) {
                // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, toasting each new state.
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF :
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK :
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS :
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Handles the long-press menu. The item id holds the row position and the group id the action;
     * the position plus positionOffset gives the playlist index. An id of -1 or an unknown group
     * falls through to the superclass. Each enabled flag is checked here as well as when the menu
     * was built.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem aItem) {
        int index = aItem.getItemId();
        if (-1 != index) {
            index += positionOffset;
            boolean handled = true;
            switch (aItem.getGroupId()) {
                case CTXGRP_SET_AS_RINGTONE :
                    if (ringtoneEnabled) {
                        setRingtoneForItem(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case CTXGRP_SET_AS_NOTIFICATION_SOUND :
                    if (notificationSoundEnabled) {
                        setRingtoneForItem(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case CTXGRP_SET_AS_ALARM_SOUND :
                    if (alarmSoundEnabled) {
                        setRingtoneForItem(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                // Shares the long-pressed track rather than the current one; a missing playlist or
                // item shows a toast and starts nothing.
                case CTXGRP_SHARE :
                    if (shareEnabled) {
                        Intent intent = null;
                        if (null != playlist) {
                            AudioItem item = playlist.getItem(index);
                            if (null != item) {
                                String msg = buildNowPlayingText(item);
                                if (0 == msg.length()) {
                                    msg = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
                                }
                                intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                            } else {
                                Toast.makeText(this,
                                               R.string.error_could_not_get_selected_item,
                                               Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this,
                                           R.string.error_no_playlist,
                                           Toast.LENGTH_LONG).show();
                        }
                        
                        if (null != intent) {
                            startActivity(intent);
                        }
                    }
                    break;
                // Stores the item and opens the loading dialog; the lookup itself starts in
                // onPrepareDialog for DIALOG_LOADING_TRACK_INFO.
                case CTXGRP_TRACK_INFO :
                    if (null != playlist) {
                        AudioItem item = playlist.getItem(index);
                        if (null != item) {
                            item.getType().isLiveStream();
                            trackInfoItem = item;
                            showDialog(DIALOG_LOADING_TRACK_INFO);
                        }
                    }
                    break;
                // Only cacheable, non-live items download. With the cache service bound it is
                // called directly; otherwise a DOWNLOAD intent carries the URI and AUTOPLAY true.
                // The last argument of download is true here and false in the plain cache case.
                case CTXGRP_DOWNLOAD_AND_PLAY :
                    if (null != playlist) {
                        AudioItem item = playlist.getItem(index);
                        if (null != item && item.isCacheable() && !item.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(item.getUri(), false, true);
                            } else {
                                Intent cacheIntent =
                                        new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                                   null,
                                                   getApplicationContext(),
                                                   AudioCacheService.class);
                                cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
                                cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                                startService(cacheIntent);
                            }
                        }
                    }
                    break;
                // Same as the previous case, with autoplay false on both paths.
                case CTXGRP_DOWNLOAD_TO_CACHE :
                    if (null != playlist) {
                        AudioItem item = playlist.getItem(index);
                        if (null != item && item.isCacheable() && !item.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(item.getUri(), false, false);
                            } else {
                                Intent cacheIntent =
                                        new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                                   null,
                                                   getApplicationContext(),
                                                   AudioCacheService.class);
                                cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
                                cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                                startService(cacheIntent);
                            }
                        }
                    }
                    break;
                // Needs a bound cache service; it cancels the item's download by URI and has no
                // intent fallback.
                case CTXGRP_UPDATE_CACHE :
                    if (null != playlist && null != audioCacheService) {
                        AudioItem item = playlist.getItem(index);
                        if (null != item) {
                            audioCacheService.cancelDownload(item.getUri());
                        }
                    }
                    break;
                case CTXGRP_PLAY_TRACK :
                    playTrack(index);
                    break;
                case 15 :
                    playTrack(index);
                    break;
                // Acts only when the row is the service's current track on the same list; any
                // other row is ignored.
                case CTXGRP_PAUSE_RESUME :
                    if (null != audioService && null != playlist) {
                        boolean sameAsServiceActivity =
                                (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index));
                        if (sameAsServiceActivity) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                        }
                    }
                    break;
                case CTXGRP_STOP_ONLY :
                    if (null != audioService && null != playlist) {
                        boolean sameAsServiceActivity =
                                (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index));
                        if (sameAsServiceActivity) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                        }
                    }
                    break;
                // On the playing track: seek the service to 0 and clear saved cache progress. On
                // any other row only saved progress is cleared, which needs the cache service.
                // Rows are redrawn only when something changed.
                case CTXGRP_START_OVER :
                    if (null != audioService && null != playlist) {
                        boolean sameAsServiceActivity =
                                (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index));
                        boolean updated = false;
                        if (sameAsServiceActivity) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemKey(index), 0);
                            }
                            updated = true;
                        } else {
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemKey(index), 0);
                                updated = true;
                            }
                        }
                        if (updated) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Deletes through the bound cache service, or with a DELETE intent carrying the
                // URI when unbound.
                case CTXGRP_DELETE_FROM_CACHE :
                    if (null != playlist) {
                        AudioItem item = playlist.getItem(index);
                        if (null != item) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(item.getUri());
                            } else {
                                Intent cacheIntent =
                                        new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
                                                   null,
                                                   getApplicationContext(),
                                                   AudioCacheService.class);
                                cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
                                startService(cacheIntent);
                            }
                        }
                    }
                    break;
                default :
                    handled = false;
            }
            if (handled) {
                return true;
            }
        }
        return super.onContextItemSelected(aItem);
    }
    
    /**
     * Builds the screen, restores saved fields and decides where the playlist comes from; binding
     * and receivers are left to onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (null != stub) {
            stub.setLayoutResource(R.layout.music_controls);
            // An inflated id of -1 is View.NO_ID, so the inflated controls keep the ids from their
            // own layout, which the findViewById calls below rely on.
            stub.setInflatedId(-1);
            View view = stub.inflate();
            if (null == view) {
                stub.setVisibility(View.GONE);
            } else {
                TextView tv = (TextView)view.findViewById(R.id.track_title);
                if (null != tv) {
                    try {
                        // A parse failure leaves the layout's own color in place.
                        tv.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException illArgEx) {
                        // Leave it as it was in the layout
                    }
                }
            }
        }
        
        // Each control may be absent from the layout, so every listener is attached only to a view
        // that was found.
        if (null == playButton) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (null != playButton) {
            playButton.setOnClickListener(this);
        }
        if (null == pauseButton) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (null != pauseButton) {
            pauseButton.setOnClickListener(this);
        }
        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (null != prevButton) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (null != nextButton) {
            nextButton.setOnClickListener(this);
        }
        View shuffleIndicator =
                findViewById(R.id.indicator_shuffle_box);
        if (null != shuffleIndicator) {
            shuffleIndicator.setOnClickListener(this);
        }
        View repeatIndicator =
                findViewById(R.id.indicator_repeat_box);
        if (null != repeatIndicator) {
            repeatIndicator.setOnClickListener(this);
        }
        
        // Resolved once; an already set value is kept.
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            ActionBarHelper.setupActionBar(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        View backgroundFrosting =
                findViewById(R.id.background_frosting);
        if (null != backgroundFrosting) {
            // ARGB color with alpha 0x7f, so about half opaque.
            backgroundFrosting.setBackgroundColor(0x7f333333);
        }
        boolean trackInfoEnabled;
        // Restores track info state; trackInfoEnabled is true when a lookup was in flight or the
        // dialog was showing.
        if (savedInstanceState != null) {
            boolean wasShowingTrackInfo = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBad7Html = savedInstanceState.getString("LastBad7Html");
            String mLastBad7Html = "got mLastBad7Html: " + lastBad7Html;
            trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            trackInfoEnabled = (null != trackInfoItem) ? true : wasShowingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (null != statusText) {
                setTrackTitle(statusText);
            }
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoEnabled = false;
        }
        // Cleared on each create; nothing in this method sets it.
        resumeSyncPending = false;
        // While the manager is idle, choose the source: an expandable playlist is loaded from its
        // JSON file, accepting a saved copy up to a day old unless track info was involved, when 0
        // is passed; otherwise the playlist is built now from the four resource arrays and shown
        // at once.
        if (!Audio111349_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistIsExpandable = Playlist.isExpandable(this,
                                              R.array.Audio111349_track_types,
                                              R.array.Audio111349_track_files);
            if (playlistIsExpandable) {
                needRefreshAction = true;
                loadPlaylist((!showingTrackInfo && !trackInfoEnabled)
                                  ? 86400000L
                                  : 0L);
            } else {
                playlist =
                        new PlaylistExpander(this)
                                .setFolder("Audio111349/playlist_562984_574534_111349")
                                .setTracks(this,
                                   R.array.Audio111349_track_files,
                                   R.array.Audio111349_track_titles,
                                   R.array.Audio111349_track_descriptions,
                                   R.array.Audio111349_track_types)
                                .setSource(PlaylistSource.AUTOMATIC)
                                .setPlayOrder(getPlaylistMode())
                                .setRepeatMode(getRepeatMode())
                                .setOwner(getClass().getName())
                                .build();
                refreshListView(listView);
            }
        } else {
            // The manager is busy: saved flags are kept on recreation, recomputed on a fresh
            // start, and progress shows if an expansion is running.
            if (null == savedInstanceState) {
                needRefreshAction = playlistIsExpandable = Playlist.isExpandable(this,
                                                  R.array.Audio111349_track_types,
                                                  R.array.Audio111349_track_files);
            }
            if (Audio111349_PlaylistManager.isExpanding(this)) {
                showProgress();
            }
        }
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityTracker.attach(this, (LinearLayout)findViewById(R.id.contentLayout));
        ScreenHelper.init(this);
        Display display =
                ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (null != display) {
            displayRotation = display.getRotation();
        }
    }
    
    /**
     * Builds the long-press menu only for a valid playlist index. Each item uses the raw row
     * position as its id, and onContextItemSelected adds the offset again. Track info appears only
     * when the item exists; the ringtone entry also needs a phone radio.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int position = info.position + positionOffset;
        if (null != playlist && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);
            String channelTitle = null;
            if (null != item) {
                channelTitle = item.getTitle();
                menu.setHeaderTitle(channelTitle);
                menu.add(CTXGRP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            
            if (ringtoneEnabled && hasPhoneRadio()) {
                menu.add(CTXGRP_SET_AS_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationSoundEnabled) {
                menu.add(CTXGRP_SET_AS_NOTIFICATION_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmSoundEnabled) {
                menu.add(CTXGRP_SET_AS_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(CTXGRP_SHARE, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }
    
    /**
     * Each dialog is created once; its content is set later in onPrepareDialog, which runs on
     * every showDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog =
                null;
        
        switch (id) {
            case DIALOG_ID_ABOUT :
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;
            // The inflated view is kept in trackInfoView so onPrepareDialog and
            // onSaveInstanceState can reach its fields and scroll view.
            case DIALOG_TRACK_INFO : {
                trackInfoView =
                        LayoutInflater.from(this)
                                .inflate(R.layout.audio_track_info, null);
                dialog =
                        new AlertDialog.Builder(this)
                            .setTitle(R.string.track_info_dialog_title)
                            .setView(trackInfoView)
                            .setPositiveButton(android.R.string.ok, new SecondResetPlayingOnClick(this))
                            .setOnCancelListener(new SecondResetPlayingOnCancel(this))
                            .create();
                }
                break;
                
            // Indeterminate spinner; cancelling it goes to SecondCancelTrackLoadOnCancel.
            case DIALOG_LOADING_TRACK_INFO :
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new SecondCancelTrackLoadOnCancel(this));
                break;
                
            default :
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
	
    /**
     * Inflates the list menu, then the default menu. The share provider gets an intent built now,
     * so its text stays fixed until the menu is rebuilt. The refresh item is kept only when
     * needRefreshAction is set, and a progress request made earlier is applied at this point.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem menuItem = menu.findItem(R.id.share);
            if (null != menuItem) {
                ShareActionProvider sap =
                        (ShareActionProvider)menuItem.getActionProvider();
                if (null != sap) {
                    sap.setShareHistoryFileName("share_history.xml");
                    sap.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady)
                showProgress();
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running metadata task with interruption and drops references to the service, the
     * pending item and the album art drawables.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService service = audioService;
        if (null != infoLoadTask) {
            infoLoadTask.cancel(true);
            infoLoadTask = null;
        }
        trackInfoItem = null;
        audioService = null;
        if (null != albumArtView) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }
    
    /**
     * Maps the row to a playlist index; negative results are skipped, and the superclass still
     * receives the click.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        int index = positionOffset + position;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(list, view, position, id);
    }

    /**
     * Items that come back handled stop here; the rest go on to ActionBarHelper and then the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.stop :
                if (null != audioService) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.refresh :
                // The list position is saved before expanding so the rebuilt list can return to
                // it.
                saveListPosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share :
                startActivity(createShareIntent());
                handled = true;
                break;
            // These mode items report unhandled after applying the mode, so the click also reaches
            // ActionBarHelper and the superclass.
            case R.id.shuffle_mode_on :
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off :
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;
            // Repeat items act, and count as handled, only when a playlist exists.
            case R.id.repeat_mode_off :
                if (null != playlist) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                } else
                    handled = false;
                break;
            case R.id.repeat_mode_single :
                if (null != playlist) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                } else
                    handled = false;
                break;
            case R.id.repeat_mode_all :
                if (null != playlist) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                } else
                    handled = false;
                break;
            case R.id.goto_current_track:
                if (null != playlist) {
                    AudioService service = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            default :
                handled = false;
        }
        return handled
                || ActionBarHelper.handleOptionsItem(this, item)
                || super.onOptionsItemSelected(item);
    }
    
    /**
     * Persists the list position on every pause and clears the configuration-change flag.
     */
    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        saveListPosition();
        configChanging = false;
    }
    
    /**
     * Runs each time a dialog is shown. For track info it copies each stored string into its
     * section and hides the heading, divider and text of empty sections; the description section
     * also restores the saved scroll. For the loading dialog it starts the metadata lookup suited
     * to the item.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (DIALOG_TRACK_INFO == id) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView tv =
                        (TextView)trackInfoView.findViewById(R.id.title_text);
                if (null != tv) {
                    // An empty title shows the track_has_no_title text instead of hiding the
                    // section.
                    if (null != trackInfoTitle && 0 < trackInfoTitle.length()) {
                        tv.setText(trackInfoTitle);
                    } else {
                        tv.setText(getString(R.string.track_has_no_title));
                    }
                }
                
                View heading = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                tv = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (null != trackInfoArtist && 0 < trackInfoArtist.length()) {
                    if (null != heading)
                        heading.setVisibility(View.VISIBLE);
                    if (null != line)
                        line.setVisibility(View.VISIBLE);
                    if (null != tv) {
                        tv.setText(trackInfoArtist);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != heading)
                        heading.setVisibility(View.GONE);
                    if (null != line)
                        line.setVisibility(View.GONE);
                    if (null != tv)
                        tv.setVisibility(View.GONE);
                }
                
                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                tv = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (null != trackInfoAlbum && 0 < trackInfoAlbum.length()) {
                    if (null != heading)
                        heading.setVisibility(View.VISIBLE);
                    if (null != line)
                        line.setVisibility(View.VISIBLE);
                    if (null != tv) {
                        tv.setText(trackInfoAlbum);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != heading)
                        heading.setVisibility(View.GONE);
                    if (null != line)
                        line.setVisibility(View.GONE);
                    if (null != tv)
                        tv.setVisibility(View.GONE);
                }
                
                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                tv = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (null != trackInfoYear && 0 < trackInfoYear.length()) {
                    if (null != heading)
                        heading.setVisibility(View.VISIBLE);
                    if (null != line)
                        line.setVisibility(View.VISIBLE);
                    if (null != tv) {
                        tv.setText(trackInfoYear);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != heading)
                        heading.setVisibility(View.GONE);
                    if (null != line)
                        line.setVisibility(View.GONE);
                    if (null != tv)
                        tv.setVisibility(View.GONE);
                }
                
                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                tv = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (null != trackInfoShoutcast && 0 < trackInfoShoutcast.length()) {
                    if (null != heading)
                        heading.setVisibility(View.VISIBLE);
                    if (null != line)
                        line.setVisibility(View.VISIBLE);
                    if (null != tv) {
                        tv.setText(trackInfoShoutcast);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != heading)
                        heading.setVisibility(View.GONE);
                    if (null != line)
                        line.setVisibility(View.GONE);
                    if (null != tv)
                        tv.setVisibility(View.GONE);
                }
                
                heading = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                tv = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (null != trackInfoDescription && 0 < trackInfoDescription.length()) {
                    if (null != heading)
                        heading.setVisibility(View.VISIBLE);
                    if (null != line)
                        line.setVisibility(View.VISIBLE);
                    if (null != tv) {
                        tv.setText(trackInfoDescription);
                        tv.setVisibility(View.VISIBLE);
                        
                        ScrollView sv =
                                (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (null != sv) {
                            // Posted so the scroll is applied after the scroll view has been laid
                            // out.
                            sv.post(new SecondScrollToPositionRunnable2(this, sv));
                        }
                    }
                } else {
                    if (null != heading)
                        heading.setVisibility(View.GONE);
                    if (null != line)
                        line.setVisibility(View.GONE);
                    if (null != tv)
                        tv.setVisibility(View.GONE);
                }
            }
        } else if (DIALOG_LOADING_TRACK_INFO == id) {
            // Live streams go to MetadataLoadTask2 with the stream URI unless isNewMetadata
            // rejects it, in which case empty metadata is shown right away.
            AudioItem loadingInfoItem = trackInfoItem;
            if (null != loadingInfoItem) {
                if (loadingInfoItem.getType().isLiveStream()) {
                    if (isNewMetadata(loadingInfoItem.getUri())) {
                        trackInfoItem = loadingInfoItem;
                        SecondAudioTrackListener tal =
                                new SecondAudioTrackListener(this, loadingInfoItem);
                        MetadataLoadTask2 streamInfoTask = new MetadataLoadTask2(tal);
                        this.infoLoadTask = streamInfoTask;
                        streamInfoTask.execute(new String[] { loadingInfoItem.getUri() });
                    }
                    else {
                        displayTrackInfo(loadingInfoItem, TrackMetadata.empty());
                    }
                } else {
                    // Bundled assets are opened under the playlist folder, or the fixed folder
                    // when there is no playlist: folder F and URI t.mp3 give F/t.mp3. Other items
                    // are read by RemoteTrackLoader.
                    trackInfoItem = loadingInfoItem;
                    SecondTrackInfoCallback tal =
                            new SecondTrackInfoCallback(this, loadingInfoItem);
                    if (loadingInfoItem.isAsset()) {
                        MetadataLoadTask assetInfoTask = new MetadataLoadTask(tal);
                        this.infoLoadTask = assetInfoTask;
                        try {
                            String trackPath = loadingInfoItem.getUri();
                            String assetFolder = (playlist != null) ? playlist.getFolder()
                                    : "Audio111349/playlist_562984_574534_111349";
                            if (null != assetFolder && !"".equals(assetFolder)) {
                                trackPath = assetFolder + "/" + trackPath;
                            }
                            assetInfoTask.execute(new AssetFileDescriptor[] { getAssets().openFd(trackPath) });
                        } catch (IOException ioEx) {
                            ioEx.printStackTrace();
                            this.infoLoadTask = null;
                            trackInfoItem = null;
                            if (null != uiHandler)
                                uiHandler.post(
                                     new SecondPlayTrackRunnable2(this,
                                             loadingInfoItem));
                        }
                    } else {
                        RemoteTrackLoader remoteInfoTask = new RemoteTrackLoader(tal);
                        this.infoLoadTask = remoteInfoTask;
                        remoteInfoTask.execute(new String[] { loadingInfoItem.getUri() });
                    }
                }
            } else {
                // No pending item: the error runnable is posted instead.
                if (null != uiHandler)
                    uiHandler.post(
                         new SecondTrackInfoErrorRunnable(this));
            }
        }
    }

    /**
     * Checks the radio items matching the persisted play order and repeat mode before the menu
     * shows; an unknown repeat mode checks off.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
        if (null != menuItem) {
            SubMenu subMenu = menuItem.getSubMenu();
            if (null != subMenu) {
                PlayOrder playOrder = getPlaylistMode();
                menuItem =
                        subMenu.findItem(PlayOrder.SEQUENTIAL == playOrder
                                            ? R.id.shuffle_mode_off
                                            : R.id.shuffle_mode_on);
                if (null != menuItem) {
                    menuItem.setChecked(true);
                }
            }
        }
        menuItem = menu.findItem(R.id.repeat_mode);
        if (null != menuItem) {
            SubMenu subMenu = menuItem.getSubMenu();
            if (null != subMenu) {
                RepeatMode repeatMode = getRepeatMode();
                int itemId = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case OFF :
                        itemId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK :
                        itemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS :
                        itemId = R.id.repeat_mode_all;
                        break;
                    default:
                        itemId = R.id.repeat_mode_off;
                }
                menuItem =
                        subMenu.findItem(itemId);
                if (null != menuItem) {
                    menuItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * For expandable playlists, follows the manager's last status: an EXPANDED list is expanded
     * again and a SAVED one reloaded with a one-day age limit; other statuses do nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistIsExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus playlistStatus =
                    Audio111349_PlaylistManager.readStatus(this);
            if (PlaylistStatus.EXPANDED == playlistStatus) {
                expandPlaylist();
            } else if (PlaylistStatus.SAVED == playlistStatus) {
                loadPlaylist(86400000L);
            }
        }
    }
    
    /**
     * Only captured here; applied in onResume once the list is set up.
     */
    @Override
    protected void onRestoreInstanceState(Bundle aBundle) {
        super.onRestoreInstanceState(aBundle);
        listState = aBundle.getParcelable("listState");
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
    
    /**
     * Marks that the activity is being recreated for a configuration change.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    /**
     * Saves list state, track info content and the action flags for onCreate. The scroll offset is
     * written only while the dialog shows, and onCreate defaults it to 0 otherwise.
     * GettingTrackInfo is written only while a lookup is pending.
     */
    @Override
    public void onSaveInstanceState(Bundle aBundle) {
        super.onSaveInstanceState(aBundle);
        listState = getListView().onSaveInstanceState();
        aBundle.putParcelable("listState", listState);
        if (null != trackInfoItem) {
            aBundle.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        aBundle.putString("LastBad7Html", lastBad7Html);
        aBundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && null != trackInfoView) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (null != scrollView) {
                trackInfoScrollY = scrollView.getScrollY();
                aBundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        aBundle.putString("TrackInfoTitle", trackInfoTitle);
        aBundle.putString("TrackInfoAlbum", trackInfoAlbum);
        aBundle.putString("TrackInfoArtist", trackInfoArtist);
        aBundle.putString("TrackInfoYear", trackInfoYear);
        aBundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        aBundle.putString("TrackInfoDescription", trackInfoDescription);
        aBundle.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        aBundle.putBoolean("NeedRefreshAction", needRefreshAction);
        aBundle.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
        aBundle.putString("StatusText", statusText);
    }

    
    /**
     * Rebinds and re-registers what onStop released. The bind flags limit each bind to once per
     * start, and each receiver is registered only while its field is null. The seek bar is updated
     * last, though audioService may still be null until the connection arrives.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
        playerType = PodcastPreferences.getPlayerType(this);
        if (!serviceBound && !serviceBindRequested) {
            final Intent intent;
            serviceBindRequested = true;
            // Bound with the START action and PLAYER_TYPE 0; BIND_AUTO_CREATE creates the service
            // if it is not running.
            intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START",
                                null,
                                this,
                                AudioService.class);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheBindRequested) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }
        if (null == audioServiceReceiver) {
            IntentFilter audioServiceFilter =
                    new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            audioServiceFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioServiceFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            audioServiceFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            audioServiceFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio111349$AudioServiceReceiver(this);
            if (null != audioServiceReceiver) {
                registerReceiver(audioServiceReceiver, audioServiceFilter);
            }
        }
        if (null == setRingtoneReceiver) {
            IntentFilter setRingtoneFilter =
                    new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            setRingtoneFilter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio111349$SetRingtoneReceiver(this);
            if (null != setRingtoneReceiver) {
                registerReceiver(setRingtoneReceiver, setRingtoneFilter);
            }
        }
        if (null == playlistManagerReceiver) {
            IntentFilter playlistManagerFilter =
                    new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistManagerFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistManagerFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistManagerFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistManagerFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.ERROR");
            playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio111349$PlaylistManagerReceiver(this);
            if (null != playlistManagerReceiver) {
                registerReceiver(playlistManagerReceiver, playlistManagerFilter);
            }
        }
        if (null == cacheReceiver) {
            // This receiver is given its activity through a field, not through its constructor.
            cacheReceiver = new Audio111349$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        updateSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void logStatus() {
        // An earlier task still running is cancelled with interruption before it is replaced.
        if (null != trackInfoTask) {
            trackInfoTask.cancel(true);
        }
        trackInfoTask = new Audio111349CacheRefreshTask();
        // The task reads the activity through its audio field, which is set before execute.
        trackInfoTask.audio = this;
        trackInfoTask.execute();
    }
    
    /**
     * Mirrors onStart: saves an expandable playlist unless the manager is already saving or
     * expanding, cancels the cache task, unbinds both services, unregisters the receivers and
     * forgets the views that onStart and updateSeekBar look up again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistIsExpandable && !Audio111349_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        
        if (null != trackInfoTask) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        
        // serviceBindRequested is reset only together with serviceBound, so a bind that never
        // connected still counts as requested.
        if (serviceBound) {
            unbindService(playbackConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }
        if (cacheBindRequested) {
            unbindService(cacheConnection);
            cacheBindRequested = false;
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
        trackTitleView = null;
        seekBar = null;
        hideProgress();
        ActivityTracker.onStop(this);
    }
    
    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
