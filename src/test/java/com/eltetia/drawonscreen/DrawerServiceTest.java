/*
 * Drives the running service through Screen the way a user would, then checks the windows, pixels,
 * saved preferences, notification and started activities that result. Each test starts the app
 * from its launcher intent, and preferences committed before Screen.start are what the service
 * sees at start. Strokes are checked by rendering the drawing overlay and reading pixels on and
 * off the dragged lines. Windows are counted in the order they were added, with the menu bar
 * expected at index 1.
 */
package com.eltetia.drawonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetia.drawonscreen.storage.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The service's jobs, each from the app's start and its menu bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerServiceTest {
    /**
     * Colour every stroke is expected to have when no colour has been chosen; PremiumPickersTest
     * builds the same value from its channels.
     */
    private static final int ORANGE = 0xFFFF5722;

    /**
     * Uses the same store the service reads, through the application context, so values must be
     * committed before Screen.start to count at start.
     */
    private final PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());

    private static int icon(int buttonId) {
        ImageButton button = Screen.find(buttonId);
        // Compares the drawable resource the icon was created from rather than its pixels, which
        // tells which state icon is set.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static String dialogTitle() {
        TextView title = Screen.find(R.id.pointer_painter_title);
        // Null once no window holds the title view, which the tests read as no dialog being open.
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void startShowsNotificationOverlayAndMenuBarWithSavedShapeAndEdge() {
        prefs.putString("config_shape", "Square");
        prefs.putString("config_menu_bar_position", "Bottom");
        prefs.commit();
        DrawerService service = Screen.start();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Draw On Screen", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // One window for the drawing overlay and one for the menu bar, with no dialog or picker
        // open at start.
        assertEquals(2, Screen.windows().size());
        assertEquals(View.VISIBLE, Screen.drawing().getVisibility());
        View menuBar = Screen.windows().get(1);
        // "Bottom" is expected to dock the bar at the bottom start corner and lay its buttons out
        // in a row.
        assertEquals(Gravity.BOTTOM | Gravity.START, ((WindowManager.LayoutParams) menuBar.getLayoutParams()).gravity);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) Screen.find(R.id.menu_bar)).getOrientation());
        assertEquals(R.drawable.ic_menu_shape_square, icon(R.id.menu_bar_shape_picker));
    }

    @Test
    public void fingerDrawsInCurrentColourUndoRemovesLastAndCleanRemovesAll() {
        Screen.start();
        View drawing = Screen.drawing();
        // Two horizontal strokes, at y 100 and y 200, both cross x 70, while y 150 lies between
        // them and must stay empty.
        Screen.drag(drawing, 40, 100, 60, 100, 80, 100, 100, 100);
        Screen.drag(drawing, 40, 200, 100, 200);
        Bitmap picture = Screen.render(drawing);
        assertEquals(ORANGE, picture.getPixel(70, 100));
        assertEquals(ORANGE, picture.getPixel(70, 200));
        assertEquals(Color.TRANSPARENT, picture.getPixel(70, 150));

        // Undo is expected to drop only the newer stroke, the one at y 200.
        Screen.click(R.id.menu_bar_undo_last_stroke);
        picture = Screen.render(drawing);
        assertEquals(ORANGE, picture.getPixel(70, 100));
        assertEquals(Color.TRANSPARENT, picture.getPixel(70, 200));

        Screen.click(R.id.menu_bar_clean_drawings);
        assertEquals(Color.TRANSPARENT, Screen.render(drawing).getPixel(70, 100));
    }

    @Test
    public void shapePickerChangesStrokeShapeIconAndSavedShape() {
        Screen.start();
        Screen.click(R.id.menu_bar_shape_picker);
        // Cancel closes the picker and leaves the default fountain shape in place.
        Screen.click(R.id.button_cancel);
        assertNull(Screen.find(R.id.shape_picker_shape_square));
        assertEquals(R.drawable.ic_menu_shape_fountain, icon(R.id.menu_bar_shape_picker));

        Screen.click(R.id.menu_bar_shape_picker);
        Screen.click(R.id.shape_picker_shape_square);
        // Choosing a shape closes the picker too.
        assertNull(Screen.find(R.id.shape_picker_shape_square));
        assertEquals(R.drawable.ic_menu_shape_square, icon(R.id.menu_bar_shape_picker));
        assertEquals("Square", prefs.getString("config_shape", null));
        // A tap stamps a square of the largest size (16px): its corners are painted
        Screen.drag(Screen.drawing(), 100, 100, 100, 100);
        // A 16px square centred at 100,100 covers 92 to 108 on each axis, so 107,107 is painted. A
        // round dot of that size would miss it, since that point is about 9.9px from the centre.
        assertEquals(ORANGE, Screen.render(Screen.drawing()).getPixel(107, 107));
    }

    @Test
    public void freeUserGetsUpgradeDialogAndYesOpensTheUpgrade() {
        DrawerService service = Screen.start();
        // Without premium, the size and colour buttons are expected to bring up the premium dialog
        // instead of the picker.
        Screen.click(R.id.menu_bar_size_picker);
        assertEquals("Premium feature", dialogTitle());
        // Declining closes the dialog, and no picker window appears.
        Screen.click(R.id.pointer_painter_negative);
        assertNull(dialogTitle());
        assertNull(Screen.find(R.id.size_picker_swipe));

        Screen.click(R.id.menu_bar_color_picker);
        assertNull(Screen.find(R.id.color_drawer_red));
        // Accepting starts MainActivity with the upgrade action and also turns drawing mode off.
        Screen.click(R.id.pointer_painter_positive);
        Intent opened = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.eltetia.drawonscreen.action.upgrade", opened.getAction());
        assertEquals(View.GONE, Screen.drawing().getVisibility());
        assertEquals(R.drawable.ic_menu_visibility_show, icon(R.id.menu_bar_toggle_drawing_mode));
    }

    @Test
    public void drawingModeOffShowsMessageUntilDontShowAgainAndOnBringsStrokesBack() {
        Screen.start();
        View drawing = Screen.drawing();
        Screen.drag(drawing, 40, 100, 100, 100);
        // Turning drawing mode off hides the overlay window, but its strokes are expected to be
        // kept.
        Screen.click(R.id.menu_bar_toggle_drawing_mode);
        assertEquals(View.GONE, drawing.getVisibility());
        assertEquals(R.drawable.ic_menu_visibility_show, icon(R.id.menu_bar_toggle_drawing_mode));
        assertEquals("Drawing mode off", dialogTitle());
        // This message offers only one button.
        assertEquals(View.GONE, Screen.find(R.id.pointer_painter_negative).getVisibility());
        ((CheckBox) Screen.find(R.id.pointer_painter_checkbox)).setChecked(true);
        Screen.click(R.id.pointer_painter_positive);

        Screen.click(R.id.menu_bar_toggle_drawing_mode);
        assertEquals(View.VISIBLE, drawing.getVisibility());
        // The stroke drawn before hiding is still there.
        assertEquals(ORANGE, Screen.render(drawing).getPixel(70, 100));
        Screen.click(R.id.menu_bar_toggle_drawing_mode);
        assertEquals(View.GONE, drawing.getVisibility());
        // No message this time, because the box was ticked.
        assertNull(dialogTitle());
    }

    @Test
    public void hiddenMenuBarComesBackFromTheNotification() {
        DrawerService service = Screen.start();
        View menuBar = Screen.windows().get(1);
        Screen.click(R.id.menu_bar_hide_menu_bar);
        assertEquals(View.GONE, menuBar.getVisibility());
        assertEquals("Menu bar hidden", dialogTitle());
        // Confirms without ticking the box, so the message stays enabled.
        Screen.click(R.id.pointer_painter_positive);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Replays a tap on the notification by passing the intent saved in its content
        // PendingIntent to onStartCommand, with start id 2 after the launch's 1.
        service.onStartCommand(shadowOf(notification.contentIntent).getSavedIntent(), 0, 2);
        assertEquals(View.VISIBLE, menuBar.getVisibility());
        // The message was not ticked away, so it shows again
        Screen.click(R.id.menu_bar_hide_menu_bar);
        assertEquals("Menu bar hidden", dialogTitle());
    }

    @Test
    public void positionPickerMovesAndSavesTheMenuBar() {
        Screen.start();
        Screen.click(R.id.menu_bar_position_menu_bar);
        // Picking an edge closes the picker and replaces the menu bar window instead of adding
        // one, so the count stays 2 and index 1 holds the new bar.
        Screen.click(R.id.menu_bar_position_picker_right);
        assertNull(Screen.find(R.id.menu_bar_position_picker_right));
        assertEquals(2, Screen.windows().size());
        View menuBar = Screen.windows().get(1);
        assertEquals(Gravity.TOP | Gravity.END, ((WindowManager.LayoutParams) menuBar.getLayoutParams()).gravity);
        assertEquals("Right", prefs.getString("config_menu_bar_position", null));
        // The rebuilt bar still reaches the service
        Screen.click(R.id.menu_bar_shape_picker);
        assertNotNull(Screen.find(R.id.shape_picker_shape_square));
    }

    @Test
    public void shakeDoesWhatTheControllerChose() {
        // Robolectric's SensorManager has no accelerometer until one is added here, and
        // SensorMonitor.start registers nothing without one.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Screen.start();
        View menuBar = Screen.windows().get(1);
        Screen.click(R.id.menu_bar_device_shake_controller);
        // These choices are expected to make each shake toggle the menu bar and turn drawing mode
        // off, saved when the dialog closes.
        Screen.click(R.id.device_shake_menu_bar_toggle);
        Screen.click(R.id.device_shake_drawing_mode_off);
        Screen.click(R.id.button_close);
        assertEquals("toggle", prefs.getString("on_shake_menu_bars_action", null));

        // Magnitude is about 10.25 against gravity of about 9.81, leaving about 0.44, far under
        // the threshold of about 14.7, so this is no shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 9.8f, 3}).setTimestamp(1_000_000_000L).build());
        assertEquals(View.VISIBLE, menuBar.getVisibility());
        // Each of these gives about 31.56 minus 9.81, about 21.75, which is above the threshold.
        long[] times = {2_000_000_000L, 2_500_000_000L, 3_100_000_000L};
        for (long time : times) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {30, 9.8f, 0}).setTimestamp(time).build());
        }
        // Three strong readings, the second within the first's second: two shakes, toggled twice
        assertEquals(View.VISIBLE, menuBar.getVisibility());
        // Drawing mode is off after the shakes: the overlay is hidden and the icon is switched.
        assertEquals(View.GONE, Screen.drawing().getVisibility());
        assertEquals(R.drawable.ic_menu_visibility_show, icon(R.id.menu_bar_toggle_drawing_mode));

        Screen.click(R.id.menu_bar_device_shake_controller);
        // The saved choice shows again when the controller reopens.
        assertTrue(((CompoundButton) Screen.find(R.id.device_shake_menu_bar_toggle)).isChecked());
    }

    @Test
    public void shutdownAsksThenRemovesEveryWindowAndStops() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer makes the monitor register, so the empty listener list at the end
        // proves it was unregistered rather than never added.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        DrawerService service = Screen.start();
        Screen.click(R.id.menu_bar_shutdown_app);
        // Declining leaves both windows in place and the service running.
        Screen.click(R.id.pointer_painter_negative);
        assertEquals(2, Screen.windows().size());
        assertFalse(shadowOf(service).isStoppedBySelf());

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's first action is expected to raise the same shutdown question.
        service.onStartCommand(shadowOf(notification.actions[0].actionIntent).getSavedIntent(), 0, 2);
        assertEquals("Shut down", dialogTitle());
        Screen.click(R.id.pointer_painter_positive);
        // Confirming removes every window, stops the service and unregisters the sensor listener.
        assertEquals(0, Screen.windows().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void rotationRebuildsOverlaysAndShowsOpenPickerAndDialogAgain() {
        DrawerService service = Screen.start();
        // A stroke, an open shape picker and an open shutdown dialog should all outlive the
        // rotation.
        Screen.drag(Screen.drawing(), 40, 100, 100, 100);
        Screen.click(R.id.menu_bar_shape_picker);
        Screen.click(R.id.menu_bar_shutdown_app);
        Configuration config = new Configuration(service.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(config);
        // Lets the main looper run whatever the configuration change queued before the windows are
        // checked.
        Screen.idle();

        // Drawing, menu bar, shape picker and dialog are each added again.
        assertEquals(4, Screen.windows().size());
        assertNotNull(Screen.find(R.id.shape_picker_shape_square));
        assertEquals("Shut down", dialogTitle());
        assertEquals(ORANGE, Screen.render(Screen.drawing()).getPixel(70, 100));
        Screen.click(R.id.pointer_painter_negative);
        // Declining the dialog after rotation leaves drawing mode on.
        assertEquals(View.VISIBLE, Screen.drawing().getVisibility());
    }

    @Test
    public void startRefusesAPremiumTheStoreDoesNotConfirm() {
        // A saved premium flag on its own is expected not to unlock the pickers when the store
        // lists no purchase.
        prefs.putString("config_premium", "true");
        prefs.commit();
        Screen.start();
        Screen.click(R.id.menu_bar_color_picker);
        assertEquals("Premium feature", dialogTitle());
    }
}
