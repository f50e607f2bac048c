/*
 * Shows a fixed list of audio tracks, plays them through a bound AudioService and caches them
 * through AudioCacheService, and offers per-track long-press actions such as setting a ringtone,
 * sharing, caching and showing track info. onCreate either builds the playlist directly from
 * resource arrays or, for an expandable playlist, asks Audio111314_PlaylistManager to load a saved
 * JSON copy. The manager's broadcasts, like those of the two services and the ringtone service,
 * reach receivers that onStart registers and onStop removes. onStart also binds both services and
 * onStop unbinds them, so the service fields can be null at any time and every use checks them.
 * Shuffle and repeat modes are stored in shared preferences and pushed to both the local playlist
 * and the service's playlist. Track info uses two dialogs: progress dialog 3 starts a background
 * metadata load, and info dialog 2 shows the fields that setTrackInfo fills.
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
 * Acts as the click listener for the play, pause, prev and next buttons and for the shuffle and
 * repeat indicator boxes, all routed through onClick by view id.
 */
public class Audio111314 extends SherlockListActivity implements View.OnClickListener {
	static boolean enabled = true;
	/**
	 * -1 means the theme has not been resolved yet; onCreate asks ActionBarHelper for it only
	 * while the field still holds -1.
	 */
	int themeId = -1;
	
	// Menu options enabled?
	private boolean ringtoneMenuEnabled = true;
	/**
	 * These flags decide both which entries onCreateContextMenu adds and whether
	 * onContextItemSelected acts on them; a disabled entry is still reported as handled.
	 */
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareMenuEnabled = true;
	/**
	 * Controls the action-bar share provider in onCreateOptionsMenu; when false the share item is
	 * removed from the menu.
	 */
	private boolean shareActionEnabled = true;
	
	// Remember the type of the last player to use
	private PlayerType playerType = PlayerType.STREAM;

	// Toast (for notifications at the top of the screen)
	private Toast toast = null;

	// Audio service
	AudioService audioService;
	/**
	 * Set to null when onStop unbinds. The caching context actions then fall back to sending an
	 * intent to the service class instead of calling it directly.
	 */
	AudioCacheService audioCacheService;
	/**
	 * onStop unbinds the audio service only when this is true, and playTrack binds again when it
	 * is false.
	 */
	boolean serviceConnected = false;
	/**
	 * Keeps onStart from issuing a second bindService while one is already pending; onStop clears
	 * it together with serviceConnected.
	 */
	private boolean bindRequested = false;
	boolean cacheServiceConnected;
	/**
	 * Unlike the audio service, the cache service is unbound in onStop whenever a bind was
	 * requested, whether or not the connection has completed.
	 */
	private boolean cacheBindRequested;
	boolean needsUpdate = false;
	
	/**
	 * Static, so one helper is shared by every instance of this activity; it is only consulted in
	 * onCreate to decide whether the action bar shows home as up.
	 */
	private static HomeUpHelper homeUpHelper = new HomeUpHelper();
	/**
	 * At most one sync task exists: updateCache cancels the previous one before starting a new
	 * one, and onStop cancels and drops it.
	 */
	private PlaylistCacheSyncTask loadTask;
		
	
	//***********************************************************************
	//    RECEIVERS
	//***********************************************************************
	
	private Audio111314$PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Each receiver is created and registered in onStart only when its field is null, then
	 * unregistered and set back to null in onStop, so a non-null field means the receiver is
	 * registered.
	 */
	private Audio111314$SetRingtoneReceiver setRingtoneReceiver;
	private Audio111314$AudioServiceReceiver audioServiceReceiver;
	private Audio111314$AudioCacheServiceReceiver cacheReceiver;

	// Progress ticker
	ProgressTicker3 progressHelper = new ProgressTicker3(new BlinkRunnable14(this));
	
	// Track Info dialog
	private View trackInfoView;
	/**
	 * The trackInfo strings are the text shown by info dialog 2. setTrackInfo fills them,
	 * onPrepareDialog reads them, and they go through the instance state bundle so the dialog can
	 * be redrawn after the activity is recreated.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Vertical scroll offset of the info dialog, captured in onSaveInstanceState and read back in
	 * onCreate with a default of 0.
	 */
	int trackInfoScrollY;
	/**
	 * Item whose info is being loaded. It is set when Track info is chosen and cleared by
	 * showTrackInfo, onDestroy or a failed asset open. It is saved in the bundle, so a recreated
	 * activity can tell that a load was pending.
	 */
	AudioItem pendingTrackInfoItem;
	/**
	 * Metadata task currently running for the info dialog; onDestroy cancels it.
	 */
	MetadataTask trackInfoTask;
	/**
	 * URL that isNewHtml compares against: when a live stream's URL equals it, dialog 3 skips the
	 * network load and shows empty metadata instead. It is saved and restored with the instance
	 * state.
	 */
	volatile String lastBad7Html;

	PlaylistListener playlistListener;
	

	// UI components
	SeekBar seekBar;
	/**
	 * Last text put in the track title view, kept so onCreate can restore it from the bundle
	 * through setTrackTitle.
	 */
	String statusText;
	/**
	 * True only for expandable playlists. It decides whether onCreateOptionsMenu keeps the refresh
	 * item, and it survives recreation through the bundle.
	 */
	private boolean needRefreshAction;
	/**
	 * Records a request for refresh progress that arrived before the refresh menu item existed;
	 * onCreateOptionsMenu replays it once the item is found.
	 */
	private boolean startProgressWhenReady;
	private boolean playlistIsExpandable;
	/**
	 * Null until the options menu is built, and null again when the refresh item is removed
	 * because the playlist is not expandable.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Looked up lazily by setTimeCurrent; stopTimeBlink uses it to make sure the time is left
	 * visible.
	 */
	TextView timeCurrentView;
	private TextView timeTotalView;	
	private TextView trackTitleView;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;

	// State variables
	Playlist playlist;
	/**
	 * Whether the info dialog is on screen. onPrepareDialog fills the dialog only when this is
	 * true, and onSaveInstanceState saves its scroll position only then.
	 */
	boolean showingTrackInfo;
	/**
	 * Added to each adapter position to get the playlist index; for example row 3 with an offset
	 * of 0 refers to playlist item 3.
	 */
	private int listOffset;
	/**
	 * ListView scroll state read in onRestoreInstanceState and applied once in onResume, then
	 * cleared so a later resume does not jump back.
	 */
	private Parcelable listState;
	/**
	 * Set true in onRetainNonConfigurationInstance and false again in onPause.
	 */
	private boolean retainingInstance;
	/**
	 * When true, the next updateList starts track 0 if the service is stopped, or is paused on a
	 * different playlist, and then clears the flag. onCreate resets it to false.
	 */
	boolean pendingInitialSeek;
	
