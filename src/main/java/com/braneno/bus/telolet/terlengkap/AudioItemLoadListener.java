package com.braneno.bus.telolet.terlengkap;

final class AudioItemLoadListener implements ItemCallback {
    private final Audio111312 activity;
    private final AudioItem item;

    AudioItemLoadListener(Audio111312 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onLoaded(TrackMetadata result) {
        Audio111312.access$3700(activity, item, result);
    }

    @Override
    public void onError(String msg, int error) {
        String errmsg = "onError: " + error + " for: " + msg;

        switch (error)
        {
            case -1:
            case -3:
                activity.failedUrl = msg;
                break;
        }
    }
}
