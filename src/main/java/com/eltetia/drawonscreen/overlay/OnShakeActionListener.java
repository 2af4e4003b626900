/*
 * Callback receiving a shake preference key and its newly chosen action.
 */
package com.eltetia.drawonscreen.overlay;

public interface OnShakeActionListener {
    void onShakeAction(String key, String action);
}
