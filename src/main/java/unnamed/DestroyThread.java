/*
 * Calls destroyApp(true) on its own thread and ignores anything it throws.
 */
package unnamed;

final class DestroyThread extends Thread {

    public final void run() {
        try {
            GameShell.midlet.destroyApp(true);
        } catch (Throwable e) {
        }
    }
}
