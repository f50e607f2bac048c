/*
 * Drives a playlist screen for bundled audio tracks. It shows the tracks in a list and sends play,
 * pause, stop, previous and next requests as intents to AudioService. The playlist is either built
 * at once from the Audio111373_track_* resource arrays or loaded and expanded by
 * Audio111373_PlaylistManager, whose broadcasts come back through the receivers registered in
 * onStart. AudioService and AudioCacheService are bound in onStart and unbound in onStop, and the
 * fields playlist and audioService are shared by most methods. Shuffle and repeat modes are kept
 * in the "AudioActivity" shared preferences. The package-level static helpers that take an
 * Audio111373 let separate listener, task and receiver classes reach private state.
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

public class Audio111373 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Dialog id for the indeterminate "getting track info" dialog; onCreateDialog also builds id 0
	 * (about) and id 2 (track info), and showing this one starts the metadata fetch in
	 * onPrepareDialog.
	 */
	private static final int PROGRESS_DIALOG = 3;
	
	private static boolean sDebug = true;
	
	// Theme index; -1 until it is read from ActionBarHelper.
	int themeIndex = -1;
	
	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	
	/**
	 * One Toast is reused by showToast, so a new message replaces the old text instead of queueing
	 * another toast.
	 */
	private Toast toast = null;
	
	/**
	 * Checked before binding in onStart and playTrackAt; cleared in onStop after
	 * unbindService(playerConnection).
	 */
	boolean serviceBound = false;
	/**
	 * Keeps onStart and playTrackAt from issuing a second bindService for AudioService while one
	 * is already requested; reset in onStop only when the service was bound.
	 */
	private boolean bindRequested = false;
	/**
	 * Pairs the AudioCacheService bind in onStart with the unbind in onStop, so each happens at
	 * most once per start/stop cycle.
	 */
	private boolean cacheBindRequested = false;

	/**
	 * These flags gate the context-menu entries for ringtone, notification sound, alarm sound and
	 * sharing, and the share action in the options menu; onContextItemSelected checks the same
	 * flags again before acting.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;

	boolean stopping = false;
	
	// Supplies the home icon for the action bar.
	private static HomeUpHelper sMenuHelper = new HomeUpHelper();
	
	// Set while the activity is being recreated for a configuration change.
	private boolean retainingConfig;
	
	// These are used for the AudioItem details dialog.
	boolean showingTrackInfo;
	/**
	 * Item whose track info is being fetched; saved as "GettingTrackInfo", and when it is restored
	 * in onCreate the playlist is requested with a max age of 0.
	 */
	AudioItem pendingTrackItem;
	/**
	 * The running metadata task, if any; onDestroy cancels it and postTrackInfo clears it once
	 * results arrive.
	 */
	MetadataTask trackInfoTask;
	/**
	 * The trackInfo* strings are copied into the track info dialog by onPrepareDialog; a null or
	 * empty value hides that section.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Scroll offset of the track info dialog, read from its scroll view in onSaveInstanceState and
	 * restored with the other dialog fields in onCreate.
	 */
	int trackInfoScrollY;
	/**
	 * Inflated once in onCreateDialog(2) and kept so onPrepareDialog and onSaveInstanceState can
	 * reach its child views.
	 */
	private View trackInfoView;
	/**
	 * Compared against a live stream URI by hasNewHtml before a stream is queried, and saved under
	 * "LastBad7Html"; volatile makes a write from any thread visible to the UI thread.
	 */
	volatile String lastHtml;
	/**
	 * Cache-state sync started by refreshList; only one runs at a time and onStop cancels it.
	 */
	private CacheSyncTask3 metadataLoadTask;
	/**
	 * Decided in onCreate from the track types and files arrays; true means the list comes from
	 * the PlaylistManager service, which also enables the Refresh action and saving in onStop.
	 */
	private boolean playlistExpandable;

	// Receivers for broadcasts from various app components.
	private Audio111373$AudioServiceReceiver audioServiceReceiver;
	private Audio111373$SetRingtoneReceiver setRingtoneReceiver;
	private Audio111373$PlaylistManagerReceiver playlistReceiver;
	private Audio111373$AudioCacheServiceReceiver cacheReceiver;
	
	// List scroll state, restored in onResume().
	private Parcelable savedListState;
	
	// Used to turn the action bar Refresh menu item into an indeterminate
	// progress indicator when we expand the playlist.
	private MenuItem refreshMenuItem;
	/**
	 * Set when refresh progress must be shown before the Refresh menu item exists;
	 * onCreateOptionsMenu applies it once the item is found.
	 */
	private boolean progressPending;
	
	// Whether the Refresh action is shown in the options menu.
	private boolean needRefreshAction;

	// When set, the first track is played once the list adapter is refreshed.
	boolean needsListRefresh;
	// The currently loaded playlist
	Playlist playlist;
	
	PlaylistListener playlistTask;
	
	// Offset added to list positions to get playlist indexes.
	private int listOffset;
	
	// Last text shown in the track title view.
	String statusText;
	
	// Used to post UI updates.
	private final Handler handler = new Handler();

	/**
	 * Display rotation recorded at the end of onCreate.
	 */
	private int lastRotation = -1;

	/**
	 * Looked up again on every updateSeekBar call and set to null in onStop.
	 */
	SeekBar seekBar;

	/**
	 * Looked up lazily; updatePlayPauseButtons keeps exactly one of the two visible.
	 */
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	/**
	 * Builds the "listening to" text for the given item from its title,
	 * artist, album and genre.
	 * 
	 * @param item
	 * @return
	 */
	private String buildNowPlayingText(AudioItem item)
	{
		// Starts empty, so a null item still yields the listening_to text with an empty argument.
		String nowPlayingText = "";
		if(item != null) {
			String title = item.getTitle();
			// With no title, the URI alone is used and no metadata or link is appended.
			if(title == null || title.length() <= 0) {
				title = item.getUri();
				if(title != null && title.length() > 0) {
					nowPlayingText = item.getUri();
				}
			} else {
				String artist = item.getArtist();
				String album = item.getAlbum();
				// Holds item.getYear() and is placed last inside the parentheses.
				String genre = item.getYear();
				
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasGenre = genre != null && genre.length() > 0;
				// Parentheses appear only when at least one part is present, with parts joined by
				// ", " in artist, album, year order; e.g. title "T", no artist, album "B", year
				// "Y" gives "T (B, Y)".
				if(hasArtist || hasAlbum || hasGenre) {
					title += " (";
					
					if(hasArtist) {
						title += artist;
						
						if(hasAlbum) {
							title += ", " + album;
						}
						
						if(hasGenre) {
							title += ", " + genre;
						}
					} else if(hasAlbum) {
						title += album;
						
						if(hasGenre) {
							title += ", " + genre;
						}
					} else if(hasGenre) {
						title += genre;
					}
					
					title += ")";
				}
				
				// Append the item's location when it is flagged as a link.
				if(item.isUriShown()) {
					if(title.length() > 0) {
						title += " ";
					}

					title += item.getUri();
				}
				nowPlayingText = title;
			}
		}

		// The assembled text is always wrapped in the listening_to format string.
		return getString( R.string.listening_to, nowPlayingText );
	}

	/**
	 * Asks the SetRingtoneService to set the item at the given playlist index
	 * as a ringtone, notification or alarm sound.
	 * 
	 * @param listIndex
	 */
	private void setAsRingtone(int listIndex, final int ringtoneType)
	{
		// Checks run in order: storage mounted, playlist present, index valid, not a live stream,
		// then the phone check for TYPE_RINGTONE only; each failure shows a toast and starts
		// nothing.
		String storageState = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals( storageState )) {
			AudioItem itemWithPlayTime = null;
			if(playlist != null) {
				if(playlist.isValidIndex( listIndex )) {
					itemWithPlayTime = playlist.getItem( listIndex );
				}
				
				if(itemWithPlayTime != null) {
					if(itemWithPlayTime.getType().isLiveStream()) {
						Toast.makeText( Audio111373.this, getString(
								R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType) ), Toast.LENGTH_LONG ).show();
						return;
					}
					
					// isPhoneIdle returns false only when the device reports PHONE_TYPE_NONE, so
					// only that case refuses a ringtone; notification and alarm sounds are not
					// checked.
					if(!isPhoneIdle() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText( Audio111373.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG ).show();
						return;
					}
					
					// The work is done by SetRingtoneService; its RINGTONE_SET and ERROR
					// broadcasts are received by setRingtoneReceiver, registered in onStart.
					Intent intent = new Intent( Audio111373.this, SetRingtoneService.class );
					intent.putExtra( "com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", itemWithPlayTime );
					intent.putExtra( "com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder() );
					intent.putExtra( "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", ringtoneType );
					
					startService( intent );
				} else {
					Toast.makeText( Audio111373.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG ).show();
				}
			} else {
				Toast.makeText( Audio111373.this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
			}
		} else {
			Toast.makeText( Audio111373.this, getString(
					R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType) ), Toast.LENGTH_LONG ).show();
		}
	}

	private void requestPlaylistLoad(long freshnessInMs)
	{
		// Asks the PlaylistManager service to load the saved Audio111373_playlist.json no older
		// than freshnessInMs; the outcome arrives as a PLAYLIST_LOADED, PLAYLIST_NOT_LOADED or
		// ERROR broadcast to playlistReceiver.
		Intent intent = new Intent( "com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.action.LOAD", null, this, Audio111373_PlaylistManager.class );
		intent.putExtra( "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111373_playlist.json" );
		intent.putExtra( "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", freshnessInMs );

		startService( intent );
	}

	/**
	 * Refreshes the ListView adapter with the new Playlist.
	 * 
	 * Create the PlaylistAdapter if it doesn't exist.
	 * 
	 * @param lv
	 */
	private void refreshListAdapter(ListView lv)
	{
		// The adapter is created on the first call; later calls swap the playlist into the
		// existing adapter so the ListView keeps the same adapter object.
		if(lv != null) {
			if(getListAdapter() == null) {
				setListAdapter( new PlaylistAdapter( Audio111373.this, playlist, R.layout.audio_list_row_audio111373 ) );
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if(adapter != null) {
					adapter.setPlaylist( playlist );
				}
			}
			
			// After setting the adapter we restore the saved
			// scroll position if one was provided.
			SharedPreferences settings = getPreferences( MODE_PRIVATE );
			if(settings != null) {
				// Values written by saveListPosition; with none saved both default to 0, which
				// selects the first row at the top.
				int index = settings.getInt( "listIndex", 0 );
				int top = settings.getInt( "listTop", 0 );
				getListView().setSelectionFromTop( index, top );
			}
			
			// Pending autoplay starts track 0 only when the service is stopped, or paused on a
			// different playlist, so a paused session of this same playlist is left alone.
			if(needsListRefresh) {
				if(playlist != null && audioService != null) {
					boolean cp = playlist.isSamePlaylist( audioService.getPlaylist() );
					if(audioService.isStopped() || (audioService.isPaused() && !cp)) {
						playTrackAt( 0 );
					}
					// Cleared only when both playlist and service exist; otherwise the request
					// stays pending for a later refresh.
					needsListRefresh = false;
				}
			}
		}
	}

	/**
	 * Package-level bridge so other classes can run the private refreshListAdapter.
	 */
	static void refreshListOf(Audio111373 audio, ListView lv)
	{
		audio.refreshListAdapter( lv );
	}

	// Fills the track info dialog fields from the item and its stream metadata.
	static void applyTrackMetadata(Audio111373 audio, AudioItem item, TrackMetadata metadata)
	{
		// TrackMetadata.empty() is compared by identity, so only that shared instance counts as
		// "no metadata".
		if(metadata != null && metadata != TrackMetadata.empty()) {
			String lineSeparator = System.getProperty( "line.separator" );
			if(metadata.getSongTitle().length() > 0) {
				// Example: item title "Radio" and song "Live Set" give "Radio", two line
				// separators, then "Live Set".
				audio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				audio.trackInfoTitle = item.getTitle();
			}
			// Status text is "online" for any non-zero status, followed by current and unique
			// listeners, peak, max and bitrate, each on its own line.
			audio.trackInfoShoutcast = new StringBuilder()
					.append( metadata.getStatus() != 0
							? audio.getString( R.string.metadata_status_online )
							: audio.getString( R.string.metadata_status_offline ) )
					.append( lineSeparator )
					.append( audio.getString( R.string.metadata_current_listeners,
							metadata.getCurrentListeners(), metadata.getUniqueListeners() ) )
					.append( lineSeparator )
					.append( audio.getString( R.string.metadata_peak_listeners,
							metadata.getPeakListeners() ) )
					.append( lineSeparator )
					.append( audio.getString( R.string.metadata_max_listeners,
							metadata.getMaxListeners() ) )
					.append( lineSeparator )
					.append( audio.getString( R.string.metadata_bitrate,
							metadata.getBitrate() ) )
					.toString();
		} else {
			audio.trackInfoTitle = item.getTitle();
			audio.trackInfoShoutcast = "";
		}
		// Artist, album and year are always emptied here, so onPrepareDialog hides those three
		// sections for any item filled this way.
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoDescription = item.getDescription();
	}

	private void postTrackInfo(AudioItem item, TrackMetadata metadata)
	{
		// Task and pending item are cleared before posting, so neither a later prepare of the
		// dialog nor saved state sees this finished request.
		trackInfoTask = null;
		pendingTrackItem = null;
		if(handler != null) {
			// The handler was created with the activity, so the runnable runs on that thread's
			// looper, not on the thread that delivered the metadata.
			handler.post( new ServiceLoadRunnable( this, item, metadata ) );
		}
	}

	private void setPlaylistMode(PlayOrder mode, String toastMessage)
	{
		// The activity's playlist, the service's playlist, the indicator and the stored preference
		// are all updated, so the mode survives both a new playlist and a restart.
		if(playlist != null) {
			playlist.setPlayOrder( mode );
			if(mode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		
		Playlist audioServicePlaylist = null;
		if(audioService != null) {
			audioServicePlaylist = audioService.getPlaylist();
		}
		if(audioServicePlaylist != null) {
			audioServicePlaylist.setPlayOrder( mode );
			// When switching to shuffle, reshuffle the service's playlist
			// unless it already matches the activity's playlist.
			if(mode == PlayOrder.SHUFFLE) {
				// With no local playlist the lists are treated as different; when both already
				// share an order the service copy is not reshuffled, keeping the two in the same
				// order.
				boolean differentPlaylists =
					playlist != null ? !audioServicePlaylist.hasSameOrder( playlist ) : true;
				if(differentPlaylists) {
					audioServicePlaylist.shuffle();
				}
			}
		}
		
		updateShuffleIndicator( mode );
		
		// Same preferences file and key that getPlaylistMode reads; commit writes synchronously.
		SharedPreferences settings = getSharedPreferences( "com.braneno.bus.telolet.terlengkap.AudioActivity", 0 );
		if(settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if(editor != null) {
				editor.putString( "PLAYLIST_MODE", mode.name() );
				editor.commit();
			}
		}
		
		if(toastMessage != null && toastMessage.length() > 0) {
			showToast( toastMessage );
		}
	}

	private void updateShuffleIndicator(PlayOrder playlistMode)
	{
		ImageView shuffleIndicator = (ImageView) findViewById( R.id.indicator_shuffle );
		if(shuffleIndicator != null) {
			// Any order other than SHUFFLE shows the "off" image.
			switch(playlistMode) {
				case SEQUENTIAL:
					shuffleIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ) );
					break;
				case SHUFFLE:
					shuffleIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_on ) );
					break;
				default:
					shuffleIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ) );
					break;
			}
		}
	}

	private void setRepeatMode(RepeatMode mode, String toastMessage)
	{
		// Mode is pushed to the service and the local playlist separately, since either may be
		// null.
		if(audioService != null) {
			audioService.setRepeatMode( mode );
		}
		
		if(playlist != null) {
			playlist.setRepeatMode( mode );
		}
		updateRepeatIndicator( mode );
		
		// Same preferences file and key that getRepeatMode reads.
		SharedPreferences settings = getSharedPreferences( "com.braneno.bus.telolet.terlengkap.AudioActivity", 0 );
		if(settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if(editor != null) {
				editor.putString( "REPEAT_MODE", mode.name() );
				editor.commit();
			}
		}
		
		if(toastMessage != null && toastMessage.length() > 0) {
			showToast( toastMessage );
		}
	}

	private void updateRepeatIndicator(RepeatMode repeatMode)
	{
		ImageView repeatIndicator = (ImageView) findViewById( R.id.indicator_repeat );
		if(repeatIndicator != null) {
			switch(repeatMode) {
				case OFF:
					repeatIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_off ) );
					break;
				case ONE_TRACK:
					repeatIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_one ) );
					break;
				case ALL_TRACKS:
					repeatIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_all ) );
					break;
				default:
					repeatIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_off ) );
					break;
			}
		}
	}

	private void updatePlayPauseButtons(boolean playing)
	{
		// Pause shows only when playing and the service holds the same playlist as this screen;
		// otherwise play shows.
		boolean audioPlaying = playing && isPlayingPlaylist();
		if(playButton == null) {
			playButton = (ImageButton) findViewById( R.id.play );
		}
		if(playButton != null) {
			if(audioPlaying) {
				playButton.setVisibility( View.GONE );
			} else {
				playButton.setVisibility( View.VISIBLE );
			}
		}
		
		if(pauseButton == null) {
			pauseButton = (ImageButton) findViewById( R.id.pause );
		}
		if(pauseButton != null) {
			if(audioPlaying) {
				pauseButton.setVisibility( View.VISIBLE );
			} else {
				pauseButton.setVisibility( View.GONE );
			}
		}
	}

	static boolean isMetadataEnabled()
	{
		return true;
	}

	static boolean isCached(Audio111373 audio, String path)
	{
		// True only with a bound cache service, a non-empty path, and an existing file at the
		// cache path it maps to.
		return audio.audioCacheService != null && path != null && path.length() > 0
				&& new File( audio.audioCacheService.getFilePath( path ) ).exists();
	}

	private boolean hasNewHtml(String html)
	{
		// Null html always gives false; neither this method nor its caller in onPrepareDialog
		// updates lastHtml.
		boolean newHtml = false;
		if(html != null) {
			if(!html.equals( lastHtml )) {
				newHtml = true;
			}
		}
		return newHtml;
	}

	/**
	 * Starts the service to play the item at position if
	 * the playlist is set.
	 * 
	 * @param position
	 */
	private void playTrackAt(int position)
	{
		// The index is set before the playlist is handed to the service, so the service sees the
		// chosen track as current.
		if(playlist != null) {
			playlist.setCurrentIndex( position );
		}
		
		// getListAdapter must already be set, and position is used as both a playlist index and an
		// adapter position.
		AudioItem audioItem = (AudioItem) (getListAdapter().getItem( position ));
		if(audioItem != null) {
			if(audioService != null) {
				audioService.setPlaylist( playlist );
				audioService.refresh();
				// Autoplay is turned off and the explicit play intent with TRACK_INDEX selects the
				// track instead.
				audioService.setAutoPlay( false );
				Intent intent = new Intent( audioService.getPlayAction(), null, this, audioService.getClass() );
				intent.putExtra( "com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position );
				startService( intent );
				
				// Clearing the cached title view makes the next updateSeekBar look it up again and
				// reset its text from the service.
				trackTitleView = null;
				
				// When the service is not bound yet, the same intent is used to bind; the seek bar
				// is refreshed right away only when already bound.
				if(!serviceBound) {
					bindRequested = true;
					bindService( intent, playerConnection, Context.BIND_AUTO_CREATE );
				} else {
					updateSeekBar();
				}
			}
		}
	}

	static void postTrackInfoOf(Audio111373 audio, AudioItem item, TrackMetadata metadata)
	{
		audio.postTrackInfo( item, metadata );
	}

	// Hands the given playlist to the audio service, keeping the service's
	// current track selected in it when both playlists match.
	static void updateServicePlaylist(Audio111373 audio, Playlist newPlaylist)
	{
		// Nothing happens without a bound service or a new playlist; the new playlist is always
		// handed to the service at the end unless the early return below applies.
		if(audio.audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audio.audioService.getPlaylist();
			if(servicePlaylist != null) {
				// The index is carried over only when the service holds a playlist object other
				// than this screen's own.
				if(!servicePlaylist.equals( audio.playlist )) {
					// A service playlist that is a different playlist from the new one is left in
					// place, and the new one is not given to the service.
					if(!servicePlaylist.isSamePlaylist( newPlaylist )) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// The service's index is kept if it still points at its current item;
					// otherwise the item is searched in the new playlist by identity, then by URI.
					// Example: the current item sits at index 3 in the old list and at 5 in the
					// reordered new one, so 5 is selected.
					if(index == -1 || !AudioItem.isSame( servicePlaylist.getItem( index ), audio.audioService.getCurrentItem() )) {
						AudioItem currentItem = audio.audioService.getCurrentItem();
						if(currentItem != null) {
							index = newPlaylist.indexOf( currentItem );
							if(index == -1) {
								index = newPlaylist.indexOfUri( currentItem.getUri() );
							}
						} else {
							index = -1;
						}
					}
					// An index of -1 or out of range leaves the new playlist's current index
					// unchanged.
					if(newPlaylist.isValidIndex( index )) {
						newPlaylist.setCurrentIndex( index );
					}
				}
				// The player state is copied whenever the service had a playlist, even when the
				// index was not carried over.
				newPlaylist.setPlayerState( audio.audioService.getState() );
			}
			audio.audioService.setPlaylist( newPlaylist );
			audio.audioService.refresh();
		}
	}

	static void updatePlayPause(Audio111373 audio, boolean playing)
	{
		audio.updatePlayPauseButtons( playing );
	}

	private void showToast(String message)
	{
		if(message != null && message.length() > 0) {
			// Null or empty messages show nothing; the shared toast is created lazily on first
			// use.
			if(toast == null) {
				toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );
			}

			if(toast != null) {
				toast.setText( message );
				toast.show();
			}
		}
	}

	static boolean isDebug()
	{
		return false;
	}

	static boolean isNewHtml(Audio111373 audio, String html)
	{
		return audio.hasNewHtml( html );
	}

	/**
	 * Returns the display name for a ringtone type constant.
	 * 
	 * @param ringtoneType
	 * @return
	 */
	private String getRingtoneTypeName(int ringtoneType)
	{
		String typeName;
		switch(ringtoneType) {
			case RingtoneManager.TYPE_RINGTONE:
				typeName = getString( R.string.ringtone );
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				typeName = getString( R.string.notification_sound );
				break;
			case RingtoneManager.TYPE_ALARM:
				typeName = getString( R.string.alarm_sound );
				break;
			default:
				// Callers must pass one of the three RingtoneManager type constants.
				throw new IllegalArgumentException( "Invalid type: " + ringtoneType );
		}
		
		return typeName;
	}

	// Sets the total time in the UI
	private void setTimeTotal(String totalString)
	{
		// The view is looked up once and then cached.
		if(timeTotalView == null) {
			timeTotalView = (TextView) findViewById( R.id.time_total );
		}
		if(timeTotalView != null) {
			timeTotalView.setText( totalString );
		}
	}

	static boolean isSeekEnabled()
	{
		return true;
	}

	static int resetScrollY(Audio111373 audio)
	{
		// Resets the stored dialog scroll offset and returns 0 so the call can be used in an
		// expression.
		audio.trackInfoScrollY = 0;
		return 0;
	}

	// Sets the current time in the UI
	final void setTimeCurrent(String currentString)
	{
		// The view is looked up once and then cached.
		if(timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById( R.id.time_current );
		}
		if(timeCurrentView != null) {
			timeCurrentView.setText( currentString );
		}
	}

	static boolean isVerbose()
	{
		return false;
	}

	static AudioItem clearPendingTrackItem(Audio111373 audio)
	{
		// Returns null so the call can stand in an assignment.
		audio.pendingTrackItem = null;
		return null;
	}

	final void expandPlaylist()
	{
		// The expansion itself runs in the PlaylistManager service; the result comes back as a
		// PLAYLIST_EXPANDED or ERROR broadcast to playlistReceiver.
		Intent intent = new Intent( "com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.action.EXPAND", null, getApplicationContext(),
				Audio111373_PlaylistManager.class );
		
		// The playlist is built without setTracks, carrying only folder, source, the stored order
		// and repeat mode, and the owner class name; the resource array ids travel in the intent.
		Playlist newPlaylist = new PlaylistExpander( Audio111373.this ).setFolder( "Audio111373/playlist_562984_574534_111373" )
			.setSource( 
					PlaylistSource.AUTOMATIC )
			.setPlayOrder( getPlaylistMode() )
			.setRepeatMode( getRepeatMode() )
			.setOwner( getClass().getName() )
			.build();
		if(newPlaylist != null) {
			// The playlist is passed to the manager through its static cache before the service is
			// started; the intent itself carries only ids, file name and flags.
			Audio111373_PlaylistManager.setCachedPlaylist( newPlaylist );
	
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio111373_track_files );
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio111373_track_titles );
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio111373_track_descriptions );
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio111373_track_types );
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
					"Audio111373_playlist.json" );
			// Save the playlist once it has been expanded.
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true );
			startService( intent );
			
			// Show the progress indicator in the Refresh menu item.
			showRefreshProgress();
		} else {
			// No expansion will start, so the current playlist is shown instead.
			Toast.makeText( Audio111373.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG ).show();
			// no expansion will happen, so update the list.
			ListView lv = getListView();
			refreshListAdapter( lv );
		}
	}

	// Sets the track title and remembers it as the status text.
	final void setTrackTitle(String title)
	{
		// statusText is saved in onSaveInstanceState and reapplied in onCreate.
		statusText = title;
		if(trackTitleView == null) {
			trackTitleView = (TextView) findViewById( R.id.track_title );
		}
		
		if(trackTitleView != null) {
			trackTitleView.setText( title );
		}
	}

	static MetadataTask clearTrackInfoTask(Audio111373 audio)
	{
		audio.trackInfoTask = null;
		return null;
	}

	/**
	 * Reads the current repeat mode from preferences.
	 * 
	 * @return stored value or RepeatMode.OFF if not present.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;
		SharedPreferences settings = getSharedPreferences( "com.braneno.bus.telolet.terlengkap.AudioActivity", 0 );
		if(settings != null) {
			// valueOf throws IllegalArgumentException for a stored name that is not a RepeatMode
			// constant; a non-null preferences object always yields a value here, so the fallbacks
			// below apply only when no preferences object is returned.
			repeatMode = RepeatMode.valueOf( settings.getString( "REPEAT_MODE", RepeatMode.OFF.name() ) );
		}
		
		if(repeatMode == null) {
			if(playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if(audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}
		
		return repeatMode;
	}

	/**
	 * Reads the current play order mode from preferences.
	 * 
	 * @return stored value or PlayOrder.SEQUENTIAL if not present.
	 */
	final PlayOrder getPlaylistMode()
	{
		// Same lookup scheme as getRepeatMode, with SEQUENTIAL as the default name and the same
		// IllegalArgumentException on an unknown stored name.
		PlayOrder playOrder = null;
		SharedPreferences settings = getSharedPreferences( "com.braneno.bus.telolet.terlengkap.AudioActivity", 0 );
		if(settings != null) {
			playOrder = PlayOrder.valueOf( settings.getString( "PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name() ) );
		}
		
		if(playOrder == null) {
			if(playlist != null) {
				playOrder = playlist.getPlayOrder();
			} else if(audioService != null) {
				playOrder = audioService.getPlayOrder();
			} else {
				playOrder = PlayOrder.SEQUENTIAL;
			}
		}
		
		return playOrder;
	}

	/**
	 * Saves the top visible position and top item of the ListView, along with
	 * the playlist's player state and current track.
	 * 
	 */
	private void saveListPosition()
	{
		// Save the playlist position.
		int position = getListView().getFirstVisiblePosition();
		// The first child's top is its pixel offset, negative when partly scrolled off; e.g. first
		// visible 7 at top -20 is later restored with setSelectionFromTop(7, -20).
		View v = getListView().getChildAt( 0 );
		int top = v == null ? 0 : v.getTop();
		
		SharedPreferences settings = getPreferences( MODE_PRIVATE );
		if(settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if(editor != null) {
				editor.putInt( "listIndex", position );
				editor.putInt( "listTop", top );
				// Player state and current track are stored only when a playlist exists.
				if(playlist != null) {
					editor.putString( "playerState", playlist.getPlayerState().name() );
					editor.putInt( "currentTrack", playlist.getCurrentIndex() );
				}
				editor.commit();
			}
		}
	}

	/**
	 * Checks whether we're playing the local playlist. Returns true only if we
	 * have a current AudioService and it is playing a Playlist equal
	 * to the local playlist object.
	 * 
	 * @return
	 */
	final boolean isPlayingPlaylist() {
		// "Playing" here means the service holds the same playlist, whatever its play state; it is
		// false with no service or no local playlist.
		boolean playingPlaylist = false;
		if(audioService != null) {
			if(playlist != null) {
				Playlist audioServicePlaylist = audioService.getPlaylist();
				playingPlaylist = playlist.isSamePlaylist( audioServicePlaylist );
			}
		}
		
		return playingPlaylist;
	}

	static void stopBlinking(Audio111373 audio)
	{
		// After stopping, the time view is made visible whatever state the blink left it in.
		if(audio.blinkTimer != null && audio.timeCurrentView != null) {
			audio.blinkTimer.stop();
			audio.timeCurrentView.setVisibility( View.VISIBLE );
		}
	}

	/**
	 * Returns true if the device has a phone radio, false otherwise. If the
	 * telephony manager is unavailable it defaults to true.
	 * 
	 * @return
	 */
	private boolean isPhoneIdle()
	{
		TelephonyManager manager = (TelephonyManager) getSystemService( TELEPHONY_SERVICE );
		// Defaults to true when no telephony manager is returned.
		boolean phoneIsIdle = true;
		if(manager != null) {
			phoneIsIdle = manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
		}
		
		return phoneIsIdle;
	}

	private Intent buildShareIntent()
	{
		String msg = "";
		// Text comes first from a prepared service, skipping the no_track placeholder and adding
		// the URI for link items; next from the playlist's current item; last from the action bar
		// title.
		if(audioService != null && audioService.isPrepared()) {
			String trackText = audioService.getNowPlayingText();
			if(trackText != null && trackText.length() > 0
					&& !trackText.equals( getString( R.string.no_track ) )) {
				msg = getString( R.string.listening_to, trackText );
			}
			AudioItem item = audioService.getCurrentItem();
			if(item != null) {
				if(item.isUriShown()) {
					if(msg.length() > 0) {
						msg += " ";
					}
					msg += item.getUri();
				}
			}
		} else if(playlist != null) {
			int index = playlist.getCurrentIndex();
			if(index != -1) {
				msg = buildNowPlayingText( playlist.getCurrentItem() );
			}
		}
		
		// Guarantees the shared text is never empty.
		if(msg.length() == 0) {
			msg = getString(
					R.string.listening_to,
					ActionBarHelper.getTitle( this, themeIndex ) );
		}
		
		Intent shareIntent = new Intent( Intent.ACTION_SEND );
		shareIntent.setType( "text/plain" );
		shareIntent.putExtra( Intent.EXTRA_TEXT, msg );
		return shareIntent;
	}

	/**
	 * Puts a progress indicator in the Refresh menu item. Set the
	 * progressPending variable so it is updated when onCreateOptionsMenu() is
	 * called.
	 */
	private void showRefreshProgress()
	{
		// Without the menu item yet, the request is remembered and applied by onCreateOptionsMenu.
		if(refreshMenuItem != null) {
			refreshMenuItem.setActionView( R.layout.actionbar_indeterminate_progress );
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	/**
	 * Zeroes the seek bar and the time label; the seek bar is looked up if not cached.
	 */
	static void resetProgress(Audio111373 audio)
	{
		if(audio.seekBar == null) {
			audio.seekBar = (SeekBar) audio.findViewById( R.id.seekbar );
		}
		if(audio.seekBar != null) {
			audio.seekBar.setProgress( 0 );
		}
		audio.setTimeCurrent( "0:00" );
	}

	final void hideRefreshProgress()
	{
		if(refreshMenuItem != null) {
			refreshMenuItem.setActionView( null );
		}
		// Clearing the flag keeps a later onCreateOptionsMenu from showing progress again.
		progressPending = false;
	}

	final void updateSeekBar()
	{
		// Looked up on every call, since onStop clears the cached reference.
		seekBar = (SeekBar) findViewById( R.id.seekbar );
		if(seekBar != null) {
			boolean playingPlaylist = audioService != null && isPlayingPlaylist();
			// The seek bar is disabled whenever the service is missing or holds a different
			// playlist.
			if(!playingPlaylist) {
				seekBar.setEnabled( false );
			} else {
				seekBar.setEnabled( true );
				
				if(audioService.isPrepared()) {
					int len = audioService.getDuration();
					// Duration becomes the seek bar maximum, and position is in the same units, so
					// progress and max line up.
					seekBar.setMax( len );
					
					if(trackTitleView == null) {
						setTrackTitle( audioService.getNowPlayingText() );
					}
					
					int pos = audioService.getPosition();
					// A position or duration of -1 is shown as "0:00".
					if(pos != -1) {
						seekBar.setProgress( pos );
						setTimeCurrent( TimeFormatter.format( pos ) );
					} else {
						seekBar.setProgress( 0 );
						setTimeCurrent( "0:00" );
					}
					
					int total = audioService.getDuration();
					if(total != -1) {
						setTimeTotal( TimeFormatter.format( total ) );
					} else {
						setTimeTotal( "0:00" );
					}
					
					// The progress ticker is scheduled one second ahead only while the service is
					// playing.
					if(audioService.isPlaying()) {
						seekBar.postDelayed( progressRunnable, 1000 );
					}
				} else {
					seekBar.setProgress( 0 );
				}
				
				// A new listener is installed on each call.
				seekBar.setOnSeekBarChangeListener( new SeekBarListener2( this ) );
				
				updatePlayPauseButtons( audioService.isPlaying() );
			}
		}
	}

	/**
	 * Asks the playlist manager to save the current playlist.
	 * 
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent( "com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.action.SAVE", null, this, Audio111373_PlaylistManager.class );
		intent.putExtra( "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111373_playlist.json" );
		// The playlist goes through the manager's static cache; the intent carries only the file
		// name.
		Audio111373_PlaylistManager.setCachedPlaylist( playlist );
		
		startService( intent );
	}

	static void startBlinking(Audio111373 audio)
	{
		// Does nothing until blinkTimer exists.
		if(audio.blinkTimer != null) {
			audio.blinkTimer.start();
		}
	}

	static void updateIndicators(Audio111373 audio)
	{
		// Reads both modes from preferences, so the indicators match what is stored.
		audio.updateShuffleIndicator( audio.getPlaylistMode() );
		audio.updateRepeatIndicator( audio.getRepeatMode() );
	}

	static void playFirstTrack(Audio111373 audio)
	{
		audio.playTrackAt( 0 );
	}

	static boolean clearListRefresh(Audio111373 audio)
	{
		// Returns false so the call can stand in an assignment.
		audio.needsListRefresh = false;
		return false;
	}

	static PlaylistListener clearPlaylistTask(Audio111373 audio)
	{
		// Returns null so the call can stand in an assignment.
		audio.playlistTask = null;
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult( requestCode, resultCode, intent );
	}

	@Override
	public void onBackPressed()
	{
		ActivityTracker.onBackPressed( this );
		// ActivityTracker is notified before the default back handling finishes the activity.
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		if(v != null) {
			switch(v.getId()) {
				// Play hands this playlist to the service first and asks for the current index, or
				// 0 without a playlist; PLAYER_TYPE is always 0 here.
				case R.id.play:
					if(audioService != null) {
						audioService.setPlaylist( playlist );
						audioService.refresh();
						Intent intent = new Intent( audioService.getPlayAction(), null, this,
								audioService.getClass() );
						intent.putExtra( "com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX",
								playlist != null ? playlist.getCurrentIndex() : 0 );
						intent.putExtra(
								"com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE",
								0 );
						
						startService( intent );
					}
					break;
				case R.id.pause:
					if(audioService != null) {
						Intent intent = new Intent( audioService.getPauseAction(), null,
								this, audioService.getClass() );
						
						startService( intent );
					}
					break;
				case R.id.stop:
					if(audioService != null) {
						Intent intent = new Intent( audioService.getStopAction(), null,
								this, audioService.getClass() );
						
						startService( intent );
					}
					break;
				case R.id.prev:
					// When the service holds this playlist, the request goes to the service;
					// otherwise only the local selection moves and the list is redrawn, with no
					// playback.
					if(isPlayingPlaylist()) {
						Intent intent = new Intent( audioService.getPrevAction(), null, this,
								audioService.getClass() );
						
						startService( intent );
					} else if(playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText( this, R.string.error_no_playlist,
								Toast.LENGTH_LONG ).show();
					}
					break;
				case R.id.next:
					if(isPlayingPlaylist()) {
						Intent intent = new Intent( audioService.getNextAction(), null, this,
								audioService.getClass() );
						
						startService( intent );
					} else if(playlist != null) {
						playlist.next( AdvanceReason.MANUAL );
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText( this, R.string.error_no_playlist,
								Toast.LENGTH_LONG ).show();
					}
					break;
				case R.id.indicator_shuffle_box:
					// Toggle mode between SEQUENTIAL and SHUFFLE
					if(getPlaylistMode() == PlayOrder.SEQUENTIAL) {
						setPlaylistMode(
								PlayOrder.SHUFFLE,
								getString( R.string.audio_shuffle_is_on ) );
					} else {
						setPlaylistMode(
								PlayOrder.SEQUENTIAL,
								getString( R.string.audio_shuffle_is_off ) );
					}
					break;
				case R.id.indicator_repeat_box:
					// Cycle repeat through the various
					// modes: OFF->ONE_TRACK->ALL_TRACKS
					RepeatMode mode = getRepeatMode();
					// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
					switch(mode) {
						case OFF:
							setRepeatMode(
									RepeatMode.ONE_TRACK,
									getString( R.string.repeating_current_song ) );
							break;
						case ONE_TRACK:
							setRepeatMode(
									RepeatMode.ALL_TRACKS,
									getString( R.string.repeating_all_songs ) );
							break;
						case ALL_TRACKS:
							setRepeatMode(
									RepeatMode.OFF,
									getString( R.string.repeat_is_off ) );
							break;
					}
					break;
			}
		}
	}
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		// The item id is the list position set by onCreateContextMenu; adding listOffset turns it
		// into a playlist index, and the group id picks the action.
		if(item.getItemId() != -1) {
			boolean postListAction = false;
			int pos = item.getItemId() + listOffset;
			switch(item.getGroupId()) {
				// Groups 1 to 3 do nothing when the matching flag is off, yet the event still
				// counts as handled.
				case 1: // Ringtone
					if(ringtoneEnabled) {
						setAsRingtone(
								pos,
								RingtoneManager.TYPE_RINGTONE );
					}
					break;
				case 2: // Notification
					if(notificationEnabled) {
						setAsRingtone(
								pos,
								RingtoneManager.TYPE_NOTIFICATION );
					}
					break;
				case 3: // Alarm
					if(alarmEnabled) {
						setAsRingtone(
								pos,
								RingtoneManager.TYPE_ALARM );
					}
					break;
				case 4: // Share
					if(shareEnabled) {
						Intent shareIntent = null;
						if(playlist != null) {
							// Sharing one row builds the text from that item, not from the playing
							// track.
							AudioItem audioItem = playlist.getItem( pos );
							if(audioItem != null) {
								String msg = buildNowPlayingText( audioItem );
								if(msg.length() == 0) {
									msg = getString(
											R.string.listening_to,
											ActionBarHelper.getTitle( this, themeIndex ) );
								}
								shareIntent = new Intent( Intent.ACTION_SEND );
								shareIntent.setType( "text/plain" );
								shareIntent.putExtra( Intent.EXTRA_TEXT, msg );
							} else {
								Toast.makeText( this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG ).show();
							}
						} else {
							Toast.makeText( this, R.string.error_no_playlist,
									Toast.LENGTH_LONG ).show();
						}
						if(shareIntent != null) {
							Audio111373.this.startActivity( shareIntent );
						}
					}
					break;
				case 6: // Track info
					if(playlist != null) {
						AudioItem audioItem = playlist.getItem( pos );
						if(audioItem != null) {
							audioItem.getType().isLiveStream();
							pendingTrackItem = audioItem;
							// Showing the progress dialog runs onPrepareDialog, which starts the
							// fetch for pendingTrackItem.
							showDialog(PROGRESS_DIALOG);
						}
					}
					break;
				case 11: // Cache and play
					if(playlist != null) {
						AudioItem audioItem = playlist.getItem( pos );
						// Only cacheable, non-live items are downloaded, either directly through
						// the bound cache service or by an intent whose AUTOPLAY extra mirrors the
						// direct call's last argument.
						if(audioItem != null
								&& audioItem.isCacheable()
								&& !audioItem.getType().isLiveStream()) {
							if(audioCacheService != null) {
								audioCacheService.download( audioItem.getUri(), false, true );
							} else {
								Intent intent = new Intent( 
										"com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(), AudioCacheService.class );
								intent.putExtra( "com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
										audioItem.getUri() );
								intent.putExtra(
										"com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY",
										true );
								startService( intent );
							}
						}
					}
					break;
				case 12: // Cache
					if(playlist != null) {
						AudioItem audioItem = playlist.getItem( pos );
						if(audioItem != null
								&& audioItem.isCacheable()
								&& !audioItem.getType().isLiveStream()) {
							if(audioCacheService != null) {
								audioCacheService.download( audioItem.getUri(), false, false );
							} else {
								Intent intent = new Intent( 
										"com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(), AudioCacheService.class );
								intent.putExtra( "com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
										audioItem.getUri() );
								intent.putExtra(
										"com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY",
										false );
								startService( intent );
							}
						}
					}
					break;
				case 13:
					// Cancelling needs a bound cache service; without one nothing is sent.
					if(playlist != null && audioCacheService != null) {
						AudioItem audioItem = playlist.getItem( pos );
						if(audioItem != null) {
							audioCacheService.cancelDownload( audioItem.getUri() );
						}
					}
					break;
				case 14:
					playTrackAt( pos );
					break;
				case 15:
					playTrackAt( pos );
					break;
				case 16: // Pause
					if(audioService != null) {
						if(playlist != null) {
							// Pause and stop act only when the row is the current track of the
							// playlist the service holds.
							if(playlist.isSamePlaylist( audioService.getPlaylist() )
									&& playlist.isCurrentIndex( pos )) {
								audioService.refresh();
								audioService.setAutoPlay( false );
								Intent intent = new Intent( audioService.getPauseAction(), null,
										this, audioService.getClass() );
								
								startService( intent );
							}
						}
					}
					break;
				case 17: // Stop
					if(audioService != null) {
						if(playlist != null) {
							if(playlist.isSamePlaylist( audioService.getPlaylist() )
									&& playlist.isCurrentIndex( pos )) {
								audioService.refresh();
								audioService.setAutoPlay( false );
								Intent intent = new Intent( audioService.getStopAction(), null,
										this, audioService.getClass() );
								
								startService( intent );
							}
						}
					}
					break;
				case 18: // Reset position
					if(audioService != null) {
						if(playlist != null) {
							// For the current track the player also seeks to 0; for any other row
							// only the stored cache progress is reset, and only when the cache
							// service is bound.
							boolean isCurrentClosed = playlist.isSamePlaylist( audioService.getPlaylist() )
									&& playlist.isCurrentIndex( pos );
							if(isCurrentClosed) {
								audioService.refresh();
								audioService.setAutoPlay( false );
								// Also set the progress to 0.
								audioService.seekTo( 0 );
								if(audioCacheService != null) {
									String pathOrUrl = playlist.getItemKey( pos );
									audioCacheService.setProgress( pathOrUrl, 0 );
								}
								postListAction = true;
							} else {
								if(audioCacheService != null) {
									String pathOrUrl = playlist.getItemKey( pos );
									audioCacheService.setProgress( pathOrUrl, 0 );
									postListAction = true;
								}
							}
						}
					}
					break;
				case 19: // Delete cached file
					if(playlist != null) {
						AudioItem audioItem = playlist.getItem( pos );
						if(audioItem != null) {
							if(audioCacheService != null) {
								audioCacheService.deleteCache( audioItem.getUri() );
							} else {
								Intent intent = new Intent(
										"com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null,
										getApplicationContext(), AudioCacheService.class );
								intent.putExtra( "com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
										audioItem.getUri() );
								startService( intent );
							}
						}
					}
					break;
				default:
					// Unknown groups are left to the default handling.
					return super.onContextItemSelected( item );
			}
			
			// Redraws the rows so a reset progress shows at once.
			if(postListAction) {
				BaseAdapter adapter = (BaseAdapter) getListAdapter();
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			
			return true;
		}
		
		return super.onContextItemSelected( item );
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.audio_list );
		
		// The controls are inflated into the stub; an inflated id of -1 (View.NO_ID) lets the
		// inflated layout keep its own id.
		ViewStub stub = (ViewStub) findViewById( R.id.music_controls );
		if(stub != null) {
			stub.setLayoutResource( R.layout.music_controls );
			stub.setInflatedId( -1 );
			View controls = stub.inflate();
			if(controls == null) {
				stub.setVisibility( View.GONE );
			} else {
				TextView titleView = (TextView) controls.findViewById( R.id.track_title );
				if(titleView != null) {
					try {
						// A parse failure leaves the default text color.
						titleView.setTextColor( ColorParser.parse( "#bebebe" ) );
					} catch(IllegalArgumentException e) {
						// Keep the default text color.
					}
				}
			}
		}
		
		if(playButton == null) {
			playButton = (ImageButton) findViewById( R.id.play );
		}
		if(playButton != null) {
			playButton.setOnClickListener( this );
		}
		if(pauseButton == null) {
			pauseButton = (ImageButton) findViewById( R.id.pause );
		}
		if(pauseButton != null) {
			pauseButton.setOnClickListener( this );
		}
		ImageButton prevButton = (ImageButton) findViewById( R.id.prev );
		if(prevButton != null) {
			prevButton.setOnClickListener( this );
		}
		ImageButton nextButton = (ImageButton) findViewById( R.id.next );
		if(nextButton != null) {
			nextButton.setOnClickListener( this );
		}
		View shuffleBox = findViewById( R.id.indicator_shuffle_box );
		if(shuffleBox != null) {
			shuffleBox.setOnClickListener( this );
		}
		View repeatBox = findViewById( R.id.indicator_repeat_box );
		if(repeatBox != null) {
			repeatBox.setOnClickListener( this );
		}
		
		// The theme index is read once per instance.
		if(themeIndex == -1) {
			themeIndex = ActionBarHelper.getThemeId( Audio111373.this );
		}
		
		ActionBar supportActionBar = getSupportActionBar();
		if(supportActionBar != null) {
			ActionBarHelper.setupActionBar( supportActionBar, false, sMenuHelper.shouldUseHomeAsUp( this, "classic" ) );
			ActionBarHelper.applyTheme( this, supportActionBar, themeIndex );
		}
		
		ListView lv = getListView();
		registerForContextMenu( lv );
		
		View layout = findViewById( R.id.background_frosting );
		if(layout != null) {
			layout.setBackgroundColor( 0x7F333333 );
		}
		
		// Restores track info dialog state, status text and menu flags saved by
		// onSaveInstanceState.
		if(savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean( "ShowingTrackInfo" );
			
			lastHtml = savedInstanceState.getString( "LastBad7Html" );
			String logMessage = "got mLastBad7Html: " + lastHtml;
			
			pendingTrackItem = savedInstanceState.getParcelable( "GettingTrackInfo" );
			
			trackInfoTitle = savedInstanceState.getString( "TrackInfoTitle" );
			trackInfoAlbum = savedInstanceState.getString( "TrackInfoAlbum" );
			trackInfoArtist = savedInstanceState.getString( "TrackInfoArtist" );
			trackInfoYear = savedInstanceState.getString( "TrackInfoYear" );
			trackInfoShoutcast = savedInstanceState.getString( "TrackInfoShoutcast" );
			trackInfoDescription = savedInstanceState.getString( "TrackInfoDescription" );
			trackInfoScrollY = savedInstanceState.getInt(
					"TrackInfoScrollY", 0 );
			
			statusText = savedInstanceState.getString( "StatusText" );
			if(statusText != null) {
				setTrackTitle( statusText );
			}
			
			progressPending = savedInstanceState.getBoolean( "StartProgressWhenActionReady" );
			
			needRefreshAction = savedInstanceState.getBoolean(
					"NeedRefreshAction" );
			
			playlistExpandable = savedInstanceState.getBoolean(
					"PlaylistIsExpandable" );
		}
		
		// Autoplay after a list refresh is off until something sets this flag.
		needsListRefresh = false;
		// When the manager is not already loading or expanding, the playlist source is chosen now;
		// otherwise this instance waits for the manager's broadcast.
		if(!Audio111373_PlaylistManager.isLoadingOrExpanding( this )) {
			playlistExpandable = Playlist.isExpandable(
					this,
					R.array.Audio111373_track_types,
					R.array.Audio111373_track_files );

			if(playlistExpandable) {
				needRefreshAction = true;
				// Request a playlist that is up to a day old, or a fresh one
				// when the track info dialog was showing or pending.
				long maxAge = 24 * 60 * 60 * 1000;
				if(showingTrackInfo || pendingTrackItem != null) {
					maxAge = 0L;
				}
				
				requestPlaylistLoad( maxAge );
			} else {
				// Build the playlist from the resource arrays and
				// refresh the ListView.
				playlist = new PlaylistExpander( Audio111373.this ).setFolder( 
						"Audio111373/playlist_562984_574534_111373" ).setTracks(
								this,
								R.array.Audio111373_track_files,
								R.array.Audio111373_track_titles,
								R.array.Audio111373_track_descriptions,
								R.array.Audio111373_track_types )
					.setSource( 
							PlaylistSource.AUTOMATIC )
					.setPlayOrder( getPlaylistMode() )
					.setRepeatMode( getRepeatMode() )
					.setOwner( getClass().getName() )
					.build();
				
				refreshListAdapter( lv );
			}
		} else {
			// On a fresh start while the manager is busy, the expandable flag is recomputed; after
			// recreation the saved value is kept.
			if(savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(
						this,
						R.array.Audio111373_track_types,
						R.array.Audio111373_track_files );
				needRefreshAction = playlistExpandable;
			}
			// An expansion still running keeps the Refresh item showing progress.
			if(Audio111373_PlaylistManager.isExpanding( this )) {
				showRefreshProgress();
			}
		}
		
		// Allow the activity to control media volume
		setVolumeControlStream( AudioManager.STREAM_MUSIC );
		
		// ActivityTracker gets this activity and its content layout; it also hears about each
		// later lifecycle step.
		ActivityTracker.attach( 
				Audio111373.this,
				(LinearLayout) findViewById( R.id.contentLayout ) );
		
		ScreenHelper.init( this );
		
		// Current display rotation recorded for later use.
		Display display = ((WindowManager) getSystemService( WINDOW_SERVICE )).getDefaultDisplay();
		if(display != null) {
			lastRotation = display.getRotation();
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu( menu, v, menuInfo );
		// Assumes the menu comes from a list row, as registered in onCreate.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int pos = info.position + listOffset;
		// Nothing is added when there is no playlist or the index is invalid.
		if(playlist != null) {
			if(playlist.isValidIndex( pos )) {
				AudioItem audioItem = playlist.getItem( pos );
				if(audioItem != null) {
					menu.setHeaderTitle( audioItem.getTitle() );
					// Each entry uses info.position, without the offset, as its item id;
					// onContextItemSelected adds listOffset back.
					menu.add(
							6, // track info
							info.position,
							0,
							R.string.audio_context_menu_track_info );
				} else {
					menu.setHeaderTitle( R.string.audio_context_menu_title );
				}
				if(ringtoneEnabled) {
					// The ringtone entry is shown only when isPhoneIdle returns true.
					boolean phoneIsIdle = isPhoneIdle();
					if(phoneIsIdle) {
						menu.add(
								1, // RINGTONE
								info.position,
								0,
								R.string.audio_context_menu_ringtone );
					}
				}
				if(notificationEnabled) {
					menu.add(
							2, // NOTIFICATION
							info.position,
							0,
							R.string.audio_context_menu_notification_sound );
				}
				if(alarmEnabled) {
					menu.add(
							3, // ALARM
							info.position,
							0,
							R.string.audio_context_menu_alarm_sound );
				}
				if(shareEnabled) {
					menu.add(
							4, // SHARE
							info.position,
							0,
							R.string.audio_context_menu_share );
				}
			}
		}
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id) {
			case 0:
				dialog = AboutDialogFactory.createAboutDialog( this );
				break;
			case 2:
				LayoutInflater factory = LayoutInflater.from( this );
				// Managed dialogs are created once per id; the view is kept so onPrepareDialog can
				// fill it on each show.
				trackInfoView = factory.inflate(
						R.layout.audio_track_info,
						null );
				dialog = new AlertDialog.Builder( this )
						.setTitle( R.string.track_info_dialog_title )
						.setView( trackInfoView )
						.setPositiveButton( android.R.string.ok, new DialogOkListener22( this ) )
						.setOnCancelListener( 
								new DialogDismissListener2( this ) )
						.create();
				break;
			case PROGRESS_DIALOG:
				ProgressDialog progressDialog = new ProgressDialog( this );
				dialog = progressDialog;
				progressDialog.setMessage( getString( R.string.getting_track_info ) );
				progressDialog.setIndeterminate( true );
				// Cancelling this dialog is handled by DialogCancelTaskListener2.
				progressDialog.setOnCancelListener( new DialogCancelTaskListener2( Audio111373.this ) );
				break;
			default:
				dialog = super.onCreateDialog( id );
		}
		return dialog;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getSupportMenuInflater();
		mi.inflate( R.menu.audio_list_options_menu, menu );

		if(shareMenuEnabled) {
			MenuItem shareItem = menu.findItem( R.id.share );
			if(shareItem != null) {
				ShareActionProvider shareActionProvider =
						(ShareActionProvider) shareItem.getActionProvider();
				if(shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName( "share_history.xml" );
					// The share intent is a snapshot taken when the menu is created.
					shareActionProvider.setShareIntent( buildShareIntent() );
				}
			}
		} else {
			// Remove the share menu item
			menu.removeItem( R.id.share );
		}

		mi.inflate( R.menu.default_options_menu, menu );

		// The Refresh item exists only for expandable playlists; a pending progress request is
		// applied as soon as the item is found.
		if(needRefreshAction) {
			refreshMenuItem = menu.findItem( R.id.refresh );
			if(progressPending) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem( R.id.refresh );
		}
		
		return super.onCreateOptionsMenu( menu );
	}
	@Override
	protected void onDestroy()
	{
		ActivityTracker.onDestroy( this );

		super.onDestroy();
		
		AudioService svc = audioService;
		
		if(trackInfoTask != null) {
			// cancel(true) also interrupts the task's thread if it is running.
			trackInfoTask.cancel( true );
			trackInfoTask = null;
		}
		
		pendingTrackItem = null;
		
		// Remove the AudioService reference from this activity
		audioService = null;

		// Release the image so it does not keep the activity alive.
		if(frostingImage != null) {
			// Drawable and background are released before the reference is dropped.
			frostingImage.setImageDrawable( null );
			frostingImage.setBackgroundDrawable( null );
			frostingImage = null;
		}
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Negative indexes are ignored and only the default handling runs.
		int index = position + listOffset;
		if(index >= 0) {
			playTrackAt( index );
		}
		
		super.onListItemClick( l, v, position, id );
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bHandled = false;
		switch(item.getItemId()) {
			case R.id.stop:
				if(audioService != null) {
					Intent intent = new Intent( audioService.getStopAction(), null, Audio111373.this, audioService.getClass() );
					startService( intent );
				}
				
				bHandled = true;
				break;
			case R.id.refresh:
				// Saving is necessary because we are about to
				// replace the ListView.
				saveListPosition();
				expandPlaylist();
				bHandled = true;
				break;
			case R.id.share:
				// Built fresh on selection, unlike the provider's snapshot in onCreateOptionsMenu.
				Intent shareIntent = buildShareIntent();
				startActivity( shareIntent );
				bHandled = true;
				break;
			// bHandled stays false for the shuffle items, so the item is also offered to
			// ActionBarHelper and super.
			case R.id.shuffle_mode_on:
				setPlaylistMode( PlayOrder.SHUFFLE, null );
				break;
			case R.id.shuffle_mode_off:
				setPlaylistMode( PlayOrder.SEQUENTIAL, null );
				break;
			case R.id.repeat_mode_off:
				// Repeat items count as handled only when a playlist exists.
				if(playlist != null) {
					setRepeatMode( RepeatMode.OFF, null );
					bHandled = true;
				}
				break;
			case R.id.repeat_mode_single:
				if(playlist != null) {
					setRepeatMode( RepeatMode.ONE_TRACK, null );
					bHandled = true;
				}
				break;
			case R.id.repeat_mode_all:
				if(playlist != null) {
					setRepeatMode( RepeatMode.ALL_TRACKS, null );
					bHandled = true;
				}
				break;
			case R.id.goto_current_track:
				if(playlist != null) {
					AudioService service = audioService;
				}
				// The toast shows for any current-track request.
				Toast.makeText( this, R.string.no_current_track, Toast.LENGTH_LONG ).show();
				bHandled = true;
				break;
		}
		
		// Short-circuits: ActionBarHelper is asked only when nothing above handled the item, and
		// super only when neither did.
		return bHandled || ActionBarHelper.handleOptionsItem( this, item ) || super.onOptionsItemSelected( item );
	}
	@Override
	protected void onPause()
	{
		ActivityTracker.onPause( this );
	
		super.onPause();
		
		// The scroll position saved here is restored by refreshListAdapter.
		saveListPosition();
		
		retainingConfig = false;
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog( id, dialog );
		
		// Id 2 fills the track info view; each section's heading, line and text are shown when its
		// text is non-empty and hidden otherwise.
		if(id == 2) {
			if(showingTrackInfo && trackInfoView != null) {
				TextView titleTextView = (TextView) trackInfoView.findViewById( R.id.title_text );
				if(titleTextView != null) {
					// An empty or null title shows the track_has_no_title text.
					if(trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleTextView.setText( trackInfoTitle );
					} else {
						titleTextView.setText( getString( R.string.track_has_no_title ) );
					}
				}
				
				View artistHeading = trackInfoView.findViewById( R.id.artist_heading );
				View artistLine = trackInfoView.findViewById( R.id.artist_line );
				TextView artistTextView = (TextView) trackInfoView.findViewById( R.id.artist_text );
				if(trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if(artistHeading != null) {
						artistHeading.setVisibility( View.VISIBLE );
					}
					if(artistLine != null) {
						artistLine.setVisibility( View.VISIBLE );
					}
					if(artistTextView != null) {
						artistTextView.setText( trackInfoArtist );
						artistTextView.setVisibility( View.VISIBLE );
					}
				} else {
					if(artistHeading != null) {
						artistHeading.setVisibility( View.GONE );
					}
					if(artistLine != null) {
						artistLine.setVisibility( View.GONE );
					}
					if(artistTextView != null) {
						artistTextView.setVisibility( View.GONE );
					}
				}
				
				View albumHeading = trackInfoView.findViewById( R.id.album_heading );
				View albumLine = trackInfoView.findViewById( R.id.album_line );
				TextView albumTextView = (TextView) trackInfoView.findViewById( R.id.album_text );
				if(trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if(albumHeading != null) {
						albumHeading.setVisibility( View.VISIBLE );
					}
					if(albumLine != null) {
						albumLine.setVisibility( View.VISIBLE );
					}
					if(albumTextView != null) {
						albumTextView.setText( trackInfoAlbum );
						albumTextView.setVisibility( View.VISIBLE );
					}
				} else {
					if(albumHeading != null) {
						albumHeading.setVisibility( View.GONE );
					}
					if(albumLine != null) {
						albumLine.setVisibility( View.GONE );
					}
					if(albumTextView != null) {
						albumTextView.setVisibility( View.GONE );
					}
				}
				
				View yearHeading = trackInfoView.findViewById( R.id.year_heading );
				View yearLine = trackInfoView.findViewById( R.id.year_line );
				TextView yearTextView = (TextView) trackInfoView.findViewById( R.id.year_text );
				if(trackInfoYear != null && trackInfoYear.length() > 0) {
					if(yearHeading != null) {
						yearHeading.setVisibility( View.VISIBLE );
					}
					if(yearLine != null) {
						yearLine.setVisibility( View.VISIBLE );
					}
					if(yearTextView != null) {
						yearTextView.setText( trackInfoYear );
						yearTextView.setVisibility( View.VISIBLE );
					}
				} else {
					if(yearHeading != null) {
						yearHeading.setVisibility( View.GONE );
					}
					if(yearLine != null) {
						yearLine.setVisibility( View.GONE );
					}
					if(yearTextView != null) {
						yearTextView.setVisibility( View.GONE );
					}
				}
				
				View shoutcastHeading = trackInfoView.findViewById( R.id.shoutcast_heading );
				View shoutcastLine = trackInfoView.findViewById( R.id.shoutcast_line );
				TextView shoutcastTextView = (TextView) trackInfoView.findViewById( R.id.shoutcast_text );
				if(trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if(shoutcastHeading != null) {
						shoutcastHeading.setVisibility( View.VISIBLE );
					}
					if(shoutcastLine != null) {
						shoutcastLine.setVisibility( View.VISIBLE );
					}
					if(shoutcastTextView != null) {
						shoutcastTextView.setText( trackInfoShoutcast );
						shoutcastTextView.setVisibility( View.VISIBLE );
					}
				} else {
					if(shoutcastHeading != null) {
						shoutcastHeading.setVisibility( View.GONE );
					}
					if(shoutcastLine != null) {
						shoutcastLine.setVisibility( View.GONE );
					}
					if(shoutcastTextView != null) {
						shoutcastTextView.setVisibility( View.GONE );
					}
				}
				
				View descHeading = trackInfoView.findViewById( R.id.description_heading );
				View descLine = trackInfoView.findViewById( R.id.description_line );
				TextView descTextView = (TextView) trackInfoView.findViewById( R.id.description_text );
				if(trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if(descHeading != null) {
						descHeading.setVisibility( View.VISIBLE );
					}
					if(descLine != null) {
						descLine.setVisibility( View.VISIBLE );
					}
					if(descTextView != null) {
						descTextView.setText( trackInfoDescription );
						descTextView.setVisibility( View.VISIBLE );
						
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById( R.id.scrollview );
						if(scrollView != null) {
							// Posted to the scroll view's queue so it runs after this prepare
							// pass.
							scrollView.post( new ScrollToPositionTask2( Audio111373.this, scrollView ) );
						}
					}
				} else {
					if(descHeading != null) {
						descHeading.setVisibility( View.GONE );
					}
					if(descLine != null) {
						descLine.setVisibility( View.GONE );
					}
					if(descTextView != null) {
						descTextView.setVisibility( View.GONE );
					}
				}
			}
		} else if(id == PROGRESS_DIALOG) {
			// Start fetching the metadata for the pending item.
			AudioItem audioItem = pendingTrackItem;
			// Three paths: live streams are queried by URI, bundled assets are read through an
			// AssetFileDescriptor, and other items are fetched by RemoteTrackLoader; each stores
			// its task in trackInfoTask.
			if(audioItem != null) {
			 boolean audioItemIsStream = audioItem.getType().isLiveStream();
			 if(audioItemIsStream) {
				// Streams are queried only when the URL differs from lastHtml.
				if(hasNewHtml( audioItem.getUri() )) {
					pendingTrackItem = audioItem;
					ItemPlaybackListener2 listener = new ItemPlaybackListener2(this, audioItem);
					MetadataLoadTask2 task = new MetadataLoadTask2( listener );
					trackInfoTask = task;
					task.execute( audioItem.getUri() );
				} else {
					postTrackInfo( audioItem, TrackMetadata.empty() );
				}
			} else {
				pendingTrackItem = audioItem;
			 ItemInfoCallback2 listener = new ItemInfoCallback2(this, audioItem);
				if(audioItem.isAsset()) {
					// The track is a bundled asset.
					MetadataLoadTask task = new MetadataLoadTask( listener );
					trackInfoTask = task;
					try {
						String assetPath = audioItem.getUri();
						
						// Prepend the playlist folder to the asset path
						String trackPath = (playlist != null) ? playlist.getFolder()
								: "Audio111373/playlist_562984_574534_111373";
						// Example: folder "Audio111373/playlist_562984_574534_111373" and URI
						// "a.mp3" open "Audio111373/playlist_562984_574534_111373/a.mp3".
						if(trackPath != null && !"".equals( trackPath )) {
							assetPath = trackPath + "/" + assetPath;
						}
						
						AssetFileDescriptor afd = getAssets().openFd( assetPath );
						task.execute( new AssetFileDescriptor[] { afd } );
					} catch(IOException e) {
						e.printStackTrace();
						trackInfoTask = null;
						pendingTrackItem = null;
						// Set some empty info
						// and remove the progress dialog.
						if(handler != null) {
							handler.post( new ItemLoadRunnable2( Audio111373.this, audioItem ) );
						}
					}
				} else {
					// The track is a remote file.
					RemoteTrackLoader task = new RemoteTrackLoader( listener );
					trackInfoTask = task;
					task.execute(audioItem.getUri());
				}
			}
			} else if(handler != null) {
				// With no pending item, an error toast runnable is posted.
				handler.post( new TrackInfoErrorToast2( Audio111373.this ) );
			}
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Preset the corresponding shuffle mode item.
		MenuItem item = menu.findItem( R.id.shuffle_mode );
		if(item != null) {
			SubMenu subMenu = item.getSubMenu();
			if(subMenu != null) {
				PlayOrder playlistMode = getPlaylistMode();
				// Any order other than SEQUENTIAL checks the "on" item.
				int id = playlistMode == PlayOrder.SEQUENTIAL ?
						R.id.shuffle_mode_off :
							R.id.shuffle_mode_on;
				item = subMenu.findItem( id );
				if(item != null) {
					item.setChecked( true );
				}
			}
		}
		
		item = menu.findItem( R.id.repeat_mode );
		if(item != null) {
			SubMenu subMenu = item.getSubMenu();
			if(subMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				// OFF is preselected in case the mode matches no case.
				int id = R.id.repeat_mode_off;
				switch(repeatMode) {
					case OFF:
						id = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;
				}
				
				item = subMenu.findItem( id );
				if(item != null) {
					item.setChecked( true );
				}
			}
		}
		
		return super.onPrepareOptionsMenu( menu );
	}
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		// Expand the playlist again, or reload a saved one up to a day old.
		if(playlistExpandable) {
			ActivityTracker.onRestart();
			
			PlaylistStatus playlistStatus = Audio111373_PlaylistManager.readStatus( this );
			if(playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if(playlistStatus == PlaylistStatus.SAVED) {
				// Load the possibly stale playlist.
				requestPlaylistLoad( 24 * 60 * 60 * 1000 );
			}
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState( savedInstanceState );
		
		// Kept until onResume applies it to the list view.
		savedListState = savedInstanceState.getParcelable( "listState" );
	}
	@Override
	protected void onResume()
	{
		super.onResume();

		if(savedListState != null) {
			// Cleared after use so a later resume does not jump back.
			getListView().onRestoreInstanceState( savedListState );
			savedListState = null;
		}

		ActivityTracker.onResume( this );
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks that the activity is being recreated for a configuration change; onPause clears
		// the flag.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState )
	{
		super.onSaveInstanceState( savedInstanceState );
		
		// Also stored in the field, so onResume within this instance reapplies it.
		savedListState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable( "listState", savedListState );
		
		// Written only when set; onCreate reads a missing key as null.
		if(pendingTrackItem != null) {
			savedInstanceState.putParcelable( "GettingTrackInfo", pendingTrackItem );
		}
		
		savedInstanceState.putString( "LastBad7Html", lastHtml );
		savedInstanceState.putBoolean( "ShowingTrackInfo", showingTrackInfo );
		// The scroll offset is read only while the dialog is showing.
		if(showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById( R.id.scrollview );
			if(scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt( "TrackInfoScrollY", trackInfoScrollY );
			}
		}
		savedInstanceState.putString( "TrackInfoTitle", trackInfoTitle );
		savedInstanceState.putString( "TrackInfoAlbum", trackInfoAlbum );
		savedInstanceState.putString( "TrackInfoArtist", trackInfoArtist );
		savedInstanceState.putString( "TrackInfoYear", trackInfoYear );
		savedInstanceState.putString( "TrackInfoShoutcast", trackInfoShoutcast );
		savedInstanceState.putString( "TrackInfoDescription", trackInfoDescription );
		savedInstanceState.putBoolean( 
				"StartProgressWhenActionReady",
				progressPending );
		savedInstanceState.putBoolean(
				"NeedRefreshAction",
				needRefreshAction );
		savedInstanceState.putBoolean(
				"PlaylistIsExpandable",
				playlistExpandable );

		savedInstanceState.putString( "StatusText", statusText );
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityTracker.onStart( Audio111373.this );
		
		ActionBar ab = getSupportActionBar();
		
		ActionBarHelper.updateActionBar(
				ab,
				themeIndex );
		
		playerType = PodcastPreferences.getPlayerType( this );
		
		// Binding uses the START action with PLAYER_TYPE 0, and bindRequested stops repeat binds
		// until onStop resets it.
		if(!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent( "com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, AudioService.class );
			intent.putExtra(
					"com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE",
					0 );
			bindService( intent, playerConnection, Context.BIND_AUTO_CREATE );
		}
		
		// The cache service is bound through playlistConnection.
		if(!cacheBindRequested) {
			cacheBindRequested = true;
			bindService( new Intent( this, AudioCacheService.class ), playlistConnection, Context.BIND_AUTO_CREATE );
		}
		
		// Each receiver is registered once and set to null after unregistering in onStop, so
		// registration and unregistration stay paired.
		if(audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter( "com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED" );
			filter.addAction( "com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED" );
			filter.addAction( "com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED" );
			filter.addAction( "com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED" );
			filter.addAction( "com.braneno.bus.telolet.terlengkap.broadcast.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			audioServiceReceiver = new Audio111373$AudioServiceReceiver( Audio111373.this );
			if(audioServiceReceiver != null) {
				registerReceiver( audioServiceReceiver, filter );
			}
		}
		
		if(setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter( "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET" );
			filter.addAction( "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			setRingtoneReceiver = new Audio111373$SetRingtoneReceiver( Audio111373.this );
			if(setRingtoneReceiver != null) {
				registerReceiver( setRingtoneReceiver, filter );
			}
		}
		
		if(playlistReceiver == null) {
			IntentFilter filter = new IntentFilter( "com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_LOADED" );
			filter.addAction( "com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
			filter.addAction( "com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_SAVED" );
			filter.addAction( "com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
			filter.addAction( "com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			playlistReceiver = new Audio111373$PlaylistManagerReceiver( Audio111373.this );
			if(playlistReceiver != null) {
				registerReceiver( playlistReceiver, filter );
			}
		}
		
		if(cacheReceiver == null) {
			// This receiver gets the activity through its field, not a constructor.
			cacheReceiver = new Audio111373$AudioCacheServiceReceiver();
			cacheReceiver.listActivity = this;
			registerReceiver( cacheReceiver, AudioCacheService.broadcastFilter() );
		}

		// Brings the seek bar and buttons up to date with whatever the service holds.
		updateSeekBar();
	}

	/** Starts a new sync of the tracks' cache states with AudioCacheService. */
	void refreshList()
	{
		// A running sync is cancelled first, so at most one runs.
		if(metadataLoadTask != null) {
			metadataLoadTask.cancel( true );
		}
		metadataLoadTask = new CacheSyncTask3();
		metadataLoadTask.activity = this;
		metadataLoadTask.execute();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		
		if(playlistExpandable) {
			// Saves through the manager unless it is already saving or expanding.
			boolean playlistSaved = Audio111373_PlaylistManager.isSavingOrExpanding( this );
			if(!playlistSaved) {
				savePlaylist();
			}
		}
		
		if(metadataLoadTask != null) {
			metadataLoadTask.cancel( true );
			metadataLoadTask = null;
		}
		
		// Unbinding happens only when bound; clearing bindRequested lets the next onStart bind
		// again.
		if(serviceBound) {
			unbindService( playerConnection );
			serviceBound = false;
			bindRequested = false;
		}
		
		if(cacheBindRequested) {
			unbindService( playlistConnection );
			cacheBindRequested = false;
			// The cache service reference is dropped with the binding, so isCached returns false
			// until it is bound again.
			audioCacheService = null;
		}
		
		if(audioServiceReceiver != null) {
			unregisterReceiver( audioServiceReceiver );
			audioServiceReceiver = null;
		}
		
		if(setRingtoneReceiver != null) {
			unregisterReceiver( setRingtoneReceiver );
			setRingtoneReceiver = null;
		}
		
		if(playlistReceiver != null) {
			unregisterReceiver( playlistReceiver );
			playlistReceiver = null;
		}
		
		if(cacheReceiver != null) {
			unregisterReceiver( cacheReceiver );
			cacheReceiver = null;
		}
		
		// Prevent leaks related to the UI
		trackTitleView = null;
		
		seekBar = null;

		// Also clears any pending progress request.
		hideRefreshProgress();
		
		ActivityTracker.onStop( this );
	}
	@Override
	protected void onUserLeaveHint()
	{
		AudioService audioServiceVar = audioService;
	}

	/**
	 * Connection callbacks hold this activity; they are used with bindService and unbindService.
	 */
	private ServiceConnection playerConnection = new PlayerServiceConnection( this );

	private ServiceConnection playlistConnection = new CacheServiceConnection4( this );

	/**
	 * The player service.
	 */
	AudioService audioService;

	/**
	 * The service that caches audio files.
	 */
	AudioCacheService audioCacheService;

	boolean playlistLoaded;

	// Blinks the current time view.
	ProgressTicker3 blinkTimer = new ProgressTicker3( new CoverBlinkRunnable( this ) );

	// Updates the seek bar and time while playing.
	Runnable progressRunnable = new ProgressTicker2( this );

	/**
	 * Set to null in playTrackAt and onStop so updateSeekBar looks it up again and resets the
	 * title.
	 */
	private TextView trackTitleView;
	private ImageView frostingImage;
	private TextView timeTotalView;
	TextView timeCurrentView;
}
