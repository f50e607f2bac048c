/*
 * Updates an activity's player controls from the playback service's broadcasts, dispatching on the
 * intent action. Nothing happens unless the activity reports that it is playing its own playlist.
 * State changes adjust the play/pause buttons, seek bar, elapsed time and its blinking, then
 * refresh the list; other broadcasts update position, title or error text.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

// Handles broadcasts from the audio playback service and updates the player UI.
public class Audio111372$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Set once through the constructor; every handler reads the activity's fields and calls its
     * methods directly.
     */
    final Audio111372 activity;

    public Audio111372$AudioServiceReceiver(Audio111372 audio) {
        activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The check comes before the action dispatch, so even error broadcasts are dropped while
        // another playlist is playing.
        if(!activity.isPlayingThisPlaylist()) {
            // ignore incoming broadcasts if we're not currently playing our own playlist.
            return;
        }
        if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
            String s = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
            intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            // on transitioning to the preparing state:
            // 1. set the progress to 0
            // 2. set the time to 0:00
            switch(PlayerState.valueOf(s)) {
                case Preparing:
                    if(activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    activity.stopTimeBlink();
                    if(activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    break;
                case Stopped:
                    activity.resetSeekBar();
                    activity.updatePlayPauseButtons(false);
                    activity.stopTimeBlink();
                    // The title is cleared only when it is not already the no_track text, so that
                    // message stays visible after playback stops.
                    if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    break;
                case Playing:
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);
                    activity.stopTimeBlink();
                    break;
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    activity.startTimeBlink();
                    break;
            }
            // update all list items whose play status may have changed.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
            if(activity.seekBar != null) {
                // The same position value sets the seek bar and is formatted for the time text;
                // nothing is updated when there is no seek bar.
                int seek_position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(seek_position);
                activity.setCurrentTime(TimeFormatter.format(seek_position));
            }
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
            // Missing or empty text falls back to no_track; otherwise, while the service is
            // stopped and the title is not no_track, the text is blanked, matching the Stopped
            // branch.
            if(text == null || text.length() == 0) {
                text = activity.getString(R.string.no_track);
            } else {
                if(activity.audioService != null &&
                        activity.audioService.getState() == PlayerState.Stopped &&
                        activity.statusText != null &&
                        !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    text = "";
                }
            }
            activity.setTrackTitle(text);
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
            // track changes need no handling here
        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
            String s = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            // A broadcast without a message leaves the current title unchanged.
            if(s != null) {
                activity.setTrackTitle(s);
            }
        }
    }
}
