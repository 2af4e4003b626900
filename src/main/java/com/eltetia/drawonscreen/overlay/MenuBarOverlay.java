/*
 * Manages a system-overlay menu bar pinned to one screen edge and sends its button clicks to a
 * ShapeChangeListener. applyPosition is the only method that inflates the bar, so it must run
 * before show, setShape and setListener have any effect. setDrawingMode uses the drawing-mode
 * button, so it needs that layout too. On first use, pass force true when the wanted edge is Left,
 * because the position already starts at Left. The chosen color, shape, drawing mode and edge live
 * in fields that survive remove(), and applyPosition puts them back on each newly inflated layout.
 */
package com.eltetia.drawonscreen.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eltetia.drawonscreen.R;
import com.eltetia.drawonscreen.drawer.ShapeType;

public class MenuBarOverlay implements View.OnClickListener {
    private Context context;
    private FrameLayout menuLayout;
    private LinearLayout menuBar;
    private ImageButton shapePickerButton, colorPickerButton, sizePickerButton, undoButton,
            cleanButton, drawingModeButton, hideButton, positionButton,
            shakeButton, infoButton, shutdownButton;
    /**
     * Starts at Left, so setPosition(Left) before any layout exists sees no change and inflates
     * nothing.
     */
    private ScreenEdge position = ScreenEdge.Left;
    /**
     * shown tracks whether menuLayout is currently added to the WindowManager, which is separate
     * from its View visibility; drawing mode starts on.
     */
    private boolean shown = false, drawingMode = true;
    private ShapeChangeListener listener;
    /**
     * Shape and color are kept here so they survive remove() and are reapplied to the next
     * inflated layout; color is 0 until setColor is called.
     */
    private ShapeType shape = ShapeType.Fountain;
    private int color;

