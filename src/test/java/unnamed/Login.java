package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import javax.microedition.lcdui.Image;

/**
 * Test helper: an account registered on the stand-in through the program's own registration (the captcha
 * read back from its picture) and logged in through the program, as the login screen does (the user
 * agreement accepted first when it is asked).
 */
final class Login {
    static final String PASSWORD = "secret1";
    static String email;
    static String nick;

    static synchronized void ensure() throws Exception {
        Program.start();
        if (AppInfo.isAuthenticated()) {
            settleGifts();
            return;
        }
        if (!NetworkManager.isConnected()) {
            synchronized (Lock.getMonitor()) {
                WindowManager.showNetworkWindow(0, null, true);
            }
        }
        Program.await(() -> WindowManager.isTopWindowById(10) || WindowManager.isTopWindowById(32)
                || WindowManager.getWindowById(11) != null);
        if (WindowManager.isTopWindowById(10)) {
            synchronized (Lock.getMonitor()) {
                Screens.press(WindowManager.getWindowById(10), "_acceptagreement");
            }
            Program.await(() -> WindowManager.isTopWindowById(32));
        }
        if (WindowManager.isTopWindowById(32)) {
            synchronized (Lock.getMonitor()) {
                Screens.press(WindowManager.getWindowById(32), "_loginbtnlabel");
            }
            Program.await(() -> WindowManager.getWindowById(11) != null);
        }
        if (email == null) {
            register();
        }
        synchronized (Lock.getMonitor()) {
            ClientConnectionManager.login(email, PASSWORD);
        }
        final java.lang.reflect.Field state = ClientConnectionManager.class.getDeclaredField("state");
        state.setAccessible(true);
        Program.await(() -> {
            try {
                return AppInfo.isAuthenticated() && state.getInt(ClientConnectionManager.getInstance())
                        == ClientConnectionManager.STATE_CLIENT_CONNECTION_ESTABLISHED;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        settleGifts();
    }

    /**
     * Lets the congratulations on the gifts of earlier logins come (CongratulationsThread opens its dialog 5 s after a
     * login) and closes them, so that they don't cover the next test's windows.
     */
    static void settleGifts() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof CongratulationsThread) {
                thread.join(10000);
            }
        }
        synchronized (Lock.getMonitor()) {
            for (int i = 0; i < 10 && Screens.show("_congratulations"); i++) {
                Screens.answer("_congratulations", 0);
            }
        }
    }

    private static void register() throws Exception {
        final Image[] picture = new Image[1];
        synchronized (Lock.getMonitor()) {
            GameMessenger.requestCaptcha((image, text) -> picture[0] = image);
        }
        Program.await(() -> picture[0] != null);
        String stamp = String.valueOf(System.currentTimeMillis() % 1000000);
        String candidate = "u" + stamp;
        final SessionInfo[] reply = new SessionInfo[1];
        synchronized (Lock.getMonitor()) {
            GameMessenger.sendLogin(info -> reply[0] = info, "user" + stamp + "@example.org", "en", candidate, PASSWORD,
                    readCaptcha(picture[0]));
        }
        Program.await(() -> reply[0] != null);
        if (reply[0].sessionId != 2) {
            throw new AssertionError("registration refused: " + reply[0].sessionId);
        }
        email = "user" + stamp + "@example.org";
        nick = candidate;
    }

    private static String readCaptcha(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] shown = new int[w * h];
        image.getRGB(shown, 0, w, 0, 0, w, h);
        return readCaptcha(shown, w, h);
    }

    /** The four digits that the stand-in draws: the candidate whose drawing matches the picture (w x h pixels) best. */
    static String readCaptcha(int[] shown, int w, int h) {
        BufferedImage drawn = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = ((DataBufferInt) drawn.getRaster().getDataBuffer()).getData();
        Graphics2D g = drawn.createGraphics();
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        int best = -1;
        int bestDiff = Integer.MAX_VALUE;
        for (int n = 1000; n < 10000 && bestDiff > 0; n++) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.setColor(Color.BLACK);
            g.drawString(String.valueOf(n), 20, 30);
            int diff = 0;
            for (int i = 0; i < pixels.length && diff < bestDiff; i++) {
                if (((pixels[i] ^ shown[i]) & 0xFFFFFF) != 0) {
                    diff++;
                }
            }
            if (diff < bestDiff) {
                bestDiff = diff;
                best = n;
            }
        }
        return String.valueOf(best);
    }
}
