/*
 * Handles binding to the audio service for an Audio111385 owner. It stores the service, refreshes
 * the now-playing display and starts the ticker when the service is paused. It then adopts the
 * service's playlist when it matches, or pushes the owner's playlist to a service that has none,
 * and may refresh the list view. It finishes by updating the mode indicators.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionAlt implements ServiceConnection {

	final Audio111385 owner;

	PlayerServiceConnectionAlt(final Audio111385 owner) {

		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
										 final IBinder service) {

		owner.playerService = (AudioService) ((ServiceBinder) service)
				.getService();

		owner.serviceConnected = true;

		owner.refreshNowPlaying();

		if (owner.playerService.getState() == PlayerState.Paused) {

			owner.startProgressTicker();
		}

		if (owner.playlist != null
				&& owner.playerService != null) {

			Playlist newPlaylist = owner.playerService.getPlaylist();

			// A null or empty service playlist counts as none, so the owner's playlist is pushed
			// to the service instead.
			if (newPlaylist != null && newPlaylist.size() != 0) {

				// If the service holds a different non-empty playlist, nothing is adopted,
				// refreshed or pushed.
				if (owner.playlist.isSamePlaylist(newPlaylist)) {

					owner.playlist = newPlaylist;

					owner.playerService.refresh();

					owner.playerService.setAutoPlay(Audio111385.sTrackInfoEnabled);

					PlaylistAdapter adapter = (PlaylistAdapter)
					owner.getListAdapter();

					if (adapter != null) {
						adapter.setPlaylist(newPlaylist);
					}
				}

			} else {
				owner.playerService.setPlaylist(owner.playlist);

				owner.playerService.refresh();

				owner.playerService.setAutoPlay(Audio111385.sTrackInfoEnabled);
			}

			// Unlike the Audio111383 path, a pending restore here only refreshes the list view,
			// with no playlist sync first.
			if (owner.pendingListRestore) {

				owner.refreshListView(owner.getListView());
			}
		}

		owner.updateModeIndicators();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {

		// Only the flag is cleared here. playerService keeps its reference.
		owner.serviceConnected = false;
	}

}
