package com.valvoro.client.j2me.helpers;

/**
 * PIM JSR plug-in helper
 */
public final class PIMHelper {
    /**
     * True only when every bit of flags is set in value. For value 6 (0110), flags 4 gives true
     * and flags 3 gives false. Flags 0 always gives true.
     */
    public static boolean hasFlags(int value, int flags) {
        return (value & flags) == flags;
    }
}
