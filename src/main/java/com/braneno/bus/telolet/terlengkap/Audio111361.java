/*
 * Shows one fixed audio playlist as a list with play, pause, previous, next, shuffle and repeat
 * controls, a seek bar, a context menu per track and a track-info dialog. Playback is delegated to
 * a bound AudioService and downloads to a bound AudioCacheService; commands go out as
 * started-service intents and results come back as broadcasts to receivers registered in onStart
 * and removed in onStop. The playlist is either built at once from resource arrays or, when
 * expandable, loaded, expanded and saved by Audio111361_PlaylistManager, which receives the
 * playlist through a static setter. Shuffle and repeat modes persist in the PREFS_NAME
 * preferences, while list scroll position lives in the activity's own preferences. Track info
 * flows from a context-menu choice into pendingItem, a progress dialog whose preparation starts a
 * metadata task, and postTrackInfo, which posts the result to the UI thread.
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
import android.os.AsyncTask;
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

////////////////////////////////////////////////////////////////////
public class Audio111361 extends SherlockListActivity 
  implements View.OnClickListener
{
	///////////////////////////////////////////////////////////////////////
	
	// Shared preferences holding the playlist and repeat modes.
	private static final String PREFS_NAME = "com.braneno.bus.telolet.terlengkap.AudioActivity";
	
	/**
	 * Holds a PlayOrder constant name; getPlaylistMode turns it back with PlayOrder.valueOf, so a
	 * stored value must match an enum name exactly.
	 */
	private static final String KEY_PLAYLIST_MODE = "PLAYLIST_MODE";
	
	/**
	 * Holds a RepeatMode constant name, written by setRepeatMode and parsed with
	 * RepeatMode.valueOf in getRepeatMode.
	 */
	private static final String KEY_REPEAT_MODE = "REPEAT_MODE";
	
	/**
	 * Stored in getPreferences(MODE_PRIVATE), a file separate from PREFS_NAME;
	 * savePlaybackPosition writes the first visible list row and refreshListAdapter reads it back.
	 */
	private static final String KEY_LIST_INDEX = "listIndex";
	
	/**
	 * Pixel offset of the first visible row, paired with the list index so setSelectionFromTop
	 * restores the exact scroll spot.
	 */
	private static final String KEY_LIST_TOP = "listTop";
	
	/**
	 * Written by savePlaybackPosition only when a playlist exists, as the name of the playlist's
	 * player state.
	 */
	private static final String KEY_PLAYER_STATE = "playerState";
	
	/**
	 * Written beside the player state; holds the playlist's current index, which may be -1 when no
	 * track is current.
	 */
	private static final String KEY_CURRENT_TRACK_INDEX = "currentTrack";
	
	/**
	 * Bundle key for the ListView's own saved state, put in onSaveInstanceState and applied in
	 * onResume.
	 */
	private static final String KEY_LIST_STATE = "listState";
	
	
	// Track information
	private static final String KEY_GETTING_TRACK_INFO = "GettingTrackInfo";
	
	/**
	 * Bundle key that carries lastMetadataHtml across recreation so hasNewMetadata still compares
	 * against the last value.
	 */
	private static final String KEY_LAST_METADATA_HTML = "LastBad7Html";
	
	/**
	 * Bundle key for showingTrackInfo; onCreate also uses it to decide whether the playlist must
	 * be reloaded at once.
	 */
	private static final String KEY_GOT_TRACK_INFO = "ShowingTrackInfo";
	
	/**
	 * This and the following track-info keys let onSaveInstanceState and onCreate carry the
	 * dialog's text fields across a configuration change.
	 */
	private static final String KEY_TRACK_INFO_TITLE = "TrackInfoTitle";
	
	private static final String KEY_TRACK_INFO_ALBUM = "TrackInfoAlbum";
	
	private static final String KEY_TRACK_INFO_ARTIST = "TrackInfoArtist";
	
	private static final String KEY_TRACK_INFO_TRACK_YEAR = "TrackInfoYear";
	
	private static final String KEY_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	
	private static final String KEY_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	
	/**
	 * Only written when the track-info dialog is showing and its scroll view exists; onCreate
	 * reads it with a default of 0.
	 */
	private static final String KEY_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	
	
	// Title displayed on play tab
	private static final String KEY_STATUS_TEXT = "StatusText";
	
	/**
	 * Saves progressPending so a spinner requested before the options menu existed is still shown
	 * after recreation.
	 */
	private static final String KEY_START_SHOW_PROGRESS = "StartProgressWhenActionReady";
	
	// True if we should show the "Refresh" action
	private static final String KEY_NEED_REFRESH_ACTION = "NeedRefreshAction";
	
	/**
	 * Restored in onCreate, but recomputed there whenever the playlist manager is not busy loading
	 * or expanding.
	 */
	private static final String KEY_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
	
	
	/**
	 * Same file name is passed to the playlist manager for load, save and expand, so all three
	 * work on one stored playlist.
	 */
	private static final String PLAYLIST_FILENAME = "Audio111361_playlist.json";
	
	/**
	 * Asset folder used as the playlist folder; onPrepareDialog also falls back to it when
	 * building asset paths without a playlist.
	 */
	private static final String LOCAL_FOLDER = "Audio111361/playlist_562984_574534_111361";
	
	/**
	 * Extra read by the audio service as the index of the track to play.
	 */
	private static final String EXTRA_TRACK_INDEX = "com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX";
	
	/**
	 * Every intent built here puts 0 for this extra.
	 */
	private static final String EXTRA_PLAYER_TYPE = "com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE";
	
	/**
	 * Used with AUTOPLAY on download intents sent to AudioCacheService when it is not bound, and
	 * alone on its delete intents.
	 */
	private static final String EXTRA_FROM_URI = "com.braneno.bus.telolet.terlengkap.extra.FROM_URI";
	
	private static final String EXTRA_AUTOPLAY = "com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY";
	
	/**
	 * Share intents carry plain text in EXTRA_TEXT.
	 */
	private static final String MIME_TYPE_TEXT = "text/plain";
	
	/**
	 * Compared with Environment.getExternalStorageState(), whose mounted state is this string.
	 */
	private static final String SDCARD_MOUNTED = "mounted";


	// How old can saved playlist data be?
	private static final long PLAYLIST_MAX_AGE_MILLISEC = 24 * 60 * 60 * 1000;
	
	
	/**
	 * Dialog ids go through showDialog, so onCreateDialog builds each once and onPrepareDialog
	 * refreshes it on every show.
	 */
	private static final int DIALOG_ABOUT = 0;
	
	/**
	 * Filled by onPrepareDialog from the track* fields each time it is shown.
	 */
	private static final int DIALOG_TRACK_INFO = 2;
	
	/**
	 * Showing this dialog is what starts a metadata fetch, from onPrepareDialog.
	 */
	private static final int DIALOG_PROGRESS = 3;
	
	
	/**
	 * Context menu group ids; the item id of each entry is the adapter position, and
	 * onContextItemSelected adds pageOffset to get the playlist index.
	 */
	private static final int CONTEXT_MENU_GROUP_SET_AS_RINGTONE = 1;
	
	private static final int CONTEXT_MENU_GROUP_SET_AS_NOTIFICATION_SOUND = 2;
	
	private static final int CONTEXT_MENU_GROUP_SET_AS_ALARM_SOUND = 3;
	
	private static final int CONTEXT_MENU_GROUP_SHARE = 4;
	
	/**
	 * Choosing this group sets pendingItem and opens the progress dialog.
	 */
	private static final int CONTEXT_MENU_GROUP_GET_TRACK_INFO = 6;
	
	
	static boolean sFlag = true;
	
	/**
	 * Shared across instances; onCreate asks it whether the action bar's home button should act as
	 * Up.
	 */
	private static HomeUpHelper homeUpHelper = new HomeUpHelper();
	
	/**
	 * Receivers stay null while unregistered; onStart creates and registers each only when null,
	 * onStop unregisters and clears it, so registration is never doubled.
	 */
	private Audio111361$PlaylistManagerReceiver playlistReceiver;
	
	private Audio111361$AudioCacheServiceReceiver cacheReceiver;
	
	/**
	 * At most one cache-sync task runs: getMARCStatus cancels the previous task and onStop cancels
	 * the current one.
	 */
	private Audio111361CacheSyncTask loadTask;
	
	/**
	 * Inflated once in onCreateDialog for DIALOG_TRACK_INFO and reused by onPrepareDialog and
	 * onSaveInstanceState to reach its child views.
	 */
	private View trackInfoView;
	
	/**
	 * Scroll offset of the track-info scroll view, captured in onSaveInstanceState and restored in
	 * onCreate.
	 */
	int trackInfoScrollY;
	
	/**
	 * setTrackInfo sets this from the item title, adding the stream's song title below it when the
	 * metadata has one.
	 */
	String trackTitle;
	
	/**
	 * setTrackInfo resets album, artist and year to empty, and onPrepareDialog hides the matching
	 * rows when a value is empty.
	 */
	String trackAlbum;
	
	String trackArtist;
	
	String trackYear;
	
	/**
	 * Multi-line stream status text built by setTrackInfo, or empty when no metadata arrived.
	 */
	String trackShoutcast;
	
	/**
	 * Copied from the item's description by setTrackInfo.
	 */
	String trackDescription;
	
	/**
	 * Item whose info is being fetched: set before the progress dialog is shown, cleared by
	 * postTrackInfo, on asset-open failure and in onDestroy, and saved in the bundle so a fetch
	 * survives recreation.
	 */
	AudioItem pendingItem;
	
	/** Task to load track metadata. */
	MetadataTask metadataTask;
	
	/**
	 * Compared with a stream URI in hasNewMetadata; declared volatile, so a write from any thread
	 * is seen by the next read without locking.
	 */
	volatile String lastMetadataHtml;
	
	/**
	 * True when the playlist comes from the playlist manager rather than being built inline; it
	 * gates saving in onStop and reloading in onRestart.
	 */
	private boolean playlistExpandable;
	
	/**
	 * When true, refreshListAdapter may start track 0 once both the playlist and the service are
	 * present, then clears it; onCreate sets it false.
	 */
	boolean pendingPlaylistLoad;
	
	/**
	 * Set true in onRetainNonConfigurationInstance and false again in onPause.
	 */
	private boolean retainingInstance;
	
	/**
	 * Holds the list's scroll state between onRestoreInstanceState and onResume, which applies it
	 * once and clears it.
	 */
	private Parcelable listState;
	
	/**
	 * Refresh action from the options menu; null before the menu is created or when the refresh
	 * item is removed.
	 */
	private MenuItem refreshItem;
	
	/**
	 * Records a spinner request made while refreshItem was null, so onCreateOptionsMenu can show
	 * it later.
	 */
	private boolean progressPending;
	
	/**
	 * Decides in onCreateOptionsMenu whether the refresh item is kept or removed.
	 */
	private boolean needRefreshAction;
	
	boolean showingTrackInfo;
	
	/**
	 * Private and never assigned in this class, so it stays 0 and list positions equal playlist
	 * indices.
	 */
	private int pageOffset;
	
	/**
	 * The activity's own playlist, which may differ from the one the service holds;
	 * isPlayingPlaylist compares the two.
	 */
	Playlist playlist;
	
	PlaylistListener playlistLoader;
	
	/**
	 * These views are looked up lazily through findViewById and cached; onStop clears seekBar and
	 * titleView so they are looked up again.
	 */
	SeekBar seekBar;
	
	TextView currentTimeView;
	
	private TextView totalTimeView;
	
	private TextView titleView;
	
	private ImageView albumArtView;
	
	private ImageButton playButton;
	
	private ImageButton pauseButton;
	
	/**
	 * Last title shown on the play tab, kept so it can be saved and restored with the instance
	 * state.
	 */
	String statusText;
	
	/**
	 * Null until the service is bound and again after onDestroy, so each use here checks for null
	 * first.
	 */
	AudioService audioService;
	
	private Audio111361$AudioServiceReceiver audioServiceReceiver;
	
	boolean playbackActive;
	
	/**
	 * Cleared in onStop when the cache service is unbound; isCached and the context menu treat
	 * null as not bound.
	 */
	AudioCacheService cacheService;
	
	/**
	 * Receives RINGTONE_SET and ERROR broadcasts, the outcome of the SetRingtoneService request
	 * made by setTrackAsSound.
	 */
	private Audio111361$SetRingtoneReceiver ringtoneReceiver;
	
	/**
	 * -1 means not yet resolved; onCreate fills it from ActionBarHelper only in that case.
	 */
	int themeStyle = -1;
	
	/**
	 * Re-read from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	
	/**
	 * One Toast is created on first use and reused, so each showToast call updates and re-shows
	 * the same toast.
	 */
	private Toast toast = null;
	
	/**
	 * Bind flags keep bindService and unbindService paired: bindRequested stops onStart from
	 * binding twice, and onStop resets both audio flags after unbinding.
	 */
	boolean serviceBound = false;

	private boolean bindRequested = false;

	/**
	 * Set when the cache service is bound in onStart and cleared after unbinding in onStop.
	 */
	private boolean cacheBindRequested = false;
	
	/**
	 * These toggles are checked both when the context menu is built and when an entry is chosen.
	 */
	private boolean ringtoneEnabled = true;
	
	private boolean notificationEnabled = true;
	
	private boolean alarmEnabled = true;
	
	private boolean shareEnabled = true;
	
	/**
	 * When false, onCreateOptionsMenu removes the share action.
	 */
	private boolean shareMenuEnabled = true;
	
	boolean pendingRequest = false;
	
	/** Handler to post track info updates back to the UI thread. */
	private final Handler mainHandler = new Handler();
	
	/** Last rotation of the device, read in onCreate. */
	private int mLastRotation = -1;
	
	/**
	 * The same connection object must be handed to unbindService as was handed to bindService, so
	 * it is kept in a field.
	 */
	private ServiceConnection audioServiceConnection = new PlaybackServiceConnectionAlt(this);
	
	private ServiceConnection cacheServiceConnection = new CacheServiceConnectionAlt(this);
	
	/**
	 * Started and stopped by startProgressTicker and stopProgressTicker.
	 */
	ProgressTicker3 progressTicker = new ProgressTicker3(new ProgressTickListener111361(this));
	
	/**
	 * Posted on the seek bar one second ahead by updateSeekBar while the service is playing.
	 */
	Runnable seekUpdater = new SeekUpdateRunnable111361(this);
	
	
