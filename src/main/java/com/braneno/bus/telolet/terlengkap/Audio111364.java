/*
 * Runs a list screen for a playlist of bundled audio tracks, with play, pause, previous and next
 * controls, shuffle and repeat toggles, a seek bar, a per-track context menu and an options menu.
 * In onStart it binds to AudioService and AudioCacheService and registers four broadcast
 * receivers; onStop saves, unbinds and unregisters them. The playlist is either built directly
 * from resource arrays or, when those arrays need expanding, loaded or expanded by
 * Audio111364_PlaylistManager through service intents whose results come back as broadcasts.
 * Shuffle and repeat choices are stored in shared preferences and applied to both this activity's
 * playlist and the service's playlist. Track info uses two dialogs: a progress dialog starts a
 * metadata task in onPrepareDialog, and the results fill trackInfo fields that the info dialog
 * then shows and that survive recreation through the saved instance state.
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

public class Audio111364 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Shared-preferences file for PLAYLIST_MODE and REPEAT_MODE. The list scroll position goes
     * through getPreferences instead, which is a separate activity-private file, so the two sets
     * of keys never share storage.
     */
    private static final String PREFS_NAME = "com.braneno.bus.telolet.terlengkap.AudioActivity";
    static boolean isEnabledDefault = true;

    /**
     * Ids passed to showDialog. onCreateDialog builds each dialog once, and onPrepareDialog
     * refreshes it every time it is shown.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * Each receiver is created and registered in onStart only while its field is null, then
     * unregistered and nulled in onStop, so it is registered at most once per start/stop cycle.
     */
    private Audio111364$AudioServiceReceiver audioServiceReceiver;
    private Audio111364$SetRingtoneReceiver setRingtoneReceiver;
    private Audio111364$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio111364$AudioCacheServiceReceiver cacheReceiver;

    /**
     * -1 means the theme is not resolved yet; onCreate replaces it with
     * ActionBarHelper.getThemeId. It is also passed to ActionBarHelper.getTitle when building
     * fallback share text.
     */
    int themeStyle = -1;

    /**
     * Static, so one helper instance serves every instance of this activity.
     */
    private static HomeUpHelper themeHelper = new HomeUpHelper();

    /**
     * Content view of DIALOG_TRACK_INFO, inflated once in onCreateDialog. onPrepareDialog fills
     * its child views, and onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;
    /**
     * Scroll offset of the info dialog's scroll view, saved only while the dialog is showing.
     * ScrollRunnable111364 receives this activity when the description is redisplayed.
     */
    int trackInfoScrollY;
    /**
     * The trackInfo strings are written by setTrackInfo, shown row by row in onPrepareDialog and
     * saved under their own keys in onSaveInstanceState, so a rotated info dialog shows the same
     * text without fetching again.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info is being fetched. onContextItemSelected sets it before showing the progress
     * dialog, and onPrepareDialog reads it to pick a loader. It is cleared when a load finishes or
     * fails, and while it is non-null it is saved as "GettingTrackInfo".
     */
    AudioItem pendingItem;
    /**
     * The running metadata task, so onDestroy can cancel it. startMetadataLoad and the asset-open
     * failure path set it back to null.
     */
    MetadataTask metadataTask;
    /**
     * Uri compared by isDifferentHtml. A live stream whose uri equals it gets empty metadata
     * instead of a new fetch. Declared volatile, so a value written on any thread is seen by reads
     * on the UI thread.
     */
    volatile String lastHtml;
    /**
     * True when the resource track arrays need expanding. It decides whether onCreate loads
     * through the manager, whether onRestart reloads and whether onStop saves.
     */
    private boolean playlistExpandable;
    private int lastRotation = -1;
    /**
     * Set true in onRetainNonConfigurationInstance and reset to false in onPause.
     */
    private boolean retainingConfig;
    /**
     * ListView state from onRestoreInstanceState. onResume applies it once and clears it, so a
     * later resume does not jump back to an old scroll position.
     */
    private Parcelable listState;
    /**
     * Non-null only while the inflated options menu keeps its refresh item. showRefreshProgress
     * puts a spinner on it, and startProgressWhenReady remembers a spinner request made before the
     * menu existed.
     */
    private MenuItem refreshMenuItem;
    private boolean startProgressWhenReady;
    /**
     * Decides in onCreateOptionsMenu whether the refresh item stays in the menu. It is true only
     * for an expandable playlist, and it is saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * True while the track info dialog is shown. It gates the filling of that dialog in
     * onPrepareDialog and the saving of its scroll offset.
     */
    boolean showingTrackInfo;

    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    // Used to show confirmation messages.
    private Toast toast = null;

    /**
     * Set through audioConnection and set to null in onDestroy. Most methods test it for null
     * before use, because it stays null until the bind completes.
     */
    AudioService audioService;
    boolean isServiceBound = false;
    /**
     * Stops onStart and playTrack from issuing a second bindService while one is pending. onStop
     * resets it together with isServiceBound.
     */
    private boolean bindRequested = false;
    /**
     * Tracks whether cacheConnection was bound, so onStop unbinds only what onStart bound.
     */
    private boolean cacheBindRequested = false;

    /**
     * Feature switches. The first four gate context-menu entries in both onCreateContextMenu and
     * onContextItemSelected; shareMenuEnabled keeps or removes the action-bar share item.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;

    boolean isStarted = false;
    /**
     * When true, updateListAdapter starts track 0 if the service is stopped, or paused on a
     * different playlist, and then clears it. onCreate starts it as false.
     */
    boolean needsResync;

    /**
     * Created with the activity, so it posts to the thread that constructed the activity. Metadata
     * results and error runnables reach the UI through it.
     */
    private final Handler handler = new Handler();
    /**
     * Added to a list position to get a playlist index in the click and context-menu handlers.
     */
    private int listOffset;
    Playlist playlist;
    AudioCacheService audioCacheService;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;

    private ImageButton pauseButton;
    String statusText;

    /**
     * Passed as the maximum age to loadPlaylist by onCreate and onRestart, unless track info was
     * showing in onCreate, which passes 0 instead.
     */
    private static final long CACHE_SYNC_MILLISECS = 86400000; // 24 hours

    /**
     * Held as a field so the listener keeps its reference while the activity lives.
     */
    PlaylistListener metadataFetcher;

    boolean wasStarted;

    /**
     * startUpdateTimer and stopUpdateTimer start and stop it; its callback gets this activity.
     */
    ProgressTicker3 updateTimer = new ProgressTicker3(new ProgressCallback111364(this));
    /**
     * refreshPlaybackUi posts this on the seek bar one second later while the service is playing.
     */
    Runnable progressUpdater = new ProgressRunnable111364(this);

    private ServiceConnection audioConnection = new AudioConnection(this);

    private ServiceConnection cacheConnection = new CacheConnection111364(this);
    SeekBar seekBar;
    /**
     * At most one sync runs: updateCacheStatus cancels the previous task before starting a new
     * one, and onStop cancels and drops it.
     */
    private CacheSyncTask2 cacheSyncTask;

    /**
     * Builds the "listening to" text: the title, then in parentheses whichever of album, artist
     * and year are non-empty, in that order and comma-separated, then the uri when the item shows
     * it. For example, title "A", empty album, artist "B" and year "C" give "A (B, C)". An empty
     * title gives the bare uri. A null item, or empty title and uri, gives an empty label, which
     * is still passed to R.string.listening_to.
     */
    private String buildTrackLabel(AudioItem item) {
        String trackLabel = "";
        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                trackLabel = title;
                String album = item.getAlbum();
                String artist = item.getArtist();
                String shoutcastString = item.getYear();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasShoutcast = shoutcastString != null && shoutcastString.length() > 0;
                // The opening parenthesis is added only when at least one part exists, so a title
                // with no extras gets no empty "()".
                if (hasAlbum || hasArtist || hasShoutcast) {
                    title = title + " (";
                    if (hasAlbum) {
                        title = title + album;
                        if (hasArtist) {
                            title = title + ", " + artist;
                        }
                        if (hasShoutcast) {
                            title = title + ", " + shoutcastString;
                        }
                    } else if (hasArtist) {
                        title = title + artist;
                        if (hasShoutcast) {
                            title = title + ", " + shoutcastString;
                        }
                    } else if (hasShoutcast) {
                        title = title + shoutcastString;
                    }
                    title = title + ")";
                }
                boolean appendUri = item.isUriShown();
                if (appendUri) {
                    if (title.length() > 0) {
                        title += " ";
                    }
                    title += item.getUri();
                }
                trackLabel = title;
            } else {
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    trackLabel = item.getUri();
                }
            }

        }

        return getString(R.string.listening_to, trackLabel);
    }

    /**
     * Runs its checks in order and stops at the first failure with a long toast: external storage
     * mounted, playlist present, index valid with an item, item not a live stream, and for
     * TYPE_RINGTONE only, a phone radio present. If all pass, it starts SetRingtoneService with
     * the item, the playlist folder and the type. The outcome comes back on the RINGTONE_SET and
     * ERROR actions that setRingtoneReceiver listens for.
     */
    private void setAsRingtone(int track, int ringtoneType) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Playlist currentPlaylist = playlist;
            AudioItem item = null;
            if (currentPlaylist != null) {
                // An invalid index leaves item null, which leads to the "could not get selected
                // item" toast below rather than an exception.
                if (currentPlaylist.isValidIndex(track)) {
                    item = currentPlaylist.getItem(track);
                }
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        String message = getString(R.string.unable_to_set_live_stream, getTypeLabel(ringtoneType));
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    } else if (!hasPhoneService() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                        setRingtoneIntent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
                        setRingtoneIntent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", currentPlaylist.getFolder());
                        setRingtoneIntent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", ringtoneType);

                        startService(setRingtoneIntent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            // No external storage.
            String message = getString(R.string.unable_to_set_no_external_storage, getTypeLabel(ringtoneType));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /*
    * Ask the playlist manager to load a previously saved playlist no older than the given number of milliseconds.
    */
    private void loadPlaylist(long maxAgeMilliseconds) {
        // The action names the load, and the extras give the JSON file and the maximum age. The
        // result comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to
        // playlistManagerReceiver.
        Intent loadPlaylistIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.action.LOAD", null, this, Audio111364_PlaylistManager.class);
        loadPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111364_playlist.json");
        loadPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliseconds);

        startService(loadPlaylistIntent);
    }

    /**
     * Creates the adapter only the first time and afterwards just swaps its playlist, so the
     * ListView keeps one adapter across reloads. It then reapplies the scroll position from
     * savePosition, where the defaults 0 and 0 mean the top of the list. Last, it may start
     * playback once when a resync was requested.
     */
    void updateListAdapter(ListView lv) {
        if(lv != null) {
            if(getListAdapter() == null) {
                PlaylistAdapter listAdapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111364 );
                setListAdapter(listAdapter);
            } else {
                PlaylistAdapter listAdapter = (PlaylistAdapter) getListAdapter();
                if(listAdapter != null) {
                    listAdapter.setPlaylist(playlist);
                }
            }
            // Restore the list position and selection.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if(prefs != null) {
                int position = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(position, top);
            }

            // Track 0 starts if the service is stopped, or if it is paused on a different
            // playlist. A service that is playing, or paused on this same playlist, is left alone.
            if(needsResync && playlist != null && audioService != null) {
                boolean isSameChannel = playlist.isSamePlaylist(audioService.getPlaylist());
                if(audioService.isStopped()) {
                    // Start playing.
                    playTrack(0);
                } else if (audioService.isPaused() && !isSameChannel) {
                    // Start playing.
                    playTrack(0);
                }
                // Cleared even when neither case matched, so the resync is tried only once per
                // request.
                needsResync = false;
            }
        }
    }

    /**
     * Clears the task and the pending item first, so onSaveInstanceState no longer records a fetch
     * in progress. The result is applied later, when MetadataRunnable runs on the handler, not
     * inside this call.
     */
    void startMetadataLoad(AudioItem audioItem, TrackMetadata trackMeta) {
        metadataTask = null;
        pendingItem = null;
        if(handler != null) {
            handler.post(new MetadataRunnable(this, audioItem, trackMeta));
        }
    }

    /**
     * Any mode other than SHUFFLE, including modes added later, shows the shuffle-off icon.
     */
    private void updateShuffleIndicator(PlayOrder playlistMode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if(shuffleIndicator != null) {
            switch(playlistMode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(
                            this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;

                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(
                            this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;

                default:
                    shuffleIndicator.setImageDrawable(
                            this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies the mode to this activity's playlist, shuffling it when the mode is SHUFFLE, and
     * then to the service's playlist. The service list is shuffled again only when hasSameOrder
     * reports it differs from the activity's list, so a service playing the activity's own list
     * keeps that order. Then it updates the indicator, stores the mode name and shows the
     * confirmation only if it is non-empty; the menu paths pass null to stay silent.
     */
    private void setPlaylistMode(PlayOrder playlistMode, String confirmation) {
        if (playlist != null) {
            playlist.setPlayOrder(playlistMode);
            if (playlistMode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        // The service may be unbound, or may have no playlist, so only the local list and the
        // stored preference change in that case.
        Playlist serviceList = null;
        if (audioService != null) {
            serviceList = audioService.getPlaylist();
        }
        if (serviceList != null) {
            serviceList.setPlayOrder(playlistMode);
            if (playlistMode == PlayOrder.SHUFFLE) {
                boolean sameList = false;
                if (playlist != null) {
                    sameList = serviceList.hasSameOrder(playlist);
                }
                if (!sameList) {
                    serviceList.shuffle();
                }
            }
        }

        updateShuffleIndicator(playlistMode);

        // Store in preferences.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                // commit writes synchronously, so getPlaylistMode right after this call already
                // reads the new value.
                editor.commit();
            }
        }
        if (confirmation != null && confirmation.length() > 0) {
            showToast(confirmation);
        }
    }

    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            // Each RepeatMode has its own icon, and any other value falls back to the repeat-off
            // icon.
            switch (repeatMode) {
                case OFF:
                    repeatIndicator.setImageDrawable(
                        this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(
                        this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(
                        this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;

                default:
                    repeatIndicator.setImageDrawable(
                        this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Sets the service first and then this activity's playlist, with no reshuffle step as in
     * setPlaylistMode. Then it updates the indicator and stores the mode name under REPEAT_MODE.
     */
    private void setRepeatMode(RepeatMode repeatMode, String confirmation) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        // Store in preferences.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (confirmation != null && confirmation.length() > 0) {
            showToast(confirmation);
        }
    }

    /**
     * Shows the pause button only when the service is playing and the service's playlist is this
     * activity's playlist. Otherwise play is shown, so playback from another list still shows play
     * here. When both buttons are found, exactly one is visible, and each view is looked up lazily
     * on first use.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        boolean showPause = isPlaying && isPlaylistActive();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showPause) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (showPause) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only for a non-null string that differs from lastHtml. A null uri returns
     * false, so a live stream with a null uri takes the empty-metadata path instead of a fetch.
     */
    private boolean isDifferentHtml(String html) {
        boolean differentHtml = false;
        if (html != null) {
            if (!html.equals(lastHtml)) {
                differentHtml = true;
            }
        }
        return differentHtml;
    }

    /**
     * Marks the track current in the playlist, then hands the whole playlist to the service with
     * autoplay off and starts it with an explicit play action carrying TRACK_INDEX. The item comes
     * from the list adapter, so the adapter must already be set. If the service is not bound yet,
     * it binds with the same intent; otherwise it refreshes the seek bar and buttons at once.
     */
    private void playTrack(int trackNumber) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackNumber);
        }

        AudioItem item = (AudioItem) getListAdapter().getItem(trackNumber);

        // Without a bound service nothing is sent, even though the playlist's current index has
        // already moved.
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);

            Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            serviceIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", trackNumber);

            startService(serviceIntent);
            // The title view is looked up again on the next refresh.
            trackTitleView = null;

            if (!isServiceBound) {
                bindRequested = true;
                bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                refreshPlaybackUi();
            }
        }
    }

    // Shows a short message, reusing a single Toast.
    private void showToast(String text) {
        // Null or empty text is ignored, so a toast is never shown empty.
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * Maps the three RingtoneManager types to display labels. Any other value throws
     * IllegalArgumentException; the shown callers pass only these three types.
     */
    private String getTypeLabel(int ringtoneType) {
        String label;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_NOTIFICATION:
                label = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                label = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_ALARM:
                label = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return label;
    }

    /**
     * Looks the view up lazily and keeps it. A layout without time_total makes this call do
     * nothing.
     */
    private void setTotalTime(String totalTimeText) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(totalTimeText);
        }
    }

    /**
     * Also used by resetProgress and refreshPlaybackUi. Unlike trackTitleView and seekBar, onStop
     * does not clear this cached view.
     */
    final void setCurrentTime(String currentTimeText) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(currentTimeText);
        }
    }

    /**
     * Builds a playlist shell with the folder, the stored play order and repeat mode, and this
     * class as owner. It hands the shell to the manager through the static setCurrentPlaylist,
     * then sends an EXPAND intent naming the four resource arrays and asking to save afterwards,
     * and shows the refresh spinner. If build returns null, it shows a toast and redraws the list
     * from the current playlist.
     */
    final void expandPlaylist() {
        Intent loadPlaylistIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio111364_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(this).setFolder("Audio111364/playlist_562984_574534_111364");
        Playlist pl = expander.setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
        if (pl != null) {
            // Set before startService is called, so the shell is in place before the manager
            // handles the intent.
            Audio111364_PlaylistManager.setCurrentPlaylist(pl);
            loadPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", R.array.Audio111364_track_files);
            loadPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio111364_track_titles);
            loadPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio111364_track_descriptions);
            loadPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio111364_track_types);
            loadPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111364_playlist.json");
            loadPlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(loadPlaylistIntent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * Keeps the text in statusText, which is saved in instance state and reapplied in onCreate, so
     * the title survives recreation even before the service reconnects.
     */
    final void setTrackTitle(String trackTitle) {
        statusText = trackTitle;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(trackTitle);
        }
    }

    /**
     * Reads REPEAT_MODE and defaults to OFF when the key is absent. valueOf throws
     * IllegalArgumentException for a stored name that matches no constant. The
     * playlist-then-service fallback runs only when the preferences object itself is null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            String modeName = settings.getString("REPEAT_MODE", RepeatMode.OFF.name());
            repeatMode = RepeatMode.valueOf(modeName);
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
     * Same pattern as getRepeatMode, with PLAYLIST_MODE and a SEQUENTIAL default. The playlist and
     * service fallbacks apply only when the preferences object is null.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playlistMode = null;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            String modeName = settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
            playlistMode = PlayOrder.valueOf(modeName);
        }
        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlayOrder();
            } else if (audioService != null) {
                playlistMode = audioService.getPlayOrder();
            } else {
                playlistMode = PlayOrder.SEQUENTIAL;
            }
        }
        return playlistMode;
    }

    /**
     * Records the first visible row and its child's top pixel offset, so updateListAdapter can
     * restore the exact scroll through setSelectionFromTop. For example, row 5 scrolled 20 pixels
     * above the top edge is stored as listIndex 5 and listTop -20. An empty list stores a top of
     * 0. It also stores the playlist's player state name and current index.
     */
    private void savePosition() {

        int intIndex = getListView().getFirstVisiblePosition();

        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null) {
                editor.putInt("listIndex", intIndex);
                editor.putInt("listTop", top);
                if(playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    /**
     * True only when both exist and the service reports it is playing the same playlist. It
     * decides whether prev and next go to the service or only move the local cursor.
     */
    final boolean isPlaylistActive() {
        boolean isActive = false;
        if (audioService != null && playlist != null) {
            isActive = playlist.isSamePlaylist(audioService.getPlaylist());
        }
        return isActive;
    }

    /**
     * A null TelephonyManager is treated as having a phone, so the ringtone option stays available
     * when the service cannot be looked up.
     */
    private boolean hasPhoneService() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Picks the share text in three steps. If the service is prepared, it uses the now-playing
     * text, unless that equals the no_track string, plus the item's uri when shown. Otherwise, if
     * this playlist has a current track, it uses buildTrackLabel. If the text is still empty, for
     * example when the service is prepared but reports no_track and hides the uri, it falls back
     * to "listening to" the action-bar title.
     */
    private Intent buildShareIntent() {
        String shareText = "";
        if (audioService != null && audioService.isPrepared()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(this.getString(R.string.no_track))) {
                shareText = getString(R.string.listening_to, title);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
                boolean appendUri = item.isUriShown();
                if (appendUri) {
                    if (shareText.length() > 0) {
                        shareText += " ";
                    }
                    shareText += item.getUri();
                }
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            AudioItem item = playlist.getCurrentItem();
            shareText = buildTrackLabel(item);
        }
        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeStyle));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        return shareIntent;
    }

    /**
     * The options menu may not exist yet, for example during onCreate. The request is then
     * remembered in startProgressWhenReady, which onCreateOptionsMenu checks and
     * onSaveInstanceState preserves.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Clears the pending flag as well, so a spinner requested before the menu existed does not
     * appear after the load has finished.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    // Updates the seek bar, times and play/pause buttons from the audio service.
    final void refreshPlaybackUi () {

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            // Called from onStart before the service connection completes, so at that point the
            // bar is disabled until a later refresh.
            if (audioService == null || !isPlaylistActive()) {
                seekBar.setEnabled(false);
            } else {
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    // Sets the title only if it has not been set since the view reference was last
                    // cleared, which keeps a title set elsewhere from being overwritten on every
                    // tick.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int totalTime = audioService.getDuration();
                    if (totalTime != -1) {
                        setTotalTime(TimeFormatter.format(totalTime));
                    } else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        long delay = 1000L;
                        seekBar.postDelayed(progressUpdater, delay);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new SeekListener111364(this));
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * Puts the playlist in the manager's static slot before starting the SAVE intent, so the
     * service finds the list to write to the JSON file.
     */
    final void savePlaylist() {
        Intent savePlaylistIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.action.SAVE", null, this, Audio111364_PlaylistManager.class);
        savePlaylistIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111364_playlist.json");
        Audio111364_PlaylistManager.setCurrentPlaylist(playlist);
        startService(savePlaylistIntent);
    }

    // Fills the track info fields from the item and its stream metadata.
    static void setTrackInfo(Audio111364 audio, AudioItem item, TrackMetadata metadata) {
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }
            audio.trackInfoShoutcast = (metadata.getStatus() != 0
                    ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline))
                    + lineSeparator
                    + audio.getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(), metadata.getUniqueListeners())
                    + lineSeparator
                    + audio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())
                    + lineSeparator
                    + audio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())
                    + lineSeparator
                    + audio.getString(R.string.metadata_bitrate, metadata.getBitrate());
        } else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        }
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
    }

    /**
     * True only when the cache service is bound, the uri is non-empty and the file at the cache
     * path exists. An unbound cache service reports false rather than failing.
     */
    static boolean isCached(Audio111364 audio, String uri) {
        return audio.audioCacheService != null && uri != null && uri.length() > 0
                && new File(audio.audioCacheService.getFilePath(uri)).exists();
    }

    // Hands a newly loaded playlist to the audio service, keeping the service's current track selected.
    static void syncServicePlaylist(Audio111364 audio, Playlist newPlaylist) {
        if (audio.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist != null) {
                if (!servicePlaylist.equals(audio.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audio.audioService.getCurrentItem())) {
                        AudioItem currentItem = audio.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            // The uri lookup catches an item that the reload recreated as a new
                            // object with the same address. If both lookups fail, index stays -1
                            // and the new list's current index is left unchanged.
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
                newPlaylist.setPlayerState(audio.audioService.getState());
            }
            // Reached also when the service has no playlist, so a first load is handed over
            // directly.
            audio.audioService.setPlaylist(newPlaylist);
            audio.audioService.refresh();
        }
    }

    /**
     * Does nothing until currentTimeView has been looked up, which setCurrentTime does on first
     * use.
     */
    static void startUpdateTimer(Audio111364 audio) {
        if (audio.updateTimer != null && audio.currentTimeView != null) {
            audio.updateTimer.start();
            audio.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the seek bar if onStop cleared it, then resets both the bar and the time label to
     * zero.
     */
    static void resetProgress(Audio111364 audio) {
        if (audio.seekBar == null) {
            audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
        }
        if (audio.seekBar != null) {
            audio.seekBar.setProgress(0);
        }
        audio.setCurrentTime("0:00");
    }

    /**
     * Leaves the time label visible after stopping, so the last position stays on screen.
     */
    static void stopUpdateTimer(Audio111364 audio) {
        if (audio.updateTimer != null) {
            audio.updateTimer.stop();
            if (audio.currentTimeView != null) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Re-reads both modes from preferences, so the icons match what was stored even if the
     * playlists changed elsewhere.
     */
    static void updateModeIndicators(Audio111364 audio) {
        audio.updateShuffleIndicator(audio.getPlaylistMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The tracker is told before super, which may finish the activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    // Handle button clicks
    @Override
    public void onClick(View button) {
        if (button != null) {
            switch (button.getId()) {
                
                // Hands this activity's playlist to the service on every press, so play always
                // targets the list on screen rather than whatever the service held. The current
                // index defaults to 0 when there is no playlist.
                case R.id.play: {
                    if (audioService != null) {
                        audioService.setPlaylist(playlist);
                        audioService.refresh();
                        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                        int trackPosition = 0;
                        if (playlist != null) {
                            trackPosition = playlist.getCurrentIndex();
                        }
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", trackPosition);
                        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

                        startService(intent);
                    }
                    break;
                }

                case R.id.pause: {
                    if (audioService != null) {
                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                }

                case R.id.stop: {
                    if (audioService != null) {
                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                }
                
                // If the service is playing this list, the service moves to the previous track.
                // Otherwise only the local playlist's cursor moves and the list is redrawn, so the
                // highlight changes without starting playback.
                case R.id.prev: {
                    if (isPlaylistActive()) {
                        Intent serviceIntent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
                        // Previous.
                        startService(serviceIntent);
                        
                    } else if (playlist != null) {
                        playlist.previous();
                        // Trigger refresh.
                        BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                
                // Same split as prev. The local advance passes AdvanceReason.MANUAL.
                case R.id.next: {
                    if (isPlaylistActive()) {
                        Intent serviceIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                        // Next.
                        startService(serviceIntent);
                    } else if (playlist != null) {
                        playlist.next(AdvanceReason.MANUAL);
                        // Trigger refresh.
                        BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                
                // Toggles on the stored mode: SEQUENTIAL becomes SHUFFLE, and any other mode
                // becomes SEQUENTIAL. Each change shows its confirmation toast.
                case R.id.indicator_shuffle_box: {
                    if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                        setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                    } else {
                        setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                    }
                    break;
                }
                
                // Cycles the stored mode OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF,
                // with a confirmation toast at each step.
                case R.id.indicator_repeat_box: {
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
                    break;
                }
                
                default:
                    break;
            }
        }
    }

    /**
     * The item id holds the list position and the group id holds the action, matching how
     * onCreateContextMenu adds entries. The playlist index is listOffset plus that position. An id
     * of -1 goes straight to super, and an unknown group returns super's result without setting
     * finished.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        boolean finished;
        int menuPosition = menuItem.getItemId();
        if (menuPosition != -1) {
            int trackNumber = listOffset + menuPosition;
            int menuType = menuItem.getGroupId();
            switch (menuType) {
                
                // Restarts a track from zero. If it is the service's current track on this
                // playlist, it seeks to 0 and also zeroes the cached progress. Otherwise it only
                // zeroes the cached progress, which needs a bound cache service; with neither,
                // nothing changes and the list is not redrawn.
                case 18: {
                    if (audioService != null && playlist != null) {
                        boolean trackChanged;
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackNumber)) {
                            // This is the track currently in the service.
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                AudioItem audioItem = playlist.getItem(trackNumber);
                                audioCacheService.setProgress(audioItem.getKey(), 0);
                            }
                            trackChanged = true;
                        } else if (audioCacheService != null) {
                            AudioItem audioItem = playlist.getItem(trackNumber);
                            audioCacheService.setProgress(audioItem.getKey(), 0);
                            trackChanged = true;
                        } else {
                            trackChanged = false;
                        }
                        if (trackChanged) {
                            // Trigger refresh.
                            BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }

                case 1: {
                    // Set ringtone.
                    if (ringtoneEnabled) {
                        this.setAsRingtone(trackNumber, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                }

                case 2: {
                    // Set notification sound.
                    if (notificationEnabled) {
                        this.setAsRingtone(trackNumber, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                }

                case 3: {
                    // Set alarm sound.
                    if (alarmEnabled) {
                        this.setAsRingtone(trackNumber, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                }

                // Shares one chosen track, not the now-playing one, so it uses buildTrackLabel on
                // that item instead of buildShareIntent.
                case 4: {
                    // Share
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        Playlist currentPlaylist = playlist;
                        if (currentPlaylist != null) {
                            AudioItem item = currentPlaylist.getItem(trackNumber);
                            if (item != null) {
                                String shareText = buildTrackLabel(item);
                                if (shareText.length() == 0) {
                                    shareText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeStyle));
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
                
                // Stores the item and shows the progress dialog. The actual fetch starts in
                // onPrepareDialog, which reads pendingItem.
                case 6: {
                    Playlist currentPlaylist = playlist;
                    if (currentPlaylist != null) {
                        AudioItem item = currentPlaylist.getItem(trackNumber);
                        if (item != null) {
                            item.getType().isLiveStream();
                            // The track info is fetched in onPrepareDialog.
                            pendingItem = item;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;
                }
                
                // Downloads the track and asks for autoplay. It uses the bound cache service when
                // available and otherwise a DOWNLOAD intent with AUTOPLAY true. Live streams and
                // items that are not cacheable are ignored.
                case 11: {
                    Playlist currentPlaylist = playlist;
                    if (currentPlaylist != null) {
                        AudioItem item = currentPlaylist.getItem(trackNumber);
                        if (item != null) {
                            boolean isDownloadable = item.isCacheable();
                            if (isDownloadable && !item.getType().isLiveStream()) {
                                Intent downloadIntent;
                                if (audioCacheService != null) {
                                    audioCacheService.download(item.getUri(), false, true);
                                } else  {
                                    downloadIntent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
                                    downloadIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                                    startService(downloadIntent);
                                }
                            }
                        }
                    }
                    break;
                }
                
                // Same as the previous case, but without autoplay.
                case 12: {
                    Playlist currentPlaylist = playlist;
                    if (currentPlaylist != null) {
                        AudioItem item = currentPlaylist.getItem(trackNumber);
                        if (item != null) {
                            boolean isDownloadable = item.isCacheable();
                            if (isDownloadable && !item.getType().isLiveStream()) {
                                Intent downloadIntent;
                                if (audioCacheService != null) {
                                    audioCacheService.download(item.getUri(), false, false);
                                } else  {
                                    downloadIntent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
                                    downloadIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                                    startService(downloadIntent);
                                }
                            }
                        }
                    }
                    break;
                }
                
                // Cancelling needs the bound cache service. There is no intent fallback here,
                // unlike download and delete.
                case 13: {
                    Playlist currentPlaylist = playlist;
                    if (currentPlaylist != null && audioCacheService != null) {
                        AudioItem item = currentPlaylist.getItem(trackNumber);
                        if (item != null) {
                            audioCacheService.cancelDownload(item.getUri());
                        }
                    }
                    break;
                }
                
                case 14: {
                    this.playTrack(trackNumber);
                    break;
                }

                case 15: {
                    this.playTrack(trackNumber);
                    break;
                }
                
                // Pauses only when the chosen track is the service's current track on this
                // playlist. A pause on any other row does nothing.
                case 16: {
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackNumber)) {
                        // Pause the current track.
                        audioService.refresh();
                        audioService.setAutoPlay(false);

                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                }

                // Same guard as pause, then sends the service's stop action.
                case 17: {
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackNumber)) {
                        // Stop the current track.
                        audioService.refresh();
                        audioService.setAutoPlay(false);

                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                }

                // Deletes the cached file through the bound service, or through a DELETE intent
                // when the cache service is not bound.
                case 19: {
                    Playlist currentPlaylist = playlist;
                    if (currentPlaylist != null) {
                        AudioItem item = currentPlaylist.getItem(trackNumber);
                        if (item != null) {
                            // Delete the cached file.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(item.getUri());
                            } else {

                                Intent deleteIntent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                deleteIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", item.getUri());
                                startService(deleteIntent);
                            }
                        }
                    }
                    break;
                }

                default:
                    return super.onContextItemSelected(menuItem);
            }
            finished = true;
        } else {
            finished = super.onContextItemSelected(menuItem);
        }

        return finished;
    }

    /**
     * Inflates the control strip, wires the buttons to onClick, sets up the themed action bar and
     * registers the list for context menus. It then restores saved fields and chooses how to get
     * the playlist. If the manager is idle, an expandable playlist is loaded through it and a
     * plain one is built directly from the resource arrays. If the manager is busy, it only
     * recomputes the flags and shows the spinner while expanding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        ViewStub musicControlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (musicControlsStub != null) {
            musicControlsStub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the inflated view's own id from the layout, so findViewById still finds
            // the buttons inside it.
            musicControlsStub.setInflatedId(View.NO_ID);
            View inflatedView = musicControlsStub.inflate();
            if (inflatedView != null) {
                TextView titleView = (TextView) inflatedView.findViewById(R.id.track_title);
                if (titleView != null) {
                    // A parse failure is ignored, and the title keeps its default color.
                    try {
                        titleView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException iae) {
                    }
                }
            } else {
                musicControlsStub.setVisibility(View.GONE);
            }
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            // Watch for button clicks.
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            // Watch for button clicks.
            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            // Watch for button clicks.
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            // Watch for button clicks.
            nextButton.setOnClickListener(this);
        }
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            // Watch for button clicks.
            shuffleBox.setOnClickListener(this);
        }
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            // Watch for button clicks.
            repeatBox.setOnClickListener(this);
        }

        if (themeStyle == -1) {
            themeStyle = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeStyle);
        }
        ListView list = getListView();
        registerForContextMenu(list);

        View frost = (View) findViewById(R.id.background_frosting);
        if (frost != null) {
            frost.setBackgroundColor(2134061875);
        }

        // Restore saved fields.
        boolean showTrackInfo;
        // showTrackInfo is true when a fetch was in progress or the dialog was showing. Either
        // case changes the maximum age passed to loadPlaylist below.
        if(savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");
            String lastHtmlMessage = "got mLastBad7Html: " + lastHtml;
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            showTrackInfo = pendingItem != null ? true : showingTrackInfo;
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
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            showTrackInfo = false;
        }

        needsResync = false;

        // Starting another load while the manager is loading or expanding is skipped; that job's
        // broadcast delivers the playlist instead.
        if (!Audio111364_PlaylistManager.isLoadingOrExpanding(this)) {
            // Does our resource-defined playlist need expanding?
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio111364_track_types, R.array.Audio111364_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;

                long maxAge = 0;
                // The 24-hour limit is used only when no track info was showing; otherwise 0 is
                // passed.
                if (!showingTrackInfo && !showTrackInfo) {
                    maxAge = CACHE_SYNC_MILLISECS;
                }
                loadPlaylist(maxAge);
            } else {
                // Use the built-in resource list as is.
                playlist = new PlaylistExpander(this).setFolder("Audio111364/playlist_562984_574534_111364").
                    setTracks(this, R.array.Audio111364_track_files, R.array.Audio111364_track_titles, R.array.Audio111364_track_descriptions, R.array.Audio111364_track_types).
                    setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

                updateListAdapter(list);
            }
        } else {
            // After recreation the saved flags are kept, and they are recomputed only on a fresh
            // start.
            if(savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio111364_track_types, R.array.Audio111364_track_files);
                needRefreshAction = playlistExpandable;
            }
            boolean expanding = Audio111364_PlaylistManager.isExpanding(this);
            if (expanding) {
                showRefreshProgress();
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.attach(this, (LinearLayout) findViewById(R.id.contentLayout));

        ScreenHelper.init(this);

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int trackPosition = info.position;
        int trackNumber = listOffset + trackPosition;
        Playlist currentPlaylist = playlist;
        if (currentPlaylist != null && currentPlaylist.isValidIndex(trackNumber)) {
            AudioItem mediaItem = currentPlaylist.getItem(trackNumber);
            if (mediaItem != null) {
                String menuTitle = mediaItem.getTitle();
                menu.setHeaderTitle(menuTitle);
                menu.add(6, trackPosition, 0, R.string.audio_context_menu_track_info);

            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.ringtoneEnabled && this.hasPhoneService()) {
                // Don't show ringtone item for devices that can't use it.
                menu.add(1, trackPosition, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationEnabled) {
                menu.add(2, trackPosition, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmEnabled) {
                menu.add(3, trackPosition, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareEnabled) {
                menu.add(4, trackPosition, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialogToReturn = null;
        switch (id) {
            case DIALOG_ABOUT: {
                dialogToReturn = AboutDialogFactory.createAboutDialog(this);
                break;
            }

            case DIALOG_TRACK_INFO: {
                // The views are filled in onPrepareDialog.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialogToReturn = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).
                        setPositiveButton(android.R.string.ok, new TrackInfoOkListener111364(this)).
                        setOnCancelListener(new TrackInfoCancelListener111364(this)).
                        create();
                break;
            }

            case DIALOG_GETTING_TRACK_INFO: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialogToReturn = progressDialog;
                String message = getString(R.string.getting_track_info);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new ProgressCancelListener111364(this));
                break;
            }

            default: {
                dialogToReturn = super.onCreateDialog(id);
                break;
            }
        }
        return dialogToReturn;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
                if (shareActionProvider != null) {
                    // Set file with share history to the provider and set the share intent.
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    Intent shareIntent = buildShareIntent();
                    shareActionProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);

        super.onDestroy();

        AudioService localAudioService = audioService;

        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
        pendingItem = null;
        audioService = null;

        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        int trackNumber = listOffset + position;
        if (trackNumber >= 0) {
            this.playTrack(trackNumber);
        }
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean finished = false;
        switch (item.getItemId()) {
            case R.id.stop: {
                if (audioService != null) {
                    Intent serviceIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    // Stop.
                    this.startService(serviceIntent);
                }
                finished = true;
                break;
            }

            // The scroll position is saved first, so updateListAdapter can restore it once the
            // expanded list arrives.
            case R.id.refresh: {
                savePosition();
                this.expandPlaylist();
                finished = true;
                break;
            }

            case R.id.share: {
                Intent shareIntent = buildShareIntent();
                startActivity(shareIntent);
                finished = true;
                break;
            }

            case R.id.shuffle_mode_on: {
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                finished = false;
                break;
            }

            case R.id.shuffle_mode_off: {
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                finished = false;
                break;
            }

            case R.id.repeat_mode_off: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    finished = true;
                }
                break;
            }

            case R.id.repeat_mode_single: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    finished = true;
                }
                break;
            }

            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    finished = true;
                }
                break;
            }

            case R.id.goto_current_track: {
                if (playlist != null && audioService != null) {
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                finished = true;
                break;
            }
            
            default: {
                finished = false;
            }
        }

        return finished || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();

        // Remember the current list position.
        savePosition();

        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch(id) {
            case DIALOG_TRACK_INFO: {
                // Runs only while the info dialog is marked as showing and its view exists.
                if(showingTrackInfo && trackInfoView != null) {
                    final TextView view = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (view != null) {
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            view.setText(trackInfoTitle);
                        } else {
                            view.setText(getString(R.string.track_has_no_title));
                        }
                    }
                    View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
                    View artistLineView = trackInfoView.findViewById(R.id.artist_line);
                    TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (artistHeadingView != null) {
                            artistHeadingView.setVisibility(View.VISIBLE);
                        }
                        if (artistLineView != null) {
                            artistLineView.setVisibility(View.VISIBLE);
                        }
                        if (artistTextView != null) {
                            artistTextView.setText(trackInfoArtist);
                            artistTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistHeadingView != null) {
                            artistHeadingView.setVisibility(View.GONE);
                        }
                        if (artistLineView != null) {
                            artistLineView.setVisibility(View.GONE);
                        }
                        if (artistTextView != null) {
                            artistTextView.setVisibility(View.GONE);
                        }
                    }
                    View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
                    View albumLineView = trackInfoView.findViewById(R.id.album_line);
                    TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (albumHeadingView != null) {
                            albumHeadingView.setVisibility(View.VISIBLE);
                        }
                        if (albumLineView != null) {
                            albumLineView.setVisibility(View.VISIBLE);
                        }
                        if (albumTextView != null) {
                            albumTextView.setText(trackInfoAlbum);
                            albumTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumHeadingView != null) {
                            albumHeadingView.setVisibility(View.GONE);
                        }
                        if (albumLineView != null) {
                            albumLineView.setVisibility(View.GONE);
                        }
                        if (albumTextView != null) {
                            albumTextView.setVisibility(View.GONE);
                        }
                    }
                    View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
                    View yearLineView = trackInfoView.findViewById(R.id.year_line);
                    TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (yearHeadingView != null) {
                            yearHeadingView.setVisibility(View.VISIBLE);
                        }
                        if (yearLineView != null) {
                            yearLineView.setVisibility(View.VISIBLE);
                        }
                        if (yearTextView != null) {
                            yearTextView.setText(trackInfoYear);
                            yearTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearHeadingView != null) {
                            yearHeadingView.setVisibility(View.GONE);
                        }
                        if (yearLineView != null) {
                            yearLineView.setVisibility(View.GONE);
                        }
                        if (yearTextView != null) {
                            yearTextView.setVisibility(View.GONE);
                        }
                    }
                    View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (shoutcastHeadingView != null) {
                            shoutcastHeadingView.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLineView != null) {
                            shoutcastLineView.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastTextView != null) {
                            shoutcastTextView.setText(trackInfoShoutcast);
                            shoutcastTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastHeadingView != null) {
                            shoutcastHeadingView.setVisibility(View.GONE);
                        }
                        if (shoutcastLineView != null) {
                            shoutcastLineView.setVisibility(View.GONE);
                        }
                        if (shoutcastTextView != null) {
                            shoutcastTextView.setVisibility(View.GONE);
                        }
                    }
                    View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
                    TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (descriptionHeadingView != null) {
                            descriptionHeadingView.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLineView != null) {
                            descriptionLineView.setVisibility(View.VISIBLE);
                        }
                        if (descriptionTextView != null) {
                            descriptionTextView.setText(trackInfoDescription);
                            descriptionTextView.setVisibility(View.VISIBLE);

                            final ScrollView targetScrollView =
                                    (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (targetScrollView != null) {
                                // Posted instead of run at once, so it runs on a later
                                // message-loop turn, after the new text is set.
                                targetScrollView.post(new ScrollRunnable111364(this, targetScrollView));
                            }
                        }
                    } else {
                        if (descriptionHeadingView != null) {
                            descriptionHeadingView.setVisibility(View.GONE);
                        }
                        if (descriptionLineView != null) {
                            descriptionLineView.setVisibility(View.GONE);
                        }
                        if (descriptionTextView != null) {
                            descriptionTextView.setVisibility(View.GONE);
                        }
                    }
                }

                break;
            }

            case DIALOG_GETTING_TRACK_INFO: {
                AudioItem toFetch = pendingItem;
                if (toFetch != null) {

                    // Live streams fetch stream metadata unless the uri matches lastHtml; a match
                    // goes straight to empty metadata through startMetadataLoad.
                    if (toFetch.getType().isLiveStream()) {
                        // Only fetch stream metadata for a page not already known to be bad.
                        if (isDifferentHtml(toFetch.getUri())) {
                            pendingItem = toFetch;
                            MetadataCallback111364 callback = new MetadataCallback111364(this, toFetch);
                            MetadataLoadTask2 streamTask = new MetadataLoadTask2(callback);
                            metadataTask = streamTask;
                            streamTask.execute(toFetch.getUri());
                        } else {
                            startMetadataLoad(toFetch, TrackMetadata.empty());
                        }
                    } else {
                        pendingItem = toFetch;
                        LoadCallback callback = new LoadCallback(this, toFetch);
                        if (toFetch.isAsset()) {
                            MetadataLoadTask assetTask = new MetadataLoadTask(callback);
                            metadataTask = assetTask;
                            try {
                                String trackName = toFetch.getUri();
                                // Asset paths are relative to the playlist's folder.
                                String playlistDirectory = (playlist != null) ? playlist.getFolder()
                                        : "Audio111364/playlist_562984_574534_111364";
                                if (playlistDirectory != null && !"".equals(playlistDirectory)) {
                                    trackName = playlistDirectory + "/" + trackName;
                                }
                                AssetFileDescriptor afd = getAssets().openFd(trackName);
                                assetTask.execute(new AssetFileDescriptor[] {afd});
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                                metadataTask = null;
                                pendingItem = null;
                                if (handler != null) {
                                    handler.post(new LoadErrorRunnable(this, toFetch));
                                }
                            }

                        } else {
                            RemoteTrackLoader remoteLoader = new RemoteTrackLoader(callback);
                            metadataTask = remoteLoader;
                            remoteLoader.execute(toFetch.getUri());
                        }
                    }
                } else {
                    // With no item to fetch, NullItemRunnable111364 is posted to the handler.
                    if (handler != null) {
                        handler.post(new NullItemRunnable111364(this));
                    }
                }

                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Check the current shuffle and repeat modes in their submenus.
        MenuItem shuffleModeMenuItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeMenuItem != null) {
            SubMenu shuffleModeSubMenu = shuffleModeMenuItem.getSubMenu();
            if (shuffleModeSubMenu != null) {
                PlayOrder playlistMode = getPlaylistMode();
                int submenuId = R.id.shuffle_mode_off;
                if (playlistMode != PlayOrder.SEQUENTIAL) {
                    submenuId = R.id.shuffle_mode_on;
                }
                MenuItem submenuItem = shuffleModeSubMenu.findItem(submenuId);
                if (submenuItem != null) {
                    submenuItem.setChecked(true);
                }
            }
        }

        MenuItem repeatModeMenuItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeMenuItem != null) {
            SubMenu repeatModeSubMenu = repeatModeMenuItem.getSubMenu();
            if (repeatModeSubMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int submenuId = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case OFF:
                        // The default.
                        submenuId = R.id.repeat_mode_off;
                        break;

                    case ONE_TRACK:
                        submenuId = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        submenuId = R.id.repeat_mode_all;
                        break;

                    default:
                        break;
                }
                MenuItem submenuItem = repeatModeSubMenu.findItem(submenuId);
                if (submenuItem != null) {
                    submenuItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            // Check the saved playlist status.
            PlaylistStatus cacheStatus = Audio111364_PlaylistManager.getStoredStatus(this);
            if (cacheStatus == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if (cacheStatus == PlaylistStatus.SAVED) {
                long maxAge = CACHE_SYNC_MILLISECS;
                loadPlaylist(maxAge);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Applied in onResume rather than here.
        super.onRestoreInstanceState(savedInstanceState);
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
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);

        if(pendingItem != null) {
            savedInstanceState.putParcelable("GettingTrackInfo", pendingItem);

        }
        savedInstanceState.putString("LastBad7Html", lastHtml);
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if(showingTrackInfo) {
            if (trackInfoView != null) {
                View scrollView = trackInfoView.findViewById(R.id.scrollview);
                if (scrollView != null) {
                    trackInfoScrollY = scrollView.getScrollY();
                    savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
        }
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
        savedInstanceState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityTracker.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeStyle);

        playerType = PodcastPreferences.getPlayerType(this);

        // Bind to the audio service.
        if (!isServiceBound && !bindRequested) {
            bindRequested = true;
            Intent serviceIntent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, AudioService.class);
            serviceIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        if (!cacheBindRequested) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter broadcastFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            broadcastFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            broadcastFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            broadcastFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            broadcastFilter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            broadcastFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio111364$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, broadcastFilter);
            }
        }

        if (setRingtoneReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            // This receiver catches broadcasts from the SetRingtoneService.
            setRingtoneReceiver = new Audio111364$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter playlistManagerIntentFilter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistManagerIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistManagerIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistManagerIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistManagerIntentFilter.addAction("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.ERROR");
            playlistManagerIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            // This receiver catches broadcasts from the PlaylistManager.
            playlistManagerReceiver = new Audio111364$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, playlistManagerIntentFilter);
            }
        }

        if (cacheReceiver == null) {
            cacheReceiver = new Audio111364$AudioCacheServiceReceiver();
            cacheReceiver.audioActivity = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        this.refreshPlaybackUi ();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void updateCacheStatus() {
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
        }
        cacheSyncTask = new CacheSyncTask2();
        cacheSyncTask.activity = this;
        cacheSyncTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (playlistExpandable) {
            boolean saving = Audio111364_PlaylistManager.isSavingOrExpanding(this);
            if (!saving) {
                savePlaylist();
            }
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        if (isServiceBound) {
            unbindService(audioConnection);
            isServiceBound = false;
            bindRequested = false;
        }

        // audioCacheService is nulled here, so isCached and the context-menu cache actions use the
        // intent fallbacks until it is rebound.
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

        trackTitleView = null;

        seekBar = null;

        // Hides the spinner and clears any spinner request left pending.
        hideRefreshProgress();

        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService localAudioService = audioService;
    }

}
