/*
 * Keeps the player screen of the Audio111308 activity in step with the audio service's broadcasts,
 * and does nothing unless the activity's playlist is the one being played. Each recognised action
 * updates a different part of the screen: state changes update the play buttons, progress ticker,
 * seek bar and title; position changes move the seek bar and clock; text changes and errors set
 * the title. It reads and writes the activity's fields directly, so it must only be registered
 * while that activity exists.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * BroadcastReceiver used to hold UI in sync with the service.
 * Broadcasts are ignored unless the activity's playlist is the one being played.
 */
public class Audio111308$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Activity whose views and service handle this receiver updates; fixed at construction.
     */
    final Audio111308 activity;

    public Audio111308$AudioServiceReceiver(Audio111308 audio) {
        activity = audio;
    }

@Override
public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // Broadcasts for another playlist are dropped here, so a different playlist's state never
    // changes this screen.
    if (activity.isPlayingThisPlaylist()) {
        if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
            // Update the play button, initial enabled status and subsequent actual playing state
            String stateText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
            intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            // The STATE extra must hold the exact name of a PlayerState constant, because valueOf
            // throws on a missing or unknown name.
            PlayerState playerState = PlayerState.valueOf(stateText);
            switch (playerState) {
                case Playing:
                    activity.updateSeekBar();
                    activity.updatePlayButtons(true);
                    activity.stopProgressTicker();
                    break;
                case Paused:
                    activity.updatePlayButtons(false);
                    activity.startProgressTicker();
                    break;
                // Preparing shows the service's now-playing text when a service is bound, then
                // sets progress to zero and the clock to 0:00 for the new track.
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayButtons(true);
                    activity.stopProgressTicker();
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    break;
                case Stopped:
                    activity.resetSeekBar();
                    activity.updatePlayButtons(false);
                    activity.stopProgressTicker();
                    // Clear the title unless it already shows the no-track text
                    if ((activity.statusText != null)
                            && !(activity.statusText.equals(activity.getString(R.string.no_track)))) {
                        activity.setTrackTitle("");
                    }
                default:
            }
            // Every state change redraws the list rows, so rows that reflect playback state are
            // refreshed even when the switch changed nothing else.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
            if (activity.seekBar != null) {
                // A missing extra reads as 0. The same value drives both the bar and the formatted
                // clock, so the bar's scale must match formatTime's input units.
                int seekPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(seekPosition);
                activity.setCurrentTime(Audio111308.formatTime(seekPosition));
            } else {
                // Without a seek bar, the activity rebuilds the bar state itself rather than
                // applying the broadcast position.
                activity.updateSeekBar();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
            // An empty or missing text shows the no-track string. If the service is stopped and
            // the title is not already the no-track string, the title is blanked instead. For
            // example, "Song A" while stopped becomes "".
            if ((nowPlayingText == null) || (nowPlayingText.length() == 0)) {
                nowPlayingText = activity.getString(R.string.no_track);
            } else if (activity.audioService != null) {
                if (activity.audioService.getState() == PlayerState.Stopped) {
                    if ((activity.statusText != null)
                            && !(activity.statusText.equals(activity.getString(R.string.no_track)))) {
                        nowPlayingText = "";
                    }
                }
            }
            activity.setTrackTitle(nowPlayingText);
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
            // A track change needs no UI update here.
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
            String errorMsg = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            // A broadcast without a message leaves the current title unchanged.
            if (errorMsg != null) {
                activity.setTrackTitle(errorMsg);
            }
        }
    }
}
}
