/*
 * The methods take no arguments and return nothing, so a click carries only which button it was;
 * the implementer keeps whatever state an action needs.
 */
package com.eltetia.drawonscreen.overlay;

/**
 * Receives the menu bar's button clicks, one method a button; the drawing mode button has two.
 */
public interface ShapeChangeListener {
    void showShapes();

    void onColorPicker();

    void onSizePicker();

    void onUndoLastStroke();

    void onCleanDrawings();

    void showOverlay();

    void onDrawingModeDisabled();

    void onMenuBarDisabled();

    void onPositionMenuBar();

    void onShakeController();

    void onInfoPage();

    void confirmShutdown();
}