	// Handler for UI updates
	private final Handler handler = new Handler();
	
	//***********************************************************************
	//    LISTENER
	//***********************************************************************
	private ServiceConnection audioServiceConnection =  new PlayerServiceConnection5(this);

	/**
	 * Class for interacting with the audio cache service interface
	 */
	private ServiceConnection cacheServiceConnection = new CacheServiceConnection15(this);
	
	/**
	 * Runnable for update the seekbar and time display
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable7(this);

	
	
	////////// * End of Variable  //////////////////
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Null views are ignored; every other branch dispatches on the clicked view's id.
		if (v != null) {
			int id = v.getId();
			
			// Pushes the local playlist into the service and refreshes it before starting
			// playback, so the service plays this list from its current index rather than whatever
			// it held before.
			if (id == R.id.play) {
				if (audioService != null) {
					// Start audio service in background
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Without a playlist the track index defaults to 0. Player type 0 is the same
					// value onStart passes when binding.
					int startPos = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", startPos);
					intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			}
			else if (id == R.id.pause) {
				// Pause and stop are sent as startService commands, using the action strings and
				// class of the bound service; nothing happens while it is unbound.
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this,
							audioService.getClass()));
				}
			} 
			else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this,
							audioService.getClass()));
				}
			}
			else if (id == R.id.prev)  {
				// If audio service is playing the current playlist, use that playlist,
				// otherwise use our local playlist
				if (isPlaylistActive()) {
					startService(new Intent(audioService.getPrevAction(), null, this,
							audioService.getClass()));
				}
				else if (playlist != null) {
					// With no active service playlist, only the local cursor moves and the adapter
					// redraws so the highlighted row follows; nothing starts playing.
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
				// If audio service is playing the current playlist, use that playlist,
				// otherwise use our local playlist
				if (isPlaylistActive()) {
					startService(new Intent(audioService.getNextAction(), null, this,
							audioService.getClass()));
				}
				else if (playlist != null) {
					// Forward moves are tagged MANUAL to tell them apart from automatic advances
					// at the end of a track.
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
				// Any order other than SEQUENTIAL counts as shuffle on, so a click from that state
				// turns shuffle off.
				if (this.getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}		
			else if (id == R.id.indicator_repeat_box) {
				// Repeat cycles ONE_TRACK, then ALL_TRACKS, then OFF, then back to ONE_TRACK. Each
				// step is stored and announced with a toast.
				RepeatMode repeatMode = this.getRepeatMode();
				switch (repeatMode) {		
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		
		// onCreateContextMenu puts the row's adapter position in the item id and the action in the
		// group id; adding listOffset turns the position into a playlist index.
		boolean handled = false;
		int index = item.getItemId();
		// An id of -1 carries no row, so such items go straight to the superclass.
		if (index != -1) {
			switch (item.getGroupId()) {
			case 1:
				// When the option is disabled the item is still marked handled, so it never
				// reaches the superclass.
				if (ringtoneMenuEnabled) {
					setSoundForItem(this.listOffset + index, RingtoneManager.TYPE_RINGTONE);
				}
				handled = true;
				break;
			case 2:
				if (notificationMenuEnabled) {
					setSoundForItem(this.listOffset + index, RingtoneManager.TYPE_NOTIFICATION);
				}
				handled = true;
				break;
			case 3:
				if (alarmMenuEnabled) {
					setSoundForItem(this.listOffset + index, RingtoneManager.TYPE_ALARM);
				}
				handled = true;
				break;
			case 4:
				if (shareMenuEnabled) {
					Intent shareIntent = null;
					if (playlist != null) {
						AudioItem item2 = playlist.getItem(this.listOffset + index);
						if (item2 != null) {
							String detailsStr = formatTrackDescription(item2);
							// Falls back to a generic message built from the activity title when
							// the formatted description is empty.
							if (detailsStr.length() == 0) {
								detailsStr = 
										getString(
												R.string.listening_to,
												ActionBarHelper.getTitle(this, this.themeId));
							}
					        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					        shareIntent.setType("text/plain");
					        shareIntent.putExtra(Intent.EXTRA_TEXT, detailsStr);
						}
						else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				handled = true;
				break;			
			// Only stores the item and opens progress dialog 3; onPrepareDialog for id 3 starts
			// the actual load for pendingTrackInfoItem.
			case 6:
				// Show track info for item
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(this.listOffset + index);
					if (item2 != null) {
						item2.getType().isLiveStream();
						// Need to show ProgressDialog while loading in background
						pendingTrackInfoItem = item2;
						showDialog(3);
					}
				}
				handled = true;
				break;
			// Only cacheable items that are not live streams are downloaded. A bound service gets
			// the request directly with autoplay on; otherwise the DOWNLOAD action is sent to the
			// cache service with the same URI and autoplay flag, so the request is not lost while
			// unbound.
			case 11:
				// Cache specific file and play it afterwards
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(this.listOffset + index);
					if (item2 != null && item2.isCacheable() && !item2.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(item2.getUri(), false, true);
						}
						else {
							Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
											null,
											getApplicationContext(),
											AudioCacheService.class);
							intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item2.getUri());
							intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				handled = true;
				break;
			// Same as the previous case but with autoplay off, so the file is only stored.
			case 12:
				// Cache specific file
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(this.listOffset + index);
					if (item2 != null && item2.isCacheable() && !item2.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(item2.getUri(), false, false);
						}
						else {
							Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
											null,
											getApplicationContext(),
											AudioCacheService.class);
							intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item2.getUri());
							intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				handled = true;
				break;
			// Cancelling needs a bound cache service; unlike download and delete, there is no
			// intent fallback when it is unbound.
			case 13:
				if (playlist != null && audioCacheService != null) {
					AudioItem item2 = playlist.getItem(this.listOffset + index);
					if (item2 != null) {
						audioCacheService.cancelDownload(item2.getUri());
					}
				}
				handled = true;
				break;
			// Groups 14 and 15 both start the chosen row through playTrack.
			case 14:
				playTrack(this.listOffset + index);
				handled = true;
				break;
			case 15:
				playTrack(this.listOffset + index);
				handled = true;
				break;
			// Pause is sent only when the service is playing this playlist and the row is its
			// current track; autoplay is turned off before the command is sent.
			case 16:
				// Send Pause command if service is this playlist and it's the same track
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(this.listOffset + index)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
				}				
				handled = true;
				break;
			case 17:
				// Send Stop command if service is this playlist and it's the same track
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(this.listOffset + index)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
				}				
				handled = true;
				break;
			// If the row is the service's current track, the player seeks to 0 and the stored
			// cache progress is cleared. For any other row only the stored progress is cleared,
			// which needs the cache service. The adapter redraws only when one of these happened.
			case 18:
				// Reset track position
				if (audioService != null && playlist != null) {
					boolean needInvalidate = false;
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(this.listOffset + index)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemKey(this.listOffset + index), 0);
						}
						needInvalidate = true;
					}
					else {
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemKey(this.listOffset + index), 0);
							needInvalidate = true;
						}						
					}
					if (needInvalidate) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}				
				handled = true;
				break;
			// Deletes the cached file directly when bound, otherwise sends the DELETE action with
			// the item's URI to the cache service.
			case 19:
				// Delete cached file
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(this.listOffset + index);
					if (item2 != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCache(item2.getUri());
						}
						else {
							Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
											null,
											getApplicationContext(),
											AudioCacheService.class);
							intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item2.getUri());
							startService(intent);
						}
					}
				}
				handled = true;
				break;
			default:
				break;
			}
		}
		// Anything not handled above, including unknown groups, goes to the superclass.
		return !handled ? super.onContextItemSelected(item) : true;
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		// Inflate controls background frame which contains media controls
		setContentView(R.layout.audio_list);
		// The controls stub is given its layout at run time. An inflated id of -1 (View.NO_ID)
		// leaves the inflated view with the id from its own layout, which the later findViewById
		// calls depend on.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(-1);
			View inflated = stub.inflate();
			if (inflated == null) {
				stub.setVisibility(View.GONE);
			} 
			else {
				// Set track title color
				TextView tv = (TextView)inflated.findViewById(R.id.track_title);
				if (tv != null) {
					try {
						// The parser may reject the string with IllegalArgumentException; the
						// title then keeps its default color.
						tv.setTextColor(ColorParser.parse("#bebebe"));
					}
					catch (IllegalArgumentException e) {                           
						// Ignore
					}
				}
			}
		}
		
		// Button listeners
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
		// Prev and next only need their listener, so unlike play and pause they are not kept in
		// fields.
		ImageButton button = (ImageButton) findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (ImageButton) findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}
		
		// Play order indicator listeners (same as buttons)
		View view = findViewById(R.id.indicator_shuffle_box);
		if (view != null) {
			view.setOnClickListener(this);
		}
		view = findViewById(R.id.indicator_repeat_box);
		if (view != null) {
			view.setOnClickListener(this);
		}
				
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId((Context) this);
		}
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The second argument is false and the home-as-up choice comes from the shared helper,
			// keyed by the string passed here.
			ActionBarHelper.setupActionBar(actionBar, false, 
					homeUpHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}
		
		ListView lv = getListView();
		// Long-pressing a row now calls onCreateContextMenu.
		registerForContextMenu(lv);
		
		// Translucent background behind the list
        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
        	// ARGB value: alpha 0x7f, roughly half opaque, over dark gray 0x333333.
        	backgroundFrosting.setBackgroundColor(0x7f333333);
        }

		// True when, at save time, a track info load was pending or the info dialog was open; it
		// forces a fresh playlist load below.
		boolean trackInfoPending;
        if (state != null) {
	        showingTrackInfo = state.getBoolean("ShowingTrackInfo");
	        lastBad7Html = state.getString("LastBad7Html");
	        String str = "got mLastBad7Html: " + lastBad7Html;
	        pendingTrackInfoItem = state
	        		.getParcelable("GettingTrackInfo");
	        // A pending load counts even if the dialog was not yet showing.
	        trackInfoPending = pendingTrackInfoItem != null ? true : showingTrackInfo;
	        trackInfoTitle = state.getString("TrackInfoTitle");
	        trackInfoAlbum = state.getString("TrackInfoAlbum");
	        trackInfoArtist = state.getString("TrackInfoArtist");
	        trackInfoYear = state.getString("TrackInfoYear");
	        trackInfoShoutcast = state.getString("TrackInfoShoutcast");
	        trackInfoDescription = state.getString("TrackInfoDescription");
			trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);
	        statusText = state.getString("StatusText");
	        if (statusText != null) {
	        	setTrackTitle(statusText);
	        }
	        startProgressWhenReady = state.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = state.getBoolean("NeedRefreshAction");
			playlistIsExpandable = state.getBoolean("PlaylistIsExpandable");
	    } 
        else {
        	trackInfoPending = false;
        }
        
        pendingInitialSeek = false;
		// Nothing is started here while the manager is already loading or expanding, so an
		// in-flight request is not issued twice.
		if (!Audio111314_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistIsExpandable = Playlist.isExpandable(this,
					R.array.Audio111314_track_types,
					R.array.Audio111314_track_files);
			if (playlistIsExpandable) {
				needRefreshAction = true;
				// Load the saved playlist; force a reload while track info is involved
				long expirationMillis = !showingTrackInfo && !trackInfoPending ? 24 * 60 * 60 * 1000 : 0;
				loadPlaylist(expirationMillis);
			}
			else {
				// A playlist that cannot be expanded is built synchronously from the four resource
				// arrays, with play order and repeat mode taken from the stored preferences.
				playlist = new PlaylistExpander(this)
							.setFolder("Audio111314/playlist_562984_574534_111314")
							.setTracks(this,
								R.array.Audio111314_track_files,
								R.array.Audio111314_track_titles,
								R.array.Audio111314_track_descriptions,
								R.array.Audio111314_track_types)
							.setSource(PlaylistSource.AUTOMATIC)
							.setPlayOrder(getPlaylistMode())
							.setRepeatMode(getRepeatMode())
							.setOwner(this.getClass().getName())
							.build();
				updateList(lv);
			}
		}
		else {
			// With no saved state the flags are recomputed; otherwise the values restored from the
			// bundle above are kept.
			if (state == null) {
				needRefreshAction = playlistIsExpandable = Playlist.isExpandable(this,
						R.array.Audio111314_track_types,
						R.array.Audio111314_track_files);
			}
			// While the manager is expanding, the refresh spinner is shown or queued until the
			// menu exists.
			if (Audio111314_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		
		// Volume keys adjust the music stream even when nothing is playing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityTracker.attach(this, (LinearLayout) findViewById(R.id.contentLayout));

		ScreenHelper.init(this);
		
		// Records the display rotation; it stays -1 when no display is returned.
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

    private int displayRotation = -1;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Adapter position plus listOffset gives the playlist index; rows outside the playlist get
		// no menu entries at all.
		int pos = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(pos)) {
			AudioItem item = playlist.getItem(pos);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// Each entry uses the adapter position, not the playlist index, as its item id;
				// onContextItemSelected adds listOffset back. Track info is offered only when the
				// item exists.
				menu.add(6, info.position, 0,
						R.string.audio_context_menu_track_info);				
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// Ringtone option only when the device has phone support
			if (ringtoneMenuEnabled && isPhoneAvailable()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);                        
			}
			if (notificationMenuEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);                        
			}
			if (alarmMenuEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);                        
			}
			if (shareMenuEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);      
			}	
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null; 

		// Ids 0, 2 and 3 match the showDialog calls and the two branches of onPrepareDialog; any
		// other id is created by the superclass.
		switch (id) {
		case 0:
			// About dialog
			dialog = AboutDialogFactory.createAboutDialog(this);
			break;
		case 2:
			// Track info dialog
			LayoutInflater factory = LayoutInflater.from(this);
			// The inflated view is kept in a field because onPrepareDialog fills it and
			// onSaveInstanceState reads its scroll position.
			trackInfoView = factory.inflate(R.layout.audio_track_info, null);
			// Create dialog
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new DialogDismissListener4(this))
			.setOnCancelListener(new DialogCancelListener7(this)).create();
			break;
		case 3:
			// Progress while getting track info
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(this.getString(R.string.getting_track_info));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setOnCancelListener(new CancelLoadListener4(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareActionEnabled) {
		    MenuItem shareAction = menu.findItem(R.id.share);
		    if (shareAction != null) {
		    	
			    // The share intent is built once, when the menu is created, so it describes the
			    // track known at that moment.
			    ShareActionProvider provider = (ShareActionProvider) shareAction.getActionProvider();
			    if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(createShareIntent());
			    }
		    }
		}
		else {
			menu.removeItem(R.id.share);
		}
		
		// Add track options menu
		inflater.inflate(R.menu.default_options_menu, menu);

		// The refresh item is kept only for expandable playlists. A spinner requested before the
		// menu existed is shown now.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (startProgressWhenReady) {
				showRefreshProgress();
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

		AudioService simpleAudioService = audioService;
		
		// Release track info download task
		if (trackInfoTask != null) {
			// cancel(true) allows an already-running load to be interrupted; the task is then
			// dropped.
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackInfoItem = null;
		
		// Release service
		audioService = null;    

        // Clear background after we're done
		if (backgroundImage != null) {
			// Drops the drawables so the view no longer holds the background images.
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Adapter position plus listOffset; negative results are ignored.
		int pos = listOffset + position;
		if (pos >= 0) {
			playTrack(pos);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;    
		
		// Check for item selection
		switch (item.getItemId()) {
		// List position is saved before expanding so updateList can restore it when the new
		// playlist arrives.
		case R.id.refresh:
			saveListState();
			expandPlaylist();
			handled = true;
			break;
		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
		// The shuffle items leave handled false, so after changing the mode they are also passed
		// to ActionBarHelper and the superclass.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;
			
			
		// Repeat items are handled only when a playlist exists; otherwise they fall through to the
		// helper and the superclass.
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
		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this,
						audioService.getClass()));
			}
			handled = true;
			break;
		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService simpleAudioService = audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}

		// Unhandled items go to ActionBarHelper first and reach the superclass only when the
		// helper returns false.
		return !handled ? ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item) 
				: true;
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		// List position and player state are written to preferences on every pause.
		saveListState();
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// Set track info, if available
		if (id == 2) {
			// Each section (artist, album, year, stream statistics, description) is shown only
			// when its string is non-empty; otherwise its heading, divider and text are hidden
			// together.
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView tv = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (tv != null) {
						// An empty or null title shows a placeholder, so the title line is never
						// blank.
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							tv.setText(trackInfoTitle);					
						}
						else {
							tv.setText(this.getString(R.string.track_has_no_title));					
						}
					}
					View v0 = trackInfoView.findViewById(R.id.artist_heading);
					View v1 = trackInfoView.findViewById(R.id.artist_line);
					TextView v2 = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (v0 != null) {
							v0.setVisibility(View.VISIBLE);
						}
						if (v1 != null) {
							v1.setVisibility(View.VISIBLE);
						}
						if (v2 != null) {
							v2.setText(trackInfoArtist);	
							v2.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (v0 != null) {
							v0.setVisibility(View.GONE);
						}
						if (v1 != null) {
							v1.setVisibility(View.GONE);
						}
						if (v2 != null) {
							v2.setVisibility(View.GONE);
						}
					}
					v0 = trackInfoView.findViewById(R.id.album_heading);
					v1 = trackInfoView.findViewById(R.id.album_line);
					v2 = (TextView)trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (v0 != null) {
							v0.setVisibility(View.VISIBLE);
						}
						if (v1 != null) {
							v1.setVisibility(View.VISIBLE);
						}
						if (v2 != null) {
							v2.setText(trackInfoAlbum);	
							v2.setVisibility(View.VISIBLE);
						}
					}					
					else {
						if (v0 != null) {
							v0.setVisibility(View.GONE);
						}
						if (v1 != null) {
							v1.setVisibility(View.GONE);
						}
						if (v2 != null) {
							v2.setVisibility(View.GONE);
						}
					}	
					v0 = trackInfoView.findViewById(R.id.year_heading);
					v1 = trackInfoView.findViewById(R.id.year_line);
					v2 = (TextView)trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (v0 != null) {
							v0.setVisibility(View.VISIBLE);
						}
						if (v1 != null) {
							v1.setVisibility(View.VISIBLE);
						}
						if (v2 != null) {
							v2.setText(trackInfoYear);	
							v2.setVisibility(View.VISIBLE);
						}
					}					
					else {
						if (v0 != null) {
							v0.setVisibility(View.GONE);
						}
						if (v1 != null) {
							v1.setVisibility(View.GONE);
						}
						if (v2 != null) {
							v2.setVisibility(View.GONE);
						}
					}		
					v0 = trackInfoView.findViewById(R.id.shoutcast_heading);
					v1 = trackInfoView.findViewById(R.id.shoutcast_line);
					v2 = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (v0 != null) {
							v0.setVisibility(View.VISIBLE);
						}
						if (v1 != null) {
							v1.setVisibility(View.VISIBLE);
						}
						if (v2 != null) {
							v2.setText(trackInfoShoutcast);	
							v2.setVisibility(View.VISIBLE);
						}
					}					
					else {
						if (v0 != null) {
							v0.setVisibility(View.GONE);
						}
						if (v1 != null) {
							v1.setVisibility(View.GONE);
						}
						if (v2 != null) {
							v2.setVisibility(View.GONE);
						}
					}	
					
					View headingView = trackInfoView.findViewById(R.id.description_heading);
					View lineView = trackInfoView.findViewById(R.id.description_line);
					TextView descriptionTextView = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (headingView != null) {
							headingView.setVisibility(View.VISIBLE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.VISIBLE);
						}
						if (descriptionTextView != null) {
							descriptionTextView.setText(trackInfoDescription);
							descriptionTextView.setVisibility(View.VISIBLE);
							ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// The scroll restore is posted to the scroll view's queue instead
								// of run at once, so it runs after this method has set the new
								// text.
								scrollView.post(new ScrollToPositionTask3(this, scrollView));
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
						if (descriptionTextView != null) {
							descriptionTextView.setVisibility(View.GONE);
						}
					}	
				}
			}
		}
		else if (id == 3) {
			// Dialog 3 starts the load for the pending item; with no pending item an error task is
			// posted instead.
			if (pendingTrackInfoItem != null) {
				AudioItem item = pendingTrackInfoItem;
				// Live streams: read stream metadata unless this URL already failed
				if (item.getType().isLiveStream()) {
					// Live streams are read from their URL unless it equals lastBad7Html, in which
					// case empty metadata is shown at once.
					String url = item.getUri();
					if (isNewHtml(url)) {
						pendingTrackInfoItem = item;
						MetadataLoadTask2 downloadTask2 = new MetadataLoadTask2
									(new TrackLoadCallback3(this, item));
						trackInfoTask = downloadTask2;
						downloadTask2.execute(url);
					}
					else {
						showTrackInfo(item, TrackMetadata.empty());
					}
				}
				else {
					pendingTrackInfoItem = item;
					PlayWithTrackInfoListener callback = 
							new PlayWithTrackInfoListener(this, item);
					// Asset tracks are opened from the playlist folder, or from the fixed folder
					// when there is no playlist. For example a track URI "x.mp3" becomes folder +
					// "/x.mp3"; an empty folder leaves the URI unchanged.
					if (item.isAsset()) {
						MetadataLoadTask downloadTask = 
								new MetadataLoadTask(callback);
						trackInfoTask = downloadTask;					
						try {
							String path = item.getUri();
							String folder = playlist != null ? playlist.getFolder()
									: "Audio111314/playlist_562984_574534_111314";
							if (folder != null && !"".equals(folder)) {
								path = folder + "/" + path;
							}
							// When the asset cannot be opened, the pending state is cleared and
							// PlayFallbackRunnable is posted, so the progress dialog does not wait
							// for a task that never started.
							AssetFileDescriptor asset = getAssets().openFd(path);
							downloadTask.execute(new AssetFileDescriptor[]{asset});
						} 
						catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackInfoItem = null;
							if (handler != null) {
								handler.post(new PlayFallbackRunnable(this, item));
							}
						}
					}
					else {
						// Any other item is loaded by its URI through RemoteTrackLoader, with the
						// same callback as the asset path.
						RemoteTrackLoader fileLoadTask = 
								new RemoteTrackLoader(callback);
				        trackInfoTask = fileLoadTask;
				        fileLoadTask.execute(item.getUri());
					}
				}
			}
			else {
				if (handler != null) {
					handler.post(new TrackInfoErrorTask(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenu != null) {
			SubMenu submenu = shuffleMenu.getSubMenu();
			if (submenu != null) {
				// Checks the submenu entry matching the stored mode each time the menu is shown,
				// so it follows changes made by the indicator boxes.
				PlayOrder lastMode = getPlaylistMode();
				int id = lastMode == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem menuItem = submenu.findItem(id);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}
		MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
		if (repeatMenu != null) {
			SubMenu submenu = repeatMenu.getSubMenu();
			if (submenu != null) {
				// Any mode without its own case checks the off entry.
				RepeatMode lastMode = getRepeatMode();
				int id;
				switch (lastMode) {
				case ALL_TRACKS:
					id = R.id.repeat_mode_all;
					break;
				case ONE_TRACK:
					id = R.id.repeat_mode_single;
					break;
				case OFF:
					id = R.id.repeat_mode_off;
					break;
				default:
					id = R.id.repeat_mode_off;
					break;
				}
				MenuItem menuItem = submenu.findItem(id);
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
		// Only expandable playlists react. A status of EXPANDED expands again, SAVED reloads with
		// a one-day maximum age, and any other status does nothing.
		if (playlistIsExpandable) {
			ActivityTracker.onRestart();
			PlaylistStatus status = Audio111314_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				long expirationMillis = 24 * 60 * 60 * 1000;
				loadPlaylist(expirationMillis);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);    
		// Stored here and applied in onResume, once the list exists.
		listState = state.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restore our scroll position, if manually set
		if (listState != null) {
			// Applied once and cleared, so later resumes keep the user's current scroll position.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	
		ActivityTracker.onResume(this);				
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// onPause sets this back to false.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save list position
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
		// Written only when a load is pending; otherwise onCreate reads null and does not treat a
		// load as pending.
		if (pendingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}
		outState.putString("LastBad7Html", lastBad7Html);
        
		// Save track info dialog state
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View v = trackInfoView.findViewById(R.id.scrollview);
			if (v != null) {
				// The scroll offset is saved only while the dialog is showing; otherwise the
				// previous value in trackInfoScrollY is not written.
				int scrollY = v.getScrollY();
				trackInfoScrollY = scrollY;
				outState.putInt("TrackInfoScrollY", scrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		
		// Save refresh state
		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);		
		outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
		
		// Save status line text
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Track activity state
		ActivityTracker.onStart(this);

		ActionBar actionBar = getSupportActionBar();
		ActionBarHelper.updateActionBar(actionBar, themeId);
		
		// Player type is re-read from preferences on every start.
		playerType = PodcastPreferences.getPlayerType(this);

		// Connect to streaming service
		if (!serviceConnected && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START",
					null, this, AudioService.class);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
			bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
		}
		// The cache service is bound on every start that follows an onStop, since onStop clears
		// cacheBindRequested.
		if (!cacheBindRequested) {
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
		}
		
		// Create audio service status receivers
		if (audioServiceReceiver == null) {
			// One receiver covers the service's state, now-playing text, position, track and error
			// broadcasts.
			IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio111314$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio111314$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if (playlistManagerReceiver  == null) {
			IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio111314$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		if (cacheReceiver == null) {
			cacheReceiver = new Audio111314$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			// The cache receiver gets the activity through a field rather than a constructor, and
			// uses the filter the service class provides.
			registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
		}

		// Set up seekbar
		updateSeekBar();
	}

	/** Starts a new sync of the tracks' cache states with AudioCacheService. */
	void updateCache() {
		// A sync already in progress is cancelled before its replacement starts, so two syncs
		// never run at once from this activity.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new PlaylistCacheSyncTask();
		loadTask.audioActivity = this;
		loadTask.execute();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Update playlist
		if (playlistIsExpandable) {
			// The playlist is saved on every stop unless the manager is already saving or
			// expanding.
			if (!Audio111314_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}

		// Release playlist load task, if any
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		// Disconnect from audio service
		if (serviceConnected) {
			// The audio service is unbound only after a completed connection; both flags are reset
			// so the next onStart binds again.
			unbindService(audioServiceConnection);
			serviceConnected = false;
			bindRequested = false;
		}
		if (cacheBindRequested) {
			unbindService(cacheServiceConnection);
			cacheBindRequested = false;
			audioCacheService = null;
		}

		// Unsubscribe from audio service status receivers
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
		
		// Release UI controls
		trackTitleView = null;
		// Views are dropped here and looked up again lazily by the setters and by updateSeekBar.
		seekBar = null;
        
		// Reset refresh display state
		hideRefreshProgress();
		
		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService simpleAudioService = audioService;
	}

	
	////////// METHOD ///////////
	private String formatTrackDescription(AudioItem item) {
		// Builds "title (album, artist, year)" from the non-empty parts, adds the URI when the
		// item shows it, and wraps the result in the listening_to string. For example title
		// "Horn", empty album, artist "B" and year "Y" give "Horn (B, Y)". Without a title, the
		// URI alone or an empty string is used.
		String trackDetails;
		if (item != null) {
			trackDetails = item.getTitle();
			if (trackDetails != null && trackDetails.length() > 0) {
				// Append comma-delimited string containing
				// album, artist, writer
				String album = item.getAlbum();
				String artist = item.getArtist();
				String writer = item.getYear();
				boolean hasAlbum = 
						album != null && album.length() > 0;
				boolean hasArtist = 
						artist != null && artist.length() > 0;
				boolean hasWriter = 
						writer != null && writer.length() > 0;
				if (hasAlbum || hasArtist || hasWriter) {
					trackDetails += " (";
					if (hasAlbum) {
						trackDetails += album;
						if (hasArtist) {
							trackDetails += ", " + artist;
						}
						if (hasWriter) {
							trackDetails += ", " + writer;
						}
					}
					else if (hasArtist) {
						trackDetails += artist;
						if (hasWriter) {
							trackDetails += ", " + writer;
						}					
					}
					else if (hasWriter) {
						trackDetails += writer;
					}
					trackDetails += ")";
				}
				// Add link
				if (item.isUriShown()) {
					// With a title present the text is never empty here, so a space always
					// separates it from the URI.
					if (trackDetails.length() > 0) {
						trackDetails += " ";
					}
					trackDetails += item.getUri();
				}
			}
			else {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					trackDetails = item.getUri();
				}
				else {
					trackDetails = "";
				}
			}
		}
		else {
			trackDetails = "";
		}
		// Even empty details are wrapped in the listening_to string.
		return getString(R.string.listening_to, trackDetails);
	}

