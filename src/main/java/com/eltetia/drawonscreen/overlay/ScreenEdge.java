/*
 * Names the four screen edges a menu bar can be pinned to.
 */
package com.eltetia.drawonscreen.overlay;

public enum ScreenEdge {
    Left,
    Top,
    Right,
    Bottom
}
