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

public class Audio111338 extends SherlockListActivity implements View.OnClickListener {
    static boolean sLoggingEnabled = true;
    /**
     * Static, so one helper is shared by every instance of this activity; onCreate asks it whether
     * the action bar home button should act as up.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();
    /**
     * The receivers are created and registered in onStart and unregistered and nulled in onStop,
     * so a non-null receiver means it is currently registered, and onStart uses that to avoid
     * registering twice.
     */
    private Audio111338$AudioServiceReceiver audioServiceReceiver;
    private Audio111338$SetRingtoneReceiver setRingtoneReceiver;
    private Audio111338$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio111338$AudioCacheServiceReceiver cacheReceiver;
    /**
     * The one cache-sync task started by updateCacheStatus; a new sync cancels the old one first,
     * and onStop cancels and clears it.
     */
    private CacheSyncTask9 loadTask;
    private View trackInfoView;
    /**
     * Holds -1 until onCreate resolves it through ActionBarHelper.getThemeId; it is then reused
     * for the action bar theme and for the share-text fallback title.
     */
    int themeIndex = -1;
    /**
     * Vertical scroll of the track info dialog, taken from its scroll view in onSaveInstanceState
     * and read back in onCreate with a default of 0.
     */
    int trackInfoScrollY;
    /**
     * Text sections for track info dialog 2: setTrackInfo fills them, onPrepareDialog hides any
     * section whose value is null or empty, and all of them are written to and restored from the
     * instance state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The track whose info is being fetched, set by context-menu group 6 before dialog 3 opens and
     * cleared by showTrackInfo and onDestroy; it is saved under "GettingTrackInfo" so a recreated
     * activity reloads its playlist with a max age of 0.
     */
    AudioItem pendingTrack;
    /**
     * The running metadata task for the track info dialog; onDestroy cancels it, and showTrackInfo
     * clears it once a result is delivered.
     */
    MetadataTask trackInfoTask;
    /**
     * Compared against a live stream's uri by hasNewHtml to decide whether a new metadata fetch is
     * needed; volatile, so a write made on any thread is seen by the next read on another.
     */
    volatile String lastStreamHtml;
    /**
     * Decides how the playlist is obtained: when true it goes through the playlist manager service
     * (load, expand, save), and when false onCreate builds it in place; it also gates the reload
     * in onRestart and the save in onStop.
     */
    private boolean playlistExpandable;
    /**
     * When set, the next updateListView may start playback at track 0 and then clears it; onCreate
     * resets it to false.
     */
    boolean pendingPlayerSync;
    /**
     * True while track info dialog 2 is open; saved across recreation and, when restored, forces
     * the playlist reload to ignore the cache age.
     */
    boolean showingTrackInfo;
    /**
     * Starts as STREAM and is replaced from PodcastPreferences on every onStart.
     */
    private PlayerType playerType;
    /**
     * True from onRetainNonConfigurationInstance until the next onPause resets it.
     */
    private boolean retainingConfig;
    /**
     * ListView state captured in onSaveInstanceState and onRestoreInstanceState, applied once in
     * onResume and then cleared so it is not applied again.
     */
    private Parcelable listState;
    /**
     * The spinner can be requested before the options menu exists: refreshMenuItem is null until
     * onCreateOptionsMenu runs, showProgressOnReady remembers the request, and needRefreshAction
     * decides whether the refresh item is kept at all.
     */
    private MenuItem refreshMenuItem;
    private boolean showProgressOnReady;
    private boolean needRefreshAction;
    /**
     * Added to every list row position to get a playlist index, here, in the context menu and in
     * list clicks; it stays 0 unless assigned.
     */
    private int listOffset;
    /**
     * The activity's own playlist, which can differ from the one the service holds;
     * isPlayingCurrentPlaylist compares the two with isSamePlaylist.
     */
    Playlist playlist;
    PlaylistListener playlistLoader;
    /**
     * A single reused Toast, so a quick run of mode toggles replaces the shown text instead of
     * queuing one toast per toggle.
     */
    private Toast toast;
    /**
     * These views are looked up lazily on first use; onStop and playTrackAt null some of them to
     * force a fresh lookup and, for the title, a fresh read from the service.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * The last title passed to setTrackTitle, saved in the instance state so onCreate can show it
     * again right away.
     */
    String statusText;
    /**
     * Null until the service connection supplies it and nulled again in onDestroy; uses in this
     * file test it for null first, directly or through isPlayingCurrentPlaylist.
     */
    AudioService audioService;
    boolean serviceReady;
    AudioCacheService cacheService;
    /**
     * serviceBound and bindRequested together stop onStart and playTrackAt from binding
     * AudioService twice; cacheBindRequested does the same for the cache service, and onStop
     * resets all three after unbinding.
     */
    boolean serviceBound;
    private boolean bindRequested;
    private boolean cacheBindRequested;
    /**
     * Feature switches, all set true in the constructor: the first four gate entries in the row
     * context menu, and shareMenuEnabled decides whether the share action stays in the options
     * menu.
     */
    private boolean ringtoneEnabled;
    private boolean notificationEnabled;
    private boolean alarmEnabled;
    private boolean shareEnabled;
    private boolean shareMenuEnabled;
    boolean lastRotationSet;
    /**
     * Built in the constructor, so it is tied to the looper of the thread that constructs the
     * activity, the main thread; track info results are posted through it.
     */
    private final Handler uiHandler;
    /**
     * -1 until onCreate reads the default display's rotation.
     */
    private int lastRotation;
    private ServiceConnection serviceConnection;
    private ServiceConnection playlistConnection;
    /**
     * periodicUpdater wraps BlinkRunnable20 and is started and stopped by startBlinking and
     * stopBlinking; progressUpdater is posted to the seek bar one second ahead while the service
     * is playing.
     */
    ProgressTicker3 periodicUpdater;
    Runnable progressUpdater;

