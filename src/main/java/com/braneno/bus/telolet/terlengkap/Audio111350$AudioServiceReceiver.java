/*
 * Mirrors audio service broadcasts onto the activity's controls while the activity plays from its
 * playlist. State changes drive the play/pause buttons, the progress ticker, the seek bar and the
 * track title, and then refresh the list. Position, now-playing text and error broadcasts update
 * the seek bar, the time and the title directly.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
* Broadcast receiver class for intents from the AudioService.
*/
public class Audio111350$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio111350 activity;

    public Audio111350$AudioServiceReceiver(Audio111350 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // Every broadcast is ignored unless the activity is playing from its playlist.
        if (activity.isPlayingFromPlaylist())
        {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action))
            {
                String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                // The STATE extra must hold a PlayerState name; a missing or unknown name makes
                // valueOf throw.
                PlayerState state = PlayerState.valueOf(stateName);

                switch (state)
                {
                    // A new track is starting: the title comes from the service, the buttons show
                    // the playing state, and the seek bar and time restart from zero.
                    case Preparing:
                        if (activity.audioService != null)
                        {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                
                        activity.updatePlayPauseButtons(true);
                        activity.stopProgressTicker();

                        if (activity.seekBar != null)
                        {
                            activity.seekBar.setProgress(0);
                        }

                        activity.setCurrentTime("0:00");
                        break;

                    // The title is cleared unless the status text already holds the no-track
                    // message, so that message stays on screen.
                    case Stopped:
                        activity.resetSeekBar();
                        activity.updatePlayPauseButtons(false);
                        activity.stopProgressTicker();

                        if (activity.statusText != null)
                        {
                            if (activity.statusText.equals(activity.getString(R.string.no_track)) == false)
                            {
                                activity.setTrackTitle("");
                            }
                        }
                        break;

                    case Playing:

                        activity.refreshPlaybackControls();

                        activity.updatePlayPauseButtons(true);
                        activity.stopProgressTicker();
                        break;

                    // Paused starts the ticker, while Playing and Preparing stop it.
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        activity.startProgressTicker();
                        break;

                    default:
                        break;
                }

                // The list is redrawn after every state change, including states that have no case
                // of their own.
                BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();

                if (listAdapter != null)
                {
                    listAdapter.notifyDataSetChanged();
                }
            }
            else
            if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action))
            {
                // The position is in milliseconds and sets both the seek bar progress and the
                // elapsed time text.
                if (activity.seekBar != null)
                {
                    int msec = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(msec);
                    activity.setCurrentTime(TimeFormatter.format(msec));
                }
            }
            else
            if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {

                String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");

                // Empty text shows the no-track message. While the service is stopped, other text
                // is blanked unless the no-track message is already showing, matching the Stopped
                // case above.
                if ((text == null) || (text.length() == 0))
                {
                    text = activity.getString(R.string.no_track);
                }
                else
                if ((activity.audioService != null)
                &&  (activity.audioService.getState() == PlayerState.Stopped))
                {
                    if (activity.statusText != null)
                    {
                        if (activity.statusText.equals(activity.getString(R.string.no_track)) == false)
                        {
                            text = "";
                        }
                    }
                }

                activity.setTrackTitle(text);
            }
            else
            if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action))
            {
            }
            else
            if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action))
            {
                // A null error message leaves the current title unchanged.
                String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");

                if (text != null)
                {
                    activity.setTrackTitle(text);
                }
            }
        }
    }

}
