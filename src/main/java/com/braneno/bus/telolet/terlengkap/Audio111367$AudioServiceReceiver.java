/*
 * Turns playback broadcasts into updates on the Audio111367 screen given at construction. Nothing
 * happens unless the activity reports a connected player. When it does, the intent's action picks
 * a branch. State changes set the play/pause buttons, mode indicators, seek bar and position text,
 * then ask the list adapter to redraw. Position changes move the seek bar, text changes set the
 * now playing line, and errors show their message. Track-changed and any other action leave the
 * screen unchanged.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111367$AudioServiceReceiver extends BroadcastReceiver {
    final Audio111367 activity;

    /**
     * The activity is fixed here and used on every broadcast, so it must not be null.
     */
    public Audio111367$AudioServiceReceiver(Audio111367 audio)
    {
        this.activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // Every action, errors included, is dropped while isPlayerConnected is false.
        if (this.activity.isPlayerConnected())
        {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action))
            {
                final String prevState = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                final int playerType = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

                // The STATE extra must hold the exact name of a PlayerState constant, because
                // Enum.valueOf throws on an unknown name and on null.
                switch (PlayerState.valueOf(prevState))
                {
                    // Preparing and Playing pass true to updatePlayPauseButtons, while Stopped and
                    // Paused pass false.
                    case Preparing:
                        if (this.activity.player != null)
                        {
                            // Show the title of the track being prepared.
                            this.activity
                                    .setNowPlayingText(this.activity.player
                                            .getNowPlayingText());
                        }

                        this.activity.updatePlayPauseButtons(true);

                        this.activity.updateModeIndicators();

                        // The seek bar may not exist yet, so it is reset only when present; the
                        // position text is reset either way.
                        if (this.activity.seekBar != null)
                        {
                            this.activity.seekBar.setProgress(0);
                        }

                        this.activity.setPositionText("0:00");

                        break;

                    case Stopped:
                        this.activity.resetSeekBar();
                        this.activity.updatePlayPauseButtons(false);

                        this.activity.updateModeIndicators();

                        // Blank the now playing text unless it already shows "no track".
                        if (this.activity.nowPlaying != null)
                        {
                            // Comparing with the no_track string keeps that placeholder visible,
                            // for example after an empty NOW_PLAYING_TEXT broadcast set it, while
                            // any real title is cleared.
                            if (!this.activity.nowPlaying.equals(this.activity
                                    .getString(R.string.no_track)))
                            {
                                this.activity.setNowPlayingText("");
                            }
                        }

                        break;

                    case Playing:
                        // Stops the ticker first and then calls onPlaybackStarted, the same pair
                        // the playlist receiver calls after loading a playlist.
                        this.activity.stopProgressTicker();
                        this.activity.onPlaybackStarted();

                        this.activity.updatePlayPauseButtons(true);

                        this.activity.updateModeIndicators();

                        break;

                    // Unlike the other states, Paused does not call updateModeIndicators.
                    case Paused:
                        this.activity.updatePlayPauseButtons(false);

                        this.activity.showPausedState();

                        break;
                }

                // Redraw the list so it reflects the new state.
                final BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();

                // getListAdapter may return null before a list is attached. The cast requires any
                // adapter that is set to be a BaseAdapter, or a ClassCastException follows.
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action))
            {
                if (this.activity.seekBar != null)
                {
                    // A missing SEEK_POSITION extra counts as 0. The same value sets the seek bar
                    // progress and, through TimeFormatter.format, the position text.
                    final int seekPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);

                    this.activity.seekBar.setProgress(seekPosition);
                    this.activity.setPositionText(TimeFormatter.format(seekPosition));
                }
                else
                {
                    // Without a seek bar the position value is dropped and onPlaybackStarted is
                    // called instead.
                    this.activity.onPlaybackStarted();
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");

                // Null or empty text becomes the no_track string. Otherwise a stopped player with
                // a real title on screen gets an empty line, which matches the Stopped branch: a
                // stopped player that receives "Song A" while showing "Song B" ends up blank.
                if ((nowPlayingText == null) || (nowPlayingText.length() == 0))
                {
                    nowPlayingText = this.activity.getString(R.string.no_track);
                }
                else if ((this.activity.player != null) && (this.activity.player.getState() == PlayerState.Stopped) && (this.activity.nowPlaying != null))
                {
                    if (!this.activity.nowPlaying.equals(this.activity.getString(R.string.no_track)))
                    {
                        nowPlayingText = "";
                    }
                }

                this.activity.setNowPlayingText(nowPlayingText);
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action))
            {
                // No action taken.
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action))
            {
                final String extraString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");

                // A missing ERROR_MESSAGE extra leaves the now playing text unchanged.
                if (extraString != null)
                {
                    this.activity.setNowPlayingText(extraString);
                }
            }
        }
    }
}