    /**
     * Sets the defaults the lifecycle methods depend on: nothing bound or requested, all feature
     * switches on, and both service connections and both runnables created once so onStart and
     * onStop always bind and unbind the same connection objects.
     */
    public Audio111338() {
        playerType = PlayerType.STREAM;
        toast = null;
        serviceBound = false;
        bindRequested = false;
        themeIndex = -1;
        ringtoneEnabled = true;
        notificationEnabled = true;
        alarmEnabled = true;
        shareEnabled = true;
        shareMenuEnabled = true;
        lastRotationSet = false;
        uiHandler = new Handler();
        lastRotation = -1;
        serviceConnection = new PlaybackServiceConnection9(this);
        playlistConnection = new CacheServiceConnection21(this);
        periodicUpdater = new ProgressTicker3(new BlinkRunnable20(this));
        progressUpdater = new ProgressUpdateRunnable12(this);
    }

    static String formatTime(int time) {
        return TimeFormatter.format(time);
    }

    /**
     * Builds "title (artist, album, year)", leaving out empty parts and the parentheses when all
     * three are empty, then appends the uri when the item asks for it. For example, title "Song",
     * artist "A", empty album and year "1999" give "Song (A, 1999)". With no title the uri alone
     * is used, and with neither the text is empty; the result is always wrapped in the
     * listening_to format string.
     */
    private String buildNowPlayingText(AudioItem track) {
        String nowPlaying;
        if (track != null) {
            String track2 = track.getTitle();
            if (track2 != null && track2.length() > 0) {
                String artist = track.getArtist();
                String album = track.getAlbum();
                String year = track.getYear();
                boolean hasArtist;
                boolean hasAlbum;
                boolean hasYear;
                
                if (artist != null && artist.length() > 0) {
                    hasArtist = true;
                } else {
                    hasArtist = false;
                }
                
                if (album != null && album.length() > 0) {
                    hasAlbum = true;
                } else {
                    hasAlbum = false;
                }
                
                if (year != null && year.length() > 0) {
                    hasYear = true;
                } else {
                    hasYear = false;
                }
                
                if (hasArtist || hasAlbum || hasYear) {
                    // Only the first present part goes in with no comma before it, which is why
                    // each branch starts from a different part.
                    track2 = track2 + " (";
                    if (hasArtist) {
                        track2 = track2 + artist;
                        if (hasAlbum) {
                            track2 = track2 + ", " + album;
                        }
                        if (hasYear) {
                            track2 = track2 + ", " + year;
                        }
                    } else if (hasAlbum) {
                        track2 = track2 + album;
                        if (hasYear) {
                            track2 = track2 + ", " + year;
                        }
                    } else if (hasYear) {
                        track2 = track2 + year;
                    }
                    track2 = track2 + ")";
                }
                
                // The uri follows the text after a single space.
                if (track.isUriShown()) {
                    if (track2.length() > 0) {
                        track2 = track2 + " ";
                    }
                    track2 = track2 + track.getUri();
                }
                
                nowPlaying = track2;
            } else {
                String uri = track.getUri();
                if (uri != null && uri.length() > 0) {
                    nowPlaying = track.getUri();
                } else {
                    nowPlaying = "";
                }
            }
        } else {
            nowPlaying = "";
        }
        return getString(R.string.listening_to, new Object[]{nowPlaying});
    }

