/*
 * An invisible item registered with Lock; on each tick it processes TableManager's queued events.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class EmptyScreen extends Item2 {

    public EmptyScreen() {
        Lock.register(this, 108, 1);
        setVisible(false);
    }

    public final void paint(Graphics g) {
    }

    protected final void tick(int elapsed) {
        TableManager.processQueuedEvents();
    }
}
