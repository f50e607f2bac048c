package com.braneno.bus.telolet.terlengkap;

final class TrackInfoListener implements MetadataCallback {
   final AudioItem item;
   
   final Audio111370 activity;
   
   TrackInfoListener(Audio111370 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   public final void onResult(TrackInfo info) {
      this.activity.removeDialog(3);
      Audio111370.clearTrackInfo(this.activity);
      this.activity.trackInfoTitle = this.item.getTitle();
      if(info != null) {
         this.activity.trackInfoArtist = info.getArtist();
         this.activity.trackInfoAlbum = info.getAlbum();
         this.activity.trackInfoYear = info.getYear();
      } else {
         this.activity.trackInfoArtist = "";
         this.activity.trackInfoAlbum = "";
         this.activity.trackInfoYear = "";
      }

      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoExtra = this.item.getExtraInfo();
      Audio111370.prepareInfoDialog(this.activity);
      this.activity.showingTrackInfo = true;
      Audio111370.resetInfoState(this.activity);
      this.activity.showDialog(2);
   }
}
