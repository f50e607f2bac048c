/*
 * Passes audio player broadcasts on to the activity it was built with, updating the seek bar,
 * play/pause buttons, mode indicators and track title. Nothing changes unless
 * activity.isPlayingPlaylist() returns true. Each action reads its own extras: the player state,
 * the seek position, the now-playing text or an error message.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111389$AudioServiceReceiver extends BroadcastReceiver {

        final Audio111389 activity;

        public Audio111389$AudioServiceReceiver(Audio111389 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Process intents only if the current playlist is the one that is being played
            if (activity.isPlayingPlaylist()) {

                if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {

                    // Deal with the different status broadcasts received by the app
                    String playerStateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                    int playerType = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

                    // valueOf needs the STATE extra to hold the exact name of a PlayerState
                    // constant.
                    PlayerState state = PlayerState.valueOf(playerStateName);

                    switch(state) {
                        case Stopped:
                            activity.resetSeekBar();
                            activity.updatePlayPauseButtons(false);
                            activity.updateModeIndicators();
                            // The title is cleared only when the status text is not already the
                            // no-track string, so that placeholder stays on screen.
                            if(activity.statusText != null) {
                                if(!activity.statusText.equals(activity.getString(R.string.no_track)))
                                    activity.setTrackTitle("");
                            }
                            break;
                        // A track being prepared resets the seek bar and time to zero, and takes
                        // its title from the service when one is bound.
                        case Preparing:
                            if(activity.audioService != null)
                                activity.setTrackTitle(activity.audioService.getNowPlayingText());
                            activity.updatePlayPauseButtons(true);
                            activity.updateModeIndicators();
                            if(activity.seekBar != null)
                                activity.seekBar.setProgress(0);
                            activity.setCurrentTimeText("0:00");
                            break;
                        case Playing:
                            activity.stopTimeBlink();
                            activity.updateSeekBar();
                            activity.updatePlayPauseButtons(true);
                            activity.updateModeIndicators();
                            break;
                        // Pausing starts the time display blinking; the Playing case stops it.
                        case Paused:
                            activity.updatePlayPauseButtons(false);
                            activity.startTimeBlink();
                            break;
                    }

                    // Refresh the list so that it reflects the player's new state
                    BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                    if(adapter != null)
                        adapter.notifyDataSetChanged();

                } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {

                    // Update the player's time controls
                    if (activity.seekBar != null) {
                        int seekPos = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(seekPos);
                        activity.setCurrentTimeText(TimeFormatter.format(seekPos));
                    }
                    else
                        activity.updateSeekBar();
                } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {

                    String nowPlaying = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                    // Empty or missing text shows the no-track string. When the player is stopped
                    // and the status text is not that placeholder, the title is blanked instead.
                    if(nowPlaying == null || nowPlaying.length() == 0)
                        nowPlaying = activity.getString(R.string.no_track);
                    else if(activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && activity.statusText != null) {
                        if(!activity.statusText.equals(activity.getString(R.string.no_track)))
                            nowPlaying = "";
                    }

                    activity.setTrackTitle(nowPlaying);
                }
                else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {

                    // Nothing to do when the track changes

                } else if("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {

                    String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                    // The title only changes when the broadcast carries a message.
                    if(message != null)
                        activity.setTrackTitle(message);
                }

            }

        }

    }
