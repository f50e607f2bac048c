/*
 * Runs a list screen for one bundled audio playlist: it shows the tracks in a ListView with play,
 * pause, previous, next, shuffle and repeat controls, and a long press can set a track as a
 * ringtone, share it, cache it or show its info. Playback is handed to AudioService and caching to
 * AudioCacheService; both are bound in onStart and unbound in onStop. Loading, expanding and
 * saving the playlist go to Audio111387_PlaylistManager through startService intents. Results come
 * back as broadcasts to four receivers that are registered in onStart and removed in onStop. The
 * activity keeps its own playlist and compares it with the service's playlist to decide whether a
 * control acts on live playback or only moves the list's current index, and it stores the shuffle
 * and repeat modes in shared preferences.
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
 * Serves as the click listener for its own controls: onCreate registers this instance on the play,
 * pause, previous, next, shuffle-box and repeat-box views, and onClick tells them apart by view
 * id.
 */
public class Audio111387 extends SherlockListActivity implements View.OnClickListener
{
    /**
     * Playlist shown in the list. It is a separate reference from the service's playlist, so
     * isPlayingPlaylist compares the two with isSamePlaylist before controls act on live playback.
     * It is null until a playlist is built or loaded, and most methods check for that.
     */
    Playlist playlist;
    /**
     * -1 marks the theme as not yet resolved. onCreate then asks ActionBarHelper for it, and the
     * value is later used to style the action bar and to look up the title for share text.
     */
    int themeId = -1;

    /**
     * Refreshed from PodcastPreferences on every onStart, so a preference change takes effect the
     * next time the screen becomes visible.
     */
    private PlayerType streamType = PlayerType.STREAM;
    /**
     * Created lazily by showToast and reused, so a new message replaces the text of the current
     * toast instead of queuing another one.
     */
    private Toast toast = null;


    /**
     * Static, so one helper is shared by every instance of the activity; onCreate asks it whether
     * the action bar should show home as up.
     */
    private static HomeUpHelper themeManager = new HomeUpHelper();

    /**
     * True while the AudioService binding is held. onStop unbinds only when it is set, then clears
     * it together with the request flag.
     */
    boolean serviceBound = false;
    /**
     * Set just before bindService in onStart or playTrack so that a second bind is not requested
     * while the first connection is pending. onStop resets it so the next onStart binds again.
     */
    private boolean serviceBindRequested = false;

    /**
     * Each receiver is created and registered in onStart, then unregistered and set back to null
     * in onStop. A null field means that receiver is not registered, which keeps onStart from
     * registering it twice.
     */
    private Audio111387$AudioServiceReceiver audioServiceReceiver;
    private Audio111387$SetRingtoneReceiver ringtoneReceiver;
    private Audio111387$PlaylistManagerReceiver playlistReceiver;
    private Audio111387$AudioCacheServiceReceiver cacheReceiver;

    /**
     * Feature switches for the long-press menu. onCreateContextMenu adds an entry only when its
     * switch is on, and onContextItemSelected checks the same switch again before acting.
     */
    private boolean allowRingtone = true;
    private boolean allowNotification = true;
    private boolean allowAlarm = true;
    private boolean allowShare = true;
    /**
     * Decides whether onCreateOptionsMenu wires up the ShareActionProvider or removes the share
     * item from the menu.
     */
    private boolean showShareAction = true;

    static boolean defaultFlag = true;

    boolean startClicked = false;
    PlaylistListener trackListTask;

    /**
     * Builds the share text for a track: the title, then whichever of artist, album and year are
     * present inside parentheses, then the URI when the item asks for it, all formatted into
     * R.string.listening_to. For title "Song", artist "A", no album and year "2001" the inner text
     * is "Song (A, 2001)". Without a title the URI alone is used. A null item, or one with neither
     * title nor URI, formats an empty string into the resource.
     */
    private String buildNowPlayingText(AudioItem item)
    {
        String nowPlaying = "";
        if(item != null)
        {
            String title = item.getTitle();

            if(title != null && title.length() > 0)
            {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                boolean noArtist = artist == null || artist.length() == 0;
                boolean noAlbum = album == null || album.length() == 0;
                boolean noYear = year == null || year.length() == 0;

                // The parenthesised part is added only when at least one of the three fields is
                // non-empty, so a title with no extra fields stays bare, with no empty "()".
                if(!noArtist || !noAlbum || !noYear)
                {
                    title += " (";
                    // Fields are joined with ", " after the first one present. When the artist is
                    // missing the album leads: album "B" and year "2001" give " (B, 2001)", and a
                    // year alone gives " (2001)".
                    if(!noArtist)
                    {
                        title += artist;
                        if(!noAlbum)
                        {
                            title += ", ";
                            title += album;
                        }
                        if(!noYear)
                        {
                            title += ", ";
                            title += year;
                        }
                    }
                    else
                    {
                        if(!noAlbum)
                        {
                            title += album;
                            if(!noYear)
                            {
                                title += ", ";
                                title += year;
                            }
                        }
                        else
                        {
                            if(!noYear)
                            {
                                title += year;
                            }
                        }
                    }
                    title += ")";
                }

                // The URI follows the text after one space, giving for example "Song (A) uri" when
                // isUriShown is true.
                if(item.isUriShown())
                {
                    if(title.length() > 0)
                    {
                        title += " ";
                    }
                    title += item.getUri();
                }

                nowPlaying = title;
            }
            else
            {
                // Untitled items fall back to their URI. If that is also empty, nowPlaying stays
                // the empty string.
                String fileName = item.getUri();
                if(fileName != null && fileName.length() > 0)
                {
                    nowPlaying = item.getUri();
                }
            }
        }
        return getString(R.string.listening_to, nowPlaying);
    }

