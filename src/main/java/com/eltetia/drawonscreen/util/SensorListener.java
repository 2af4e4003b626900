/*
 * Callback that SensorMonitor calls once for each shake it reports.
 */
package com.eltetia.drawonscreen.util;

/**
 * Told once per shake of the device.
 */
public interface SensorListener {
    void onShakeDetected();
}
