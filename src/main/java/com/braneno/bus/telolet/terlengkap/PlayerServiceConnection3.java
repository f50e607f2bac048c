/*
 * Handles binding to the audio service. It stores the service on the owner, refreshes the seek bar
 * and starts the blink when the service is paused. It then reconciles playlists: it adopts the
 * service's playlist when it is the same one, or hands the owner's playlist to a service that has
 * none. It may restore the list position, and it finishes by updating the mode indicators.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection3 implements ServiceConnection {

	final Audio111383 owner;

	PlayerServiceConnection3(final Audio111383 owner) {

		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
										 final IBinder service) {

		owner.audioService = (AudioService) ((ServiceBinder) service)
				.getService();

		owner.serviceConnected = true;

		owner.updateSeekBar();


		// Only a paused player starts the progress blink.
		if (owner.audioService.getState() == PlayerState.Paused) {

			owner.startProgressBlink();
		}

		if (owner.playlist != null
				&& owner.audioService != null) {

			Playlist newPlaylist = owner.audioService.getPlaylist();

			// A null or empty service playlist counts as none, so the owner's playlist is pushed
			// to the service instead.
			if (newPlaylist != null && newPlaylist.size() != 0) {

				// If the service holds a different non-empty playlist, nothing is adopted,
				// refreshed or pushed.
				if (owner.playlist.isSamePlaylist(newPlaylist)) {

					// Owner and adapter both take the service's instance, so all three refer to
					// one playlist object.
					owner.playlist = newPlaylist;

					owner.audioService.refresh();

					owner.audioService.setAutoPlay(Audio111383.enabledFlag);


					PlaylistAdapter adapter = (PlaylistAdapter)
					owner.getListAdapter();

					if (adapter != null) {
						adapter.setPlaylist(newPlaylist);
					}
				}

			} else {
				owner.audioService.setPlaylist(owner.playlist);

				owner.audioService.refresh();

				owner.audioService.setAutoPlay(Audio111383.enabledFlag);
			}


			// A pending restore first syncs the playlist with the service, then restores the list
			// view's position.
			if (owner.pendingListRestore) {

				owner.syncServicePlaylist(owner.playlist);
				owner.restoreListPosition(owner.getListView());
			}
		}

		owner.updateModeIndicators();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Only the flag is cleared here. audioService keeps its reference.
		owner.serviceConnected = false;
	}

}
