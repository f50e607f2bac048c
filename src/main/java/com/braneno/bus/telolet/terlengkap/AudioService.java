/*
 * Owns at most one MediaPlayer, for the playlist's current item, and takes commands both as start
 * intents and as direct calls from bound screens. Each new track releases the old player, picks
 * the item's source, broadcasts the track index and title and prepares asynchronously, and
 * onPrepared then starts playback. State changes are copied into the playlist when there is one
 * and broadcast with the player type. Any failure releases the player, sets Stopped and broadcasts
 * an error message with the track's title.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays a screen's playlist with Android's MediaPlayer, driven by action intents, and broadcasts its state.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    static final String ACTION_PLAY = "com.braneno.bus.telolet.terlengkap.audio.action.PLAY";
    static final String ACTION_PAUSE = "com.braneno.bus.telolet.terlengkap.audio.action.PAUSE";
    static final String ACTION_STOP = "com.braneno.bus.telolet.terlengkap.audio.action.STOP";
    static final String ACTION_NEXT = "com.braneno.bus.telolet.terlengkap.audio.action.NEXT";
    static final String ACTION_PREVIOUS = "com.braneno.bus.telolet.terlengkap.audio.action.PREVIOUS";
    static final String ACTION_PLAY_IF_PAUSED = "com.braneno.bus.telolet.terlengkap.audio.action.PLAY_IF_PAUSED";

    static final String EXTRA_TRACK_INDEX = "com.braneno.bus.telolet.terlengkap.extra.TRACK_INDEX";
    static final String EXTRA_PLAYER_TYPE = "com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE";
    static final String EXTRA_AUDIO_ITEM = "com.braneno.bus.telolet.terlengkap.extra.AUDIO_ITEM";
    static final String EXTRA_STATE = "com.braneno.bus.telolet.terlengkap.extra.STATE";
    static final String EXTRA_NOW_PLAYING_TEXT = "com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT";
    static final String EXTRA_SEEK_POSITION = "com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION";
    static final String EXTRA_ERROR_MESSAGE = "com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE";

    static final String BROADCAST_STATE_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED";
    static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED =
            "com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED";
    static final String BROADCAST_POSITION_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED";
    static final String BROADCAST_TRACK_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED";
    static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.broadcast.ERROR";

    private MediaPlayer player;
    private Playlist playlist;
    private AudioItem currentItem;
    private PlayerState state = PlayerState.Stopped;
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Set only for a non-asset item with no cached file, and reset whenever the player is
     * released.
     */
    private boolean streaming;
    /** Whether PLAY_IF_PAUSED may resume the paused track; a screen clears it when the user acts. */
    private boolean autoPlay;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder; the connection classes cast it to ServiceBinder and call
        // getService to reach this instance.
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent falls through every branch and does nothing.
        String action = (intent != null) ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            // The extra holds a PlayerType ordinal, and without it the last type stays; a value
            // outside the enum's range throws ArrayIndexOutOfBoundsException.
            playerType = PlayerType.values()[intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType.ordinal())];
            // Without an index, play gets the playlist's current index, so a bare PLAY resumes a
            // paused track.
            int index = intent.getIntExtra(EXTRA_TRACK_INDEX,
                    (playlist != null) ? playlist.getCurrentIndex() : 0);
            play(index);
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_NEXT.equals(action)) {
            // When next returns false, the current player is left as it is.
            if ((playlist != null) && playlist.next(AdvanceReason.MANUAL)) {
                startTrack();
            }
        } else if (ACTION_PREVIOUS.equals(action)) {
            if ((playlist != null) && playlist.previous()) {
                startTrack();
            }
        } else if (ACTION_PLAY_IF_PAUSED.equals(action)) {
            AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
            // Resumes only while autoPlay is set, and only if the intent names no item or names
            // the current one by type and URI.
            if ((state == PlayerState.Paused) && autoPlay && ((item == null) || item.isSameItem(currentItem))) {
                resume();
            }
        }
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    public String getPlayAction() {
        return ACTION_PLAY;
    }

    public String getPauseAction() {
        return ACTION_PAUSE;
    }

    public String getStopAction() {
        return ACTION_STOP;
    }

    public String getNextAction() {
        return ACTION_NEXT;
    }

    public String getPrevAction() {
        return ACTION_PREVIOUS;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /** Takes in the playlist just handed over: it carries the player's state. */
    public void refresh() {
        if (playlist != null) {
            playlist.setPlayerState(state);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public PlayerState getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    public boolean isPaused() {
        return state == PlayerState.Paused;
    }

    public boolean isStopped() {
        return state == PlayerState.Stopped;
    }

    /** True when a track is ready in the player: its position and duration are known. */
    public boolean isPrepared() {
        return (state == PlayerState.Playing) || (state == PlayerState.Paused);
    }

    /** True when the current track plays from its remote URL, not from the app or the cache. */
    public boolean isStreaming() {
        return streaming;
    }

    public String getNowPlayingText() {
        return (currentItem != null) ? currentItem.getTitle() : "";
    }

    /** The position in the current track in milliseconds, or -1 when no track is ready. */
    public int getPosition() {
        // In Preparing or Stopped the player has no track ready, so -1 is returned instead of
        // asking it.
        return isPrepared() ? player.getCurrentPosition() : -1;
    }

    /** The length of the current track in milliseconds, or -1 when no track is ready. */
    public int getDuration() {
        return isPrepared() ? player.getDuration() : -1;
    }

    public void seekTo(int position) {
        // A seek before the track is ready is dropped, with no broadcast.
        if (isPrepared()) {
            player.seekTo(position);
            Intent intent = broadcastIntent(BROADCAST_POSITION_CHANGED);
            intent.putExtra(EXTRA_SEEK_POSITION, position);
            sendBroadcast(intent);
        }
    }

    public RepeatMode getRepeatMode() {
        return (playlist != null) ? playlist.getRepeatMode() : RepeatMode.OFF;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
    }

    public PlayOrder getPlayOrder() {
        return (playlist != null) ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    /** Plays the track at the index; the paused track at that index goes on where it stopped. */
    private void play(int index) {
        if ((playlist == null) || !playlist.isValidIndex(index)) {
            return;
        }
        // All three checks are needed, because the playlist may have been replaced since the
        // pause. Example: paused at index 2, PLAY with 2 resumes, while PLAY with 3 starts track 3
        // afresh.
        if ((state == PlayerState.Paused) && playlist.isCurrentIndex(index)
                && playlist.getItem(index).isSameItem(currentItem)) {
            resume();
        } else {
            playlist.setCurrentIndex(index);
            startTrack();
        }
    }

    private void pause() {
        if (state == PlayerState.Playing) {
            player.pause();
            setState(PlayerState.Paused);
        }
    }

    private void resume() {
        // Resuming turns autoPlay back on, so a later PLAY_IF_PAUSED may resume after another
        // pause.
        autoPlay = true;
        player.start();
        setState(PlayerState.Playing);
    }

    private void stop() {
        // Stopping while already stopped sends no broadcast.
        if (state != PlayerState.Stopped) {
            releasePlayer();
            setState(PlayerState.Stopped);
        }
    }

    /** Prepares the playlist's current item in a new player; it starts when prepared. */
    private void startTrack() {
        // Releasing first keeps a single player and resets streaming before the new source is
        // chosen.
        releasePlayer();
        currentItem = playlist.getCurrentItem();
        // No current item sets Stopped without an error broadcast.
        if (currentItem == null) {
            setState(PlayerState.Stopped);
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            if (currentItem.isAsset()) {
                // An asset's path is relative to the playlist's folder when it has one. Example:
                // folder horns and uri a.mp3 open horns/a.mp3.
                String folder = playlist.getFolder();
                String path = ((folder != null) && (folder.length() > 0))
                        ? folder + "/" + currentItem.getUri() : currentItem.getUri();
                AssetFileDescriptor afd = getAssets().openFd(path);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // Closing right after setDataSource is allowed, since the player takes what it
                // needs from the descriptor during that call.
                afd.close();
            } else {
                // A cached download is preferred; with none the track streams from its URL.
                File cached = AudioCacheService.cachedFile(currentItem.getKey());
                streaming = (cached == null);
                player.setDataSource(streaming ? currentItem.getUri() : cached.getPath());
            }
            // The Preparing state and both track broadcasts go out before prepareAsync, so screens
            // update while the player loads.
            setState(PlayerState.Preparing);
            Intent changed = broadcastIntent(BROADCAST_TRACK_CHANGED);
            changed.putExtra(EXTRA_TRACK_INDEX, playlist.getCurrentIndex());
            sendBroadcast(changed);
            Intent text = broadcastIntent(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
            text.putExtra(EXTRA_NOW_PLAYING_TEXT, getNowPlayingText());
            sendBroadcast(text);
            player.prepareAsync();
        } catch (IOException e) {
            // A source that cannot be opened is handled like a player error.
            fail();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Every newly prepared track turns autoPlay back on.
        autoPlay = true;
        mp.start();
        setState(PlayerState.Playing);
    }

    /** At the end of a track the playlist's repeat mode and play order choose the next one. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // When next with TRACK_ENDED returns false, the last track leaves the service Stopped.
        if (playlist.next(AdvanceReason.TRACK_ENDED)) {
            startTrack();
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail();
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion.
        return true;
    }

    private void fail() {
        releasePlayer();
        setState(PlayerState.Stopped);
        Intent intent = broadcastIntent(BROADCAST_ERROR);
        // The title is still there, because fail leaves currentItem as it is.
        intent.putExtra(EXTRA_ERROR_MESSAGE, getString(R.string.audio_service_unable_to_play, getNowPlayingText()));
        sendBroadcast(intent);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // streaming describes only the current player's source, so it goes with the player.
        streaming = false;
    }

    private void setState(PlayerState newState) {
        state = newState;
        if (playlist != null) {
            // This is the same value that refresh copies into a playlist handed over later.
            playlist.setPlayerState(newState);
        }
        Intent intent = broadcastIntent(BROADCAST_STATE_CHANGED);
        intent.putExtra(EXTRA_STATE, newState.name());
        // The ordinal form matches what ACTION_PLAY reads from EXTRA_PLAYER_TYPE.
        intent.putExtra(EXTRA_PLAYER_TYPE, playerType.ordinal());
        sendBroadcast(intent);
    }

    private Intent broadcastIntent(String action) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }
}
