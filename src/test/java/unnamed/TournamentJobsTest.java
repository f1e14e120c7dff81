package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tournament jobs through the program itself; the server's side of the tournament service (16) is handed to it. */
public class TournamentJobsTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        Login.ensure();
        synchronized (Lock.getMonitor()) {
            WindowManager.resetWindows();
        }
    }

    static byte[] tournament(long id, String name) {
        ProtoWriter w = ProtoWriter.create();
        w.writeLong(1, id);
        w.writeString(2, name);
        return w.toByteArray();
    }

    @Test
    public void theTournamentListAsksForChessTournamentsAndListsThoseTheServerSends() throws Exception {
        Wire.tap();
        synchronized (Lock.getMonitor()) {
            ((GameWindowFactory) WindowManager.getWindowFactory()).handleCommand(0x1FA);
        }
        assertEquals(Long.valueOf(6), Wire.await(16, 1).get(1));
        final TournamentListScreen window = (TournamentListScreen) WindowManager.getWindowById(GameWindowFactory.mapKeyToCommand(506));
        ProtoWriter reply = ProtoWriter.create();
        ProtoWriter ok = ProtoWriter.create();
        ok.writeInt(1, 1);
        reply.writeBytes(1, ok.toByteArray());
        reply.writeBytes(2, tournament(9001, "Spring cup"));
        reply.writeBytes(2, tournament(9002, "Blitz night"));
        Program.receive(16, 2, reply.toByteArray());
        Program.await(() -> Screens.field(window, "tables") != null && ((Vector) Screens.field(window, "tables")).size() == 2);
        Vector tables = (Vector) Screens.field(window, "tables");
        assertEquals(9001, ((TournamentData) tables.elementAt(0)).getInfo().createdAt);
        assertEquals("Blitz night", ((TournamentData) tables.elementAt(1)).getInfo().name);
    }
}
