/*
 * Shows a playlist of tracks described by string-array resources, with a player bar, a long-press
 * context menu and an options menu that drive a separate audio player service and an audio cache
 * service. onStart binds both services and registers four broadcast receivers; onStop unbinds and
 * unregisters them, so service-dependent actions do nothing while those fields are null. A
 * playlist that is not expandable is built directly from the resource arrays; an expandable one is
 * loaded, expanded and saved by a playlist manager service, which reports back by broadcast.
 * Shuffle and repeat modes are stored in shared preferences and copied onto both the local
 * playlist and the service. Track info is loaded by background tasks started from a progress
 * dialog and shown in a second dialog whose fields are kept across configuration changes through
 * the saved instance state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
 * Activity for viewing and controlling a list of audio files.
 */
public class Audio111348 extends SherlockListActivity implements View.OnClickListener {

    /*
     * Local variables.
     */
    static boolean active = true;

    /** Decides whether the action bar shows Home as Up. */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();

    /** The theme index, or -1 if not yet known. */
    int playingIndex = -1;

    /** The last played player type. */
    private PlayerType playerType = PlayerType.STREAM;

    /** Text displayed in the status bar area. */
    String statusText;

    /** The TextView containing the current time. */
    TextView timeCurrentView;

    /** Ticker for the current time display. */
    ProgressTicker3 progressController = new ProgressTicker3( new BlinkRunnableAlt5(this) );

    /** The playlist. */
    Playlist playlist;

    /** The TextView containing the current track title. */
    private TextView trackTitleView;

    /** The TextView containing the total time. */
    private TextView timeTotalView;

    /** The seekbar showing the time progression. */
    SeekBar seekBar;

    /** Updates the seek bar; posted while playing. */
    Runnable progressUpdater = new ProgressUpdateRunnableAlt2(this);

    /** The play button. */
    private ImageButton playButton;

    /** The pause button. */
    private ImageButton pauseButton;

    /** The background image. */
    private ImageView backgroundImage;

    /** The audio player service. */
    AudioService audioService;

    /** True if the audio player service is bound. */
    boolean serviceBound = false;

    /** True if binding to the service has been requested. */
    private boolean serviceStarted = false;

    /** True if binding to the cache service has been requested. */
    private boolean cacheBindRequested = false;

    /** Helps start actions via Handler.post(). */
    final private Handler handler = new Handler();

    /** The audio cache service. */
    AudioCacheService cacheService;

    /** True if the cache service is bound. */
    boolean cacheServiceBound;

    /** The initial scroll position of the list. */
    private Parcelable savedListState;

    /** Set to true when the activity is retaining its configuration during
     *  an orientation change.
     */
    private boolean retainingConfiguration;

    /**
     * The last display rotation.
     */
    private int displayRotation = -1;


    /*
     * Values persisted across orientation changes.
     */

    /** The Refresh menu item, or null. */
    private MenuItem refreshMenuItem;

    /** True if the progress animation should start once the Refresh
     *  action is ready.
     */
    private boolean progressPending;

    /** True if the Refresh action is shown. */
    private boolean needRefreshAction;

    /** True if the playlist can be expanded. */
    private boolean playlistExpandable;

    /** True if playback should start once the playlist is shown. */
    boolean pendingAutoPlay;

    /** True when the track info dialog is being shown. */
    boolean showingTrackInfo;

    /** The title of the track info item being shown. */
    String trackInfoTitle;

    /** The album of the track info item being shown. */
    String trackInfoAlbum;

    /** The artist of the track info item being shown. */
    String trackInfoArtist;

    /** The year of the track info item being shown. */
    String trackInfoYear;

    /** The shoutcast data of the track info item being shown. */
    String trackInfoShoutcast;

    /** The description of the track info item being shown. */
    String trackInfoDescription;

    /** The track info item being prepared. */
    AudioItem pendingTrackInfoItem;

    /** The track info loader. */
    PlaylistListener trackInfoLoader;

    /** The task that loads the track info. */
    MetadataTask trackInfoTask;

    /** The task that loads the metadata. */
    private CacheRefreshTask14 metadataTask;

    /** The track info dialog's content view. */
    private View trackInfoView;

    /** The scroll position of the track info dialog. */
    int trackInfoScrollY;

    /** The most recent bad HTML. */
    volatile String lastBadHtml;


    /*
     * Indicators.
     */

    boolean stopRequested = false;

    /** True if a ringtone should be allowed to be set. */
    private boolean ringtoneAllowed = true;

    /** True if a notification sound should be allowed to be set. */
    private boolean notificationAllowed = true;

    /** True if an alarm sound should be allowed to be set. */
    private boolean alarmAllowed = true;

    /** True if an intent to share should be allowed. */
    private boolean shareAllowed = true;

    /** True if the menu should include the share action. */
    private boolean shuffleMenuAllowed = true;

    /** The number of items in the list view before the playlist. */
    private int listOffset;

    /** The Toast used for short messages. */
    private Toast toast = null;

    /** Receives broadcasts from the audio service. */
    private Audio111348$AudioServiceReceiver audioServiceReceiver;

    /** Receives broadcasts from the Set Ringtone service. */
    private SetRingtoneReceiver ringtoneReceiver;

    /** Receives broadcasts from the Playlist Manager service. */
    private Audio111348$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Receives the cache service's broadcasts. Unlike the other receivers it takes this activity
     * through its activity field rather than a constructor, and it listens on
     * AudioCacheService.broadcastFilter() instead of a filter built here.
     */
    private Audio111348$AudioCacheServiceReceiver cacheReceiver;

    /**
     * A BroadcastReceiver for receiving actions from the Set Ringtone service.
     */
    private class SetRingtoneReceiver extends BroadcastReceiver {
        /**
         * Handles the two actions that onStart registers for this receiver. It only receives
         * broadcasts between onStart and onStop, so a result that arrives while the activity is
         * stopped is not shown.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ( "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action) ) {
                // A missing type extra defaults to TYPE_RINGTONE. ringtoneTypeName throws
                // IllegalArgumentException for any type other than ringtone, notification or
                // alarm, and that exception would leave onReceive.
                int ringtoneType = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE",
                    RingtoneManager.TYPE_RINGTONE);
                // showToast reuses the single short Toast, so this message replaces any short
                // message that is still on screen.
                showToast( getString(R.string.audio_set_ringtone, ringtoneTypeName(ringtoneType)) );
            } else if ( "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action) ) {
                // The extra is a string resource id passed directly to Toast; -1 stands for a
                // missing extra, and in that case nothing is shown.
                int errorMessage = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR_MESSAGE", -1);
                if ( errorMessage != -1 ) {
                    Toast.makeText( Audio111348.this, errorMessage, Toast.LENGTH_LONG ).show();
                }
            }
        }
    }

    /**
     * A connection to the audio player service.
     */
    private ServiceConnection playerConnection = new AudioServiceConnectionAlt(this);

    /**
     * A connection to the audio cache service.
     */
    private ServiceConnection cacheConnection = new CacheServiceConnectionAlt6(this);

    /**
     * Static wrapper around TimeFormatter.format, so it can be called without an activity
     * instance.
     */
    static String formatTime(int millis) {
        return TimeFormatter.format(millis);
    }

