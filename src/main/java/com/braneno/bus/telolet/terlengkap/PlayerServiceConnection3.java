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

		Audio111383.access$4000();

		if (owner.audioService.getState() == PlayerState.Paused) {

			Audio111383.access$6800(owner);
		}

		if (owner.playlist != null
				&& owner.audioService != null) {

			Playlist newPlaylist = owner.audioService.getPlaylist();

			if (newPlaylist != null && newPlaylist.size() != 0) {

				if (owner.playlist.matches(newPlaylist)) {

					owner.playlist = newPlaylist;

					owner.audioService.preparePlaylist();

					owner.audioService.applySettings(Audio111383.access$4800());

					Audio111383.access$4800();

					PlaylistAdapter adapter = (PlaylistAdapter)
					owner.getListAdapter();

					if (adapter != null) {
						adapter.setPlaylist(newPlaylist);
					}
				}

			} else {
				owner.audioService.setPlaylist(owner.playlist);

				owner.audioService.preparePlaylist();

				owner.audioService.applySettings(Audio111383.access$4800());
			}

			Audio111383.access$4800();

			if (owner.pendingListRestore) {

				Audio111383.access$7600(owner);
				Audio111383.access$7700(owner);
			}
		}

		Audio111383.access$7100(owner);
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		owner.serviceConnected = false;
	}

}
