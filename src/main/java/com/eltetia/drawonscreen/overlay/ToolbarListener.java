/*
 * Called on each slider move the user makes, always with all four channels.
 */
package com.eltetia.drawonscreen.overlay;

/**
 * Receives the colour set with ColorDrawer's sliders, each channel 0-255.
 */
public interface ToolbarListener {
    void setColor(int alpha, int r, int g, int b);
}