    /**
     * Builds the "listening to" text for the specified audio item.
     * @param audioItem the audio item, or null
     * @return the "listening to" text
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        // Takes the title first and adds the details and the URI after it. An item with a
        // non-empty title never falls back to the URI-only branch.
        String text;
        if ( audioItem != null ) {
            text = audioItem.getTitle();
            if ( text != null && text.length() > 0 ) {
                String artist = audioItem.getArtist();
                String album = audioItem.getAlbum();
                String year = audioItem.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Parentheses are added only when at least one detail is non-empty, so a bare
                // title stays bare. Example: title "Horn", artist "A", empty album, year "B" gives
                // "Horn (A, B)"; the comma joins only the parts that are present.
                if ( hasArtist || hasAlbum || hasYear ) {
                    String details = text + " (";
                    if ( hasArtist ) {
                        details = details + artist;
                        if ( hasAlbum ) {
                            details = details + ", " + album;
                        }
                        if ( hasYear ) {
                            details = details + ", " + year;
                        }
                    } else if ( hasAlbum ) {
                        details = details + album;
                        if ( hasYear ) {
                            details = details + ", " + year;
                        }
                    } else if ( hasYear ) {
                        details = details + year;
                    }
                    text = details + ")";
                }
                // The URI is appended after a space. The length check always passes here because
                // the title was non-empty.
                if ( audioItem.isUriShown() ) {
                    if ( text.length() > 0 ) {
                        text = text + " ";
                    }
                    text = text + audioItem.getUri();
                }
            } else {
                // With no title, only the URI is used and any artist, album or year is ignored.
                // When the URI is also empty, the text is "".
                String uri = audioItem.getUri();
                if ( uri != null && uri.length() > 0 ) {
                    text = audioItem.getUri();
                } else {
                    text = "";
                }
            }
        } else {
            text = "";
        }
        // The result always goes through the listening_to format, so even a null item gives that
        // string wrapped around empty text rather than an empty string.
        return getString(R.string.listening_to, text);
    }

    /**
     * Asks the Set Ringtone service to use the specified track as a ringtone,
     * notification sound or alarm sound.
     * @param index the playlist index of the track
     * @param type RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
     *   or RingtoneManager.TYPE_ALARM.
     */
    private void setAsRingtone(int index, int type) {
        // The checks run in a fixed order and each failure shows its own long toast: storage not
        // mounted, no playlist, an index the playlist rejects, a live stream, and then the
        // ringtone type on a device with no phone radio. Notification and alarm types skip the
        // radio check.
        if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
            if ( playlist != null ) {
                AudioItem audioItem;
                if ( playlist.isValidIndex(index) ) {
                    audioItem = playlist.getItem(index);
                } else {
                    audioItem = null;
                }
                if ( audioItem != null ) {
                    if ( audioItem.getType().isLiveStream() ) {
                        Toast.makeText( this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)),
                            Toast.LENGTH_LONG ).show();
                    } else if ( !canSetRingtone() && type == RingtoneManager.TYPE_RINGTONE ) {
                        Toast.makeText( this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG ).show();
                    } else {
                        // SetRingtoneService does the work. It receives the item, the playlist
                        // folder and the type, and SetRingtoneReceiver reports the result as a
                        // toast if the activity is still started.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText( this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG ).show();
                }
            } else {
                Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
            }
        } else {
            Toast.makeText( this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)),
                Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * Requests that the Playlist Manager load this activity's playlist.
     * @param maxAgeMillis the maximum age of the saved playlist
     */
    private void loadPlaylist(long maxAgeMillis) {
        // The LOAD action uses the same JSON file name as savePlaylist and expandPlaylist, so all
        // three work on one saved file. The filter that onStart registers listens for the
        // manager's PLAYLIST_LOADED and PLAYLIST_NOT_LOADED results. onCreate passes 24 hours, or
        // 0 when track info was pending; onRestart passes 24 hours.
        Intent loadIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.action.LOAD", null,
            this, Audio111348_PlaylistManager.class);
        loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111348_playlist.json");
        loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(loadIntent);
    }

    /**
     * Shows the playlist in the list and restores the saved list position.
     * @param listView the list view
     */
    void restoreListState(ListView listView) {
        // The adapter is created on the first call only. Later calls just give it the current
        // playlist, so the list keeps the same adapter object across reloads.
        if ( listView != null ) {
            if ( getListAdapter() == null ) {
                setListAdapter( new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111348) );
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if ( adapter != null ) {
                    adapter.setPlaylist( playlist );
                }
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if ( preferences != null ) {
                // listIndex and listTop are the values that saveListState writes. On a first run
                // both default to 0, the top of the list. The listView argument gates this block,
                // but the selection is applied through getListView().
                int position = preferences.getInt("listIndex", 0);
                int positionOffset = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(position, positionOffset);
            }
            // Auto-play needs both the playlist and the bound service. The flag is cleared only
            // inside this block, so it stays set while either one is missing and is cleared
            // whether or not playback started.
            if ( pendingAutoPlay && playlist != null && audioService != null ) {
                boolean playingThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                // && binds tighter than ||, so this means "stopped, or paused while holding
                // another playlist". A service that is paused on this same playlist is left
                // paused.
                if ( audioService.isStopped() || audioService.isPaused() && !playingThisPlaylist ) {
                    playTrack( 0 );
                }
                pendingAutoPlay = false;
            }
        }
    }

    /**
     * Fills in the track info values for the specified item and metadata.
     * @param audioItem the track
     * @param metadata the stream metadata, or null
     */
    void setTrackInfo(AudioItem audioItem, TrackMetadata metadata) {
        // metadata is compared by reference with the shared TrackMetadata.empty() instance, so
        // that instance takes the short branch below, the same as null.
        if ( metadata != null && metadata != TrackMetadata.empty() ) {
            String newline = System.getProperty("line.separator");
            // With a song title the dialog title becomes the item title, a blank line, and then
            // the stream's song title. Example: item "Radio" with song "Tune" gives "Radio", an
            // empty line, and "Tune".
            if ( metadata.getSongTitle().length() > 0 ) {
                trackInfoTitle = audioItem.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                trackInfoTitle = audioItem.getTitle();
            }
            // A status of 0 reads as offline and any other value reads as online. Each listener
            // count and the bitrate go on their own line through the format strings.
            trackInfoShoutcast = new StringBuilder()
                .append( metadata.getStatus() != 0
                    ? getString(R.string.metadata_status_online)
                    : getString(R.string.metadata_status_offline) )
                .append( newline )
                .append( getString(R.string.metadata_current_listeners,
                    Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())) )
                .append( newline )
                .append( getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())) )
                .append( newline )
                .append( getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())) )
                .append( newline )
                .append( getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())) )
                .toString();
        } else {
            trackInfoTitle = audioItem.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always cleared, so onPrepareDialog hides those three sections
        // for every track info shown this way.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = audioItem.getDescription();
    }

    /**
     * Called when the track info has been loaded.
     * @param audioItem the track
     * @param metadata the loaded metadata
     */
    void showTrackInfo(AudioItem audioItem, TrackMetadata metadata) {
        // Clearing the task and the pending item first means onSaveInstanceState stops writing
        // GettingTrackInfo, so a rotation after this point does not reopen the loading path in
        // onCreate. The dialog work itself is posted to the handler instead of run inline.
        trackInfoTask = null;
        pendingTrackInfoItem = null;
        if ( handler != null ) {
            handler.post( new PrepareTrackRunnableAlt(this, audioItem, metadata) );

        }
    }

    /**
     * Updates the shuffle indicator to show the specified shuffle state.
     * @param order - one of the PlayOrder values: SEQUENTIAL or SHUFFLE
     */
    private void updateShuffleIndicator(PlayOrder order) {
        // Any order other than SHUFFLE, including the default case, shows the "off" drawable. If
        // the layout has no such view, the lookup returns null and nothing changes.
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if ( shuffleIndicator != null ) {
        	switch ( order ) {
       			case SEQUENTIAL:
           			shuffleIndicator.setImageDrawable( getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
       				break;
       			case SHUFFLE:
          			shuffleIndicator.setImageDrawable( getResources().getDrawable(R.drawable.ic_indicator_shuffle_on) );
      				break;
      			default:
        			shuffleIndicator.setImageDrawable( getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
        			break;
            }
        }
    }

    /**
     * Sets the track play mode to the specified value.
     * @param order - one of the PlayOrder values: SEQUENTIAL or SHUFFLE
     * @param msg - the Toast message or null
     */
    private void setPlaylistMode(PlayOrder order, String msg) {
    	// The order is applied first to the local playlist and then to the service's playlist,
    	// which can be a different object. The local playlist is shuffled unconditionally when
    	// shuffle is chosen.
    	if ( playlist != null ) {
    	    playlist.setPlayOrder( order );
        	if ( order == PlayOrder.SHUFFLE ) {
                playlist.shuffle();
        	}
        }

    	Playlist audioServicePlaylist = null;
    	if ( audioService != null ) {
    		audioServicePlaylist = audioService.getPlaylist();
    	}
    	if ( audioServicePlaylist != null ) {
    		audioServicePlaylist.setPlayOrder( order );
        	// The service's playlist is shuffled again only when hasSameOrder says its order
        	// differs from the local one, or when there is no local playlist. It is not shuffled a
        	// second time when the two already agree.
        	if ( order == PlayOrder.SHUFFLE ) {
        		if ( playlist != null ) {
        			if ( !audioServicePlaylist.hasSameOrder(playlist) ) {
               			audioServicePlaylist.shuffle();
        			}
        		} else {
        			audioServicePlaylist.shuffle();
        		}
        	}
        }

        updateShuffleIndicator( order );

        // The mode name is stored under PLAYLIST_MODE in the shared preferences file that
        // getPlaylistMode reads. commit writes synchronously before the toast.
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if ( prefs != null ) {
            SharedPreferences.Editor editor = prefs.edit();
            if ( editor != null ) {
                editor.putString( "PLAYLIST_MODE", order.name() );
            	editor.commit();
            }
        }

        // The options menu passes null and the shuffle box passes a message, so only the box shows
        // a toast.
        if ( msg != null && msg.length() > 0 ) {
            showToast( msg );
        }
    }

    /**
     *  Updates the repeat indicator to show the specified repeat state.
     * @param mode - one of the RepeatMode values: OFF, ONE_TRACK, or ALL_TRACKS
     */
    private void updateRepeatIndicator(RepeatMode mode) {
        // Any mode other than ONE_TRACK or ALL_TRACKS, including the default case, shows the "off"
        // drawable.
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if ( repeatIndicator != null ) {
        	switch ( mode ) {
        		case OFF:
        			repeatIndicator.setImageDrawable( getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
        			break;
        		case ONE_TRACK:
        			repeatIndicator.setImageDrawable( getResources().getDrawable(R.drawable.ic_indicator_repeat_one) );
        			break;
        		case ALL_TRACKS:
        			repeatIndicator.setImageDrawable( getResources().getDrawable(R.drawable.ic_indicator_repeat_all) );
        			break;
        		default:
        			repeatIndicator.setImageDrawable( getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
        			break;
        	}
        }
    }

    /**
     * Sets the repeat mode to the specified value.
     * @param mode - one of the RepeatMode values: OFF, ONE_TRACK, or ALL_TRACKS
     * @param msg - the Toast message or null
     */
    private void setRepeatMode(RepeatMode mode, String msg) {
    	// Repeat mode is set on the service itself, not on its playlist, and also on the local
    	// playlist. This differs from setPlaylistMode, which goes through the service's playlist.
    	if ( audioService != null ) {
            audioService.setRepeatMode( mode );
        }
        if ( playlist != null ) {
            playlist.setRepeatMode( mode );
        }

        updateRepeatIndicator( mode );

        // The value is stored under REPEAT_MODE in the same preferences file as the play order,
        // where getRepeatMode reads it.
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if ( prefs != null ) {
            SharedPreferences.Editor editor = prefs.edit();
            if ( editor != null ) {
                editor.putString( "REPEAT_MODE", mode.name() );
            	editor.commit();
            }
        }

        if ( msg != null && msg.length() > 0 ) {
            showToast( msg );
        }
    }

    /**
     * Updates the play and pause buttons to indicate the specified state.
     * The pause button is only shown if the player is playing this
     * activity's playlist.
     */
    void updatePlayPauseButtons(boolean playerIsPlaying) {
        // The pause button shows only when the service is playing this activity's playlist. While
        // it plays another playlist, the play button stays visible here. Both buttons are looked
        // up lazily and cached in fields.
        boolean currentPlaylistPlaying = playerIsPlaying && isPlayingPlaylist();

        if ( playButton == null ) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if ( playButton != null ) {
            if ( currentPlaylistPlaying ) {
                playButton.setVisibility( View.GONE );
            } else {
                playButton.setVisibility( View.VISIBLE );
            }
        }

        if ( pauseButton == null ) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if ( pauseButton != null ) {
            if ( currentPlaylistPlaying ) {
                pauseButton.setVisibility( View.VISIBLE );
            } else {
                pauseButton.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Returns true if a cached copy of the specified url exists.
     * @param url the AudioItem url
     * @return true if the cached file exists; false otherwise
     */
    boolean isCached( String url ) {
        // Short-circuits on an unbound cache service, a null url or an empty url, and returns
        // false in those cases before any file path is built.
        return cacheService != null && url != null && url.length() > 0 &&
            new File(cacheService.getFilePath(url)).exists();
    }

    /**
     * Returns true if the specified url is different from the most recent
     * bad HTML url.
     * @param url the current AudioItem url
     * @return true if the url is different from the most recent one; false otherwise
     */
    private boolean isNewHtml( String url ) {
        // A null url returns false. A null lastBadHtml makes every non-null url count as new.
        // Example: url "x" with lastBadHtml "x" returns false, and the track info dialog then
        // shows empty metadata instead of loading.
        if ( url != null ) {
            if ( !url.equals(lastBadHtml) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts playing the audio item at the specified position.
     *
     * @param position
     *            the index of the item to play
     */
    void playTrack(int position) {
        // position is used both as the playlist index and as the adapter position, so callers pass
        // an index that already includes listOffset. The adapter must exist, because getItem is
        // called on it directly.
        if ( playlist != null ) {
        	playlist.setCurrentIndex(position);
        }
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);

        // Start playing the item.
        if ( audioItem != null && audioService != null ) {
        	// The service gets this playlist and a refresh before the play intent, which carries
        	// the position as TRACK_INDEX. setAutoPlay(false) is called on every start.
        	audioService.setPlaylist( playlist );
            audioService.refresh();
            audioService.setAutoPlay( false );
            Intent intent = new Intent(audioService.getPlayAction(), null,
                this, audioService.getClass());

            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position);
            startService(intent);
            // Clearing the cached title view makes the next updateSeekBar call setTrackTitle with
            // the service's new now-playing text.
            trackTitleView = null;
            // When not bound yet, binding with the play intent also sets serviceStarted, which
            // stops onStart from binding a second time. When already bound, the seek bar is
            // refreshed at once.
            if ( !serviceBound ) {
            	serviceStarted = true;
            	bindService(intent, playerConnection, BIND_AUTO_CREATE);
            } else {
                // Update the seekbar.
                updateSeekBar();
            }
        }
    }

    /**
     * Hands the loaded playlist to the audio service, keeping the
     * service's current track selected.
     * @param newPlaylist the loaded playlist
     */
    void updateServicePlaylist(Playlist newPlaylist) {
        // When the service holds a playlist other than this activity's, the new playlist replaces
        // it only if isSamePlaylist matches; otherwise the method returns and the service keeps
        // what it has. When the service's playlist equals this.playlist, the index step is
        // skipped.
        if ( audioService != null && newPlaylist != null ) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if ( servicePlaylist != null ) {
                if ( !servicePlaylist.equals((Object) playlist) ) {
                    if ( !servicePlaylist.isSamePlaylist(newPlaylist) ) {
                        return;
                    }
                    // The service playlist's index is kept if it still points at the service's
                    // current item. Otherwise the current item is looked up in the new playlist,
                    // first by indexOf and then by URI. Example: service index 3 points at a
                    // different item, and the current item sits at 5 in the new list, so the new
                    // index is 5.
                    int index = servicePlaylist.getCurrentIndex();
                    if ( index == -1 ||
                            !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem()) ) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if ( currentItem != null ) {
                            index = newPlaylist.indexOf(currentItem);
                            if ( index == -1 ) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1, from no current item or no match, leaves the new playlist's
                    // own current index unchanged.
                    if ( newPlaylist.isValidIndex(index) ) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The player state is copied whenever the service had a playlist, so the adapter
                // can show the state of the track that is playing.
                newPlaylist.setPlayerState( audioService.getState() );
            }
            // This step also runs when the service had no playlist, so a newly loaded playlist is
            // always handed over while bound.
            audioService.setPlaylist( newPlaylist );
            audioService.refresh();
        }
    }

    /**
     * Displays a message in a Toast.
     * @param message the message to display
     */
    private void showToast(String message) {
        // One Toast is created lazily and reused, so quick messages replace one another instead of
        // queuing. Null or empty messages are ignored.
        if ( message != null && message.length() > 0 ) {
            if ( toast == null ) {
                toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );
            }
            if ( toast != null ) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Returns the localized ringtone type name for the specified ringtone type.
     * @param type RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
     *   or RingtoneManager.TYPE_ALARM.
     * @return the localized string for the specified type
     * @throws IllegalArgumentException for any other type
     */
    private String ringtoneTypeName( int type ) {
        // The three RingtoneManager constants map to localized names. Any other type throws, and
        // callers such as setAsRingtone and SetRingtoneReceiver do not catch it.
        String name;
        switch ( type ) {
        	case RingtoneManager.TYPE_RINGTONE:
        		name = getString(R.string.ringtone);
        		break;
        	case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification_sound);
        		break;
        	case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm_sound);
        		break;
        	default:
        		throw new IllegalArgumentException("Invalid type: " + type);
        }
        return name;
    }

    /**
     * Sets the UI total time string.
     * @param timeString the time string to display in the UI
     */
    private void setTotalTime(String timeString) {
        // The view is cached after the first lookup. onStop clears the title view and seek bar
        // caches but not this one.
        if ( timeTotalView == null ) {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        if ( timeTotalView != null ) {
            timeTotalView.setText(timeString);
        }
    }

    /**
     * Sets the UI current time string.
     * @param timeString the time string to display in the UI
     */
    final void setCurrentTime(String timeString) {
        // stopTimeBlinking needs timeCurrentView, so the ticker cannot be stopped until this
        // method has found the view.
        if ( timeCurrentView == null ) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if ( timeCurrentView != null ) {
            timeCurrentView.setText(timeString);
        }
    }

    /**
     * Requests that the Playlist Manager expand this activity's playlist.
     */
    final void expandPlaylist() {
        // Builds the playlist header (folder, source, current modes, and this class as owner)
        // without calling setTracks, unlike the fixed path in onCreate. The track lists go to the
        // manager as four resource array ids in the intent instead.
        Intent expandIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.action.EXPAND", null,
            getApplicationContext(), Audio111348_PlaylistManager.class);

        PlaylistExpander expander = new PlaylistExpander(this)
            .setFolder("Audio111348/playlist_562984_574534_111348")
            .setSource( PlaylistSource.AUTOMATIC )
            .setPlayOrder( getPlaylistMode() )
            .setRepeatMode( getRepeatMode() )
		    .setOwner(getClass().getName());
        
        // The built playlist reaches the manager through a static setter before the intent starts.
        // When build returns null, a toast is shown and the current list is redisplayed, with no
        // progress indicator.
        Playlist newPlaylist = expander.build();
        if ( newPlaylist != null ) {
            Audio111348_PlaylistManager.setCurrentPlaylist( newPlaylist );
            
            expandIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", R.array.Audio111348_track_files);
            expandIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio111348_track_titles);
            expandIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio111348_track_descriptions);
            expandIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio111348_track_types);
	        expandIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111348_playlist.json");
            expandIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(expandIntent);
            // Starts the refresh spinner at once or, if the menu is not built yet, marks it
            // pending.
            showProgress();
        } else {
            Toast.makeText( this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG ).show();
            restoreListState( getListView() );
        }
    }

    /**
     * Sets the track title displayed in the UI.
     * @param title the track title to display in the UI
     */
    final void setTrackTitle(String title) {
        // Keep a copy of the status text for reuse
        // after screen rotation.
        statusText = title;

        // statusText is saved in onSaveInstanceState and reapplied in onCreate, so the title
        // survives rotation even before the service reconnects.
        if ( trackTitleView == null ) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if ( trackTitleView != null ) {
            trackTitleView.setText( title );
        }
    }

    /**
     * Returns the repeat mode setting. The value may come from one of:
     * persistent settings, playlist, audio service, or default value of RepeatMode.OFF.
     * @return a RepeatMode value
     */
    final RepeatMode getRepeatMode() {
        // The stored name, with OFF as the default, is turned back into a constant by valueOf,
        // which throws IllegalArgumentException for a name that is not a RepeatMode constant.
        RepeatMode repeatMode = null;
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity",
            MODE_PRIVATE);
        if ( settings != null ) {
        	repeatMode = RepeatMode.valueOf( settings.getString("REPEAT_MODE", RepeatMode.OFF.name()) );
        }
        // The playlist, then the service, then OFF are used only when no value came from the
        // preferences.
        if ( repeatMode == null ) {
        	if ( playlist != null ) {
        		repeatMode = playlist.getRepeatMode();
        	} else if ( audioService != null ) {
            	repeatMode = audioService.getRepeatMode();
        	} else {
        		repeatMode = RepeatMode.OFF;
        	}
        }
        return repeatMode;
    }

   /**
     * Returns the shuffle mode setting. The value may come from one
     * of: persistent settings, playlist, audio service, or default value of
     * PlayOrder.SEQUENTIAL.
     * @return a PlayOrder value
     */
    final PlayOrder getPlaylistMode() {
        // Same as getRepeatMode but for PLAYLIST_MODE with SEQUENTIAL as the default. A stored
        // name that is not a PlayOrder constant makes valueOf throw.
        PlayOrder shuffleMode = null;
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity",
            MODE_PRIVATE);
        if ( settings != null ) {
        	shuffleMode = PlayOrder.valueOf( settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()) );
        }
        if ( shuffleMode == null ) {
        	if ( playlist != null ) {
        		shuffleMode = playlist.getPlayOrder();
        	} else if ( audioService != null ) {
            	shuffleMode = audioService.getPlayOrder();
        	} else {
        		shuffleMode = PlayOrder.SEQUENTIAL;
        	}
        }
        return shuffleMode;
    }

    /**
     * Saves the list position and queue state to persistent state for later retrieval.
     */
    private void saveListState() {
        // Stores the first visible row and its top pixel offset, the pair that restoreListState
        // passes to setSelectionFromTop. Example: row 7 whose top is 12 px above the list edge
        // stores listIndex 7 and listTop -12. An empty list has no child, so the offset is 0.
        int position = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);
        int positionOffset = (firstView == null) ? 0 : firstView.getTop();
        // Save the current player state.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if ( preferences != null ) {
            SharedPreferences.Editor editor = preferences.edit();
            if ( editor != null ) {
                editor.putInt("listIndex", position);
                editor.putInt("listTop", positionOffset);
                if ( playlist != null ) {
                    editor.putString("playerState", playlist.getPlayerState().name() );
                    editor.putInt("currentTrack", playlist.getCurrentIndex() );
                }
                editor.commit();
            }
        }
    }

    /**
     * Returns true if the audio player service is playing this activity's playlist.
     * @return true if the service is playing this activity's playlist; false otherwise
     */
    final boolean isPlayingPlaylist() {
        // Returns false while the service is unbound or there is no playlist. It uses the same
        // isSamePlaylist test as the pause, stop and progress context actions.
        return audioService != null && playlist != null &&
            playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Returns true if the device type is known to support ringtones.
     * This method returns false on devices with no phone radio.
     * @return true if the device type is known to support ringtones; false otherwise
     */
    private boolean canSetRingtone() {
        // A missing TelephonyManager counts as able to set ringtones. Only PHONE_TYPE_NONE returns
        // false.
        TelephonyManager telephonyManager =
            (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
        if ( telephonyManager == null ||
	            telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE ) {
            return true;
        }
        return false;
    }

    /**
     * Returns an Intent that can be used to share the current status.
     * @return an Intent that can be used to share the current status
     */
    private Intent buildShareIntent() {
        // Prefers the service's now-playing text once the service is prepared and skips the
        // no_track placeholder. Otherwise it builds text from the playlist's current item. The
        // action bar title for playingIndex is the last fallback.
        String nowPlayingText = "";

        // Add the audio item's metadata.
        if ( audioService != null && audioService.isPrepared() ) {
            // Add the audio service's track title.
            String trackTitle = audioService.getNowPlayingText();
            if ( trackTitle != null && trackTitle.length() > 0 &&
                    !trackTitle.equals( getString(R.string.no_track) ) ) {
                nowPlayingText = getString(R.string.listening_to, trackTitle);
            }

            // Add the audio item's filename or URL.
            AudioItem audioItem = audioService.getCurrentItem();
            if ( audioItem != null && audioItem.isUriShown() ) {
                // The URI is appended after a space only when the item asks for it to be shown,
                // and even when no title text was found.
                if ( nowPlayingText.length() > 0 ) {
                    nowPlayingText += " ";
                }
                nowPlayingText += audioItem.getUri();
            }
        } else {
            // Get the text for the current track.
            if ( playlist != null && playlist.getCurrentIndex() != -1 ) {
                AudioItem audioItem = playlist.getCurrentItem();
                nowPlayingText = buildNowPlayingText(audioItem);
            }
        }

        // Empty text here means the service gave no usable title or URI, or there was no current
        // playlist item.
        if ( nowPlayingText.length() == 0 ) {
        	nowPlayingText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, playingIndex));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
        return shareIntent;
    }

    /**
     * Starts the progress indicator animation.
     */
    private void showProgress() {
        // Before onCreateOptionsMenu has found the refresh item, the request is only remembered;
        // onCreateOptionsMenu calls back here once it has the item. With the item available, its
        // action view is replaced by the indeterminate progress layout.
        if ( refreshMenuItem == null ) {
            progressPending = true;
        } else {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        }
    }

    /**
     * Resets the seek bar and the current time to zero.
     */
    void resetSeekBar() {
        // "0:00" matches what updateSeekBar shows when the position is -1.
        if ( seekBar == null ) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if ( seekBar != null ) {
            seekBar.setProgress(0);
        }
        setCurrentTime( "0:00" );
    }

    /**
     * Hides the progress indicator animation.
     */
    final void hideProgress() {
        // Both branches clear progressPending, so a deferred start is cancelled too. The action
        // view is reset only when the item exists.
        if ( refreshMenuItem == null ) {
            progressPending = false;
        } else {
            refreshMenuItem.setActionView(null);
            progressPending = false;
        }
    }

    /**
     * Updates the UI seek bar to show the audio player's current position.
     * Call this method whenever the activity receives a broadcast event
     * that the player state has changed.
     */
    final void updateSeekBar() {
        // The seek bar is always looked up again here, unlike the lazy lookups elsewhere, because
        // onStop nulls the field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if ( seekBar != null ) {
            // The bar is enabled only while the service is bound and holds this activity's
            // playlist. Otherwise it is disabled and the times and buttons are left as they are.
            if ( audioService != null &&
                    isPlayingPlaylist() ) {
                seekBar.setEnabled(true);

                // Set the seek bar range from 0 to the track length.
                if ( audioService.isPrepared() ) {
                    // The max is set to the service duration so that progress values from
                    // getPosition fit the same scale.
                    seekBar.setMax( audioService.getDuration() );

                    // Display the track title.
                    if ( trackTitleView == null ) {
                        // The title is set only when no title view is cached, which happens after
                        // playTrack or onStop clear it.
                        setTrackTitle( audioService.getNowPlayingText() );
                    }

                    // Display the current track playback time.
                    int position = audioService.getPosition();
                    // A position of -1 shows zero progress and "0:00". A duration of -1 also shows
                    // "0:00" as the total.
                    if ( position != -1 ) {
                        seekBar.setProgress(position);
                        setCurrentTime( TimeFormatter.format(position) );
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime( "0:00" );
                    }

                    // Display the track length.
                    int duration = audioService.getDuration();
                    if ( duration != -1 ) {
                        setTotalTime( TimeFormatter.format(duration) );
                    } else {
                        setTotalTime( "0:00" );
                    }

                    // Adjust the seek bar to update itself.
                    if ( audioService.isPlaying() ) {
                        // progressUpdater is posted once, 1000 ms later, and only while playing.
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                // Add listeners for seek bar events.
                seekBar.setOnSeekBarChangeListener( new ProgressSeekListenerAlt3(this) );

                // Update the play and pause buttons.
                updatePlayPauseButtons( audioService.isPlaying() );
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Requests that the Playlist Manager save this activity's playlist.
     */
    final void savePlaylist() {
        // The intent carries only the file name. The playlist goes through the static setter,
        // which runs before the intent is started, and a null playlist is passed on as it is.
        Intent saveIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.action.SAVE", null,
            this, Audio111348_PlaylistManager.class);
        saveIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111348_playlist.json");
        // Hand the current playlist to the Playlist Manager.
        Audio111348_PlaylistManager.setCurrentPlaylist( playlist );
        startService(saveIntent);
    }

    /**
     * Starts the current time ticker.
     */
    void startTimeBlinking() {
        // Starts the ticker that drives the current-time display while playback is paused or
        // stopped.
        if ( progressController != null ) {
            progressController.start();
        }
    }

    /**
     * Stops the current time ticker and shows the current time.
     */
    void stopTimeBlinking() {
        // Does nothing until setCurrentTime has cached timeCurrentView. After stopping, the view
        // is forced visible so the time stays on screen.
        if ( progressController != null && timeCurrentView != null ) {
            progressController.stop();
            timeCurrentView.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Updates the shuffle and repeat indicators from the current settings.
     */
    void updateModeIndicators() {
        // Reads both modes from preferences, not from the playlist, so the indicators match what
        // setPlaylistMode and setRepeatMode last stored.
        updateShuffleIndicator( getPlaylistMode() );
        updateRepeatIndicator( getRepeatMode() );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The tracker is told before super runs, since the superclass call may finish the
        // activity.
        ActivityTracker.onBackPressed( this );
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Handles the player bar buttons and the two indicator boxes that onCreate registers with
        // this listener.
        if ( view == null ) {
            return;
        }
        int viewId = view.getId();
        if ( viewId == R.id.play ) {
            // Start or resume playback.
            if ( audioService != null ) {
                // Play gives the service this playlist and sends PLAY with the current index, or 0
                // without a playlist, plus a PLAYER_TYPE of 0. Play, pause and stop do nothing
                // while the service is unbound.
                audioService.setPlaylist( playlist );
                audioService.refresh();
                Intent intent = new Intent(audioService.getPlayAction(), null,
                    this, audioService.getClass());
                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
                    playlist != null ? playlist.getCurrentIndex() : 0);
                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                startService(intent);
            }
        } else if ( viewId == R.id.pause ) {
            // Pause playback.
            if ( audioService != null ) {
                Intent intent = new Intent(audioService.getPauseAction(), null,
                    this, audioService.getClass());
                startService(intent);
            }
        } else if ( viewId == R.id.stop ) {
            // Stop playback.
            if ( audioService != null ) {
                Intent intent = new Intent(audioService.getStopAction(), null,
                    this, audioService.getClass());
                startService(intent);
            }
        } else if ( viewId == R.id.prev ) { 
        	// When isPlayingPlaylist is true, audioService is non-null and the service moves back
        	// a track. Otherwise only the local playlist's current index moves and the list is
        	// redrawn, without starting playback.
        	if ( isPlayingPlaylist() ) {
        		// Play the previous track.
        		Intent intent = new Intent(audioService.getPrevAction(), null,
        			this, audioService.getClass());
        		startService(intent);
        	} else {
        		if ( playlist != null ) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if ( adapter != null ) {
                        adapter.notifyDataSetChanged();
                    }
        		} else {
        		    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        		}
        	}
        } else if ( viewId == R.id.next ) {
        	if ( isPlayingPlaylist() ) {
        		// Play the next track.
        		Intent intent = new Intent(audioService.getNextAction(), null,
        			this, audioService.getClass());
        		startService(intent);
        	} else {
        		if ( playlist != null ) {
                    // MANUAL is passed as the reason when the user steps forward without playback.
                    playlist.next( AdvanceReason.MANUAL );
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if ( adapter != null ) {
                        adapter.notifyDataSetChanged();
                    }
        		} else {
        		    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        		}
        	}
        } else if ( viewId == R.id.indicator_shuffle_box ) {
        	// A two-state toggle. Each press writes the new mode to preferences and shows a toast
        	// naming it.
        	if ( getPlaylistMode() == PlayOrder.SEQUENTIAL )  {
            	setPlaylistMode( PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on) );
        	} else {
                setPlaylistMode( PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off) );
        	}
        } else if ( viewId == R.id.indicator_repeat_box ) {
            // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast at each step.
            RepeatMode repeatMode = getRepeatMode();
            switch ( repeatMode ) {
            	case OFF:
            		setRepeatMode( RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song) );
            		break;
            	case ONE_TRACK:
            		setRepeatMode( RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs) );
            		break;
            	case ALL_TRACKS:
            		setRepeatMode( RepeatMode.OFF, getString(R.string.repeat_is_off) );
            		break;
            	default:
            		break;
            }
        }
    }

    /**
     * The item id is the list row that onCreateContextMenu stored, and listOffset turns it into a
     * playlist index. Example: listOffset 0 and a long press on row 4 give index 4. An id of -1
     * goes to the superclass. The group id picks the action.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item) {
        // Handle item selection
        int index = item.getItemId();
        if ( index == -1 ) {
            return super.onContextItemSelected(item);
        }
        index += listOffset;

        switch( item.getGroupId() ) {
        case 1: // MENU_GROUP_RINGTONE
            // The allow flags are checked again here as well as when the menu is built.
            if ( ringtoneAllowed ) {
                setAsRingtone( index, RingtoneManager.TYPE_RINGTONE );
            }
            break;
        case 2: // MENU_GROUP_NOTIFICATION_SOUND
            if ( notificationAllowed ) {
                setAsRingtone( index, RingtoneManager.TYPE_NOTIFICATION );
            }
            break;
        case 3: // MENU_GROUP_ALARM_SOUND
            if ( alarmAllowed ) {
                setAsRingtone( index, RingtoneManager.TYPE_ALARM );
            }
            break;
        case 4: // MENU_GROUP_SHARE
            if ( shareAllowed ) {
                // Builds the same kind of text/plain share intent as buildShareIntent, but for the
                // long-pressed item rather than the current track.
                Intent shareIntent = null;
                if ( playlist != null ) {
                    // Create a "share" Intent containing arbitrary text.
                    AudioItem audioItem = playlist.getItem(index);
                    if ( audioItem != null ) {
                   		String nowPlayingText = buildNowPlayingText(audioItem);
                        if ( nowPlayingText.length() == 0 ) {
                        	nowPlayingText = getString(R.string.listening_to,
                        		ActionBarHelper.getTitle(this, this.playingIndex));
                        }
                		shareIntent = new Intent(Intent.ACTION_SEND);
                    	shareIntent.setType("text/plain");
                    	shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
                    } else {
                        Toast.makeText( this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG ).show();
                    }
                } else {
                    Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
                }
                if ( shareIntent != null ) {
                    startActivity( shareIntent );
                }
            }
            break;
        case 6: // MENU_GROUP_TRACK_INFO
        	if ( playlist != null ) {
                AudioItem audioItem = playlist.getItem( index );
                if ( audioItem != null ) {
                    audioItem.getType().isLiveStream();
                    // The item is stored and dialog 3, the progress dialog, is opened.
                    // onPrepareDialog for id 3 reads pendingTrackInfoItem and starts the matching
                    // loader.
                    pendingTrackInfoItem = audioItem;
                    showDialog(3);
                }
            }
            break;
        case 11: // MENU_GROUP_INSTANT_PLAY
        	if ( playlist != null ) {
	        	// Download the track and play it when done.
	            AudioItem audioItem = playlist.getItem(index);
	            // Only cacheable items that are not live streams are downloaded. With the cache
	            // service bound, download is called directly; otherwise a DOWNLOAD intent starts
	            // the service. The third download argument is true here and false in the plain
	            // download case, the same as the AUTOPLAY extra.
	            if ( audioItem != null && audioItem.isCacheable() &&
	            		!audioItem.getType().isLiveStream() ) {
	            	if ( cacheService != null ) {
	    	            cacheService.download( audioItem.getUri(), false, true );
	            	} else {
	                    Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
	                        getApplicationContext(), AudioCacheService.class);
	                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioItem.getUri());
	                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
	                    startService( intent );
	            	}
	            }
        	}
            break;
        case 12: // MENU_GROUP_DOWNLOAD_TRACK
        	if ( playlist != null ) {
            	// Download the track for later playback.
	            AudioItem audioItem = playlist.getItem(index);
	            // Same path as instant play, but with AUTOPLAY false in both the direct call and
	            // the intent.
	            if ( audioItem != null && audioItem.isCacheable() &&
	            		!audioItem.getType().isLiveStream() ) {
	            	if ( cacheService != null ) {
	    	            cacheService.download( audioItem.getUri(), false, false );
	            	} else {
	                    Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
	                        getApplicationContext(), AudioCacheService.class);
	                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioItem.getUri());
	                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
	                    startService( intent );
	            	}
	            }
        	}
            break;
        case 13: // MENU_GROUP_CANCEL_DOWNLOAD
        	// Cancelling needs a bound cache service; unlike download and delete, there is no
        	// intent path.
        	if ( playlist != null && cacheService != null ) {
	            AudioItem audioItem = playlist.getItem(index);
	            if ( audioItem != null ) {
	            	cacheService.cancelDownload( audioItem.getUri() );
                }
        	}
            break;
        // Start and resume both go through playTrack with the same index.
        case 14: // MENU_GROUP_START
            // Start playing the track.
            playTrack( index );
            break;
        case 15: // MENU_GROUP_RESUME
            playTrack( index );
            break;
        case 16: // MENU_GROUP_PAUSE
            // Pause and stop act only when the long-pressed row is the current track of the
            // playlist the service holds. A press on any other row is consumed and does nothing.
            if ( audioService != null && playlist != null &&
                    playlist.isSamePlaylist(audioService.getPlaylist()) &&
                    playlist.isCurrentIndex(index)) {
                audioService.refresh();
                audioService.setAutoPlay(false);
                Intent intent = new Intent(audioService.getPauseAction(), null,
                    this, audioService.getClass());
                startService(intent);
            }
            break;
        case 17: // MENU_GROUP_STOP
            if ( audioService != null && playlist != null &&
                    playlist.isSamePlaylist(audioService.getPlaylist()) &&
                    playlist.isCurrentIndex(index)) {
                audioService.refresh();
                audioService.setAutoPlay(false);
                Intent intent = new Intent(audioService.getStopAction(), null,
                    this, audioService.getClass());
                startService(intent);
            }
            break;
        case 18: // MENU_GROUP_SET_PROGRESS_TO_ZERO
            {
                // For the track the service holds, the player seeks to 0 and the stored progress
                // is reset if the cache is bound. For any other track, only the stored progress is
                // reset, which needs the cache service. Progress is keyed by getItemKey, not by
                // URI, and the list redraws only when something changed.
                boolean progressChanged = false;
                if ( audioService != null && playlist != null ) {
                    if ( playlist.isSamePlaylist(audioService.getPlaylist()) &&
                        playlist.isCurrentIndex(index)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        if ( cacheService != null ) {
                            cacheService.setProgress( playlist.getItemKey(index), 0 );
                        }
                        progressChanged = true;
                    } else {
                        if ( cacheService != null ) {
                            cacheService.setProgress( playlist.getItemKey(index), 0 );
                            progressChanged = true;
                        }
                    }
                    if ( progressChanged ) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if ( adapter != null ) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            break;
        case 19: // MENU_GROUP_DELETE_CACHED_COPY
        	if ( playlist != null ) {
                AudioItem audioItem = playlist.getItem(index);
                if ( audioItem != null ) {
                	// Deleting works directly when the cache service is bound, or through a DELETE
                	// intent that starts it otherwise.
                	if ( cacheService != null ) {
                	    cacheService.deleteCache( audioItem.getUri() );
                	} else {
                        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null,
                            getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioItem.getUri());
                        startService( intent );
                	}
                }
        	}
            break;
        default:
            return super.onContextItemSelected(item);
        }

        // Every handled group ends here and reports the item as consumed.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // Attach the player bar.
        ViewStub playerBar = (ViewStub) findViewById(R.id.music_controls);
        // The player bar stub is inflated once with View.NO_ID (-1) as the inflated id, so the
        // inflated root keeps the id from its own layout. If inflation gives no view, the stub is
        // hidden.
        if ( playerBar != null ) {
            playerBar.setLayoutResource( R.layout.music_controls );
            playerBar.setInflatedId( -1 );
            View musicControls = playerBar.inflate();
            if ( musicControls == null ) {
                playerBar.setVisibility( View.GONE );
            } else {
                TextView view = (TextView) musicControls.findViewById(R.id.track_title);
                if ( view != null ) {
                    try {
                        // ColorParser signals a bad color with IllegalArgumentException, which is
                        // caught so the title keeps its default color.
                        view.setTextColor( ColorParser.parse("#bebebe") );
                    } catch ( IllegalArgumentException e ) {
                        // leave at the default color
                    }
                }
            }
        }

        // The play, pause, prev, next and indicator views all route to onClick. Any of them
        // missing from the layout is skipped.
        if ( playButton == null ) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if ( playButton != null ) {
            playButton.setOnClickListener(this);
        }

        if ( pauseButton == null ) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if ( pauseButton != null ) {
            pauseButton.setOnClickListener(this);
        }

        View prevButton = (ImageButton) findViewById(R.id.prev);
        if ( prevButton != null ) {
            prevButton.setOnClickListener(this);
        }
        View nextButton = (ImageButton) findViewById(R.id.next);
        if ( nextButton != null ) {
            nextButton.setOnClickListener(this);
        }

        View shuffleButton = (View) findViewById(R.id.indicator_shuffle_box);
        if ( shuffleButton != null ) {
            shuffleButton.setOnClickListener(this);
        }
        View repeatButton = (View) findViewById(R.id.indicator_repeat_box);
        if ( repeatButton != null ) {
            repeatButton.setOnClickListener(this);
        }

        // Get the theme index.
        if ( playingIndex == -1 ) {
        	// The theme index is fetched only while it still has its initial value of -1.
        	playingIndex = ActionBarHelper.getThemeId(this);
        }

        // Configure the Action Bar.
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            // The Home-as-Up decision comes from the static helper that all instances share.
            ActionBarHelper.setupActionBar(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, playingIndex);
        }

        ListView listView = getListView();

        // Add context menu for long-pressed list items.
        registerForContextMenu( listView );

        View frosting = findViewById(R.id.background_frosting);
        if ( frosting != null ) {
            frosting.setBackgroundColor( 0x7F333333 );
        }

        // Restore configuration-persistent items.
        boolean trackInfoPending = false;
        // trackInfoPending becomes true if the info dialog was showing or a load was under way. In
        // the expandable path it forces a maximum playlist age of 0.
        if ( savedInstanceState != null ) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoPending = showingTrackInfo;
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            String lastBadHtmlMessage = "got mLastBad7Html: " + lastBadHtml;
            pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if ( pendingTrackInfoItem != null ) {
                trackInfoPending = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if ( statusText != null ) {
                setTrackTitle( statusText );
            }
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // pendingAutoPlay is always false after onCreate, so the restoreListState call below never
        // starts playback on its own.
        pendingAutoPlay = false;

        // While the manager is idle, an expandable playlist is loaded from its saved file and a
        // fixed one is built from the four resource arrays and shown at once. While the manager is
        // busy loading or expanding, only the first-launch flags are set and the list is not
        // filled here.
        if ( !Audio111348_PlaylistManager.isLoadingOrExpanding( this ) ) {
        	// Decide whether to refresh the playlist.
            playlistExpandable = Playlist.isExpandable(this,
                R.array.Audio111348_track_types,
            	R.array.Audio111348_track_files);
            if ( playlistExpandable ) {
            	// The playlist needs to be refreshed.
                needRefreshAction = true;
            	// 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int before it is widened
            	// to long.
            	final long TWENTYFOUR_HOURS = 24 * 60 * 60 * 1000;
                long maxAgeMillis = TWENTYFOUR_HOURS;
                if ( trackInfoPending ) {
                	// start immediately
                	maxAgeMillis = 0;
                }
                loadPlaylist( maxAgeMillis );
            } else {
            	// The fixed path sets the tracks directly and uses the stored modes, so the
            	// indicators and the playlist agree from the start.
            	playlist = new PlaylistExpander(this)
                    .setFolder("Audio111348/playlist_562984_574534_111348")
                    .setTracks(this,
                        R.array.Audio111348_track_files,
                        R.array.Audio111348_track_titles,
                        R.array.Audio111348_track_descriptions,
                        R.array.Audio111348_track_types)
                    .setSource( PlaylistSource.AUTOMATIC )
                    .setPlayOrder( getPlaylistMode() )
                    .setRepeatMode( getRepeatMode() )
            		.setOwner(getClass().getName())
                    .build();
            	restoreListState(listView);
            }
        } else {
            if ( savedInstanceState == null ) {
                // This is the first time this activity has been called.
                playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio111348_track_types,
                	R.array.Audio111348_track_files);
                needRefreshAction = playlistExpandable;
            }
            // While the manager is expanding, the spinner is started, or deferred until the menu
            // exists.
            if ( Audio111348_PlaylistManager.isExpanding( this ) ) {
                showProgress();
            }
        }

        // Let the volume buttons control the music stream.
        setVolumeControlStream( AudioManager.STREAM_MUSIC );

        // The tracker attaches to the content layout once the views and the playlist setup are in
        // place.
        ActivityTracker.attach(this, (LinearLayout) findViewById(R.id.contentLayout));

        ScreenHelper.init(this);
        // The current rotation is recorded in displayRotation when a default display is available.
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if ( display != null ) {
            displayRotation = display.getRotation();
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Item ids are stored as the raw list row, and onContextItemSelected adds listOffset back.
        // An invalid index leaves the menu without items.
        AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = mi.position + listOffset;
        if ( playlist == null || !playlist.isValidIndex(index) ) {
            return;
        }
        
    	AudioItem playlistItem = playlist.getItem(index);
        // Track info appears only when the item exists. The ringtone entry also needs a phone
        // radio, the same check that setAsRingtone repeats when the item is chosen.
        if ( playlistItem != null ) {
            menu.setHeaderTitle(playlistItem.getTitle());
            menu.add(
                6,  // MENU_GROUP_TRACK_INFO
                mi.position,
                0,
                R.string.audio_context_menu_track_info);
        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }
        if ( ringtoneAllowed && canSetRingtone() ) {
            menu.add(
                1,  // MENU_GROUP_RINGTONE
                mi.position,
                0,
                R.string.audio_context_menu_ringtone);
        }
        if ( notificationAllowed ) {
            menu.add(
                2,  // MENU_GROUP_NOTIFICATION_SOUND
                mi.position,
                0,
                R.string.audio_context_menu_notification_sound);
        }
        if ( alarmAllowed ) {
            menu.add(
                3,  // MENU_GROUP_ALARM_SOUND
                mi.position,
                0,
                R.string.audio_context_menu_alarm_sound);
        }
        if ( shareAllowed ) {
            menu.add(
                4,  // MENU_GROUP_SHARE
                mi.position,
                0,
                R.string.audio_context_menu_share);
        }
    }

    /** Called when constructing a Dialog. */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Handles ids 0 (about), 2 (track info) and 3 (progress while loading). Other ids go to
		// the superclass.
		Dialog dialog;

		switch(id) {
	        case 0:  // ABOUT_DIALOG
	            dialog = AboutDialogFactory.createAboutDialog( this );
	            break;
			case 2:  // TRACK_INFO_DIALOG
                LayoutInflater inflater = LayoutInflater.from(this);
				// trackInfoView is kept in a field that onPrepareDialog and onSaveInstanceState
				// read. It stays null until dialog 2 has been created once.
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView( trackInfoView )
                    .setPositiveButton( android.R.string.ok, new ResetPlayingOnClick(this) )
                    .setOnCancelListener( new ResetPlayingOnCancel(this) )
                    .create();
				break;
	        case 3:  // CHECK_TRACK_DIALOG
	            // The progress dialog's cancel listener handles an interrupted load, since this
	            // dialog is the only sign that a load is running.
	            ProgressDialog progressDialog = new ProgressDialog(this);
	            dialog = progressDialog;
	            progressDialog.setMessage( getString(R.string.getting_track_info) );
	            progressDialog.setIndeterminate(true);
	            progressDialog.setOnCancelListener( new CancelTrackLoadOnCancel(this) );
	            break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	/**
     * Inflates the menu based on the specified definition.
     * @param menu the menu to be defined
     * @return true if the menu is displayed, false otherwise
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // shuffleMenuAllowed controls the share item. Its provider is given a share intent built
        // once, when the menu is created.
        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate( R.menu.audio_list_options_menu, menu );
        if ( shuffleMenuAllowed ) {
            final MenuItem shareMenuItem = menu.findItem( R.id.share );
            if ( shareMenuItem != null ) {
                final ShareActionProvider shareActionProvider =
                    (ShareActionProvider) shareMenuItem.getActionProvider();
                if ( shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent( buildShareIntent() );
                }
            }
        } else {
            menu.removeItem( R.id.share );
        }

        // Add the default menu items.
        inflater.inflate( R.menu.default_options_menu, menu );

        // refreshMenuItem is captured here for showProgress and hideProgress, and a spinner
        // request made before the menu existed is applied now. Without a refresh action, the field
        // is nulled and the item removed.
        if ( needRefreshAction ) {
        	refreshMenuItem = menu.findItem( R.id.refresh );
            if ( progressPending ) {
                showProgress();
            }
        } else {
        	refreshMenuItem = null;
            menu.removeItem( R.id.refresh );
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unbinding and unregistering happen in onStop. Here any track info task is cancelled with
        // cancel(true), and the background image's drawables are released.
        ActivityTracker.onDestroy( this );
        super.onDestroy();

        AudioService service = audioService;

        if ( trackInfoTask != null ) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackInfoItem = null;

        audioService = null;

        if ( backgroundImage != null ) {
            backgroundImage.setImageDrawable( null );
            backgroundImage.setBackgroundDrawable( null );
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, final int position, long id) {
    	// Rows are shifted by listOffset, and rows whose index comes out negative are ignored.
    	int index = position + listOffset;
    	if ( index >= 0 ) {
	        playTrack( index );
    	}
        super.onListItemClick(list, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Shuffle choices leave handled false, so after the mode changes the item still goes on to
    	// ActionBarHelper and the superclass. Repeat choices count as handled only when a playlist
    	// exists.
    	boolean handled = false;
        switch (item.getItemId()) {
        case R.id.stop:
            if ( audioService != null ) {
                Intent intent = new Intent(audioService.getStopAction(), null,
                    this, audioService.getClass());
                startService(intent);
            }
            handled = true;
            break;
        case R.id.refresh:
            // The list position is saved before expanding, so restoreListState can put the list
            // back after the manager reports.
            saveListState();
            expandPlaylist();
            handled = true;
            break;
        case R.id.share:
        	startActivity( buildShareIntent() );
        	handled = true;
        	break;
    	case R.id.shuffle_mode_on:
    		setPlaylistMode( PlayOrder.SHUFFLE, null );
    		break;
    	case R.id.shuffle_mode_off:
    		setPlaylistMode( PlayOrder.SEQUENTIAL, null );
    		break;
        case R.id.repeat_mode_off:
        	if ( playlist != null ) {
        		setRepeatMode( RepeatMode.OFF, null );
                handled = true;
        	}
        	break;
        case R.id.repeat_mode_single:
        	if ( playlist != null ) {
        		setRepeatMode( RepeatMode.ONE_TRACK, null );
                handled = true;
        	}
            break;
        case R.id.repeat_mode_all:
        	if ( playlist != null ) {
        		setRepeatMode( RepeatMode.ALL_TRACKS, null );
                handled = true;
        	}
            break;
        case R.id.goto_current_track:
            if ( playlist != null ) {
                AudioService service = audioService;
            }
            Toast.makeText( this, R.string.no_current_track, Toast.LENGTH_LONG ).show();
            handled = true;
            break;
        default:
            break;
        }
        // Short-circuits: ActionBarHelper is asked only when the switch did not handle the item,
        // and the superclass only after that.
        return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The list position is saved on every pause, and the flag that
        // onRetainNonConfigurationInstance sets is cleared.
        ActivityTracker.onPause( this );
        super.onPause();

        saveListState();

        retainingConfiguration = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	// Runs each time a managed dialog is shown, so the track info view is filled again from
    	// the trackInfo fields every time, including after a rotation, when those fields come from
    	// the saved state.
    	super.onPrepareDialog(id, dialog);
    	switch (id) {
	        case 2:  // TRACK_INFO_DIALOG
	            // Nothing is filled in unless showingTrackInfo is set and dialog 2 has built its
	            // view.
	            if ( showingTrackInfo && trackInfoView != null ) {
	                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
	                if ( textView != null ) {
	                    if ( trackInfoTitle == null || trackInfoTitle.length() <= 0 ) {
	                        textView.setText( getString(R.string.track_has_no_title) );
	                    } else {
	                        textView.setText(trackInfoTitle);
	                    }
	                }

	                // Each optional section below follows one rule: its heading, divider and text
	                // are hidden together when the value is null or empty, and shown together with
	                // the text set otherwise.
	                View header = trackInfoView.findViewById(R.id.artist_heading);
	                View divider = trackInfoView.findViewById(R.id.artist_line);
	                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
	                if ( trackInfoArtist == null || trackInfoArtist.length() <= 0 ) {
	                    if ( header != null ) {
	                        header.setVisibility(View.GONE);
	                    }
	                    if ( divider != null ) {
	                        divider.setVisibility(View.GONE);
	                    }
	                    if ( textView != null ) {
	                        textView.setVisibility(View.GONE);
	                    }
	                } else {
	                    if ( header != null ) {
	                        header.setVisibility(View.VISIBLE);
	                    }
	                    if ( divider != null ) {
	                        divider.setVisibility(View.VISIBLE);
	                    }
	                    if ( textView != null ) {
	                        textView.setText(trackInfoArtist);
	                        textView.setVisibility(View.VISIBLE);
	                    }
	                }

	                header = trackInfoView.findViewById(R.id.album_heading);
	                divider = trackInfoView.findViewById(R.id.album_line);
	                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
	                if ( trackInfoAlbum == null || trackInfoAlbum.length() <= 0 ) {
	                    if ( header != null ) {
	                        header.setVisibility(View.GONE);
	                    }
	                    if ( divider != null ) {
	                        divider.setVisibility(View.GONE);
	                    }
	                    if ( textView != null ) {
	                        textView.setVisibility(View.GONE);
	                    }
	                } else {
	                    if ( header != null ) {
	                        header.setVisibility(View.VISIBLE);
	                    }
	                    if ( divider != null ) {
	                        divider.setVisibility(View.VISIBLE);
	                    }
	                    if ( textView != null ) {
	                        textView.setText(trackInfoAlbum);
	                        textView.setVisibility(View.VISIBLE);
	                    }
	                }

	                header = trackInfoView.findViewById(R.id.year_heading);
	                divider = trackInfoView.findViewById(R.id.year_line);
	                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
	                if ( trackInfoYear == null || trackInfoYear.length() <= 0 ) {
	                    if ( header != null ) {
	                        header.setVisibility(View.GONE);
	                    }
	                    if ( divider != null ) {
	                        divider.setVisibility(View.GONE);
	                    }
	                    if ( textView != null ) {
	                        textView.setVisibility(View.GONE);
	                    }
	                } else {
	                    if ( header != null ) {
	                        header.setVisibility(View.VISIBLE);
	                    }
	                    if ( divider != null ) {
	                        divider.setVisibility(View.VISIBLE);
	                    }
	                    if ( textView != null ) {
	                        textView.setText(trackInfoYear);
	                        textView.setVisibility(View.VISIBLE);
	                    }
	                }

	                header = trackInfoView.findViewById(R.id.shoutcast_heading);
	                divider = trackInfoView.findViewById(R.id.shoutcast_line);
	                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
	                if ( trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0 ) {
	                    if ( header != null ) {
	                        header.setVisibility(View.GONE);
	                    }
	                    if ( divider != null ) {
	                        divider.setVisibility(View.GONE);
	                    }
	                    if ( textView != null ) {
	                        textView.setVisibility(View.GONE);
	                    }
	                } else {
	                    if ( header != null ) {
	                        header.setVisibility(View.VISIBLE);
	                    }
	                    if ( divider != null ) {
	                        divider.setVisibility(View.VISIBLE);
	                    }
	                    if ( textView != null ) {
	                        textView.setText(trackInfoShoutcast);
	                        textView.setVisibility(View.VISIBLE);
	                    }
	                }

	                header = trackInfoView.findViewById(R.id.description_heading);
	                divider = trackInfoView.findViewById(R.id.description_line);
	                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
	                if ( trackInfoDescription == null || trackInfoDescription.length() <= 0 ) {
	                    if ( header != null ) {
	                        header.setVisibility(View.GONE);
	                    }
	                    if ( divider != null ) {
	                        divider.setVisibility(View.GONE);
	                    }
	                    if ( textView != null ) {
	                        textView.setVisibility(View.GONE);
	                    }
	                } else {
	                    if ( header != null ) {
	                        header.setVisibility(View.VISIBLE);
	                    }
	                    if ( divider != null ) {
	                        divider.setVisibility(View.VISIBLE);
	                    }
	                    if ( textView != null ) {
	                        textView.setText(trackInfoDescription);
	                        textView.setVisibility(View.VISIBLE);
	                        // The description is the last section, so the saved scroll offset is
	                        // applied here, through a runnable posted to run after this
	                        // preparation finishes.
	                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
	                        if ( scrollView != null ) {
	                        	scrollView.post(new ScrollToPositionRunnable13(this, scrollView));
	                        }
	                    }
	                }
	            }
	            break;
	        case 3:  // CHECK_TRACK_DIALOG
	            // The loader depends on the item. Live streams use MetadataLoadTask2 with the URI,
	            // unless the URI equals lastBadHtml, in which case empty metadata is shown at
	            // once. Assets open a descriptor under the playlist folder, and other files use
	            // RemoteTrackLoader. Each loader is kept in trackInfoTask so onDestroy can cancel
	            // it.
	            AudioItem item = pendingTrackInfoItem;
	            if ( item != null ) {
	                AudioItemType trackType = item.getType();
	                if ( trackType.isLiveStream() ) {
	                    if ( isNewHtml(item.getUri()) ) {
	                        pendingTrackInfoItem = item;
	                        AudioTrackListener callback7 =
	                            new AudioTrackListener(this, item);
	                        MetadataLoadTask2 loader = new MetadataLoadTask2(callback7);
	                        trackInfoTask = loader;
	                        loader.execute( item.getUri() );
	                    } else {
	                        // Same URL as the last bad HTML; show what is known.
	                        showTrackInfo( item, TrackMetadata.empty() );
	                    }
	                } else {
	                    pendingTrackInfoItem = item;
	                    TrackInfoCallback7 fileCallback =
	                        new TrackInfoCallback7(this, item);
	                    if ( item.isAsset() ) {
	                        MetadataLoadTask loader = new MetadataLoadTask(fileCallback);
	                        trackInfoTask = loader;
	                        try {
	                            String url = item.getUri();
	                            // The asset path is the folder and the URI joined by '/'. Example:
	                            // folder "Audio111348/playlist_562984_574534_111348" and URI
	                            // "a.mp3" give "Audio111348/playlist_562984_574534_111348/a.mp3".
	                            // An empty folder leaves the URI unchanged.
	                            String folder = (playlist != null) ? playlist.getFolder()
	                                    : "Audio111348/playlist_562984_574534_111348";
	                            if ( folder != null && !"".equals(folder) ) {
	                            	url = folder + '/' + url;
	                            }
	                            // If the asset cannot be opened, the task and the pending item are
	                            // cleared and PlayTrackRunnable9 is posted for the item instead.
	                            AssetFileDescriptor fd = getAssets().openFd(url);
	                            loader.execute(new AssetFileDescriptor[]{fd});
	                        } catch ( IOException e ) {
	                            e.printStackTrace();
	                            trackInfoTask = null;
	                            pendingTrackInfoItem = null;
	                            if ( handler != null ) {
	                                handler.post( new PlayTrackRunnable9(this, item) );
	                            }
	                        }
	                    } else {
	                        RemoteTrackLoader loader = new RemoteTrackLoader(fileCallback);
	                        trackInfoTask = loader;
	                        loader.execute( item.getUri() );
	                    }
	                }
	            } else {
	                // With no pending item, for example when dialog 3 is shown again without a new
	                // request, the error runnable is posted.
	                if ( handler != null ) {
	                    handler.post( new TrackInfoErrorRunnable12(this) );
	                }
	            }
	    }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Check the current shuffle and repeat modes.
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        // Ticks the submenu entry that matches the stored shuffle mode each time the menu is
        // prepared. Any mode other than SEQUENTIAL ticks "on".
        if ( item != null) {
        	SubMenu subMenu = item.getSubMenu();
        	if ( subMenu != null ) {
            	PlayOrder mode = getPlaylistMode();
            	int menuId = ( mode == PlayOrder.SEQUENTIAL ) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                item = subMenu.findItem(menuId);
                if ( item != null) {
                	item.setChecked(true);
                }
        	}
        }
        item = menu.findItem(R.id.repeat_mode);
        if ( item != null) {
        	SubMenu subMenu = item.getSubMenu();
        	if ( subMenu != null ) {
            	RepeatMode repeatMode = getRepeatMode();
            	int menuId;
            	// Any repeat mode that is not matched falls back to ticking "off", the same as the
            	// indicator.
            	switch ( repeatMode ) {
        			case OFF:
                		menuId = R.id.repeat_mode_off;
                		break;
        			case ONE_TRACK:
                		menuId = R.id.repeat_mode_single;
        				break;
        			case ALL_TRACKS:
                		menuId = R.id.repeat_mode_all;
        				break;
        			default:
                		menuId = R.id.repeat_mode_off;
        				break;
            	}
                item = subMenu.findItem(menuId);
                if ( item != null) {
                	item.setChecked(true);
                }
        	}
        }

        return super.onPrepareOptionsMenu(menu);
    }  

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only for expandable playlists: an EXPANDED status runs the expansion again and a SAVED
        // status reloads with the 24-hour limit. Any other status does nothing.
        if ( playlistExpandable ) {
            // Resume refreshing the playlist.
            ActivityTracker.onRestart();

            PlaylistStatus playlistStatus = Audio111348_PlaylistManager.readStatus(this);
            if ( playlistStatus == PlaylistStatus.EXPANDED ) {
                expandPlaylist();
            } else if ( playlistStatus == PlaylistStatus.SAVED ) {
            	final long TWENTYFOUR_HOURS = 24 * 60 * 60 * 1000;
                loadPlaylist( TWENTYFOUR_HOURS );
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The list state is held until onResume applies it once and clears it.
        super.onRestoreInstanceState(savedInstanceState);

        // Get the list state from the saved instance.
        savedListState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restore the list state.
        if ( savedListState != null ) {
            getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }

        ActivityTracker.onResume( this );
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Sets the flag and then leaves the retained object to the superclass.
        retainingConfiguration = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the list state.
        savedListState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", savedListState);

        // GettingTrackInfo is written only while a load is pending, so after showTrackInfo has
        // cleared it, onCreate does not treat the load as pending.
        if ( pendingTrackInfoItem != null ) {
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is written only while the dialog is showing and its view exists.
        // Otherwise the key is absent and onCreate reads 0.
        if ( showingTrackInfo && trackInfoView != null ) {
            View v = trackInfoView.findViewById(R.id.scrollview);
            if ( v != null ) {
                trackInfoScrollY = v.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        // Save the player screen UI items.
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);

        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        // The player service is bound at most once per start: serviceStarted blocks a second bind
        // before serviceBound is set. Each receiver is registered only when its field is null,
        // matching the nulling in onStop.
        super.onStart();

        ActivityTracker.onStart( this );

        ActionBarHelper.updateActionBar(getSupportActionBar(), playingIndex);

        // Get the player type from the preferences.
        playerType = PodcastPreferences.getPlayerType(this);

        // Bind to the audio player service.
        if ( !serviceBound && !serviceStarted ) {
        	serviceStarted = true;
        	// The START action binds with a PLAYER_TYPE of 0, the same value that the play button
        	// sends.
        	Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
        	bindService(intent, playerConnection, BIND_AUTO_CREATE);
        }

        // Bind to the audio cache service.
        if ( !cacheBindRequested ) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        }

        // Register to receive audio service broadcasts.
        if ( audioServiceReceiver == null ) {
            IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio111348$AudioServiceReceiver(this);
            if ( audioServiceReceiver != null ) {
                registerReceiver( audioServiceReceiver, intentFilter );
            }
        }
        
        // Register to receive ringtone result broadcasts.
        if ( ringtoneReceiver == null ) {
            IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if ( ringtoneReceiver != null ) {
                registerReceiver( ringtoneReceiver, intentFilter );
            }
        }

        // Register to receive playlist results.
        if ( playlistManagerReceiver == null ) {
            IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio111348$PlaylistManagerReceiver(this);
            if ( playlistManagerReceiver != null ) {
                registerReceiver( playlistManagerReceiver, intentFilter );
            }
        }

        // The cache receiver gets the activity through a field, and its filter comes from the
        // cache service class.
        if ( cacheReceiver == null ) {
            cacheReceiver = new Audio111348$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver( cacheReceiver, AudioCacheService.broadcastFilter() );
        }

        // Update the seekBar.
        updateSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void updateCachingStatusAndProgress() {
        // Any running refresh is cancelled before a new one starts, and the new task gets this
        // activity through its audio field.
        if ( metadataTask != null ) {
            metadataTask.cancel( true );
        }
        metadataTask = new CacheRefreshTask14();
        metadataTask.audio = this;
        metadataTask.execute();
    }

    @Override
    protected void onStop() {
        // An expandable playlist is saved unless the manager is already saving or expanding. Every
        // binding, receiver and task started in onStart is undone here, so onStart can set them up
        // again on the next start.
        super.onStop();

        // Save the playlist if it is expandable.
        if ( playlistExpandable &&
            !Audio111348_PlaylistManager.isSavingOrExpanding( this ) ) {
            savePlaylist();
        }

        if ( metadataTask != null ) {
            metadataTask.cancel( true );
            metadataTask = null;
        }

        // Unbind from the audio player, but leave the service running,
        // so that the audio can continue playing.
        if ( serviceBound ) {
            // Both flags are reset so the next onStart binds again.
            unbindService(playerConnection);
            serviceBound = false;
        	serviceStarted = false;
        }
        if ( cacheBindRequested ) {
            unbindService(cacheConnection);
            cacheBindRequested = false;
        }

        if ( audioServiceReceiver != null ) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if ( ringtoneReceiver != null ) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if ( playlistManagerReceiver != null ) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        if ( cacheReceiver != null ) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }

        // Discard the track title display cache.
        trackTitleView = null;
        
        // Discard the progress bar cache.
        seekBar = null;

        // Clears any deferred spinner request so it does not reappear on the next menu build.
        hideProgress();
        
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
