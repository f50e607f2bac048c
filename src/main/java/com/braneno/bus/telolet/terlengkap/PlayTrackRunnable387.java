package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnable387 implements Runnable {
    final Audio111387 audio;
    final AudioItem item;
    final TrackMetadata track;

    PlayTrackRunnable387(Audio111387 activity, AudioItem audioItem, TrackMetadata metadata) {
        audio = activity;
        item = audioItem;
        track = metadata;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio111387.applyTrackMetadata(audio, item, track);
        Audio111387.refreshTrackInfo(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Audio111387.updateCacheState(audio, item.getId());
    }
}
