/*
 * Shows a list of audio tracks and drives their playback, caching, ringtone assignment and
 * track-info dialogs. The playlist is either built at once from four resource arrays or, when
 * Playlist.isExpandable says so, loaded or expanded by Audio111395_PlaylistManager, which reports
 * back through broadcasts caught by receivers registered in onStart. Playback goes through a bound
 * AudioService that is handed this activity's Playlist; buttons, context-menu groups and menu
 * items become intents sent to it. Shuffle and repeat modes live in one shared preferences file
 * read by indicators and menus. onStart binds and registers, and onStop saves, unbinds and
 * unregisters.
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
 * Serves as the single click listener for the transport buttons and the shuffle and repeat boxes
 * wired up in onCreate; onClick tells them apart by view id.
 */
public class Audio111395 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Receiver for playlist manager broadcasts (loaded, not loaded, saved, expanded, error);
	 * created and registered in onStart, unregistered and nulled in onStop so the next onStart
	 * registers a fresh one.
	 */
	private Audio111395$PlaylistManagerReceiver playlistReceiver;
	/**
	 * Receiver for AudioCacheService broadcasts, registered with the filter that service supplies
	 * and given this activity as its owner.
	 */
	private Audio111395$AudioCacheServiceReceiver cacheReceiver;
	/**
	 * Background sync of cache states; updateCacheStatus cancels any running one before starting
	 * another, and onStop cancels it too.
	 */
	private CacheSyncTaskB2 cacheSyncTask;
	/**
	 * Shared by every instance of this activity; onCreate asks it whether the action bar's home
	 * button acts as up.
	 */
	private static HomeUpHelper sThemeHelper = new HomeUpHelper();
    static boolean sDefaultFlag = true;
    /**
     * Content view of the track info dialog, set when dialog 2 is created and read by
     * onPrepareDialog and onSaveInstanceState; while null, both skip filling and saving the
     * dialog.
     */
    private View trackInfoView;
    /**
     * Vertical scroll of the track info dialog, saved only while the dialog is showing and
     * restored from the bundle, defaulting to 0.
     */
    int trackInfoScrollY;
    /**
     * Texts shown by the track info dialog; setTrackInfo fills them and blanks artist, album and
     * year, so those sections are hidden. They survive recreation through the saved bundle.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
	/**
	 * -1 means not resolved yet; onCreate looks the theme up once, and the value is then reused
	 * for the action bar and for share fallback titles.
	 */
	int themeId = -1;
	/**
	 * True when the playlist comes from the playlist manager rather than straight from the
	 * resource arrays; then onRestart reloads or re-expands it and onStop saves it.
	 */
	private boolean playlistExpandable;
	/**
	 * When true, bindListAdapter may start the first track once the service is connected and then
	 * clears it; onCreate resets it to false.
	 */
	boolean needsInitialSeek;
	private boolean activityRetained;
	/**
	 * List scroll state held between onRestoreInstanceState and onResume, then cleared so it is
	 * applied once.
	 */
	private Parcelable listState;
    /**
     * Refresh action item, non-null only after onCreateOptionsMenu kept it; showProgressAction and
     * hideProgressAction swap its action view.
     */
    private MenuItem refreshMenuItem;
    /**
     * Set when a progress spinner was requested before the menu existed; onCreateOptionsMenu
     * replays the request.
     */
    private boolean progressActionPending;
    /**
     * Whether the refresh action stays in the options menu; set only for expandable playlists.
     */
    private boolean needRefreshAction;
	boolean showingTrackInfo;
	/**
	 * Item whose info is being fetched; set by the track-info context action, consumed when dialog
	 * 3 is prepared, and cleared by postTrackInfo.
	 */
	AudioItem pendingTrackItem;
	/**
	 * Running metadata load; cancelled in onDestroy and dropped once its results are posted.
	 */
	MetadataTask pendingTask;
	/**
	 * Last value compared by hasChangedHtml; volatile makes a write from one thread visible to
	 * reads on another.
	 */
	volatile String lastHtml;
    /**
     * Added to list positions to get playlist indices in the click and context-menu handlers.
     */
    private int listOffset;
	Playlist playlist;
	PlaylistListener metadataLoader;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    String statusText;
	/**
	 * Null until the service connection delivers it and again after onDestroy; playback paths
	 * check it for null before acting.
	 */
	AudioService audioService;																// current AudioService object
    private Audio111395$AudioServiceReceiver audioServiceReceiver;
    /**
     * Tracks the AudioCacheService binding made in onStart; onStop unbinds and clears
     * audioCacheService only when it is set.
     */
    boolean serviceStarted;
    /**
     * Bound cache service, null until connected and after onStop; download and delete actions fall
     * back to start intents when it is null.
     */
    AudioCacheService audioCacheService;
    private Audio111395$SetRingtoneReceiver ringtoneReceiver;
    /**
     * Overwritten in onStart from PodcastPreferences.
     */
    private PlayerType streamType = PlayerType.STREAM;
    /**
     * One reused Toast, so showToast replaces the text of a visible message instead of queueing
     * another.
     */
    private Toast toast = null;
    /**
     * serviceBound marks a live AudioService binding; bindRequested keeps onStart from issuing a
     * second bindService while one is pending. onStop resets both after unbinding.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;

    /**
     * Switches for the context-menu actions and the share action provider; each menu entry is
     * added only when its switch is on, and the ringtone entry also needs telephony.
     */
    private boolean ringtoneMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareMenuEnabled = true;
	private boolean shareProviderEnabled = true;
    boolean handlerFlag = false;
    /**
     * Main-thread handler used to post metadata results and failure messages for the track info
     * dialogs.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Display rotation captured at the end of onCreate; -1 until then.
     */
    private int displayRotation = -1;

    /**
     * Connection callbacks for AudioService and AudioCacheService; both are bound in onStart and
     * unbound in onStop.
     */
    private ServiceConnection audioServiceConnection = new PlayerServiceConnectionA(this);
    private ServiceConnection playlistServiceConnection = new CacheServiceConnectionA(this);

    /**
     * Drives the blinking of the current time; startBlinking starts it and stopBlinking stops it.
     */
    ProgressTicker3 progressTicker = new ProgressTicker3(new BlinkRunnableA(this));
	/**
	 * Posted on the seek bar one second after refreshSeekBar runs while the service is playing.
	 */
	Runnable positionUpdater = new ProgressUpdateRunnableA(this);

	/** Formats a time in milliseconds for display */
	static String formatTime(final int millis) {
		// Delegates to TimeFormatter, the same formatter refreshSeekBar uses for both time views.
		return TimeFormatter.format(millis);
	}

	private String buildTrackLabel(final AudioItem item) {
        // Builds the share text for one item: the title, then whichever of artist, album and year
        // are non-empty in parentheses, comma separated, then the uri if the item shows it. For
        // title "Horn", empty artist, album "Bus" and empty year the label is "Horn (Bus)". With
        // an empty title only the uri is used, or nothing; a null item also gives an empty label.
        // The result is wrapped in the listening_to string.
        String label = "";

        if (item != null) {
        	label = item.getTitle();
            if ((null != label) && (label.length() > 0)) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean haveArtist = (null != artist) && (artist.length() > 0);
                boolean haveAlbum = (null != album) && (album.length() > 0);
                boolean haveYear = (null != year) && (year.length() > 0);
                // The parenthesis is opened only if at least one part exists, so a bare title gets
                // no empty "()".
                if (haveArtist || haveAlbum || haveYear) {
                    label = label + " (";
                    if (haveArtist) {
                        label = label + artist;
                        if (haveAlbum) {
                            label = label + ", " + album;
                        }
                        if (haveYear) {
                            label = label + ", " + year;
                        }
                    } else if (haveAlbum) {
                        label = label + album;
                        if (haveYear) {
                            label = label + ", " + year;
                    	}
                    } else if (haveYear) {
                        label = label + year;
                    }
                    label = label + ")";
                }
                // append the uri
                if (item.isUriShown()) {
                    // A space separates the uri only when something precedes it.
                    if (label.length() > 0) {
                        label += " ";
                    }
                    label = label + item.getUri();
                }
            } else {
            	String uri = item.getUri();
                if ((null != uri) && (uri.length() > 0)) {
                    label = item.getUri();
                } else {
                	label = "";
                }
            }
        }
		return getString(R.string.listening_to, label);
	}
	
	private void setAsSound(final int offset, final int type) {	// RingtoneManager.TYPE_RINGTONE, .TYPE_NOTIFICATION, .TYPE_ALARM
		// Checks in order that external storage is mounted, a playlist exists, the index holds an
		// item, the item is not a live stream and, for ringtones, that the device has telephony;
		// each failure shows its own toast. Otherwise SetRingtoneService does the work, and its
		// RINGTONE_SET or ERROR broadcast reaches ringtoneReceiver. type must be one of the three
		// RingtoneManager types, since ringtoneTypeName throws for any other.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (null != playlist) {
				AudioItem selectedItem = null;
				// An out-of-range offset leaves selectedItem null and ends in the
				// could-not-get-item toast.
				if (playlist.isValidIndex(offset)) {
					selectedItem = playlist.getItem(offset);
				}
				if (null != selectedItem) {
					if (selectedItem.getType().isLiveStream()) {
						Toast.makeText(Audio111395.this,
							getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)),
							Toast.LENGTH_LONG).show();
					} else if (!hasTelephony() && (type == RingtoneManager.TYPE_RINGTONE)) {
						Toast.makeText(Audio111395.this,
							R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						// The item, the playlist's folder and the sound type travel to the service
						// as extras.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", selectedItem);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
		                startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			final String typeName = ringtoneTypeName(type);
			Toast.makeText(this,
					getString(R.string.unable_to_set_no_external_storage, typeName),
					Toast.LENGTH_LONG).show();
		}
	}

	private void loadPlaylist(final long maxAgeMillis) {
        // Asks the playlist manager to load the saved JSON playlist with the given maximum age;
        // the outcome arrives as a broadcast to playlistReceiver, not here. Callers pass 0 while
        // track info is pending, otherwise 24 * 60 * 60 * 1000 = 86,400,000 ms.
        Intent playlistIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.action.LOAD", null,
        		Audio111395.this, Audio111395_PlaylistManager.class);
        playlistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111395_playlist.json");
        playlistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(playlistIntent);
	}

	void bindListAdapter(final ListView listView) {
        // Attaches the playlist to the list: the first call creates a PlaylistAdapter, later calls
        // swap the playlist into the existing adapter. It then restores the scroll position stored
        // by saveListPosition, or row 0 at offset 0 if none was stored. A null listView makes it
        // do nothing.
        if (null != listView) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this,
                		playlist, R.layout.audio_list_row_audio111395));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (null != adapter) {
                	adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            if (null != settings) {
            	int listIndex = settings.getInt("listIndex", 0);
            	int listTop = settings.getInt("listTop", 0);
            	getListView().setSelectionFromTop(listIndex, listTop);
            }
            // One-time autostart: with playlist and service present, track 0 plays if the service
            // is stopped, or paused on another playlist; a pause on this playlist is left alone.
            // The flag is cleared either way, so this runs once per request.
            if (needsInitialSeek && (null != playlist) && (null != audioService)) {
            	Playlist servicePlaylist = audioService.getPlaylist();
	        	boolean ownTrack = playlist.isSamePlaylist(servicePlaylist);
                if (audioService.isStopped() ||
                	  (audioService.isPaused() && !ownTrack)) {
                	playTrack(0);							// beginning of list
                }
            	needsInitialSeek = false;
            }
        }
	}

	/** Fills the track info fields from the item and its stream metadata */
	void setTrackInfo(final AudioItem item, final TrackMetadata metadata) {
		// Expects a non-null item. Metadata counts only when it is not the shared empty instance
		// (an identity check); then its song title goes below the item title after a blank line,
		// and status, listener counts and bitrate form the stream section. Without it the stream
		// section is emptied so onPrepareDialog hides it.
		if ((null != metadata) && (metadata != TrackMetadata.empty())) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
				.append(metadata.getStatus() != 0
					? getString(R.string.metadata_status_online)
					: getString(R.string.metadata_status_offline))
				.append(lineSeparator)
				.append(getString(R.string.metadata_current_listeners,
					Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_peak_listeners,
					Integer.valueOf(metadata.getPeakListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_max_listeners,
					Integer.valueOf(metadata.getMaxListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_bitrate,
					Integer.valueOf(metadata.getBitrate())))
				.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Stream metadata carries no artist, album or year, so these are blanked and their dialog
		// sections hidden.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	void postTrackInfo(final AudioItem item, final TrackMetadata metadata) {
    	// The pending task and item are cleared first, so onDestroy no longer cancels a finished
    	// load and onSaveInstanceState no longer saves the item; the result is then queued on the
    	// main thread.
    	pendingTask = null;
    	pendingTrackItem = null;
        if (null != uiHandler) {
        	uiHandler.post(new PlayTrackRunnableA(Audio111395.this, item, metadata));
        }
	}

	private void updateShuffleIndicator(final PlayOrder mode) {
        // Every mode other than SHUFFLE shows the off icon.
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (null != shuffleIndicator) {
			switch(mode) {
				case SHUFFLE:
	                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				case SEQUENTIAL:
	                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				default:
	                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}
	
	private void setShuffleMode(final PlayOrder mode, final String message) {
		// The local playlist is reordered first; the service's playlist then gets the same order
		// and is reshuffled only when there is no local playlist or hasSameOrder reports its order
		// differs from the local one.
		if (null != playlist) {
			playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist servicePlaylist = (null != audioService) ? audioService.getPlaylist() : null;
		if (null != servicePlaylist) {
			servicePlaylist.setPlayOrder(mode);
			if ((mode == PlayOrder.SHUFFLE) && ((null == playlist) || !servicePlaylist.hasSameOrder(playlist))) {
				servicePlaylist.shuffle();
			}
		}
		updateShuffleIndicator(mode);
        // Stored by enum name in the shared file getPlaylistMode reads, so the choice outlives the
        // activity; commit writes synchronously.
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (null != settings) {
        	SharedPreferences.Editor editor = settings.edit();
	        if (null != editor) {
	        	editor.putString("PLAYLIST_MODE", mode.name());
	        	editor.commit();
	        }
        }
		// Menu selections pass null and stay silent; the indicator box passes a message to show.
		if ((null != message) && (message.length() > 0)) {
			showToast(message);
		}
	}
	
	private void updateRepeatIndicator(final RepeatMode mode) {
        // Any value outside the three known modes falls back to the off icon.
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (null != repeatIndicator) {
			switch(mode) {
				case OFF:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
	                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}
	
	private void setRepeatMode(final RepeatMode mode, final String message) {
		// The service and the local playlist each get the mode only if present; the indicator and
		// the stored value are updated even when neither exists.
		if (null != audioService) {
			audioService.setRepeatMode(mode);
		}
		if (null != playlist) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (null != settings) {
        	SharedPreferences.Editor editor = settings.edit();
	        if (null != editor) {
		    	editor.putString("REPEAT_MODE", mode.name());
		    	editor.commit();
	        }
        }
		if ((null != message) && (message.length() > 0)) {
			showToast(message);
		}
	}

	void updatePlayPauseButtons(final boolean playing) {
		// The pause button shows only while playing and the service plays this activity's
		// playlist; playback of another playlist shows the play button. Buttons are looked up
		// lazily and cached.
		boolean isPlaying = playing && isPlayingOwnPlaylist();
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

	/** True if the uri has a cached file on storage */
	boolean isCached(final String uri) {
		// False when the cache service is not bound or the uri is null or empty; otherwise true
		// only if a file exists right now at the path the service gives for that uri.
		return (null != audioCacheService) && (null != uri) && (uri.length() > 0)
			&& new File(audioCacheService.getFilePath(uri)).exists();
	}
	
	private boolean hasChangedHtml(final String html) {
        // True for a non-null value that differs from lastHtml; a null argument never counts as a
        // change.
        return (null != html) && !html.equals(lastHtml); 
	}

	/**
	 * Plays the track at the indicated index in the Adapter
	 * @param position					Index offset in the Adapter
	 */
	private void playTrack(final int position) {
	    // Marks the position as current, then, when the adapter has an item there and the service
	    // is bound, hands the playlist to the service with autoplay off and sends the play action
	    // with the index. Without a service only the current index changes. trackTitleView is
	    // dropped so refreshSeekBar re-reads the now-playing text. If no binding is live yet, the
	    // same intent is used to bind; otherwise the seek bar is refreshed at once.
	    if (null != playlist) {
	    	playlist.setCurrentIndex(position);
	    }
	    AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if ((null != item) && (null != audioService)) {
        	audioService.setPlaylist(playlist);						// update Playlist
	      	audioService.refresh();
	      	audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null,
            	this, audioService.getClass());
            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position);
            startService(intent);
            trackTitleView = null;
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
            	refreshSeekBar();
            }
        }
	}

	/** Hands a new playlist to the service, keeping the current track where possible */
	void updateServicePlaylist(final Playlist newPlaylist) {
		// Swaps a reloaded playlist into the service while keeping its place. If the service's
		// playlist equals the activity's playlist, the new playlist's index is left as is; if it
		// is unrelated to the new one, nothing changes. Otherwise the service's index is kept when
		// its item still matches the current item, else the current item is searched in the new
		// list by item, then by uri. Example: service index -1, current item found by uri at 6, so
		// the new current index becomes 6.
		if ((null != audioService) && (null != newPlaylist)) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (null != servicePlaylist) {
				if (!servicePlaylist.equals(playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					if ((index == -1) || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (null != currentItem) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// Carries the service's player state over so the list shows the same play state
				// after the swap.
				newPlaylist.setPlayerState(audioService.getState());
			}
			// Also reached when the service has no playlist, in which case the new one is set with
			// no index or state carried over.
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}
	
	private void showToast(final String message) {
		// A null or empty message shows nothing.
		if ((null != message) && (message.length() > 0)) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/** Returns the display name of a RingtoneManager sound type */
	private String ringtoneTypeName(final int type) {	// RingtoneManager
		// Maps the three RingtoneManager types to display names; any other value throws
		// IllegalArgumentException.
		String name;
		switch(type) {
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

	private void setTotalTime(final String stringTime) {
        // Looked up lazily and cached for the activity's life, unlike the seek bar and title view
        // that onStop drops.
        if (totalTimeView == null) {
        	totalTimeView = ((TextView) findViewById(R.id.time_total));
        }
        if (null != totalTimeView) {
            totalTimeView.setText(stringTime);
        }
	}

	final void setCurrentTime(final String stringTime) {		// package-private
        // currentTimeView is cached here and is also what stopBlinking needs, so blinking cannot
        // be stopped until this has run once.
        if (currentTimeView == null) {
        	currentTimeView = ((TextView) findViewById(R.id.time_current));
        }
        if (null != currentTimeView) {
            currentTimeView.setText(stringTime);
        }
	}

	final void expandPlaylist() {								// package-private
        // Rebuilds the playlist from the resource arrays through the playlist manager: an empty
        // playlist carrying folder, order, repeat mode and owner is handed over statically, the
        // intent names the four resource arrays, and the manager is told to save the result to the
        // JSON file. The refresh spinner starts here. If the builder returns null, a toast shows
        // and the current adapter is rebound instead.
        Intent playlistIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio111395_PlaylistManager.class);
		Playlist expandablePlaylist = new PlaylistExpander(this)
        	.setFolder("Audio111395/playlist_562984_574534_111395")
        	.setSource(PlaylistSource.AUTOMATIC)
        	.setPlayOrder(getPlaylistMode())
        	.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
		if (null != expandablePlaylist) {
			// Must happen before startService so the manager finds this playlist when it handles
			// EXPAND.
			Audio111395_PlaylistManager.setPlaylist(expandablePlaylist);
	        playlistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
	        	R.array.Audio111395_track_files);
	        playlistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
	        	R.array.Audio111395_track_titles);
	        playlistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
	        	R.array.Audio111395_track_descriptions);
	        playlistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
	        	R.array.Audio111395_track_types);
            playlistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111395_playlist.json");
	        playlistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
	        startService(playlistIntent);
	        showProgressAction();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			bindListAdapter(getListView());
		}
	}

	final void setTrackTitle(final String trackTitle) {			// package-private
		// statusText is kept so onSaveInstanceState can restore the title after recreation.
		statusText = trackTitle;
        if (trackTitleView == null) {
        	trackTitleView = ((TextView) findViewById(R.id.track_title));
        }
        if (null != trackTitleView) {
        	trackTitleView.setText(trackTitle);
        }
	}

	final RepeatMode getRepeatMode() {					// package-private
        // The stored preference wins, defaulting to OFF when absent; valueOf throws
        // IllegalArgumentException if the stored text is not a RepeatMode name. The playlist, the
        // service and OFF are consulted only when no preferences object comes back.
        RepeatMode repeatMode = null;
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (null != settings) {
        	String value = settings.getString("REPEAT_MODE", RepeatMode.OFF.name());
        	repeatMode = RepeatMode.valueOf(value);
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

	final PlayOrder getPlaylistMode() {	// package-private
		// Same lookup as getRepeatMode, with SEQUENTIAL as the default when nothing is stored.
		PlayOrder playlistMode = null;
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
        if (null != settings) {
        	String value = settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
        	playlistMode = PlayOrder.valueOf(value);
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
	
    private void saveListPosition() {
        // Stores the first visible row and its top offset in pixels, so setSelectionFromTop in
        // bindListAdapter returns to the same spot: row 12 with 30 px scrolled off the top stores
        // 12 and -30. With no child views the offset is 0. Player state and current track are
        // stored too when a playlist exists.
        int listIndex = getListView().getFirstVisiblePosition();
        int top;
        View firstView = getListView().getChildAt(0);
        if (null == firstView) {
        	top = 0;
        } else {
			top = firstView.getTop();
        }
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (null != prefs) {
        	SharedPreferences.Editor editor = prefs.edit();
        	if (null != editor) {
        		editor.putInt("listIndex", listIndex);
            	editor.putInt("listTop", top);
        		if (playlist != null) {
                	editor.putString("playerState", playlist.getPlayerState().name());
                	editor.putInt("currentTrack", playlist.getCurrentIndex());
        		}
        		editor.commit();
        	}
        }
	}

	final boolean isPlayingOwnPlaylist() {
		// False without a service; otherwise true only when isSamePlaylist matches the local
		// playlist to the one the service plays.
		if (null != audioService) {
			return ((null != playlist) && playlist.isSamePlaylist(audioService.getPlaylist()));
		} else {
			return false;
		}
	}

	/** Shows the current time again after blinking */
	void stopBlinking() {
		// Acts only once setCurrentTime has cached currentTimeView; the view is made visible again
		// after the ticker stops.
		if ((null != progressTicker) && (null != currentTimeView)) {
			progressTicker.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	private boolean hasTelephony() {
		// A missing TelephonyManager counts as telephony; only PHONE_TYPE_NONE means none, which
		// hides the ringtone entry and blocks setting ringtones.
		TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return ((null == telephony) || (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
	}

	/** builds Intent for sharing current track or station */
	private Intent buildShareIntent() {
		// With a prepared service, shares its now-playing text unless it is the no_track
		// placeholder, plus the current item's uri when shown. Otherwise shares the label of the
		// playlist's current item. Falls back to the action bar title when nothing was found.
		String shareString = "";
		if ((null != audioService) && audioService.isPrepared()) {
			String serviceText = audioService.getNowPlayingText();
			if (serviceText != null && serviceText.length() > 0 && !serviceText.equals(getString(R.string.no_track))) {
				shareString = getString(R.string.listening_to, serviceText);
			}
			AudioItem item = audioService.getCurrentItem();
			if ((item != null) && item.isUriShown()) {
				if (shareString.length() > 0) {
					shareString += " ";
				}
				shareString = shareString + item.getUri();
			}
		} else {
			int trackIndex = (null != playlist) ? playlist.getCurrentIndex() : -1;
			if (trackIndex != -1) {
				AudioItem item = playlist.getCurrentItem();
				shareString = buildTrackLabel(item);
			}
		}
		if (shareString.length() == 0) {
			shareString = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
		}
	    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
		return shareIntent;
	}
	
    private void showProgressAction() {
        // Before onCreateOptionsMenu has run there is no item to hold the spinner, so the request
        // is remembered in progressActionPending and replayed there.
        if (null != refreshMenuItem) {
        	refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
        	progressActionPending = false;
        } else {
        	progressActionPending = true;
        }
    }

    /** Resets the seek bar and current time to the start */
    void resetProgress() {
    	// Sets the bar to 0 and the time to 0:00; the bar is looked up only if not cached.
    	if (seekBar == null) {
    		seekBar = (SeekBar) findViewById(R.id.seekbar);
    	}
    	if (seekBar != null) {
    		seekBar.setProgress(0);
    	}
    	setCurrentTime("0:00");
    }
    
    final void hideProgressAction() {
        // Clears the pending flag as well, so a spinner requested earlier is not replayed on the
        // next menu creation.
        if (null != refreshMenuItem) {
            refreshMenuItem.setActionView(null);
        }
    	progressActionPending = false;
    }
    
    final void refreshSeekBar() {
    	// The bar is always looked up again because onStop drops it. It is enabled only while the
    	// service plays this activity's playlist. When prepared, its max is the duration and its
    	// progress the position; -1 from either getter shows 0:00. While playing, positionUpdater
    	// is posted one second later. The seek listener and play/pause buttons are refreshed on
    	// every call.
    	seekBar = (SeekBar) findViewById(R.id.seekbar);
    	if (null != seekBar) {
			if ((null != audioService) && isPlayingOwnPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
			        int maxDuration = audioService.getDuration();
			        seekBar.setMax(maxDuration);
					// The title is filled only when playTrack or onStop has dropped the view, so a
					// newly started track shows its now-playing text.
					if (null == trackTitleView) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int currentPosition = audioService.getPosition();
					String currentTime;
					if (currentPosition != -1) {
			            seekBar.setProgress(currentPosition);
				    	currentTime = TimeFormatter.format(currentPosition);
					} else {
			            seekBar.setProgress(0);
				    	currentTime = "0:00";
					}
					setCurrentTime(currentTime);
					int trackDuration = audioService.getDuration();
					String trackTime;
					if (trackDuration != -1) {
				        trackTime = TimeFormatter.format(trackDuration);
					} else {
				        trackTime = "0:00";
					}
					setTotalTime(trackTime);
					if (audioService.isPlaying()) {
				        seekBar.postDelayed(positionUpdater, 1000);  
					}
				} else {
		            seekBar.setProgress(0);
				}
		        seekBar.setOnSeekBarChangeListener(new ProgressSeekListenerA(this));
		        updatePlayPauseButtons(audioService.isPlaying());
			} else {
		        seekBar.setEnabled(false);
			}
    	}
    }
    
    final void savePlaylist() {
        // Order matters: the playlist is handed over statically before SAVE is sent, so the
        // manager writes this one to the JSON file.
        Intent playlistIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.action.SAVE", null, this, Audio111395_PlaylistManager.class);
        playlistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111395_playlist.json");
        Audio111395_PlaylistManager.setPlaylist(playlist);
        startService(playlistIntent);
    }

    /** Starts blinking the current time */
    void startBlinking() {
    	if (null != progressTicker) {
    		progressTicker.start();
    	}
    }

    /** Shows the stored shuffle and repeat modes */
    void updateModeIndicators() {
    	// Both modes come from preferences, so the indicators match what was last stored rather
    	// than the playlist object.
    	updateShuffleIndicator(getPlaylistMode());
    	updateRepeatIndicator(getRepeatMode());
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
    public void onBackPressed() {
    	// The tracker is told of the back press before the default handling finishes the activity.
    	ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * On Click listener for all buttons on the UI.
     *
     * @param v A view that was clicked.
     */
    @Override
    public void onClick(final View v) {
        // Play gives the service the playlist and sends the play action with its current index, or
        // 0 without a playlist. Pause and stop only need a bound service. Previous and next go to
        // the service while it plays this playlist; otherwise they only move the list's selection
        // and redraw it. The shuffle box toggles between the two orders, and the repeat box cycles
        // OFF, ONE_TRACK, ALL_TRACKS, OFF, each with a toast.
        if (v != null) {
	    	switch(v.getId()) {
			    case R.id.play:
			        // play button code
			      	if (null != audioService) {
	                	audioService.setPlaylist(playlist);						// update Playlist
			      		audioService.refresh();
			            Intent intent = new Intent(audioService.getPlayAction(), null,
		                	this, audioService.getClass());
		        		intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);	// default to first track
		        		intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
		                startService(intent);
			      	}
			        break;
			    case R.id.pause:
			        // pause button code
			      	if (null != audioService) {
			            Intent pauseIntent = new Intent(audioService.getPauseAction(), null,
				                	this, audioService.getClass());
			            startService(pauseIntent);
			      	}
			        break;
			    case R.id.stop:
			        // stop button code
			      	if (null != audioService) {
			            Intent stopIntent = new Intent(audioService.getStopAction(), null,
				                	this, audioService.getClass());
			            startService(stopIntent);
			      	}
			        break;
			    case R.id.prev:
			        // previous button code
			      	if (isPlayingOwnPlaylist()) {
			            Intent prevIntent = new Intent(audioService.getPrevAction(), null,
			                	this, audioService.getClass());
			            startService(prevIntent);
			      	} else {																// change selected index
			      		if (null != playlist) {
		                	playlist.previous();										// select previous item
		        			BaseAdapter adapter = (BaseAdapter) getListAdapter();
		        			if (null != adapter) {
		        				adapter.notifyDataSetChanged();								// notify listener
		        			}
			      		} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
								.show();
			      		}
			      	}
			        break;
			    case R.id.next:
			        // next button code
			      	if (isPlayingOwnPlaylist()) {
			            Intent nextIntent = new Intent(audioService.getNextAction(), null,
			                	this, audioService.getClass());
			            startService(nextIntent);
			      	} else {																// change selected index
			      		if (null != playlist) {
		                	playlist.next(AdvanceReason.MANUAL);		// select next item
		        			BaseAdapter adapter = (BaseAdapter) getListAdapter();
		        			if (null != adapter) {
		        				adapter.notifyDataSetChanged();								// notify listener
		        			}
			      		} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
								.show();
			      		}
			      	}
			        break;
			    case R.id.indicator_shuffle_box:
			    	// Any order other than SEQUENTIAL counts as on, so the toggle turns it off.
			    	if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
			    		setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
			    	} else {
			    		setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			    	}
			    	break;
			    case R.id.indicator_repeat_box:
			    	RepeatMode repeatMode = getRepeatMode();
			    	switch(repeatMode) {
						case OFF:
							setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
							break;
						case ONE_TRACK:
					    	setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
							break;
						case ALL_TRACKS:
					    	setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
							break;
			    	}
			    	break;
			}
        }
    }
    
    @Override							// onContextItemSelected
    public boolean onContextItemSelected(final android.view.MenuItem item) {
        // Item ids carry the adapter position and group ids the action, as added in
        // onCreateContextMenu; listOffset is added back to reach the playlist index. Every listed
        // group returns true even if its switch was off or nothing happened; unknown groups and an
        // id of -1 go to the superclass.
        boolean processed = false;
        int offset = item.getItemId();
        if (offset != -1) {
            offset += listOffset;
            switch(item.getGroupId()) {
                case 1:					// ringtone
                	if (ringtoneMenuEnabled) {
                		setAsSound(offset, RingtoneManager.TYPE_RINGTONE);
                	}
                	break;
                case 2:					// notification sound
                	if (notificationMenuEnabled) {
                		setAsSound(offset, RingtoneManager.TYPE_NOTIFICATION);
                	}
                	break;
                case 3:					// alarm sound
                	if (alarmMenuEnabled) {
                		setAsSound(offset, RingtoneManager.TYPE_ALARM);
                	}
                    break;
                case 4:					// share
                	// Shares only the chosen row's label, not the now-playing text used by the
                	// share menu item.
                	if (shareMenuEnabled) {
                	Intent shareIntent = null;
                	if (playlist != null) {
                		AudioItem currentItem = playlist.getItem(offset);
                		if (null != currentItem) {
                			String itemLabel = buildTrackLabel(currentItem);
                			String shareString = itemLabel;
                			if (shareString.length() == 0) {
                				shareString = getString(R.string.listening_to, ActionBarHelper.getTitle(this,
                					themeId));
                			}
                        	shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                	    	shareIntent.setType("text/plain");
                	    	shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                		} else {
                			Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
                				.show();
                		}
                	} else {
                		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                	}
                	if (null != shareIntent) {
   	                	startActivity(shareIntent);
                	}
                	}
                	break;
                case 6:					// track info
                	if (playlist != null) {
	                	AudioItem currentItem = playlist.getItem(offset);
	                	if (null != currentItem) {
	                		currentItem.getType().isLiveStream();
	                		// The progress dialog's onPrepareDialog starts the metadata load for
	                		// this stored item.
	                		pendingTrackItem = currentItem;
	                		showDialog(3);
	                    }
                	}
                	break;
                case 11:				// download and play
                	if (playlist != null) {
                		AudioItem currentItem = playlist.getItem(offset);
                		// Only cacheable items that are not live streams are downloaded. A bound
                		// cache service is called directly; otherwise a DOWNLOAD intent starts it,
                		// with AUTOPLAY true here and false in the plain download case.
                		if ((null != currentItem) && currentItem.isCacheable() && !currentItem.getType().isLiveStream()) {
                			String uri = currentItem.getUri();
                			AudioCacheService service = audioCacheService;
			                if (service != null) {
			                	service.download(uri, false, true);
			                } else {
				        		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
				        		intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", uri);
				        		intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
				                startService(intent);
			                }
                		}
                	}
                	break;
                case 12:				// download
                	if (playlist != null) {
                		AudioItem currentItem = playlist.getItem(offset);
                		if ((null != currentItem) && currentItem.isCacheable() && !currentItem.getType().isLiveStream()) {
                			String audioUri = currentItem.getUri();
                			AudioCacheService service = audioCacheService;
			                if (service != null) {
    			              service.download(audioUri, false, false);
			                } else {
				        		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
				        		intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioUri);
				        		intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
				                startService(intent);
			                }
                		}
                	}
                	break;
                case 13:				// wipe
                	// Cancelling needs the bound cache service; without it nothing happens.
                	if ((playlist != null) && (null != audioCacheService)) {
                		AudioItem currentItem = playlist.getItem(offset);
                		if (null != currentItem) {
                			audioCacheService.cancelDownload(currentItem.getUri());
                		}
                	}
                	break;
                case 14:				// play
                	playTrack(offset);
                	break;
                case 15:
                	playTrack(offset);
                	break;
                case 16:				// pause
                	if ((null != audioService) && (null != playlist)) {
                        // Acts only when the service plays this playlist and the chosen row is its
                        // current track; the stop case below uses the same test.
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(offset)) {
                        	audioService.refresh();
                        	audioService.setAutoPlay(false);
       	                	Intent pauseIntent = new Intent(audioService.getPauseAction(), null,
       	                		this, audioService.getClass());
       	                	startService(pauseIntent);
                        }
                	}
                	break;
                case 17:				// stop
                	if ((null != audioService) && (null != playlist)) {
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(offset)) {
                        	audioService.refresh();
                        	audioService.setAutoPlay(false);
       	                	Intent stopIntent = new Intent(audioService.getStopAction(), null,
       	                		this, audioService.getClass());
       	                	startService(stopIntent);
                        }
                	}
                	break;
                case 18:				// reset
                	if ((null != audioService) && (null != playlist)) {
                		boolean reset;
                		// reset itself if playlist is active
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(offset)) {
                        	audioService.refresh();
                        	audioService.setAutoPlay(false);
                        	// Rewinds the playing track and, when the cache service is bound, also
                        	// zeros its stored progress.
                        	audioService.seekTo(0);
	                		if (null != audioCacheService) {	// also reset in cache database
	                			audioCacheService.setProgress(playlist.getItemKey(offset), 0);
	                		}
                        	reset = true;
                        } else if (null != audioCacheService) {
                    		// For any other row only the stored progress is zeroed, which needs
                    		// the cache service; the list redraws only if something was reset.
                    		audioCacheService.setProgress(playlist.getItemKey(offset), 0);
                        	reset = true;
                        } else {
                        	reset = false;
                        }
                    	if (reset) {
                			BaseAdapter adapter = (BaseAdapter) getListAdapter();
                			if (null != adapter) {
                				adapter.notifyDataSetChanged();
                			}
                    	}
                	}
                	break;
                case 19:				// delete
                	if (null != playlist) {
                		AudioItem currentItem = playlist.getItem(offset);
                		if (null != currentItem) {
                			// Deletes the cached file through the bound service, or through a
                			// DELETE intent when it is not bound.
                			AudioCacheService service = audioCacheService;
		    	            if (service != null) {
		    	                service.deleteCache(currentItem.getUri());
		    	            } else {
					    		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
					    		intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", currentItem.getUri());
					    		startService(intent);
		    	            }
                		}
                	}
                	break;
                default:
                    return super.onContextItemSelected(item);
            }
            processed = true;
        } else {
            processed = super.onContextItemSelected(item);
        }
        return processed;
    }

    /** Called when the activity is first created. */			// onCreate
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Builds the controls, wires listeners and the action bar, restores dialog and progress
        // state from the bundle, then obtains the playlist: loading it through the manager when
        // expandable, building it from the resource arrays otherwise, or waiting when the manager
        // is already busy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

		final ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
		if (null != controlsStub) {
			controlsStub.setLayoutResource(R.layout.music_controls);
			// -1 is View.NO_ID, so the inflated layout keeps its own id.
			controlsStub.setInflatedId(-1);
			View inflated = controlsStub.inflate();
			if (inflated == null) {
				controlsStub.setVisibility(View.GONE);
			} else {
				TextView textView = (TextView) inflated.findViewById(R.id.track_title);
				if (null != textView) {
			        // An unparseable colour leaves the default text colour in place.
			        try {
			            textView.setTextColor(ColorParser.parse("#bebebe"));
			        } catch(IllegalArgumentException e) {
			            // do nothing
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
        View shuffleIndicator = findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicator != null) {
        	shuffleIndicator.setOnClickListener(this);
        }
        View repeatIndicator = findViewById(R.id.indicator_repeat_box);
        if (repeatIndicator != null) {
        	repeatIndicator.setOnClickListener(this);
        }
        // Resolved only once; a value already set is kept.
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	ActionBarHelper.setupActionBar(actionBar, false, sThemeHelper.shouldUseHomeAsUp(this, "classic"));
        	ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (null != backgroundFrosting) {
			backgroundFrosting.setBackgroundColor(0x7f333333);
        }
		
		// Restores the track info dialog state, its pending load, the title and the progress flags
		// written by onSaveInstanceState.
		if (null != savedInstanceState) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastHtml = savedInstanceState.getString("LastBad7Html");
            String message = "got mLastBad7Html: " + lastHtml;
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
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
            progressActionPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
        
		needsInitialSeek = false;
		// When the manager is not already loading or expanding, the playlist is obtained now.
		// Expandable playlists load in the background with the refresh action enabled; the max age
		// is 0 while track info was showing or pending, otherwise 86,400,000 ms (one day).
		if (!Audio111395_PlaylistManager.isLoadingOrExpanding(this)) {
	        playlistExpandable = Playlist.isExpandable(this, R.array.Audio111395_track_types, R.array.Audio111395_track_files);
	        if (playlistExpandable) {
	        	needRefreshAction = true;
	        	long maxAgeMillis = (showingTrackInfo || (pendingTrackItem != null)) ? 0 : (24 * 60 * 60 * 1000L);
	        	loadPlaylist(maxAgeMillis);
	        } else {
	            // A fixed playlist is built straight from the resource arrays and bound to the
	            // list at once.
	            playlist = new PlaylistExpander(this)
	            	.setFolder("Audio111395/playlist_562984_574534_111395")
	            	.setTracks(this,
		            	R.array.Audio111395_track_files,
		            	R.array.Audio111395_track_titles,
		            	R.array.Audio111395_track_descriptions,
		            	R.array.Audio111395_track_types)
	            	.setSource(PlaylistSource.AUTOMATIC)
		        	.setPlayOrder(getPlaylistMode())
		        	.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
	            	.build();
		        bindListAdapter(listView);
	        }
		} else {
			// While the manager is busy, a fresh start still works out whether the playlist is
			// expandable, since no saved flag exists; if it is expanding, the spinner is
			// requested.
			if (savedInstanceState == null) {
		        needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
		        		R.array.Audio111395_track_types, R.array.Audio111395_track_files);
			}
			if (Audio111395_PlaylistManager.isExpanding(this)) {
				showProgressAction();	// notify user
			}
		}
		// Hardware volume keys then adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityTracker.attach(this, contentLayout);
        ScreenHelper.init(this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)) .getDefaultDisplay();
        if (null != display) {
            displayRotation = display.getRotation();
        }
    }

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Titles the menu with the item's name and offers track info, then adds ringtone (only
		// with telephony), notification, alarm and share entries per their switches. Each entry's
		// item id is the raw adapter position, which onContextItemSelected offsets again.
		// Positions outside the playlist get no entries.
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final int position = adapterMenuInfo.position + listOffset;
		if ((playlist != null) && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
                menu.add(6, adapterMenuInfo.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
            if (ringtoneMenuEnabled && hasTelephony()) {
            	menu.add(1, adapterMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
			if (notificationMenuEnabled) {
            	menu.add(2, adapterMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmMenuEnabled) {
            	menu.add(3, adapterMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareMenuEnabled) {
	    		menu.add(4, adapterMenuInfo.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override							// onCreateDialog
	protected Dialog onCreateDialog(final int id) {
	    // Dialog 0 is the about box, 2 the track info view, 3 the indeterminate progress shown
	    // while metadata loads; other ids go to the superclass. Dialog 2 keeps its inflated view
	    // in trackInfoView for onPrepareDialog.
	    Dialog dialog = null;
	    switch(id) {
		case 0:					// about
	            dialog = AboutDialogFactory.createAboutDialog(this);
	            break;
		case 2:					// track info
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			builder.setTitle(R.string.track_info_dialog_title);
			builder.setView(trackInfoView);
			builder.setPositiveButton(android.R.string.ok, new DialogClickListener3(this));
			builder.setOnCancelListener(new DialogCancelListener1(this));
	        dialog = builder.create();
			break;
		case 3:					// getting track info
            ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new CancelTaskListener4(this));
            break;
		default:
	            dialog = super.onCreateDialog(id);
	            break;
		}
		return dialog;
	}

	@Override							// onCreateOptionsMenu
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The share provider gets an intent built now, so it reflects the track at menu creation.
		// The refresh item is kept only for expandable playlists, and a spinner requested earlier
		// is shown once the item exists.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareProviderEnabled) {
	    	MenuItem shareMenuItem = menu.findItem(R.id.share);
	    	if (shareMenuItem != null) {
		    	ShareActionProvider shareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
		    	if (shareActionProvider != null) {
			    	final String SHARE_HISTORY_FILE_NAME = "share_history.xml";
			    	shareActionProvider.setShareHistoryFileName(SHARE_HISTORY_FILE_NAME);
			        Intent shareIntent = buildShareIntent();
					shareActionProvider.setShareIntent(shareIntent);
		    	}
	    	}
		} else {
	    	menu.removeItem(R.id.share);
		}
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
	    	refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressActionPending) {
            	showProgressAction();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Cancels an in-flight metadata load and drops references to the service, the pending item
		// and the background drawables.
		ActivityTracker.onDestroy(this);
        super.onDestroy();
		AudioService service = audioService;
		if (null != pendingTask) {
			pendingTask.cancel(true);
			pendingTask = null;
		}
		pendingTrackItem = null;
		audioService = null;
		if (null != backgroundImage) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // Only non-negative playlist indices are played; the superclass still sees every click.
        int offset = position + listOffset;
        if (offset >= 0) {
        	playTrack(offset);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override						// onOptionsItemSelected
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Refresh saves the list position before re-expanding so the rebuilt list can return to
        // it. Repeat entries need a playlist and report handled only then; the shuffle entries and
        // unhandled repeat entries go on to ActionBarHelper and the superclass.
        boolean processed = false;
    	switch(item.getItemId()) {
    		case R.id.stop:
    			if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null,
                        	Audio111395.this, audioService.getClass());
                    startService(stopIntent);
                }
                processed = true;
				break;
    		case R.id.refresh:
    			saveListPosition();
    			expandPlaylist();
    			processed = true;
    			break;
    		case R.id.share:
    			Intent sendIntent = buildShareIntent();
    			startActivity(sendIntent);
    			processed = true;
    			break;
			case R.id.shuffle_mode_on:
				setShuffleMode(PlayOrder.SHUFFLE, null);
				break;
			case R.id.shuffle_mode_off:
				setShuffleMode(PlayOrder.SEQUENTIAL, null);
				break;
    		case R.id.repeat_mode_off:
    			if (playlist != null) {
    				setRepeatMode(RepeatMode.OFF, null);
    				processed = true;
    			}
				break;
    		case R.id.repeat_mode_single:
    			if (playlist != null) {
    				setRepeatMode(RepeatMode.ONE_TRACK, null);
    				processed = true;
    			}
				break;
    		case R.id.repeat_mode_all:
    			if (playlist != null) {
    				setRepeatMode(RepeatMode.ALL_TRACKS, null);
    				processed = true;
    			}
    			break;
    		case R.id.goto_current_track:
    			if (playlist != null) {
    				AudioService service = audioService;
    			}
    			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
    			processed = true;
				break;
    		default:
    			break;
    	}
        return processed || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

	@Override							// onPause
    protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
        // Saves scroll position and player state whenever the activity leaves the foreground.
        saveListPosition();
        // Cleared here after onRetainNonConfigurationInstance set it.
        activityRetained = false;
    }

	@Override						// onPrepareDialog
	protected void onPrepareDialog(final int id, final Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		// Dialog 2 is refilled from the trackInfo fields each time it shows; any section with
		// empty text has its heading, rule and text hidden, and an empty title shows
		// track_has_no_title.
		if (id == 2) {
			if (showingTrackInfo && (null != trackInfoView)) {
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (null != titleText) {
					if ((null != trackInfoTitle) && (trackInfoTitle.length() > 0)) {
						titleText.setText(trackInfoTitle);
					} else {
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if ((null != trackInfoArtist) && (trackInfoArtist.length() > 0)) {
					if (null != artistHeading) {
						artistHeading.setVisibility(View.VISIBLE);
					}
                    if (null != artistLine) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (null != artistText) {
	                    artistText.setText(trackInfoArtist);
	                    artistText.setVisibility(View.VISIBLE);
                    }
				} else {
					if (null != artistHeading) {
						artistHeading.setVisibility(View.GONE);
					}
                    if (null != artistLine) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (null != artistText) {
	                    artistText.setVisibility(View.GONE);
                    }
				}
                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if ((null != trackInfoAlbum) && (trackInfoAlbum.length() > 0)) {
					if (null != albumHeading) {
						albumHeading.setVisibility(View.VISIBLE);
					}
                    if (null != albumLine) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (null != albumText) {
	                    albumText.setText(trackInfoAlbum);
	                    albumText.setVisibility(View.VISIBLE);
                    }
				} else {
					if (null != albumHeading) {
						albumHeading.setVisibility(View.GONE);
					}
                    if (null != albumLine) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (null != albumText) {
	                    albumText.setVisibility(View.GONE);
                    }
				}
                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if ((null != trackInfoYear) && (trackInfoYear.length() > 0)) {
					if (null != yearHeading) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (null != yearLine) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (null != yearText) {
	                    yearText.setText(trackInfoYear);
	                    yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (null != yearHeading) {
						yearHeading.setVisibility(View.GONE);
					}
					if (null != yearLine) {
						yearLine.setVisibility(View.GONE);
					}
					if (null != yearText) {
	                    yearText.setVisibility(View.GONE);
					}
				}
                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if ((null != trackInfoShoutcast) && (trackInfoShoutcast.length() > 0)) {
					if (null != shoutcastHeading) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (null != shoutcastLine) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (null != shoutcastText) {
	                    shoutcastText.setText(trackInfoShoutcast);
	                    shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (null != shoutcastHeading) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (null != shoutcastLine) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (null != shoutcastText) {
	                    shoutcastText.setVisibility(View.GONE);
					}
				}
                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
				if ((null != trackInfoDescription) && (trackInfoDescription.length() > 0)) {
					if (null != descriptionHeading) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (null != descriptionLine) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (null != descriptionText) {
                    	descriptionText.setText(trackInfoDescription);
                    	descriptionText.setVisibility(View.VISIBLE);
                    	ScrollView scrollView = ((ScrollView) trackInfoView.findViewById(R.id.scrollview));
                    	if (null != scrollView) {
                    		// Posted so the scroll runs after the dialog has laid out its content.
                    		scrollView.post(new ScrollToRunnable(this, scrollView));
                    	}
					}
				} else {
					if (null != descriptionHeading) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (null != descriptionLine) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (null != descriptionText) {
                    	descriptionText.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			// Dialog 3 starts the metadata load for pendingTrackItem: live streams fetch stream
			// metadata unless hasChangedHtml finds the uri equal to lastHtml, in which case empty
			// metadata is posted at once; assets are read through a file descriptor; other items
			// load remotely. With no pending item a failure message is posted.
			AudioItem item = pendingTrackItem;
			if (null != item) {
		        if (item.getType().isLiveStream()) {
		        	// live stream metadata
		        	if (hasChangedHtml(item.getUri())) {
    					pendingTrackItem = item;
			        	TrackLoadCallbackA callback = new TrackLoadCallbackA(Audio111395.this, item);
			        	MetadataLoadTask2 task = new MetadataLoadTask2(callback);
			        	pendingTask = task;
			        	task.execute(item.getUri());
		        	} else {
		        		postTrackInfo(item, TrackMetadata.empty());
		        	}
		        } else {
		        	// file metadata
		        	pendingTrackItem = item;
		        	TrackDetailsCallbackA callback = new TrackDetailsCallbackA(Audio111395.this, item);
		        	if (item.isAsset()) {
			        	MetadataLoadTask task = new MetadataLoadTask(callback);
			        	pendingTask = task;
			        	try {
				        	// Asset uris are relative to the playlist folder, or to the default
				        	// folder without a playlist; uri a.mp3 in folder F opens F/a.mp3.
				        	String assetName = item.getUri();		// determine full pathname to Asset
				        	String folder = (null != playlist) ? playlist.getFolder()
				        			: "Audio111395/playlist_562984_574534_111395";
							if ((null != folder) && !"".equals(folder)) {
								assetName = folder + "/" + assetName;
							}
		        			task.execute(new AssetFileDescriptor[]{getAssets().openFd(assetName)});
			        	} catch (IOException e) {
			        		e.printStackTrace();
			        		pendingTask = null;
	    					pendingTrackItem = null;
			        		if (null != uiHandler) {
					        	uiHandler.post(new ShowTrackRunnableA(Audio111395.this, item));
			        		}
			        	}
		        	} else {
			        	RemoteTrackLoader task = new RemoteTrackLoader(callback);
			        	pendingTask = task;
			        	task.execute(item.getUri());
			        }
		        }
			} else {
	    		if (null != uiHandler) {
	            	uiHandler.post(new UnableToGetInfoRunnable3(this));
	    		}
			}
		}
	}

	@Override						// onPrepareOptionsMenu
	public boolean onPrepareOptionsMenu(final Menu menu) {
    	// Checks the shuffle and repeat radio entries from the stored preferences each time the
    	// menu is shown.
    	MenuItem item = menu.findItem(R.id.shuffle_mode);				// multiple-selection menu
    	int id;
        if (item != null) {
            SubMenu shuffleMenu = item.getSubMenu();
            if (null != shuffleMenu) {
            	id = (getPlaylistMode() == PlayOrder.SEQUENTIAL) ?
                    	R.id.shuffle_mode_off : R.id.shuffle_mode_on;
            	item = shuffleMenu.findItem(id);
            	if (null != item) {
            		item.setChecked(true);
            	}
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu repeatMenu = item.getSubMenu();
            if (null != repeatMenu) {
            	RepeatMode repeatMode = getRepeatMode();
            	switch(repeatMode) {
	        		case OFF:
	        	    	id = R.id.repeat_mode_off;
	        			break;
	        		case ONE_TRACK:
	        	    	id = R.id.repeat_mode_single;
	        			break;
	        		case ALL_TRACKS:
	        	    	id = R.id.repeat_mode_all;
	        			break;
	        		default:
	        	    	id = R.id.repeat_mode_off;
	        			break;
            	}
            	item = repeatMenu.findItem(id);
            	if (null != item) {
            		item.setChecked(true);
            	}
            }
        }
        return super.onPrepareOptionsMenu(menu);
	}

	@Override						// onRestart
    protected void onRestart() {
        super.onRestart();
        // Expandable playlists are refreshed on return: re-expanded if the manager reports
        // EXPANDED, reloaded with a one-day age limit if SAVED, otherwise left alone.
        if (playlistExpandable) {
        	ActivityTracker.onRestart();
	    	PlaylistStatus status = Audio111395_PlaylistManager.readStatus(this);
	    	if (status == PlaylistStatus.EXPANDED) {		// found expanded playlist
	    		expandPlaylist();
	    	} else if (status == PlaylistStatus.SAVED) {
	        	long maxAgeMillis = 24 * 60 * 60 * 1000L;
	        	loadPlaylist(maxAgeMillis);
	    	}
        }
    }

	@Override						// onRestoreInstanceState
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listState");
	}

	@Override						// onResume
    protected void onResume() {
        super.onResume();

        // Applied after onCreate may have set the adapter, then cleared so later resumes keep the
        // current scroll.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
    	ActivityTracker.onResume(this);
    }
    
	@Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the instance is being carried across a configuration change; onPause clears
        // it.
        activityRetained = true;
        return super.onRetainNonConfigurationInstance();
    }

	@Override						// onSaveInstanceState
	public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves list scroll, the pending info item, the track info texts, the progress flags and
        // the status title; onCreate and onRestoreInstanceState read them back.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
    	outState.putString("LastBad7Html", lastHtml);
    	outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The dialog scroll is read only while the dialog is showing; otherwise no value is stored
        // and onCreate restores 0.
        if (showingTrackInfo && (null != trackInfoView)) {
            View sv = trackInfoView.findViewById(R.id.scrollview);
            if (null != sv) {
                trackInfoScrollY = sv.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressActionPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
	}

	@Override							// onStart
    protected void onStart() {
        // Binds AudioService with the START action, binds AudioCacheService, registers the four
        // receivers and refreshes the seek bar. Each step checks its flag or field, so a second
        // onStart before onStop neither binds nor registers twice.
        super.onStart();
    	ActivityTracker.onStart(this);
    	
    	ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
    	streamType = PodcastPreferences.getPlayerType(this);
    	
        // bind to our service
        if (!serviceBound && !bindRequested) {       
            // Set before binding so a later onStart does not bind again while this request is
            // pending.
            bindRequested = true;
            Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null,
            	this, AudioService.class);
        	intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!serviceStarted) {
            serviceStarted = true;
            bindService(new Intent(this, AudioCacheService.class), playlistServiceConnection, BIND_AUTO_CREATE);
        }
        // register to receive broadcasts from our audioService
        if (audioServiceReceiver == null) {
            // State, now-playing text, position, track and error broadcasts from the service all
            // go to one receiver.
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio111395$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio111395$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio111395$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        if (cacheReceiver == null) {
            cacheReceiver = new Audio111395$AudioCacheServiceReceiver();
            cacheReceiver.owner = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        // Runs last so the seek bar reflects the service if it is already connected; otherwise the
        // bar is disabled.
        refreshSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void updateCacheStatus() {
        // Cancels any sync still running, so only the newest one reports.
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
        }
        cacheSyncTask = new CacheSyncTaskB2();
        cacheSyncTask.activity = this;
        cacheSyncTask.execute();
    }

	@Override							// onStop
    protected void onStop() {
        super.onStop();
        // Saves an expandable playlist unless the manager is in the middle of saving or expanding.
        if (playlistExpandable) {
        	if (!Audio111395_PlaylistManager.isSavingOrExpanding(this)) {		// don't attempt to save if in middle of expanding
	        	savePlaylist();
        	}
        }
        if (null != cacheSyncTask) {
        	cacheSyncTask.cancel(true);
        	cacheSyncTask = null;
        }
        // Each binding and receiver is released only if it was made, and its flag or field is
        // reset so onStart sets it up again.
        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (serviceStarted) {
            unbindService(playlistServiceConnection);
            serviceStarted = false;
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
        if (null != playlistReceiver) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        if (cacheReceiver != null) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }
        // Views are dropped so the next start looks them up again; the spinner is hidden and its
        // pending request cleared.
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