	/**
	 * Checks in order: external storage mounted, playlist present, valid index, not a live stream,
	 * and phone support for ringtones. Each failure shows its own toast; only when all pass is
	 * SetRingtoneService started.
	 */
	private void setSoundForItem(int index, int ringtoneType) {
		// Make sure external storage is available
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
				if (item != null) {
					if (item.getType().isLiveStream()) {
						Toast.makeText(
								this, 
								getString(R.string.unable_to_set_live_stream, getSoundTypeName(ringtoneType)), 
								Toast.LENGTH_LONG).show();
					}
					else {
						// Ringtone cannot be set if phone is not available, such as on a Wi-Fi only device
						if (!isPhoneAvailable() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
							Toast.makeText(
									this,
									R.string.unable_to_set_ringtone_on_wifi,
									Toast.LENGTH_LONG).show();
						}
						else {
							// Start service to set ringtone, etc. in background
							Intent intent = new Intent(this, SetRingtoneService.class);
							// The item travels as a Parcelable extra along with the playlist
							// folder, and the ringtone service reports back through the
							// RINGTONE_SET and ERROR broadcasts registered in onStart.
							intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
							startService(intent);
						}
					}
				}
				else {
					Toast.makeText(this, 
							R.string.error_could_not_get_selected_item, 
							Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, 
						R.string.error_no_playlist, 
						Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(this, 
					getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(ringtoneType)), 
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The manager reads the JSON file and is given the maximum age; onCreate passes one day or 0,
	 * onRestart one day.
	 */
	private void loadPlaylist(long expirationMillis) {
		Intent loadIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.action.LOAD",
				null, this, Audio111314_PlaylistManager.class);
		loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111314_playlist.json");
		loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", expirationMillis);
		startService(loadIntent);
	}

	void updateList(ListView lv) {
		if (lv != null) {
			// The adapter is created on the first call only; later calls swap the playlist into
			// the existing adapter.
			if (this.getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111314));
			} 
			else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// Restores the scroll position saved by saveListState, defaulting to the top of the
			// list.
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null) {
				int listIndex = settings.getInt("listIndex", 0);
				int listTop = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			if (pendingInitialSeek && playlist != null && audioService != null) {
				boolean isActive = 
						playlist.isSamePlaylist(audioService.getPlaylist());
				// Starts the first track only when the service is stopped, or paused on another
				// playlist; a paused session of this playlist is left alone.
				if (audioService.isStopped() || (audioService.isPaused() && !isActive)) {
					playTrack(0);
				}
				pendingInitialSeek = false;
			}
		}
	}

