package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 32-34 and 43 (profiles, statistics, avatars, VIP) through the stand-in, and the rules they rest on. */
public class ProfileJobsTest {
    @BeforeClass
    public static void logIn() throws Exception {
        Login.ensure();
    }

    /** A player's profile, opened as the player lists' "_detailed" does. */
    private static UserProfileScreen profile(final String nick, long id) throws Exception {
        final UserProfileScreen[] screen = new UserProfileScreen[1];
        synchronized (Lock.getMonitor()) {
            screen[0] = (UserProfileScreen) WindowManager.getWindowFactory().createPaymentScreen(nick, id, true);
            WindowManager.registerWindow(screen[0], null);
            WindowManager.showWindow(screen[0], true, WindowManager.defaultShowMode, true);
        }
        Program.await(() -> Screens.find(screen[0], "_regdate:") != null);
        return screen[0];
    }

    /** The main menu's Profile: the own profile window (111). */
    private static UserProfileScreen ownProfile() throws Exception {
        synchronized (Lock.getMonitor()) {
            WindowManager.showNetworkWindow(111, null, true);
        }
        Program.await(() -> Screens.newest(111) != null && Screens.find(Screens.newest(111), "_regdate:") != null);
        return (UserProfileScreen) Screens.newest(111);
    }

    /** Runs the window's menu command of that name, as the user picks it. */
    private static void command(BaseScreen screen, String name) {
        synchronized (Lock.getMonitor()) {
            Vector commands = screen.getCommands(0, null);
            for (int i = 0; i < commands.size(); i++) {
                if (name.equals(((Command2) commands.elementAt(i)).name)) {
                    screen.runCommand((Command2) commands.elementAt(i), null);
                    return;
                }
            }
        }
        throw new AssertionError("no command " + name);
    }

    private static ProfileEditForm editForm() throws Exception {
        command(ownProfile(), "_editprfl");
        Program.await(() -> Screens.newest(13) != null
                && AppInfo.getNick().equals(((TextItem) Screens.field(Screens.newest(13), "nickField")).editor.getText()));
        return (ProfileEditForm) Screens.newest(13);
    }

