package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The local jobs (46-49): settings, help and about, the debug log, game links; through the program's own code. */
public class LocalJobsTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        Program.start();
    }

    /** The next test class finds the program as at a first start: connected, no one logged in. */
    @AfterClass
    public static void leaveSignedOut() throws Exception {
        AccountJobsTest.signOut();
    }

    static ScreenFactory factory() {
        return WindowManager.getWindowFactory();
    }

    /** The first item of that class on the screen, depth first. */
    static Item2 first(Item2 root, Class type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            Item2 found = first(root.getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static BaseScreen command(int command, int window) throws Exception {
        BaseScreen before = AccountJobsTest.top();
        synchronized (Lock.getMonitor()) {
            factory().handleCommand(command);
        }
        return AccountJobsTest.awaitTop(window, before);
    }

    /** Job 46: chat settings (menu 530) are kept in the settings' record store by OK, and left as they were by Back. */
    @Test
    public void chatSettingsAreStoredByOkAndLeftUnchangedByBack() throws Exception {
        BaseScreen screen = command(530, 360);
        CheckBox statuses = (CheckBox) first(screen, CheckBox.class);
        boolean was = statuses.isChecked();
        synchronized (Lock.getMonitor()) {
            statuses.setChecked(!was);
        }
        AccountJobsTest.press(screen, 8, 0);
        AccountJobsTest.awaitGone(screen);

        screen = command(530, 360);
        statuses = (CheckBox) first(screen, CheckBox.class);
        assertEquals(was, statuses.isChecked());
        synchronized (Lock.getMonitor()) {
            statuses.setChecked(!was);
        }
        AccountJobsTest.press(screen, 7, 0);
        AccountJobsTest.awaitStored(Config.chatShowStatusesKey, Boolean.valueOf(!was), Boolean.valueOf(was));

        screen = command(530, 360);
        assertEquals(!was, ((CheckBox) first(screen, CheckBox.class)).isChecked());
        AccountJobsTest.press(screen, 8, 0);
    }

    /** Job 47: About shows the version and build from the JAD; a help topic shows its text. */
    @Test
    public void aboutShowsTheJadVersionAndBuildAndHelpTopicsTheirText() throws Exception {
        BaseScreen about = command(7, 600);
        String text = Localizer.expand(((Label) first(about, MultilineText.class)).text);
        assertTrue(text, text.indexOf(" 1.0.0") > 0 && text.indexOf("Build timestamp: 2026-12-10") > 0);
        AccountJobsTest.press(about, 8, 0);

        BaseScreen help = command(32, 401);
        assertEquals("_inetgame", help.title);
        assertEquals("\n" + Localizer.translate("_hinet") + "\n",
                Localizer.expand(((Label) first(help, MultilineText.class)).text));
        AccountJobsTest.press(help, 8, 0);
    }

    /** The main menu, taller than the screen, follows a finger drawn up it: the drag scrolls it by the finger's way. */
    @Test
    public void mainMenuScrollsByAFingerDrawnUpIt() throws Exception {
        AccountJobsTest.ensureLoggedIn();
        synchronized (Lock.getMonitor()) {
            WindowManager.resetWindows(); // back to the main menu
        }
        Program.await(() -> WindowManager.isTopWindowById(0) && !Lock.getTopWindow().isLayoutRequested()
                && Screens.find(Lock.getTopWindow(), "_fstgm") != null);
        Item2 item = Screens.find(Lock.getTopWindow(), "_fstgm");
        while (!(item instanceof Motion)) {
            item = item.getParent();
        }
        Motion list = (Motion) item;
        int from = list.getPosition();
        assertTrue(list.getMaxPosition() >= from + 80);
        int x = list.getOffsetX(null) + list.getWidth() / 2;
        int y = list.getOffsetY(null) + list.getHeight() * 3 / 4;
        drag(x, y, y - 80);
        assertEquals(from + 80, list.getPosition());
        assertTrue(WindowManager.isTopWindowById(0));
        // and back down, so that the menu's first entries show again for the other tests
        drag(x, y - 80, y);
        assertEquals(from, list.getPosition());
    }

    /** A finger pressed at (x, fromY), drawn to toY in four steps and lifted there. */
    static void drag(int x, int fromY, int toY) {
        Lock.handlePointerPressed(x, fromY);
        for (int step = 1; step <= 4; step++) {
            Lock.handlePointerDragged(x, fromY + (toY - fromY) * step / 4);
        }
        Lock.handlePointerReleased(x, toY);
    }

    /** Job 48: the log keeps its last 250 lines and writes them to the memory card as log.txt. */
    @Test
    public void debugLogKeepsTheLast250LinesAndWritesThemToTheMemoryCard() throws Exception {
        File card = Files.createTempDirectory("fsroot").toFile();
        new File(card, "card").mkdir();
        Map params = new HashMap();
        params.put("fsRoot", card.getAbsolutePath());
        new org.microemu.cldc.file.FileSystem().registerImplementation(params);

        MemoryLogger log = new MemoryLogger();
        for (int i = 0; i < 300; i++) {
            log.debug("line " + i);
        }
        assertEquals(250, log.entries.size());
        assertTrue(((String) log.entries.elementAt(0)).endsWith("line 50"));
        assertTrue(((String) log.entries.elementAt(249)).endsWith("line 299"));

        assertEquals("Log was successfully saved to log.txt", log.saveToFile("log.txt"));
        List lines = Files.readAllLines(new File(card, "card/log.txt").toPath(), StandardCharsets.UTF_8);
        assertEquals(250, lines.size());
        assertTrue(((String) lines.get(lines.size() - 1)).endsWith("writing log"));
        assertEquals(lines.subList(2, 250), log.entries.subList(0, 248));
    }

    /** Job 49: game:// links open their screens; an unknown one only goes to the log. */
    @Test
    public void gameLinksOpenTheirScreensAndUnknownOnesAreOnlyLogged() throws Exception {
        BaseScreen before = AccountJobsTest.top();
        synchronized (Lock.getMonitor()) {
            GameUriHandler.handleGameUri("game://vip/about");
        }
        BaseScreen vipHelp = AccountJobsTest.awaitTop(401, before);
        assertEquals("_vipprogram", vipHelp.title);
        AccountJobsTest.press(vipHelp, 8, 0);
        AccountJobsTest.awaitGone(vipHelp);

        AccountJobsTest.ensureLoggedIn();
        before = AccountJobsTest.top();
        synchronized (Lock.getMonitor()) {
            GameUriHandler.handleGameUri("game://CASHIER");
        }
        AccountJobsTest.awaitTop(115, before);

        before = AccountJobsTest.top();
        MemoryLogger log = (MemoryLogger) GameShell.getLogger();
        synchronized (Lock.getMonitor()) {
            GameUriHandler.handleGameUri("game://nowhere?id=1");
            assertTrue(((String) log.entries.lastElement()).endsWith("unsupported game uri: game://nowhere?id=1"));
        }
        assertEquals(before, AccountJobsTest.top());
    }
}
