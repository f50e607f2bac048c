package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111349$AudioServiceReceiver extends BroadcastReceiver {
        final Audio111349 activity;

        public Audio111349$AudioServiceReceiver(Audio111349 activity) {
            super();
            this.activity = activity;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (activity.isPlayingPlaylist()) {
                if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
                    String stateExtra = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                    intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    PlayerState state = PlayerState.valueOf(stateExtra);
                    switch (state) {
                    case Playing:
                        activity.onStartPlayback();
                        activity.updateNowPlaying();
                        activity.setPlaying(true);
                        activity.controlStateChanged();
                        break;
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getCurrentTrackTitle());
                        }
                        activity.setPlaying(true);
                        activity.controlStateChanged();
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");
                        break;
                    case Paused:
                        activity.setPlaying(false);
                        activity.updateSleepTimer();
                        break;
                    case Stopped:
                        activity.onStopPlayback();
                        activity.setPlaying(false);
                        activity.controlStateChanged();
                        if (activity.statusText != null
                                && !activity.statusText.equals(
                                        activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    default:
                        break;
                    }
                    BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
                    if (activity.seekBar != null) {
                        int seekPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(seekPosition);
                        activity.setCurrentTime(Audio111349.formatTime(seekPosition));
                    }
                    else {
                        activity.logSeekBarState();
                    }
                }
                else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    activity.logDebug();
                    String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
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
                    if (errorMessage != null) {
                        activity.setTrackTitle(errorMessage);
                    }
                }
            }
        }
    }