    /** True when the item and all that hold it are visible. */
    private static boolean shown(Item2 item) {
        for (; item != null; item = item.getParent()) {
            if (!item.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /** Closes the windows that show the texts, and the program's own "set your avatar now" prompt where it came. */
    private static void close(String... texts) {
        synchronized (Lock.getMonitor()) {
            while (Screens.show("_setavatarnow")) {
                Screens.answer("_setavatarnow", 0);
            }
            for (String text : texts) {
                while (Screens.show(text)) {
                    Screens.answer(text, 0);
                }
            }
        }
    }

    /**
     * Jobs 32 and 33: the own profile is edited (gender, birthday, about me) and kept by the server, but not a nick
     * that another player has; it is shown again, and the same to another player, whose look is notified to the owner
     * (and acknowledged).
     */
    @Test
    public void ownProfileIsEditedAndSeenByAnotherPlayer() throws Exception {
        final Peer b = Peer.register("b");
        String nick = AppInfo.getNick();
        final ProfileEditForm form = editForm();
        Wire.tap();
        final long birthday = 946684800000L;
        synchronized (Lock.getMonitor()) {
            ((TextItem) Screens.field(form, "nickField")).editor.setText(b.nick);
            form.genderField.setSelectedIndex(2);
            ((DateField) Screens.field(form, "birthdayField")).setValue(birthday);
            ((TextItem) Screens.field(form, "sloganField")).editor.setText("I like chess");
            form.onAction(7, form, form);
        }
        Program.await(() -> Screens.show("This nick is taken.") && Screens.show("_changeslogansuccess")
                && AppInfo.getGender() == 2 && AppInfo.getBirthday() == birthday);
        assertEquals(nick, AppInfo.getNick());
        close("This nick is taken.", "_changeslogansuccess", "_changegendersucsess", "_changebirthdaysuccess", "_editprfl");

        UserProfileScreen shown = ownProfile();
        assertNotNull(Screens.find(shown, "I like chess"));
        assertNotNull(Screens.find(shown, "_female"));
        assertNotNull(Screens.find(shown, GameSorter.formatBirthday(birthday)));
        shown.hide(0);

        ProtoWriter ask = ProtoWriter.create();
        ask.writeLong(1, AppInfo.getLoginTime());
        b.send(4, 1, ask);
        Map<Integer, Object> seen = Wire.fields((byte[]) b.await(4, 2).get(2));
        assertEquals("I like chess", Wire.text(seen.get(9)));
        assertEquals(2L, seen.get(4));
        assertEquals(birthday, seen.get(5));
        assertEquals(nick, Wire.text(seen.get(1)));
        Program.await(() -> Screens.show(b.nick + " viewed your profile"));
        assertNotNull(Wire.await(4, 18).get(1));
        close(b.nick + " viewed your profile");
        b.close();
    }

    /** The value shown beside the label in a statistics row. */
    private static String row(Item2 screen, String label) {
        Item2 name = Screens.find(screen, label);
        Item2 grid = name.getParent();
        for (int i = 0; i < grid.getChildCount() - 1; i++) {
            if (grid.getChildAt(i) == name) {
                return ((Label) grid.getChildAt(i + 1)).text;
            }
        }
        throw new AssertionError("no value beside " + label);
    }

    /**
     * Job 32, another player's side: after a game that he won, his profile shows his statistics and rating from the
     * server; he is notified of the look until he acknowledges.
     */
    @Test
    public void anotherPlayersProfileShowsHisStatistics() throws Exception {
        Peer c = Peer.register("c");
        Peer e = Peer.register("e");
        c.send(2, 57, ChessJobsTest.quickGame());
        e.send(2, 57, ChessJobsTest.quickGame());
        c.await(2, 20);
        long table = (Long) Wire.fields((byte[]) e.await(2, 20).get(2)).get(1);
        ProtoWriter resign = ChessJobsTest.table(table);
        resign.writeBytes(2, new byte[] {2});
        resign.writeLong(3, 2);
        e.send(2, 6, resign);
        c.await(2, 5);

        Wire.tap();
        final UserProfileScreen screen = profile(c.nick, c.id);
        assertNotNull(Screens.find(screen, c.nick));
        assertEquals(c.id, Wire.await(9, 1).get(1));
        synchronized (Lock.getMonitor()) {
            ((ListContainer) Screens.field(screen, "infoList")).setSelectedIndex(1);
        }
        Program.await(() -> Screens.find(screen, "_rating") != null);
        assertEquals("1", row(screen, "_completedgames"));
        assertEquals("1", row(screen, "_wingames"));
        assertEquals("0", row(screen, "_loosegames"));
        assertTrue(Integer.parseInt(row(screen, "_rating")) > 1200);

        Map<Integer, Object> notice = c.await(4, 17);
        assertEquals(AppInfo.getNick(), Wire.text(notice.get(6)));
        ProtoWriter ack = ProtoWriter.create();
        ack.writeLong(1, ((Long) notice.get(1)).longValue());
        c.send(4, 18, ack);
        c.await(4, 19);
        screen.hide(0);
        c.close();
        e.close();
    }

    /** An unknown player: the profile reply "not found" shows an error naming him. */
    @Test
    public void unknownPlayerIsReported() throws Exception {
        Screens.open(WindowManager.getWindowFactory().createPaymentScreen("Ghost", 999999, false));
        String error = Strings.formatArgs("_prflnotfound", new String[] {"999999"});
        Program.await(() -> Screens.show(error));
        close(error, "_userinfo");
    }

    /**
     * Job 34: the camera's snapshot (the device stand-in's picture file) is previewed and set as the photo; the server
     * keeps it and hands it to another player.
     */
    @Test
    public void cameraPhotoBecomesTheAvatar() throws Exception {
        System.setProperty("supports.video.capture", "true");
        System.setProperty("video.snapshot.encodings", "encoding=png");
        System.setProperty("camera.snapshot", "src/test/resources/avatar.png");
        final UserProfileScreen profile = ownProfile();
        Program.await(() -> Screens.find(profile, "_changeavatar") != null);
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            Screens.press(profile, "_changeavatar");
        }
        Program.await(() -> javax.microedition.lcdui.Display.getDisplay(GameShell.midlet).getCurrent() instanceof CameraController);
        CameraController camera = (CameraController) javax.microedition.lcdui.Display.getDisplay(GameShell.midlet).getCurrent();
        camera.commandAction((javax.microedition.lcdui.Command) Screens.field(camera, "takeCommand"), camera);
        Program.await(() -> Screens.newest(34) != null
                && ((Item2) Screens.field(Screens.newest(34), "imageView")).getHeight() > 0);
        synchronized (Lock.getMonitor()) {
            Screens.press(Screens.newest(34), "_setavatarphoto");
        }
        byte[] photo = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/test/resources/avatar.png"));
        assertArrayEquals(photo, (byte[]) Wire.await(13, 3).get(1));
        Program.await(() -> Screens.show("Your photo is set."));

        Peer b = Peer.register("e");
        ProtoWriter ask = ProtoWriter.create();
        ask.writeInt(1, 32);
        ask.writeLong(2, AppInfo.getLoginTime());
        b.send(13, 1, ask);
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(
                new java.io.ByteArrayInputStream((byte[]) b.await(13, 2).get(1)));
        assertEquals(32, image.getWidth());
        close("Your photo is set.");
        profile.hide(0);
        b.close();
    }

    /** Job 43: the VIP window, from the profile's statistics, lists the server's levels with their points and privileges. */
    @Test
    public void vipWindowListsLevelsAndPrivileges() throws Exception {
        final UserProfileScreen profile = ownProfile();
        synchronized (Lock.getMonitor()) {
            ((ListContainer) Screens.field(profile, "infoList")).setSelectedIndex(1);
        }
        Program.await(() -> Screens.find(profile, "_rating") != null);
        synchronized (Lock.getMonitor()) {
            Screens.press(profile, "_vipprogram");
        }
        Program.await(() -> Screens.newest(43) != null && Screens.find(Screens.newest(43), "2: Chat in colour") != null);
        final BaseScreen vip = Screens.newest(43);
        assertTrue(shown(Screens.find(vip, "2: Chat in colour")));
        assertTrue(shown(Screens.find(vip, Strings.format("_needjpppoints", "50"))));
        // the points still missing for the next level are read within the screen
        final Label missing = (Label) Screens.field(vip, "pointsLeftLabel");
        Program.await(() -> missing.text.length() > 0 && !vip.isLayoutRequested() && missing.getWidth() > 0);
        synchronized (Lock.getMonitor()) {
            for (Label row : new Label[] { (Label) Screens.field(vip, "nextVipLabel"), missing }) {
                assertTrue(row.getOffsetX(null) + row.getWidth() <= Lock.getScreenWidth());
            }
        }
        synchronized (Lock.getMonitor()) {
            ((ListContainer) Screens.field(vip, "levelList")).setSelectedIndex(2);
        }
        assertTrue(shown(Screens.find(vip, "4: A daily gift of 100 chips")));
        assertNotNull(Screens.find(vip, Strings.format("_needjpppoints", "500")));
        close("_vipprogram");
        profile.hide(0);
    }

    /** A rating request refused while another is bound (or while offline) does not hold back the ones after it. */
    @Test
    public void refusedRatingRequestDoesNotBlockTheNext() throws Exception {
        final RatingInfo[] rating = new RatingInfo[1];
        // the main menu, shown again, asks its rating: that request answered first
        Program.await(() -> !((Boolean) Screens.field(StatisticsService.getInstance(), "ratingRequested")).booleanValue());
        synchronized (Lock.getMonitor()) {
            StatisticsService.getInstance().bindHandlerToOperation(RatingResponseHandler.class, new UserStatisticsTab());
            StatisticsService.ratingRequest(new RatingResponseHandler2(null), AppInfo.getLoginTime(), 6);
            StatisticsService.getInstance().removeOperationHandler(RatingResponseHandler.class);
            StatisticsService.ratingRequest((RatingResponseHandler) (header, data) -> rating[0] = data, AppInfo.getLoginTime(), 6);
        }
        Program.await(() -> rating[0] != null);
    }

    /** Image requests to the avatar service go one at a time; each reply reaches its own requester. */
    @Test
    public void imageRequestsAreQueued() throws Exception {
        final byte[][] images = new byte[2][];
        synchronized (Lock.getMonitor()) {
            AvatarService.requestImage((error, data) -> images[0] = data, new Long(901), new Integer(20), new Integer(10), false);
            AvatarService.requestImage((error, data) -> images[1] = data, new Long(902), new Integer(30), new Integer(15), false);
        }
        Program.await(() -> images[0] != null && images[1] != null);
        assertEquals(20, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(images[0])).getWidth());
        assertEquals(30, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(images[1])).getWidth());
    }
}
