package com.eltetia.drawonscreen.drawer;

import com.eltetia.drawonscreen.overlay.OnSizeSelectedListener;

/**
 * SizePickerView's listener: the same call as OnSizeSelectedListener, made on every touch.
 */
public interface SizeSelectionListener extends OnSizeSelectedListener {
}
