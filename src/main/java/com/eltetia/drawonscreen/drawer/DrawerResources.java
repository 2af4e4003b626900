/*
 * Decodes the launcher icon once, when the object is constructed, so each later use reads the same
 * Bitmap without decoding it again.
 */
package com.eltetia.drawonscreen.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eltetia.drawonscreen.R;

/**
 * Bitmaps loaded once from the app's resources.
 */
public class DrawerResources {
    public final Bitmap largeIcon;

    public DrawerResources(Context context) {
        largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
    }
}
