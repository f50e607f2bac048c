/*
 * Turns audio service broadcasts into updates of the activity's title, play/pause buttons, seek
 * bar, time label and list. It does nothing while the activity's playlist is inactive.
 * STATE_CHANGED switches on the player state, POSITION_CHANGED moves the seek bar, and
 * NOW_PLAYING_TEXT_CHANGED and ERROR set the title text.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

// Broadcast receiver to receive player state changes from the AudioService.
public class Audio111364$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * The activity whose views and service reference each branch updates; it is set once in the
     * constructor.
     */
    final Audio111364 audioActivity;

    public Audio111364$AudioServiceReceiver(Audio111364 audioactivity) {
        super();
        audioActivity = audioactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Checked first, so every broadcast is ignored while the playlist is inactive.
        if (!audioActivity.isPlaylistActive())
            return;
        if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
            intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            // The STATE extra must name a PlayerState constant; valueOf throws for any other
            // value.
            switch (PlayerState.valueOf(state)) {
                // A track is being prepared: its text is shown, the buttons show the playing
                // state, and the seek bar and time are reset to zero.
                case Preparing:
                    if (audioActivity.audioService != null) {
                        audioActivity.setTrackTitle(audioActivity.audioService.getNowPlayingText());
                    }
                    audioActivity.updatePlayPauseButtons(true);
                    Audio111364.stopUpdateTimer(audioActivity);
                    if (audioActivity.seekBar != null) {
                        audioActivity.seekBar.setProgress(0);
                    }
                    audioActivity.setCurrentTime("0:00");
                    break;
                case Stopped:
                    Audio111364.resetProgress(audioActivity);
                    audioActivity.updatePlayPauseButtons(false);
                    Audio111364.stopUpdateTimer(audioActivity);
                    // The title is cleared only when statusText doesn't equal the no_track string,
                    // so that message stays on screen.
                    if (audioActivity.statusText != null &&
                            !audioActivity.statusText.equals(audioActivity.
                            getString(R.string.no_track))) {
                        audioActivity.setTrackTitle("");
                    }
                    break;
                case Playing:
                    audioActivity.refreshPlaybackUi();
                    audioActivity.updatePlayPauseButtons(true);
                    Audio111364.stopUpdateTimer(audioActivity);
                    break;
                case Paused:
                    audioActivity.updatePlayPauseButtons(false);
                    Audio111364.startUpdateTimer(audioActivity);
                    break;
            }
            // Runs after every state change, so the list rows redraw with the new player state.
            BaseAdapter adapter = (BaseAdapter) audioActivity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
            if (audioActivity.seekBar != null) {
                // One position value drives both the seek bar and the formatted time, so both must
                // use the same units.
                int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                audioActivity.seekBar.setProgress(position);
                audioActivity.setCurrentTime(TimeFormatter.format(position));
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
            // A missing or empty text shows the no_track string. A non-empty text is blanked while
            // the service is stopped, as the Stopped case does, unless statusText already equals
            // no_track.
            if (text == null || text.length() == 0) {
                text = audioActivity.getString(R.string.no_track);
            } else {
                if (audioActivity.audioService != null &&
                        audioActivity.audioService.getState() == PlayerState.Stopped &&
                        audioActivity.statusText != null &&
                        !audioActivity.statusText.equals(audioActivity.
                        getString(R.string.no_track))) {
                    text = "";
                }
            }
            audioActivity.setTrackTitle(text);
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
            // Nothing to do on a track change.
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            if (errorMessage != null) {
                audioActivity.setTrackTitle(errorMessage);
            }
        }
    }
}
