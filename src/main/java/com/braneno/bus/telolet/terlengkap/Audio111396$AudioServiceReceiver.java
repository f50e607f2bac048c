/*
 * Updates the bound activity's screen from the audio service's broadcasts. State changes drive the
 * play/pause buttons, mode indicators, seek bar and progress ticker, then redraw the list.
 * Position broadcasts move the seek bar and elapsed time, and text and error broadcasts replace
 * the status line. Every broadcast is dropped while the activity reports no bound service.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111396$AudioServiceReceiver extends BroadcastReceiver {

    final Audio111396 activity;

    public Audio111396$AudioServiceReceiver(Audio111396 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        String action = i.getAction();
        // This check runs before the action is dispatched, so broadcasts that arrive after
        // unbinding leave the screen untouched.
        if (!activity.isServiceBound()) {
            return;
        }
        if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
            String state = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
            i.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            // The STATE extra must be the exact name of a PlayerState constant. A missing extra or
            // an unknown name makes valueOf throw instead of reaching default.
            switch (PlayerState.valueOf(state)) {
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setStatusText(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    activity.updateModeIndicators();
                    // Preparing a track resets the shown position to the start: the seek bar goes
                    // to 0 and the elapsed time to 0:00.
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    break;
                case Stopped:
                    activity.resetSeekBar();
                    activity.updatePlayPauseButtons(false);
                    activity.updateModeIndicators();

                    // The status line is blanked on stop only when it is not the no-track message,
                    // so that message survives a stop.
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        activity.setStatusText("");
                    }
                    break;
                case Playing:
                    // Playing stops the progress ticker and Paused starts it. Preparing and
                    // Stopped call neither ticker method here.
                    activity.stopProgressTicker();
                    activity.updateControls();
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
            // After any state change the adapter is told its data changed, so its rows are redrawn
            // against the new state.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
            if (activity.seekBar != null) {
                // The same integer sets the seek bar progress and the formatted elapsed time. It
                // defaults to 0 when the extra is absent.
                int seekPosition = i.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(seekPosition);
                activity.setCurrentTime(TimeFormatter.format(seekPosition));
            } else {
                // Without a seek bar the position is not applied, and updateControls runs instead.
                activity.updateControls();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlaying = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
            // A missing or empty text is shown as the no-track message.
            if (nowPlaying == null || nowPlaying.length() == 0) {
                nowPlaying = activity.getString(R.string.no_track);
            } else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped
                    && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                // Blank status text on stop unless status is still showing that no tracks can be found
                nowPlaying = "";
            }
            activity.setStatusText(nowPlaying);
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
            String error = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            // A null message leaves the current status text as it is.
            if (error != null) {
                activity.setStatusText(error);
            }
        }
    }
}
