/*
 * Keeps the Audio111322 player screen in step with the audio service's broadcasts. State changes
 * drive the play and pause buttons, seek bar, progress ticker and track title. Position broadcasts
 * move the seek bar and time text, and text and error broadcasts set the title. Every broadcast is
 * ignored unless the activity reports that it is playing a playlist, and the receiver changes the
 * activity's fields and methods directly through the reference it holds.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111322$AudioServiceReceiver extends BroadcastReceiver {

        private static final String BROADCAST_STATE_CHANGED =
                "com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED";
        private static final String BROADCAST_POSITION_CHANGED =
                "com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED";
        private static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED =
                "com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED";
        private static final String BROADCAST_ERROR =
                "com.braneno.bus.telolet.terlengkap.broadcast.ERROR";
        private static final String EXTRA_STATE =
                "com.braneno.bus.telolet.terlengkap.extra.STATE";
        private static final String EXTRA_PLAYER_TYPE =
                "com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE";
        private static final String EXTRA_SEEK_POSITION =
                "com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION";
        private static final String EXTRA_NOW_PLAYING_TEXT =
                "com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT";
        private static final String EXTRA_ERROR_MESSAGE =
                "com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE";

        final Audio111322 activity;

        public Audio111322$AudioServiceReceiver(Audio111322 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (activity.isPlayingPlaylist()) {
                if (BROADCAST_STATE_CHANGED.equals(action)) {
                    // The state extra must hold a PlayerState constant name, since valueOf below
                    // throws on null or an unknown name; the player type extra is read but its
                    // value is not kept.
                    String stateString = intent.getStringExtra(EXTRA_STATE);
                    intent.getIntExtra(EXTRA_PLAYER_TYPE, 0);

                    PlayerState playerState = PlayerState.valueOf(stateString);
                    switch (playerState) {
                        // Preparing shows the new track's title from the service, puts the buttons
                        // in the playing state and rewinds the seek bar and time text to zero.
                        case Preparing:
                            if (activity.audioService != null) {
                                activity.setTrackTitle(activity.audioService.getNowPlayingText());
                            }
                            activity.updatePlayPauseButtons(true);
                            activity.stopProgressTicker();
                            if (activity.seekBar != null) {
                                activity.seekBar.setProgress(0);
                            }
                            activity.setCurrentTimeText("0:00");
                            break;
                        // Stopped resets the seek bar and clears the title, but leaves the title
                        // alone when the status text already equals the no-track text.
                        case Stopped:
                            activity.resetSeekBar();
                            activity.updatePlayPauseButtons(false);
                            activity.stopProgressTicker();
                            if (activity.statusText != null &&
                                    !activity.statusText.equals(activity
                                            .getString(R.string.no_track))) {
                                activity.setTrackTitle("");
                            }
                            break;
                        // Playing syncs the seek bar from the service and stops the ticker, while
                        // Paused starts it; other states only refresh the list.
                        case Playing:
                            activity.updateSeekBar();
                            activity.updatePlayPauseButtons(true);
                            activity.stopProgressTicker();

                            break;
                        case Paused:
                            activity.updatePlayPauseButtons(false);
                            activity.startProgressTicker();

                            break;
                        default:
                            break;
                    }

                    // Every state change refreshes the list so its rows can reflect the new player
                    // state; the adapter must be a BaseAdapter for the cast.
                    BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (BROADCAST_POSITION_CHANGED.equals(action)) {
                    if (activity.seekBar != null) {
                        // A missing position extra moves the bar to 0; without a seek bar the
                        // activity's updateSeekBar is called instead.
                        int position = intent
                                .getIntExtra(EXTRA_SEEK_POSITION, 0);
                        activity.seekBar.setProgress(position);
                        activity.setCurrentTimeText(Audio111322.formatTime(position));
                    } else {
                        activity.updateSeekBar();
                    }
                } else if (BROADCAST_NOW_PLAYING_TEXT_CHANGED.equals(action)) {
                    String text = intent.getStringExtra(EXTRA_NOW_PLAYING_TEXT);
                    // Set the default status text for when the playback
                    // stops playing.
                    if (text == null || text.length() == 0) {
                        text = activity.getString(R.string.no_track);
                    } else if (activity.audioService != null &&
                            activity.audioService.getState() == PlayerState.Stopped &&
                            activity.statusText != null &&
                            !activity.statusText.equals(activity
                                    .getString(R.string.no_track))) {
                        text = "";
                    }

                    activity.setTrackTitle(text);
                } else if (BROADCAST_ERROR.equals(action)) {
                    String errorMessage = intent.getStringExtra(
                            EXTRA_ERROR_MESSAGE);
                    // A broadcast without a message leaves the current title unchanged.
                    if (errorMessage != null) {
                        activity.setTrackTitle(errorMessage);
                    }
                }
            }
        }
    }
