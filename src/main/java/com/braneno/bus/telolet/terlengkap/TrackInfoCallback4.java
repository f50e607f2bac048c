package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback4 implements TrackInfoListener2 {

    final Audio111335 player;
    final AudioItem item;

    TrackInfoCallback4(Audio111335 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    public final void onTrackInfo(TrackInfo trackinfo) {
        player.removeDialog(3);
        Audio111335.clearTrackDetails(player);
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
        Audio111335.resetDisplay(player);
        player.infoDialogOpen = true;
        Audio111335.hidePendingDialog(player);
        player.showDialog(2);
    }
}
