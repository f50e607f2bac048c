/*
 * Hooks the bound audio service into the activity once binding completes. It stores the service,
 * updates the seek bar and mode indicators, and reconciles the activity's playlist with the one
 * the service already holds. If the service's playlist is non-empty and matches, the activity
 * adopts the service's instance. If the service has none, it is given the activity's playlist. A
 * pending initial play then starts the first track.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection6 implements ServiceConnection {
    private final Audio111312 activity;

    AudioServiceConnection6(Audio111312 activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder)service).getService();
        activity.bound = true;
        activity.updateSeekBar();

        // A service that is already paused on connect starts the time blink straight away.
        if (activity.audioService.getState() == PlayerState.Paused)
            activity.startTimeBlink();

        if (activity.playlist != null && activity.audioService != null)
        {
            final Playlist p = activity.audioService.getPlaylist();
            // A non-empty service playlist that is not the same as the activity's is left alone:
            // neither side is changed and no refresh happens.
            if (p != null && p.size() != 0)
            {
                if (activity.playlist.isSamePlaylist(p))
                {
                    activity.playlist = p;
                    activity.audioService.refresh();
                    activity.audioService.setAutoPlay(Audio111312.sFirstRun);
                    final PlaylistAdapter pa = (PlaylistAdapter) activity.getListAdapter();
                    if (pa != null) {pa.setPlaylist(p);}
                }
            }
            else
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Audio111312.sFirstRun);
            }

            if (activity.pendingInitialPlay)
            {
                activity.playTrackAt(0);

                // Clearing the flag keeps a later reconnection from restarting track 0.
                activity.pendingInitialPlay = false;
            }
        }
        activity.updateModeIndicators();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
    }
}
