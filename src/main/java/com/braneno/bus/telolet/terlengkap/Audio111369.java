/*
 * Runs a list screen of bundled audio tracks with play, pause, stop, previous, next, shuffle and
 * repeat controls, handing playback to a bound AudioService and downloads to a bound
 * AudioCacheService. When the track list is expandable, the playlist goes through
 * Audio111369_PlaylistManager as load, expand and save intents, with the Playlist object passed
 * through its static setCurrentPlaylist, and results come back as broadcasts; otherwise the
 * playlist is built from resource arrays and bound at once. Services are bound and receivers
 * registered in onStart and released in onStop. Shuffle and repeat modes persist in shared
 * preferences and are pushed to both this activity's playlist and the service's. Track details
 * start from context-menu group 6, which shows progress dialog 3, whose preparation starts an
 * asynchronous metadata load; dialog 2 displays the fields that setTrackInfo fills.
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
import android.widget.ListAdapter;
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

public class Audio111369 extends SherlockListActivity implements
    View.OnClickListener
{
    static boolean                        sPlaying          = true;
    /**
     * Shared by every instance of the activity; onCreate asks it whether the action bar's home
     * button should act as "up" for the "classic" style.
     */
    private static HomeUpHelper           themeHelper       = new HomeUpHelper();
    /**
     * Listens for the playlist manager's LOADED, NOT_LOADED, SAVED, EXPANDED and ERROR broadcasts.
     * onStart registers it only while the field is null and onStop unregisters and nulls it, so
     * one activity never holds two registrations.
     */
    private Audio111369$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Registered in onStart with AudioCacheService.broadcastFilter() after its host field is
     * pointed at this activity, and unregistered and nulled in onStop.
     */
    private Audio111369$AudioCacheServiceReceiver cacheReceiver;
    /**
     * Task started by enableAudioWidgets; a running one is cancelled before a new one starts and
     * again in onStop, so at most one of these tasks is tracked at a time.
     */
    private CacheRefreshTask              metadataFetchTask;
    /**
     * View of the dialog that displays the details of a track
     */
    private View                          trackInfoView;
                                                                   
    /**
     * Remember scroll position of the track info dialog
     */
    int                                   trackInfoScrollY;
                                                               
    /**
     * Remember metadata of the track shown in the track info dialog
     */
    String                                trackInfoTitle;
    /**
     * setTrackInfo resets album, artist and year to empty strings, which makes onPrepareDialog
     * hide their rows; non-empty values here come only from a restored bundle.
     */
    String                                trackInfoAlbum;
    String                                trackInfoArtist;
    String                                trackInfoYear;
    /**
     * Multi-line status, listener and bitrate summary built by setTrackInfo for a live stream with
     * metadata; an empty string hides the matching section of the dialog.
     */
    String                                trackInfoShoutcast;
    /**
     * Copied from the item's own description by setTrackInfo; when non-empty, onPrepareDialog also
     * posts a scroll restore for the dialog.
     */
    String                                trackInfoDescription;
                                                                   
    /**
     * Item whose track info is being loaded
     */
    AudioItem                             trackInfoItem;
    /**
     * Asynchronous task to load the metadata for the track info dialog
     */
    MetadataTask                          trackInfoTask;
                                                                   
    /**
     * Stream metadata is only loaded again for an address other than this one
     */
    volatile String                       lastPageHtml;
                                                                   
    /**
     * True if this list's playlist can be expanded/refreshed
     */
    private boolean                       playlistExpandable;
                                                               
    /**
     * When true, bindList starts track 0 once, provided the service is stopped or paused on
     * another playlist, and then clears the flag; onCreate sets it to false.
     */
    boolean                               needsInitialSeek;
                                                                 
    /**
     * True while the instance is retained for a configuration change
     */
    private boolean                       configChanging;
                                                             
    /**
     * Saved state of the list view, if any
     */
    private Parcelable                    listState;
                                                        
    /**
     * Refresh action bar item in "progress" mode
     */
    private MenuItem                      refreshMenuItem;
                                                              
    /**
     * Start action bar indeterminate progress when refresh action item
     * becomes ready?
     */
    private boolean                       progressWhenReady;
                                                               
    /**
     * Is the "refresh" action item needed? This should be true if the playlist
     * is automatically expandable
     */
    private boolean                       needRefreshAction;
                                                               
    /**
     * Show track info dialog?
     */
    boolean                               showingTrackInfo;
                                                               
    /**
     * Added to a list row position to get the playlist index in onListItemClick,
     * onCreateContextMenu and onContextItemSelected. At its default of 0 a row position and a
     * playlist index are the same number.
     */
    private int                           listOffset;
                                                      
    /**
     * Playlist to play (not always the same as audioService's playlist)
     */
    Playlist                              playlist;
                                                                   
    PlaylistListener                      trackLoadTask;
                                                               
    /**
     * Looked up lazily by resetSeekBar and again on every updateSeekBar call; onStop drops it so a
     * restarted activity looks the view up again.
     */
    SeekBar                               seekBar;
    /**
     * Cached by setTimeCurrent on first use; startProgressUpdates does nothing until this has been
     * found.
     */
    TextView                              timeCurrentView;
                                                                   
    /**
     * Lazily cached views. trackTitleView is also nulled by playItem and onStop, and updateSeekBar
     * uses that null as its signal to reload the title from the service.
     */
    private TextView                      timeTotalView;
    private TextView                      trackTitleView;
    /**
     * Released in onDestroy by clearing its image and background before the reference is dropped.
     */
    private ImageView                     albumArtView;
                                                                   
    /**
     * Play and pause share one slot on screen: updatePlayPauseButtons makes one visible and the
     * other GONE.
     */
    private ImageButton                   playButton;
    private ImageButton                   pauseButton;
                                                                   
    /**
     * Last text given to setTrackTitle; saved under "StatusText" and reapplied by onCreate, so the
     * title line survives a rotation even before the service reconnects.
     */
    String                                statusText;
    /**
     * Bound playback service, null until the connection supplies it and again after onDestroy.
     * Each use in this class checks it for null, directly or through isPlayingPlaylist.
     */
    AudioService                          audioService;
    /**
     * Receives STATE_CHANGED, NOW_PLAYING_TEXT_CHANGED, POSITION_CHANGED, TRACK_CHANGED and ERROR
     * broadcasts; registered in onStart and removed in onStop.
     */
    private Audio111369$AudioServiceReceiver audioServiceReceiver;
                                                                   
    boolean                               metadataPending;
    /**
     * Audio cache service to accept requests to download files from network
     */
    AudioCacheService                     audioCacheService;
                                                                 
    /**
     * Receives RINGTONE_SET and ERROR broadcasts from SetRingtoneService, which is where the
     * outcome of setAsSound is reported.
     */
    private Audio111369$SetRingtoneReceiver setRingtoneReceiver;
    /**
     * -1 means the theme has not been looked up yet; onCreate fills it, and the action bar styling
     * and generic share text reuse it.
     */
    int                                   themeId           = -1;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType                    playerType        = PlayerType.STREAM;
    /**
     * Created on first use by showToast and then reused, so a new message replaces the text of the
     * one on screen instead of queuing behind it.
     */
    private Toast                         toast             = null;

    /**
     * Decides whether playItem binds to the service or just refreshes the seek bar; onStop unbinds
     * and clears it.
     */
    boolean                               serviceBound      = false;
    /**
     * Set before each bindService call in playItem and onStart so a second bind is not issued
     * while one is already pending.
     */
    private boolean                       serviceBindRequested = false;
    /**
     * True from the cache-service bind in onStart until the unbind in onStop.
     */
    private boolean                       cacheBindRequested = false;

    // Configuration settings
    private boolean                       ringtoneEnabled   = true;
    /**
     * These flags gate the context-menu entries and are checked again when an entry is handled.
     * shareMenuEnabled controls the action-bar share provider instead of the per-row share entry.
     */
    private boolean                       notificationEnabled = true;
    private boolean                       alarmEnabled      = true;
    private boolean                       shareItemEnabled  = true;
    private boolean                       shareMenuEnabled  = true;
    boolean                               trackInfoEnabled  = false;
                                                                                    
    /**
     * Created while the activity is constructed, so it posts to the main thread; track info
     * updates and error reports from the metadata loads are delivered through it.
     */
    private final Handler                 handler           = new Handler();
                                                                                    
    // Current device orientation
    private int                           displayRotation   = -1;
                                                                                    
    // Handler to bind/unbind AudioService from this activity
    private ServiceConnection             audioServiceConnection = new AudioServiceConnection111369(this);
                                                                                    
    /**
     * Connection passed to bindService for AudioCacheService in onStart and to unbindService in
     * onStop.
     */
    private ServiceConnection             playlistConnection = new PlaylistConnection(this);
                                                                                    
    /**
     * Ticker started by startProgressUpdates and stopped by stopProgressUpdates.
     */
    ProgressTicker3                       progressController = new ProgressTicker3(
                                                new ProgressListener(this));
                                                                                    
                                                                                    
    /**
     * Posted on the seek bar one second out by updateSeekBar while the service is playing.
     */
    Runnable                              positionUpdater   = new PositionUpdater(this);
    
    /**
     * Builds the "listening to" line for an item: its title, then a parenthesised artist, album
     * and year group, then its URI when the item asks for it. Without a title, the URI alone is
     * used. For example, title "Song", artist "A" and year "2001" give "Song (A, 2001)". The text
     * is then substituted into R.string.listening_to, so callers get the formatted resource rather
     * than the bare text.
     */
    private String describeItem(AudioItem itemToDescribe)
    {
        // This local shadows the statusText field, so describing an item never changes the saved
        // title.
        String statusText = "";
        
        if (itemToDescribe != null) {
            statusText = itemToDescribe.getTitle();
            
            // If there is no track name, use the URI instead
            if (statusText == null || statusText.length() <= 0) {
                statusText = itemToDescribe.getUri();
                
                if (statusText != null && statusText.length() > 0) {
                    statusText = itemToDescribe.getUri();
                } else {
                    statusText = "";
                }
            } else { // There is a track name. Append other metadata, if any...
                String trackArtist = itemToDescribe.getArtist();
                String trackAlbum = itemToDescribe.getAlbum();
                String trackYear = itemToDescribe.getYear();
                
                boolean hasArtist = trackArtist != null
                        && trackArtist.length() > 0;
                boolean hasAlbum = trackAlbum != null
                        && trackAlbum.length() > 0;
                boolean hasYear = trackYear != null && trackYear.length() > 0;
                
                // Missing parts are skipped and the rest are joined with ", " in artist, album,
                // year order; for example an album "B" and year "1999" with no artist append " (B,
                // 1999)".
                if (hasArtist || hasAlbum || hasYear) {
                    statusText += " (";
                    if (hasArtist) {
                        statusText += trackArtist;
                        if (hasAlbum) {
                            statusText += ", " + trackAlbum;
                        }
                        if (hasYear) {
                            statusText += ", " + trackYear;
                        }
                    } else if (hasAlbum) {
                        statusText += trackAlbum;
                        if (hasYear) {
                            statusText += ", " + trackYear;
                        }
                    } else if (hasYear) {
                        statusText += trackYear;
                    }
                    statusText += ")";
                }
                
                // If the item asks for it, append its URI to the status
                if (itemToDescribe.isUriShown()) {
                    statusText += (statusText.length() > 0) ? " " : "";
                    statusText += itemToDescribe.getUri();
                }
            }
        }
        
        return getString(R.string.listening_to, statusText);
    }

    
    /**
     * Asks SetRingtoneService to make a playlist item the ringtone, notification or alarm sound.
     * The checks run in a fixed order: external storage mounted, a playlist present, a valid
     * index, the item not a live stream, and, for ringtones only, a device with telephony. The
     * first failing check shows a long toast and stops. On success the item, its playlist folder
     * and the tone type go out in the intent, and the outcome arrives later as a broadcast to
     * setRingtoneReceiver. toneType must be one of the three RingtoneManager types, or
     * getSoundTypeName throws.
     */
    private void setAsSound(int index, final int toneType)
    {
        if (Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index)
                        : null;
                
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(
                                this,
                                getString(
                                        R.string.unable_to_set_live_stream,
                                        getSoundTypeName(toneType)),
                                Toast.LENGTH_LONG).show();
                    } else if (!isPhoneAvailable()
                            && toneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else { // OK, let's try to set this URI to a sound
                        Intent setRingtoneIntent = new Intent(this,
                                SetRingtoneService.class);
                        
                        setRingtoneIntent.putExtra(
                                "com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
                        
                        // Set the base playlist folder for reference
                        setRingtoneIntent.putExtra(
                                "com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        
                        setRingtoneIntent.putExtra(
                                "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", toneType);
                        // Work happens in the service; this method returns before the sound is
                        // set.
                        startService(setRingtoneIntent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.unable_to_set_no_external_storage,
                            getSoundTypeName(toneType)), Toast.LENGTH_LONG)
                    .show();
        }
    }

    
    /**
     * Asks the playlist manager service to load the saved playlist file
     * "Audio111369_playlist.json", passing maxAgeMillis as its maximum age. onCreate passes 0
     * while a track-info dialog or load is being restored and 86400000 ms (24 hours) otherwise;
     * onRestart passes 86400000. The result arrives as a playlist manager broadcast, not as a
     * return value.
     */
    private void loadPlaylist(long maxAgeMillis)
    {
        Intent loadIntent = new Intent(
                "com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.action.LOAD",
                null, this, Audio111369_PlaylistManager.class);
        
        loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                "Audio111369_playlist.json");
        
        loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeMillis);
        
        startService(loadIntent);
    }

    
    /**
     * Binds the playlist to the list: it creates a PlaylistAdapter on first use or hands the
     * current playlist to the existing one, restores the scroll position that saveListPosition
     * stored, and may start track 0. A null list view makes the call do nothing.
     */
    void bindList(ListView optListView)
    {
        if (optListView != null) {
            // Set adapter for audio list
            if (this.getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_audio111369));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            
            // Scroll to previous position, if any
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex",
                        0);
                int listTop = prefs.getInt("listTop", 0);
                
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            
            // Starts track 0 only when the service is stopped, or paused on a different playlist;
            // if the service is playing, or paused on this list, the user's track is left alone.
            // The flag is cleared afterwards so the start happens at most once.
            if (needsInitialSeek && playlist != null && audioService != null) {
                // Depending on the service state, start at the first track
                Playlist playingList = audioService.getPlaylist();
                boolean playingThisList = playlist
                        .isSamePlaylist(playingList);
                
                if (audioService.isStopped() || (audioService.isPaused()
                        && !playingThisList)) {
                    playItem(0);
                }
                
                needsInitialSeek = false;
            }
        }
    }

    
    /**
     * Fills the track-info fields from an item and optional stream metadata. With real metadata
     * (non-null and not the object returned by TrackMetadata.empty(), compared by reference), a
     * non-empty song title is appended after two line separators, and a five-line block is built:
     * online or offline (status not 0 means online), current and unique listeners, peak, maximum
     * and bitrate. For example, status 1, listeners 5 and 4, peak 9, maximum 100 and bitrate 128
     * fill those five resource lines in that order. Otherwise only the title is kept and the block
     * is empty.
     */
    void setTrackInfo(AudioItem item, TrackMetadata metadata)
    {
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()),
                            Integer.valueOf(metadata.getUniqueListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        
        // Artist, album and year are cleared on every call, so the dialog hides those rows after
        // each load.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    
    /**
     * Marks the track-info load as finished by clearing the task and item; after that,
     * onSaveInstanceState stops saving "GettingTrackInfo", so a recreated activity will not
     * restart the load. The result is then posted to the main thread instead of applied inline.
     * onPrepareDialog calls this directly with empty metadata when a stream's URI matches
     * lastPageHtml.
     */
    void applyTrackInfo(AudioItem itemToApply,
                                        TrackMetadata trackInfoBundle)
    {
        trackInfoTask = null;
        trackInfoItem = null;
        
        // Apply the retrieved metadata to the dialog, as needed
        Handler handler = this.handler;
        
        if (handler != null) {
            handler.post(new TrackInfoUpdater111369(this, itemToApply,
                    trackInfoBundle));
        }
    }

    
    /**
     * Applies a play order everywhere it lives: this activity's playlist, the service's playing
     * playlist, the on-screen indicator and the stored preference. Turning shuffle on shuffles
     * this playlist, and shuffles the service's list only when its order differs from this one
     * afterwards. When both are the same list, the single shuffle is therefore not undone by a
     * second one. A null or empty message shows no toast, which is how the options menu calls it.
     */
    private void setPlaylistMode(PlayOrder mode, String message)
    {
        // Update this playlist, the playing (in-memory) playlist, if any,
        // the indicator and the persistent preferences
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            
            if (mode == PlayOrder.SHUFFLE) {
                // If we just turned shuffle on, let's shuffle the whole playlist
                playlist.shuffle();
            }
        }
        
        Playlist playingList = audioService != null ? audioService.getPlaylist()
                : null;
        
        if (playingList != null) {
            playingList.setPlayOrder(mode);
            
            if (mode == PlayOrder.SHUFFLE) {
                // Determine if playing list differs from this one
                boolean differentPlaylists = playlist != null ? !playingList
                        .hasSameOrder(playlist) : true;
                
                // If so, reshuffle it too
                if (differentPlaylists) {
                    playingList.shuffle();
                }
            }
        }
        
        updateShuffleIndicator(mode);
        
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            
            if (editor != null) {
                // Stored as the enum's name because getPlaylistMode rebuilds it with
                // PlayOrder.valueOf; commit writes it synchronously before the method returns.
                editor.putString("PLAYLIST_MODE",
                        mode.name());
                editor.commit();
            }
        }
        
        // Show a message if we have one
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Applies a repeat mode to the service, this playlist, the indicator and the "REPEAT_MODE"
     * preference. Unlike the play order, the mode is set on the service itself rather than on its
     * playlist. The same toast rule as setPlaylistMode applies.
     */
    private void setRepeatMode(RepeatMode mode, String message)
    {
        // Update the activity, in-memory playing playlist (if any),
        // and persistent preferences
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        
        updateRepeatIndicator(mode);
        
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        
        // Show a message if we have one
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    
    /**
     * Shows the "on" icon only for SHUFFLE; SEQUENTIAL and any other value show "off". A layout
     * without the indicator view makes this a no-op.
     */
    private void updateShuffleIndicator(PlayOrder mode)
    {
        ImageView shuffleModeIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        
        if (shuffleModeIndicator != null) {
            switch (mode) {
            case SEQUENTIAL:
                shuffleModeIndicator.setImageDrawable(getResources()
                        .getDrawable(
                                R.drawable.ic_indicator_shuffle_off));
                break;
            
            case SHUFFLE:
                shuffleModeIndicator.setImageDrawable(getResources()
                        .getDrawable(
                                R.drawable.ic_indicator_shuffle_on));
                break;
            
            default:
                shuffleModeIndicator.setImageDrawable(getResources()
                        .getDrawable(
                                R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    
    /**
     * Maps ONE_TRACK and ALL_TRACKS to their own icons and OFF or any other value to the "off"
     * icon; a missing indicator view is ignored.
     */
    private void updateRepeatIndicator(RepeatMode mode)
    {
        ImageView repeatModeIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        
        if (repeatModeIndicator != null) {
            switch (mode) {
            case OFF:
                repeatModeIndicator.setImageDrawable(getResources()
                        .getDrawable(
                                R.drawable.ic_indicator_repeat_off));
                break;
            
            case ONE_TRACK:
                repeatModeIndicator.setImageDrawable(getResources()
                        .getDrawable(
                                R.drawable.ic_indicator_repeat_one));
                break;
            
            case ALL_TRACKS:
                repeatModeIndicator.setImageDrawable(getResources()
                        .getDrawable(
                                R.drawable.ic_indicator_repeat_all));
                break;
            
            default: // Same as RepeatMode.OFF
                repeatModeIndicator.setImageDrawable(getResources()
                        .getDrawable(
                                R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    
    /**
     * Shows pause only when the argument is true and the service is playing this activity's
     * playlist; otherwise play is shown. updateSeekBar passes the service's isPlaying(), so a
     * paused track on this list shows play. Buttons are looked up once and then reused.
     */
    void updatePlayPauseButtons(boolean updatePlayView)
    {
        // Find the buttons, if necessary.
        // If we're playing the current playlist, show the
        // pause button. Otherwise show play.
        
        boolean showPause = updatePlayView && isPlayingPlaylist();
        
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
     * True only when the cache service is bound, the URI is non-empty, and a file exists at the
     * path the service maps that URI to. While the service is unbound, for example after onStop,
     * every item reads as not cached.
     */
    boolean isCached(String uri)
    {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    
    /**
     * Decides whether onPrepareDialog fetches stream metadata again: a null address gives false,
     * and any address other than lastPageHtml gives true.
     */
    private boolean isDifferentHtml(String dataHtml)
    {
        return dataHtml != null && !dataHtml.equals(lastPageHtml);
    }

    
    /**
     * Plays the track at a playlist index. It marks the index current, reads the adapter's item
     * for that position, and returns quietly if there is none. With a service present it hands
     * over this playlist, sends the play action with TRACK_INDEX, then either binds (if not yet
     * bound) or refreshes the seek bar. Without a service only the current index changes.
     */
    private void playItem(int position)
    {
        // Make the considered just-played item "current"
        
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        
        ListAdapter adapter = this.getListAdapter();
        
        AudioItem altTrackInfo = (AudioItem) adapter.getItem(position);
        
        if (altTrackInfo == null) {
            return;
        }
        
        if (audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            
            Intent playIntent = new Intent(audioService.getPlayAction(),
                    null, this, audioService.getClass());
            
            playIntent
                    .putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position);
            
            startService(playIntent);
            
            // Bind to the service if needed, otherwise refresh the seek bar
            
            trackTitleView = null;
            
            if (!serviceBound) {
                // Flagged before binding so onStart does not issue a second bind while this one is
                // pending.
                serviceBindRequested = true;
                bindService(playIntent, audioServiceConnection,
                        Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
            
        }
    }

    
    /**
     * Hands a new playlist to the service while keeping its place. If the service's list equals
     * this activity's playlist, the index step is skipped. If it is a different playlist
     * altogether, the method returns without touching the service. Otherwise the playing index is
     * reused when it still points at the service's current item; if not, the item is looked up in
     * the new list, first by item and then by URI. For example, playing index 3 whose item still
     * matches sets index 3 in the new list. With no playing list at all, the new list is simply
     * handed over.
     */
    void syncServicePlaylist(Playlist newPlaylist)
    {
        if (audioService != null && newPlaylist != null) {
            Playlist playingList = audioService.getPlaylist();
            
            if (playingList != null) {

                
                if (!playingList.equals(playlist)) {
                    if (!playingList.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    
                    // Find the playing item in the new playlist
                    int index = playingList.getCurrentIndex();
                    
                    // The old index is trusted only while it still names the item the service
                    // reports as current; otherwise the item may have moved, and it is searched
                    // for.
                    if (index == -1 || !AudioItem.isSame(playingList.getItem(index),
                            audioService.getCurrentItem())) {
                        AudioItem playingItem = audioService.getCurrentItem();
                        
                        if (playingItem != null) {
                            index = newPlaylist.indexOf(playingItem);
                            
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(playingItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    
                    // An index of -1 from a failed search is passed to isValidIndex, which decides
                    // whether the new list's current index changes.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                
                // The player state is copied from the service so the new list reports the same
                // playing or paused state.
                newPlaylist.setPlayerState(audioService.getState());
            }
            
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    
    /**
     * Ignores null or empty messages; one Toast instance is reused and its text replaced on each
     * call.
     */
    private void showToast(String message)
    {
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
     * Maps the three RingtoneManager sound types to display strings; any other value throws
     * IllegalArgumentException, so callers must pass only those three.
     */
    private String getSoundTypeName(int type)
    {
        String result = "";
        
        switch (type) {
        
        case RingtoneManager.TYPE_NOTIFICATION:
            result = getString(R.string.notification_sound);
            break;
        
        case RingtoneManager.TYPE_ALARM:
            result = getString(R.string.alarm_sound);
            break;
        
        case RingtoneManager.TYPE_RINGTONE:
            result = getString(R.string.ringtone);
            break;
        
        default:
            throw new IllegalArgumentException("Invalid type: " + type);
        }
        
        return result;
    }

    
    /**
     * Both time setters find their view on first use and silently do nothing if the layout lacks
     * it.
     */
    private void setTimeTotal(String Audio111369Text)
    {
        if (timeTotalView == null) {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        
        if (timeTotalView != null) {
            timeTotalView.setText(Audio111369Text);
        }
    }

    
    final void setTimeCurrent(String audio111369Text)
    {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        
        if (timeCurrentView != null) {
            timeCurrentView.setText(audio111369Text);
        }
    }

    
    /**
     * Asks the playlist manager to expand the playlist from the track resource arrays and save it
     * afterwards. A fresh playlist with the asset folder, AUTOMATIC source, the stored play order
     * and repeat mode, and this class as owner is placed with
     * Audio111369_PlaylistManager.setCurrentPlaylist. Then the resource ids, file name and save
     * flag go out in the intent. Action-bar progress is shown until the result comes back. If the
     * builder returns null, a toast is shown and the current list is rebound instead.
     */
    final void expandPlaylist()
    {
        Intent managerIntent = new Intent(
                "com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio111369_PlaylistManager.class);
        
        Playlist playlistResult = new PlaylistExpander(this)
                .setFolder("Audio111369/playlist_562984_574534_111369")
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlayOrder(this.getPlaylistMode())
                .setRepeatMode(this.getRepeatMode())
                .setOwner(getClass().getName()).build();
        
        if (playlistResult != null) {
            // The playlist object itself is not put in the intent; it is set on the manager before
            // startService is called.
            Audio111369_PlaylistManager.setCurrentPlaylist(playlistResult);
            managerIntent
                    .putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
                            R.array.Audio111369_track_files);
            managerIntent
                    .putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
                            R.array.Audio111369_track_titles);
            managerIntent
                    .putExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            R.array.Audio111369_track_descriptions);
            managerIntent
                    .putExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            R.array.Audio111369_track_types);
            managerIntent
                    .putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                            "Audio111369_playlist.json");
            managerIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            
            // Start expanding and show the progress UI
            startService(managerIntent);
            
            showProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            // Rebinding restores the saved scroll position and adapter even though nothing new was
            // built.
            bindList(getListView());
        }
    }

    
    /**
     * The title is stored even when the view is missing, so onSaveInstanceState still keeps it.
     */
    final void setTrackTitle(String titleToSet)
    {
        // Store the current title in case we need to reset it
        statusText = titleToSet;
        
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        
        if (trackTitleView != null) {
            trackTitleView.setText(titleToSet);
        }
    }

    
    /**
     * The stored "REPEAT_MODE" preference wins, defaulting to OFF's name when the key is absent.
     * RepeatMode.valueOf throws IllegalArgumentException for an unknown stored name and never
     * returns null. So the fallback to the playlist, the service and finally OFF is reached only
     * when no preferences object is returned.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode mode = null;
        
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString(
                    "REPEAT_MODE", RepeatMode.OFF.name()));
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
     * Same lookup for the play order under "PLAYLIST_MODE", defaulting to SEQUENTIAL; the
     * playlist, then the service, then SEQUENTIAL are used only when there is no preferences
     * object.
     */
    final PlayOrder getPlaylistMode()
    {
        PlayOrder mode = null;
        
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        
        if (prefs != null) {
            mode = PlayOrder.valueOf(prefs.getString(
                    "PLAYLIST_MODE",
                    PlayOrder.SEQUENTIAL.name()));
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
     * Stores the first visible row and its pixel offset in activity-private preferences, which
     * bindList reads back. For example, with row 12 first and scrolled 30 pixels past the top,
     * listIndex is 12 and listTop is -30, and setSelectionFromTop(12, -30) restores that exact
     * spot. An empty list stores offset 0. The playlist's player state name and current index are
     * saved alongside when a playlist exists.
     */
    private void saveListPosition()
    {
        int listIndex = getListView().getFirstVisiblePosition();
        View currentTrackView = getListView().getChildAt(0);
        int listTop = currentTrackView == null ? 0 : currentTrackView.getTop();
        
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        
        if (prefs != null) {
            SharedPreferences.Editor state = prefs.edit();
            
            if (state != null) {
                state.putInt("listIndex", listIndex);
                state.putInt("listTop", listTop);
                
                if (playlist != null) {
                    // Store the playlist's state as well
                    state.putString("playerState",
                            playlist.getPlayerState().name());
                    state.putInt("currentTrack",
                            playlist.getCurrentIndex());
                    
                }
                
                state.commit();
            }
        }
    }

    
    /**
     * False whenever the service or this playlist is missing; otherwise true when the service's
     * playlist is the same playlist as this one.
     */
    final boolean isPlayingPlaylist()
    {
        boolean result = false;
        
        // True if the service is playing this activity's playlist
        if (audioService != null && playlist != null) {
            Playlist playingPlaylist = audioService.getPlaylist();
            result = playlist.isSamePlaylist(playingPlaylist);
        }
        
        return result;
    }

    
    /**
     * Needs both the ticker and the current-time view; if setTimeCurrent has not found the view
     * yet, no updates start.
     */
    void startProgressUpdates()
    {
        if (progressController != null && timeCurrentView != null) {
            progressController.start();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    
    /**
     * Defaults to true when there is no telephony manager; false only for PHONE_TYPE_NONE.
     */
    private boolean isPhoneAvailable()
    {
        boolean retval = true;
        
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        
        if (telephony != null) {
            if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                retval = false;
            }
        }
        
        return retval;
    }

    
    /**
     * Builds the ACTION_SEND text/plain intent for sharing. If the service has a prepared track,
     * its now-playing text is used, unless it is empty or equals the no_track string, and the URI
     * is added when the item asks for it. Otherwise the playlist's current item is described. With
     * nothing specific, a generic line with the action bar title is used. onCreateOptionsMenu
     * gives this intent to the share provider, so the provider keeps the text from the moment the
     * menu was built.
     */
    private Intent buildShareIntent()
    {
        String statusText = "";
        
        if (audioService != null && audioService.isPrepared()) {
            // The service has a current track; use its title if it has a real one
            String title = audioService.getNowPlayingText();
            
            if (title != null && title.length() > 0
                    && !title.equals(getString(R.string.no_track))) {
                // If we have a real title, say we're listening to it
                statusText = getString(R.string.listening_to,
                        title);
            }
            
            AudioItem playingItem = audioService.getCurrentItem();
            
            if (playingItem != null && playingItem.isUriShown()) {
                // Without a usable title, the URI is shared on its own without the "listening to"
                // wording.
                statusText += statusText.length() > 0 ? " " : "";
                statusText += playingItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            // Show the current item's description
            AudioItem playingItem = playlist.getCurrentItem();
            statusText = describeItem(playingItem);
        }
        
        if (statusText.length() == 0) { // If we don't have anything specific...
            // enter something generic
            statusText = getString(R.string.listening_to,
                    ActionBarHelper.getTitle(this, themeId));
        }
        
        Intent retval;
        
        retval = new Intent(
                Intent.ACTION_SEND);
        retval.setType("text/plain");
        retval.putExtra(Intent.EXTRA_TEXT, statusText);
        
        return (retval);
    }

    /**
     * Swaps the refresh item for an indeterminate progress view. Before the options menu exists,
     * progressWhenReady is set instead, and onCreateOptionsMenu applies it once the item is
     * available. The flag is saved across recreation too.
     */
    private void showProgress()
    {
        if (refreshMenuItem != null) {
            refreshMenuItem
                    .setActionView(R.layout.actionbar_indeterminate_progress);
            progressWhenReady = false;
        } else {
            progressWhenReady = true;
        }
    }

    
    /**
     * Puts the seek bar at 0 and the current time at "0:00".
     */
    void resetSeekBar()
    {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        
        setTimeCurrent("0:00");
    }

    /**
     * Restores the refresh icon and cancels any pending request to show progress.
     */
    final void hideProgress()
    {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        
        progressWhenReady = false;
    }

    /**
     * Brings the seek bar in line with the service. It is disabled unless the service is playing
     * this activity's playlist. Once a track is prepared, the bar's maximum is the service's
     * duration, so progress and position use the same units. The title is loaded if no title view
     * is cached, position and total time are shown ("0:00" when the service reports -1), and a
     * position update is scheduled one second later while playing. onStart calls it right after
     * requesting the bind, when the service is usually still null and the bar stays disabled.
     */
    final void updateSeekBar()
    {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        
        if (seekBar != null) {
            if ((audioService == null) || !isPlayingPlaylist()) {
                seekBar.setEnabled(false);
            } else {
                // If we've detected it's playing, enable the seekbar
                seekBar.setEnabled(true);
                
                // If we have something to play, prepare the controls
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());

                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    
                    int seekPos = audioService.getPosition();
                    
                    if (seekPos != -1) {
                        seekBar.setProgress(seekPos);
                        setTimeCurrent(TimeFormatter.format(seekPos));
                    } else {
                        seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }
                    
                    int duration = audioService.getDuration();
                    
                    if (duration != -1) {
                        setTimeTotal(TimeFormatter.format(duration));
                    } else {
                        setTimeTotal("0:00");
                    }
                    
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(positionUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                
                // The listener and button states are set only on the enabled path; a disabled bar
                // keeps its previous listener.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener111369(this));
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * Asks the playlist manager to save this activity's playlist under
     * "Audio111369_playlist.json". As in expandPlaylist, the object goes through
     * setCurrentPlaylist before the service is started.
     */
    final void savePlaylist()
    {
        Intent saveIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.action.SAVE",
                null, this, Audio111369_PlaylistManager.class);
        
        saveIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                "Audio111369_playlist.json");
        Audio111369_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveIntent);
    }

    
    /**
     * Stops the ticker; the current-time view stays visible so the last position remains on
     * screen.
     */
    void stopProgressUpdates()
    {
        if (progressController != null) {
            progressController.stop();
            if (timeCurrentView != null) {
                timeCurrentView.setVisibility(View.VISIBLE);
            }
        }
    }

    
    /**
     * Indicators are driven by the stored preferences, not by the playlist objects.
     */
    void updateModeIndicators()
    {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent returnData)
    {
        super.onActivityResult(requestCode, resultCode, returnData);
        
        return;
    }

    /**
     * ActivityTracker is told before the default handling finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Dispatches the media controls by view id. Play hands this playlist to the service and starts
     * playback at its current index (0 without a playlist). Pause and stop only send the service
     * action. Previous and next go through the service while it plays this list; otherwise they
     * only move this list's current index and redraw the highlight. Shuffle toggles, and repeat
     * cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF. Without a service, play, pause and stop
     * do nothing.
     */
    @Override
    public void onClick(View clicked)
    {
        if (clicked != null) {
            int id = clicked.getId();
            
            // Handle media control taps here
            
            if (id == R.id.play) {
                if (audioService != null) {
                    // Hand our in-memory playlist to the service
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    
                    Intent playIntent = new Intent(
                            audioService.getPlayAction(), null, this, audioService
                                    .getClass());
                    
                    playIntent.putExtra(
                            "com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    
                    playIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE",
                            0);
                    
                    startService(playIntent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(),
                            null, this, audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getPrevAction(),
                            null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.previous();
                    
                    // Update list adapter to highlight new track
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getNextAction(),
                            null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    
                    // Update list adapter to highlight new track
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Anything other than SEQUENTIAL counts as shuffle here, so the tap turns it off.
                if (this.getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else { // Same as PlaylistMode.SHUFFLE
                    setPlaylistMode(PlayOrder.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode mode = getRepeatMode();
                
                switch (mode) {
                case OFF:
                    this.setRepeatMode(RepeatMode.ONE_TRACK,
                            getString(R.string.repeating_current_song));
                    break;
                
                case ONE_TRACK:
                    this.setRepeatMode(RepeatMode.ALL_TRACKS,
                            getString(R.string.repeating_all_songs));
                    break;
                
                case ALL_TRACKS:
                    this.setRepeatMode(RepeatMode.OFF,
                            getString(R.string.repeat_is_off));
                    break;
                
                default:
                    // Shouldn't get here
                    break;
                }
            }
        }
    }

    /**
     * Handles the row context menu: the item id carries the row position and the group id selects
     * the action. An id of -1, or a group not listed, goes to the superclass; otherwise the result
     * is true even when the action is refused. Ringtone, notification, alarm and share still check
     * their enable flags here. Download, cancel, pause, stop, reset and delete act on the bound
     * cache or playback service where one is needed.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem)
    {
        boolean result = false;
        int selectedIndex = menuItem.getItemId();
        
        if (selectedIndex != -1) {
            // Add the list offset to the selected index
            selectedIndex += listOffset;
            result = true;
            
            int groupId = menuItem.getGroupId();
            
            switch (groupId) {
            case 1: // Ringtone
                if (ringtoneEnabled) {
                    setAsSound(selectedIndex, RingtoneManager.TYPE_RINGTONE);
                }
                
                break;
            
            case 2: // Notification
                if (notificationEnabled) {
                    setAsSound(selectedIndex,
                            RingtoneManager.TYPE_NOTIFICATION);
                }
                
                break;
            
            case 3: // Alarm
                if (alarmEnabled) {
                    setAsSound(selectedIndex, RingtoneManager.TYPE_ALARM);
                }
                
                break;
            
            case 4: // Share...
                if (shareItemEnabled) {
                    Intent shareIntent = null;
                    
                    if (playlist != null) {
                        AudioItem shareItem = playlist
                                .getItem(selectedIndex);
                        
                        if (shareItem != null) {
                            String shareText = describeItem(shareItem);
                            
                            // The share text falls back to the generic "listening to" line with
                            // the action bar title when empty.
                            if (shareText.length() == 0) {
                                // If there is no description, enter something
                                // generic
                                shareText = getString(
                                        R.string.listening_to,
                                        ActionBarHelper.getTitle(this, themeId));
                            }
                            
                            shareIntent = new Intent(
                                    Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        } else {
                            Toast.makeText(this,
                                    R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                    
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                
                break;
            
            // Remembers the item and shows progress dialog 3; onPrepareDialog for that dialog
            // starts the actual metadata load.
            case 6: // Track Info
                
                if (playlist != null) {
                    AudioItem trackItem = playlist
                            .getItem(selectedIndex);
                    
                    if (trackItem != null) {
                        trackItem.getType().isLiveStream();
                        
                        trackInfoItem = trackItem;
                        showDialog(3);
                    }
                }
                
                break;
            
            case 11: // Download this file and play it
                if (playlist != null) {
                    AudioItem item = playlist.getItem(selectedIndex);
                    
                    // Only cacheable, non-live items are downloaded. A bound cache service is
                    // called directly; otherwise a DOWNLOAD intent starts the service with
                    // AUTOPLAY true.
                    if (item != null && item.isCacheable()
                            && !item.getType().isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.download(item.getUri(), false,
                                    true);
                        } else {
                            Intent intent = new Intent(
                                    "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                    null, this.getApplicationContext(),
                                    AudioCacheService.class);
                            
                            intent.putExtra(
                                    "com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                    item.getUri());
                            
                            intent.putExtra(
                                    "com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY",
                                    true);
                            startService(intent);
                        }
                    }
                }
                
                break;
            
            case 12: // Download this file without playing it
                if (playlist != null) {
                    AudioItem item = playlist.getItem(selectedIndex);
                    
                    // Same as the case above but with autoplay off in both the direct call and the
                    // intent.
                    if (item != null && item.isCacheable()
                            && !item.getType().isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.download(item.getUri(), false,
                                    false);
                        } else {
                            Intent intent = new Intent(
                                    "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                    null, this.getApplicationContext(),
                                    AudioCacheService.class);
                            
                            intent.putExtra(
                                    "com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                    item.getUri());
                            
                            intent.putExtra(
                                    "com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY",
                                    false);
                            
                            startService(intent);
                        }
                    }
                }
                
                break;
            
            case 13:
                // Cancelling needs the bound cache service; there is no intent fallback here.
                if (playlist != null && audioCacheService != null) {
                    AudioItem item = playlist.getItem(selectedIndex);
                    
                    if (item != null) {
                        audioCacheService.cancelDownload(item.getUri());
                    }
                }
                
                break;
            
            case 14: // Play
                playItem(selectedIndex);
                break;
            
            case 15: // Play
                playItem(selectedIndex);
                break;
            
            case 16: // Pause
                // Pause applies only when the service is playing this playlist and the selected
                // row is its current track; otherwise nothing happens.
                boolean isPlayingList = audioService != null
                        && playlist != null ? playlist
                        .isSamePlaylist(audioService.getPlaylist())
                        && playlist.isCurrentIndex(selectedIndex)
                        : false;
                
                if (isPlayingList) {
                    audioService.refresh();
                    audioService.setAutoPlay(false);
                    startService(new Intent(audioService.getPauseAction(),
                            null, this, audioService.getClass()));
                }
                
                break;
            
            case 17: // Stop
                // Reuses the variable declared in the Pause case, since all cases share one scope;
                // the same condition guards the stop.
                isPlayingList = audioService != null && playlist != null ? playlist
                        .isSamePlaylist(audioService.getPlaylist())
                        && playlist.isCurrentIndex(selectedIndex)
                        : false;
                
                if (isPlayingList) {
                    audioService.refresh();
                    audioService.setAutoPlay(false);
                    startService(new Intent(
                            audioService.getStopAction(), null, this,
                            audioService.getClass()));
                }
                
                break;
            
            // Rewinds an item. If it is the playing track of this playlist, the service seeks to 0
            // and, when the cache service is bound, the stored progress is zeroed. For any other
            // item only the stored progress is zeroed, and only with the cache service bound. The
            // list redraws only when something was reset. Without both the playback service and a
            // playlist, nothing happens.
            case 18: // Reset
                boolean resetDone = false;
                
                // Rewind the track to its start
                if (audioService != null && playlist != null) {
                    isPlayingList = playlist
                            .isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentIndex(selectedIndex);
                    
                    if (isPlayingList) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        resetDone = true;
                        
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(
                                    playlist.getItemKey(selectedIndex), 0);
                        }
                    } else if (audioCacheService != null) {
                        audioCacheService.setProgress(
                                playlist.getItemKey(selectedIndex), 0);
                        resetDone = true;
                    }
                    
                    if (resetDone) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            
            case 19: // Delete
                // Deletes the cached copy through the bound cache service, or with a DELETE intent
                // when it is unbound.
                if (playlist != null) {
                    AudioItem item = playlist.getItem(selectedIndex);
                    
                    if (item != null) {
                        if (audioCacheService != null) {
                            audioCacheService.deleteCache(item.getUri());
                        } else {
                            Intent intent = new Intent(
                                    "com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
                                    null, this.getApplicationContext(),
                                    AudioCacheService.class);
                            
                            intent.putExtra(
                                    "com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                    item.getUri());
                            startService(intent);
                        }
                    }
                }
                break;
            
            default: // Hopefully, handled by the superclass
                result = super.onContextItemSelected(menuItem);
                break;
            }
        } else {
            result = super.onContextItemSelected(menuItem);
        }
        
        return result;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Builds the screen. It inflates the music controls, wires the buttons, themes the action
        // bar and registers the list for context menus. Then it restores saved state and chooses
        // how the playlist is obtained: load or expand through the manager, or build it directly
        // from resources. Service binding and receivers wait for onStart.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // With NO_ID the inflated root keeps the id from its own layout instead of taking a
            // new one.
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView) inflated.findViewById(R.id.track_title);
                
                if (titleView != null) {
                    // An IllegalArgumentException from the colour parser is swallowed, leaving the
                    // title's layout colour in place.
                    try {
                        titleView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException badColor) {
                    }
                }
            }
        }
        
        // Looked up after the stub is inflated so views it adds can be found.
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
        
        View shuffleControl = findViewById(R.id.indicator_shuffle_box);
        
        if (shuffleControl != null) {
            shuffleControl.setOnClickListener(this);
        }
        
        View repeatControl = findViewById(R.id.indicator_repeat_box);
        
        if (repeatControl != null) {
            repeatControl.setOnClickListener(this);
        }
        
        // Look up the theme id, if it isn't known already
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId((Context) this);
        }
        
        ActionBar actionBar = getSupportActionBar();
        
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false,
                    themeHelper.shouldUseHomeAsUp(this, "classic"));
            
            // Theme the action bar
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        
        ListView listView = getListView();
        
        // Long-pressing a row now calls onCreateContextMenu with AdapterContextMenuInfo, which
        // that method depends on.
        registerForContextMenu(listView);
        
        // Apply the translucent frosting to the background
        View background = findViewById(R.id.background_frosting);
        
        if (background != null) {
            background.setBackgroundColor(0x7f333333);
        }
        
        boolean restoredProgressDialog = false;
        
        // Each key read here is written by onSaveInstanceState under the same name; a missing key
        // yields false, null or 0.
        if (savedInstanceState != null) { // Restore settings from last saved state...
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            
            // Restoring this address lets onPrepareDialog skip fetching stream metadata again for
            // the same URI.
            lastPageHtml = savedInstanceState.getString("LastBad7Html");
            String message = "got mLastBad7Html: " + lastPageHtml;
            
            // Restore track info item, if any
            trackInfoItem = savedInstanceState
                    .getParcelable("GettingTrackInfo");
            // A saved item means a track-info load was in progress when the activity went away.
            restoredProgressDialog = trackInfoItem != null;
            
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState
                    .getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState
                    .getString("TrackInfoDescription");
            
            trackInfoScrollY = savedInstanceState.getInt(
                    "TrackInfoScrollY", 0);
            
            statusText = savedInstanceState.getString("StatusText");
            
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            
            progressWhenReady = savedInstanceState
                    .getBoolean("StartProgressWhenActionReady");
            
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState
                    .getBoolean("PlaylistIsExpandable");
        }
        
        needsInitialSeek = false;
        
        // When the manager is idle, expandability is computed from the track types and files. An
        // expandable list shows the refresh action and is loaded from its saved file; a max age of
        // 0 is used while a track-info dialog or load is being restored, else 86400000 ms. A
        // non-expandable list is built directly from the resource arrays and bound at once. When
        // the manager is busy, only a fresh creation recomputes the flags, and progress is shown
        // if it is expanding.
        if (!Audio111369_PlaylistManager.isLoadingOrExpanding(this)) {
            // Determine whether the playlist can be expanded
            playlistExpandable = Playlist.isExpandable(
                    this,
                    R.array.Audio111369_track_types,
                    R.array.Audio111369_track_files);
            
            if (playlistExpandable) {
                needRefreshAction = true;
                long ageInMillis = 0;
                if (!showingTrackInfo && !restoredProgressDialog) {
                    ageInMillis = 86400000L;
                }
                
                loadPlaylist(ageInMillis);
                
            } else { // Setting up the non-expandable list
                playlist = new PlaylistExpander(this).setFolder("Audio111369/playlist_562984_574534_111369")
                		.setTracks(this, R.array.Audio111369_track_files,
                              R.array.Audio111369_track_titles,
                              R.array.Audio111369_track_descriptions,
                              R.array.Audio111369_track_types)
                		.setSource(PlaylistSource.AUTOMATIC)
                		.setPlayOrder(getPlaylistMode())
                		.setRepeatMode(getRepeatMode())
                		.setOwner(getClass().getName()).build();
                
                bindList(listView);
            }
        } else {
            if (savedInstanceState == null) { // Activity being first created
                playlistExpandable = Playlist.isExpandable(
                        this,
                        R.array.Audio111369_track_types,
                        R.array.Audio111369_track_files);
                needRefreshAction = playlistExpandable;
            }
            
            if (Audio111369_PlaylistManager.isExpanding(this)) {
                showProgress();
            }
        }
        
        // Make the music controls adjust the right stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        ActivityTracker.attach(this,
                (LinearLayout) findViewById(R.id.contentLayout));
        
        ScreenHelper.init(this);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay();
        
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    
    /**
     * Builds the context menu only for a valid playlist index. Every entry uses the row position,
     * not the playlist index, as its item id, and onContextItemSelected adds listOffset back.
     * Track info is added only for a non-null item. The ringtone entry also needs telephony, and
     * each sound or share entry needs its enable flag. The cast of menuInfo holds because only the
     * list view is registered for context menus.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int selectedIndex = info.position + this.listOffset;
        
        if (playlist != null && playlist.isValidIndex(selectedIndex)) {
            AudioItem item = playlist.getItem(selectedIndex);
            
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                
                menu.add(6, info.position, 0,
                        R.string.audio_context_menu_track_info);
                
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            
            if (ringtoneEnabled && isPhoneAvailable()) {
                menu.add(1, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            
            if (notificationEnabled) {
                menu.add(2,
                        info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            
            if (alarmEnabled) {
                menu.add(3, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            
            if (shareItemEnabled) {
                menu.add(4, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    
    /**
     * Creates the managed dialogs: 0 is the about dialog, 2 the track-info dialog, and 3 an
     * indeterminate progress dialog whose cancel goes to TaskCancelListener2. The activity creates
     * each id once and reuses it, so per-show content is filled in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        
        switch (id) {
        
        case 0:
            dialog = AboutDialogFactory.createAboutDialog(this);
            break;
        
        case 2:
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            
            // Kept in a field so onPrepareDialog can fill it and onSaveInstanceState can read its
            // scroll position.
            trackInfoView = layoutInflater.inflate(
                    R.layout.audio_track_info, null);
            
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok,
                            new TrackInfoOkListener111369(this))
                    .setOnCancelListener(new TrackInfoCancelListener111369(this))
                    .create();
            
            break;
        
        case 3:
            ProgressDialog progress = new ProgressDialog(this);
            dialog = progress;
            progress.setMessage(getString(R.string.getting_track_info));
            progress.setIndeterminate(true);
            progress.setOnCancelListener(new TaskCancelListener2(this));
            
            break;
        
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return (dialog);
    }

    /**
     * Inflates the audio menu, then the default menu. The share provider gets a history file and
     * an intent built now; with sharing disabled the item is removed. The refresh item is kept
     * only when needRefreshAction is set, and a progress request made before the menu existed is
     * applied here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate from XML and add it to what's displayed
        // in the action bar
        MenuInflater menuInflater = getSupportMenuInflater();
        
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        
        // Set up the share action provider with its history file and intent
        
        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            
            if (shareItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) shareItem
                        .getActionProvider();
                
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    shareProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        
        menuInflater.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction) {
            // Captured so showProgress and hideProgress can swap its action view later.
            refreshMenuItem = menu.findItem(R.id.refresh);

            if (progressWhenReady) {
                showProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a pending track-info load with interruption, drops the item and service references,
     * and clears the album-art drawables before releasing the view.
     */
    @Override
    protected void onDestroy()
    {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        
        AudioService localInstance = audioService;
        
        if (trackInfoTask != null) {
            // Get rid of any pending metadata fetch
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        
        // Release data we don't need anymore
        trackInfoItem = null;
        audioService = null;
        
        // Release the album art if any
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * A negative playlist index is not played, but the default click handling still runs.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // Add the list offset and play the item
        int actualIndex = position + listOffset;
        
        if (actualIndex >= 0) {
            playItem(actualIndex);
        }
        
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Handles the action bar and options items. Refresh saves the scroll position first so
     * bindList can restore it after expanding. The shuffle items leave result false, so they are
     * also offered to ActionBarHelper and the superclass. Repeat items act only with a playlist.
     * The go-to-current-track item shows the no_current_track toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        
        switch (item.getItemId()) { // For code clarity, we do the processing
            // in each block
        
        case R.id.refresh: // Expand the playlist
            saveListPosition();
            expandPlaylist();
            result = true;
            break;
        
        case R.id.share:
            startActivity(buildShareIntent());
            result = true;
            break;
        
        case R.id.shuffle_mode_on:
            this.setPlaylistMode(PlayOrder.SHUFFLE, null);
            break;
        
        case R.id.shuffle_mode_off:
            this.setPlaylistMode(PlayOrder.SEQUENTIAL, null);
            break;
        
        case R.id.repeat_mode_off:
            if (playlist != null) {
                this.setRepeatMode(RepeatMode.OFF, null);
                result = true;
            }
            
            break;
        
        case R.id.repeat_mode_single:
            if (playlist != null) {
                this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                result = true;
            }
            
            break;
        
        case R.id.repeat_mode_all:
            if (playlist != null) {
                this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                result = true;
            }
            
            break;
        
        case R.id.stop:
            
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(),
                        null, this, audioService.getClass()));
            }
            
            result = true;
            break;
        
        case R.id.goto_current_track:
            if (playlist != null) {
                AudioService localInstance = audioService;
            }
            
            Toast.makeText(this, R.string.no_current_track,
                    Toast.LENGTH_LONG).show();
            result = true;
            
            break;
        }
        
        // Handle any unhandled item in the superclass
        if (!result) {
            if (!ActionBarHelper.handleOptionsItem(this, item)) {
                result = super.onOptionsItemSelected(item);
            } else {
                result = true;
            }
        }
        
        return (result);
    }

    /**
     * The scroll position is saved on every pause so returning to the list lands on the same rows.
     */
    @Override
    protected void onPause()
    {
        ActivityTracker.onPause(this);
        super.onPause();
        
        // Note the current position of the list, if anything is in it
        saveListPosition();
        
        // Cleared here and set by onRetainNonConfigurationInstance.
        configChanging = false;
    }

    /**
     * Fills dialogs just before they show. For dialog 2, while showingTrackInfo is set, each
     * section (artist, album, year, stream status, description) shows its heading, divider and
     * text when the value is non-empty and hides all three otherwise; an empty title shows
     * track_has_no_title. For dialog 3 it starts loading details for trackInfoItem: stream
     * metadata for live streams, asset metadata for bundled files, or remote metadata from the
     * URI. Without an item, a status reset is posted instead.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                // Set title text
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                
                if (titleText != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }
                
                // Set artist text...
                View heading = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView
                        .findViewById(R.id.artist_text);
                
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }
                
                // Set album text...
                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }
                
                // Set year text...
                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }
                
                // Set Shoutcast text...
                heading = trackInfoView
                        .findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView Audio111369Text = (TextView) trackInfoView
                        .findViewById(R.id.shoutcast_text);
                
                if (trackInfoShoutcast != null
                        && trackInfoShoutcast.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (Audio111369Text != null) {
                        Audio111369Text.setText(trackInfoShoutcast);
                        Audio111369Text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (Audio111369Text != null) {
                        Audio111369Text.setVisibility(View.GONE);
                    }
                }
                
                // Set Description text...
                heading = trackInfoView
                        .findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                Audio111369Text = (TextView) trackInfoView
                        .findViewById(R.id.description_text);
                
                if (trackInfoDescription != null
                        && trackInfoDescription.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (Audio111369Text != null) {
                        Audio111369Text.setText(trackInfoDescription);
                        Audio111369Text.setVisibility(View.VISIBLE);
                        
                        // The scroll runnable is posted so it runs after the current layout pass,
                        // once the description text has been set.
                        final ScrollView scrollView = (ScrollView) trackInfoView
                                .findViewById(R.id.scrollview);
                        
                        if (scrollView != null) {
                            scrollView.post(new ScrollToPositionRunnable2(this,
                                    scrollView));
                        }
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (Audio111369Text != null) {
                        Audio111369Text.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) { 
            AudioItem trackItem = trackInfoItem;
            
            if (trackItem != null) {
                String content;
                
                content = trackItem.getUri();

                // A live stream whose URI matches lastPageHtml is answered with empty metadata and
                // no network request.
                if (trackItem.getType().isLiveStream()) {
                    boolean loadMetadata = isDifferentHtml(content);
                    
                    if (loadMetadata) { // Retrieve the stream metadata
                        trackInfoItem = trackItem;
                        MetadataCallback111369 metadataCallback = new MetadataCallback111369(this, trackItem);
                        MetadataLoadTask2 streamTask = new MetadataLoadTask2(
                                metadataCallback);
                        trackInfoTask = streamTask;
                        streamTask.execute(new String[] { trackItem.getUri() });
                    } else {
                        applyTrackInfo(trackItem, TrackMetadata.empty());
                    }
                } else { // Get the track's own metadata
                    trackInfoItem = trackItem;
                    TrackLoadCallback111369 loadCallback = new TrackLoadCallback111369(this, trackItem);
                    boolean useRetriever = trackItem.isAsset();
                    
                    // If the item is an asset, read it from the app's assets
                    if (useRetriever) {
                        MetadataLoadTask assetTask = new MetadataLoadTask(loadCallback);
                        trackInfoTask = assetTask;
                        
                        try {
                            AssetFileDescriptor afd;
                            
                            // Prefix the playlist folder, if any
                            String fileName = trackItem.getUri();
                            // The asset path is folder plus "/" plus the item's URI; for example
                            // folder "Audio111369/playlist_562984_574534_111369" and URI "a.mp3"
                            // open "Audio111369/playlist_562984_574534_111369/a.mp3". A null or
                            // empty folder uses the URI alone.
                            String folder = (playlist != null) ? playlist.getFolder()
                                    : "Audio111369/playlist_562984_574534_111369";
                            
                            if (folder != null && !"".equals(folder)) {
                                fileName = folder + "/" + fileName;
                            }
                            
                            afd = getAssets().openFd(fileName);
                            
                            assetTask.execute(new AssetFileDescriptor[] { afd });
                        } catch (IOException openFailed) {
                            // If the asset cannot be opened, the load is marked finished and an
                            // error report is posted to the main thread.
                            openFailed.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            
                            if (handler != null) { // Report the failure
                                handler.post(new ShowErrorRunnable(this,
                                        trackItem));
                            }
                        }
                    } else { // Otherwise load the metadata from the item's URI
                        RemoteTrackLoader remoteTask = new RemoteTrackLoader(loadCallback);
                        trackInfoTask = remoteTask;
                        remoteTask.execute(new String[] { trackItem.getUri() });
                    }
                }
                
            } else {
                if (handler != null) {
                    handler.post(new ResetStatusRunnable(this));
                }
            }
        }
    }

    /**
     * Checks the submenu items matching the stored shuffle and repeat modes each time the menu
     * opens, so the checks follow changes made through the on-screen indicators.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        
        MenuItem items = menu.findItem(R.id.shuffle_mode);
        
        if (items != null) {
            SubMenu subMenu = items.getSubMenu();
            
            if (subMenu != null) {
                items = subMenu.findItem(this.getPlaylistMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on);
                
                if (items != null) {
                    items.setChecked(true);
                }
            }
        }
        
        items = menu.findItem(R.id.repeat_mode);
        
        if (items != null) {
            SubMenu subMenu = items.getSubMenu();
            
            if (subMenu != null) {
                int menuID = R.id.repeat_mode_off;
                
                RepeatMode mode = getRepeatMode();
                
                switch (mode) {
                case OFF:
                    menuID = R.id.repeat_mode_off;
                    break;
                
                case ONE_TRACK:
                    menuID = R.id.repeat_mode_single;
                    break;
                
                case ALL_TRACKS:
                    menuID = R.id.repeat_mode_all;
                    break;
                
                default:
                    menuID = R.id.repeat_mode_off;
                    break;
                }
                
                items = subMenu.findItem(menuID);
                
                if (items != null) {
                    items.setChecked(true);
                }
            }
        }
        
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only for an expandable playlist: an EXPANDED status expands it again, and a SAVED status
     * reloads the file with a 86400000 ms maximum age; other statuses leave it alone.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus playlistState = Audio111369_PlaylistManager
                    .getStatus(this);
            
            if (playlistState == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistState == PlaylistStatus.SAVED) {
                long ageInMills = 86400000L;
                
                loadPlaylist(ageInMills);
            }
        }
    }

    /**
     * Only stored here; onResume applies the list state to the list view and then drops it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        
        // Get the list position from the bundle
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Restore the playlist's position on screen, if any
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityTracker.onResume(this);
    }

    /**
     * Sets configChanging and passes the superclass result through unchanged.
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves what onCreate and onRestoreInstanceState read back, under the same key names. The
     * in-progress item is written only when present, so its absence means no load was running. The
     * dialog scroll offset is written only while the track-info dialog shows, otherwise onCreate
     * falls back to 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        // Store the list position in the bundle
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        
        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        
        // Save track info metadata that we retrieved
        outState.putString("LastBad7Html", lastPageHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        
        // Get the scroll position of the track information dialog, if needed
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        
        // Save the metadata that we extracted
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        
        outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the playback service with a START action unless a bind is bound or pending, binds the
     * cache service, and registers the four receivers that onStop removes. Binding completes
     * asynchronously, so the updateSeekBar call at the end usually finds no service yet and leaves
     * the bar disabled.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        
        ActivityTracker.onStart(this);
        
        // Re-apply the theme to the action bar
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
        
        // Check to see if the preference has changed
        playerType = PodcastPreferences.getPlayerType(this);
        
        // If we are starting with nothing loaded, then start the service
        if (!serviceBound && !serviceBindRequested) {
            serviceBindRequested = true;
            
            Intent intent = new Intent(
                    "com.braneno.bus.telolet.terlengkap.audio.action.START",
                    null, this, AudioService.class);
 
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE",
                    0);
            
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        
        if (!cacheBindRequested) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), playlistConnection, Context.BIND_AUTO_CREATE);
        }
        
        // Register for broadcasts
        if (null == audioServiceReceiver) {
            IntentFilter filter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            
            audioServiceReceiver = new Audio111369$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        
        if (null == setRingtoneReceiver) {
            IntentFilter ringtoneFilter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            
            ringtoneFilter
                    .addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            
            ringtoneFilter
                    .addCategory(android.content.Intent.CATEGORY_DEFAULT);
            
            setRingtoneReceiver = new Audio111369$SetRingtoneReceiver(this);
            
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, ringtoneFilter);
            }
        }
        
        if (playlistManagerReceiver == null) {
            IntentFilter managerFilter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_LOADED");
            
            managerFilter
                    .addAction("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            
            managerFilter
                    .addAction("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_SAVED");
            
            managerFilter
                    .addAction("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            
            managerFilter
                    .addAction("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.ERROR");
            
            managerFilter.addCategory(Intent.CATEGORY_DEFAULT);
            
            playlistManagerReceiver = new Audio111369$PlaylistManagerReceiver(this);
            
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, managerFilter);
            }
        }
        
        if (cacheReceiver == null) {
            cacheReceiver = new Audio111369$AudioCacheServiceReceiver();
            // The host is assigned after construction and before registration, so the receiver has
            // it for the first broadcast.
            cacheReceiver.host = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        
        updateSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void enableAudioWidgets()
    {
        // Cancels the previous task so only the latest one is tracked; the activity is set on the
        // task before execute.
        if (metadataFetchTask != null) {
            metadataFetchTask.cancel(true);
        }
        metadataFetchTask = new CacheRefreshTask();
        metadataFetchTask.activity = this;
        metadataFetchTask.execute();
    }

    /**
     * Undoes onStart. It saves an expandable playlist unless the manager is already saving or
     * expanding, cancels the cache refresh task, unbinds both services and unregisters every
     * receiver. It then drops the cached title view and seek bar and clears action-bar progress.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        
        // Save the current playlist if it is saveable and hasn't been saved
        if (this.playlistExpandable
                && !Audio111369_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        
        if (metadataFetchTask != null) {
            metadataFetchTask.cancel(true);
            metadataFetchTask = null;
        }
        
        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }
        
        if (cacheBindRequested) {
            unbindService(playlistConnection);
            cacheBindRequested = false;
            // The cache service reference is dropped with the binding, so isCached reports false
            // until the next bind completes.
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
        
        // Nulled so the views are looked up again after a restart, and so updateSeekBar reloads
        // the title.
        trackTitleView = null;
        seekBar = null;
        
        // Stop action bar progress
        hideProgress();
        
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint()
    {
        AudioService localInstance = audioService;
    }
}
