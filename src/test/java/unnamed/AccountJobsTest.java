package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The account jobs (1-3, 5-10) through the program's own screens and services against the stand-in server,
 * with the test pressing the buttons a user would press.
 */
public class AccountJobsTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        Program.start();
    }

    /** The next test class finds the program as at a first start: connected, no one logged in. */
    @AfterClass
    public static void leaveSignedOut() throws Exception {
        signOut();
    }

    /* ---------------- the screens as a user sees them ---------------- */

    static BaseScreen top() {
        synchronized (Lock.getMonitor()) {
            return WindowManager.getTopWindow();
        }
    }

    /** Waits for a window with this id, other than the given one, on top. */
    static BaseScreen awaitTop(final int id, final BaseScreen before) throws InterruptedException {
        Program.await(new Program.Condition() {
            public boolean holds() {
                BaseScreen top = WindowManager.getTopWindow();
                return top != null && top != before && top.getId() == id && top.isVisible();
            }
        });
        return top();
    }

    static SelectionScreen awaitDialog(final String title) throws InterruptedException {
        Program.await(new Program.Condition() {
            public boolean holds() {
                return WindowManager.getTopWindow() instanceof SelectionScreen
                        && title.equals(WindowManager.getTopWindow().title);
            }
        });
        return (SelectionScreen) top();
    }

    static String text(SelectionScreen dialog) {
        return Localizer.expand(dialog.label.text);
    }

    /** The soft key OK (7), Back (8), or a press on the item with that id (1). */
    static void press(BaseScreen screen, int command, int itemId) {
        synchronized (Lock.getMonitor()) {
            screen.onAction(command, screen, command == 1 ? find(screen, itemId, Button.class) : screen);
        }
    }

    static Item2 find(Item2 root, int id, Class type) {
        if (root.getId() == id && type.isInstance(root)) {
            return root;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            Item2 found = find(root.getChildAt(i), id, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Vector fields(Item2 root, Vector into) {
        if (root instanceof TextItem) {
            into.addElement(root);
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            fields(root.getChildAt(i), into);
        }
        return into;
    }

    static void type(BaseScreen screen, int field, String text) {
        synchronized (Lock.getMonitor()) {
            ((TextItem) fields(screen, new Vector()).elementAt(field)).setValue(text);
        }
    }

    /**
     * A fresh connection with no password and no session kept: the login-method screen (frame 8).
     * The session goes as when the server refuses it.
     */
    static LoginScreen signOut() throws Exception {
        synchronized (Lock.getMonitor()) {
            SettingsStore.setPassword("");
        }
        if (!NetworkManager.isConnected()) {
            reconnect();
        }
        Program.receive(3, 12, code(3));
        return reconnect();
    }

    /** A new connection, the user agreement accepted if it is asked, then "I have an account": the login-method screen. */
    static LoginScreen reconnect() throws Exception {
        BaseScreen first = guestOrAccount();
        press(first, 1, 2);
        return (LoginScreen) awaitTop(11, first);
    }

    /** A new connection, the user agreement accepted if it is asked: the choice of a guest or "I have an account". */
    static BaseScreen guestOrAccount() throws Exception {
        BaseScreen first = connectAnew();
        if (first.getId() == 10) {
            press(first, 1, 2);
            first = awaitTop(32, first);
        }
        return first;
    }

    /** Closes the connection and opens a new one, as the main menu does: the first screen it shows. */
    static BaseScreen connectAnew() throws Exception {
        final BaseScreen before;
        synchronized (Lock.getMonitor()) {
            ClientConnectionManager.closeConnection(false);
            before = top();
        }
        Program.await(new Program.Condition() {
            public boolean holds() {
                return !NetworkManager.isConnected() && !AppInfo.isAuthenticated();
            }
        });
        synchronized (Lock.getMonitor()) {
            WindowManager.showNetworkWindow(0, null, true);
        }
        Program.await(new Program.Condition() {
            public boolean holds() {
                BaseScreen top = WindowManager.getTopWindow();
                return top != before && (top.getId() == 10 || top.getId() == 32) && top.isVisible();
            }
        });
        return top();
    }

    /** A reply that is only a result code. */
    static byte[] code(int code) {
        ProtoWriter reply = ProtoWriter.create();
        reply.writeInt(1, code);
        return reply.toByteArray();
    }

    static int accounts;

    /** Registers a new player through the registration form and the captcha; ends logged in. */
    static String registerNewPlayer() throws Exception {
        LoginScreen methods = signOut();
        String email = "p" + (System.currentTimeMillis() % 100000) + (accounts++) + "@example.org";
        synchronized (Lock.getMonitor()) {
            SettingsStore.setLogin(email);
            SettingsStore.setRegistrationPassword("secret1");
        }
        press(methods, 1, 6);
        LoginScreen form = (LoginScreen) awaitTop(11, methods);
        press(form, 1, 8);
        CaptchaScreen captcha = (CaptchaScreen) awaitTop(31, form);
        type(captcha, 0, readCaptcha());
        press(captcha, 1, 2);
        SelectionScreen done = awaitDialog("_regsuccesscaption");
        press(done, 7, 0);
        // the new player's profile form (window 13) stays until he closes it; then the main menu
        BaseScreen profile = awaitTop(13, done);
        Thread.sleep(1000);
        assertEquals(profile, top());
        Lock.handleKeyPressed(-7);
        awaitTop(0, profile);
        awaitLoggedIn();
        account = email;
        nick = AppInfo.getNick();
        return email;
    }

    static String account, nick;

    /** The player registered by this class, registered when there is none yet. */
    static String account() throws Exception {
        return account != null ? account : registerNewPlayer();
    }

    /** Signed out, then on the login form (frame 6) through "_loginbtnlabel". */
    static LoginScreen loginForm() throws Exception {
        LoginScreen methods = signOut();
        press(methods, 1, 11);
        return (LoginScreen) awaitTop(11, methods);
    }

    static void close(SelectionScreen dialog) throws InterruptedException {
        press(dialog, 7, 0);
        awaitGone(dialog);
    }

    static void awaitGone(final BaseScreen screen) throws InterruptedException {
        Program.await(new Program.Condition() {
            public boolean holds() {
                return WindowManager.getTopWindow() != screen;
            }
        });
    }

    static void awaitLoggedIn() throws InterruptedException {
        Program.await(new Program.Condition() {
            public boolean holds() {
                return AppInfo.isAuthenticated() && ClientConnectionManager.isConnected();
            }
        });
    }

    /* ---------------- reading the captcha as a user reads it ---------------- */

    static final class Captcha implements CaptchaListener {
        Image image;
        boolean asked;

        public void onOperationBound(Class operation) {
            asked = true;
        }

        public void setCaptchaImage(Image image, String text) {
            this.image = image;
        }
    }

    /** Asks for a captcha as the screen does and reads its four digits against the digits of the font it uses. */
    static String readCaptcha() throws InterruptedException {
        final Captcha captcha = new Captcha();
        Program.await(new Program.Condition() {
            public boolean holds() {
                if (!captcha.asked) {
                    GameMessenger.requestCaptcha(captcha);
                }
                return captcha.image != null;
            }
        });
        int w = captcha.image.getWidth(), h = captcha.image.getHeight();
        int[] shown = new int[w * h];
        captcha.image.getRGB(shown, 0, w, 0, 0, w, h);
        return Login.readCaptcha(shown, w, h);
    }

    /* ---------------- the jobs ---------------- */

    /** Job 1: the language chosen at the first start (LanguageScreen(true) as GameShell opens it). */
    @Test
    public void languageChosenAtFirstStartSwitchesTheTextsAndIsRemembered() throws Exception {
        try {
            chooseLanguage("ru");
            assertEquals("Русский", Localizer.getCurrentLanguage());
            assertEquals("ru", AppInfo.getLocale());
            awaitStored("localeName", "ru", "");
            assertTrue(SettingsStore.isLocaleSelected());
            assertEquals("Язык", Localizer.translate("_seleclang"));
        } finally {
            chooseLanguage("en");
        }
        awaitStored("localeName", "en", "");
    }

    /** Waits for the settings' record store (what the next start reads) to hold the value. */
    static void awaitStored(final String key, final Object value, final Object absent) throws InterruptedException {
        Program.await(new Program.Condition() {
            public boolean holds() {
                return value.equals(SettingsStore.loadValue(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", key, absent));
            }
        });
    }

    static void chooseLanguage(String code) throws Exception {
        BaseScreen before = top();
        final LanguageScreen screen;
        synchronized (Lock.getMonitor()) {
            screen = new LanguageScreen(true);
            WindowManager.registerWindow(screen, new ActionListener());
            WindowManager.showWindow(screen, true, WindowManager.defaultShowMode, true);
        }
        awaitTop(310, before);
        String[] codes = ResourceLoader.getLanguageCodes();
        int index = 0;
        while (!codes[index].equals(code)) {
            index++;
        }
        final int chosen = index;
        Program.await(new Program.Condition() {
            public boolean holds() {
                Lock.setFocus(find(screen, chosen, GroupFrame.class));
                return screen.getFocusedId() == chosen;
            }
        });
        press(screen, 7, 0);
        awaitGone(screen);
    }

    /** Job 2: at a connection without an account the agreement is asked; declined it refuses, accepted it is kept. */
    @Test
    public void agreementDeclinedRefusesTheConnectionAndAcceptedIsKeptAndLeadsToTheLogin() throws Exception {
        signOut();
        synchronized (Lock.getMonitor()) {
            SettingsStore.settingsStore().put("agreement", Boolean.FALSE);
        }
        BaseScreen agreement = connectAnew();
        assertEquals(10, agreement.getId());
        press(agreement, 8, 0);
        Program.await(new Program.Condition() {
            public boolean holds() {
                return !NetworkManager.isConnected();
            }
        });
        assertFalse(SettingsStore.isAgreementAccepted());

        agreement = connectAnew();
        assertEquals(10, agreement.getId());
        press(agreement, 1, 2);
        awaitTop(32, agreement);
        assertTrue(SettingsStore.isAgreementAccepted());
        assertEquals(32, connectAnew().getId());
    }

    /** Job 3: login with e-mail and password on the login form. */
    @Test
    public void playerLogsInWithEmailAndPasswordOnTheLoginForm() throws Exception {
        String email = account();
        String registeredNick = nick;
        LoginScreen form = loginForm();
        type(form, 0, email);
        type(form, 1, "secret1");
        press(form, 1, 7);
        awaitLoggedIn();
        assertEquals(registeredNick, AppInfo.getNick());
        assertEquals("secret1", SettingsStore.getPassword());
        assertTrue(AppInfo.getLoginTime() > 0);
    }

    /** Job 3's error paths: empty fields are refused on the form, a wrong password by the server. */
    @Test
    public void loginFormRefusesEmptyFieldsAndShowsTheServersRefusalOfAWrongPassword() throws Exception {
        String email = account();
        LoginScreen form = loginForm();
        type(form, 0, email);
        type(form, 1, "");
        press(form, 1, 7);
        SelectionScreen empty = awaitDialog("_err");
        assertEquals(Localizer.translate("_enterloginandpass"), text(empty));
        close(empty);

        type(form, 1, "wrong1");
        press(form, 1, 7);
        SelectionScreen refused = awaitDialog("_errlogincaption");
        assertEquals("Wrong e-mail or password.", text(refused));
        assertFalse(AppInfo.isAuthenticated());
    }

    /** Job 5: registration with e-mail and password, the captcha, then the automatic login. */
    @Test
    public void newPlayerRegistersThroughTheCaptchaAndIsLoggedIn() throws Exception {
        String email = registerNewPlayer();
        assertEquals(email, SettingsStore.getLogin());
        assertEquals("secret1", SettingsStore.getPassword());
        assertEquals("", SettingsStore.getCaptchaString());
        assertTrue(AppInfo.getNick().length() >= 3);
    }

    /** Job 5's form rules: the e-mail's shape and the password's length are checked before anything is sent. */
    @Test
    public void registrationFormRefusesMalformedEmailsAndPasswordsOutside4To16() throws Exception {
        LoginScreen methods = signOut();
        press(methods, 1, 6);
        LoginScreen form = (LoginScreen) awaitTop(11, methods);
        String[][] cases = {
            {"plain.example.org", "secret1", "_emailinvalid"},
            {"a..b@example.org", "secret1", "_emailinvalid"},
            {".a@example.org", "secret1", "_emailinvalid"},
            {"a.@example.org", "secret1", "_emailinvalid"},
            {"a@.example.org", "secret1", "_emailinvalid"},
            {"a@b@example.org", "secret1", "_emailinvalid"},
            {"a@example.o", "secret1", "_emailinvalid"},
            {"a@example.org", "abc", "_passwordinvalid"},
            {"a@example.org", "abcdefghijklmnopq", "_passwordinvalid"},
        };
        for (int i = 0; i < cases.length; i++) {
            type(form, 0, cases[i][0]);
            type(form, 1, cases[i][1]);
            press(form, 1, 8);
            SelectionScreen refused = awaitDialog("_err");
            assertEquals(cases[i][0] + " / " + cases[i][1], Localizer.translate(cases[i][2]), text(refused));
            close(refused);
        }
    }

    /** Job 6: the password reminder screen, for a known and an unknown e-mail. */
    @Test
    public void passwordReminderSaysSentForAKnownEmailAndNotFoundForAnUnknownOne() throws Exception {
        String email = account();
        LoginScreen form = loginForm();
        form.performAction(2);
        BaseScreen reminder = awaitTop(18, form);
        int emailField = fields(reminder, new Vector()).size() - 1;
        type(reminder, emailField, email);
        press(reminder, 7, 0);
        SelectionScreen sent = awaitDialog("_recoverscrlabel");
        assertEquals(Localizer.translate("_recoverpasswordsent"), text(sent));
        close(sent);

        type(reminder, emailField, "nobody@example.org");
        press(reminder, 7, 0);
        assertEquals(Localizer.translate("_usernotfounderrortext"), text(awaitDialog("_usernotfound")));
    }

    /** Job 8: a player without an account enters as a guest, reaches the main menu, and a players-only action asks him to register. */
    @Test
    public void guestReachesTheMainMenuAndIsAskedToRegisterForAPlayersAction() throws Exception {
        signOut();
        BaseScreen choice = guestOrAccount();
        press(choice, 1, 1);
        awaitTop(0, choice);
        assertTrue(ClientConnectionManager.isConnected());
        assertFalse(AppInfo.isAuthenticated());
        synchronized (Lock.getMonitor()) {
            WindowManager.getWindowFactory().handleCommand(0x2B);
        }
        close(awaitDialog("_needregistrationcap"));
    }

    /** Job 49: the main menu's back asks first (window 9), and its "no" keeps the program on the main menu. */
    @Test
    public void leavingTheMainMenuAsksFirstAndNoStays() throws Exception {
        ensureLoggedIn();
        final BaseScreen menu = WindowManager.getWindowById(0);
        Program.await(() -> WindowManager.getTopWindow() == menu);
        press(menu, 8, 0);
        SelectionScreen ask = awaitDialog("_confirmation");
        assertEquals(9, ask.getId());
        press(ask, 1, 2);
        awaitGone(ask);
        assertTrue(menu == top() && NetworkManager.isConnected());
    }

    /** Job 7: a new nick saved from the nickname window; the server's refusal is shown and changes nothing. */
    @Test
    public void nicknameWindowSavesANewNickAndShowsTheServersRefusal() throws Exception {
        ensureLoggedIn();
        String before = AppInfo.getNick();
        BaseScreen screen = showWindow(14);
        type(screen, 0, "ab");
        press(screen, 1, 1);
        SelectionScreen refused = awaitDialog("_err");
        assertEquals("The nick must be 3 to 10 characters long.", text(refused));
        assertEquals(before, AppInfo.getNick());
        close(refused);

        final String newNick = "n" + (System.currentTimeMillis() % 1000000);
        type(screen, 0, newNick);
        press(screen, 1, 1);
        Program.await(new Program.Condition() {
            public boolean holds() {
                return newNick.equals(AppInfo.getNick());
            }
        });
        awaitGone(screen);
        nick = newNick;
    }

    static void ensureLoggedIn() throws Exception {
        String email = account();
        if (!AppInfo.isAuthenticated() || !email.equals(SettingsStore.getLogin())) {
            LoginScreen form = loginForm();
            type(form, 0, email);
            type(form, 1, "secret1");
            press(form, 1, 7);
            awaitLoggedIn();
        }
    }

    static BaseScreen showWindow(int id) throws Exception {
        BaseScreen before = top();
        synchronized (Lock.getMonitor()) {
            WindowManager.showWindow(WindowManager.openWindow(id), true, WindowManager.defaultShowMode, true);
        }
        return awaitTop(id, before);
    }

    /** Job 9: ten quick '#' presses reveal the server settings, and the next connection goes where they say. */
    @Test
    public void tenQuickPoundPressesRevealServerSettingsThatTheNextConnectionUses() throws Exception {
        java.net.ServerSocket elsewhere = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        try {
            LoginScreen methods = signOut();
            for (int i = 0; i < 10; i++) {
                assertFalse(find(methods, 13, Button.class).isVisible());
                synchronized (Lock.getMonitor()) {
                    methods.onKeyPressed(35);
                }
            }
            assertTrue(find(methods, 13, Button.class).isVisible());
            press(methods, 1, 13);
            BaseScreen settings = awaitTop(330, methods);
            type(settings, 0, "127.0.0.1");
            type(settings, 1, String.valueOf(elsewhere.getLocalPort()));
            press(settings, 7, 0);
            assertEquals("127.0.0.1", SettingsStore.getServer());
            assertEquals(String.valueOf(elsewhere.getLocalPort()), SettingsStore.getPort());
            synchronized (Lock.getMonitor()) {
                WindowManager.showNetworkWindow(0, null, true);
            }
            elsewhere.setSoTimeout(20000);
            java.net.Socket client = elsewhere.accept();
            assertEquals(0, client.getInputStream().read());
            client.close();
            Program.await(new Program.Condition() {
                public boolean holds() {
                    return !NetworkManager.isConnected() && WindowManager.getTopWindow().getId() != 1;
                }
            });
        } finally {
            elsewhere.close();
            synchronized (Lock.getMonitor()) {
                SettingsStore.setServer(AppConfig.serverHost);
                SettingsStore.setPort("7670");
            }
        }
    }

    /** Job 10: an update notice keeps the new version and its address and shows the changes, once; up to date clears it. */
    @Test
    public void updateNoticeIsKeptAndShownOnceAndUpToDateClearsIt() throws Exception {
        synchronized (Lock.getMonitor()) {
            SettingsStore.setUpdateVersion("");
        }
        Program.receive(6, 2, update(1, "9.1.0"));
        SelectionScreen notice = awaitDialog("_info");
        assertTrue(text(notice), text(notice).indexOf("Version 9.1.0 changes") > 0);
        assertEquals("9.1.0", SettingsStore.getUpdateVersion());
        assertEquals("http://localhost/jagchess/9.1.0", SettingsStore.getUpdateURL());
        press(notice, 8, 0);
        awaitGone(notice);

        Program.receive(6, 2, update(1, "9.1.0"));
        assertFalse(top() instanceof SelectionScreen && "_info".equals(top().title));
        Program.receive(6, 2, update(0, null));
        assertEquals("", SettingsStore.getUpdateVersion());
    }

    /** The stand-in's update answer (6/2). */
    static byte[] update(int status, String version) {
        ProtoWriter answer = ProtoWriter.create();
        answer.writeInt(1, status);
        if (version != null) {
            answer.writeString(2, "A new version is out: " + version);
            answer.writeString(3, version);
            answer.writeString(4, "Version " + version + " changes");
            answer.writeString(5, "http://localhost/jagchess/" + version);
        }
        return answer.toByteArray();
    }
}
