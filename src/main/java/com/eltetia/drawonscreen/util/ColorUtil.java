/*
 * Builds packed ARGB colours from separate channels.
 */
package com.eltetia.drawonscreen.util;

public final class ColorUtil {
    private ColorUtil() {
    }

    /**
     * Packs 0-255 channels into one ARGB int, alpha in the top byte.
     */
    public static int toColor(int alpha, int red, int green, int blue) {
        // Example: (255, 255, 0, 0) gives 0xFFFF0000, opaque red; no channel is masked, so each
        // must stay within 0-255.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
