/*
 * Turns broadcasts from the audio service into updates on the activity's controls: play/pause
 * button, mode indicators, seek bar, position text, now-playing text and the list. Each broadcast
 * is matched on its action string, and nothing happens unless the activity reports the service as
 * bound. A state change runs a sequence of activity calls chosen by the new state and then redraws
 * the list adapter. Position, now-playing text and error broadcasts each touch only their own
 * controls.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

//--------------------------------------------------------------------------------------------------
//
// AudioServiceReceiver
//
// Updates controller in response to state, position and other broadcasts from the audio service.
//
//--------------------------------------------------------------------------------------------------
public class Audio111316$AudioServiceReceiver extends BroadcastReceiver {
    final Audio111316 activity;

    public Audio111316$AudioServiceReceiver (Audio111316 activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        final String dialogAction = intent.getAction();
        // Broadcasts that arrive while the activity reports the service as unbound are dropped
        // entirely, so no control changes.
        if (this.activity.isServiceBound()) {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(dialogAction)) {
                // Update media player controller
                final String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws if the state extra is missing or names no PlayerState
                // constant, so the sender must use an exact constant name.
                final PlayerState state     = PlayerState.valueOf(stateName);
                switch (state) {
                    case Preparing:
                        if (this.activity.audioService != null) {
                            this.activity.setNowPlayingText(this.activity.audioService.getNowPlayingText());
                        }
                        this.activity.updatePlayPauseButton(true);
                        this.activity.updateModeIndicators();
                        // A track being prepared starts from zero, so the seek bar and position
                        // text are reset here instead of waiting for a position broadcast.
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setPositionText("0:00");
                        break;
                    case Stopped:
                        this.activity.onPlaybackStopped();
                        this.activity.updatePlayPauseButton(false);
                        this.activity.updateModeIndicators();
                        // Only real track text is cleared on stop; the no-track placeholder is
                        // kept, so a stop with nothing loaded still shows it.
                        if ((this.activity.nowPlayingText != null) && (!this.activity.nowPlayingText.equals(this.activity.getString(R.string.no_track)))) {
                            this.activity.setNowPlayingText("");
                        }
                        break;
                    case Playing:
                        this.activity.stopProgressTicker();
                        this.activity.updateNowPlaying();
                        this.activity.updatePlayPauseButton(true);
                        this.activity.updateModeIndicators();
                        break;
                    case Paused:
                        this.activity.updatePlayPauseButton(false);
                        this.activity.onPlaybackPaused();
                        break;
                    default:
                        break;
                }

                // Every state change, including states the switch ignores, ends by redrawing the
                // list so its rows match the new state; the adapter must be a BaseAdapter or the
                // cast throws.
                BaseAdapter pagerAdapter = (BaseAdapter)this.activity.getListAdapter();
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }

            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(dialogAction)){
                // Update media player controller
                if (this.activity.seekBar != null) {
                    // A missing position extra reads as 0, and the same value drives both the bar
                    // and the formatted text, so the two always agree.
                    final int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setPositionText(TimeFormatter.format(position));
                } else { this.activity.updateNowPlaying(); }
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(dialogAction)) {
                String nowPlaying = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                // An absent or empty extra becomes the no-track placeholder. Example: with the
                // service Stopped and "Song A" shown, an incoming "Song B" is replaced by an empty
                // string.
                if ((nowPlaying == null) || (nowPlaying.length() == 0)) {
                    nowPlaying = this.activity.getString(R.string.no_track);
                } else if ((this.activity.audioService != null) && (this.activity.audioService.getState() == PlayerState.Stopped) && (this.activity.nowPlayingText != null) && (!this.activity.nowPlayingText.equals(this.activity.getString(R.string.no_track)))) {
                    nowPlaying = "";
                }
                this.activity.setNowPlayingText(nowPlaying);
            } else if (!"com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(dialogAction)
                    && "com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(dialogAction)) {
                // Only the ERROR action reaches this branch, since TRACK_CHANGED is excluded; a
                // missing message leaves the current text as it is.
                final String msg = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                if (msg != null) {
                    this.activity.setNowPlayingText(msg);
                }
            }
        }
    }
}
