/*
 * Callback for width and height percentages chosen in a size picker.
 */
package com.eltetia.drawonscreen.overlay;

public interface OnSizeSelectedListener {
    void onSizeSelected(float widthPercent, float heightPercent);
}
