/*
 * Lists audio tracks defined by string-array resources, with player controls, and has a bound
 * audio service do the playing instead of playing anything itself. The playlist comes from one of
 * two places. A non-expandable playlist is built straight from the resources in onCreate. An
 * expandable one is loaded, expanded and saved by a separate playlist manager service, whose
 * answers come back through broadcast receivers registered in onStart and removed in onStop. Row
 * taps, transport buttons and menu items become Intents for the audio, cache or ringtone service.
 * Shuffle and repeat modes live in shared preferences and are pushed into both the activity's
 * playlist and the service. Track info runs from a context menu item to a progress dialog, whose
 * preparation starts a background metadata load, and then to a second dialog that shows the
 * trackInfo fields.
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

public class Audio111389 extends
        SherlockListActivity implements
        View.OnClickListener {

    static boolean sDebugMode = true;

    /**
     * Shared by every instance; onCreate asks it whether the action bar's home button should act
     * as Up for the "classic" setting.
     */
    private static HomeUpHelper themeFactory = new HomeUpHelper();

    /**
     * BroadcastReceiver for PlaylistManager
     */
    private Audio111389$PlaylistManagerReceiver playlistReceiver;
    /**
     * Receiver for the cache service's broadcasts. onStart creates it, sets its activity
     * back-reference and registers it with AudioCacheService.broadcastFilter(). onStop unregisters
     * it and clears the field, so the next onStart registers a fresh one.
     */
    private Audio111389$AudioCacheServiceReceiver cacheReceiver;

    /**
     * Background task cancelled when the activity stops.
     */
    private CacheStateAsyncTask metadataTask;

    /**
     * Content view of the track info dialog.
     */
    private View trackInfoView;
    
    /**
     * Last scroll position of the track info dialog.
     */
    int trackInfoScrollY;
    
    /**
     * Track info for a track, to be shown in track info dialog:
     * - track name
     */
    String trackInfoTitle;
    
    /**
     * Track info for a track, to be shown in track info dialog:
     * - album
     */
    String trackInfoAlbum;
    
    /**
     * Track info for a track, to be shown in track info dialog:
     * - artist
     */
    String trackInfoArtist;
    
    /**
     * Track info for a track, to be shown in track info dialog:
     * - year
     */
    String trackInfoYear;
    
    /**
     * Track info for a track, to be shown in track info dialog:
     * - Shoutcast metadata
     */
    String trackInfoShoutcast;
    
    /**
     * Track info for a track, to be shown in track info dialog:
     * - description
     */
    String trackInfoDescription;
    
    /**
     * Item we are getting metadata from.
     */
    AudioItem pendingItem;
    
    /**
     * Task for getting metadata.
     */
    MetadataTask currentMetadataTask;
    
    /**
     * URI of the last stream whose metadata was requested.
     */
    volatile String lastHtml;

    /**
     * True if this activity's playlist can be expanded.
     */
    private boolean playlistExpandable;
    
    /**
     * True if the first track should start playing once the list has
     * loaded.
     */
    boolean needsPlaylistRefresh;
    
    /**
     * Set true in onRetainNonConfigurationInstance and reset to false in onPause.
     */
    private boolean retainingConfig;
    
    /**
     * State of list view, saved to maintain position across activity
     * restarts.
     */
    private Parcelable listState;

    /**
     * MenuItem for "Refresh" action item in an options menu.
     */
    private MenuItem refreshMenuItem;

    /**
     * If the menu with the "Refresh" action item is not showing yet, this
     * field indicates whether the progress spinner should be turned on as
     * soon as the menu is created.
     */
    private boolean startProgressWhenReady;

    /**
     * True if this activity should have a "Refresh" action item in the
     * action bar.
     */
    private boolean needRefreshAction;

    /**
     * True if we are currently showing track information.
     */
    boolean showingTrackInfo;

    /**
     * Index offset between our ListView index and our playlist index.
     */
    private int indexOffset;

    /**
     * Model object for the list we show in this activity.
     */
    Playlist playlist;

    MetadataTask currentPlaylistTask;

    /**
     * SeekBar used by UI thread to update progress indicator for player.
     */
    SeekBar seekBar;

    /**
     * TextView used by UI thread to update current time indicator for player.
     */
    TextView timeCurrentView;

    /**
     * TextView used by UI thread to update total time indicator for player.
     */
    private TextView timeTotalView;

    /**
     * TextView showing the track title.
     */
    private TextView trackTitleView;

    /**
     * ImageView whose drawables are released when the activity is
     * destroyed.
     */
    private ImageView backgroundImage;

    /**
     * ImageButton used for Play button.
     */
    private ImageButton playButton;

    /**
     * ImageButton used for Pause button.
     */
    private ImageButton pauseButton;

    /**
     * Text describing current track within playlist.
     */
    String statusText;

    /**
     * Playlist will be played by this service.
     */
    AudioService audioService;

    /**
     * BroadcastReceiver for AudioService.
     */
    private Audio111389$AudioServiceReceiver audioServiceReceiver;

    /**
     * Guards the cache service binding. onStart binds only while this is false and then sets it;
     * onStop unbinds only while it is true, then clears it along with cacheService. This keeps
     * bind and unbind calls paired.
     */
    boolean unusedBoolean;

    /**
     * Audio cache service, used to download tracks in background.
     */
    AudioCacheService cacheService;

    /**
     * BroadcastReceiver for SetRingtoneService.
     */
    private Audio111389$SetRingtoneReceiver ringtoneReceiver;

    /**
     * Theme ID of this activity, -1 until resolved.
     */
    int themeId = -1;

    /**
     * Player type read from preferences.
     */
    private PlayerType streamType = PlayerType.STREAM;

    /**
     * Created lazily and reused by showToast, so a new message replaces the text of the toast
     * already showing instead of queueing a second toast behind it.
     */
    private Toast toast = null;

    /**
     * True if we are bound to AudioService.
     */
    boolean serviceBound = false;

    /**
     * True if we have an outstanding request to bind to AudioService that has
     * not been completed yet.
     */
    private boolean bindRequested = false;

    /*
     * Optional actions.  Set to false to prevent appearance of an item
     * in context menu.
     */
    /**
     * Enable "Set as Ringtone" context menu action?
     */
    private boolean ringtoneEnabled = true;
    /**
     * Enable "Set as Notification Sound" context menu action?
     */
    private boolean notificationEnabled = true;
    /**
     * Enable "Set as Alarm Sound" context menu action?
     */
    private boolean alarmEnabled = true;
    /**
     * Enable "Share" context menu action?
     */
    private boolean shareEnabled = true;
    /**
     * Enable "Share" options menu action?
     */
    private boolean shareMenuEnabled = true;

    boolean unusedFlag = false;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the main thread; the track info paths post their results through it.
     */
    private final Handler mHandler = new Handler();

    /**
     * Filled from the default display's rotation in onCreate; it stays -1 when no display was
     * returned.
     */
    private int displayRotation = -1;

    /**
     * Connection for AudioService, shared by the bind in onStart and the bind in playTrack; onStop
     * unbinds it only while serviceBound is set.
     */
    private ServiceConnection audioServiceConnection = new PlayerServiceConnectionB(this);
    /**
     * Connection for AudioCacheService, bound in onStart and unbound in onStop under the
     * unusedBoolean guard.
     */
    private ServiceConnection cacheServiceConnection = new CacheServiceConnectionB2(this);

    /**
     * Started by startTimeBlink and stopped by stopTimeBlink; stopping also forces the current
     * time text back to visible.
     */
    ProgressTicker3 positionUpdater = new ProgressTicker3(new BlinkRunnableB2(this));

    /**
     * Posted on the seek bar one second later by updateSeekBar each time it finds the service
     * playing.
     */
    Runnable positionRunnable = new PlaybackProgressUpdater(this);

    /**
     * Describe a track for sharing.
     *
     * @param item The track we are describing.
     *
     * @return String describing the track.
     */
    private String describeTrack(AudioItem item) {

        // Starts empty, so a null item still yields the listening_to string, with an empty track
        // name formatted into it.
        String trackName = "";

        if (item != null) {

            trackName = item.getTitle();

            // With no title, the URI stands in for the whole description and album, artist and
            // year are not looked at. If the URI is empty as well, the name stays empty.
            if (trackName == null || trackName.length() <= 0) {

            	trackName = item.getUri();
                
            	if (trackName == null || trackName.length() <= 0) {

                    trackName = "";
                }
                else {
                    
                	trackName = item.getUri();
                }
            }
            else {
                String album = item.getAlbum();
                String artist = item.getArtist();
                String year = item.getYear();

                // Each part counts only when it is non-null and non-empty, so a blank album string
                // is treated like a missing one.
                boolean haveAlbum = album != null && album.length() > 0;
                boolean haveArtist = artist != null && artist.length() > 0;
                boolean haveYear = year != null && year.length() > 0;

                // append album, artist, and year if any
                if (haveAlbum || haveArtist || haveYear) {
                    // Builds a parenthesised list joined by ", " in the fixed order album, artist,
                    // year, skipping missing parts. For title "T", album "A", artist "B" and no
                    // year the result is "T (A, B)"; with only a year Y it is "T (Y)".
                    trackName += " (";
                    if (haveAlbum) {
                        trackName += album;
                        if (haveArtist) {
                            trackName += ", " + artist;
                        }
                        if (haveYear) {
                            trackName += ", " + year;
                        }
                    }
                    else if (haveArtist) {
                        trackName += artist;
                        if (haveYear) {
                            trackName += ", " + year;
                        }
                    }
                    else if (haveYear) {
                        trackName += year;
                    }
                    trackName += ")";
                }
                
                // When the item asks for its URI to be shown, the URI is appended after a single
                // space, e.g. "T (A, B) uri"; the space is skipped if nothing came before it.
                if (item.isUriShown()) {
                    
                    if (trackName.length() > 0) {
                        
                        trackName += " ";
                    }
                    
                    trackName += item.getUri();
                }
            }
        }
        // The assembled name is formatted into the listening_to resource string, so callers get
        // the full sentence, not just the name.
        return getString(R.string.listening_to, trackName);
    }

    /**
     * Sets the ringtone on the phone to the selected song.  This is called
     * from a context menu.
     *
     * @param index index that was clicked.
     * @param type Using RingtoneManager.TYPE_RINGTONE, _NOTIFICATION, or _ALARM?
     */
    private void setItemAsSound(int index, int type) {

        // Writing a sound needs external storage to be mounted. Any other storage state only shows
        // a toast naming the sound type that could not be set.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            if (playlist != null) {

                AudioItem item = null;

                // An index outside the playlist leaves item null, which leads to the
                // could-not-get-selected-item toast instead of an exception.
                if (playlist.isValidIndex(index)) {
                    
                    item = playlist.getItem(index);
                }

                if (item != null) {

                    // Live streams are never saved as sounds. The ringtone type is also refused
                    // when canSetRingtone returns false; notification and alarm sounds are still
                    // allowed then.
                    if (item.getType().isLiveStream()) {
                        
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(type)), Toast.LENGTH_LONG).show();
                    }
                    else if (!canSetRingtone() && type == RingtoneManager.TYPE_RINGTONE) {
                        
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                    else {
                        
                        // The actual write is handed to SetRingtoneService with the item, the
                        // playlist folder and the RingtoneManager type. Its outcome comes back as
                        // RINGTONE_SET or ERROR broadcasts, which ringtoneReceiver hears while the
                        // activity is started.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
                        
                        startService(intent);
                    }
                }
                else {
                    
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asynchronously load the playlist.
     *
     * @param maxAge Maximum age of the loaded playlist, in milliseconds.
     */
    private void loadPlaylist(long maxAge) {
        // The playlist manager loads the saved JSON file in the background and answers with
        // PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcasts for playlistReceiver; this method
        // returns at once and does not wait.
        Intent i = new Intent(
                        "com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.action.LOAD",
                        null,
                        Audio111389.this,
                        Audio111389_PlaylistManager.class);
        i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                "Audio111389_playlist.json");
        // onCreate passes 0 while track info is showing or pending and one day (24 * 60 * 60 *
        // 1000 = 86,400,000 ms) otherwise; onRestart passes the one-day value.
        i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(i);
    }

    /**
     * Update the list adapter if the list has changed.  Also restore the
     * current position in the list from prefs if available, or starts
     * playing automatically if requested.  Call only from main thread.
     *
     * @param lv This activity's ListView.
     */
    void updateList(ListView lv) {

        // A null ListView makes the whole update a no-op, including the restore of the scroll
        // position and the autoplay check.
        if (lv != null) {

            // The adapter is created once. Later calls swap the new playlist in behind the
            // existing adapter, so the ListView keeps the same adapter object across reloads and
            // expansions.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(
                                Audio111389.this,
                                playlist,
                                R.layout.audio_list_row_audio111389));
            }
            else {
                // replace playlist behind existing adapter with new playlist
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // restore position in list if we have one saved in prefs
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            // Reads the activity-private preferences that saveListState writes. With nothing
            // saved, both values default to 0 and the list is placed at its top.
            if (preferences != null) {
                
                int listIndex = preferences.getInt("listIndex", 0);
                int listTop = preferences.getInt("listTop", 0);
                
                getListView().setSelectionFromTop(listIndex, listTop);
            }

            // should we play a track now that our list has loaded?
            if (needsPlaylistRefresh && playlist != null && audioService != null) {

                // Autoplay is a one-shot request: the flag is cleared after the check whether or
                // not a track was started, and it is only consulted once a service is connected.
                boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

                // Track 0 starts when the service is stopped, or when it is paused on another
                // playlist. A service paused on this same playlist is left alone, so its place in
                // the track is kept.
                if ((audioService.isStopped()) || (audioService.isPaused() && !isCurrentPlaylist)) {
                    
                    playTrack(0);
                }

                needsPlaylistRefresh = false;
            }
        }
    }

    /**
     * Fill in the track info fields from an item and its stream metadata.
     *
     * @param item Track the info belongs to.
     * @param metadata Stream metadata, or null.
     */
    void setTrackInfo(AudioItem item, TrackMetadata metadata) {

        // Compared by reference with whatever TrackMetadata.empty() returns, so only null or that
        // exact value takes the plain branch below.
        if (metadata != null && metadata != TrackMetadata.empty()) {

            String lineSeparator = System.getProperty("line.separator");

            // When the stream reports a song title, the shown title is the item title, a blank
            // line, then the song title; otherwise it is just the item title.
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            }
            else {
                trackInfoTitle = item.getTitle();
            }

            // Builds five lines, each followed by a separator except the last. They are online or
            // offline (chosen by a non-zero status), current and unique listeners, peak listeners,
            // max listeners, and bitrate.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(), metadata.getUniqueListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, metadata.getBitrate()))
                    .toString();
        }
        else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }

        // Artist, album and year are always cleared here, so whenever the info came through this
        // method onPrepareDialog hides those three rows.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        // The description is copied from the item as is and may be null; onPrepareDialog treats
        // null the same as empty and hides the row.
        trackInfoDescription = item.getDescription();
    }

    /**
     * Finish the pending metadata request and show its result on the main
     * thread.
     *
     * @param item Track the info belongs to.
     * @param metadata Stream metadata.
     */
    void showTrackInfo(AudioItem item, TrackMetadata metadata) {

        // Clearing these first marks the request as finished. onSaveInstanceState then stops
        // saving the item as pending, and a later onCreate will not treat a track info load as
        // still running.
        currentMetadataTask = null;
        pendingItem = null;

        // Posting through mHandler moves the display onto the main thread, whatever thread calls
        // this method.
        if (mHandler != null) {
            mHandler.post(new PlayTrackRunnableB(this, item, metadata));
        }
    }

    /**
     * Update the graphic indicator indicating the current playlist shuffle
     * mode.
     *
     * @param playOrder PlayOrder for current playlist.
     */
    private void updateShuffleIndicator(PlayOrder playOrder) {
        
        // Looked up on every call rather than cached; if the current layout has no shuffle
        // indicator, nothing happens.
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        
        if (shuffleIndicator != null) {
            
            // Only SHUFFLE shows the on icon; SEQUENTIAL and any other order show the off icon.
            switch (playOrder) {
                
                case SEQUENTIAL: {
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                }
                break;

                case SHUFFLE: {
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                }
                break;

                default: {
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                }
                break;
            }
        }
    }

    /**
     * Set the new playlist mode.
     *
     * @param order New PlayOrder.
     * @param message Message to display briefly, or null to suppress message.
     */
    private void setPlaylistMode(PlayOrder order, String message) {
        
        // set playlist mode in UI's playlist
        if (playlist != null) {
            
            // The UI playlist is reshuffled every time SHUFFLE is chosen, even if it was already
            // shuffled, so choosing shuffle twice gives a new order each time.
            playlist.setPlayOrder(order);
            
            if (order == PlayOrder.SHUFFLE) {
                
                playlist.shuffle();
            }
        }
        
        // set playlist mode in audio service
        Playlist audioServicePlaylist = (audioService != null ? audioService.getPlaylist() : null);
        
        // The service holds its own playlist reference, so the mode is set on it too. It is
        // shuffled only when hasSameOrder says it differs from the UI playlist, or when there is
        // no UI playlist to compare with.
        if (audioServicePlaylist != null) {
            
            audioServicePlaylist.setPlayOrder(order);
            
            if (order == PlayOrder.SHUFFLE && (playlist != null ? !audioServicePlaylist.hasSameOrder(playlist) : true)) {
                
                audioServicePlaylist.shuffle();
            }
        }

        // update UI
        updateShuffleIndicator(order);

        // save to preferences
        SharedPreferences preferences =
                getSharedPreferences(
                        "com.braneno.bus.telolet.terlengkap.AudioActivity",
                        MODE_PRIVATE);
        // Saved under PLAYLIST_MODE, as the enum name, in the shared AudioActivity store;
        // getPlaylistMode reads it back with valueOf, so renaming a PlayOrder constant would break
        // stored values.
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(
                        "PLAYLIST_MODE",
                        order.name());
                // commit writes synchronously on this thread, so the stored mode is already
                // updated when the toast appears and when the menu is next prepared.
                editor.commit();
            }
        }

        // show toast if supplied
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Update the graphic indicator indicating the current repeat mode.
     *
     * @param repeatMode RepeatMode for current playlist.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        
        if (repeatIndicator != null) {
            
            // Each of the three modes has its own icon; any other value falls back to the off
            // icon, as in updateShuffleIndicator.
            switch (repeatMode) {
                
                case OFF: {
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                }
                break;

                case ONE_TRACK: {
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                }
                break;

                case ALL_TRACKS: {
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                }
                break;

                default: {
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                }
                break;
            }
        }
    }

    /**
     * Set the new repeat mode.
     *
     * @param mode New RepeatMode.
     * @param message Message to display briefly, or null to suppress message.
     */
    private void setRepeatMode(RepeatMode mode, String message) {

        // Unlike the play order, repeat mode is set on the service itself rather than on the
        // service's playlist; the UI playlist gets it as well.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        // update UI
        updateRepeatIndicator(mode);

        // save to preferences
        SharedPreferences preferences =
                getSharedPreferences(
                        "com.braneno.bus.telolet.terlengkap.AudioActivity",
                        MODE_PRIVATE);
        // Stored under REPEAT_MODE in the same AudioActivity store as PLAYLIST_MODE;
        // getRepeatMode, onClick and onPrepareOptionsMenu all read it back from there.
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(
                        "REPEAT_MODE",
                        mode.name());
                editor.commit();
            }
        }

        // show toast if supplied
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Update the Play and Pause buttons according to the player's current
     * active status.  Call only from the main thread.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        
        // The pause button shows only when the service is playing and its playlist is this
        // activity's. While another playlist plays, this screen still shows its play button.
        boolean playingOurPlaylist = isPlaying && isPlayingPlaylist();

        // The buttons are cached after the first lookup that finds them, so later calls skip
        // findViewById.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        // When both buttons exist, exactly one of them is visible after this method runs.
        if (playButton != null) {
            if (playingOurPlaylist) {
                playButton.setVisibility(View.GONE);
            }
            else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playingOurPlaylist) {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true if the given file has already been downloaded to the
     * audio cache.
     *
     * @param uri URI of the track.
     */
    boolean isCached(String uri) {

        // A track counts as cached only when the cache service is bound, the URI is non-empty, and
        // the path the service maps it to exists on disk. While the service is unbound this
        // returns false even for files already downloaded.
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getFilePath(uri)).exists();
    }

    /**
     * Is the stream passed in different from the last one asked for?
     * 
     * @param html Stream URI.
     * 
     * @return True if it is new, false if not.
     */
    private boolean isNewHtml(String html) {

        // A null URI never counts as new. Any other value that differs from lastHtml does,
        // including every URI while lastHtml is still null.
        return html != null && !html.equals(lastHtml);
    }

    /**
     * Play the audio recording at the index specified by the user.  Call from
     * the main thread only!
     *
     * @param index Index of the audio recording that was clicked.
     */
    private void playTrack(int index) {
        
        // The playlist's current index is moved before the service gets the playlist, so the
        // service sees the chosen track as current. This happens even when no service is connected
        // yet.
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }

        // The item is taken from the list adapter, which wraps the same playlist, so the index
        // must be valid for the adapter as well as for the playlist.
        AudioItem item = (AudioItem) getListAdapter()
                .getItem(index);

        // Nothing is sent to the service until one is connected; in that case only the playlist
        // cursor above has moved.
        if (item != null && audioService != null) {

            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);

            // The play action carries the track index in TRACK_INDEX and goes out through
            // startService, so the service is started as well as bound and keeps running after
            // unbinding.
            Intent intent = new Intent(
                    audioService.getPlayAction(),
                    null,
                    Audio111389.this,
                    audioService.getClass());
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", index);
            startService(intent);

            // Dropping the cached title view makes the next updateSeekBar call setTrackTitle with
            // the service's now-playing text.
            trackTitleView = null;

            // When not yet bound, the same play intent is reused for bindService, and
            // bindRequested keeps onStart from issuing a second bind. When already bound, the seek
            // bar is refreshed at once.
            if (!serviceBound) {

                bindRequested = true;

                bindService(
                        intent,
                        audioServiceConnection,
                        Context.BIND_AUTO_CREATE);
            } else {

                updateSeekBar();
            }
        }
    }

    /**
     * Hand a playlist to the audio service, keeping the service's current
     * track selected in it when possible.
     *
     * @param newPlaylist Playlist to give to the service.
     */
    void setServicePlaylist(Playlist newPlaylist) {

        // Does nothing until both a connected service and a new playlist exist.
        if (audioService != null && newPlaylist != null) {

            Playlist servicePlaylist = audioService.getPlaylist();

            if (servicePlaylist != null) {


                // When the service's playlist equals this activity's playlist, no index fix-up is
                // done and only the player state is copied across.
                if (!servicePlaylist.equals(playlist)) {

                    // A service holding a different playlist keeps it; the new playlist is not
                    // handed over at all and the method returns early.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }

                    // The service's index is kept only when it points at the item the service
                    // reports as current. Otherwise the current item is looked up in the new
                    // playlist, first with indexOf and then by URI. For example, with index -1 and
                    // a current item the new list holds at position 4, the new index becomes 4.
                    int index = servicePlaylist.getCurrentIndex();

                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {

                        AudioItem currentItem = audioService.getCurrentItem();

                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else {
                            index = -1;
                        }
                    }

                    // An index of -1, or one outside the new playlist, leaves the new playlist's
                    // current index as it was.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }

                newPlaylist.setPlayerState(audioService.getState());
            }

            // The new playlist already carries the service's state when it replaces the service's
            // playlist; refresh is then called on the service, as playTrack does after the same
            // hand-over.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Show a message from the UI thread.
     *
     * @param s Message to show.
     */
    private void showToast(String s) {
        // Null or empty messages are ignored, so no blank toast ever appears.
        if (s != null && s.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(s);
                toast.show();
            }
        }
    }

    /**
     * Return the name of a type of sound that can be set as ringtone.
     *
     * @param soundType The type of sound.
     *
     * @return String name of type of sound.
     */
    private String getSoundTypeName(int soundType) {
        String typeName = "";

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
            // Only the three RingtoneManager types are accepted; any other value throws
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException(
                        "Invalid type: " + soundType);
        }

        return typeName;
    }

    /**
     * Update the total time text, if possible.
     *
     * @param timeText Text to show.
     */
    private void setTotalTimeText(String timeText) {
        // The view is cached after the first lookup that finds it; if the layout lacks it, the
        // text is simply not shown.
        if (timeTotalView == null) {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotalView != null) {
            timeTotalView.setText(timeText);
        }
    }

    /**
     * Update the current time text, if possible.
     *
     * @param timeText Text to show.
     */
    final void setCurrentTimeText(String timeText) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(timeText);
        }
    }

    /**
     * Expand this activity's playlist.  Call only from the main thread.  Show
     * the progress bar to indicate background work.
     */
    final void expandPlaylist() {
        Intent intent = new Intent(
                        "com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.action.EXPAND",
                        null,
                        getApplicationContext(),
                        Audio111389_PlaylistManager.class);
        // A new playlist with the stored modes is passed through the manager's static
        // setCurrentPlaylist slot rather than inside the intent. The resource array IDs and the
        // JSON file name travel as extras, and SAVE_AFTER_EXPANDING asks for the result to be
        // saved.
        Playlist newPlaylist = new PlaylistExpander(this)
            .setFolder("Audio111389/playlist_562984_574534_111389")
            .setSource(PlaylistSource.AUTOMATIC)
            .setPlayOrder(getPlaylistMode())
            .setRepeatMode(getRepeatMode())
            .setOwner(getClass().getName())
            .build();
        // The spinner starts only when a request actually went out. If the playlist could not be
        // built, a toast is shown and the list is redrawn from the playlist it already has.
        boolean progressStarted = false;
        if (newPlaylist != null) {
            Audio111389_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", R.array.Audio111389_track_files);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio111389_track_titles);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio111389_track_descriptions);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio111389_track_types);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111389_playlist.json");
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            progressStarted = true;
        }
        else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
        }
        if (progressStarted) {
            showRefreshProgress();
        }
        else {
            updateList(getListView());
        }
    }

    /**
     * Update the track title text, if possible.
     *
     * @param trackTitleText Text to show.
     */
    final void setTrackTitle(String trackTitleText) {
        // statusText is updated even when the view is missing, so onSaveInstanceState saves it and
        // onCreate can put it back after a restart.
        statusText = trackTitleText;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(trackTitleText);
        }
    }

    /**
     * Retrieve the current repeat mode for this activity.
     *
     * @return RepeatMode.
     */
    final RepeatMode getRepeatMode() {
        
        RepeatMode mode = null;
        // Read from the shared AudioActivity store, not the activity-private one, and defaulting
        // to OFF when nothing is stored. A stored name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        SharedPreferences preferences = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);

        if (preferences != null) {
            mode = RepeatMode.valueOf(
                        preferences.getString(
                            "REPEAT_MODE",
                            RepeatMode.OFF.name()));
        }

        // Fallback order when no mode came from preferences: the loaded playlist, then the
        // service, then OFF.
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            }
            else if (audioService != null) {
                mode = audioService.getRepeatMode();
            }
            else {
                mode = RepeatMode.OFF;
            }
        }

        return mode;
    }

    /**
     * Retrieve the current playlist mode for this activity.
     *
     * @return PlayOrder
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder order = null;
        // Same pattern as getRepeatMode, defaulting to SEQUENTIAL, with the same fallback order of
        // playlist, service, then SEQUENTIAL.
        SharedPreferences preferences =
                getSharedPreferences(
                        "com.braneno.bus.telolet.terlengkap.AudioActivity",
                        MODE_PRIVATE);
        if (preferences != null) {
            order = PlayOrder.valueOf(preferences.getString(
                        "PLAYLIST_MODE",
                        PlayOrder.SEQUENTIAL.name()));
        }

        if (order == null) {
            if (playlist != null) {
                order = playlist.getPlayOrder();
            }
            else if (audioService != null) {
                order = audioService.getPlayOrder();
            }
            else {
                order = PlayOrder.SEQUENTIAL;
            }
        }

        return order;
    }

    /**
     * Save the list position, the player state and the current track.
     */
    private void saveListState() {
        // The position is stored as the first visible row plus the pixel top of its view. For
        // example, row 5 whose top sits at -30 after a partial scroll gives setSelectionFromTop(5,
        // -30) in updateList, which restores the same spot.
        int index = getListView().getFirstVisiblePosition();

        View v = getListView().getChildAt(0);
        // An empty list has no child view, so the offset falls back to 0.
        int top = (v == null) ? 0 : v.getTop();

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                // Player state and current track are written only while a playlist exists;
                // otherwise the previously stored values are left untouched.
                if (playlist != null) {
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
     * Returns true if we are now playing this activity's playlist.
     */
    final boolean isPlayingPlaylist() {
        // False whenever the service is unbound or no playlist is loaded. In that case prev and
        // next only move the local cursor, and the pause button stays hidden.
        return audioService != null && playlist != null &&
               playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Returns true if the device has a phone, so a ringtone can be set.
     */
    private boolean canSetRingtone() {

        // A missing TelephonyManager counts as a phone; setting a ringtone is refused only when
        // the device reports PHONE_TYPE_NONE.
        final TelephonyManager phone =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        return phone == null ||
                phone.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Return an intent that can share the state of the app.
     *
     * @return Intent.
     */
    private Intent buildShareIntent() {

        String shareText = "";

        // Prefers what the prepared service is playing. The no_track placeholder is never shared
        // as a title, and the item's URI is added when the item asks for it.
        if (audioService != null && audioService.isPrepared()) {
            // on paused or playing track, get current track info
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0 &&
                    !trackTitle.equals(getString(R.string.no_track))) {
                shareText += getString(R.string.listening_to, trackTitle);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isUriShown()) {
                if (shareText.length() > 0) {
                    shareText += " ";
                }
                shareText += item.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1) {
            // otherwise use the playlist's current track
            AudioItem item = playlist.getCurrentItem();
            // Falls back to the playlist's current track. describeTrack already wraps its text in
            // listening_to, so nothing more is added here.
            shareText = describeTrack(item);
        }

        // With nothing to describe, the action bar title for the current theme is shared instead,
        // so the shared text is never empty.
        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to,
                    ActionBarHelper.getTitle(this, themeId));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        return shareIntent;
    }

    /**
     * Start showing the progress spinner in this activity's options menu.
     */
    private void showRefreshProgress() {
        // If the options menu has not been created yet, the request is remembered in
        // startProgressWhenReady and onCreateOptionsMenu starts the spinner once the refresh item
        // exists.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        }
        else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Stop blinking the current time text and leave it visible.
     */
    void stopTimeBlink() {
        if (positionUpdater != null && timeCurrentView != null) {
            positionUpdater.stop();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stop showing the progress spinner in this activity's options menu.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        // The pending flag is cleared even without a menu, so a menu created later does not start
        // a spinner that is no longer wanted.
        startProgressWhenReady = false;
    }

    /**
     * Reset the SeekBar and the current time text to the start.
     */
    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTimeText("0:00");
    }

    /**
     * Show correct information and graphics for SeekBar, depending on
     * current playback state, based on current playlist and audioService,
     * if available.  Call on the main thread.
     */
    final void updateSeekBar() {

        // Always looked up again, because onStop clears the cached seekBar and a stale view would
        // no longer be on screen.
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {

            // The bar is enabled only while the service holds this activity's playlist; with
            // another playlist, or no service yet, it is shown disabled.
            if (audioService != null && isPlayingPlaylist()) {

                seekBar.setEnabled(true);

                if (audioService.isPrepared()) {

                    // update max
                    seekBar.setMax(audioService.getDuration());

                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int pos = audioService.getPosition();

                    // A position of -1 from the service shows as 0:00 with zero progress; the
                    // total time falls back the same way below.
                    if (pos != -1) {
                        seekBar.setProgress(pos);
                        setCurrentTimeText(TimeFormatter.format(pos));
                    }
                    else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }

                    int total = audioService.getDuration();

                    if (total != -1) {
                        setTotalTimeText(TimeFormatter.format(total));
                    }
                    else {
                        setTotalTimeText("0:00");
                    }

                    // Progress updates are scheduled only while the service is playing; when
                    // paused, the bar stays at the position just set.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(positionRunnable, 1000);
                    }
                }
                else {

                    seekBar.setProgress(0);
                }
                // A new listener object is attached on every call and replaces the previous one.
                seekBar.setOnSeekBarChangeListener(new ProgressSeekListenerB2(this));
                updatePlayPauseButtons(audioService.isPlaying());
            }
            else {
                // show disabled seekbar with no track length
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Ask PlaylistManager to save the current playlist.
     */
    final void savePlaylist() {
        Intent intent = new Intent(
                        "com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.action.SAVE",
                        null,
                        Audio111389.this,
                        Audio111389_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                "Audio111389_playlist.json");
        // The playlist is placed in the manager's static slot before the service is started, so
        // the SAVE request finds it when it runs.
        Audio111389_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Start blinking the current time text.
     */
    void startTimeBlink() {
        if (positionUpdater != null) {
            positionUpdater.start();
        }
    }

    /**
     * Show the stored shuffle and repeat modes in the indicators.
     */
    void updateModeIndicators() {
        // Both indicators come from stored preferences rather than from a playlist, so they are
        // correct even before one is loaded.
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // ActivityTracker is told first, before the default back handling finishes the activity.
        ActivityTracker.onBackPressed(Audio111389.this);

        super.onBackPressed();
    }

    /**
     * Handle button click.
     */
    @Override
    public void onClick(View v) {

        if (v != null) {
            
            int id = v.getId();
            
            // Play always hands this activity's playlist to the service first, so it takes over
            // from any other playlist. Playback resumes at the playlist's current index, or at 0
            // without a playlist.
            if (id == R.id.play) {
                
                if (audioService != null) {
                    
                    audioService.setPlaylist(playlist);
                    audioService.refresh();

                    Intent playIntent = new Intent(
                            audioService.getPlayAction(),
                            null,
                            Audio111389.this,
                            audioService.getClass()
                        );
                    
                    int index = 0;
                    
                    if (playlist != null) {
                    
                        index = playlist.getCurrentIndex();
                    }
                    
                    playIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", index);
                    // The same PLAYER_TYPE value 0 is sent here as in the bind intent built in
                    // onStart.
                    playIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    
                    startService(playIntent);
                }
            }
            else if (id == R.id.pause) {
                
                if (audioService != null) {
                    
                    startService(new Intent(audioService.getPauseAction(), null, Audio111389.this, audioService.getClass()));
                }
            }
            else if (id == R.id.stop) {
                
                if (audioService != null) {
                    
                    startService(new Intent(audioService.getStopAction(), null, Audio111389.this, audioService.getClass()));
                }
            }
            else if (id == R.id.prev) {
                
                // While the service plays this playlist, prev and next go to the service.
                // Otherwise they only move the playlist's own cursor and redraw the list, without
                // starting playback.
                if (isPlayingPlaylist()) {
                    
                    startService(new Intent(audioService.getPrevAction(), null, Audio111389.this, audioService.getClass()));
                }
                else if (playlist != null) {
                    
                    playlist.previous();
                    BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                    
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.next) {
                
                if (isPlayingPlaylist()) {
                    
                    startService(new Intent(audioService.getNextAction(), null, Audio111389.this, audioService.getClass()));
                }
                else if (playlist != null) {
                    
                    playlist.next(AdvanceReason.MANUAL);
                    
                    BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                    
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.indicator_shuffle_box) {
                
                // Toggles between the two orders based on the stored mode, not the playlist's, and
                // shows a toast naming the new state.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                }
                else {
                    
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                 }
            }
            else if (id == R.id.indicator_repeat_box) {

                RepeatMode repeatMode = getRepeatMode();

                // Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF, with a toast for
                // each step.
                switch (repeatMode) {
                
                    case OFF: {
                        
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                     }
                    break;

                    case ONE_TRACK: {
                        
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                     }
                    break;

                    case ALL_TRACKS: {
                        
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                     }
                    break;

                    default:
                    break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        
        // The item ID carries the list position that onCreateContextMenu stored, and the group ID
        // selects the action.
        int index = item.getItemId();
        boolean isDispatched = true;

        if (index != -1) {
            
            // Adding indexOffset turns the list position into a playlist index, the same
            // conversion used in onCreateContextMenu and onListItemClick.
            index += indexOffset;

            switch (item.getGroupId()) {
                
                // set as ringtone
                case 1: {
                    
                    // The enable flags are checked here as well as when the menu is built, so
                    // turning a flag off blocks the action on both paths.
                    if (ringtoneEnabled) {
                        
                        setItemAsSound(index, RingtoneManager.TYPE_RINGTONE);
                    }
                }
                break;

                // set as notification sound
                case 2: {
                    
                    if (notificationEnabled) {
                        
                        setItemAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                }
                break;

                // set as alarm sound
                case 3: {
                    
                    if (alarmEnabled) {
                        
                        setItemAsSound(index, RingtoneManager.TYPE_ALARM);
                    }
                }
                break;

                // share
                case 4: {
                    
                    if (shareEnabled) {
                        
                        Intent shareIntent = null;

                        // Shares the long-pressed row, described by describeTrack, rather than the
                        // track that is playing; missing playlist or item only shows a toast.
                        if (playlist != null) {

                            AudioItem selectedItem = playlist.getItem(index);
                            
                            if (selectedItem != null) {
                                
                                String shareText = describeTrack(selectedItem);
                                
                                if (shareText.length() == 0) {
                                    
                                    shareText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
                                }
                                
                                shareIntent = new Intent(
                                                    Intent.ACTION_SEND);
                                
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            }
                            else {
                                
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            
                            startActivity(shareIntent);
                        }
                    }
                }
                break;

                // track info
                case 6: {
                    
                    if (playlist != null) {
                        
                        AudioItem selectedItem = playlist.getItem(index);
                        
                        if (selectedItem != null) {
                            
                            selectedItem.getType().isLiveStream();

                            // The item is parked in pendingItem and progress dialog 3 is shown.
                            // onPrepareDialog then starts the metadata load, and
                            // onSaveInstanceState keeps the item across a restart.
                            pendingItem = selectedItem;
                            
                            showDialog(3);
                        }
                    }
                }
                break;

                // download and play
                case 11: {
                    
                    if (playlist != null) {
                        
                        AudioItem selectedItem = playlist.getItem(index);
                        
                        // Downloads are limited to cacheable, non-live items. A bound cache
                        // service is called directly; otherwise a DOWNLOAD intent starts the
                        // service with the URI and the autoplay choice, which is true for group 11
                        // and false for group 12.
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream()) {
                            
                            if (cacheService != null) {
                                
                                cacheService.download(selectedItem.getUri(), false, true);
                            }
                            else {
                                
                                Intent cacheIntent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                
                                cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", selectedItem.getUri());
                                cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                                
                                startService(cacheIntent);
                            }
                        }
                    }
                }
                break;

                // download
                case 12: {

                    if (playlist != null) {
                        
                        AudioItem selectedItem = playlist.getItem(index);
                        
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream()) {
                            
                            if (cacheService != null) {
                                
                                cacheService.download(selectedItem.getUri(), false, false);
                            }
                            else {
                                
                                Intent cacheIntent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                
                                cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", selectedItem.getUri());
                                cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                                
                                startService(cacheIntent);
                            }
                        }
                    }
                }
                break;

                // cancel download
                case 13: {

                    // Cancelling needs a bound cache service; without one, this action does
                    // nothing.
                    if (playlist != null && cacheService != null) {

                        AudioItem selectedItem = playlist.getItem(index);

                        if (selectedItem != null) {

                            cacheService.cancelDownload(selectedItem.getUri());
                        }
                    }
                }
                break;

                // play
                case 14: {

                    playTrack(index);
                }
                break;

                case 15: {

                    playTrack(index);
                }
                break;
                
                // pause
                case 16: {
                    
                    boolean enabled = false;
                    
                    // Pause acts only when the long-pressed row is the current track of the
                    // playlist the service holds; for any other row nothing is sent.
                    if (audioService != null && playlist != null) {
                        
                        boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        boolean isSelectedTrack = playlist.isCurrentIndex(index);
                        
                        enabled = isCurrentPlaylist && isSelectedTrack;
                    }
                    
                    if (enabled) {
                        
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        
                        startService(new Intent(audioService.getPauseAction(), null, Audio111389.this, audioService.getClass()));
                    }
                 }
                break;
                
                // stop
                case 17: {
                
                    boolean enabled = false;
                    
                    if (audioService != null && playlist != null) {

                        boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        boolean isSelectedTrack = playlist.isCurrentIndex(index);
                        
                        enabled = isCurrentPlaylist && isSelectedTrack;
                    }
                    
                    if (enabled) {
                        
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        
                        startService(new Intent(audioService.getStopAction(), null, Audio111389.this, audioService.getClass()));
                    }
                }
                break;
                
                // mark as unplayed
                case 18: {
                    
                    if (audioService != null && playlist != null) {
                        
                        boolean doAdapterNotify = false;
                        
                        boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        boolean isSelectedTrack = playlist.isCurrentIndex(index);
                        
                        // When the row is the current track of the service's playlist, the service
                        // is also rewound to 0. In both branches the saved progress for the row's
                        // key is reset to 0 when the cache service is bound, and the list is
                        // redrawn.
                        if (isCurrentPlaylist && isSelectedTrack) {
                            
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            
                            if (cacheService != null) {
                                
                                cacheService.setProgress(playlist.getItemKey(index), 0);
                            }
                            doAdapterNotify = true;
                        }
                        else if (cacheService != null) {
                            
                            cacheService.setProgress(playlist.getItemKey(index), 0);
                            doAdapterNotify = true;
                        }
                        if (doAdapterNotify) {
                            
                            BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                            
                            if (listAdapter != null) {
                                
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;

                // delete
                case 19: {

                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(index);
                        if (selectedItem != null) {
                            if (cacheService != null) {
                                // Delete mirrors download: a direct call when the cache service is
                                // bound, otherwise a DELETE intent carrying the item's URI.
                                cacheService.deleteCache(selectedItem.getUri());
                            }
                            else {
                                Intent cacheIntent =
                                    new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
                                        null,
                                        getApplicationContext(),
                                        AudioCacheService.class);
                                cacheIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", selectedItem.getUri());
                                startService(cacheIntent);
                            }
                        }
                    }
                }
                break;

                // Group IDs not handled here, and an item ID of -1, are passed to the superclass.
                default: {
                    isDispatched = super.onContextItemSelected(item);
                }
                break;
            }
        }
        else {
            isDispatched = super.onContextItemSelected(item);
        }

        return isDispatched;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The music controls are inflated from a ViewStub. setInflatedId(NO_ID) keeps the inflated
        // root's own ID, so lookups of its children below and in later methods find them.
        ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
        
        if (musicControls != null) {
            
            musicControls.setLayoutResource(R.layout.music_controls);
            musicControls.setInflatedId(View.NO_ID);
            View musicControlsRoot = musicControls.inflate();
            
            if (musicControlsRoot == null) {
                
                // something went wrong, hide ViewStub
                musicControls.setVisibility(View.GONE);
            }
            else {
                
                // set specific colors on some text
                TextView trackTitleView = (TextView) musicControlsRoot.findViewById(R.id.track_title);
                
                if (trackTitleView != null) {
                    
                    try {
 
                        // If the colour cannot be parsed, ColorParser's IllegalArgumentException
                        // is swallowed and the title keeps its default colour.
                        int titleColour = ColorParser.parse("#bebebe");
                    
                        trackTitleView.setTextColor(titleColour);
                    }
                    catch (IllegalArgumentException e) {
                        
                        // do nothing
                    }
                }
            }
        }

        // Play, pause, prev, next and both indicator boxes all send their clicks to onClick, which
        // tells them apart by view ID.
        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        
        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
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

        View indicatorShuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (indicatorShuffleBox != null) {
            indicatorShuffleBox.setOnClickListener(this);
        }
        View indicatorRepeatBox = findViewById(R.id.indicator_repeat_box);
        if (indicatorRepeatBox != null) {
            indicatorRepeatBox.setOnClickListener(this);
        }

        // The theme ID is resolved only while it is still -1; later code uses it for the action
        // bar, the share text fallback and updateActionBar in onStart.
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId((Context) this);
        }

        ActionBar supportActionBar = getSupportActionBar();
        
        if (supportActionBar != null) {
            ActionBarHelper.setupActionBar(supportActionBar, false, themeFactory.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, supportActionBar, themeId);
        }

        ListView lv = getListView();
        
        // Registering the list makes long presses call onCreateContextMenu with
        // AdapterContextMenuInfo.
        registerForContextMenu(lv);

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {

            frosting.setBackgroundColor(0x7f333333);
        }

        // Set when the restored bundle holds a track info load that had not finished; it forces
        // the playlist load below to use a maximum age of 0.
        boolean asyncOperationPending = false;

        // These keys match the ones written in onSaveInstanceState; a fresh start skips all of
        // them and keeps the field defaults.
        if (savedInstanceState != null) {
            
            // retrieve showing track info
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            
            // retrieve URI of the last stream whose metadata was requested
            lastHtml = savedInstanceState.getString("LastBad7Html");
            
            String s = "got mLastBad7Html: " + lastHtml;

            // check if track info async load pending
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingItem != null) {
                
                asyncOperationPending = true;
            }
            
            // restore last saved track info
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            
            // retrieve saved status text
            statusText = savedInstanceState.getString("StatusText");
            
            // A restored status text is pushed into the title view at once, so the title is back
            // before the service reconnects.
            if (statusText != null) {
                
                setTrackTitle(statusText);
            }
            
            // retrieve whether to restart the progress spinner when the options menu is created
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");

            // retrieve whether we should have the "Refresh" action item
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            
            // retrieve whether this activity's playlist can be expanded
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Autoplay after loading starts out off on every creation.
        needsPlaylistRefresh = false;

        // While the manager is already loading or expanding, no new request is sent and the
        // activity waits for the manager's broadcasts instead.
        if (!Audio111389_PlaylistManager.isLoadingOrExpanding(this)) {
            
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio111389_track_types, R.array.Audio111389_track_files);
            
            if (playlistExpandable) {
                
                needRefreshAction = true;

                // load the saved playlist; reload it right away if track info is involved
                int maxAgeInterval = (showingTrackInfo || asyncOperationPending)
                                      ? 0
                                      : (24 * 60 * 60 * 1000);
                
                // The maximum age is 0 when track info is showing or pending, otherwise 86,400,000
                // ms, which is one day.
                loadPlaylist(maxAgeInterval);
            }
            else {
                
                // build the playlist from resources
                
                PlaylistExpander expander = new PlaylistExpander(this);
                
                // A non-expandable playlist is built synchronously from the four resource arrays,
                // with the stored modes, and shown at once.
                playlist = expander.setFolder("Audio111389/playlist_562984_574534_111389")
                        .setTracks(this,
                            R.array.Audio111389_track_files,
                            R.array.Audio111389_track_titles,
                            R.array.Audio111389_track_descriptions,
                            R.array.Audio111389_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();

                updateList(lv);
            }
        }
        else {
            
            // Without a saved bundle, the expandable flags have not been restored, so they are
            // recomputed here; with a bundle, the restored values are kept.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio111389_track_types, R.array.Audio111389_track_files);
                needRefreshAction = playlistExpandable;
            }

            // If an expansion is still running, the spinner is requested again; it is deferred
            // until the options menu exists.
            if (Audio111389_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.attach(this, (LinearLayout) findViewById(R.id.contentLayout));

        ScreenHelper.init(this);

        // save rotation state
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        
        super.onCreateContextMenu(menu, v, menuInfo);

        // The cast relies on the menu coming from the ListView registered in onCreate, whose
        // context menus carry AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        AudioItem selectedItem;
        int index = info.position + indexOffset;
        
        // Rows that are not valid playlist indexes get no menu items at all.
        if (playlist != null && playlist.isValidIndex(index)) {
            
            selectedItem = playlist.getItem(index);
            
            if (selectedItem != null) {
                
                menu.setHeaderTitle(selectedItem.getTitle());
                
                // Each item's ID is the list position, not the playlist index, so
                // onContextItemSelected adds indexOffset again. Group IDs 6, 1, 2, 3 and 4 mean
                // track info, ringtone, notification sound, alarm sound and share.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            
            // The ringtone item is left out on devices where canSetRingtone is false, the same
            // check setItemAsSound makes.
            if (ringtoneEnabled && canSetRingtone()) {
                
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

    @Override
    protected Dialog onCreateDialog(int id) {
        
        // Dialog IDs: 0 is the about dialog, 2 shows track info, 3 is the progress dialog used
        // while track info loads; any other ID goes to the superclass.
        Dialog dialog;

        switch (id) {
        
            case 0:
            {
                dialog = AboutDialogFactory.createAboutDialog(this);
            }
            break;

            /**
             * Display track info.
             */
            case 2:
            {
                LayoutInflater inflater = LayoutInflater.from(this);
                // The inflated view is kept in trackInfoView, so onPrepareDialog can refill it on
                // each show and onSaveInstanceState can read its scroll position.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                
                dialog = builder.setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(
                            android.R.string.ok,
                              new DialogClickResetListener(this))
                        .setOnCancelListener(
                             new DialogCancelResetListener(this))
                        .create();
            }
            break;

            case 3:
            {
                // An indeterminate spinner; cancelling it is handled by TrackInfoCancelListener.
                dialog = new ProgressDialog(this);
                
                ((ProgressDialog) dialog).setMessage(getString(R.string.getting_track_info));
                ((ProgressDialog) dialog).setIndeterminate(true);
                
                dialog.setOnCancelListener(new TrackInfoCancelListener(this));
            }
            break;

            default:
            {
                dialog = super.onCreateDialog(id);
            }
            break;
        }

        return dialog;
    }

    /**
     * Builds the options menu with the share and refresh actions.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // add our audio actions
        MenuInflater inflater = getSupportMenuInflater();
        
        // Inflated in two passes, audio actions first and default actions second; share is removed
        // after the first pass and refresh after the second, each when its flag is off.
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        ShareActionProvider shareActionProvider;
        
        if (shareMenuEnabled) {
            
            MenuItem shareItem = menu.findItem(R.id.share);
            
            if (shareItem != null) {
                
                shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
                
                if (shareActionProvider != null) {
                    
                    // The share intent is built once, when the menu is created, so it describes
                    // the track current at that moment.
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(buildShareIntent());
                }
            }
        }
        else {
            
            menu.removeItem(R.id.share);
        }

        // add default menu actions
        inflater.inflate(R.menu.default_options_menu, menu);

        // keep or remove the "Refresh" action item
        if (needRefreshAction) {
            
            // If a refresh was requested before the menu existed, the spinner starts now that the
            // item can hold it.
            refreshMenuItem = menu.findItem(R.id.refresh);
            
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        }
        else {
            
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(Audio111389.this);
        super.onDestroy();
        AudioService localAudioService = audioService;
        // Cancelling the metadata task and clearing pendingItem ends any track info load tied to
        // this instance; audioService is dropped as well.
        if (currentMetadataTask != null) {
            
            currentMetadataTask.cancel(true);
            currentMetadataTask = null;
        }
        pendingItem = null;
        audioService = null;
        
        // Both drawables are cleared so the image view stops holding them once the activity is
        // destroyed.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * When the user clicks a list item, start playing from that item.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        
        int index = indexOffset + position;
        // A negative index is ignored; otherwise the tapped row starts playing through playTrack.
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean isDispatched = false;

        // Handled items set isDispatched. Anything left false falls through to ActionBarHelper and
        // then to the superclass.
        switch (item.getItemId()) {
        
            case R.id.stop: {
                isDispatched = true;
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, Audio111389.this, audioService.getClass()));
                }
            }
            break;
        
            case R.id.refresh: {
        
                isDispatched = true;

                // The scroll position is saved before expanding so that updateList can restore it
                // when the expanded list arrives.
                saveListState();
                expandPlaylist();
            }
            break;

            case R.id.share: {
                isDispatched = true;
                startActivity(buildShareIntent());
            }
            break;

            // The shuffle entries apply the mode but leave isDispatched false, so ActionBarHelper
            // and the superclass still receive them.
            case R.id.shuffle_mode_on: {
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                isDispatched = false;
            }
            break;

            case R.id.shuffle_mode_off: {
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                isDispatched = false;
            }
            break;

            case R.id.repeat_mode_off: {
                // Repeat entries apply only while a playlist is loaded; otherwise they fall
                // through to the shared handlers.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    isDispatched = true;
                }
                else {
                    isDispatched = false;
                }
            }
            break;

            case R.id.repeat_mode_single: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    isDispatched = true;
                }
                else {
                    isDispatched = false;
                }
            }
            break;

            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    isDispatched = true;
                }
                else {
                    isDispatched = false;
                }
            }
            break;

            case R.id.goto_current_track: {
                isDispatched = true;
                if (playlist != null) {
                    AudioService currentService = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            }
            break;

            default:
            break;
        }

        if (!isDispatched) {
            // let the shared handler and then the superclass try the item
            isDispatched = ActionBarHelper.handleOptionsItem(this, item);
            if (!isDispatched) {
                isDispatched = super.onOptionsItemSelected(item);
            }
        }

        return isDispatched;
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(Audio111389.this);
        super.onPause();
        // The list position is saved on every pause, so updateList can restore it after any
        // restart.
        saveListState();
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        
        super.onPrepareDialog(id, dialog);
        
        // Dialog 2 is refilled from the trackInfo fields each time it is shown, but only while
        // showingTrackInfo is set and its view exists.
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView trackInfoTitleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (trackInfoTitleText != null) {
                    // An empty or missing title shows the track_has_no_title placeholder instead
                    // of a blank line.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        trackInfoTitleText.setText(trackInfoTitle);
                    }
                    else {
                        trackInfoTitleText.setText(getString(R.string.track_has_no_title));
                    }
                }
                View artistHeadingText = trackInfoView.findViewById(R.id.artist_heading);
                View artistHeadingLine = trackInfoView.findViewById(R.id.artist_line);
                TextView trackInfoArtistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                // Each optional field shows its heading, divider line and text together when its
                // value is non-empty, and hides all three otherwise; the album, year, Shoutcast
                // and description blocks below repeat this pattern.
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeadingText != null) {
                        artistHeadingText.setVisibility(View.VISIBLE);
                    }
                    if (artistHeadingLine != null) {
                        artistHeadingLine.setVisibility(View.VISIBLE);
                    }
                    if (trackInfoArtistText != null) {
                        trackInfoArtistText.setText(trackInfoArtist);
                        trackInfoArtistText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (artistHeadingText != null) {
                        artistHeadingText.setVisibility(View.GONE);
                    }
                    if (artistHeadingLine != null) {
                        artistHeadingLine.setVisibility(View.GONE);
                    }
                    if (trackInfoArtistText != null) {
                        trackInfoArtistText.setVisibility(View.GONE);
                    }
                }
                View albumHeadingText = trackInfoView.findViewById(R.id.album_heading);
                View albumHeadingLine = trackInfoView.findViewById(R.id.album_line);
                TextView trackInfoAlbumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeadingText != null) {
                        albumHeadingText.setVisibility(View.VISIBLE);
                    }
                    if (albumHeadingLine != null) {
                        albumHeadingLine.setVisibility(View.VISIBLE);
                    }
                    if (trackInfoAlbumText != null) {
                        trackInfoAlbumText.setText(trackInfoAlbum);
                        trackInfoAlbumText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (albumHeadingText != null) {
                        albumHeadingText.setVisibility(View.GONE);
                    }
                    if (albumHeadingLine != null) {
                        albumHeadingLine.setVisibility(View.GONE);
                    }
                    if (trackInfoAlbumText != null) {
                        trackInfoAlbumText.setVisibility(View.GONE);
                    }
                }
                View yearHeadingText = trackInfoView.findViewById(R.id.year_heading);
                View yearHeadingLine = trackInfoView.findViewById(R.id.year_line);
                TextView trackInfoYearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeadingText != null) {
                        yearHeadingText.setVisibility(View.VISIBLE);
                    }
                    if (yearHeadingLine != null) {
                        yearHeadingLine.setVisibility(View.VISIBLE);
                    }
                    if (trackInfoYearText != null) {
                        trackInfoYearText.setText(trackInfoYear);
                        trackInfoYearText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (yearHeadingText != null) {
                        yearHeadingText.setVisibility(View.GONE);
                    }
                    if (yearHeadingLine != null) {
                        yearHeadingLine.setVisibility(View.GONE);
                    }
                    if (trackInfoYearText != null) {
                        trackInfoYearText.setVisibility(View.GONE);
                    }
                }
                View shoutcastHeadingText = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastHeadingLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView trackInfoShoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeadingText != null) {
                        shoutcastHeadingText.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastHeadingLine != null) {
                        shoutcastHeadingLine.setVisibility(View.VISIBLE);
                    }
                    if (trackInfoShoutcastText != null) {
                        trackInfoShoutcastText.setText(trackInfoShoutcast);
                        trackInfoShoutcastText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (shoutcastHeadingText != null) {
                        shoutcastHeadingText.setVisibility(View.GONE);
                    }
                    if (shoutcastHeadingLine != null) {
                        shoutcastHeadingLine.setVisibility(View.GONE);
                    }
                    if (trackInfoShoutcastText != null) {
                        trackInfoShoutcastText.setVisibility(View.GONE);
                    }
                }
                View descriptionHeadingText = trackInfoView.findViewById(R.id.description_heading);
                View descriptionHeadingLine = trackInfoView.findViewById(R.id.description_line);
                TextView trackInfoDescriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeadingText != null) {
                        descriptionHeadingText.setVisibility(View.VISIBLE);
                    }
                    if (descriptionHeadingLine != null) {
                        descriptionHeadingLine.setVisibility(View.VISIBLE);
                    }
                    if (trackInfoDescriptionText != null) {
                        trackInfoDescriptionText.setText(trackInfoDescription);
                        trackInfoDescriptionText.setVisibility(View.VISIBLE);
                        // restore the scroll position on post
                        final ScrollView scrollView =
                            (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        // The saved scroll position is applied in a post, after layout, because a
                        // ScrollView cannot scroll before its content has been measured.
                        if (scrollView != null) {
                            scrollView.post(new ScrollToPositionRunnable4(this, scrollView));
                        }
                    }
                }
                else {
                    if (descriptionHeadingText != null) {
                        descriptionHeadingText.setVisibility(View.GONE);
                    }
                    if (descriptionHeadingLine != null) {
                        descriptionHeadingLine.setVisibility(View.GONE);
                    }
                    if (trackInfoDescriptionText != null) {
                        trackInfoDescriptionText.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == 3) {
            // Dialog 3 starts the load for pendingItem; with no pending item, a failure runnable
            // is posted instead.
            AudioItem item = pendingItem;
            if (item != null) {
                // Live streams have only stream metadata. A URI that isNewHtml reports as new
                // starts a stream metadata task; otherwise the info is shown at once with empty
                // metadata.
                if (item.getType().isLiveStream()) {
                    // live streams only have stream metadata
                    if (isNewHtml(item.getUri())) {
                        pendingItem = item;
                        
                        TrackLoadCallback2 loadCallback = new TrackLoadCallback2(this, item);
                        MetadataLoadTask2 streamMetadataTask = new MetadataLoadTask2(loadCallback);
                        currentMetadataTask = streamMetadataTask;
                        
                        streamMetadataTask.execute(new String[] {item.getUri()});
                    }
                    else {
                        showTrackInfo(item, TrackMetadata.empty());
                    }
                }
                else {
                    // Other items read their tags through TrackInfoCallback3, either from a
                    // bundled asset or from the remote file.
                    pendingItem = item;
                    TrackInfoCallback3 trackInfoCallback = new TrackInfoCallback3(this, item);
                    if (item.isAsset()) {
                        // read the track info from the bundled asset
                        MetadataLoadTask assetTask = new MetadataLoadTask(trackInfoCallback);
                        currentMetadataTask = assetTask;
                        try {
                            String fileName = item.getUri();
                            // The asset path joins the playlist folder and the item URI, so folder
                            // "F" and URI "a.mp3" give "F/a.mp3". Without a playlist the built-in
                            // folder is used, and an empty folder leaves just the URI.
                            String folderName = (playlist != null) ? playlist.getFolder()
                                    : "Audio111389/playlist_562984_574534_111389";
                            String assetPath = folderName != null && !"".equals(folderName)
                                    ? folderName + "/" + fileName
                                    : fileName;
                            assetTask.execute(new AssetFileDescriptor[] {getAssets().openFd(assetPath)});
                        }
                        catch (IOException e) {

                            // If the asset cannot be opened, the pending state is cleared and
                            // TrackInfoRunnable4 is posted for the item, so the progress dialog
                            // does not wait on a task that never ran.
                            e.printStackTrace();
                            currentMetadataTask = null;
                            pendingItem = null;

                            if (mHandler != null) {
                                mHandler.post(new TrackInfoRunnable4(this, item));
                            }
                        }
                    }
                    else {
                        // read the track info from the remote file
                        RemoteTrackLoader streamTask = new RemoteTrackLoader(trackInfoCallback);
                        currentMetadataTask = streamTask;
                        streamTask.execute(new String[] {item.getUri()});
                    }
                }
            }
            else {
                if (mHandler != null) {
                    mHandler.post(new TrackInfoFailureRunnable(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        
        MenuItem playlistModeMenuItem = menu.findItem(R.id.shuffle_mode);
        
        if (playlistModeMenuItem != null) {
            
            SubMenu playlistModeSubMenu = playlistModeMenuItem.getSubMenu();
            
            if (playlistModeSubMenu != null) {
                
                // The checked sub-item follows the stored play order: SEQUENTIAL checks the off
                // entry and any other order the on entry.
                MenuItem selectedPlaylistModeSubItem = playlistModeSubMenu
                        .findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL
                                ? R.id.shuffle_mode_off
                                : R.id.shuffle_mode_on);
                
                if (selectedPlaylistModeSubItem != null) {
                    
                    selectedPlaylistModeSubItem.setChecked(true);
                }
            }
        }

        MenuItem repeatModeMenuItem = menu.findItem(R.id.repeat_mode);
        
        if (repeatModeMenuItem != null) {
            
            SubMenu repeatModeSubMenu = repeatModeMenuItem.getSubMenu();
            
            if (repeatModeSubMenu != null) {
                
                RepeatMode repeatMode = getRepeatMode();
                
                int rID;
                
                // Each repeat mode maps onto its own entry; any other value checks the off entry.
                switch (repeatMode) {
                
                    case OFF:
                        {
                            rID = R.id.repeat_mode_off;
                        }
                        break;
                    case ONE_TRACK:
                        {
                            rID = R.id.repeat_mode_single;
                        }
                        break;
                    case ALL_TRACKS:
                        {
                            rID = R.id.repeat_mode_all;
                        }
                        break;
                    default:
                        {
                            rID = R.id.repeat_mode_off;
                        }
                        break;
                }
                
                MenuItem selectedRepeatModeSubItem = repeatModeSubMenu.findItem(rID);
                
                if (selectedRepeatModeSubItem != null) {
                    
                    selectedRepeatModeSubItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Re-expands or reloads an expandable playlist when the activity is
     * restarted.
     */
    @Override
    protected void onRestart() {

        super.onRestart();

        // Only expandable playlists are refreshed on restart. An EXPANDED status triggers a fresh
        // expansion, SAVED a reload with the one-day maximum age, and any other status does
        // nothing.
        if (playlistExpandable) {
        
            ActivityTracker.onRestart();
            PlaylistStatus playlistStatus = Audio111389_PlaylistManager.getStatus(this);
            
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                
                expandPlaylist();
            }
            else if (playlistStatus == PlaylistStatus.SAVED) {
                
                loadPlaylist(24 * 60 * 60 * 1000);
            }
        }
    }

    /**
     * Restores the state of this activity from a prior state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        
        super.onRestoreInstanceState(savedInstanceState);
        
        // The list state is only held here; onResume applies it to the ListView.
        listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * Restores the state of this activity before resuming.
     */
    @Override
    protected void onResume() {
        
        super.onResume();
        
        if (listState != null) {
            
            // restore previous scroll position in list
            getListView().onRestoreInstanceState(listState);
            // Cleared after use, so a later resume does not jump back to an old position.
            listState = null;
        }

        ActivityTracker.onResume(Audio111389.this);
    }

    /**
     * Notes that the activity is being recreated for a configuration change.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        
        retainingConfig = true;
        
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Save the state of this activity when stopping it so that we can
     * later restore it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        
        super.onSaveInstanceState(outState);

        // The ListView's own saved state goes into the bundle, alongside the preference-based
        // position from saveListState.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        
        // A pending item is written only while a load is in progress; onCreate takes its presence
        // as a track info load to start again.
        if (pendingItem != null) {
            
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        // The scroll position is read from the dialog view only while track info is showing;
        // otherwise no value is written and onCreate falls back to 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds to AudioService, registers broadcast receivers.
     */
    @Override
    protected void onStart() {
        
        super.onStart();
        
        ActivityTracker.onStart(Audio111389.this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
        // The player type is read from preferences again on each start, so a change made elsewhere
        // takes effect here.
        streamType = PodcastPreferences.getPlayerType(Audio111389.this);

        // The two flags keep onStart from binding while a binding is active or a bind is still
        // pending, such as one issued by playTrack.
        if (!serviceBound && !bindRequested) {
            
            bindRequested = true;

            // BIND_AUTO_CREATE creates the service if needed; the START action and the PLAYER_TYPE
            // extra ride along in the binding intent.
            Intent startIntent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, Audio111389.this, AudioService.class);
            startIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            
            bindService(
                startIntent,
                audioServiceConnection,
                Context.BIND_AUTO_CREATE);
        }
        if (!unusedBoolean) {
            unusedBoolean = true;
            bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
        }

        // Each receiver is registered only while its field is null. onStop unregisters and clears
        // all four, so each start pairs with one registration.
        if (audioServiceReceiver == null) {
            
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Audio111389$AudioServiceReceiver(this);
            
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio111389$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio111389$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        if (cacheReceiver == null) {
            cacheReceiver = new Audio111389$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        // Refreshed last; until the service connects, the seek bar stays disabled.
        updateSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void updateTrackInfo() {
        // Any earlier sync is cancelled before a new one starts, and the task receives the
        // activity through its field before it executes.
        if (metadataTask != null) {
            metadataTask.cancel(true);
        }
        metadataTask = new CacheStateAsyncTask();
        metadataTask.activity = this;
        metadataTask.execute();
    }

    /**
     * Stop listening for broadcast Intents and finalize transient loading
     * states.
     */
    @Override
    protected void onStop() {
        
        super.onStop();

        // An expandable playlist is saved on each stop, unless the manager is already saving or
        // expanding it.
        if (playlistExpandable && !Audio111389_PlaylistManager.isSavingOrExpanding(this)) {
            
            savePlaylist();
        }
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
        // Unbinding resets both flags, so the next onStart binds again.
        if (serviceBound) {
            
            unbindService(audioServiceConnection);
            
            serviceBound = false;
            bindRequested = false;
        }
        if (unusedBoolean) {
            unbindService(cacheServiceConnection);
            unusedBoolean = false;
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
        
        // Cached views are dropped, so updateSeekBar and setTrackTitle look them up again after
        // the next start.
        trackTitleView = null;
        seekBar = null;

        // The spinner is stopped whenever the activity stops, which also clears any deferred
        // spinner request.
        hideRefreshProgress();

        ActivityTracker.onStop(Audio111389.this);
    }

    @Override
    protected void onUserLeaveHint() {
        
        AudioService currentService = audioService;
    }

}