    /**
     * The checks run in this order: external storage must be mounted, a playlist must exist, the
     * index must be valid, and the track must not be a live stream. Each failure shows a long
     * toast (duration 1) naming the problem. When all pass, SetRingtoneService receives the item,
     * the playlist folder and the type, and the outcome comes back as the RINGTONE_SET or ERROR
     * broadcast that setRingtoneReceiver listens for.
     */
    private void setRingtone(int tracknum, int type) {
        Intent intent = null;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem track = null;
                if (playlist.isValidIndex(tracknum)) {
                    track = playlist.getItem(tracknum);
                }
                if (track != null) {
                    if (track.getType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, new Object[]{getRingtoneTypeName(type)}), 1).show();
                    } else if (hasPhoneService() || type != 1) {
                        intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", track);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    } else {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, 1).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, 1).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, new Object[]{getRingtoneTypeName(type)}), 1).show();
        }
    }

    /**
     * Asks the playlist manager service to load the saved playlist JSON, passing maxAge through as
     * its MAX_AGE_MILLISECS; onCreate passes 0 when restoring dialog state and 86400000 ms (24
     * hours) otherwise. The result arrives later as one of the broadcasts playlistManagerReceiver
     * is registered for.
     */
    private void loadPlaylistFromCache(long maxAge) {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.action.LOAD", null, this, Audio111338_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111338_playlist.json");
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Creates the adapter on first use and afterwards only swaps the playlist into it, so the list
     * keeps one adapter for the activity's lifetime. It then restores the scroll position that
     * savePlaybackState wrote, and finally handles a pending player sync.
     */
    void updateListView(ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111338));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            
            // getPreferences(0) is this activity's private preferences file, separate from the
            // shared file that holds the shuffle and repeat modes.
            SharedPreferences prefs = getPreferences(0);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            if (pendingPlayerSync && playlist != null && audioService != null) {
                boolean playingCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                // Starts track 0 when the service is stopped, or when it is paused on some other
                // playlist. A service paused on this same playlist is left alone so its position
                // is kept.
                if (audioService.isStopped() || (audioService.isPaused() && !playingCurrentPlaylist)) {
                    playTrackAt(0);
                }
                pendingPlayerSync = false;
            }
        }
    }

    // Fills the track info dialog fields from the track and its stream metadata.
    void setTrackInfo(AudioItem track, TrackMetadata metadata) {
        // TrackMetadata.empty() is compared by reference, so the shared empty instance is handled
        // the same way as null: title only and no stream section.
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                // A non-empty stream song title goes under the track title after a blank line,
                // e.g. "Station" and "Song X" give "Station", an empty line, then "Song X".
                trackInfoTitle = track.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                trackInfoTitle = track.getTitle();
            }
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
            trackInfoTitle = track.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always cleared here, so onPrepareDialog hides those three
        // sections for any track shown through this path.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = track.getDescription();
    }

    /**
     * Clears the task and the pending track first, marking the fetch as finished before the result
     * is shown; posting through uiHandler means the runnable runs on the main thread whichever
     * thread delivered the result.
     */
    void showTrackInfo(AudioItem track, TrackMetadata metadata) {
        trackInfoTask = null;
        pendingTrack = null;
        if (uiHandler != null) {
            uiHandler.post(new PlayLoadedTrackRunnable3(this, track, metadata));
        }
    }

    /**
     * Any mode other than SHUFFLE shows the shuffle-off icon; nothing happens when the indicator
     * is not in the current layout.
     */
    private void updateShuffleIndicator(PlayOrder mode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (mode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    return;
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    return;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    return;
            }
        }
    }

    /**
     * Applies the mode to the activity's playlist, shuffling it when SHUFFLE is chosen, then to
     * the service's playlist. The service's list is reshuffled only when its order differs from
     * the activity's, so a service already holding the same order keeps it. The mode is committed
     * under PLAYLIST_MODE, where getPlaylistMode reads it, and a toast is shown only for non-empty
     * text, which lets menu callers pass null and stay silent.
     */
    private void setPlaylistMode(PlayOrder mode, String toastText) {
        Playlist svcPlaylist = null;
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        if (audioService != null) {
            svcPlaylist = audioService.getPlaylist();
        }
        if (svcPlaylist != null) {
            svcPlaylist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                boolean same = playlist != null ? svcPlaylist.hasSameOrder(playlist) : false;
                if (!same) {
                    svcPlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(mode);
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit() writes synchronously, so a getPlaylistMode call straight after this
                // sees the new value.
                editor.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * A mode outside the three known values falls back to the repeat-off icon.
     */
    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (mode) {
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    return;
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    return;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    return;
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    return;
            }
        }
    }

    /**
     * Sets the mode on the service and on the activity's playlist separately, unlike shuffle, then
     * stores it under REPEAT_MODE for getRepeatMode and updates the indicator.
     */
    private void setRepeatMode(RepeatMode mode, String toastText) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * Pause is shown only when playing is true and the service is on this activity's playlist; in
     * every other case play is shown. Exactly one of the two is visible, using View.GONE (8) and
     * View.VISIBLE (0).
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean visible;
        if (playing && isPlayingCurrentPlaylist()) {
            visible = true;
        } else {
            visible = false;
        }
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (visible) {
                playButton.setVisibility(8);
            } else {
                playButton.setVisibility(0);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (visible) {
                pauseButton.setVisibility(0);
            } else {
                pauseButton.setVisibility(8);
            }
        }
    }

    /**
     * A track counts as cached only when the cache service is bound and the file path it maps the
     * uri to exists on disk; an empty or null uri is never cached.
     */
    boolean isCached(String uri) {
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getFilePath(uri)).exists();
    }

    /**
     * True when the uri is non-null and differs from lastStreamHtml, including when lastStreamHtml
     * is still null. When it is false, onPrepareDialog shows empty metadata straight away instead
     * of fetching.
     */
    private boolean hasNewHtml(String baseUri) {
        return (baseUri == null || baseUri.equals(lastStreamHtml)) ? false : true;
    }

    /**
     * Marks the index as current in the activity's playlist, then, if the adapter has an item
     * there and the service is bound, hands the playlist to the service and starts it with the
     * play action and TRACK_INDEX. The adapter must already exist, which updateListView ensures.
     * Autoplay is switched off before the explicit play intent is sent.
     */
    void playTrackAt(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        AudioItem playerTrack = (AudioItem) getListAdapter().getItem(index);
        if (!(playerTrack == null || audioService == null)) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent svcIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            svcIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", index);
            startService(svcIntent);
            // Nulling the cached title view makes the next updateSeekBar look it up again and
            // reload the title from the service.
            trackTitleView = null;
            if (serviceBound) {
                updateSeekBar();
            } else {
                // Not yet bound: binding here with flag 1 (BIND_AUTO_CREATE) and marking
                // bindRequested stops onStart from issuing a second bind.
                bindRequested = true;
                bindService(svcIntent, serviceConnection, 1);
            }
        }
    }

    // Hands a freshly loaded playlist to the service, keeping the service's current track selected.
    void syncServicePlaylist(Playlist loaded) {
        // If the service holds a different object from this activity's playlist and it is not the
        // same playlist as the loaded one, the method returns and the service keeps what it has.
        if (audioService != null && loaded != null) {
            Playlist current = audioService.getPlaylist();
            if (current != null) {
                if (!current.equals(playlist)) {
                    if (!current.isSamePlaylist(loaded)) {
                        return;
                    }
                    // The service's stored index is kept only if its item still matches the
                    // service's current item; otherwise the item is looked up in the loaded list,
                    // first as an item and then by uri. For example, if the current item was at 3
                    // and now sits at 5 in the loaded list, index becomes 5; if it is found
                    // neither way, index stays -1 and no current index is set.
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
                    if (loaded.isValidIndex(index)) {
                        loaded.setCurrentIndex(index);
                    }
                }
                // The player state is copied so the loaded playlist reports the same playing or
                // paused state the service has; when the service held no playlist this is skipped
                // and the loaded list is handed over as it is.
                loaded.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(loaded);
            audioService.refresh();
        }
    }

    /**
     * The toast uses duration 0 (Toast.LENGTH_SHORT) and is created once; empty or null messages
     * show nothing.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", 0);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Maps the three RingtoneManager types to display names; the callers here pass only those
     * three, and any other value throws.
     */
    private String getRingtoneTypeName(int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * Looks the view up only on first use, and does nothing if the layout has no total time view.
     */
    private void setTotalTimeText(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    final void setCurrentTimeText(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * Builds a playlist from the folder and the current modes, hands it to the playlist manager
     * through the static setCurrentPlaylist, and starts an EXPAND with the resource array ids,
     * asking for a save afterwards. The spinner is shown while the service works. If build returns
     * null, a long toast is shown and the list is just refreshed from the existing playlist.
     */
    final void expandPlaylist() {
        boolean onScreen = false;
        Intent svcIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio111338_PlaylistManager.class);
        Playlist expandedPlaylist = new PlaylistExpander(this).setFolder("Audio111338/playlist_562984_574534_111338").setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
        if (expandedPlaylist != null) {
            onScreen = true;
        }
        if (onScreen) {
            // The playlist is handed over before startService so it is already in place when the
            // EXPAND intent is delivered.
            Audio111338_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
            svcIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", R.array.Audio111338_track_files);
            svcIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio111338_track_titles);
            svcIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio111338_track_descriptions);
            svcIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio111338_track_types);
            svcIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111338_playlist.json");
            svcIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(svcIntent);
            showProgressIndicator();
            return;
        }
        Toast.makeText(this, R.string.unable_to_expand_playlist, 1).show();
        updateListView(getListView());
    }

    /**
     * Keeps the title in statusText as well as in the view, so onSaveInstanceState can carry it
     * across recreation.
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
     * The stored preference wins; a missing key reads as OFF. The playlist, service and OFF
     * fallbacks are used only when the preferences object itself is null, because valueOf never
     * returns null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                return playlist.getRepeatMode();
            }
            if (audioService != null) {
                return audioService.getRepeatMode();
            }
            return RepeatMode.OFF;
        }
        return mode;
    }

    /**
     * Same lookup order as getRepeatMode: the stored PLAYLIST_MODE name, SEQUENTIAL when the key
     * is missing, and the playlist or service values only when no preferences object is available.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder mode = null;
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (prefs != null) {
            mode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                return playlist.getPlayOrder();
            }
            if (audioService != null) {
                return audioService.getPlayOrder();
            }
            return PlayOrder.SEQUENTIAL;
        }
        return mode;
    }

    /**
     * Saves the first visible row and its pixel offset, which is negative when that row is partly
     * scrolled off. For example, row 12 scrolled up by 30 pixels is stored as listIndex 12 and
     * listTop -30, and updateListView passes the same pair to setSelectionFromTop. The player
     * state and current track are saved only when a playlist exists.
     */
    private void savePlaybackState() {
        int posn = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);

        // An empty list has no child 0, so the offset is 0.
        int topPosn = firstView == null ? 0 : firstView.getTop();
        SharedPreferences prefs = getPreferences(0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", posn);
                editor.putInt("listTop", topPosn);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Compares with isSamePlaylist rather than by reference, so a reloaded copy of the same
     * playlist still counts as the one playing.
     */
    final boolean isPlayingCurrentPlaylist() {
        if (audioService == null || playlist == null) {
            return false;
        }
        return playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Needs both the ticker and the cached current-time view; after stopping it sets that view to
     * View.VISIBLE (0), and it does nothing if the view has not been looked up yet.
     */
    void stopBlinking() {
        if (periodicUpdater != null && currentTimeView != null) {
            periodicUpdater.stop();
            currentTimeView.setVisibility(0);
        }
    }

    /**
     * TelephonyManager.PHONE_TYPE_NONE is 0. A missing manager counts as having phone service, so
     * only a device that reports no radio is refused.
     */
    private boolean hasPhoneService() {
        TelephonyManager tmgr = (TelephonyManager) getSystemService("phone");

        return tmgr == null || tmgr.getPhoneType() != 0;
    }

    /**
     * When the service has a prepared track, its now-playing text is used, skipping the no_track
     * placeholder, plus the uri if the track shows it. Otherwise the activity playlist's current
     * item is formatted through buildNowPlayingText. If both give nothing, the text falls back to
     * the listening_to line with the action bar title, and the result is a plain-text ACTION_SEND
     * intent.
     */
    private Intent createShareIntent() {
        String nowPlaying;

        if (audioService == null || !audioService.isPrepared()) {
            nowPlaying = "";
            if (!(playlist == null || playlist.getCurrentIndex() == -1)) {
                nowPlaying = buildNowPlayingText(playlist.getCurrentItem());
            }
        } else {
            nowPlaying = "";
            String title = audioService.getNowPlayingText();
            if (!(title == null || title.length() <= 0 || title.equals(getString(R.string.no_track)))) {
                nowPlaying = getString(R.string.listening_to, new Object[]{title});
            }
            AudioItem track = audioService.getCurrentItem();
            if (track != null && track.isUriShown()) {
                if (nowPlaying.length() > 0) {
                    nowPlaying = nowPlaying + " ";
                }
                nowPlaying = nowPlaying + track.getUri();
            }
        }

        if (nowPlaying.length() == 0) {
            nowPlaying = getString(R.string.listening_to, new Object[]{ActionBarHelper.getTitle(this, themeIndex)});
        }

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", nowPlaying);
        return intent;
    }

    /**
     * Before the options menu exists there is no item to swap, so the request is stored in
     * showProgressOnReady, and onCreateOptionsMenu calls this method again once refreshMenuItem is
     * set.
     */
    private void showProgressIndicator() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            showProgressOnReady = false;
            return;
        }
        showProgressOnReady = true;
    }

    /**
     * Puts the seek bar at 0 and the elapsed time at "0:00", looking the seek bar up first if
     * needed.
     */
    void resetProgress() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTimeText("0:00");
    }

    /**
     * Also clears any stored request, so a menu created later does not show the spinner again.
     */
    final void hideProgressIndicator() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        showProgressOnReady = false;
    }

    /**
     * The seek bar is looked up again on every call because onStop nulls it. It is disabled unless
     * the service is playing this activity's playlist. When the track is prepared, max is the
     * duration, and a position or duration of -1 is shown as 0 and "0:00". While playing,
     * progressUpdater is posted one second later. The change listener is reattached on each call
     * and the play and pause buttons are synced with the service.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService == null || !isPlayingCurrentPlaylist()) {
                seekBar.setEnabled(false);
            } else {
                SeekBarProgressListener2 seekProgressListener;
                
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    // The title is read from the service only when the title view is not cached,
                    // which happens after onStop or playTrackAt has nulled it.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int progressPosition = audioService.getPosition();
                    if (progressPosition != -1) {
                        seekBar.setProgress(progressPosition);
                        setCurrentTimeText(TimeFormatter.format(progressPosition));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    int timeTotal = audioService.getDuration();
                    if (timeTotal != -1) {
                        setTotalTimeText(TimeFormatter.format(timeTotal));
                    } else {
                        setTotalTimeText("0:00");
                    }
                    boolean bPlaying = audioService.isPlaying();
                    if (bPlaying) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                seekProgressListener = new SeekBarProgressListener2(this);
                seekBar.setOnSeekBarChangeListener(seekProgressListener);
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * The playlist is handed to the manager before the SAVE intent is started, so the service
     * finds it in place; the file name matches the one loadPlaylistFromCache and expandPlaylist
     * use.
     */
    final void savePlaylist() {
        Intent svcIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.action.SAVE", null, this, Audio111338_PlaylistManager.class);
        svcIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111338_playlist.json");
        Audio111338_PlaylistManager.setCurrentPlaylist(playlist);
        startService(svcIntent);
    }

    void startBlinking() {
        if (periodicUpdater != null) {
            periodicUpdater.start();
        }
    }

    /**
     * Redraws both indicators from the stored preferences rather than from either playlist.
     */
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
        if (view != null) {
            Intent svcIntent;
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    svcIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // PLAYER_TYPE 0 is sent here just as onStart sends it when binding.
                    svcIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    svcIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    startService(svcIntent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    svcIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(svcIntent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    svcIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(svcIntent);
                }
            } else if (id == R.id.prev) {
                if (isPlayingCurrentPlaylist()) {
                    svcIntent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
                    startService(svcIntent);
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
                if (isPlayingCurrentPlaylist()) {
                    svcIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(svcIntent);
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
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                switch (getRepeatMode()) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        return;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        return;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem aItem) {
        // Starts as true, so every handled group reports the item as consumed; only unknown groups
        // ask the superclass.
        boolean z = true;
        if (aItem.getItemId() == -1) {
            return super.onContextItemSelected(aItem);
        }
        int index = listOffset + aItem.getItemId();
        Intent share = null;
        Intent cacheIntent;
        String nowPlaying;
        
        switch (aItem.getGroupId()) {
            default:
                z = super.onContextItemSelected(aItem);
                break;
            case 1:
                if (ringtoneEnabled) {
                    setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    break;
                }
                break;
            case 2:
                if (notificationEnabled) {
                    setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                }
                break;
            case 3:
                if (alarmEnabled) {
                    setRingtone(index, RingtoneManager.TYPE_ALARM);
                    break;
                }
                break;
            case 4:
                if (shareEnabled) {
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(index);
                        if (track != null) {
                            nowPlaying = buildNowPlayingText(track);

                            // A share text is always produced; the action bar title fallback
                            // applies only if the formatted text comes out empty.
                            if (nowPlaying.length() == 0) {
                                nowPlaying = getString(R.string.listening_to, new Object[]{ActionBarHelper.getTitle(this, themeIndex)});
                            }
                            share = new Intent("android.intent.action.SEND");
                            share.setType("text/plain");
                            share.putExtra("android.intent.extra.TEXT", nowPlaying);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, 1).show();
                    }
                    if (share != null) {
                        startActivity(share);
                    }
                    break;
                }
                break;
            case 6:
                if (playlist != null) {
                    AudioItem podcast = playlist.getItem(index);
                    if (podcast != null) {
                        podcast.getType().isLiveStream();
                        // The track is stored before showDialog(3), because onPrepareDialog for
                        // that dialog reads pendingTrack to choose which metadata task to start.
                        pendingTrack = podcast;
                        showDialog(3);
                    }
                }
                break;
            case 11:
                if (playlist != null) {
                    AudioItem audio = playlist.getItem(index);
                    // Only cacheable, non-live items are downloaded. A bound cache service is
                    // called directly; otherwise a DOWNLOAD intent carries the uri and AUTOPLAY,
                    // which is true here and false for group 12.
                    if (audio != null && audio.isCacheable() && !audio.getType().isLiveStream()) {
                        if (cacheService != null) {
                            cacheService.download(audio.getUri(), false, true);
                            break;
                        }
                        cacheIntent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audio.getUri());
                        cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                        startService(cacheIntent);
                        break;
                    }
                }
                break;
            case 12:
                if (playlist != null) {
                    AudioItem audio = playlist.getItem(index);
                    if (audio != null && audio.isCacheable() && !audio.getType().isLiveStream()) {
                        if (cacheService != null) {
                            cacheService.download(audio.getUri(), false, false);
                            break;
                        }
                        cacheIntent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audio.getUri());
                        cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                        startService(cacheIntent);
                        break;
                    }
                }
                break;
            case 13:
                if (playlist != null && cacheService != null) {
                    AudioItem audio = playlist.getItem(index);
                    if (audio != null) {
                        cacheService.cancelDownload(audio.getUri());
                        break;
                    }
                }
                break;
            case 14:
                playTrackAt(index);
                break;
            case 15:
                playTrackAt(index);
                break;
            case 16:
                if (!(audioService == null || playlist == null)) {
                    // Pause, stop and reset act only when the service is on this playlist and the
                    // row is its current track; for any other row the service is left alone.
                    boolean playingCurrent = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
                    if (playingCurrent) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        cacheIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(cacheIntent);
                        break;
                    }
                }
                break;
            case 17:
                if (!(audioService == null || playlist == null)) {
                    boolean playingCurrent = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
                    if (playingCurrent) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        cacheIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(cacheIntent);
                        break;
                    }
                }
                break;
            case 18:
                if (!(audioService == null || playlist == null)) {
                    boolean changed;
                    boolean playingCurrent = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
                    if (playingCurrent) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        // Resetting the current track seeks the player to 0 and also clears the
                        // saved progress in the cache, so neither resumes from the old point.
                        audioService.seekTo(0);
                        if (cacheService != null) {
                            cacheService.setProgress(playlist.getItem(index).getUri(), 0);
                        }
                        changed = true;
                    } else if (cacheService != null) {
                        cacheService.setProgress(playlist.getItem(index).getUri(), 0);
                        changed = true;
                    } else {
                        changed = false;
                    }
                    if (changed) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case 19:
                if (playlist != null) {
                    AudioItem audio = playlist.getItem(index);
                    if (audio != null) {
                        if (cacheService != null) {
                            cacheService.deleteCache(audio.getUri());
                            break;
                        }
                        cacheIntent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                        cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audio.getUri());
                        startService(cacheIntent);
                        break;
                    }
                }
                break;
        }
    
        return z;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.audio_list);
        ViewStub musicControlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (musicControlsStub != null) {
            musicControlsStub.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated controls keep their own layout ids instead of
            // taking the stub's.
            musicControlsStub.setInflatedId(-1);
            View musicControls = musicControlsStub.inflate();
            if (musicControls == null) {
                musicControlsStub.setVisibility(8);
            } else {
                TextView track_title = (TextView) musicControls.findViewById(R.id.track_title);
                if (track_title != null) {
                    try {
                        // A parse failure is ignored and the title keeps its layout color.
                        track_title.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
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
        if (themeIndex == -1) {
            themeIndex = ActionBarHelper.getThemeId((Context) this);
        }

        ActionBar gbar = getSupportActionBar();
        if (gbar != null) {
            ActionBarHelper.setupActionBar(gbar, false, homeUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, gbar, themeIndex);
        }
        boolean needLoadPlaylist = false;
        boolean stateLoaded = false;
        ListView lv = getListView();
        registerForContextMenu(lv);
        // translucent frosting over the background
        View iconFrost = findViewById(R.id.background_frosting);
        if (iconFrost != null) {
            // In the ARGB value the alpha byte 0x7F is about half opacity.
            iconFrost.setBackgroundColor(0x7F333333);
        }
        if (savedState != null) {
            // The flag is reused: first the saved dialog state, then true if a track-info fetch
            // was also pending; needLoadPlaylist ends up true when either one needs restoring.
            boolean z = savedState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = z;
            stateLoaded = z;
            lastStreamHtml = savedState.getString("LastBad7Html");
            String message = "got mLastBad7Html: " + lastStreamHtml;
            pendingTrack = (AudioItem) savedState.getParcelable("GettingTrackInfo");
            if (pendingTrack != null) {
                z = true;
            } else {
                z = stateLoaded;
            }
            needLoadPlaylist = z;
            trackInfoTitle = savedState.getString("TrackInfoTitle");
            trackInfoAlbum = savedState.getString("TrackInfoAlbum");
            trackInfoArtist = savedState.getString("TrackInfoArtist");
            trackInfoYear = savedState.getString("TrackInfoYear");
            trackInfoShoutcast = savedState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedState.getString("TrackInfoDescription");
            trackInfoScrollY = savedState.getInt("TrackInfoScrollY", 0);
            statusText = savedState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            showProgressOnReady = savedState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedState.getBoolean("PlaylistIsExpandable");
        }
        pendingPlayerSync = false;
        // While the manager is still loading or expanding, no new request is sent; a fresh start
        // only recomputes whether the playlist is expandable, and the spinner is shown again if an
        // expansion is in progress.
        if (Audio111338_PlaylistManager.isLoadingOrExpanding(this)) {
            if (savedState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio111338_track_types, R.array.Audio111338_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio111338_PlaylistManager.isExpanding(this)) {
                showProgressIndicator();
            }
        } else {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio111338_track_types, R.array.Audio111338_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                long maxAge;
                // Restoring a dialog passes max age 0; otherwise a saved playlist up to 86400000
                // ms (24 hours) old is accepted.
                if (showingTrackInfo || needLoadPlaylist) {
                    maxAge = 0;
                } else {
                    maxAge = 86400000;
                }
                loadPlaylistFromCache(maxAge);
            } else {
                // A playlist that is not expandable is built straight from the four resource
                // arrays with the stored modes, so no manager round trip is needed before the list
                // is filled.
                playlist = new PlaylistExpander(this).setFolder("Audio111338/playlist_562984_574534_111338").setTracks(this, R.array.Audio111338_track_files, R.array.Audio111338_track_titles, R.array.Audio111338_track_descriptions, R.array.Audio111338_track_types).setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                updateListView(lv);
            }
        }
        // 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys change media volume while
        // this activity is in front.
        setVolumeControlStream(3);
        ActivityTracker.attach(this, (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.init(this);
        WindowManager wm = (WindowManager) getSystemService("window");
        Display d = wm.getDefaultDisplay();
        if (d != null) {
            lastRotation = d.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu aMenu, View aView, ContextMenu.ContextMenuInfo aMenuInfo) {
        super.onCreateContextMenu(aMenu, aView, aMenuInfo);
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) aMenuInfo;
        int index = listOffset + menuInfo.position;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem track = playlist.getItem(index);
            if (track != null) {
                aMenu.setHeaderTitle(track.getTitle());
                aMenu.add(6, menuInfo.position, 0, (int) R.string.audio_context_menu_track_info);
            } else {
                aMenu.setHeaderTitle((int) R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasPhoneService()) {
                aMenu.add(1, menuInfo.position, 0, (int) R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                aMenu.add(2, menuInfo.position, 0, (int) R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                aMenu.add(3, menuInfo.position, 0, (int) R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                aMenu.add(4, menuInfo.position, 0, (int) R.string.audio_context_menu_share);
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
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new SecondClearFlagOnClickListener(this)).setOnCancelListener(new SecondClearFlagOnCancelListener(this)).create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new SecondCancelTaskOnCancelListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ShareActionProvider shareActionProvider = null;
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                shareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (showProgressOnReady) {
                showProgressIndicator();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService service = audioService;
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        this.pendingTrack = null;
        audioService = null;
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int index = listOffset + position;
        if (index >= 0) {
            playTrackAt(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent stopIntent;
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.share:
                startActivity(createShareIntent());
                result = true;
                break;
            case R.id.refresh:
                savePlaybackState();
                expandPlaylist();
                result = true;
                break;
            case R.id.stop:
                if (audioService != null) {
                    stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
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
                if (playlist != null) {
                    AudioService service = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, 1).show();
                result = true;
                break;
            default:
                break;
        }
        if (result || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        savePlaybackState();
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                View lineView;
                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    // An empty title still shows the track_has_no_title text, so the title line is
                    // the only section never hidden.
                    if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
                        textView.setText(getString(R.string.track_has_no_title));
                    } else {
                        textView.setText(trackInfoTitle);
                    }
                }
                View artistLabelView = trackInfoView.findViewById(R.id.artist_heading);
                lineView = trackInfoView.findViewById(R.id.artist_line);
                TextView artistValueView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
                    if (artistLabelView != null) {
                        artistLabelView.setVisibility(8);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(8);
                    }
                    if (artistValueView != null) {
                        artistValueView.setVisibility(8);
                    }
                } else {
                    if (artistLabelView != null) {
                        artistLabelView.setVisibility(0);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(0);
                    }
                    if (artistValueView != null) {
                        artistValueView.setText(trackInfoArtist);
                        artistValueView.setVisibility(0);
                    }
                }
                View albumLabelView = trackInfoView.findViewById(R.id.album_heading);
                lineView = trackInfoView.findViewById(R.id.album_line);
                TextView albumValueView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
                    if (albumLabelView != null) {
                        albumLabelView.setVisibility(8);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(8);
                    }
                    if (albumValueView != null) {
                        albumValueView.setVisibility(8);
                    }
                } else {
                    if (albumLabelView != null) {
                        albumLabelView.setVisibility(0);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(0);
                    }
                    if (albumValueView != null) {
                        albumValueView.setText(trackInfoAlbum);
                        albumValueView.setVisibility(0);
                    }
                }
                View yearLabelView = trackInfoView.findViewById(R.id.year_heading);
                lineView = trackInfoView.findViewById(R.id.year_line);
                TextView yearValueView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear == null || trackInfoYear.length() <= 0) {
                    if (yearLabelView != null) {
                        yearLabelView.setVisibility(8);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(8);
                    }
                    if (yearValueView != null) {
                        yearValueView.setVisibility(8);
                    }
                } else {
                    if (yearLabelView != null) {
                        yearLabelView.setVisibility(0);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(0);
                    }
                    if (yearValueView != null) {
                        yearValueView.setText(trackInfoYear);
                        yearValueView.setVisibility(0);
                    }
                }
                View shoutcastLabelView = trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastValueView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
                    if (shoutcastLabelView != null) {
                        shoutcastLabelView.setVisibility(8);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(8);
                    }
                    if (shoutcastValueView != null) {
                        shoutcastValueView.setVisibility(8);
                    }
                } else {
                    if (shoutcastLabelView != null) {
                        shoutcastLabelView.setVisibility(0);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(0);
                    }
                    if (shoutcastValueView != null) {
                        shoutcastValueView.setText(trackInfoShoutcast);
                        shoutcastValueView.setVisibility(0);
                    }
                }
                View descriptionLabelView = trackInfoView.findViewById(R.id.description_heading);
                lineView = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionValueView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription == null || trackInfoDescription.length() <= 0) {
                    if (descriptionLabelView != null) {
                        descriptionLabelView.setVisibility(8);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(8);
                    }
                    if (descriptionValueView != null) {
                        descriptionValueView.setVisibility(8);
                        return;
                    }
                    return;
                }
                if (descriptionLabelView != null) {
                    descriptionLabelView.setVisibility(0);
                }
                if (lineView != null) {
                    lineView.setVisibility(0);
                }
                if (descriptionValueView != null) {
                    descriptionValueView.setText(trackInfoDescription);
                    descriptionValueView.setVisibility(0);
                    // The scroll is posted so it runs after the dialog has laid out its content,
                    // when a restored offset can take effect.
                    ScrollView scroll = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                    if (scroll != null) {
                        scroll.post(new SecondScrollToPositionRunnable(this, scroll));
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        } else if (id == 3) {
            AudioItem track = pendingTrack;
            if (track != null) {
                if (track.getType().isLiveStream()) {
                    // A uri equal to lastStreamHtml skips the fetch and shows the live stream with
                    // empty metadata.
                    if (hasNewHtml(track.getUri())) {
                        pendingTrack = track;
                        SecondTrackLoadListener track7Listener = new SecondTrackLoadListener(this, track);
                        MetadataLoadTask2 loadTask = new MetadataLoadTask2(track7Listener);
                        trackInfoTask = loadTask;
                        loadTask.execute(new String[]{track.getUri()});
                        return;
                    }
                    showTrackInfo(track, TrackMetadata.empty());
                } else {
                    pendingTrack = track;
                    SecondTrackInfoLoadedHandler listener = new SecondTrackInfoLoadedHandler(this, track);
                    if (track.isAsset()) {
                        MetadataLoadTask loadTask2 = new MetadataLoadTask(listener);
                        trackInfoTask = loadTask2;
                        try {
                            String path = track.getUri();
                            // Asset paths are resolved under the playlist folder, or the default
                            // folder if there is no playlist; for folder "F" and uri "a.mp3" the
                            // file opened is "F/a.mp3", and an empty folder leaves the uri as it
                            // is.
                            String folder = playlist != null ? playlist.getFolder() : "Audio111338/playlist_562984_574534_111338";
                            if (!(folder == null || "".equals(folder))) {
                                path = folder + "/" + path;
                            }
                            loadTask2.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            pendingTrack = null;
                            if (uiHandler != null) {
                                uiHandler.post(new SecondPlayTrackRunnable(this, track));
                                return;
                            }
                            return;
                        }
                    }
                    RemoteTrackLoader loadTask3 = new RemoteTrackLoader(listener);
                    trackInfoTask = loadTask3;
                    loadTask3.execute(new String[]{track.getUri()});
                }
            } else if (uiHandler != null) {
                uiHandler.post(new SecondTrackInfoErrorToastRunnable(this));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        RepeatMode mode;
        int i = R.id.shuffle_mode_off;
        MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenu != null) {
            SubMenu shuffleMenus = shuffleMenu.getSubMenu();
            if (shuffleMenus != null) {
                int i2;
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    i2 = R.id.shuffle_mode_off;
                } else {
                    i2 = R.id.shuffle_mode_on;
                }
                MenuItem checkableItem = shuffleMenus.findItem(i2);
                if (checkableItem != null) {
                    checkableItem.setChecked(true);
                }
            }
        }
        MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
        if (repeatMenu != null) {
            SubMenu repeatMenus = repeatMenu.getSubMenu();
            if (repeatMenus != null) {
                mode = getRepeatMode();
                switch (mode) {
                    case OFF:
                        i = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        i = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        i = R.id.repeat_mode_all;
                        break;
                    default:
                        i = R.id.repeat_mode_off;
                        break;
                }
                MenuItem checkableItem = repeatMenus.findItem(i);
                if (checkableItem != null) {
                    checkableItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus playlistStatus = Audio111338_PlaylistManager.readStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylistFromCache(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Stored rather than applied here; onResume applies it after the list exists.
        listState = savedState.getParcelable("listState");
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
        // Marks that the activity is being recreated for a configuration change; onPause clears
        // the flag again.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingTrack != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrack);
        }
        outState.putString("LastBad7Html", lastStreamHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scroller = trackInfoView.findViewById(R.id.scrollview);
            if (scroller != null) {
                trackInfoScrollY = scroller.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", showProgressOnReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeIndex);
        playerType = PodcastPreferences.getPlayerType(this);
        if (!(serviceBound || bindRequested)) {
            bindRequested = true;
            Intent svcIntent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, AudioService.class);
            svcIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(svcIntent, serviceConnection, 1);
        }
        if (!cacheBindRequested) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), playlistConnection, 1);
        }
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            audioServiceReceiver = new Audio111338$AudioServiceReceiver(this);
        
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }
        if (setRingtoneReceiver == null) {
            IntentFilter intentFilter2 = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            intentFilter2.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            intentFilter2.addCategory("android.intent.category.DEFAULT");
            setRingtoneReceiver = new Audio111338$SetRingtoneReceiver(this);
        
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, intentFilter2);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter3 = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter3.addAction("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter3.addAction("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter3.addAction("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter3.addAction("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.broadcast.ERROR");
            intentFilter3.addCategory("android.intent.category.DEFAULT");
            playlistManagerReceiver = new Audio111338$PlaylistManagerReceiver(this);
           
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, intentFilter3);
            }
        }
        if (cacheReceiver == null) {
            // This receiver gets its activity through a field rather than a constructor argument,
            // and its filter comes from AudioCacheService.
            cacheReceiver = new Audio111338$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        updateSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void updateCacheStatus() {
        // Cancelling the previous sync first means only the newest one runs; the task reaches the
        // activity through its audio field.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new CacheSyncTask9();
        loadTask.audio = this;
        loadTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable && !Audio111338_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            // Clearing bindRequested together with serviceBound lets the next onStart bind again.
            bindRequested = false;
        }
        // The cache connection is unbound whenever a bind was requested, whether or not it had
        // connected.
        if (cacheBindRequested) {
            unbindService(playlistConnection);
            cacheBindRequested = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        if (cacheReceiver != null) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }
        trackTitleView = null;
        seekBar = null;
        hideProgressIndicator();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
