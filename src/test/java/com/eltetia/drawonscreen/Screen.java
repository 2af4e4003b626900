/*
 * Helpers the tests share to start the app and act on its windows under Robolectric. start must
 * run first: it goes through TransitionActivity to the service, and the other helpers then read
 * the window manager's list of added views. start, click and drag all idle the main looper
 * afterwards, so whatever the app queued in response is on screen before the next assertion.
 */
package com.eltetia.drawonscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Drives the app under Robolectric as a person does: starts it from its launcher icon, looks at
 * the windows it added, touches and clicks them.
 */
final class Screen {
    private Screen() {
    }

    /** The launcher's start: TransitionActivity, then the service it asked for. */
    static DrawerService start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Creating and destroying the activity is enough for it to request the service, whose
        // intent is then taken from the application's started-service queue.
        Robolectric.buildActivity(TransitionActivity.class, launch).create().destroy();
        Intent started = shadowOf(app).getNextStartedService();
        // Runs create, then startCommand with flags 0 and start id 1, as for a first start.
        DrawerService service = Robolectric.buildService(DrawerService.class, started).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Views in the order they were added; removed views are no longer listed.
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    /** The view with this id in the topmost window that has one, or null. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(int id) {
        List<View> windows = windows();
        // Searches from the last added window, so an id shared by several windows, such as a close
        // button, resolves to the window on top.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    static void click(int id) {
        find(id).performClick();
        idle();
    }

    /** The drawing overlay's window. */
    static View drawing() {
        for (View window : windows()) {
            // Matched by simple class name, so a renamed drawing view makes this return null.
            if (window.getClass().getSimpleName().equals("DrawingView")) {
                return window;
            }
        }
        return null;
    }

    /** A finger put down on the first point, moved through the others and lifted on the last. */
    static void drag(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // A single coordinate pair sends only ACTION_DOWN with no lift, so a tap needs the
            // same point given twice.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step by the pair index, so the events stay in order within one drag.
            MotionEvent event = MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    static Bitmap render(View view) {
        // At least 1 by 1, since createBitmap rejects a zero size and a view may not be laid out
        // yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
