/*
 * Callback for PointerPainter dialogs, called after the dialog's window has closed, so it may open
 * another dialog.
 */
package com.eltetia.drawonscreen.overlay;

/**
 * Receives the button clicked in a PointerPainter dialog: PointerPainter.BUTTON_POSITIVE (1) or
 * BUTTON_NEGATIVE, with the state of the "don't show again" box.
 */
public interface ActionListener {
    void onDialogResult(int actionId, int buttonId, boolean dontShowAgain);
}
