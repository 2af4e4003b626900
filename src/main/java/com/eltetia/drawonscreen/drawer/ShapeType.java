/*
 * Four brush shapes; DrawingOverlay draws Fountain as lines and stamps the other three along each
 * segment.
 */
package com.eltetia.drawonscreen.drawer;

/**
 * Brush shape of a stroke; the names are saved as the shape setting.
 */
public enum ShapeType {
    Airbrush,
    Circle,
    Square,
    Fountain
}
