package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

// Audio111397's scroll of the track-info dialog to its saved position (a copy of Audio111304's ScrollToBottomTask).
final class ScrollToBottomTask111397 implements Runnable {
    final Audio111397 audio;
    final ScrollView scrollView;

    ScrollToBottomTask111397(Audio111397 a, ScrollView sv) {
        this.audio = a;
        this.scrollView = sv;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
