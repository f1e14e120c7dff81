/*
 * Returns a device id through an implementation class loaded by name on Android, and null on any
 * other platform or on any failure.
 */
package com.valvoro.client.j2me.utils;

import unnamed.AppConfig;
import unnamed.Listener;

/**
 * Helper class to retrieve the Android device ID.
 */
public class AndroidDeviceIdHelper {
    public static String getDeviceId() {
        if(!AppConfig.isAndroidPlatform()) return null;

        Listener listener = null;

        try {
            // A failure to load, instantiate or cast the class to Listener is printed and leaves
            // listener null, so callers must handle a null id.
            final Class deviceIdHelperClass = Class.forName(
                    "com.valvoro.client.j2me.utils.DeviceIdHelper");
            if(deviceIdHelperClass != null) {
                listener = (Listener) deviceIdHelperClass.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if(listener != null) {
            return listener.getDeviceId();
        }

        return null;
    }
}
