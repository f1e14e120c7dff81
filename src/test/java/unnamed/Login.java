package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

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
                || WindowManager.getWindowById(11) != null || AppInfo.isAuthenticated()); // a program started again logs in with its stored login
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
        if (!AppInfo.isAuthenticated()) {
            synchronized (Lock.getMonitor()) {
                ClientConnectionManager.login(email, PASSWORD);
            }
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
     * login), and the prompt for an avatar (every fifth login, 3 s after it), and closes them, so that they don't cover
     * the next test's windows.
     */
    static void settleGifts() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof CongratulationsThread || thread instanceof AvatarSetupThread) {
                thread.join(10000);
            }
        }
        synchronized (Lock.getMonitor()) {
            for (int i = 0; i < 10 && Screens.show("_congratulations"); i++) {
                Screens.answer("_congratulations", 0);
            }
            while (Screens.show("_setavatarnow")) {
                Screens.answer("_setavatarnow", 0);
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

    /** The four digits that the stand-in draws: at each position, the digit whose drawing matches the picture (w x h pixels) best. */
    static String readCaptcha(int[] shown, int w, int h) {
        Font font = new Font(Font.MONOSPACED, Font.BOLD, 28);
        StringBuffer digits = new StringBuffer();
        for (int position = 0; position < 4; position++) {
            int best = -1, bestMisses = Integer.MAX_VALUE;
            for (int d = 0; d <= 9; d++) {
                BufferedImage probe = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = probe.createGraphics();
                g.fillRect(0, 0, w, h);
                g.setColor(java.awt.Color.BLACK);
                g.setFont(font);
                int x = 20 + position * g.getFontMetrics().charWidth('0');
                g.drawString(String.valueOf(d), x, 30);
                int misses = 0;
                for (int px = x; px < x + g.getFontMetrics().charWidth('0') && px < w; px++) {
                    for (int py = 0; py < h; py++) {
                        boolean dark = (probe.getRGB(px, py) & 0xFF) < 128;
                        if (dark != ((shown[py * w + px] & 0xFF) < 128)) {
                            misses++;
                        }
                    }
                }
                g.dispose();
                if (misses < bestMisses) {
                    best = d;
                    bestMisses = misses;
                }
            }
            digits.append(best);
        }
        return digits.toString();
    }
}
