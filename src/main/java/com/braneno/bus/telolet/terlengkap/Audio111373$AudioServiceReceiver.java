/*
 * Passes playback broadcasts on to the list screen. State changes set the play/pause button,
 * blinking and seek bar, position updates move the seek bar and time label, and text or error
 * broadcasts set the track title. Every broadcast is ignored while the screen is not playing its
 * own playlist.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111373$AudioServiceReceiver extends BroadcastReceiver {

    final Audio111373 listActivity;

    public Audio111373$AudioServiceReceiver(Audio111373 listActivity) {
        super();
        this.listActivity = listActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This check runs before the action is read, so it covers every broadcast type.
        if (!listActivity.isPlayingPlaylist()) {
            return;
        }

        final String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
            String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
            intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            // The sender must include a valid state name. A missing extra or an unknown name makes
            // valueOf throw.
            PlayerState state = PlayerState.valueOf(stateName);
            switch (state) {
                case Playing:
                    listActivity.updateSeekBar();
                    Audio111373.updatePlayPause(listActivity, true);
                    Audio111373.stopBlinking(listActivity);
                    break;
                // Preparing starts a new track: the title is taken from the service, and the seek
                // bar and time label go back to zero.
                case Preparing:
                    if (listActivity.audioService != null) {
                        listActivity.setTrackTitle(listActivity.audioService.getNowPlayingText());
                    }
                    Audio111373.updatePlayPause(listActivity, true);
                    Audio111373.stopBlinking(listActivity);

                    if (listActivity.seekBar != null) {
                        listActivity.seekBar.setProgress(0);
                    }
                    listActivity.setTimeCurrent("0:00");
                    break;
                case Paused:
                    Audio111373.updatePlayPause(listActivity, false);
                    Audio111373.startBlinking(listActivity);
                    break;
                case Stopped:
                    Audio111373.resetProgress(listActivity);
                    Audio111373.updatePlayPause(listActivity, false);
                    Audio111373.stopBlinking(listActivity);
                    // The title is cleared only when the status text is set and does not already
                    // show the no-track string.
                    if (listActivity.statusText != null && !listActivity.statusText.equals(listActivity.getString(R.string.no_track))) {
                        listActivity.setTrackTitle("");
                    }
                    break;
                default:
                    break;
            }
            // After any state change the list redraws its rows, so per-row indicators follow the
            // new state.
            BaseAdapter listAdapter = (BaseAdapter)
                    listActivity.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
            if (listActivity.seekBar != null) {
                // If the extra is missing, the position defaults to 0 and the seek bar returns to
                // the start.
                int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION",0);
                listActivity.seekBar.setProgress(position);
                listActivity.setTimeCurrent(TimeFormatter.format(position));
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
            // Empty or missing text shows the no-track string. Non-empty text that arrives while
            // the service is stopped is blanked, unless the status text already shows the no-track
            // string.
            if (nowPlayingText == null || nowPlayingText.length() == 0) {
                nowPlayingText = listActivity.getString(R.string.no_track);
            } else if (listActivity.audioService != null && listActivity.audioService.getState() == PlayerState.Stopped) {
                if (listActivity.statusText != null && !listActivity.statusText.equals(listActivity.getString(R.string.no_track))) {
                    nowPlayingText = "";
                }
            }
            listActivity.setTrackTitle(nowPlayingText);
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
            final String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            if (errorMessage != null) {
                listActivity.setTrackTitle(errorMessage);
            }
        }
    }
}
