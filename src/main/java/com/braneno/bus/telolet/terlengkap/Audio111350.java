/*
 * Runs one playlist screen. It lists the tracks of a single bundled playlist, shows transport
 * controls and a seek bar, and passes the user's choices to a bound AudioService and
 * AudioCacheService, mostly as action intents sent through startService. The tracks are either
 * built directly from resource arrays or, when the playlist is expandable, loaded or expanded by
 * Audio111350_PlaylistManager, which reports back through broadcasts to receivers registered in
 * onStart. Services are bound and receivers registered in onStart and released in onStop, so most
 * methods must cope with audioService, cacheService and cached views being null. Shuffle and
 * repeat modes persist in a named preferences file, while list scroll, dialog and menu state
 * survive through activity preferences and the instance-state bundle.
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
 * The activity is its own View.OnClickListener, so every control wired in onCreate is handled by
 * onClick, which tells them apart by view id.
 */
public class Audio111350
    extends SherlockListActivity
    implements    View.OnClickListener {
    static boolean featureEnabled = true;
    /**
     * Shared by all instances; onCreate asks it whether the action bar's home button should act as
     * up.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();
    /**
     * -1 means not resolved yet. onCreate fills it once from ActionBarHelper, and it is then
     * reused for action-bar updates and for the fallback share text.
     */
    int themeMode = -1;
    /**
     * Vertical scroll offset of the track-info dialog. onSaveInstanceState captures it and
     * onCreate restores it.
     */
    int scrollY;
    /**
     * Posted by refreshPlaybackControls with a one-second delay while the service is playing.
     */
    Runnable positionUpdater = new ProgressUpdateRunnable16(this);
    ProgressTicker3 progressTicker = new ProgressTicker3(new Audio111350BlinkRunnable(this));
    SeekBar seekBar;
    TextView currentTimeView;
    /**
     * Bound through playerConnection in onStart and set to null in onStop. While it is null, the
     * cache actions in the context menu fall back to starting AudioCacheService with an intent.
     */
    AudioCacheService cacheService;
    private TextView totalTimeView;
    private ImageView backgroundView;
    /**
     * A single Toast, created lazily by showToast and reused for every later message.
     */
    private Toast toast = null;
    /**
     * Display rotation, recorded at the end of onCreate; it stays -1 until then.
     */
    private int rotation = -1;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * The playlist this screen lists. It need not be the one audioService holds, and
     * isPlayingFromPlaylist compares the two.
     */
    Playlist playlist;
    private TextView titleView;
    /**
     * Re-read from PodcastPreferences on every onStart.
     */
    private PlayerType streamMode = PlayerType.STREAM;
    /**
     * The last text given to setTrackTitle. It is saved as StatusText so that onCreate can show it
     * again after the activity is recreated.
     */
    String statusText;
    /**
     * Texts for the track-info dialog. postTrackInfo fills them, they survive recreation through
     * the bundle, and onPrepareDialog hides each section whose text is null or empty.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    private View infoView;
    /**
     * Item whose details are being fetched for the track-info dialog. It is saved while set, so
     * onCreate can tell that a lookup was under way.
     */
    AudioItem pendingItem;
    /**
     * The running lookup. onDestroy cancels it, and showTrackInfo clears it once a result arrives.
     */
    MetadataTask infoTask;
    /**
     * isNewMetadataHtml compares a live stream's URI against this value. It is volatile so that a
     * write made on another thread is visible here.
     */
    volatile String lastMetadataHtml;
    /**
     * Despite its name, this connection is for AudioCacheService. It is bound in onStart and
     * unbound in onStop while cacheBindRequested is set.
     */
    private ServiceConnection playerConnection = new Audio111350CacheServiceConnection(this);
    AudioService audioService;
    boolean serviceStarted;
    boolean serviceBound = false;
    /**
     * Stops onStart from binding a second time while a bind is still pending; serviceBound marks a
     * live connection. onStop resets both, so the next onStart binds again.
     */
    private boolean bindRequested = false;
    private boolean cacheBindRequested = false;
    /**
     * Connection for AudioService, used by both onStart and playTrack.
     */
    private ServiceConnection serviceConnection = new Audio111350ServiceConnection(this);
    private Audio111350$AudioServiceReceiver audioReceiver;
    private Audio111350$SetRingtoneReceiver ringtoneReceiver;
    private Audio111350$PlaylistManagerReceiver playlistReceiver;
    private Audio111350$AudioCacheServiceReceiver cacheReceiver;
    PlaylistListener loadTask;
    /**
     * The current cache-state sync. onPlaylistReady cancels the previous one before starting
     * another, so only one runs at a time.
     */
    private Audio111350CacheRefreshTask metadataTask;
    /**
     * Gates for the context-menu entries and the share action. They all start true and are only
     * read in this class.
     */
    private boolean ringtoneMenuEnabled = true;
    private boolean notificationMenuEnabled = true;
    private boolean alarmMenuEnabled = true;
    private boolean shareMenuEnabled = true;
    private boolean shareActionEnabled = true;
    boolean stopRequested = false;
    /**
     * Added to list positions to get playlist indexes in onListItemClick and the context-menu
     * handlers. With its default of 0, list position 3 is track 3.
     */
    private int listOffset;
    /**
     * ListView state taken from onRestoreInstanceState. onResume applies it once and then clears
     * it.
     */
    private Parcelable listState;
    /**
     * True while the track-info dialog is open. It is saved in the bundle and decides, in
     * onCreate, whether the saved playlist is reloaded with an age limit.
     */
    boolean showingTrackInfo;

    /**
     * Whether the tracks go through Audio111350_PlaylistManager rather than being built in place.
     * It controls saving in onStop and reloading in onRestart.
     */
    private boolean playlistExpandable;

    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean configChanging;

    /**
     * Created with the activity, so its looper is the UI thread's, and runnables posted here run
     * on that thread.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * Returns true only for a non-null value that differs from lastMetadataHtml. onPrepareDialog
     * passes a stream URI here, and when the result is false it shows the item with empty metadata
     * instead of fetching.
     */
    private boolean isNewMetadataHtml(String metadataHtml) {
        return (metadataHtml != null && !metadataHtml.equals(lastMetadataHtml));
    }

    /**
     * Turns an item and its stream metadata into the trackInfo texts shown by onPrepareDialog.
     * Artist, album and year are always blanked, and the description always comes from the item
     * itself.
     */
    void postTrackInfo(AudioItem audio, TrackMetadata metadata) {
        String newline = System.getProperty("line.separator");
        StringBuilder builder = new StringBuilder();

        // Without metadata, the title is the item title alone and the stream section is emptied,
        // so onPrepareDialog hides it.
        if (metadata == null || metadata == TrackMetadata.empty()) {
            trackInfoTitle = audio.getTitle();
            trackInfoShoutcast = "";
        }
        else {
            // A non-empty song title goes two line separators below the item title, giving
            // "Station", a blank line, then "Song".
            if (metadata.getSongTitle().length() > 0)
                trackInfoTitle = audio.getTitle() + newline + newline + metadata.getSongTitle();
            else
                trackInfoTitle = audio.getTitle();

            // Five lines are built: online or offline (any non-zero status counts as online),
            // current and unique listeners, peak listeners, maximum listeners and bitrate. Only
            // the bitrate line has no trailing separator.
            builder.append(metadata.getStatus() != 0 ? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline)).append(newline);
            builder.append(getString(R.string.metadata_current_listeners,
                                     Integer.valueOf(metadata.getCurrentListeners()),
                                     Integer.valueOf(metadata.getUniqueListeners()))).append(newline);
            builder.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners()))).append(newline);
            builder.append(getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners()))).append(newline);
            builder.append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())));
            trackInfoShoutcast = builder.toString();
        }

        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = audio.getDescription();
    }

    /**
     * Pass the track info to the UI thread using the Handler's post method.
     */
    void showTrackInfo(AudioItem audio, TrackMetadata metadata) {
        // Clearing both marks the lookup as finished. A later onSaveInstanceState then stores no
        // pending item, so a recreated activity does not start another fetch.
        infoTask = null;
        pendingItem = null;

        if (uiHandler != null) {
            uiHandler.post(new PlayTrackRunnable10(this, audio, metadata));
        }
    }

    /**
     * False when the cache service isn't bound or the URI is null or empty. Otherwise it checks
     * whether a file exists at the path the cache service gives for this URI.
     */
    boolean isCached(String uri) {
        return cacheService != null && uri != null && uri.length() > 0
               && new File(cacheService.getFilePath(uri)).exists();
    }

    /**
     * Hands a freshly loaded playlist to the audio service, keeping the service's current track
     * selected when it is still part of the new playlist.
     */
    void updateServicePlaylist(Playlist loaded) {
        // Nothing happens until both the service is connected and a playlist has been loaded.
        if (audioService != null && loaded != null) {
            Playlist current = audioService.getPlaylist();

            if (current != null) {
                // If the service already holds this activity's playlist, index mapping is skipped
                // and only the player state is copied over.
                if (!current.equals(playlist)) {
                    // If the service holds some other playlist, it keeps that one and the loaded
                    // playlist is not handed over at all.
                    if (!current.isSamePlaylist(loaded))
                        return;

                    int index = current.getCurrentIndex();

                    // The service's own current index is trusted only if that slot still holds the
                    // item the service is playing. Otherwise the playing item is searched for in
                    // the loaded list, first as an item and then by URI. Example: a track at slot
                    // 4 in the old list that sits at slot 2 in the new one is found at 2.
                    if (index == -1 || !AudioItem.isSame(current.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();

                        if (currentItem != null) {
                            index = loaded.indexOf(currentItem);

                            if (index == -1)
                                index = loaded.indexOfUri(currentItem.getUri());
                        }
                        else {
                            index = -1;
                        }
                    }

                    // An invalid index, including -1 when the item is gone, leaves the loaded
                    // playlist's own selection as it was.
                    if (loaded.isValidIndex(index))
                        loaded.setCurrentIndex(index);
                }

                // The service's current player state is copied onto the new playlist object before
                // the swap.
                loaded.setPlayerState(audioService.getState());
            }

            // setPlaylist is followed by refresh, the same order that playTrack and onClick use.
            audioService.setPlaylist(loaded);
            audioService.refresh();
        }
    }

    /**
     * Acts only once currentTimeView has been looked up. It then stops the ticker and leaves the
     * elapsed-time text visible.
     */
    void stopProgressTicker() {
        if (progressTicker != null && currentTimeView != null) {
            progressTicker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    void startProgressTicker() {
        if (progressTicker != null) {
            progressTicker.start();
        }
    }

    /**
     * Moves the seek bar to zero and shows 0:00 as the elapsed time; the total time is left
     * unchanged.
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
     * Redraws both indicators from the stored modes read by the two getters.
     */
    void updateModeIcons() {
        updateShuffleIcon(getPlaylistMode());
        updateRepeatIcon(getRepeatMode());
    }

    /**
     * Every order other than SHUFFLE shows the shuffle-off icon.
     */
    private void updateShuffleIcon(PlayOrder mode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (mode) {
                    case SEQUENTIAL :
                        shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                        break;
                    case SHUFFLE :
                        shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                        break;
                    default :
                        shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                        break;
            }
        }
    }

    /**
     * Any mode not listed shows the repeat-off icon.
     */
    private void updateRepeatIcon(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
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
                        break;
            }
        }
    }

    /**
     * When both buttons exist, exactly one is visible. Pause shows only while playing is true and
     * the service holds this screen's playlist. If another playlist is playing, play is still
     * shown, so a tap starts this list.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean show = playing && isPlayingFromPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null) {
            if (show)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            if (show)
                pauseButton.setVisibility(View.VISIBLE);
            else
                pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Selects a list position and asks the service to play it, binding first if there is no
     * connection yet.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            // The local playlist is selected first, so the playlist handed to the service already
            // points at the chosen track.
            playlist.setCurrentIndex(position);
        }

        // Skipped when the adapter has no item at this position or the service is not connected
        // yet.
        if ((AudioItem) getListAdapter().getItem(position) != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            // Autoplay is switched off before the explicit play request, which names the track
            // through the TRACK_INDEX extra.
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position);
            startService(intent);
            // Dropping the cached title view makes refreshPlaybackControls set the title again
            // from the service's now-playing text.
            titleView = null;

            // If no connection exists yet, the same play intent is used to bind; otherwise the
            // controls are refreshed at once.
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                refreshPlaybackControls();
            }
        }
    }

    /**
     * Reuses one Toast, so rapid messages replace each other instead of queueing. Null or empty
     * text shows nothing.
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
     * Maps a RingtoneManager type to its display name. Any other type throws, so callers must pass
     * one of these three.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE :
                return getString(R.string.ringtone);

            case RingtoneManager.TYPE_NOTIFICATION :
                return getString(R.string.notification_sound);

            case RingtoneManager.TYPE_ALARM :
                return getString(R.string.alarm_sound);
        }

        throw new IllegalArgumentException("Invalid type: " + ringtoneType);
    }

    /**
     * Looks the view up lazily and caches it. If the layout has no such view, the text is dropped.
     */
    private void setTotalTime(String totalTime) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(totalTime);
        }
    }

    final void setCurrentTime(String currentTime) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }

        if (currentTimeView != null) {
            currentTimeView.setText(currentTime);
        }
    }

    /**
     * Also stores the text in statusText, which onSaveInstanceState saves and onCreate shows
     * again.
     */
    final void setTrackTitle(String title) {
        statusText = title;

        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Reads the mode name written by setRepeatMode from the shared preferences file, defaulting to
     * OFF when nothing is stored. A stored name must match a RepeatMode constant, because valueOf
     * throws otherwise.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);

        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
     * Works the same way as getRepeatMode, using the PLAYLIST_MODE key with SEQUENTIAL as the
     * default.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playOrder = null;
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);

        if (prefs != null) {
            playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }

        if (playOrder == null) {
            if (playlist != null)
                playOrder = playlist.getPlayOrder();
            else if (audioService != null)
                playOrder = audioService.getPlayOrder();
            else
                playOrder = PlayOrder.SEQUENTIAL;
        }

        return playOrder;
    }

    /**
     * Saves the list's scroll position, not the audio position: the first visible row and its
     * pixel offset from the top, which populateList restores with setSelectionFromTop. Example:
     * row 7 scrolled 20 pixels up is stored as listIndex 7 and listTop -20.
     */
    private void savePlaybackPosition() {
        int index = getListView().getFirstVisiblePosition();
        View currentView = getListView().getChildAt(0);
        // An empty list has no child view, so the offset defaults to 0.
        int top = currentView == null ? 0 : currentView.getTop();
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

                // commit writes synchronously, so the values are stored before onPause returns.
                editor.commit();
            }
        }
    }

    /**
     * True only when the service is connected and holds the same playlist as this screen. It gates
     * the seek bar, the pause button and the prev/next delegation.
     */
    final boolean isPlayingFromPlaylist() {
        return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * A missing TelephonyManager counts as a phone, so only a device reporting PHONE_TYPE_NONE
     * loses the ringtone option.
     */
    private boolean hasPhoneRadio() {
        TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return (phone == null || phone.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Builds the plain-text share message in falling order of priority: the service's now-playing
     * text when the service is prepared, else the playlist's selected item, else the screen title.
     */
    private Intent createShareIntent() {
        String nowPlaying = "";

        if (audioService != null && audioService.isPrepared()) {
            String title = audioService.getNowPlayingText();

            // The placeholder no_track text is never shared.
            if (title != null &&
                title.length() > 0 &&
                !title.equals(getString(R.string.no_track))) {
                nowPlaying = getString(R.string.listening_to, title);
            }

            AudioItem audioItem = audioService.getCurrentItem();

            // The URI is appended after a space, and only for items that allow showing it.
            if (audioItem != null && audioItem.isUriShown()) {
                if (nowPlaying.length() > 0)
                    nowPlaying += " ";

                nowPlaying += audioItem.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1) {
            AudioItem audioItem = playlist.getCurrentItem();
            nowPlaying = nowPlayingText(audioItem);
        }

        // Used when nothing above produced any text, for example when the service is prepared but
        // has no title and hides its URI.
        if (nowPlaying.length() == 0)
            nowPlaying = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeMode));

        Intent msg = new Intent(Intent.ACTION_SEND);
        msg.setType("text/plain");
        msg.putExtra(Intent.EXTRA_TEXT, nowPlaying);

        return msg;
    }

    /**
     * Builds "title (artist, album, year)" with missing parts left out, then wraps it in the
     * listening_to string. Example: title T, artist A, no album and year Y give "T (A, Y)"; with
     * none of the three it is just "T".
     */
    private String nowPlayingText(AudioItem audioItem) {
        String itemText = "";

        if (audioItem != null) {
            // Include the title, along with the artist, album and year, if available:
            itemText = audioItem.getTitle();

            // An item without a title falls back to its URI and gets neither a parenthesis nor a
            // second URI.
            if (itemText == null || itemText.length() <= 0) {
                String path = audioItem.getUri();

                if (path != null && path.length() > 0)
                    itemText = audioItem.getUri();
                else
                    itemText = "";
            }
            else {
                String artist = audioItem.getArtist();
                String album = audioItem.getAlbum();
                String year = audioItem.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                if (hasArtist || hasAlbum || hasYear) {
                    itemText += " (";

                    if (hasArtist) {
                        itemText += artist;

                        if (hasAlbum)
                            itemText += ", " + album;

                        if (hasYear)
                            itemText += ", " + year;
                    }
                    else if (hasAlbum) {
                        itemText += album;

                        if (hasYear)
                            itemText += ", " + year;
                    }
                    else if (hasYear) {
                        itemText += year;
                    }

                    itemText += ")";
                }

                // The URI follows after a space when the item allows it.
                if (audioItem.isUriShown()) {
                    if (itemText.length() > 0)
                        itemText += " ";

                    itemText += audioItem.getUri();
                }
            }
        }

        return getString(R.string.listening_to, itemText);
    }

    /**
     * Hands the item at a playlist index to SetRingtoneService. The outcome arrives as
     * RINGTONE_SET or ERROR broadcasts, which ringtoneReceiver listens for.
     */
    private void setRingtone(int position, int ringtoneType) {
        String storageState = Environment.getExternalStorageState();

        // External storage must be mounted; otherwise a toast names the ringtone type that could
        // not be set.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            if (playlist != null) {
                AudioItem audioItem = null;

                if (playlist.isValidIndex(position)) {
                    audioItem = playlist.getItem(position);
                }

                if (audioItem != null) {
                    // Live streams are refused whatever the ringtone type.
                    if (audioItem.getType().isLiveStream()) {
                        String msg = getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType));
                        Toast.makeText(Audio111350.this, msg, Toast.LENGTH_LONG).show();
                    }
                    else if (hasPhoneRadio() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
                        Intent intent = new Intent(Audio111350.this, SetRingtoneService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }
                    else {
                        Toast.makeText(Audio111350.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(Audio111350.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(Audio111350.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            String formattedString = getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType));
            Toast.makeText(Audio111350.this, formattedString, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks Audio111350_PlaylistManager to load the saved playlist file, sending ageLimit as
     * MAX_AGE_MILLISECS. The result comes back through the LOADED, NOT_LOADED and ERROR broadcasts
     * that playlistReceiver listens for.
     */
    private void startPlaylistLoad(long ageLimit) {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.action.LOAD", null, this,
                                   Audio111350_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111350_playlist.json");
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", ageLimit);
        startService(intent);
    }

    /**
     * Shows the current playlist in the list, restores the saved scroll position, and may start
     * playback once.
     */
    void populateList(ListView lv) {
        if (lv != null) {
            // The first call creates the adapter; later calls swap the playlist into the existing
            // adapter.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111350));
            }
            else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();

                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // These values are written by savePlaybackPosition. A list with nothing stored starts
            // at row 0 with offset 0.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);

            if (prefs != null) {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // One-shot: track 0 starts when the service is stopped, or is paused on another
            // playlist. A pause within this playlist is left alone. The flag is cleared after this
            // check, so later calls don't start playback again.
            if (needsScrollRestore && playlist != null && audioService != null) {
                boolean needsPlay = false;
                boolean isFromPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                boolean isIdle = audioService.isStopped();

                if (isIdle || (audioService.isPaused() && !isFromPlaylist))
                    needsPlay = true;

                if (needsPlay)
                    playTrack(0);

                needsScrollRestore = false;
            }
        }
    }

    /**
     * Whether the options menu keeps the refresh item. It is set for expandable playlists and
     * saved across recreation.
     */
    private boolean refreshAction;
    /**
     * The refresh item from the last onCreateOptionsMenu, or null while the menu has none.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records a spinner request made before the refresh item existed; onCreateOptionsMenu applies
     * it later.
     */
    private boolean progressPending;
    /**
     * Set to false in onCreate and read once by populateList, which clears it after acting on it.
     */
    boolean needsScrollRestore;

    /**
     * Asks Audio111350_PlaylistManager to rebuild the playlist from the resource arrays and save
     * the result to the playlist file.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.action.EXPAND", null,
                                   getApplicationContext(), Audio111350_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(this);
        // The builder is given folder, source, modes and owner but no tracks. The track resource
        // ids travel in the intent instead.
        Playlist p = expander.setFolder("Audio111350/playlist_562984_574534_111350")
               .setSource(PlaylistSource.AUTOMATIC)
               .setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(this.getClass().getName()).build();

        if (p != null) {
            // The manager receives the playlist object through this static setter, which must be
            // called before startService.
            Audio111350_PlaylistManager.setCurrentPlaylist(p);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", R.array.Audio111350_track_files);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio111350_track_titles);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio111350_track_descriptions);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio111350_track_types);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111350_playlist.json");
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            // The spinner stays until hideProgressIndicator runs; onStop always calls it.
            showProgressIndicator();
        }
        else {
            // If the builder yields nothing, the list is redrawn with the playlist already held.
            Toast.makeText(Audio111350.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            populateList(getListView());
        }
    }

    /**
     * Replaces the refresh button with an indeterminate spinner. If the menu isn't built yet,
     * progressPending is set instead, and onCreateOptionsMenu and onSaveInstanceState carry that
     * request forward.
     */
    private void showProgressIndicator() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        }
        else {
            progressPending = true;
        }
    }

    final void hideProgressIndicator() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }

        progressPending = false;
    }

    /**
     * Brings seek bar, times, title and play/pause buttons in line with the service. It is called
     * at the end of onStart and from playTrack when the service is already bound.
     */
    final void refreshPlaybackControls() {
        // Looked up again on every call, because onStop drops the reference.
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {
            // The seek bar stays disabled unless the service is playing from this screen's
            // playlist, and in that case nothing else is updated.
            boolean enabled = audioService != null && isPlayingFromPlaylist();
            seekBar.setEnabled(enabled);

            if (!enabled)
                return;

            if (audioService.isPrepared()) {
                seekBar.setMax(audioService.getDuration());

                if (titleView == null)
                    setTrackTitle(audioService.getNowPlayingText());

                int currentTime = audioService.getPosition();

                // -1 means an unknown position or duration, which is shown as 0:00.
                if (currentTime != -1) {
                    seekBar.setProgress(currentTime);
                    setCurrentTime(TimeFormatter.format(currentTime));
                }
                else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }

                int totalTime = audioService.getDuration();

                if (totalTime != -1)
                    setTotalTime(TimeFormatter.format(totalTime));
                else
                    setTotalTime("0:00");

                // While the service is playing, positionUpdater runs one second later.
                if (audioService.isPlaying()) {
                    seekBar.postDelayed(positionUpdater, 1000);
                }
            }
            else {
                seekBar.setProgress(0);
            }

            // A new listener object is attached on each refresh.
            seekBar.setOnSeekBarChangeListener(new Audio111350SeekBarListener(this));
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * Publishes the playlist through the manager's static setter before sending SAVE, because the
     * intent names only the file.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.action.SAVE", null, this,
                                   Audio111350_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111350_playlist.json");
        Audio111350_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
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

    /**
     * Dispatches by view id; views not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();

            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();

                    Intent intent = new Intent(audioService.getPlayAction(), null, this,
                                               audioService.getClass());
                    // Plays the playlist's selected track, or track 0 when there is no playlist.
                    // It sends player type 0, the same value that onStart uses when binding.
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", playlist != null
                                    ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            }
            else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            }
            else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            }
            else if (id == R.id.prev) {
                // When the service plays this playlist, it moves to the other track itself.
                // Otherwise only the local selection moves, and the list is redrawn to show it.
                if (isPlayingFromPlaylist()) {
                    Intent intent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();

                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.next) {
                if (isPlayingFromPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();

                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.indicator_shuffle_box) {
                // Switches between the two orders and tells the user with a toast.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                }
                else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat_box) {
                RepeatMode playerMode = getRepeatMode();

                // Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
                switch (playerMode) {
                        case OFF :
                            setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                            break;

                        case ONE_TRACK :
                            setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                            break;

                        case ALL_TRACKS :
                            setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                            break;
                }
            }
        }
    }

    /**
     * Applies the order to the local playlist and to the service's playlist, redraws the
     * indicator, and stores the choice for getPlaylistMode.
     */
    private void setPlaylistMode(PlayOrder mode, String toastText) {
        if (playlist != null) {
            playlist.setPlayOrder(mode);

            // Switching to SHUFFLE reshuffles the local playlist.
            if (mode == PlayOrder.SHUFFLE)
                playlist.shuffle();
        }

        Playlist servicePlaylist = null;

        if (audioService != null)
            servicePlaylist = audioService.getPlaylist();

        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(mode);

            if (mode == PlayOrder.SHUFFLE) {
                // The service's playlist is reshuffled only when its order differs from the local
                // one, so two playlists that already agree keep the same order. Without a local
                // playlist, it is always shuffled.
                boolean needsShuffle = playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true;

                if (needsShuffle)
                    servicePlaylist.shuffle();
            }
        }

        updateShuffleIcon(mode);

        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        // Menu selections pass null and so show no toast.
        if (toastText != null && toastText.length() > 0)
            showToast(toastText);
    }

    /**
     * Applies the mode to the service and the local playlist, redraws the indicator, and stores
     * the mode for getRepeatMode.
     */
    private void setRepeatMode(RepeatMode mode, String toastText) {
        if (audioService != null)
            audioService.setRepeatMode(mode);

        if (playlist != null)
            playlist.setRepeatMode(mode);

        updateRepeatIcon(mode);

        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastText != null && toastText.length() > 0)
            showToast(toastText);
    }

    /**
     * Item ids carry the list positions set in onCreateContextMenu, and group ids choose the
     * action. An id of -1, or an unknown group, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        int position = item.getItemId();

        if (position != -1) {
            // Maps the list position to a playlist index; with listOffset 0, row 5 is track 5.
            position += listOffset;

            switch (item.getGroupId()) {
                case CONTEXT_MENU_GROUP_RINGTONE :
                    // Each ringtone-type entry is still gated by its own flag.
                    if (ringtoneMenuEnabled)
                        setRingtone(position, RingtoneManager.TYPE_RINGTONE);

                    break;

                case CONTEXT_MENU_GROUP_NOTIFICATION :
                    if (notificationMenuEnabled)
                        setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);

                    break;

                case CONTEXT_MENU_GROUP_ALARM :
                    if (alarmMenuEnabled)
                        setRingtone(position, RingtoneManager.TYPE_ALARM);

                    break;

                case CONTEXT_MENU_GROUP_SHARE :
                    if (shareMenuEnabled) {
                        Intent msg = null;

                        // Shares the text of the long-pressed item, not of the track that is
                        // playing.
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(position);

                            if (audioItem != null) {
                                String nowPlaying = nowPlayingText(audioItem);

                                if (nowPlaying.length() == 0)
                                    nowPlaying = getString(R.string.listening_to, ActionBarHelper
                                                           .getTitle(this, themeMode));

                                msg = new Intent(Intent.ACTION_SEND);
                                msg.setType("text/plain");
                                msg.putExtra(Intent.EXTRA_TEXT, nowPlaying);
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                               Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                            .show();
                        }

                        if (msg != null)
                            startActivity(msg);
                    }

                    break;

                case CONTEXT_MENU_GROUP_TRACK_INFO :
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);

                        if (audioItem != null) {
                            audioItem.getType().isLiveStream();
                            // Storing the item and showing the progress dialog starts the lookup,
                            // which onPrepareDialog launches.
                            pendingItem = audioItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }

                    break;

                case CONTEXT_MENU_GROUP_DOWNLOAD_AND_PLAY : {
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);

                        // Only cacheable items that are not live streams are downloaded. A bound
                        // cache service is called directly; otherwise an intent starts
                        // AudioCacheService with the URI and autoplay set to true.
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, true);
                            }
                            else {
                                Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
                                                           getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }

                    break;
                }

                case CONTEXT_MENU_GROUP_DOWNLOAD : {
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);

                        // Same path as above, with autoplay set to false.
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, false);
                            }
                            else {
                                Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
                                                           getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }

                    break;
                }

                case CONTEXT_MENU_GROUP_CANCEL_DOWNLOAD : {
                    // Cancelling needs a bound cache service; there is no intent fallback.
                    if (playlist != null && cacheService != null) {
                        AudioItem audio = playlist.getItem(position);
                        if (audio != null) {
                            cacheService.cancelDownload(audio.getUri());
                        }
                    }

                    break;
                }

                // PLAY and SELECT both just play the track.
                case CONTEXT_MENU_GROUP_PLAY : {
                    playTrack(position);
                    break;
                }

                case CONTEXT_MENU_GROUP_SELECT : {
                    playTrack(position);
                    break;
                }

                case CONTEXT_MENU_GROUP_PAUSE : {
                    // Pause and stop apply only when the service plays this playlist and this row
                    // is its current track.
                    if (audioService != null && playlist != null
                        && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getPauseAction(), null, this,
                                                   audioService.getClass());
                        startService(intent);
                    }

                    break;
                }

                case CONTEXT_MENU_GROUP_STOP : {
                    if (audioService != null && playlist != null
                        && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getStopAction(), null, this,
                                                   audioService.getClass());
                        startService(intent);
                    }

                    break;
                }

                case CONTEXT_MENU_GROUP_RESET_POSITION : {
                    if (audioService != null && playlist != null) {
                        boolean scrollNeeded = false;
                        Playlist servicePlaylist = audioService.getPlaylist();

                        // For the service's current track, playback seeks to 0 and the cached
                        // progress under the item's key is reset. For any other track, only the
                        // cached progress is reset, and only when the cache service is bound. The
                        // list is redrawn whenever something changed.
                        if (playlist.isSamePlaylist(servicePlaylist) && playlist.isCurrentIndex(position)) {
                            scrollNeeded = true;
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);

                            if (cacheService != null)
                                cacheService.setProgress(playlist.getItemKey(position), 0);
                        }
                        else if (cacheService != null) {
                            cacheService.setProgress(playlist.getItemKey(position), 0);
                            scrollNeeded = true;
                        }

                        if (scrollNeeded) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();

                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }

                    break;
                }

                case CONTEXT_MENU_GROUP_DELETE_CACHED : {
                    if (playlist != null) {
                        AudioItem audio = playlist.getItem(position);
                        if (audio != null) {
                            // A bound cache service deletes the file directly; otherwise a DELETE
                            // intent starts the service.
                            if (cacheService != null) {
                                cacheService.deleteCache(audio.getUri());
                            }
                            else {
                                Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null,
                                                           getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audio.getUri());
                                startService(intent);
                            }
                        }
                    }

                    break;
                }

                default :
                    return super.onContextItemSelected(item);
            }

            // Reached for every known group, even when its action was skipped.
            handled = true;
        }
        else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Builds the screen and restores saved dialog and menu state. It then either builds the
     * playlist at once, or starts or waits for a load by the playlist manager.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.audio_list);

        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);

        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated controls keep the ids from their own layout, which
            // the findViewById calls below rely on.
            stub.setInflatedId(-1);
            View inflatedView = stub.inflate();

            if (inflatedView == null) {
                stub.setVisibility(View.GONE);
            }
            else {
                TextView trackTitle = (TextView) inflatedView.findViewById(R.id.track_title);

                if (trackTitle != null) {
                    // A rejected colour is ignored, and the title keeps its layout colour.
                    try {
                        trackTitle.setTextColor(ColorParser.parse("#bebebe"));
                    }
                    catch (IllegalArgumentException iae) {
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
        View repeatBox = findViewById(R.id.indicator_repeat_box);

        if (shuffleBox != null)
            shuffleBox.setOnClickListener(this);

        if (repeatBox != null)
            repeatBox.setOnClickListener(this);

        // Resolved once per instance; a recreated activity resolves it again because the field
        // starts at -1.
        if (themeMode == -1)
            themeMode = ActionBarHelper.getThemeId(this);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeMode);
        }

        ListView listView = getListView();
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        View frosting = findViewById(R.id.background_frosting);

        if (frosting != null) {
            // ARGB value: alpha 0x7f, about half opaque, over gray 0x33.
            frosting.setBackgroundColor(0x7f333333);
        }

        boolean restoringTrackInfo;

        if (savedState != null) {
            showingTrackInfo = savedState.getBoolean("ShowingTrackInfo");
            lastMetadataHtml = savedState.getString("LastBad7Html");
            String message = "got mLastBad7Html: " + lastMetadataHtml;
            pendingItem = (AudioItem) savedState.getParcelable("GettingTrackInfo");
            // Track info counts as being restored when a lookup was pending or the dialog was
            // open.
            restoringTrackInfo = pendingItem != null ? true : showingTrackInfo;

            trackInfoTitle = savedState.getString("TrackInfoTitle");
            trackInfoAlbum = savedState.getString("TrackInfoAlbum");
            trackInfoArtist = savedState.getString("TrackInfoArtist");
            trackInfoYear = savedState.getString("TrackInfoYear");
            trackInfoShoutcast = savedState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedState.getString("TrackInfoDescription");
            scrollY = savedState.getInt("TrackInfoScrollY", 0);
            statusText = savedState.getString("StatusText");

            if (statusText != null)
                setTrackTitle(statusText);

            // Menu and playlist flags saved by onSaveInstanceState.
            progressPending = savedState.getBoolean("StartProgressWhenActionReady");
            refreshAction = savedState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedState.getBoolean("PlaylistIsExpandable");
        }
        else {
            restoringTrackInfo = false;
        }

        needsScrollRestore = false;

        // If the playlist manager is idle, this decides how the tracks are obtained. If it is
        // busy, only the flags and the spinner are set up here.
        if (!Audio111350_PlaylistManager.isLoadingOrExpanding(this)) {
            // An expandable playlist is loaded from the saved file; any other playlist is built
            // here from the four resource arrays and shown at once.
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio111350_track_types, R.array.Audio111350_track_files);

            if (playlistExpandable) {
                refreshAction = true;
                // Reload the saved playlist only if it is older than a day, unless track info is being restored
                long timestamp = (!showingTrackInfo && !restoringTrackInfo ? 24 * 60 * 60 * 1000
                                  : 0);
                startPlaylistLoad(timestamp);
            }
            else {
                PlaylistExpander expander = new PlaylistExpander(this);
                playlist = expander.setFolder("Audio111350/playlist_562984_574534_111350").setTracks(
                               this, R.array.Audio111350_track_files,
                               R.array.Audio111350_track_titles,
                               R.array.Audio111350_track_descriptions,
                               R.array.Audio111350_track_types).setSource(PlaylistSource.AUTOMATIC).setPlayOrder(
                               getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(
                               this.getClass().getName()).build();
                populateList(listView);
            }
        }
        else {
            // On a fresh start the flags are computed here; after recreation, the saved values
            // restored above are kept.
            if (savedState == null) {
                refreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio111350_track_types,
                                                R.array.Audio111350_track_files);
            }

            // Shows the spinner again for an expansion that is still running.
            if (Audio111350_PlaylistManager.isExpanding(this))
                showProgressIndicator();
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout contentContainer = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityTracker.attach(this, contentContainer);
        ScreenHelper.init(this);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                          .getDefaultDisplay();
        if (display != null)
            rotation = display.getRotation();
    }

    /**
     * Group ids for context-menu entries, switched on by onContextItemSelected. Each entry's item
     * id is its list position.
     */
    private static final int CONTEXT_MENU_GROUP_RINGTONE = 1;
    private static final int CONTEXT_MENU_GROUP_NOTIFICATION = 2;
    private static final int CONTEXT_MENU_GROUP_ALARM = 3;
    private static final int CONTEXT_MENU_GROUP_SHARE = 4;
    private static final int CONTEXT_MENU_GROUP_TRACK_INFO = 6;
    private static final int CONTEXT_MENU_GROUP_DOWNLOAD_AND_PLAY = 11;
    private static final int CONTEXT_MENU_GROUP_DOWNLOAD = 12;
    private static final int CONTEXT_MENU_GROUP_CANCEL_DOWNLOAD = 13;
    private static final int CONTEXT_MENU_GROUP_PLAY = 14;
    private static final int CONTEXT_MENU_GROUP_SELECT = 15;
    private static final int CONTEXT_MENU_GROUP_PAUSE = 16;
    private static final int CONTEXT_MENU_GROUP_STOP = 17;
    private static final int CONTEXT_MENU_GROUP_RESET_POSITION = 18;
    private static final int CONTEXT_MENU_GROUP_DELETE_CACHED = 19;

    /**
     * Builds the per-row menu; each entry carries the row's list position as its item id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // This cast holds because the menu is registered only on the ListView, in onCreate.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int position = info.position + listOffset;

        // Rows outside the playlist get no entries.
        if (playlist != null && playlist.isValidIndex(position)) {
            String title = null;
            AudioItem audioItem = playlist.getItem(position);

            if (audioItem != null) {
                title = audioItem.getTitle();
                menu.setHeaderTitle(title);
                // The track-info entry is added only when an item exists at the position.
                menu.add(CONTEXT_MENU_GROUP_TRACK_INFO, info.position, 0,
                         R.string.audio_context_menu_track_info);
            }
            else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneMenuEnabled) {
                // The ringtone entry is hidden on devices without a phone radio, matching the
                // check in setRingtone.
                if (hasPhoneRadio()) {
                    menu.add(CONTEXT_MENU_GROUP_RINGTONE, info.position, 0,
                             R.string.audio_context_menu_ringtone);
                }
            }

            if (notificationMenuEnabled) {
                menu.add(CONTEXT_MENU_GROUP_NOTIFICATION, info.position, 0,
                         R.string.audio_context_menu_notification_sound);
            }

            if (alarmMenuEnabled)
                menu.add(CONTEXT_MENU_GROUP_ALARM, info.position, 0,
                         R.string.audio_context_menu_alarm_sound);

            if (shareMenuEnabled)
                menu.add(CONTEXT_MENU_GROUP_SHARE, info.position, 0,
                         R.string.audio_context_menu_share);
        }
    }

    /**
     * Creates each dialog the first time its id is shown. onPrepareDialog fills in its contents
     * each time it is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;

        switch (id) {
            case DIALOG_GETTING_TRACK_INFO :
                ProgressDialog progress = new ProgressDialog(this);
                result = progress;
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                // Cancelling the progress dialog goes to a listener that holds this activity.
                progress.setOnCancelListener(new Audio111350CancelTaskListener(this));
                break;

            case DIALOG_TRACK_INFO :
                // The inflated view is kept in infoView so that onPrepareDialog and
                // onSaveInstanceState can reach its children.
                infoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                result = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
                         .setView(infoView).setPositiveButton(android.R.string.ok,
                                 new Audio111350ClickDismissListener(this)).setOnCancelListener(
                                 new Audio111350CancelDismissListener(this)).create();
                break;

            case DIALOG_ABOUT :
                result = AboutDialogFactory.createAboutDialog(this);
                break;

            default :
                result = super.onCreateDialog(id);
                break;
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);

            if (shareItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) shareItem
                                                     .getActionProvider();

                if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    // The share intent is built when the menu is created, so it describes the
                    // state at that moment.
                    actionProvider.setShareIntent(createShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }

        // The default items are inflated after the list's own items.
        inflater.inflate(R.menu.default_options_menu, menu);

        // Keeps the refresh item for the spinner and applies any pending spinner request. Without
        // refreshAction, the item is removed.
        if (refreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);

            if (progressPending) {
                showProgressIndicator();
            }
        }
        else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when the activity is finishing (via finish()) or it is being destroyed (e.g. via a
     * system configuration change).
     */
    @Override
    protected void onDestroy() {
        // Cancels the running lookup and drops references to the service and to images.
        ActivityTracker.onDestroy(this);
        super.onDestroy();

        AudioService service = audioService;

        if (infoTask != null) {
            // cancel(true) allows the running task to be interrupted; its result is no longer
            // needed.
            infoTask.cancel(true);
            infoTask = null;
        }

        pendingItem = null;
        audioService = null;

        if (backgroundView != null) {
            // Release memory
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // List positions map to playlist indexes through listOffset; a negative index is ignored.
        int trackIndex = listOffset + position;

        if (trackIndex >= 0) {
            playTrack(trackIndex);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Handles the action-bar items. Anything left unhandled goes to ActionBarHelper first and then
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.refresh :
                // The list position is saved before expanding.
                savePlaybackPosition();
                expandPlaylist();
                handled = true;
                break;

            case R.id.share :
                Intent intent = createShareIntent();
                startActivity(intent);
                handled = true;
                break;

            // The shuffle items leave handled false, so they also reach ActionBarHelper and the
            // superclass.
            case R.id.shuffle_mode_on :
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;

            case R.id.shuffle_mode_off :
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;

            case R.id.repeat_mode_off :
                // Repeat changes from the menu need a playlist; without one, the item falls
                // through.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }

                break;

            case R.id.repeat_mode_single :
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }

                break;

            case R.id.repeat_mode_all :
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }

                break;

            case R.id.stop :
                if (audioService != null) {
                    Intent localIntent = new Intent(audioService.getStopAction(), null, this,
                                                    audioService.getClass());
                    startService(localIntent);
                }

                handled = true;
                break;

            case R.id.goto_current_track :
                if (playlist != null) {
                    AudioService service = audioService;
                }

                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG)
                .show();

                handled = true;
                break;
        }

        if (!handled) {
            handled = ActionBarHelper.handleOptionsItem(this, item);

            if (!handled)
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        // Saves the list position every time the screen leaves the foreground.
        savePlaybackPosition();
        configChanging = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // Fills the info dialog from the trackInfo fields. Each section's heading, divider and
        // text are shown only when its text is non-empty.
        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo && infoView != null) {
                TextView titleText = (TextView) infoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    // An empty title is shown as the track_has_no_title string.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    }
                    else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = infoView.findViewById(R.id.artist_heading);
                View artistLine = infoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) infoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.VISIBLE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.VISIBLE);
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.GONE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.GONE);
                    if (artistText != null)
                        artistText.setVisibility(View.GONE);
                }

                View albumHeading = infoView.findViewById(R.id.album_heading);
                View albumLine = infoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) infoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.VISIBLE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.VISIBLE);
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.GONE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.GONE);
                    if (albumText != null)
                        albumText.setVisibility(View.GONE);
                }

                View yearHeading = infoView.findViewById(R.id.year_heading);
                View yearLine = infoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) infoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.VISIBLE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.VISIBLE);
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.GONE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.GONE);
                    if (yearText != null)
                        yearText.setVisibility(View.GONE);
                }

                View shoutcastHeading = infoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = infoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) infoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    if (shoutcastLine != null)
                        shoutcastLine.setVisibility(View.VISIBLE);
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.GONE);
                    if (shoutcastLine != null)
                        shoutcastLine.setVisibility(View.GONE);
                    if (shoutcastText != null)
                        shoutcastText.setVisibility(View.GONE);
                }

                View descriptionHeading = infoView.findViewById(R.id.description_heading);
                View descriptionLine = infoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) infoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null)
                        descriptionHeading.setVisibility(View.VISIBLE);

                    if (descriptionLine != null)
                        descriptionLine.setVisibility(View.VISIBLE);

                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        ScrollView sv = (ScrollView) infoView.findViewById(R.id.scrollview);

                        // The scroll is posted instead of run now, so it happens after the
                        // dialog's views have been laid out. scrollY holds the offset restored in
                        // onCreate.
                        if (sv != null)
                            sv.post(new ScrollToRunnable4(this, sv));
                    }
                }
                else {
                    if (descriptionHeading != null)
                        descriptionHeading.setVisibility(View.GONE);

                    if (descriptionLine != null)
                        descriptionLine.setVisibility(View.GONE);

                    if (descriptionText != null)
                        descriptionText.setVisibility(View.GONE);
                }
            }
        }
        else if (id == DIALOG_GETTING_TRACK_INFO) {
            // Starts the lookup for pendingItem. Every path ends in showTrackInfo, a posted
            // runnable, or a background task given a listener for this item.
            AudioItem item = pendingItem;

            if (item != null) {
                if (item.getType().isLiveStream()) {
                    String metadataUrl = item.getUri();

                    // A stream is queried only when its URI differs from lastMetadataHtml;
                    // otherwise the item is shown with empty metadata.
                    if (isNewMetadataHtml(metadataUrl)) {
                        pendingItem = item;
                        PlayTrackLoadListener listener = new PlayTrackLoadListener(this, item);
                        MetadataLoadTask2 task2 = new MetadataLoadTask2(listener);
                        infoTask = task2;
                        task2.execute(new String[] {
                                          metadataUrl
                                      });
                    }
                    else {
                        showTrackInfo(item, TrackMetadata.empty());
                    }
                }
                else {
                    pendingItem = item;
                    PlayTrackInfoListener listener = new PlayTrackInfoListener(this, item);

                    // Bundled assets are read through an AssetFileDescriptor; other items are
                    // fetched by URI.
                    if (item.isAsset()) {
                        MetadataLoadTask task = new MetadataLoadTask(listener);
                        infoTask = task;

                        try {
                            String fileName = item.getUri();
                            String folderName = (playlist != null) ? playlist.getFolder()
                                    : "Audio111350/playlist_562984_574534_111350";
                            // Example: folder F and file a.mp3 give F/a.mp3. A null or empty
                            // folder leaves just a.mp3.
                            String path = folderName != null && !"".equals(folderName) ? folderName + "/" + fileName : fileName;
                            task.execute(new AssetFileDescriptor[] {
                                             getAssets().openFd(path)
                                         });
                        }
                        catch (IOException ioe) {
                            // openFd failed: the lookup is dropped, and a runnable for the item is
                            // posted instead.
                            ioe.printStackTrace();
                            infoTask = null;
                            pendingItem = null;

                            if (uiHandler != null) {
                                uiHandler.post(new ShowTrackInfoRunnable(this, item));
                            }
                        }
                    }
                    else {
                        RemoteTrackLoader task = new RemoteTrackLoader(listener);
                        infoTask = task;
                        task.execute(new String[] {
                                         item.getUri()
                                     });
                    }
                }
            }
            else {
                // With no pending item, UnableToGetTrackInfoRunnable is posted instead.
                if (uiHandler != null) {
                    uiHandler.post(new UnableToGetTrackInfoRunnable(this));
                }
            }
        }
    }

    /**
     * Checks the submenu entries that match the stored shuffle and repeat modes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);

        if (shuffleMode != null) {
            SubMenu sub = shuffleMode.getSubMenu();

            if (sub != null) {
                PlayOrder playOrder = getPlaylistMode();
                MenuItem item = sub.findItem(playOrder == PlayOrder.SEQUENTIAL
                                             ? R.id.shuffle_mode_off
                                             : R.id.shuffle_mode_on);

                if (item != null)
                    item.setChecked(true);
            }
        }

        MenuItem repeatMode = menu.findItem(R.id.repeat_mode);

        if (repeatMode != null) {
            SubMenu sub = repeatMode.getSubMenu();

            if (sub != null) {
                RepeatMode repeatMode2 = getRepeatMode();
                int id;

                switch (repeatMode2) {
                    case OFF :
                        id = R.id.repeat_mode_off;
                        break;

                    case ONE_TRACK :
                        id = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS :
                        id = R.id.repeat_mode_all;
                        break;

                    default :
                        id = R.id.repeat_mode_off;
                        break;
                }

                MenuItem item = sub.findItem(id);

                if (item != null)
                    item.setChecked(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable playlists are refreshed. An EXPANDED status starts a new expansion. A
        // SAVED status starts a load with the same age limit onCreate uses: 24 x 60 x 60 x 1000 =
        // 86,400,000 ms.
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio111350_PlaylistManager.readStatus(this);

            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED) {
                startPlaylistLoad(24 * 60 * 60 * 1000);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        // Kept until onResume, which runs after this callback and applies it to the list.
        listState = inState.getParcelable("listState");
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
        // Marks a configuration change in progress; onPause clears the flag.
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the scroll position of the ListView
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // pendingItem is saved only while a lookup is running; onCreate treats its presence as a
        // lookup to resume.
        if (pendingItem != null)
            outState.putParcelable("GettingTrackInfo", pendingItem);

        outState.putString("LastBad7Html", lastMetadataHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        // The dialog's scroll offset is read fresh only while the dialog is showing; otherwise no
        // offset is stored.
        if (showingTrackInfo && infoView != null) {
            View sv = infoView.findViewById(R.id.scrollview);

            if (sv != null) {
                scrollY = sv.getScrollY();
                outState.putInt("TrackInfoScrollY", scrollY);
            }
        }

        // These keys must match the ones read in onCreate.
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", refreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeMode);
        streamMode = PodcastPreferences.getPlayerType(this);

        // Bind to the Media Player service:
        if (!serviceBound && !bindRequested) {
            // Setting the flag before binding stops a later onStart from binding again before the
            // connection arrives.
            bindRequested = true;
            Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this,
                                       AudioService.class);
            // Player type 0, the same value that onClick sends with play.
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // AudioCacheService is bound once per start; onStop unbinds it and resets the flag.
        if (!cacheBindRequested) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), playerConnection, Context.BIND_AUTO_CREATE);
        }

        // Register the broadcast receivers:
        if (audioReceiver == null) {
            // State, now-playing text, position, track and error broadcasts all go to one
            // receiver.
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioReceiver = new Audio111350$AudioServiceReceiver(this);

            if (audioReceiver != null)
                registerReceiver(audioReceiver, filter);
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Audio111350$SetRingtoneReceiver(this);

            if (ringtoneReceiver != null)
                registerReceiver(ringtoneReceiver, filter);
        }

        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Audio111350$PlaylistManagerReceiver(this);

            if (playlistReceiver != null)
                registerReceiver(playlistReceiver, filter);
        }

        if (cacheReceiver == null) {
            cacheReceiver = new Audio111350$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            // The cache receiver gets its activity through a field, so the field is set before
            // registering.
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }

        // Runs even before the bind completes; with no service, the seek bar is simply disabled.
        refreshPlaybackControls();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void onPlaylistReady() {
        // A sync that is still running is cancelled, so only the newest one runs.
        if (metadataTask != null) {
            metadataTask.cancel(true);
        }
        metadataTask = new Audio111350CacheRefreshTask();
        metadataTask.audio = this;
        metadataTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Expandable playlists are saved on every stop, unless the manager is already saving or
        // expanding.
        if (playlistExpandable && !Audio111350_PlaylistManager.isSavingOrExpanding(this))
            savePlaylist();

        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }

        // The flags are reset along with the unbind, so the next onStart binds afresh.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            bindRequested = false;
        }

        if (cacheBindRequested) {
            unbindService(playerConnection);
            cacheBindRequested = false;
            // cacheService is set to null right away, so context-menu actions take the intent
            // fallback until the next bind.
            cacheService = null;
        }

        // Receivers are unregistered and set to null, which matches the null checks in onStart.
        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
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

        // The setters and refreshPlaybackControls look these views up again.
        titleView = null;
        seekBar = null;

        // Removes any spinner and clears progressPending.
        hideProgressIndicator();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
