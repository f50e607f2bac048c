/*
 * Translates audio-service broadcasts into updates on the owning activity's player screen. Each
 * intent is handled only while the activity reports the service as bound, and is dispatched by its
 * action string. State changes adjust the playing flag, mode indicators, seek bar and now-playing
 * text, then refresh the list adapter. Position, now-playing-text and error broadcasts each update
 * one part of the screen. Track-change broadcasts are accepted but cause no update.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111382$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio111382 activity;

    public Audio111382$AudioServiceReceiver(Audio111382 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Broadcasts that arrive while the service is unbound are dropped, so the screen never
        // reacts to a service it no longer talks to.
        if (activity.isServiceBound())
        {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action))
            {
                String stateAsString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                // valueOf needs the extra to match a PlayerState constant name exactly; a missing
                // or unknown name throws instead of reaching the switch.
                PlayerState state = PlayerState.valueOf(stateAsString);

                switch (state)
                {
                    // A new track is starting, so progress is reset to 0 and 0:00 until position
                    // broadcasts arrive.
                    case Preparing:
                    {
                        if (activity.audioService != null)
                            activity.setNowPlayingText(activity.audioService.getNowPlayingText());
                        activity.setPlaying(true);
                        activity.updateModeIndicators();
                        if (activity.seekBar != null)
                            activity.seekBar.setProgress(0);
                        activity.setTimeText("0:00");
                        break;
                    }

                    // The text is cleared only when it is not the no-track placeholder, so an idle
                    // screen keeps showing that placeholder.
                    case Stopped:
                    {
                        activity.resetPosition();
                        activity.setPlaying(false);
                        activity.updateModeIndicators();
                        if ((activity.nowPlayingText != null) && !activity.nowPlayingText.equals(activity.getString(R.string.no_track)))
                            activity.setNowPlayingText("");
                        break;
                    }

                    case Playing:
                    {
                        // The activity's own progress ticker is stopped before showCurrentTrack
                        // redraws from the service.
                        activity.stopProgressTicker();
                        activity.showCurrentTrack();
                        activity.setPlaying(true);
                        activity.updateModeIndicators();
                        break;
                    }

                    case Paused:
                    {
                        // The playing flag is cleared before showPausedState runs, so the paused
                        // view is drawn from a non-playing state.
                        activity.setPlaying(false);
                        activity.showPausedState();
                        break;
                    }

                    default:
                        break;
                }

                // Runs after every state change, including unmatched states, so list rows redraw
                // to match the new player state.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action))
            {
                // Without a seek bar there is nothing to move, so the whole current-track display
                // is redrawn instead. For example, position 65000 sets the bar to 65000 and the
                // time text to TimeFormatter's rendering of that value.
                if (activity.seekBar != null)
                {
                    int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setTimeText(TimeFormatter.format(position));
                }
                else
                    activity.showCurrentTrack();
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                // A null or empty text becomes the placeholder. A non-empty text is blanked when
                // the service is stopped and the screen does not already show the placeholder,
                // matching the Stopped case above.
                if ((nowPlayingText == null) || (nowPlayingText.length() == 0))
                    nowPlayingText = activity.getString(R.string.no_track);
                else
                    if ((activity.audioService != null) && (activity.audioService.getState() == PlayerState.Stopped) && (activity.nowPlayingText != null) && !activity.nowPlayingText.equals(activity.getString(R.string.no_track)))
                        nowPlayingText = "";
                activity.setNowPlayingText(nowPlayingText);
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action))
            {
                // Track changes need no work here; the STATE_CHANGED handling redraws the current
                // track.
                ;
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action))
            {
                String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                // A broadcast without a message leaves the current text unchanged.
                if (errorMessage != null)
                    activity.setNowPlayingText(errorMessage);
            }
        }
    }
}
