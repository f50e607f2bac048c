/*
 * Shows a list of bundled audio tracks with transport controls, and drives playback through a
 * bound AudioService, downloads through a bound AudioCacheService, and playlist loading, expanding
 * and saving through the Audio111342_PlaylistManager service. onStart binds both services and
 * registers four broadcast receivers; onStop saves an expandable playlist, then unbinds and
 * unregisters them, so the two must stay paired. The playlist is either built at once from
 * resource arrays in onCreate or produced asynchronously by the manager service, whose results
 * come back through the receivers. Shuffle and repeat modes are persisted in one
 * shared-preferences file and pushed to both the local playlist and the service's playlist. Track
 * info is a two-step dialog flow: the context menu stores pendingItem, onPrepareDialog starts a
 * metadata task, and its handler ends in showTrackInfo.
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
 * List activity that also acts as the click listener for every control button, routing them
 * through onClick by view id.
 */
public class Audio111342 extends SherlockListActivity implements View.OnClickListener {

    // Context menu groups
    private static final int GROUP_ADD_AS_RINGTONE = 1;
    private static final int GROUP_ADD_AS_NOTIFICATION_SOUND = 2;
    private static final int GROUP_ADD_AS_ALARM_SOUND = 3;
    private static final int GROUP_SHARE = 4;
    /**
     * The group id picks the action in onContextItemSelected; the item id carries the adapter
     * position of the row that was long-pressed.
     */
    private static final int GROUP_SHOW_TRACK_INFO = 6;

    /**
     * Created in the constructor, so it is tied to the looper of the thread that builds the
     * activity, the main thread; metadata results are posted through it.
     */
    private final Handler mainHandler;
    /**
     * Shared by all instances; onCreate asks it whether the action bar's home button should act as
     * "up".
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();
    private TextView trackTitleView;
    private TextView totalTimeView;
    TextView currentTimeView;
    SeekBar seekBar;
    /**
     * Last text given to setTrackTitle; saved in onSaveInstanceState and re-applied in onCreate so
     * the title survives recreation.
     */
    String statusText;
    /**
     * Added to list-view positions to turn them into playlist indices, in onListItemClick,
     * onCreateContextMenu and onContextItemSelected.
     */
    private int listOffset;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * At most one cache-status task is kept; updateCacheStatus cancels the previous one before
     * starting another, and onStop cancels it.
     */
    private CacheRefreshTask22 trackInfoTask;
    /**
     * Stays null until the audio service connection delivers the service, and is nulled again in
     * onDestroy; nearly every control path checks it first.
     */
    AudioService audioService;
    private Audio111342$AudioServiceReceiver audioServiceReceiver;
    private ServiceConnection audioServiceConnection;
    private Audio111342$SetRingtoneReceiver setRingtoneReceiver;
    private Audio111342$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio111342$AudioCacheServiceReceiver cacheReceiver;
    private ServiceConnection cacheServiceConnection;
    AudioCacheService audioCacheService;
    boolean cacheConnected;
    /**
     * Set to true when the framework asks for a retained instance across a configuration change,
     * and cleared again in onPause.
     */
    private boolean retainingConfig;
    Playlist playlist;
    /**
     * A value of -1 means the theme has not been resolved yet; onCreate fills it in from
     * ActionBarHelper.getThemeId.
     */
    int themeMode = -1;
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * A single Toast is reused by showToast, so a new mode message replaces the text of one still
     * on screen instead of queuing behind it.
     */
    private Toast toast = null;
    boolean serviceBound = false;
    /**
     * Set as soon as bindService is called, so onStart does not bind a second time while a
     * connection is still pending; onStop clears it together with serviceBound.
     */
    private boolean bindRequested = false;
    private boolean cacheBindRequested = false;
    /**
     * These switches gate both the context menu entries and the matching handlers in
     * onContextItemSelected; shareVisible controls the share action in the options menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareVisible = true;
    boolean tracksChanged = false;
    /**
     * Wraps BlinkRunnable26; startTimeBlinking and stopTimeBlinking start and stop it.
     */
    ProgressTicker3 positionPoller;
    /**
     * Posted on the seek bar one second after refreshPlaybackUi finds the service playing.
     */
    Runnable progressRunnable;
    static boolean sFlag = true;


    /**
     * Connections, the poller and the progress runnable are built here, so they exist before
     * onCreate and onStart try to bind or post with them.
     */
    public Audio111342() {
        mainHandler = new Handler();
        audioServiceConnection = new PlaybackServiceConnection10(this);
        cacheServiceConnection = new CacheServiceConnection27(this);
        positionPoller = new ProgressTicker3(new BlinkRunnable26(this));
        progressRunnable = new ProgressUpdateRunnable13(this);
    }

    // Helpers used by the activity's listeners, receivers and tasks.

    static String formatTime(int millis) {
        return TimeFormatter.format(millis);
    }

