/*
 * Mirrors player-service broadcasts onto the activity's playback controls, but only while the
 * activity is showing the playlist that is playing. STATE_CHANGED maps the player state onto the
 * play/pause buttons, blinking, seek bar and title, then refreshes the list. POSITION_CHANGED
 * moves the seek bar and elapsed time. NOW_PLAYING_TEXT_CHANGED sets the title. ERROR shows its
 * message. Each handled action returns at once, so only one branch runs per broadcast.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111338$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio111338 activity;

    public Audio111338$AudioServiceReceiver(Audio111338 audio111338)
    {
        super();
        this.activity = audio111338;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Broadcasts about any other playlist are dropped without touching the UI.
        if (activity.isPlayingCurrentPlaylist())
        {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action))
            {
                String s = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                switch (PlayerState.valueOf(s))
                {
                // A pause blinks the display to mark the paused state, and a resume stops it.
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    activity.startBlinking();
                    break;

                case Playing:
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);
                    activity.stopBlinking();
                    break;

                // A new track resets the seek bar to 0 and the time to "0:00" and takes the title
                // from the service when one is bound.
                case Preparing:
                    if (activity.audioService != null)
                    {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    activity.stopBlinking();
                    if (activity.seekBar != null)
                    {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTimeText("0:00");
                    break;

                case Stopped:
                    activity.resetProgress();
                    activity.updatePlayPauseButtons(false);
                    activity.stopBlinking();
                    // The title is cleared on stop unless it is already the no-track placeholder,
                    // so the placeholder stays visible.
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                    {
                        activity.setTrackTitle("");
                    }
                    break;

                default:
                    break;
                }
                // Rows are redrawn after every state change so the list matches the new state.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action))
            {
                if (activity.seekBar != null)
                {
                    // The same position drives both the seek bar progress and the formatted time
                    // text.
                    int i = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTimeText(Audio111338.formatTime(i));
                    return;
                } else
                {
                    return;
                }
            }
            if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                // Missing or empty text falls back to the placeholder; while stopped, any other
                // text is blanked unless the placeholder is showing.
                if (text == null || text.length() == 0)
                {
                    text = activity.getString(R.string.no_track);
                } else
                if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                {
                    text = "";
                }
                activity.setTrackTitle(text);
                return;
            }
            // TRACK_CHANGED is excluded; an ERROR is shown only when it carries a message.
            if (!"com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action) && "com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action))
            {
                String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                if (message != null)
                {
                    activity.setTrackTitle(message);
                    return;
                }
            }
        }
    }
}
