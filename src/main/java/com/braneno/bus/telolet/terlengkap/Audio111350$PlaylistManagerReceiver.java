/*
 * Applies playlist manager results to the activity. A loaded or expanded playlist is taken from
 * the manager's static current playlist and given the activity's current repeat and play-order
 * modes. It is then pushed to the service and the list view and reported through onPlaylistReady.
 * A not-loaded result asks the activity to expand instead, and an expansion error hides the
 * progress indicator.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
* Broadcast receiver class for intents from the PlaylistManager.
*/
public class Audio111350$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio111350 activity;

    public Audio111350$PlaylistManagerReceiver(Audio111350 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // Decided before activity.playlist is replaced, so the comparison is against the
            // playlist the activity held until now.
            boolean resetAudioServicePlaylist = true;

            // Only hand the new playlist to the service when it has none or still holds the old one.
            if ((activity.audioService == null)
            ||  ((activity.audioService.getPlaylist() != null)
                &&  (activity.audioService.getPlaylist().isSamePlaylist(activity.playlist) == false)))
            {
                resetAudioServicePlaylist = false;
            }

            // Read before the swap, so the activity's current modes override whatever modes the
            // published playlist carries.
            final RepeatMode rm = activity.getRepeatMode();
            final PlayOrder sm = activity.getPlaylistMode();
            final Playlist playlist = Audio111350_PlaylistManager.getCurrentPlaylist();

            if (playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(rm);
                activity.playlist.setPlayOrder(sm);
                activity.updateServicePlaylist(activity.playlist);
                activity.populateList(activity.getListView());
                activity.updateModeIcons();
                activity.savePlaylist();

                if (resetAudioServicePlaylist == true)
                {
                    // audioService is non-null here, since a null service leaves the flag false.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.refreshPlaybackControls();

                // Restarts the ticker only for a paused track played from the playlist, matching
                // the Paused handling in the audio service receiver.
                if ((activity.audioService != null)
                &&  (activity.isPlayingFromPlaylist() == true)
                &&  (activity.audioService.getState() == PlayerState.Paused))
                {
                    activity.startProgressTicker();
                }

                activity.onPlaylistReady();
            }
        }
        else
        if ("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            // When no saved playlist could be used, the activity is asked to expand one.
            activity.expandPlaylist();
        }
        else
        if ("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            // Same flow as the loaded case, except that the playlist is not saved here and the
            // ticker is left alone.
            boolean resetAudioServicePlaylist = true;

            if ((activity.audioService == null)
            ||  ((activity.audioService.getPlaylist() != null)
                &&  (activity.audioService.getPlaylist().isSamePlaylist(activity.playlist) == false)))
            {
                resetAudioServicePlaylist = false;
            }

            final RepeatMode rm = activity.getRepeatMode();
            final PlayOrder sm = activity.getPlaylistMode();
            final Playlist playlist = Audio111350_PlaylistManager.getCurrentPlaylist();

            if (playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(rm);
                activity.playlist.setPlayOrder(sm);
                activity.updateServicePlaylist(activity.playlist);
                activity.populateList(activity.getListView());
                activity.updateModeIcons();

                if (resetAudioServicePlaylist == true)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.onPlaylistReady();
            }

            // Hidden whether or not a playlist was published.
            activity.hideProgressIndicator();
        }
        else
        if ("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
        {
        }
        else
        if ("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.ERROR".equals(action))
        {
            String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");

            if (statusName != null)
            {
                // valueOf throws if the name matches no PlaylistStatus constant; of all statuses,
                // only ERROR_EXPANDING is acted on.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);

                switch (status)
                {
                    case ERROR_EXPANDING:
                        activity.hideProgressIndicator();
                        break;

                    default:
                        break;
                }
            }
        }
    }

}
