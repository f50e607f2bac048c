package com.braneno.bus.telolet.terlengkap;

final class SecondaryItemLoadListener implements ItemCallback {
    private final Audio111313 activity;
    private final AudioItem item;

    SecondaryItemLoadListener(Audio111313 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onLoaded(TrackMetadata result) {
        Audio111313.access$3700(activity, item, result);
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
