/*
 * Keeps the Audio111375 player screen in step with playback broadcasts about state, seek position,
 * now-playing text and errors. Nothing is handled unless the owner reports it is playing its
 * playlist. A STATE_CHANGED broadcast is switched on its PlayerState to set the play button, mode
 * indicators, seek bar, time label and title, and then the list adapter is told to redraw.
 * Position and text broadcasts update the seek bar, time label and title on their own.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111375$AudioServiceReceiver extends BroadcastReceiver {

    final Audio111375 owner;

     public Audio111375$AudioServiceReceiver(Audio111375 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Every action, errors included, is dropped while isPlayingPlaylist is false, so this
        // screen's controls stay as they are.
        if (!this.owner.isPlayingPlaylist()) {
            return;
        }

        if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
            intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

            // Enum valueOf throws NullPointerException when the STATE extra is missing and
            // IllegalArgumentException for a name that matches no PlayerState constant.
            switch (PlayerState.valueOf(state)) {
                case Preparing:
                    // A new track is starting, so the title comes from the service when one is
                    // bound, and the seek bar and time label go back to zero.
                    if (this.owner.audioService != null) {
                        this.owner.setTrackTitle(this.owner.audioService.getNowPlayingText());
                    }
                    this.owner.setPlayButtonState(true);

                    this.owner.updateModeIndicators();

                    if (this.owner.seekBar != null) {
                        this.owner.seekBar.setProgress(0);
                    }
                    this.owner.setTimeCurrent("0:00");

                    break;

                case Stopped:
                    // The periodic time update is cancelled before the button switches to its
                    // not-playing state.
                    this.owner.removeUpdateTimeTask();
                    this.owner.setPlayButtonState(false);

                    this.owner.updateModeIndicators();

                    // The title is cleared only when the status text is not already the no-track
                    // string, so that message stays on screen once shown.
                    if (this.owner.statusText != null && !this.owner.statusText.equals(this.owner.getString(R.string.no_track))) {
                        this.owner.setTrackTitle("");
                    }
                    break;

                case Playing:
                    // The progress ticker is stopped first, then updateSeekBar refreshes the bar
                    // for the playing track.
                    this.owner.stopProgressTicker();
                    this.owner.updateSeekBar();
                    this.owner.setPlayButtonState(true);
                    this.owner.updateModeIndicators();
                    break;

                case Paused:
                    this.owner.setPlayButtonState(false);
                    this.owner.showPausedState();
                    break;

                default:
                    break;
            }

            // Runs after every state case, default included, so the list rows redraw for the new
            // state.
            BaseAdapter adapter = (BaseAdapter) this.owner.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
            // With a seek bar, the reported position (0 if the extra is absent) sets both the bar
            // and the time label, for example 0 gives "0:00" as in Preparing; without one,
            // updateSeekBar is used instead.
            if (this.owner.seekBar != null) {
                int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                this.owner.seekBar.setProgress(position);
                this.owner.setTimeCurrent(TimeFormatter.format(position));
            }
            else {
                this.owner.updateSeekBar();
            }
        }
        else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
            // Missing or empty text falls back to the no-track string; otherwise, if the service
            // reports Stopped and the status text is not the no-track string, the title is
            // blanked, as in the Stopped case.
            if (nowPlayingText == null || nowPlayingText.length() == 0) {
                nowPlayingText = this.owner.getString(R.string.no_track);
            }
            else if (this.owner.audioService != null) {
                if (this.owner.audioService.getState() == PlayerState.Stopped) {
                    if (this.owner.statusText != null && !this.owner.statusText.equals(this.owner.getString(R.string.no_track))) {
                        nowPlayingText = "";
                    }
                }
            }
            this.owner.setTrackTitle(nowPlayingText);
        }
        else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
        }
        else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
            String errorMsg = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");

            // A broadcast without a message leaves the current title unchanged.
            if (errorMsg != null) {
                this.owner.setTrackTitle(errorMsg);
            }
        }
    }
}
