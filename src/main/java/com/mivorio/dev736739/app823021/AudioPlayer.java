/*
 * Names the playback states, which broadcasts carry as name() strings.
 */
package com.mivorio.dev736739.app823021;

/**
 * The audio player service's names, as its state broadcasts carry them.
 */
public final class AudioPlayer {

    public enum PlaybackState {
        Playing,
        Paused,
        Stopped
    }
}
