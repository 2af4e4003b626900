/*
 * Declares a two-entry attribute ID array and the index constants (0 and 1) used to read the color
 * and pressed-ring-width entries from it.
 */
package at.markushi.a;

public final class b
{
  public static final int CircleButton_cb_color = 0x00000000;//color
  public static final int CircleButton_cb_pressedRingWidth = 0x00000001;//pressedRingWidth

  public static final int[] CircleButton = { 0x7f01002a, 0x7f01002b };
  
}
