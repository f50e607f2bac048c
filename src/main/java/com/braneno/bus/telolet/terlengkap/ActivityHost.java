/*
 * Lists three host states, NONE, DOWN and UP, with no behaviour attached.
 */
package com.braneno.bus.telolet.terlengkap;

public enum ActivityHost {
    NONE,
    DOWN,
    UP;
}
