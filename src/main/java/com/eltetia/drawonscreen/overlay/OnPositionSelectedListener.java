/*
 * Callback for the edge chosen in the position picker overlay.
 */
package com.eltetia.drawonscreen.overlay;

public interface OnPositionSelectedListener {
    void onPositionSelected(ScreenEdge position);
}
