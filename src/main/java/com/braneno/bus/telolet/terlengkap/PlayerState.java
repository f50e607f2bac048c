package com.braneno.bus.telolet.terlengkap;

/**
 * The state of the player.
 */
public enum PlayerState {
    Stopped, Preparing, Playing, Paused
}