    /**
     * Checks in order that external storage is mounted, a playlist exists, the index is valid and
     * the item is not a live stream; the first check that fails shows its own long toast. When all
     * checks pass it starts SetRingtoneService with the item, the playlist folder and the
     * RingtoneManager type. The outcome comes back through the RINGTONE_SET and ERROR broadcasts
     * that onStart registers ringtoneReceiver for.
     */
    private void setAsRingtone(int index, int ringtoneType)
    {
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            if(playlist != null)
            {
                AudioItem item = null;
                // An invalid index leaves item null, so it is reported with the same toast as a
                // null item.
                if(playlist.isValidIndex(index))
                {
                    item = playlist.getItem(index);
                }
                if(item != null)
                {
                    if(!item.getType().isLiveStream())
                    {
                        // Only the ringtone type needs telephony. Notification and alarm sounds
                        // are set even on a device whose phone type is none.
                        if(isTelephonyReady() || ringtoneType != RingtoneManager.TYPE_RINGTONE)
                        {
                            Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
                            ringtoneIntent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM", item);
                            ringtoneIntent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            ringtoneIntent.putExtra("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                            startService(ringtoneIntent);
                        }
                        else
                        {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        // getRingtoneTypeName throws for any type other than ringtone,
                        // notification or alarm, so ringtoneType must be one of those three
                        // RingtoneManager constants.
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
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
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager service to load the saved playlist JSON file and passes the age
     * limit through. The result arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to
     * playlistReceiver. Callers pass 86400000 ms, which is 24 hours, or 0.
     */
    private void requestPlaylistLoad(long maxAgeMillis)
    {
        Intent loaderIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.action.LOAD", null, this, Audio111387_PlaylistManager.class);
        loaderIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111387_playlist.json");
        loaderIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(loaderIntent);
    }

    /**
     * Binds the current playlist to the list, restores the saved scroll position and, once after a
     * sync, may start playback; a null listView makes it do nothing. The first call installs a
     * PlaylistAdapter with the row layout, and later calls swap the playlist into the existing
     * adapter instead of creating a new one.
     */
    void refreshList(ListView listView)
    {
        if(listView != null)
        {
            if(getListAdapter() == null)
            {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio111387));
            }
            else
            {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if(adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }

            // Reads the activity-private preferences that savePosition writes, which are separate
            // from the shared settings file holding the shuffle and repeat modes. With nothing
            // saved the list goes to row 0 with offset 0.
            SharedPreferences state = getPreferences(MODE_PRIVATE);
            if(state != null)
            {
                int listIndex = state.getInt("listIndex", 0);
                int listTop = state.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }

            // Auto-start runs only when playlistSynced has been set and both a playlist and the
            // service are present. The flag is then cleared so that later refreshes do not restart
            // playback.
            if(playlistSynced && playlist != null && audioService != null)
            {
                boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                // Track 0 starts when the service is stopped, or when it is paused on a different
                // playlist. A pause on this same playlist, or any state that is neither stopped
                // nor paused, leaves playback untouched.
                if(audioService.isStopped() || (audioService.isPaused() && !playingPlaylist))
                {
                    playTrack(0);
                }
                playlistSynced = false;
            }
        }
    }

    // Fills the track info fields from the item and the stream metadata.
    void applyTrackInfo(AudioItem item, TrackMetadata metadata)
    {
        // The metadata is compared by reference with the TrackMetadata.empty() instance, so only
        // that exact object counts as no metadata. With a song title, the dialog title becomes the
        // item title, two line separators and the song title; otherwise it is the item title
        // alone.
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
            // Builds five lines joined by the platform line separator: online or offline (any
            // non-zero status counts as online), current and unique listeners, peak listeners,
            // maximum listeners and bitrate, each formatted through its string resource.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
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
        // Artist, album and year are cleared on every call, so onPrepareDialog hides those three
        // sections for any item whose info went through this method. The description comes
        // straight from the item.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Shows the on icon for SHUFFLE and the off icon for SEQUENTIAL and any other order. Nothing
     * happens when the layout has no shuffle indicator.
     */
    private void updateShuffleIndicator(PlayOrder playlistMode)
    {
        ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if(shuffleIndicator != null)
        {
            switch(playlistMode)
            {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies a play order to the activity's playlist and to the service's playlist, refreshes the
     * indicator, stores the order under PLAYLIST_MODE in the shared settings and shows the toast
     * when one is given. The options menu passes null, so its changes are silent, while the
     * shuffle box passes a message.
     */
    private void setPlaylistMode(PlayOrder playlistMode, String toastMessage)
    {
        if(playlist != null)
        {
            playlist.setPlayOrder(playlistMode);
            // Switching to SHUFFLE reshuffles the activity's playlist at once. Switching back to
            // SEQUENTIAL only changes the order flag.
            if(playlistMode == PlayOrder.SHUFFLE)
            {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if(audioService != null)
        {
            servicePlaylist = audioService.getPlaylist();
        }
        if(servicePlaylist != null)
        {
            servicePlaylist.setPlayOrder(playlistMode);
            if(playlistMode == PlayOrder.SHUFFLE)
            {
                // When the service already holds the same order as the activity's freshly shuffled
                // playlist, a second shuffle is skipped so both lists keep one order. With no
                // activity playlist the service list is always reshuffled.
                boolean reshuffle = true;
                if(playlist != null)
                {
                    reshuffle = !servicePlaylist.hasSameOrder(playlist);
                }
                if(reshuffle)
                {
                    servicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(playlistMode);

        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if(settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if(editor != null)
            {
                // The enum name is stored so that getPlaylistMode can turn it back into a
                // PlayOrder with valueOf; commit writes it synchronously.
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                editor.commit();
            }
        }

        if(toastMessage != null && toastMessage.length() > 0)
        {
            showToast(toastMessage);
        }
    }

    /**
     * Maps OFF, ONE_TRACK and ALL_TRACKS to their three icons and uses the off icon for anything
     * else. Nothing happens when the layout has no repeat indicator.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode)
    {
        ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
        if(repeatIndicator != null)
        {
            switch(repeatMode)
            {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Applies the repeat mode to the service and to the activity's playlist, whichever of them
     * exist. It then updates the icon, stores the enum name under REPEAT_MODE for getRepeatMode
     * and shows the toast when one is given.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage)
    {
        if(audioService != null)
        {
            audioService.setRepeatMode(repeatMode);
        }
        if(playlist != null)
        {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);

        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if(settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if(editor != null)
            {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if(toastMessage != null && toastMessage.length() > 0)
        {
            showToast(toastMessage);
        }
    }

    /**
     * Shows one of the play and pause buttons and hides the other. Pause shows only when playback
     * is running and the service is playing this activity's playlist; if another playlist is
     * playing, the play button is shown so a press starts this one. Both buttons are looked up on
     * first use and cached in their fields.
     */
    void updatePlayPauseButtons(boolean playing)
    {
        boolean showPause = playing && isPlayingPlaylist();

        if(playButton == null)
        {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if(playButton != null)
        {
            if(showPause)
            {
                playButton.setVisibility(ImageButton.GONE);
            }
            else
            {
                playButton.setVisibility(ImageButton.VISIBLE);
            }
        }
        if(pauseButton == null)
        {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if(pauseButton != null)
        {
            if(showPause)
            {
                pauseButton.setVisibility(ImageButton.VISIBLE);
            }
            else
            {
                pauseButton.setVisibility(ImageButton.GONE);
            }
        }
    }

    // True if the file cached for the given URI exists.
    boolean isCached(String uri)
    {
        // Returns false when the cache service is not bound or the URI is null or empty. Otherwise
        // it checks whether the file at the cache service's path for that URI exists on disk.
        return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Returns true if the given URI differs from the last one whose metadata could not be used.
     */
    private boolean isHtmlChanged(String trackUri)
    {
        // A null URI counts as unchanged, so no load is attempted.
        if(trackUri == null)
        {
            return false;
        }

        // With no URI recorded yet, every stream counts as changed.
        if(lastBadHtml == null)
        {
            return true;
        }

        // For example, when lastBadHtml equals the stream's URI this returns false, and
        // onPrepareDialog posts empty metadata instead of starting another load.
        return !trackUri.equals(lastBadHtml);
    }

    /**
     * Makes the given index current in the activity's playlist. If the list has an item there and
     * the service is available, it gives the service this playlist and sends its play action with
     * the index in TRACK_INDEX. If the service is not bound yet, a bind is requested with the same
     * intent; otherwise the seek bar is refreshed right away.
     */
    private void playTrack(int index)
    {
        if(playlist != null)
        {
            playlist.setCurrentIndex(index);
        }
        if((AudioItem)getListAdapter().getItem(index) != null)
        {
            if(audioService != null)
            {
                audioService.setPlaylist(playlist);
                audioService.refresh();
                audioService.setAutoPlay(false);
                Intent startingIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                startingIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", index);
                startService(startingIntent);
                // Dropping the cached title view makes the next updateSeekBar look it up again and
                // fill it with the service's now-playing text.
                trackTitleView = null;
                if(!serviceBound)
                {
                    serviceBindRequested = true;
                    bindService(startingIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
                }
                else
                {
                    updateSeekBar();
                }
            }
        }
    }

    // Hands the loaded playlist to the audio service, keeping its current track where possible.
    void syncServicePlaylist(Playlist loadedPlaylist)
    {
        // Does nothing without a service or a loaded playlist. When the service holds a list other
        // than the activity's, the loaded list is handed over only if it is the same playlist, and
        // its current index is moved to the track the service is on.
        if(audioService != null && loadedPlaylist != null)
        {
            Playlist servicePlaylist = audioService.getPlaylist();
            if(servicePlaylist != null)
            {
                if(!servicePlaylist.equals(playlist))
                {
                    // A different playlist is playing, so the service keeps its own list and the
                    // loaded one is not passed on.
                    if(!servicePlaylist.isSamePlaylist(loadedPlaylist))
                    {
                        return;
                    }
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    // The service's own index is trusted only when the item at that index is the
                    // item the service reports as current. Otherwise the item is searched in the
                    // loaded list, first as an item and then by URI. For example, a service index
                    // of 3 whose item sits at 5 in the loaded list moves the current index to 5.
                    if(trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem()))
                    {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if(currentItem != null)
                        {
                            trackIndex = loadedPlaylist.indexOf(currentItem);
                            if(trackIndex == -1)
                            {
                                trackIndex = loadedPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else
                        {
                            trackIndex = -1;
                        }
                    }
                    // An index of -1 from a failed search is not valid, so the loaded list keeps
                    // whatever current index it already had.
                    if(loadedPlaylist.isValidIndex(trackIndex))
                    {
                        loadedPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // The service's player state is copied to the loaded playlist whenever the service
                // holds a playlist, including when that playlist equals the activity's own.
                loadedPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(loadedPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Ignores null or empty messages. The single toast is created on first use with LENGTH_SHORT,
     * and after that only its text is replaced before it is shown.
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

    /**
     * Returns the localized label used in the ringtone error toasts. Any value other than the
     * three RingtoneManager types throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int ringtoneType)
    {
        String typeName = null;
        switch(ringtoneType)
        {
            case RingtoneManager.TYPE_RINGTONE:
                typeName = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeName = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                typeName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return typeName;
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the activity. Track-info results are posted through it.
     */
    private final Handler handler = new Handler();
    /**
     * Last title passed to setTrackTitle. It is saved under StatusText and restored in onCreate,
     * so the title survives recreation.
     */
    String statusText;
    SeekBar seekBar;

    /**
     * Looks up the total-time view once and caches it; a layout without that view makes the call a
     * no-op.
     */
    private void setTotalTime(String text)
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
    TextView currentTimeView;

    /**
     * Uses the same lazy lookup and caching as setTotalTime, for the current-time view;
     * resetSeekBar and updateSeekBar write through it.
     */
    final void setCurrentTime(String text)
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
    private TextView totalTimeView;

    /**
     * Asks the playlist manager to rebuild the playlist from the four resource arrays and to save
     * it afterwards. A new playlist carrying the folder, the stored modes and this class's name as
     * owner is built first. If that fails, a toast is shown and the list is refreshed with the
     * playlist it already has; on success the spinner replaces the refresh action until
     * hideRefreshProgress runs.
     */
    final void expandPlaylist()
    {
        Intent notificationIntent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio111387_PlaylistManager.class);
        String folderName = "Audio111387/playlist_562984_574534_111387";
        String destinationKey = getClass().getName();
        Playlist tempPlaylist = new PlaylistExpander(this).setFolder(folderName).setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(destinationKey).build();
        if(tempPlaylist != null)
        {
            // The playlist object is handed to the manager through its static setter, not inside
            // the intent, and this happens before startService sends the EXPAND action.
            Audio111387_PlaylistManager.setLoadedPlaylist(tempPlaylist);
            notificationIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", R.array.Audio111387_track_files);
            notificationIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio111387_track_titles);
            notificationIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio111387_track_descriptions);
            notificationIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio111387_track_types);
            notificationIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111387_playlist.json");
            notificationIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(notificationIntent);

            showRefreshProgress();
        }
        else
        {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    private TextView trackTitleView;
    /**
     * statusText is recorded before the view lookup, so onSaveInstanceState keeps the title even
     * when the layout has no title view.
     */
    final void setTrackTitle(String title)
    {
        statusText = title;
        if(trackTitleView == null)
        {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if(trackTitleView != null)
        {
            trackTitleView.setText(title);
        }
    }

    private View trackInfoView;
    private ImageView albumArtView;

    /**
     * Scroll offset of the track-info dialog's ScrollView. It is captured in onSaveInstanceState
     * while the dialog is showing and restored in onCreate.
     */
    int trackInfoScrollY;
    /**
     * Text shown in the track-info dialog (id 2). onPrepareDialog hides any section whose string
     * is null or empty, and all six strings are saved and restored with the instance state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Item whose info is being fetched behind the progress dialog (id 3). It is saved under
     * GettingTrackInfo, so a recreated activity knows that a fetch was under way.
     */
    AudioItem pendingItem;
    /**
     * Running metadata load. It is cancelled in onDestroy and cleared by postTrackInfo once the
     * results are posted.
     */
    MetadataTask trackInfoTask;
    /**
     * URI of a stream whose info page could not be used; isHtmlChanged compares against it, and it
     * is saved and restored under the LastBad7Html key.
     */
    volatile String lastBadHtml;
    /**
     * True when the resource arrays describe a playlist that needs expanding. It decides whether
     * onCreate loads through the manager or builds the playlist directly, and whether onRestart
     * and onStop talk to the manager.
     */
    private boolean playlistExpandable;
    /**
     * Reset to false in onCreate and again after refreshList uses it. While it is set, refreshList
     * may start track 0.
     */
    boolean playlistSynced;
    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingConfig;
    /**
     * List scroll state captured in onRestoreInstanceState, applied once in onResume and then
     * dropped.
     */
    private Parcelable listState;
    /**
     * Refresh item from the options menu. It is null before the menu exists or after the refresh
     * item was removed, and while it is null showRefreshProgress records a pending request
     * instead.
     */
    private MenuItem refreshMenuItem;
    /**
     * Pending spinner request. It is set when progress is asked for before the menu exists, so
     * onCreateOptionsMenu can start the spinner later, and it is saved across recreation.
     */
    private boolean progressVisible;
    /**
     * Whether the options menu keeps the refresh item; onCreate sets it for expandable playlists.
     */
    private boolean refreshActionNeeded;
    /**
     * Whether the track-info dialog is showing. onPrepareDialog fills dialog 2 only while it is
     * true, onSaveInstanceState saves the dialog's scroll offset only then, and onCreate uses it
     * to request the playlist with an age limit of 0.
     */
    boolean showingTrackInfo;

    /**
     * Added to every list position to get the playlist index in onListItemClick,
     * onCreateContextMenu and onContextItemSelected.
     */
    private int playlistOffset;
    /**
     * Reads the order stored under PLAYLIST_MODE and defaults to SEQUENTIAL when nothing is
     * stored. valueOf throws IllegalArgumentException if the stored name matches no PlayOrder
     * constant. Because valueOf never returns null, the fallback to the playlist, then the
     * service, then SEQUENTIAL is reached only when the settings object is null.
     */
    final PlayOrder getPlaylistMode()
    {
        PlayOrder pMode = null;
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if(settings != null)
        {
            pMode = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if(pMode == null)
        {
            if(playlist != null)
            {
                pMode = playlist.getPlayOrder();
            }
            else if(audioService != null)
            {
                pMode = audioService.getPlayOrder();
            }
            else
            {
                pMode = PlayOrder.SEQUENTIAL;
            }
        }
        return pMode;
    }

    /**
     * Uses the same scheme as getPlaylistMode for the REPEAT_MODE key, with OFF as the default and
     * as the last fallback.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode rMode = null;
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.AudioActivity", MODE_PRIVATE);
        if(settings != null)
        {
            rMode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if(rMode == null)
        {
            if(playlist != null)
            {
                rMode = playlist.getRepeatMode();
            }
            else if(audioService != null)
            {
                rMode = audioService.getRepeatMode();
            }
            else
            {
                rMode = RepeatMode.OFF;
            }
        }
        return rMode;
    }

    // Save position in list
    private void savePosition()
    {
        // Records the first visible row and the pixel top of its view, which is negative when the
        // row is partly scrolled off. For example, row 12 scrolled up by 30 px stores listIndex 12
        // and listTop -30, which refreshList passes back to setSelectionFromTop. An empty list has
        // no child view, so listTop becomes 0.
        int listIndex = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);
        int listTop = (firstView == null) ? 0 : firstView.getTop();

        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if(settings != null)
        {
            SharedPreferences.Editor state = settings.edit();
            if(state != null)
            {
                state.putInt("listIndex", listIndex);
                state.putInt("listTop", listTop);

                // When a playlist exists, its player state name and current index are saved
                // alongside the scroll position.
                if(playlist != null)
                {
                    state.putString("playerState", playlist.getPlayerState().name());
                    state.putInt("currentTrack", playlist.getCurrentIndex());
                }

                state.commit();
            }
        }
    }

    /**
     * True only when a service reference is held and its playlist is the same playlist as the one
     * shown here. The transport controls use it to choose between commanding playback and only
     * moving the list's current index.
     */
    final boolean isPlayingPlaylist()
    {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Service reference. It is null until set and again after onDestroy, so callers check for null
     * before use.
     */
    AudioService audioService;
    // Connection to the audio service.
    private ServiceConnection audioServiceConnection = new AudioServiceConnection3(this);

    /**
     * Marks the metadata load as finished by clearing the task and the pending item, then posts a
     * runnable with the item and metadata to the handler so the UI work runs on the handler's
     * thread.
     */
    void postTrackInfo(final AudioItem item, final TrackMetadata metadata)
    {
        trackInfoTask = null;
        pendingItem = null;
        if(handler != null)
        {
            handler.post(new PlayTrackRunnable387(this, item, metadata));
        }
    }

    /**
     * Returns false only when a TelephonyManager exists and reports PHONE_TYPE_NONE. A missing
     * TelephonyManager counts as ready.
     */
    private boolean isTelephonyReady()
    {
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        return !(telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Builds a plain-text ACTION_SEND intent. A prepared service supplies its now-playing text,
     * which is skipped when it equals the no-track placeholder, plus the URI when the current item
     * shows it. Otherwise the activity playlist's current item goes through buildNowPlayingText.
     * An empty result falls back to the listening-to text with the action bar title.
     */
    private Intent createShareIntent()
    {
        String nowPlaying = "";
        if(audioService != null && audioService.isPrepared())
        {
            String title = audioService.getNowPlayingText();
            if(title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
            {
                nowPlaying = getString(R.string.listening_to, title);
            }

            AudioItem item = audioService.getCurrentItem();
            if(item != null)
            {
                if(item.isUriShown())
                {
                    if(nowPlaying.length() > 0)
                    {
                        nowPlaying += " ";
                    }
                    nowPlaying += item.getUri();
                }
            }
        }
        else if(playlist != null)
        {
            AudioItem item = null;
            if(playlist.getCurrentIndex() != -1)
            {
                item = playlist.getCurrentItem();
                nowPlaying = buildNowPlayingText(item);
            }
        }
        String shareText;
        if(nowPlaying.length() == 0)
        {
            shareText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
        }
        else
        {
            shareText = nowPlaying;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);

        return intent;
    }

    private void showRefreshProgress()
    {
        // With the menu available, the refresh item shows the indeterminate progress layout as its
        // action view, and the pending flag is cleared because the request has been met.
        if(refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressVisible = false;
        }
        else
        {
            // If we don't yet have the menu because it hasn't been created yet, we'll start the
            // spinner when the menu is created.
            progressVisible = true;
        }
    }

    /**
     * Restores the refresh icon by removing the action view and drops any pending spinner request,
     * so a menu created later does not start a spinner.
     */
    final void hideRefreshProgress()
    {
        if(refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(null);
        }
        progressVisible = false;
    }

    // Stops the blinking of the current time and shows it.
    void stopBlinking()
    {
        // Stops the ticker and makes the current-time view visible; it is skipped when either the
        // indicator or the view is null.
        if(loadingIndicator != null && currentTimeView != null)
        {
            loadingIndicator.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the seek bar back at 0 and shows 0:00. The seek bar is looked up only if it is not
     * already cached.
     */
    void resetSeekBar()
    {
        if(seekBar == null)
        {
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        }
        if(seekBar != null)
        {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Looks the seek bar up again on every call and enables it only while this activity's playlist
     * is the one the service plays. A prepared service supplies the position, duration and both
     * time labels, and a value of -1 for either is shown as 0:00. While playback runs,
     * seekBarUpdater is posted to run after 1000 ms; each enabled call also installs a new change
     * listener and refreshes the play and pause buttons.
     */
    final void updateSeekBar()
    {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if(seekBar != null)
        {
            if(audioService != null && isPlayingPlaylist())
            {
                seekBar.setEnabled(true);
                if(audioService.isPrepared())
                {
                    seekBar.setMax(audioService.getDuration());
                    // The title is filled from the service only when the cached title view is
                    // null, which happens after playTrack or onStop clears it.
                    if(trackTitleView == null)
                    {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int pos = audioService.getPosition();
                    if(pos != -1)
                    {
                        seekBar.setProgress(pos);
                        setCurrentTime(TimeFormatter.format(pos));
                    }
                    else
                    {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int duration = audioService.getDuration();
                    if(duration != -1)
                    {
                        setTotalTime(TimeFormatter.format(duration));
                    }
                    else
                    {
                        setTotalTime("0:00");
                    }
                    if(audioService.isPlaying())
                    {
                        seekBar.postDelayed(seekBarUpdater, 1000);
                    }
                }
                else
                {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener387(this));
                updatePlayPauseButtons(audioService.isPlaying());
            }
            else
            {
                seekBar.setEnabled(false);
            }
        }
    }
    /**
     * Posted by updateSeekBar with a 1000 ms delay while the service is playing.
     */
    Runnable seekBarUpdater = new SeekBarUpdateRunnable387(this);

    /**
     * Asks the playlist manager to save the activity's playlist to the JSON file. As with
     * expansion, the playlist is handed over through the static setter before the SAVE intent is
     * sent.
     */
    final void savePlaylist()
    {
        Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.action.SAVE", null, this, Audio111387_PlaylistManager.class);

        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", "Audio111387_playlist.json");
        Audio111387_PlaylistManager.setLoadedPlaylist(playlist);
        startService(intent);
    }

    /**
     * Starts the loading indicator's ticker when it exists; stopBlinking is its counterpart.
     */
    void startBlinking()
    {
        if(loadingIndicator != null)
        {
            loadingIndicator.start();
        }
    }

    /**
     * Reads both stored modes and sets both indicator icons.
     */
    void updateModeIndicators()
    {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }


    private ServiceConnection cacheServiceConnection = new CacheServiceConnection9(this);
    /**
     * Cache service reference, cleared by onStop after unbinding. isCached and the cache menu
     * actions check it for null, and download and delete fall back to startService intents when it
     * is null.
     */
    AudioCacheService audioCacheService;
    /**
     * True from the bind request in onStart until onStop unbinds. It tracks the request rather
     * than a live connection and keeps onStart from binding twice.
     */
    boolean cacheAvailable;

    /**
     * Ticker wrapping a BlinkRunnable387 for this activity; startBlinking and stopBlinking start
     * and stop it.
     */
    ProgressTicker3 loadingIndicator = new ProgressTicker3(new BlinkRunnable387(this));

    /**
     * Holds -1 until onCreate reads the default display's rotation.
     */
    private int displayRotation = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onBackPressed()
    {
        // The tracker is told before super.onBackPressed, which may finish the activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Dispatches on the clicked view's id. Play hands the activity's playlist to the service and
     * starts the current index, or index 0 without a playlist, with player type 0. Pause and stop
     * send the service's actions. Previous and next act on the service only when it plays this
     * playlist. Play, pause and stop do nothing without a service.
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
                    Intent startingIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    startingIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
                    startingIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    startService(startingIntent);
                }
            }
            else if(id == R.id.pause)
            {
                if(audioService != null)
                {
                    Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(pauseIntent);
                }
            }
            else if(id == R.id.stop)
            {
                if(audioService != null)
                {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
            }
            else if(id == R.id.prev)
            {
                // When another playlist or none is playing, the press moves this list's current
                // index without starting playback, and notifyDataSetChanged redraws the rows with
                // the new current index.
                if(isPlayingPlaylist())
                {
                    Intent prevIntent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
                    startService(prevIntent);
                }
                else
                {
                    if(playlist != null)
                    {
                        playlist.previous();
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
            }
            else if(id == R.id.next)
            {
                if(isPlayingPlaylist())
                {
                    Intent nextIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(nextIntent);
                }
                else
                {
                    if(playlist != null)
                    {
                        playlist.next(AdvanceReason.MANUAL);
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
            }
            else if(id == R.id.indicator_shuffle_box)
            {
                // Any order other than SEQUENTIAL counts as shuffle on, so the box toggles between
                // the two orders.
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
                RepeatMode repeatMode = getRepeatMode();
                // Each press cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a
                // toast naming the new mode.
                switch(repeatMode)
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
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The item id is the list position that onCreateContextMenu stored, and playlistOffset turns
     * it back into a playlist index; the group id chooses the action. Known groups return true
     * even when the action's own checks stop it, and unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean handled;
        int index = item.getItemId();
        // An id of -1 is never a position this activity added, so such items go straight to the
        // superclass.
        if(index != -1)
        {
            index += playlistOffset;
            switch(item.getGroupId())
            {
                case 1: // ringtone
                    if(allowRingtone)
                    {
                        setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2: // notification sound
                    if(allowNotification)
                    {
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3: // alarm sound
                    if(allowAlarm)
                    {
                        setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4: // share
                    if(allowShare)
                    {
                        Intent share = null;
                        if(playlist != null)
                        {
                            AudioItem ai = playlist.getItem(index);
                            if(ai != null)
                            {
                                String nowPlaying = buildNowPlayingText(ai);
                                String shareText;
                                if(nowPlaying.length() == 0)
                                {
                                    shareText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
                                }
                                else
                                {
                                    shareText = nowPlaying;
                                }
                                share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, shareText);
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
                        if(share != null) {
                            startActivity(share);
                        }
                    }
                    break;
                // Stores the item for the progress dialog and shows dialog 3; onPrepareDialog then
                // starts the metadata load from pendingItem.
                case 6: // track info
                    if(playlist != null)
                    {
                        AudioItem ai = playlist.getItem(index);
                        if(ai != null)
                        {
                            ai.getType().isLiveStream();
                            pendingItem = ai;
                            showDialog(3);
                        }
                    }
                    break;
                // Downloads through the bound cache service when there is one, with the third
                // argument true here and false for a plain download, and then breaks out of the
                // switch. Without the binding, the same request goes to AudioCacheService as a
                // DOWNLOAD intent carrying the URI and AUTOPLAY. Items that are not cacheable, and
                // live streams, are ignored without a message.
                case 11: // download to the cache and play
                    if(playlist != null)
                    {
                        AudioItem ai = playlist.getItem(index);
                        if(ai != null && ai.isCacheable() && !ai.getType().isLiveStream())
                        {
                            if(audioCacheService != null)
                            {
                                audioCacheService.download(ai.getUri(), false, true);
                                break;
                            }
                            Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", ai.getUri());
                            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", true);
                            startService(intent);
                        }
                    }
                    break;
                // Same as the case above, but with autoplay false on both paths.
                case 12: // download to the cache
                    if(playlist != null)
                    {
                        AudioItem ai = playlist.getItem(index);
                        if(ai != null && ai.isCacheable() && !ai.getType().isLiveStream())
                        {
                            if(audioCacheService != null)
                            {
                                audioCacheService.download(ai.getUri(), false, false);
                                break;
                            }
                            Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", ai.getUri());
                            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                    break;
                // Cancelling needs the bound cache service; there is no intent fallback.
                case 13: // cancel download
                    if(playlist != null && audioCacheService != null)
                    {
                        AudioItem ai = playlist.getItem(index);
                        if(ai != null)
                        {
                            audioCacheService.cancelDownload(ai.getUri());
                        }
                    }
                    break;
                // Groups 14 and 15 both start the selected track.
                case 14:
                    playTrack(index);
                    break;
                case 15:
                    playTrack(index);
                    break;
                // Pause and stop act only when the selected row is the current track of the
                // playlist the service is playing; otherwise the selection does nothing.
                case 16: // pause
                    if(audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
                    {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(pauseIntent);
                    }
                    break;
                case 17: // stop
                    if(audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
                    {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(stopIntent);
                    }
                    break;
                // Resets the stored playback position. If the row is the current track being
                // played, the service also seeks to 0. When the cache service is bound, it stores
                // progress 0 under the item's key. The list is redrawn whenever either step ran;
                // if the row is not current and the cache service is not bound, nothing changes.
                case 18: // reset saved position
                    if(audioService != null && playlist != null)
                    {
                        boolean clearedFromCache;
                        if(playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
                        {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if(audioCacheService != null)
                            {
                                audioCacheService.setProgress(playlist.getItemKey(index), 0);
                            }
                            clearedFromCache = true;
                        }
                        else if(audioCacheService != null)
                        {
                            audioCacheService.setProgress(playlist.getItemKey(index), 0);
                            clearedFromCache = true;
                        }
                        else
                        {
                            clearedFromCache = false;
                        }
                        if(clearedFromCache)
                        {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if(adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Deletes through the bound cache service, or sends a DELETE intent with the URI
                // to AudioCacheService when it is not bound.
                case 19: // delete from the cache
                    if(playlist != null)
                    {
                        AudioItem ai = playlist.getItem(index);
                        if(ai != null)
                        {
                            if(audioCacheService != null)
                            {
                                audioCacheService.deleteCache(ai.getUri());
                                break;
                            }
                            Intent intent = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", ai.getUri());
                            startService(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        }
        else
        {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Inflates the control bar, wires the click listeners, sets up the theme and action bar,
     * restores the saved state and then picks one of three ways to get the playlist. While the
     * playlist manager is busy, no new request is made. An expandable playlist is loaded from the
     * manager. Otherwise the playlist is built at once from the resource arrays and shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if(stub != null)
        {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the id of the inflated layout's own root instead of replacing it with
            // the stub's id.
            stub.setInflatedId(ViewStub.NO_ID);
            View inflated = stub.inflate();
            if(inflated == null)
            {
                stub.setVisibility(View.GONE);
            }
            else
            {
                TextView trackTitle = (TextView)inflated.findViewById(R.id.track_title);
                if(trackTitle != null)
                {
                    try
                    {
                        trackTitle.setTextColor(ColorParser.parse("#bebebe"));
                    }
                    catch(IllegalArgumentException ie)
                    {
                        // keep the default text color
                    }
                }
            }
        }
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

        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if(prevButton != null)
        {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if(nextButton != null)
        {
            nextButton.setOnClickListener(this);
        }

        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if(shuffleBox != null)
        {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if(repeatBox != null)
        {
            repeatBox.setOnClickListener(this);
        }

        if(themeId == -1)
        {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            ActionBarHelper.setupActionBar(actionBar, false, themeManager.shouldUseHomeAsUp(this, "classic"));

            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        ListView listView = getListView();
        // The list is registered for context menus so that a long press reaches
        // onCreateContextMenu.
        registerForContextMenu(listView);

        View frosting = findViewById(R.id.background_frosting);
        if(frosting != null)
        {
            frosting.setBackgroundColor(0x7f333333);
        }

        boolean showingStoryInfo = false;

        // State written by onSaveInstanceState is read back under the same keys, so a key added
        // there has to be read here as well.
        if(savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            String badHtmlTest = "got mLastBad7Html: " + lastBadHtml;
            pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            if(pendingItem != null)
            {
                // A saved pending item means a track-info fetch was running. Like an open info
                // dialog, that makes the load below use an age limit of 0.
                showingStoryInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if(statusText != null)
            {
                setTrackTitle(statusText);
            }
            // Restored so that a spinner requested before recreation starts again when the options
            // menu is created.
            progressVisible = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            refreshActionNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // playlistSynced starts false for every new instance, so auto-start in refreshList waits
        // until the flag is set again.
        playlistSynced = false;
        if(Audio111387_PlaylistManager.isLoadingOrExpanding(this))
        {
            // On a fresh start the expandable flag is computed here; after recreation it comes
            // from the saved state.
            if(savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio111387_track_types, R.array.Audio111387_track_files);
                refreshActionNeeded = playlistExpandable;
            }

            // Show progress while the playlist manager is still expanding the playlist.
            if(Audio111387_PlaylistManager.isExpanding(this))
            {
                showRefreshProgress();
            }
        }
        else
        {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio111387_track_types, R.array.Audio111387_track_files);
            if(playlistExpandable)
            {
                refreshActionNeeded = true;
                // 86400000 ms is 24 hours. 0 is passed instead when an info dialog or fetch was in
                // progress before recreation.
                long maxAge = 86400000;
                if(showingTrackInfo || showingStoryInfo)
                {
                    maxAge = 0;
                }
                requestPlaylistLoad(maxAge);
            }
            else
            {
                // Playlists that need no expansion are built synchronously from the four resource
                // arrays with the stored modes and shown immediately.
                PlaylistExpander pex = new PlaylistExpander(this);
                String rootFolder = "Audio111387/playlist_562984_574534_111387";
                playlist = pex.setFolder(rootFolder).setTracks(this, R.array.Audio111387_track_files, R.array.Audio111387_track_titles, R.array.Audio111387_track_descriptions, R.array.Audio111387_track_types).setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                refreshList(listView);
            }
        }

        // The hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.attach(this, (LinearLayout)findViewById(R.id.contentLayout));

        ScreenHelper.init(this);

        // The current rotation is recorded in displayRotation.
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if(display != null)
        {
            displayRotation = display.getRotation();
        }
    }

    /**
     * For a valid row, adds track info, ringtone, notification, alarm and share entries under
     * group ids 6, 1, 2, 3 and 4, which onContextItemSelected dispatches on. The item id is the
     * raw list position, not the playlist index. The ringtone entry also needs telephony. For an
     * invalid index this method adds nothing.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int order = Menu.NONE;

        // With an offset of 0, position 2 is playlist index 2.
        int index = info.position + playlistOffset;

        boolean indexIsValid = false;
        if(playlist != null)
        {
            indexIsValid = playlist.isValidIndex(index);
        }
        if(indexIsValid)
        {
            // Use the track title as the menu header.
            AudioItem ai = playlist.getItem(index);

            // Track info is offered only when the item exists; a null item gets the generic header
            // instead.
            if(ai != null)
            {
                menu.setHeaderTitle(ai.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if(allowRingtone && isTelephonyReady())
            {
                menu.add(1, info.position, order, R.string.audio_context_menu_ringtone);
            }
            if(allowNotification)
            {
                menu.add(2, info.position, order, R.string.audio_context_menu_notification_sound);
            }
            if(allowAlarm)
            {
                menu.add(3, info.position, order, R.string.audio_context_menu_alarm_sound);
            }

            if(allowShare)
            {
                menu.add(4, info.position, order, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Creates dialogs by id: 0 is the about dialog, 2 the track-info dialog, and 3 the
     * indeterminate progress shown while info loads. Any other id goes to the superclass. Content
     * is filled in later by onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId)
    {
        Dialog dialog = null;

        switch(dialogId)
        {
            case 0:
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;
            case 2:
                LayoutInflater dialogInflater = LayoutInflater.from(this);
                // The inflated view is kept in trackInfoView because onPrepareDialog and
                // onSaveInstanceState look up its child views.
                trackInfoView = dialogInflater.inflate(R.layout.audio_track_info, null);
                AlertDialog.Builder trackInfoBuilder = new AlertDialog.Builder(this);
                trackInfoBuilder.setTitle(R.string.track_info_dialog_title);
                trackInfoBuilder.setView(trackInfoView);
                trackInfoBuilder.setPositiveButton(android.R.string.ok, new DismissClickListener387(this));
                trackInfoBuilder.setOnCancelListener(new DismissCancelListener387(this));
                dialog = trackInfoBuilder.create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelLoadListener387(this));
                break;

            default:
                dialog = super.onCreateDialog(dialogId);
        }

        return dialog;
    }



    /**
     * The share provider gets a history file name and the share intent as it is when the menu is
     * created. The refresh item is kept and remembered only when refreshActionNeeded is set, and a
     * pending spinner request is honored here because the item now exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if(showShareAction)
        {
            MenuItem share = menu.findItem(R.id.share);
            if(share != null)
            {
                ShareActionProvider shareActionProvider = (ShareActionProvider)share.getActionProvider();
                if(shareActionProvider != null)
                {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        }
        else
        {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if(refreshActionNeeded)
        {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if(progressVisible)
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

    /**
     * Cancels the running metadata load, forgets the pending item and the service reference, and
     * releases the album art drawables.
     */
    @Override
    protected void onDestroy()
    {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService localAudioService = this.audioService;

        if(trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingItem = null;


        audioService = null;

        if(albumArtView != null)
        {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Converts the row to a playlist index with playlistOffset and plays that track; negative
     * indexes are skipped.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        int index = position + playlistOffset;
        if(index >= 0)
        {
            playTrack(index);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Handles the shuffle, repeat, share, refresh, stop and go-to-current items. The shuffle items
     * change the mode but leave handled false, so the item is still offered to ActionBarHelper and
     * the superclass. Repeat items count as handled only when a playlist exists. Refresh saves the
     * list position before asking for expansion.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        int itemId = item.getItemId();

        switch(itemId)
        {
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if(playlist != null)
                {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if(playlist != null)
                {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if(playlist != null)
                {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;

            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;

            case R.id.refresh:
                savePosition();
                expandPlaylist();
                handled = true;
                break;

            case R.id.stop:


                if(audioService != null)
                {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
                handled = true;
                break;
            case R.id.goto_current_track:
                if(playlist != null)
                {
                    AudioService localAudioService = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();

                handled = true;
                break;
        }
        if(!handled)
        {
            handled = ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Saves the list position on every pause so refreshList can restore it, and clears
     * retainingConfig.
     */
    @Override
    protected void onPause()
    {
        ActivityTracker.onPause(this);
        super.onPause();

        savePosition();

        retainingConfig = false;
    }

    /**
     * Fills dialog 2 from the trackInfo strings and starts the load for dialog 3. For each of
     * artist, album, year, shoutcast and description, the heading, divider line and text are shown
     * together when the string is non-empty and hidden together otherwise. The title falls back to
     * a no-title string.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog)
    {
        super.onPrepareDialog(dialogId, dialog);
        if(dialogId == 2)
        {
            if(showingTrackInfo)
            {
                if(trackInfoView != null)
                {
                    TextView trackInfoTitleView = (TextView)trackInfoView.findViewById(R.id.title_text);
                    if(trackInfoTitleView != null)
                    {
                        if((trackInfoTitle != null) && (trackInfoTitle.length() > 0))
                        {
                            trackInfoTitleView.setText(trackInfoTitle);
                        }
                        else
                        {
                            trackInfoTitleView.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    View artistLine = trackInfoView.findViewById(R.id.artist_line);
                    TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
                    if(trackInfoArtist != null && trackInfoArtist.length() > 0)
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
                    else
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

                    View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                    View albumLine = trackInfoView.findViewById(R.id.album_line);
                    TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
                    if(trackInfoAlbum != null && trackInfoAlbum.length() > 0)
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
                    else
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

                    View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                    View yearLine = trackInfoView.findViewById(R.id.year_line);
                    TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
                    if(trackInfoYear != null && trackInfoYear.length() > 0)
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
                    else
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

                    View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                    if(trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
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
                    else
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

                    View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                    TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
                    if(trackInfoDescription != null && trackInfoDescription.length() > 0)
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
                            ScrollView sv = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                            if(sv != null)
                            {
                                // The scroll runnable is posted to the ScrollView so that it runs
                                // after the view has been laid out.
                                sv.post(new ScrollToPositionRunnable387(this, sv));
                            }
                        }
                    }
                    else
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
                }
            }
        }
        else if(dialogId == 3)
        {
            // Chooses a loader for pendingItem: a stream loader for live streams, an asset loader
            // for bundled files and a remote loader for anything else. The task is stored in
            // trackInfoTask so onDestroy can cancel it. Without a pending item, an error runnable
            // is posted instead.
            AudioItem itemToLoad = pendingItem;
            if(itemToLoad != null)
            {
                if(itemToLoad.getType().isLiveStream())
                {
                    // A stream whose URI equals lastBadHtml is not fetched again; empty metadata
                    // is posted straight away.
                    if(isHtmlChanged(itemToLoad.getUri()))
                    {
                        pendingItem = itemToLoad;
                        TrackLoadListener387 listener = new TrackLoadListener387(this, itemToLoad);

                        MetadataLoadTask2 streamTask = new MetadataLoadTask2(listener);
                        trackInfoTask = streamTask;
                        streamTask.execute(new String[]{itemToLoad.getUri()});
                    }
                    else
                    {
                        postTrackInfo(itemToLoad, TrackMetadata.empty());
                    }
                }
                else
                {
                    pendingItem = itemToLoad;
                    PlaybackStartCallback387 playbackStartCallback = new PlaybackStartCallback387(this, itemToLoad);

                    if(itemToLoad.isAsset())
                    {
                        MetadataLoadTask assetTask = new MetadataLoadTask(playbackStartCallback);
                        trackInfoTask = assetTask;

                        try
                        {
                            // The asset path is the playlist folder, or the default folder when
                            // there is no playlist, joined to the URI with a slash; a null or
                            // empty folder leaves the URI alone. For example, folder F and URI
                            // t.mp3 open F/t.mp3.
                            String trackUri = itemToLoad.getUri();
                            String trackPath = (playlist != null) ? playlist.getFolder()
                                    : "Audio111387/playlist_562984_574534_111387";
                            String assetPath = trackPath != null && !"".equals(trackPath) ? trackPath + "/" + trackUri : trackUri;
                            assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
                        }
                        catch(IOException ioe)
                        {
                            // If the asset cannot be opened, the load is treated as finished: the
                            // task and the pending item are cleared and a start runnable is posted
                            // for the item.
                            ioe.printStackTrace();
                            trackInfoTask = null;
                            pendingItem = null;
                            if(handler != null)
                            {
                                handler.post(new PlaybackStartRunnable387(this, itemToLoad));
                            }
                        }
                    }
                    else
                    {
                        RemoteTrackLoader remoteLoader = new RemoteTrackLoader(playbackStartCallback);
                        trackInfoTask = remoteLoader;
                        remoteLoader.execute(new String[]{itemToLoad.getUri()});
                    }
                }
            }
            else if(handler != null)
            {
                handler.post(new TrackInfoErrorRunnable387(this));
            }
        }
    }

    /**
     * Checks the submenu entry that matches each stored mode, so the menus reflect the preferences
     * every time they are prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem shuffle = menu.findItem(R.id.shuffle_mode);
        if(shuffle != null)
        {
            SubMenu subMenu = shuffle.getSubMenu();
            if(subMenu != null)
            {
                MenuItem shuffleItem = null;
                if(getPlaylistMode() == PlayOrder.SEQUENTIAL)
                {
                    shuffleItem = subMenu.findItem(R.id.shuffle_mode_off);
                }
                else
                {
                    shuffleItem = subMenu.findItem(R.id.shuffle_mode_on);
                }
                if(shuffleItem != null)
                {
                    shuffleItem.setChecked(true);
                }
            }
        }

        MenuItem repeat = menu.findItem(R.id.repeat_mode);
        if(repeat != null)
        {
            SubMenu subMenu = repeat.getSubMenu();
            if(subMenu != null)
            {
                RepeatMode repeatMode = getRepeatMode();
                int repeatItemId = 0;
                switch(repeatMode)
                {
                    case OFF:
                        repeatItemId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        repeatItemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        repeatItemId = R.id.repeat_mode_all;
                        break;
                    default:
                        repeatItemId = R.id.repeat_mode_off;
                        break;
                }

                MenuItem repeatItem = subMenu.findItem(repeatItemId);
                if(repeatItem != null)
                {
                    repeatItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Check the playlist manager to see whether the playlist has been expanded or saved.
        if(playlistExpandable)
        {
            // An EXPANDED status triggers a new expansion and a SAVED status a reload with the
            // 24-hour age limit; any other status leaves the list as it is.
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio111387_PlaylistManager.readStatus(this);
            if(status == PlaylistStatus.EXPANDED)
            {
                expandPlaylist();
            }
            else if(status == PlaylistStatus.SAVED)
            {
                requestPlaylistLoad(86400000);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);
        // The list state is kept in listState for onResume to apply.
        Parcelable lState = state.getParcelable("listState");
        listState = lState;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Applied once and then dropped, so later resumes keep the current scroll position.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Marks that the instance is being retained for a configuration change; onPause clears the
        // flag.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves the list state, the pending item, lastBadHtml, the dialog flag and strings, the
        // spinner and refresh flags, the expandable flag and the status text under the keys
        // onCreate reads. The info dialog's scroll offset is saved only while the dialog is
        // showing and its view exists.
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        Parcelable pendingParcel = pendingItem;
        if(pendingParcel != null)
        {
            outState.putParcelable("GettingTrackInfo", pendingParcel);
        }
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if(showingTrackInfo)
        {
            if(trackInfoView != null)
            {
                View scroller = trackInfoView.findViewById(R.id.scrollview);
                if(scroller != null)
                {
                    trackInfoScrollY = scroller.getScrollY();
                    outState.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        outState.putBoolean("StartProgressWhenActionReady", progressVisible);
        outState.putBoolean("NeedRefreshAction", refreshActionNeeded);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart()
    {
        // Binds the audio service with the START action and player type 0 unless a bind is done or
        // pending, and binds the cache service once. It then registers any of the four broadcast
        // receivers that are not registered yet and refreshes the seek bar.
        super.onStart();

        ActivityTracker.onStart(this);

        ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
        streamType = PodcastPreferences.getPlayerType(this);

        if(!serviceBound)
        {
            if(!serviceBindRequested)
            {
                serviceBindRequested = true;

                Intent startingIntent = new Intent("com.braneno.bus.telolet.terlengkap.audio.action.START", null, this, AudioService.class);
                startingIntent.putExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                bindService(startingIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
        if(!cacheAvailable)
        {
            cacheAvailable = true;
            bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
        }

        if(audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Audio111387$AudioServiceReceiver(this);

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
            ringtoneReceiver = new Audio111387$SetRingtoneReceiver(this);

            if(ringtoneReceiver != null)
            {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if(playlistReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Audio111387$PlaylistManagerReceiver(this);

            if(playlistReceiver != null)
            {
                registerReceiver(playlistReceiver, filter);
            }
        }
        if(cacheReceiver == null)
        {
            // The cache receiver gets the activity through its field and uses the filter that
            // AudioCacheService provides.
            cacheReceiver = new Audio111387$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver(cacheReceiver, AudioCacheService.broadcastFilter());
        }
        // bindService connects asynchronously, so the service reference may still be null here, in
        // which case the seek bar is left disabled.
        updateSeekBar();
    }

    /** Starts a new sync of the tracks' cache states with AudioCacheService. */
    void updateCacheStatus()
    {
        // Any earlier sync is cancelled so that only the newest task runs, and the activity is set
        // on the new task before execute.
        if(metadataTask != null)
        {
            metadataTask.cancel(true);
        }
        metadataTask = new CacheSyncTask5();
        metadataTask.activity = this;
        metadataTask.execute();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Save the last playlist to the playlist manager if it isn't already saving it.
        if(playlistExpandable)
        {
            // The playlist is saved only for expandable playlists, and only when the manager is
            // not already saving or expanding.
            boolean isSaving = Audio111387_PlaylistManager.isSavingOrExpanding(this);
            if(!isSaving)
            {
                savePlaylist();
            }
        }
        // Cancels the cache sync and drops the reference.
        if(metadataTask != null)
        {
            metadataTask.cancel(true);
            metadataTask = null;
        }

        // Unbinding clears both flags, so the next onStart binds again.
        if(serviceBound)
        {
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }
        // The cache reference is cleared along with the binding, so download and delete fall back
        // to intents until onStart binds again.
        if(cacheAvailable)
        {
            unbindService(cacheServiceConnection);
            cacheAvailable = false;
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

        // The cached views are dropped so they are looked up again on the next start.
        trackTitleView = null;
        seekBar = null;


        // Clears the spinner and any pending spinner request.
        hideRefreshProgress();

        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint()
    {
        AudioService localAudioService = audioService;
    }

    /**
     * Current cache-sync task; updateCacheStatus replaces it and onStop cancels it.
     */
    private CacheSyncTask5 metadataTask;

}
