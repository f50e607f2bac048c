/*
 * Shows one playlist as a list screen with transport controls, and drives playback by sending
 * intents to a bound AudioService, while AudioCacheService handles downloads, cache deletion and
 * stored positions. onCreate either builds the playlist straight from resource arrays or asks
 * Audio111386_PlaylistManager to load a saved JSON copy, depending on whether the playlist is
 * expandable. onStart binds both services and registers four broadcast receivers built with this
 * activity; onStop saves the playlist, unbinds and unregisters them. Shuffle and repeat modes are
 * stored in shared preferences and pushed to both the activity's playlist and the service's. Track
 * Info runs a progress dialog (id 3) that starts a background metadata task, and postTrackInfo
 * later hands the result on so the info dialog (id 2) can show the trackInfo fields.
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

public class Audio111386 extends SherlockListActivity implements View.OnClickListener
{
	/** Whether to include debugging statements in the code */
	static boolean debugEnabled = true;
	
	
	/** Object that helps us with theme-related tasks */
	private static HomeUpHelper themeHelper = new HomeUpHelper();
	
	
	/**
	 * Theme id for the action bar. -1 means not resolved yet, and onCreate fills it from
	 * ActionBarHelper.getThemeId only while it is still -1. It also picks the action bar title
	 * used as the fallback share text.
	 */
	int mediaType = -1;
	/**
	 * The view fields below are looked up lazily by their setters and kept once found. onStop
	 * clears trackTitleView and seekBar so they are fetched again after the next start.
	 */
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	/**
	 * Looked up again on every updatePlaybackUi call. Its max is the track duration and its
	 * progress the position, both in the units AudioService reports.
	 */
	SeekBar seekBar;
	
	/**
	 * Only onDestroy touches this field, where it clears its drawables; updateShuffleIndicator
	 * finds its image view by id instead.
	 */
	private ImageView shuffleIndicatorView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	/** Tracks service connection/binding */
	boolean serviceBound = false;
	
	/** {@code true} if we are in the process of binding to the service, otherwise {@code false} */
	private boolean bindRequested = false;
	
	
	/**
	 * Player type re-read from PodcastPreferences on every onStart.
	 */
	private PlayerType streamType = PlayerType.STREAM;
	
	/**
	 * Bound player service. It is null until the connection object supplies it and again after
	 * onDestroy; the methods here check it for null before calling it.
	 */
	AudioService audioService;
	/**
	 * Bound cache service, null while unbound. When it is null, the download and delete actions
	 * fall back to sending intents to AudioCacheService.
	 */
	AudioCacheService audioCacheService;
	/**
	 * Set in onStart when binding AudioCacheService and cleared in onStop after unbinding it, so
	 * the cache service is bound once per start.
	 */
	boolean playerReady;

	/**
	 * Each flag gates both a context-menu entry and its handler, so turning one off hides the
	 * entry and also ignores a selection that reaches onContextItemSelected.
	 */
	private boolean allowRingtone = true;
	private boolean allowNotificationSound = true;
	private boolean allowAlarmSound = true;
	private boolean allowShare = true;
	private boolean allowShareProvider = true;
	
	boolean autoScroll = false;
	
	/**
	 * Single Toast reused by showToast, so a new message replaces the text of the one already
	 * shown instead of queuing another toast.
	 */
	private Toast toast = null;
	
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted through
	 * it, such as the Track Info results, run on the UI thread.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Each receiver is created and registered in onStart only while its field is null, and
	 * unregistered and nulled in onStop, so each is registered at most once per start.
	 */
	private Audio111386$PlaylistManagerReceiver playlistReceiver;
	private Audio111386$AudioServiceReceiver audioServiceReceiver;
	private Audio111386$SetRingtoneReceiver ringtoneReceiver;
	private Audio111386$AudioCacheServiceReceiver cacheReceiver;
	/**
	 * The activity's own playlist. It can be a different object from the service's playlist;
	 * isSamePlaylist decides whether the service is playing this one.
	 */
	Playlist playlist;
	PlaylistListener playlistTask;
	
	/**
	 * Last text passed to setTrackTitle. It is saved in the instance state and shown again by
	 * onCreate after recreation.
	 */
	String statusText;
	
	/**
	 * True when the playlist is loaded and expanded through Audio111386_PlaylistManager rather
	 * than built directly. It decides whether onRestart reloads and whether onStop saves the
	 * playlist.
	 */
	private boolean playlistExpandable;
	/**
	 * When set, the next updateListAdapter call may start track 0 and then clears it. onCreate
	 * always resets it to false.
	 */
	boolean expandPending;
	
	/**
	 * Display rotation captured at the end of onCreate; -1 until then.
	 */
	private int displayRotationValue = -1;
	
	// Track Info dialog data
	int trackInfoScrollY;
	/**
	 * A null or empty value hides that section in the info dialog. All of these are saved and
	 * restored through the instance-state bundle.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	boolean showingTrackInfo;
	/**
	 * Item whose info is being fetched. It is set before showDialog(3), cleared by postTrackInfo
	 * and by an asset open failure, and saved as a Parcelable so a recreated activity still knows
	 * a fetch was under way.
	 */
	AudioItem pendingTrackInfoItem;
	/**
	 * Running metadata task for Track Info; onDestroy cancels it.
	 */
	MetadataTask trackInfoTask;
	/**
	 * Compared against a live stream's URI by isNewBadHtml. Being volatile, a write from another
	 * thread is seen by the main thread.
	 */
	volatile String lastBad7Html;
	
	/**
	 * Root of the inflated Track Info layout. It is created with dialog 2 and read by
	 * onPrepareDialog and onSaveInstanceState.
	 */
	private View trackInfoView;
	
	/** Service connection */
	private ServiceConnection playerConnection = new AudioServiceConnection386(this);
	/**
	 * unbindService must receive the same connection object that was given to bindService, so both
	 * connections are kept as fields for onStart and onStop.
	 */
	private ServiceConnection cacheConnection = new CacheServiceConnection386(this);
	
	
	/**
	 * Ticker started by startTimeBlink and stopped by stopTimeBlink.
	 */
	ProgressTicker3 shareHelper = new ProgressTicker3(new ProgressListener386(this));
	
	/**
	 * Posted on the seek bar one second later by updatePlaybackUi whenever the service reports it
	 * is playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable386(this);
	
	/**
	 * The refresh menu item, kept only when the refresh action is shown. While it is null,
	 * showRefreshProgress only records a pending request.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * True when progress was requested before the menu item existed. onCreateOptionsMenu applies
	 * it, and it survives recreation through the bundle.
	 */
	private boolean refreshProgressPending;
	/**
	 * Whether the options menu keeps the refresh item. onCreate sets it for expandable playlists,
	 * and it is restored from the bundle.
	 */
	private boolean needRefreshAction;
	
	/**
	 * Cache-state refresh task. refreshCacheStatus cancels the previous one before starting
	 * another, and onStop cancels and clears it.
	 */
	private CacheStateRefreshTask metadataTask;
	
	/**
	 * Added to ListView positions to turn them into playlist indices, both for list clicks and for
	 * context-menu items.
	 */
	private int listOffset;
	
	/**
	 * Builds the "listening to" line for one item. With a non-empty title, the result is the
	 * title, then the item's artist, album and year joined by commas in parentheses with empty
	 * parts skipped, then the URI when isUriShown is true. Example: title "Horn", artist "Bus", no
	 * album and no year gives "Horn (Bus)". A null item yields an empty string, which still goes
	 * through R.string.listening_to.
	 */
	private String describeItem(AudioItem item)
	{
		// The default string
		String statusReport = "";
		
		if(item != null)
		{
			statusReport = item.getTitle();
			
			// No title: the URI alone is used, or an empty string without one. The artist, album
			// and year part and the isUriShown check are skipped on this path.
			if(statusReport == null || statusReport.length() <= 0)
			{
				String url = item.getUri();
				
				if(url != null && url.length() > 0)
				{
					statusReport = item.getUri();
				}
				else
				{
					statusReport = "";
				}
			}
			else
			{
				// Despite the local names, these hold the item's artist, album and year, which are
				// output in that order.
				String title = item.getArtist();
				String album = item.getAlbum();
				String artist = item.getYear();
				
				boolean haveTitle = title != null && title.length() > 0;
				boolean haveAlbum = album != null && album.length() > 0;
				boolean haveArtist = artist != null && artist.length() > 0;
				
				// Parentheses are added only when at least one part is present, and the nested
				// branches put a comma only between parts that are present; artist and year alone
				// give "(artist, year)".
				if(haveTitle || haveAlbum || haveArtist)
				{
					statusReport += " (";
					
					if(haveTitle)
					{
						statusReport += title;
						
						if(haveAlbum)
						{
							statusReport += ", " + album;
						}
						
						if(haveArtist)
						{
							statusReport += ", " + artist;
						}
					}
					else if(haveAlbum)
					{
						statusReport += album;
						
						if(haveArtist)
						{
							statusReport += ", " + artist;
						}
					}
					else if(haveArtist)
					{
						statusReport += artist;
					}
					
					statusReport += ")";
				}
				
				
				// The URI follows after a space, or stands alone when the text so far is empty.
				if(item.isUriShown())
				{
					if(statusReport.length() > 0)
					{
						statusReport += " ";
					}
					
					statusReport += item.getUri();
				}
			}
		}
		
		return getString(R.string.listening_to, statusReport);
	}
	
	
	/**
	 * Checks run in this order: external storage mounted, playlist present, valid index with an
	 * item, not a live stream, and for ringtones a device with telephony. Each failure shows its
	 * own long toast. When all pass, SetRingtoneService is started with the item, the playlist
	 * folder and the RingtoneManager type, and the ringtone receiver registered in onStart listens
	 * for its RINGTONE_SET and ERROR broadcasts.
	 */
	private void setRingtone(int track, int type)
	{
		String status = Environment.getExternalStorageState();
		
		if(Environment.MEDIA_MOUNTED.equals(status))
		{
			if(playlist != null)
			{
				AudioItem item = null;
				
				// An invalid index leaves item null, so the user gets the "could not get selected
				// item" toast instead of an exception.
				if(playlist.isValidIndex(track))
				{
					item = playlist.getItem(track);
				}
				
				if(item != null)
				{
					if(item.getType().isLiveStream())
					{
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					}
					else if(!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE)
					{
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else
					{
						Intent myIntent = new Intent(this, SetRingtoneService.class);
						myIntent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
						myIntent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						myIntent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", type);
						
						startService(myIntent);
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// getRingtoneTypeName throws for any type other than ringtone, notification or alarm,
			// so callers must pass one of those three even on this error path.
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onBackPressed()
	{
		// ActivityTracker is told about the back press before the default handling runs.
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}
	
	
	/**
	 * Play hands the activity's playlist to the service and starts it at the playlist's current
	 * index, or 0 with no playlist. Prev and next go through the service only when it is playing
	 * this playlist; otherwise they move the activity's own current index and redraw the list.
	 * Shuffle toggles between sequential and shuffle, and repeat cycles off, one track, all
	 * tracks, then off again, each with a short toast.
	 */
	@Override
	public void onClick(View view)
	{
		if(view != null)
		{
			int id = view.getId();
			
			if(id == R.id.play)
			{
				if(audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.refresh();
					
					// Commands reach the service as startService intents carrying the action names
					// it reports, not as direct method calls.
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					// Player type 0 is the same value onStart sends when binding.
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
					
					startService(intent);
				}
			}
			else if(id == R.id.pause)
			{
				if(audioService != null)
				{
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			}
			else if(id == R.id.stop)
			{
				if(audioService != null)
				{
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			}
			else if(id == R.id.prev)
			{
				if(isPlayingPlaylist())
				{
					startService(new Intent(audioService.getPrevAction(), null, this, audioService.getClass()));
				}
				else if(playlist != null)
				{
					// Without the service on this playlist, only the playlist's current index
					// changes; notifyDataSetChanged makes the rows redraw from it.
					playlist.previous();
					
					@SuppressWarnings("unchecked")
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if(id == R.id.next)
			{
				if(isPlayingPlaylist())
				{
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				}
				else if(playlist != null)
				{
					playlist.next(AdvanceReason.MANUAL);
					
					@SuppressWarnings("unchecked")
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if(id == R.id.indicator_shuffle_box)
			{
				if(getPlaylistMode() == PlayOrder.SEQUENTIAL)
				{
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if(id == R.id.indicator_repeat_box)
			{
				RepeatMode currentMode = getRepeatMode();
				
				switch(currentMode)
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
			}
		}
	}
	
	
	/** {@inheritDoc} */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		// The group id picks the action, and the item id carries the row position, so the playlist
		// index is rebuilt by adding listOffset; row 3 with offset 0 gives index 3. An unknown
		// group goes to the superclass, while a known group reports the event consumed even when
		// its allow flag or a null check makes it do nothing. An item id of -1 skips all of this.
		boolean consumed;
		
		int key = item.getItemId();
		
		if(key != -1)
		{
			// Index of the selected track within the whole playlist
			key += listOffset;
			
			switch(item.getGroupId())
			{
				case 1:
				    if(allowRingtone)
					{
						setRingtone(key, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				
				case 2:
					if(allowNotificationSound)
					{
						setRingtone(key, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				
				case 3:
					if(allowAlarmSound)
					{
						setRingtone(key, RingtoneManager.TYPE_ALARM);
					}
					break;
				
				case 4:
					if(allowShare)
					{
						Intent intent = null;
						
						if(playlist != null)
						{
							// A null item shows the "could not get selected item" toast, and no
							// share intent is started.
							AudioItem selected = playlist.getItem(key);
							
							if(selected != null)
							{
								String statusReport = describeItem(selected);
								String shareText = statusReport.length() == 0 ? getString(R.string.listening_to, ActionBarHelper.getTitle(this, mediaType)) : statusReport;
								
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, shareText);
							}
							else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						
						if(intent != null)
						{
							startActivity(intent);
						}
					}
					break;
				
				case 6:
					if(playlist != null)
					{
						AudioItem item2 = playlist.getItem(key);
						
						if(item2 != null)
						{
							item2.getType().isLiveStream();
							
							// The item is stored before showDialog(3), because onPrepareDialog for
							// that dialog reads pendingTrackInfoItem to start the fetch.
							pendingTrackInfoItem = item2;
							
							showDialog(3);
						}
					}
					
					break;
				
				// Groups 11 and 12 download a cacheable, non-live item, with autoplay true for 11
				// and false for 12. With the cache service bound the call is direct; otherwise a
				// DOWNLOAD intent starts the service with the same URI and autoplay flag.
				case 11:
					if(playlist != null)
					{
						AudioItem selected = playlist.getItem(key);
						
						if(selected != null && selected.isCacheable() && !selected.getType().isLiveStream())
						{
							if(audioCacheService != null)
							{
								audioCacheService.download(selected.getUri(), false, true);
							}
							else
							{
								String remoteURI = selected.getUri();
								
								Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", remoteURI);
								intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
								
								startService(intent);
							}
						}
					}
					break;
				
				case 12:
					if(playlist != null)
					{
						AudioItem selected = playlist.getItem(key);
						
						if(selected != null && selected.isCacheable() && !selected.getType().isLiveStream())
						{
							if(audioCacheService != null)
							{
								audioCacheService.download(selected.getUri(), false, false);
							}
							else
							{
								String remoteURI = selected.getUri();
								
								Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", remoteURI);
								intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
								
								startService(intent);
							}
						}
					}
					break;
				
				// Cancelling needs the bound cache service; without it, this group does nothing.
				case 13:
					if(playlist != null && audioCacheService != null)
					{
						AudioItem selected = playlist.getItem(key);
						
						if(selected != null)
						{
							audioCacheService.cancelDownload(selected.getUri());
						}
					}
					break;
				
				// Groups 14 and 15 both play the selected track through playTrack.
				case 14:
					playTrack(key);
					break;
				
				case 15:
					playTrack(key);
					break;
				
				case 16:
					// Pause the current track
					if(audioService != null && playlist != null)
					{
						// Pause and stop apply only when the service is playing this playlist and
						// the selected row is its current track. Auto-play is turned off before
						// the command is sent.
						boolean currentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(key);
						
						if(currentTrack)
						{
							audioService.refresh();
							audioService.setAutoPlay(false);
							
							startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
						}
					}
					break;
				
				case 17:
					// Stop
					if(audioService != null && playlist != null)
					{
						boolean currentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(key);
						
						if(currentTrack)
						{
							audioService.refresh();
							audioService.setAutoPlay(false);
							
							startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
						}
					}
					break;
				
				// Resets the saved position to 0. For the current track of the service's playlist
				// it also seeks the player to 0; for any other track it only clears the cache
				// service's stored progress, which needs that service bound. The list is redrawn
				// only when something changed.
				case 18:
					// Reset position
					if(audioService != null && playlist != null)
					{
						boolean changed = false;
						
						boolean currentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(key);
						
						if(currentTrack)
						{
							audioService.refresh();
							
							audioService.setAutoPlay(false);
							audioService.seekTo(0);
							
							if(audioCacheService != null)
							{
								// Stored progress is keyed by the playlist's item key, not by the
								// URI.
								audioCacheService.setProgress(playlist.getItemKey(key), 0);
							}
							
							changed = true;
						}
						else if(audioCacheService != null)
						{
							audioCacheService.setProgress(playlist.getItemKey(key), 0);
							
							changed = true;
						}
						
						if(changed)
						{
							@SuppressWarnings("unchecked")
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							
							if(adapter != null)
							{
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				
				// Deleting the cached file goes direct when the cache service is bound, else
				// through a DELETE intent carrying the item's URI.
				case 19:
					if(playlist != null)
					{
						AudioItem selected = playlist.getItem(key);
						
						if(selected != null)
						{
							if(audioCacheService != null)
							{
								audioCacheService.deleteCache(selected.getUri());
							}
							else
							{
								String remoteURI = selected.getUri();
								
								Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", remoteURI);
								
								startService(intent);
							}
						}
					}
					break;
				
				default:
					return super.onContextItemSelected(item);
			}
			
			consumed = true;
		}
		else
		{
			consumed = super.onContextItemSelected(item);
		}
		
		return consumed;
	}
	
	
	/**
	 * Inflates the controls, wires the buttons and the action bar, and restores saved fields. It
	 * then gets the playlist in one of three ways: if the playlist manager is already loading or
	 * expanding, it waits for that and shows progress while expanding; if the playlist is
	 * expandable, it asks the manager to load the saved JSON; otherwise it builds the playlist
	 * from resource arrays and sets the adapter at once.
	 */
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		// Set the layout's content view
		setContentView(R.layout.audio_list);
		
		// The controls layout is inflated into the stub. -1 is View.NO_ID, which leaves the
		// inflated root's own id unchanged.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		
		if(stub != null)
		{
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(-1);
			
			View includedLayout = stub.inflate();
			
			if(includedLayout == null)
			{
				stub.setVisibility(View.GONE);
			}
			else
			{
				TextView trackTitle = (TextView)includedLayout.findViewById(R.id.track_title);
				
				if(trackTitle != null)
				{
					// A colour parse failure is ignored, and the title keeps its layout colour.
					try
					{
						trackTitle.setTextColor(ColorParser.parse("#bebebe"));
					}
					catch(IllegalArgumentException e)
					{
					}
				}
			}
		}
		
		// Play and pause may already be cached; they are looked up only while null, and only after
		// the stub has been inflated.
		if(playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		
		if(playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		
		if(pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		
		if(pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		
		ImageButton prev = (ImageButton)findViewById(R.id.prev);
		
		if(prev != null)
		{
			prev.setOnClickListener(this);
		}
		
		ImageButton next = (ImageButton)findViewById(R.id.next);
		
		if(next != null)
		{
			next.setOnClickListener(this);
		}
		
		View shuffleIndicatorView2 = findViewById(R.id.indicator_shuffle_box);
		
		if(shuffleIndicatorView2 != null)
		{
			shuffleIndicatorView2.setOnClickListener(this);
		}
		
		View repeatIndicatorView = findViewById(R.id.indicator_repeat_box);
		
		if(repeatIndicatorView != null)
		{
			repeatIndicatorView.setOnClickListener(this);
		}
		
		
		if(mediaType == -1)
		{
			mediaType = ActionBarHelper.getThemeId(this);
		}
		
		ActionBar actionBar = getSupportActionBar();
		
		if(actionBar != null)
		{
			ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, mediaType);
		}
		
		ListView listView = getListView();
		
		// Register the ListView for Context menu
		registerForContextMenu(listView);
		
		View b7Line = findViewById(R.id.background_frosting);
		
		if(b7Line != null)
		{
			b7Line.setBackgroundColor(2134061875);
		}
		
		// Restore state
		if(bundle != null)
		{
			// These keys must match those written in onSaveInstanceState.
			showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
			lastBad7Html = bundle.getString("LastBad7Html");
			
			String message = "got mLastBad7Html: " + lastBad7Html;
			
			pendingTrackInfoItem = bundle.getParcelable("GettingTrackInfo");
			
			trackInfoTitle = bundle.getString("TrackInfoTitle");
			trackInfoAlbum = bundle.getString("TrackInfoAlbum");
			trackInfoArtist = bundle.getString("TrackInfoArtist");
			trackInfoYear = bundle.getString("TrackInfoYear");
			trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
			trackInfoDescription = bundle.getString("TrackInfoDescription");
			trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
			
			statusText = bundle.getString("StatusText");
			
			// The restored status text is shown at once, so the title survives recreation without
			// waiting for the service.
			if(statusText != null)
			{
				setTrackTitle(statusText);
			}
			
			
			refreshProgressPending = bundle.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = bundle.getBoolean("NeedRefreshAction");
			
			// Restored so that onStop and onRestart treat the playlist the same way after
			// recreation.
			playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
		}
		
		// Always false at this point on every create; only later calls can set it.
		expandPending = false;
		
		// If the playlist manager service is already active, update the UI
		if(Audio111386_PlaylistManager.isLoadingOrExpanding(this))
		{
			// A fresh start recomputes expandability from the resource arrays, while a restored
			// activity keeps the bundle's value.
			if(bundle == null)
			{
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio111386_track_types, R.array.Audio111386_track_files);
				needRefreshAction = playlistExpandable;
			}
			
			if(Audio111386_PlaylistManager.isExpanding(this))
			{
				// Show progress while the playlist is being expanded
				showRefreshProgress();
			}
		}
		else
		{
			// Otherwise, we need to load the playlist
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio111386_track_types, R.array.Audio111386_track_files);
			
			if(playlistExpandable)
			{
				// Enable the Refresh button
				needRefreshAction = true;
				
				// Load the data from "Audio111386_playlist.json"
				// with a maximum age of 24 hours
				long maxAge = 86400000L;
				
				// Use a maximum age of 0 when restoring Track Info dialog state
				if(showingTrackInfo || pendingTrackInfoItem != null)
				{
					maxAge = 0L;
				}
				
				// The maximum age is sent in milliseconds along with the JSON file name; see
				// loadPlaylist.
				loadPlaylist(maxAge);
			} else
			{
				// Build the playlist from the resource arrays
				playlist = new PlaylistExpander(this)
						.setFolder("Audio111386/playlist_562984_574534_111386")
						.setTracks(this, R.array.Audio111386_track_files, R.array.Audio111386_track_titles, R.array.Audio111386_track_descriptions, R.array.Audio111386_track_types)
						.setSource(PlaylistSource.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				
				// Set the list adapter for the ListView
				updateListAdapter(listView);
			}
		}
		
		
		// Allow changing volume with hardware keys
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		
		// ActivityTracker gets the content layout to attach to; every lifecycle method below also
		// reports to it.
		ActivityTracker.attach(this, (LinearLayout)findViewById(R.id.contentLayout));
		ScreenHelper.init(this);
		
		
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		if(display != null)
		{
			displayRotationValue = display.getRotation();
		}
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
	{
		// Entries use the row position as item id and one group id per action: 6 for info, 1
		// ringtone, 2 notification, 3 alarm and 4 share, matching the switch in
		// onContextItemSelected. Nothing is added when there is no playlist or the index is
		// invalid.
		super.onCreateContextMenu(menu, view, info);
		
		// The cast holds because the menu was registered on the ListView, which supplies
		// AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo info2 = (AdapterView.AdapterContextMenuInfo)info;
		
		// Index of the selected track within the whole playlist
		int key = info2.position + listOffset;
		
		if(playlist != null)
		{
			if(playlist.isValidIndex(key))
			{
				AudioItem item = playlist.getItem(key);
				
				if(item != null)
				{
					menu.setHeaderTitle(item.getTitle());
					
					menu.add(6, info2.position, 0, R.string.audio_context_menu_track_info);
				}
				else
				{
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}
				
				// The ringtone entry also needs telephony, and setRingtone checks this again when
				// the entry is chosen.
				if(allowRingtone && hasTelephony())
				{
					menu.add(1, info2.position, 0, R.string.audio_context_menu_ringtone);
				}
				
				if(allowNotificationSound)
				{
					menu.add(2, info2.position, 0, R.string.audio_context_menu_notification_sound);
				}
				
				if(allowAlarmSound)
				{
					menu.add(3, info2.position, 0, R.string.audio_context_menu_alarm_sound);
				}
				
				if(allowShare)
				{
					menu.add(4, info2.position, 0, R.string.audio_context_menu_share);
				}
			}
		}
	}
	
	
	/**
	 * Create the dialog with the specified {@code id}.
	 * 
	 * @param id the ID of the dialog to be displayed
	 * 
	 * @return the {@code Dialog} that was created
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		
		// Dialog ids: 0 is the about box, 2 the Track Info dialog built around trackInfoView, and
		// 3 the indeterminate progress shown while info loads. The framework creates each managed
		// dialog once and calls onPrepareDialog before every showing.
		switch(id)
		{
			case 0:
				dialog = AboutDialogFactory.createAboutDialog(this);
				
				break;
			
			case 2:
				// Inflate the view
				trackInfoView = (View)LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				
				// trackInfoView is replaced only when this dialog is created, so onPrepareDialog
				// and onSaveInstanceState read the views of the dialog actually in use.
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, new DismissClickListener386(this))
						.setOnCancelListener(new DismissCancelListener386(this))
						.create();
				
				break;
			
			case 3:
				ProgressDialog dialog2 = new ProgressDialog(this);
				
				dialog2.setMessage(getString(R.string.getting_track_info));
				dialog2.setIndeterminate(true);
				dialog2.setOnCancelListener(new CancelLoadListener386(this));
				
				dialog = dialog2;
				
				break;
			
			default:
				dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		
		// The share provider gets a fresh intent from createShareIntent each time the menu is
		// built; with allowShareProvider off, the share item is removed instead.
		if(allowShareProvider)
		{
			MenuItem menuItem = menu.findItem(R.id.share);
			
			if(menuItem != null)
			{
				ShareActionProvider shareProvider = (ShareActionProvider)menuItem.getActionProvider();
				
				if(shareProvider != null)
				{
					// Set history file.
					shareProvider.setShareHistoryFileName("share_history.xml");
					
					shareProvider.setShareIntent(createShareIntent());
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}
		
		inflater.inflate(R.menu.default_options_menu, menu);
		
		// The refresh item is kept only when needed. A progress request made before the menu
		// existed, recorded in refreshProgressPending, is applied now.
		if(needRefreshAction)
		{
			refreshMenuItem = menu.findItem(R.id.refresh);
			
			if(refreshProgressPending)
			{
				showRefreshProgress();
			}
		}
		else
		{
			refreshMenuItem = null;
			
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	protected void onDestroy()
	{
		ActivityTracker.onDestroy(this);
		
		super.onDestroy();
		
		AudioService service = audioService;
		
		// Cancelling the info task keeps its result from being delivered to a destroyed activity.
		if(trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		
		pendingTrackInfoItem = null;
		audioService = null;
		
		// Clearing the drawables drops the view's hold on them once the activity is gone.
		if(shuffleIndicatorView != null)
		{
			shuffleIndicatorView.setImageDrawable(null);
			shuffleIndicatorView.setBackgroundDrawable(null);
			shuffleIndicatorView = null;
		}
	}
	
	
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id)
	{
		// The row position plus listOffset gives the playlist index; a negative result starts
		// nothing, but the superclass is still called.
		int track = position + listOffset;
		
		if(track >= 0)
		{
			playTrack(track);
		}
		
		super.onListItemClick(list, view, position, id);
	}
	
	
	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items not consumed here fall through to ActionBarHelper.handleOptionsItem and then the
		// superclass. The shuffle items leave consumed false, so after the mode change both still
		// see the event; the repeat items count as consumed only when there is a playlist.
		boolean consumed = false;
		
		switch(item.getItemId())
		{
			case R.id.stop:
				if(audioService != null)
				{
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				
				consumed = true;
				break;
			
			case R.id.refresh:
				// The list position is saved before expanding, so updateListAdapter can restore it
				// once the expanded playlist is shown.
				savePosition();
				
				expandPlaylist();
				
				consumed = true;
				break;
			
			case R.id.share:
				startActivity(createShareIntent());
				consumed = true;
				break;
			
			case R.id.shuffle_mode_on:
				setPlaylistMode(PlayOrder.SHUFFLE, null);
				consumed = false;
				break;
			
			case R.id.shuffle_mode_off:
				setPlaylistMode(PlayOrder.SEQUENTIAL, null);
				consumed = false;
				break;
			
			case R.id.repeat_mode_off:
				if(playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					consumed = true;
				}
				break;
			
			case R.id.repeat_mode_single:
				if(playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					consumed = true;
				}
				break;
			
			case R.id.repeat_mode_all:
				if(playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					consumed = true;
				}
				break;
			
			case R.id.goto_current_track:
				if(playlist != null)
				{
					AudioService service = audioService;
				}
				
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				
				consumed = true;
				break;
		}
		
		return consumed || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onPause()
	{
		// Each pause stores the list scroll position and playback state in the activity's
		// preferences. configChanging is set by onRetainNonConfigurationInstance and cleared here.
		ActivityTracker.onPause(this);
		
		super.onPause();
		
		savePosition();
		
		configChanging = false;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// For dialog 2 it fills each section from the trackInfo fields, hiding the heading, line
		// and text when the value is null or empty. For dialog 3 it starts the background fetch
		// for pendingTrackInfoItem; results come back through the task's listener or a posted
		// runnable, never as a return value.
		super.onPrepareDialog(id, dialog);
		
		if(id == 2)
		{
			// Only filled while showingTrackInfo is set; otherwise the views keep whatever they
			// showed before.
			if(showingTrackInfo && trackInfoView != null)
			{
				TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
				
				if(titleText != null)
				{
					// A null or empty title shows the "no title" text instead of hiding the line.
					if(trackInfoTitle == null || trackInfoTitle.length() <= 0)
					{
						titleText.setText(getString(R.string.track_has_no_title));
					}
					else
					{
						titleText.setText(trackInfoTitle);
					}
				}
				
				// Artist
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
				
				// The same show or hide rule repeats for album, year, shoutcast and description:
				// all three views of a section change together.
				if(trackInfoArtist == null || trackInfoArtist.length() <= 0)
				{
					if(artistHeading != null)
					{
						artistHeading.setVisibility(View.GONE);
					}
					
					if(artistLine != null)
					{
						artistLine.setVisibility(View.GONE);
					}
					
					if(artistText != null)
					{
						artistText.setVisibility(View.GONE);
					}
				}
				else
				{
					if(artistHeading != null)
					{
						artistHeading.setVisibility(View.VISIBLE);
					}
					
					if(artistLine != null)
					{
						artistLine.setVisibility(View.VISIBLE);
					}
					
					if(artistText != null)
					{
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				
				// Album
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
				
				if(trackInfoAlbum == null || trackInfoAlbum.length() <= 0)
				{
					if(albumHeading != null)
					{
						albumHeading.setVisibility(View.GONE);
					}
					
					if(albumLine != null)
					{
						albumLine.setVisibility(View.GONE);
					}
					
					if(albumText != null)
					{
						albumText.setVisibility(View.GONE);
					}
				}
				else
				{
					if(albumHeading != null)
					{
						albumHeading.setVisibility(View.VISIBLE);
					}
					
					if(albumLine != null)
					{
						albumLine.setVisibility(View.VISIBLE);
					}
					
					if(albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				
				// Year
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
				
				if(trackInfoYear == null || trackInfoYear.length() <= 0)
				{
					if(yearHeading != null)
					{
						yearHeading.setVisibility(View.GONE);
					}
					
					if(yearLine != null)
					{
						yearLine.setVisibility(View.GONE);
					}
					
					if(yearText != null)
					{
						yearText.setVisibility(View.GONE);
					}
				}
				else
				{
					if(yearHeading != null)
					{
						yearHeading.setVisibility(View.VISIBLE);
					}
					
					if(yearLine != null)
					{
						yearLine.setVisibility(View.VISIBLE);
					}
					
					if(yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				
				// Shoutcast
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				
				if(trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0)
				{
					if(shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.GONE);
					}
					
					if(shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.GONE);
					}
					
					if(shoutcastText != null)
					{
						shoutcastText.setVisibility(View.GONE);
					}
				}
				else
				{
					if(shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					
					if(shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					
					if(shoutcastText != null)
					{
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}
				
				// Description
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
				
				if(trackInfoDescription == null || trackInfoDescription.length() <= 0)
				{
					if(descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.GONE);
					}
					
					if(descriptionLine != null)
					{
						descriptionLine.setVisibility(View.GONE);
					}
					
					if(descriptionText != null)
					{
						descriptionText.setVisibility(View.GONE);
					}
				}
				else
				{
					if(descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					
					if(descriptionLine != null)
					{
						descriptionLine.setVisibility(View.VISIBLE);
					}
					
					if(descriptionText != null)
					{
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						
						// Scroll to previous vertical scroll position if necessary
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						
						// The scroll is posted so it runs on a later UI pass, once the text set
						// above is in place, and restores the offset saved in trackInfoScrollY.
						if(scrollView != null)
						{
							scrollView.post(new ScrollToPositionRunnable386(this, scrollView));
						}
					}
				}
			}
		}
		else if(id == 3)
		{
			AudioItem item = pendingTrackInfoItem;
			
			if(item != null)
			{
				// A live stream is fetched only when its URI differs from lastBad7Html. With
				// lastBad7Html equal to the stream URI, no task runs and the item goes to
				// postTrackInfo with empty metadata at once.
				if(item.getType().isLiveStream())
				{
					// If item is a live stream, check if it's a new html page
					String url = item.getUri();
					
					if(isNewBadHtml(url))
					{
						pendingTrackInfoItem = item;
						
						TrackLoadListener386 listener = new TrackLoadListener386(this, item);
						MetadataLoadTask2 myTask = new MetadataLoadTask2(listener);
						
						trackInfoTask = myTask;
						
						myTask.execute(url);
					}
					else
					{
						postTrackInfo(item, TrackMetadata.empty());
					}
				}
				else
				{
					pendingTrackInfoItem = item;
					
					PlaybackStartCallback386 callback = new PlaybackStartCallback386(this, item);
					
					if(item.isAsset())
					{
						//--------------------------- Asset file ---------------------------//
						
						MetadataLoadTask myTask1 = new MetadataLoadTask(callback);
						trackInfoTask = myTask1;
						
						// Get the path to the selected file
						String filePath1;
						
						try
						{
							filePath1 = item.getUri();
							
							// The asset path is the playlist folder, or the fixed default folder
							// with no playlist, joined with "/" to the item URI; folder "F" and
							// URI "a.ogg" give "F/a.ogg". A null or empty folder leaves the URI as
							// it is.
							String folder = playlist != null ? playlist.getFolder()
									: "Audio111386/playlist_562984_574534_111386";
							
							if(folder != null && !"".equals(folder))
							{
								filePath1 = folder + "/" + filePath1;
							}
							
							// Loading from /assets
							AssetFileDescriptor myDescriptor = getAssets().openFd(filePath1);
							
							myTask1.execute(new AssetFileDescriptor[]{myDescriptor});
						}
						catch(IOException e)
						{
							// If the asset cannot be opened, the fetch state is cleared and
							// PlaybackStartRunnable386 is posted with the item instead.
							e.printStackTrace();
							
							trackInfoTask = null;
							pendingTrackInfoItem = null;
							
							if(handler != null)
							{
								handler.post(new PlaybackStartRunnable386(this, item));
							}
						}
					}
					else
					{
						//--------------------------- Non-asset file ---------------------------//
						
						RemoteTrackLoader myTask1 = new RemoteTrackLoader(callback);
						// Non-asset items pass their URI straight to RemoteTrackLoader.
						trackInfoTask = myTask1;
						
						// Get the path to the selected file
						String filePath1 = item.getUri();
						
						myTask1.execute(filePath1);
					}
				}
			}
			else
			{
				// No pending item to fetch: an error runnable is posted instead of starting a
				// task.
				if(handler != null)
				{
					handler.post(new TrackInfoErrorRunnable386(this));
				}
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// This method is called every time the options menu
		// is about to be displayed on the screen, so that's
		// an opportunity to update the UI on some menu items
		
		int selector;
		
		// Shuffle mode submenu
		MenuItem shuffleSubmenuItem = menu.findItem(R.id.shuffle_mode);
		
		if(shuffleSubmenuItem != null)
		{
			SubMenu shuffleSubmenu = shuffleSubmenuItem.getSubMenu();
			
			if(shuffleSubmenu != null)
			{
				selector = getPlaylistMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				
				MenuItem shuffleModeItem = shuffleSubmenu.findItem(selector);
				
				if(shuffleModeItem != null)
				{
					shuffleModeItem.setChecked(true);
				}
			}
		}
		
		// Repeat mode submenu
		MenuItem repeatSubmenuItem = menu.findItem(R.id.repeat_mode);
		
		if(repeatSubmenuItem != null)
		{
			SubMenu repeatSubmenu = repeatSubmenuItem.getSubMenu();
			
			if(repeatSubmenu != null)
			{
				RepeatMode mode = getRepeatMode();
				
				// Any mode outside the three known ones checks the "off" entry.
				switch(mode)
				{
					case OFF:
						selector = R.id.repeat_mode_off;
						break;
					
					case ONE_TRACK:
						selector = R.id.repeat_mode_single;
						break;
					
					case ALL_TRACKS:
						selector = R.id.repeat_mode_all;
						break;
					
					default:
						selector = R.id.repeat_mode_off;
				}
				
				MenuItem repeatModeItem = repeatSubmenu.findItem(selector);
				
				if(repeatModeItem != null)
				{
					repeatModeItem.setChecked(true);
				}
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart()
	{
		// For an expandable playlist, the manager's stored status decides what to do: EXPANDED
		// runs expansion again, SAVED reloads with the 24-hour limit, and any other status does
		// nothing.
		super.onRestart();
		
		if(playlistExpandable)
		{
			ActivityTracker.onRestart();
			
			PlaylistStatus status = Audio111386_PlaylistManager.getStoredStatus(this);
			
			if(status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if(status == PlaylistStatus.SAVED)
			{
				loadPlaylist(86400000L);
			}
		}
	}
	
	/**
	 * ListView scroll state handed from onRestoreInstanceState to onResume, applied once there and
	 * cleared; onSaveInstanceState also writes it.
	 */
	private Parcelable savedListState;
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		// Held in the field and applied only in onResume.
		savedListState = savedInstanceState.getParcelable("listState");
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(savedListState != null)
		{
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}
		
		ActivityTracker.onResume(this);
	}
	
	
	/**
	 * Set by onRetainNonConfigurationInstance and cleared in onPause.
	 */
	private boolean configChanging;
	
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		configChanging = true;
		
		return super.onRetainNonConfigurationInstance();
	}
	
	/** {@inheritDoc} */
	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		// Writes every key that onCreate reads back. The Track Info scroll offset is taken from
		// the live view only while the dialog is showing; otherwise that key is not written and
		// onCreate reads 0.
		super.onSaveInstanceState(bundle);
		
		savedListState = getListView().onSaveInstanceState();
		bundle.putParcelable("listState", savedListState);
		
		if(pendingTrackInfoItem != null)
		{
			bundle.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}
		
		bundle.putString("LastBad7Html", lastBad7Html);
		
		bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		if(showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			
			if(scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		
		bundle.putString("TrackInfoTitle", trackInfoTitle);
		bundle.putString("TrackInfoAlbum", trackInfoAlbum);
		bundle.putString("TrackInfoArtist", trackInfoArtist);
		bundle.putString("TrackInfoYear", trackInfoYear);
		bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
		bundle.putString("TrackInfoDescription", trackInfoDescription);
		
		bundle.putBoolean("StartProgressWhenActionReady", refreshProgressPending);
		bundle.putBoolean("NeedRefreshAction", needRefreshAction);
		
		bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
		
		bundle.putString("StatusText", statusText);
	}
	
	@Override
	protected void onStart()
	{
		// Binds the player service with a START intent unless it is already bound or a bind is in
		// progress, binds the cache service once, registers the four receivers, then redraws the
		// controls. bindRequested blocks a second bind request before serviceBound is set.
		super.onStart();
		
		ActivityTracker.onStart(this);
		
		ActionBarHelper.updateActionBar(getSupportActionBar(), mediaType);
		
		// Re-read on every start, so a changed preference applies the next time the screen is
		// shown.
		streamType = PodcastPreferences.getPlayerType(this);
		
		if(!serviceBound && !bindRequested)
		{
			// Establish a connection with the service, then display the data
			bindRequested = true;
			
			Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
			
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}
		if(!playerReady)
		{
			playerReady = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
		}
		
		if(audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
			
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			audioServiceReceiver = new Audio111386$AudioServiceReceiver(this);
			
			if(audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if(ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			ringtoneReceiver = new Audio111386$SetRingtoneReceiver(this);
			
			if(ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, filter);
			}
		}
		
		if(playlistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_LOADED");
			
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			playlistReceiver = new Audio111386$PlaylistManagerReceiver(this);
			
			if(playlistReceiver != null)
			{
				registerReceiver(playlistReceiver, filter);
			}
		}
		
		if(cacheReceiver == null)
		{
			// This receiver gets its activity through a field instead of a constructor argument.
			cacheReceiver = new Audio111386$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
		}
		
		// Update the seek bar and the play/pause buttons
		updatePlaybackUi();
	}
	
	/** Starts a new sync of the tracks' cache states with AudioCacheService. */
	void refreshCacheStatus()
	{
		if(metadataTask != null)
		{
			// The previous refresh is cancelled first, so at most one refresh task is left
			// uncancelled.
			metadataTask.cancel(true);
		}
		metadataTask = new CacheStateRefreshTask();
		metadataTask.activity = this;
		metadataTask.execute();
	}
	
	@Override
	protected void onStop()
	{
		// Saves the playlist unless the manager is already saving or expanding, cancels the
		// cache-state task, unbinds both services and unregisters the four receivers. It also
		// drops the cached title and seek bar views so the next start looks them up again.
		super.onStop();
		
		if(playlistExpandable)
		{
			boolean busy = Audio111386_PlaylistManager.isSavingOrExpanding(this);
			
			if(!busy)
			{
				// Save the playlist
				savePlaylist();
			}
		}
		
		if(metadataTask != null)
		{
			metadataTask.cancel(true);
			metadataTask = null;
		}
		
		// Unbind from the service
		if(serviceBound)
		{
			// Both flags are cleared so that the next onStart binds again.
			unbindService(playerConnection);
			
			serviceBound = false;
			bindRequested = false;
		}
		if(playerReady)
		{
			unbindService(cacheConnection);
			playerReady = false;
			// The cache service reference is dropped with the binding, so cache actions switch to
			// intents until it is bound again.
			audioCacheService = null;
		}
		
		if(audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		
		if(ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		
		if(playlistReceiver != null)
		{
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		
		if(cacheReceiver != null)
		{
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}
		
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
	 * Looks the indicator up on every call; any order other than SHUFFLE shows the "off" image.
	 */
	private void updateShuffleIndicator(PlayOrder order)
	{
		ImageView shuffleIndicatorView2 = (ImageView)findViewById(R.id.indicator_shuffle);
		
		if(shuffleIndicatorView2 != null)
		{
			switch(order)
			{
				case SEQUENTIAL:
					shuffleIndicatorView2.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				
				case SHUFFLE:
					shuffleIndicatorView2.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
					
				default:
					shuffleIndicatorView2.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}
	
	
	/**
	 * Any mode other than ONE_TRACK or ALL_TRACKS shows the "off" image.
	 */
	private void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView indicatorView = (ImageView)findViewById(R.id.indicator_repeat);
		
		if(indicatorView != null)
		{
			switch(mode)
			{
				case OFF:
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				
				case ONE_TRACK:
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				
				case ALL_TRACKS:
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
					
				default:
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}
	
	
	private void loadPlaylist(long maxAge)
	{
		// Asks Audio111386_PlaylistManager to load "Audio111386_playlist.json" no older than
		// maxAge milliseconds: 86400000 is 24 hours, and onCreate passes 0 when Track Info state
		// must be restored. The receiver registered in onStart listens for the manager's loaded,
		// not-loaded and error broadcasts.
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.action.LOAD", null, this, Audio111386_PlaylistManager.class);
		
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111386_playlist.json");
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		
		startService(intent);
	}
	
	
	private Intent createShareIntent()
	{
		// A prepared service supplies the text: its now-playing text wrapped in "listening to",
		// plus the current item's URI when isUriShown is true. Without a prepared service, the
		// activity playlist's current item is described instead.
		String statusReport = "";
		
		if(audioService != null && audioService.isPrepared())
		{
			String title = audioService.getNowPlayingText();
			
			// Text equal to the "no track" string counts as nothing playing, so the share text
			// falls back below.
			if(title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
			{
				statusReport = getString(R.string.listening_to, title);
			}
			
			AudioItem item = audioService.getCurrentItem();
			
			if(item != null)
			{
				if(item.isUriShown())
				{
					if(statusReport.length() > 0)
					{
						statusReport += " ";
					}
					
					statusReport += item.getUri();
				}
			}
		}
		else if(playlist != null && playlist.getCurrentIndex() != -1)
		{
			// Used only when a current index is set, that is, not -1.
			statusReport = describeItem(playlist.getCurrentItem());
		}
		
		// Empty text falls back to "listening to" followed by the action bar title for this theme.
		String shareText = statusReport.length() == 0 ? getString(R.string.listening_to, ActionBarHelper.getTitle(this, mediaType)) : statusReport;
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
		
		return shareIntent;
	}
	
	
	/**
	 * Marks the track current in the activity's playlist, hands the whole playlist to the service
	 * with auto-play off, and sends a play intent carrying the track index. The item is read from
	 * the list adapter, so the index must also be a valid adapter position; without a bound
	 * service nothing is sent.
	 */
	private void playTrack(int track)
	{
		if(playlist != null)
		{
			playlist.setCurrentIndex(track);
		}
		
		// Get the selected item
		AudioItem item = (AudioItem)getListAdapter().getItem(track);
		
		if(item != null)
		{
			if(audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);
				
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", track);
				
				startService(intent);
				
				// Dropping the cached title view makes updatePlaybackUi set the title again from
				// the service's now-playing text.
				trackTitleView = null;
				
				// When the service is not bound yet, the same play intent is also used to bind it.
				if(!serviceBound)
				{
					bindRequested = true;
					bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
				}
				else
				{
					updatePlaybackUi();
				}
			}
		}
	}
	
	
	/** Returns {@code true} if the given page differs from the last bad 7.html page */
	private boolean isNewBadHtml(String html)
	{
		// Null counts as not new. With lastBad7Html null, any non-null URI counts as new.
		return html != null && !html.equals(lastBad7Html);
	}
	
	
	void postTrackInfo(AudioItem item, TrackMetadata metadata)
	{
		// Clears the fetch state, so a later onSaveInstanceState no longer records a fetch in
		// progress, then posts PostTrackInfoRunnable386 to run on the handler's thread.
		trackInfoTask = null;
		pendingTrackInfoItem = null;
		
		if(handler != null)
		{
			handler.post(new PostTrackInfoRunnable386(this, item, metadata));
		}
	}
	
	
	/** Fills the Track Info dialog data from the item and its stream metadata */
	final void setTrackInfo(AudioItem item, TrackMetadata metadata)
	{
		// TrackMetadata.empty() is compared by identity, so only the object it returns counts as
		// empty. With metadata, the song title goes two line breaks below the item title when
		// non-empty, and the shoutcast section lists online or offline (a status other than 0
		// means online), current and unique listeners, peak, max and bitrate, one per line.
		// Artist, album and year are always cleared here, which hides those sections.
		if(metadata != null && metadata != TrackMetadata.empty())
		{
			String lineSeparator = System.getProperty("line.separator");
			
			if(metadata.getSongTitle().length() > 0)
			{
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			}
			else
			{
				trackInfoTitle = item.getTitle();
			}
			
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0 ? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners, Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
					.toString();
		}
		else
		{
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}
	
	
	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the service gives for it.
	 */
	final boolean isCached(String uri)
	{
		return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getFilePath(uri)).exists();
	}
	
	
	/** Hands a newly loaded playlist to the service, keeping its current track */
	final void updateServicePlaylist(Playlist newPlaylist)
	{
		// Hands a newly loaded playlist to the service. If the service holds a playlist that is
		// neither equal to the activity's nor the same playlist as the new one, it returns without
		// touching the service. Otherwise it carries the service's current track and player state
		// over to the new playlist before setting it.
		if(audioService != null && newPlaylist != null)
		{
			Playlist servicePlaylist = audioService.getPlaylist();
			
			if(servicePlaylist != null)
			{
				
				if(!servicePlaylist.equals(playlist))
				{
					// The service is playing an unrelated playlist, so it is left alone.
					if(!servicePlaylist.isSamePlaylist(newPlaylist))
					{
						return;
					}
					
					int index = servicePlaylist.getCurrentIndex();
					
					// The service's index is trusted only when its item is the service's current
					// item. Otherwise the current item is searched in the new playlist, first as
					// the same item and then by URI, giving -1 when it is absent.
					if(index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem()))
					{
						AudioItem item = audioService.getCurrentItem();
						
						if(item != null)
						{
							index = newPlaylist.indexOf(item);
							
							if(index == -1)
							{
								index = newPlaylist.indexOfUri(item.getUri());
							}
						}
						else
						{
							index = -1;
						}
					}
					
					// An index of -1 or out of range leaves the new playlist's current index as it
					// was.
					if(newPlaylist.isValidIndex(index))
					{
						newPlaylist.setCurrentIndex(index);
					}
				}
				
				// The player state is copied whenever the service had a playlist, including the
				// case where it equals the activity's.
				newPlaylist.setPlayerState(audioService.getState());
			}
			
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}
	
	
	/**
	 * After the ticker stops, the current-time view is made visible, so it does not stay in
	 * whatever visibility the ticker left it in.
	 */
	final void stopTimeBlink()
	{
		if(shareHelper != null && currentTimeView != null)
		{
			shareHelper.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}
	
	
	final void startTimeBlink()
	{
		if(shareHelper != null)
		{
			shareHelper.start();
		}
	}
	
	
	/**
	 * Sets progress 0 and "0:00"; the seek bar is looked up only while its field is null.
	 */
	final void resetSeekBar()
	{
		if(seekBar == null)
		{
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		
		if(seekBar != null)
		{
			seekBar.setProgress(0);
		}
		
		setCurrentTimeText("0:00");
	}
	
	
	final void updateModeIndicators()
	{
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}
	
	
	/**
	 * A missing TelephonyManager counts as capable; only PHONE_TYPE_NONE, a device with no phone
	 * radio, returns false.
	 */
	private boolean hasTelephony()
	{
		boolean result = false;
		
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		if(telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
		{
			result = true;
		}
		
		return result;
	}
	
	
	private String getRingtoneTypeName(int type)
	{
		// Any value other than the three RingtoneManager types throws IllegalArgumentException.
		String name;
		
		switch(type)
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
	 * Stores the first visible row and its top offset, read back by updateListAdapter, plus the
	 * player state and current index when there is a playlist. With no child views yet, the offset
	 * is 0.
	 */
	private void savePosition()
	{
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = view == null ? 0 : view.getTop();
		
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		
		if(prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			
			if(editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				
				if(playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				
				editor.commit();
			}
		}
	}
	
	
	/**
	 * The text is stored even when the view is missing, so it can still be saved and shown later.
	 */
	final void setTrackTitle(String text)
	{
		this.statusText = text;
		
		if(trackTitleView == null)
		{
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		
		if(trackTitleView != null)
		{
			trackTitleView.setText(text);
		}
	}
	
	
	/**
	 * Null or empty messages are ignored. Reusing one toast means a second message replaces the
	 * first instead of queuing after it.
	 */
	private void showToast(String message)
	{
		if(message != null && message.length() > 0)
		{
			if(toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			
			if(toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}
	
	
	private void setTotalTimeText(String text)
	{
		if(totalTimeView == null)
		{
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		
		if(totalTimeView != null)
		{
			totalTimeView.setText(text);
		}
	}
	
	
	final void setCurrentTimeText(String text)
	{
		if(currentTimeView == null)
		{
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		
		if(currentTimeView != null)
		{
			currentTimeView.setText(text);
		}
	}
	
	
	/**
	 * Creates the PlaylistAdapter on first use and otherwise gives the existing one the current
	 * playlist, then restores the saved scroll position. When expandPending is set, it may start
	 * track 0 and then clears the flag.
	 */
	void updateListAdapter(ListView listView)
	{
		if(listView != null)
		{
			if(getListAdapter() == null)
			{
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111386);
				setListAdapter(adapter);
			}
			else
			{
				@SuppressWarnings("unchecked")
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				
				if(adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}
			
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			
			if(prefs != null)
			{
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				
				// Saved listIndex 5 and listTop -12 put row 5 at 12 pixels above the list's top
				// edge, as it was when saved.
				getListView().setSelectionFromTop(index, top);
			}
			
			if(expandPending && playlist != null && audioService != null)
			{
				boolean currentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				boolean idle = audioService.isStopped();
				
				// && binds tighter than ||: play when the service is stopped, or when it is paused
				// on a different playlist.
				if(idle || audioService.isPaused() && !currentPlaylist)
				{
					playTrack(0);
				}
				
				expandPending = false;
			}
		}
	}
	
	
	/**
	 * Sets the order on the activity's playlist, shuffling it for SHUFFLE, then on the service's
	 * playlist. The service's playlist is shuffled only when its order differs from the
	 * activity's; when both are the same object or already share the new order, a second shuffle
	 * would leave them out of step. The order is then shown and stored in preferences.
	 */
	private void setPlaylistMode(PlayOrder order, String message)
	{
		if(playlist != null)
		{
			playlist.setPlayOrder(order);
			
			if(order == PlayOrder.SHUFFLE)
			{
				playlist.shuffle();
			}
		}
		
		Playlist myPlaylist = audioService != null ? audioService.getPlaylist() : null;
		
		if(myPlaylist != null)
		{
			myPlaylist.setPlayOrder(order);
			
			if(order == PlayOrder.SHUFFLE)
			{
				boolean generate = true;
				
				if(playlist != null)
				{
					generate = !myPlaylist.hasSameOrder(playlist);
				}
				
				if(generate)
				{
					myPlaylist.shuffle();
				}
			}
		}
		
		updateShuffleIndicator(order);
		
		// Stored in the shared "AudioActivity" preferences file, which getPlaylistMode reads back.
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		
		if(prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			
			if(editor != null)
			{
				editor.putString("PLAYLIST_MODE", order.name());
				
				editor.commit();
			}
		}
		
		if(message != null && message.length() > 0)
		{
			showToast(message);
		}
	}
	
	
	/**
	 * Sets the mode on the service and on the activity's playlist, updates the indicator, stores
	 * the mode name under REPEAT_MODE and shows the optional toast.
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		if(audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		
		if(playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
		
		updateRepeatIndicator(mode);
		
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		
		if(prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			
			if(editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		
		if(message != null && message.length() > 0)
		{
			showToast(message);
		}
	}
	
	
	/**
	 * Builds a playlist with folder, source, modes and owner but without setTracks, gives it to
	 * the manager through a static setter, and starts EXPAND with the resource array ids, the JSON
	 * file name and a save-after flag. Refresh progress is shown until hidden. If building returns
	 * null, a toast is shown and the list adapter is refreshed with the current playlist.
	 */
	final void expandPlaylist()
	{
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio111386_PlaylistManager.class);
		
		PlaylistExpander expander = new PlaylistExpander(this);
		Playlist newPlaylist = expander.setFolder("Audio111386/playlist_562984_574534_111386")
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		
		if(newPlaylist != null)
		{
			// Hand the playlist to the service
			Audio111386_PlaylistManager.setCurrentPlaylist(newPlaylist);
			
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", R.array.Audio111386_track_files);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio111386_track_titles);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio111386_track_descriptions);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio111386_track_types);
			
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111386_playlist.json");
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			
			startService(intent);
			
			showRefreshProgress();
		}
		else
		{
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			
			updateListAdapter(getListView());
		}
	}
	
	
	/**
	 * The playlist travels through a static setter on the manager rather than in the intent, so it
	 * is set before startService.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.action.SAVE", null, this, Audio111386_PlaylistManager.class);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111386_playlist.json");
		
		// Hand the playlist to the service
		Audio111386_PlaylistManager.setCurrentPlaylist(playlist);
		
		startService(intent);
	}
	
	
	
	/**
	 * Swaps the refresh item for an indeterminate progress view. If the menu is not built yet, it
	 * only sets refreshProgressPending so onCreateOptionsMenu can apply it.
	 */
	private void showRefreshProgress()
	{
		if(refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshProgressPending = false;
		}
		else
		{
			refreshProgressPending = true;
		}
	}
	
	
	
	/**
	 * Also clears any pending request, so it is not applied when the menu is built later.
	 */
	final void hideRefreshProgress()
	{
		if(refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(null);
		}
		
		refreshProgressPending = false;
	}
	
	
	/**
	 * Reads PLAYLIST_MODE, defaulting to SEQUENTIAL; valueOf throws for a stored name that is not
	 * a PlayOrder constant. The fallback to the playlist, then the service, then SEQUENTIAL
	 * applies only when no preferences object is returned.
	 */
	final PlayOrder getPlaylistMode()
	{
		PlayOrder mode = null;
		
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		
		if(prefs != null)
		{
			mode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		
		if(mode == null)
		{
			if(playlist != null)
			{
				mode = playlist.getPlayOrder();
			}
			else if(audioService != null)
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
	 * Reads REPEAT_MODE, defaulting to OFF; a stored name that is not a RepeatMode constant makes
	 * valueOf throw. The fallback chain applies only when no preferences object is returned.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;
		
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		
		if(prefs != null)
		{
			mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		
		if(mode == null)
		{
			if(playlist != null)
			{
				mode = playlist.getRepeatMode();
			}
			else if(audioService != null)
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
	 * True only when the service is bound and holds this activity's playlist as judged by
	 * isSamePlaylist. Prev, next, the seek bar and the play and pause buttons depend on it.
	 */
	final boolean isPlayingPlaylist()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	
	/**
	 * Enables the seek bar only while the service plays this playlist, and disables it otherwise.
	 * When the player is prepared, it fills position, duration and title and schedules
	 * progressUpdater while playing; the seek listener and play or pause buttons are set either
	 * way.
	 */
	final void updatePlaybackUi()
	{
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		
		if(seekBar != null)
		{
			if(audioService != null && isPlayingPlaylist())
			{
				seekBar.setEnabled(true);
				
				if(audioService.isPrepared())
				{
					// Max is the duration, so progress equals the position directly: a 90000
					// duration and 30000 position show a third.
					seekBar.setMax(audioService.getDuration());
					
					// Set the track title
					if(trackTitleView == null)
					{
						setTrackTitle(audioService.getNowPlayingText());
					}
					
					int position = audioService.getPosition();
					
					// -1 means no position is known, so the bar and time show 0 and "0:00".
					if(position != -1)
					{
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					}
					else
					{
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					
					int duration = audioService.getDuration();
					
					if(duration != -1)
					{
						setTotalTimeText(TimeFormatter.format(duration));
					}
					else
					{
						setTotalTimeText("0:00");
					}
					
					if(audioService.isPlaying())
					{
						// Schedules progressUpdater one second later, only while the service
						// reports playing.
						seekBar.postDelayed(progressUpdater, 1000);
					}
				}
				else
				{
					seekBar.setProgress(0);
				}
				
				seekBar.setOnSeekBarChangeListener(new SeekListener111386(this));
				
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else
			{
				seekBar.setEnabled(false);
			}
		}
	}
	
	
	/**
	 * Playing counts only when the service is playing this playlist. Then pause is shown and play
	 * hidden; in every other case play is shown and pause hidden.
	 */
	void updatePlayPauseButtons(boolean playing)
	{
		playing = playing && isPlayingPlaylist();
		
		if(playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		
		if(playButton != null)
		{
			if(playing)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if(pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		
		if(pauseButton != null)
		{
			if(playing)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
}
