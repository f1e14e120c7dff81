/*
 * Static helpers for text and numbers: formatting durations and timers, capping a timeout, making
 * short random strings, filling placeholders in localized text, integer square roots and comparing
 * dotted versions. Both format overloads convert their arguments with Formatter.toText and then go
 * through formatArgs.
 */
package unnamed;

import java.util.Random;

public final class Strings {
    private static final Random random = new Random();
    /**
     * The alphabet has 72 characters, and the digits appear in it twice.
     */
    private static char[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Parts equal to zero are dropped. Example: 3725000 ms gives secs 3725, mins 62 and hours 1,
     * so "1h2m5s". 3600000 gives "1h", and anything under one second gives an empty string.
     */
    public static String formatDuration(final long msec) {
        final long secs = msec / 1000;
        final long mins = secs / 60;
        final int hours = (int) (mins / 60);

        final long sec = secs - (mins * 60);
        final long min = (mins - hours * 60);

        final String s1 = hours == 0 ? "" : new StringBuffer().append(hours).append("h").toString();
        final String s2 = min == 0 ? "" : new StringBuffer().append(min).append("m").toString();
        final String s3 = sec == 0 ? "" : new StringBuffer().append(sec).append("s").toString();

        return new StringBuffer().append(s1).append(s2).append(s3).toString();
    }

    /**
     * Appends to the given buffer and returns its whole content, so any text already in sb is part
     * of the result. Hours appear only when nonzero and are padded to two digits. Example: 3725000
     * ms gives "01:02:05", and 65000 ms gives "01:05".
     */
    public static String formatTimer(final long millis, final StringBuffer sb) {
        final long totalSeconds = millis / 1000;
        final long totalMinutes = totalSeconds / 60;
        final long totalHours = totalMinutes / 60;

        final long sec = totalSeconds - (totalMinutes * 60);
        final long min = totalMinutes - (totalHours * 60);

        if (totalHours > 0) {
            if (totalHours < 10) {
                sb.append('0');
            }

            sb.append(totalHours);
            sb.append(':');
        }

        if (min < 10) {
            sb.append('0');
        }

        sb.append(min);
        sb.append(':');

        if (sec < 10) {
            sb.append('0');
        }

        sb.append(sec);

        return sb.toString();
    }

    /**
     * Caps the value at five minutes (300000 ms). Smaller values, including negative ones, pass
     * through unchanged.
     */
    public static long clampTimeout(final long timeout) {
        if (timeout > 5 * 60 * 1000) {
            return 5 * 60 * 1000;
        }

        return timeout;
    }

    /**
     * Builds five characters drawn from alphabet using the shared Random.
     */
    public static String randomString() {
        final char[] result = new char[5];

        for (int i = 0; i < result.length; i++) {
            result[i] = alphabet[random.nextInt(71)];
        }

        return new String(result);
    }

    /**
     * Replaces the first %1%, %2% and so on in the text from Localizer.expand with the args in
     * order. Each marker is replaced once, a null arg just removes its marker, and a marker that
     * is absent is skipped. Example: "%1% vs %2%" with {"A", "B"} gives "A vs B".
     */
    public static String formatArgs(final String resName, final String[] args) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(Localizer.expand(resName));

        for (int i = 0; i < args.length; i++) {
            final String marker = new StringBuffer().append("%").append(i + 1).append("%").toString();

            final int idx;

            if ((idx = buffer.toString().indexOf(marker)) != -1) {
                buffer.delete(idx, idx + marker.length());

                if (args[i] != null) {
                    buffer.insert(idx, args[i]);
                }
            }
        }

        return buffer.toString();
    }

    public static String format(final String resName, final Object arg) {
        return formatArgs(resName, new String[] { Formatter.toText(arg) });
    }

    public static String format(final String resName, final Object arg, final Object arg2) {
        return formatArgs(resName, new String[] { Formatter.toText(arg), Formatter.toText(arg2) });
    }

    /**
     * Uses Newton iteration starting from x itself and stops once the estimate no longer
     * decreases, returning the floor of the square root. Example: for x = 10 the estimates are 10,
     * 5, 3, 3, so it returns 3.
     */
    public static int isqrt(final int x) {
        // Negative input throws NumberFormatException. Zero returns at once, which also avoids
        // dividing by zero below.
        if (x < 0) {
            throw new NumberFormatException();
        }

        if (x == 0) {
            return 0;
        }

        int ox;
        int nx = x;

        do {
            ox = nx;
            nx = (nx + x / nx) / 2;
        } while (ox > nx);

        return ox;
    }

    /**
     * Returns the dot-separated number at position part (0-based). A missing or non-numeric part
     * gives 0. Example: part 1 of "2.10.3" skips past the first dot and parses "10".
     */
    private static int versionPart(final int part, final String ver) {
        int result;

        int idx = 0;

        for (int i = 0; i < part; i++) {
            for (; idx < ver.length(); idx++) {
                if (ver.charAt(idx) == '.') {
                    idx++;
                    break;
                }
            }
        }

        final int start = idx;

        for (; idx < ver.length(); idx++) {
            if (ver.charAt(idx) == '.') {
                break;
            }
        }

        try {
            result = Integer.parseInt(ver.substring(start, idx));
        } catch (final NumberFormatException e) {
            result = 0;
        }

        return result;
    }

    /**
     * Returns 1 when ver2 is newer, -1 when it is older and 0 when they match, checking major,
     * minor and then patch; only the first three parts count. Example: ("1.2.9", "1.3.0") gives 1
     * because the minor part is the first to differ.
     */
    public static int compareVersions(final String ver1, final String ver2) {
        final int[] diff = new int[] {Strings.versionPart(0, ver2) - Strings.versionPart(0, ver1),
                                      Strings.versionPart(1, ver2) - Strings.versionPart(1, ver1),
                                      Strings.versionPart(2, ver2) - Strings.versionPart(2, ver1)};

        for (int i = 0; i < diff.length; i++) {
            if (diff[i] < 0) {
                return -1;
            } else if (diff[i] > 0) {
                return 1;
            }
        }

        return 0;
    }
}
