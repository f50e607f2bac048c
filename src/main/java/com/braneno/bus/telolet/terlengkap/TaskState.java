package com.braneno.bus.telolet.terlengkap;

/**
 * The state of a playlist load or save.
 */
public enum TaskState {
    PENDING, RUNNING, FINISHED, FAILED, CANCELLED
}
