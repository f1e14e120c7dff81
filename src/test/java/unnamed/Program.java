package unnamed;

import java.io.File;
import java.net.Socket;

import org.microemu.app.Headless;

/**
 * Test helper: the program itself, started as MicroEmulator starts a MIDlet (headless, in this JVM, so the
 * tests see its state), connected to the stand-in server (started from its classes, target/stand-in). The server
 * name resolves to this machine through -Djdk.net.hosts.file=${stand-in.hosts} (surefire's argLine).
 */
final class Program {
    interface Condition {
        boolean holds();
    }

    private static boolean started;

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        if (!serverAnswers()) {
            final Process server = new ProcessBuilder("java", "-Dchat.inactive.after=1", "-cp", "target/stand-in:target/classes", "StandInServer",
                    "--bind", address())
                    .redirectErrorStream(true).redirectOutput(new File("target/stand-in-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    server.destroy();
                }
            });
            await(new Condition() {
                public boolean holds() {
                    return serverAnswers();
                }
            });
        }
        Thread midlet = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                        "--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320",
                        "com.valvoro.client.j2me.ShellMIDlet", "--propertiesjad", "src/main/jad/jagchess.jad"});
            }
        });
        midlet.setDaemon(true);
        midlet.start();
        await(new Condition() {
            public boolean holds() {
                // the login-method choice (a guest or "I have an account"), or the user agreement before it
                return WindowManager.isTopWindowById(32) || WindowManager.isTopWindowById(11) || WindowManager.isTopWindowById(10);
            }
        });
    }

    /** The program, ended, started again as MicroEmulator's launcher starts it (its record stores kept), and logged in. */
    static void restart() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof DestroyThread) {
                thread.join(10000); // MicroEmulator ends the MIDlet on it
            }
        }
        Thread midlet = new Thread(() -> ((org.microemu.app.Common) org.microemu.MIDletBridge.getMicroEmulator()).initMIDlet(true));
        midlet.setDaemon(true);
        midlet.start();
        await(() -> GameShell.isInitialized());
        Login.ensure();
    }

    /** The stand-in's loopback address: where the hosts file (surefire's argLine) maps the program's server name. */
    private static String address() {
        try {
            return java.net.InetAddress.getByName("gameserver.example").getHostAddress();
        } catch (java.net.UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean serverAnswers() {
        try {
            new Socket(address(), 7670).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Hands the program one message as if the server had sent it: service, message type, body. */
    static void receive(int service, int type, byte[] body) {
        ProtoWriter payload = ProtoWriter.create();
        payload.writeBytes(type, body);
        ProtoWriter frame = ProtoWriter.create();
        frame.writeBytes(service, payload.toByteArray());
        synchronized (Lock.getMonitor()) {
            NetworkManager.getMessageRouter().onMessage(frame.toByteArray());
        }
    }

    /** Waits up to 20 s for the condition; fails the test when it doesn't come. */
    static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            synchronized (Lock.getMonitor()) {
                if (condition.holds()) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out; windows: " + Lock.describe());
    }
}
