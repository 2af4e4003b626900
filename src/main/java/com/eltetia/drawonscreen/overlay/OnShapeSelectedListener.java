/*
 * Callback for the shape chosen in the shape picker overlay.
 */
package com.eltetia.drawonscreen.overlay;

import com.eltetia.drawonscreen.drawer.ShapeType;

public interface OnShapeSelectedListener {
    void onShapeSelected(ShapeType shape);
}
