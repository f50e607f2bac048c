/*
 * Turns player broadcasts into updates on the Audio111397 screen. Each action picks a branch, and
 * its extras drive the play/pause buttons, mode indicators, seek bar, time text and now-playing
 * text. All work goes through the owner passed to the constructor, which is dereferenced before
 * any check and so must not be null.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111397$AudioServiceReceiver extends BroadcastReceiver {

    final Audio111397 owner;

    /*
     * Constructor
     *
     */
    public Audio111397$AudioServiceReceiver(Audio111397 audio) {
        owner = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        //***** Process the broadcast here *****
        String action = intent.getAction();

        // Ignore broadcasts while the activity is not active
        if (owner.isActive()) {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
                String playerStateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                // valueOf throws if the STATE extra is missing or is not an exact constant name,
                // so such a broadcast ends onReceive with an exception.
                PlayerState playerState = PlayerState.valueOf(playerStateName);

                switch (playerState) {
                    // Preparing resets the display for a new track: the text comes from the player
                    // when one exists, and the seek bar and time restart at zero.
                    case Preparing:
                        if (owner.player != null) {
                            owner.setNowPlaying(owner.player.getNowPlayingText());
                        }
                        owner.updatePlayPauseButtons(true);

                        owner.updateModeIndicators();

                        if (owner.seekBar != null) {
                            owner.seekBar.setProgress(0);
                        }

                        owner.setTimeText("0:00");
                        break;
                    // The ticker is stopped here before refreshPlayback, while Paused starts it;
                    // the buttons take true here and false in Paused and Stopped.
                    case Playing:
                        owner.stopProgressTicker();

                        owner.refreshPlayback();
                        owner.updatePlayPauseButtons(true);

                        owner.updateModeIndicators();

                        break;
                    case Paused:
                        owner.updatePlayPauseButtons(false);

                        owner.startProgressTicker();
                        break;
                    case Stopped:
                        owner.onPlaybackStopped();
                        owner.updatePlayPauseButtons(false);
                        owner.updateModeIndicators();

                        // The now-playing text is blanked only when a real track name is set; a
                        // null trackName or one equal to the no_track string leaves it unchanged.
                        if (owner.trackName != null && !owner.trackName.equals(owner.getString(R.string.no_track))) {
                            owner.setNowPlaying("");
                        }

                        break;
                    default:
                        break;
                }

                // Runs after every STATE_CHANGED, whichever state arrived; a null adapter is
                // skipped.
                BaseAdapter baseAdapter = (BaseAdapter) owner.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {

                // A missing SEEK_POSITION reads as 0 and moves the bar to the start; without a
                // seek bar, refreshPlayback runs instead.
                if (owner.seekBar != null) {
                    int seekPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    owner.seekBar.setProgress(seekPosition);
                    owner.setTimeText(TimeFormatter.format(seekPosition));
                } else {
                    owner.refreshPlayback();
                }
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {

                String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");

                // Null or empty text falls back to no_track even while stopped, because the stop
                // check sits only in the else branch.
                if (text == null || text.length() == 0) {
                    text = owner.getString(R.string.no_track);
                } else {
                    // Clear the now playing text on stop, unless no track is loaded
                    if (owner.player != null && owner.player.getState() == PlayerState.Stopped) {
                        if (owner.trackName != null && !owner.trackName.equals(owner.getString(R.string.no_track))) {
                            text = "";
                        }
                    }
                }

                owner.setNowPlaying(text);
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");

                // An ERROR broadcast without a message leaves the now-playing text as it was.
                if (errorMessage != null) {
                    owner.setNowPlaying(errorMessage);
                }
            }
        } // isActive() check

    }

}
