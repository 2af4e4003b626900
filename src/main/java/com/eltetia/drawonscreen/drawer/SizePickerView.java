/*
 * A custom view that turns one finger position into two percentages and draws them back. Touch
 * events pass the clamped values through setSize, which stores and redraws, and then each DOWN or
 * MOVE is reported to the listener. A call to setSize from code redraws without reporting. onDraw
 * maps the percentages back to pixels of the view's current size, so the lines follow a resize.
 */
package com.eltetia.drawonscreen.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks two sizes with one finger, each 0-100: across the view's width the first (widthPercent,
 * the smallest size), down its height the second (heightPercent, the largest). Lines through the
 * chosen point and a circle of each size there show them.
 */
public class SizePickerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both 0-100 when set by touch; setSize stores any value exactly as given.
     */
    private float widthPercent, heightPercent;
    private SizeSelectionListener listener;

    public SizePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f);
    }

    public void setSize(float widthPercent, float heightPercent) {
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
        invalidate();
    }

    public void setOnSizeSelectedListener(SizeSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * A touch or drag sets both values from the finger, kept within the view, and reports them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Example: on a 400-pixel-wide view, x = 100 gives 25; a finger dragged past an edge
            // clamps to 0 or 100.
            setSize(Math.max(0f, Math.min(100f, event.getX() * 100f / getWidth())),
                    Math.max(0f, Math.min(100f, event.getY() * 100f / getHeight())));
            if (listener != null) {
                listener.onSizeSelected(widthPercent, heightPercent);
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view; ACTION_UP and other actions change nothing.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = widthPercent * getWidth() / 100f;
        float y = heightPercent * getHeight() / 100f;
        // The style is set on every draw because the filled circle below leaves the shared paint
        // in FILL.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x, 0, x, getHeight(), paint);
        canvas.drawLine(0, y, getWidth(), y, paint);
        // Radii are half the percentages, in pixels: heightPercent 60 gives a 30-pixel outline,
        // and widthPercent 20 gives a filled 10-pixel disc drawn over it.
        canvas.drawCircle(x, y, heightPercent / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, widthPercent / 2, paint);
    }
}
