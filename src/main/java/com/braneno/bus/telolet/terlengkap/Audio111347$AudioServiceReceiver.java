/*
 * Turns player-service broadcasts into updates on an activity's controls and ignores every
 * broadcast while the activity reports its service unbound. STATE_CHANGED is switched on the
 * PlayerState name to update the now-playing text, play/pause buttons, mode indicators, seek bar
 * and progress ticker, then refreshes the list. POSITION_CHANGED moves the seek bar and time
 * label, NOW_PLAYING_TEXT_CHANGED sets the text with a placeholder when empty, and ERROR shows the
 * error message; TRACK_CHANGED is matched without doing anything.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111347$AudioServiceReceiver extends BroadcastReceiver {

    final Audio111347 activity;

    public Audio111347$AudioServiceReceiver(Audio111347 audio111347) {
        super();
        activity = audio111347;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (activity.isServiceBound()) {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
                String s = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                switch (PlayerState.valueOf(s)) {
                default:
                    break;

                case Preparing:
                    if (activity.audioService != null) {
                        activity.setNowPlayingText(activity.audioService.getNowPlayingText());
                    }
                    // Preparing counts as playing for the buttons and resets the seek bar and time
                    // to the start.
                    activity.updatePlayPauseButtons(true);
                    activity.updateModeIndicators();
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    break;

                case Stopped:
                    activity.resetSeekBar();
                    activity.updatePlayPauseButtons(false);
                    activity.updateModeIndicators();
                    // On stop the text is cleared unless it already shows the no_track
                    // placeholder.
                    if (activity.nowPlayingText != null && !activity.nowPlayingText.equals(activity.getString(R.string.no_track))) {
                        activity.setNowPlayingText("");
                    }
                    break;

                case Playing:
                    activity.stopProgressTicker();
                    activity.updateNowPlaying();
                    activity.updatePlayPauseButtons(true);
                    activity.updateModeIndicators();
                    break;

                case Paused:
                    activity.updatePlayPauseButtons(false);
                    activity.startProgressTicker();
                    break;
                }
                // The list is redrawn after every state change so its rows match the new player
                // state.
                BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
                if (baseadapter != null) {
                    baseadapter.notifyDataSetChanged();
                }
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // The position defaults to 0 when absent and drives both the seek bar and the
                    // text from TimeFormatter.
                    int j = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(j);
                    activity.setCurrentTime(TimeFormatter.format(j));
                } else {
                    // Without a seek bar the whole now-playing display is refreshed instead.
                    activity.updateNowPlaying();
                }
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String s1 = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                // Empty text becomes the no_track placeholder. Non-empty text received while the
                // service is Stopped and the display is not the placeholder is replaced by "", so
                // a stopped player shows no track name.
                if (s1 == null || s1.length() == 0) {
                    s1 = activity.getString(R.string.no_track);
                } else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && activity.nowPlayingText != null && !activity.nowPlayingText.equals(activity.getString(R.string.no_track))) {
                    s1 = "";
                }
                activity.setNowPlayingText(s1);
            } else
            if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action))
                ;
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
                String s2 = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                if (s2 != null) {
                    activity.setNowPlayingText(s2);
                }
            }
        }
    }
}
