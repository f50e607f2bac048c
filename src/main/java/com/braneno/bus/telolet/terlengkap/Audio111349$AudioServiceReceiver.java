/*
 * Mirrors audio player broadcasts into the Audio111349 activity's controls. State changes update
 * play/pause, the ticker, the seek bar, the title and the track list. Position changes move the
 * seek bar and the elapsed time, and now-playing text and error messages replace the title. Every
 * broadcast is ignored unless the activity reports a playing playlist.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111349$AudioServiceReceiver extends BroadcastReceiver {
        /**
         * The activity given to the constructor; every update below goes through it.
         */
        final Audio111349 activity;

        public Audio111349$AudioServiceReceiver(Audio111349 activity) {
            super();
            this.activity = activity;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This guard applies to every action, so broadcasts that arrive before a playing
            // playlist exists change nothing.
            if (activity.hasPlayingPlaylist()) {
                if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
                    String stateExtra = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                    intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    // The sender must put a PlayerState name in STATE; a missing or unknown name
                    // makes valueOf throw.
                    PlayerState state = PlayerState.valueOf(stateExtra);
                    switch (state) {
                    case Playing:
                        Audio111349.isInfoEnabled();
                        activity.updateSeekBar();
                        Audio111349.updatePlayPause(activity, true);
                        // The ticker is started only for Paused and stopped for each other handled
                        // state.
                        Audio111349.stopTicker(activity);
                        break;
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        Audio111349.updatePlayPause(activity, true);
                        Audio111349.stopTicker(activity);
                        // Preparing starts a new track, so the progress and elapsed time go back
                        // to zero.
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setTimeCurrent("0:00");
                        break;
                    case Paused:
                        Audio111349.updatePlayPause(activity, false);
                        Audio111349.startTicker(activity);
                        break;
                    case Stopped:
                        Audio111349.resetSeekBar(activity);
                        Audio111349.updatePlayPause(activity, false);
                        Audio111349.stopTicker(activity);
                        // A stopped player clears the title unless it already shows the no_track
                        // text.
                        if (activity.statusText != null
                                && !activity.statusText.equals(
                                        activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    default:
                        break;
                    }
                    // After any state change the list is redrawn so its rows reflect the new
                    // state.
                    BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
                    if (activity.seekBar != null) {
                        // The same position, defaulting to 0, drives both the seek bar and the
                        // formatted time, so the two stay in step.
                        int seekPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(seekPosition);
                        activity.setTimeCurrent(Audio111349.formatTime(seekPosition));
                    }
                    else {
                        Audio111349.isDebugEnabled();
                    }
                }
                else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    Audio111349.isWarnEnabled();
                    String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                    // Null or empty text falls back to the no_track string.
                    if (text == null || text.length() == 0) {
                        text = activity.getString(R.string.no_track);
                    }
                    else if (activity.audioService != null
                            && activity.audioService.getState() == PlayerState.Stopped) {
                        if (activity.statusText != null
                                && !activity.statusText.equals(
                                        activity.getString(R.string.no_track)))
                            text = "";
                    }
                    activity.setTrackTitle(text);
                }
                else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
                }
                else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
                    String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                    // A broadcast without a message leaves the title unchanged.
                    if (errorMessage != null) {
                        activity.setTrackTitle(errorMessage);
                    }
                }
            }
        }
    }