///////////////////////////////////////////////////////////////////////	
	
	/**
	 * Create the "listening to" text for the playlist item.
	 * 
	 * @param item - The AudioItem for which we're building the text.
	 * 
	 * @return The text to share.
	 */
	private String buildTrackLabel(AudioItem item) {
		// Builds the text from the title, then a bracketed list of the non-empty values from
		// getYear, getAlbum and getArtist, then the URI if the item shows it; the result is
		// wrapped in the listening_to string.
		String buttonText;
		if (item != null) {
			String pureTitle = item.getTitle();
			if (pureTitle != null && pureTitle.length() > 0) {
				buttonText = pureTitle;
				String title = item.getYear();
				String album = item.getAlbum();
				String artist = item.getArtist();
				boolean haveTitle = (title != null && title.length() > 0);
				boolean haveAlbum = (album != null && album.length() > 0);
				boolean haveArtist = (artist != null && artist.length() > 0);
				// Worked case: title "Song", year "1999", empty album, artist "Band" gives "Song
				// (1999, Band)"; with every extra value empty, no brackets are added.
				if (haveTitle || haveAlbum || haveArtist) {
					buttonText += " (";
					if (haveTitle) {
						buttonText += title;
						if (haveAlbum) {
							buttonText += ", " + album;
						}
						if (haveArtist) {
							buttonText += ", " + artist;
						}
					} else if (haveAlbum) {
						buttonText += album;
						if (haveArtist) {
							buttonText += ", " + artist;
						}
					} else if (haveArtist) {
						buttonText += artist;
					}
						
					buttonText += ")";
				}
				
				// The URI is appended after a space even when metadata is present, because
				// isUriShown is checked on its own.
				if (item.isUriShown()) {
					if (buttonText.length() > 0) {
						buttonText += " ";
					}
					buttonText += item.getUri();
				}
			} else {
				// No title
				String label = item.getUri();
				if (label != null && label.length() > 0) {
					buttonText = item.getUri();
				} else {
					buttonText = "";
				}
			}
		} else {
			buttonText = "";
		}
		
		return getString(R.string.listening_to, buttonText);
	}
	
	
	/**
	 * Checks run in order: external storage mounted, playlist present, valid index, not a live
	 * stream, ringtone permitted on this device; each failure shows a long toast. On success
	 * SetRingtoneService gets the item, folder and type, and the result returns as a broadcast to
	 * ringtoneReceiver.
	 */
	private void setTrackAsSound(int index, int soundType) {
		if (SDCARD_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item;
				if (playlist.isValidIndex(index)) {
					item = playlist.getItem(index);
				} else {
					item = null;
				}
					
				if (item != null) {
					if (item.getType().isLiveStream()) {
						// getSoundTypeName throws for any type other than ringtone, notification
						// or alarm, so soundType must be one of these three RingtoneManager
						// constants.
						Toast.makeText(this, 
							getString(R.string.unable_to_set_live_stream, getSoundTypeName(soundType)), 
							Toast.LENGTH_LONG).show();
					} else if (!canSetRingtone() && soundType == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG)
							.show();
					} else {
						Intent intent = new Intent(this, 
							SetRingtoneService.class); 
						
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", soundType);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
						.show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, 
				getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(soundType)), 
				Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the playlist manager service to load the saved playlist file; maxAge is passed through
	 * unchanged, and the outcome arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
	 */
	private void loadPlaylist(long maxAge) {
		Intent intent = new Intent(
			"com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.action.LOAD",
			null, this, Audio111361_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}
////////////////////////////////////////////////////////////////////////////	
	void refreshListAdapter(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111361));
			} else {
				PlaylistAdapter listAdapter = (PlaylistAdapter)getListAdapter();
				if (listAdapter != null) {
					listAdapter.setPlaylist(playlist);
				}
			}
			
			
			// Reads the position saved by savePlaybackPosition, defaulting to row 0 at offset 0
			// when nothing was saved.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt(KEY_LIST_INDEX, 0);
				int top = prefs.getInt(KEY_LIST_TOP, 0);
				getListView().setSelectionFromTop(index, top);
			}
			
			// Auto-start rule: with the service stopped it plays track 0; with it paused on a
			// different playlist it also plays; when playing, or paused on this same playlist, it
			// leaves playback alone. The flag is cleared either way.
			if (pendingPlaylistLoad && playlist != null && audioService != null) {
				boolean isServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// Start this playlist if the service is stopped, or paused on another playlist.
				if (audioService.isStopped() || 
					(audioService.isPaused() && !isServicePlaylist)) 
				{
					playTrackAt(0);
				}
				pendingPlaylistLoad = false;
			}
		}
	}
	
	/**
	 * Compares by reference, so only the exact instance returned by TrackMetadata.empty() counts
	 * as no metadata.
	 */
	void setTrackInfo(AudioItem item, TrackMetadata metadata) {
		if (metadata != null && metadata != TrackMetadata.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				// Worked case: item "Radio One" with song title "Tune" gives "Radio One", two line
				// separators, then "Tune".
				trackTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				trackTitle = item.getTitle();
			}
			// A non-zero status shows the online text; status 0 shows offline, followed by
			// listener counts, peak, max and bitrate lines.
			trackShoutcast = new StringBuilder()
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
			trackTitle = item.getTitle();
			trackShoutcast = "";
		}
		trackArtist = "";
		trackAlbum = "";
		trackYear = "";
		trackDescription = item.getDescription();
	}
	
	/**
	 * May be called from a worker thread: it clears the task and pending item, then posts display
	 * work through mainHandler, which was created with the activity on the UI thread.
	 */
	void postTrackInfo(AudioItem item, TrackMetadata metadata) {
		metadataTask = null;
		pendingItem = null;
		
		if (mainHandler != null) {
			mainHandler.post(new ShowTrackRunnableAlt(this, item, metadata));
		}
	}


	/**
	 * Any mode other than SHUFFLE shows the shuffle-off icon.
	 */
	private void updateShuffleIndicator(PlayOrder mode) {
		ImageView shuffleIndicator = 
			(ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (mode) {
			case SEQUENTIAL:						
				shuffleIndicator.setImageDrawable(getResources()
				.getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:						
				shuffleIndicator.setImageDrawable(getResources()
				.getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(getResources()
				.getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}
	
	/**
	 * Applies the order to both the activity's playlist and the service's, persists it, and toasts
	 * only when the text is non-empty (menu choices pass null).
	 */
	private void setPlaylistMode(PlayOrder mode, String toastString) {		
		if (playlist != null) {
			playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE)
			{
				playlist.shuffle();
			}
		}
		Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(mode);
			// The service playlist is reshuffled only if its order differs from the freshly
			// shuffled local one, or if there is no local playlist; when they match in order, the
			// shared order is kept.
			if (mode == PlayOrder.SHUFFLE && 
					(((playlist != null) ? !servicePlaylist.hasSameOrder(playlist)
							: true))) 
			{
				servicePlaylist.shuffle();
			}
		}
		
		updateShuffleIndicator(mode);
		
		// Save the set playlist mode in preferences
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(KEY_PLAYLIST_MODE, mode.name());
				editor.commit();
			}
		}
		
		if (toastString != null && toastString.length() > 0) {
			showToast(toastString);
		}
	}
	
	/**
	 * Maps each RepeatMode to its icon, falling back to the off icon.
	 */
	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeatIndicator = 
			(ImageView)findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (mode) {
			case OFF:						
				repeatIndicator.setImageDrawable(getResources()
				.getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:						
				repeatIndicator.setImageDrawable(getResources()
				.getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:						
				repeatIndicator.setImageDrawable(getResources()
				.getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIndicator.setImageDrawable(getResources()
				.getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}
	
	
	/**
	 * Updates the service and the local playlist, the indicator and the stored preference, in that
	 * order.
	 */
	private void setRepeatMode(RepeatMode mode, String toastString) {		
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		
		updateRepeatIndicator(mode);
		
		// Save the set repeat mode in preferences
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(KEY_REPEAT_MODE, mode.name());
				editor.commit();
			}
		}
		
		if (toastString != null && toastString.length() > 0) {
			showToast(toastString);
		}
	}
	
	/**
	 * Pause shows only when playing and the service is playing this activity's playlist; otherwise
	 * play shows, so controls for another playlist never look active.
	 */
	void updatePlayPauseButtons(boolean playing) {
		boolean showPause = playing && isPlayingPlaylist();
		
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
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
	 * False whenever the cache service is unbound or the URI is empty; otherwise true only if the
	 * file at the service's path for that URI exists.
	 */
	boolean isCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0 
			&& new File(cacheService.getFilePath(uri)).exists();
	}
	
	/**
	 * onPrepareDialog passes a stream URI here; a null argument gives false, and a non-null one
	 * gives true when lastMetadataHtml is null or different.
	 */
	private boolean hasNewMetadata(String html) {
		return html != null && !html.equals(lastMetadataHtml);
	}
	
	/**
	 * Makes the index current, gives the playlist to the service, sends a play intent with the
	 * index, and binds if not yet bound. It expects the list adapter to be set, as
	 * refreshListAdapter does before any list click.
	 */
	private void playTrackAt(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		
		if ((AudioItem)getListAdapter().getItem(index) != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra(EXTRA_TRACK_INDEX, index);
			startService(intent);
			// Clearing titleView makes updateSeekBar re-read the now-playing text once the service
			// reports it.
			titleView = null;
			if (!serviceBound) {
				// Marking the request stops onStart from issuing a second bind before the
				// connection callback arrives.
				bindRequested = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}
	
	/**
	 * Hands the given playlist to the audio service, keeping the service's current
	 * track selected when the service is playing an equivalent playlist.
	 */
	void updateServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				// When the service holds a different playlist object that is not the same playlist
				// as the new one, the method returns and the service keeps its playlist.
				if (!servicePlaylist.equals(playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// If the service's recorded index is missing or no longer points at its
					// current item, the item is looked up in the new playlist by identity, then by
					// URI.
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							index = newPlaylist.indexOf(item);
							if (index == -1) {
								index = newPlaylist.indexOfUri(item.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index of -1 from a failed lookup fails isValidIndex, so the new playlist
					// keeps its own current index.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// Carrying the service's state keeps the new playlist's player state in step with
				// actual playback.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}
	
	/**
	 * Empty or null text is ignored rather than showing a blank toast.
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
	 * Throws IllegalArgumentException for any other value, so callers pass only the three
	 * RingtoneManager types.
	 */
	private String getSoundTypeName(int soundType) {
		String name;
		switch (soundType) {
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
			throw new IllegalArgumentException("Invalid type: " + soundType);
		}
		return name;
	}
	
	/**
	 * The view is looked up once and cached; a missing view is silently skipped.
	 */
	private void setTotalTime(String time) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}
	
	/**
	 * Same lazy lookup as setTotalTime; currentTimeView must be found here before
	 * startProgressTicker will start the ticker.
	 */
	final void setCurrentTime(String time) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}
	
	/**
	 * Builds an empty template playlist with folder, source, modes and owner, hands it to the
	 * manager through its static setter, then starts an EXPAND request that names the four track
	 * resource arrays and asks for a save afterwards.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent(
			"com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.action.EXPAND",
			null, getApplicationContext(), Audio111361_PlaylistManager.class);
		Playlist expandedPlaylist = new PlaylistExpander(this)
			.setFolder(LOCAL_FOLDER)
			.setSource(PlaylistSource.AUTOMATIC)
			.setPlayOrder(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
		if (expandedPlaylist != null) {
			Audio111361_PlaylistManager.setPlaylist(expandedPlaylist);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
				R.array.Audio111361_track_files);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
				R.array.Audio111361_track_titles);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
				R.array.Audio111361_track_descriptions);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
				R.array.Audio111361_track_types);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			// The spinner stays until hideProgressAction, which onStop also calls.
			showProgressAction();
		} else {
			// On failure the list is refreshed with whatever playlist is already held.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshListAdapter(getListView());
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	final void setTrackTitle(String title) {
		// statusText keeps the title so onSaveInstanceState can restore it after recreation.
		statusText = title;
		if (titleView == null) {
			titleView = (TextView)findViewById(R.id.track_title);
		}
		
		if (titleView != null) {
			titleView.setText(title);
		}
	}
	
	/**
	 * The preference defaults to OFF; RepeatMode.valueOf throws rather than returning null, so the
	 * fallback chain is reached only if getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			mode = RepeatMode.valueOf(prefs.getString(KEY_REPEAT_MODE, RepeatMode.OFF.name()));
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
	 * Defaults to SEQUENTIAL when nothing is stored; the fallback chain works like the one in
	 * getRepeatMode.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder mode = null;
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			mode = PlayOrder.valueOf(prefs.getString(KEY_PLAYLIST_MODE, PlayOrder.SEQUENTIAL.name()));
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
	 * Worked case: row 12 first visible with its top 30 pixels above the list gives index 12 and
	 * top -30, which setSelectionFromTop later restores.
	 */
	private void savePlaybackPosition() {
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		int top = firstChild == null ? 0 : firstChild.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt(KEY_LIST_INDEX, firstVisiblePosition);
				editor.putInt(KEY_LIST_TOP, top);
				if (playlist != null) {
					editor.putString(KEY_PLAYER_STATE, playlist.getPlayerState().name());
					editor.putInt(KEY_CURRENT_TRACK_INDEX, playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * Uses isSamePlaylist rather than identity, so an equivalent playlist held by the service
	 * still counts.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	/**
	 * Does nothing until currentTimeView has been found, for example by setCurrentTime or
	 * resetSeekBar.
	 */
	void startProgressTicker() {
		if (progressTicker != null && currentTimeView != null) {
			progressTicker.start();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A device reporting PHONE_TYPE_NONE, with no phone radio, gets false; a missing
	 * TelephonyManager is treated as able.
	 */
	private boolean canSetRingtone() {
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	/**
	 * Create the share intent.
	 * @return The share intent.
	 */
	private Intent createShareIntent() {
		String textTitle = "";
		if (audioService != null && audioService.isPrepared()) {
			String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
				textTitle = getString(R.string.listening_to, nowPlaying);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isUriShown()) {
				if (textTitle.length() > 0) {
					textTitle += " ";
				}
				textTitle += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			textTitle = buildTrackLabel(playlist.getCurrentItem());
		}
		
		// An empty title falls back to naming the activity title, so shared text is never empty.
		String shareText = textTitle.length() == 0 
			? getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeStyle)) 
			: textTitle;
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(MIME_TYPE_TEXT);
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		return intent;
	}
	
	/**
	 * When the refresh action does not exist yet, the request is remembered and replayed by
	 * onCreateOptionsMenu.
	 */
	private void showProgressAction() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			// The action isn't created yet, so show progress once it is.
			progressPending = true;
		}
	}
	
	/**
	 * Resets both the bar and the current-time text to zero.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}
	
	/**
	 * Always clears the pending flag, even when there is no refresh item to reset.
	 */
	final void hideProgressAction() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		progressPending = false;
	}
	
	/**
	 * Always re-finds the seek bar, because onStop clears the cached one. It enables the bar only
	 * while the service plays this playlist, fills position and duration when prepared, and
	 * schedules the next tick.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());
					if (titleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int position = audioService.getPosition();
					// A position or duration of -1 from the service is shown as "0:00" instead of
					// being formatted.
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTime(TimeFormatter.format(duration));
					} else {
						setTotalTime("0:00");
					}
					if (audioService.isPlaying()) {
						// Ticks repeat only while playing; once paused no further update is
						// posted.
						seekBar.postDelayed(seekUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A fresh seek listener is installed on each call, replacing the previous one.
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListenerAlt(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}
	
	/**
	 * The playlist goes to the manager through its static setter before the SAVE intent starts, so
	 * the service finds it when it handles the request.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
			"com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.action.SAVE",
			null, this, Audio111361_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		Audio111361_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}
	
	/**
	 * Unlike start, this leaves the time view visible and needs no view to stop the ticker.
	 */
	void stopProgressTicker() {
		if (progressTicker != null) {
			progressTicker.stop();
			if (currentTimeView != null) {
				currentTimeView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	void updateIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}
	
	///////////////////////////////////////////////
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// The tracker is notified before the default back handling finishes the activity.
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Plays the playlist's current index, or 0 when there is no playlist.
					intent.putExtra(EXTRA_TRACK_INDEX, playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra(EXTRA_PLAYER_TYPE, 0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				// When the service plays this playlist it moves tracks itself; otherwise only the
				// local cursor moves and the list redraws to show it.
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getPrevAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Toggles between the two orders, toasting the new state.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode repeatMode = getRepeatMode();
				// Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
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
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();
		boolean handled;
		if (itemId != -1) {
			int index = pageOffset + itemId;
			switch (item.getGroupId()) {
			case CONTEXT_MENU_GROUP_SET_AS_RINGTONE:
				if (ringtoneEnabled) {
					setTrackAsSound(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case CONTEXT_MENU_GROUP_SET_AS_NOTIFICATION_SOUND:
				if (notificationEnabled) {
					setTrackAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case CONTEXT_MENU_GROUP_SET_AS_ALARM_SOUND:
				if (alarmEnabled) {
					setTrackAsSound(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case CONTEXT_MENU_GROUP_SHARE:
				if (shareEnabled) {
					Intent intent;
					if (playlist != null) {
						AudioItem selectedItem = playlist.getItem(index);
						if (selectedItem != null) {
							String label = buildTrackLabel(selectedItem);
							String shareText = label.length() == 0 
								? getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeStyle)) 
								: label;
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType(MIME_TYPE_TEXT);
							intent.putExtra(Intent.EXTRA_TEXT, shareText);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
								.show();
							intent = null;
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						intent = null;
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			case CONTEXT_MENU_GROUP_GET_TRACK_INFO:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null) {
						selectedItem.getType().isLiveStream();
						// Setting pendingItem before showDialog lets onPrepareDialog pick the item
						// for the fetch.
						pendingItem = selectedItem;
						showDialog(DIALOG_PROGRESS);
					}
				}
				break;
			// Download-and-play works only for remote items that are not live streams; when the
			// cache service is unbound a DOWNLOAD intent with autoplay true is sent instead.
			case 11:
				// Download and play
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null && selectedItem.isRemote() && !selectedItem.getType().isLiveStream()) {
						if (cacheService != null) {
							cacheService.download(selectedItem.getUri(), false, true);
						} else {
							Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
								null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra(EXTRA_FROM_URI, selectedItem.getUri());
							intent.putExtra(EXTRA_AUTOPLAY, true);
							startService(intent);
						}
					}
				}
				break;
			// Same path as group 11 but with autoplay false, so the file is only cached.
			case 12:
				// Download only
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null && selectedItem.isRemote() && !selectedItem.getType().isLiveStream()) {
						if (cacheService != null) {
							cacheService.download(selectedItem.getUri(), false, false);
						} else {
							Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
								null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra(EXTRA_FROM_URI, selectedItem.getUri());
							intent.putExtra(EXTRA_AUTOPLAY, false);
							startService(intent);
						}
					}
				}
				break;
			case 13:
				// Cancelling needs the bound cache service; with it unbound the choice does
				// nothing.
				if (playlist != null && cacheService != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null) {
						cacheService.cancelDownload(selectedItem.getUri());
					}
				}
				break;
			case 14:
				playTrackAt(index);
				break;
			case 15:
				playTrackAt(index);
				break;
			// Pause applies only when the chosen row is the current track of the playlist the
			// service is playing.
			case 16:
				if (audioService != null && playlist != null 
					&& playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				break;
			case 17:
				if (audioService != null && playlist != null 
					&& playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;
			case 18:
				// Rewind the track to its start
				if (audioService != null && playlist != null) {
					boolean updated;
					// The playback position is rewound only for the current track of the service's
					// playlist; any other track just has its saved progress reset to 0 through the
					// cache service, and the list redraws when either happened.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (cacheService != null) {
							cacheService.setProgress(playlist.getItemKey(index), 0);
						}
						updated = true;
					} else if (cacheService != null) {
						cacheService.setProgress(playlist.getItemKey(index), 0);
						updated = true;
					} else {
						updated = false;
					}
					if (updated) {
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				// Remove the cached file
				if (playlist != null) {
					// Deletes the cached file directly when bound, otherwise through a DELETE
					// intent to the cache service.
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null) {
						if (cacheService != null) {
							cacheService.deleteCache(selectedItem.getUri());
						} else {
							Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
								null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra(EXTRA_FROM_URI, selectedItem.getUri());
							startService(intent);
						}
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
		
		ViewStub musicControlsStub = (ViewStub)findViewById(R.id.music_controls);
		if (musicControlsStub != null) {
			musicControlsStub.setLayoutResource(R.layout.music_controls);
			// With NO_ID the inflated layout keeps its own id, so findViewById still finds its
			// child controls.
			musicControlsStub.setInflatedId(View.NO_ID);
			View musicControlsView = musicControlsStub.inflate();
			if (musicControlsView == null) {
				musicControlsStub.setVisibility(View.GONE);
			} else {
				TextView trackTitleView = (TextView)musicControlsView.findViewById(R.id.track_title);
				if (trackTitleView != null) {
					try {
						// If parsing throws, the layout's default text color is kept.
						trackTitleView.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException iae) {
						// Keep the default color
					}
				}
			}
		}
		
		
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		
		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
        }

		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
        }
		
		View shuffle = findViewById(R.id.indicator_shuffle_box);
		if (shuffle != null) {
			shuffle.setOnClickListener(this);
		}
		
		View repeat = findViewById(R.id.indicator_repeat_box);
		if (repeat != null) {
			repeat.setOnClickListener(this);
		}
		
		if (themeStyle == -1) {
			themeStyle = ActionBarHelper.getThemeId(this);
		}
		
		ActionBar actionBar = getSupportActionBar();
		
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeStyle);
		}
		
		ListView listView = getListView();
		
		// Registering the list makes long presses call onCreateContextMenu.
		registerForContextMenu(listView);
		
		View frostingLayout = findViewById(R.id.background_frosting);
		if (frostingLayout != null) {
			frostingLayout.setBackgroundColor(0x7f333333);
		}
		
		boolean pendingAudioUrlLoad;
		
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean(KEY_GOT_TRACK_INFO);
			
			lastMetadataHtml = savedInstanceState.getString(KEY_LAST_METADATA_HTML);
			String message = "got mLastBad7Html: " + lastMetadataHtml;
			
			pendingItem = (AudioItem)savedInstanceState.getParcelable(KEY_GETTING_TRACK_INFO);
			// A fetch counts as pending when an item was being looked up or the info dialog was
			// showing.
			pendingAudioUrlLoad = pendingItem != null ? true : showingTrackInfo;
			
			trackTitle = savedInstanceState.getString(KEY_TRACK_INFO_TITLE);
			
			trackAlbum = savedInstanceState.getString(KEY_TRACK_INFO_ALBUM);
			
			trackArtist = savedInstanceState.getString(KEY_TRACK_INFO_ARTIST);
			
			trackYear = savedInstanceState.getString(KEY_TRACK_INFO_TRACK_YEAR);
			
			trackShoutcast = savedInstanceState.getString(KEY_TRACK_INFO_SHOUTCAST);
			
			trackDescription = savedInstanceState.getString(KEY_TRACK_INFO_DESCRIPTION);
			
			trackInfoScrollY = savedInstanceState.getInt(KEY_TRACK_INFO_SCROLL_Y, 0);
			
			statusText = savedInstanceState.getString(KEY_STATUS_TEXT);
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			
			progressPending = savedInstanceState.getBoolean(KEY_START_SHOW_PROGRESS);
			
			needRefreshAction = savedInstanceState.getBoolean(KEY_NEED_REFRESH_ACTION);
			
			playlistExpandable = savedInstanceState.getBoolean(KEY_PLAYLIST_IS_EXPANDABLE);
		} else {
			pendingAudioUrlLoad = false;
		}
		
		pendingPlaylistLoad = false;

		
	    // Skipped while the manager is busy loading or expanding, since its broadcast will deliver
	    // the playlist later.
	    if (!Audio111361_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio111361_track_types, R.array.Audio111361_track_files);
			
			if (playlistExpandable) {
				needRefreshAction = true;
				long maxAge; 
				// Worked case: a fresh start passes 86,400,000 ms, one day of allowed age; with
				// track info pending it passes 0.
				if (!showingTrackInfo && !pendingAudioUrlLoad) {
					maxAge = PLAYLIST_MAX_AGE_MILLISEC;
				} else {
					maxAge = 0; // Reload right away while track info is pending
				}
				loadPlaylist(maxAge);
			} else {
				// A non-expandable playlist is built synchronously from the four resource arrays
				// and shown immediately.
				playlist = new PlaylistExpander(this)
					.setFolder(LOCAL_FOLDER)
					.setTracks(this,
						R.array.Audio111361_track_files, 
						R.array.Audio111361_track_titles, 
						R.array.Audio111361_track_descriptions,
						R.array.Audio111361_track_types)
					.setSource(PlaylistSource.AUTOMATIC)
					.setPlayOrder(getPlaylistMode()) 
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();
				
				refreshListAdapter(listView);
			}
		} else {
	    	// After recreation the restored flags are kept; only a fresh start computes
	    	// expandability here.
	    	if (savedInstanceState == null) {
	    		needRefreshAction = playlistExpandable = 
	    			Playlist.isExpandable(this, R.array.Audio111361_track_types, R.array.Audio111361_track_files);
	    	}
	    	
	    	// Restores the spinner when the manager is still expanding.
	    	if (Audio111361_PlaylistManager.isExpanding(this)) {
				showProgressAction();
			}
		}
	    
	    // Volume keys adjust the music stream while this activity is in front.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);

	    ActivityTracker.attach(this, (LinearLayout)findViewById(R.id.contentLayout));
	    
		ScreenHelper.init(this);
		
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			mLastRotation = display.getRotation();
		}
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
		ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = 
			(AdapterView.AdapterContextMenuInfo)menuInfo;
		int index = adapterMenuInfo.position + pageOffset;
		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem item = 
				playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				
				menu.add(CONTEXT_MENU_GROUP_GET_TRACK_INFO, 
						adapterMenuInfo.position, 
						0, 
					R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry also needs a phone radio, matching the check in setTrackAsSound.
			if (ringtoneEnabled && canSetRingtone()) {
				menu.add(CONTEXT_MENU_GROUP_SET_AS_RINGTONE, 
					adapterMenuInfo.position, 
					0, 
					R.string.audio_context_menu_ringtone);
			}
			
			if (notificationEnabled) {
				menu.add(CONTEXT_MENU_GROUP_SET_AS_NOTIFICATION_SOUND, 
					adapterMenuInfo.position, 0, 
					R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(CONTEXT_MENU_GROUP_SET_AS_ALARM_SOUND, 
					adapterMenuInfo.position, 0, 
					R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(CONTEXT_MENU_GROUP_SHARE, adapterMenuInfo.position, 0, 
					R.string.audio_context_menu_share);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialogFactory.createAboutDialog(this);
			break;
		case DIALOG_TRACK_INFO:
			// Keeps the inflated view so onPrepareDialog and onSaveInstanceState can reach its
			// children.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new TrackInfoOkListener111361(this))
				.setOnCancelListener(new TrackInfoCancelListener111361(this))
				.create();
			break;
		case DIALOG_PROGRESS:
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			// The cancel listener receives this activity so cancelling can act on the pending
			// fetch.
			progress.setOnCancelListener(new ProgressCancelListener111361(this));
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider)shareItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					shareActionProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		menuInflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showProgressAction();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		
		AudioService streamService = audioService;
		
		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
		}
		pendingItem = null;
		
		audioService = null;
		
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int item = pageOffset + position;
		if (item >= 0) {
			playTrackAt(item);
		}
		super.onListItemClick(l, v, position, id);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemClicked;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null)
			{
				startService(new Intent(audioService.getStopAction(), null, 
					this, audioService.getClass()));
			}
			itemClicked = true;
			break;		
		case R.id.refresh:
			// The scroll position is saved before expanding, so refreshListAdapter can restore it
			// when the new playlist arrives.
			savePlaybackPosition();
			expandPlaylist();
			itemClicked = true;
			break;
		case R.id.share:
			startActivity(createShareIntent());
			itemClicked = true;
			break;
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			itemClicked = false;
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			itemClicked = false;
			break;
		case R.id.repeat_mode_off:
			// Repeat choices are handled only when a playlist exists.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				itemClicked = true;
			} else {
				itemClicked = false;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				itemClicked = true;
			} else {
				itemClicked = false;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				itemClicked = true;
			} else {
				itemClicked = false;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService streamService = audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			itemClicked = true;
			break;
		default:
			itemClicked = false;
			break;
		}
		return itemClicked || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}
	
	
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		
		savePlaybackPosition();
		
		retainingInstance = false;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					if (trackTitle != null && trackTitle.length() > 0) {
						titleText.setText(trackTitle);
					} else {
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}
				
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackArtist != null && trackArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					
					if (artistText != null) {
						artistText.setText(trackArtist);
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
				if (trackAlbum != null && trackAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					
					if (albumText != null) {
						albumText.setText(trackAlbum);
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
				TextView trackYearText = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackYear != null && trackYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					
					if (trackYearText != null) {
						trackYearText.setText(trackYear);
						trackYearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					
					if (trackYearText != null) {
						trackYearText.setVisibility(View.GONE);
					}
				}
				
				
				View counterHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View counterLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView counterText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackShoutcast != null && trackShoutcast.length() > 0) {
					if (counterHeading != null) {
						counterHeading.setVisibility(View.VISIBLE);
					}
					
					if (counterLine != null) {
						counterLine.setVisibility(View.VISIBLE);
					}
					
					if (counterText != null) {
						counterText.setText(trackShoutcast);
						counterText.setVisibility(View.VISIBLE);
					}
				} else {
					if (counterHeading != null) {
						counterHeading.setVisibility(View.GONE);
					}
					
					if (counterLine != null) {
						counterLine.setVisibility(View.GONE);
					}
					
					if (counterText != null) {
						counterText.setVisibility(View.GONE);
					}
				}
				
				
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackDescription != null && trackDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					
					if (descriptionText != null) {
						descriptionText.setText(trackDescription);
						descriptionText.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posting defers the scroll until the scroll view has laid out its new
							// text.
							scrollView.post(new TrackInfoScrollRunnable111361(this, scrollView));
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
		} else if (id == DIALOG_PROGRESS) {
			// Three fetch paths: live streams read stream metadata when hasNewMetadata says so,
			// assets open an AssetFileDescriptor, and other items use RemoteTrackLoader; each ends
			// through a callback.
			AudioItem item = pendingItem;
			if (item != null) {
				if (item.getType().isLiveStream()) {
					if (hasNewMetadata(item.getUri())) {
						pendingItem = item;
						MetadataLoadCallback111361 callback = new MetadataLoadCallback111361(this, item);
						MetadataLoadTask2 streamTask = new MetadataLoadTask2(callback);
						metadataTask = streamTask;
						streamTask.execute(new String[] { item.getUri() });
					} else {
						// Don't fetch the metadata again since it has likely not changed.
						postTrackInfo(item, TrackMetadata.empty());
					}
				} else {
					pendingItem = item;
					TrackLoadCallback111361 callback = new TrackLoadCallback111361(this, item);
					if (item.isAsset()) {
						MetadataLoadTask assetTask = new MetadataLoadTask(callback);
						metadataTask = assetTask;
						try {
							String trackUri = item.getUri();
							String folder = (playlist != null) ? playlist.getFolder()
									: LOCAL_FOLDER;
							// Worked case: folder "A/B" and track "x.mp3" give "A/B/x.mp3"; a null
							// or empty folder leaves "x.mp3".
							String fullUri = folder != null && !"".equals(folder) ? folder + "/" + trackUri : trackUri;
							assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(fullUri) });
						} catch (IOException e) {
							e.printStackTrace();
							metadataTask = null;
							pendingItem = null;
							if (mainHandler != null) {
								mainHandler.post(new TrackLoadFailedRunnable111361(this, item));
							}
						}
					} else {
						RemoteTrackLoader taskLoader = new RemoteTrackLoader(callback);
						metadataTask = taskLoader;
						taskLoader.execute(new String[] { item.getUri() });
					}
				}
			} else if (mainHandler != null) {
				// With no pending item, the clear runnable is posted instead of starting a fetch.
				mainHandler.post(new ClearTrackInfoRunnable(this));
			}
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenu != null) {
			SubMenu shuffleSubMenu = shuffleMenu.getSubMenu();
			if (shuffleSubMenu != null) {
				MenuItem confirmedItem = shuffleSubMenu.findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if (confirmedItem != null) {
					confirmedItem.setChecked(true);
				}
			}
		}
		MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
		if (repeatMenuItem != null) {
			SubMenu repeatSubMenu = repeatMenuItem.getSubMenu();
			if (repeatSubMenu != null) {
				int repeatModeMenuItemId;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case OFF:
					repeatModeMenuItemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					repeatModeMenuItemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					repeatModeMenuItemId = R.id.repeat_mode_all;
					break;
				default:
					repeatModeMenuItemId = R.id.repeat_mode_off;
					break;
				}
				
				MenuItem selectedRepeatMenuItem = 
					repeatSubMenu.findItem(repeatModeMenuItemId);
				if (selectedRepeatMenuItem != null) {
					selectedRepeatMenuItem.setChecked(true);
				}
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override 
    protected void onRestart()
    {                  
            super.onRestart();
            
            if (playlistExpandable) {
            	ActivityTracker.onRestart();
			
            	PlaylistStatus playlistStatus = Audio111361_PlaylistManager.getStatus(this);
			
            	if (playlistStatus == PlaylistStatus.EXPANDED) {
            		expandPlaylist();
            	} else if (playlistStatus == PlaylistStatus.SAVED) {
            		loadPlaylist(PLAYLIST_MAX_AGE_MILLISEC);
            	}
            }
    }   

    @Override 
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {           
            super.onRestoreInstanceState(savedInstanceState);                         
            // The state is applied later in onResume, once the list is ready.
            listState = savedInstanceState.getParcelable(KEY_LIST_STATE);             
    }  

	@Override 
    protected void onResume()
    {           
            super.onResume();   
            
            // Applied once and cleared, so later resumes keep the user's current scroll.
            if (listState != null) {
            	// Restore the list scroll position
            	getListView().onRestoreInstanceState(listState);
            	listState = null;
            }
            
            ActivityTracker.onResume(this);
    } 
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		listState = getListView().onSaveInstanceState();
		outState.putParcelable(KEY_LIST_STATE, listState);

		// When no fetch is pending the key is absent, and onCreate reads null for it.
		if (pendingItem != null) {
			outState.putParcelable(KEY_GETTING_TRACK_INFO, pendingItem);
		}

		outState.putString(KEY_LAST_METADATA_HTML, lastMetadataHtml);

		outState.putBoolean(KEY_GOT_TRACK_INFO, showingTrackInfo);

		if (showingTrackInfo && trackInfoView != null) {
			// Store the scroll position of the track info
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt(KEY_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
			}
		}

		outState.putString(KEY_TRACK_INFO_TITLE, trackTitle);
		outState.putString(KEY_TRACK_INFO_ALBUM, trackAlbum);
		outState.putString(KEY_TRACK_INFO_ARTIST, trackArtist);
		outState.putString(KEY_TRACK_INFO_TRACK_YEAR, trackYear);
		outState.putString(KEY_TRACK_INFO_SHOUTCAST, trackShoutcast);
		outState.putString(KEY_TRACK_INFO_DESCRIPTION, trackDescription);

		outState.putBoolean(KEY_START_SHOW_PROGRESS, progressPending);

		outState.putBoolean(KEY_NEED_REFRESH_ACTION, needRefreshAction);

		outState.putBoolean(KEY_PLAYLIST_IS_EXPANDABLE, playlistExpandable);

		outState.putString(KEY_STATUS_TEXT, statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityTracker.onStart(this);

		ActionBarHelper.updateActionBar(getSupportActionBar(), themeStyle);

		// Load preferences
		playerType = PodcastPreferences.getPlayerType(this);
		
		if (!serviceBound && !bindRequested) {
			// Set before bindService so a second onStart before the connection callback cannot
			// bind again.
			bindRequested = true; // Prevents plural bindings
			Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, AudioService.class);
			intent.putExtra(EXTRA_PLAYER_TYPE, 0);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}	
		// The cache binding has only this flag; onStop clears it along with cacheService.
		if (!cacheBindRequested) {
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			audioServiceReceiver = new Audio111361$AudioServiceReceiver(this);
			
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		
		if (ringtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
				"com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR"); 
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			ringtoneReceiver = new Audio111361$SetRingtoneReceiver(this);
			
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, intentFilter);
			}
		}

		if (playlistReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
				"com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction(
				"com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction(
				"com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_SAVED");	
			intentFilter.addAction(
				"com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_EXPANDED");	
			intentFilter.addAction(
				"com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.ERROR");	
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			playlistReceiver = new Audio111361$PlaylistManagerReceiver(this);
			
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, intentFilter);
			}
		}
		
		if (cacheReceiver == null) {
			cacheReceiver = new Audio111361$AudioCacheServiceReceiver();
			// The host is assigned before registering, so the receiver can reach the activity when
			// the first broadcast arrives.
			cacheReceiver.host = this;
			registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
		}
		
		updateSeekBar();
	}
	
	/** Starts a new sync of the tracks' cache states with AudioCacheService. */
	void getMARCStatus() {
		// Cancelling first keeps at most one sync running; the task gets its host before execute.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new Audio111361CacheSyncTask();
		loadTask.audio = this;
		loadTask.execute();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (playlistExpandable && !Audio111361_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
	
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		if (serviceBound) {
			// Both audio flags are reset so the next onStart binds again.
			unbindService(audioServiceConnection);
			serviceBound = false;
			bindRequested = false;
		}
		
		if (cacheBindRequested) {
			unbindService(cacheServiceConnection);
			cacheBindRequested = false;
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
		
		// Cleared so the next start looks these views up again.
		titleView = null;
		
		seekBar = null;
		
		hideProgressAction();
	
		ActivityTracker.onStop(this);
	}
	
	@Override
	protected void onUserLeaveHint() {
		AudioService streamService = audioService;
	}
}
