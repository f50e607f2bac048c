/*
 * Shows one fixed playlist as a scrollable list, with transport controls, and drives playback by
 * sending intents to AudioService. It binds to AudioService and AudioCacheService and registers
 * four broadcast receivers in onStart, then unbinds and unregisters them in onStop. The playlist
 * is either built at once from resource arrays or, when it is expandable, loaded, expanded and
 * saved by Audio111379_PlaylistManager, whose broadcasts come back through the registered
 * receivers. Track info takes two steps: a context-menu choice stores pendingItem and opens a
 * progress dialog, whose preparation starts a loader; the loader's result is posted to the
 * handler, fills the trackInfo fields, and onPrepareDialog later renders them. Shuffle and repeat
 * choices persist in a named SharedPreferences file, and the list scroll position persists in the
 * activity's own preferences.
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
 * Audio list activity for playlist 562984_574534_111379.
 */
public class Audio111379 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Static, so every instance shares one helper; onCreate asks it whether the action bar's home
	 * button should act as "up".
	 */
	static private HomeUpHelper themeHelper = new HomeUpHelper();
	static boolean sFirstLaunch = true;
	/**
	 * A value of -1 means not yet resolved; onCreate fills it from ActionBarHelper only while it
	 * is still -1.
	 */
	int displayTheme = -1;
	/**
	 * Overwritten on every onStart from PodcastPreferences, so this starting value only holds
	 * until the first start.
	 */
	private PlayerType audioSource = PlayerType.STREAM;
	/**
	 * The list this activity shows and edits; null until it is built in onCreate or delivered by
	 * the playlist manager, so most callers check it first.
	 */
	Playlist playlist;
	AudioService audioService;
	/**
	 * Together with serviceBinding this keeps onStart from binding twice; onStop clears both, but
	 * only when a connection was made.
	 */
	boolean serviceConnected = false;
	private boolean serviceBinding = false;
	private View trackInfoView;
	/**
	 * These allow flags decide which context-menu entries and which share action appear, and the
	 * matching handlers check them again.
	 */
	private boolean allowRingtone = true;
	private boolean allowNotificationSound = true;
	private boolean allowAlarmSound = true;
	private boolean allowShare = true;
	private boolean allowShareAction = true;
	PlaylistListener pendingExpandTask;
	/**
	 * Carries the list view's saved state from onRestoreInstanceState to onResume, which applies
	 * it once and then sets it back to null.
	 */
	private Parcelable listState;
	private Toast toast = null;
	/**
	 * The item whose track info is being fetched: the context menu sets it, onPrepareDialog reads
	 * it, showTrackInfo clears it, and onSaveInstanceState stores it under "GettingTrackInfo" so a
	 * recreated activity can start the fetch again.
	 */
	AudioItem pendingItem;
	boolean showingTrackInfo;
	private boolean retainingInstance;
	/**
	 * This field and the trackInfo strings below hold what the track info dialog shows;
	 * postTrackInfo writes them and they survive recreation through the saved instance state.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * True when refresh progress was asked for before the refresh menu item existed;
	 * onCreateOptionsMenu replays the request and showRefreshProgress or hideRefreshProgress
	 * clears it.
	 */
	private boolean refreshing;
	/**
	 * Added to each list position to turn it into a playlist index, in the click, context-menu and
	 * list-position paths.
	 */
	private int listOffset;
	private MenuItem refreshMenuItem;
	private boolean needRefreshAction;
	private boolean playlistExpandable;
	/**
	 * When true, restoreListState may start track 0 and then sets it back to false; onCreate
	 * resets it to false on every creation.
	 */
	boolean needsPlaylistSync;
	AudioCacheService audioCacheService;
	boolean cacheServiceBound;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private TextView trackTitleView;
	private TextView timeTotalView;
	
	TextView timeCurrentView;
	SeekBar seekBar;
	String statusText;

	/**
	 * Started and stopped by startPlaybackTimer and stopPlaybackTimer.
	 */
	ProgressTicker3 playbackTimer = new ProgressTicker3(new BlinkRunnable5(this));
	/**
	 * Posted on the seek bar with a 1000 ms delay by updateSeekBar whenever the service reports it
	 * is playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable2(this);
	
	/**
	 * Each receiver is non-null exactly while it is registered: onStart creates and registers it
	 * only when the field is null, and onStop unregisters it and nulls it.
	 */
	private Audio111379$AudioServiceReceiver audioServiceReceiver;
	private Audio111379$SetRingtoneReceiver ringtoneReceiver;
	private Audio111379$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio111379$AudioCacheServiceReceiver cacheReceiver;
	private ImageView albumArtView;
	boolean bound;
	boolean loadingMetadata = false;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * activity; loader results posted here therefore run on that thread.
     */
    private final Handler handler = new Handler();
    private int displayRotation = -1;
	
	MetadataTask metadataLoader;
	/**
	 * Volatile because loader callbacks may touch it off the main thread; hasNewMetadataHtml
	 * compares new stream text against it, and it is saved under the key "LastBad7Html".
	 */
	volatile String lastMetadataHtml;
	/**
	 * Only one cache-state task is kept; refreshCacheState cancels the old one before it starts a
	 * new one, and onStop cancels it.
	 */
	private CacheStateUpdateTaskB metadataFetchTask;
	
    private ServiceConnection playerConnection  = new AudioServiceConnection(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection6(this);

	/**
	 * Context-menu constants are used as menu group ids, while each item id carries the list
	 * position; onContextItemSelected switches on the group.
	 */
	static final int CONTEXT_MENU_ITEM_RINGTONE = 1;
	static final int CONTEXT_MENU_ITEM_NOTIFICATION_SOUND = 2;
	static final int CONTEXT_MENU_ITEM_ALARM_SOUND = 3;
	static final int CONTEXT_MENU_ITEM_SHARE = 4;
	static final int CONTEXT_MENU_ITEM_TRACK_INFO = 6;
	static final int CONTEXT_MENU_ITEM_DOWNLOAD_TRACK = 11;
	static final int CONTEXT_MENU_ITEM_DOWNLOAD_TRACK_FOR_LATER = 12;
	static final int CONTEXT_MENU_ITEM_CANCEL_DOWNLOAD_TRACK = 13;
	static final int CONTEXT_MENU_ITEM_PLAY_FROM_START = 14;
	static final int CONTEXT_MENU_ITEM_PLAY = 15;
	static final int CONTEXT_MENU_ITEM_PAUSE = 16;
	static final int CONTEXT_MENU_ITEM_STOP = 17;
	static final int CONTEXT_MENU_ITEM_SEEK_TO_START = 18;
	static final int CONTEXT_MENU_ITEM_DELETE_CACHED_TRACK = 19;

	/**
	 * Returns true only for a non-null string that differs from the last stored one, so null
	 * returns false and the same text twice returns false the second time.
	 */
	private boolean hasNewMetadataHtml(String metadataHtml) 
	{
		boolean ret = (metadataHtml != null) && !(metadataHtml.equals(lastMetadataHtml));
		return ret;
	}
	
	/**
	 * Builds a "listening to" line for an item. For title "Song", artist "A", no album and year
	 * "1999" it yields "Song (A, 1999)"; with no artist, album or year it yields just "Song". Live
	 * streams get a space and their URI appended. With no title the URI alone is used, and a null
	 * item gives an empty description. The result is always passed through the listening_to format
	 * string.
	 */
	private String describeItem(AudioItem item)
	{
		String title;
		String description;
		if (item != null) {
			title = item.getTitle(); 
			if (title != null && (title.length() > 0)) {
				boolean hasArtist;
				boolean hasAlbum;
				boolean hasYear;
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				if (artist != null && artist.length() > 0) {
					hasArtist = true;
				}
				else {
					hasArtist = false;
				}
				if (album != null && album.length() > 0) {
					hasAlbum = true;
				}
				else {
					hasAlbum = false;
				}
				if (year != null && year.length() > 0) {
					hasYear = true;
				}
				else {
					hasYear = false;
				}
				if (hasArtist || hasAlbum || hasYear) {
					description = title + " (";
					if (hasArtist) {
						description = description + artist;
						if (hasAlbum) {
							description = description + ", " + album;
						}
						if (hasYear) {
							description = description + ", " + year;
						}
					}
					else if (hasAlbum) {
						description = description + album;
						if (hasYear) {
							description = description + ", " + year;
						}
					}
					else if (hasYear) {
						description = description + year;
					}
					description = description + ")";
				}
				else {
					description = title;
				}
					
				// The URI is appended only on the titled path; an untitled item already uses its
				// URI as the whole description.
				if (item.getType().isLiveStream()) {
					if (description.length() > 0) {
						description = description + " ";
					}
					description = description + item.getUri();
				}
			}
			else {
				title = item.getUri();
				if (title != null && title.length() > 0) {
					description = item.getUri();
				}
				else {
					description = "";
				}
			}
		}
		else {
			description = "";
		}
		
		String s = getString(R.string.listening_to, description);
		return s;
	}
	
	/**
	 * Asks SetRingtoneService to install a playlist item as a ringtone, notification or alarm
	 * sound. Each check that fails shows its own toast instead: external storage not mounted, no
	 * playlist, invalid index, a live stream, or a ringtone on a device with no phone radio. The
	 * item, playlist folder and sound type travel as intent extras, and the service reports back
	 * through the broadcasts that ringtoneReceiver listens for.
	 */
	private void setAsSound(int position, int soundType)
	{
		String recording;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item;
				
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}
				else {
					item = null;
				}
				if (item != null) {
					if (item.getType().isLiveStream()) {
						// getSoundTypeName throws for any type other than the three
						// RingtoneManager constants, so soundType must be one of them.
						recording = getSoundTypeName(soundType);
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, recording), Toast.LENGTH_LONG)
						.show();
					}
					else {
						// Only ringtones need a phone radio; notification and alarm sounds pass on
						// devices without one.
						if (!hasCellularPhone() && (soundType == RingtoneManager.TYPE_RINGTONE)) {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG)
							.show();
						}
						else {
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);	
							intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());	
							intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", soundType);	
							startService(intent);
						}
					}
				}
				else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
					.show();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
				.show();
			}
		}
		else {
			recording = getSoundTypeName(soundType);
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, recording), Toast.LENGTH_LONG)
			.show();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed()
	{
		// Notified before super, because the default back handling finishes the activity.
		ActivityTracker.onBackPressed(this);	
		super.onBackPressed();
	}

	/**
	 * Sends a LOAD request for the JSON file "Audio111379_playlist.json" to the playlist manager
	 * service; the loaded list comes back by broadcast. onCreate and onRestart pass 86400000 ms,
	 * which is 24 hours, and onCreate passes 0 when track info has to be restored.
	 */
	private void loadPlaylist(final long maxAge) {
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.action.LOAD",
				null,
				this,
				Audio111379_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111379" + "_playlist.json");
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}
	
	/**
	 * Binds the current playlist to the list and restores the scroll position that
	 * saveListPosition stored. The adapter is created on the first call, and later calls only give
	 * it the new playlist. Nothing happens for a null list view.
	 */
	void restoreListState(final ListView listView) 
	{		
		if (listView != null) {
			if (getListAdapter() == null) {
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111379);
				setListAdapter(adapter);
			}
			else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// Restore the list position.
			SharedPreferences map = getPreferences(MODE_PRIVATE);
			if (map != null) {
				int index = map.getInt("listIndex", 0);
				int top = map.getInt("listTop", 0);
				// For example index 5 and top -20 put row 5 at the top, scrolled 20 pixels above
				// the list's edge, just as saveListPosition recorded it.
				getListView().setSelectionFromTop(index, top);
			}			
			
			// Starts the first track only if the service is stopped, or is paused on a different
			// playlist; a service playing or paused on this playlist is left alone.
			if (needsPlaylistSync && playlist != null && audioService != null) {
				boolean match = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isStopped() ||
					(audioService.isPaused() && !match)) {
					playTrack(0);
				}
				needsPlaylistSync = false;
			}
		}
	}

	static final int DIALOG_ABOUT = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GET_TRACK_INFO = 3;
	
	/**
	 * Fills the trackInfo fields that the DIALOG_TRACK_INFO preparation renders. With no metadata,
	 * or the shared empty instance compared by identity, only the item title is used and the
	 * stream section is blank. Otherwise a song title such as "Tune" gives "Radio" + NL + NL +
	 * "Tune" for an item titled "Radio", and the stream text lists status, listeners, peak, max
	 * and bitrate on separate lines. Artist, album and year are always cleared, so their dialog
	 * rows are hidden.
	 */
	final void postTrackInfo(AudioItem item, TrackMetadata metadata)
	{
		// Fill in the track info and shoutcast metadata shown in the track info dialog. 
		final String NL = System.getProperty("line.separator");
		if (metadata == null || metadata == TrackMetadata.empty()) {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		else {
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + NL + NL + metadata.getSongTitle();
			}
			else {
				trackInfoTitle = item.getTitle();
			}
			int liveStatus = metadata.getStatus();
			String status;  
			// Any non-zero status counts as online; only zero counts as offline.
			if (liveStatus != 0) {
				status = getString(R.string.metadata_status_online);
			}
			else {
				status = getString(R.string.metadata_status_offline);
			}
			trackInfoShoutcast = status + NL + 
					getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + NL + 
					getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + NL + 
					getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + NL +
					getString(R.string.metadata_bitrate, metadata.getBitrate());	
		}
		trackInfoYear = "";
		trackInfoAlbum = "";
		trackInfoArtist = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * Ends the fetch by clearing the loader and pending item, then posts TrackLoadedRunnable so
	 * the dialog switch happens on the handler's thread instead of the loader's callback thread.
	 */
	void showTrackInfo(AudioItem item, TrackMetadata metadata)
	{
		metadataLoader = null;
		pendingItem = null;
		if (handler != null) {
			handler.post(new TrackLoadedRunnable(this, item, metadata));
		}
	}
	
	/**
	 * The menu item id carries the list position given in onCreateContextMenu, and listOffset is
	 * added back to get the playlist index. The group id selects the action. An id of -1 skips
	 * every action, and anything not handled here goes to super.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) 
	{
		boolean handled = false;
		int position = item.getItemId();
		if (position != -1) {
			position = listOffset + position; 

			switch (item.getGroupId())
			{
				// MENU ITEM:
				//		Display audio file metadata
				case CONTEXT_MENU_ITEM_TRACK_INFO:
				{
					AudioItem audioItem;
					if (playlist != null) {
						audioItem = playlist.getItem(position);
						if (audioItem != null) {
							boolean live = (audioItem.getType().isLiveStream());
							// The fetch itself does not start here: showDialog shows the progress
							// dialog and its onPrepareDialog reads pendingItem and launches the
							// loader.
							pendingItem = audioItem;
							showDialog(DIALOG_GET_TRACK_INFO);
						}
					}
					handled = true;
				}
				break;
				
				// MENU ITEM:
				//		Set selected audio track as ringtone
				case CONTEXT_MENU_ITEM_RINGTONE:
					if (allowRingtone) {
						setAsSound(position, RingtoneManager.TYPE_RINGTONE);
					}
					handled = true;
					break;
					
				// MENU ITEM:
				//		Set selected audio track as notification sound
				case CONTEXT_MENU_ITEM_NOTIFICATION_SOUND:
					if (allowNotificationSound) {
						setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
					}
					handled = true;
					break;
					
				// MENU ITEM:
				//		Set selected audio track as alarm sound
				case CONTEXT_MENU_ITEM_ALARM_SOUND:
					if (allowAlarmSound) {
						setAsSound(position, RingtoneManager.TYPE_ALARM);
					}
					handled = true;
					break;
					
				// MENU ITEM:
				//		Download track in background and play it
				case CONTEXT_MENU_ITEM_DOWNLOAD_TRACK: 
				{
					AudioItem audioItem;
					if (playlist != null) {
						audioItem = playlist.getItem(position);
						if (audioItem != null) {
							// Only cacheable, non-live items are downloaded. With the cache
							// service bound it is called directly; otherwise a DOWNLOAD intent
							// starts it, and the AUTOPLAY extra true matches the direct call's
							// third argument.
							if (audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
								if (audioCacheService != null) {
									audioCacheService.download(audioItem.getUri(), false, true);
								}
								else {
									Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
											null,
											getApplicationContext(),
											AudioCacheService.class);
									intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
									startService(intent);	
								}
							}
						}
					}
					handled = true;
				}
				break;
				
				// MENU ITEM:
				//		Download track in background for later playback
				case CONTEXT_MENU_ITEM_DOWNLOAD_TRACK_FOR_LATER: 
				{
					AudioItem audioItem;
					if (playlist != null) {
						audioItem = playlist.getItem(position);
						if (audioItem != null) {
							// Same path as the download above, but the third argument and the
							// AUTOPLAY extra are false.
							if (audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
								if (audioCacheService != null) {
									audioCacheService.download(audioItem.getUri(), false, false);
								}
								else {
									Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
											null,
											getApplicationContext(),
											AudioCacheService.class);
									intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
					}
					handled = true;
				}
				break;
				
				// MENU ITEM:
				//		Cancel download of track
				case CONTEXT_MENU_ITEM_CANCEL_DOWNLOAD_TRACK: 
				{
					AudioItem audioItem;
					// Needs a bound cache service; unlike download and delete, there is no intent
					// fallback here.
					if (playlist != null && audioCacheService != null) {
						audioItem = playlist.getItem(position);
						if (audioItem != null) {
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					handled = true;
				}
				break;
				
				// MENU ITEM:
				//		Play track or stream from start
				case CONTEXT_MENU_ITEM_PLAY_FROM_START:
				{
					playTrack(position);
					handled = true;
				}
				break;

				// MENU ITEM:
				//		Play track or stream
				case CONTEXT_MENU_ITEM_PLAY:
				{
					playTrack(position);
					handled = true;
				}
				break;

				// MENU ITEM:
				//		Pause track or stream
				case CONTEXT_MENU_ITEM_PAUSE:
					// Pause acts only when the service is on this same playlist and the chosen row
					// is its current track; the service is refreshed and its auto-play turned off
					// before the pause intent is sent.
					boolean pausingTheCurrentTrack;
					if (audioService != null && playlist != null) {
						pausingTheCurrentTrack = false;
						if (playlist.isSamePlaylist(audioService.getPlaylist())) {
							if (playlist.isCurrentIndex(position)) {
								audioService.refresh();
								audioService.setAutoPlay(false);
								pausingTheCurrentTrack = true;
							}
						}
						if (pausingTheCurrentTrack) {
							Intent intent = new Intent(audioService.getPauseAction(),
									null,
									this,
									audioService.getClass());
							startService(intent);
						}
					}
					handled = true;
					break;

				// MENU ITEM:
				//		Stop track or stream
				case CONTEXT_MENU_ITEM_STOP:
					if (audioService != null && playlist != null) {
						boolean stoppingTheCurrentTrack = false;
						if (playlist.isSamePlaylist(audioService.getPlaylist())) {
							if (playlist.isCurrentIndex(position)) {
								audioService.refresh();
								audioService.setAutoPlay(false);
								stoppingTheCurrentTrack = true;
							}
						}
						if (stoppingTheCurrentTrack) {
							Intent intent = new Intent(audioService.getStopAction(),
									null,
									this,
									audioService.getClass());
							startService(intent);
						}							
					}
					handled = true;
					break;
					
				// MENU ITEM:
				//		Seek to start of track
				case CONTEXT_MENU_ITEM_SEEK_TO_START:
				{
					// On the service's current track this seeks the player to 0 as well as zeroing
					// the stored progress; for any other row only the cache service's stored
					// progress is zeroed, and that needs the cache service bound.
					boolean resetProgress = false;
					if (audioService != null && playlist != null) {
						if (playlist.isSamePlaylist(audioService.getPlaylist())) {
							if (playlist.isCurrentIndex(position)) {
								audioService.refresh();
								audioService.setAutoPlay(false);
								audioService.seekTo(0);
								resetProgress = true;
								if (audioCacheService != null) {
									audioCacheService.setProgress(playlist.getItemKey(position), 0);
								}
							}
							else if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getItemKey(position), 0);
								resetProgress = true;
							}
						}
						else if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemKey(position), 0);
							resetProgress = true;
						}
						if (resetProgress) {
							// Redraw the selection box. 
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					handled = true;
					break;
				}
				
				// MENU ITEM:
				//		Delete cached track
				case CONTEXT_MENU_ITEM_DELETE_CACHED_TRACK:
				{
					// Deleting works like downloading: a direct call when the cache service is
					// bound, otherwise a DELETE intent that starts it with the item's URI.
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteCache(audioItem.getUri());
							}
							else {
								Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioItem.getUri());
								startService(intent);									
							}
						}
					}
					handled = true;
					break;
				}
				
				// MENU ITEM:
				//		Share a description of the track via text message, e-mail, etc
				case CONTEXT_MENU_ITEM_SHARE:
				{
					// Shares describeItem's text as plain text through an ACTION_SEND chooser;
					// errors show toasts and start no activity.
					if (allowShare) {
						String subject;
			        	Intent intent = null;
			        	AudioItem audioItem;
			        	if (playlist != null) {
			        		audioItem = playlist.getItem(position);
			        		if (audioItem != null) {
		        				subject = describeItem(audioItem);
			        			if (subject.length() == 0) {
			        				// Make up something.
			        				subject = getString(R.string.listening_to, ActionBarHelper.getTitle(this, displayTheme));
			        			}
			        			intent = new Intent(android.content.Intent.ACTION_SEND);
			        			intent.setType("text/plain");
			        			intent.putExtra(Intent.EXTRA_TEXT, subject);
			        		}
			        		else {
			    				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			        		}
			        	}
			        	else {
			        		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			        	}
			        	if (intent != null) {
			        		startActivity(intent);
			        	}						
					}
					handled = true;
				}
				break;				
			}
		}
		if (!handled) {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * Applies the play order to this activity's playlist, shuffling it for SHUFFLE, and then to
	 * the service's playlist. It stores the order's name under "PLAYLIST_MODE", which
	 * getPlaylistMode reads back, and shows the toast only for non-empty text, so the options-menu
	 * path that passes null stays silent.
	 */
	private void setPlaylistMode(PlayOrder playOrder, String text)
	{
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		
		// This local hides the field; this.playlist below still refers to the activity's list.
		Playlist playlist;
		if (audioService != null) {
			playlist = audioService.getPlaylist();
		}
		else {
			playlist = null;
		}
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			// The service list is shuffled again only when hasSameOrder says it differs from the
			// activity's list, or when the activity has no list.
			if (playOrder == PlayOrder.SHUFFLE && (this.playlist != null ? !playlist.hasSameOrder(this.playlist) : true)) {
				playlist.shuffle();
			}
		}

		updateShuffleIndicator(playOrder);
		
		SharedPreferences map = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (map != null) {
			SharedPreferences.Editor editor = map.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playOrder.name());
				// commit() writes synchronously, so a getPlaylistMode call right after this
				// returns the new value.
				editor.commit();
			}
		}		
		if (text != null && text.length() > 0) {
			showToast(text);
		}
	}

	private void updateShuffleIndicator(final PlayOrder playOrder)
	{
		// Missing views are tolerated, so layouts without the indicator still work.
		ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (indicator != null) {
			switch (playOrder)
			{
			case SEQUENTIAL:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}
	
	/**
	 * Pushes the mode to both the service and the activity's playlist, persists it under
	 * "REPEAT_MODE" for getRepeatMode, and toasts only non-empty text.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String text)
	{
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		
		SharedPreferences map = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (map != null) {
			SharedPreferences.Editor editor = map.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}		
		if (text != null && text.length() > 0) {
			showToast(text);
		}
	}
	
	private void updateRepeatIndicator(final RepeatMode repeatMode) 
	{
		ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (indicator != null) {
			switch (repeatMode)
			{
			case OFF:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Exactly one of play and pause is visible. Pause shows only while playing and while the
	 * service's playlist is this one; otherwise play shows. Buttons are looked up lazily and
	 * cached in fields.
	 */
	void updatePlayPauseButtons(final boolean isPlaying)
	{
		boolean showPauseButton = isPlaying && isPlayingPlaylist();
		
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPauseButton) {
				playButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPauseButton) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * False when the cache service is not bound or the URI is null or empty; otherwise checks that
	 * the cached file exists on disk.
	 */
	final boolean isCached(String uri)
	{
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	// Hands a loaded playlist to the audio service, keeping the service's current track where possible.
	final void applyLoadedPlaylist(Playlist loadedList)
	{
		// Does nothing unless the service is connected and a list was delivered.
		if (audioService != null && loadedList != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				// When the service is already on the activity's list, no index remapping is
				// needed; only the player state is copied below.
				if (!servicePlaylist.equals(playlist)) {
					// A service list unrelated to the loaded one is left alone, so playback from
					// another playlist is not replaced.
					if (!servicePlaylist.isSamePlaylist(loadedList)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// The service's index is trusted only if its item is still the service's
					// current item; otherwise the current item is searched in the loaded list,
					// first as an item and then by URI. For example, a service at index 3 whose
					// item matches carries index 3 over.
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							index = loadedList.indexOf(item);
							if (index == -1) {
								index = loadedList.indexOfUri(item.getUri());
							}
						}
						else {
							index = -1;
						}
					}
					// An index of -1 or one outside the loaded list leaves the loaded list's own
					// current index unchanged.
					if (loadedList.isValidIndex(index)) {
						loadedList.setCurrentIndex(index);
					}
				}
				loadedList.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(loadedList);
			audioService.refresh();
		}
	}
	
	/**
	 * Transport buttons become service intents. Play installs this playlist in the service and
	 * sends the current index, or 0 with no playlist. Prev and next go to the service only while
	 * it plays this playlist; otherwise the playlist's own selection moves and the list is
	 * redrawn. The shuffle box toggles the order, and the repeat box cycles OFF, ONE_TRACK,
	 * ALL_TRACKS and back to OFF.
	 */
	@Override
	public void onClick(View view) 
	{
		if (view != null) {
			switch (view.getId())
			{
			case R.id.play:
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(),
							null,
							this,
							audioService.getClass());
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
					startService(intent);	
				}
				break;
			case R.id.pause:
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(),
							null,
							this,
							audioService.getClass());
					startService(intent);	
				}
				break;
			case R.id.stop:
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(),
							null,
							this,
							audioService.getClass());
					startService(intent);	
				}
				break;
			case R.id.prev:	
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPrevAction(),
							null,
							this,
							audioService.getClass());
					startService(intent);	
				}
				else if (playlist != null) {
					playlist.previous();
					
					// Redraw the selection box. 
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
					.show();
				}
				break;
			case R.id.next:
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(),
							null,
							this,
							audioService.getClass());
					startService(intent);	
				}
				else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					
					// Redraw the selection box. 
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
					.show();
				}
				break;
			case R.id.indicator_shuffle_box:
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
				break;
			case R.id.indicator_repeat_box:
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode)
				{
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
	
	/**
	 * One Toast is reused and its text replaced, so quick messages update a single toast instead
	 * of queueing several.
	 */
	private void showToast(final String statusText)
	{
		if (statusText != null && statusText.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(statusText);
				toast.show();
			}
		}
	}

	/**
	 * Builds the view, wires the controls and action bar, restores saved state, and then either
	 * builds the playlist from resources or asks the playlist manager to load it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.audio_list);
		
        // Inflate the XML layout that contains the Next, Prev and other playlist buttons.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// -1 is View.NO_ID, which tells the stub to leave the inflated layout's own id
			// unchanged.
			stub.setInflatedId(-1);
			View inflated = stub.inflate();
			if (inflated == null) {
				stub.setVisibility(View.GONE);
			}
			else {
				TextView titleText = (TextView)inflated.findViewById(R.id.track_title);
				if (titleText != null) {
					try {
						// A parse failure throws IllegalArgumentException, which is caught so the
						// title keeps its default color.
						int color = ColorParser.parse("#bebebe");
						titleText.setTextColor(color);
					}
					catch (IllegalArgumentException e) {
						// Keep the default color.
					}
				}
			}
		}

		// Initialize the prev/next and play/pause buttons.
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
		
		ImageButton button;
		button = (ImageButton)findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (ImageButton)findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}
		
		// Initialize the shuffle and repeat indicator buttons.
		View buttonLayout;
		buttonLayout = findViewById(R.id.indicator_shuffle_box);
		if (buttonLayout != null) {
			buttonLayout.setOnClickListener(this);
		}
		buttonLayout = findViewById(R.id.indicator_repeat_box);
		if (buttonLayout != null) {
			buttonLayout.setOnClickListener(this);
		}
		
		if (displayTheme == -1) {
			displayTheme = ActionBarHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
	        ActionBarHelper.applyTheme(this, actionBar, displayTheme);
        }
        
		ListView listView = getListView();	
		
		registerForContextMenu(listView);
			
		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null) {
			// ARGB value: alpha 0x7f (127 of 255, about half opaque) over grey RGB 0x333333.
			frostingView.setBackgroundColor(0x7f333333);
		}
		
		boolean mustGetTrackInfo = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastMetadataHtml = savedInstanceState.getString("LastBad7Html");
			String s = "got mLastBad7Html: " + lastMetadataHtml;
			pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			// Track info has to be fetched again if a fetch was in progress or the dialog was open
			// when the state was saved.
			if (pendingItem != null) {
				mustGetTrackInfo = true;
			}
			else if (showingTrackInfo) {
				mustGetTrackInfo = true;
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
				// Restores the now-playing text and also puts it back in statusText so the next
				// save keeps it.
				setTrackTitle(statusText);
			}
			
			refreshing = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		needsPlaylistSync = false;
		// If the manager is already loading or expanding, its result will arrive by broadcast, so
		// no second request is sent.
		if (!Audio111379_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio111379_track_types, R.array.Audio111379_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				long maxAge;
				// The normal max age is 24 hours; 0 is used instead when track info has to be
				// restored.
				if (!showingTrackInfo && !mustGetTrackInfo) {
					maxAge = 86400000L;
				}
				else {
					maxAge = 0L;
				}
				loadPlaylist(maxAge);
			}
			else {
				// A non-expandable playlist is built at once from the resource arrays, with the
				// stored play order and repeat mode, and shown straight away.
				playlist = new PlaylistExpander(this)
				   .setFolder("Audio111379" + "/" + "playlist_562984_574534" + "_" + "111379")
				   .setTracks(this, R.array.Audio111379_track_files, R.array.Audio111379_track_titles, R.array.Audio111379_track_descriptions, R.array.Audio111379_track_types)
				   .setSource(PlaylistSource.AUTOMATIC)
				   .setPlayOrder(getPlaylistMode())
				   .setRepeatMode(getRepeatMode())
				   .setOwner(getClass().getName())
				   .build();
				restoreListState(listView);
			}
		}
		else {
			// We're already loading or expanding the playlist.
			if (savedInstanceState == null) {
				// Only a fresh start recomputes these; after recreation the values restored from
				// the bundle are kept.
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio111379_track_types, R.array.Audio111379_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio111379_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Allow the hardware volume controls to affect the audio service.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
       
        ActivityTracker.attach(this, (LinearLayout)findViewById(R.id.contentLayout));

        ScreenHelper.init(this);
    
    	// Remember the display rotation. 
		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();	
		}
	}
	
	/**
	 * Builds the long-press menu for a valid playlist row. The item id is the raw list position;
	 * onContextItemSelected adds listOffset again. The track info entry appears only when the item
	 * exists, and the ringtone entry also needs a phone radio.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int listIndex = info.position;
		int index = listOffset + listIndex;
		AudioItem item;
		if (playlist != null && playlist.isValidIndex(index)) {
			item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(CONTEXT_MENU_ITEM_TRACK_INFO, listIndex, 0, R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (allowRingtone && hasCellularPhone()) {
				menu.add(CONTEXT_MENU_ITEM_RINGTONE, listIndex, 0, R.string.audio_context_menu_ringtone);
			}
			if (allowNotificationSound) {
				menu.add(CONTEXT_MENU_ITEM_NOTIFICATION_SOUND, listIndex, 0, R.string.audio_context_menu_notification_sound);
			}
			if (allowAlarmSound) {
				menu.add(CONTEXT_MENU_ITEM_ALARM_SOUND, listIndex, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (allowShare) {
				menu.add(CONTEXT_MENU_ITEM_SHARE, listIndex, 0, R.string.audio_context_menu_share);
			}
		}
	}
	
	/**
	 * The track info layout is inflated when its dialog is first created and kept in
	 * trackInfoView, which onPrepareDialog and onSaveInstanceState read.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch (id)
		{
		case DIALOG_ABOUT:
			dialog = AboutDialogFactory.createAboutDialog(this);
			break;
		case DIALOG_TRACK_INFO:
			LayoutInflater factory = LayoutInflater.from(this);
            trackInfoView = factory.inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new DismissClickListener(this))
            .setOnCancelListener(new DismissCancelListener(this))
			.create();
			break;
		case DIALOG_GET_TRACK_INFO:
		{
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
	        progressDialog.setIndeterminate(true);    
	        progressDialog.setOnCancelListener(new CancelTaskListener3(this));
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * The share provider's intent is built from the playback state when the menu is created. The
	 * refresh item is kept only when needRefreshAction is set; if progress was requested earlier,
	 * showRefreshProgress now shows the spinner on it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		boolean handled;
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
	    
	    if (allowShareAction) {
	    	// Set up the ShareActionProvider.
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider)item.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					shareActionProvider.setShareIntent(buildShareIntent());
				}
			}
	    }
	    else {
	    	menu.removeItem(R.id.share);
	    }
	    
		inflater.inflate(R.menu.default_options_menu, menu);	

		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshing) {
				showRefreshProgress();				
			}
		}
		else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		handled = super.onCreateOptionsMenu(menu);
		return handled;
	}
		
	@Override
	protected void onDestroy() 
	{
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		
		AudioService service = audioService;
		
		if (metadataLoader != null) {
			// cancel(true) allows the running loader thread to be interrupted, and nulling it
			// prevents later use.
			metadataLoader.cancel(true);
			metadataLoader = null;
		}
		
		pendingItem = null;
		audioService = null;
		
		// Clean up the image(s).
		if (albumArtView != null) {
			// Clears both drawables before dropping the view, so the images are not held by it.
			albumArtView.setImageDrawable(null); 
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView list, View v, int position, long id)
	{
		// Negative indexes are ignored; other positions start playback of that playlist entry.
		int index = listOffset + position; 
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(list, v, position, id);
	}

	/**
	 * Handles options-menu choices. The shuffle cases leave handled false, so the item is also
	 * offered to ActionBarHelper and then super. Repeat choices count as handled only when a
	 * playlist exists. Refresh saves the list position before asking for an expansion.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{		
		boolean handled = false;
		switch (item.getItemId())
		{
		case R.id.share:
			startActivity(buildShareIntent());
			handled = true;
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
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
		{
			if (playlist != null) {
				AudioService audioService = this.audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG)
			.show();					
			handled = true;
			break;
		}
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(),
						null,
						this,
						audioService.getClass());
				startService(intent);	
			}
			handled = true;
			break;
		case R.id.refresh:
			// The position is saved first so restoreListState can return to it once the expanded
			// list arrives.
			saveListPosition();
			expandPlaylist();
			handled = true;
			break;
		default:
			break;
		}
		if (!handled) {
			handled = ActionBarHelper.handleOptionsItem(this, item);
			if (!handled) {
				handled = super.onOptionsItemSelected(item);
			}
		}
		return handled;
	}

	@Override
	protected void onPause() 
	{
		ActivityTracker.onPause(this);
		super.onPause();
		
		// Saves the scroll position and player state so restoreListState can put them back.
		saveListPosition();
		// Cleared on every pause and set by onRetainNonConfigurationInstance, which the platform
		// calls later during a configuration change.
		retainingInstance = false;
	}

	/**
	 * For the track info dialog, each section (artist, album, year, stream info and description)
	 * shows its heading, divider and text only when its string is non-empty. For the progress
	 * dialog, this is where the metadata fetch starts.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
		super.onPrepareDialog(id, dialog);
		switch (id)
		{
		case DIALOG_TRACK_INFO:
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView;
				View headingView;
				View lineView;
				
				textView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);	
					}
					else {
						// An empty or null title shows a placeholder string instead of a blank
						// line.
						textView.setText(getString(R.string.track_has_no_title));
					}
				}
				
				headingView = trackInfoView.findViewById(R.id.artist_heading);
				lineView = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);	
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);	
					}
				}

				headingView = trackInfoView.findViewById(R.id.album_heading);
				lineView = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);	
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);	
					}
				}
				
				headingView = trackInfoView.findViewById(R.id.year_heading);
				lineView = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);	
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);	
					}
				}
				
				headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				lineView = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);	
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);	
					}
				}

				headingView = trackInfoView.findViewById(R.id.description_heading);
				lineView = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);	
						textView.setVisibility(View.VISIBLE);
					
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted to the scroll view's queue so it runs after the dialog has
							// laid out its content.
							scrollView.post(new ScrollRunnable3(this, scrollView));
						}
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);	
					}
				}
			}
			break;
			
		case DIALOG_GET_TRACK_INFO:
		{
			AudioItem item = pendingItem;
			if (item != null) {
				if (item.getType().isLiveStream()) {
					// For a live stream the URI is the value compared with lastMetadataHtml, so an
					// unchanged value skips the network fetch and shows empty metadata at once.
					String metadataHtml = item.getUri();
				
					boolean getMetadata = hasNewMetadataHtml(metadataHtml);
	
					if (getMetadata) {
						pendingItem = item;
						ItemErrorListener listener = new ItemErrorListener(this, item);
						MetadataLoadTask2 mMetadataLoader = new MetadataLoadTask2(listener);
						metadataLoader = mMetadataLoader;
						mMetadataLoader.execute(item.getUri());
					}
					else {
						showTrackInfo(item, TrackMetadata.empty());
					}
				}
				else {
					// pendingItem stays set while the loader runs so a recreation during the fetch
					// can resume it.
					pendingItem = item;
					TrackInfoCallback2 listener = new TrackInfoCallback2(this, item);
					if (item.isAsset()) {
						MetadataLoadTask mMetadataLoader = new MetadataLoadTask(listener); 
						metadataLoader = mMetadataLoader;
						try {
							AssetFileDescriptor afd;
							String uri = item.getUri();
							// Asset paths are relative to the playlist folder: folder
							// "Audio111379/playlist_562984_574534_111379" and URI "a.mp3" open
							// "Audio111379/playlist_562984_574534_111379/a.mp3".
							String folder = (playlist != null) ? playlist.getFolder()
									: "Audio111379/playlist_562984_574534_111379";
							if (folder != null && !"".equals(folder)) {
								uri = folder + "/" + uri;
							}
							afd = getAssets().openFd(uri);
							mMetadataLoader.execute(new AssetFileDescriptor[]{afd});
						} 
						catch (IOException e) {
							// Report the failure from the handler.
							e.printStackTrace();
							// On a failed open the fetch state is cleared and TrackInfoRunnable3
							// is posted instead of calling the loader.
							metadataLoader = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(new TrackInfoRunnable3(this, item));
							}
						}
					}
					else {
						RemoteTrackLoader mMetadataLoader = new RemoteTrackLoader(listener);
						metadataLoader = mMetadataLoader;
						mMetadataLoader.execute(item.getUri());
					}
				}
			}
			else {
				if (handler != null) {
					// With no pending item, for example after recreation lost it,
					// UnableToGetInfoRunnable is posted.
					handler.post(new UnableToGetInfoRunnable(this));
				}
			}
			break;
		}
		}
	}
	
	/**
	 * Checks the submenu item that matches the stored shuffle and repeat modes each time the menu
	 * opens. Unknown shuffle values map to the "on" item and unknown repeat values to the "off"
	 * item.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				PlayOrder playOrder = getPlaylistMode();
				int itemId;
				switch (playOrder)
				{
				case SEQUENTIAL:
					itemId = R.id.shuffle_mode_off;
					break;
				case SHUFFLE:
				default:
					itemId = R.id.shuffle_mode_on;
					break;
				}				
				MenuItem menuItem = subMenu.findItem(itemId);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int itemId;
				switch (repeatMode)
				{
				default:
				case OFF:
					itemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					itemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					itemId = R.id.repeat_mode_all;
					break;
				}				
				MenuItem menuItem = subMenu.findItem(itemId);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}
		boolean handled = super.onPrepareOptionsMenu(menu);		
		return handled;
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Only expandable playlists need this. After the manager saved the list it is reloaded
		// with a 24-hour max age, and after it expanded the list a new expansion is requested.
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			
			PlaylistStatus status = Audio111379_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) 
	{
		super.onRestoreInstanceState(inState);
		// Kept until onResume, when the list view can take it.
		listState = inState.getParcelable("listState");
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		
		ActivityTracker.onResume(this);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() 
	{
		// The flag is set before delegating; the platform calls this during a configuration
		// change.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes the same keys that onCreate reads back, including the dialog's scroll offset, which
	 * is taken only while the track info view exists.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putString("LastBad7Html", lastMetadataHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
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

		outState.putBoolean("StartProgressWhenActionReady", refreshing);
		outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
		
		outState.putString("StatusText", statusText);
	}
	
	/**
	 * Resolves the player type, binds to the audio and cache services unless already bound or
	 * binding, registers any missing receivers, and refreshes the seek bar.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		ActivityTracker.onStart(this);
		
		ActionBarHelper.updateActionBar(getSupportActionBar(), displayTheme);
		audioSource = PodcastPreferences.getPlayerType(this);
			
		if (!serviceConnected && !serviceBinding) {
			// Set before bindService so a second onStart before the connection arrives does not
			// bind again.
			serviceBinding = true;
			
			Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START",
					null,
					this,
					AudioService.class);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound) {
			cacheServiceBound = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
		}
		
		if (audioServiceReceiver == null) {
			// Register a broadcast receiver for the audio service broadcasts.
			IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio111379$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		if (ringtoneReceiver == null) {
			// Register a broadcast receiver for the set ringtone broadcasts.
			IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio111379$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}
		if (playlistManagerReceiver == null) {
			// Register a broadcast receiver for playlist manager broadcasts.
			IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio111379$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		if (cacheReceiver == null) {
			cacheReceiver = new Audio111379$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
		}
		
		updateSeekBar();
	}

	/** Starts a new sync of the tracks' cache states with AudioCacheService. */
	void refreshCacheState()
	{
		// Cancelling first leaves at most one cache-state task running.
		if (metadataFetchTask != null) {
			metadataFetchTask.cancel(true);
		}
		metadataFetchTask = new CacheStateUpdateTaskB();
		metadataFetchTask.activity = this;
		metadataFetchTask.execute();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		
        // Skipped while the manager is already saving or expanding, so no second save is queued.
        if (playlistExpandable && !Audio111379_PlaylistManager.isSavingOrExpanding(this)) {
        	savePlaylist();
		}
		
		if (metadataFetchTask != null) {
			metadataFetchTask.cancel(true);
			metadataFetchTask = null;
		}
		if (serviceConnected) {
			unbindService(playerConnection);
			serviceConnected = false;
			serviceBinding = false;
		}
		if (cacheServiceBound) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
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
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		if (cacheReceiver != null) {
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}
		// Cached views are dropped so the next use looks them up again; hideRefreshProgress also
		// clears refreshing.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityTracker.onStop(this);
	}
	
	@Override
	protected void onUserLeaveHint() 
	{
		AudioService service = audioService;
	}

	/**
	 * Keeping the text in statusText lets onSaveInstanceState store it and onCreate restore it.
	 */
	final void setTrackTitle(String nowPlayingText) 
	{
		statusText = nowPlayingText;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(nowPlayingText);
		}
	}

	/**
	 * Reads the name that setRepeatMode stored, with OFF when none is stored; Enum.valueOf throws
	 * IllegalArgumentException for an unknown name.
	 */
	final RepeatMode getRepeatMode() 
	{
		RepeatMode repeatMode = null;
		SharedPreferences map = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (map != null) {
			repeatMode = RepeatMode.valueOf(map.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			}
			else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			}
			else {
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}
	
	/**
	 * Reads the name that setPlaylistMode stored, with SEQUENTIAL when none is stored.
	 */
	final PlayOrder getPlaylistMode() 
	{
		PlayOrder playlistMode = null;
		SharedPreferences map = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (map != null) {
			playlistMode = PlayOrder.valueOf(map.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlayOrder();
			}
			else if (audioService != null) {
				playlistMode = audioService.getPlayOrder();
			}
			else {
				playlistMode = PlayOrder.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	/**
	 * Asks the playlist manager to expand and then save the list. The playlist built here has
	 * folder, order and mode but no tracks; it is handed over through the manager's static
	 * setCurrentPlaylist, and the resource ids go as extras for the manager to read. If building
	 * fails, a toast shows and the current list is redrawn.
	 */
	final void expandPlaylist() 
	{
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.action.EXPAND",
				null,
				getApplicationContext(),
				Audio111379_PlaylistManager.class);
		Playlist newList = new PlaylistExpander(this)
		   .setFolder("Audio111379" + "/" + "playlist_562984_574534" + "_" + "111379")
		   .setSource(PlaylistSource.AUTOMATIC)
		   .setPlayOrder(getPlaylistMode())
		   .setRepeatMode(getRepeatMode())
		   .setOwner(getClass().getName())
		   .build();
		if (newList != null) {	
			Audio111379_PlaylistManager.setCurrentPlaylist(newList);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", R.array.Audio111379_track_files);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio111379_track_titles);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio111379_track_descriptions);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio111379_track_types);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111379" + "_playlist.json");
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		}
		else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
			.show();
			restoreListState(getListView());
		}
	}

	/**
	 * Stores the first visible row and its top offset in pixels, plus the playlist's player state
	 * and current index, in the activity's private preferences. An empty list stores top 0.
	 */
	private void saveListPosition()
	{
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		int top = firstChild == null ? 0 : firstChild.getTop();
		SharedPreferences map = getPreferences(MODE_PRIVATE);
		if (map != null) {
			SharedPreferences.Editor editor = map.edit();
			if (editor != null) {
				editor.putInt("listIndex", firstVisiblePosition);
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
	 * True whenever the service holds this same playlist, whether it is playing, paused or
	 * stopped.
	 */
	final boolean isPlayingPlaylist()
	{
		boolean result = false;
		AudioService audioService = this.audioService;
		if (audioService != null && playlist != null) {
			Playlist oldList = audioService.getPlaylist();
			if (playlist.isSamePlaylist(oldList)) {
				result = true;
			}
		}
		return result;
	}

	final void startPlaybackTimer()
	{
		// Needs the time view to be found already, or the timer does not start.
		if (playbackTimer != null && timeCurrentView != null) {
			playbackTimer.start();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	private boolean hasCellularPhone()
	{
		// Defaults to true, so a device whose telephony service cannot be obtained is treated as
		// having a phone.
		boolean cellPhoneExists = true;
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
				cellPhoneExists = true;
			}
			else {
				cellPhoneExists = false;
			}
		}
		return cellPhoneExists;
	}
	
	private String getSoundTypeName(int soundType) {
		String type;
		switch (soundType)
		{
		case RingtoneManager.TYPE_RINGTONE:
			type = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			type = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			type = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + soundType);
		}
		return type;
	}
	
	/**
	 * Builds the plain-text share intent. When the service is prepared it uses the now-playing
	 * text, skipping the no_track placeholder, and appends a live stream's URI. Otherwise it
	 * describes the playlist's current item. With no text it falls back to "listening to" plus the
	 * action bar title.
	 */
	private Intent buildShareIntent()
	{
		String description = "";
		String title = null;
		Intent intent = null;
		AudioItem item;
		if (audioService != null && audioService.isPrepared()) {
			title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && 
					!title.equals(getString(R.string.no_track))) {
				description = getString(R.string.listening_to, title);
			}
			item = audioService.getCurrentItem();
			if (item != null) {
				if (item.getType().isLiveStream()) {
					if (description.length() > 0) {
						description = description + " ";
					}
					description = description + item.getUri();
				}
			}
		}
		else if (playlist != null) {
			if (playlist.getCurrentIndex() != -1) {
				item = playlist.getCurrentItem();
				description = describeItem(item);
			}
		}
		if (description.length() == 0) {
			// Make up something.
			description = getString(R.string.listening_to, ActionBarHelper.getTitle(this, displayTheme));
		}
		
		intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, description);
		return intent;
	}

	/**
	 * If the refresh item exists it shows the spinner at once and clears the pending flag;
	 * otherwise it sets the flag so onCreateOptionsMenu shows the spinner later.
	 */
	private void showRefreshProgress()
	{
		if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshing = false;
		}
		else {
			refreshing = true;
		}
	}

	/**
	 * Resets the bar and the current-time text to 0 without touching the player.
	 */
	final void resetSeekBar()
	{
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeCurrent("0:00");
	}
	
	final void hideRefreshProgress()
	{
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshing = false;
	}
    
    final void updateSeekBar()
    {
    	// Looked up again on every call, because onStop drops the cached reference.
    	seekBar = (SeekBar)findViewById(R.id.seekbar);
    	if (seekBar != null) {
    		AudioService audioService = this.audioService;
    		// The bar can be dragged only while the service holds this playlist.
    		if (audioService == null || !isPlayingPlaylist()) {
    	        seekBar.setEnabled(false);
    		}
    		else {
    	        seekBar.setEnabled(true);
	        	if (audioService.isPrepared()) {
	        		int totalTime = audioService.getDuration();
	    	        seekBar.setMax(totalTime);
	    	        if (trackTitleView == null) {
	    	        	this.setTrackTitle(audioService.getNowPlayingText());
	    	        }
	    			
	    	    	// Update the current time text.
	    			int currentTime = audioService.getPosition();
	    			// A position of -1 means none is known, so 0 and "0:00" are shown.
	    			if (currentTime != -1) {
		    	        seekBar.setProgress(currentTime);
			    		this.setTimeCurrent(TimeFormatter.format(currentTime));
	    			}
	    			else {
		    	        seekBar.setProgress(0);
			    		this.setTimeCurrent("0:00");
	    			}
	    			
	    			// Update the total time text.
	    			totalTime = audioService.getDuration();
	    			if (totalTime != -1) {
			    		this.setTimeTotal(TimeFormatter.format(totalTime));
	    			}
	    			else {
			    		this.setTimeTotal("0:00");
	    			}
	
	    			// Keep updating the progress while playing.
	    	        if (audioService.isPlaying()) {
	        	        // Re-posted only while playing, so the updates stop once playback stops or
	        	        // pauses.
	        	        seekBar.postDelayed(progressUpdater, 1000);
	        	    }
	    		}
	        	else {
	        		seekBar.setProgress(0);
	        	}
	        	// A new listener is set on each call, replacing the previous one.
	        	seekBar.setOnSeekBarChangeListener(new ProgressSeekListener3(this));
	        	updatePlayPauseButtons(audioService.isPlaying());
	        }
    	}
    }

	/**
	 * Hands the playlist to the manager through its static setter before starting SAVE, so the
	 * service finds it when it handles the intent.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.action.SAVE",
				null,
				this,
				Audio111379_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111379" + "_playlist.json");
		Audio111379_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	final void stopPlaybackTimer()
	{
		if (playbackTimer != null) {
			playbackTimer.stop();
			if (timeCurrentView != null) {
				// The timer stops, but the current-time text stays visible.
				timeCurrentView.setVisibility(View.VISIBLE);
			}
		}
	}

	final void updateModeIndicators()
	{
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}
    
	private void setTimeTotal(String timeTotalText) 
	{
		if (timeTotalView == null) {
			timeTotalView = (TextView)findViewById(R.id.time_total);
		}
		if (timeTotalView != null) {
			timeTotalView.setText(timeTotalText);
		}
	}

	final void setTimeCurrent(String timeCurrentText) 
	{
		if (timeCurrentView == null) {
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(timeCurrentText);
		}
	}
	
	/**
	 * Makes position current, installs this playlist in the service with auto-play off, and sends
	 * a play intent with TRACK_INDEX. The item is read through the list adapter, so an adapter
	 * must already be set. The cached title view is dropped so the next update finds it again. If
	 * the service is not connected yet, the same intent is used to bind; otherwise the seek bar is
	 * refreshed at once.
	 */
	private void playTrack(int position)
	{
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		AudioItem audioItem = (AudioItem)getListAdapter().getItem(position);
		if (audioItem != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);
				
				Intent intent = new Intent(audioService.getPlayAction(),
						null,
						this,
						audioService.getClass());
				intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position);	
				
				startService(intent);
				
				trackTitleView = null;
				
				if (!serviceConnected) {
					serviceBinding = true;
					bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);			    
				}
				else {
					updateSeekBar();
				}
			}
		}
	}

}
