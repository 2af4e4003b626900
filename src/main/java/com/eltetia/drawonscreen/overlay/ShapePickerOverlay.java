/*
 * Shows a full-screen overlay with four brush shapes and a cancel button, and reports the tapped
 * shape to an OnShapeSelectedListener. show inflates and attaches a fresh view when none is
 * showing, and every click ends in dismiss. A non-null layout field is the only showing state, and
 * it prevents a second attach or a second removal.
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
import com.eltetia.drawonscreen.drawer.ShapeType;

public class ShapePickerOverlay implements View.OnClickListener {
    private Context context;
    private FrameLayout layout;
    /**
     * One button per ShapeType, each handled in onClick.
     */
    private ImageButton airbrushButton, circleButton, squareButton, fountainButton;
    private Button cancelButton;
    private OnShapeSelectedListener listener;

    public ShapePickerOverlay(Context context) {
        this.context = context;
    }

    /**
     * Drops the choice when no listener is set.
     */
    private void notifyShapeSelected(ShapeType shape) {
        if (listener != null) {
            listener.onShapeSelected(shape);
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * A second show while visible is ignored because isShowing is true.
     */
    public void show() {
        if (!isShowing()) {
            layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.shape_picker, null);
            airbrushButton = layout.findViewById(R.id.shape_picker_shape_airbrush);
            circleButton = layout.findViewById(R.id.shape_picker_shape_circle);
            squareButton = layout.findViewById(R.id.shape_picker_shape_square);
            fountainButton = layout.findViewById(R.id.shape_picker_shape_fountain);
            cancelButton = layout.findViewById(R.id.button_cancel);
            airbrushButton.setOnClickListener(this);
            circleButton.setOnClickListener(this);
            squareButton.setOnClickListener(this);
            fountainButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // Covers the whole screen from the top-start corner. It is not focusable, so key input
            // stays with the window underneath, and it may extend past screen bounds.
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

    public void setListener(OnShapeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Unregisters clicks before removing the window, then nulls the views so a later show rebuilds
     * them. Does nothing when not showing.
     */
    public void dismiss() {
        if (isShowing()) {
            layout.setOnTouchListener(null);
            airbrushButton.setOnClickListener(null);
            circleButton.setOnClickListener(null);
            squareButton.setOnClickListener(null);
            fountainButton.setOnClickListener(null);
            cancelButton.setOnClickListener(null);
            getWindowManager().removeView(layout);
            layout = null;
            airbrushButton = null;
            circleButton = null;
            squareButton = null;
            fountainButton = null;
            cancelButton = null;
        }
    }

    public boolean isShowing() {
        return layout != null;
    }

    @Override
    public void onClick(View view) {
        // Each shape button maps to its ShapeType; Cancel falls to the default branch and sends
        // nothing.
        switch (view.getId()) {
            case R.id.shape_picker_shape_airbrush:
                notifyShapeSelected(ShapeType.Airbrush);
                break;
            case R.id.shape_picker_shape_circle:
                notifyShapeSelected(ShapeType.Circle);
                break;
            case R.id.shape_picker_shape_square:
                notifyShapeSelected(ShapeType.Square);
                break;
            case R.id.shape_picker_shape_fountain:
                notifyShapeSelected(ShapeType.Fountain);
                break;
            default:
                break;
        }
        // Every click closes the picker, after the listener has been called for a shape.
        dismiss();
    }
}
