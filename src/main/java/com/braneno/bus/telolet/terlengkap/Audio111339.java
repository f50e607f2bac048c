/*
 * Runs a screen that lists audio tracks and controls their playback through a bound AudioService,
 * with download and cache actions through a bound AudioCacheService. The playlist is either built
 * at once from resource arrays or, when expandable, loaded, expanded and saved as a JSON file by
 * the Audio111339_PlaylistManager service, whose broadcasts come back to a receiver. Services are
 * bound and receivers registered in onStart and released in onStop. User actions become intents
 * started on the services. Shuffle and repeat modes are stored in shared preferences and applied
 * to both the activity's playlist and the service's. Track info goes context menu → progress
 * dialog 3 → loader task → showTrackInfo → dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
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

public class Audio111339 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Set to true once, by the static initializer, when the class loads.
	 */
	static boolean sInitialized;
	/**
	 * Shared by all instances; onCreate asks it whether the action bar's home button should act as
	 * "up".
	 */
	private static HomeUpHelper sThemeHelper;
	/**
	 * The cache sync task most recently started by updateCacheStatus; a new sync cancels it, and
	 * onStop cancels it and clears the field.
	 */
	private CacheSyncTask22 playlistLoadTask;
	/**
	 * Stays -1 until onCreate resolves it with ActionBarHelper.getThemeId; then used to style the
	 * action bar and to get the title for fallback share text.
	 */
	int themeMode;
	/**
	 * Starts as STREAM in the constructor and is replaced in every onStart with the value from
	 * PodcastPreferences.
	 */
	private PlayerType playerType;
	/**
	 * Each receiver field is non-null only between registration in onStart and unregistration in
	 * onStart's counterpart onStop; the null check in onStart stops a second registration.
	 */
	private Audio111339$AudioServiceReceiver serviceReceiver;
	private Audio111339$SetRingtoneReceiver ringtoneReceiver;
	private Audio111339$PlaylistManagerReceiver playlistReceiver;
	private Audio111339$AudioCacheServiceReceiver cacheReceiver;
	/**
	 * One Toast reused by showToast, so a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	private Toast toast;
	/**
	 * Checked before binding in onStart and playTrackAt, and before unbinding in onStop, which
	 * clears it.
	 */
	boolean serviceBound;
	/**
	 * Set as soon as a bind to AudioService is issued, so onStart does not issue a second bind
	 * while the first is pending; onStop resets it only when the service was bound.
	 */
	private boolean bindRequested;
	/**
	 * The only guard for unbinding the cache connection in onStop, so it is set whenever that bind
	 * is issued.
	 */
	private boolean cacheBindRequested;
	boolean cacheServiceBound;
	/**
	 * These four flags gate which context menu entries onCreateContextMenu adds and whether
	 * onContextItemSelected acts on them; the constructor sets all of them to true.
	 */
	private boolean ringtoneEnabled;
	private boolean notificationEnabled;
	private boolean alarmEnabled;
	private boolean shareEnabled;
	/**
	 * When true, onCreateOptionsMenu gives the share item a ShareActionProvider; when false it
	 * removes the item.
	 */
	private boolean showShareAction;
	/**
	 * Looked up lazily; onStop sets it to null so the next refreshSeekBar finds the view again.
	 */
	SeekBar seekBar;
	boolean seeking;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the activity;
	 * track-info results are posted through it.
	 */
	private final Handler mainHandler;
	/**
	 * Inflated when dialog 2 is first created, and filled in onPrepareDialog each time the dialog
	 * is shown.
	 */
	private View trackInfoView;
	/**
	 * The trackInfo strings hold the content of the track info dialog; they are written by
	 * applyTrackMetadata, saved in onSaveInstanceState and restored in onCreate.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Scroll offset of the track info dialog; captured in onSaveInstanceState only while the
	 * dialog is showing.
	 */
	int trackInfoScrollY;
	/**
	 * The item whose info is being fetched. Context menu group 6 sets it before showDialog(3), and
	 * showTrackInfo clears it. While non-null it is saved as "GettingTrackInfo", and a restored
	 * value forces a fresh playlist load in onCreate.
	 */
	AudioItem pendingTrackItem;
	/**
	 * Loader currently fetching track info; onDestroy cancels it, and showTrackInfo drops it once
	 * results arrive.
	 */
	MetadataTask pendingLoadTask;
	/**
	 * -1 until onCreate reads the default display's rotation.
	 */
	private int displayRotation;
	/**
	 * Last URL compared by hasNewMetadataUrl; volatile, so a write made on any thread is seen by
	 * the UI thread that reads it in onPrepareDialog.
	 */
	volatile String lastMetadataHtml;
	/**
	 * True when the playlist comes from the manager's JSON file rather than straight from resource
	 * arrays; it decides whether onRestart reloads and whether onStop saves.
	 */
	private boolean playlistExpandable;
	/**
	 * When set, the next updateListAdapter with a playlist and a bound service may start track 0,
	 * then clears it; onCreate resets it to false.
	 */
	boolean needsListRefresh;
	/**
	 * Set in onRetainNonConfigurationInstance when a configuration change is under way, and
	 * cleared in the next onPause.
	 */
	private boolean configChangePending;
	/**
	 * The refresh action item; it is non-null only when the menu was built with needRefreshAction
	 * set, and it receives the spinner view while a playlist expands.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Remembers a spinner request made before the options menu existed, so onCreateOptionsMenu can
	 * apply it later; saved across configuration changes.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; true whenever the playlist is
	 * expandable.
	 */
	private boolean needRefreshAction;
	boolean showingTrackInfo;
	/**
	 * Added to a list row position to get the playlist index, in the click handler and in both
	 * context menu methods; it starts at 0.
	 */
	private int listOffset;
	/**
	 * The activity's own playlist, which can be a different object from the service's;
	 * isPlayingFromPlaylist compares the two.
	 */
	Playlist playlist;
	PlaylistListener playlistTask;
	AudioService audioService;
	private ServiceConnection audioServiceConnection;
	AudioCacheService audioCacheService;
	private ServiceConnection cacheServiceConnection;
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	String statusText;
	/**
	 * Ticker driving BlinkRunnable21; started by startLoadingIndicator and stopped by
	 * stopLoadingIndicator.
	 */
	ProgressTicker3 loadingIndicator;
	/**
	 * Posted on the seek bar one second ahead by refreshSeekBar while the service is playing.
	 */
	Runnable progressUpdater;
	/**
	 * List scroll state carried from onRestoreInstanceState to onResume, and written in
	 * onSaveInstanceState.
	 */
	private Parcelable listState;

	static {
		sInitialized = true;
		sThemeHelper = new HomeUpHelper();
	}

	public Audio111339() {
		super();
		this.playerType = PlayerType.STREAM;
		this.toast = null;
		this.serviceBound = false;
		this.bindRequested = false;
		this.ringtoneEnabled = true;
		this.notificationEnabled = true;
		this.alarmEnabled = true;
		this.shareEnabled = true;
		this.showShareAction = true;
		this.seeking = false;
		this.mainHandler = new Handler();
		// -1 marks the theme and rotation as not yet known; onCreate fills them in.
		this.themeMode = -1;
		this.displayRotation = -1;
		// The connections are created once per instance, so bindService and the later
		// unbindService get the same ServiceConnection object, as Android requires for the unbind
		// to match.
		this.audioServiceConnection = new PlayerServiceConnection7(this);
		this.cacheServiceConnection = new CacheServiceConnection24(this);
		this.loadingIndicator = new ProgressTicker3(new BlinkRunnable21(this));
		final ProgressUpdater6 mProgressUpdater = new ProgressUpdater6(this);
		this.progressUpdater = mProgressUpdater;
	}

	/**
	 * Builds the share text for an item. A non-empty title gets any non-empty artist, album and
	 * year appended in brackets, separated by commas, and then the URI if isUriShown. Example:
	 * title "Song", artist "A", no album, year "2001" gives "Song (A, 2001)". With an empty title
	 * the URI is used alone, with no details. A null item gives an empty label. The result is
	 * always wrapped in the listening_to format string.
	 */
	private String buildTrackLabel(final AudioItem audioItem) {
		String title = "";
		if (audioItem != null) {
			title = audioItem.getTitle();
			// An empty or null title falls back to the URI, and then to "", without adding artist
			// details.
			if (title == null || title.length() <= 0) {
				title = audioItem.getUri();
				if (title == null || title.length() <= 0) {
					title = "";
				}
			} else {
				final String artist = audioItem.getArtist();
				final String album = audioItem.getAlbum();
				final String year = audioItem.getYear();
				boolean hasArtist = false, hasAlbum = false, hasYear = false;
				if (artist != null && artist.length() > 0) {
					hasArtist = true;
				}
				if (album != null && album.length() > 0) {
					hasAlbum = true;
				}
				if (year != null && year.length() > 0) {
					hasYear = true;
				}
				// The bracket is opened only when at least one of artist, album or year is
				// present; the nested branches then avoid a leading comma, e.g. album "B" with
				// year "1999" and no artist gives " (B, 1999)".
				if (hasArtist || hasAlbum || hasYear) {
					title += " (";
					if (hasArtist) {
						title += artist;
						if (hasAlbum) {
							title = title + ", " + album;
						}
						if (hasYear) {
							title = title + ", " + year;
						}
					} else if (hasAlbum) {
						title += album;
						if (hasYear) {
							title = title + ", " + year;
						}
					} else if (hasYear) {
						title += year;
					}
					title += ")";
				}
				// The URI is joined with a space only when there is already text before it.
				if (audioItem.isUriShown()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += audioItem.getUri();
				}
			}
		}
		// Wrapping happens even for an empty label, so callers get the format string around an
		// empty title.
		title = getString(R.string.listening_to, title);
		return title;
	}

	/**
	 * Asks SetRingtoneService to install a playlist item as ringtone (type 1), notification sound
	 * (2) or alarm sound (4). External storage must be mounted, a playlist must exist, the index
	 * must be valid and the item must not be a live stream; each failed check shows a long toast
	 * (duration 1). getRingtoneTypeLabel throws on any type other than 1, 2 or 4, so callers must
	 * pass only those.
	 */
	private void startSetRingtone(final int positionInAdapter, final int ringtoneType) {
		final String storageState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
			Toast.makeText(this,
					getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeLabel(ringtoneType)), 1)
					.show();
		} else if (this.playlist != null) {
			AudioItem item = null;
			if (this.playlist.isValidIndex(positionInAdapter)) {
				item = this.playlist.getItem(positionInAdapter);
			}
			if (item != null) {
				if (item.getType().isLiveStream()) {
					Toast.makeText(this,
							getString(R.string.unable_to_set_live_stream, getRingtoneTypeLabel(ringtoneType)),
							1).show();
				} else if (this.isTelephonyIdle() || ringtoneType != 1) {
					// The item, the playlist folder and the type are passed as extras; the result
					// comes back as a RINGTONE_SET or ERROR broadcast to ringtoneReceiver.
					final Intent intent = new Intent(this, SetRingtoneService.class);
					intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
					intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
					intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
					this.startService(intent);
				} else {
					Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, 1).show();
				}
			} else {
				Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
			}
		} else {
			Toast.makeText(this, R.string.error_no_playlist, 1).show();
		}
	}

	/**
	 * Sends LOAD to the playlist manager with the JSON file name and a maximum age in
	 * milliseconds. The loaded playlist arrives later through playlistReceiver's broadcasts, not
	 * through a return value. onCreate passes 0 when track info is pending or showing and 86400000
	 * (24 hours) otherwise; onRestart passes 86400000.
	 */
	private void loadPlaylistIfStale(final long maxAgeMillis) {
		final Intent loadIntent = new Intent(
				"com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.action.LOAD", null,
				this, Audio111339_PlaylistManager.class);
		loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111339_playlist.json");
		loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		this.startService(loadIntent);
	}

	/**
	 * Binds the current playlist to the list. The first call creates a PlaylistAdapter; later
	 * calls only swap its playlist. It then restores the scroll position that saveListPosition
	 * stored, and, if needsListRefresh is set, may start playback once. A null list view makes
	 * this a no-op.
	 */
	void updateListAdapter(final ListView listView) {
		if (listView != null) {
			final ListAdapter currentAdapter = this.getListAdapter();
			if (currentAdapter == null) {
				final PlaylistAdapter listAdapter = new PlaylistAdapter(this, this.playlist,
						R.layout.audio_list_row_audio111339);
				this.setListAdapter(listAdapter);
			} else {
				final PlaylistAdapter listAdapter = (PlaylistAdapter) currentAdapter;
				if (listAdapter != null) {
					listAdapter.setPlaylist(this.playlist);
				}
			}
			final SharedPreferences p = this.getPreferences(0);
			if (p != null) {
				// Stored index and pixel offset, e.g. 12 and -30, put row 12 at the top with 30
				// pixels scrolled above the top edge; with nothing stored it scrolls to row 0.
				final int listIndex = p.getInt("listIndex", 0);
				final int listTop = p.getInt("listTop", 0);
				this.getListView().setSelectionFromTop(listIndex, listTop);
			}
			if (this.needsListRefresh && this.playlist != null && this.audioService != null) {
				final boolean isFromList = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
				// Autoplay of track 0 happens when the service is stopped, or paused on a
				// different playlist; a service already playing, or paused on this same playlist,
				// is left alone.
				if (this.audioService.isStopped() || (this.audioService.isPaused() && !isFromList)) {
					this.playTrackAt(0);
				}
				// Cleared after the check whether or not playback started, so autoplay is tried
				// only once per request.
				this.needsListRefresh = false;
			}
		}
	}

	/**
	 * Fills the dialog fields for an item. Metadata other than the shared TrackMetadata.empty()
	 * instance (compared by identity) adds the stream's song title under the item title, separated
	 * by a blank line, plus a five-line status block: online or offline (from getStatus() != 0),
	 * current and unique listeners, peak, maximum and bitrate. audioItem must be non-null because
	 * its title and description are always read.
	 */
	void applyTrackMetadata(final AudioItem audioItem, final TrackMetadata metadata) {
		if (metadata != null && metadata != TrackMetadata.empty()) {
			final String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				this.trackInfoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				this.trackInfoTitle = audioItem.getTitle();
			}
			this.trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? this.getString(R.string.metadata_status_online)
							: this.getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(this.getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()),
							Integer.valueOf(metadata.getUniqueListeners())))
					.append(lineSeparator)
					.append(this.getString(R.string.metadata_peak_listeners,
							Integer.valueOf(metadata.getPeakListeners())))
					.append(lineSeparator)
					.append(this.getString(R.string.metadata_max_listeners,
							Integer.valueOf(metadata.getMaxListeners())))
					.append(lineSeparator)
					.append(this.getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
					.toString();
		} else {
			this.trackInfoTitle = audioItem.getTitle();
			this.trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared here, so onPrepareDialog hides those rows for
		// tracks set up by this method.
		this.trackInfoArtist = "";
		this.trackInfoAlbum = "";
		this.trackInfoYear = "";
		this.trackInfoDescription = audioItem.getDescription();
	}

	/**
	 * Called when a loader finishes. Clearing the pending item and task first means a later
	 * onSaveInstanceState no longer stores "GettingTrackInfo". Posting PlayTrackRunnable7 through
	 * mainHandler defers the UI work to that handler's looper instead of running it inside this
	 * call.
	 */
	void showTrackInfo(final AudioItem audioItem, final TrackMetadata metadata) {
		this.pendingLoadTask = null;
		this.pendingTrackItem = null;
		if (this.mainHandler != null) {
			final PlayTrackRunnable7 playTrackRunnable7 = new PlayTrackRunnable7(this, audioItem, metadata);
			this.mainHandler.post(playTrackRunnable7);
		}
	}

	/**
	 * Applies a play order to the activity's playlist and to the service's playlist, updates the
	 * icon, stores the order under PLAYLIST_MODE and shows msg if it is non-empty. The order is
	 * written with commit, which is synchronous, so getPlaylistMode reads the new value straight
	 * away.
	 */
	private void setPlaylistMode(final PlayOrder mode, final String msg) {
		if (this.playlist != null) {
			this.playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				this.playlist.shuffle();
			}
		}
		Playlist serviceList = null;
		if (this.audioService != null) {
			serviceList = this.audioService.getPlaylist();
		}
		if (serviceList != null) {
			serviceList.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				// With no activity playlist the service's list is always shuffled; otherwise it is
				// shuffled only when hasSameOrder reports that it does not already match the order
				// the activity's list was just given.
				boolean needsShuffle = true;
				if (this.playlist != null) {
					needsShuffle = !serviceList.hasSameOrder(this.playlist);
				}
				if (needsShuffle) {
					serviceList.shuffle();
				}
			}
		}
		this.updateShuffleIcon(mode);
		final SharedPreferences pref = this.getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
		if (pref != null) {
			final SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (msg != null && msg.length() > 0) {
			this.showToast(msg);
		}
	}

	/**
	 * Any order other than SHUFFLE, including the default branch, shows the shuffle-off icon; a
	 * layout without the indicator view is skipped.
	 */
	private void updateShuffleIcon(final PlayOrder mode) {
		final ImageView shuffleIcon = (ImageView) this.findViewById(R.id.indicator_shuffle);
		if (shuffleIcon != null) {
			switch (mode) {
			case SEQUENTIAL: {
				shuffleIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
			case SHUFFLE: {
				shuffleIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			}
			default: {
				shuffleIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
			}
		}
	}

	/**
	 * Same pattern as setPlaylistMode for repeat: it sets the service and the playlist, updates
	 * the icon, and stores the name under REPEAT_MODE with a synchronous commit.
	 */
	private void setRepeatMode(final RepeatMode mode, final String msg) {
		if (this.audioService != null) {
			this.audioService.setRepeatMode(mode);
		}
		if (this.playlist != null) {
			this.playlist.setRepeatMode(mode);
		}
		this.updateRepeatIcon(mode);
		final SharedPreferences pref = this.getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
		if (pref != null) {
			final SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (msg != null && msg.length() > 0) {
			this.showToast(msg);
		}
	}

	/**
	 * OFF and any unmatched mode show the repeat-off icon; ONE_TRACK and ALL_TRACKS have their own
	 * icons.
	 */
	private void updateRepeatIcon(final RepeatMode mode) {
		final ImageView repeatIcon = (ImageView) this.findViewById(R.id.indicator_repeat);
		if (repeatIcon != null) {
			switch (mode) {
			case OFF: {
				repeatIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
			case ONE_TRACK: {
				repeatIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			}
			case ALL_TRACKS: {
				repeatIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			}
			default: {
				repeatIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
			}
		}
	}

	/**
	 * Shows the pause button only when the caller reports playing and the service is playing this
	 * activity's playlist; in every other case the play button is shown. Visibility 8 is View.GONE
	 * and 0 is View.VISIBLE. The buttons are looked up lazily on first use.
	 */
	void updatePlayPauseButtons(final boolean isStartingOrPlaying) {
		final boolean isPlaying = isStartingOrPlaying && this.isPlayingFromPlaylist();
		if (this.playButton == null) {
			this.playButton = (ImageButton) this.findViewById(R.id.play);
		}
		if (this.playButton != null) {
			if (isPlaying) {
				this.playButton.setVisibility(8);
			} else {
				this.playButton.setVisibility(0);
			}
		}
		if (this.pauseButton == null) {
			this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
		}
		if (this.pauseButton != null) {
			if (isPlaying) {
				this.pauseButton.setVisibility(0);
			} else {
				this.pauseButton.setVisibility(8);
			}
		}
	}

	// True when the cache service already holds a downloaded file for this uri.
	boolean isCached(final String uri) {
		// Returns false whenever the cache service is not bound, even if a file exists on disk,
		// and for a null or empty URI.
		return this.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(this.audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * A null URL counts as not new, so a live stream with a null URI goes straight to empty
	 * metadata in onPrepareDialog.
	 */
	private boolean hasNewMetadataUrl(final String url) {
		return url != null && !url.equals(this.lastMetadataHtml);
	}

	/**
	 * Starts playback of one playlist index through the service. A list adapter must already be
	 * set, because the item is fetched from it. The service gets this playlist with autoplay off,
	 * then a play intent carrying TRACK_INDEX. Without a bound service, nothing is sent.
	 */
	void playTrackAt(final int position) {
		if (this.playlist != null) {
			this.playlist.setCurrentIndex(position);
		}
		final AudioItem listItem = (AudioItem) this.getListAdapter().getItem(position);
		if (listItem != null && this.audioService != null) {
			this.audioService.setPlaylist(this.playlist);
			this.audioService.refresh();
			this.audioService.setAutoPlay(false);
			final Intent playIntent = new Intent(this.audioService.getPlayAction(), null, this,
					this.audioService.getClass());
			playIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position);
			this.startService(playIntent);
			// Clearing the cached title view makes the next refreshSeekBar set the title from the
			// service's now-playing text, because it only does so when this view is null.
			this.trackTitleView = null;
			if (!this.serviceBound) {
				this.bindRequested = true;
				// While not bound, the play intent doubles as the bind intent; flag 1 is
				// BIND_AUTO_CREATE.
				this.bindService(playIntent, this.audioServiceConnection, 1);
			} else {
				this.refreshSeekBar();
			}
		}
	}

	// Hands a freshly loaded playlist to the service, keeping its current track where possible.
	void syncServicePlaylist(final Playlist loaded) {
		if (this.audioService != null && loaded != null) {
			final Playlist current = this.audioService.getPlaylist();
			if (current != null) {
				// When the service already holds the activity's own playlist, the index mapping is
				// skipped and only the player state is copied.
				if (!current.equals(this.playlist)) {
					if (!current.isSamePlaylist(loaded)) {
						return;
					}
					int index = current.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(current.getItem(index), this.audioService.getCurrentItem())) {
						final AudioItem currentItem = this.audioService.getCurrentItem();
						if (currentItem != null) {
							index = loaded.indexOf(currentItem);
							if (index == -1) {
								index = loaded.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					if (loaded.isValidIndex(index)) {
						loaded.setCurrentIndex(index);
					}
				}
				loaded.setPlayerState(this.audioService.getState());
			}
			this.audioService.setPlaylist(loaded);
			this.audioService.refresh();
		}
	}

	/**
	 * Empty or null messages are ignored. The shared toast is created once with short duration (0)
	 * and then only has its text replaced.
	 */
	private void showToast(final String message) {
		if (message != null && message.length() > 0) {
			if (this.toast == null) {
				this.toast = Toast.makeText(this, "", 0);
			}
			if (this.toast != null) {
				this.toast.setText(message);
				this.toast.show();
			}
		}
	}

	/**
	 * Maps the ringtone type codes 1, 2 and 4 to their display labels; any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeLabel(final int type) {
		String label = null;
		switch (type) {
		case 1: {
			label = this.getString(R.string.ringtone);
			break;
		}
		case 2: {
			label = this.getString(R.string.notification_sound);
			break;
		}
		case 4: {
			label = this.getString(R.string.alarm_sound);
			break;
		}
		default: {
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		}
		return label;
	}

	/**
	 * The view is looked up on first use and reused afterwards; a layout without it makes the call
	 * a no-op.
	 */
	private void setTotalTimeText(final String timeText) {
		if (this.totalTimeView == null) {
			this.totalTimeView = (TextView) this.findViewById(R.id.time_total);
		}
		if (this.totalTimeView != null) {
			this.totalTimeView.setText(timeText);
		}
	}

	final void setCurrentTimeText(final String timeText) {
		if (this.currentTimeView == null) {
			this.currentTimeView = (TextView) this.findViewById(R.id.time_current);
		}
		if (this.currentTimeView != null) {
			this.currentTimeView.setText(timeText);
		}
	}

	/**
	 * Asks the playlist manager to rebuild the playlist from resource arrays. A playlist holding
	 * only folder, source, order, repeat mode and owner is stored statically with
	 * setCurrentPlaylist, because the EXPAND intent carries only resource ids and a file name.
	 * SAVE_AFTER_EXPANDING is set, and the refresh spinner is shown until hideExpandingProgress.
	 */
	final void expandPlaylist() {
		final Intent managerIntent = new Intent(
				"com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.action.EXPAND", null,
				this.getApplicationContext(), Audio111339_PlaylistManager.class);
		final Playlist newPlaylist = new PlaylistExpander(this).setFolder("Audio111339/playlist_562984_574534_111339")
				.setSource(PlaylistSource.AUTOMATIC).setPlayOrder(this.getPlaylistMode())
				.setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
		if (newPlaylist != null) {
			Audio111339_PlaylistManager.setCurrentPlaylist(newPlaylist);
			managerIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio111339_track_files);
			managerIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio111339_track_titles);
			managerIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio111339_track_descriptions);
			managerIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio111339_track_types);
			managerIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
					"Audio111339_playlist.json");
			managerIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			this.startService(managerIntent);
			this.showExpandingProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, 1).show();
			this.updateListAdapter(this.getListView());
		}
	}

	/**
	 * statusText keeps the title so onSaveInstanceState can store it and onCreate can restore it.
	 */
	final void setTrackTitleText(final String titleText) {
		this.statusText = titleText;
		if (this.trackTitleView == null) {
			this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
		}
		if (this.trackTitleView != null) {
			this.trackTitleView.setText(titleText);
		}
	}

	/**
	 * The stored REPEAT_MODE name wins, with OFF as the default; valueOf throws
	 * IllegalArgumentException if the stored string is not a constant name. The playlist, service
	 * and OFF fallbacks apply only when pref is null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		final SharedPreferences pref = this.getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
		if (pref != null) {
			mode = RepeatMode.valueOf(pref.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (mode == null) {
			if (this.playlist != null) {
				mode = this.playlist.getRepeatMode();
			} else if (this.audioService != null) {
				mode = this.audioService.getRepeatMode();
			} else {
				mode = RepeatMode.OFF;
			}
		}
		return mode;
	}

	/**
	 * Same lookup as getRepeatMode, for PLAYLIST_MODE, with SEQUENTIAL as the default.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder mode = null;
		final SharedPreferences pref = this.getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
		if (pref != null) {
			mode = PlayOrder.valueOf(pref.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		if (mode == null) {
			if (this.playlist != null) {
				mode = this.playlist.getPlayOrder();
			} else if (this.audioService != null) {
				mode = this.audioService.getPlayOrder();
			} else {
				mode = PlayOrder.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Stores the first visible row and the pixel top of its view, plus the player state and index
	 * when there is a playlist, in this activity's private preferences (mode 0). For an empty list
	 * getChildAt(0) is null, so the stored top is 0. updateListAdapter reads the two list values
	 * back.
	 */
	private void saveListPosition() {
		final ListView listView = this.getListView();
		final int listIndex = listView.getFirstVisiblePosition();
		final View topView = listView.getChildAt(0);
		final int listTop = (topView == null) ? 0 : topView.getTop();
		final SharedPreferences pref = this.getPreferences(0);
		if (pref != null) {
			final SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				if (this.playlist != null) {
					editor.putString("playerState", this.playlist.getPlayerState().name());
					editor.putInt("currentTrack", this.playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when both exist and isSamePlaylist matches the activity's list with the service's,
	 * not merely when something is playing.
	 */
	final boolean isPlayingFromPlaylist() {
		return this.audioService != null && this.playlist != null
				&& this.playlist.isSamePlaylist(this.audioService.getPlaylist());
	}

	void startLoadingIndicator() {
		if (this.loadingIndicator != null) {
			this.loadingIndicator.start();
		}
	}

	/**
	 * Returns true when there is no TelephonyManager, or when it reports a phone type other than
	 * PHONE_TYPE_NONE (0); on a device with no phone radio it returns false.
	 */
	private boolean isTelephonyIdle() {
		boolean isIdle = true;
		final TelephonyManager telephony = (TelephonyManager) this.getSystemService("phone");
		if (telephony != null) {
			isIdle = (telephony.getPhoneType() != 0);
		}
		return isIdle;
	}

	/**
	 * Picks the share text in this order. First, the service's now-playing text when the service
	 * is prepared, skipping the no_track placeholder, with the URI appended if it is shown.
	 * Second, buildTrackLabel of the playlist's current item when an index is set. Third,
	 * listening_to around the action bar title, used when the label is still empty.
	 */
	private Intent createShareIntent() {
		String trackLabel = "";
		if (this.audioService != null && this.audioService.isPrepared()) {
			final String trackTitle = this.audioService.getNowPlayingText();
			if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(this.getString(R.string.no_track))) {
				trackLabel = this.getString(R.string.listening_to, trackTitle);
			}
			final AudioItem audioItem = this.audioService.getCurrentItem();
			if (audioItem != null && audioItem.isUriShown()) {
				if (trackLabel.length() > 0) {
					trackLabel += " ";
				}
				trackLabel += audioItem.getUri();
			}
		} else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
			trackLabel = this.buildTrackLabel(this.playlist.getCurrentItem());
		}
		if (trackLabel.length() == 0) {
			trackLabel = this.getString(R.string.listening_to, ActionBarHelper.getTitle(this, this.themeMode));
		}
		final Intent shareIntent = new Intent("android.intent.action.SEND");
		shareIntent.setType("text/plain");
		shareIntent.putExtra("android.intent.extra.TEXT", trackLabel);
		return shareIntent;
	}

	/**
	 * The spinner can only be shown once the options menu has created refreshMenuItem; before that
	 * the request is remembered and applied in onCreateOptionsMenu.
	 */
	private void showExpandingProgress() {
		if (this.refreshMenuItem != null) {
			this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			this.startProgressWhenReady = false;
		} else {
			this.startProgressWhenReady = true;
		}
	}

	/**
	 * Sets the seek bar back to 0 and the current time to "0:00"; the seek bar is looked up only
	 * if not already known.
	 */
	void resetProgress() {
		if (this.seekBar == null) {
			this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		}
		if (this.seekBar != null) {
			this.seekBar.setProgress(0);
		}
		this.setCurrentTimeText("0:00");
	}

	/**
	 * Clearing the pending flag as well means a menu rebuilt later will not show the spinner
	 * again.
	 */
	final void hideExpandingProgress() {
		if (this.refreshMenuItem != null) {
			this.refreshMenuItem.setActionView(null);
		}
		this.startProgressWhenReady = false;
	}

	/**
	 * Looks up the seek bar again on every call. The seek bar is enabled only while the service
	 * plays this activity's playlist, otherwise it is disabled. When the service is prepared it
	 * sets the maximum to the duration, the position and both time labels; -1 from the service
	 * means unknown and shows "0:00". It schedules progressUpdater one second later while playing,
	 * then installs the seek listener and updates the buttons.
	 */
	final void refreshSeekBar() {
		this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		if (this.seekBar != null) {
			if (this.audioService != null && this.isPlayingFromPlaylist()) {
				this.seekBar.setEnabled(true);
				if (this.audioService.isPrepared()) {
					this.seekBar.setMax(this.audioService.getDuration());
					if (this.trackTitleView == null) {
						this.setTrackTitleText(this.audioService.getNowPlayingText());
					}
					final int currentTime = this.audioService.getPosition();
					if (currentTime != -1) {
						this.seekBar.setProgress(currentTime);
						this.setCurrentTimeText(TimeFormatter.format(currentTime));
					} else {
						this.seekBar.setProgress(0);
						this.setCurrentTimeText("0:00");
					}
					final int totalTime = this.audioService.getDuration();
					if (totalTime != -1) {
						this.setTotalTimeText(TimeFormatter.format(totalTime));
					} else {
						this.setTotalTimeText("0:00");
					}
					if (this.audioService.isPlaying()) {
						this.seekBar.postDelayed(this.progressUpdater, 1000L);
					}
				} else {
					this.seekBar.setProgress(0);
				}
				this.seekBar.setOnSeekBarChangeListener(new SeekBarListener11(this));
				this.updatePlayPauseButtons(this.audioService.isPlaying());
			} else {
				this.seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Stores the playlist statically before sending SAVE, since the intent carries only the file
	 * name; the result is reported by a PLAYLIST_SAVED or ERROR broadcast.
	 */
	final void savePlaylistToFile() {
		final Intent saveIntent = new Intent(
				"com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.action.SAVE", null,
				this, Audio111339_PlaylistManager.class);
		saveIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
				"Audio111339_playlist.json");
		Audio111339_PlaylistManager.setCurrentPlaylist(this.playlist);
		this.startService(saveIntent);
	}

	/**
	 * Stops the ticker only once the current-time view has been found, and makes that view visible
	 * again.
	 */
	void stopLoadingIndicator() {
		if (this.loadingIndicator != null && this.currentTimeView != null) {
			this.loadingIndicator.stop();
			this.currentTimeView.setVisibility(0);
		}
	}

	/**
	 * Reads both modes from preferences and updates both icons; it writes no preferences.
	 */
	void updateModeIndicators() {
		this.updateShuffleIcon(this.getPlaylistMode());
		this.updateRepeatIcon(this.getRepeatMode());
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// ActivityTracker is told first, before the default handling finishes the activity.
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(final View view) {
		if (view != null) {
			final int id = view.getId();
			if (id == R.id.play) {
				if (this.audioService != null) {
					this.audioService.setPlaylist(this.playlist);
					this.audioService.refresh();
					final Intent playIntent = new Intent(this.audioService.getPlayAction(), null,
							this, this.audioService.getClass());
					playIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
							(this.playlist != null) ? this.playlist.getCurrentIndex() : 0);
					playIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
					this.startService(playIntent);
				}
			} else if (id == R.id.pause) {
				if (this.audioService != null) {
					final Intent pauseIntent = new Intent(this.audioService.getPauseAction(), null,
							this, this.audioService.getClass());
					this.startService(pauseIntent);
				}
			} else if (id == R.id.stop) {
				if (this.audioService != null) {
					final Intent stopIntent = new Intent(this.audioService.getStopAction(), null,
							this, this.audioService.getClass());
					this.startService(stopIntent);
				}
			} else if (id == R.id.prev) {
				if (this.isPlayingFromPlaylist()) {
					final Intent prevIntent = new Intent(this.audioService.getPrevAction(), null,
							this, this.audioService.getClass());
					this.startService(prevIntent);
				} else if (this.playlist != null) {
					this.playlist.previous();
					final BaseAdapter listAdapter = (BaseAdapter) this.getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, 1).show();
				}
			} else if (id == R.id.next) {
				if (this.isPlayingFromPlaylist()) {
					final Intent nextIntent = new Intent(this.audioService.getNextAction(), null,
							this, this.audioService.getClass());
					this.startService(nextIntent);
				} else if (this.playlist != null) {
					this.playlist.next(AdvanceReason.MANUAL);
					final BaseAdapter listAdapter = (BaseAdapter) this.getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, 1).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				if (this.getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					this.setPlaylistMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
				} else {
					this.setPlaylistMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				final RepeatMode mode = this.getRepeatMode();
				switch (mode) {
				case OFF: {
					this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
					break;
				}
				case ONE_TRACK: {
					this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
					break;
				}
				case ALL_TRACKS: {
					this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
					break;
				}
				default: {
					break;
				}
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(final android.view.MenuItem item) {
		boolean result;
		final int position = item.getItemId();
		if (position != -1) {
			final int positionInAdapter = this.listOffset + position;
			final int groupId = item.getGroupId();
			switch (groupId) {
			case 1: {
				if (this.ringtoneEnabled) {
					this.startSetRingtone(positionInAdapter, 1);
				}
				break;
			}
			case 2: {
				if (this.notificationEnabled) {
					this.startSetRingtone(positionInAdapter, 2);
				}
				break;
			}
			case 3: {
				if (this.alarmEnabled) {
					// Group 3 asks for alarm type 4, the value getRingtoneTypeLabel and
					// SetRingtoneService expect for alarms.
					this.startSetRingtone(positionInAdapter, 4);
				}
				break;
			}
			case 4: {
				if (this.shareEnabled) {
					Intent shareIntent = null;
					if (this.playlist != null) {
						final AudioItem audioItem = this.playlist.getItem(positionInAdapter);
						if (audioItem != null) {
							String trackDesc = this.buildTrackLabel(audioItem);
							// buildTrackLabel wraps even an empty title, so this fallback to the
							// action bar title applies only if the format result itself is empty.
							if (trackDesc.length() == 0) {
								trackDesc = this.getString(R.string.listening_to,
										ActionBarHelper.getTitle(this, this.themeMode));
							}
							shareIntent = new Intent("android.intent.action.SEND");
							shareIntent.setType("text/plain");
							shareIntent.putExtra("android.intent.extra.TEXT", trackDesc);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, 1)
									.show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, 1).show();
					}
					if (shareIntent != null) {
						this.startActivity(shareIntent);
					}
				}
				break;
			}
			case 6: {
				if (this.playlist != null) {
					final AudioItem audioItem2 = this.playlist.getItem(positionInAdapter);
					if (audioItem2 != null) {
						audioItem2.getType().isLiveStream();
						// Stores the item for onPrepareDialog(3), which starts the metadata loader
						// when the progress dialog is shown.
						this.pendingTrackItem = audioItem2;
						this.showDialog(3);
					}
				}
				break;
			}
			case 11: {
				if (this.playlist != null) {
					final AudioItem audioItem2 = this.playlist.getItem(positionInAdapter);
					// Downloads only cacheable items that are not live streams. Group 11 asks for
					// autoplay and group 12 does not. A bound cache service is called directly;
					// otherwise an intent starts it.
					if (audioItem2 != null && audioItem2.isCacheable() && !audioItem2.getType().isLiveStream()) {
						if (this.audioCacheService != null) {
							this.audioCacheService.download(audioItem2.getUri(), false, true);
						} else {
							final Intent downloadIntent = new Intent(
									"com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
									null, this.getApplicationContext(),
									AudioCacheService.class);
							downloadIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
									audioItem2.getUri());
							downloadIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
							this.startService(downloadIntent);
						}
					}
				}
				break;
			}
			case 12: {
				if (this.playlist != null) {
					final AudioItem audioItem2 = this.playlist.getItem(positionInAdapter);
					if (audioItem2 != null && audioItem2.isCacheable() && !audioItem2.getType().isLiveStream()) {
						if (this.audioCacheService != null) {
							this.audioCacheService.download(audioItem2.getUri(), false, false);
						} else {
							final Intent downloadIntent = new Intent(
									"com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
									null, this.getApplicationContext(),
									AudioCacheService.class);
							downloadIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
									audioItem2.getUri());
							downloadIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
							this.startService(downloadIntent);
						}
					}
				}
				break;
			}
			case 13: {
				// Cancelling needs the bound cache service; without one nothing happens.
				if (this.playlist != null && this.audioCacheService != null) {
					final AudioItem audioItem3 = this.playlist.getItem(positionInAdapter);
					if (audioItem3 != null) {
						this.audioCacheService.cancelDownload(audioItem3.getUri());
					}
				}
				break;
			}
			case 14: {
				this.playTrackAt(positionInAdapter);
				break;
			}
			case 15: {
				this.playTrackAt(positionInAdapter);
				break;
			}
			case 16: {
				// Pause (16) and stop (17) act only when the row is the current track of the
				// playlist the service is playing; other rows are ignored.
				if (this.audioService != null && this.playlist != null
						&& this.playlist.isSamePlaylist(this.audioService.getPlaylist())
						&& this.playlist.isCurrentIndex(positionInAdapter)) {
					this.audioService.refresh();
					this.audioService.setAutoPlay(false);
					final Intent pauseIntent = new Intent(this.audioService.getPauseAction(), null,
							this, this.audioService.getClass());
					this.startService(pauseIntent);
				}
				break;
			}
			case 17: {
				if (this.audioService != null && this.playlist != null
						&& this.playlist.isSamePlaylist(this.audioService.getPlaylist())
						&& this.playlist.isCurrentIndex(positionInAdapter)) {
					this.audioService.refresh();
					this.audioService.setAutoPlay(false);
					final Intent stopIntent = new Intent(this.audioService.getStopAction(), null,
							this, this.audioService.getClass());
					this.startService(stopIntent);
				}
				break;
			}
			case 18: {
				if (this.audioService != null && this.playlist != null) {
					boolean isHandled;
					// For the current track the service seeks to 0 and the cached progress is
					// reset. For other rows only the cached progress is reset, which needs a bound
					// cache service. The list is redrawn only when one of the two happened.
					if (this.playlist.isSamePlaylist(this.audioService.getPlaylist())
							&& this.playlist.isCurrentIndex(positionInAdapter)) {
						this.audioService.refresh();
						this.audioService.setAutoPlay(false);
						this.audioService.seekTo(0);
						if (this.audioCacheService != null) {
							this.audioCacheService.setProgress(this.playlist.getItem(positionInAdapter).getUri(), 0);
						}
						isHandled = true;
					} else if (this.audioCacheService != null) {
						this.audioCacheService.setProgress(this.playlist.getItem(positionInAdapter).getUri(), 0);
						isHandled = true;
					} else {
						isHandled = false;
					}
					if (isHandled) {
						final BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
			case 19: {
				if (this.playlist != null) {
					final AudioItem audioItem2 = this.playlist.getItem(positionInAdapter);
					if (audioItem2 != null) {
						// A bound cache service deletes directly, and break skips the intent;
						// otherwise a DELETE intent starts the service.
						if (this.audioCacheService != null) {
							this.audioCacheService.deleteCache(audioItem2.getUri());
							break;
						}
						final Intent deleteIntent = new Intent(
								"com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
								null, this.getApplicationContext(),
								AudioCacheService.class);
						deleteIntent
								.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
										audioItem2.getUri());
						this.startService(deleteIntent);
					}
				}
				break;
			}
			default: {
				return super.onContextItemSelected(item);
			}
			}
			result = true;
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.audio_list);
		final ViewStub stub = (ViewStub) this.findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
			stub.setInflatedId(-1);
			final View inflated = stub.inflate();
			if (inflated == null) {
				stub.setVisibility(8);
			} else {
				final TextView titleTextView = (TextView) inflated.findViewById(R.id.track_title);
				if (titleTextView != null) {
					// A parse error is ignored and leaves the title in its default color.
					try {
						titleTextView.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException ex) {
					}
				}
			}
		}
		if (this.playButton == null) {
			this.playButton = (ImageButton) this.findViewById(R.id.play);
		}
		if (this.playButton != null) {
			this.playButton.setOnClickListener(this);
		}
		if (this.pauseButton == null) {
			this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
		}
		if (this.pauseButton != null) {
			this.pauseButton.setOnClickListener(this);
		}
		final ImageButton prevButton = (ImageButton) this.findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		final ImageButton nextButton = (ImageButton) this.findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		final View shuffleBox = this.findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null) {
			shuffleBox.setOnClickListener(this);
		}
		final View repeatBox = this.findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null) {
			repeatBox.setOnClickListener(this);
		}
		if (this.themeMode == -1) {
			this.themeMode = ActionBarHelper.getThemeId(this);
		}
		final ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false,
					Audio111339.sThemeHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, this.themeMode);
		}
		final ListView listView = this.getListView();
		this.registerForContextMenu(listView);
		final View backgroundFrosting = this.findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
			backgroundFrosting.setBackgroundColor(2134061875);
		}
		boolean forceTrackInfo = false;
		if (savedInstanceState != null) {
			this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			this.lastMetadataHtml = savedInstanceState.getString("LastBad7Html");
			final String htmlSummary = "got mLastBad7Html: " + this.lastMetadataHtml;
			this.pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// A pending track-info request counts as showing track info, which makes the playlist
			// load below use a maximum age of 0.
			forceTrackInfo = this.showingTrackInfo;
			if (this.pendingTrackItem != null) {
				forceTrackInfo = true;
			}
			this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			this.statusText = savedInstanceState.getString("StatusText");
			if (this.statusText != null) {
				this.setTrackTitleText(this.statusText);
			}
			this.startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		this.needsListRefresh = false;
		if (!Audio111339_PlaylistManager.isLoadingOrExpanding(this)) {
			this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio111339_track_types,
					R.array.Audio111339_track_files);
			if (this.playlistExpandable) {
				this.needRefreshAction = true;
				// 86400000 ms is 24 hours; the list is filled later, when the manager's
				// PLAYLIST_LOADED broadcast reaches playlistReceiver.
				final long maxAge = (forceTrackInfo || this.showingTrackInfo) ? 0L : 86400000L;
				this.loadPlaylistIfStale(maxAge);
			} else {
				final Playlist result = new PlaylistExpander(this).setFolder("Audio111339/playlist_562984_574534_111339")
						.setTracks(this, R.array.Audio111339_track_files, R.array.Audio111339_track_titles,
								R.array.Audio111339_track_descriptions, R.array.Audio111339_track_types)
						.setSource(PlaylistSource.AUTOMATIC).setPlayOrder(this.getPlaylistMode())
						.setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
				// The built playlist is bound to the list at once, without a round trip through
				// the manager service.
				this.playlist = result;
				this.updateListAdapter(listView);
			}
		} else {
			// On a fresh start there is no saved state to restore, so expandability is worked out
			// from the arrays; after a configuration change the restored values stand.
			if (savedInstanceState == null) {
				final boolean isExpandable = Playlist.isExpandable(this, R.array.Audio111339_track_types,
						R.array.Audio111339_track_files);
				this.needRefreshAction = this.playlistExpandable = isExpandable;
			}
			if (Audio111339_PlaylistManager.isExpanding(this)) {
				this.showExpandingProgress();
			}
		}
		// 3 is AudioManager.STREAM_MUSIC, so the volume keys change media volume while this screen
		// is in front.
		this.setVolumeControlStream(3);
		final LinearLayout contentLayout = (LinearLayout) this.findViewById(R.id.contentLayout);
		ActivityTracker.attach(this, contentLayout);
		ScreenHelper.init(this);
		final Display d = ((WindowManager) this.getSystemService("window")).getDefaultDisplay();
		if (d != null) {
			this.displayRotation = d.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final int positionInAdapter = info.position + this.listOffset;
		if (this.playlist != null && this.playlist.isValidIndex(positionInAdapter)) {
			final AudioItem audioItem = this.playlist.getItem(positionInAdapter);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (this.ringtoneEnabled && this.isTelephonyIdle()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (this.notificationEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (this.alarmEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (this.shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog result = null;
		switch (id) {
		case 0: {
			result = AboutDialogFactory.createAboutDialog(this);
			break;
		}
		case 2: {
			this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogClickListener7(this))
					.setOnCancelListener(new DialogCancelListener10(this));
			result = builder.create();
			break;
		}
		case 3: {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			result = progressDialog;
			progressDialog.setMessage(this.getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new TaskCancelListener5(this));
			break;
		}
		default: {
			result = super.onCreateDialog(id);
			break;
		}
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (this.showShareAction) {
			final MenuItem mi = menu.findItem(R.id.share);
			if (mi != null) {
				final ShareActionProvider shareActionProvider = (ShareActionProvider) mi
						.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					final Intent shareIntent = this.createShareIntent();
					shareActionProvider.setShareIntent(shareIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		if (this.needRefreshAction) {
			this.refreshMenuItem = menu.findItem(R.id.refresh);
			if (this.startProgressWhenReady) {
				this.showExpandingProgress();
			}
		} else {
			this.refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		final AudioService service = this.audioService;
		if (this.pendingLoadTask != null) {
			this.pendingLoadTask.cancel(true);
			this.pendingLoadTask = null;
		}
		this.pendingTrackItem = null;
		this.audioService = null;
		if (this.albumArtView != null) {
			this.albumArtView.setImageDrawable(null);
			this.albumArtView.setBackgroundDrawable(null);
			this.albumArtView = null;
		}
	}

	@Override
	protected void onListItemClick(final ListView listView, final View view, final int position, final long id) {
		final int positionInAdapter = this.listOffset + position;
		if (positionInAdapter >= 0) {
			this.playTrackAt(positionInAdapter);
		}
		super.onListItemClick(listView, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.stop: {
			if (this.audioService != null) {
				final Intent intent = new Intent(this.audioService.getStopAction(), null, this,
						this.audioService.getClass());
				this.startService(intent);
			}
			result = true;
			break;
		}
		case R.id.refresh: {
			// The scroll position is saved first so that updateListAdapter can restore it after
			// the expanded playlist arrives.
			this.saveListPosition();
			this.expandPlaylist();
			result = true;
			break;
		}
		case R.id.share: {
			final Intent shareIntent = this.createShareIntent();
			this.startActivity(shareIntent);
			result = true;
			break;
		}
		case R.id.shuffle_mode_on: {
			this.setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
		}
		case R.id.shuffle_mode_off: {
			this.setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;
		}
		case R.id.repeat_mode_off: {
			if (this.playlist != null) {
				this.setRepeatMode(RepeatMode.OFF, null);
				result = true;
				break;
			}
			break;
		}
		case R.id.repeat_mode_single: {
			if (this.playlist != null) {
				this.setRepeatMode(RepeatMode.ONE_TRACK, null);
				result = true;
				break;
			}
			break;
		}
		case R.id.repeat_mode_all: {
			if (this.playlist != null) {
				this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
				result = true;
				break;
			}
			break;
		}
		case R.id.goto_current_track: {
			if (this.playlist != null) {
				final AudioService service = this.audioService;
			}
			Toast.makeText(this, R.string.no_current_track, 1).show();
			result = true;
			break;
		}
		}
		if (!result) {
			result = (ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item));
		}
		return result;
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		this.saveListPosition();
		this.configChangePending = false;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			if (this.showingTrackInfo && this.trackInfoView != null) {
				final TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
						titleText.setText(this.trackInfoTitle);
					} else {
						titleText.setText(this.getString(R.string.track_has_no_title));
					}
				}
				final View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
				final View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
				final TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
				if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(0);
					}
					if (artistLine != null) {
						artistLine.setVisibility(0);
					}
					if (artistText != null) {
						artistText.setText(this.trackInfoArtist);
						artistText.setVisibility(0);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(8);
					}
					if (artistLine != null) {
						artistLine.setVisibility(8);
					}
					if (artistText != null) {
						artistText.setVisibility(8);
					}
				}
				final View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
				final View albumLine = this.trackInfoView.findViewById(R.id.album_line);
				final TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
				if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(0);
					}
					if (albumLine != null) {
						albumLine.setVisibility(0);
					}
					if (albumText != null) {
						albumText.setText(this.trackInfoAlbum);
						albumText.setVisibility(0);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(8);
					}
					if (albumLine != null) {
						albumLine.setVisibility(8);
					}
					if (albumText != null) {
						albumText.setVisibility(8);
					}
				}
				final View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
				final View yearLine = this.trackInfoView.findViewById(R.id.year_line);
				final TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
				if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(0);
					}
					if (yearLine != null) {
						yearLine.setVisibility(0);
					}
					if (yearText != null) {
						yearText.setText(this.trackInfoYear);
						yearText.setVisibility(0);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(8);
					}
					if (yearLine != null) {
						yearLine.setVisibility(8);
					}
					if (yearText != null) {
						yearText.setVisibility(8);
					}
				}
				final View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
				final View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
				final TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
				if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(0);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(0);
					}
					if (shoutcastText != null) {
						shoutcastText.setText(this.trackInfoShoutcast);
						shoutcastText.setVisibility(0);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(8);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(8);
					}
					if (shoutcastText != null) {
						shoutcastText.setVisibility(8);
					}
				}
				final View descriptionHeading = this.trackInfoView.findViewById(
						R.id.description_heading);
				final View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
				final TextView descriptionText = (TextView) this.trackInfoView.findViewById(
						R.id.description_text);
				if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(0);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(0);
					}
					if (descriptionText != null) {
						descriptionText.setText(this.trackInfoDescription);
						descriptionText.setVisibility(0);
						final ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(
								R.id.scrollview);
						if (scrollView != null) {
							// ScrollRunnable7 is posted, so it runs on the scroll view's queue
							// after this method returns and the new text has been set.
							final ScrollRunnable7 scrollRunnable7 = new ScrollRunnable7(this,
									scrollView);
							scrollView.post(scrollRunnable7);
						}
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(8);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(8);
					}
					if (descriptionText != null) {
						descriptionText.setVisibility(8);
					}
				}
			}
		} else if (id == 3) {
			final AudioItem audioItem = this.pendingTrackItem;
			if (audioItem != null) {
				final boolean isStream = audioItem.getType().isLiveStream();
				if (isStream) {
					// A live stream whose URI differs from lastMetadataHtml is fetched with
					// MetadataLoadTask2; an unchanged URI shows empty metadata at once, without
					// fetching.
					if (this.hasNewMetadataUrl(audioItem.getUri())) {
						this.pendingTrackItem = audioItem;
						final TrackLoadHandler2 handler = new TrackLoadHandler2(this, audioItem);
						final MetadataLoadTask2 loader = new MetadataLoadTask2(handler);
						this.pendingLoadTask = loader;
						loader.execute(new String[] { audioItem.getUri() });
					} else {
						this.showTrackInfo(audioItem, TrackMetadata.empty());
					}
				} else {
					this.pendingTrackItem = audioItem;
					final MetadataHandler2 handler2 = new MetadataHandler2(this, audioItem);
					// Assets are opened from the playlist folder, or the default folder without a
					// playlist. Example: URI "t1.mp3" becomes
					// "Audio111339/playlist_562984_574534_111339/t1.mp3". Non-asset items are
					// fetched by URI with RemoteTrackLoader.
					if (audioItem.isAsset()) {
						final MetadataLoadTask loader2 = new MetadataLoadTask(handler2);
						this.pendingLoadTask = loader2;
						try {
							String fileName = audioItem.getUri();
							final String folder = (this.playlist != null) ? this.playlist.getFolder()
									: "Audio111339/playlist_562984_574534_111339";
							if (folder != null && !"".equals(folder)) {
								fileName = folder + "/" + fileName;
							}
							loader2.execute(new AssetFileDescriptor[] { this.getAssets().openFd(fileName) });
						} catch (IOException e) {
							e.printStackTrace();
							this.pendingLoadTask = null;
							this.pendingTrackItem = null;
							if (this.mainHandler != null) {
								this.mainHandler.post(new TrackReadyRunnable2(this, audioItem));
							}
						}
					} else {
						final RemoteTrackLoader loader3 = new RemoteTrackLoader(handler2);
						this.pendingLoadTask = loader3;
						loader3.execute(new String[] { audioItem.getUri() });
					}
				}
			} else if (this.mainHandler != null) {
				this.mainHandler.post(new TrackInfoErrorRunnable9(this));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final MenuItem playlistModeMenuItem = menu.findItem(R.id.shuffle_mode);
		if (playlistModeMenuItem != null) {
			final SubMenu playlistModeSubMenu = playlistModeMenuItem.getSubMenu();
			if (playlistModeSubMenu != null) {
				final PlayOrder playlistMode = this.getPlaylistMode();
				final MenuItem playlistModeOff = playlistModeSubMenu
						.findItem((playlistMode == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off
								: R.id.shuffle_mode_on);
				if (playlistModeOff != null) {
					playlistModeOff.setChecked(true);
				}
			}
		}
		final MenuItem repeatModeMenuItem = menu.findItem(R.id.repeat_mode);
		if (repeatModeMenuItem != null) {
			final SubMenu repeatModeSubMenu = repeatModeMenuItem.getSubMenu();
			if (repeatModeSubMenu != null) {
				final RepeatMode repeatMode = this.getRepeatMode();
				int repeatModeId = R.id.repeat_mode_off;
				switch (repeatMode) {
				case OFF: {
					repeatModeId = R.id.repeat_mode_off;
					break;
				}
				case ONE_TRACK: {
					repeatModeId = R.id.repeat_mode_single;
					break;
				}
				case ALL_TRACKS: {
					repeatModeId = R.id.repeat_mode_all;
					break;
				}
				default: {
					repeatModeId = R.id.repeat_mode_off;
					break;
				}
				}
				final MenuItem repeatModeOff = repeatModeSubMenu.findItem(repeatModeId);
				if (repeatModeOff != null) {
					repeatModeOff.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (this.playlistExpandable) {
			ActivityTracker.onRestart();
			final PlaylistStatus status = Audio111339_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				this.expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				this.loadPlaylistIfStale(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.listState != null) {
			this.getListView().onRestoreInstanceState(this.listState);
			this.listState = null;
		}
		ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		this.configChangePending = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		this.listState = this.getListView().onSaveInstanceState();
		outState.putParcelable("listState", this.listState);
		if (this.pendingTrackItem != null) {
			outState.putParcelable("GettingTrackInfo", this.pendingTrackItem);
		}
		outState.putString("LastBad7Html", this.lastMetadataHtml);
		outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
		if (this.showingTrackInfo && this.trackInfoView != null) {
			final View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				this.trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", this.trackInfoTitle);
		outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
		outState.putString("TrackInfoArtist", this.trackInfoArtist);
		outState.putString("TrackInfoYear", this.trackInfoYear);
		outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
		outState.putString("TrackInfoDescription", this.trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", this.startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
		outState.putString("StatusText", this.statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);
		ActionBarHelper.updateActionBar(this.getSupportActionBar(), this.themeMode);
		this.playerType = PodcastPreferences.getPlayerType(this);
		if (!this.serviceBound && !this.bindRequested) {
			this.bindRequested = true;
			final Intent startIntent = new Intent(
					"com.braneno.bus.telolet.terlengkap.audio.action.START", null,
					this, AudioService.class);
			startIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
			this.bindService(startIntent, this.audioServiceConnection, 1);
		}
		if (!this.cacheBindRequested) {
			this.cacheBindRequested = true;
			this.bindService(new Intent(this, AudioCacheService.class), this.cacheServiceConnection, 1);
		}
		if (this.serviceReceiver == null) {
			final IntentFilter filter = new IntentFilter(
					"com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			this.serviceReceiver = new Audio111339$AudioServiceReceiver(this);
			if (this.serviceReceiver != null) {
				this.registerReceiver(this.serviceReceiver, filter);
			}
		}
		if (this.ringtoneReceiver == null) {
			final IntentFilter filter = new IntentFilter(
					"com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			this.ringtoneReceiver = new Audio111339$SetRingtoneReceiver(this);
			if (this.ringtoneReceiver != null) {
				this.registerReceiver(this.ringtoneReceiver, filter);
			}
		}
		if (this.playlistReceiver == null) {
			final IntentFilter filter = new IntentFilter(
					"com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			this.playlistReceiver = new Audio111339$PlaylistManagerReceiver(this);
			if (this.playlistReceiver != null) {
				this.registerReceiver(this.playlistReceiver, filter);
			}
		}
		if (this.cacheReceiver == null) {
			this.cacheReceiver = new Audio111339$AudioCacheServiceReceiver();
			// This receiver gets its activity through a field rather than a constructor, so it is
			// set before registration.
			this.cacheReceiver.activity = this;
			this.registerReceiver(this.cacheReceiver, AudioCacheService.broadcastFilter());
		}
		this.refreshSeekBar();
	}

	/** Starts a new sync of the tracks' cache states with AudioCacheService. */
	void updateCacheStatus() {
		if (this.playlistLoadTask != null) {
			this.playlistLoadTask.cancel(true);
		}
		this.playlistLoadTask = new CacheSyncTask22();
		this.playlistLoadTask.audio = this;
		this.playlistLoadTask.execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.playlistExpandable) {
			final boolean isManagerBusy = Audio111339_PlaylistManager.isSavingOrExpanding(this);
			if (!isManagerBusy) {
				this.savePlaylistToFile();
			}
		}
		if (this.playlistLoadTask != null) {
			this.playlistLoadTask.cancel(true);
			this.playlistLoadTask = null;
		}
		// Unbinding only when bound also resets bindRequested, so the next onStart binds again.
		if (this.serviceBound) {
			this.unbindService(this.audioServiceConnection);
			this.serviceBound = false;
			this.bindRequested = false;
		}
		if (this.cacheBindRequested) {
			this.unbindService(this.cacheServiceConnection);
			this.cacheBindRequested = false;
		}
		if (this.serviceReceiver != null) {
			this.unregisterReceiver(this.serviceReceiver);
			this.serviceReceiver = null;
		}
		if (this.ringtoneReceiver != null) {
			this.unregisterReceiver(this.ringtoneReceiver);
			this.ringtoneReceiver = null;
		}
		if (this.playlistReceiver != null) {
			this.unregisterReceiver(this.playlistReceiver);
			this.playlistReceiver = null;
		}
		if (this.cacheReceiver != null) {
			this.unregisterReceiver(this.cacheReceiver);
			this.cacheReceiver = null;
		}
		this.trackTitleView = null;
		this.seekBar = null;
		this.hideExpandingProgress();
		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		final AudioService service = this.audioService;
	}
}
