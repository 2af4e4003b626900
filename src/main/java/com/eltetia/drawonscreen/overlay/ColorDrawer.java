/*
 * Shows a colour editor as an overlay window of its own, and keeps the four channels in fields so
 * the colour outlives the window. show() inflates the layout, loads the sliders from the fields
 * and only then attaches listeners. hide() detaches them, removes the window and drops every view
 * reference, which is what isShowing() tests. A user's slider move and setColor with notify both
 * end in ToolbarListener.setColor.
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
import android.widget.SeekBar;

import com.eltetia.drawonscreen.R;
import com.eltetia.drawonscreen.util.ColorUtil;

/**
 * Overlay with alpha, red, green and blue sliders (0-255), a swatch of the colour and a close
 * button. A slider moved by the user reports the whole colour to the listener at once; only the
 * close button dismisses it.
 */
public class ColorDrawer implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Inflates the layout and supplies the WindowManager.
     */
    private Context context;
    private FrameLayout layout;
    private SeekBar alphaBar, redBar, greenBar, blueBar;
    private View swatch;
    private Button closeButton;
    private ToolbarListener listener;
    /**
     * The colour kept across show and hide cycles; setInitialColor and every setColor update it,
     * including the calls that slider moves trigger.
     */
    private int alpha, red, green, blue;

    public ColorDrawer(Context context) {
        this.context = context;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Where the sliders start at the next show().
     */
    public void setInitialColor(int alpha, int r, int g, int b) {
        this.alpha = alpha;
        red = r;
        green = g;
        blue = b;
    }

    public void setListener(ToolbarListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the sliders to the colour, and reports it to the listener only when notify is set.
     */
    public void setColor(int alpha, int r, int g, int b, boolean notify) {
        setInitialColor(alpha, r, g, b);
        // While hidden only the fields change, and the next show() applies them.
        if (isShowing()) {
            alphaBar.setProgress(alpha);
            redBar.setProgress(r);
            greenBar.setProgress(g);
            blueBar.setProgress(b);
            swatch.setBackgroundColor(ColorUtil.toColor(alpha, r, g, b));
        }
        // Reported whether or not the window is showing.
        if (notify && listener != null) {
            listener.setColor(alpha, r, g, b);
        }
    }

    public void show() {
        if (!isShowing()) {
            layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.color_drawer, null);
            alphaBar = layout.findViewById(R.id.color_drawer_alpha);
            redBar = layout.findViewById(R.id.color_drawer_red);
            greenBar = layout.findViewById(R.id.color_drawer_green);
            blueBar = layout.findViewById(R.id.color_drawer_blue);
            swatch = layout.findViewById(R.id.color_drawer_swatch);
            closeButton = layout.findViewById(R.id.button_close);
            // Loaded before any listener is attached, and with notify false, so opening the window
            // reports nothing.
            setColor(alpha, red, green, blue, false);
            alphaBar.setOnSeekBarChangeListener(this);
            redBar.setOnSeekBarChangeListener(this);
            greenBar.setOnSeekBarChangeListener(this);
            blueBar.setOnSeekBarChangeListener(this);
            closeButton.setOnClickListener(this);

            // Full screen and not focusable, with no limit to the screen's bounds; the layout
            // decides where the controls sit within it.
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
            getWindowManager().addView(layout, wParams);
        }
    }

    public void hide() {
        if (isShowing()) {
            // Listeners come off before the window is removed, so no callback runs against views
            // that are about to be dropped.
            alphaBar.setOnSeekBarChangeListener(null);
            redBar.setOnSeekBarChangeListener(null);
            greenBar.setOnSeekBarChangeListener(null);
            blueBar.setOnSeekBarChangeListener(null);
            closeButton.setOnClickListener(null);
            getWindowManager().removeView(layout);
            // Nulling layout makes isShowing() false and lets show() build a fresh window next
            // time.
            layout = null;
            alphaBar = null;
            redBar = null;
            greenBar = null;
            blueBar = null;
            swatch = null;
            closeButton = null;
        }
    }

    public boolean isShowing() {
        return layout != null;
    }

    /**
     * Only the user's moves report; setColor moves the sliders without a report loop.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // All four bars are read, not only the moved one, so the listener always gets a whole
            // colour: dragging red to 128 with alpha 255 and the rest 0 reports (255, 128, 0, 0).
            setColor(alphaBar.getProgress(), redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress(), true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Only closeButton registers this listener.
     */
    @Override
    public void onClick(View view) {
        hide();
    }
}
