/*
 * Updates the Audio111330 screen from player broadcasts about state changes, seek position,
 * now-playing text and errors. It reads the owner's audioService, seekBar and nowPlayingText
 * fields directly and calls its update methods.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111330$AudioServiceReceiver extends BroadcastReceiver {

    final Audio111330 owner;

    public Audio111330$AudioServiceReceiver(Audio111330 activity) {
        owner = activity;
    }

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every action is ignored while the service is unbound, so updates sent then are lost
        // rather than queued.
        if (owner.isAudioServiceBound()) {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
                String stateString =
                        intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                int playerType =
                        intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                // The state extra is passed straight to valueOf, so a missing or unknown name
                // makes it fail.
                switch (PlayerState.valueOf(stateString)) {
                // Preparing resets the bar and position text to zero before playback starts.
                case Preparing:
                    if (owner.audioService != null)
                        owner.setNowPlayingText(owner.audioService.getNowPlayingText());
                    owner.updatePlayPauseButtons(true);
                    owner.updateModeIndicators();
                    if (owner.seekBar != null)
                        owner.seekBar.setProgress(0);
                    owner.setPositionText("0:00");
                    break;
                case Stopped:
                    owner.resetSeekBar();
                    owner.updatePlayPauseButtons(false);
                    owner.updateModeIndicators();
                    // Blanks the text only when it is not already the no-track placeholder, so the
                    // placeholder stays shown after a stop.
                    if (owner.nowPlayingText != null &&
                            !owner.nowPlayingText.equals(owner.getString(R.string.no_track)))
                        owner.setNowPlayingText("");
                    break;
                case Playing:
                    owner.stopProgressTicker();
                    owner.refreshControls();
                    owner.updatePlayPauseButtons(true);
                    owner.updateModeIndicators();
                    break;
                case Paused:
                    owner.updatePlayPauseButtons(false);
                    // The ticker runs here only in Paused; Playing stops it and then refreshes the
                    // controls.
                    owner.startProgressTicker();
                    break;
                }
                // Runs after every state change, whichever case matched, so the list redraws.
                BaseAdapter adapter = (BaseAdapter)owner.getListAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
                // Without a seek bar the position is ignored and the controls are rebuilt instead.
                if (owner.seekBar != null) {
                    int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    owner.seekBar.setProgress(position);
                    owner.setPositionText(TimeFormatter.format(position));
                } else {
                    owner.refreshControls();
                }
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText =
                        intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                // Empty or null text becomes the no-track string. Otherwise, while the player is
                // stopped and the screen shows something other than that placeholder, the new text
                // is replaced with "", matching the Stopped case.
                if (nowPlayingText == null || nowPlayingText.length() == 0)
                    nowPlayingText = owner.getString(R.string.no_track);
                else if (owner.audioService != null && owner.audioService.getState() == PlayerState.Stopped &&
                        owner.nowPlayingText != null && !owner.nowPlayingText.equals(owner.getString(R.string.no_track)))
                    nowPlayingText = "";
                owner.setNowPlayingText(nowPlayingText);
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
                final String message =
                        intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                // A null message leaves the current text unchanged.
                if (message != null)
                    owner.setNowPlayingText(message);
            }
        }
    }
}
