package com.eltetia.drawonscreen.overlay;

/**
 * Receives the menu bar's button clicks, one method a button; the drawing mode button has two.
 */
public interface ShapeChangeListener {
    void showShapes();

    void startDrawing();

    void refreshSize();

    void hideDrawing();

    void hideOverlay();

    void showOverlay();

    void onDrawingModeDisabled();

    void onMenuBarDisabled();

    void startMotion();

    void startShakeDetection();

    void onUpgradeRequested();

    void confirmShutdown();
}
