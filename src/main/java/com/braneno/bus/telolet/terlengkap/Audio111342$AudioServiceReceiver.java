/*
 * Updates the Audio111342 player screen from the audio service's broadcasts. State changes drive
 * the play/pause buttons, seek bar, elapsed time and time blinking. Position updates move the seek
 * bar and the time, and text updates set the track title. Every broadcast is ignored unless the
 * activity reports that it is playing a playlist.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111342$AudioServiceReceiver extends BroadcastReceiver {
    final Audio111342 activity;

    public Audio111342$AudioServiceReceiver(Audio111342 audio111342) {
        super();
        activity = audio111342;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        if (activity.isPlayingPlaylist()) {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
                final String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

                // The STATE extra must name a PlayerState; a missing or unknown value makes
                // valueOf throw.
                switch (PlayerState.valueOf(state)) {
                    // Preparing sets progress to 0 and the clock to 0:00 while already showing the
                    // playing buttons.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }

                        Audio111342.updatePlayPauseButtonsOf(activity, true);
                        Audio111342.stopTimeBlinking(activity);

                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }

                        activity.setCurrentTime("0:00");

                        break;
                    // Stopped clears the title, unless statusText already equals the no-track
                    // string.
                    case Stopped:
                        Audio111342.resetSeekBar(activity);

                        Audio111342.updatePlayPauseButtonsOf(activity, false);
                        Audio111342.stopTimeBlinking(activity);

                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }

                        break;
                    case  Playing:
                        Audio111342 activity1 = activity;
                        Audio111342.firstFlag();
                        activity.refreshPlaybackUi();

                        Audio111342.updatePlayPauseButtonsOf(activity, true);
                        Audio111342.stopTimeBlinking(activity);

                        break;
                    // Paused is the only state that starts the time blinking; the other three
                    // handled states stop it.
                    case Paused:
                        Audio111342.updatePlayPauseButtonsOf(activity, false);

                        Audio111342.startTimeBlinking(activity);

                        break;
                }

                // Runs after every state change so that the list rows redraw for the new state.
                final BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    final int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);

                    // The same value sets both the bar progress and the formatted time that is
                    // shown.
                    activity.seekBar.setProgress(position);

                    activity.setCurrentTime(Audio111342.formatTime(position));
                }
                else {
                    Audio111342 activity1 = activity;
                    Audio111342.secondFlag();
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                Audio111342 activity1 = activity;
                Audio111342.thirdFlag();

                String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                // An empty or missing text shows the no-track string. Otherwise, while the service
                // is stopped and statusText differs from that string, the title is blanked
                // instead.
                if (text == null || text.length() == 0) {
                    text = activity.getString(R.string.no_track);
                }
                else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped &&
                        activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    text = "";
                }


                activity.setTrackTitle(text);
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
                // An error message replaces the title; a broadcast without one leaves the title
                // unchanged.
                final String error_message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                if (error_message != null) {
                    activity.setTrackTitle(error_message);
                }
            }
        }
    }
}
