/*
 * Mutable holder of the brush with public fields and no range checks; DrawingOverlay.setup copies
 * each value into the overlay, so changing a field afterward does not reach the overlay.
 */
package com.eltetia.drawonscreen.drawer;

/**
 * Current brush: shape, colour channels (0-255) and the range the stroke size stays in.
 */
public class DrawerSettings {
    public ShapeType shape;
    public int alpha, red, green, blue;
    public float minSize, maxSize;

    public DrawerSettings(ShapeType shape, int alpha, int red, int green, int blue, float minSize, float maxSize) {
        this.shape = shape;
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.minSize = minSize;
        this.maxSize = maxSize;
    }
}
