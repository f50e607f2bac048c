/*
 * Updates the controls of an Audio111314 activity from audio player broadcasts. Nothing is handled
 * unless activity.isPlaylistActive() is true. STATE_CHANGED sets the play/pause buttons, seek bar,
 * time blinking and title, then redraws the list. POSITION_CHANGED moves the seek bar,
 * NOW_PLAYING_TEXT_CHANGED sets the title, and ERROR shows the message.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111314$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Activity whose views and fields are updated; the receiver holds it for its whole lifetime.
     */
    final Audio111314 activity;

    public Audio111314$AudioServiceReceiver(Audio111314 theActivity) {

        super();
        activity = theActivity;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        // While the playlist is not active, every broadcast is ignored.
        if(activity.isPlaylistActive()) {

            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {

                final String stateText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

                // The sender must put a PlayerState name in the state extra, since valueOf throws
                // on null or an unknown name.
                switch (PlayerState.valueOf(stateText)) {
                    case Playing:

                        activity.resetProgress();
                        activity.updateSeekBar();

                        activity.updatePlayPauseButtons(true);
                        activity.stopTimeBlink();
                        break;
                    case Paused:

                        activity.updatePlayPauseButtons(false);
                        activity.startTimeBlink();

                        break;

                    // When a track is preparing, the title comes from the service if bound, and
                    // the progress is shown as zero.
                    case Preparing:

                        if(activity.audioService != null)
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());

                        activity.updatePlayPauseButtons(true);

                        activity.stopTimeBlink();

                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }

                        activity.setTimeCurrent("0:00");

                        break;
                    case Stopped:

                        activity.resetProgress();

                        activity.updatePlayPauseButtons(false);

                        activity.stopTimeBlink();

                        // On stop, the title is cleared unless statusText already equals the
                        // no_track text.
                        if(activity.statusText != null &&
                                !activity.statusText.equals(activity.getString(R.string.no_track)))
                            activity.setTrackTitle("");

                        break;
                    default:
                        break;
                }

                // The list is redrawn after every state change so its rows match the new state.
                final BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();

                if(adapter != null) {

                    adapter.notifyDataSetChanged();

                }

            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {

                // Without a seek bar, updateSeekBar is called instead; otherwise the position is
                // shown both on the bar and as formatted time.
                if(activity.seekBar != null) {

                    int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setTimeCurrent(TimeFormatter.format(position));

                } else {

                    activity.updateSeekBar();

                }

            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {

                String trackTitle = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");

                // An empty or missing title becomes the no_track text. A stopped player clears the
                // title unless statusText already shows no_track.
                if(trackTitle == null || trackTitle.length() == 0) {

                    trackTitle = activity.getString(R.string.no_track);

                } else if(activity.audioService != null) {

                    if(activity.audioService.getState() == PlayerState.Stopped &&
                            (activity.statusText != null &&
                                    !activity.statusText.equals(activity.getString(R.string.no_track)))){

                        trackTitle = "";

                    }

                }

                activity.setTrackTitle(trackTitle);

            } else if("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {

            } else if("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {

                final String error = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");

                // A missing error message leaves the title unchanged.
                if(error != null)
                    activity.setTrackTitle(error);

            }

        }

    }
}
