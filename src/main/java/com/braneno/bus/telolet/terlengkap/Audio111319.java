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

public class Audio111319 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Text for the track-info dialog (id 2); onPrepareDialog hides a section whose field is null
     * or empty, and onSaveInstanceState and onCreate carry these fields across recreation under
     * matching bundle keys.
     */
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose track info is being fetched. While non-null it is saved as GettingTrackInfo, and
     * onCreate then treats the track info dialog as showing; postTrackInfo and an asset-open
     * failure clear it.
     */
    AudioItem gettingTrackItem;
    /**
     * The running metadata fetch, if any; onDestroy cancels it, and postTrackInfo or an asset-open
     * failure drops the reference.
     */
    MetadataTask metadataTask;
    /**
     * Compared with a live stream's URI in differsFromLastHtml: when they are equal,
     * onPrepareDialog skips the network fetch and posts empty metadata at once. Being volatile, a
     * read sees the latest write from any thread.
     */
    volatile String lastBad7Html;

    private View trackInfoView;
    /**
     * The four receivers are created and registered in onStart only while null, then unregistered
     * and nulled in onStop, so each is registered at most once per start.
     */
    private Audio111319$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio111319$AudioCacheServiceReceiver cacheReceiver;
    /**
     * Cache-state sync task; updateCacheStatus cancels the previous one before starting a new one,
     * and onStop cancels and drops it.
     */
    private PlaylistCacheRefreshTask trackInfoTask;
    /**
     * ListView state from the saved bundle; onResume applies it once and then clears it.
     */
    private Parcelable listState;
    /**
     * -1 means the theme hasn't been resolved yet; onCreate fills it from ActionBarHelper only in
     * that case.
     */
    int themeId = -1;
    int trackInfoScrollY;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType streamType = PlayerType.STREAM;
    /**
     * One toast reused by showToast, so a new message replaces the text of the one on screen
     * instead of queueing another.
     */
    private Toast toast = null;
    boolean serviceBound = false; 	// true while bound to the audio service
    /**
     * Set when a bind to the audio service is requested, so onStart and playTrack don't issue a
     * second bind before the connection reports back; onStop resets it only when serviceBound was
     * true.
     */
    private boolean serviceBindInProgress = false;
    /**
     * True when the track resources describe an expandable playlist; this decides whether the
     * playlist goes through the manager service (load, expand, save) or is built directly from
     * resource arrays.
     */
    private boolean playlistExpandable;
    /**
     * Set in onRetainNonConfigurationInstance and reset in onPause.
     */
    private boolean retainingConfig;
    /**
     * Feature switches for the context menu and the share action; all start true and are checked
     * both when the menus are built and when their items are handled.
     */
    private boolean ringtoneMenuEnabled = true;
    private boolean notificationMenuEnabled = true;
    private boolean alarmMenuEnabled = true;
    private boolean shareMenuEnabled = true;
    private boolean shareActionEnabled = true;
    boolean cacheFlagUnused = false;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; runnables
     * handed over by postTrackInfo and onPrepareDialog run there.
     */
    private final Handler uiHandler = new Handler();
    /**
     * The refresh item of the options menu; null until the menu is built, and null when no refresh
     * action is wanted.
     */
    private MenuItem refreshMenuItem;
    /**
     * Remembers a request to show the progress spinner made before refreshMenuItem existed;
     * onCreateOptionsMenu applies it, and it survives recreation as StartProgressWhenActionReady.
     */
    private boolean progressActionPending;
    /**
     * Whether the options menu keeps the refresh item; true for expandable playlists.
     */
    private boolean needRefreshAction;
    /**
     * Whether the track info dialog is up; saved as ShowingTrackInfo and gating how
     * onPrepareDialog fills dialog 2.
     */
    boolean showingTrackInfo;
    /**
     * Added to list row positions to get playlist indexes in the click and context-menu handlers.
     */
    private int listOffset;
    String trackInfoTitle;
    Playlist playlist;
    PlaylistListener pendingLoader;
    /**
     * When set, the next updateListAdapter that finds a playlist and a bound service may start
     * track 0, then clears it; onCreate resets it to false.
     */
    boolean pendingPlaylistSync;
    AudioService audioService;
    AudioCacheService audioCacheService;
    boolean serviceReady;
    /**
     * Tracks the cache-service bind so onStart binds once and onStop unbinds only what it bound.
     */
    private boolean cacheBindRequested;
    /**
     * Views looked up lazily on first use; setting trackTitleView to null makes refreshSeekBar
     * reload the title from the service.
     */
    private TextView trackTitleView;
    TextView timeCurrentView;
    private TextView timeTotalView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Connection callbacks that hold this activity; the same objects are passed to bindService and
     * unbindService, as the platform requires.
     */
    private ServiceConnection audioConnection = new PlaybackConnection(this);
    private ServiceConnection cacheConnection = new CacheConnection(this);
    /**
     * Blinks the current-time view; started and stopped through startTimeBlink and stopTimeBlink.
     */
    ProgressTicker3 timeBlinker = new ProgressTicker3(new BlinkRunnable16(this));
    /**
     * Posted on the seek bar one second after refreshSeekBar finds the service playing.
     */
    Runnable progressRunnable = new ProgressUpdater5(this);
    private ImageView frostingView;
    private Audio111319$AudioServiceReceiver audioServiceReceiver;
    SeekBar seekBar;
    private Audio111319$SetRingtoneReceiver setRingtoneReceiver;
    static boolean sFirstRunFlag = true;
    private static HomeUpHelper themeHelper = new HomeUpHelper();
    /**
     * Last text passed to setTrackTitle; saved as StatusText and re-applied in onCreate.
     */
    String statusText;

    // The last rotation seen, or -1 if we haven't seen one yet.
    private int lastRotation = -1;

    // Entry points used by the activity's helper classes.
    static String formatTime(int millis) {
        return TimeFormatter.format(millis);
    }

    /**
     * Builds the "Now Playing" text for the given item from its title, album, artist
     * and year; an item without title or file name, or a null item, gives an empty name.
     **/
    private String formatNowPlaying(AudioItem playlistItem) {
        // Start empty so a null item still reaches the listening_to wrapper below.
        String title = "";
        if (playlistItem != null) {
            title = playlistItem.getTitle();
            if (title != null && title.length() > 0) {
                String album = playlistItem.getAlbum();
                String artist = playlistItem.getArtist();
                String year = playlistItem.getYear();

                boolean albumIsVisible = album != null && album.length() > 0;
                boolean artistIsVisible = artist != null && artist.length() > 0;
                boolean yearIsVisible = year != null && year.length() > 0;

                // The parenthesis lists only the non-empty parts, comma-separated, in album,
                // artist, year order; for example title "Horn", album "Trip", artist "Bus", no
                // year gives "Horn (Trip, Bus)".
                if (albumIsVisible || artistIsVisible || yearIsVisible) {
                    title += " (";

                    if (albumIsVisible) {
                        title += album;

                        if (artistIsVisible) {
                            title += ", " + artist;
                        }

                        if (yearIsVisible) {
                            title += ", " + year;
                        }
                    } else if (artistIsVisible) {
                        title += artist;

                        if (yearIsVisible) {
                            title += ", " + year;
                        }
                    } else if (yearIsVisible) {
                        title += year;
                    }

                    title += ")";
                }

                // Items flagged to show their URI get it appended after a single space.
                if (playlistItem.isUriShown()) {
                    if (title.length() > 0) {
                        title += " ";
                    }
                    title += playlistItem.getUri();
                }
            } else {
                // With no title the URI stands in as the name, without any album or artist detail
                // even if present.
                String filename = playlistItem.getUri();
                if (filename != null && filename.length() > 0) {
                    title = playlistItem.getUri();
                } else {
                    title = "";
                }
            }
        }

        // Every branch, including an empty name, is wrapped in the listening_to format string.
        title = getString(R.string.listening_to, title);

        return title;
    }

    /**
     * Checks, in order, that external storage is mounted, that a playlist exists, that the index
     * is valid, that the item is not a live stream and that a ringtone is only set on a device
     * with telephony; the first failed check shows its own toast. On success SetRingtoneService
     * gets the item, playlist folder and type, and its RINGTONE_SET and ERROR broadcasts are
     * watched by the receiver registered in onStart.
     */
    private void setRingtoneForItem(int position, int ringtoneType) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem playlistItem = null;
                // An out-of-range position leaves the item null, which falls through to the
                // could-not-get-item toast.
                if (playlist.isValidIndex(position)) {
                    playlistItem = playlist.getItem(position);
                }
                if (playlistItem != null) {
                    if (playlistItem.getType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                                getModeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", playlistItem);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                    getModeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager service to load the saved JSON playlist, passing maxAgeMillis on
     * as MAX_AGE_MILLISECS; onCreate passes 0 when track info is being restored. The
     * PLAYLIST_LOADED and PLAYLIST_NOT_LOADED broadcasts it sends are among those registered in
     * onStart.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.action.LOAD", null, this, Audio111319_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111319_playlist.json");
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Creates the adapter on the first call and afterwards only swaps the playlist into it, so the
     * ListView keeps its adapter object. A null listView skips everything, including the pending
     * sync.
     */
    private void updateListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111319));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // Restores the first visible row and its pixel offset written by saveListPosition;
            // both default to 0, which scrolls to the top.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            if (pendingPlaylistSync && playlist != null && audioService != null) {
                boolean match = playlist.isSamePlaylist(audioService.getPlaylist());
                // Starts the first track when the service is stopped, or is paused on a different
                // playlist; a paused service on this same playlist is left alone. For example,
                // paused with match false starts track 0, while paused with match true does
                // nothing.
                if (audioService.isStopped() || (audioService.isPaused() && !match)) {
                    playTrack(0);
                }
                // Cleared even when nothing started, so the sync runs once per request.
                pendingPlaylistSync = false;
            }
        }
    }

    static void updateListAdapterFor(Audio111319 audio, ListView listView) {
        audio.updateListAdapter(listView);
    }

    static void applyTrackMetadata(Audio111319 audio, AudioItem trackItem, TrackMetadata metadata) {
        // The empty-metadata singleton is recognised by identity, so any other instance, even one
        // with no content, takes the full branch.
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // A non-empty song title is placed under the track title after a blank line, since two
            // separators are added.
            if (metadata.getSongTitle().length() > 0) {
                audio.trackInfoTitle = trackItem.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                audio.trackInfoTitle = trackItem.getTitle();
            }
            // Builds the stream status block: online when the status code is non-zero, otherwise
            // offline, then current/unique, peak and max listener counts and the bitrate, each on
            // its own line.
            audio.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? audio.getString(R.string.metadata_status_online)
                            : audio.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(audio.getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(lineSeparator)
                    .append(audio.getString(R.string.metadata_peak_listeners,
                            metadata.getPeakListeners())).append(lineSeparator)
                    .append(audio.getString(R.string.metadata_max_listeners,
                            metadata.getMaxListeners())).append(lineSeparator)
                    .append(audio.getString(R.string.metadata_bitrate,
                            metadata.getBitrate())).toString();
        } else {
            audio.trackInfoTitle = trackItem.getTitle();
            audio.trackInfoShoutcast = "";
        }
        // Artist, album and year are blanked in both branches, so onPrepareDialog hides those rows
        // for items shown this way.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = trackItem.getDescription();
    }

    // Hands fetched track info to the UI thread.
    private void postTrackInfo(AudioItem trackItem, TrackMetadata metadata) {
        // Clearing the task and item first means a later onSaveInstanceState stores no
        // GettingTrackInfo, so recreation won't restart the fetch for a result already delivered.
        metadataTask = null;
        gettingTrackItem = null;
        if (uiHandler != null) {
            // The result is applied on the handler's thread rather than on the thread that called
            // in.
            uiHandler.post(new LoadTrackRunnable(this, trackItem, metadata));
        }
    }

    // Update the shuffle indicator according to the given playlist state.
    private void updateShuffleIndicator(PlayOrder order) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            // Any order other than SHUFFLE, including ones not listed, shows the shuffle-off icon.
            switch (order) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;

                case SHUFFLE:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_on));
                    break;

                default:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Change the playlist mode and update UI, if needed
     *
     * @param mode            Playlist play order
     * @param messageToRender Message to show via toast if non-null/non-empty string provided; null or
     *                        empty string makes this method silent
     */
    private void setPlaylistMode(PlayOrder mode, String messageToRender) {
        // Update both playlists with this new mode
        if (playlist != null) {
            // The local playlist is shuffled right away when SHUFFLE is chosen; switching to
            // SEQUENTIAL only changes the order setting.
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist playlist2 = null;
        if (audioService != null) {
            playlist2 = audioService.getPlaylist();
        }
        if (playlist2 != null) {
            playlist2.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                // sameSongs is true when the service playlist's order differs from the local one,
                // or there is no local playlist; only then is it reshuffled. If the service holds
                // the same object as playlist, it was just shuffled above and has the same order,
                // so it isn't shuffled twice.
                boolean sameSongs = playlist != null ? !playlist2.hasSameOrder(playlist) : true;
                if (sameSongs) {
                    playlist2.shuffle();
                }
            }
        }

        // Now update the indicator image
        updateShuffleIndicator(mode);

        // Finally, update the preference
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        // The menu path passes null and the shuffle button passes a message, so only button
        // presses show a toast.
        if (messageToRender != null && messageToRender.length() > 0) {
            showToast(messageToRender);
        }
    }

    // Update the repeat indicator according to the given playlist state.
    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_all));
                    break;

                default:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Change the repeat mode and update UI, if needed
     *
     * @param mode            Repeat mode
     * @param messageToRender Message to show via toast if non-null/non-empty string provided; null or
     *                        empty string makes this method silent
     */
    private void setRepeatMode(RepeatMode mode, String messageToRender) {
        // Update service with this new repeat mode
        if (audioService != null) {
            // Service and local playlist are both updated so the indicator and menu match
            // whichever playlist is playing.
            audioService.setRepeatMode(mode);
        }

        // Update playlist with this new repeat mode
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        // Now update the indicator image
        updateRepeatIndicator(mode);

        // Finally, update the preference
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // Stored as the enum name in the same file getRepeatMode reads.
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (messageToRender != null && messageToRender.length() > 0) {
            showToast(messageToRender);
        }
    }

    // Update the Play and Pause buttons according to the flag provided.
    private void updatePlayPauseButtons(boolean isPlaying) {
        // Pause is shown only when the caller reports playing and the service is playing this
        // activity's playlist; otherwise Play is shown, for example while the service plays
        // another playlist.
        if (isPlaying && isPlayingPlaylist()) {
            isPlaying = true;
        } else {
            isPlaying = false;
        }

        // The buttons are looked up lazily; a missing view is skipped rather than causing an
        // error.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    static boolean isCacheLookupEnabled() {
        return true;
    }

    static boolean isCachedLocally(Audio111319 audio, String fileName) {
        // True only when the cache service is bound, the name is non-empty and a file exists at
        // the path the service gives for it; after onStop drops the service this returns false.
        return audio.audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(audio.audioCacheService.getFilePath(fileName)).exists();
    }

    /** Returns {@code true} if the given HTML is different from the last HTML.
     *
     * @param html the HTML to compare to the last HTML
     * @return {@code true} if the HTML provided is different from the HTML of the last failed HTML,
     * {@code false} if the HTML provided is null or the same as the HTML of the last failed HTML
     */
    private boolean differsFromLastHtml(String html) {
        // In onPrepareDialog the argument is a live stream's URI; a null argument counts as not
        // different.
        return html != null && !html.equals(lastBad7Html);
    }

    /**
     * Selects the index in the local playlist, hands that playlist to the service and starts
     * playback of the index through a start intent. Requires a list adapter, since the item is
     * looked up through it.
     */
    private void playTrack(int trackIndex) {
        // Make sure the correct track is selected in the new playlist
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }

        // Play it
        AudioItem item = (AudioItem) getListAdapter().getItem(trackIndex);
        // With no bound service nothing happens, not even a bind; onStart is where the first bind
        // is made.
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", trackIndex);
            startService(intent);
            // Dropping the cached title view makes the next refreshSeekBar reload the title from
            // the service.
            trackTitleView = null;
            // If the service isn't bound yet the same intent is used to bind, and the seek bar
            // refresh is left to the connection; otherwise the seek bar is refreshed now.
            if (!serviceBound) {
                serviceBindInProgress = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                // Refresh seek bar
                refreshSeekBar();
            }
        }
    }

    static void postTrackInfoFor(Audio111319 audio, AudioItem trackItem, TrackMetadata metadata) {
        audio.postTrackInfo(trackItem, metadata);
    }

    // Hands the given playlist to the audio service, keeping the service's current track selected.
    static void syncServicePlaylist(Audio111319 audio, Playlist newPlaylist) {
        // Nothing happens unless a service is bound and a new playlist was given. When the service
        // already plays some playlist, the new one is only handed over if that playlist is this
        // activity's own or is the same playlist as the new one.
        if (audio.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist != null) {
                if (!servicePlaylist.equals(audio.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Keeps the service's index when it still points at the service's current
                    // item; otherwise the current item is searched in the new playlist by item,
                    // then by URI. For example, a service index of -1 with current item at
                    // position 4 of the new list selects 4.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index),
                            audio.audioService.getCurrentItem())) {
                        AudioItem currentItem = audio.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index not found (-1) or out of range leaves the new playlist's own
                    // selection untouched.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Copying the player state keeps the new playlist's state in step with what the
                // service is actually doing.
                newPlaylist.setPlayerState(audio.audioService.getState());
            }
            // With no service playlist, the new one is handed over without any index matching.
            audio.audioService.setPlaylist(newPlaylist);
            audio.audioService.refresh();
        }
    }

    static void updatePlayPauseButtonsFor(Audio111319 audio, boolean isPlaying) {
        audio.updatePlayPauseButtons(isPlaying);
    }

    private void showToast(String messageToRender) {
        if (messageToRender != null && messageToRender.length() > 0) {
            // The toast is created empty once and then only retextured; empty or null messages
            // show nothing.
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(messageToRender);
                toast.show();
            }
        }
    }

    static boolean isLoggingEnabled() {
        return false;
    }

    static boolean differsFromLastHtmlFor(Audio111319 audio, String html) {
        return audio.differsFromLastHtml(html);
    }

    /**
     * Maps the three RingtoneManager types to their labels for toasts; any other value throws
     * IllegalArgumentException, so callers pass only TYPE_RINGTONE, TYPE_NOTIFICATION or
     * TYPE_ALARM.
     */
    private String getModeLabel(int ringtoneType) {
        String modeLabel = "";
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                modeLabel = getString(R.string.ringtone);
                break;

            case RingtoneManager.TYPE_NOTIFICATION:
                modeLabel = getString(R.string.notification_sound);
                break;

            case RingtoneManager.TYPE_ALARM:
                modeLabel = getString(R.string.alarm_sound);
                break;

            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return modeLabel;
    }

    /**
     * Looks the view up only if not cached, and does nothing when the layout lacks it.
     */
    private void setTimeTotal(String totalTime) {
        if (timeTotalView == null) {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotalView != null) {
            timeTotalView.setText(totalTime);
        }
    }

    static boolean isSeekEnabled() {
        return true;
    }

    /**
     * Resets the saved dialog scroll and returns the value stored.
     */
    static int resetTrackInfoScrollY(Audio111319 audio) {
        audio.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Like setTimeTotal, the view is cached on first lookup; onStop doesn't drop this cache.
     */
    final void setTimeCurrent(String currentTime) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(currentTime);
        }
    }

    static boolean isTracingEnabled() {
        return false;
    }

    /**
     * Clears the pending track-info item and returns null, the value now stored; the two similar
     * helpers below follow the same pattern.
     */
    static AudioItem clearGettingTrackItem(Audio111319 audio) {
        audio.gettingTrackItem = null;
        return null;
    }

    /**
     * Builds an empty playlist shell with the current modes and the activity's class name as
     * owner, hands it to the manager through the static setter, and starts the EXPAND action with
     * the resource arrays that describe the tracks. The manager saves after expanding; the spinner
     * starts at once and runs until hideProgressAction.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio111319_PlaylistManager.class);
        Playlist plist =
                new PlaylistExpander(this).setFolder("Audio111319/playlist_562984_574534_111319")
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(this.getClass().getName())
                        .build();
        if (plist != null) {
            // The playlist travels through the static setter, not the intent, so it must be set
            // before startService.
            Audio111319_PlaylistManager.setCurrentPlaylist(plist);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio111319_track_files);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio111319_track_titles);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio111319_track_descriptions);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio111319_track_types);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111319_playlist.json");
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showProgressAction();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * Records the text in statusText before touching the view, so the title survives recreation
     * even when the view isn't found.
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

    static MetadataTask clearMetadataTask(Audio111319 audio) {
        audio.metadataTask = null;
        return null;
    }

    /**
     * Reads REPEAT_MODE from preferences, defaulting to OFF. Enum.valueOf never returns null and
     * throws on an unknown name, so the playlist, service and OFF fallbacks apply only when no
     * preferences object is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Same scheme as getRepeatMode for PLAYLIST_MODE with SEQUENTIAL as the default; the fallback
     * chain is the local playlist, then the service, then SEQUENTIAL.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder mode = null;
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode =
                    PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlayOrder();
            } else if (audioService != null) {
                mode = audioService.getPlayOrder();
            } else {
                mode = PlayOrder.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Saves the first visible row and its top pixel offset, read back by updateListAdapter; when
     * the list has no children the offset is 0. The local playlist's player state name and current
     * index are written alongside when a playlist exists.
     */
    private void saveListPosition() {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True when a service is bound, a local playlist exists and the service is playing that same
     * playlist.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Does nothing unless both the blinker and the current-time view exist; otherwise it stops the
     * blink and sets the clock visible, whatever visibility the blink left.
     */
    static void stopTimeBlink(Audio111319 audio) {
        if (audio.timeBlinker != null && audio.timeCurrentView != null) {
            audio.timeBlinker.stop();
            audio.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing telephony service counts as having telephony; only PHONE_TYPE_NONE counts as none.
     */
    private boolean hasTelephony() {
        TelephonyManager telman = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telman == null || telman.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * The share text comes from the service's now-playing text when a track is prepared (the
     * no_track text is ignored), else from the local playlist's selected item, else from the
     * action bar title; the result is plain text for ACTION_SEND.
     */
    private Intent buildShareIntent() {
        String playingStatus = "";
        if (audioService != null && audioService.isPrepared()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                playingStatus = getString(R.string.listening_to, title);
            }
            AudioItem trackItem = audioService.getCurrentItem();
            // The URI is appended for items that show it, even when the now-playing text was
            // empty.
            if (trackItem != null && trackItem.isUriShown()) {
                if (playingStatus.length() > 0) {
                    playingStatus += " ";
                }
                playingStatus += trackItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            playingStatus = formatNowPlaying(playlist.getCurrentItem());
        }
        if (playingStatus.length() == 0) {
            playingStatus =
                    getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, playingStatus);
        return shareIntent;
    }

    /**
     * Shows the spinner in the refresh item if the menu exists; otherwise sets the pending flag so
     * onCreateOptionsMenu shows it once the item is built.
     */
    private void showProgressAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressActionPending = false;
        } else {
            progressActionPending = true;
        }
    }

    static void resetSeekBar(Audio111319 audio) {
        if (audio.seekBar == null) {
            audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
        }
        if (audio.seekBar != null) {
            audio.seekBar.setProgress(0);
        }
        audio.setTimeCurrent("0:00");
    }

    /**
     * Clears the pending flag even when there is no menu item, so a later menu build shows no
     * spinner.
     */
    final void hideProgressAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressActionPending = false;
    }

    /**
     * Looks the seek bar up afresh each time, since onStop drops it. It is enabled only while the
     * service plays this playlist; then max, position, clock, title and buttons are set from the
     * service, and the next update is scheduled while playing.
     */
    final void refreshSeekBar() {
        seekBar = ((SeekBar) findViewById(R.id.seekbar));
        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int pos = audioService.getPosition();
                    // A position or duration of -1 is shown as 0:00; for example a position of
                    // 65000 ms shows through TimeFormatter, and the bar's max is the duration in
                    // the same unit.
                    if (pos != -1) {
                        seekBar.setProgress(pos);
                        setTimeCurrent(TimeFormatter.format(pos));
                    } else {
                        seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }
                    pos = audioService.getDuration();
                    if (pos != -1) {
                        setTimeTotal(TimeFormatter.format(pos));
                    } else {
                        setTimeTotal("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // The progress runnable is posted only while playing, so a paused track
                        // doesn't schedule updates.
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is attached on every refresh while this playlist is playing; a
                // disabled bar keeps whatever listener it had.
                seekBar.setOnSeekBarChangeListener(new ProgressSeekListener6(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Hands the current playlist to the manager through the static setter and starts the SAVE
     * action for the same JSON file loadPlaylist reads.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.action.SAVE", null, this, Audio111319_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111319_playlist.json");
        Audio111319_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    static void startTimeBlink(Audio111319 audio) {
        if (audio.timeBlinker != null) {
            audio.timeBlinker.start();
        }
    }

    /**
     * Redraws both indicators from the stored preferences rather than from the playlist.
     */
    static void updateIndicators(Audio111319 audio) {
        audio.updateShuffleIndicator(audio.getPlaylistMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    static void playFirstTrack(Audio111319 audio) {
        audio.playTrack(0);
    }

    static boolean clearPendingPlaylistSync(Audio111319 audio) {
        audio.pendingPlaylistSync = false;
        return false;
    }

    static PlaylistListener clearPendingLoader(Audio111319 audio) {
        audio.pendingLoader = null;
        return null;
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
            int viewId = view.getId();
            if (viewId == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent intent =
                            new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // Plays the local playlist's current index, or 0 with no playlist, after
                    // giving the service that playlist.
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
                            (playlist != null ? playlist.getCurrentIndex() : 0));
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (viewId == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this,
                            audioService.getClass()));
                }
            } else if (viewId == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass()));
                }
            } else if (viewId == R.id.prev) {
                // When the service plays this playlist it moves the track; otherwise only the
                // local selection moves and the list is redrawn to show it, with no playback
                // started.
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
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (viewId == R.id.next) {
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
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (viewId == R.id.indicator_shuffle_box) {
                // The shuffle button toggles between the two orders and the repeat button cycles
                // OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each with a toast.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (viewId == R.id.indicator_repeat_box) {
                RepeatMode mode = getRepeatMode();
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

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Item ids are list row positions set in onCreateContextMenu and group ids select the
        // action; an id of -1 goes straight to the superclass.
        boolean handled = false;
        int index = item.getItemId();
        if (index != -1) {
            // listOffset turns the row position into the playlist index, as in onCreateContextMenu
            // and onListItemClick.
            index += listOffset;
            // Each case below only acts when its prerequisites hold, but it still marks the item
            // handled; only unknown groups reach the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneMenuEnabled) {
                        setRingtoneForItem(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 3:
                    if (alarmMenuEnabled) {
                        setRingtoneForItem(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case 2:
                    if (notificationMenuEnabled) {
                        setRingtoneForItem(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 4:
                    if (shareMenuEnabled) {
                        Intent shareIntent = null;
                        if (playlist != null) {
                            AudioItem item2 = playlist.getItem(index);
                            if (item2 != null) {
                                String playingStatus = formatNowPlaying(item2);
                                if (playingStatus.length() == 0) {
                                    playingStatus =
                                            getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, playingStatus);
                            } else {
                                Toast
                                        .makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                case 13:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem item2 = playlist.getItem(index);
                        if (item2 != null) {
                            audioCacheService.cancelDownload(item2.getUri());
                        }
                    }
                    break;

                case 14:
                    playTrack(index);
                    break;

                case 15:
                    playTrack(index);
                    break;

                case 16:
                    // Pause and stop act only when the service plays this playlist and the row is
                    // its current track; other rows are ignored.
                    if (audioService != null && playlist != null) {
                        boolean isPlayingListedTrack =
                                playlist.isSamePlaylist(audioService.getPlaylist())
                                        && playlist.isCurrentIndex(index);
                        if (isPlayingListedTrack) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getPauseAction(), null, this,
                                    audioService.getClass()));
                        }
                    }
                    break;

                case 17:
                    if (audioService != null && playlist != null) {
                        boolean isPlayingListedTrack =
                                playlist.isSamePlaylist(audioService.getPlaylist())
                                        && playlist.isCurrentIndex(index);
                        if (isPlayingListedTrack) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getStopAction(), null, this,
                                    audioService.getClass()));
                        }
                    }
                    break;

                case 18:
                    // Restarting from zero seeks the service when the row is the playing track; in
                    // either case the cached progress for the item's key is reset when the cache
                    // service is bound, and the list is redrawn.
                    if (audioService != null && playlist != null) {
                        boolean isPlayingListedTrack = false;
                        Playlist nowPlaylist = audioService.getPlaylist();
                        isPlayingListedTrack = playlist.isSamePlaylist(nowPlaylist) && playlist.isCurrentIndex(index);
                        boolean needUpdate = false;
                        if (isPlayingListedTrack) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemKey(index), 0);
                            }
                            needUpdate = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemKey(index), 0);
                            needUpdate = true;
                        }
                        if (needUpdate) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case 12:
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(index);
                        // Downloads only cacheable, non-live items; with the cache service bound
                        // it is called directly, else a DOWNLOAD intent starts it. Group 12 passes
                        // false as the last download argument and AUTOPLAY false, while group 11
                        // passes true for both.
                        if ((item2 != null) && item2.isCacheable() && !item2.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(item2.getUri(), false, false);
                            } else {
                                Intent intent =
                                        new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
                                                this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item2.getUri());
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;

                case 11:
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(index);
                        if ((item2 != null) && item2.isCacheable() && !item2.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(item2.getUri(), false, true);
                            } else {
                                Intent intent =
                                        new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
                                                this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item2.getUri());
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;

                case 19:
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(index);
                        if (item2 != null) {
                            // Deletes the item's cached file directly when bound, otherwise
                            // through a DELETE intent.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(item2.getUri());
                            } else {
                                Intent intent =
                                        new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null,
                                                getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item2.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;

                case 6:
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(index);
                        if (item2 != null) {
                            item2.getType().isLiveStream();
                            // Storing the item before showDialog lets onPrepareDialog for dialog 3
                            // pick it up and start the fetch.
                            gettingTrackItem = item2;
                            showDialog(3);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // Inflates the controls into the stub; -1 equals View.NO_ID, so the controls keep the ids
        // of their own layout, which the lookups below rely on.
        ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            viewStub.setInflatedId(-1);
            View inflated = viewStub.inflate();
            if (inflated == null) {
                viewStub.setVisibility(View.GONE);
            } else {
                TextView trackTitleView = (TextView)inflated.findViewById(R.id.track_title);
                if (trackTitleView != null) {
                    try {
                        // A parse failure is swallowed and leaves the layout's text color.
                        trackTitleView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException iae) {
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
        View shuffleButton = findViewById(R.id.indicator_shuffle_box);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }
        View repeatButton = findViewById(R.id.indicator_repeat_box);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }
        // The theme is resolved only once; a later onCreate on the same instance keeps it.
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false,
                                           themeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        // Long-press menus on list rows are built by onCreateContextMenu.
        registerForContextMenu(listView);
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(0x7f333333);
        }

        boolean showTrackInfo = false;

        // Restore the track info dialog state saved by onSaveInstanceState().
        if (savedInstanceState != null) {
            // Restores the state written by onSaveInstanceState under the same keys; absent keys
            // give false, null or 0.
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBad7Html = savedInstanceState.getString("LastBad7Html");
            String tag = "got mLastBad7Html: " + lastBad7Html;

            gettingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // A fetch still pending counts as showing track info, which makes the load below ask
            // for a max age of 0.
            showTrackInfo = gettingTrackItem != null ? true : showingTrackInfo;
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

            // Restore menu state.
            progressActionPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Cleared here, so no restart of track 0 is requested from onCreate.
        pendingPlaylistSync = false;

        // When the manager is idle the playlist is set up now: expandable ones are loaded from the
        // manager, the others built synchronously from the four resource arrays and bound to the
        // list at once.
        if (!Audio111319_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable =
                    Playlist.isExpandable(this, R.array.Audio111319_track_types,
                            R.array.Audio111319_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                loadPlaylist(showingTrackInfo || showTrackInfo ? 0 : 86400000); // 24 hours
            } else {
                playlist =
                        new PlaylistExpander(this).setFolder("Audio111319/playlist_562984_574534_111319")
                                .setTracks(this, R.array.Audio111319_track_files,
                                        R.array.Audio111319_track_titles,
                                        R.array.Audio111319_track_descriptions,
                                        R.array.Audio111319_track_types)
                                .setSource(PlaylistSource.AUTOMATIC)
                                .setPlayOrder(getPlaylistMode())
                                .setRepeatMode(getRepeatMode())
                                .setOwner(this.getClass().getName()).build();
                updateListAdapter(listView);
            }
        } else {
            // While the manager is busy no playlist is built here; on a fresh start the expandable
            // flag is derived from the resources, otherwise the restored value is kept. The
            // spinner is shown only during an expansion.
            if (savedInstanceState == null) {
                playlistExpandable =
                        Playlist.isExpandable(this, R.array.Audio111319_track_types,
                                R.array.Audio111319_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio111319_PlaylistManager.isExpanding(this)) {
                showProgressAction();
            }
        }

        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.attach(this, (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.init(this);

        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            // A missing display leaves lastRotation at -1.
            lastRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Each added item's id is the raw row position, which onContextItemSelected shifts by
        // listOffset again.
        int index = info.position;
        index += listOffset;
        // With no playlist or an invalid index the menu gets no items.
        if (playlist == null) {
        } else if (playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also requires telephony, matching the check in
            // setRingtoneForItem.
            if (ringtoneMenuEnabled && hasTelephony()) {
                menu.add(1, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationMenuEnabled) {
                menu.add(2, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmMenuEnabled) {
                menu.add(3, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareMenuEnabled) {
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
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new TaskCancelListener4(this));
                break;
            case 2:
                trackInfoView =
                        LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog =
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.track_info_dialog_title)
                                .setView(trackInfoView)
                                .setPositiveButton(android.R.string.ok, new DialogClickListener6(this))
                                .setOnCancelListener(new DialogCancelListener9(this)).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu sherlockMenu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, sherlockMenu);
        if (shareActionEnabled) {
            MenuItem shareItem = sherlockMenu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider =
                        (ShareActionProvider) shareItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            sherlockMenu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, sherlockMenu);
        if (needRefreshAction) {
            refreshMenuItem = sherlockMenu.findItem(R.id.refresh);
            if (progressActionPending) {
                showProgressAction();
            }
        } else {
            refreshMenuItem = null;
            sherlockMenu.removeItem(R.id.refresh);
        }
        boolean superResult = super.onCreateOptionsMenu(sherlockMenu);
        return superResult;
    }

    @Override
    protected void onDestroy() {
        // Cancels a running metadata fetch with interruption and drops references to the service
        // and the frosting view's drawables.
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService service = audioService;
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
        gettingTrackItem = null;
        audioService = null;
        if (frostingView != null) {
            frostingView.setImageDrawable(null);
            frostingView.setBackgroundDrawable(null);
            frostingView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Plays the tapped row's playlist index, skipping negative values, before the superclass
        // sees the click.
        int index = position;
        index += listOffset;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.refresh:
                // Saving the list position first lets updateListAdapter scroll back to the same
                // row after the expanded playlist arrives.
                saveListPosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(buildShareIntent());
                handled = true;
                break;
            // The shuffle cases leave handled false, unlike the repeat cases, which act and report
            // handled only when a playlist exists.
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService service = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
        }
        // Items not handled here go to ActionBarHelper and then to the superclass.
        return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        // Saves the scroll position and player state on each pause, for updateListAdapter to
        // restore later.
        saveListPosition();
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Dialog 2 is filled only while showingTrackInfo is set and its view exists; each of the
        // five sections hides its heading, divider line and text when the field is null or empty.
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        textView.setText(trackInfoTitle);
                    } else {
                        textView.setText(
                            getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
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

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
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

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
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

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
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

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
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
                        // The scroll is posted so it runs after the text has been laid out in the
                        // scroll view.
                        ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new ScrollToPositionRunnable9(this, scrollView));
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
        } else if (id == 3) {
            // Dialog 3 starts the fetch for the stored item: live streams query the stream URI,
            // asset items read the bundled file, other items are fetched by URI; a null item posts
            // the error runnable instead.
            AudioItem item = gettingTrackItem;
            if (item != null) {
                if (item.getType().isLiveStream()) {
                    // A live stream whose URI equals lastBad7Html skips the network and gets empty
                    // metadata right away.
                    if (differsFromLastHtml(item.getUri())) {
                        gettingTrackItem = item;
                        TrackCallback requester = new TrackCallback(this, item);
                        MetadataLoadTask2 task = new MetadataLoadTask2(requester);
                        metadataTask = task;
                        task.execute(item.getUri());
                    } else {
                        postTrackInfo(item, TrackMetadata.empty());
                    }
                } else {
                    gettingTrackItem = item;
                    MetadataCallback3 requester = new MetadataCallback3(this, item);
                    if (item.isAsset()) { // Bundled in the app's assets
                        MetadataLoadTask task = new MetadataLoadTask(requester);
                        metadataTask = task;
                        try {
                            String filename = item.getUri();
                            // Asset paths are the playlist folder plus "/" plus the file name;
                            // with no playlist the same folder literal used in onCreate applies,
                            // and an empty folder leaves just the name.
                            String folder = (playlist != null) ? playlist.getFolder()
                                    : "Audio111319/playlist_562984_574534_111319";
                            String filePath = filename;
                            if (folder != null && !"".equals(folder)) {
                                filePath = folder + "/" + filename;
                            }
                            task.execute(new AssetFileDescriptor[]{getAssets().openFd(filePath)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            metadataTask = null;
                            gettingTrackItem = null;
                            if (uiHandler != null) {
                                uiHandler.post(new PrepareTrackRunnable(this, item));
                            }
                        }
                    } else {
                        RemoteTrackLoader task = new RemoteTrackLoader(requester);
                        metadataTask = task;
                        task.execute(item.getUri());
                    }
                }
            } else {
                if (uiHandler != null) {
                    uiHandler.post(new ShowTrackErrorRunnable3(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu shuffleMenu = shuffleItem.getSubMenu();
            if (shuffleMenu != null) {
                MenuItem targetItem =
                        shuffleMenu.findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
                                : R.id.shuffle_mode_on);
                if (targetItem != null) {
                    targetItem.setChecked(true);
                }
            }
        }
        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {
                RepeatMode mode = getRepeatMode();
                MenuItem targetItem = null;
                switch (mode) {
                    case OFF:
                        targetItem = repeatMenu.findItem(R.id.repeat_mode_off);
                        break;
                    case ONE_TRACK:
                        targetItem = repeatMenu.findItem(R.id.repeat_mode_single);
                        break;
                    case ALL_TRACKS:
                        targetItem = repeatMenu.findItem(R.id.repeat_mode_all);
                        break;
                    default:
                        targetItem = repeatMenu.findItem(R.id.repeat_mode_off);
                        break;
                }
                if (targetItem != null) {
                    targetItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are reloaded: an EXPANDED status expands again and a SAVED
        // status reloads the JSON with a one-day age limit.
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus jsonStatus = Audio111319_PlaylistManager.readStatus(this);
            if (jsonStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (jsonStatus == PlaylistStatus.SAVED) {
                loadPlaylist(86400000); // 24 hours
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept for onResume, which runs after this callback.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            // Applied once and cleared, so later resumes keep the list where the user left it.
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Only records that a configuration change is retaining; no object of its own is handed
        // over.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keys written here must match those read in onCreate and onRestoreInstanceState.
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);
        // Saved only while a fetch is pending, so onCreate reads null otherwise.
        if (gettingTrackItem != null) {
            savedInstanceState.putParcelable("GettingTrackInfo", gettingTrackItem);
        }
        savedInstanceState.putString("LastBad7Html", lastBad7Html);
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The dialog's scroll is captured only while it is shown; otherwise the previous
        // trackInfoScrollY is not written.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
        savedInstanceState.putBoolean("StartProgressWhenActionReady", progressActionPending);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
        streamType = PodcastPreferences.getPlayerType(this);
        // Binds to the audio service once per start, using the flags so a bind still in progress
        // isn't repeated; the START action carries player type 0.
        if (!serviceBound && !serviceBindInProgress) {
            serviceBindInProgress = true;
            Intent service =
                    new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this,
                            AudioService.class);
            service.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(service, audioConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheBindRequested) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        // Listens for the audio service's state, now-playing text, position, track and error
        // broadcasts.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio111319$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio111319$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio111319$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }
        if (cacheReceiver == null) {
            // The owner is set before registration, so any broadcast received already has an
            // activity to update.
            cacheReceiver = new Audio111319$AudioCacheServiceReceiver();
            cacheReceiver.owner = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        // Binding completes asynchronously, so on a first start audioService may still be null
        // here and the seek bar is then disabled.
        refreshSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void updateCacheStatus() {
        // Cancels any earlier sync so only one task reports cache states at a time.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
        }
        trackInfoTask = new PlaylistCacheRefreshTask();
        trackInfoTask.audio = this;
        trackInfoTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Expandable playlists are saved on each stop unless the manager is already saving or
        // expanding.
        if (playlistExpandable && !Audio111319_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        // Unbinding and unregistering mirror onStart, and each flag or field is reset so the next
        // onStart repeats the work.
        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            serviceBindInProgress = false;
        }
        if (cacheBindRequested) {
            unbindService(cacheConnection);
            cacheBindRequested = false;
            // With the cache service dropped, the context actions fall back to sending intents and
            // isCachedLocally returns false.
            audioCacheService = null;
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
        // Cached views are dropped so refreshSeekBar and setTrackTitle look them up again after
        // restart; the spinner is cleared while stopped.
        trackTitleView = null;
        seekBar = null;
        hideProgressAction();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
