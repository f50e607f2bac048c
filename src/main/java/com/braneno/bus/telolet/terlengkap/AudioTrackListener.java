/*
 * Passes the result of a track metadata load for one item to Audio111348, so the track info is
 * shown whether the load succeeds or fails.
 */
package com.braneno.bus.telolet.terlengkap;

final class AudioTrackListener
    implements TrackLoadListener3
{
    final Audio111348 audio;
    final AudioItem item;

    AudioTrackListener(Audio111348 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onTrackLoaded(TrackMetadata metadata)
    {
        audio.showTrackInfo(item, metadata);
    }
    
    @Override
    public final void onError(String url, int errcode)
    {
        StringBuilder b = new StringBuilder();
        b.append("onError: ").append(errcode).append(" for: ").append(url);
        String.valueOf(b);
        // Codes -3 and -1 record the failing url in lastBadHtml and any other code leaves it
        // unchanged. Every error then shows empty metadata for the item.
        switch(errcode)
        {
            case -3:
            case -1:
                audio.lastBadHtml = url;
                break;
            default:
                break;
        }
        audio.showTrackInfo(item, TrackMetadata.empty());
    }
}
