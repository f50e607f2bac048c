/*
 * Shows a playlist of audio tracks in a list, with play, pause, seek, shuffle and repeat controls,
 * and drives playback through a bound AudioService. It also binds AudioCacheService for downloads
 * and cached-progress state. Loading, saving and expanding the playlist go to
 * Audio111322_PlaylistManager as startService intents, and results return through broadcast
 * receivers. onStart binds the services and registers the receivers, and onStop undoes both, so
 * the service fields and receivers are only usable between those two calls. Shuffle and repeat
 * modes are stored in shared preferences and pushed into both the activity's playlist and the
 * playlist the service is playing. Track info is requested from the context menu: showDialog(3)
 * starts a metadata task in onPrepareDialog, and its result is later shown in dialog 2.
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

public class Audio111322 extends SherlockListActivity implements View.OnClickListener {
			
	/**
	 * The activity's own playlist. It is given to the list adapter in restoreListPosition and
	 * compared with audioService.getPlaylist() through isSamePlaylist to decide whether the
	 * service is playing it. It stays null until it is built in onCreate or a load finishes, so
	 * callers test it first.
	 */
	Playlist playlist;
	
	/**
	 * Cleared in onDestroy. Callers check it for null before sending play, pause or stop intents,
	 * because the bind started in onStart may not have connected yet.
	 */
	AudioService audioService;	
	/**
	 * Cleared in onStop when the cache connection is unbound. While it is null, the context-menu
	 * download and delete actions fall back to sending intents to AudioCacheService.
	 */
	AudioCacheService audioCacheService;

	boolean playerReady;

	
	/**
	 * True while the track-info dialog is up. It survives recreation through the instance bundle,
	 * onPrepareDialog fills dialog 2 only when it is set, and when it is restored as true,
	 * onCreate loads the playlist with a zero maximum age.
	 */
	boolean showingTrackInfo;
	
	/**
	 * The vertical scroll of the track-info dialog. onSaveInstanceState captures it and onCreate
	 * restores it, so the description keeps its place across recreation.
	 */
	int trackInfoScrollY;
	
	boolean trackInfoLoading = false;
	
	/**
	 * The metadata load currently running, if any. onDestroy cancels it, and postTrackInfo or the
	 * asset-open failure path clear it once the request is finished.
	 */
	MetadataTask metadataTask;
	
	/**
	 * The string that isNewMetadata compares against a live stream's URI, so the same stream is
	 * not fetched twice in a row. It is saved and restored under the bundle key "LastBad7Html".
	 */
	volatile String lastMetadataHtml;
	
	/**
	 * The item whose track info is being fetched. Context group 6 sets it before showDialog(3),
	 * and onPrepareDialog reads it. When onCreate finds it restored, it sets refresh, which forces
	 * a fresh playlist load.
	 */
	AudioItem gettingTrackInfo;

	/**
	 * The trackInfo strings are filled by updateStreamTrackInfo and shown by onPrepareDialog for
	 * dialog 2. statusText mirrors the last setTrackTitle. All of them are written to and read
	 * from the instance bundle.
	 */
	String statusText, trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;

	PlaylistListener refreshTask;
	
	private Audio111322$PlaylistManagerReceiver playlistManagerReceiver;
	
	private Audio111322$AudioServiceReceiver audioServiceReceiver;
	
	private Audio111322$SetRingtoneReceiver ringtoneReceiver;
	
	private Audio111322$AudioCacheServiceReceiver cacheReceiver;
	
	/**
	 * Whether the playlist is expanded from resource arrays through the playlist manager instead
	 * of being built in place. It decides whether onCreate loads or builds, whether onRestart
	 * reloads and whether onStop saves.
	 */
	private boolean playlistExpandable;

	/**
	 * Set in onRetainNonConfigurationInstance and reset in onPause.
	 */
	private boolean configChanging;
	
	/**
	 * -1 means the theme is not resolved yet, and onCreate resolves it only while it holds that
	 * value.
	 */
	int themeId = -1;

	SeekBar seekBar;
	
	TextView currentTimeView;
	
	private TextView totalTimeView;
	
	private TextView trackTitleView;

	private ImageView albumArtView;
	
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	private View trackInfoView;
	
	/**
	 * At most one sync task is kept. hideCacheProgress cancels the old one before starting a new
	 * one, and onStop cancels it and drops it.
	 */
	private Audio111322CacheSyncTask trackLoadTask;
	
	/**
	 * Overwritten in onStart from PodcastPreferences, so the STREAM default only holds before the
	 * first start.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	
	/**
	 * One Toast is created lazily and then reused, so each new message is set on the same
	 * instance.
	 */
	private Toast toast = null;
	
	/**
	 * Records a request to show the refresh spinner made before the refresh menu item existed.
	 * onCreateOptionsMenu replays it through showRefreshProgress, and hideRefreshProgress clears
	 * it.
	 */
	private boolean progressWhenReady;
	
	/**
	 * The refresh action item. It is null before the menu is created and whenever the refresh item
	 * was removed because needRefreshAction is false.
	 */
	private MenuItem refreshItem;
	
	/**
	 * Whether onCreateOptionsMenu keeps the refresh item. It is true only for expandable
	 * playlists.
	 */
	private boolean needRefreshAction;
	
	/**
	 * List scroll state. It is captured in onRestoreInstanceState and applied once in onResume,
	 * then set back to null.
	 */
	private Parcelable listState;
	
	/**
	 * Added to adapter positions to turn list rows into playlist indexes, both in the context menu
	 * and on list clicks.
	 */
	private int listOffset;

	/**
	 * When it is set, the next restoreListPosition that has both a playlist and a service may
	 * start track 0. onCreate starts it as false.
	 */
	boolean pendingSync;

	/**
	 * Guards against binding AudioCacheService twice. onStop unbinds only while it is true.
	 */
	private boolean cacheBindRequested;
	
	/**
	 * onStop unbinds audioConnection only while this is true, then clears it together with
	 * bindRequested.
	 */
	boolean serviceBound = false;
	
	/**
	 * Set before each bindService for AudioService so that onStart does not issue a second bind
	 * while one is pending.
	 */
	private boolean bindRequested = false;
	
	/**
	 * These gate which context-menu entries are added and whether a selected entry acts.
	 * shareMenuEnabled instead decides whether the share action provider is set up or the share
	 * item is removed.
	 */
	private boolean ringtoneAllowed = true, notificationAllowed = true,
			    alarmAllowed = true, shareAllowed = true, shareMenuEnabled = true;

	/**
	 * Shared by every instance of the activity. onCreate calls it with "classic" to choose whether
	 * the action bar shows home-as-up.
	 */
	private static HomeUpHelper themeResolver = new HomeUpHelper();


	static boolean enableAutoAdvance = true;

	/**
	 * -1 until onCreate reads the default display's rotation.
	 */
	private int displayRotation = -1;

	/**
	 * Passed to bindService for AudioService in onStart and playTrackAt, and to unbindService in
	 * onStop.
	 */
	private ServiceConnection audioConnection = new AltPlaybackConnection(this);
	
	/**
	 * Despite its name, this is the connection that onStart binds to AudioCacheService and onStop
	 * unbinds.
	 */
	private ServiceConnection playlistConnection = new AltCacheConnection(this);

	/**
	 * A Handler built with no Looper argument attaches to the thread that creates the activity,
	 * the main thread, so runnables posted from metadata callbacks run where views may be touched.
	 */
	private final Handler handler = new Handler();

	/**
	 * startProgressTicker and stopProgressTicker drive it.
	 */
	ProgressTicker3 progressTimer = new ProgressTicker3(new AltBlinkRunnable(this));
	
	/**
	 * Posted to the seek bar with a 1000 ms delay from updateSeekBar while the service is playing.
	 */
	Runnable seekUpdater = new AltProgressUpdater(this);
	
	
	static String formatTime(int millis)
	{
		return TimeFormatter.format(millis);
	}
	
	
	/**
	 * Builds the "listening to" text from the title and whichever of artist, album and year are
	 * non-empty, joined by ", " inside parentheses. For example, title "Song", no artist, album
	 * "Hits" and year "1999" give "Song (Hits, 1999)". With an empty title it uses the URI alone,
	 * or "" if that is empty too. A null item yields the template filled with "".
	 */
	private String getTrackLabel(AudioItem audio)
	{
		String result = "";
		if (audio != null)
		{
			result = audio.getTitle();
			if (result != null && result.length() > 0)
			{
				String artist = audio.getArtist();
				String album = audio.getAlbum();
				String year = audio.getYear();
				boolean haveArtist = artist != null && artist.length() > 0;
				boolean haveAlbum = album != null && album.length() > 0;
				boolean haveYear = year != null && year.length() > 0;
				if (haveArtist || haveAlbum || haveYear)
				{
					result += " (";
					if (haveArtist)
					{
						result += artist;
						if (haveAlbum)
						{
							result += ", " + album;
							if (haveYear)
							{
								result += ", " + year;
							}
						}
						else if (haveYear)
						{
							result += ", " + year;
						}
					}
					else if (haveAlbum)
					{
						result += album;
						if (haveYear)
						{
							result += ", " + year;
						}
					}
					else if (haveYear)
					{
						result += year;
					}
					result += ")";
				}
				// The URI is appended only on the titled path. result already holds the title
				// there, so a space always goes before the URI.
				if (audio.isUriShown())
				{
					if (result.length() > 0)
					{
						result += " ";
					}
					result += audio.getUri();
				}
			}
			else
			{
				String path = audio.getUri();
				if (path != null && path.length() > 0)
				{
					result = audio.getUri();
				}
				else
				{
					result = "";
				}
			}
		}
		return getString(com.braneno.bus.telolet.terlengkap.R.string.listening_to, result);
 	}
	
	
	/**
	 * Only forwards to the superclass. No request codes are handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Checks in order that external storage is mounted, that there is a playlist, that the index
	 * is valid, that the item is not a live stream, and, for ringtones only, that the device has
	 * phone service. A long toast explains the first check that fails. Otherwise
	 * SetRingtoneService gets the item, the playlist folder and the type. getRingtoneTypeName
	 * throws for types other than ringtone, notification and alarm, so callers pass only those
	 * three.
	 */
	private void setRingtoneOfType(int currentTrack, int type)
	{		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			if (playlist != null)
			{
				AudioItem audioItem = null;
				if (playlist.isValidIndex(currentTrack))
				{
					audioItem = playlist.getItem(currentTrack);
				}
				if (audioItem != null)
				{
					if (audioItem.getType().isLiveStream())
					{
						Toast
						.makeText(this, getString(com.braneno.bus.telolet.terlengkap.R.string.unable_to_set_live_stream, getRingtoneTypeName(
                                type)), Toast.LENGTH_LONG)
						.show();
					}
					else if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE)
					{
						Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else
					{
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				}
				else
				{
					Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast
			.makeText(this, getString(com.braneno.bus.telolet.terlengkap.R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG)
			.show();
		}
	}
	
	
	/**
	 * Asks the playlist manager to load the saved JSON playlist, passing maxAgeMillis through.
	 * onCreate passes 0 when track info is pending and 86400000 (24 × 60 × 60 × 1000, one day)
	 * otherwise. The outcome comes back as the PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast
	 * that onStart registers for.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.action.LOAD", null, this, Audio111322_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111322_playlist.json");
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	
	/**
	 * Creates the adapter on the first call and afterwards only swaps in the current playlist. It
	 * then scrolls to the row and pixel offset that saveListPosition wrote to the activity's
	 * private preferences, using 0 and 0 when nothing was saved.
	 */
	void restoreListPosition(ListView listView)
	{
		if (listView != null)
		{
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, com.braneno.bus.telolet.terlengkap.R.layout.audio_list_row_audio111322));
			}
			else
			{
				PlaylistAdapter playlistAdapter = (PlaylistAdapter)getListAdapter();
				if (playlistAdapter != null)
				{
					playlistAdapter.setPlaylist(playlist);
				}
			}
			SharedPreferences prefs = getPreferences(0);
			if (prefs != null)
			{
				int listPosition = prefs.getInt("listIndex", 0);
				int listTopPixels = prefs.getInt("listTop", 0);
				ListView list = getListView();
				list.setSelectionFromTop(listPosition, listTopPixels);
			}
			// pendingSync is cleared only inside this block, so a call made before the playlist or
			// the service is ready leaves the request for a later call.
			if (pendingSync && playlist != null && audioService != null)
			{
				boolean playingThisTrack = playlist.isSamePlaylist(audioService.getPlaylist());
				// It starts track 0 when the service is stopped, or paused on another playlist. A
				// pause on this same playlist is left alone, so the user's paused position is
				// kept.
				if (audioService.isStopped() || (audioService.isPaused() && !playingThisTrack))
				{
					playTrackAt(0);
				}
				pendingSync = false;
			}
		}
	}
	
	
	/**
	 * A non-empty song title is added under the station title with a blank line between them, for
	 * example "Radio" and "Song" give "Radio\n\nSong". The stats block lists online or offline
	 * status (non-zero status counts as online), current and unique listeners, peak, maximum and
	 * bitrate, one per line. TrackMetadata.empty() is compared by identity, so only that exact
	 * instance counts as no metadata.
	 */
	void updateStreamTrackInfo(AudioItem audioItem, TrackMetadata metadata)
	{
		if (metadata != null && metadata != TrackMetadata.empty())
		{
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0)
			{
				trackInfoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			}
			else
			{
				trackInfoTitle = audioItem.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
					? getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_status_online)
					: getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_current_listeners,
					metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(lineSeparator)
					.append(getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_peak_listeners,
					metadata.getPeakListeners())).append(lineSeparator)
					.append(getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_max_listeners,
					metadata.getMaxListeners())).append(lineSeparator)
					.append(getString(com.braneno.bus.telolet.terlengkap.R.string.metadata_bitrate,
					metadata.getBitrate())).toString();
		}
		else
		{
			trackInfoTitle = audioItem.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are blanked, so onPrepareDialog hides those sections for streams.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = audioItem.getDescription();
	}
	
	
	/**
	 * Clears the in-flight markers first, so a later request is not mistaken for a running one,
	 * then hands the result to the main thread through the handler.
	 */
	void postTrackInfo(AudioItem audioItem, TrackMetadata metadata)
	{
		metadataTask = null;
		gettingTrackInfo = null;
		if (handler != null)
		{
			handler.post(new AltLoadTrackRunnable(this, audioItem, metadata));
		}
	}
	
	
	/**
	 * Any mode other than SHUFFLE shows the shuffle-off icon.
	 */
	private void updateShuffleIcon(PlayOrder mode)
	{
		ImageView shuffleIcon = (ImageView)findViewById(com.braneno.bus.telolet.terlengkap.R.id.indicator_shuffle);
		if (shuffleIcon != null)
		{
			switch (mode)
			{
				case SEQUENTIAL:
					shuffleIcon.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					shuffleIcon.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					shuffleIcon.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}
	
	
	/**
	 * Applies the order to the activity's playlist, reshuffling it for SHUFFLE, then applies it to
	 * the service's playlist. Afterwards it updates the icon, saves PLAYLIST_MODE and shows the
	 * toast when one is given. The menu paths pass null, so they change the mode silently.
	 */
	private void setPlaylistMode(PlayOrder mode, String toastMessage)
	{
		if (playlist != null)
		{
				playlist.setPlayOrder(mode);
				if (mode == PlayOrder.SHUFFLE)
				{
					playlist.shuffle();
				}
		}
		Playlist audioPlaylist = null; 
		if (audioService != null)
		{
			audioPlaylist = audioService.getPlaylist();
		}
		if (audioPlaylist != null)
		{
			audioPlaylist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE)
			{
				// The service's playlist is reshuffled only when there is no local playlist or
				// hasSameOrder reports that its order differs from the local one.
				if (playlist == null || !audioPlaylist.hasSameOrder(playlist))
				{
					audioPlaylist.shuffle();
				}
			}
		}
		updateShuffleIcon(mode);
		SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", mode.name());
				// commit() writes synchronously, so getPlaylistMode reads the new value right
				// away, including in the shuffle-box toggle.
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0)
		{
			showToast(toastMessage);
		}
	}
	
	

	private void updateRepeatIcon(RepeatMode repeatMode)
	{
		ImageView repeatIcon = (ImageView)findViewById(com.braneno.bus.telolet.terlengkap.R.id.indicator_repeat);
		if (repeatIcon != null)
		{
			switch (repeatMode)
			{
				case OFF:
					repeatIcon.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					repeatIcon.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					repeatIcon.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_repeat_all));
					break;
				default:
					repeatIcon.setImageDrawable(getResources().getDrawable(com.braneno.bus.telolet.terlengkap.R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	
	/**
	 * Pushes the mode to the service and the local playlist, updates the icon and saves
	 * REPEAT_MODE to the same preferences file that getRepeatMode reads.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(mode); 
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
		updateRepeatIcon(mode);
		SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0)
		{
			showToast(toastMessage);
		}
	}

	
	/**
	 * Treats the player as not playing unless the service is playing this activity's playlist, so
	 * another playlist's playback still shows the play button. Exactly one of the two buttons is
	 * visible once both are found. Both are looked up lazily.
	 */
	void updatePlayPauseButtons(boolean isPlaying)
	{
		isPlaying = isPlaying && isPlayingPlaylist();
		
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(com.braneno.bus.telolet.terlengkap.R.id.play);
		}
		if (playButton != null)
		{
			if (isPlaying)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(com.braneno.bus.telolet.terlengkap.R.id.pause);
		}
		if (pauseButton != null)
		{
			if (isPlaying)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the service gives for it. Before the cache bind completes, every track reports as not
	 * cached.
	 */
	boolean isCached(String uri)
	{
		return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getFilePath(uri)).exists();
	}
	
	
	/**
	 * A null argument gives false, and so does a string equal to the stored one. Any other string
	 * gives true, including the first request when nothing is stored yet.
	 */
	private boolean isNewMetadata(String trackInfoHtml)
	{
		return trackInfoHtml != null && !trackInfoHtml.equals(lastMetadataHtml); 
	}

	
	/**
	 * Moves the playlist cursor and reads the item at the same adapter position, then hands the
	 * playlist to the service with auto-play off and starts its play action with TRACK_INDEX.
	 * Clearing trackTitleView makes the next updateSeekBar re-read the now-playing title, because
	 * it only sets the title while that view is null. With no bound service it binds using the
	 * same intent, and otherwise it refreshes the seek bar now.
	 */
	void playTrackAt(int trackIndex)
	{			
		if (playlist != null)
		{
			playlist.setCurrentIndex(trackIndex);
		}
		
		AudioItem audioItem = (AudioItem)getListAdapter().getItem(trackIndex);
		
		if (audioItem != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);
			    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", trackIndex);
			    startService(intent);	
				trackTitleView = null;
				if (!serviceBound)
				{
					bindRequested = true;
					bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);				
				}
				else
				{
					updateSeekBar();
				}
			}
		}
	}
	
	
	// Hands a freshly loaded playlist to the audio service, keeping the service's current track if it is in it.
	void syncServicePlaylist(Playlist loadedPlaylist)
	{
		// Does nothing when the service is not connected or the load produced no playlist.
		if (audioService != null && loadedPlaylist != null)
		{
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				// When the service already plays the activity's own playlist object, index
				// recovery is skipped and only the player state is copied.
				if (!servicePlaylist.equals(playlist))
				{
					if (!servicePlaylist.isSamePlaylist(loadedPlaylist))
					{
						// The service is playing a different playlist, so it is left untouched.
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// The service's index is used unless it is -1 or no longer points at the item
					// being played. In that case the item is looked up in the loaded playlist,
					// first as an item and then by URI. For example, with a stale index of 4 and
					// the playing item's URI at position 2 of the loaded playlist, the index
					// becomes 2.
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem()))
					{
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null)
						{
							index = loadedPlaylist.indexOf(currentItem);
							if (index == -1)
							{
								index = loadedPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else
						{
							index = -1;
						}
					}
					// An index that is still -1 or out of range leaves the loaded playlist's own
					// current index as it is.
					if (loadedPlaylist.isValidIndex(index))
					{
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
	 * The toast is made once with empty text and then only has its text replaced, so messages in
	 * quick succession update one toast.
	 */
	private void showToast(String toastMessage)
	{
		if (toastMessage != null && toastMessage.length() > 0)
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null)
			{
				toast.setText(toastMessage);
				toast.show();
			}	
		}
	}
	

	/**
	 * Maps a RingtoneManager type to its display name and throws IllegalArgumentException for any
	 * other value.
	 */
	private String getRingtoneTypeName(int type)
	{
		String ringtoneTypeName;
		switch (type)
		{
			case RingtoneManager.TYPE_RINGTONE:
				ringtoneTypeName = getString(com.braneno.bus.telolet.terlengkap.R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				ringtoneTypeName = getString(com.braneno.bus.telolet.terlengkap.R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				ringtoneTypeName = getString(com.braneno.bus.telolet.terlengkap.R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return ringtoneTypeName;
	}
	
	
	

	private void setTotalTimeText(String currentTime)
	{
		if (totalTimeView == null)
		{
			totalTimeView = (TextView)findViewById(com.braneno.bus.telolet.terlengkap.R.id.time_total);
		}
		if (totalTimeView != null)
		{
			totalTimeView.setText(currentTime);
		}
	}
	
	
	final void setCurrentTimeText(String trackTime)
	{
		if (currentTimeView == null)
		{
			currentTimeView = (TextView)findViewById(com.braneno.bus.telolet.terlengkap.R.id.time_current);
		}
		if (currentTimeView != null)
		{
			currentTimeView.setText(trackTime);
		}
	}
	
	
	/**
	 * Builds the playlist shell from the folder, the current modes and the owner, and stores it in
	 * the manager's static slot before startService, because the intent carries only the resource
	 * ids of the track arrays. The manager is asked to save after expanding, and the spinner is
	 * shown until it answers. If building fails, a toast is shown and the list is redrawn from the
	 * current playlist.
	 */
	final void expandPlaylist()
	{
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio111322_PlaylistManager.class);
		Playlist expandedPlaylist = new PlaylistExpander(this)
			.setFolder("Audio111322/playlist_562984_574534_111322")
			.setSource(PlaylistSource.AUTOMATIC)
			.setPlayOrder(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
		if (expandedPlaylist != null)
		{
			Audio111322_PlaylistManager.setSharedPlaylist(expandedPlaylist);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_files);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_titles);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_descriptions);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_types);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111322_playlist.json");
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		}
		else
		{
			Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			restoreListPosition(getListView());
		}
	}
	
	
	/**
	 * Stores the text in statusText as well, so onSaveInstanceState can restore it, even when the
	 * view is not found.
	 */
	final void setTrackTitle(String title)
	{
		statusText = title;
		if (trackTitleView == null)
		{
			trackTitleView = (TextView)findViewById(com.braneno.bus.telolet.terlengkap.R.id.track_title);
		}
		if (trackTitleView != null)
		{
			trackTitleView.setText(title);
		}
	}
	
	
	/**
	 * The saved preference wins, with OFF as the default. Enum.valueOf either returns a constant
	 * or throws for an unknown name, so the fallbacks to the playlist, the service and OFF run
	 * only when getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;
		SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
		if (settings != null)
		{
			mode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.getRepeatMode();
			}
			else if (audioService != null)
			{
				mode = audioService.getRepeatMode();
			}
			else
			{
				mode = RepeatMode.OFF;
			}
		}
		return mode;
	}
	
	
	/**
	 * Same lookup as getRepeatMode, with SEQUENTIAL as the default and PLAYLIST_MODE as the key.
	 */
	final PlayOrder getPlaylistMode()
	{
		PlayOrder mode = null;
		SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", 0);
		if (settings != null)
		{
			mode = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.getPlayOrder();
			}
			else if (audioService != null)
			{
				mode = audioService.getPlayOrder();
			}
			else
			{
				mode = PlayOrder.SEQUENTIAL;
			}
		}
		return mode;
	}
	
	
	/**
	 * Stores the first visible row and its top offset, for example row 5 scrolled 20 px up gives
	 * listIndex 5 and listTop -20, so restoreListPosition can call setSelectionFromTop with them.
	 * With a playlist it also stores the player state and current track. An empty list saves a top
	 * of 0.
	 */
	private void saveListPosition()
	{
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		int top = firstChild == null ? 0 : firstChild.getTop();
		SharedPreferences prefs = getPreferences(0);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", firstVisiblePosition);
				editor.putInt("listTop", top);
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	
	
	/**
	 * True only when the service is connected, there is a local playlist, and isSamePlaylist
	 * matches it to the one the service holds.
	 */
	final boolean isPlayingPlaylist()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	
	/**
	 * Does nothing until currentTimeView has been looked up. After stopping, it makes the
	 * current-time view visible.
	 */
	void stopProgressTicker()
	{
		if (progressTimer != null && currentTimeView != null)
		{
			progressTimer.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * A missing TelephonyManager counts as having phone service. Only PHONE_TYPE_NONE counts as
	 * not having it.
	 */
	private boolean hasPhoneService()
	{
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}


	/**
	 * The share text comes from, in order: the service's now-playing text when it is prepared
	 * (wrapped in "listening to", with the URI added when shown), the current playlist item's
	 * label, and finally the action-bar title. A now-playing text equal to the no_track string is
	 * treated as empty.
	 */
	private Intent createShareIntent()
	{
		String title = "";
		if (audioService != null && audioService.isPrepared())
		{
			title = audioService.getNowPlayingText();
			if (title == null || title.length() == 0 || title.equals(getString(com.braneno.bus.telolet.terlengkap.R.string.no_track)))
			{
				title = "";
			}
			else
			{
				title = getString(com.braneno.bus.telolet.terlengkap.R.string.listening_to, title);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.isUriShown())
			{
				if (title.length() > 0)
				{
					title += " ";
				}
				title += audioItem.getUri(); 
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
			title = getTrackLabel(playlist.getCurrentItem());
		}
		if (title.length() == 0)
		{
			title = getString(com.braneno.bus.telolet.terlengkap.R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, title);
		return intent;
	}


	/**
	 * Until onCreateOptionsMenu has set refreshItem, this only raises progressWhenReady for it to
	 * replay later.
	 */
	private void showRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(com.braneno.bus.telolet.terlengkap.R.layout.actionbar_indeterminate_progress);
			progressWhenReady = false;
		}
		else
		{
			progressWhenReady = true;
		}
	}
	
	
	/**
	 * Puts the seek bar at 0 and the time text at "0:00". It does not touch the total time.
	 */
	void resetSeekBar()
	{
		if (seekBar == null)
		{
			seekBar = (SeekBar)findViewById(com.braneno.bus.telolet.terlengkap.R.id.seekbar);
		}
		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

	
	final void hideRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(null);
		}
		progressWhenReady = false;
	}

	
	/**
	 * Looks the seek bar up again on each call, because onStop drops the cached reference. The bar
	 * is enabled only while the service holds this playlist. When the player is not prepared, only
	 * the progress is reset. Position or duration -1 shows "0:00". While playing, seekUpdater is
	 * scheduled one second later.
	 */
	final void updateSeekBar()
	{
		seekBar = (SeekBar)findViewById(com.braneno.bus.telolet.terlengkap.R.id.seekbar);
		if (seekBar != null)
		{
			if (audioService != null && isPlayingPlaylist())
			{
				seekBar.setEnabled(true);
				if (audioService.isPrepared())
				{
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null)
					{
						setTrackTitle(audioService.getNowPlayingText());
					}
					int currentPosition = audioService.getPosition();
					if (currentPosition != -1)
					{
						seekBar.setProgress(currentPosition);
						setCurrentTimeText(TimeFormatter.format(currentPosition));
					}
					else 
					{
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1)
					{
						setTotalTimeText(TimeFormatter.format(duration));
					}
					else
					{
						setTotalTimeText("0:00");
					}
					if (audioService.isPlaying())
					{
						seekBar.postDelayed(seekUpdater, 1000L);
					}
				}
				else
				{
					seekBar.setProgress(0);
				}
				// A new seek listener is attached on each call, replacing the previous one.
				seekBar.setOnSeekBarChangeListener(new AltProgressSeekListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else
			{
				seekBar.setEnabled(false);
			}
		}
	
	}

	
	/**
	 * The manager reads the playlist from its static slot, so that slot is set before the intent
	 * is sent.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.action.SAVE", null, this, Audio111322_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111322_playlist.json");
		Audio111322_PlaylistManager.setSharedPlaylist(playlist);
		startService(intent);
	}
	
	
	void startProgressTicker()
	{
		if (progressTimer != null)
		{
			progressTimer.start();
		}
	}
	
	
	/**
	 * Redraws both indicators from the stored preferences rather than from the playlist.
	 */
	void updateModeIcons()
	{
		updateShuffleIcon(getPlaylistMode());
		updateRepeatIcon(getRepeatMode());
	}
	
	
	/**
	 * The tracker is notified before the superclass finishes the activity.
	 */
	@Override 
	public void onBackPressed()
	{
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}
	
	/**
	 * Play hands the local playlist to the service and starts at its current index, or 0 without
	 * one. Pause and stop only forward to the service. Prev and next go through the service when
	 * it plays this playlist; otherwise they just move the local cursor and redraw the list. The
	 * shuffle box toggles, and the repeat box cycles OFF, then ONE_TRACK, then ALL_TRACKS, then
	 * back to OFF.
	 */
	@Override
	public void onClick(View view) 
	{
		if (view != null)
		{
			int viewId = view.getId();
			if (viewId == com.braneno.bus.telolet.terlengkap.R.id.play)
			{
		        if (audioService != null)
		        {
				    audioService.setPlaylist(playlist);
				    audioService.refresh();
				    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
				    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
				    startService(intent);	
		        }
			}
			else if (viewId == com.braneno.bus.telolet.terlengkap.R.id.pause)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);	
				}
			}
			else if (viewId == com.braneno.bus.telolet.terlengkap.R.id.stop)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);	
				}
			}
			else if (viewId == com.braneno.bus.telolet.terlengkap.R.id.prev)
			{
				if (isPlayingPlaylist())
				{
					Intent intent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
					startService(intent);	
				}
				else
				{
					if (playlist != null)
					{
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
					else
					{
						Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (viewId == com.braneno.bus.telolet.terlengkap.R.id.next)
			{
				if (isPlayingPlaylist())
				{
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.next(AdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
					else
					{
						Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (viewId == com.braneno.bus.telolet.terlengkap.R.id.indicator_shuffle_box)
			{
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
				{
					setPlaylistMode(PlayOrder.SHUFFLE, getString(com.braneno.bus.telolet.terlengkap.R.string.audio_shuffle_is_on));
				}
				else
				{
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(com.braneno.bus.telolet.terlengkap.R.string.audio_shuffle_is_off));
				}
			}
			else if (viewId == com.braneno.bus.telolet.terlengkap.R.id.indicator_repeat_box)
			{
				RepeatMode mode = getRepeatMode();
				switch (mode)
				{
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(com.braneno.bus.telolet.terlengkap.R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(com.braneno.bus.telolet.terlengkap.R.string.repeating_all_songs));
						break;
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, getString(com.braneno.bus.telolet.terlengkap.R.string.repeat_is_off));
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * The item id carries the row position set in onCreateContextMenu, and listOffset turns it
	 * into a playlist index. The group id picks the action: 1 to 3 set the sound types, 4 shares,
	 * 6 fetches track info, 11 and 12 download with or without auto-play, 13 cancels a download,
	 * 14 and 15 play, 16 and 17 pause and stop, 18 resets progress and 19 deletes the cache. An id
	 * of -1 and unknown groups go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) 
	{
		boolean processed = false;
		int listItemIndex = item.getItemId();
	    if (listItemIndex != -1) 
	    {
	        int currentTrack = listOffset + listItemIndex;
	        Intent intent;
	        processed = true;
	        int ringtoneType;
			switch (item.getGroupId())
			{
			    case 1:
			    	if (ringtoneAllowed)
			    	{
			    		ringtoneType = RingtoneManager.TYPE_RINGTONE;
			    		setRingtoneOfType(currentTrack, ringtoneType);
			    	}
			        break;
			    case 2:
			    	if (notificationAllowed)
			    	{
			    		ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
			    		setRingtoneOfType(currentTrack, ringtoneType);
			    	}
			    	break;
			    case 3:
			    	if (alarmAllowed)
			    	{
			    		ringtoneType = RingtoneManager.TYPE_ALARM;
			    		setRingtoneOfType(currentTrack, ringtoneType);
			    	}
			        break;
			    case 4:
			    	if (shareAllowed)
			    	{
			            intent = null;
			            if (playlist != null)
			            {
				    		AudioItem audioItem = playlist.getItem(currentTrack);
				    		if (audioItem != null)
				    		{	
						        String title = getTrackLabel(audioItem);
						        if (title.length() == 0)
						        {
						        	title = getString(com.braneno.bus.telolet.terlengkap.R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
						        }
						        intent = new Intent(Intent.ACTION_SEND);
						        intent.setType("text/plain");
						        intent.putExtra(Intent.EXTRA_TEXT, title);
				    		}
				    		else
				    		{
				    			Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				    		}
			            }
			            else
			            {
			            	Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			            }
			            if (intent != null)
			            {
			                startActivity(intent);
			            }
			    	}
			        break;
			    case 6:
			        if (playlist != null)
			        {
			        	AudioItem audioItem = playlist.getItem(currentTrack);
			    		if (audioItem != null)
			    		{	
			    			audioItem.getType().isLiveStream();
			    			gettingTrackInfo = audioItem;
			    			// gettingTrackInfo must be set before showDialog(3), because
			    			// onPrepareDialog reads it to choose and start the loader.
			    			showDialog(3);
			    		}
			        }
			        break;
			    case 11:
			        if (playlist != null)
			        {
			        	AudioItem audioItem = playlist.getItem(currentTrack);
			    		if (audioItem != null)
			    		{
				    		// Only cacheable items that are not live streams are downloaded. The
				    		// bound service is called directly; with no binding, a DOWNLOAD intent
				    		// is sent, and it carries the same auto-play choice.
				    		if (audioItem.isCacheable() && !audioItem.getType().isLiveStream())
				    		{
				    			if (audioCacheService != null)
				    			{
				    				audioCacheService.download(audioItem.getUri(), false, true);
				    			}
				    			else
				    			{
				    				intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
				    				intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioItem.getUri());
				    				intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
				    				startService(intent);
				    			}
				    		}
			    		}
			        }
			        break;
			    case 12:
			        if (playlist != null)
			        {
			        	AudioItem audioItem = playlist.getItem(currentTrack);
			    		if (audioItem != null)
			    		{
				    		if (audioItem.isCacheable() && !audioItem.getType().isLiveStream())
				    		{
				    			if (audioCacheService != null)
				    			{
				    				audioCacheService.download(audioItem.getUri(), false, false);
				    			}
				    			else
				    			{
				    				intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
				    				intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioItem.getUri());
				    				intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
				    				startService(intent);
				    			}
				    		}
			    		}
			        }
			        break;
			    case 13:
			    	if (playlist != null && audioCacheService != null)
			    	{
			    		AudioItem audioItem = playlist.getItem(currentTrack);
			    		if (audioItem != null)
			    		{
			    			audioCacheService.cancelDownload(audioItem.getUri());
			    		}
			    	}
			    	break;
			    case 14:
			    	playTrackAt(currentTrack);
			    	break;
			    case 15:
			    	playTrackAt(currentTrack);
			    	break;
			    case 16:
			    	// Pause and stop act only when the selected row is the current track of the
			    	// playlist the service is playing. Otherwise the selection does nothing.
			    	if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(currentTrack))
			    	{
			    		audioService.refresh();
			    		audioService.setAutoPlay(false);
			        	intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
			        	startService(intent);
			    	}
			    	break;
			    case 17:
			    	if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(currentTrack))
			    	{
			    		audioService.refresh();
			    		audioService.setAutoPlay(false);
			        	intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
			        	startService(intent);
			    	}
			    	break;
			    case 18:
			    	// For the track that is playing, the service seeks to 0 and the cached
			    	// progress is reset. For any other track, only the cached progress is reset,
			    	// which needs the cache service. The list is redrawn only when something
			    	// changed.
			    	if (audioService != null && playlist != null)
			    	{
			    		boolean refreshAdapter = false;
			    		if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(currentTrack))
			    		{
			    			audioService.refresh();
			    			audioService.setAutoPlay(false);
			    			audioService.seekTo(0);
			    			if (audioCacheService != null)
			    			{
				            	audioCacheService.setProgress(playlist.getItemKey(currentTrack), 0);
			    			}
			    			refreshAdapter = true;
			    		}
			    		else
			    		{
			    			if (audioCacheService != null)
			    			{
				            	audioCacheService.setProgress(playlist.getItemKey(currentTrack), 0);
				            	refreshAdapter = true;
			    			}
			    		}
			        	if (refreshAdapter)
			        	{
			        		BaseAdapter adapter = (BaseAdapter)getListAdapter();
			        		if (adapter != null)
			        		{
			        			adapter.notifyDataSetChanged();
			        		}
			        	}
			    	}
			    	break;
			    case 19:
			    	if (playlist != null)
			    	{
			    		AudioItem audioItem = playlist.getItem(currentTrack);
			    		if (audioItem != null)
			    		{
			    			if (audioCacheService != null)
			    			{
			    				audioCacheService.deleteCache(audioItem.getUri());
			    			}
			    			else
			    			{
			    				intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
			    				intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", audioItem.getUri());
			    				startService(intent);
			    			}
			    		}
			    	}
			    	break;
			    default:
			    	processed = super.onContextItemSelected(item);
			}
	    }
	    else
	    {
	        processed = super.onContextItemSelected(item);
	    } 
	    return processed;
	}
	    

	/**
	 * Inflates the list and controls, wires click listeners and the action bar, and restores the
	 * dialog, title and flag state from the bundle. It then gets a playlist: if the manager is
	 * already loading or expanding, it waits for that; an expandable playlist is loaded through
	 * the manager; otherwise the playlist is built directly from the resource arrays.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		setContentView(com.braneno.bus.telolet.terlengkap.R.layout.audio_list);
		
    	ViewStub stub = (ViewStub) findViewById(com.braneno.bus.telolet.terlengkap.R.id.music_controls);
    	if (stub != null)
    	{
	    	stub.setLayoutResource(com.braneno.bus.telolet.terlengkap.R.layout.music_controls);
	    	stub.setInflatedId(AdapterView.INVALID_POSITION);
	    	View inflatedStub = stub.inflate();
	    	if (inflatedStub == null)
	    	{
	    		stub.setVisibility(View.GONE);
	    	}
	    	else
	    	{
		    	TextView trackTitleTextView = (TextView)inflatedStub.findViewById(com.braneno.bus.telolet.terlengkap.R.id.track_title);
		    	if (trackTitleTextView != null)
		    	{
		    		// If parsing fails, the title keeps its layout colour.
		    		try
		    		{
			    		int trackTitleForegroundColor = ColorParser.parse("#bebebe");
			    		trackTitleTextView.setTextColor(trackTitleForegroundColor);
		    		}
		    		catch (IllegalArgumentException exception)
		    		{
		    		}
		    	}
	    	}
    	}

		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(com.braneno.bus.telolet.terlengkap.R.id.play);
		}
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(com.braneno.bus.telolet.terlengkap.R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton)findViewById(com.braneno.bus.telolet.terlengkap.R.id.prev);
		if (prevButton != null)
		{
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton)findViewById(com.braneno.bus.telolet.terlengkap.R.id.next);
		if (nextButton != null)
		{
			nextButton.setOnClickListener(this);
		}
		
		View shuffleIndicatorBox = findViewById(com.braneno.bus.telolet.terlengkap.R.id.indicator_shuffle_box);
		if (shuffleIndicatorBox != null)
		{
			shuffleIndicatorBox.setOnClickListener(this);
		}
		
		View repeatIndicatorBox = findViewById(com.braneno.bus.telolet.terlengkap.R.id.indicator_repeat_box);
		if (repeatIndicatorBox != null)
		{
			repeatIndicatorBox.setOnClickListener(this);
		}
		
		if (themeId == -1)
		{
			themeId = ActionBarHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setupActionBar(actionBar, false, themeResolver.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}
        
        
        ListView listView = getListView();
        registerForContextMenu(listView);
        
        View background = findViewById(com.braneno.bus.telolet.terlengkap.R.id.background_frosting);
        if (background != null)
        {
        	// The value is ARGB, so the 0x7F alpha gives a roughly half-transparent dark grey.
        	background.setBackgroundColor(0x7F333333);
        }
        
        
        boolean refresh = false;
        
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			
			
			lastMetadataHtml = savedInstanceState.getString("LastBad7Html");
			String message = "got mLastBad7Html: " + lastMetadataHtml; 

			gettingTrackInfo = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			
			// A track-info request that was pending at recreation makes the playlist load below
			// ignore cached age.
			if (gettingTrackInfo != null)
			{
				refresh = true;
			}
			
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");

			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			
			
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
			{
				setTrackTitle(statusText);
			}
		
			progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		pendingSync = false;
		
		// A load or expansion already in progress is not restarted, and its broadcast will deliver
		// the playlist. On a cold start the expandable flags are computed here, because there is
		// no bundle to restore them from.
		if (Audio111322_PlaylistManager.isLoadingOrExpanding(this))
		{
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(this, com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_types, com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio111322_PlaylistManager.isExpanding(this))
			{
				showRefreshProgress();
			}
		}
		else
		{
			playlistExpandable = Playlist.isExpandable(this, com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_types, com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_files);
			if (playlistExpandable)
			{
				needRefreshAction = true;
				
				// Track info needs a fresh playlist, so a maximum age of 0 is used. Otherwise a
				// saved copy up to one day old (86400000 ms) is accepted.
				if (showingTrackInfo || refresh)
				{
					loadPlaylist(0L);
				}
				else
				{
					loadPlaylist(86400000L);
				}
			}
			else
			{
				playlist = new PlaylistExpander(this)
					.setFolder("Audio111322/playlist_562984_574534_111322")
					.setTracks(this, com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_files, com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_titles, com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_descriptions, com.braneno.bus.telolet.terlengkap.R.array.Audio111322_track_types)
					.setSource(PlaylistSource.AUTOMATIC)
					.setPlayOrder(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();
				// The built playlist is ready at once, so the adapter and scroll position are set
				// here instead of waiting for a broadcast.
				restoreListPosition(listView);
			}
		}
	    
	    // Makes the hardware volume keys adjust the music stream while this activity is in front.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    	        
		ActivityTracker.attach(this, (LinearLayout)findViewById(com.braneno.bus.telolet.terlengkap.R.id.contentLayout));
	
		ScreenHelper.init(this);
		
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if(display != null)
        {
        	displayRotation = display.getRotation();
        }
	}
	
	

		
	/**
	 * Each entry's item id is the adapter position, which onContextItemSelected turns back into a
	 * playlist index. The track-info entry is added only when the item exists. The ringtone entry
	 * also needs phone service. Rows outside the playlist get no entries.
	 */
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	    
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int currentTrack = info.position + listOffset;
	    
	    if (playlist != null && playlist.isValidIndex(currentTrack))
	    {
			AudioItem audioItem = playlist.getItem(currentTrack);
			if (audioItem != null)
			{
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0, com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_title);
			}

			if (ringtoneAllowed && hasPhoneService())
		    {
		        menu.add(1, info.position, 0, com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_ringtone);
		    }
			if (notificationAllowed)
			{
				menu.add(2, info.position, 0, com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_notification_sound);
			}
			if (alarmAllowed)
			{
				menu.add(3, info.position, 0, com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_alarm_sound);
			}
			if (shareAllowed)
			{
		        menu.add(4, info.position, 0, com.braneno.bus.telolet.terlengkap.R.string.audio_context_menu_share);
			}
		}
	}
	

	/**
	 * Id 0 builds the about dialog. Id 2 builds the track-info dialog and keeps its view in
	 * trackInfoView for onPrepareDialog and onSaveInstanceState. Id 3 builds the indeterminate
	 * progress dialog shown while info loads. Managed dialogs are created once per id, so the
	 * per-show work lives in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
			case 0:
			{
				dialog = AboutDialogFactory.createAboutDialog(this);
			}
			break;
			case 2:
			{
				trackInfoView = LayoutInflater.from(this).inflate(com.braneno.bus.telolet.terlengkap.R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
				.setTitle(com.braneno.bus.telolet.terlengkap.R.string.track_info_dialog_title)
				.setView(trackInfoView)
	            .setPositiveButton(android.R.string.ok, new TrackInfoOkListener111322(this))
	            .setOnCancelListener(new TrackInfoCancelListener111322(this)).create(); 
			}
			break;
			case 3:
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(com.braneno.bus.telolet.terlengkap.R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new TrackInfoProgressCancelListener111322(this));
			}
			break;
			default:
			{
					dialog = super.onCreateDialog(id);
			}
			break;
		}
		return dialog;
	}

	
	/**
	 * The share provider gets a share intent built when the menu is created. The refresh item is
	 * kept only when needRefreshAction is true, and any spinner request made earlier is replayed
	 * now that refreshItem exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(com.braneno.bus.telolet.terlengkap.R.menu.audio_list_options_menu, menu);
		
		if (shareMenuEnabled)
		{
			MenuItem shareItem = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
				if (provider != null)
				{
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(createShareIntent());
				}
			}
		}
		else
		{
			menu.removeItem(com.braneno.bus.telolet.terlengkap.R.id.share);
		}
	    
    	inflater.inflate(com.braneno.bus.telolet.terlengkap.R.menu.default_options_menu, menu);

    	if (needRefreshAction)
    	{
    		refreshItem = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.refresh);
    		if (progressWhenReady)
    		{
    			showRefreshProgress();
    		}
    	}
    	else
    	{
    		refreshItem = null;
    		menu.removeItem(com.braneno.bus.telolet.terlengkap.R.id.refresh); 
    	}

		return super.onCreateOptionsMenu(menu);
	}

	
    /**
     * Cancels the metadata task with interruption so its callback cannot act on a dead activity.
     * It also drops the service reference and releases the album-art drawables.
     */
    @Override
    protected void onDestroy()
    {
    	ActivityTracker.onDestroy(this);
		super.onDestroy();
		
		AudioService audioServiceCopy = audioService;

		if (metadataTask != null)
		{
			metadataTask.cancel(true);
			metadataTask = null;
		}
		gettingTrackInfo = null;

		audioService = null;
		if (albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

    
	/**
	 * Negative indexes are ignored. Any other row starts playback of the matching playlist track.
	 */
	@Override
	protected void onListItemClick(ListView list, View view, int listItemIndex, long id)
	{
		int currentTrack = listOffset + listItemIndex;

		if (currentTrack >= 0)
		{
			playTrackAt(currentTrack);
		}
	    
		super.onListItemClick(list, view, listItemIndex, id);
	}


	/**
	 * The shuffle items leave consumed false, so after acting they are also offered to
	 * ActionBarHelper and the superclass. The repeat items act and consume only when a playlist
	 * exists. Refresh saves the scroll position first, so restoreListPosition can return to it
	 * after expansion.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed = false;
		switch (item.getItemId())
		{
			case com.braneno.bus.telolet.terlengkap.R.id.stop:
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
		    	consumed = true;
		    	break;
			case com.braneno.bus.telolet.terlengkap.R.id.refresh:
				saveListPosition();
				expandPlaylist();
				consumed = true;
				break;
	        case com.braneno.bus.telolet.terlengkap.R.id.share: 
	        	startActivity(createShareIntent());
	        	consumed = true;
	        	break;
	        case com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_on:
	        	setPlaylistMode(PlayOrder.SHUFFLE, null);
	        	break;
	        case com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_off:
	        	setPlaylistMode(PlayOrder.SEQUENTIAL, null);
	        	break;
	        case com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_off:
	        	if (playlist != null)
	        	{
	        		setRepeatMode(RepeatMode.OFF, null);
	        		consumed = true;
	        	}
	        	break;
	        case com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_single:
	        	if (playlist != null)
	        	{
	        		setRepeatMode(RepeatMode.ONE_TRACK, null);
	        		consumed = true;
	        	}
	        	break;
	        case com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_all:
	        	if (playlist != null)
	        	{
	        		setRepeatMode(RepeatMode.ALL_TRACKS, null);
	        		consumed = true;
	        	}
	        	break;
	        case com.braneno.bus.telolet.terlengkap.R.id.goto_current_track:
				if (playlist != null)
				{
					AudioService audioServiceCopy = audioService;
				}
				Toast.makeText(this, com.braneno.bus.telolet.terlengkap.R.string.no_current_track, Toast.LENGTH_LONG).show();
	        	consumed = true;
	        	break;
		}
		if (!consumed)
    	{
			consumed = ActionBarHelper.handleOptionsItem(this, item);
    	}
		if (!consumed)
		{
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}
	/**
	 * Saving here keeps the scroll position and player state current even when the activity is
	 * killed without reaching onStop.
	 */
	@Override
	protected void onPause()
	{
		ActivityTracker.onPause(this);
		super.onPause();
		
		saveListPosition();
		
		configChanging = false;
	}

	
	/**
	 * Runs every time a managed dialog is shown. For id 2 it fills each section and hides its
	 * heading, rule and text when the value is empty. For id 3 it starts the loader that fits the
	 * item: a stream fetch, an asset file descriptor, or a remote load. If there is no item, it
	 * posts NoTrackInfoRunnable111322.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == 2)
		{
			if (showingTrackInfo && trackInfoView != null)
			{	
				TextView titleHeading = (TextView)trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.title_text);
				if (titleHeading != null)
				{
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
					{
						titleHeading.setText(trackInfoTitle);
					}
					else
					{
						titleHeading.setText(getString(com.braneno.bus.telolet.terlengkap.R.string.track_has_no_title));
					}
				}
				
				View artistHeading = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.artist_line);
				TextView artistText = (TextView)trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (artistHeading != null)
					{
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null)
					{
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null)
					{
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistHeading != null)
					{
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null)
					{
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null)
					{
						artistText.setVisibility(View.GONE);
					}
				}
				
				View albumHeading = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.album_heading);
				View albumLine = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.album_line);
				TextView albumText = (TextView)trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (albumHeading != null)
					{
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null)
					{
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumHeading != null)
					{
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null)
					{
						albumLine.setVisibility(View.GONE);
					}
					if (albumText != null)
					{
						albumText.setVisibility(View.GONE);
					}
				}
				
				View yearHeading = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.year_heading);
				View yearLine = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.year_line);
				TextView yearText = (TextView)trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (yearHeading != null)
					{
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null)
					{
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearHeading != null)
					{
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null)
					{
						yearLine.setVisibility(View.GONE);
					}
					if (yearText != null)
					{
						yearText.setVisibility(View.GONE);
					}
				}
				
				View dabHeading = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.shoutcast_heading);
				View dabLine = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.shoutcast_line);
				TextView dabText = (TextView)trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if (dabHeading != null)
					{
						dabHeading.setVisibility(View.VISIBLE);
					}
					if (dabLine != null)
					{
						dabLine.setVisibility(View.VISIBLE);
					}
					if (dabText != null)
					{
						dabText.setText(trackInfoShoutcast);
						dabText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (dabHeading != null)
					{
						dabHeading.setVisibility(View.GONE);
					}
					if (dabLine != null)
					{
						dabLine.setVisibility(View.GONE);
					}
					if (dabText != null)
					{
						dabText.setVisibility(View.GONE);
					}
				}
				
				View descriptionHeading = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
				{
					if (descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null)
					{
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null)
					{
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.scrollview);
						if (scrollView != null)
						{
							// Posted so the saved scroll offset is applied after the scroll view
							// has been laid out with the new text.
							scrollView.post(new ScrollRestoreRunnable(this, scrollView));
						}
					}
				}
				else
				{
					if (descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null)
					{
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionText != null)
					{
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == 3)
		{
			AudioItem audioItem = gettingTrackInfo; 
			if (audioItem != null)
			{
				if (audioItem.getType().isLiveStream())
				{
					// A stream is fetched only when its URI differs from lastMetadataHtml.
					// Otherwise empty metadata is posted, which shows just the title and
					// description.
					if (isNewMetadata(audioItem.getUri()))
					{
						gettingTrackInfo = audioItem;
						StreamMetadataCallback metadataCallback = new StreamMetadataCallback(this, audioItem);
						MetadataLoadTask2 httpGetTask = new MetadataLoadTask2(metadataCallback);
						metadataTask = httpGetTask;
						httpGetTask.execute(audioItem.getUri());
					}
					else
					{
						postTrackInfo(audioItem, TrackMetadata.empty());
					}
				}
				else
				{
					gettingTrackInfo = audioItem;

					FileMetadataCallback callback = new FileMetadataCallback(this, audioItem);
					if (audioItem.isAsset())
					{
						MetadataLoadTask task = new MetadataLoadTask(callback);
						metadataTask = task;
						try
						{
		    				String path = audioItem.getUri();
		    				String playlistFolder = playlist != null ? playlist.getFolder() : "Audio111322/playlist_562984_574534_111322";
		    				if (playlistFolder != null && !"".equals(playlistFolder))
		    				{
		    					// Asset paths are relative to the playlist folder. For example,
		    					// folder "F" and URI "a.mp3" open "F/a.mp3". An empty folder
		    					// leaves the URI unchanged.
		    					path = playlistFolder + "/" + path;
		    				}
		            		task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
						}
					    catch (IOException exception)
					    {
					    	// If the asset cannot be opened, the in-flight markers are cleared
					    	// before the error runnable is posted, so a later request can start.
					    	exception.printStackTrace();
					    	metadataTask = null;
					    	gettingTrackInfo = null;
					    	if (handler != null)
					    	{
					    		handler.post(new TrackInfoErrorRunnable111322(this, audioItem));
					    	}
					    }
					
					}
					else
					{
						RemoteTrackLoader task = new RemoteTrackLoader(callback);
						metadataTask = task;
						task.execute(audioItem.getUri());
					}
				}
			}
			else
			{
				if (handler != null)
				{
					handler.post(new NoTrackInfoRunnable111322(this));
				}
			}
		}
	}


	/**
	 * Checks the shuffle and repeat sub-menu items that match the stored modes, so each menu
	 * opening reflects changes made with the on-screen indicator boxes.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem menuItem;
		SubMenu subMenu;

		
		menuItem = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode);
		if (menuItem != null)
		{
			subMenu = menuItem.getSubMenu();
			if (subMenu != null)
			{
				PlayOrder mode = getPlaylistMode();
				if (mode == PlayOrder.SEQUENTIAL)
				{
					menuItem = subMenu.findItem(com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_off);
				}
				else
				{
					menuItem = subMenu.findItem(com.braneno.bus.telolet.terlengkap.R.id.shuffle_mode_on);
				}
				if (menuItem != null)
				{
					menuItem.setChecked(true);
				}
			}
		}

		menuItem = menu.findItem(com.braneno.bus.telolet.terlengkap.R.id.repeat_mode);
		if (menuItem != null)
		{
			subMenu = menuItem.getSubMenu();
			if (subMenu != null)
			{
				RepeatMode mode = getRepeatMode();
				int itemId;
				switch (mode)
				{
					case OFF:
						itemId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						itemId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						itemId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_all;
						break;
					default:
						itemId = com.braneno.bus.telolet.terlengkap.R.id.repeat_mode_off;
						break;
				}
				menuItem = subMenu.findItem(itemId);
				if (menuItem != null)
				{
					menuItem.setChecked(true);
				}
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
    }

	
	/**
	 * Only expandable playlists react. An EXPANDED status from the manager triggers expansion
	 * again, SAVED triggers a reload that accepts a copy up to one day old, and any other status
	 * does nothing.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
        if (playlistExpandable)
        {
        	ActivityTracker.onRestart();
	        	PlaylistStatus status = Audio111322_PlaylistManager.readStatus(this);
	        	if (status == PlaylistStatus.EXPANDED)
	        	{
	        		expandPlaylist();
	        	}
	        	else if (status == PlaylistStatus.SAVED)
	        	{
	        		loadPlaylist(86400000L);
	        	}
        }
	}
	
	
	/**
	 * Holds the list state until onResume, where the list view applies it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
        if (listState != null)
        {
        	ListView listView = getListView();
        	listView.onRestoreInstanceState(listState);
        	listState = null;
        }

		ActivityTracker.onResume(this);
	}
	
	/**
	 * Marks that the activity is being torn down for a configuration change. onPause clears the
	 * flag again.
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	/**
	 * The keys written here are the ones onCreate reads back. The dialog scroll offset is captured
	 * only while the track-info dialog is showing. Other fields are written even when null.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		ListView listView = getListView();
		listState = listView.onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
		if (gettingTrackInfo != null)
		{
			outState.putParcelable("GettingTrackInfo", gettingTrackInfo);
		}
		
		outState.putString("LastBad7Html", lastMetadataHtml);
		
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(com.braneno.bus.telolet.terlengkap.R.id.scrollview);
			if (scrollView != null)
			{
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
		
		outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		
		outState.putString("StatusText", statusText);

	}
	
	/**
	 * Binds AudioService only when it is neither bound nor pending, and binds the cache service
	 * once per start. Each receiver is registered only while its field is null, and onStop sets
	 * the fields back to null. The method ends with updateSeekBar so the controls match the player
	 * as soon as the activity is visible.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		
		ActivityTracker.onStart(this);
		
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
		
		playerType = PodcastPreferences.getPlayerType(this);
		
		if (!serviceBound && !bindRequested)
		{
			bindRequested = true;
		    Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
		    bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheBindRequested)
		{
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), playlistConnection, Context.BIND_AUTO_CREATE);
		}
		
        if (audioServiceReceiver == null)
        {
    		IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
    		intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
    		intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
    		intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
    		intentFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
    		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    		audioServiceReceiver = new Audio111322$AudioServiceReceiver(this);
    		if (audioServiceReceiver != null)
    		{
    			registerReceiver(audioServiceReceiver, intentFilter);
    		}
		}
        
        if (ringtoneReceiver == null)
        {
    		IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
    		intentFilter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
    		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    		ringtoneReceiver = new Audio111322$SetRingtoneReceiver(this);
    		if (ringtoneReceiver != null)
    		{
    			registerReceiver(ringtoneReceiver, intentFilter);
    		}
        }
		
        if (playlistManagerReceiver == null)
        {
			IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio111322$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
			{
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
        }
		
		if (cacheReceiver == null)
		{
			cacheReceiver = new Audio111322$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
		}
		
        updateSeekBar();
        
	}
	
	/** Starts a new sync of the tracks' cache states with AudioCacheService. */
	void hideCacheProgress()
	{
		// Cancels the previous task, if any, before starting the next, so results from two runs do
		// not overlap.
		if (trackLoadTask != null)
		{
			trackLoadTask.cancel(true);
		}
		trackLoadTask = new Audio111322CacheSyncTask();
		trackLoadTask.audio = this;
		trackLoadTask.execute();
	}
	
	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding. Then it
	 * cancels the cache sync, unbinds both services, and unregisters and nulls each receiver so
	 * onStart registers it again. It also drops the cached title view and seek bar and clears the
	 * refresh spinner.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		
		if (playlistExpandable)
		{
			if (!Audio111322_PlaylistManager.isSavingOrExpanding(this))
			{
				savePlaylist();
			}
		}
		
		if (trackLoadTask != null)
		{
			trackLoadTask.cancel(true);
			trackLoadTask = null;
		}
		
		if (serviceBound)
		{
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (cacheBindRequested)
		{
			unbindService(playlistConnection);
			cacheBindRequested = false;
			audioCacheService = null;
		}
		
		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		
		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		
        if (playlistManagerReceiver != null)
        {
        	unregisterReceiver(playlistManagerReceiver);
        	playlistManagerReceiver = null;
        }
		
		if (cacheReceiver != null)
		{
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}
		
		// Cleared so the next updateSeekBar re-finds the seek bar and rewrites the now-playing
		// title.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();

		ActivityTracker.onStop(this); 
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		AudioService audioServiceCopy = audioService;
	}
}
