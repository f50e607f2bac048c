package com.braneno.bus.telolet.terlengkap;

final class SecondPlayTrackRunnable2
    implements Runnable
{
    final Audio111349 audio;
    final AudioItem item;

    SecondPlayTrackRunnable2(Audio111349 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void run()
    {
        audio.removeDialog(3);
        audio.clearTrackInfoState();
        audio.resetPlayingState();
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoPath = item.getPath();
        audio.refreshTrackViews();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
