/*
 * Returns a startup URL on Android by loading an implementation class by name and asking it for
 * the URL. Other platforms and any loading failure give null, and both the loaded class and the
 * URL are logged.
 */
package com.valvoro.client.j2me.utils;

import unnamed.AppConfig;
import unnamed.GameShell;
import unnamed.Listener;

public class AndroidStartupUrlHelper {
    public static String getStartupUrl() {
        if(!AppConfig.isAndroidPlatform()) return null;

        Listener listener = null;

        try {
            // Loading by name avoids a compile-time dependency; if the class is absent the
            // Throwable is printed and the method returns null.
            final Class startupUrlHelper = Class.forName(
                    "com.valvoro.client.j2me.utils.StartupUrlHelperImpl");
            GameShell.getLogger().debug("startupUrlHelper = " + startupUrlHelper);
            if(startupUrlHelper != null) {
                listener = (Listener) startupUrlHelper.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if(listener != null) {
            String url = listener.getStartupUrl();
            GameShell.getLogger().debug("startup url: " + url);
            return url;
        }

        return null;
    }
}