    public MenuBarOverlay(Context context) {
        this.context = context;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Re-adds the inflated bar using the LayoutParams that applyPosition stored on it. Removing it
     * first when shown keeps the same view from being added twice. Does nothing if no layout
     * exists yet.
     */
    public void show() {
        if (menuLayout != null) {
            if (shown) {
                getWindowManager().removeView(menuLayout);
            }

            getWindowManager().addView(menuLayout, menuLayout.getLayoutParams());
            shown = true;
        }
    }

    /**
     * The color is always stored, even with no layout, so applyPosition can paint the next
     * inflated bar with it.
     */
    public void setColor(int color) {
        this.color = color;
        if (menuLayout != null) {
            menuLayout.setBackgroundColor(this.color);
        }
    }

    /**
     * Updates the stored shape and icon only while a layout exists. A call before applyPosition
     * leaves the stored shape unchanged, and values without a case here are ignored.
     */
    public void setShape(ShapeType shape) {
        if (menuLayout != null) {
            switch (shape) {
                case Airbrush:
                    this.shape = shape;
                    shapePickerButton.setImageResource(R.drawable.ic_menu_shape_airbrush);
                    break;
                case Circle:
                    this.shape = shape;
                    shapePickerButton.setImageResource(R.drawable.ic_menu_shape_circle);
                    break;
                case Square:
                    this.shape = shape;
                    shapePickerButton.setImageResource(R.drawable.ic_menu_shape_square);
                    break;
                case Fountain:
                    this.shape = shape;
                    shapePickerButton.setImageResource(R.drawable.ic_menu_shape_fountain);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The listener is stored only once a layout exists. remove() does not clear it, so it stays in
     * place across later re-inflations.
     */
    public void setListener(ShapeChangeListener listener) {
        if (menuLayout != null) {
            this.listener = listener;
        }
    }

    /**
     * Rebuilds the bar only when the edge actually changes.
     */
    public void setPosition(ScreenEdge position) {
        applyPosition(position, false);
    }

    /**
     * Tears down the current bar, inflates the layout for the new edge, rewires every button and
     * re-adds the window. Left and Right use the vertical layout, WRAP_CONTENT wide and
     * MATCH_PARENT tall; Top and Bottom keep the horizontal defaults. Example:
     * applyPosition(Right, false) from Left picks menubar_vertical with gravity TOP|END.
     */
    public void applyPosition(ScreenEdge position, boolean force) {
        if (this.position != position || force) {
            // remove() nulls every view field, so the layout inflated below fully replaces the old
            // one.
            if (shown) {
                remove();
            }
            this.position = position;

            int layout = R.layout.menubar_horizontal;
            int wWidth = WindowManager.LayoutParams.MATCH_PARENT;
            int wHeight = WindowManager.LayoutParams.WRAP_CONTENT;

            if (this.position == ScreenEdge.Left || this.position == ScreenEdge.Right) {
                layout = R.layout.menubar_vertical;
                wWidth = WindowManager.LayoutParams.WRAP_CONTENT;
                wHeight = WindowManager.LayoutParams.MATCH_PARENT;
            }

            menuLayout = (FrameLayout) LayoutInflater.from(context).inflate(layout, null);
            menuBar = menuLayout.findViewById(R.id.menu_bar);

            shapePickerButton = menuLayout.findViewById(R.id.menu_bar_shape_picker);
            colorPickerButton = menuLayout.findViewById(R.id.menu_bar_color_picker);
            sizePickerButton = menuLayout.findViewById(R.id.menu_bar_size_picker);
            undoButton = menuLayout.findViewById(R.id.menu_bar_undo_last_stroke);
            cleanButton = menuLayout.findViewById(R.id.menu_bar_clean_drawings);
            drawingModeButton = menuLayout.findViewById(R.id.menu_bar_toggle_drawing_mode);
            hideButton = menuLayout.findViewById(R.id.menu_bar_hide_menu_bar);

            positionButton = menuLayout.findViewById(R.id.menu_bar_position_menu_bar);
            shakeButton = menuLayout.findViewById(R.id.menu_bar_device_shake_controller);
            infoButton = menuLayout.findViewById(R.id.menu_bar_info_page);
            shutdownButton = menuLayout.findViewById(R.id.menu_bar_shutdown_app);

            shapePickerButton.setOnClickListener(this);
            colorPickerButton.setOnClickListener(this);
            sizePickerButton.setOnClickListener(this);
            undoButton.setOnClickListener(this);
            cleanButton.setOnClickListener(this);
            drawingModeButton.setOnClickListener(this);
            hideButton.setOnClickListener(this);
            positionButton.setOnClickListener(this);
            shakeButton.setOnClickListener(this);
            infoButton.setOnClickListener(this);
            shutdownButton.setOnClickListener(this);

            // Restores the stored state onto the new views. This must come after the findViewById
            // calls because setDrawingMode and setShape use the buttons.
            setColor(color);
            setDrawingMode(drawingMode);
            setShape(shape);

            // TYPE_PHONE places the bar above application windows, and FLAG_NOT_FOCUSABLE leaves
            // key input with the window underneath.
            WindowManager.LayoutParams wParams = new WindowManager.LayoutParams(
                    wWidth,
                    wHeight,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );

            // Top shares Left's top-start anchor and Bottom pins to bottom-start; the MATCH_PARENT
            // dimension stretches the bar along its edge.
            if (this.position == ScreenEdge.Left || this.position == ScreenEdge.Top) {
                wParams.gravity = Gravity.TOP | Gravity.START;
            } else if (this.position == ScreenEdge.Right) {
                wParams.gravity = Gravity.TOP | Gravity.END;
            } else {
                wParams.gravity = Gravity.BOTTOM | Gravity.START;
            }
            // Storing the params on the view lets show() re-add the window with the same size and
            // gravity.
            menuLayout.setLayoutParams(wParams);
            getWindowManager().addView(menuLayout, wParams);
            shown = true;
        }
    }

    /**
     * Sets the state and icon without notifying the listener, unlike the toggle click. The icon is
     * visibility_hide while drawing mode is on.
     */
    public void setDrawingMode(boolean on) {
        drawingMode = on;
        drawingModeButton.setImageResource(drawingMode ? R.drawable.ic_menu_visibility_hide : R.drawable.ic_menu_visibility_show);
    }

    /**
     * Only changes View visibility; the window stays added and shown is untouched.
     */
    public void showMenuBar() {
        if (menuLayout != null) {
            if (menuLayout.getVisibility() != View.VISIBLE) {
                menuLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses GONE, so isShowing then reports false even though the window is still attached.
     */
    public void hideMenuBar() {
        if (menuLayout != null) {
            if (menuLayout.getVisibility() != View.GONE) {
                menuLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Detaches the window if it is added, then clears every view reference and unregisters this
     * object as click listener. The listener, position, color, shape and drawing mode are kept for
     * the next applyPosition. A repeated call finds everything null and does nothing.
     */
    public void remove() {
        if (shown) {
            getWindowManager().removeView(menuLayout);
            shown = false;
        }
        if (menuLayout != null) {
            menuLayout.removeAllViews();
            menuLayout = null;
        }
        if (menuBar != null) {
            menuBar.removeAllViews();
            menuBar = null;
        }

        if (shapePickerButton != null) {
            shapePickerButton.setOnClickListener(null);
            shapePickerButton = null;
        }
        if (colorPickerButton != null) {
            colorPickerButton.setOnClickListener(null);
            colorPickerButton = null;
        }
        if (sizePickerButton != null) {
            sizePickerButton.setOnClickListener(null);
            sizePickerButton = null;
        }
        if (undoButton != null) {
            undoButton.setOnClickListener(null);
            undoButton = null;
        }
        if (cleanButton != null) {
            cleanButton.setOnClickListener(null);
            cleanButton = null;
        }
        if (drawingModeButton != null) {
            drawingModeButton.setOnClickListener(null);
            drawingModeButton = null;
        }
        if (hideButton != null) {
            hideButton.setOnClickListener(null);
            hideButton = null;
        }
        if (positionButton != null) {
            positionButton.setOnClickListener(null);
            positionButton = null;
        }
        if (shakeButton != null) {
            shakeButton.setOnClickListener(null);
            shakeButton = null;
        }
        if (infoButton != null) {
            infoButton.setOnClickListener(null);
            infoButton = null;
        }
        if (shutdownButton != null) {
            shutdownButton.setOnClickListener(null);
            shutdownButton = null;
        }
    }

    /**
     * True only while a layout exists and is VISIBLE; it does not look at shown.
     */
    public boolean isShowing() {
        return menuLayout != null && menuLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one listener callback, which is skipped when no listener is set.
        // Only the drawing-mode button also changes local state.
        switch (v.getId()) {
            case R.id.menu_bar_shape_picker:
                if (listener != null) {
                    listener.showShapes();
                }
                break;
            case R.id.menu_bar_color_picker:
                if (listener != null) {
                    listener.onColorPicker();
                }
                break;
            case R.id.menu_bar_size_picker:
                if (listener != null) {
                    listener.onSizePicker();
                }
                break;
            case R.id.menu_bar_undo_last_stroke:
                if (listener != null) {
                    listener.onUndoLastStroke();
                }
                break;
            case R.id.menu_bar_clean_drawings:
                if (listener != null) {
                    listener.onCleanDrawings();
                }
                break;
            case R.id.menu_bar_toggle_drawing_mode:
                // The flag and icon flip even with no listener. Turning the mode on calls
                // showOverlay, and turning it off calls onDrawingModeDisabled.
                drawingMode = !drawingMode;
                drawingModeButton.setImageResource(drawingMode ? R.drawable.ic_menu_visibility_hide : R.drawable.ic_menu_visibility_show);
                if (listener != null) {
                    if (drawingMode) {
                        listener.showOverlay();
                    } else {
                        listener.onDrawingModeDisabled();
                    }
                }
                break;
            case R.id.menu_bar_hide_menu_bar:
                if (listener != null) {
                    listener.onMenuBarDisabled();
                }
                break;
            case R.id.menu_bar_position_menu_bar:
                if (listener != null) {
                    listener.onPositionMenuBar();
                }
                break;
            case R.id.menu_bar_device_shake_controller:
                if (listener != null) {
                    listener.onShakeController();
                }
                break;
            case R.id.menu_bar_info_page:
                if (listener != null) {
                    listener.onInfoPage();
                }
                break;
            case R.id.menu_bar_shutdown_app:
                if (listener != null) {
                    listener.confirmShutdown();
                }
                break;
            default:
                break;
        }
    }
}
