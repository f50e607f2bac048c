/*
 * Turns playback-service broadcasts into screen updates for the Audio111354 instance passed in at
 * construction. onReceive matches the intent action against fixed strings and reads its extras
 * through fixed keys. It then calls UI methods and reads fields such as seekBar, statusText and
 * audioService on that shared instance. Nothing happens unless audio.isPlaylistPlaying() is true,
 * and this gate covers error broadcasts too. State changes also refresh the list adapter.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111354$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * These are compared with equals against intent.getAction(). An intent carrying any other
     * action passes through every branch unhandled.
     */
    private static final String BROADCAST_STATE_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED";
    private static final String BROADCAST_POSITION_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED";
    private static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED";
    private static final String BROADCAST_TRACK_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED";
    private static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.broadcast.ERROR";

    /**
     * These are extra keys. A missing int extra falls back to 0, and a missing string extra comes
     * back as null.
     */
    private static final String EXTRA_STATE = "com.braneno.bus.telolet.terlengkap.extra.STATE";
    private static final String EXTRA_PLAYER_TYPE = "com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE";
    private static final String EXTRA_SEEK_POSITION = "com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION";
    private static final String EXTRA_NOW_PLAYING_TEXT = "com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT";
    private static final String EXTRA_ERROR_MESSAGE = "com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE";

    /**
     * The instance is kept in a final field, and every branch reads it or updates it.
     */
    public Audio111354$AudioServiceReceiver(Audio111354 audio)
    {
        super();
        this.audio = audio;
    }

    final Audio111354 audio;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // While this returns false, every action is dropped, error messages included.
        if (audio.isPlaylistPlaying()){
            if (BROADCAST_STATE_CHANGED.equals(action)) {
                final String stateString = intent.getStringExtra(EXTRA_STATE);
                intent.getIntExtra(EXTRA_PLAYER_TYPE, 0);
                // valueOf throws IllegalArgumentException for a name that isn't a PlayerState
                // constant. It throws NullPointerException when the STATE extra is missing, so the
                // sender must always include a valid name.
                PlayerState state = PlayerState.valueOf(stateString);
                switch (state){
                    // When a track starts preparing, the title comes from the service if one is
                    // bound. Progress resets to 0 and the time label to "0:00" before any position
                    // broadcast arrives.
                    case Preparing:
                        if (audio.audioService != null)
                            audio.setTrackTitle(audio.audioService.getNowPlayingText());
                        audio.updatePlayPauseButton(true);
                        audio.updateModeIndicators();
                        if (audio.seekBar != null)
                            audio.seekBar.setProgress(0);
                        audio.setTimeCurrent("0:00");
                        break;
                    case Stopped:
                        audio.clearNotification();
                        audio.updatePlayPauseButton(false);
                        audio.updateModeIndicators();
                        // The title is blanked only when statusText is non-null and doesn't equal
                        // the no_track string.
                        if (audio.statusText != null && !audio.statusText.equals(audio.getString(R.string.no_track)))
                            audio.setTrackTitle("");
                        break;
                    case Playing:
                        // Within this switch, Playing is the only state that stops the progress
                        // ticker and Paused is the only one that starts it.
                        audio.stopProgressTicker();
                        audio.refreshPlaybackUi();
                        audio.updatePlayPauseButton(true);
                        audio.updateModeIndicators();
                        break;
                    case Paused:
                        audio.updatePlayPauseButton(false);
                        audio.startProgressTicker();
                        break;
                    default:
                        break;
                }
                // Every parsed state reaches this line, default included. The cast throws
                // ClassCastException if getListAdapter() returns an adapter that isn't a
                // BaseAdapter.
                BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if (BROADCAST_POSITION_CHANGED.equals(action)){
                if (audio.seekBar != null) {
                    // One value drives both the seek bar progress and the TimeFormatter label, so
                    // the two always show the same position.
                    int seekPosition = intent.getIntExtra(EXTRA_SEEK_POSITION, 0);
                    audio.seekBar.setProgress(seekPosition);
                    audio.setTimeCurrent(TimeFormatter.format(seekPosition));
                }
                else {
                    // Without a seek bar, the position extra is ignored and a full UI refresh runs
                    // in its place.
                    audio.refreshPlaybackUi();
                }
            }
            else if (BROADCAST_NOW_PLAYING_TEXT_CHANGED.equals(action)){
                String nowPlayingText = intent.getStringExtra(EXTRA_NOW_PLAYING_TEXT);
                // A null or empty text shows the no_track string instead.
                if (nowPlayingText == null || nowPlayingText.length() == 0){
                    nowPlayingText = audio.getString(R.string.no_track);
                }
                else {
                    if (audio.audioService != null) {
                        // Non-empty text is replaced with "" when the service reports Stopped and
                        // statusText is non-null and differs from no_track, the same test the
                        // Stopped case applies.
                        if ((audio.audioService.getState() == PlayerState.Stopped)
                                && (audio.statusText != null && !audio.statusText.equals(audio.getString(R.string.no_track)))) {
                            nowPlayingText = "";
                        }
                    }
                }
                audio.setTrackTitle(nowPlayingText);
            }
            else if (BROADCAST_TRACK_CHANGED.equals(action)){

            }
            else if (BROADCAST_ERROR.equals(action)){
                String errorMessage = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                // A null message leaves the current title as it is.
                if (errorMessage != null)
                    audio.setTrackTitle(errorMessage);
            }
        }
    }
}
