package com.braneno.bus.telolet.terlengkap;

/**
 * Receives the looked-up track info for one item and shows it in dialog 2 after removing dialog 3.
 * The title and description come from the item. infoName, infoArtist and infoAlbum take the info's
 * artist, album and year in that order, or empty strings when the info is null.
 */
final class TrackInfoCallback4 implements TrackInfoListener2 {

    final Audio111335 player;
    final AudioItem item;

    TrackInfoCallback4(Audio111335 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    public final void onTrackInfo(TrackInfo trackinfo) {
        player.removeDialog(3);
        player.cacheRefreshTask = null;
        player.itemName = item.getTitle();
        if (trackinfo != null) {
            player.infoName = trackinfo.getArtist();
            player.infoArtist = trackinfo.getAlbum();
            player.infoAlbum = trackinfo.getYear();
        } else {
            player.infoName = "";
            player.infoArtist = "";
            player.infoAlbum = "";
        }
        player.infoExtra = "";
        player.itemDetail = item.getDescription();
        player.infoDialogOpen = true;
        player.pendingTrackItem = null;
        player.showDialog(2);
    }
}
