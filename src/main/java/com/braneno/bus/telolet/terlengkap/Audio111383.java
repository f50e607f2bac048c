/*
 * Shows a list of audio tracks defined by resource arrays, plays them through a bound
 * AudioService, and offers per-track actions from a long-press menu. The playlist is either built
 * at once from those arrays or, when Playlist.isExpandable says so, loaded and expanded in the
 * background by Audio111383_PlaylistManager, whose results come back as broadcasts. Player
 * controls start the service with action intents, while progress, title and button states are
 * pulled from the bound service in updateSeekBar. Shuffle and repeat choices are stored in shared
 * preferences and copied onto both this screen's playlist and the service's. Services are bound
 * and receivers registered in onStart and released in onStop, and code throughout checks
 * audioService and cacheService for null before use.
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

public class Audio111383 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Dialog ids passed to showDialog and handled in onCreateDialog and onPrepareDialog.
	 */
	private static final int ABOUT_DIALOG = 0;
	
	private static final int TRACK_INFO_DIALOG = 2;
	private static final int GET_TRACK_INFO_DIALOG = 3;

	// Context menu group ids
	private static final int MENUITEM_RINGTONE = 1;
	private static final int MENUITEM_NOTIFICATION = 2;
	private static final int MENUITEM_ALARM = 3;
	private static final int MENUITEM_SHARE = 4;
	private static final int MENUITEM_TRACK_INFO = 6;
	private static final int MENUITEM_DOWNLOAD_AND_PLAY = 11;
	private static final int MENUITEM_DOWNLOAD = 12;
	private static final int MENUITEM_CANCEL_DOWNLOAD = 13;
	/**
	 * The GROUPID values are also context menu group ids; onContextItemSelected dispatches on all
	 * of these constants through the item's group id.
	 */
	private static final int GROUPID_PLAY = 14;
	private static final int GROUPID_SHUFFLE_PLAY = 15;
	private static final int GROUPID_PAUSE = 16;
	private static final int GROUPID_STOP = 17;
	private static final int GROUPID_PARSE_AND_PLAY = 18;
	private static final int MENUITEM_DELETE = 19;
	
	/**
	 * Name of the saved playlist file passed to the playlist manager for loading, expanding and
	 * saving.
	 */
	private static final String FILENAME = "Audio111383_playlist.json";
	/**
	 * BASE_FOLDER and PLAYLIST are joined as BASE_FOLDER + "/" + PLAYLIST to form the playlist
	 * folder, which is also the prefix for asset paths when reading track info.
	 */
	private static final String BASE_FOLDER = "Audio111383";
	private static final String PLAYLIST = "playlist_562984_574534_111383";
	
	/**
	 * Stays -1 until onCreate resolves it through ActionBarHelper; it also selects the fallback
	 * title used when sharing.
	 */
	int themeId = -1;
	
	private TextView trackTitleView;

	SeekBar seekBar;
	TextView timeCurrentView;
	
	private TextView timeTotalView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageView artImageView;
	
	/**
	 * This screen's playlist; null until built in onCreate or supplied through the playlist
	 * manager, so every use checks for null first.
	 */
	Playlist playlist;
	PlaylistListener trackListTask;
	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlayerType streamMode = PlayerType.STREAM;
	/**
	 * Added to a list row position to get a playlist index; onCreateContextMenu,
	 * onContextItemSelected and onListItemClick all apply the same offset.
	 */
	private int listOffset;
	/**
	 * Display rotation recorded at the end of onCreate; -1 means it has not been read.
	 */
	private int lastRotation = -1;
	/**
	 * List scroll state saved in onSaveInstanceState, read back in onRestoreInstanceState and
	 * applied once in onResume.
	 */
	private Parcelable listState;
	/**
	 * Set when the activity hands off its non-configuration instance and cleared again in onPause.
	 */
	private boolean configChanging;
	/**
	 * Root view of the track info dialog, created in onCreateDialog and filled in onPrepareDialog.
	 */
	private View trackInfoView;

	AudioService audioService;
	private Audio111383$AudioServiceReceiver audioServiceReceiver;
	private Audio111383$SetRingtoneReceiver ringtoneSetReceiver;
	private Audio111383$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio111383$AudioCacheServiceReceiver cacheReceiver;
	private MenuItem refreshItem;
	/**
	 * True when a refresh spinner was requested before the refresh menu item existed;
	 * onCreateOptionsMenu shows it once the item is available.
	 */
	private boolean progressVisible;
	
	/**
	 * Set as soon as the bind is requested in onStart rather than when the connection arrives, so
	 * it tells onStop whether to unbind.
	 */
	boolean cacheServiceConnected;
	AudioCacheService cacheService;

	/**
	 * Whether the options menu keeps its refresh item; onCreate sets it from whether the playlist
	 * is expandable.
	 */
	private boolean needRefreshAction;
	private boolean playlistIsExpandable;
	/**
	 * One Toast reused by showToast.
	 */
	private Toast toast = null;

	boolean serviceConnected = false;

	/**
	 * Stops onStart from issuing a second bind while one is pending; onStop clears it together
	 * with serviceConnected when it unbinds.
	 */
	private boolean bindRequested = false;
	/**
	 * Feature switches checked both when building the context menu and when handling its items.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	boolean liveStreamAllowed = false;

	static boolean enabledFlag = true;

	private static HomeUpHelper themeHelper = new HomeUpHelper();

	/**
	 * Created while the activity is constructed, which happens on the main thread, so runnables
	 * posted here run on the UI thread.
	 */
	private final Handler uiHandler = new Handler();

	private ServiceConnection audioServiceConnection = new PlayerServiceConnection3(
			this);

	private ServiceConnection cacheServiceConnection = new CacheServiceConnection8(
			this);

	/**
	 * Ticker wrapped around BlinkRunnable7, driven by startProgressBlink and stopProgressBlink.
	 */
	ProgressTicker3 progressIndicator = new ProgressTicker3(
			new BlinkRunnable7(this));

	/**
	 * At most one cache sync task is kept: updateCacheStatus cancels the previous one before
	 * starting another, and onStop cancels and drops it.
	 */
	private CacheSyncTaskAlt3 metadataTask;

	/**
	 * Posted on the seek bar one second after updateSeekBar sees playback running.
	 */
	Runnable positionUpdater = new ProgressRunnable(this);

	/**
	 * Last text given to setTrackTitle; saved in onSaveInstanceState and re-applied in onCreate.
	 */
	String statusText;

	/**
	 * Builds the listening_to text for a track. With no title it uses the URI alone; otherwise it
	 * appends album, year and artist in parentheses, skipping empty ones. For example title
	 * "Horn", album "Mix", empty year and artist "Bus" gives "Horn (Mix, Bus)", and if isUriShown
	 * is set the URI follows after a space. A null item gives an empty title inside the format
	 * string.
	 */
	private String describeTrack(AudioItem item) {
		String title;

		if (item != null) {
			title = item.getTitle();
			if (title == null || title.length() <= 0) {
				String url = item.getUri();
				if (url == null || url.length() <= 0) {
					title = "";
				} else {
					title = item.getUri();
				}
			} else {
				String album = item.getAlbum();
				String year = item.getYear();
				String artist = item.getArtist();
				boolean hasArtist = false;
				boolean hasYear = false;
				boolean hasAlbum = false;

				if (album != null && album.length() > 0) {
					hasAlbum = true;
				}

				if (year != null && year.length() > 0) {
					hasYear = true;
				}

				if (artist != null && artist.length() > 0) {
					hasArtist = true;
				}

				// Parentheses are added only when at least one of the three extra fields is
				// non-empty, so a bare title stays unchanged.
				if (hasAlbum || hasYear || hasArtist) {
					title += " (";
					if (hasAlbum) {
						title += album;
						if (hasYear) {
							title += ", " + year;
						}

						if (hasArtist) {
							title += ", " + artist;
						}
					} else if (hasYear) {
						title += year;
						if (hasArtist) {
							title += ", " + artist;
						}
					} else if (hasArtist) {
						title += artist;
					}

					title += ")";
				}

				if (item.isUriShown()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += item.getUri();
				}
			}

		} else {
			title = "";
		}

		// The title is always passed through the listening_to format string, even when it is
		// empty.
		String text = this.getString(R.string.listening_to, title);
		return text;
	}

	/**
	 * Checks the preconditions for using a track as a ringtone, notification or alarm sound and,
	 * if they hold, hands the work to SetRingtoneService; each failed check shows its own toast
	 * instead. onStart registers a receiver for that service's RINGTONE_SET and ERROR broadcasts.
	 */
	private void setAsRingtone(int group_child, int setAs) {

		String state = Environment.getExternalStorageState();

		// External storage must be mounted before anything else is checked; otherwise the toast
		// names the requested sound type via ringtoneTypeName.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem item = null;

				if (playlist.isValidIndex(group_child)) {
					item = playlist.getItem(group_child);
				}

				if (item != null) {
					// Live streams are refused for all three sound types.
					if (item.getType().isLiveStream()) {
						Toast.makeText(
								Audio111383.this,
								getString(R.string.unable_to_set_live_stream,
										ringtoneTypeName(setAs)), Toast.LENGTH_LONG)
								.show();
					} else if (isCellularPhone() == false
							&& setAs == RingtoneManager.TYPE_RINGTONE) {
						// Only the ringtone type is refused on devices without telephony;
						// notification and alarm sounds still go through.
						Toast.makeText(Audio111383.this,
								R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					} else {
						// The item, the playlist folder and the RingtoneManager type travel to the
						// service as extras.
						Intent intent = new Intent(Audio111383.this,
								SetRingtoneService.class);

						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE",
								setAs);

						startService(intent);
					}
				} else {
					Toast.makeText(Audio111383.this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(Audio111383.this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(
					Audio111383.this,
					getString(R.string.unable_to_set_no_external_storage,
							ringtoneTypeName(setAs)), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Maps a RingtoneManager type to its display label; any other value throws
	 * IllegalArgumentException, so callers must pass one of the three types.
	 */
	private String ringtoneTypeName(int setAs) {
		String ringtoneType;
		switch (setAs) {
		case RingtoneManager.TYPE_RINGTONE:
			ringtoneType = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			ringtoneType = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			ringtoneType = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + setAs);
		}

		return ringtoneType;
	}

	/**
	 * Asks the playlist manager service to load the saved playlist file, accepting it only up to
	 * the given age in milliseconds. The request is asynchronous; onStart registers for the
	 * manager's PLAYLIST_LOADED, PLAYLIST_NOT_LOADED and related broadcasts.
	 */
	private void loadPlaylist(long maxAgeMilliSeconds) {
		Intent intent = new Intent(
				"com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.action.LOAD",
				null, Audio111383.this, Audio111383_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", FILENAME);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMilliSeconds);
		startService(intent);
	}

	/**
	 * Binds the current playlist to the list, restores the saved scroll position and, when a
	 * restore is pending, may start playback.
	 */
	void restoreListPosition(ListView list) {
		if (list != null) {

			// The first call creates the adapter; later calls keep the same adapter and only swap
			// in the current playlist.
			if (getListAdapter() == null) {
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio111383);
				setListAdapter(adapter);
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// Reads the listIndex and listTop values written by saveListPosition; with nothing
			// saved, the list starts at row 0 with no offset.
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				int index = preferences.getInt("listIndex", 0);
				int top = preferences.getInt("listTop", 0);

				getListView().setSelectionFromTop(index, top);
			}

			// A pending restore starts track 0 only if the service is stopped, or paused on a
			// different playlist; once playlist and service both exist, the flag is cleared either
			// way.
			if (pendingListRestore && playlist != null && audioService != null) {
				boolean isPlaylist = playlist.isSamePlaylist(audioService
						.getPlaylist());
				if (audioService
						.isStopped()
						|| (audioService
								.isPaused() && !isPlaylist)) {
					playTrack(0);
				}
				pendingListRestore = false;
			}
		}
	}

	/**
	 * Text for the track info dialog: filled by showTrackInfo, read by onPrepareDialog, and saved
	 * in onSaveInstanceState so the dialog can be rebuilt after recreation.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	/**
	 * Track whose info is being fetched; while non-null it is saved in the bundle, and onCreate
	 * then treats track info as in use.
	 */
	AudioItem pendingTrackInfoItem;
	/**
	 * URL compared by hasNewHtml; when a live stream's URL equals it, onPrepareDialog skips the
	 * fetch and posts empty metadata.
	 */
	volatile String lastBadHtml;
	MetadataTask trackInfoTask;
	/**
	 * True while the track info dialog is meant to be shown; gates filling the dialog and saving
	 * its scroll offset.
	 */
	boolean showingTrackInfo;
	boolean pendingListRestore;

	/**
	 * Show track info for a track
	 * 
	 * @param item
	 *            The track. Cannot be null.
	 * @param metadata
	 *            The track's metadata. May be null or the special instance
	 *            TrackMetadata.unavailable(). If null or unavailable, only the
	 *            track's title will be shown. Otherwise the complete metadata
	 *            will be shown.
	 */
	void showTrackInfo(AudioItem item, TrackMetadata metadata) {

		// The comparison is by identity with the shared empty instance, so only that exact object
		// or null takes the title-only branch.
		if (metadata == null || metadata == TrackMetadata.empty()) {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		} else {
			// Uses the platform line separator; the song title is set off from the track title by
			// one blank line.
			String endl = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + endl + endl
						+ metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}

			String onlineStatus;
			// Any non-zero status counts as online.
			if (metadata.getStatus() != 0) {
				onlineStatus = getString(R.string.metadata_status_online);
			} else {
				onlineStatus = getString(R.string.metadata_status_offline);
			}
			// Builds five lines from separate format strings: online status, current and unique
			// listeners, peak listeners, maximum listeners and bitrate.
			trackInfoShoutcast = "" + onlineStatus
					+ endl
					+ getString(R.string.metadata_current_listeners,
							metadata.getCurrentListeners(), metadata.getUniqueListeners())
					+ endl
					+ getString(R.string.metadata_peak_listeners,
							metadata.getPeakListeners())
					+ endl
					+ getString(R.string.metadata_max_listeners,
							metadata.getMaxListeners())
					+ endl
					+ getString(R.string.metadata_bitrate,
							metadata.getBitrate());

		}

		// Artist, album and year are always cleared here, so onPrepareDialog hides those sections;
		// the description comes from the item itself.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();

	}

	/**
	 * Called when a fetch ends. It clears the task and pending item first, so onSaveInstanceState
	 * no longer records a fetch in progress, then posts TrackLoadedRunnable2 with the result to
	 * the UI thread.
	 */
	void postTrackInfo(AudioItem item, TrackMetadata metadata) {
		trackInfoTask = null;
		pendingTrackInfoItem = null;
		if (uiHandler != null) {
			uiHandler.post(new TrackLoadedRunnable2(this, item, metadata));
		}
	}

	/**
	 * Any order other than SHUFFLE shows the off icon; nothing happens if the indicator view is
	 * absent from the layout.
	 */
	private void updateShuffleIndicator(PlayOrder playlistMode) {
		ImageView image = (ImageView) findViewById(R.id.indicator_shuffle);
		if (image != null) {
			switch (playlistMode) {
			case SEQUENTIAL:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Applies a play order to this screen's playlist, the service's playlist, the indicator and
	 * the stored preference, in that order, then shows the optional toast.
	 */
	private void setPlaylistMode(PlayOrder mode, String toastMessage) {
		if (playlist != null) {
			playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				// Switching to shuffle reshuffles immediately.
				playlist.shuffle();
			}
		}

		Playlist media_playlist = null;
		if (audioService != null) {
			media_playlist = audioService.getPlaylist();
		}
		if (media_playlist != null) {
			media_playlist.setPlayOrder(mode);
			// The service's playlist is reshuffled only when hasSameOrder reports that its order
			// differs from this screen's; with no local playlist it is always reshuffled.
			if (mode == PlayOrder.SHUFFLE) {
				boolean same = false;
				if (playlist != null) {
					same = media_playlist.hasSameOrder(playlist);
				} else {
					same = false;
				}
				if (same == false) {
					media_playlist.shuffle();
				}
			}
		}

		updateShuffleIndicator(mode);

		// Stored under PLAYLIST_MODE as the enum name, which getPlaylistMode reads back with
		// valueOf; commit writes synchronously before returning.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);

		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString(
						"PLAYLIST_MODE",
						mode.name());
				editor.commit();
			}

		}

		// A null or empty message, as the options menu passes, suppresses the toast.
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}

	}

	/**
	 * Unknown modes fall back to the off icon, as in updateShuffleIndicator.
	 */
	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView image = (ImageView) findViewById(R.id.indicator_repeat);
		if (image != null) {
			switch (repeatMode) {
			case OFF:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Follows the same pattern as setPlaylistMode: the service, then the playlist, the indicator,
	 * the REPEAT_MODE preference and an optional toast.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage) {

		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);

		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString(
						"REPEAT_MODE",
						mode.name());
				editor.commit();
			}

		}

		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Pause is shown only when playing and the service holds this screen's playlist; otherwise
	 * play is shown, so playback of another playlist leaves this screen offering play. Both
	 * buttons are looked up on first use and cached.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		boolean playingPlaylist = false;
		if (isPlaying && isPlayingPlaylist()) {
			playingPlaylist = true;
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playingPlaylist) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playingPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * False for a null URL or one equal to lastBadHtml; equals returns false against a null
	 * lastBadHtml, so any non-null URL counts as new until one is recorded.
	 */
	private boolean hasNewHtml(String url) {
		return (url != null && url.equals(lastBadHtml) == false);
	}

	/**
	 * True only while the cache service is bound, the URI is non-empty and the file at the
	 * service's path for it exists; each call checks the file system.
	 */
	boolean isCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getFilePath(uri)).exists();
	}

	/**
	 * Hands a newly loaded playlist to the audio service, keeping the
	 * currently playing track selected when it is the same playlist.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		// Without both a service and a new playlist nothing changes; when the service has no
		// playlist yet, the new one is handed over directly.
		if (audioService != null && newPlaylist != null) {
			Playlist current = audioService.getPlaylist();
			if (current != null) {
				// When the service still holds this screen's playlist object, the index search is
				// skipped and only the player state is copied.
				if (!current.equals(playlist)) {
					// A service playlist that is neither this screen's nor the same playlist as
					// the new one is left alone, and nothing is handed over.
					if (!current.isSamePlaylist(newPlaylist)) {
						return;
					}
					int index = current.getCurrentIndex();
					// Keeps the service's current index if it still points at the item being
					// played; otherwise it searches the new playlist by item, then by URI. For
					// example, index -1 with the playing item found at position 4 of the new list
					// selects 4.
					if (index == -1
							|| !AudioItem.isSame(current.getItem(index),
									audioService.getCurrentItem())) {
						AudioItem nowPlaying = audioService.getCurrentItem();
						if (nowPlaying != null) {
							index = newPlaylist.indexOf(nowPlaying);
							if (index == -1) {
								index = newPlaylist.indexOfUri(nowPlaying.getUri());
							}
						} else {
							index = -1;
						}
					}
					// A failed search leaves -1, which fails this check, so the new playlist keeps
					// its own current index.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// Copies the service's player state onto the new playlist before setPlaylist and
				// refresh.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Stops the ticker and forces the time label visible so it is not left hidden; nothing happens
	 * if the label has not been looked up yet.
	 */
	void stopProgressBlink() {
		if (progressIndicator != null && timeCurrentView != null) {
			progressIndicator.stop();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Zeroes the bar and shows 0:00, looking the bar up if onStop cleared it.
	 */
	void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeCurrent("0:00");
	}

	void startProgressBlink() {
		if (progressIndicator != null) {
			progressIndicator.start();
		}
	}

	/**
	 * Refreshes both indicators from the stored preferences.
	 */
	void updateModeIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Starts playback of one playlist index through the service. It sets the index on the
	 * playlist, pushes the playlist into the service with autoplay off, and sends the play action
	 * with TRACK_INDEX. Clearing trackTitleView makes the next updateSeekBar reload the title from
	 * the service's now-playing text.
	 */
	private void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		// The item is read from the adapter and only serves as a check that the row exists before
		// anything is sent.
		AudioItem anItem = (AudioItem) getListAdapter().getItem(
				index);

		if (anItem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent intent = new Intent(
					audioService.getPlayAction(), null, Audio111383.this,
					audioService.getClass());
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", index);
			startService(intent);
			trackTitleView = null;

			// If the service is not bound yet, the same play intent is used to bind it; otherwise
			// the seek bar is updated at once.
			if (serviceConnected == false) {
				bindRequested = true;
				bindService(intent, audioServiceConnection,
						Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}

	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
	}

	/**
	 * ActivityTracker is told before the default handling runs.
	 */
	@Override
	public void onBackPressed() {
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Looks the label up on first use and caches it.
	 */
	private void setTimeTotal(String timeTotal) {
		if (timeTotalView == null) {
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotalView != null) {
			timeTotalView.setText(timeTotal);
		}
	}

	final void setTimeCurrent(String timeCurrent) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}

		if (timeCurrentView != null) {
			timeCurrentView.setText(timeCurrent);
		}
	}

	/**
	 * Starts a background expansion of the playlist. It builds a playlist carrying the folder,
	 * source and current modes but, unlike the direct build in onCreate, no tracks, and publishes
	 * it through the manager's static setCurrentPlaylist. It then sends EXPAND with the resource
	 * ids of the four track arrays, asks for a save afterwards, and shows the refresh spinner.
	 */
	final void expandPlaylist() {

		Intent intent = new Intent(
				"com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio111383_PlaylistManager.class);
		Playlist expandedPlaylist = new PlaylistExpander(
				this)

				.setFolder(BASE_FOLDER + "/" + PLAYLIST)
				.setSource(
						PlaylistSource.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();

		// When build returns null, a toast is shown and the list is rebound to the playlist
		// already held.
		if (expandedPlaylist != null) {
			Audio111383_PlaylistManager
					.setCurrentPlaylist(expandedPlaylist);

			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio111383_track_files);
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio111383_track_titles);
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio111383_track_descriptions);
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio111383_track_types);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", FILENAME);
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);

			showRefreshProgress();
		} else {
			Toast.makeText(Audio111383.this,
					R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
					.show();
			restoreListPosition(getListView());
		}
	}

	/**
	 * Records the text in statusText even when the view is absent, so it is still saved in
	 * onSaveInstanceState.
	 */
	final void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * Reads the stored REPEAT_MODE name and defaults to OFF when none has been saved; valueOf
	 * throws IllegalArgumentException for a stored name that is not a RepeatMode constant.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;

		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);

		if (sharedPreferences != null) {
			mode = RepeatMode.valueOf(sharedPreferences
					.getString(
							"REPEAT_MODE",
							RepeatMode.OFF.name()));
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
	 * Same lookup for PLAYLIST_MODE, defaulting to SEQUENTIAL.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder mode = null;

		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);

		if (sharedPreferences != null) {
			mode = PlayOrder.valueOf(sharedPreferences
					.getString(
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
	 * Records the first visible row and its top offset, so a partly scrolled row comes back
	 * exactly. For example, row 7 scrolled 12 pixels off the top is saved as index 7, top -12,
	 * which setSelectionFromTop in restoreListPosition reproduces. The player state and current
	 * track are stored too when a playlist exists.
	 */
	private void saveListPosition() {
		int index;
		int top;

		index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// An empty list has no child view, so the offset defaults to 0.
		top = (v == null) ? 0 : v.getTop();

		SharedPreferences preferences1 = getPreferences(MODE_PRIVATE);
		if (preferences1 != null) {
			SharedPreferences.Editor editor = preferences1.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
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
	 * True when the service's playlist is the same playlist as this screen's; it does not check
	 * whether audio is actually playing.
	 */
	final boolean isPlayingPlaylist() {
		boolean isPlaylist = false;

		if (audioService != null && playlist != null) {

			isPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

		}

		return isPlaylist;
	}

	/**
	 * Any phone type other than PHONE_TYPE_NONE counts, so GSM, CDMA and SIP devices all qualify.
	 */
	private boolean isCellularPhone() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		if (telephonyManager == null) {
			// Pretend it's a phone since we're unable to tell.
			return true;
		} else {
			int phoneType = telephonyManager.getPhoneType();

			if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Handles the transport buttons and the two mode indicators, identified by view id.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			// Play pushes this screen's playlist into the service and starts its current index, or
			// index 0 when there is no playlist.
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(
							audioService
									.getPlayAction(),
							null, Audio111383.this,
							audioService.getClass());
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
							(playlist != null) ? playlist.getCurrentIndex() : 0);
					intent.putExtra(
							"com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE",
							0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(),
							null, Audio111383.this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(),
							null, Audio111383.this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				// When the service holds this playlist, prev and next are sent to it; otherwise
				// only the local cursor moves and the list redraws, without starting playback.
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getPrevAction(),
							null, Audio111383.this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(Audio111383.this,
							R.string.error_no_playlist, Toast.LENGTH_LONG)
							.show();
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getNextAction(),
							null, Audio111383.this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(Audio111383.this,
							R.string.error_no_playlist, Toast.LENGTH_LONG)
							.show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Toggles between sequential and shuffle; any stored order that is not sequential
				// counts as shuffle.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast at each
				// step.
				RepeatMode repeatMode = getRepeatMode();

				switch (repeatMode) {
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

	/**
	 * Dispatches a long-press menu choice. The item id carries the list row position and the group
	 * id selects the action, mirroring how onCreateContextMenu adds items; an id of -1 or an
	 * unknown group goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		Intent sendIntent;

		int indx = item.getItemId();

		if (indx != -1) {
			// Row position plus listOffset gives the playlist index; for example row 2 with an
			// offset of 0 is item 2.
			int position = listOffset + indx;

			switch (item.getGroupId()) {
			case MENUITEM_RINGTONE:
				if (ringtoneEnabled == true) {
					setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case MENUITEM_NOTIFICATION:
				if (notificationEnabled == true) {
					setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case MENUITEM_ALARM:
				if (alarmEnabled == true) {
					setAsRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				break;
			case MENUITEM_SHARE:
				// With sharing disabled, the choice is still reported as handled, but nothing
				// happens.
				if (shareEnabled == false) {
					break;
				}
				sendIntent = null;

				if (playlist != null) {
					AudioItem anItem = playlist.getItem(position);

					if (anItem != null) {
						String title = "";

						title = describeTrack(anItem);

						// An empty description falls back to the action bar title for the current
						// theme.
						if (title.length() == 0) {
							title = getString(R.string.listening_to,
									ActionBarHelper.getTitle(this, themeId));
						}
						sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_TEXT, title);
					} else {
						Toast.makeText(Audio111383.this,
								R.string.error_could_not_get_selected_item,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(Audio111383.this,
							R.string.error_no_playlist, Toast.LENGTH_LONG)
							.show();
				}

				if (sendIntent != null) {
					startActivity(sendIntent);
				}

				break;
			case MENUITEM_TRACK_INFO:
				if (playlist != null) {
					AudioItem anItem = playlist.getItem(position);
					if (anItem != null) {
						anItem.getType().isLiveStream();
						// Stores the item for onPrepareDialog, which starts the actual fetch when
						// the progress dialog is prepared.
						pendingTrackInfoItem = anItem;

						showDialog(GET_TRACK_INFO_DIALOG);
					}
				}

				break;
			case MENUITEM_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem anItem = playlist.getItem(position);

					if (anItem != null && anItem.isCacheable()
							&& anItem.getType().isLiveStream() == false) {
						// Prefers the bound cache service; when it is unbound, the same request
						// goes out as a DOWNLOAD intent with AUTOPLAY true, which also starts the
						// service.
						if (cacheService != null) {
							cacheService
									.download(anItem.getUri(),
											false, true);
						} else {
							Intent intent = new Intent(
									"com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
									anItem.getUri());
							intent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;
			case MENUITEM_DOWNLOAD:
				if (playlist != null) {
					AudioItem anItem = playlist.getItem(position);

					// Same as download-and-play, but with autoplay off in both paths.
					if (anItem != null && anItem.isCacheable()
							&& anItem.getType().isLiveStream() == false) {
						if (cacheService != null) {
							cacheService
									.download(anItem.getUri(),
											false, false);
						} else {
							Intent intent = new Intent(
									"com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
									anItem.getUri());
							intent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
			case MENUITEM_CANCEL_DOWNLOAD:
				// Cancelling needs the bound service; there is no intent path for it.
				if (playlist != null && cacheService != null) {
					AudioItem anItem = playlist.getItem(position);

					if (anItem != null) {
						cacheService
								.cancelDownload(anItem.getUri());
					}
				}
				break;
			case GROUPID_PLAY:
				playTrack(position);
				break;
			case GROUPID_SHUFFLE_PLAY:
				playTrack(position);
				break;
			case GROUPID_PAUSE:
				// Pause and stop act only when the row is the current track of the playlist the
				// service holds; other rows are ignored.
				if (audioService != null && playlist != null) {
					boolean isActive = (playlist
							.isSamePlaylist(audioService
									.getPlaylist()) && playlist
							.isCurrentIndex(position));

					if (isActive) {
						audioService.refresh();
						audioService.setAutoPlay(false);

						startService(new Intent(audioService.getPauseAction(),
								null, Audio111383.this, audioService.getClass()));
					}
				}
				break;
			case GROUPID_STOP:
				if (audioService != null && playlist != null) {
					boolean isActive = (playlist
							.isSamePlaylist(audioService
									.getPlaylist()) && playlist
							.isCurrentIndex(position));

					if (isActive) {
						audioService.refresh();
						audioService.setAutoPlay(false);

						startService(new Intent(audioService.getStopAction(),
								null, Audio111383.this, audioService.getClass()));
					}
				}
				break;
			case GROUPID_PARSE_AND_PLAY:
				if (audioService != null && playlist != null) {
					boolean isActive = (playlist
							.isSamePlaylist(audioService
									.getPlaylist()) && playlist
							.isCurrentIndex(position));

					// Resets the row's saved progress to 0 in the cache service and, when that row
					// is the one playing, also seeks the player to the start; the list redraws
					// only if something changed.
					boolean changed = false;
					if (isActive) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (cacheService != null) {
							cacheService.setProgress(
									playlist.getItemKey(position), 0);
						}
						changed = true;
					} else if (cacheService != null) {
						cacheService.setProgress(
								playlist.getItemKey(position), 0);
						changed = true;
					}

					if (changed) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case MENUITEM_DELETE:
				if (playlist != null) {
					AudioItem anItem = playlist.getItem(position);

					if (anItem != null) {
						// Deletes the cached copy through the bound service, or through a DELETE
						// intent when unbound.
						if (cacheService != null) {
							cacheService
									.deleteCache(anItem.getUri());
						} else {
							Intent intent = new Intent(
									"com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
									anItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}

		return (handled);
	}

	/**
	 * Sets up the controls, theme and context menu, restores saved dialog and title state, then
	 * either builds the playlist from resources or asks the playlist manager to load it or keep
	 * expanding it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);

		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// An inflated id of -1 (View.NO_ID) keeps the ids from the music_controls layout, so
			// the findViewById calls below reach its buttons.
			stub.setInflatedId(-1);
			View inflated = stub.inflate();
			if (inflated == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView trackTitle = (TextView) inflated
						.findViewById(R.id.track_title);
				if (trackTitle != null) {
					// A parse failure is ignored and the title keeps its layout colour.
					try {
						trackTitle.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException e) {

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

		ImageButton prev = (ImageButton) findViewById(R.id.prev);
		if (prev != null) {
			prev.setOnClickListener(this);
		}

		ImageButton next = (ImageButton) findViewById(R.id.next);
		if (next != null) {
			next.setOnClickListener(this);
		}

		View shuffleView = findViewById(R.id.indicator_shuffle_box);
		if (shuffleView != null) {
			shuffleView.setOnClickListener(this);
		}

		View repeatView = findViewById(R.id.indicator_repeat_box);
		if (repeatView != null) {
			repeatView.setOnClickListener(this);
		}

		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, (themeHelper
					.shouldUseHomeAsUp(this, "classic")));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView list = getListView();

		registerForContextMenu(list);

		View frosting = findViewById(R.id.background_frosting);
		// Packs ARGB by hand: 127 << 24 plus 51 in each colour byte gives 0x7F333333.
		if (frosting != null) {
			// Semi-transparent dark gray
			int frostingColor = 127 << 24;
			frostingColor += (51) << 16;
			frostingColor += (51) << 8;
			frostingColor += (51) << 0;
			frosting.setBackgroundColor(frostingColor);
		}

		boolean isTrackInfo = false;
		// Keys read here match those written in onSaveInstanceState; a pending track info item
		// counts as track info in use even if the dialog was not yet showing.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			isTrackInfo = showingTrackInfo;
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			String temp = "got mLastBad7Html: " + lastBadHtml;
			pendingTrackInfoItem = (AudioItem) savedInstanceState
					.getParcelable("GettingTrackInfo");

			if (pendingTrackInfoItem != null) {
				isTrackInfo = true;
			}

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			progressVisible = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			this.playlistIsExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");

		}
		
		pendingListRestore = false;
		// When the manager is idle, an expandable playlist is loaded asynchronously and the
		// refresh action is enabled; otherwise the playlist is built at once from the four
		// resource arrays and shown.
		if (Audio111383_PlaylistManager.isLoading(this) == false) {
			playlistIsExpandable = (Playlist.isExpandable(this,
					R.array.Audio111383_track_types,
					R.array.Audio111383_track_files));

			if (playlistIsExpandable) {
				needRefreshAction = true;
				long maxAgeMilli;
				// A saved playlist up to 86400000 ms (24 hours) old is accepted normally; with
				// track info showing or pending, a maximum age of 0 is passed instead.
				if (showingTrackInfo == false && isTrackInfo == false) {
					maxAgeMilli = 86400000;
				} else {
					maxAgeMilli = 0;
				}
				loadPlaylist(maxAgeMilli);

			} else {
				playlist = new PlaylistExpander(this)

						.setFolder(BASE_FOLDER + "/" + PLAYLIST)
						.setTracks(
								this,
								R.array.Audio111383_track_files,
								R.array.Audio111383_track_titles,
								R.array.Audio111383_track_descriptions,
								R.array.Audio111383_track_types)
						.setSource(
								PlaylistSource.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				restoreListPosition(list);
			}
		} else {
			// The manager is already loading, so no new request is sent; expandability is computed
			// only on a fresh start, since a restored instance read it from the bundle.
			if (savedInstanceState == null) {
				playlistIsExpandable = (Playlist.isExpandable(
						this,
						R.array.Audio111383_track_types,
						R.array.Audio111383_track_files));
				needRefreshAction = playlistIsExpandable;
			}
			// Shows the spinner again for an expansion still running from before recreation.
			if (Audio111383_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityTracker.attach(this,
				(LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.init(this);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Each item uses its action as the group id and the row position as the item id, which
	 * onContextItemSelected reverses. Nothing is added for a row that is not a valid playlist
	 * index, and the ringtone entry also needs a phone.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		AudioItem anItem;

		int theId = info.position + listOffset;

		if (playlist != null && playlist.isValidIndex(theId)) {
			anItem = playlist.getItem(theId);

			if (anItem != null) {
				menu.setHeaderTitle(anItem.getTitle());
				menu.add(MENUITEM_TRACK_INFO, info.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled == true && isCellularPhone()) {
				menu.add(MENUITEM_RINGTONE, info.position, 0,
						R.string.audio_context_menu_ringtone);
			}

			if (notificationEnabled == true) {
				menu.add(MENUITEM_NOTIFICATION, info.position, 0,
						R.string.audio_context_menu_notification_sound);
			}

			if (alarmEnabled == true) {
				menu.add(MENUITEM_ALARM, info.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}

			if (shareEnabled == true) {
				menu.add(MENUITEM_SHARE, info.position, 0,
						R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * The platform creates each managed dialog once per id; its contents are filled each time it
	 * is shown, in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case ABOUT_DIALOG:
			dialog = AboutDialogFactory.createAboutDialog(this);

			break;
		case TRACK_INFO_DIALOG:
			LayoutInflater factory = LayoutInflater.from(this);

			// Kept in a field so onPrepareDialog can fill it and onSaveInstanceState can read its
			// scroll position.
			trackInfoView = factory.inflate(R.layout.audio_track_info, null);

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new DialogClickListener2(this))
					.setOnCancelListener(new DialogCancelListener4(this))
					.create();
			break;
		case GET_TRACK_INFO_DIALOG:
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			// Cancelling the progress dialog is handled by TaskCancelListener3.
			progress.setOnCancelListener(new TaskCancelListener3(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * The share intent is built once here, so the provider shares what was playing when the menu
	 * was created until the menu is rebuilt.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ShareActionProvider shareActionProvider;
		Intent shareIntent;
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareMenuEnabled == true) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				shareActionProvider = (ShareActionProvider) item
						.getActionProvider();
				if (shareActionProvider != null) {

					shareActionProvider.setShareHistoryFileName("share_history.xml");

					shareIntent = buildShareIntent();

					shareActionProvider.setShareIntent(shareIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);

		// refreshItem is kept so showRefreshProgress can swap in a spinner; a spinner requested
		// before the menu existed is shown now.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (progressVisible) {
				showRefreshProgress();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Prefers the service's now-playing text when the service is prepared, skipping the no_track
	 * placeholder and appending the URI when the item shows it. Otherwise it describes the
	 * playlist's current item; with neither, it falls back to the action bar title.
	 */
	private Intent buildShareIntent() {
		String title = "";
		Intent shareIntent = null;

		if (audioService != null && audioService.isPrepared()
				) {
			String streamTitle = audioService.getNowPlayingText();

			if (streamTitle != null && streamTitle.length() > 0
					&& !streamTitle.equals(getString(R.string.no_track))) {
				title = getString(R.string.listening_to, streamTitle);
			}

			AudioItem streamObject = audioService.getCurrentItem();

			if (streamObject != null && streamObject.isUriShown()) {
				String url = streamObject.getUri();

				if (title.length() > 0) {
					title += " ";
				}
				title += url;
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			AudioItem anItem = playlist.getCurrentItem();
			title = describeTrack(anItem);
		}

		if (title.length() == 0) {
			title = getString(R.string.listening_to,
					ActionBarHelper.getTitle(Audio111383.this,
							themeId));
		}

		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, title);

		return shareIntent;
	}

	/**
	 * Cancels any track info fetch, drops the service reference and releases the art image's
	 * drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();

		AudioService service = audioService;

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackInfoItem = null;
		audioService = null;

		if (artImageView != null) {
			artImageView.setImageDrawable(null);
			artImageView.setBackgroundDrawable(null);
			artImageView = null;
		}
	}

	/**
	 * Tapping a row plays it; a negative playlist index after the offset is ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int targetPosition = listOffset + position;
		if (targetPosition >= 0) {
			playTrack(targetPosition);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent shareIntent;

		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(),
						null, Audio111383.this, audioService.getClass()));
			}
			handled = true;
			break;
		case R.id.share:
			shareIntent = buildShareIntent();

			startActivity(shareIntent);
			handled = true;
			break;
		case R.id.refresh:
			// The list position is saved first because restoreListPosition reads it back when the
			// playlist is shown again.
			saveListPosition();
			expandPlaylist();
			handled = true;
			break;
		// The shuffle choices leave handled false, so the item is still passed on to
		// ActionBarHelper and then the superclass.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			// The repeat choices apply only when a playlist exists.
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
			if (playlist != null) {
				AudioService playerService = audioService;

			}
			Toast.makeText(Audio111383.this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}

		if (handled == false) {
			if (ActionBarHelper.handleOptionsItem(this, item)) {
				handled = true;
			} else {
				handled = super.onOptionsItemSelected(item);
			}
		}

		return (handled);
	}

	/**
	 * Saves the list position each time the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		saveListPosition();

		configChanging = false;

	}

	/**
	 * Fills the track info dialog from the trackInfo fields or, for the progress dialog, starts
	 * the fetch that produces them.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == TRACK_INFO_DIALOG) {
			// Each section below (artist, album, year, status, description) shows its heading,
			// divider and text only when its text is non-empty, and hides all three otherwise.
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView = (TextView) trackInfoView
						.findViewById(R.id.title_text);
				if (textView != null) {
					// A missing title is replaced by the track_has_no_title string rather than
					// hiding the section.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.track_has_no_title));
					}
				}
				View artistHeading = trackInfoView
						.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistView = (TextView) trackInfoView
						.findViewById(R.id.artist_text);

				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}

					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}

					if (artistView != null) {
						artistView.setText(trackInfoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}

					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}

					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}
				View albumHeading = trackInfoView
						.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumView = (TextView) trackInfoView
						.findViewById(R.id.album_text);

				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}

					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}

					if (albumView != null) {
						albumView.setText(trackInfoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}

					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}

					if (albumView != null) {
						albumView.setVisibility(View.GONE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearView = (TextView) trackInfoView
						.findViewById(R.id.year_text);

				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}

					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}

					if (yearView != null) {
						yearView.setText(trackInfoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}

					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}

					if (yearView != null) {
						yearView.setVisibility(View.GONE);
					}
				}

				View shoutcastHeading = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView
						.findViewById(R.id.shoutcast_line);
				TextView shoutcastView = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);

				if (trackInfoShoutcast != null
						&& trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}

					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}

					if (shoutcastView != null) {
						shoutcastView.setText(trackInfoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}

					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}

					if (shoutcastView != null) {
						shoutcastView.setVisibility(View.GONE);
					}
				}

				View descriptionHeading = trackInfoView
						.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView
						.findViewById(R.id.description_line);
				TextView descriptionView = (TextView) trackInfoView
						.findViewById(R.id.description_text);

				if (trackInfoDescription != null
						&& trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}

					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}

					if (descriptionView != null) {
						descriptionView.setText(trackInfoDescription);
						descriptionView.setVisibility(View.VISIBLE);
						ScrollView scroll = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scroll != null) {
							// Queued with post so it runs after the new description text is in
							// place.
							scroll.post(new ScrollRunnable4(this, scroll));
						}

					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}

					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}

					if (descriptionView != null) {
						descriptionView.setVisibility(View.GONE);
					}
				}

			}
		} else if (id == GET_TRACK_INFO_DIALOG) {
			// Live streams fetch metadata from their URI unless it equals lastBadHtml, assets are
			// read through an AssetFileDescriptor, and other tracks are fetched from their URI;
			// each path stores its task in trackInfoTask.
			final AudioItem item = pendingTrackInfoItem;

			if (item != null) {

				if (item.getType().isLiveStream()) {
					if (hasNewHtml(item.getUri())) {
						pendingTrackInfoItem = item;

						DownloadCallbackImpl callback = new DownloadCallbackImpl(this, item);

						MetadataLoadTask2 urlTask = new MetadataLoadTask2(
								callback);
						trackInfoTask = urlTask;
						urlTask.execute(new String[] { item.getUri() });
					} else {
						// For a URL equal to lastBadHtml, the fetch is skipped and empty metadata
						// is posted at once.
						postTrackInfo(item, TrackMetadata.empty());
					}
				} else {
					pendingTrackInfoItem = item;

					TrackInfoCallbackImpl callback = new TrackInfoCallbackImpl(this, item);

					if (item.isAsset()) {
						MetadataLoadTask trackInfoLoader = new MetadataLoadTask(
								callback);
						trackInfoTask = trackInfoLoader;
						try {
							String path = item.getUri();
							// Asset paths are relative to the playlist folder; for example folder
							// "a/b" and URI "t.mp3" open "a/b/t.mp3", while an empty folder leaves
							// the URI as it is.
							String playlistPath = (playlist != null) ? playlist
									.getFolder() : BASE_FOLDER + "/" + PLAYLIST;
							if (playlistPath != null
									&& !"".equals(playlistPath)) {
								path = playlistPath + "/" + path;
							}
							trackInfoLoader.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
						} catch (IOException e) {
							// If the asset cannot be opened, the fetch is abandoned and
							// TrackInfoFallbackRunnable is posted instead.
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackInfoItem = null;
							if (uiHandler != null) {
								uiHandler.post(new TrackInfoFallbackRunnable(this, item));
							}
						}

					} else {
						RemoteTrackLoader asyncTask = new RemoteTrackLoader(
								callback);
						trackInfoTask = asyncTask;
						asyncTask.execute(new String[] { item.getUri() });
					}
				}
			} else {
				// With no pending item, TrackInfoErrorRunnable4 is posted.
				if (uiHandler != null) {
					uiHandler.post(new TrackInfoErrorRunnable4(this));
				}
			}
		}
	}

	/**
	 * Each time the menu is shown, checks the submenu entries that match the stored shuffle and
	 * repeat modes.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem subMenuItem;

		subMenuItem = menu.findItem(R.id.shuffle_mode);

		if (subMenuItem != null) {
			SubMenu subMenu = subMenuItem.getSubMenu();
			int preferenceId = -1;

			if (subMenu != null) {

				PlayOrder mode = getPlaylistMode();
				if (mode == PlayOrder.SEQUENTIAL) {
					preferenceId = R.id.shuffle_mode_off;
				} else {
					preferenceId = R.id.shuffle_mode_on;
				}

				MenuItem item = subMenu.findItem(preferenceId);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		subMenuItem = menu.findItem(R.id.repeat_mode);

		if (subMenuItem != null) {
			SubMenu subMenu = subMenuItem.getSubMenu();
			int preferenceId = -1;

			if (subMenu != null) {

				RepeatMode mode = getRepeatMode();
				switch (mode) {
				case OFF:
					preferenceId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					preferenceId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					preferenceId = R.id.repeat_mode_all;
					break;
				default:
					preferenceId = R.id.repeat_mode_off;
					break;
				}

				MenuItem item = subMenu.findItem(preferenceId);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return (super.onPrepareOptionsMenu(menu));
	}

	/**
	 * For an expandable playlist, the manager's stored status decides what happens: EXPANDED
	 * starts a new expansion, SAVED loads with a 24-hour maximum age, and any other status does
	 * nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (playlistIsExpandable
				) {
			ActivityTracker.onRestart();
			PlaylistStatus status = Audio111383_PlaylistManager
					.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000);
			}
		}
	}

	/**
	 * Only the list scroll state is read here; everything else is read in onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		listState = savedInstanceState.getParcelable("listState");
	}

	/**
	 * Applies the saved list state once and clears it, so later resumes keep the current scroll.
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

	/**
	 * Marks that the activity is being recreated for a configuration change; onPause clears the
	 * flag again.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes the keys that onCreate and onRestoreInstanceState read back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (pendingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}

		outState.putString("LastBad7Html", lastBadHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The dialog's scroll offset is written only while it is showing; otherwise no
		// TrackInfoScrollY entry is stored.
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

		outState.putBoolean("StartProgressWhenActionReady", progressVisible);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds the audio and cache services and registers the four broadcast receivers, each at most
	 * once; onStop undoes all of this.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);

		ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);

		streamMode = PodcastPreferences.getPlayerType(this);

		// bindRequested prevents a second bind while the first connection is still pending.
		if (serviceConnected == false && bindRequested == false) {
			bindRequested = true;
			Intent intent = new Intent(
					"com.braneno.bus.telolet.terlengkap.audio.action.START", null,
					Audio111383.this, AudioService.class);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE",
					0);
			bindService(intent, audioServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceConnected) {
			// Set before the connection arrives so onStop knows to unbind.
			cacheServiceConnected = true;
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null) {
			IntentFilter intentFilter;
			intentFilter = new IntentFilter(
					"com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Audio111383$AudioServiceReceiver(
					this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		if (ringtoneSetReceiver == null) {
			IntentFilter intentFilter;
			intentFilter = new IntentFilter(
					"com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			ringtoneSetReceiver = new Audio111383$SetRingtoneReceiver(
					this);

			if (ringtoneSetReceiver != null) {
				registerReceiver(ringtoneSetReceiver, intentFilter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter;
			intentFilter = new IntentFilter(
					"com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter
					.addAction("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.ERROR");

			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistManagerReceiver = new Audio111383$PlaylistManagerReceiver(
					this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		if (cacheReceiver == null) {
			cacheReceiver = new Audio111383$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
		}

		// Brings the seek bar and buttons up to date; with no service reference yet, the bar is
		// disabled.
		updateSeekBar();
	}

	/** Starts a new sync of the tracks' cache states with AudioCacheService. */
	void updateCacheStatus() {
		if (metadataTask != null) {
			metadataTask.cancel(true);
		}
		metadataTask = new CacheSyncTaskAlt3();
		// The task reaches this activity through its owner field.
		metadataTask.owner = this;
		metadataTask.execute();
	}

	/**
	 * Saves an expandable playlist unless a save is already running, then cancels the cache sync,
	 * unbinds both services, unregisters every receiver and drops cached views, so that onStart
	 * can set all of it up again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (playlistIsExpandable
				&& Audio111383_PlaylistManager.isSaving(this) == false) {
			savePlaylist();
		}

		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
		}

		if (serviceConnected == true) {
			unbindService(audioServiceConnection);
			serviceConnected = false;
			bindRequested = false;
		}
		if (cacheServiceConnected) {
			unbindService(cacheServiceConnection);
			cacheServiceConnected = false;
			cacheService = null;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneSetReceiver != null) {
			unregisterReceiver(ringtoneSetReceiver);
			ringtoneSetReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		if (cacheReceiver != null) {
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}

		// Cleared so the next updateSeekBar or setTrackTitle looks them up again.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityTracker.onStop(this);
	}

	/**
	 * The playlist is published through the manager's static setCurrentPlaylist before the SAVE
	 * intent is sent, so it is set by the time the request goes out.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.action.SAVE", null,
				this, Audio111383_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", FILENAME);
		Audio111383_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Shows the spinner in the refresh item if the menu exists; otherwise it records the request
	 * in progressVisible for onCreateOptionsMenu.
	 */
	private void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem
					.setActionView(R.layout.actionbar_indeterminate_progress);
			progressVisible = false;
		} else {
			progressVisible = true;
		}
	}

	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}

		progressVisible = false;
	}

	@Override
	protected void onUserLeaveHint() {

		AudioService service = audioService;

	}

	/**
	 * Reuses one Toast, so a new message replaces the text of the current one instead of queueing
	 * another.
	 */
	private void showToast(String message) {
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
	 * Brings the seek bar, time labels, title and play/pause buttons in line with the service. The
	 * bar is enabled only when the service holds this screen's playlist; its maximum is the
	 * service's duration and its progress the current position, with -1 shown as 0:00. While
	 * playing, positionUpdater is posted after 1000 ms.
	 */
	final void updateSeekBar() {
		// Looked up on every call because onStop clears the field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					int duration = 0;
					duration = audioService
							.getDuration();
					seekBar.setMax(duration);
					// The title is reloaded only when trackTitleView has been cleared, as
					// playTrack and onStop do.
					if (trackTitleView == null) {
						String text = "";
						text = audioService.getNowPlayingText();
						setTrackTitle(text);
					}
					int position = audioService
							.getPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setTimeCurrent(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setTimeCurrent("0:00");
					}

					int duration2 = 0;
					duration2 = audioService
							.getDuration();

					if (duration2 != -1) {
						setTimeTotal(TimeFormatter.format(duration2));
					} else {
						setTimeTotal("0:00");
					}

					boolean isPlaying = false;
					isPlaying = audioService.isPlaying();
					if (isPlaying) {
						seekBar.postDelayed(positionUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}

				seekBar.setOnSeekBarChangeListener(new SeekBarListener4(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

}
