package com.braneno.bus.telolet.terlengkap;

/** Formats a play position or duration, as the seek bar shows it. */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** Milliseconds as m:ss (minutes are not wrapped into hours). */
    public static String format(int millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("negative time: " + millis);
        }
        int seconds = millis / 1000;
        int s = seconds % 60;
        return (seconds / 60) + ":" + (s < 10 ? "0" : "") + s;
    }
}
