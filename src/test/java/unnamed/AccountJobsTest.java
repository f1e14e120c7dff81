package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class AccountJobsTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        Program.start();
    }

    static final class Reply implements PurchaseListener {
        SessionInfo info;

        public void onPurchaseResult(SessionInfo info) {
            this.info = info;
        }
    }

    @Test
    public void passwordReminderAnswersForUnknownEmail() throws Exception {
        final Reply reply = new Reply();
        GameMessenger.sendPurchase(reply, "nobody@example.org", "en");
        Program.await(new Program.Condition() {
            public boolean holds() {
                return reply.info != null;
            }
        });
        assertEquals(9, reply.info.sessionId);
    }
}