	/**
	 * Fills the track info dialog fields from the item and its stream metadata.
	 */
	void setTrackInfo(AudioItem item, TrackMetadata metadata) {
		// TrackMetadata.empty() is compared by identity, so only that exact instance counts as "no
		// metadata". With a song title the dialog title is the item title, a blank line, then the
		// song; for example "Radio" and "Tune" give "Radio", newline, newline, "Tune".
		if (metadata != null && metadata != TrackMetadata.empty()) {
			String newline = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
			}
			else {
				trackInfoTitle = item.getTitle();
			}
			// A non-zero status reads as online. The remaining lines list current and unique
			// listeners, peak, maximum and bitrate, one per line.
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
		// Artist, album and year are always cleared, so dialog 2 hides those sections for items
		// shown through this method.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * @return Whether a cached file exists for the given URI
	 */
	boolean isCached(String uri) {
		// False when the cache service is unbound or the URI is null or empty; otherwise true only
		// if the service's file path exists on disk.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * Hands the loaded playlist to the audio service, keeping the service's current track.
	 */
	void syncServicePlaylist(Playlist loadedPlaylist) {
		// With no service playlist, the loaded list is handed over directly. If the service holds
		// a different playlist, nothing is handed over. If it holds this list in another instance,
		// the service's current track is looked up in the loaded list, first by item and then by
		// URI, so playback keeps its position.
		if (audioService != null && loadedPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				if (!servicePlaylist.equals(playlist)) {
					if (!servicePlaylist.isSamePlaylist(loadedPlaylist)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// The stored index is trusted only when it points at the item the service is
					// actually playing; otherwise it is searched for again.
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem current = audioService.getCurrentItem();
						if (current != null) {
							index = loadedPlaylist.indexOf(current);
							if (index == -1) {
								index = loadedPlaylist.indexOfUri(current.getUri());
							}
						}
						else {
							index = -1;
						}
					}
					if (loadedPlaylist.isValidIndex(index)) {
						loadedPlaylist.setCurrentIndex(index);
					}
				}
				// The loaded list copies the service's player state before replacing the service's
				// list.
				loadedPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(loadedPlaylist);
			audioService.refresh();
		}
	}

	void stopTimeBlink() {
		// Stopping the ticker alone could leave the time hidden mid-blink, so the view is made
		// visible again.
		if (progressHelper != null && timeCurrentView != null) {
			progressHelper.stop();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	void startTimeBlink() {
		if (progressHelper != null) {
			progressHelper.start();
		}
	}

	void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		// The label is reset together with the bar, so both show the start of the track.
		setTimeCurrent("0:00");
	}

	void updateModeIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	private void updateShuffleIndicator(PlayOrder playOrder) {
		ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (playOrder) {
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			case SEQUENTIAL:
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	private void setPlaylistMode(PlayOrder playOrder, String message) {	
		// Choosing shuffle reshuffles the local list every time, even if it was already shuffled.
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		// If audio service has a playlist, set its mode as well
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				// The service's list is shuffled only when there is no local list or hasSameOrder
				// reports that its order differs from the local one.
				if (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true ) {
					servicePlaylist.shuffle();
				}
			}
		}
		updateShuffleIndicator(playOrder);
		// Stored in the same preferences file and key that getPlaylistMode reads; commit writes
		// synchronously.
		SharedPreferences p = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (p != null) {
			SharedPreferences.Editor e = p.edit();
			if (e != null) {
				String value = playOrder.name();
				e.putString("PLAYLIST_MODE", value);
				e.commit();
			}
		}
		// Menu callers pass null, so only indicator clicks show a toast.
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (repeatMode) {
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));	
                break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
			case OFF:
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));	
                break;
			}
		}
	}

	private void setRepeatMode(RepeatMode repeatMode, String message) {
		// The service's repeat mode is set directly, while the local list, the indicator and the
		// stored preference are updated in turn.
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		SharedPreferences p = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (p != null) {
			SharedPreferences.Editor e = p.edit();
			if (e != null) {
				String value = repeatMode.name();
				e.putString("REPEAT_MODE", value);
				e.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	void updatePlayPauseButtons(boolean isPlaying) {
		// Pause shows only while the service is playing and its playlist is this one; in every
		// other case Play shows. Exactly one of the two buttons is visible when both exist.
		boolean isPlayingThisPlaylist = isPlaying && isPlaylistActive(); 

		// Only show Pause button while this playlist is playing
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlayingThisPlaylist) {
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
			if (isPlayingThisPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	final boolean isPlaylistActive() {
		// False when either the service or the local playlist is missing; otherwise isSamePlaylist
		// decides.
		boolean isActive = audioService != null && playlist != null ?
				playlist.isSamePlaylist(audioService.getPlaylist()) : false;
		return isActive;
	}

	private boolean isNewHtml(String url) {
		// A null URL returns false, which sends dialog 3 to the empty-metadata path.
		return url != null && !url.equals(lastBad7Html);
	}

	void playTrack(int pos) {
		// Set track specified of current playlist
		if (playlist != null) {
			// The current index is set before the adapter item is read, so the service starts from
			// the same position that was just selected.
			playlist.setCurrentIndex(pos);
		}
		AudioItem item = (AudioItem)getListAdapter().getItem(pos);			
		if (item != null) {
			if (audioService != null) {
				// Start audio service in background
				audioService.setPlaylist(playlist);
				audioService.refresh();
				// Autoplay is turned off before the play command; the track index travels in the
				// intent.
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", pos);
				startService(intent);
				// Clearing the title view makes updateSeekBar set the title from the service's
				// now-playing text.
				trackTitleView = null;
				// If the service has lost its connection, the same play intent is used to bind
				// again; otherwise the seek bar is refreshed at once.
				if (!serviceConnected) {
					bindRequested = true;
					bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
				}
				else {
					updateSeekBar();
				}
			}
		}
	}
	
	void showTrackInfo(AudioItem item, TrackMetadata metadata) {
		// The loading state is cleared before the result is posted to the UI thread through
		// PlayAfterLoadRunnable.
		trackInfoTask = null;
		pendingTrackInfoItem = null;
		if (handler != null) {
			handler.post(new PlayAfterLoadRunnable(this, item, metadata));
		}
	}

	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			// One toast is reused, so a new message replaces the text of one still on screen
			// instead of queuing behind it.
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	private String getSoundTypeName(int ringtoneType) {
		String soundTypeName;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_ALARM:
			soundTypeName = getString(R.string.alarm_sound);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			soundTypeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			soundTypeName = getString(R.string.ringtone);
			break;
		default:
			// Only the three RingtoneManager types used by the context menu are accepted; any
			// other value throws.
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return soundTypeName;
	}

	private void setTimeTotal(String timeTotalText) {
		// Set time total
		if (timeTotalView == null) {
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotalView != null) {
			timeTotalView.setText(timeTotalText);
		}
	}
	
	final void setTimeCurrent(String timeCurrentText) {
		// Set time current
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(timeCurrentText);
		}
	}
	
	final void expandPlaylist() {
		// Call service to expand playlist
		Intent expandPlaylistIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.action.EXPAND", 
				null, getApplicationContext(), Audio111314_PlaylistManager.class);
		// Builds an empty playlist shell with the folder, modes and owner, and hands it to the
		// manager through a static setter; the track resource ids go in the intent for the manager
		// to fill it.
		Playlist tempPlaylist = 
				new PlaylistExpander(this)
				.setFolder("Audio111314/playlist_562984_574534_111314")
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(this.getClass().getName())
				.build();
		if (tempPlaylist != null) {
			Audio111314_PlaylistManager.setCurrentPlaylist(tempPlaylist);
			expandPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio111314_track_files);
			expandPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio111314_track_titles);
			expandPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio111314_track_descriptions);
			expandPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio111314_track_types);
			expandPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111314_playlist.json");
			// The manager is asked to save the result after expanding; the refresh spinner runs
			// until hideRefreshProgress is called.
			expandPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandPlaylistIntent);
			showRefreshProgress();
		}
		else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			ListView lv = getListView();
			updateList(lv);
		}
	}

	final void setTrackTitle(String trackTitle) {
		// The text is stored even when the view cannot be found, so it is still saved with the
		// instance state.
		statusText = trackTitle;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(trackTitle);
		}
	}
	/**
	 * @return Whether phone is available; false on a Wi-Fi only device
	 */
	private boolean isPhoneAvailable() {
		TelephonyManager tele = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as available; only PHONE_TYPE_NONE counts as no phone.
		return tele == null || tele.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * @return the current RepeatMode
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences p = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (p != null) {
			// Defaults to OFF when nothing is stored. valueOf throws IllegalArgumentException for
			// a stored string that is not a constant name; the playlist and service fallbacks
			// below run only when the preferences object is null.
			String value = p.getString("REPEAT_MODE", RepeatMode.OFF.name());
			mode = RepeatMode.valueOf(value);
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

	final PlayOrder getPlaylistMode() {
		PlayOrder order = null;
		SharedPreferences p = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
		if (p != null) {
			// Same lookup as getRepeatMode, defaulting to SEQUENTIAL; the fallbacks run only when
			// the preferences object is null.
			String value = p.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
			order = PlayOrder.valueOf(value);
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
	 * Helper method to save list position and playlist state.
	 */
	private void saveListState() {
		ListView lv = getListView();
		int listIndex = lv.getFirstVisiblePosition();
		
		// The first child's top is its pixel offset within the list, negative when partly scrolled
		// off; together with the first visible position it lets updateList restore the exact
		// position.
		View listTopView = getListView().getChildAt(0);
		int listTop = listTopView == null ? 0 : listTopView.getTop();

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				// Player state and current track are written only when a playlist exists; list
				// position is always written.
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
			    editor.commit();    
			}
		}
	}

	private Intent createShareIntent() {
		// Add track details suitable for sharing
		String trackDetails = "";
		// A prepared service supplies the now-playing text, omitted when it is empty or the
		// generic no_track string, plus the URI when the item shows it. Otherwise the local
		// playlist's current item is formatted.
		if (audioService != null && audioService.isPrepared()) {
			String currentTrack = audioService.getNowPlayingText();
			// Omit generic title if name is not yet known
			if (currentTrack != null && currentTrack.length() > 0 && 
					!currentTrack.equals(getString(R.string.no_track))) {
				trackDetails = getString(R.string.listening_to, currentTrack);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isUriShown()) {
				if (trackDetails.length() > 0) {
					trackDetails += " ";
				}
				trackDetails += item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			trackDetails = formatTrackDescription(playlist.getCurrentItem());
		}
		
		// If trackName is not yet known, use generic share
		if (trackDetails.length() == 0) {
			trackDetails = getString(
					R.string.listening_to,
					ActionBarHelper.getTitle(this, themeId));
		}

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, trackDetails);
		
		return shareIntent;
	}


	private void showRefreshProgress() {
		// Without the menu item yet, the request is remembered and replayed by
		// onCreateOptionsMenu.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		}
		else {
			startProgressWhenReady = true;
		}
	}

	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		// Clears any queued request as well, so a later menu creation does not show a stale
		// spinner.
		startProgressWhenReady = false;
	}

	final void updateSeekBar() {
    	// The seek bar is looked up again on every call because onStop drops the field.
    	seekBar = (SeekBar) findViewById(R.id.seekbar);
    	if (seekBar != null) {
    		// Update time as long as audio service is loaded AND playing this playlist
    		if (audioService != null && isPlaylistActive()) {
    			seekBar.setEnabled(true);
    			
    			// Progress is initialized before the listener is set
    			if (audioService.isPrepared()) {
    				// The bar's maximum is the service's duration, so progress and duration share
    				// the same units.
    				seekBar.setMax(audioService.getDuration());
    				if (trackTitleView == null) {
    					setTrackTitle(audioService.getNowPlayingText());
    				}
    				int currentPos = audioService.getPosition();
    				// A position or duration of -1 is shown as 0:00.
    				if (currentPos != -1) {
    					seekBar.setProgress(currentPos);
    					String timeCurrentText = TimeFormatter.format(currentPos);
    					setTimeCurrent(timeCurrentText);
    				}
    				else {
    					seekBar.setProgress(0);
    					String timeCurrentText = "0:00";
    					setTimeCurrent(timeCurrentText);
    				}
    				int duration = audioService.getDuration();
    				if (duration != -1) {
    					String timeTotalText = TimeFormatter.format(duration);
    					setTimeTotal(timeTotalText);
    				}
    				else {
    					String timeTotalText = "0:00";
    					setTimeTotal(timeTotalText);
    				}
    				if (audioService.isPlaying()) {
    					// Update seekBar once per second
    					long progressInterval = 1000;
    					// While playing, progressUpdater is scheduled once, 1000 ms from now.
    					seekBar.postDelayed(progressUpdater, progressInterval);
    				}
    			}
    			else {
    				seekBar.setProgress(0);
    			}		
    			// The listener is attached after the progress is set, so the setProgress calls
    			// above do not reach it.
    			seekBar.setOnSeekBarChangeListener(new SeekBarListener7(this));
    			
    			// Update Play and Pause buttons state only when service is finally loaded
    			updatePlayPauseButtons(audioService.isPlaying());    			
    		}
    		else {
    			seekBar.setEnabled(false);
    		}
    	}
	}

	final void savePlaylist() {
		// Save current playlist
		Intent savePlaylistIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.action.SAVE", 
				null, this, Audio111314_PlaylistManager.class);
		savePlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", 
				"Audio111314_playlist.json");
		// The playlist goes to the manager through a static setter rather than the intent; only
		// the file name travels as an extra.
		Audio111314_PlaylistManager.setCurrentPlaylist(playlist);
		startService(savePlaylistIntent);
	}

}
