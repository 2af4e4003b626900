/*
 * Shows a full-screen settings overlay with radio buttons that choose what a device shake does to
 * the menu bar and to drawing mode. Each choice is one of the strings on, off, toggle or ignore,
 * held in a field that outlives the overlay, so show checks the last choice every time it rebuilds
 * the view. setAction loads values from outside. Every radio click stores its value and reports it
 * at once to an OnShakeActionListener under a fixed key. Only the close button dismisses the
 * overlay.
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
import android.widget.RadioButton;

import com.eltetia.drawonscreen.R;

public class ShakeControllerOverlay implements View.OnClickListener {
    private Context context;
    private FrameLayout layout;
    /**
     * The first four radio buttons choose the menu-bar action and the last four choose the
     * drawing-mode action.
     */
    private RadioButton menuBarOnButton, menuBarOffButton, menuBarToggleButton, menuBarIgnoreButton,
            drawingModeOnButton, drawingModeOffButton, drawingModeToggleButton, drawingModeIgnoreButton;
    private Button closeButton;
    /**
     * Both actions start as ignore and are kept across dismiss and show.
     */
    private String menuBarAction = "ignore", drawingModeAction = "ignore";
    private OnShakeActionListener listener;

    public ShakeControllerOverlay(Context context) {
        this.context = context;
    }

    /**
     * The first argument is the preference key and the second the chosen value; nothing is sent
     * without a listener.
     */
    private void notifyAction(String action, String value) {
        if (listener != null) {
            listener.onShakeAction(action, value);
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Inflates, wires and attaches the overlay only when it is not already showing. Radio state
     * comes from the stored fields, not from the layout.
     */
    public void show() {
        if (!isShowing()) {
            layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.device_shake_controller, null);
            menuBarOnButton = layout.findViewById(R.id.device_shake_menu_bar_on);
            menuBarOffButton = layout.findViewById(R.id.device_shake_menu_bar_off);
            menuBarToggleButton = layout.findViewById(R.id.device_shake_menu_bar_toggle);
            menuBarIgnoreButton = layout.findViewById(R.id.device_shake_menu_bar_ignore);
            drawingModeOnButton = layout.findViewById(R.id.device_shake_drawing_mode_on);
            drawingModeOffButton = layout.findViewById(R.id.device_shake_drawing_mode_off);
            drawingModeToggleButton = layout.findViewById(R.id.device_shake_drawing_mode_toggle);
            drawingModeIgnoreButton = layout.findViewById(R.id.device_shake_drawing_mode_ignore);
            closeButton = layout.findViewById(R.id.button_close);
            menuBarOnButton.setOnClickListener(this);
            menuBarOffButton.setOnClickListener(this);
            menuBarToggleButton.setOnClickListener(this);
            menuBarIgnoreButton.setOnClickListener(this);
            drawingModeOnButton.setOnClickListener(this);
            drawingModeOffButton.setOnClickListener(this);
            drawingModeToggleButton.setOnClickListener(this);
            drawingModeIgnoreButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            // The default branch also covers ignore, so any stored value other than on, off or
            // toggle checks the ignore button.
            switch (menuBarAction) {
                case "on":
                    menuBarOnButton.setChecked(true);
                    break;
                case "off":
                    menuBarOffButton.setChecked(true);
                    break;
                case "toggle":
                    menuBarToggleButton.setChecked(true);
                    break;
                default:
                    menuBarIgnoreButton.setChecked(true);
                    break;
            }

            switch (drawingModeAction) {
                case "on":
                    drawingModeOnButton.setChecked(true);
                    break;
                case "off":
                    drawingModeOffButton.setChecked(true);
                    break;
                case "toggle":
                    drawingModeToggleButton.setChecked(true);
                    break;
                default:
                    drawingModeIgnoreButton.setChecked(true);
                    break;
            }

            // Same full-screen, non-focusable window as the other picker overlays, anchored at the
            // top-start corner.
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

    /**
     * Accepts only the two known keys and the four known actions; anything else leaves the stored
     * values unchanged. key must be non-null, and action must be too when the key matches, because
     * equals is called on them. Radios already on screen are not refreshed, so a value set while
     * showing appears on the next show. Example: setAction("on_shake_drawing_mode_action",
     * "toggle") sets drawingModeAction, so the drawing-mode toggle button is checked next time.
     */
    public void setAction(String key, String action) {
        if (key.equals("on_shake_menu_bars_action")) {
            if (action.equals("on") ||
                    action.equals("off") ||
                    action.equals("toggle") ||
                    action.equals("ignore")) {
                menuBarAction = action;
            }
        } else if (key.equals("on_shake_drawing_mode_action")) {
            if (action.equals("on") ||
                    action.equals("off") ||
                    action.equals("toggle") ||
                    action.equals("ignore")) {
                drawingModeAction = action;
            }
        }
    }

    public void setListener(OnShakeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unregisters clicks, removes the window and nulls every view so isShowing turns false; the
     * stored actions are kept.
     */
    public void dismiss() {
        if (isShowing()) {
            layout.setOnTouchListener(null);
            menuBarOnButton.setOnClickListener(null);
            menuBarOffButton.setOnClickListener(null);
            menuBarToggleButton.setOnClickListener(null);
            menuBarIgnoreButton.setOnClickListener(null);
            drawingModeOnButton.setOnClickListener(null);
            drawingModeOffButton.setOnClickListener(null);
            drawingModeToggleButton.setOnClickListener(null);
            drawingModeIgnoreButton.setOnClickListener(null);
            closeButton.setOnClickListener(null);
            getWindowManager().removeView(layout);
            layout = null;
            menuBarOnButton = null;
            menuBarOffButton = null;
            menuBarToggleButton = null;
            menuBarIgnoreButton = null;
            drawingModeOnButton = null;
            drawingModeOffButton = null;
            drawingModeToggleButton = null;
            drawingModeIgnoreButton = null;
            closeButton = null;
        }
    }

    public boolean isShowing() {
        return layout != null;
    }

    @Override
    public void onClick(View view) {
        // Unlike the shape and position pickers, a radio click stores and reports its value
        // without closing the overlay. Only the close button dismisses it, and that click sends
        // nothing.
        switch (view.getId()) {
            // Example: tapping the menu-bar on button sets menuBarAction to on and sends
            // on_shake_menu_bars_action with on to the listener.
            case R.id.device_shake_menu_bar_on:
                menuBarAction = "on";
                notifyAction("on_shake_menu_bars_action", menuBarAction);
                break;
            case R.id.device_shake_menu_bar_off:
                menuBarAction = "off";
                notifyAction("on_shake_menu_bars_action", menuBarAction);
                break;
            case R.id.device_shake_menu_bar_toggle:
                menuBarAction = "toggle";
                notifyAction("on_shake_menu_bars_action", menuBarAction);
                break;
            case R.id.device_shake_menu_bar_ignore:
                menuBarAction = "ignore";
                notifyAction("on_shake_menu_bars_action", menuBarAction);
                break;
            case R.id.device_shake_drawing_mode_on:
                drawingModeAction = "on";
                notifyAction("on_shake_drawing_mode_action", drawingModeAction);
                break;
            case R.id.device_shake_drawing_mode_off:
                drawingModeAction = "off";
                notifyAction("on_shake_drawing_mode_action", drawingModeAction);
                break;
            case R.id.device_shake_drawing_mode_toggle:
                drawingModeAction = "toggle";
                notifyAction("on_shake_drawing_mode_action", drawingModeAction);
                break;
            case R.id.device_shake_drawing_mode_ignore:
                drawingModeAction = "ignore";
                notifyAction("on_shake_drawing_mode_action", drawingModeAction);
                break;
            case R.id.button_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
