package com.braneno.bus.telolet.terlengkap;

// A running track-info task (asset, remote or stream) that a screen can cancel.
public interface MetadataTask {
    boolean cancel(boolean mayInterruptIfRunning);
}
