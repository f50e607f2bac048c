/*
 * Updates an Audio111345 screen from audio service broadcasts. State changes adjust the play and
 * pause buttons, the progress ticker, the seek bar and the track title, and position updates move
 * the seek bar and the time text. Now-playing text and error broadcasts set the title. Every
 * broadcast is ignored unless the owner reports that it is playing a playlist, and each state
 * change ends by refreshing the owner's list adapter.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
     * Handles broadcast events from the audio service
     */
    public class Audio111345$AudioServiceReceiver extends BroadcastReceiver {

        /**
         * The screen this receiver drives; its fields and helpers are read and changed directly.
         */
        final Audio111345 owner;

        public Audio111345$AudioServiceReceiver(Audio111345 owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (owner.isPlayingPlaylist()){
                if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
                    final String stateStr = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                    int playerTypeInt = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

                    // STATE must be the name of a PlayerState constant, because a null or unknown
                    // value makes valueOf throw; any constant without a case gets only the list
                    // refresh below.
                    final PlayerState state = PlayerState.valueOf(stateStr);
                    switch (state) {
                        case Stopped:
                            // Stopped resets progress and halts the ticker, then empties the title
                            // unless it already shows the no_track string.
                            Audio111345.resetProgress(owner);
                            Audio111345.showPlayPauseButtons(owner, false);
                            Audio111345.stopProgressTicker(owner);
                            if (owner.statusText != null && !owner.statusText.equals(owner.getString(R.string.no_track))) {
                                // don't clear the status text if it's just a "not available message"
                                owner.setTrackTitle("");
                            }
                            break;
                        case Preparing:
                            // Preparing shows the service's now-playing text and sets the seek bar
                            // to 0 and the time text to "0:00", so the previous position is not
                            // shown.
                            if (owner.audioService != null) {
                                owner.setTrackTitle(owner.audioService.getNowPlayingText());
                            }
                            Audio111345.showPlayPauseButtons(owner, true);
                            Audio111345.stopProgressTicker(owner);
                            if (owner.seekBar != null) {
                                owner.seekBar.setProgress(0);
                            }
                            owner.setCurrentTimeText("0:00");
                            break;
                        case Playing:
                            Audio111345.constantTrue();
                            owner.updatePlayerControls();
                            Audio111345.showPlayPauseButtons(owner, true);
                            Audio111345.stopProgressTicker(owner);
                            break;
                        case Paused:
                            Audio111345.showPlayPauseButtons(owner, false);
                            // Only the Paused case starts the progress ticker; Stopped, Preparing
                            // and Playing all stop it.
                            Audio111345.startProgressTicker(owner);
                            break;

                    }
                    // Runs after every state change so the list redraws with the new state.
                    BaseAdapter adapter = (BaseAdapter)owner.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
                    if (owner.seekBar != null) {
                        // The position is in milliseconds and is used as the bar's progress
                        // unchanged; formatTimeText turns the same value into the time text.
                        int seekPositionMillis = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                        owner.seekBar.setProgress(seekPositionMillis);
                        owner.setCurrentTimeText(Audio111345.formatTimeText(seekPositionMillis));
                    } else {
                        Audio111345.constantFalse();
                    }
                } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    Audio111345.secondConstantTrue();
                    String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                    // Missing or empty text becomes the no_track string, and while the service is
                    // stopped any other text is blanked unless the title already shows no_track.
                    // For example, with the service Stopped, title "Track A" and incoming "Track
                    // B", the title becomes empty.
                    if (text == null || text.length() == 0) {
                        text = owner.getString(R.string.no_track);
                    } else if (owner.audioService != null && owner.audioService.getState() == PlayerState.Stopped) {
                        // don't clear the status text if it's just a "not available message"
                        if (owner.statusText != null && !owner.statusText.equals(owner.getString(R.string.no_track))) {
                            text = "";
                        }
                    }
                    owner.setTrackTitle(text);
                } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
                } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
                    String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                    // An error broadcast without a message leaves the title unchanged.
                    if (message != null) {
                        owner.setTrackTitle(message);
                    }
                }
            }
        }
    }
