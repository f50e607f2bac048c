/*
 * Keeps the owner activity's player controls in step with broadcasts from the audio service. A
 * state change updates the title, play/pause buttons, mode indicators, seek bar and blinking; a
 * position change moves the seek bar and the clock; a text change sets the title; an error message
 * replaces the title. Nothing happens unless the owner reports that it is playing its own
 * playlist. Each state change ends by telling the list adapter to redraw, which requires that
 * adapter to be a BaseAdapter.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class Audio111395$AudioServiceReceiver extends BroadcastReceiver {
    final Audio111395 owner;

    public Audio111395$AudioServiceReceiver(Audio111395 audio111395) {
        super();
        owner = audio111395;
    }

    @Override
    public void onReceive(Context context, android.content.Intent intent) {
        String action = intent.getAction();

        // Broadcasts about any other playlist, errors included, are ignored.
        if (owner.isPlayingOwnPlaylist()) {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
                String stateStr = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                int playerType = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

                // The STATE extra must name a PlayerState constant; a missing or unknown name
                // makes valueOf throw.
                switch (PlayerState.valueOf(stateStr)) {
                // Preparing shows the coming track's text and resets the seek bar and the clock to
                // zero. It passes true to updatePlayPauseButtons, as Playing does, while Paused
                // and Stopped pass false.
                case Preparing:
                    if (owner.audioService != null) {
                        owner.setTrackTitle(owner.audioService.getNowPlayingText());
                    }
                    owner.updatePlayPauseButtons(true);
                    owner.updateModeIndicators();
                    if (owner.seekBar != null) {
                        owner.seekBar.setProgress(0);
                    }
                    owner.setCurrentTime("0:00");
                    break;
                case Playing:
                    owner.stopBlinking();
                    owner.refreshSeekBar();
                    owner.updatePlayPauseButtons(true);
                    owner.updateModeIndicators();
                    break;
                // Paused starts the blinking that Playing stops.
                case Paused:
                    owner.updatePlayPauseButtons(false);
                    owner.startBlinking();
                    break;
                case Stopped:
                    owner.resetProgress();
                    owner.updatePlayPauseButtons(false);
                    owner.updateModeIndicators();
                    // Clear the title unless it shows the no-track text
                    if (owner.statusText != null
                            && !owner.statusText.equals(owner.getString(R.string.no_track))) {
                        owner.setTrackTitle("");
                    }
                    break;
                default:
                    break;
                }

                // Refresh the list
                ListAdapter listAdapter = owner.getListAdapter();
                if (listAdapter != null) {
                    ((BaseAdapter)listAdapter).notifyDataSetChanged();
                }
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
                if (owner.seekBar != null) {
                    // The position arrives in milliseconds and drives both the seek bar progress
                    // and the formatted clock; with no seek bar, refreshSeekBar is called instead.
                    int position_msecs = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    owner.seekBar.setProgress(position_msecs);
                    owner.setCurrentTime(Audio111395.formatTime(position_msecs));
                } else {
                    owner.refreshSeekBar();
                }
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String title_param = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                // A missing or empty text becomes the no-track string. Otherwise, while the
                // service is stopped and the title is not already the no-track string, the title
                // is blanked, which matches the Stopped branch above.
                if (title_param == null || title_param.length() == 0) {
                    title_param = owner.getString(R.string.no_track);
                } else {
                    if (owner.audioService != null
                            && owner.audioService.getState() == PlayerState.Stopped
                            && owner.statusText != null
                            && !owner.statusText.equals(owner.getString(R.string.no_track))) {
                        // Show no title while the player is stopped
                        title_param = "";
                    }
                }
                owner.setTrackTitle(title_param);
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
                // ignore
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
                String error_msg = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                // Only a non-null message replaces the title.
                if (error_msg != null) {
                    owner.setTrackTitle(error_msg);
                }
            }
        }
    }
}
