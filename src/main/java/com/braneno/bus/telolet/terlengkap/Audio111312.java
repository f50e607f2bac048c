/*
 * Runs a list screen that plays a fixed set of audio tracks by sending intents to a bound
 * AudioService, and reads that service's state directly to draw the seek bar, times, title and
 * play/pause buttons. The playlist is either built straight from resource arrays or, when
 * expandable, loaded, expanded and saved through Audio111312_PlaylistManager, whose replies come
 * back as broadcasts. Service bindings and all four broadcast receivers are set up in onStart and
 * torn down in onStop, so service-dependent fields are only usable between those two calls.
 * Shuffle and repeat modes live in shared preferences and are copied into both the local playlist
 * and the service's playlist. A long press opens a context menu for ringtone, notification, alarm,
 * share and track info; track info is fetched by a background task and shown in a dialog whose
 * text survives configuration changes through the saved-state bundle.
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
import android.text.format.DateUtils;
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
 * List activity that also handles clicks for every transport and mode-indicator control wired up
 * in onCreate. Its fields are shared with helper classes in the same package (runnables,
 * listeners, receivers, connections), which is why many of them are package-private.
 */
public class Audio111312 extends SherlockListActivity
       implements View.OnClickListener {
	/**
	 * Dialog id for the finished track info dialog; onCreateDialog also uses id 0 for the about
	 * dialog and id 3 for the progress dialog shown while info is being fetched.
	 */
	private static final int TRACK_INFO_DIALOG = 2;

	static boolean sFirstRun = true;

	/**
	 * Static, so one helper is shared by every instance of this activity; onCreate asks it whether
	 * the action bar should show home-as-up.
	 */
	private static HomeUpHelper homeUpHelper = new HomeUpHelper();

	/**
	 * -1 means the theme has not been resolved yet; onCreate resolves it once, and it is then used
	 * for the action bar and the fallback share title.
	 */
	int themeId = -1;

	/**
	 * Re-read from preferences in each onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;

	/**
	 * Created lazily by showToast and then reused, so a new message replaces the text of the
	 * visible toast instead of queueing another one.
	 */
	private Toast toast = null;

	/**
	 * These four flags gate both the context menu entries in onCreateContextMenu and the matching
	 * actions in onContextItemSelected; an action runs only when its flag is still true at
	 * selection time.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;

	/**
	 * True while the track info dialog is on screen; onPrepareDialog fills the dialog only when it
	 * is set, and onCreate loads the playlist with a zero max age when it was restored as true.
	 */
	boolean showingTrackInfo;
	/**
	 * The trackInfo strings are written by setTrackInfo, read by onPrepareDialog and round-tripped
	 * through onSaveInstanceState and onCreate so the dialog can be rebuilt after rotation.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Vertical scroll offset of the info dialog's scroll view, captured in onSaveInstanceState
	 * only while the dialog is showing.
	 */
	int trackInfoScrollY;
	/**
	 * Item whose info is being fetched; non-null means a fetch is in progress. It is saved under
	 * "GettingTrackInfo" and cleared by showTrackInfo when the result is ready.
	 */
	AudioItem pendingItem;
	/**
	 * Running metadata task for the info dialog; onDestroy cancels it so it does not outlive the
	 * activity.
	 */
	MetadataTask infoTask;
	/**
	 * Compared against a live stream's URI by isTrackUrlChanging to decide whether a fresh
	 * metadata fetch is needed; saved and restored under the key "LastBad7Html".
	 */
	volatile String lastTrackUrl;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared in onPause.
	 */
	private boolean retaining;
	/**
	 * List scroll state read in onRestoreInstanceState or stored by onSaveInstanceState, applied
	 * once in onResume and then dropped.
	 */
	private Parcelable listState;

	/**
	 * View inflated by onCreateDialog for the info dialog and kept so onPrepareDialog and
	 * onSaveInstanceState can find its child views.
	 */
	private View trackInfoView;

	/**
	 * Records a request to show the refresh spinner made before the refresh menu item existed;
	 * onCreateOptionsMenu replays it once the item is available.
	 */
	private boolean progressPending;
	/**
	 * Whether the options menu keeps its refresh item; true only for expandable playlists.
	 */
	private boolean needRefreshAction;
	private MenuItem refreshItem;
	/**
	 * Whether the track resources describe a playlist that must be loaded or expanded through the
	 * playlist manager rather than built directly in onCreate.
	 */
	private boolean playlistExpandable;

	/**
	 * Last text put in the title view, kept so it can be restored after a configuration change.
	 */
	String statusText;

	Playlist playlist;
	PlaylistListener playlistListener;
	/**
	 * Added to list row positions to turn them into playlist indexes; it is private and never
	 * assigned in this class, so it stays 0 and positions equal indexes.
	 */
	private int listOffset;
	SeekBar seekBar;
	TextView timeCurrent;
	private TextView timeTotal;

	private TextView trackTitleView;
	private ImageView albumArt;
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * Set by the service connection while bound and nulled in onDestroy; every use is null-checked
	 * because clicks and broadcasts can arrive before the connection is made.
	 */
	AudioService audioService;
	/**
	 * bound reflects an established connection, while bindRequested stops onStart and playTrackAt
	 * from issuing a second bindService call before the first one connects.
	 */
	boolean bound = false;
    private boolean bindRequested = false;
    private Audio111312$AudioServiceReceiver audioServiceReceiver;
    private Audio111312$SetRingtoneReceiver setRingtoneReceiver;
    private Audio111312$PlaylistManagerReceiver playlistReceiver;
    private Audio111312$AudioCacheServiceReceiver cacheReceiver;
    /**
     * Cache service reference; onStop nulls it when unbinding, so callers fall back to starting
     * AudioCacheService with an intent.
     */
    AudioCacheService audioCacheService;
    boolean cacheServiceBound;
    private boolean cacheBindRequested;
	/**
	 * When true, updateListAdapter starts track 0 once both the playlist and the service are
	 * available; it is cleared after that one attempt.
	 */
	boolean pendingInitialPlay;

	boolean playerStarted;
	private boolean shareActionEnabled = true;
	boolean stopRequested = false;
	/**
	 * Only one cache state task runs at a time; createAudioCache cancels the previous one and
	 * onStop cancels the current one.
	 */
	private CacheStateTask cacheStateTask;
	/**
	 * Created with the activity, so posted runnables run on the main thread; used to hand task
	 * results back to the UI.
	 */
	private final Handler handler = new Handler();
	/**
	 * Display rotation captured at the end of onCreate; -1 until then.
	 */
	private int rotation = -1;

	/**
	 * Builds the share text for one item: the title, then artist, album and year in parentheses
	 * joined by commas, then the URI for remote items, all placed into the listening_to string.
	 * For example title "Song", artist "A", no album, year "1999" gives "Song (A, 1999)", and a
	 * remote item adds a space and its URI. A null item yields listening_to with an empty
	 * argument.
	 */
	private String describeItem(AudioItem item) {
		int count = 0;
		String s = "";
		if (null != item) {
			String title = item.getTitle();
			if (null != title && title.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = (null != artist && artist
						.length() > 0);
				boolean hasAlbum = (null != album && album.length() > 0);
				boolean hasYear = (null != year && year.length() > 0);
				// The parenthesised group is added only when at least one of the three parts is
				// non-empty, so a bare title gets no empty "()".
				if (hasArtist || hasAlbum || hasYear) {
					title += " (";
					if (hasArtist) {
						title += artist;
						if (hasAlbum)
							title += ", " + album;
						if (hasYear)
							title += ", " + year;
					}
					else if (hasAlbum) {
						title += album;
						if (hasYear)
							title += ", " + year;
					}
					else if (hasYear)
						title += year;
					title += ")";
				}
				if (item.isRemote()) {
					// count is 0, so on this branch (where the title is non-empty) a space always
					// separates the title from the URI.
					if (title.length() > count)
						title += " ";
					title += item.getUri();
				}
			}
			else {
				// With no title the URI alone is used; a null or empty URI becomes the empty
				// string so the format call never receives null.
				title = item.getUri();
				if (null != title && title.length() > 0)
					title = item.getUri();
				else
					title = "";
			}
			s = title;
		}
		return getString(R.string.listening_to, s);
	}
	
	/**
	 * Ticker that repeatedly runs the blink runnable on the current-time view; startTimeBlink and
	 * stopTimeBlink are its only start and stop points here.
	 */
	ProgressTicker3 progressTicker = new ProgressTicker3(new BlinkRunnable13(this));

	
	/**
	 * Connection objects handed to bindService in onStart and playTrackAt and to unbindService in
	 * onStop; the same instances must be used for both calls for the unbind to match.
	 */
	private ServiceConnection audioServiceConnection = new AudioServiceConnection6(this);
	private ServiceConnection audioCacheServiceConnection = new AudioCacheServiceConnection(this);
	
	/**
	 * Checks, in order, that external storage is mounted, a playlist exists, the index is valid,
	 * the item is not a live stream, and a ringtone request is on a device with a phone radio;
	 * each failure shows its own toast. Only when all pass is SetRingtoneService started with the
	 * item, the playlist folder and the type, and its outcome arrives later through the
	 * RINGTONE_SET or ERROR broadcast handled by setRingtoneReceiver.
	 */
	private void setAsRingtone(int index, int type) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (null != playlist) {
				AudioItem item = null;
				if (playlist.isValidIndex(index))
					item = playlist.getItem(index);
				if (null != item) {
					if (item.getType().isLiveStream())
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), Toast.LENGTH_LONG).show();
					else if (!hasCellularNetwork() && RingtoneManager.TYPE_RINGTONE == type)
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				}
				else
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
							.show();
			}
			else
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)),
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Asks the playlist manager to load the saved JSON playlist; the max age is passed through
	 * unchanged (onCreate uses 0 or one day, onRestart one day), and the outcome arrives as a
	 * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
	 */
	private void loadPlaylist(long maxAgeMilliseconds) {
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.action.LOAD", null, this, Audio111312_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111312_playlist.json");
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliseconds);
		startService(intent);
	}

	/**
	 * Creates the adapter on the first call and afterwards only swaps the current playlist into
	 * it, so scroll position and listeners on the list view are kept. It then restores the
	 * position saved by savePosition and, if an initial play is pending, starts it.
	 */
	void updateListAdapter(ListView listView) {
		if (null != listView) {
			if (null == getListAdapter())
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111312));
			else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (null != adapter)
					adapter.setPlaylist(playlist);
			}

	        // Restore previous scroll position in list
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (null != prefs) {
	            int lastIndex = prefs.getInt("listIndex", 0);
	            int lastTop = prefs.getInt("listTop", 0);
	            getListView().setSelectionFromTop(lastIndex, lastTop);
			}
			if (pendingInitialPlay && null != playlist && null != audioService) {
				boolean thisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// Track 0 is started only when the service is stopped, or paused on a different
				// playlist; a paused session of this same playlist is left alone so the user can
				// resume it.
				if (audioService.isStopped() || (audioService.isPaused() && !thisPlaylist))
					playTrackAt(0);
				pendingInitialPlay = false;
			}
		}
	}

	// Fills the track info fields from the item and, if available, the stream metadata
	void setTrackInfo(AudioItem item, TrackMetadata metadata) {
		// Compared by reference against the shared empty instance, so metadata that is empty but a
		// different object still takes the first branch.
		if (null != metadata && metadata != TrackMetadata.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			// With a stream song title the dialog shows the item title, a blank line, then the
			// song, for example "Radio\n\nSong Name".
			if (metadata.getSongTitle().length() > 0)
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			else
				trackInfoTitle = item.getTitle();
			// Status reads online for any non-zero status; the next lines list current and unique
			// listeners, peak listeners, max listeners and bitrate, one per line.
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
					.toString();
		}
		else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared here, so onPrepareDialog hides those three
		// sections for every track shown through this path.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}
	
	/**
	 * Clears the fetch state first so onSaveInstanceState no longer saves a pending item, then
	 * posts the display work to the main thread because task callbacks may not run there.
	 */
	void showTrackInfo(AudioItem audioItem, TrackMetadata trackMetadata) {
		infoTask = null;
		pendingItem = null;
		if (null != handler)
			handler.post(new TrackInfoReadyRunnable111312(this, audioItem, trackMetadata));
	}
	
	private void updateShuffleIndicator(PlayOrder playOrder) {
		ImageView shuffleImage = (ImageView)findViewById(R.id.indicator_shuffle);
		if (null != shuffleImage) {
			switch (playOrder) {
			case SEQUENTIAL:
				shuffleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}
	
	/**
	 * Applies the order to the local playlist, shuffling it for SHUFFLE, then to the service's
	 * playlist, updates the indicator, stores the mode name under PLAYLIST_MODE for
	 * getPlaylistMode, and shows the toast if one is given.
	 */
	private void setPlaylistMode(PlayOrder playOrder, String toast) {
		if (null != playlist) {
			playlist.setPlayOrder(playOrder);
			if (PlayOrder.SHUFFLE == playOrder)
				playlist.shuffle();
		}
		Playlist currentPlaylist = null;
		if (null != audioService)
			currentPlaylist = audioService.getPlaylist();
		if (null != currentPlaylist) {
			currentPlaylist.setPlayOrder(playOrder);
			// The service's playlist is reshuffled only when there is no local playlist or
			// hasSameOrder reports it differs from the local one.
			if (PlayOrder.SHUFFLE == playOrder && (playlist == null || !currentPlaylist.hasSameOrder(playlist)))
				currentPlaylist.shuffle();
		}
		updateShuffleIndicator(playOrder);
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (null != prefs) {
			SharedPreferences.Editor editor = prefs.edit();
			if (null != editor) {
				editor.putString("PLAYLIST_MODE", playOrder.name());
				// commit writes synchronously, so getPlaylistMode called right after (as
				// onPrepareOptionsMenu does) sees the new value.
				editor.commit();
			}
		}
		// Options menu callers pass null to change the mode without a toast; the indicator click
		// passes a message.
		if (null != toast && toast.length() > 0)
			showToast(toast);
	}
	
	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatImage = (ImageView)findViewById(R.id.indicator_repeat);
		if (null != repeatImage) {
			switch (repeatMode) {
			case OFF:
				repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}
	
	/**
	 * Same pattern as setPlaylistMode for repeat: update service and local playlist, refresh the
	 * indicator, persist under REPEAT_MODE and optionally toast.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toast) {
		if (null != audioService)
			audioService.setRepeatMode(repeatMode);
		if (null != playlist)
			playlist.setRepeatMode(repeatMode);
		updateRepeatIndicator(repeatMode);
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (null != prefs) {
			SharedPreferences.Editor editor = prefs.edit();
			if (null != editor) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if (null != toast && toast.length() > 0)
			showToast(toast);
	}

	/**
	 * Pause is shown, and play hidden, only when playing is true and the service is playing this
	 * activity's playlist; in every other case play is shown. Both buttons are looked up lazily
	 * and kept for later calls.
	 */
	void updatePlayPauseButtons(boolean playing) {
		boolean playButtonHidden = playing && isPlayingPlaylist();
		if (null == playButton)
			playButton = (ImageButton)findViewById(R.id.play);
		if (null != playButton)
			if (playButtonHidden)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		if (null == pauseButton)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (null != pauseButton)
			if (playButtonHidden)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and the file at the cache
	 * path for that URI exists on disk.
	 */
	boolean isCachedFile(String uri) {
		return null != audioCacheService && null != uri && uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * A null URL never counts as changing; any other URL that differs from lastTrackUrl, including
	 * when lastTrackUrl is still null, does.
	 */
	private boolean isTrackUrlChanging(String newUrl) {
		return (null != newUrl && !newUrl.equals(lastTrackUrl));
	}

	/**
	 * Makes index current locally, reads the item through the list adapter (so updateListAdapter
	 * must have set one), hands the playlist to the service with auto-play off and sends a play
	 * intent carrying the index.
	 */
	void playTrackAt(int index) {
		if (playlist != null)
			playlist.setCurrentIndex(index);
		AudioItem item = (AudioItem)getListAdapter().getItem(index);
		if (item != null) {
			if (null != audioService) {
        		audioService.setPlaylist(playlist);
	            audioService.refresh();
	            audioService.setAutoPlay(false);
		        Intent playerIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	            playerIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", index);
	            startService(playerIntent);
	            // Dropping the cached title view makes updateSeekBar read the new now-playing text
	            // from the service instead of keeping the old title.
	            trackTitleView = null;
	            // Binding here covers a click that comes before the connection was made; once
	            // bound the seek bar is refreshed at once, otherwise that happens after
	            // connection.
	            if (!bound) {
	                bindRequested = true;
	                bindService(playerIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
	            }
	            else
	            	updateSeekBar();
			}
		}
	}

	// Hands a freshly loaded playlist to the service, keeping the current track when the service plays the same playlist
	void setLoadedPlaylistInternal(Playlist loadedPlaylist) {
		if (null != audioService) {
			if (null != loadedPlaylist) {
				Playlist currentPlaylist = audioService.getPlaylist();
				if (null != currentPlaylist) {
					// When the service already holds this activity's own playlist object, its
					// index needs no repair and only the state copy and hand-over below apply.
					if (!currentPlaylist.equals(playlist)) {
						// A loaded playlist that is unrelated to the one the service is playing is
						// ignored, leaving the service's playback untouched.
						if (!currentPlaylist.isSamePlaylist(loadedPlaylist))
							return;
						// The service's index is kept if it still points at the item being played;
						// otherwise the item is looked up in the loaded list, first as an item and
						// then by URI. For example, if the playing track moved from position 3 to
						// 5 in the reloaded file, indexOf returns 5.
						int index = currentPlaylist.getCurrentIndex();
						if (index == -1 || !AudioItem.isSame(currentPlaylist.getItem(index), audioService.getCurrentItem())) {
							AudioItem item = audioService.getCurrentItem();
							if (null != item) {
								index = loadedPlaylist.indexOf(item);
								if (-1 == index)
									index = loadedPlaylist.indexOfUri(item.getUri());
							}
							else
								index = -1;
						}
						// An index of -1 or out of range leaves the loaded playlist's own current
						// index as it was.
						if (loadedPlaylist.isValidIndex(index))
							loadedPlaylist.setCurrentIndex(index);
					}
					loadedPlaylist.setPlayerState(audioService.getState());
				}
				audioService.setPlaylist(loadedPlaylist);
				audioService.refresh();
			}
		}
	}
	
	private void showToast(String message) {
		if (null != message && message.length() > 0) {
			if (null == toast) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (null != toast) {
				toast.setText(message);
				toast.show();
			}
		}
	}
	
	/**
	 * Maps a RingtoneManager type to its label; any other value throws, so callers must pass only
	 * the three types handled here.
	 */
	private String getTypeLabel(int type) {
		String label = null;
		switch (type) {
		    case RingtoneManager.TYPE_ALARM:
		    	label = getString(R.string.alarm_sound);
		    	break;
		    case RingtoneManager.TYPE_NOTIFICATION:
		    	label = getString(R.string.notification_sound);
		    	break;
		    case RingtoneManager.TYPE_RINGTONE:
		    	label = getString(R.string.ringtone);
		    	break;
		    default:
		    	throw new IllegalArgumentException("Invalid type: " + type);
		}
		return label;
	}

	private void setTotalTime(String time) {
		if (null == timeTotal)
			timeTotal = (TextView)findViewById(R.id.time_total);
		if (null != timeTotal)
			timeTotal.setText(time);
	}

	final void setCurrentTime(String time) {
		if (null == timeCurrent)
			timeCurrent = (TextView)findViewById(R.id.time_current);
		if (null != timeCurrent)
			timeCurrent.setText(time);
	}

	/**
	 * Builds an empty template with folder, source, modes and owner, stores it as the manager's
	 * current playlist, then sends EXPAND with the resource ids of the track arrays. The template
	 * is set before startService because the manager reads it from that static slot rather than
	 * from the intent. The refresh spinner stays up until hideRefreshProgress is called.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio111312_PlaylistManager.class);
		Playlist playlistTemplate = (new PlaylistExpander(this))
			.setFolder("Audio111312/playlist_562984_574534_111312")
			.setSource(PlaylistSource.AUTOMATIC)
			.setPlayOrder(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
		if (null != playlistTemplate) {
			Audio111312_PlaylistManager.setCurrentPlaylist(playlistTemplate);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", R.array.Audio111312_track_files);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio111312_track_titles);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio111312_track_descriptions);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio111312_track_types);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111312_playlist.json");
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		} else {
			// Without a template nothing is expanded and the list is redrawn from the playlist
			// already held.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}

	/**
	 * Also stores the text in statusText so onSaveInstanceState can restore it after rotation.
	 */
	final void setTrackTitle(String title) {
        statusText = title;
		if (trackTitleView == null)
	        trackTitleView = (TextView)findViewById(R.id.track_title);
		if (trackTitleView != null)
			trackTitleView.setText(title);
	}

	/**
	 * Reads REPEAT_MODE from the shared preferences file, defaulting to OFF. valueOf never returns
	 * null and throws on a name that is not a constant, so the fallback below runs only when the
	 * preferences object itself is null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (null != prefs)
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		if (null == repeatMode) {
			if (null != playlist)
				repeatMode = playlist.getRepeatMode();
			else if (null != audioService)
				repeatMode = audioService.getRepeatMode();
			else
				repeatMode = RepeatMode.OFF;
		}
		return repeatMode;
	}

	/**
	 * Same lookup as getRepeatMode for PLAYLIST_MODE, defaulting to SEQUENTIAL.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder playlistMode = null;
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (null != prefs)
			playlistMode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		if (null == playlistMode) {
			if (null != playlist)
				playlistMode = playlist.getPlayOrder();
			else if (null != audioService)
				playlistMode = audioService.getPlayOrder();
			else
				playlistMode = PlayOrder.SEQUENTIAL;
		}
		return playlistMode;
	}

	/**
	 * Stores the first visible row and the pixel offset of its top edge, for example index 12 and
	 * top -30 when that row is partly scrolled off, so updateListAdapter can call
	 * setSelectionFromTop with the same values. These go to the activity-private preferences, not
	 * the shared file used for modes.
	 */
	private void savePosition() {
		// Save current scroll position in list
        int idx = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);
        int top = firstView == null ? 0 : firstView.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (null != prefs) {
			SharedPreferences.Editor editor = prefs.edit();
			if (null != editor) {
				editor.putInt("listIndex", idx);
				editor.putInt("listTop", top);
				// Player state and current track are stored only when a playlist exists.
				if (null != playlist) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when the service is bound, a local playlist exists and isSamePlaylist says the
	 * service is playing it; gates the seek bar and the prev/next buttons.
	 */
	final boolean isPlayingPlaylist() {
		return null != audioService && null != playlist && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	// Shows the current time again and stops it from blinking
	void stopTimeBlink() {
		// Does nothing until timeCurrent has been looked up, and leaves the time view visible when
		// it stops the ticker.
		if (null != progressTicker && null != timeCurrent) {
			progressTicker.stop();
			timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null telephony manager is treated as having a radio; only PHONE_TYPE_NONE counts as no
	 * cellular network.
	 */
	private boolean hasCellularNetwork() {
		TelephonyManager phone = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		return null == phone || phone.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Picks share text in order: the service's now-playing text when it is prepared (ignoring the
	 * no_track placeholder), plus the URI for a remote item; else describeItem on the local
	 * current item; else the activity title. The result is always a plain-text ACTION_SEND intent.
	 */
	private Intent createShareIntent() {
		String title = "";
		if (null != audioService && audioService.isPrepared()) {
			String trackTitle = audioService.getNowPlayingText();
			if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track)))
				title = getString(R.string.listening_to, trackTitle);
			AudioItem audioItem = audioService.getCurrentItem();
			if (null != audioItem && audioItem.isRemote()) {
				if (title.length() > 0)
					title += " ";
				title += audioItem.getUri();
			}
		}
		else if (null != playlist && playlist.getCurrentIndex() != -1)
			title = describeItem(playlist.getCurrentItem());
		if (title.length() == 0)
			title = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title);
		return shareIntent;
	}

	/**
	 * If the refresh item is not yet in the menu, the request is recorded so onCreateOptionsMenu
	 * can show the spinner when it builds the menu.
	 */
	private void showRefreshProgress() {
		if (null != refreshItem) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		}
		else
			progressPending = true;
	}

	void resetSeekBar() {
		if (null == seekBar)
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (null != seekBar)
			seekBar.setProgress(0);
		setCurrentTime("0:00");
	}

	/**
	 * Clears the spinner and any pending request, so a menu built later does not bring it back.
	 */
	final void hideRefreshProgress() {
		if (null != refreshItem) {
			refreshItem.setActionView(null);
		}
		progressPending = false;
	}

	
	/**
	 * Always looks the seek bar up again, since onStop clears the reference. It is enabled only
	 * while the service plays this playlist; when the track is prepared it sets max, progress and
	 * both times, and -1 from the service is shown as 0:00.
	 */
	final void updateSeekBar() {
    	seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (null != seekBar) {
        	if (null != audioService && isPlayingPlaylist()) {
        		seekBar.setEnabled(true);
		        if (audioService.isPrepared()) {
		            seekBar.setMax(audioService.getDuration());
		            if (null == trackTitleView)
		            	setTrackTitle(audioService.getNowPlayingText());
		            int position = audioService.getPosition();
				    if (position != -1) {
			            seekBar.setProgress(position);
			            setCurrentTime(TimeFormatter.format(position));
				    }
				    else {
			            seekBar.setProgress(0);
		            	setCurrentTime("0:00");
				    }
				    int duration = audioService.getDuration();
				    if (duration != -1)
			            setTotalTime(TimeFormatter.format(duration));
				    else
		            	setTotalTime("0:00");
				    // Schedules progressUpdateRunnable one second later only while playing, so a
				    // paused or stopped track does not keep posting updates.
				    if (audioService.isPlaying())
				        seekBar.postDelayed(progressUpdateRunnable, 1000);
		        }
		        else {
		        	seekBar.setProgress(0);
		        }
	            // The listener is attached on every call, replacing the previous one.
	            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener111312(this));
		        updatePlayPauseButtons(null != audioService && audioService.isPlaying());
        	}
        	else
        		seekBar.setEnabled(false);
        	}
    }

    Runnable progressUpdateRunnable = new ProgressUpdateRunnable6(this);

	/**
	 * The playlist reaches the manager through the static setter, not the intent, so it must be
	 * set before startService.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.action.SAVE", null, this, Audio111312_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111312_playlist.json");
		Audio111312_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	// Starts blinking the current time
	void startTimeBlink() {
		if (null != progressTicker)
			progressTicker.start();
	}

	void updateModeIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

    /**
     * Notifies ActivityTracker before the default back handling finishes the activity.
     */
    @Override
	public void onBackPressed() {
    	ActivityTracker.onBackPressed(this);
    	super.onBackPressed();
    }
    
    /**
     * Routes clicks from the transport buttons and the two mode indicator boxes; all playback
     * commands go to the service as intents rather than direct method calls.
     */
    @Override
    public void onClick(View v)
    {
    	if (v != null) {
	        int viewId = v.getId();
	        if (viewId == R.id.play) {
	        	if (audioService != null) {
	        		audioService.setPlaylist(playlist);
		            audioService.refresh();
			        Intent playerIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
		            // Play starts at the local playlist's current index, or 0 without a playlist,
		            // with player type 0.
		            playerIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
		            playerIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
		            startService(playerIntent);
	        	}
	        }
	        else if (viewId == R.id.pause) {
	        	if (audioService != null) {
			        Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
	        		startService(pauseIntent);
	        	}
	        }
	        else if (viewId == R.id.stop) {
	        	if (audioService != null) {
			        Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	        		startService(stopIntent);
	        	}
	        }
	        else if (viewId == R.id.prev) {
	        	// When the service is not playing this playlist, prev only moves the local cursor
	        	// and redraws the list so the highlighted row moves; no track is started.
	        	if (isPlayingPlaylist()) {
			        Intent skipBackIntent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
	        		startService(skipBackIntent);
	        	}
	        	else if (null != playlist) {
	        		playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (null != adapter)
						adapter.notifyDataSetChanged();
					
	        	}
		        else
		            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	        }
	        else if (viewId == R.id.next) {
	        	if (isPlayingPlaylist()) {
			        Intent skipForwardIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
	        		startService(skipForwardIntent);
	        	}
	        	else if (null != playlist) {
	        		playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (null != adapter)
						adapter.notifyDataSetChanged();
	        	}
		        else
		            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	        }
	        else if (viewId == R.id.indicator_shuffle_box) {
	    		// The shuffle box toggles between SEQUENTIAL and SHUFFLE based on the stored mode.
	    		if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
	    			setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
	    		else
	    			setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
	        }
	        else if (viewId == R.id.indicator_repeat_box) {
	    		// The repeat box cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, toasting
	    		// each new mode.
	    		RepeatMode repeatMode = getRepeatMode();
	    		switch (repeatMode) {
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
     * The menu item id carries the row position set in onCreateContextMenu and the group id
     * selects the action, so adding listOffset gives the playlist index. An id of -1 or an unknown
     * group is passed to the superclass; every handled group returns true even when its checks
     * stop it from doing anything.
     */
    @Override
	public boolean onContextItemSelected(final android.view.MenuItem aItem) {
		boolean handled;
		int index = aItem.getItemId();
		if (index != -1) {
			index += listOffset;
			switch (aItem.getGroupId()) {
			case 1: // ringtone
				if (ringtoneEnabled)
					setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
				break;
			case 2: // notification
				if (notificationEnabled)
					setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3: // alarm
				if (alarmEnabled)
					setAsRingtone(index, RingtoneManager.TYPE_ALARM);
				break;
			case 4:
				if (shareEnabled) {
					Intent shareIntent = null;
					if (null != playlist) {
						final AudioItem item = playlist.getItem(index);
						if (item != null) {
							String title = describeItem(item);
							
							if (title.length() == 0)
								title = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
							shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title);
						}
						else
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
					}
					else
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					if (shareIntent != null)
						startActivity(shareIntent);
				}
				break;
			// Stores the item for onPrepareDialog and shows the progress dialog; the actual
			// metadata fetch starts in onPrepareDialog for id 3.
			case 6:
				if (null != playlist) {
					final AudioItem item = playlist.getItem(index);
					if (item != null) {
						item.getType().isLiveStream();
						pendingItem = item;
						showDialog(3);
					}
				}
				break;
			// Downloads a cacheable, non-live item with auto-play on; uses the bound cache service
			// directly when available, otherwise starts AudioCacheService with a DOWNLOAD intent.
			case 11:
				if (null != playlist) {
					AudioItem item = playlist.getItem(index);
					if (item != null) {
						if (item.isCacheable()) {
							if (!item.getType().isLiveStream()) {
								if (null != audioCacheService) {
									audioCacheService.download(item.getUri(), false, true);
								}
								else {
									Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
									intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
									startService(intent);
								}
							}
						}
					}
				}
				break;
			// Same as group 11 but with auto-play off.
			case 12:
				if (null != playlist) {
					AudioItem item = playlist.getItem(index);
					if (item != null) {
						if (item.isCacheable()) {
							if (!item.getType().isLiveStream()) {
								if (null != audioCacheService)
									audioCacheService.download(item.getUri(), false, false);
								else {
									Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
									intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
					}
				}
				break;
			// Cancelling needs the bound cache service; without it this does nothing.
			case 13:
				if (null != playlist && null != audioCacheService) {
					AudioItem item = playlist.getItem(index);
					if (item != null)
						audioCacheService.cancelDownload(item.getUri());
				}
				break;
			case 14:
				playTrackAt(index);
				break;
			case 15:
				playTrackAt(index);
				break;
			// Pause is sent only when the row is the current track of the playlist the service is
			// playing, so a long press on another row cannot pause unrelated playback.
			case 16:
				if (null != audioService && null != playlist && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
			        Intent playerIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
		            startService(playerIntent);
				}
				break;
			case 17: // stop playback
				if (null != audioService && null != playlist && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
			        Intent playerIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(playerIntent);
				}
				break;
			// Resets the stored playback progress of the item to 0; if it is the track the service
			// is playing, the service also seeks to the start. The list redraws only when
			// something changed.
			case 18:
				boolean changed = false;
				if (null != audioService && null != playlist) {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (null != audioCacheService)
							audioCacheService.setProgress(playlist.getItemKey(index), 0);
						changed = true;
					}
					else if (null != audioCacheService) {
						audioCacheService.setProgress(playlist.getItemKey(index), 0);
						changed = true;
					}
					if (changed) {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (null != adapter)
							adapter.notifyDataSetChanged();
					}
				}
				break;
			// Deletes the cached file directly when the cache service is bound, otherwise through
			// a DELETE intent.
			case 19: // delete cached file
				if (null != playlist) {
					AudioItem item = playlist.getItem(index);
					if (null != item) {
						if (null != audioCacheService)
							audioCacheService.deleteCache(item.getUri());
						else {
							Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(aItem);
				return handled;
			}
			handled = true;
		}
		else
			handled = super.onContextItemSelected(aItem);
		return handled;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
        boolean pendingTrackInfo = false;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		// The controls layout is inflated from a stub; the stub is hidden if inflation returns
		// nothing.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (null != stub) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(-1);
			View inflatedView = stub.inflate();
			if (null == inflatedView)
				stub.setVisibility(View.GONE);
			else {
				TextView trackTitle = (TextView)inflatedView.findViewById(R.id.track_title);
				if (null != trackTitle)
					try { trackTitle.setTextColor(ColorParser.parse("#bebebe")); } catch (IllegalArgumentException e) {}
			}
		}

		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (null != playButton)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (null != pauseButton)
			pauseButton.setOnClickListener(this);
        ImageButton button = (ImageButton)findViewById(R.id.prev);
		if (null != button)
			button.setOnClickListener(this);
        button = (ImageButton)findViewById(R.id.next);
		if (null != button)
			button.setOnClickListener(this);
		View box = findViewById(R.id.indicator_shuffle_box);
		if (null != box)
			box.setOnClickListener(this);
		box = findViewById(R.id.indicator_repeat_box);
		if (null != box)
			box.setOnClickListener(this);

        if (themeId == -1)
        	themeId = ActionBarHelper.getThemeId((Context)this);
		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar) {
            ActionBarHelper.setupActionBar(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView listView = getListView();

		registerForContextMenu(listView);

		View frosting = findViewById(R.id.background_frosting);
		if (null != frosting)
			frosting.setBackgroundColor(0x7f333333);

		// Restores info dialog text, pending fetch item, status text and refresh flags;
		// pendingTrackInfo tells the loading step below that a fetch was in progress.
		if (savedInstanceState != null) {
	    	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastTrackUrl = savedInstanceState.getString("LastBad7Html");
			String restoredMessage = "got mLastBad7Html: " + lastTrackUrl;
			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			pendingTrackInfo = pendingItem != null;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
	        trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
	        trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
	        trackInfoYear = savedInstanceState.getString("TrackInfoYear");
	        trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
	        trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
	        trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
	        statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
	        	setTrackTitle(statusText);
	        progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
	        needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
	        playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		pendingInitialPlay = false;
		// When the manager is idle, an expandable playlist is loaded from its saved file (max age
		// 0 while info was showing or pending, otherwise one day), and any other playlist is built
		// directly from the resource arrays and shown at once.
		if (!Audio111312_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio111312_track_types, R.array.Audio111312_track_files);
	        if (playlistExpandable) {
	        	needRefreshAction = true;
	        	long maxAge = (showingTrackInfo || pendingTrackInfo) ? 0L : DateUtils.DAY_IN_MILLIS;
				loadPlaylist(maxAge);
	        }
	        else {
				playlist = (new PlaylistExpander(this))
					.setFolder("Audio111312/playlist_562984_574534_111312")
					.setTracks(this, R.array.Audio111312_track_files, R.array.Audio111312_track_titles, R.array.Audio111312_track_descriptions, R.array.Audio111312_track_types)
					.setSource(PlaylistSource.AUTOMATIC)
					.setPlayOrder(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();
				updateListAdapter(listView);
	        }
		}
		else {
			// While the manager is busy loading or expanding, nothing new is requested; the result
			// will arrive as a broadcast, and the spinner is shown only for an expansion.
			if (savedInstanceState == null) {
		        playlistExpandable = Playlist.isExpandable(this, R.array.Audio111312_track_types, R.array.Audio111312_track_files);
		    	needRefreshAction = playlistExpandable;
			}
			if (Audio111312_PlaylistManager.isExpanding(this))
				showRefreshProgress();
		}

		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityTracker.attach(this, (LinearLayout)findViewById(R.id.contentLayout));
		ScreenHelper.init(this);

        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (null != display)
        	rotation = display.getRotation();
	}
	
	/**
	 * Adds entries for a valid row only, each with the row position as item id and the action as
	 * group id, which onContextItemSelected decodes. Track info is offered only when the item
	 * exists.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int index = info.position + listOffset;
		if (null != playlist && playlist.isValidIndex(index)) {
			AudioItem audioItem = playlist.getItem(index);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			// The ringtone option is only offered on devices with a phone radio
			if (ringtoneEnabled && hasCellularNetwork())
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			if (notificationEnabled)
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			if (alarmEnabled)
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (shareEnabled)
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
		}
    }

    /**
     * Id 0 is the about dialog, TRACK_INFO_DIALOG the info dialog whose content view is kept in
     * trackInfoView, and 3 an indeterminate progress dialog that can be cancelled while info
     * loads.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
		switch(id) {
		case 0: // About Dialog
			dialog = AboutDialogFactory.createAboutDialog(this);
			break;
		case TRACK_INFO_DIALOG: // Track Info Dialog
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
	 		.setPositiveButton(android.R.string.ok, new DialogOkListener4(this))
			.setOnCancelListener(new DialogCancelListener6(this))
			.create();
			break;
		case 3: // Track Getting Info Dialog
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelLoadListener3(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
    /**
     * The share provider gets the intent computed now; the refresh item is kept only when
     * needRefreshAction is set, and a spinner requested earlier is shown once the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	MenuInflater inflater = getSupportMenuInflater();
    	inflater.inflate(R.menu.audio_list_options_menu, menu);

    	if (shareActionEnabled) {
    	    MenuItem shareItem = menu.findItem(R.id.share);
    	    if (null != shareItem) {
                ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
                if (null != shareProvider) {
    	    	    shareProvider.setShareHistoryFileName("share_history.xml");
    	    	    shareProvider.setShareIntent(createShareIntent());
                }
    	    }
    	}
    	else
    		menu.removeItem(R.id.share);

    	inflater.inflate(R.menu.default_options_menu, menu);
    	
    	if (needRefreshAction) {
    	    refreshItem = menu.findItem(R.id.refresh);
    	    if (progressPending)
    	    	showRefreshProgress();
    	}
    	else {
    		refreshItem = null;
    		menu.removeItem(R.id.refresh);
    	}
    	return super.onCreateOptionsMenu(menu);
    }
    
	/**
	 * Cancels any running metadata task, drops the service reference and clears album art
	 * drawables.
	 */
	@Override
    protected void onDestroy() {
		ActivityTracker.onDestroy(this);
    	super.onDestroy();
    	AudioService service = audioService;
    	if (infoTask != null) {
    		infoTask.cancel(true);
    		infoTask = null;
    	}
    	pendingItem = null;
    	audioService = null;
    	if (null != albumArt) {
    		albumArt.setImageDrawable(null);
    		albumArt.setBackgroundDrawable(null);
    		albumArt = null;
    	}
    }
    
    /**
     * A tap on any row plays that track; the index check only matters if listOffset becomes
     * negative.
     */
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
    	int index = position + listOffset;
    	if (index >= 0) {
        	playTrackAt(index);
    	}
    	super.onListItemClick(l, v, position, id);
	}

	/**
	 * Handled items return directly; unhandled ones fall to ActionBarHelper and then the
	 * superclass, in that order.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	    boolean handled;
    	switch (item.getItemId()) {
        case R.id.stop:
        	if (audioService != null) {
		        Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
        		startService(stopIntent);
        	}
        	handled = true;
        	break;

        // The scroll position is saved before expanding so updateListAdapter can restore it when
        // the expanded list arrives.
        case R.id.refresh:
    	    savePosition();
			expandPlaylist();
			handled = true;
            break;

		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
			
		// The shuffle items change the mode but report unhandled, so ActionBarHelper and the
		// superclass still see them.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			handled = false;
			break;
			
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			handled = false;
			break;

		// Repeat items need a local playlist; without one they report unhandled and the mode is
		// unchanged.
		case R.id.repeat_mode_off:
			if (null != playlist) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			else
				handled = false;
			break;
			
		case R.id.repeat_mode_single:
			if (null != playlist) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			else
				handled = false;
			break;

		case R.id.repeat_mode_all:
			if (null != playlist) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			else
				handled = false;
			break;
			
		case R.id.goto_current_track:
			if (null != playlist) {
				AudioService service = audioService;
			}
	        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;

		default:
			handled = false;
			break;
		}

		return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Scroll position and player state are saved on every pause, so they are current whenever the
	 * list is rebuilt.
	 */
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		savePosition();
		retaining = false;
	}

	/**
	 * For TRACK_INFO_DIALOG, fills the title (or the no-title text) and shows each of artist,
	 * album, year, stream status and description with its heading and divider only when its text
	 * is non-empty, hiding all three views otherwise. For id 3, starts the fetch for pendingItem.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == TRACK_INFO_DIALOG) {
			if (showingTrackInfo && null != trackInfoView) {
				TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (null != textView) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						textView.setText(trackInfoTitle);
					else
						textView.setText(getString(R.string.track_has_no_title));
				}
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (null != artistHeading)
						artistHeading.setVisibility(View.VISIBLE);
					if (null != artistLine)
						artistLine.setVisibility(View.VISIBLE);
					if (null != textView) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (null != artistHeading)
						artistHeading.setVisibility(View.GONE);
					if (null != artistLine)
						artistLine.setVisibility(View.GONE);
					if (null != textView)
						textView.setVisibility(View.GONE);
				}
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (null != albumHeading)
						albumHeading.setVisibility(View.VISIBLE);
					if (null != albumLine)
						albumLine.setVisibility(View.VISIBLE);
					if (null != textView) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (null != albumHeading)
						albumHeading.setVisibility(View.GONE);
					if (null != albumLine)
						albumLine.setVisibility(View.GONE);
					if (null != textView)
						textView.setVisibility(View.GONE);
				}
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (null != yearHeading)
						yearHeading.setVisibility(View.VISIBLE);
					if (null != yearLine)
						yearLine.setVisibility(View.VISIBLE);
					if (null != textView) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (null != yearHeading)
						yearHeading.setVisibility(View.GONE);
					if (null != yearLine)
						yearLine.setVisibility(View.GONE);
					if (null != textView)
						textView.setVisibility(View.GONE);
				}
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (null != shoutcastHeading)
						shoutcastHeading.setVisibility(View.VISIBLE);
					if (null != shoutcastLine)
						shoutcastLine.setVisibility(View.VISIBLE);
					if (null != textView) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (null != shoutcastHeading)
						shoutcastHeading.setVisibility(View.GONE);
					if (null != shoutcastLine)
						shoutcastLine.setVisibility(View.GONE);
					if (null != textView)
						textView.setVisibility(View.GONE);
				}
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (null != descriptionHeading)
						descriptionHeading.setVisibility(View.VISIBLE);
					if (null != descriptionLine)
						descriptionLine.setVisibility(View.VISIBLE);
					if (null != textView) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
				        final ScrollView scroller = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
				        if (null != scroller) {
					        // Posted rather than run directly, so the scroll position is applied
					        // on a later pass of the message queue, after the description text has
					        // been set.
					        scroller.post(new ScrollRunnable5(this, scroller));
				        }
					}
				}
				else {
					if (null != descriptionHeading)
						descriptionHeading.setVisibility(View.GONE);
					if (null != descriptionLine)
						descriptionLine.setVisibility(View.GONE);
					if (null != textView)
						textView.setVisibility(View.GONE);
				}
			}
		}
		else if (id == 3) {
			if (null != pendingItem) {
				final AudioItem audioItem = pendingItem;
				// For a live stream whose URL matches lastTrackUrl the info is shown at once with
				// empty metadata; otherwise stream metadata is loaded from the URI.
				if (audioItem.getType().isLiveStream()) {
					if (!isTrackUrlChanging(audioItem.getUri())) {
						showTrackInfo(audioItem, TrackMetadata.empty());
					}
					else {
						pendingItem = audioItem;
						MetadataLoadTask2 streamTask = new MetadataLoadTask2(new AudioItemLoadListener(this, audioItem));
						infoTask = streamTask;
						streamTask.execute(audioItem.getUri());
					}
				}
				else {
					pendingItem = audioItem;
					PrepareTrackCallback callback = new PrepareTrackCallback(this, audioItem);
					// Asset tracks are opened from the playlist folder, or the default folder
					// without a playlist. For example folder
					// "Audio111312/playlist_562984_574534_111312" and URI "a.mp3" open
					// "Audio111312/playlist_562984_574534_111312/a.mp3"; an empty folder leaves
					// the URI as the path.
					if (audioItem.isAsset()) {
						MetadataLoadTask assetTask = new MetadataLoadTask(callback);
						infoTask = assetTask;
						try {
							String path = audioItem.getUri();
							String audioFolder = (playlist != null) ? playlist.getFolder()
									: "Audio111312/playlist_562984_574534_111312";
							if (audioFolder != null && !"".equals(audioFolder))
								path = audioFolder + "/" + path;
							assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
						} catch (IOException e) {
							e.printStackTrace();
						    infoTask = null;
						    pendingItem = null;
							if (null != handler)
								handler.post(new ShowTrackDialogRunnable(this, audioItem));
						}
					}
					else {
						RemoteTrackLoader remoteTask = new RemoteTrackLoader(callback);
						infoTask = remoteTask;
						remoteTask.execute(audioItem.getUri());
					}
				}
			}
			else {
				// Without a pending item, as after a restore with nothing pending, an error
				// runnable is posted instead.
				if (null != handler)
					handler.post(new ShowTrackErrorRunnable(this));
			}
		}
	}
	
	/**
	 * Checks the radio items of the shuffle and repeat submenus that match the stored modes, so
	 * the menu always reflects preferences rather than the service.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean ret = true;
	    MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (null != item) {
			SubMenu subMenu = item.getSubMenu();
			if (null != subMenu) {
				MenuItem subMenuItem = subMenu.findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if (null != subMenuItem)
					subMenuItem.setChecked(true);
			}
		}
	    item = menu.findItem(R.id.repeat_mode);
		if (null != item) {
			SubMenu subMenu = item.getSubMenu();
			if (null != subMenu) {
	    		RepeatMode repeatMode= getRepeatMode();
				int id;
	    		switch (repeatMode) {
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
				MenuItem subMenuItem = subMenu.findItem(id);
				if (null != subMenuItem)
					subMenuItem.setChecked(true);
			}
		}
	    ret = super.onPrepareOptionsMenu(menu);
		return ret;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			PlaylistStatus playlistStatus = Audio111312_PlaylistManager.getStatus(this);
			if (PlaylistStatus.EXPANDED == playlistStatus)
				expandPlaylist();
			else if (PlaylistStatus.SAVED == playlistStatus) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		listState = savedState.getParcelable("listState");
	}
	
    /**
     * Applies the list state saved or restored earlier, once, then drops it so a later resume does
     * not jump back.
     */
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
    	retaining = true;
    	return super.onRetainNonConfigurationInstance();
    }
	
    /**
     * Saves list state, pending fetch item, last URL and all dialog and refresh fields under the
     * keys onCreate reads. The scroll offset is captured only while the dialog is showing;
     * otherwise the last stored value is written.
     */
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingItem != null)
            outState.putParcelable("GettingTrackInfo", pendingItem);
		outState.putString("LastBad7Html", lastTrackUrl);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && null != trackInfoView) {
			View view = trackInfoView.findViewById(R.id.scrollview);
			if (null != view) {
				trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
	}

	/**
	 * Binds to AudioService and AudioCacheService unless already requested, and registers each
	 * receiver only if it is not already registered, so repeated onStart calls without onStop do
	 * not bind or register twice. The seek bar is refreshed last, with whatever service state is
	 * available.
	 */
	@Override
	protected void onStart() {
        super.onStart();
		ActivityTracker.onStart(this);
		
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
        
        playerType = PodcastPreferences.getPlayerType(this);

        if (!bound && !bindRequested) {
        	bindRequested = true;
	        Intent bindIntent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, AudioService.class);
	        bindIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
	        bindService(bindIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheBindRequested) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), audioCacheServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            // The audio service receiver listens for state, now-playing text, position, track
            // change and error broadcasts.
            IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio111312$AudioServiceReceiver(this);
            if (null != audioServiceReceiver)
                registerReceiver(audioServiceReceiver, intentFilter);
        }
        if (setRingtoneReceiver == null) {
            IntentFilter setRingtoneIntentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            setRingtoneIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            setRingtoneIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio111312$SetRingtoneReceiver(this);
            if (null != setRingtoneReceiver)
                registerReceiver(setRingtoneReceiver, setRingtoneIntentFilter);
        }
        if (playlistReceiver == null) {
            // Playlist manager replies for load, failed load, save, expand and error all come
            // through this one receiver.
            IntentFilter updatePlaylistIntentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_LOADED");
            updatePlaylistIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            updatePlaylistIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_SAVED");
            updatePlaylistIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            updatePlaylistIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.ERROR");
            updatePlaylistIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio111312$PlaylistManagerReceiver(this);
            if (null != playlistReceiver)
                registerReceiver(playlistReceiver, updatePlaylistIntentFilter);
        }
        if (cacheReceiver == null) {
            cacheReceiver = new Audio111312$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }

        updateSeekBar();
	}

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void createAudioCache() {
        // Cancelling the previous task keeps only the newest sync running, so results from an
        // older one do not overwrite newer ones.
        if (cacheStateTask != null) {
            cacheStateTask.cancel(true);
        }
        cacheStateTask = new CacheStateTask();
        cacheStateTask.activity = this;
        cacheStateTask.execute();
    }
    
    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, then cancels
     * the cache task, unbinds both services, unregisters all four receivers and drops cached views
     * so onStart starts from a clean state.
     */
    @Override
	protected void onStop() {
        super.onStop();
		if (playlistExpandable && !Audio111312_PlaylistManager.isSavingOrExpanding(this))
			savePlaylist();
        if (null != cacheStateTask) {
            cacheStateTask.cancel(true);
            cacheStateTask = null;
        }
        // The audio connection is unbound only once it is established; both flags are reset so the
        // next onStart binds again.
        if (bound) {
        	unbindService(audioServiceConnection);
            bound = false;
            bindRequested = false;
        }
        if (cacheBindRequested) {
            unbindService(audioCacheServiceConnection);
            cacheBindRequested = false;
            audioCacheService = null;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (null != setRingtoneReceiver) {
        	unregisterReceiver(setRingtoneReceiver);
        	setRingtoneReceiver = null;
        }
        if (null != playlistReceiver) {
        	unregisterReceiver(playlistReceiver);
        	playlistReceiver = null;
        }
        if (cacheReceiver != null) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }
        // Cached views are dropped so updateSeekBar and setTrackTitle look them up again after
        // restart.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        ActivityTracker.onStop(this);
	}
    
    @Override
    protected void onUserLeaveHint() {
        AudioService localAudioService = audioService;
    }

}
