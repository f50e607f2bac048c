/*
 * Shows a fixed set of tracks as a list with player controls: play, pause, previous, next, shuffle
 * and repeat indicators, a seek bar and time fields. Playback runs in AudioService, which the
 * activity drives with action intents through startService and reads directly once the bound
 * connection has filled in audioService. The playlist is built straight from resource arrays, or,
 * when Playlist.isExpandable says so, loaded, expanded and saved as a JSON file by the
 * Audio111372_PlaylistManager service; that service and the ringtone, audio and cache services
 * report back through broadcast receivers registered in onStart and removed in onStop. Shuffle and
 * repeat modes persist in the shared preferences file named after AudioActivity and are copied
 * into both this activity's playlist and the service's. A long press opens a context menu for
 * setting sounds, sharing, track info dialogs and cache downloads.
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

public class Audio111372 extends SherlockListActivity implements View.OnClickListener {

	PlaylistListener playlistLoadTask;
	String statusText;
	Playlist playlist;
	/**
	 * When true, the next refreshList call with both a playlist and a service starts track 0, but
	 * only if the service is stopped or is paused on a different playlist; refreshList then clears
	 * it, and onCreate sets it to false.
	 */
	boolean pendingInitialSeek;
	boolean pendingDialog = false;

	private ImageButton playButton;
	private ImageButton pauseButton;
	TextView currentTimeView;
	private TextView totalTimeView;
	SeekBar seekBar;
	private TextView trackTitleView;
	private ImageView albumArtView;
	private MenuItem refreshMenuItem;
	/**
	 * Added to a list-view position to turn it into a playlist index in onListItemClick,
	 * onCreateContextMenu and onContextItemSelected.
	 */
	private int listOffset;
	/**
	 * Remembers that a refresh progress spinner was asked for before the refresh menu item
	 * existed; onCreateOptionsMenu applies it once the item is found. Kept across recreation under
	 * the "StartProgressWhenActionReady" key.
	 */
	private boolean showRefreshProgress;
	/**
	 * Whether the options menu keeps its refresh item; set when the playlist is expandable,
	 * otherwise onCreateOptionsMenu removes the item and refreshMenuItem stays null.
	 */
	private boolean needRefreshAction;
	/**
	 * The trackInfo fields hold the text onPrepareDialog puts into the track info dialog (id 2); a
	 * null or empty value hides that field's heading, line and text. All of them are saved and
	 * restored through the instance state bundle.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Result of Playlist.isExpandable over the track type and file arrays; decides between loading
	 * through the playlist manager and building directly, and gates the save in onStop and the
	 * reload in onRestart.
	 */
	private boolean playlistExpandable;
	private boolean configurationChanging;
	/**
	 * Read with gettingTrackInfoItem in onCreate to decide whether a track info view is being
	 * restored; onPrepareDialog fills dialog 2 only while it is true.
	 */
	boolean showingTrackInfo;

	/**
	 * The stream URI last used for track info; isNewMetadataHtml starts a fresh stream metadata
	 * load only for a non-null URI different from this one. Being volatile, a write on one thread
	 * is visible to reads on any other.
	 */
	volatile String lastMetadataHtml;
	
	static boolean sTrackInfoFlag = true;

	/**
	 * One static instance serves every instance of the activity; onCreate asks it whether the
	 * action bar should show home-as-up.
	 */
	private static HomeUpHelper themeHelper = new HomeUpHelper();
	private View trackInfoView;
	/**
	 * Vertical scroll offset of the track info dialog's scroll view, saved in onSaveInstanceState
	 * only while the dialog is showing and read back from the bundle in onCreate (0 when absent).
	 */
	int trackInfoScrollY;
	/**
	 * The item whose info dialog is being loaded. Set before showDialog(3), cleared by
	 * showMetadata or when an asset cannot be opened, and saved as a Parcelable so a rotation
	 * mid-load can resume.
	 */
	AudioItem gettingTrackInfoItem;
	/**
	 * The metadata load currently running for the info dialog; showMetadata drops the reference
	 * and onDestroy cancels it with interruption.
	 */
	MetadataTask infoTask;

	/**
	 * List view state received in onRestoreInstanceState, applied once in the next onResume and
	 * then cleared so later resumes do not jump back.
	 */
	private Parcelable listState;
	/**
	 * Null until the bound playback service is available and again after onDestroy; the code here
	 * checks it before each use.
	 */
	AudioService audioService;
	/**
	 * The four receiver fields are created and registered in onStart only while null, and
	 * unregistered and nulled in onStop, so each start cycle registers each receiver once.
	 */
	private Audio111372$AudioServiceReceiver audioServiceReceiver;
	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it from
	 * ActionBarHelper.getThemeId.
	 */
	int themeStyle = -1;
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * One Toast reused by showToast, so a new message replaces the text of the one on screen
	 * instead of queueing another.
	 */
	private Toast toast = null;
	/**
	 * These flags gate the ringtone, notification, alarm and share entries, both when the context
	 * menu is built and again when an entry is chosen.
	 */
	private boolean ringtoneAllowed = true;
	private boolean notificationAllowed = true;
	private boolean alarmAllowed = true;
	private boolean shareAllowed = true;
	private boolean shareMenuEnabled = true;
	AudioCacheService audioCacheService;
	/**
	 * The cache state sync started by afterCacheServiceAction; a new run cancels the old one and
	 * onStop cancels and drops it.
	 */
	private CacheRefreshTask2 metadataTask;
	private Audio111372$SetRingtoneReceiver setRingtoneReceiver;
	private Audio111372$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio111372$AudioCacheServiceReceiver cacheReceiver;
	/**
	 * Created with the activity, so the runnables posted to it by showMetadata and onPrepareDialog
	 * run on the thread that created the activity.
	 */
	private final Handler handler = new Handler();
	/**
	 * Display rotation read at the end of onCreate.
	 */
	private int lastRotation = -1;

	boolean playerBound;

	/**
	 * Separate connections for the playback and cache services, so each can be unbound on its own
	 * in onStop.
	 */
	private ServiceConnection playerConnection = new PlaybackServiceConnectionTwo(this);
	private ServiceConnection cacheConnection = new CacheServiceConnectionTwo(this);


	/**
	 * serviceBound and serviceBindRequested together keep onStart and playTrack from binding the
	 * playback service twice; onStop resets both when the service was bound.
	 */
	boolean serviceBound = false;

	private boolean serviceBindRequested = false;

	/**
	 * Set when the cache service bind is issued in onStart and cleared in onStop when it is
	 * released, which also drops audioCacheService.
	 */
	private boolean cacheBindRequested = false;

	/**
	 * Drives the blinking of the current time field; startTimeBlink and stopTimeBlink start and
	 * stop it.
	 */
	ProgressTicker3 marqueeHelper = new ProgressTicker3(new BlinkRunnableTwo(this));

	/**
	 * Posted on the seek bar one second ahead by updateSeekBar while the service is playing.
	 */
	Runnable progressTicker = new ProgressTicker(this);

	/**
	 * Builds the "listening to" text for an item: its title, with the non-empty artist, album and
	 * year in parentheses joined by ", ", then a space and the URI when the item shows its URI.
	 * With no title the URI alone is used, and with neither an empty string. For example title
	 * "Song", artist "A", no album and year "2001" gives "Song (A, 2001)"; a null item gives the
	 * format filled with "".
	 */
	private String buildTrackLabel(AudioItem item) {
	    String filename = "";
	    if (item != null) {
	        String title = item.getTitle();
	        if ((title != null) && (title.length() > 0)) {
	            // the item has a title, so append artist and album, if we have them
	            String artist = item.getArtist();
	            String album = item.getAlbum();
	            // The year is kept under the name publisher and is always the last part inside the
	            // parentheses.
	            String publisher = item.getYear();
	            boolean hasArtist = (artist != null) && (artist.length() > 0);
	            boolean hasAlbum = (album != null) && (album.length() > 0);
	            boolean hasPublisher = (publisher != null) && (publisher.length() > 0);
	            // The parentheses appear only when at least one of the three parts is present, so
	            // a bare title gets no empty "()".
	            if (hasArtist || hasAlbum || hasPublisher) {
	                filename = title + " (";
	                if (hasArtist) {
	                    filename = filename + artist;
	                    if (hasAlbum) {
	                        filename = filename + ", " + album;
	                    }
	                    if (hasPublisher) {
	                        filename = filename + ", " + publisher;
	                    }
	                }
	                else {
	                    if (hasAlbum) {
	                        filename = filename + album;
	                        if (hasPublisher) {
	                            filename = filename + ", " + publisher;
	                        }
	                    }
	                    else if (hasPublisher) {
	                        filename = filename + publisher;
	                    }
	                }
	                filename = filename + ")";
	            }
	            else {
	                // track has a title but neither an artist, an album nor a publisher
	                filename = title;
	            }
	            // Appended only in the titled branch; the untitled branch already is the URI.
	            if (item.isUriShown()) {
	            	if (filename.length() > 0) {
	            		filename = filename + " ";
	            	}
	            	filename = filename + item.getUri();
	            }
	        }
	        else {
	            // track has no title, so use the filename, if we have one
	            filename = item.getUri();
	            // A null or empty URI becomes "" so the format string never receives null.
	            if ((filename == null) || (filename.length() <= 0)) {
	                // we have no filename, so use empty string
	                filename = "";
	            }
	            else {
	                // track has no title, but we have a filename, so use it
	                filename = item.getUri();
	            }
	        }
	    }
	    // The whole label is passed as the single argument of the listening_to format string.
	    return getString(R.string.listening_to, filename);
	}

	/**
	 * Hands the selected track to SetRingtoneService as a ringtone, notification or alarm sound.
	 * The checks run in order: external storage mounted, playlist present, index valid and item
	 * found, item not a live stream, and for ringtones only, a phone radio present; the first
	 * failing one shows a toast and nothing is started. The outcome comes back through the
	 * RINGTONE_SET and ERROR broadcasts that setRingtoneReceiver listens for.
	 */
	private void setAsSound(int selectedIndex, int type) {
		String sdCardStatus = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
			AudioItem item = null;
			if (playlist != null) {
				if (playlist.isValidIndex(selectedIndex)) {
					item = playlist.getItem(selectedIndex);
				}
				if (item != null) {
					// Live streams are refused before the phone check, so a live stream gets this
					// message even on a device without a phone radio.
					if (item.getType().isLiveStream()) {
						Toast
								.makeText(
										this,
										getString(R.string.unable_to_set_live_stream,
												ringtoneTypeLabel(type)), Toast.LENGTH_LONG)
								.show();
					}
					else if (!isPhoneTypeSupported() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					}
					else {
						// The service gets the item, the playlist's folder and the RingtoneManager
						// type as extras.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				}
				else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else {
			// SD card not mounted for read/write
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
					ringtoneTypeLabel(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to load the saved JSON playlist; the argument goes out as
	 * the MAX_AGE_MILLISECS extra. onCreate passes 86400000 on a plain start and 0 when it is
	 * restoring track info state, and onRestart passes 86400000.
	 */
	private void loadPlaylistService(long minimumCacheDurationMillis) {
		// start loading playlist
		Intent intent = new Intent(
				"com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.action.LOAD",
				null, this, Audio111372_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
				"Audio111372_playlist.json");
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
				minimumCacheDurationMillis);
		startService(intent);
	}

	/**
	 * Sets the list to display the contents of a Playlist.
	 * 
	 * @param lv
	 *            The list view.
	 */
	void refreshList(ListView lv) {
		PlaylistAdapter adapter;
		SharedPreferences settings;
		int listIndex;
		int listTop;
		if (lv != null) {
			if (getListAdapter() == null) {
				// first setting of list view's adapter, so set defaults
				adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111372);
				setListAdapter(adapter);
			}
			else {
				adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// getPreferences is the activity's own private file, separate from the shared
			// AudioActivity file that holds the shuffle and repeat modes.
			settings = getPreferences(Context.MODE_PRIVATE);
			if (settings != null) {
				listIndex = settings.getInt("listIndex", 0);
				listTop = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			if (pendingInitialSeek && (playlist != null) && (audioService != null)) {
				boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// Playback is restarted from track 0 when the service is stopped, or when it is
				// paused on a different playlist; playback or a pause on this playlist is left
				// alone.
				if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist)) {
					playTrack(0);
				}
				pendingInitialSeek = false;
			}
		}
	}

	/**
	 * Fills the track info fields from the metadata of a stream.
	 */
	void setStreamTrackInfo(AudioItem item, TrackMetadata metadata) {
		// The comparison with TrackMetadata.empty() uses != on references, so only that exact
		// object counts as having no data.
		if (metadata != null && metadata != TrackMetadata.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			}
			else {
				trackInfoTitle = item.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()),
							Integer.valueOf(metadata.getUniqueListeners()))).append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners,
							Integer.valueOf(metadata.getPeakListeners()))).append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners,
							Integer.valueOf(metadata.getMaxListeners()))).append(lineSeparator)
					.append(getString(R.string.metadata_bitrate,
							Integer.valueOf(metadata.getBitrate()))).toString();
		}
		else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * Called when a metadata load has finished. It clears the running task and the pending item
	 * first, so a state save that follows does not resume a finished load, then posts the display
	 * step through handler.
	 */
	void showMetadata(AudioItem item, TrackMetadata metadata) {
		infoTask = null;
		gettingTrackInfoItem = null;
		if (handler != null) {
			handler.post(new TrackInfoLoadedRunnableTwo(this, item, metadata));
		}
	}

	/**
	 * Any play order other than SHUFFLE shows the shuffle-off icon.
	 */
	private void updateShuffleIndicator(PlayOrder playOrder) {
		ImageView icon = (ImageView) findViewById(R.id.indicator_shuffle);
		if (icon != null) {
			switch (playOrder) {
			case SEQUENTIAL:
				icon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				icon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				icon.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Applies a play order to this activity's playlist and to the one the service holds, updates
	 * the indicator, stores the order's name under PLAYLIST_MODE for getPlaylistMode, and shows
	 * the message when it is non-empty. Both the menu and the shuffle indicator call it.
	 */
	private void setPlaylistMode(PlayOrder playOrder, String message) {
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist mediaPlayerPlaylist = null;
		if (audioService != null) {
			mediaPlayerPlaylist = audioService.getPlaylist();
		}
		if (mediaPlayerPlaylist != null) {
			mediaPlayerPlaylist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				// The service's playlist is reshuffled only when it does not already have this
				// playlist's order, so a shared playlist is not shuffled twice into two different
				// orders.
				boolean isCurrentPlaylist = (playlist != null) && mediaPlayerPlaylist.hasSameOrder(playlist);
				if (!isCurrentPlaylist) {
					mediaPlayerPlaylist.shuffle();
				}
			}
		}
		updateShuffleIndicator(playOrder);
		SharedPreferences settings = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.AudioActivity",
				Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playOrder.name());
				// commit writes synchronously, so the mode getPlaylistMode reads next is the one
				// just stored.
				editor.commit();
			}
		}
		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}

	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView icon = (ImageView) findViewById(R.id.indicator_repeat);
		if (icon != null) {
			switch (repeatMode) {
			case OFF:
				icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Same pattern as setPlaylistMode for repeat: the service, this playlist, the indicator and
	 * the REPEAT_MODE preference are all updated, and the toast is shown only for a non-empty
	 * message.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		SharedPreferences settings = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.AudioActivity",
				Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}

	/**
	 * Shows either the play or the pause button, depending on whether this playlist is playing.
	 * 
	 * @param isPlaying
	 *            Whether the audio service is playing.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		boolean isPlayingCurrentPlaylist = isPlaying && isPlayingThisPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlayingCurrentPlaylist) {
				// playlist is playing, so turn play button off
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
			if (isPlayingCurrentPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				// playlist is not playing, so turn button off
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checks whether the file for the given uri is in the audio cache.
	 */
	boolean isDownloaded(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * True for a non-null value that differs from lastMetadataHtml; a null value is never new.
	 */
	private boolean isNewMetadataHtml(String html) {
		boolean result;
		result = (html != null) && (!html.equals(lastMetadataHtml));
		return result;
	}

	/**
	 * Starts playback.
	 * 
	 * @param trackIndex
	 *            Index of the track to play in the playlist.
	 */
	private void playTrack(int trackIndex) {
		Intent intent;

		// Start audio service (if it isn't already), passing it the track information
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		AudioItem media = ((AudioItem) getListAdapter().getItem(trackIndex));
		if ((media != null) && (audioService != null)) {
			// use our playlist, rather than audio service's
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", trackIndex);
			startService(intent);
			trackTitleView = null;
			if (!serviceBound) {
				// bind to playback service
				serviceBindRequested = true;
				bindService(intent, playerConnection, BIND_AUTO_CREATE);
			}
			else {
				updateSeekBar();
			}
		}
	}

	/**
	 * Hands a newly loaded playlist to the audio service, keeping the track that the service is on.
	 * 
	 * @param loadedPlaylist
	 *            The loaded playlist.
	 */
	void syncServicePlaylist(Playlist loadedPlaylist) {
		if (audioService != null && loadedPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				if (!servicePlaylist.equals(playlist)) {
					if (!servicePlaylist.isSamePlaylist(loadedPlaylist)) {
						// The service is playing a different playlist, so it is left as it is and
						// the loaded one is not handed over.
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// An index of -1, or one whose item no longer matches what the service is
					// playing, means the stored index cannot be trusted. For example, the service
					// on index 3 still playing item 3 keeps 3; if that item moved to index 5 in
					// the loaded list, the search finds 5.
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							index = loadedPlaylist.indexOf(item);
							if (index == -1) {
								index = loadedPlaylist.indexOfUri(item.getUri());
							}
						}
						else {
							index = -1;
						}
					}
					// An index that is not found stays -1 and fails isValidIndex, leaving the
					// loaded playlist's own current index.
					if (loadedPlaylist.isValidIndex(index)) {
						loadedPlaylist.setCurrentIndex(index);
					}
				}
				loadedPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(loadedPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Shows a message in a Toast.
	 * 
	 * @param msg
	 *            The message to be displayed on the toast.
	 */
	private void showToast(String msg) {
		if ((msg != null) && (msg.length() > 0)) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(msg);
				toast.show();
			}
		}
	}

	/**
	 * Maps a RingtoneManager type to its display label and throws IllegalArgumentException for any
	 * other value.
	 */
	private String ringtoneTypeLabel(int ringtoneType) {
		String result;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			result = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			result = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			result = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return result;
	}

	/**
	 * Sets the total play time field.
	 * 
	 * @param msg
	 *            The message to be displayed.
	 */
	private void setTotalTime(String msg) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(msg);
		}
	}

	/**
	 * Sets the current play time field.
	 * 
	 * @param msg
	 *            The message to be displayed.
	 */
	final void setCurrentTime(String msg) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(msg);
		}
	}

	/**
	 * Requests a fresh expansion from the playlist manager service. A playlist with only folder,
	 * source, modes and owner is built and stored with setLoadedPlaylist, and the intent carries
	 * the resource array ids for files, titles, descriptions and track types plus the JSON file
	 * name and SAVE_AFTER_EXPANDING. The refresh spinner is shown while the request runs. If the
	 * build returns null, a toast is shown and the list is redrawn with the current playlist.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Audio111372_PlaylistManager.class);
		PlaylistExpander mgr = new PlaylistExpander(this);
		Playlist ret = mgr.setFolder("Audio111372/playlist_562984_574534_111372")
				.setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName()).build();
		if (ret != null) {
			// The built playlist travels through this static setter rather than inside the intent,
			// and it is set before startService.
			Audio111372_PlaylistManager.setLoadedPlaylist(ret);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio111372_track_files);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio111372_track_titles);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio111372_track_descriptions);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio111372_track_types);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
					"Audio111372_playlist.json");
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgressIndicator();
		}
		else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/**
	 * Sets the a new value for the track title.
	 * 
	 * @param title
	 *            The new title.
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
	 * Reads the repeat mode stored by setRepeatMode, defaulting to OFF. RepeatMode.valueOf throws
	 * IllegalArgumentException for a stored name that is not a constant and never returns null, so
	 * the playlist and service fallbacks are reached only when no preferences object is returned.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode result = null;
		SharedPreferences settings = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.AudioActivity",
				Context.MODE_PRIVATE);
		if (settings != null) {
			result = RepeatMode.valueOf(settings.getString("REPEAT_MODE",
					RepeatMode.OFF.name()));
		}
		if (result == null) {
			if (playlist != null) {
				result = playlist.getRepeatMode();
			}
			else if (audioService != null) {
				result = audioService.getRepeatMode();
			}
			else {
				result = RepeatMode.OFF;
			}
		}
		return result;
	}

	/**
	 * Counterpart of getRepeatMode for the play order stored under PLAYLIST_MODE, defaulting to
	 * SEQUENTIAL, with the same valueOf behaviour.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder result = null;
		SharedPreferences settings = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.AudioActivity",
				Context.MODE_PRIVATE);
		if (settings != null) {
			result = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE",
					PlayOrder.SEQUENTIAL.name()));
		}
		if (result == null) {
			if (playlist != null) {
				result = playlist.getPlayOrder();
			}
			else if (audioService != null) {
				result = audioService.getPlayOrder();
			}
			else {
				result = PlayOrder.SEQUENTIAL;
			}
		}
		return result;
	}

	/**
	 * Saves the list view's current scroll position and the playlist state to the activity's preferences.
	 */
	private void saveListPosition() {
		int listIndex;
		int listTop;
		View child;
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		listIndex = getListView().getFirstVisiblePosition();
		child = getListView().getChildAt(0);
		// An empty list has no child, so 0 is stored instead.
		listTop = (child == null) ? 0 : child.getTop();
		settings = getPreferences(Context.MODE_PRIVATE);
		if (settings != null) {
			editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when the service is available, this activity has a playlist, and the service's
	 * playlist is the same playlist according to isSamePlaylist.
	 */
	final boolean isPlayingThisPlaylist() {
		boolean result;
		result = ((audioService != null) && (playlist != null) && playlist
				.isSamePlaylist(audioService.getPlaylist()));
		return result;
	}

	/**
	 * Stops the blinking of the current time and shows the field.
	 */
	void stopTimeBlink() {
		if (marqueeHelper != null && currentTimeView != null) {
			marqueeHelper.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ringtones need a phone radio: PHONE_TYPE_NONE returns false, and a missing TelephonyManager
	 * is treated as supported.
	 */
	private boolean isPhoneTypeSupported() {
		boolean result = false;
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null) {
			int phoneType = manager.getPhoneType();
			result = (phoneType != TelephonyManager.PHONE_TYPE_NONE);
		}
		else {
			// no telephony manager, so assume a ringtone can be set
			result = true;
		}
		return result;
	}

	/**
	 * Creates an intent that can be used for sharing a track.
	 * 
	 * @return A new Intent with a representation of the currently playing track.
	 */
	private Intent createShareIntent() {
		String trackName = "";
		Intent shareIntent = null;
		if ((audioService != null) && audioService.isPrepared()) {
			trackName = audioService.getNowPlayingText();
			if ((trackName == null) || (trackName.length() <= 0)
					|| trackName.equals(getString(R.string.no_track))) {
				// we have no track title, so use empty string
				trackName = "";
			}
			else {
				trackName = getString(R.string.listening_to, trackName);
			}
			AudioItem item = audioService.getCurrentItem();
			if ((item != null) && item.isUriShown()) {
				if (trackName.length() > 0) {
					trackName = trackName + " ";
				}
				trackName = trackName + item.getUri();
			}
		}
		else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			trackName = buildTrackLabel(playlist.getCurrentItem());
		}
		if (trackName.length() == 0) {
			trackName = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeStyle));
		}
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, trackName);
		return shareIntent;
	}

	/**
	 * If the refresh item exists, its action view becomes an indeterminate progress bar; otherwise
	 * the request is remembered in showRefreshProgress for onCreateOptionsMenu.
	 */
	private void showProgressIndicator() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			showRefreshProgress = false;
		}
		else {
			showRefreshProgress = true;
		}
	}

	/**
	 * Moves the seek bar and the current time back to the start.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	/**
	 * Clears the pending flag even when there is no menu item, so a spinner requested earlier is
	 * not shown later.
	 */
	final void hideProgressIndicator() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		showRefreshProgress = false;
	}

	/**
	 * Updates the seek bar and the time fields from the audio service.
	 */
	final void updateSeekBar() {
		int currentPosition;
		int duration;
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if ((audioService != null) && isPlayingThisPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					// audio is prepared, so set up status and seek bar
					duration = audioService.getDuration();
					seekBar.setMax(duration);
					if (trackTitleView == null) {
						// The title is written only when the cached title view is null, which
						// playTrack and onStop arrange by clearing it.
						setTrackTitle(audioService.getNowPlayingText());
					}
					currentPosition = audioService.getPosition();
					if (currentPosition != -1) {
						seekBar.setProgress(currentPosition);
						String msg = TimeFormatter.format(currentPosition);
						setCurrentTime(msg);
					}
					else {
						seekBar.setProgress(0);
						String msg = "0:00";
						setCurrentTime(msg);
					}
					duration = audioService.getDuration();
					if (duration != -1) {
						String msg = TimeFormatter.format(duration);
						setTotalTime(msg);
					}
					else {
						setTotalTime("0:00");
					}
					if (audioService.isPlaying()) {
						// audio is playing, so update the seek bar
						// again in one second
						seekBar.postDelayed(progressTicker, 1000);
					}
				}
				else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new SeekBarListenerTwo(this));
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Starts a service that saves the app's current playlist to persistent storage.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.action.SAVE", null, this,
				Audio111372_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
				"Audio111372_playlist.json");
		Audio111372_PlaylistManager.setLoadedPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Starts the blinking of the current time.
	 */
	void startTimeBlink() {
		if (marqueeHelper != null) {
			marqueeHelper.start();
		}
	}

	/**
	 * Updates the shuffle and repeat indicators from the saved modes.
	 */
	void updateModeIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// ActivityTracker is told about the back press before the default handling, which may
		// finish the activity.
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles the control bar. Play gives the service this playlist and the current index (0
	 * without a playlist) with PLAYER_TYPE 0; pause and stop only send their actions. Previous and
	 * next go to the service when it holds this playlist; otherwise they move this playlist's
	 * cursor and redraw the list. The shuffle box toggles SEQUENTIAL and SHUFFLE, and the repeat
	 * box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each with a toast.
	 */
	@Override
	public void onClick(View v) {
		int id;
		Intent intent;
		if (v != null) {
			id = v.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", (playlist != null)
							? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			}
			else if (id == R.id.pause) {
				// Ask the service to pause media player
				if (audioService != null) {
					intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.stop) {
				// Ask the service to stop media player
				if (audioService != null) {
					intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.prev) {
				// isPlayingThisPlaylist also checks that audioService is non-null, which is what
				// makes the calls below it work.
				if (isPlayingThisPlaylist()) {
					// Only pass click events to service if this playlist is
					// playing.
					intent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					// otherwise just operate on the playlist
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.next) {
				if (isPlayingThisPlaylist()) {
					// Only pass click events to service if this playlist is
					// playing.
					intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					// otherwise just operate on the playlist
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.indicator_shuffle_box) {
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box) {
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
	 * The menu item id is the list position stored by onCreateContextMenu, so listOffset is added
	 * back to get the playlist index; the group id selects the action. Groups other than those
	 * listed here go to the superclass, and an id of -1 does too. Every handled group returns true
	 * whether or not its action could run.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result;
		int id;
		int selectedIndex;
		int groupId;
		AudioItem audioItem;
		Intent intent;
		id = item.getItemId();
		if (id != -1) {
			selectedIndex = listOffset + id;
			groupId = item.getGroupId();
			switch (groupId) {
			case 1:
				// Each sound entry checks its flag again, in addition to the check made when the
				// menu was built.
				if (ringtoneAllowed) {
					setAsSound(selectedIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (notificationAllowed) {
					setAsSound(selectedIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (alarmAllowed) {
					setAsSound(selectedIndex, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				// Shares the chosen row's label in a plain text ACTION_SEND intent, with the
				// action bar title as the fallback text, and starts it only if an item was found.
				if (shareAllowed) {
					intent = null;
					if (playlist != null) {
						audioItem = playlist.getItem(selectedIndex);
						if (audioItem != null) {
							String filename = buildTrackLabel(audioItem);
							if (filename.length() == 0) {
								filename = getString(R.string.listening_to, ActionBarHelper.getTitle(
										this, themeStyle));
							}
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, filename);
						}
						else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
								.show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			case 6:
				// track info
				if (playlist != null) {
					audioItem = playlist.getItem(selectedIndex);
					if (audioItem != null) {
						audioItem.getType().isLiveStream();
						// The item is stored before showDialog(3), because onPrepareDialog for
						// that dialog reads gettingTrackInfoItem to choose and start the right
						// loader.
						gettingTrackInfoItem = audioItem;
						showDialog(3);
					}
				}
				break;
			case 11:
				// download this, starting playback when done
				if (playlist != null) {
					audioItem = playlist.getItem(selectedIndex);
					if (audioItem != null) {
						// Only remote items that are not live streams are downloaded. With the
						// cache service bound it is called directly with autoplay true; otherwise
						// a DOWNLOAD intent with AUTOPLAY true starts the service.
						boolean remote = audioItem.isRemote();
						if (remote && !audioItem.getType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUri(), false, true);
							}
							else {
								intent = new Intent(
										"com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra(
										"com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
										audioItem.getUri());
								intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
								startService(intent);
							}
						}
					}
				}
				break;
			case 12:
				// download this without playing it
				if (playlist != null) {
					audioItem = playlist.getItem(selectedIndex);
					if (audioItem != null) {
						boolean remote = audioItem.isRemote();
						// Same rules as group 11, but with autoplay false on both paths.
						if (remote && !audioItem.getType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUri(), false, false);
							}
							else {
								intent = new Intent(
										"com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra(
										"com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
										audioItem.getUri());
								intent.putExtra(
										"com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}
				break;
			case 13:
				// cancel this download
				if (playlist != null && audioCacheService != null) {
					audioItem = playlist.getItem(selectedIndex);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			case 14:
				// play this
				playTrack(selectedIndex);
				break;
			case 15:
				// play download
				playTrack(selectedIndex);
				break;
			case 16:
				// continue this
				if (audioService != null && playlist != null) {
					boolean doPlay = (playlist.isSamePlaylist(audioService.getPlaylist()) &&
							playlist.isCurrentIndex(selectedIndex) );
					if (doPlay) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 17:
				// stop this
				if (audioService != null && playlist != null) {
					boolean doStop = (playlist.isSamePlaylist(audioService.getPlaylist()) &&
							playlist.isCurrentIndex(selectedIndex) );
					if (doStop) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 18:
				// reset this
				if (audioService != null && playlist != null) {
					boolean resetThis = false;
					boolean doStop = (playlist.isSamePlaylist(audioService.getPlaylist()) && 
							playlist.isCurrentIndex(selectedIndex) );
					if (doStop) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemKey(selectedIndex), 0);
						}
						resetThis = true;
					}
					else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemKey(selectedIndex), 0);
						resetThis = true;
					}
					if (resetThis) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				// delete download
				if (playlist != null) {
					audioItem = playlist.getItem(selectedIndex);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCache(audioItem.getUri());
						}
						else {
							intent = new Intent(
									"com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
									audioItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			result = true;
		}
		else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Sets up the layout, the controls and the action bar, restores track info and menu state from
	 * the bundle, then chooses where the playlist comes from. If the playlist manager is idle, an
	 * expandable playlist is loaded through it; otherwise one is built from the resource arrays
	 * and shown at once. If the manager is busy, a fresh start only recomputes the expandable
	 * flag, and the spinner is shown when it is expanding.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean restore = false;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// -1 equals View.NO_ID, so the inflated layout keeps the id it declares rather than
			// being renamed by the stub.
			stub.setInflatedId(-1);
			View header = stub.inflate();
			if (header == null) {
				stub.setVisibility(View.GONE);
			}
			else {
				TextView text = (TextView) header
						.findViewById(R.id.track_title);
				if (text != null) {
					// ColorParser.parse is wrapped so a color it rejects with
					// IllegalArgumentException leaves the default text color in place.
					try {
						int dark = ColorParser.parse("#bebebe");
						text.setTextColor(dark);
					}
					catch (IllegalArgumentException e) {
						// cannot set text color, so leave color alone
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
		ImageButton button = (ImageButton) findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (ImageButton) findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}
		View indicator = findViewById(R.id.indicator_shuffle_box);
		if (indicator != null) {
			indicator.setOnClickListener(this);
		}
		indicator = findViewById(R.id.indicator_repeat_box);
		if (indicator != null) {
			indicator.setOnClickListener(this);
		}
		if (themeStyle == -1) {
			themeStyle = ActionBarHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, themeHelper
					.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeStyle);
		}
		ListView listView = getListView();
		// The list must be registered for onCreateContextMenu and onContextItemSelected to be
		// called for long presses.
		registerForContextMenu(listView);

		// Set the elements of the UI
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7f333333);
		}
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			lastMetadataHtml = savedInstanceState.getString("LastBad7Html");
			gettingTrackInfoItem = savedInstanceState
					.getParcelable("GettingTrackInfo");
			// A pending info load or an open info dialog counts as restoring, which changes the
			// age passed to loadPlaylistService below.
			restore = gettingTrackInfoItem != null ? true : showingTrackInfo;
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
			showRefreshProgress = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		}
		// Cleared here and not set anywhere in this activity, so refreshList starts no playback on
		// its own after creation.
		pendingInitialSeek = false;
		if (!Audio111372_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio111372_track_types,
					R.array.Audio111372_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// A plain start passes 86400000 and a restore of track info passes 0.
				loadPlaylistService(!showingTrackInfo && !restore ? 86400000L : 0L);
			}
			else {
				PlaylistExpander mgr = new PlaylistExpander(this);
				// The non-expandable path builds the full track list here, with the stored modes,
				// and binds it straight to the list without the manager service.
				playlist = mgr
						.setFolder("Audio111372/playlist_562984_574534_111372")
						.setTracks(this, R.array.Audio111372_track_files,
								R.array.Audio111372_track_titles,
								R.array.Audio111372_track_descriptions,
								R.array.Audio111372_track_types)
						.setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName()).build();
				refreshList(listView);
			}
		}
		else {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio111372_track_types,
						R.array.Audio111372_track_files);
				// The manager is already at work, so no new request is sent; only the refresh
				// action is set up to match.
				needRefreshAction = playlistExpandable;
			}
			if (Audio111372_PlaylistManager.isExpanding(this)) {
				showProgressIndicator();
			}
		}

		// Volume keys then adjust the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityTracker.attach(this, (LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.init(this);

		// get current rotation
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Builds the long-press menu for a valid row. Each entry's item id is info.position, the list
	 * position rather than the playlist index, and onContextItemSelected adds listOffset back. The
	 * header shows the item title, and the info entry (group 6) appears only when the item exists.
	 * The ringtone entry also requires a phone radio.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		int selectedIndex;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		selectedIndex = info.position + listOffset;
		if (playlist != null) {
			if (playlist.isValidIndex(selectedIndex)) {
				AudioItem audioItem = playlist.getItem(selectedIndex);
				if (audioItem != null) {
					menu.setHeaderTitle(audioItem.getTitle());
					menu.add(6, info.position, 0,
							R.string.audio_context_menu_track_info);
				}
				else {
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}
				if (ringtoneAllowed && isPhoneTypeSupported()) {
					menu.add(1, info.position, 0,
							R.string.audio_context_menu_ringtone);
				}
				if (notificationAllowed) {
					menu.add(2, info.position, 0,
							R.string.audio_context_menu_notification_sound);
				}
				if (alarmAllowed) {
					menu.add(3, info.position, 0,
							R.string.audio_context_menu_alarm_sound);
				}
				if (shareAllowed) {
					menu.add(4, info.position, 0,
							R.string.audio_context_menu_share);
				}
			}
		}
	}

	/**
	 * Managed dialogs: 0 is the about box, 2 is the track info view, and 3 is an indeterminate
	 * progress dialog whose cancel listener receives this activity. Android creates each id once
	 * and calls onPrepareDialog before every show, so loading and filling happen there.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		ProgressDialog progressDialog;

		switch (id) {
		case 0:
			dialog = AboutDialogFactory.createAboutDialog(this);
			break;
		case 2:
			LayoutInflater factory = LayoutInflater.from(this);
			// The inflated view is kept so onPrepareDialog and onSaveInstanceState can find the
			// fields and scroll view inside it.
			trackInfoView = factory.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogOkListener2(this))
					.setOnCancelListener(new DialogDismissListener(this))
					.create();
			break;
		case 3:
			progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new DialogCancelTaskListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * The share provider's intent is computed when the menu is created. The refresh item is kept
	 * and stored in refreshMenuItem only when needRefreshAction is set, and a spinner requested
	 * earlier is started on it now; otherwise the item is removed and the reference cleared.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) shareMenuItem
						.getActionProvider();
				if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");
					shareProvider.setShareIntent(createShareIntent());
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}
		menuInflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (showRefreshProgress) {
				// start progress indicator
				showProgressIndicator();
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
		// Cancels any running info load with interruption, drops the service reference, and clears
		// the album art drawables before releasing the view.
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		AudioService svc = audioService;
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		gettingTrackInfoItem = null;
		audioService = null;
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A negative index is ignored, but the superclass is still called.
		int trackIndex = listOffset + position;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Options menu. Stop, refresh, share and the current-track entry are handled and return true.
	 * The shuffle entries change the mode but return false, so the item still goes on to
	 * ActionBarHelper and the superclass. Repeat entries act only when a playlist exists. Refresh
	 * saves the list position before expanding again.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null, this,
						audioService.getClass());
				startService(intent);
			}
			result = true;
			break;
		case R.id.refresh:
			saveListPosition();
			expandPlaylist();
			result = true;
			break;
		case R.id.share:
			startActivity(createShareIntent());
			result = true;
			break;
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			result = false;
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			result = false;
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				result = true;
			}
			else {
				result = false;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				result = true;
			}
			else {
				result = false;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				result = true;
			}
			else {
				result = false;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService service = audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			result = true;
			break;
		}
		if (!result) {
			if (!ActionBarHelper.handleOptionsItem(this, item) && (!super.onOptionsItemSelected(item))) {
				result = false;
			}
			else {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		// The scroll position is saved on each pause so refreshList can restore it after the
		// playlist is replaced.
		saveListPosition();
		configurationChanging = false;
	}

	/**
	 * Dialog 2 is filled from the trackInfo fields: artist, album, year, trackInfoShoutcast and
	 * description each show heading, line and text only when non-empty, and a missing title shows
	 * track_has_no_title. Dialog 3 starts the load for gettingTrackInfoItem. Live streams use
	 * MetadataLoadTask2 on the URI, but only for a URI that isNewMetadataHtml accepts, and
	 * otherwise go straight to showMetadata with empty data. Assets are opened from the playlist
	 * folder and read by MetadataLoadTask, and other items use RemoteTrackLoader.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		TextView text;
		View title;
		View trackSection;
		ScrollView sv;
		String filename;
		AudioItem audioItem;
		ItemPlaybackListener itemPlaybackHandler;
		MetadataLoadTask2 metadataTask;
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			if (showingTrackInfo && (trackInfoView != null)) {
				text = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (text != null) {
					if ((trackInfoTitle != null)
							&& (trackInfoTitle.length() > 0)) {
						text.setText(trackInfoTitle);
					}
					else {
						text.setText(getString(R.string.track_has_no_title));
					}
				}
				title = trackInfoView
						.findViewById(R.id.artist_heading);
				trackSection = trackInfoView.findViewById(R.id.artist_line);
				text = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if ((trackInfoArtist != null)
						&& (trackInfoArtist.length() > 0)) {
					if (title != null) {
						title.setVisibility(View.VISIBLE);
					}
					if (trackSection != null) {
						trackSection.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoArtist);
						text.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (title != null) {
						title.setVisibility(View.GONE);
					}
					if (trackSection != null) {
						trackSection.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				title = trackInfoView
						.findViewById(R.id.album_heading);
				trackSection = trackInfoView.findViewById(R.id.album_line);
				text = (TextView) trackInfoView.findViewById(R.id.album_text);
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
					if (title != null) {
						title.setVisibility(View.VISIBLE);
					}
					if (trackSection != null) {
						trackSection.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoAlbum);
						text.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (title != null) {
						title.setVisibility(View.GONE);
					}
					if (trackSection != null) {
						trackSection.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				title = trackInfoView
						.findViewById(R.id.year_heading);
				trackSection = trackInfoView.findViewById(R.id.year_line);
				text = (TextView) trackInfoView.findViewById(R.id.year_text);
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
					if (title != null) {
						title.setVisibility(View.VISIBLE);
					}
					if (trackSection != null) {
						trackSection.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoYear);
						text.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (title != null) {
						title.setVisibility(View.GONE);
					}
					if (trackSection != null) {
						trackSection.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				title = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				trackSection = trackInfoView.findViewById(R.id.shoutcast_line);
				text = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				if ((trackInfoShoutcast != null)
						&& (trackInfoShoutcast.length() > 0)) {
					if (title != null) {
						title.setVisibility(View.VISIBLE);
					}
					if (trackSection != null) {
						trackSection.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoShoutcast);
						text.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (title != null) {
						title.setVisibility(View.GONE);
					}
					if (trackSection != null) {
						trackSection.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				title = trackInfoView
						.findViewById(R.id.description_heading);
				trackSection = trackInfoView.findViewById(R.id.description_line);
				text = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				if ((trackInfoDescription != null)
						&& (trackInfoDescription.length() > 0)) {
					if (title != null) {
						title.setVisibility(View.VISIBLE);
					}
					if (trackSection != null) {
						trackSection.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoDescription);
						text.setVisibility(View.VISIBLE);
						sv = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (sv != null) {
							// The scroll position is restored in a posted task so it runs after
							// the dialog lays out its text.
							sv.post(new ScrollToPositionTask(this, sv));
						}
					}
				}
				else {
					if (title != null) {
						title.setVisibility(View.GONE);
					}
					if (trackSection != null) {
						trackSection.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == 3) {
			audioItem = gettingTrackInfoItem;
			if (audioItem != null) {
				if (audioItem.getType().isLiveStream()) {
					filename = audioItem.getUri();
					boolean isNew = isNewMetadataHtml(filename);
					if (isNew) {
						gettingTrackInfoItem = audioItem;
						itemPlaybackHandler = new ItemPlaybackListener(
								this, audioItem);
						metadataTask = new MetadataLoadTask2(
								itemPlaybackHandler);
						infoTask = metadataTask;
						metadataTask.execute(filename);
					}
					else {
						// The same stream URI as last time skips the network load and shows the
						// dialog with TrackMetadata.empty().
						showMetadata(audioItem, TrackMetadata.empty());
					}
				}
				else {
					gettingTrackInfoItem = audioItem;
					ItemInfoCallback infoHandler = new ItemInfoCallback(this, audioItem);
					boolean asset = audioItem.isAsset();
					if (asset) {
						MetadataLoadTask loadTask = new MetadataLoadTask(infoHandler);
						infoTask = loadTask;
						try {
							filename = audioItem.getUri();
							String path = (playlist != null) ? playlist.getFolder()
									: "Audio111372/playlist_562984_574534_111372";
							// A non-empty folder is joined with "/", so folder "f" and URI "a.mp3"
							// open asset "f/a.mp3"; an empty folder leaves the URI alone.
							if ((path != null) && (!"".equals(path))) {
								filename = path + "/" + filename;
							}
							AssetFileDescriptor afd;
							afd = getAssets().openFd(filename);
							loadTask.execute(new AssetFileDescriptor[] {afd});
						}
						catch (IOException e) {
							e.printStackTrace();
							infoTask = null;
							gettingTrackInfoItem = null;
							if (handler != null) {
								ItemLoadRunnable runnable = new ItemLoadRunnable(this,
										audioItem);
								handler.post(runnable);
							}
						}
					}
					else {
						RemoteTrackLoader loadTask = new RemoteTrackLoader(infoHandler);
						infoTask = loadTask;
						filename = audioItem.getUri();
						loadTask.execute(filename);
					}
				}
			}
			else {
				if (handler != null) {
					// No pending item, for example after an earlier load finished, posts an error
					// toast instead of loading.
					TrackInfoErrorToast toast = new TrackInfoErrorToast(this);
					handler.post(toast);
				}
			}
		}
	}

	/**
	 * Ticks the shuffle and repeat submenu entries that match the stored modes each time the menu
	 * is about to show.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		int menuOptionId;
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null) {
			SubMenu sm = menuItem.getSubMenu();
			if (sm != null) {
				PlayOrder playOrder = getPlaylistMode();
				if (playOrder == PlayOrder.SEQUENTIAL) {
					menuOptionId = R.id.shuffle_mode_off;
				}
				else {
					menuOptionId = R.id.shuffle_mode_on;
				}
				menuItem = sm.findItem(menuOptionId);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}
		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null) {
			SubMenu sm = menuItem.getSubMenu();
			if (sm != null) {
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case OFF:
					menuOptionId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					menuOptionId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					menuOptionId = R.id.repeat_mode_all;
					break;
				default:
					menuOptionId = R.id.repeat_mode_off;
					break;
				}
				menuItem = sm.findItem(menuOptionId);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PlaylistStatus status;
		// Only expandable playlists are refreshed: an EXPANDED status expands again, a SAVED
		// status reloads with age 86400000, and any other status does nothing.
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			status = Audio111372_PlaylistManager.getStoredStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				// refresh playlist
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				// reload playlist
				loadPlaylistService(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Read back from the "listState" key written by onSaveInstanceState and applied in
		// onResume.
		listState = savedInstanceState.getParcelable("listState");
	}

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
		// Marks that the activity is being recreated for a configuration change; onPause sets it
		// back to false.
		configurationChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the keys onCreate reads back, plus the list state. The dialog's scroll offset is
	 * refreshed only while track info is showing, and the pending info item only when there is
	 * one.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		View sv;
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (gettingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", gettingTrackInfoItem);
		}
		outState.putString("LastBad7Html", lastMetadataHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && (trackInfoView != null)) {
			sv = trackInfoView.findViewById(R.id.scrollview);
			if (sv != null) {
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
		outState.putBoolean("StartProgressWhenActionReady",
				showRefreshProgress);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Refreshes the action bar and player type, binds the playback service with the START action
	 * and PLAYER_TYPE 0 unless already bound or requested, binds the cache service, registers the
	 * four receivers, and refreshes the seek bar. onStop undoes these steps in the same groups.
	 */
	@Override
	protected void onStart() {
		IntentFilter filter;
		Intent playIntent;
		super.onStart();
		ActivityTracker.onStart(this);
		ActionBar actionBar = getSupportActionBar();
		ActionBarHelper.updateActionBar(actionBar, themeStyle);
		// get current player type
		playerType = PodcastPreferences.getPlayerType(this);
		if (!serviceBound && !serviceBindRequested) {
			// let the player service know that I've started
			serviceBindRequested = true;
			playIntent = new Intent(
					"com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, AudioService.class);
			playIntent.putExtra(
					"com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
			bindService(playIntent, playerConnection, BIND_AUTO_CREATE);
		}
		if (!cacheBindRequested) {
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null) {
			// create filter to receive state broadcasts from the audio
			// service
			filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
			// The receiver listens for state, now-playing text, position, track change and error
			// broadcasts from the audio service.
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Audio111372$AudioServiceReceiver(this);
			// register intent filter && broadcast receiver
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		if (setRingtoneReceiver == null) {
			// create filter to receive set ringtone broadcasts
			filter = new IntentFilter(
					"com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio111372$SetRingtoneReceiver(this);
			// register intent filter && broadcast receiver
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if (playlistManagerReceiver == null) {
			// create filter to receive playlist broadcasts from playlist
			// manager service
			filter = new IntentFilter(
					"com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_LOADED");
			// The playlist manager's loaded, not loaded, saved, expanded and error results all
			// arrive through this receiver.
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistManagerReceiver = new Audio111372$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		if (cacheReceiver == null) {
			cacheReceiver = new Audio111372$AudioCacheServiceReceiver();
			// This receiver gets its activity through a field rather than a constructor, and the
			// filter comes from AudioCacheService.broadcastFilter.
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
		}
		updateSeekBar();
	}

	/** Starts a new sync of the tracks' cache states with AudioCacheService. */
	void afterCacheServiceAction() {
		if (metadataTask != null) {
			metadataTask.cancel(true);
		}
		metadataTask = new CacheRefreshTask2();
		metadataTask.owner = this;
		metadataTask.execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves an expandable playlist on stop unless the manager is already saving or expanding
		// it.
		if (playlistExpandable && !Audio111372_PlaylistManager.isSavingOrExpanding(this)) {
			// save the playlist if it has not been saved yet
			savePlaylist();
		}
		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
		}
		// The playback connection is released only if it was bound, and both flags are reset so
		// the next onStart binds again.
		if (serviceBound) {
			// release our bind to the playback service
			unbindService(playerConnection);
			serviceBound = false;
			serviceBindRequested = false;
		}
		if (cacheBindRequested) {
			unbindService(cacheConnection);
			cacheBindRequested = false;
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
		// The title view and seek bar are dropped so they are looked up again after the next
		// start, and the spinner is stopped.
		trackTitleView = null;
		seekBar = null;
		hideProgressIndicator();
		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService svc = audioService;
	}
}