    static void refreshListOf(Audio111342 activity, ListView view) {
        activity.refreshList(view);
    }

    /**
     * Fills the trackInfo fields that onPrepareDialog shows. The metadata is compared by reference
     * with TrackMetadata.empty(), so only that exact instance counts as "no metadata". Item "Bus
     * A" with song title "Horn" gives the title "Bus A", two line separators, then "Horn". A
     * non-zero status selects the online string, followed by lines for listeners, peak, max and
     * bitrate. Artist, album and year are blanked on every call, which hides those rows in the
     * dialog.
     */
    static void fillTrackInfo(Audio111342 activity, AudioItem item, TrackMetadata metadata) {
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                activity.trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }
            activity.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? activity.getString(R.string.metadata_status_online)
                            : activity.getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(activity.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()),
                            Integer.valueOf(metadata.getUniqueListeners())))
                    .append(newline)
                    .append(activity.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners())))
                    .append(newline)
                    .append(activity.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners())))
                    .append(newline)
                    .append(activity.getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
    }

    // Constant flags read by the helper classes.
    static boolean firstFlag() {
        return true;
    }

    /**
     * True only when the cache service is bound, the URI is non-empty, and the file the service
     * maps that URI to already exists on disk.
     */
    static boolean isCached(Audio111342 activity, String uri) {
        return activity.audioCacheService != null && uri != null && uri.length() > 0
                && new File(activity.audioCacheService.getFilePath(uri)).exists();
    }

    static void showTrackInfoOf(Audio111342 activity, AudioItem item, TrackMetadata metadata) {
        activity.showTrackInfo(item, metadata);
    }

    /**
     * Pushes newPlaylist to the service while keeping the track it is on. If the service holds a
     * playlist that is not this activity's playlist, the push happens only when it is the same
     * logical playlist; otherwise the method returns early. The index is taken from the service
     * playlist when its current item still matches the service's current item. Otherwise the
     * current item is looked up in newPlaylist, first as an item and then by URI. Example: the
     * service is at index 3, but its current item now sits at index 5 of newPlaylist, so index 5
     * is selected.
     */
    static void syncServicePlaylist(Audio111342 activity, Playlist newPlaylist) {
        if (activity.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            if (servicePlaylist != null) {
                if (!servicePlaylist.equals((Object) activity.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index),
                            activity.audioService.getCurrentItem())) {
                        AudioItem currentItem = activity.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The player state is copied whenever the service already had a playlist and the
                // early return was not taken, including when that playlist is the activity's own.
                newPlaylist.setPlayerState(activity.audioService.getState());
            }
            // Reached with no service playlist too, so a first push never goes through the
            // matching above.
            activity.audioService.setPlaylist(newPlaylist);
            activity.audioService.refresh();
        }
    }

    static void updatePlayPauseButtonsOf(Audio111342 activity, boolean playing) {
        activity.updatePlayPauseButtons(playing);
    }

    static boolean secondFlag() {
        return false;
    }

    static boolean hasNewHtmlOf(Audio111342 activity, String html) {
        return activity.hasNewHtml(html);
    }

    static boolean thirdFlag() {
        return true;
    }

    static int resetTrackInfoScroll(Audio111342 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static boolean fourthFlag() {
        return false;
    }

    static AudioItem clearPendingItem(Audio111342 activity) {
        activity.pendingItem = null;
        return null;
    }

    static MetadataTask clearRunningTask(Audio111342 activity) {
        activity.runningTask = null;
        return null;
    }

    /**
     * Acts only when both the poller and the view exist; after stopping, the current-time view is
     * forced visible.
     */
    static void stopTimeBlinking(Audio111342 activity) {
        if (activity.positionPoller != null && activity.currentTimeView != null) {
            activity.positionPoller.stop();
            activity.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    static void resetSeekBar(Audio111342 activity) {
        // onStop nulls the field, so it is looked up again on demand.
        if (activity.seekBar == null) {
            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        }
        if (activity.seekBar != null) {
            activity.seekBar.setProgress(0);
        }
        activity.setCurrentTime("0:00");
    }

    static void startTimeBlinking(Audio111342 activity) {
        if (activity.positionPoller != null) {
            activity.positionPoller.start();
        }
    }

    static void updateModeIndicators(Audio111342 activity) {
        activity.updateShuffleIndicator(activity.getPlaylistMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    static void playFirstTrack(Audio111342 activity) {
        activity.playTrackAt(0);
    }

    static boolean clearNeedsRefresh(Audio111342 activity) {
        activity.needsRefresh = false;
        return false;
    }

    static PlaylistListener clearPlaylistListener(Audio111342 activity) {
        activity.playlistListener = null;
        return null;
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
	}

    @Override
	public void onBackPressed()
    {
        // The tracker is notified before super, which may finish the activity.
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
                    Intent intent = new Intent(audioService.getPlayAction(), null,
                            Audio111342.this, audioService.getClass());
                    int position = playlist != null ? playlist.getCurrentIndex() : 0;
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null,
                            Audio111342.this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPrevAction(), null,
                            Audio111342.this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                            .show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null,
                            Audio111342.this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                            .show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                PlayOrder currentMode = getPlaylistMode();
                // Any mode other than SEQUENTIAL counts as "on", so a second tap always returns to
                // SEQUENTIAL.
                if (currentMode == PlayOrder.SEQUENTIAL) {
                    setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();
                // Each tap moves one step around the cycle OFF, ONE_TRACK, ALL_TRACKS, then back
                // to OFF.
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
            int position = listOffset + itemId;
            switch (item.getGroupId()) {
                case GROUP_ADD_AS_RINGTONE:
                    if (ringtoneEnabled) {
                        setAsSound(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case GROUP_ADD_AS_NOTIFICATION_SOUND:
                    if (notificationEnabled) {
                        setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case GROUP_ADD_AS_ALARM_SOUND:
                    if (alarmEnabled) {
                        setAsSound(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case GROUP_SHARE:
                    if (shareEnabled) {
                        Intent intent;
                        if (playlist != null) {
                            AudioItem selectedItem = playlist.getItem(position);
                            if (selectedItem != null) {
                                String label = getTrackLabel(selectedItem);
                                // When the label is empty, the text falls back to "listening to"
                                // followed by the app title from the action bar helper.
                                String text = label.length() == 0
                                        ? getString(R.string.listening_to,
                                        ActionBarHelper.getTitle(this, themeMode)) : label;
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                                intent = null;
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                                    .show();
                            intent = null;
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case GROUP_SHOW_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(position);
                        if (selectedItem != null) {
                            selectedItem.getType().isLiveStream();
                            // pendingItem must be set before showDialog, because onPrepareDialog
                            // for the progress dialog reads it to decide which loader to start.
                            pendingItem = selectedItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;
                case 11:
                    // Download and play
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(position);
                        // Only cacheable, non-live items are downloaded. With the cache service
                        // bound it is called directly; otherwise a DOWNLOAD intent starts the
                        // service, and the AUTOPLAY extra carries the same true or false that the
                        // direct call passes as its last argument.
                        if (selectedItem != null && selectedItem.isCacheable()
                                && !selectedItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(selectedItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        selectedItem.getUri());
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    // Download only
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(position);
                        // Same as the previous case, but with autoplay off on both paths.
                        if (selectedItem != null && selectedItem.isCacheable()
                                && !selectedItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(selectedItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        selectedItem.getUri());
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs the bound cache service; there is no intent fallback here.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem selectedItem = playlist.getItem(position);
                        if (selectedItem != null) {
                            audioCacheService.cancelDownload(selectedItem.getUri());
                        }
                    }
                    break;
                case 14:
                    playTrackAt(position);
                    break;
                case 15:
                    playTrackAt(position);
                    break;
                case 16:
                    // Pausing applies only when the service is playing this playlist and the row
                    // is its current track. Auto-play is switched off before the pause action is
                    // sent.
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        startService(new Intent(audioService.getPauseAction(), null,
                                this, audioService.getClass()));
                    }
                    break;
                case 17:
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        startService(new Intent(audioService.getStopAction(), null,
                                this, audioService.getClass()));
                    }
                    break;
                case 18:
                    // Reset the saved position of the track
                    if (audioService != null && playlist != null) {
                        // For the track now playing, both the player position and the cached
                        // resume progress go back to 0. For any other row, only the cached
                        // progress is reset, which needs the cache service. The rows are redrawn
                        // only when something was reset.
                        boolean changed;
                        if (playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(position)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItem(position).getUri(), 0);
                            }
                            changed = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItem(position).getUri(), 0);
                            changed = true;
                        } else {
                            changed = false;
                        }
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    // Delete the cached file
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(position);
                        if (selectedItem != null) {
                            // Deletes through the bound cache service, or starts it with a DELETE
                            // intent for the same URI.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(selectedItem.getUri());
                            } else {
                                Intent intent = new Intent(
                                        "com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI",
                                        selectedItem.getUri());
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

    /**
     * The local playlist takes the order first and is reshuffled at once. The service playlist
     * takes the same order but is reshuffled only when its order differs from the local one or
     * there is no local playlist, so a playlist shared with the service is not shuffled twice. The
     * mode is stored by enum name under PLAYLIST_MODE, the key getPlaylistMode reads. The menu
     * handlers pass a null message, which suppresses the toast.
     */
    private void setShuffleMode(PlayOrder mode, String toast) {
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                if (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true) {
                    servicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(mode);
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously, so a getPlaylistMode call straight after sees the
                // new value.
                editor.commit();
            }
        }
        if (toast != null && toast.length() > 0) {
            showToast(toast);
        }
    }

    /**
     * Any value other than SHUFFLE shows the "off" icon.
     */
    private void updateShuffleIndicator(PlayOrder shuffleMode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (shuffleMode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies the mode to the service and to the local playlist independently, then stores it
     * under REPEAT_MODE for getRepeatMode and redraws the icon.
     */
    private void setRepeatMode(RepeatMode mode, String toast) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (toast != null && toast.length() > 0) {
            showToast(toast);
        }
    }

    /**
     * Unknown values fall back to the "off" icon.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (repeatMode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * The pause button replaces play only when the service is playing this activity's playlist. If
     * another playlist is playing, play stays visible even though audio is running.
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean showPauseButton = playing && isPlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showPauseButton) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (showPauseButton) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null argument is treated as "not new". Otherwise a value differs when it is not equal to
     * lastHtml, which onPrepareDialog uses to decide whether a live stream's metadata needs
     * fetching.
     */
    private boolean hasNewHtml(String html) {
        if (html != null) {
            return !html.equals(lastHtml);
        }
        return false;
    }
    /**
     * Expects the list adapter to be set, because the item is read from it at the same position.
     * The local cursor moves first, so the playlist pushed to the service already points at this
     * track. Nulling trackTitleView makes refreshPlaybackUi re-read the now-playing text, since it
     * sets the title only when that view is null. When not yet bound, the play intent is reused to
     * bind.
     */
    private void playTrackAt(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioItem selectedItem = (AudioItem) getListAdapter().getItem(position);
        if (selectedItem != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refresh();
                audioService.setAutoPlay(false);
                Intent intent = new Intent(audioService.getPlayAction(), null,
                        Audio111342.this, audioService.getClass());
                intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", position);
                startService(intent);
                trackTitleView = null;
                if (!serviceBound) {
                    bindRequested = true;
                    bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    refreshPlaybackUi();
                }

            }
        }
    }

    /**
     * Empty or null messages are ignored.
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
     * Needs mounted external storage, a valid index and a non-live track; a ringtone also needs a
     * phone radio. Each failed check shows its own toast. The work is done by SetRingtoneService,
     * whose RINGTONE_SET and ERROR broadcasts reach setRingtoneReceiver while the activity is
     * started.
     */
    private void setAsSound(int listPosition, int type) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Playlist playlist = this.playlist;
            if (playlist != null) {
                AudioItem selectedItem = playlist.isValidIndex(listPosition) ? playlist
                        .getItem(listPosition) : null;
                if (selectedItem != null) {
                    if (selectedItem.getType().isLiveStream()) {
                        Toast.makeText(
                                Audio111342.this,
                                getString(R.string.unable_to_set_live_stream,
                                        getSoundTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    } else if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(Audio111342.this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(Audio111342.this,
                                SetRingtoneService.class);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM",
                                selectedItem);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE",
                                type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(Audio111342.this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(Audio111342.this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            String soundType = getSoundTypeName(type);
            Toast.makeText(Audio111342.this,
                    getString(R.string.unable_to_set_no_external_storage, soundType),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the three RingtoneManager types used by the context menu are accepted; any other value
     * throws IllegalArgumentException.
     */
    private String getSoundTypeName(int type) {
        String soundType = "";
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                soundType = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                soundType = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                soundType = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return soundType;
    }

    /**
     * The view is looked up once and cached; if the layout lacks it, the call does nothing.
     */
    private void setTotalTime(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    final void setCurrentTime(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * statusText is updated even when the view is missing, so the title can still be saved and
     * restored.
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
     * The load result comes back asynchronously as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
     * broadcast to playlistManagerReceiver. maxAge is in milliseconds: onCreate passes 86400000,
     * one day, or 0 when it is restoring a track info dialog.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.action.LOAD",
                null, this, Audio111342_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                "Audio111342_playlist.json");
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * The adapter is created only once; later calls just swap its playlist. The scroll position
     * saved by saveListState is reapplied. When needsRefresh is set, track 0 starts if the service
     * is stopped, or paused on a different playlist; clearing the flag keeps this auto-start to
     * once.
     */
    private void refreshList(ListView view) {
        if (view != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_audio111342));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                ListView lv = getListView();
                lv.setSelectionFromTop(listIndex, listTop);
            }
            if (needsRefresh && playlist != null && audioService != null) {
                boolean playingThis = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !playingThis)) {
                    playTrackAt(0);
                }
                needsRefresh = false;
            }
        }
    }

    /**
     * The builder gets no tracks here. The empty playlist, with the current modes, is handed to
     * the manager through its static setter, and the resource array ids are sent so the service
     * fills it and then saves it to the same JSON file that loadPlaylist reads. A refresh spinner
     * runs until hideRefreshProgress is called.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio111342_PlaylistManager.class);
        PlaylistExpander builder = new PlaylistExpander(this);
        Playlist newPlaylist = builder.setFolder("Audio111342/playlist_562984_574534_111342")
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (newPlaylist != null) {
            Audio111342_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio111342_track_files);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio111342_track_titles);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio111342_track_descriptions);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio111342_track_types);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                    "Audio111342_playlist.json");
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            startService(intent);
            showRefreshProgress();
        } else {
            // When no playlist could be built, the list is redrawn with whatever playlist is
            // already held.
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * Both fields are cleared first, marking the fetch as finished, and the rest is posted to
     * mainHandler so it runs on the main thread after the current callback returns.
     */
    private void showTrackInfo(AudioItem item, TrackMetadata metadata) {
        runningTask = null;
        pendingItem = null;
        if (mainHandler != null) {
            mainHandler.post(new PrepareTrackRunnable3(this, item, metadata));
        }
    }

    /**
     * Item whose info is being fetched. It is saved as a Parcelable so a fetch in progress
     * restarts after recreation.
     */
    AudioItem pendingItem;
    MetadataTask runningTask;
    /**
     * Vertical scroll offset of the track info dialog, saved and restored so the description
     * reopens where it was left.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    boolean showingTrackInfo;
    /**
     * volatile makes a write from another thread visible to the main thread, which reads it in
     * hasNewHtml and saves it.
     */
    volatile String lastHtml;
    /**
     * The about dialog is requested as id 0, handled directly in onCreateDialog.
     */
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * The track info view is inflated once, when the dialog is first created, and kept in
     * trackInfoView, because onPrepareDialog refills it each time the dialog is shown. Cancelling
     * the progress dialog goes to CancelLoadListener5.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;
            case DIALOG_TRACK_INFO: {
                trackInfoView = LayoutInflater.from(this).inflate(
                        R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new OnOkDismissListener(this))
                        .setOnCancelListener(new OnCancelDismissListener(this))
                        .create();
                break;
            }
            case DIALOG_GETTING_TRACK_INFO:
                ProgressDialog pd = new ProgressDialog(this);
                dialog = pd;
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new CancelLoadListener5(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    private MenuItem refreshMenuItem;
    private boolean showProgressOnReady;

    /**
     * The share intent is built once, when the menu is created, so it describes the track at that
     * moment. The refresh item is kept only when needRefreshAction is set. A spinner requested
     * before the menu existed is shown now.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // Locate MenuItem with ShareActionProvider
        if (shareVisible) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider mShareActionProvider = (ShareActionProvider) item.getActionProvider();
                if (mShareActionProvider != null) {
                    mShareActionProvider.setShareHistoryFileName("share_history.xml");
                    Intent intent = createShareIntent();
                    mShareActionProvider.setShareIntent(intent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (showProgressOnReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Before the menu exists there is no item to animate, so the request is remembered in
     * showProgressOnReady and replayed by onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            showProgressOnReady = false;
        } else {
            // The menu is not ready yet; show the progress once it is created.
            showProgressOnReady = true;
        }
    }

    /**
     * The pending request is cleared too, so a later menu creation does not start a stale spinner.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        showProgressOnReady = false;
    }

    /**
     * The checked radio items come from the persisted modes, not from the playlist objects, so
     * they match what the indicator icons show.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu submenu = item.getSubMenu();
            if (submenu != null) {
                PlayOrder shuffleMode = getPlaylistMode();
                item = submenu.findItem(shuffleMode == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu submenu = item.getSubMenu();
            if (submenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int id = R.id.repeat_mode_off;
                // An unmatched value keeps the initial "off" id.
                switch (repeatMode) {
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
                item = submenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService service = audioService;
        // Cancelling the metadata task keeps its callback from reaching a destroyed activity.
        if (runningTask != null) {
            runningTask.cancel(true);
            runningTask = null;
        }
        pendingItem = null;
        audioService = null;
        // The drawables are detached so the view no longer holds the images after destruction.
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int listPosition, long id) {
        // Negative results are skipped; the click is always passed on to super afterwards.
        int position = listOffset + listPosition;
        if (position >= 0) {
            playTrackAt(position);
        }
        super.onListItemClick(l, v, listPosition, id);
    }
    boolean needsRefresh;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.share: {
                Intent shareIntent = createShareIntent();
                startActivity(shareIntent);
                handled = true;
                break;
            }
            case R.id.refresh:
                // The scroll position is saved before expanding, so refreshList can restore it
                // once the new playlist arrives.
                saveListState();
                expandPlaylist();
                handled = true;
                break;
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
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
                if (playlist != null) {
                    AudioService service = this.audioService;
                }
                Toast.makeText(
                        this,
                        R.string.no_current_track,
                        Toast.LENGTH_LONG
                ).show();
                handled = true;
                break;
            default:
                break;
        }
        // Items not handled here go to ActionBarHelper first, for example the home button, and
        // only then to super.
        return handled ? true : ActionBarHelper.handleOptionsItem(this, item) ? true : super.onOptionsItemSelected(item);
    }

    /**
     * Prefers the service's now-playing text when the service is prepared, skips the "no track"
     * placeholder, and appends the URI when the item allows it. Without a prepared service, the
     * local current item's label is used. An empty result falls back to "listening to" plus the
     * app title.
     */
    private Intent createShareIntent() {
        String trackDescription = "";
        if (audioService != null && audioService.isPrepared()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                trackDescription = getString(R.string.listening_to, title);
            }
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.isUriShown()) {
                if (trackDescription.length() > 0) {
                    trackDescription += " ";
                }
                trackDescription += audioItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            trackDescription = getTrackLabel(playlist.getCurrentItem());
        }
        if (trackDescription.length() == 0) {
            trackDescription = getString(R.string.listening_to,
                    ActionBarHelper.getTitle(Audio111342.this, themeMode));
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String text = trackDescription;
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        // The scroll position and player state are saved on every pause, so they survive even if
        // the process is killed later.
        saveListState();
        retainingConfig = false;
    }

    /**
     * Starts at -1 and is replaced in onCreate by the display rotation when a display is
     * available.
     */
    private int rotation = -1;

    /**
     * Saves the first visible row and its pixel offset. For example, row 7 scrolled 20 pixels up
     * is stored as listIndex 7 and listTop -20, which refreshList replays through
     * setSelectionFromTop. The player state and current index go into the same per-activity
     * preferences.
     */
    private void saveListState() {
        int top, firstVisibleItem = getListView().getFirstVisiblePosition();
        View firstVisibleView = getListView().getChildAt(0);
        top = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", firstVisibleItem);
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
     * For the info dialog, every section from artist to description shows its heading, divider and
     * text only when its string is non-empty, and hides all three otherwise. For the progress
     * dialog, it starts the loader that matches the pending item. Each loader's handler ends in
     * showTrackInfo, and failures post a runnable to the main thread instead.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        TextView tv;

        if (id == DIALOG_TRACK_INFO) {
            // The fields are filled only while showingTrackInfo is set and the view exists;
            // otherwise the dialog keeps its earlier contents.
            if (showingTrackInfo && trackInfoView != null) {
                tv = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (tv != null) {
                    String title = trackInfoTitle;
                    if (title != null && title.length() > 0) {
                        tv.setText(title);
                    } else {
                        tv.setText(getString(R.string.track_has_no_title));
                    }
                }

                View headingView;
                View lineView;
                headingView = trackInfoView.findViewById(R.id.artist_heading);
                lineView = trackInfoView.findViewById(R.id.artist_line);
                tv = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoArtist);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.album_heading);
                lineView = trackInfoView.findViewById(R.id.album_line);
                tv = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoAlbum);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.year_heading);
                lineView = trackInfoView.findViewById(R.id.year_line);
                tv = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoYear);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoShoutcast);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.description_heading);
                lineView = trackInfoView.findViewById(R.id.description_line);
                tv = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoDescription);
                        tv.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll is posted so it runs after the ScrollView has laid out
                            // the new text; scrolling earlier would have no height to move within.
                            scrollView.post(new ScrollToRunnable3(this, scrollView));
                        }
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            AudioItem item = pendingItem;
            if (item != null) {
                if (item.getType().isLiveStream()) {
                    // A live stream is fetched only when its URI differs from lastHtml; otherwise
                    // the dialog goes straight to empty metadata, which fillTrackInfo renders as
                    // title and description only.
                    if (hasNewHtml(item.getUri())) {
                        pendingItem = item;
                        TrackLoadHandler3 handler = new TrackLoadHandler3(this, item);
                        MetadataLoadTask2 task = new MetadataLoadTask2(handler);
                        runningTask = task;
                        task.execute(item.getUri());
                    } else {
                        showTrackInfo(item, TrackMetadata.empty());
                    }
                } else {
                    pendingItem = item;
                    TrackInfoHandler handler = new TrackInfoHandler(this, item);
                    if (item.isAsset()) {
                        MetadataLoadTask task = new MetadataLoadTask(handler);
                        runningTask = task;
                        try {
                            String uri = item.getUri();
                            String folder = (this.playlist != null) ? this.playlist.getFolder()
                                    : "Audio111342/playlist_562984_574534_111342";
                            // Assets are opened relative to the playlist folder. Folder "F" and
                            // URI "a.mp3" give "F/a.mp3"; a null or empty folder uses the URI
                            // alone.
                            String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                            task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            runningTask = null;
                            pendingItem = null;
                            if (mainHandler != null) {
                                Runnable r = new ShowTrackRunnable6(this, item);
                                mainHandler.post(r);
                            }
                        }
                    } else {
                        RemoteTrackLoader loader = new RemoteTrackLoader(handler);
                        runningTask = loader;
                        loader.execute(item.getUri());
                    }
                }
            } else {
                // With no pending item, for example after a restore that carried none, an error
                // runnable is posted instead of starting a loader.
                if (mainHandler != null) {
                    mainHandler.post(new TrackErrorRunnable(this));
                }
            }
        }
    }

    View trackInfoView;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are reloaded. An EXPANDED status expands again; a SAVED status
        // loads the saved file if it is under one day old.
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio111342_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // One day
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume, which applies it once and clears it so later resumes do not jump
        // back.
        listState = savedInstanceState.getParcelable("listState");
    }

    private boolean playlistExpandable;

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Every key written here is read back under the same name in onCreate, except listState, which
     * onRestoreInstanceState reads. The dialog's scroll offset is captured only while the dialog
     * is showing; otherwise the previous value is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastHtml);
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
        outState.putBoolean("StartProgressWhenActionReady", showProgressOnReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    private Parcelable listState;

    /**
     * Each bind and each registration is guarded by its own flag or null check, so a repeated
     * onStart does not double-bind or double-register. onStop undoes each one and resets the
     * guard.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeMode);
        playerType = PodcastPreferences.getPlayerType(this);
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent startIntent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null,
                    this, AudioService.class);
            startIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(startIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheBindRequested) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio111342$AudioServiceReceiver(this);

            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio111342$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction(
                    "com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction(
                    "com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction(
                    "com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio111342$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        if (cacheReceiver == null) {
            cacheReceiver = new Audio111342$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            // The cache receiver takes its filter from AudioCacheService itself and gets the
            // activity through a field rather than a constructor.
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }

        // Run last, after binding has been requested, so the controls reflect whatever service
        // state is already available.
        refreshPlaybackUi();

    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void updateCacheStatus() {
        // The previous sync is cancelled so only one task updates the rows at a time.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
        }
        trackInfoTask = new CacheRefreshTask22();
        trackInfoTask.activity = this;
        trackInfoTask.execute();
    }

    /**
     * The seek bar is enabled only while the service plays this activity's playlist. Its maximum
     * is the track duration, and its progress uses the same units from getPosition. For example, a
     * duration of 180000 with position 60000 puts the thumb one third along. A position or
     * duration of -1 shows "0:00". progressRunnable is scheduled only while the service is
     * playing.
     */
    final void refreshPlaybackUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {
            AudioService service = audioService;
            if (service == null ? false : isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (service.isPrepared()) {
                    int duration = service.getDuration();
                    seekBar.setMax(duration);
                    if (trackTitleView == null) {
                        setTrackTitle(service.getNowPlayingText());
                    }
                    int currentPosition = service.getPosition();
                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        setCurrentTime(TimeFormatter.format(currentPosition));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    duration = service.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new ProgressSeekListener7(this));

                boolean playing = audioService.isPlaying();
                updatePlayPauseButtons(playing);
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * True only when the service is bound and its playlist is the same logical playlist as the
     * activity's; many controls switch between service and local behaviour on this.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null && playlist != null
                && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Because a default name is passed, a non-null preferences object always yields a mode; the
     * playlist and service fallbacks run only when no preferences object is returned. Enum.valueOf
     * throws IllegalArgumentException if the stored text is not a mode name.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs
                    .getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Works the same way as getRepeatMode, with SEQUENTIAL as the default stored under
     * PLAYLIST_MODE.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder shuffleMode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            shuffleMode = PlayOrder.valueOf(prefs
                    .getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (shuffleMode == null) {
            if (playlist != null) {
                shuffleMode = playlist.getPlayOrder();
            } else if (audioService != null) {
                shuffleMode = audioService.getPlayOrder();
            } else {
                shuffleMode = PlayOrder.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    /**
     * A missing TelephonyManager is treated as having a phone; only PHONE_TYPE_NONE, as on a
     * device with no phone radio, returns false.
     */
    private boolean hasPhoneService() {
        TelephonyManager manager =
                (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return manager == null ? true : !(manager.getPhoneType() ==
                TelephonyManager.PHONE_TYPE_NONE);
    }

    PlaylistListener playlistListener;
    private boolean needRefreshAction;

    /**
     * The playlist is handed to the manager through its static setter before the SAVE intent is
     * sent, and the same file name is used so loadPlaylist reads it back.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.action.SAVE",
                null, this, Audio111342_PlaylistManager.class);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                "Audio111342_playlist.json");
        Audio111342_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable) {
            // Saving is skipped while the manager is already saving or expanding, so two writes of
            // the same file are not queued.
            if (!Audio111342_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        // The audio service is unbound only once the connection has completed; the cache service
        // is unbound whenever a bind was requested.
        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (cacheBindRequested) {
            unbindService(cacheServiceConnection);
            cacheBindRequested = false;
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
        // The cached views are dropped so the lazy lookups run again after the next onStart.
        trackTitleView = null;

        seekBar = null;
        hideRefreshProgress();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }

    /**
     * Inflates the control bar, wires the buttons, applies the theme, and restores the saved track
     * info state, then chooses a playlist source. If the manager is already loading or expanding,
     * for example across a rotation, no new request is sent. An expandable playlist is loaded from
     * its saved file. Otherwise the playlist is built straight from the resource arrays and shown
     * at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            int controlsId = R.layout.music_controls;
            stub.setLayoutResource(controlsId);
            stub.setInflatedId(View.NO_ID);
            View musicControls = stub.inflate();
            // If the stub inflates nothing, it is hidden so the list takes the space.
            if (musicControls == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView) musicControls.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        // If parsing fails, the exception is swallowed and the title keeps its
                        // layout colour.
                        titleView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException iae) {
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
        ImageButton buttonPrev = (ImageButton) findViewById(R.id.prev);
        if (buttonPrev != null) {
            buttonPrev.setOnClickListener(this);
        }
        ImageButton buttonNext = (ImageButton) findViewById(R.id.next);
        if (buttonNext != null) {
            buttonNext.setOnClickListener(this);
        }

        View shuffleIndicator = findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicator != null) {
            shuffleIndicator.setOnClickListener(this);
        }
        View repeatIndicator = findViewById(R.id.indicator_repeat_box);
        if (repeatIndicator != null) {
            repeatIndicator.setOnClickListener(this);
        }

        if (themeMode == -1) {
            Context context = Audio111342.this;
            themeMode = ActionBarHelper.getThemeId(context);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ActionBarHelper.setupActionBar(ab, false, homeUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, ab, themeMode);
        }
        ListView lv = getListView();
        registerForContextMenu(lv);

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            // Semi-transparent dark grey
            frostingView.setBackgroundColor(0x7F333333);
        }

        boolean showTrackInfo = false;
        if (savedInstanceState != null) {
            boolean m = savedInstanceState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = m;
            showTrackInfo = m;
            lastHtml = savedInstanceState.getString("LastBad7Html");
            String msg = "got mLastBad7Html: " + lastHtml;
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingItem != null) {
                // A fetch that was still running at save time also reopens the track info flow.
                showTrackInfo = true;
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
            showProgressOnReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        needsRefresh = false;
        if (Audio111342_PlaylistManager.isLoadingOrExpanding(this)) {
            // Only a fresh start computes expandability here; after recreation the saved flags are
            // kept.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audio111342_track_types, R.array.Audio111342_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio111342_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        } else {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio111342_track_types, R.array.Audio111342_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // A restored track info dialog forces a max age of 0; otherwise a saved playlist
                // up to one day old is accepted.
                loadPlaylist(showingTrackInfo || showTrackInfo ? 0L : 86400000L);
            } else {
                PlaylistExpander builder = new PlaylistExpander(this);
                playlist = builder.setFolder("Audio111342/playlist_562984_574534_111342")
                        .setTracks(this,
                                R.array.Audio111342_track_files,
                                R.array.Audio111342_track_titles,
                                R.array.Audio111342_track_descriptions,
                                R.array.Audio111342_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();

                refreshList(lv);
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityTracker.attach(this, contentLayout);

        ScreenHelper.init(this);
        // The current display rotation is stored for later comparison.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /**
     * The menu is built only for rows that map to a valid playlist index. Each entry stores the
     * raw adapter position as its item id, and onContextItemSelected adds listOffset back. The
     * ringtone entry also needs a phone radio. The track info entry is added only when the item
     * exists.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int pos = listOffset + info.position;
        Playlist thisPlaylist = playlist;
        if (thisPlaylist != null && thisPlaylist.isValidIndex(pos)) {
            AudioItem item = thisPlaylist.getItem(pos);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(GROUP_SHOW_TRACK_INFO, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasPhoneService()) {
                menu.add(GROUP_ADD_AS_RINGTONE, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(GROUP_ADD_AS_NOTIFICATION_SOUND, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(GROUP_ADD_AS_ALARM_SOUND, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(GROUP_SHARE, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Builds "title (artist, album, year)", listing only the parts that exist, then appends the
     * URI when the item allows it. For example, title "Horn", artist "Bus" and album "Loud" give
     * "Horn (Bus, Loud)". Without a title, the URI or an empty string is used. The result is
     * always wrapped in the "listening to" format string.
     */
    private String getTrackLabel(AudioItem item) {
        String label;
        if (item != null) {
            label = item.getTitle();
            if (label != null && label.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    label += " (";
                    if (hasArtist) {
                        label += artist;
                        if (hasAlbum) {
                            label += ", " + album;
                        }
                        if (hasYear) {
                            label += ", " + year;
                        }
                    } else if (hasAlbum) {
                        label += album;
                        if (hasYear) {
                            label += ", " + year;
                        }
                    } else if (hasYear) {
                        label += year;
                    }
                    label += ")";
                }
                if (item.isUriShown()) {
                    if (label.length() > 0) {
                        label += " ";
                    }
                    label += item.getUri();
                }
            } else {
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    label = item.getUri();
                } else {
                    label = "";
                }
            }
        } else {
            label = "";
        }
        return getString(R.string.listening_to, label);
    }
}
