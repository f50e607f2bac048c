/*
 * Handles playlist-manager broadcasts for an Audio111369 host. A loaded or expanded playlist is
 * fetched from Audio111369_PlaylistManager.getCurrentPlaylist, given the host's current repeat
 * mode and play order, synced to the service and rebound to the list. A not-loaded result starts
 * an expansion, and an expansion error hides the progress indicator.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111369$PlaylistManagerReceiver extends BroadcastReceiver
{
  final Audio111369 host;

  public Audio111369$PlaylistManagerReceiver(Audio111369 audioAct)
  {
    host = audioAct;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {

    final String action = intent.getAction();
    if ("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
    {
      boolean isPlaying = false;
      // Evaluated before host.playlist is replaced, so it compares against the old playlist. It is
      // true when the service has no playlist or holds the same one, and only when audioService is
      // non-null, which keeps the later dereference safe.
      if (host.audioService != null) {
	      if (host.audioService.getPlaylist() == null  ||
	    	host.audioService.getPlaylist().isSamePlaylist(host.playlist)) {
	    	  isPlaying = true;
	      }
      }
      // Modes are read from the host first so the user's current settings carry over onto the
      // newly loaded playlist.
      RepeatMode repeatMode = host.getRepeatMode();
      PlayOrder playlistMode = host.getPlaylistMode();
      Playlist playlist = Audio111369_PlaylistManager.getCurrentPlaylist();
      if (playlist != null) {
	      host.playlist = playlist;
	      host.playlist.setRepeatMode(repeatMode);
	      host.playlist.setPlayOrder(playlistMode);
	      host.syncServicePlaylist(host.playlist);
	      host.bindList(host.getListView());
	      host.updateModeIndicators();
	      // Only the loaded branch persists the playlist through the host; the expanded branch
	      // does not call savePlaylist.
	      host.savePlaylist();
	      if (isPlaying) {
	    	  host.audioService.setPlaylist(host.playlist);
	    	  host.audioService.refresh();
	    }
	    host.updateSeekBar();
	    if (host.audioService != null  &&
	    	host.isPlayingPlaylist()  &&
	    	host.audioService.getState() == PlayerState.Paused) {
	    	host.startProgressUpdates();
	    }
	    host.enableAudioWidgets();
      }
    }
    else if ("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
    {
      // No usable stored playlist, so the host builds one by expansion instead.
      host.expandPlaylist();
    }
    else if ("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
    {
      boolean isPlaying = false;
      if (host.audioService != null) {
	      if (host.audioService.getPlaylist() == null  ||
	    	host.audioService.getPlaylist().isSamePlaylist(host.playlist)) {
	    	  isPlaying = true;
	      }
      }
      RepeatMode repeatMode = host.getRepeatMode();
      PlayOrder playlistMode = host.getPlaylistMode();
      Playlist playlist = Audio111369_PlaylistManager.getCurrentPlaylist();
      if (playlist != null) {
	      host.playlist = playlist;
	      host.playlist.setRepeatMode(repeatMode);
	      host.playlist.setPlayOrder(playlistMode);
	      host.syncServicePlaylist(host.playlist);
	      host.bindList(host.getListView());
	      host.updateModeIndicators();
	      if (isPlaying) {
	    	  host.audioService.setPlaylist(host.playlist);
	    	  host.audioService.refresh();
	    }
	    host.enableAudioWidgets();
      }
      // Progress is hidden even when no playlist was available.
      host.hideProgress();
    }
    else if ("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
    {
      // Do nothing
    }
    else if ("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.ERROR".equals(action))
    {
    	final String status = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
    	if (status != null) {
    		// An unknown status name throws IllegalArgumentException. Only ERROR_EXPANDING
    		// produces any action.
    		switch (PlaylistStatus.valueOf(status)) {
    			case ERROR_EXPANDING:
    				host.hideProgress();
    				break;
    			default:
    				break;
    		}
    	}
    }
  }

}
