/*
 * Keeps the strokes in the overlay object, apart from the window's view, so the view can be
 * rebuilt or hidden without losing them. The current shape, colour and size range live in fields
 * that each new stroke copies at ACTION_DOWN; later touches add points to the newest stroke and
 * invalidate. onDraw replays every stroke from its points, sizing each segment by its length, then
 * draws a line or stamps shapes along it. Nothing is drawn until setup() has added the window.
 */
package com.eltetia.drawonscreen.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.eltetia.drawonscreen.drawer.DrawerResources;
import com.eltetia.drawonscreen.drawer.DrawerSettings;
import com.eltetia.drawonscreen.drawer.ShapeType;
import com.eltetia.drawonscreen.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Full-screen window that touches draw on. Hidden, the window leaves the screen (its visibility
 * follows its view, as the menu bar's does) and touches reach the apps below; the strokes wait for
 * the next show(). Each stroke keeps the shape, colour and size range current when it was drawn.
 */
public class DrawingOverlay {
    /** Distance between two touch points at which a stroke is as thin as its size range allows. */
    private static final float FAST_DISTANCE = 60f;
    /**
     * Dots sprayed by each airbrush stamp.
     */
    private static final int AIRBRUSH_DOTS = 12;

    private Context context;
    /**
     * Null before setup() and after destroy(); show, hide and redraw do nothing then.
     */
    private DrawingView view;
    /**
     * Oldest first: onDraw paints in this order, so later strokes cover earlier ones, and undo
     * takes from the end.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private ShapeType shape = ShapeType.Fountain;
    /**
     * Packed ARGB from ColorUtil, copied into each new stroke.
     */
    private int color;
    private float minSize, maxSize;

    public DrawingOverlay(Context context) {
        this.context = context;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Builds the window for the current screen and applies the settings. On a rebuild the strokes
     * and whether it was showing carry over. The window is added at once, so that windows added
     * later, such as the menu bar, stay above it.
     */
    public void setup(DrawerResources resources, DrawerSettings settings) {
        // A first setup starts hidden; a rebuild keeps whether the old view was showing.
        int visibility = View.GONE;
        if (view != null) {
            visibility = view.getVisibility();
            // The old window goes before the new one is added, so only one drawing window exists
            // at a time.
            getWindowManager().removeView(view);
        }
        view = new DrawingView(context);
        view.setVisibility(visibility);

        WindowManager.LayoutParams wParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        wParams.gravity = Gravity.TOP | Gravity.START;
        getWindowManager().addView(view, wParams);

        // Applied after the window is up; only strokes begun from now on use these values.
        setShape(settings.shape);
        setColor(settings.alpha, settings.red, settings.green, settings.blue);
        setSizeRange(settings.minSize, settings.maxSize);
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public boolean isDrawing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Removes the window and drops the strokes; only setup() builds it again.
     */
    public void destroy() {
        if (view != null) {
            getWindowManager().removeView(view);
            view = null;
        }
        // The strokes are dropped even when no window exists.
        strokes.clear();
    }

    public void setColor(int alpha, int r, int g, int b) {
        color = ColorUtil.toColor(alpha, r, g, b);
    }

    public void setShape(ShapeType shape) {
        this.shape = shape;
    }

    public void setSizeRange(float minSize, float maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    /**
     * Removes the last stroke.
     */
    public void undoLastStroke() {
        if (!strokes.isEmpty()) {
            // Example: after undo twice on three strokes, only the first is left; with none left,
            // undo does nothing.
            strokes.remove(strokes.size() - 1);
            redraw();
        }
    }

    /**
     * Removes every stroke.
     */
    public void cleanDrawings() {
        strokes.clear();
        redraw();
    }

    /**
     * Only asks for a new onDraw, because the strokes list itself is the picture.
     */
    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    private static class Stroke {
        final ShapeType shape;
        final int color;
        final float minSize, maxSize;
        /** Seeds the airbrush's spray, so that every redraw sprays the same dots. */
        final long seed = System.nanoTime();
        /**
         * Never empty once the stroke is in the list, because ACTION_DOWN adds it together with
         * its first point; onDraw relies on this.
         */
        final List<PointF> points = new ArrayList<>();

        Stroke(ShapeType shape, int color, float minSize, float maxSize) {
            this.shape = shape;
            this.color = color;
            this.minSize = minSize;
            this.maxSize = maxSize;
        }
    }

    /**
     * An inner class, so it reads and changes the overlay's strokes and brush fields directly.
     */
    private class DrawingView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DrawingView(Context context) {
            super(context);
            // Round caps close the joints between consecutive Fountain segments of different
            // widths.
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only ACTION_DOWN starts a stroke, so one stroke spans one gesture, from
                    // finger down to finger up.
                    strokes.add(new Stroke(shape, color, minSize, maxSize));
                    // The down point is the stroke's first point
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Guards a MOVE or UP that arrives with no stroke, such as after cleanDrawings
                    // emptied the list mid-gesture.
                    if (!strokes.isEmpty()) {
                        strokes.get(strokes.size() - 1).points.add(new PointF(event.getX(), event.getY()));
                        invalidate();
                    }
                    // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this
                    // view.
                    return true;
                default:
                    // Other actions, such as a second finger or a cancel, are not consumed and add
                    // no point.
                    return false;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Stroke stroke : strokes) {
                paint.setColor(stroke.color);
                // A fresh Random built from the stroke's seed on every pass replays the same
                // sequence, and the stamps consume it in the same order each time.
                Random random = new Random(stroke.seed);
                // The first point pairs with itself: distance 0 gives maxSize and a single stamp
                // at the point, while Fountain draws a zero-length line that the round cap shows
                // as a dot.
                PointF previous = stroke.points.get(0);
                for (PointF point : stroke.points) {
                    // Faster movements, farther apart, paint thinner
                    float distance = PointF.length(point.x - previous.x, point.y - previous.y);
                    // Example: with min 4 and max 20, a 30-pixel gap gives 20 - 16 * 0.5 = 12, and
                    // any gap of 60 or more gives 4.
                    float size = stroke.maxSize - (stroke.maxSize - stroke.minSize) * Math.min(1f, distance / FAST_DISTANCE);
                    if (stroke.shape == ShapeType.Fountain) {
                        paint.setStrokeWidth(size);
                        canvas.drawLine(previous.x, previous.y, point.x, point.y, paint);
                    } else {
                        // Stamps along the segment, a size apart (the airbrush's half a size)
                        float spacing = Math.max(1f, stroke.shape == ShapeType.Airbrush ? size / 2 : size);
                        // Example: a 30-pixel segment at size 12 gets 2 circle stamps or 5
                        // airbrush stamps; a gap shorter than the spacing still gets one, at the
                        // end point.
                        int steps = Math.max(1, (int) (distance / spacing));
                        for (int i = 1; i <= steps; i++) {
                            // i starts at 1, so stamps begin past the previous point and the last
                            // lands on the current one; the previous point got its stamp from the
                            // segment before.
                            stamp(canvas, stroke.shape, previous.x + (point.x - previous.x) * i / steps,
                                    previous.y + (point.y - previous.y) * i / steps, size, random);
                        }
                    }
                    previous = point;
                }
            }
        }

        private void stamp(Canvas canvas, ShapeType shape, float x, float y, float size, Random random) {
            float half = size / 2;
            // Airbrush reaches the default case; Fountain never gets here, since onDraw draws it
            // as lines.
            switch (shape) {
                case Circle:
                    canvas.drawCircle(x, y, half, paint);
                    break;
                case Square:
                    canvas.drawRect(x - half, y - half, x + half, y + half, paint);
                    break;
                default:
                    // Airbrush: a spray of dots within a size around the point
                    for (int i = 0; i < AIRBRUSH_DOTS; i++) {
                        double angle = random.nextDouble() * 2 * Math.PI;
                        // The radius goes up to a whole size, so the spray spans twice the size,
                        // wider than a circle stamp of the same size.
                        double radius = random.nextDouble() * size;
                        // Each dot's radius is a tenth of the size, and at least 1 pixel.
                        canvas.drawCircle(x + (float) (Math.cos(angle) * radius),
                                y + (float) (Math.sin(angle) * radius), Math.max(1f, size / 10), paint);
                    }
                    break;
            }
        }
    }
}
