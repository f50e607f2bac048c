/*
 * Updates the host activity's playback UI from broadcasts sent by the audio player service.
 * onReceive branches on the intent action. State changes set the playing state, mode indicators,
 * seek bar and now-playing text, then refresh the list adapter. Position changes move the seek
 * bar, and now-playing and error broadcasts set the shown text. Nothing is updated while the
 * activity reports its UI as not visible, and the receiver reads and writes the activity's fields
 * such as audioService, seekBar and nowPlayingText directly.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

//=========================================================================
// Broadcast Receiver for interacting with service where audio player is hosted. Allows UI updates
// based on actions of the audio player.
//
public class Audio111357$AudioServiceReceiver extends BroadcastReceiver
{
    //=====================================================================
    // Data
    //=====================================================================

    final Audio111357 activity;

    //=====================================================================
    // Constructor
    //=====================================================================

    /**
     *
     * @param context the activity whose UI is updated
     */
    public Audio111357$AudioServiceReceiver(Audio111357 context)
    {
        // Every branch of onReceive dereferences this activity, so it must not be null.
        this.activity = context;
    }

    //=====================================================================
    // Implementation
    //=====================================================================

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // only update the UI while it is shown
        if (activity.isUiVisible()) {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                int playertype = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                // Enum valueOf throws on a null or unrecognised state name, so a state broadcast
                // must carry a valid PlayerState name in its STATE extra.
                switch (PlayerState.valueOf(state)) {
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setNowPlayingText(activity.audioService.getNowPlayingText());
                        }
                        activity.setPlayingState(true);
                        activity.updateModeIndicators();
                        if (activity.seekBar != null) {
                            // Resets the seek bar and position text to zero while the next track
                            // prepares, so the previous track's position is not left on screen.
                            activity.seekBar.setProgress(0);
                        }
                        activity.setPositionText("0:00");
                        break;
                    case Playing:
                        // update the audio track listview to reflect currently playing track
                        activity.stopProgressTicker();
                        // Refreshes the track selection so the list highlights the track that is
                        // now playing.
                        activity.refreshTrackSelection();
                        activity.setPlayingState(true);
                        activity.updateModeIndicators();
                        break;
                    case Paused:
                        activity.setPlayingState(false);
                        activity.onPlaybackPaused();
                        break;
                    case Stopped:
                        activity.onPlaybackStopped();
                        activity.setPlayingState(false);
                        activity.updateModeIndicators();

                        // Blanks the text only when it is not already the no-track placeholder;
                        // for example, "Song A" becomes "", while the placeholder stays as it is.
                        if (activity.nowPlayingText != null && ! activity.nowPlayingText.equals(activity.getString(R.string.no_track))) {
                            activity.setNowPlayingText("");
                        }
                        break;
                    default:
                        break;
                }

                // Runs after every state broadcast, including unhandled states, so the list rows
                // redraw with the new player state.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
                // update seek bar / position slider
                if (activity.seekBar != null) {
                    // The position defaults to 0 when the extra is absent, and the same value
                    // drives both the bar and the formatted text.
                    int seekPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setPositionText(
                            TimeFormatter.format(seekPosition));
                } else {
                    // With no seek bar to move, a position broadcast only refreshes the track
                    // selection.
                    activity.refreshTrackSelection();
                }
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlaying = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                if (nowPlaying == null || nowPlaying.length() == 0) {
                    // Null or empty text shows the placeholder; because the next branch is an
                    // else-if, the stopped check is skipped in this case.
                    nowPlaying = activity.getString(R.string.no_track);
                }
                // three cases
                // 1. not stopped, not empty -> update textview
                // 2. stopped and empty -> update textview
                // 3. stopped and not empty -> Stopped state will set to empty
                else if (activity.audioService != null) {
                    // For example, when stopped while showing "Song A", an incoming "Song B" is
                    // replaced by "", matching what the Stopped handler leaves on screen.
                    if (activity.audioService.getState() == PlayerState.Stopped) {
                        if (activity.nowPlayingText != null && !activity.nowPlayingText.equals(activity.getString(R.string.no_track))) {
                            nowPlaying = "";
                        }
                    }
                }

                activity.setNowPlayingText(nowPlaying);
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                // An error broadcast without a message leaves the current text unchanged.
                if (message != null) {
                    activity.setNowPlayingText(message);
                }
            }
        }
    }
}
