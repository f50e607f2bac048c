/*
 * A single query for objects that report whether they are currently enabled.
 */
package com.braneno.bus.telolet.terlengkap;

public interface Enabled {
    boolean isEnabled();
}
