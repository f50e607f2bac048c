/*
 * Shows one page's list of audio tracks with play, pause, seek, shuffle and repeat controls, and
 * drives playback through AudioService and downloads through AudioCacheService. The playlist is
 * either built at once from resource arrays or, when expandable, loaded, expanded and saved by
 * Audio111381_PlaylistManager, whose broadcasts are handled by receivers that onStart registers
 * and onStop removes. Each list row opens a context menu whose group id picks an action. Track
 * info goes in steps: showDialog opens a progress dialog, onPrepareDialog starts a metadata task,
 * and showTrackInfo posts the result to the main thread. Shuffle and repeat modes are kept in
 * shared preferences.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.AlarmManager;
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
 * One click listener serves every control button; onClick tells them apart by view id, so a new
 * button needs its own branch there and a setOnClickListener call in onCreate.
 */
public class Audio111381 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * File name used for loading and saving this page's playlist.
	 */
	private static final String PLAYLIST_EXTRA_FILENAME = "Audio111381_playlist.json";
	@SuppressWarnings("unused")
	static boolean initialized = true;
	/**
	 * Static, so every instance of this screen shares one helper; onCreate asks it whether the
	 * action bar should show home-as-up for the "classic" style.
	 */
	private static HomeUpHelper homeUpHelper = new HomeUpHelper();
	
	/**
	 * These ids pick the branch in onCreateDialog and onPrepareDialog; showDialog with
	 * DIALOG_GETTING_TRACK_INFO is what starts a track info fetch.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	
	/**
	 * Each receiver field is non-null exactly while its receiver is registered: onStart registers
	 * only when the field is null, and onStop unregisters and clears it.
	 */
	private Audio111381$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio111381$AudioCacheServiceReceiver cacheReceiver;
	/**
	 * At most one refresh task is kept: refreshCacheProgressBar cancels the previous one before
	 * starting another, and onStop cancels and clears it.
	 */
	private CacheRefreshTask4 cacheRefreshTask;
	/**
	 * Inflated in onCreateDialog when the track info dialog is first built, filled in
	 * onPrepareDialog and read by onSaveInstanceState for its scroll position.
	 */
	private View trackInfoView;
	/**
	 * The trackInfo values survive recreation through the bundle keys written in
	 * onSaveInstanceState and read back in onCreate; onPrepareDialog hides any section whose value
	 * is null or empty.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being fetched; non-null means a request is pending. It is saved as
	 * "GettingTrackInfo" so a recreated screen can start the fetch again, and cleared by
	 * showTrackInfo, onDestroy and a failed asset open.
	 */
	AudioItem trackInfoItem;
	MetadataTask metadataTask;
	/**
	 * Compared by isNewHtml: a live stream whose url equals this value is not fetched again and
	 * gets empty metadata instead. Marked volatile, so each read sees the latest write from any
	 * thread.
	 */
	volatile String lastBadHtml;
	/**
	 * Chooses how the playlist is obtained: when true it goes through the playlist manager (load
	 * in onCreate, expand or reload in onRestart, save in onStop); when false it is built straight
	 * from the track arrays.
	 */
	private boolean playlistExpandable;
	/**
	 * When true, the next refreshList may start track 0 and then clears it; onCreate resets it to
	 * false.
	 */
	boolean pendingRestore;
	/**
	 * Set true in onRetainNonConfigurationInstance and false again in onPause.
	 */
	private boolean retainingInstance;
	/**
	 * List scroll state handed from onRestoreInstanceState to onResume, which applies it once and
	 * then clears it.
	 */
	private Parcelable listState;
	private MenuItem refreshMenuItem;
	/**
	 * Records a showLoading call made before the refresh menu item exists, so onCreateOptionsMenu
	 * can start the spinner once the item is found.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Keeps the refresh action in the options menu; it is only set when the playlist is
	 * expandable.
	 */
	private boolean needRefreshAction;
	/**
	 * Gates both the filling of the track info dialog in onPrepareDialog and the saving of its
	 * scroll position.
	 */
	boolean showingTrackInfo;
	/**
	 * Added to list positions in the click and context menu handlers to turn them into playlist
	 * indices.
	 */
	private int listOffset;
	Playlist playlist;
	PlaylistListener playlistLoader;
	SeekBar seekBar;
	TextView timeCurrentView;
	private TextView timeTotalView;
	private TextView trackTitleView;
	private ImageView backgroundView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Last text given to setTrackTitle; saved as "StatusText" so onCreate can show it again after
	 * recreation.
	 */
	String statusText;
	AudioService audioService;
	private Audio111381$AudioServiceReceiver audioServiceReceiver;
	boolean cacheServiceBound;
	AudioCacheService audioCacheService;
	private Audio111381$SetRingtoneReceiver setRingtoneReceiver;
	/**
	 * -1 means not resolved yet; onCreate asks ActionBarHelper for the theme only while it is -1.
	 */
	int theme = -1;
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * One Toast is reused by showToast, so a new message replaces the text of the current toast
	 * instead of queuing another one.
	 */
	private Toast toast = null;
	/**
	 * onStart binds only when both flags are false; bindRequested blocks a second bindService
	 * while a bind is still waiting, and onStop clears both after unbinding.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	/**
	 * These switches decide which context menu entries are added and which actions run;
	 * shareMenuEnabled alone controls the share item in the options menu.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	boolean extraOptionEnabled = false;
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * everything posted to it runs on the UI thread.
	 */
	private final Handler handler = new Handler();
	private int displayRotation = -1;
	private ServiceConnection audioServiceConnection = new AudioServiceConnectionB(this);
	private ServiceConnection cacheServiceConnection = new CacheServiceConnectionB(this);
	/**
	 * The blinker is started and stopped by startTimeBlink and stopTimeBlink; progressRunnable is
	 * posted on the SeekBar with a one second delay by updateControls while playback runs.
	 */
	ProgressTicker3 timeBlinker = new ProgressTicker3(new BlinkRunnableB(this));
	Runnable progressRunnable = new ProgressUpdateRunnableB(this);
	
	/**
	 * formatTime formats a time value for the time displays.
	 * 
	 * @param time The time to format.
	 * @return The formatted time.
	 */
	static String formatTime(int time) {
		return TimeFormatter.format(time);
	}
	/**
	 * setTrackInfo fills the track info fields from the item and, when it is
	 * not the empty instance, from the stream metadata.
	 * 
	 * @param item The item to show track info for.
	 * @param metadata The loaded stream metadata.
	 */
	void setTrackInfo(AudioItem item, TrackMetadata metadata) {
		// The shared empty instance is compared by identity and treated like null, so only real
		// metadata adds the song title and listener figures.
		if ((metadata != null) && (metadata != TrackMetadata.empty())) {
			String newline = System.getProperty("line.separator");
			
			if (metadata.getSongTitle().length() > 0) {
				// Example: item title "Horn" with song title "Live" gives "Horn", two line
				// separators, then "Live"; an empty song title leaves just "Horn".
				trackInfoTitle = item.getTitle() + newline + newline
						+ metadata.getSongTitle();
			}
			else {
				trackInfoTitle = item.getTitle();
			}
			// A status of zero reads as offline and any other value as online; the four listener
			// and bitrate lines follow, each on its own line.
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
		}
		else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared, which makes onPrepareDialog hide those three
		// sections; only title, stream details and description can show.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}
	/**
	 * isCached returns whether the cache service holds a file for the url.
	 * 
	 * @param url The url of the item.
	 * @return Whether a cached file exists.
	 */
	boolean isCached(String url) {
		// The checks run left to right and stop early, so getFilePath is only called with a bound
		// service and a non-empty url; any of those missing gives false.
		return (audioCacheService != null) && (url != null) && (url.length() > 0)
				&& new File(audioCacheService.getFilePath(url)).exists();
	}
	/**
	 * updateServicePlaylist hands a loaded playlist to the AudioService,
	 * keeping the current track and player state if the service is already
	 * playing from the same playlist.
	 * 
	 * @param loaded The loaded playlist.
	 */
	void updateServicePlaylist(Playlist loaded) {
		// Nothing happens unless both the service and the loaded list are present.
		if ((audioService != null) && (loaded != null)) {
			Playlist nowPlaying = audioService.getPlaylist();
			
			if (nowPlaying != null) {
				
				// When the service plays a list that is neither this screen's current object nor
				// the same playlist as the loaded one, it is left alone so another page's playback
				// is not replaced.
				if (!nowPlaying.equals(playlist)) {
					if (!nowPlaying.isSamePlaylist(loaded)) {
						return;
					}
					// The service's own index is kept if it still points at the service's current
					// item; otherwise the current item is looked up in the loaded list, first as
					// an item and then by uri.
					int index = nowPlaying.getCurrentIndex();
					
					if ((index == -1) || !AudioItem.isSame(nowPlaying.getItem(index),
							audioService.getCurrentItem())) {
						AudioItem current = audioService.getCurrentItem();
						
						if (current != null) {
							// Example: the service plays an item that sits at index 5 after
							// expansion; indexOf returns 5, and only a valid index is applied to
							// the loaded list.
							index = loaded.indexOf(current);
							
							if (index == -1) {
								index = loaded.indexOfUri(current.getUri());
							}
						}
						else {
							index = -1;
						}
					}
					if (loaded.isValidIndex(index)) {
						loaded.setCurrentIndex(index);
					}
				}
				// The loaded list takes over the service's player state, so the swap below does
				// not look like a stop or a restart.
				loaded.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(loaded);
			audioService.refresh();
		}
	}
	/**
	 * stopTimeBlink stops the blinking of the current time and makes it visible.
	 */
	void stopTimeBlink() {
		// After stopping, the current time is forced visible whatever state the blink left it in;
		// nothing happens if either object is missing.
		if ((timeBlinker != null) && (timeCurrentView != null)) {
			timeBlinker.stop();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * resetSeekBar moves the SeekBar and the current time back to zero.
	 */
	void resetSeekBar() {
		// Looks the SeekBar up again when onStop or no earlier call has set it; the time text is
		// reset even if no SeekBar is found.
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeCurrent("0:00");
	}
	/**
	 * startTimeBlink starts the blinking of the current time.
	 */
	void startTimeBlink() {
		if (timeBlinker != null) {
			timeBlinker.start();
		}
	}
	/**
	 * updateModeIcons updates the shuffle and repeat icons from the saved modes.
	 */
	void updateModeIcons() {
		updateShuffleIcon(getPlayOrder());
		updateRepeatIcon(getRepeatMode());
	}
	/**
	 * setRingtone checks that external storage is available and that the item
	 * at the index can be used, then starts SetRingtoneService to set it as
	 * the given type.
	 * 
	 * @param position The index of the item to set as the ringtone.
	 * @param type The type of ringtone to set.
	 */
	private void setRingtone(int position, int type) {
		// Checks run in order and the first failure shows its toast: storage mounted, playlist
		// present, index valid, item not a live stream, then the telephony rule.
		boolean externalAvailable = false;
		
		String status = Environment.getExternalStorageState();
		
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			externalAvailable = true;
		}
		
		if (externalAvailable) {
			if (playlist != null) {
				AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
				
				if (item != null) {
					if (item.getType().isLiveStream()) {
						Toast.makeText(Audio111381.this, getString(
								R.string.unable_to_set_live_stream,
								getTypeName(type)), Toast.LENGTH_LONG).show();
					}
					else if (hasTelephony() || (type != RingtoneManager.TYPE_RINGTONE)) {
						// The item, the playlist's folder and the type go to SetRingtoneService as
						// extras; its result comes back on the receiver registered in onStart.
						Intent intent = new Intent(Audio111381.this,
								SetRingtoneService.class);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM",
								item);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE",
								type);
						
						startService(intent);
					}
					else {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(Audio111381.this, R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(Audio111381.this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		}
		else {
			// getTypeName throws IllegalArgumentException for any type other than ringtone,
			// notification or alarm, so these toasts assume one of those three.
			Toast.makeText(Audio111381.this, getString(
					R.string.unable_to_set_no_external_storage,
					getTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * startPlaylistLoad starts a PlaylistManager instance to load this page's
	 * playlist with a max age set by the calling method.
	 * 
	 * @param maxAgeMillis The maximum age of the playlist in milliseconds.
	 */
	private void startPlaylistLoad(long maxAgeMillis) {
		// The load result is not returned here; it comes back as one of the playlist manager
		// broadcasts onStart registers for. onCreate passes one day or 0 as the age, onRestart
		// always one day.
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.action.LOAD", null,
				Audio111381.this, Audio111381_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
				PLAYLIST_EXTRA_FILENAME);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillis);
		
		startService(intent);
	}
	/**
	 * refreshList sets or updates the list adapter with the playlist, restores
	 * the saved list position and starts the first track if a restore is
	 * pending.
	 * 
	 * @param listView The ListView to refresh.
	 */
	void refreshList(ListView listView) {
		if (listView != null) {
			// The adapter is created once; later calls only hand it the current playlist.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(Audio111381.this, playlist,
						R.layout.audio_list_row_audio111381));
			}
			else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// Restores the first visible row and its pixel offset written by saveListState; both
			// default to 0, the top of the list.
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			
			if (preferences != null) {
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
				
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			// Example: service stopped gives playTrack(0); service paused on this same playlist
			// leaves it paused; the flag is cleared either way once the service and playlist
			// exist.
			if (pendingRestore && (playlist != null) && (audioService != null)) {
				boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				
				if (audioService.isStopped() || (audioService.isPaused()
						&& !samePlaylist)) {
					playTrack(0);
				}
				pendingRestore = false;
			}
		}
	}
	/**
	 * showTrackInfo runs the logic needed to display the track info dialog
	 * after an item's metadata has been loaded.
	 * 
	 * @param item The loaded AudioItem to show track info for.
	 * @param metadata The loaded track metadata.
	 */
	void showTrackInfo(AudioItem item, TrackMetadata metadata) {
		// Clearing the task and pending item first means a state save after this point no longer
		// records a request; the runnable is posted through the main-thread handler so callers on
		// any thread can use this method.
		metadataTask = null;
		trackInfoItem = null;
		
		if (handler != null) {
			handler.post(new TrackLoadedRunnableB(this, item, metadata));
		}
	}
	/**
	 * updateShuffleIcon shows the shuffle icon matching the play order.
	 * 
	 * @param order The play order to use.
	 */
	private void updateShuffleIcon(PlayOrder order) {
		ImageView shuffleIcon = (ImageView)findViewById(R.id.indicator_shuffle);
		
		if (shuffleIcon != null) {
			// Any order other than SEQUENTIAL and SHUFFLE shows the shuffle-off icon.
			switch (order)
			{
			case SEQUENTIAL:
				shuffleIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}
	/**
	 * setPlayOrder sets player and playlist's play order, updates the icon and
	 * saves the order. If a message is declared, a toast will also be
	 * displayed.
	 * 
	 * @param order The play order to use.
	 */
	private void setPlayOrder(PlayOrder order, String message) {
		// This screen's list is shuffled at once when shuffle is chosen.
		if (playlist != null) {
			playlist.setPlayOrder(order);
			
			if (order == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		
		Playlist nowPlaying = (audioService != null)
				? audioService.getPlaylist() : null;
		
		if (nowPlaying != null) {
			nowPlaying.setPlayOrder(order);
			
			// The service's list is shuffled only if its order differs from this screen's list, so
			// a service holding this same list, or one already in the same order, is not shuffled
			// a second time.
			if (order == PlayOrder.SHUFFLE) {
				boolean shuffle = (playlist == null ? true
						: !nowPlaying.hasSameOrder(playlist));
				
				if (shuffle) {
					nowPlaying.shuffle();
				}
			}
		}
		updateShuffleIcon(order);
		
		// The order name goes into the shared "AudioActivity" preferences under PLAYLIST_MODE,
		// which getPlayOrder reads back; commit writes it before returning.
		SharedPreferences preferences = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity",
				MODE_PRIVATE);
		
		if (preferences != null) {
			SharedPreferences.Editor preferencesEditor = preferences.edit();
			if (preferencesEditor != null) {
				preferencesEditor.putString("PLAYLIST_MODE", order.name());
				preferencesEditor.commit();
			}
		}
		
		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}
	/**
	 * updateRepeatIcon shows the repeat icon matching the RepeatMode passed.
	 * 
	 * @param mode The RepeatMode to use.
	 */
	private void updateRepeatIcon(RepeatMode mode) {
		ImageView repeatIcon = (ImageView)findViewById(R.id.indicator_repeat);
		
		if (repeatIcon != null) {
			switch (mode)
			{
			case OFF:
				repeatIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}
	/**
	 * setRepeatMode sets player and playlist's repeat mode, updates the UI and
	 * saves the mode.
	 * 
	 * @param mode The RepeatMode to use.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		// The service and the list both take the mode, and the name is stored under REPEAT_MODE
		// for getRepeatMode; a null or empty message shows no toast.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIcon(mode);
		
		SharedPreferences preferences = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity",
				MODE_PRIVATE);
		
		if (preferences != null) {
			SharedPreferences.Editor preferencesEditor = preferences.edit();
			if (preferencesEditor != null) {
				preferencesEditor.putString("REPEAT_MODE", mode.name());
				preferencesEditor.commit();
			}
		}
		
		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}
	/**
	 * updatePlayButtons shows the pause button while this page's playlist is
	 * playing and the play button otherwise.
	 * 
	 * @param playing Whether the player is active.
	 */
	void updatePlayButtons(boolean playing) {
		// Pause shows only when playing is true and the service plays this screen's list; in every
		// other case play shows, so exactly one of the two is visible when both buttons exist.
		boolean playOrStop = !(playing && isPlayingFromThisPlaylist());
		
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playOrStop) {
				playButton.setVisibility(View.VISIBLE);
			}
			else {
				playButton.setVisibility(View.GONE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playOrStop) {
				pauseButton.setVisibility(View.GONE);
			}
			else {
				pauseButton.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * isNewHtml returns whether the url exists and does not match 
	 * lastBadHtml.
	 * 
	 * @param url The url to check.
	 * @return Whether the url differs from the last bad one.
	 */
	private boolean isNewHtml(String url) {
		// A null url gives false, so a live stream without a url skips the fetch and shows empty
		// metadata.
		boolean isNew = (url != null && !url.equals(lastBadHtml));
		
		return isNew;
	}
	/**
	 * Requires a list adapter, since the item is read from it by the same position; with no bound
	 * service only the playlist's current index changes.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		
		AudioItem item = (AudioItem)getListAdapter().getItem(position);
		
		if ((item != null) && (audioService != null))
		{
			audioService.setPlaylist(playlist);
			audioService.refresh();
			// The track is started by an explicit play intent with TRACK_INDEX rather than by auto
			// play.
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null,
					Audio111381.this, audioService.getClass());
			intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position);
			startService(intent);
			
			// Clearing the cached title view makes the next updateControls fetch the title from
			// the service again.
			trackTitleView = null;
			
			// When not bound yet, the same intent is used to bind and bindRequested keeps onStart
			// from binding twice; when bound, the controls are refreshed at once.
			if (!serviceBound)
			{
				bindRequested = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				updateControls();
			}
		}
	}
	private void showToast(String message) {
		// Null or empty messages show nothing.
		if ((message != null) && (message.length() > 0)) {
			if (toast == null) {
				toast = Toast.makeText(Audio111381.this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}
	/**
	 * getNowPlayingText returns the full now playing message for the
	 * AudioItem passed.
	 */
	private String getNowPlayingText(AudioItem item) {
		String text = "";
		
		// Example: title "Horn", artist "A" and album "B" give "Horn (A, B)"; only a year "Y"
		// gives "Horn (Y)"; no artist, album or year adds no brackets.
		if (item != null) {
			text = item.getTitle();
			
			if ((text != null) && (text.length() > 0)) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = ((artist != null) && (artist.length() > 0)) ? true : false;
				boolean hasAlbum = ((album != null) && (album.length() > 0)) ? true : false;
				boolean hasYear = ((year != null) && (year.length() > 0)) ? true : false;
				
				if (hasArtist || hasAlbum || hasYear) {
					text += " (";
					
					if (hasArtist) {
						text += artist;
						
						if (hasAlbum) {
							text += ", " + album;
						}
						if (hasYear) {
							text += ", " + year;
						}
					}
					else {
						if (hasAlbum) {
							text += album;
							
							if (hasYear) {
								text += ", " + year;
							}
						}
						else {
							if (hasYear) {
								text += year;
							}
						}
					}
					text += ")";
				}
				// When the item shows its uri, the uri follows the text after one space.
				if (item.isUriShown()) {
					if (text.length() > 0) {
						text += " ";
					}
					text += item.getUri();
				}
			}
			else {
				// With no title the uri is used alone, or an empty string when there is none; the
				// result is always wrapped in the listening_to string.
				String url = item.getUri();
				
				if ((url != null) && (url.length() > 0)) {
					text = item.getUri();
				}
				else {
					text = "";
				}
			}
		}
		return getString(R.string.listening_to, text);
	}
	/**
	 * getTypeName is a convenience method to return the text for each
	 * RingtoneManager type used here.
	 *
	 * @param type The type to get text for. Should be one of
	 * RingtoneManager's type constants.
	 * @return getTypeName returns the text for the type.
	 * @throws IllegalArgumentException When we do not know of the type
	 * value passed to us.
	 */
	private String getTypeName(int type) {
		String name = null;

		switch (type)
		{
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
	 * setTimeTotal sets the total time text to what is passed.
	 * 
	 * @param timeText The text to set the total time text to.
	 */
	private void setTimeTotal(String timeText) {
		if (timeTotalView == null) {
			timeTotalView = (TextView)findViewById(R.id.time_total);
		}
		if (timeTotalView != null) {
			timeTotalView.setText(timeText);
		}
	}
	/**
	 * setTimeCurrent sets the current time text to what is passed if a
	 * reference to it could be found.
	 * 
	 * @param timeText The text to set the current time text to.
	 */
	final void setTimeCurrent(String timeText) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(timeText);
		}
	}
	/**
	 * expandPlaylist starts a PlaylistManager instance to expand this page's
	 * playlist and save it afterwards.
	 */
	final void expandPlaylist() {
		// The intent targets the application context, not this activity.
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio111381_PlaylistManager.class);
		PlaylistExpander expander = new PlaylistExpander(this);
		// The local playlist shadows the field, so the field is not changed here; the list is
		// built from the folder, current modes and owner without tracks and handed over through
		// the static setLoadedPlaylist instead of an intent extra.
		Playlist playlist = expander.setFolder("Audio111381/"
				+ "playlist_562984_574534_111381")
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlayOrder(getPlayOrder()).setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName()).build();
		
		if (playlist != null) {
			Audio111381_PlaylistManager.setLoadedPlaylist(playlist);
			
			// The resource array ids let the manager fill the tracks itself, and
			// SAVE_AFTER_EXPANDING asks it to store the result under the same file name used for
			// loading.
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio111381_track_files);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio111381_track_titles);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio111381_track_descriptions);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio111381_track_types);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
					PLAYLIST_EXTRA_FILENAME);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			
			startService(intent);
			showLoading();
		}
		else {
			// If no list could be built the user is told and the list view is refreshed with the
			// playlist already held.
			Toast.makeText(Audio111381.this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}
	/**
	 * setTrackTitle stores the status text and sets the track title text
	 * to it if a reference to the view could be found.
	 * 
	 * @param trackTitle The text to set the track title text to.
	 */
	final void setTrackTitle(String trackTitle) {
		// The text is stored even when the view is missing, so it can be saved and shown again
		// later.
		statusText = trackTitle;
		
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(trackTitle);
		}
	}
	/**
	 * getRepeatMode returns the saved repeat mode, falling back to the
	 * playlist's or the service's mode.
	 */
	final RepeatMode getRepeatMode() {
		// The saved mode wins, with OFF as default when nothing is stored; the playlist and
		// service fallbacks are reached only when no preferences object is returned. A stored name
		// that is not a RepeatMode constant makes valueOf throw IllegalArgumentException.
		RepeatMode mode = null;
		SharedPreferences preferences = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity",
				MODE_PRIVATE);
		
		if (preferences != null) {
			mode = RepeatMode.valueOf(preferences.getString(
					"REPEAT_MODE", RepeatMode.OFF.name()));
		}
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
	 * getPlayOrder returns the saved play order, falling back to the
	 * playlist's or the service's order.
	 */
	final PlayOrder getPlayOrder() {
		// Same rules as getRepeatMode: the stored PLAYLIST_MODE wins with SEQUENTIAL as default,
		// and an unknown stored name makes valueOf throw.
		PlayOrder order = null;
		SharedPreferences preferences = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity",
				MODE_PRIVATE);
		
		if (preferences != null) {
			order = PlayOrder.valueOf(preferences.getString(
					"PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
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
	 * This will save the ListView's position and the playlist's player state
	 * and current track.
	 */
	private void saveListState() {
		// The first visible row and its top offset in pixels are saved, so refreshList can scroll
		// back to the same spot rather than only the same row.
		ListView listView = getListView();
		int index = listView.getFirstVisiblePosition();
		int top = 0;
		View child = getListView().getChildAt(0);
		
		if (child != null) {
			top = child.getTop();
		}
		
		// These go into this activity's own preferences from getPreferences, apart from the shared
		// "AudioActivity" file that holds the modes.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				
				// With a playlist, its player state name and current index are saved too.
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
	 * isPlayingFromThisPlaylist compares the service's playlist to the one
	 * associated with this instance of our Activity.
	 * 
	 * @return Whether the playlists match.
	 */
	final boolean isPlayingFromThisPlaylist() {
		boolean samePlaylist = false;
		
		// Uses isSamePlaylist rather than identity, so a reloaded copy of this page's list still
		// counts; a missing service or playlist gives false.
		if ((audioService != null) && (playlist != null)) {
			samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
		}
		return samePlaylist;
	}
	/**
	 * This checks whether a telephony radio is available.
	 * 
	 * @return Whether a telephony radio is available.
	 */
	private boolean hasTelephony() {
		boolean hasPhone = true;
		TelephonyManager telephony = (TelephonyManager)getSystemService(
				Context.TELEPHONY_SERVICE);
		
		// Only a TelephonyManager reporting PHONE_TYPE_NONE gives false; a missing
		// TelephonyManager counts as having telephony.
		if ((telephony == null) || telephony.getPhoneType()
				!= TelephonyManager.PHONE_TYPE_NONE) {
			hasPhone = true;
		}
		else {
			hasPhone = false;
		}
		return hasPhone;
	}
	/**
	 * buildShareIntent checks if AudioService has a track or if there is a
	 * current track in the playlist. If so, it builds a string saying what
	 * the track is, so a user can share what track they're listening to.
	 * 
	 * Otherwise the text is built from the current theme's label.
	 */
	private Intent buildShareIntent() {
		String text = "";

		// A prepared service wins: its now playing text is used unless empty or equal to the
		// no_track string, and the uri is added when the current item shows it.
		if ((audioService != null) && audioService.isPrepared()) {
			String title = audioService.getNowPlayingText();
			
			if ((title != null) && (title.length() > 0)
					&& !title.equals(getString(R.string.no_track))) {
				text = getString(R.string.listening_to, title);
			}
			
			AudioItem item = audioService.getCurrentItem();
			
			if ((item != null) && item.isUriShown()) {
				if (text.length() > 0) {
					text += " ";
				}
				text += item.getUri();
			}
		}
		else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			AudioItem item = playlist.getCurrentItem();
			text = getNowPlayingText(item);
		}
		
		// If neither source gives text, the share says the user is listening to the title for the
		// current theme.
		if (text.length() == 0) {
			text = getString(R.string.listening_to,
					ActionBarHelper.getTitle(this, theme));
		}
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
		
		return sharingIntent;
	}
	/**
	 * showLoading shows the loading animation in the ActionBar.
	 */
	private void showLoading() {
		// Before the options menu exists, the request is only recorded and onCreateOptionsMenu
		// starts the spinner later.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);			
			startProgressWhenReady = false;
		}
		else {
			startProgressWhenReady = true;
		}
	}
	/**
	 * hideLoading removes the loading animation from the ActionBar.
	 */
	final void hideLoading() {
		// The pending request is dropped even if the menu item is missing, so a later menu
		// creation does not start the spinner.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}
	/**
	 * updateControls sets the max duration of the SeekBar and the time
	 * displays from the AudioService.
	 */
	final void updateControls() {
		// The SeekBar is looked up on every call, since onStop clears the field.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		
		if (seekBar != null) {
			// The bar only works while the service plays this screen's list; otherwise it is
			// disabled and left as it is.
			if ((audioService != null) && isPlayingFromThisPlaylist()) {
				seekBar.setEnabled(true);
				
				if (audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());
					
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					
					int position = audioService.getPosition();
					
					// A position or duration of -1 shows "0:00"; for example 65000 ms is passed to
					// TimeFormatter for display.
					if (position != -1) {
						seekBar.setProgress(position);
						setTimeCurrent(TimeFormatter.format(position));
					}
					else {
						seekBar.setProgress(0);
						setTimeCurrent("0:00");
					}

					int duration = audioService.getDuration();

					if (duration != -1) {
						setTimeTotal(TimeFormatter.format(duration));
					}
					else {
						setTimeTotal("0:00");
					}

					// The progress runnable is posted only while playing, one second out.
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressRunnable, 1000L);
					}
				}
				else {
					seekBar.setProgress(0);
				}
				// A new seek listener is set on every call and the play and pause buttons follow
				// the service state.
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListenerB(Audio111381.this));
				updatePlayButtons(audioService.isPlaying());
			}
			else {			
				seekBar.setEnabled(false);
			}
		}
	}
	/**
	 * savePlaylist starts a PlaylistManager instance to save this page's
	 * playlist to phone storage.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.action.SAVE", null,
				Audio111381.this, Audio111381_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
				PLAYLIST_EXTRA_FILENAME);
		
		// The playlist goes to the manager through the static setter before the start intent,
		// because the intent only carries the file name.
		Audio111381_PlaylistManager.setLoadedPlaylist(playlist);
		startService(intent);	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
	}
	@Override
	public void onBackPressed() {
		// The tracker is told before super, which may finish the activity.
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}
	@Override
	public void onClick(View view) {
		if (view != null)
		{
			int viewId = view.getId();
			
			if (viewId == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(),
							null, Audio111381.this, audioService.getClass());
					// Plays the playlist's current index, or 0 without a playlist; PLAYER_TYPE is
					// always 0 here.
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
							playlist != null
							? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE",
							0);
					startService(intent);
				}
			}
			else if (viewId == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(),
							null, Audio111381.this, audioService.getClass());
					startService(intent);
				}
			}
			else if (viewId == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(),
							null, Audio111381.this, audioService.getClass());
					startService(intent);
				}
			}
			else if (viewId == R.id.prev) {
				// When the service plays this list the step is sent to the service, and
				// isPlayingFromThisPlaylist returning true also means audioService is non-null.
				// Otherwise only the list's current index moves and rows are redrawn, without
				// starting playback.
				if (isPlayingFromThisPlaylist()) {
					Intent intent = new Intent(audioService.getPrevAction(),
							null, Audio111381.this, audioService.getClass());
					startService(intent);
				}
				else {
					if (playlist != null) {
						playlist.previous();
						
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
					else {
						Toast.makeText(Audio111381.this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (viewId == R.id.next) {
				if (isPlayingFromThisPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(),
							null, Audio111381.this, audioService.getClass());
					startService(intent);
				}
				else {
					if (playlist != null) {
						playlist.next(AdvanceReason.MANUAL);
						
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
					else {
						Toast.makeText(Audio111381.this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (viewId == R.id.indicator_shuffle_box) {
				if (getPlayOrder() == PlayOrder.SEQUENTIAL) {
					setPlayOrder(PlayOrder.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				}
				else {
					setPlayOrder(PlayOrder.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (viewId == R.id.indicator_repeat_box) {
				// Each tap moves OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for
				// the new mode.
				RepeatMode mode = getRepeatMode();
				
				switch (mode)
				{
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean success = false;
		int position;
		// The item id is the list position stored by onCreateContextMenu, and the group id picks
		// the action; -1 means no position.
		int id = item.getItemId();
		
		if (id != -1) {
			// Example: with listOffset 0, the row at position 4 maps to playlist index 4.
			position = listOffset + id;

			switch (item.getGroupId())
			{
			/*
			 * 1 = Set as Ringtone
			 * 2 = Set as Notification Sound
			 * 3 = Set as Alarm Sound
			 * 4 = Share this Track
			 * 6 = Get Info for this Track
			 * 11 = Download and play this Track
			 * 12 = Download this Track
			 * 13 = Cancel Download
			 * 14, 15 = Play this Track
			 * 16 = Pause this Track
			 * 17 = Stop this Track
			 * 18 = Reset Progress
			 * 19 = Delete Cached File
			 */
			case 1:
				if (ringtoneEnabled) {
					setRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				// Every known group reports success even when its feature switch is off, so only
				// unknown groups reach super.
				success = true;
				break;
			case 2:
				if (notificationEnabled) {
					setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				success = true;
				break;
			case 3:
				if (alarmEnabled) {
					setRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				success = true;
				break;
			case 4:
				if (shareEnabled) {
					Intent sharingIntent = null;
					
					if (playlist != null) {
						// The share text describes the chosen row, not the track that is playing.
						AudioItem audioItem = playlist.getItem(position);
						
						if (audioItem != null) {
							String text = getNowPlayingText(audioItem);
							
							if (text.length() == 0) {
								text = getString(R.string.listening_to,
										ActionBarHelper.getTitle(this, theme));
							}
							sharingIntent = new Intent(Intent.ACTION_SEND);		
							sharingIntent.setType("text/plain");
							sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
						}
						else {
							Toast.makeText(Audio111381.this, R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(Audio111381.this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (sharingIntent != null) {
						this.startActivity(sharingIntent);
					}
				}
				success = true;					
				break;
			case 6:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					
					if (audioItem != null) {
						boolean isStream = audioItem.getType().isLiveStream();
						
						// Storing the item and opening the progress dialog is what starts the
						// fetch, in onPrepareDialog.
						trackInfoItem = audioItem;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				success = true;
				break;
			case 11:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					
					// Only cacheable items that are not live streams are downloaded; without a
					// bound cache service the download is started by intent instead.
					if ((audioItem != null) && audioItem.isCacheable()
							&& !audioItem.getType().isLiveStream()) {
						if (audioCacheService != null) {
							// The last argument is true here as the AUTOPLAY extra is in the
							// intent below; group 12 passes false in both places.
							audioCacheService.download(audioItem.getUri(),
									false, true);
						}
						else {
							Intent cacheIntent = new Intent(
									"com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(),
									AudioCacheService.class);
							
							cacheIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
									audioItem.getUri());
							cacheIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY",
									true);
							startService(cacheIntent);
						}
					}
				}
				success = true;
				break;
			case 12:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					
					if ((audioItem != null) && audioItem.isCacheable()
							&& !audioItem.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false,
									false);
						}
						else {
							Intent cacheIntent = new Intent(
									"com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(),
									AudioCacheService.class);
							
							cacheIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
									audioItem.getUri());
							cacheIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
							startService(cacheIntent);
						}
					}
				}
				success = true;
				break;
			case 13:
				// Cancelling needs the bound cache service; there is no intent path for it.
				if ((playlist != null) && (audioCacheService != null)) {
					AudioItem audioItem = playlist.getItem(position);
					
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				success = true;
				break;
			case 14:
				playTrack(position);
				success = true;
				break;
			case 15:
				playTrack(position);
				success = true;
				break;
			case 16:
				if ((audioService != null) && (playlist != null)) {
					Playlist nowPlaying = audioService.getPlaylist();

					// Pause and stop act only when the row is the current track of the list the
					// service is playing; other rows are ignored.
					if (playlist.isSamePlaylist(nowPlaying)
							&& playlist.isCurrentIndex(position)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						
						Intent intent = new Intent(audioService.getPauseAction(),
								null, Audio111381.this, audioService.getClass());
						startService(intent);
					}
				}
				success = true;
				break;
			case 17:
				if ((audioService != null) && (playlist != null)) {
					Playlist nowPlaying = audioService.getPlaylist();

					if (playlist.isSamePlaylist(nowPlaying)
							&& playlist.isCurrentIndex(position)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						
						Intent intent = new Intent(audioService.getStopAction(),
								null, Audio111381.this, audioService.getClass());
						startService(intent);						
					}
				}
				success = true;
				break;
			case 18:
				if ((audioService != null) && (playlist != null)) {
					Playlist nowPlaying = audioService.getPlaylist();
					boolean pendingUpdate = false;
					
					// For the playing track the player also seeks to 0; in both cases the cached
					// progress for the item key is set to 0 and rows are redrawn.
					if (playlist.isSamePlaylist(nowPlaying)
							&& playlist.isCurrentIndex(position)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemKey(position), 0);
						}
						pendingUpdate = true;
					}
					else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemKey(position),
								0);
						pendingUpdate = true;
					}
					if (pendingUpdate) {
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				success = true;
				break;
			case 19:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					
					// Deletes through the bound cache service, or by a DELETE intent to
					// AudioCacheService when it is not bound.
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCache(audioItem.getUri());
						}
						else {
							Intent cacheIntent = new Intent(
									"com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null,
									getApplicationContext(),
									AudioCacheService.class);
							
							cacheIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
									audioItem.getUri());
							
							startService(cacheIntent);
						}
					}
				}
				success = true;
				break;
			}
		}
		if (!success) {
			success = super.onContextItemSelected(item);
		}
		return success;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		
	    ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
	    
	    if (stub != null)
	    {
	    	stub.setLayoutResource(R.layout.music_controls);
	    	// An inflated id of -1 (View.NO_ID) lets the inflated controls keep the ids from their
	    	// own layout, which the later findViewById calls rely on.
	    	stub.setInflatedId(-1);
	    	
	    	View stubView = stub.inflate();
	    	
	    	if (stubView == null) {
	    		stub.setVisibility(View.GONE);
	    	}
	    	else {
	    		TextView trackTitleInfo = (TextView)stubView.findViewById(
	    				R.id.track_title);
	    		if (trackTitleInfo != null) {
	    			// If the color text cannot be parsed, the title keeps its default color.
	    			try {
	    				int titleColor = ColorParser.parse("#bebebe");
	    				trackTitleInfo.setTextColor(titleColor);
	    			}
	    			catch (IllegalArgumentException e) {
	    				// Keep the default color if the color cannot be parsed.
	    			}
	    		}
	    	}
	    }
	    if (playButton == null) {
	    	playButton = (ImageButton)findViewById(R.id.play);
	    }
		if (playButton != null) {
			playButton.setOnClickListener(Audio111381.this);
		}
	    if (pauseButton == null) {
	    	pauseButton = (ImageButton)findViewById(R.id.pause);
	    }
		if (pauseButton != null) {
			pauseButton.setOnClickListener(Audio111381.this);
		}
	    ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(Audio111381.this);
		}
	    ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(Audio111381.this);
		}
	    View shuffleIndicator = findViewById(R.id.indicator_shuffle_box);
	    if (shuffleIndicator != null) {
	    	shuffleIndicator.setOnClickListener(Audio111381.this);
	    }
	    View repeatIndicator = findViewById(R.id.indicator_repeat_box);
	    if (repeatIndicator != null) {
	    	repeatIndicator.setOnClickListener(Audio111381.this);
	    }
	    if (theme == -1) {
	    	theme = ActionBarHelper.getThemeId(Audio111381.this);
	    }
	    ActionBar actionBar = getSupportActionBar();
	    if (actionBar != null) {
	    	ActionBarHelper.setupActionBar(actionBar, false,
	    			homeUpHelper.shouldUseHomeAsUp(this, "classic"));
		    ActionBarHelper.applyTheme(Audio111381.this, actionBar, theme);
	    }
	    
	    ListView listView = getListView();
	    
	    // Long presses on list rows open the menu built in onCreateContextMenu.
	    registerForContextMenu(listView);
	    
	    View darkMask = findViewById(R.id.background_frosting);
	    
	    if (darkMask != null) {
	    	darkMask.setBackgroundColor(0x7F333333);
	    }
	    boolean restoringTrackInfo = false;
	    
	    // Values saved in onSaveInstanceState are read back here; a pending item or a shown dialog
	    // means track info is being restored.
	    if (savedInstanceState != null) {
	    	showingTrackInfo = savedInstanceState.getBoolean(
	    			"ShowingTrackInfo");
	    	lastBadHtml = savedInstanceState.getString("LastBad7Html");
	    	
	    	String lastHtmlMessage8 = "got mLastBad7Html: " + lastBadHtml;
	    	
	    	trackInfoItem = (AudioItem)savedInstanceState.getParcelable(
	    			"GettingTrackInfo");
	    	
	    	if (trackInfoItem != null) {
	    		restoringTrackInfo = true;
	    	}
	    	else if (showingTrackInfo) {
	    		restoringTrackInfo = true;
	    	}
	    	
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

	    	startProgressWhenReady = savedInstanceState.getBoolean(
	    			"StartProgressWhenActionReady");
	    	needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
	    	playlistExpandable = savedInstanceState.getBoolean(
	    			"PlaylistIsExpandable");
	    }
	    
    	pendingRestore = false;
	    // While the manager is already loading or expanding, no new load starts; the expandable
	    // flag is computed only on a fresh start, since the bundle holds it otherwise.
	    if (Audio111381_PlaylistManager.isLoadingOrExpanding(Audio111381.this)) {
	    	if (savedInstanceState == null) {
	    		playlistExpandable = Playlist.isExpandable(this,
	    				R.array.Audio111381_track_types,
	    				R.array.Audio111381_track_files);
	    		needRefreshAction = playlistExpandable;
	    	}
	    	if (Audio111381_PlaylistManager.isExpanding(Audio111381.this)) {
	    		showLoading();
	    	}
	    }
	    else {
	    	playlistExpandable = Playlist.isExpandable(this,
	    			R.array.Audio111381_track_types,
	    			R.array.Audio111381_track_files);
	    	if (playlistExpandable) {
	    		needRefreshAction = true;
		    	// Loads with a one day age normally, or with 0 when track info is shown or being
		    	// restored.
		    	startPlaylistLoad((!showingTrackInfo && !restoringTrackInfo)
		    			? AlarmManager.INTERVAL_DAY : 0L);
	    	}
	    	else {
	    		// A playlist that is not expandable is built at once from the track arrays with
	    		// the saved modes, and the list is filled without waiting for a broadcast.
	    		PlaylistExpander expander = new PlaylistExpander(this);
	    		playlist = expander.setFolder("Audio111381/playlist_562984_574534_111381")
		    	.setTracks(this, R.array.Audio111381_track_files,
		    			R.array.Audio111381_track_titles,
		    			R.array.Audio111381_track_descriptions,
		    			R.array.Audio111381_track_types)
	    		.setSource(PlaylistSource.AUTOMATIC)
	    		.setPlayOrder(getPlayOrder()).setRepeatMode(getRepeatMode())
	    		.setOwner(getClass().getName()).build();

	    		refreshList(listView);
	    	}
	    }
	    
	    // Makes the hardware volume keys change the music stream on this screen.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    LinearLayout contentLayout = (LinearLayout)findViewById(
	    		R.id.contentLayout);
	    
	    ActivityTracker.attach(this, contentLayout);
	    ScreenHelper.init(this);
	    
		WindowManager windowManager = (WindowManager)getSystemService(
				Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		// The cast assumes menus come only from the list view registered in onCreate.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int position = info.position + listOffset;

		if ((playlist != null) && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);

			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// info.position is stored as the item id so onContextItemSelected can map it back;
				// the group id marks the action.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry needs telephony, while notification and alarm entries depend only
			// on their switches.
			if (ringtoneEnabled && hasTelephony()) {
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

	/**
	 * onCreateDialog creates the about dialog, the track info dialog and the
	 * progress dialog shown while track info is loading.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id)
		{
		case DIALOG_ABOUT:
			dialog = AboutDialogFactory.createAboutDialog(this);
			break;
		// The managed dialog is built once per id and kept, so this view is inflated once and
		// refilled by onPrepareDialog each time it shows.
		case DIALOG_TRACK_INFO:
            trackInfoView = LayoutInflater.from(Audio111381.this)
                    .inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(Audio111381.this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new DialogOkListener3(Audio111381.this))
                .setOnCancelListener(new DialogCancelListener3(Audio111381.this))
                .create();
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(Audio111381.this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelDownloadListener(Audio111381.this));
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
				// The share intent is built when the menu is created, so its text reflects the
				// state at that moment.
				ShareActionProvider actionProvider = 
						(ShareActionProvider)shareItem.getActionProvider();
				
				if (actionProvider != null) {
					actionProvider.setShareHistoryFileName("share_history.xml");
					actionProvider.setShareIntent(buildShareIntent());
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}
		menuInflater.inflate(R.menu.default_options_menu, menu);
		
		// The refresh item is kept only when needed; a spinner request recorded before this point
		// is applied now.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			
			if (startProgressWhenReady) {
				showLoading();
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
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		
		AudioService localRef = audioService;
		
		// A running metadata task is cancelled with interruption so it does not report to a
		// destroyed screen.
		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
		}
		trackInfoItem = null;
		audioService = null;
		
		// Drops the background image and drawable so they are not held by the view.
		if (backgroundView != null) {
			backgroundView.setImageDrawable(null);
			backgroundView.setBackgroundDrawable(null);
			backgroundView = null;
		}
	}
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {
		int offsetPosition = listOffset + position;
		
		// A negative offset position does not start playback.
		if (offsetPosition >= 0) {
			playTrack(offsetPosition);
		}
		super.onListItemClick(listView, view, position, id);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean menuHandled = true;
		int id = item.getItemId();
		
		if (id == R.id.stop) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(),
						null, Audio111381.this, audioService.getClass());
				startService(intent);
			}
		}
		else if (id == R.id.refresh) {
			// The list position is saved before expanding, so refreshList can return to it when
			// the new list arrives.
			saveListState();
			expandPlaylist();
		}
		else if (id == R.id.share) {
			startActivity(buildShareIntent());
		}
		else if (id == R.id.shuffle_mode_on) {
			// After setting the mode, menuHandled stays false so ActionBarHelper and super can
			// also handle the item.
			setPlayOrder(PlayOrder.SHUFFLE, null);
			menuHandled = false;
		}
		else if (id == R.id.shuffle_mode_off) {
			setPlayOrder(PlayOrder.SEQUENTIAL, null);
			menuHandled = false;
		}
		else if (id == R.id.repeat_mode_off) {
			// The repeat items only count as handled when a playlist exists.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
			}
			else
			{
				menuHandled = false;
			}
		}
		else if (id == R.id.repeat_mode_single) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			}
			else
			{
				menuHandled = false;
			}
		}
		else if (id == R.id.repeat_mode_all) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			}
			else
			{
				menuHandled = false;
			}
		}
		else if (id == R.id.goto_current_track) {
			if (playlist != null) {
				AudioService nowPlaying = audioService;
			}
			Toast.makeText(Audio111381.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
		}
		else {
			menuHandled = false;
		}
		if (!menuHandled) {
			menuHandled = ActionBarHelper.handleOptionsItem(this, item);
		}
		if (!menuHandled) {
			menuHandled = super.onOptionsItemSelected(item);				
		}
		return menuHandled;
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		// The list position is saved each time the screen leaves the foreground.
		saveListState();
		retainingInstance = false;
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && (trackInfoView != null)) {
				TextView titleText = (TextView)trackInfoView.findViewById(
						R.id.title_text);
				
				if (titleText != null) {
					// An empty or null title shows the track_has_no_title text.
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
						titleText.setText(trackInfoTitle);
					}
					else {
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}
				View artistHeading = trackInfoView.findViewById(
						R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(
						R.id.artist_line);
				TextView artistText = (TextView)trackInfoView.findViewById(
						R.id.artist_text);
				
				// The artist, album, year, stream and description sections each show heading,
				// divider and text only when the value is not empty, and hide all three otherwise.
				if ((trackInfoArtist != null)
						&& (trackInfoArtist.length() > 0)) {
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
				}
				else {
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
				View albumHeading = trackInfoView.findViewById(
						R.id.album_heading);
				View albumLine = trackInfoView.findViewById(
						R.id.album_line);
				TextView albumText = (TextView)trackInfoView.findViewById(
						R.id.album_text);
				
				if ((trackInfoAlbum != null)
						&& (trackInfoAlbum.length() > 0)) {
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
				}
				else {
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
				View yearHeading = trackInfoView.findViewById(
						R.id.year_heading);
				View yearLine = trackInfoView.findViewById(
						R.id.year_line);
				TextView yearText = (TextView)trackInfoView.findViewById(
						R.id.year_text);
				
				if ((trackInfoYear != null)
						&& (trackInfoYear.length() > 0)) {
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
				}
				else {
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
				View shoutcastHeading = trackInfoView.findViewById(
						R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(
						R.id.shoutcast_line);
				TextView shoutcastText = (TextView)trackInfoView.findViewById(
						R.id.shoutcast_text);
				
				if ((trackInfoShoutcast != null)
						&& (trackInfoShoutcast.length() > 0)) {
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
				}
				else {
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
				View descriptionHeading = trackInfoView.findViewById(
						R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(
						R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView.findViewById(
						R.id.description_text);
				
				if ((trackInfoDescription != null)
						&& (trackInfoDescription.length() > 0)) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}					
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						
						ScrollView mScroll = (ScrollView)trackInfoView.findViewById(
								R.id.scrollview);
						// The scroll is posted to run after layout, when the view has its final
						// size.
						if (mScroll != null) {
							mScroll.post(new ScrollToEndRunnable(this, mScroll));
						}
					}
				}
				else {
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
		}
		else if (id == DIALOG_GETTING_TRACK_INFO) {
			AudioItem itemRef = trackInfoItem;
			
			if (itemRef != null) {
				boolean newHtml = false;
				
				// Live streams are fetched only when isNewHtml allows it; otherwise empty metadata
				// is shown at once.
				if (itemRef.getType().isLiveStream()) {
					if (isNewHtml(itemRef.getUri())) {
						newHtml = true;
					}
					
					if (newHtml) {
						trackInfoItem = itemRef;
						
						TrackLoadListener2 listener = new TrackLoadListener2(this,
								itemRef);
						MetadataLoadTask2 task = new MetadataLoadTask2(listener);
						metadataTask = task;

						task.execute(itemRef.getUri());
					}
					else {
						showTrackInfo(itemRef, TrackMetadata.empty());
					}
				}
				else {
					trackInfoItem = itemRef;
					
					PlaylistLoadListener listener = new PlaylistLoadListener(this,
							itemRef);
					if (itemRef.isAsset()) {
						MetadataLoadTask task = new MetadataLoadTask(listener);
						metadataTask = task;
						
						try {
							String uri = itemRef.getUri();
							// Asset paths get the playlist folder in front. Example: folder "f"
							// and uri "a.mp3" open "f/a.mp3"; a null or empty folder leaves the
							// uri as it is.
							String folder = (playlist != null) ? playlist.getFolder()
									: "Audio111381/playlist_562984_574534_111381";
							
							if ((folder != null) && !("".equals(folder))) {
								uri = folder + "/" + uri;
							}
							task.execute(new AssetFileDescriptor[]{getAssets().openFd(uri)});
						}
						catch (IOException e) {
							e.printStackTrace();
							metadataTask = null;
							trackInfoItem = null;
							
							if (handler != null) {
								handler.post(new TrackPlayRunnable(this, itemRef));
							}
						}
					}
					else {
						// Items that are neither streams nor assets are loaded by
						// RemoteTrackLoader from their uri.
						RemoteTrackLoader task2 = new RemoteTrackLoader(listener);
						metadataTask = task2;
						task2.execute(itemRef.getUri());
					}
				}
			}
			else if (handler != null) {
				handler.post(new UnableToGetInfoRunnable2(this));
			}
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem mode = menu.findItem(R.id.shuffle_mode);
		
		if (mode != null) {
			SubMenu modeSubmenu = mode.getSubMenu();
			
			if (modeSubmenu != null) {
				// The checked radio items follow the saved modes; any repeat mode other than
				// ONE_TRACK and ALL_TRACKS checks the off item.
				int idToCheck = ((getPlayOrder() == PlayOrder.SEQUENTIAL))
						? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem item = modeSubmenu.findItem(idToCheck);
				
				if (item != null) {
					item.setChecked(true);
				}
			}
		}
		MenuItem repeat = menu.findItem(R.id.repeat_mode);
		
		if (repeat != null) {
			SubMenu repeatSubmenu = repeat.getSubMenu();
			
			if (repeatSubmenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int mode3 = R.id.repeat_mode_off;
				
				switch (repeatMode)
				{
				case ONE_TRACK:
					mode3 = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					mode3 = R.id.repeat_mode_all;
					break;
				default:
					break;
				}
				MenuItem checkMode3 = repeatSubmenu.findItem(mode3);
				
				if (checkMode3 != null) {
					checkMode3.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only expandable playlists act on restart: an EXPANDED status expands again and SAVED
		// reloads with a one day age; other statuses do nothing.
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			
			PlaylistStatus status = Audio111381_PlaylistManager.getStatus(
					Audio111381.this);
			
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				startPlaylistLoad(AlarmManager.INTERVAL_DAY);
			}
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle in) {
		super.onRestoreInstanceState(in);
		listState = in.getParcelable("listState");
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// The list state is applied here, after onRestoreInstanceState, and cleared so it is used
		// only once.
		if (listState != null) {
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
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		// The list state is also kept in the field as well as in the bundle.
		listState = getListView().onSaveInstanceState();
		out.putParcelable("listState", listState);
		
		if (trackInfoItem != null) {
			out.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		out.putString("LastBad7Html", lastBadHtml);
		out.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		// The dialog's scroll position is saved only while it shows; the other values are always
		// written, with keys matching those read in onCreate.
		if (showingTrackInfo && (trackInfoView != null)) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
					
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				out.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		out.putString("TrackInfoTitle", trackInfoTitle);
		out.putString("TrackInfoAlbum", trackInfoAlbum);
		out.putString("TrackInfoArtist", trackInfoArtist);
		out.putString("TrackInfoYear", trackInfoYear);
		out.putString("TrackInfoShoutcast", trackInfoShoutcast);
		out.putString("TrackInfoDescription", trackInfoDescription);
		out.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		out.putBoolean("NeedRefreshAction", needRefreshAction);
		out.putBoolean("PlaylistIsExpandable", playlistExpandable);
		out.putString("StatusText", statusText);
	}
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);

		ActionBarHelper.updateActionBar(getSupportActionBar(), theme);
		playerType = PodcastPreferences.getPlayerType(Audio111381.this);
		
		// The audio service is bound with its START action and PLAYER_TYPE 0, unless a bind is
		// done or pending.
		if (!serviceBound && !bindRequested)
		{
			bindRequested = true;
			
			Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null,
					Audio111381.this, AudioService.class);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE",
					0);
			bindService(intent, audioServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound) {
			// The flag is set before binding, so a second onStart does not bind again.
			cacheServiceBound = true;
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			audioServiceReceiver = new Audio111381$AudioServiceReceiver(this);
			
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			setRingtoneReceiver = new Audio111381$SetRingtoneReceiver(this);
			
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			playlistManagerReceiver = new Audio111381$PlaylistManagerReceiver(this);
			
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		if (cacheReceiver == null) {
			cacheReceiver = new Audio111381$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
		}
		// Runs last, after binding and receivers are set, so the controls show the service state
		// if it is already connected.
		updateControls();
	}
	/** Starts a new sync of the tracks' cache states with AudioCacheService. */
	void refreshCacheProgressBar() {
		// A running refresh is cancelled before a new task replaces it.
		if (cacheRefreshTask != null) {
			cacheRefreshTask.cancel(true);
		}
		cacheRefreshTask = new CacheRefreshTask4();
		cacheRefreshTask.activity = this;
		cacheRefreshTask.execute();
	}
	@Override
	protected void onStop() {
		super.onStop();
		
		// An expandable playlist is saved on stop unless the manager is already saving or
		// expanding.
		if (playlistExpandable
				&& !Audio111381_PlaylistManager.isSavingOrExpanding(Audio111381.this)) {
			savePlaylist();
		}
		if (cacheRefreshTask != null) {
			cacheRefreshTask.cancel(true);
			cacheRefreshTask = null;
		}
		// Unbinding resets both bind flags; audioCacheService is cleared here while audioService
		// stays set until onDestroy.
		if (serviceBound) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (cacheServiceBound) {
			unbindService(cacheServiceConnection);
			cacheServiceBound = false;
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
		// Cleared views are looked up again on the next use, and the spinner request is dropped.
		trackTitleView = null;
		seekBar = null;
		hideLoading();
		ActivityTracker.onStop(this);
	}
	@Override
	protected void onUserLeaveHint() {
		AudioService nowPlaying = audioService;
	}
}
