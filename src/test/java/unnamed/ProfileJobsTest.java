package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 32-34 (profiles) and the rules they rest on; the server's replies are fed with Program.receive. */
public class ProfileJobsTest {
    @BeforeClass
    public static void logIn() throws Exception {
        Login.ensure();
    }

    /** Job 32: a player's profile is asked for by id and shown with his details; his VIP status is asked for too. */
    @Test
    public void playerProfileIsShown() throws Exception {
        Wire.tap();
        final BaseScreen screen = Screens.open(WindowManager.getWindowFactory().createPaymentScreen("Alice", 2001, false));
        assertEquals(2001L, Wire.await(4, 1).get(1));
        Program.receive(4, 2, Body.of(1, Body.result(1), 2, Body.of(1, "Alice", 4, 2, 6, "Paris", 9, "I like chess", 14, 2001L)));
        Program.await(() -> Screens.find(screen, "Paris") != null);
        assertNotNull(Screens.find(screen, "I like chess"));
        assertNotNull(Screens.find(screen, "_female"));
        assertEquals(2001L, Wire.await(9, 1).get(1));
    }

    /** An unknown player: the profile reply "not found" shows an error naming him. */
    @Test
    public void unknownPlayerIsReported() throws Exception {
        Wire.tap();
        Screens.open(WindowManager.getWindowFactory().createPaymentScreen("Ghost", 2999, false));
        Wire.await(4, 1);
        Program.receive(4, 2, Body.of(1, Body.result(2), 2, Body.of(1, "Ghost")));
        assertTrue(Screens.show("_err"));
        assertTrue(Screens.show(Strings.formatArgs("_prflnotfound", new String[] {"Ghost"})));
    }

    /** Job 33: the own profile form is filled from the server and its changes are sent and taken. */
    @Test
    public void ownProfileIsEdited() throws Exception {
        Wire.tap();
        ProfileEditForm form = (ProfileEditForm) Screens.open(new ProfileEditForm("_editprfl"));
        assertEquals(AppInfo.getLoginTime(), Wire.await(4, 1).get(1));
        Program.receive(4, 2, Body.of(1, Body.result(1), 2, Body.of(1, AppInfo.getNick(), 4, 1, 5, 631152000000L, 9, "old",
                14, AppInfo.getLoginTime())));
        TextItem slogan = (TextItem) Screens.field(form, "sloganField");
        assertEquals("old", slogan.editor.getText());
        assertEquals(1, form.genderField.selectedIndex);
        synchronized (Lock.getMonitor()) {
            form.genderField.setSelectedIndex(2);
            ((DateField) Screens.field(form, "birthdayField")).setValue(946684800000L);
            slogan.editor.setText("new");
            form.onAction(7, form, form);
        }
        assertEquals(2L, Wire.await(4, 40).get(1));
        assertEquals("new", Wire.text(Wire.await(4, 13).get(1)));
        assertEquals(946684800000L, Wire.await(4, 42).get(1));
        assertNull(Wire.sent(4, 7));
        Program.receive(4, 41, Body.of(1, Body.result(1)));
        Program.receive(4, 14, Body.of(1, Body.result(1)));
        assertEquals(2, AppInfo.getGender());
        assertTrue(Screens.show("_changeslogansuccess"));
    }

    /** A refused nick change shows the server's reason and keeps the old nick. */
    @Test
    public void refusedNickChangeKeepsTheNick() throws Exception {
        String nick = AppInfo.getNick();
        synchronized (Lock.getMonitor()) {
            UserProfileService.requestUserMessages(new NickChangeCallback(), "ab");
        }
        // the stand-in answers the same itself, whichever comes first
        Program.receive(4, 8, Body.of(1, Body.of(1, 5, 2, "The nick must be 3 to 10 characters long."), 2, nick));
        assertEquals(nick, AppInfo.getNick());
        Program.await(() -> Screens.show("The nick must be 3 to 10 characters long."));
    }

    /** Job 34: a snapshot taken for the own profile is previewed and, once confirmed, uploaded as the avatar. */
    @Test
    public void avatarPhotoIsUploaded() throws Exception {
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            AvatarService.getInstance().serviceAvailable(13);
        }
        final UserProfileScreen profile = (UserProfileScreen) WindowManager.getWindowFactory()
                .createPaymentScreen(AppInfo.getNick(), AppInfo.getLoginTime(), true);
        byte[] photo = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/test/resources/avatar.png"));
        synchronized (Lock.getMonitor()) {
            profile.handleSnapshot(photo);
            Screens.press(WindowManager.getTopWindow(), "_setavatarphoto");
        }
        assertArrayEquals(photo, (byte[]) Wire.await(13, 3).get(1));
        Program.receive(13, 4, Body.of(1, Body.of(1, 3, 2, "_avatarchanged")));
        assertTrue(Screens.show("_avatarchanged"));
    }

    /** Image requests to the avatar service go one at a time; each reply reaches its own requester, then the next is sent. */
    @Test
    public void imageRequestsAreQueued() throws Exception {
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            AvatarService.getInstance().serviceAvailable(13);
        }
        final byte[][] images = new byte[2][];
        synchronized (Lock.getMonitor()) {
            AvatarService.requestImage((error, data) -> images[0] = data, new Long(501), new Integer(32), new Integer(32), false);
            AvatarService.requestImage((error, data) -> images[1] = data, new Long(502), null, null, false);
        }
        Map<Integer, Object> first = Wire.await(13, 7);
        assertEquals(501L, first.get(1));
        assertEquals(32L, first.get(2));
        Program.receive(13, 8, Body.of(1, Body.result(1), 2, new byte[] {1}));
        assertArrayEquals(new byte[] {1}, images[0]);
        assertNull(images[1]);
        assertEquals(502L, Wire.await(13, 7).get(1));
        Program.receive(13, 8, Body.of(1, Body.result(1), 2, new byte[] {2}));
        assertArrayEquals(new byte[] {2}, images[1]);
    }
}
