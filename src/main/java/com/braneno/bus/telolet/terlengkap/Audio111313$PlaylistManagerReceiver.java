/*
 * Reacts to the playlist manager's broadcasts by installing the manager's current playlist on the
 * owning Audio111313. A loaded or expanded playlist takes the owner's current repeat and
 * play-order modes and is applied to the list view. It is passed to the audio service only if that
 * service had no playlist or already held the same one. A failed load clears the owner's playlist,
 * and both the expanded and the expansion-error cases hide the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A {@link BroadcastReceiver} subclass that handles broadcasts sent by the
 * {@link Audio111313_PlaylistManager} service.
 */
public class Audio111313$PlaylistManagerReceiver extends BroadcastReceiver {

    /**
     * The activity whose playlist field and views every branch updates; it is set once in the
     * constructor.
     */
    final Audio111313 owner;
    
    public Audio111313$PlaylistManagerReceiver(final Audio111313 owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        PlaylistStatus status;
        String statusString;
        boolean startNewPlaybackOnSuccesfulLoad;
        RepeatMode repeatMode;
        PlayOrder playlistMode;
        Playlist playlistToApply;
        
        action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // This runs before owner.playlist is replaced, so the service's playlist is compared
            // with the one shown before. The new playlist is given to the service only when the
            // service has none or holds that same playlist, so a different playlist in the service
            // is left alone.
            startNewPlaybackOnSuccesfulLoad = (owner.audioService != null) && ((owner.audioService.getPlaylist() == null) || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist));
            //Restore the latest repeat and play order modes set, and apply these to the new playlist.
            repeatMode = owner.getRepeatMode();
            playlistMode = owner.getPlaylistMode();
            playlistToApply = Audio111313_PlaylistManager.getCurrentPlaylist();
            // A null current playlist skips every update below, the cache refresh included.
            if (playlistToApply != null) {
                owner.playlist = playlistToApply;
                owner.playlist.setRepeatMode(repeatMode);
                owner.playlist.setPlayOrder(playlistMode);
                owner.applyPlaylist(owner.playlist);
                owner.updateListAdapter(owner.getListView());
                owner.updateModeIndicators();
                // Only the loaded case calls onPlaylistLoaded and brings the seek bar up to date;
                // the expanded case does neither.
                owner.onPlaylistLoaded();
                if (startNewPlaybackOnSuccesfulLoad) {
                    // audioService is non-null here, because the flag is only true when it was
                    // non-null.
                    owner.audioService.setPlaylist(owner.playlist);
                    owner.audioService.refresh();
                }
                owner.stopProgressTicker();
                owner.updateSeekBar();
                if (owner.audioService != null) {
                    // The paused display is applied again after the list and seek bar have been
                    // rebuilt.
                    if (owner.isServiceBound() && (owner.audioService.getState() == PlayerState.Paused)) {
                        owner.onPaused();
                    }
                }
                owner.refreshCache();
            }
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // A playlist that failed to load leaves the owner with no playlist.
            owner.clearPlaylist();
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // This is the same check as for a load, taken before the expanded playlist replaces
            // owner.playlist.
            startNewPlaybackOnSuccesfulLoad = (owner.audioService != null) && ((owner.audioService.getPlaylist() == null) || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist));
            //Restore the latest repeat and play order modes set, and apply these to the new playlist.
            repeatMode = owner.getRepeatMode();
            playlistMode = owner.getPlaylistMode();
            playlistToApply = Audio111313_PlaylistManager.getCurrentPlaylist();
            if (playlistToApply != null) {
                owner.playlist = playlistToApply;
                owner.playlist.setRepeatMode(repeatMode);
                owner.playlist.setPlayOrder(playlistMode);
                owner.applyPlaylist(owner.playlist);
                owner.updateListAdapter(owner.getListView());
                owner.updateModeIndicators();
                if (startNewPlaybackOnSuccesfulLoad) {
                    owner.audioService.setPlaylist(owner.playlist);
                    owner.audioService.refresh();
                }
                owner.refreshCache();
            }
            // The progress indicator is hidden even when the manager has no current playlist.
            owner.hideRefreshProgress();
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Saving needs no update on this screen.
            ;
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.broadcast.ERROR".equals(action)) {
            // Only ERROR_EXPANDING is acted on. Other statuses, or a missing status extra, leave
            // the screen as it is, and a status that names no PlaylistStatus constant makes
            // valueOf throw.
            statusString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                status = PlaylistStatus.valueOf(statusString);
                switch (status) {
                    case ERROR_EXPANDING:
                        owner.hideRefreshProgress();
                        break;
                    default:
                }
            }
        }
    }
}
