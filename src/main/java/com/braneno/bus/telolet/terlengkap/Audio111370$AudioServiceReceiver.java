/*
 * Copies player broadcasts into the activity's screen, and acts only while activity.isActive()
 * returns true. A state change updates the play/pause buttons, mode indicators, seek bar and
 * progress ticker, then refreshes the list adapter. A position change moves the seek bar and the
 * time label. A now-playing text change sets the title, and an error shows its message as the
 * title.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111370$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio111370 activity;

    public Audio111370$AudioServiceReceiver(Audio111370 audio)
    {
        this.activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (this.activity.isActive())
        {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action))
            {
                String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                switch (PlayerState.valueOf(stateName))
                {
                // Resets the seek bar and time to 0:00 before playback begins, and takes the title
                // from the service when it is bound.
                case Preparing:
                    if (this.activity.audioService != null)
                        this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                    this.activity.updatePlayPauseButtons(true);
                    this.activity.updateModeIndicators();
                    if (this.activity.seekBar != null)
                        this.activity.seekBar.setProgress(0);
                    this.activity.setCurrentTime("0:00");
                    break;
                // The title is cleared only when statusText is not already the no_track string.
                case Stopped:
                    this.activity.resetSeekBar();
                    this.activity.updatePlayPauseButtons(false);
                    this.activity.updateModeIndicators();
                    if (this.activity.statusText != null
                            && !this.activity.statusText.equals(this.activity.getString(R.string.no_track)))
                        this.activity.setTrackTitle("");
                    break;
                // The ticker is stopped before updateSeekBar while playing, and started again only
                // on Paused.
                case Playing:
                    this.activity.stopProgressTicker();
                    this.activity.updateSeekBar();
                    this.activity.updatePlayPauseButtons(true);
                    this.activity.updateModeIndicators();
                    break;
                case Paused:
                    this.activity.updatePlayPauseButtons(false);
                    this.activity.startProgressTicker();
                    break;
                default:
                    break;
                }
                // Runs after every state change so list rows redraw with the new player state.
                BaseAdapter listAdapter = (BaseAdapter) this.activity.getListAdapter();
                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action))
            {
                // With no seek bar, falls back to updateSeekBar instead of using the position
                // extra.
                if (this.activity.seekBar != null)
                {
                    int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(TimeFormatter.format(position));
                }
                else
                {
                    this.activity.updateSeekBar();
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                // Non-empty text is blanked while the player is Stopped and statusText is not
                // no_track; null or empty text becomes the no_track string.
                if (nowPlayingText != null && nowPlayingText.length() != 0)
                {
                    if (this.activity.audioService != null
                            && this.activity.audioService.getState() == PlayerState.Stopped
                            && this.activity.statusText != null
                            && !this.activity.statusText.equals(this.activity.getString(R.string.no_track)))
                        nowPlayingText = "";
                }
                else
                {
                    nowPlayingText = this.activity.getString(R.string.no_track);
                }
                this.activity.setTrackTitle(nowPlayingText);
            }
            else if (!"com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)
                    && "com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action))
            {
                String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                if (errorMessage != null)
                    this.activity.setTrackTitle(errorMessage);
            }
        }
    }
}
