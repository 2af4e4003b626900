/*
 * Shows a full-screen overlay around a SizePickerView and passes its size changes, as width and
 * height percentages, to an OnSizeSelectedListener. show gives the view the current size and
 * registers this object for both size events and the close button, and dismiss detaches
 * everything. Size events leave the overlay open; only a click closes it.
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

import com.eltetia.drawonscreen.R;
import com.eltetia.drawonscreen.drawer.SizePickerView;
import com.eltetia.drawonscreen.drawer.SizeSelectionListener;

public class SizePickerOverlay implements View.OnClickListener, SizeSelectionListener {
    private Context context;
    private FrameLayout layout;
    private SizePickerView sizePicker;
    private Button closeButton;
    private OnSizeSelectedListener listener;

    public SizePickerOverlay(Context context) {
        this.context = context;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Clears the size and click callbacks before removing the window, so the detached views no
     * longer reach this object; nulling layout makes isShowing false.
     */
    public void dismiss() {
        if (isShowing()) {
            sizePicker.setOnSizeSelectedListener(null);
            closeButton.setOnClickListener(null);
            getWindowManager().removeView(layout);
            layout = null;
            sizePicker = null;
            closeButton = null;
        }
    }

    @Override
    public void onSizeSelected(float widthPercent, float heightPercent) {
        if (listener != null) {
            listener.onSizeSelected(widthPercent, heightPercent);
        }
    }

    public void setListener(OnSizeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The starting size is applied only when the overlay is not already up; a call while showing
     * ignores the new values.
     */
    public void show(float widthPercent, float heightPercent) {
        if (!isShowing()) {
            layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.size_picker, null);
            sizePicker = layout.findViewById(R.id.size_picker_swipe);
            closeButton = layout.findViewById(R.id.button_close);
            sizePicker.setSize(widthPercent, heightPercent);
            sizePicker.setOnSizeSelectedListener(this);
            closeButton.setOnClickListener(this);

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

    public boolean isShowing() {
        return layout != null;
    }

    @Override
    public void onClick(View view) {
        // The close button is the only view wired to this handler, so any click closes the picker.
        dismiss();
    }
}
