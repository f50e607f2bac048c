/*
 * Reacts to the playlist manager's broadcasts by swapping the activity's playlist and refreshing
 * its views. On a load or an expansion it takes the manager's current playlist, carries the
 * activity's repeat mode and play order over to it, and rebinds the adapter and list. It hands the
 * playlist to the audio service only when the service has no playlist or the same one. The
 * activity is told that expansion has finished both when it succeeds and when it fails with an
 * expansion error.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111315$PlaylistManagerReceiver
				extends BroadcastReceiver {

			final Audio111315 activity;

			public Audio111315$PlaylistManagerReceiver(Audio111315 activity) {
				super();

				this.activity = activity;
			}

			@Override
				public void onReceive(Context context, Intent intent) {
					String act = intent.getAction();
					// startPlayer is computed before activity.playlist is replaced, so it compares
					// the service's playlist with the one the activity held before this load.
					if ("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(act)) {
						// playlist was loaded
						boolean startPlayer =
								(activity.audioService != null) &&
								((activity.audioService.getPlaylist() == null) ||
								activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

						RepeatMode repeatMode = activity.getRepeatMode();
						PlayOrder playOrder = activity.getPlayOrder();

						// get current playlist
						Playlist playlist =
								Audio111315_PlaylistManager.getCurrentPlaylist();

						// A null current playlist skips every update in this branch, and the old
						// playlist stays on screen.
						if (playlist != null) {
							// keep current settings
							activity.playlist = playlist;
							activity.playlist.setRepeatMode(repeatMode);
							activity.playlist.setPlayOrder(playOrder);

							activity.setAdapterPlaylist(activity.playlist);

							// update list display
							activity.refreshListView(activity.getListView());

							// reset current time label
							activity.updateModeIndicators();

							activity.refreshPlaylistInfo();

							// A service that already holds a different playlist is left alone;
							// otherwise the new playlist is set first and then refreshed.
							if (startPlayer) {
								// start player
								activity.audioService.setPlaylist(activity.playlist);
								activity.audioService.refresh();
							}

							activity.stopProgressTicker();

							activity.updateControls();


							// After the controls are rebuilt, a paused service gets the paused
							// view again. This is the only check in the receiver that the service
							// is bound.
							if ((activity.audioService != null)
								&& activity.isServiceBound()
								&& (activity.audioService.getState() == PlayerState.Paused))
							{
								activity.onPlaybackPaused();
							}

							activity.updateCacheStatus();
						}
					} else if ("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(act)) {
						// playlist was not loaded
						activity.onPlaylistNotLoaded();
					} else if ("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(act)) {
						// playlist was expanded
						boolean startPlayer =
								(activity.audioService != null) &&
								((activity.audioService.getPlaylist() == null) ||
								activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

						RepeatMode repeatMode = activity.getRepeatMode();
						PlayOrder playOrder = activity.getPlayOrder();

						// get current playlist
						Playlist playlist =
								Audio111315_PlaylistManager.getCurrentPlaylist();

						// onExpandFinished, after this block, runs even when no current playlist
						// is available.
						if (playlist != null) {
							// keep current settings
							activity.playlist = playlist;
							activity.playlist.setRepeatMode(repeatMode);
							activity.playlist.setPlayOrder(playOrder);

							// Expansion repeats the load steps but skips the playlist info,
							// progress ticker, controls and pause handling.
							activity.setAdapterPlaylist(activity.playlist);

							// update list display
							activity.refreshListView(activity.getListView());

							// reset current time label
							activity.updateModeIndicators();

							if (startPlayer) {
								// start player
								activity.audioService.setPlaylist(activity.playlist);
								activity.audioService.refresh();
							}

							activity.updateCacheStatus();
						}

						// expansion finished
						activity.onExpandFinished();
					} else if ("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(act)) {
						// playlist was saved
					} else if ("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.broadcast.ERROR".equals(act)) {
						// error
						String statusName =
								intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
						// A missing STATUS extra is ignored, and a present one must name a
						// PlaylistStatus constant or valueOf throws. Only ERROR_EXPANDING acts,
						// closing the expansion the same way the success path does.
						if (statusName != null) {
							PlaylistStatus status =
									PlaylistStatus.valueOf(statusName);
							switch (status) {
								case ERROR_EXPANDING:
									// expansion finished
									activity.onExpandFinished();
									break;

								default:
									// do nothing
									break;
							}
						}
					}
				}
		}
