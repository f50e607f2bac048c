package com.braneno.bus.telolet.terlengkap;

/** Usage analytics: like the ads, a service that is not rebuilt, so nothing is sent. */
final class Analytics {
    private Analytics() {
    }

    static void trackAboutView() {
    }
}
