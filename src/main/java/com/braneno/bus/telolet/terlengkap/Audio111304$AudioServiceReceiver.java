/*
 * Turns the AudioService's broadcasts into updates of the Audio111304 screen it was built with. A
 * state change redraws the play/pause buttons, mode indicators, seek bar and time, then the list
 * rows. A position change moves the seek bar, and a now-playing text or an error replaces the
 * track title. Every broadcast is ignored unless the screen's playlist is the one being played.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

// Audio111304's receiver of the AudioService's broadcasts: player state, position, now-playing text, errors.
public class Audio111304$AudioServiceReceiver extends BroadcastReceiver {

    final Audio111304 activity;

    public Audio111304$AudioServiceReceiver(Audio111304 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (!activity.isPlayingPlaylist()) {
            // only the broadcasts of this screen's playlist are shown
            return;
        }

        if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
            String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
            intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            // Enum valueOf throws IllegalArgumentException for a name that is no PlayerState
            // constant, and NullPointerException when the extra is missing.
            switch (PlayerState.valueOf(stateName)) {
                // A new track is being prepared: the service's now-playing text becomes the title
                // when the screen holds the service, and the seek bar and time restart from zero.
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    activity.updateModeIndicators();
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTimeText("0:00");
                    break;
                case Stopped:
                    activity.resetSeekBar();
                    activity.updatePlayPauseButtons(false);
                    activity.updateModeIndicators();
                    // The title is cleared on stop, unless the status text already equals the
                    // no-track string.
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    break;
                case Playing:
                    // Playing stops the progress ticker and hands the seek bar to updateSeekBar,
                    // while Paused starts the ticker instead.
                    activity.stopProgressTicker();
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);
                    activity.updateModeIndicators();
                    break;
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    activity.startProgressTicker();
                    break;
                default:
                    break;
            }
            // the rows show the player's state
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
            // With a seek bar, the broadcast's position (0 when absent) sets both the bar and its
            // time text, so 65000 shows whatever TimeFormatter makes of it; without one,
            // updateSeekBar is called instead.
            if (activity.seekBar != null) {
                int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(position);
                activity.setCurrentTimeText(TimeFormatter.format(position));
            } else {
                activity.updateSeekBar();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String title = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
            // A missing or empty text shows the no-track string. A text that arrives while the
            // service is stopped is blanked, unless the title already shows the no-track string,
            // as in the Stopped case.
            if (title == null || title.length() == 0) {
                title = activity.getString(R.string.no_track);
            } else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped
                    && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                title = "";
            }
            activity.setTrackTitle(title);
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
            // nothing to do when the track changes
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
            String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            // Only an error that carries a message replaces the title.
            if (message != null) {
                activity.setTrackTitle(message);
            }
        }
    }
}
