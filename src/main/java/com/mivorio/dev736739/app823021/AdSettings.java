/*
 * Holds the banner placement names that loadBanner takes.
 */
package com.mivorio.dev736739.app823021;

public final class AdSettings {

    /**
     * Where a banner stands on a screen.
     */
    public enum Placement {
        CONTENT
    }
}
