/*
 * Shows a full-screen overlay with one button per screen edge plus a cancel button, and reports
 * the chosen edge to an OnPositionSelectedListener. show inflates and attaches the view, and every
 * click closes it through dismiss. A non-null layout field is the showing state, and it prevents a
 * second attach or a second removal.
 */
package com.eltetia.drawonscreen.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.eltetia.drawonscreen.R;

public class PositionPickerOverlay implements View.OnClickListener {
    private Context context;
    private FrameLayout layout;
    private ImageButton leftButton, topButton, rightButton, bottomButton;
    private Button cancelButton;
    private OnPositionSelectedListener listener;

    public PositionPickerOverlay(Context context) {
        this.context = context;
    }

    /**
     * Drops the selection when no listener is set.
     */
    private void notifyPositionSelected(ScreenEdge position) {
        if (listener != null) {
            listener.onPositionSelected(position);
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Inflates fresh views on each show, so no views are held between appearances; a call while
     * showing does nothing.
     */
    public void show() {
        if (!isShowing()) {
            layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.menu_bar_position_picker, null);
            leftButton = layout.findViewById(R.id.menu_bar_position_picker_left);
            topButton = layout.findViewById(R.id.menu_bar_position_picker_top);
            rightButton = layout.findViewById(R.id.menu_bar_position_picker_right);
            bottomButton = layout.findViewById(R.id.menu_bar_position_picker_bottom);
            cancelButton = layout.findViewById(R.id.button_cancel);
            leftButton.setOnClickListener(this);
            topButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            bottomButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // MATCH_PARENT in both directions covers the screen. FLAG_LAYOUT_NO_LIMITS lets the
            // window extend past screen bounds, FLAG_WATCH_OUTSIDE_TOUCH asks for touches outside
            // it, and FLAG_NOT_FOCUSABLE keeps key input elsewhere.
            WindowManager.LayoutParams wParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT
            );

            wParams.gravity = Gravity.TOP | Gravity.START;
            wParams.x = 0;
            wParams.y = 0;
            getWindowManager().addView(layout, wParams);
        }
    }

    public void setListener(OnPositionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Unregisters clicks, detaches the window, then nulls the fields so isShowing becomes false
     * and show can inflate again. Does nothing when already dismissed.
     */
    public void dismiss() {
        if (isShowing()) {
            layout.setOnTouchListener(null);
            leftButton.setOnClickListener(null);
            topButton.setOnClickListener(null);
            rightButton.setOnClickListener(null);
            bottomButton.setOnClickListener(null);
            cancelButton.setOnClickListener(null);
            getWindowManager().removeView(layout);
            layout = null;
            leftButton = null;
            topButton = null;
            rightButton = null;
            bottomButton = null;
            cancelButton = null;
        }
    }

    public boolean isShowing() {
        return layout != null;
    }

    @Override
    public void onClick(View view) {
        // Cancel reaches the default branch, so it closes the picker without notifying.
        switch (view.getId()) {
            case R.id.menu_bar_position_picker_left:
                notifyPositionSelected(ScreenEdge.Left);
                break;
            case R.id.menu_bar_position_picker_top:
                notifyPositionSelected(ScreenEdge.Top);
                break;
            case R.id.menu_bar_position_picker_right:
                notifyPositionSelected(ScreenEdge.Right);
                break;
            case R.id.menu_bar_position_picker_bottom:
                notifyPositionSelected(ScreenEdge.Bottom);
                break;
            default:
                break;
        }
        // Runs after the listener callback on every click, so the listener still sees the overlay
        // attached.
        dismiss();
    }
}
