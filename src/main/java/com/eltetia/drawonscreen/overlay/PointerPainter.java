/*
 * Shows one dialog window at a time: showDialog closes any open one before building the next, and
 * the two show helpers only fill in its arguments. The window holds the only view references,
 * while the dialog's texts are plain fields kept until the next showDialog and readable through
 * the getters. onClick is the only path that reports; it reads the box and closes the window
 * before calling the ActionListener.
 */
package com.eltetia.drawonscreen.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltetia.drawonscreen.R;

/**
 * Dialogs that the service paints as overlay windows: a title, a message, an optional "don't show
 * again" box and one or two buttons. A click closes the window, then reports the dialog's id, the
 * button and the box's state. The last dialog's values stay after it closes, so that it can be
 * shown again.
 */
public class PointerPainter implements View.OnClickListener {
    /**
     * Values passed as buttonId to ActionListener.onDialogResult.
     */
    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_NEGATIVE = 2;

    private Context context;
    private FrameLayout layout;
    private CheckBox checkBox;
    private ActionListener listener;
    /**
     * The caller's id, echoed back in the result, so one listener can tell dialogs apart.
     */
    private int dialogId;
    private String title, message, positiveButton, negativeButton;
    private boolean showCheckbox;

    public PointerPainter(Context context) {
        this.context = context;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void showConfirmDialog(int id, String title, String message, String yes, String no) {
        showDialog(id, title, message, yes, no, false);
    }

    public void showMessageDialog(int id, String title, String message, String ok, boolean checkbox) {
        showDialog(id, title, message, ok, null, checkbox);
    }

    /**
     * Replaces any open dialog. With no negative text the negative button is left out.
     */
    public void showDialog(int id, String title, String message, String positive, String negative, boolean checkbox) {
        // Without this the earlier window would lose its only reference and stay on screen.
        dismiss();
        dialogId = id;
        this.title = title;
        this.message = message;
        positiveButton = positive;
        negativeButton = negative;
        showCheckbox = checkbox;

        layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.pointer_painter, null);
        ((TextView)layout.findViewById(R.id.pointer_painter_title)).setText(title);
        ((TextView)layout.findViewById(R.id.pointer_painter_message)).setText(message);
        checkBox = layout.findViewById(R.id.pointer_painter_checkbox);
        // Hidden rather than removed, because onClick reads checkBox for every dialog.
        checkBox.setVisibility(checkbox ? View.VISIBLE : View.GONE);
        Button positiveView = layout.findViewById(R.id.pointer_painter_positive);
        positiveView.setText(positive);
        positiveView.setOnClickListener(this);
        Button negativeView = layout.findViewById(R.id.pointer_painter_negative);
        // A hidden negative button gets no click listener, so only the positive button can report.
        if (negative == null) {
            negativeView.setVisibility(View.GONE);
        } else {
            negativeView.setText(negative);
            negativeView.setOnClickListener(this);
        }

        // Covers the whole screen, may extend past its bounds and takes no focus.
        WindowManager.LayoutParams wParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT
        );
        wParams.gravity = Gravity.TOP | Gravity.START;
        getWindowManager().addView(layout, wParams);
    }

    public boolean isShowing() {
        return layout != null;
    }

    /**
     * Closes the window without a report; the dialog's values stay.
     */
    public void dismiss() {
        if (isShowing()) {
            getWindowManager().removeView(layout);
            layout = null;
            // The saved title, message and button texts are left alone, so the getters still
            // return them.
            checkBox = null;
        }
    }

    public int getDialogId() {
        return dialogId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveButton() {
        return positiveButton;
    }

    public String getNegativeButton() {
        return negativeButton;
    }

    public boolean hasCheckbox() {
        return showCheckbox;
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons register this listener, so any id other than the positive one means
        // the negative button.
        int button = view.getId() == R.id.pointer_painter_positive ? BUTTON_POSITIVE : BUTTON_NEGATIVE;
        // Read first, because dismiss() nulls checkBox.
        boolean dontShowAgain = checkBox.isChecked();
        // Closed before the report, so a dialog that the listener opens in response is not closed
        // right after.
        dismiss();
        if (listener != null) {
            listener.onDialogResult(dialogId, button, dontShowAgain);
        }
    }
}
