/*
 * Asserts nothing. It starts the app as the launcher does and prints the notification's title,
 * text and first action. It then prints each added window's class, size, gravity and visibility,
 * and saves a rendering of each window as a PNG. This lets you look at the screen without a
 * device.
 */
package com.eltetia.drawonscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as its launcher icon does, under Robolectric, and shows what is on the screen:
 * the service's notification, then each window the app added, written as a PNG into target/.
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        DrawerService service = Screen.start();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                + " [" + notification.actions[0].title + "]");

        List<View> windows = Screen.windows();
        for (int i = 0; i < windows.size(); i++) {
            View view = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            // The path is relative to the working directory, so target/ must already exist, and
            // each run overwrites the files.
            File png = new File("target", "window-" + i + ".png");
            System.out.println("Window " + i + ": " + view.getClass().getSimpleName()
                    + " " + view.getWidth() + "x" + view.getHeight()
                    + " gravity=0x" + Integer.toHexString(params.gravity)
                    + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + " -> " + png);
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                Screen.render(view).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
