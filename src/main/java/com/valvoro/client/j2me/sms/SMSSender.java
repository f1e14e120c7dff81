/*
 * Sends an SMS only when the Wireless Messaging API can be loaded on the device, and otherwise
 * reports failure to the callback at once.
 */
package com.valvoro.client.j2me.sms;

import unnamed.Listener;
import unnamed.SmsSender;

/**
 * Send SMS on devices with SMS support
 */
public class SMSSender {

    /** Checks whether the wireless messaging API is present */
    private static boolean hasWirelessApi() {
        try {
            // Probing by class name keeps this code from linking to the API directly; catching
            // Throwable covers both the missing-class exception and linkage errors on devices
            // without it.
            Class cls = Class.forName("javax.wireless.messaging.MessageConnection");
            return cls != null;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean isSmsSupported() {
        return hasWirelessApi();
    }

    public static synchronized void send(final String msgText, String destination,
                                         final Listener callback) {
        if(isSmsSupported()) {
            new SmsSender(destination, msgText, callback).start();
        } else {
            // The callback may be null; on devices without SMS the result reaches it
            // synchronously, on the caller's thread.
            if (callback != null) {
                callback.onSmsSent(false);
            }
        }
    }

}
