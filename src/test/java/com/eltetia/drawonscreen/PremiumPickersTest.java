/*
 * Opens the colour and size pickers directly, with the service as their listener, so the premium
 * check on the menu buttons is not in the way. Each test changes a value by touch, then checks the
 * saved value and either the menu bar or the next stroke.
 */
package com.eltetia.drawonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.eltetia.drawonscreen.overlay.ColorDrawer;
import com.eltetia.drawonscreen.overlay.SizePickerOverlay;
import com.eltetia.drawonscreen.storage.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The colour and size pickers behind the premium check, wired to the service as it wires them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumPickersTest {
    @Test
    public void colourSliderColoursNextStrokeAndMenuBarAndIsSaved() {
        DrawerService service = Screen.start();
        ColorDrawer colorDrawer = new ColorDrawer(service);
        // The values 255, 0xFF, 0x57 and 34 (0x22) make 0xFFFF5722, the default orange.
        colorDrawer.setInitialColor(255, 0xFF, 0x57, 34);
        colorDrawer.setListener(service);
        colorDrawer.show();
        // Lets the picker window be added and laid out, so its sliders have a size to touch.
        Screen.idle();
        // The finger at the red slider's start sets red to 0
        Screen.drag(Screen.find(R.id.color_drawer_red), 0, 10, 0, 10);

        // The orange with its red channel set to 0.
        int green = 0xFF005722;
        assertEquals(green, ((ColorDrawable) Screen.windows().get(1).getBackground()).getColor());
        // Saved as Integer.toString of the ARGB int, which is a negative number because alpha is
        // 0xFF.
        assertEquals(Integer.toString(green), new PreferenceStore(service).getString("config_color", null));
        Screen.click(R.id.button_close);
        assertFalse(colorDrawer.isShowing());
        Screen.drag(Screen.drawing(), 40, 100, 100, 100);
        assertEquals(green, Screen.render(Screen.drawing()).getPixel(70, 100));
    }

    @Test
    public void sizeDragSetsNextStrokeSizeRangeAndIsSaved() {
        DrawerService service = Screen.start();
        SizePickerOverlay sizePicker = new SizePickerOverlay(service);
        sizePicker.setListener(service);
        // Opens with the current range set to 4 to 16.
        sizePicker.show(4, 16);
        Screen.idle();
        View swipe = Screen.find(R.id.size_picker_swipe);
        // A single point sends only ACTION_DOWN; 10% across and 30% down are expected to set the
        // range to 10 and 30.
        Screen.drag(swipe, swipe.getWidth() * 0.1f, swipe.getHeight() * 0.3f);

        PreferenceStore prefs = new PreferenceStore(service);
        assertEquals(10f, Float.parseFloat(prefs.getString("config_size_min", null)), 0.01f);
        assertEquals(30f, Float.parseFloat(prefs.getString("config_size_max", null)), 0.01f);
        Screen.click(R.id.button_close);
        assertNull(Screen.find(R.id.size_picker_swipe));
        // A tap paints the largest size: 30px across, where the default's largest is 16px
        Screen.drag(Screen.drawing(), 100, 100, 100, 100);
        // A 30px dot centred at x 100 reaches 115, so 112 is painted and 117 is not; with 16px it
        // would stop at 108.
        assertEquals(0xFFFF5722, Screen.render(Screen.drawing()).getPixel(112, 100));
        assertEquals(Color.TRANSPARENT, Screen.render(Screen.drawing()).getPixel(117, 100));
    }
}
