package com.braneno.bus.telolet.terlengkap;

/**
 * How the AudioService plays a track: streamed by Android's MediaPlayer.
 */
public enum PlayerType {
    STREAM
}
