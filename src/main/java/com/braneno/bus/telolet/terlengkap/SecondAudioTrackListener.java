/*
 * Passes the result of a track metadata load for one item to Audio111349 through postTrackInfo.
 * Success and failure both lead to a track info display.
 */
package com.braneno.bus.telolet.terlengkap;

final class SecondAudioTrackListener
    implements TrackLoadListener3
{
    final Audio111349 audio;
    final AudioItem item;

    SecondAudioTrackListener(Audio111349 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onTrackLoaded(TrackMetadata metadata)
    {
        Audio111349.postTrackInfo(audio, item, metadata);
    }
    
    @Override
    public final void onError(String url, int errcode)
    {
        StringBuilder b = new StringBuilder();
        b.append("onError: ").append(errcode).append(" for: ").append(url);
        String.valueOf(b);
        // Codes -3 and -1 store the failing url in lastBad7Html and other codes leave it
        // unchanged. Every error then posts empty metadata for the item.
        switch(errcode)
        {
            case -3:
            case -1:
                audio.lastBad7Html = url;
                break;
            default:
                break;
        }
        Audio111349.postTrackInfo(audio, item, TrackMetadata.empty());
    }
}
