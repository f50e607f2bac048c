/*
 * Connects an activity to an audio service through a ServiceConnection. On connect it stores the
 * service, marks it bound, refreshes the controls and paused display, and then reconciles
 * playlists. If the service has no tracks, the activity's playlist seeds it. If the service holds
 * the same playlist, the activity and the list adapter adopt the service's instance. On disconnect
 * only the bound flag is cleared, and audioService keeps its last reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection8 implements ServiceConnection {
    final Audio111346 activity;

    PlayerServiceConnection8(final Audio111346 activity1) {
        activity = activity1;
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        activity.serviceBound = false;
    }

    @Override
    public final void onServiceConnected(final ComponentName className,
                                         final IBinder service) {
        // first get serviceBinder object
        final ServiceBinder serviceBinder = (ServiceBinder)service;
        // The cast assumes the binder is a ServiceBinder holding an AudioService; any other binder
        // throws ClassCastException.
        activity.audioService = (AudioService)serviceBinder.getService();
        activity.serviceBound = true;

        activity.updatePlayerControls();


        // display update
        final PlayerState state = activity.audioService.getState();
        if (state == PlayerState.Paused) {
            activity.showPausedState();
        }

        if (activity.playlist != null) {
            // mirror the current playlist
            // (however it may have changed since we last ran)
            if (activity.audioService != null) {
                final Playlist refPl = activity.audioService.getPlaylist();
                // A null or empty service playlist means the service has nothing to keep, so the
                // activity's copy is pushed in.
                if ( ( refPl == null ) || ( refPl.size() == 0 ) ) {
                    activity.audioService.setPlaylist (activity.playlist); // initialise it
                    activity.audioService.refresh();
                    activity.audioService.setAutoPlay(Audio111346.sTrackInfoEnabled);
                } else {
                    // not new - compare
                    if ( activity.playlist.isSamePlaylist(refPl) ) {
                        // Taking the service's instance leaves the activity and the service
                        // sharing one playlist object.
                        activity.playlist = refPl;
                        activity.audioService.refresh();
                        activity.audioService.setAutoPlay(Audio111346.sTrackInfoEnabled);
                        // refresh playlist
                        final PlaylistAdapter listAdapter = (PlaylistAdapter)activity.getListAdapter();
                        if (listAdapter != null) { // not during initialisation
                            listAdapter.setPlaylist ( refPl );
                        }
                    }
                }
                // This check runs after either branch, including when the playlists differ.
                if (activity.playlistNeedsSync) {
                    activity.createAdapter(activity.getListView());
                }
            }
        }
        // This runs even when the activity has no playlist.
        activity.updateModeIndicators();
    }
}
