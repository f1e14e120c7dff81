/*
 * Makes another item blink. While blinking is on, tick flips the target's visibility each time 500
 * ms of elapsed ticks have passed. If blinkDuration is set, it stops once that many milliseconds
 * of wall-clock time have passed since blinkStartTime. The timer itself has zero size and paints
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BlinkTimer extends Item2 {

    private Item2 target;
    public boolean blinking = false;
    private int blinkCountdown = 0;
    public int blinkDuration = 0;
    public long blinkStartTime = 0;

    public BlinkTimer(Item2 target2) {
        this.target = target2;
        setSize(0, 0);
    }

    public final void paint(Graphics g) {
    }

    public final void setBlinking(boolean blinking2) {
        this.blinking = blinking2;
        // Turning blinking on or off clears the duration, so callers must set blinkDuration and
        // blinkStartTime after this call, not before.
        this.blinkDuration = 0;
        this.target.setVisible(!blinking2);
        if (blinking2) {
            this.blinkCountdown = 500;
        }
    }

    protected final void tick(int elapsed) {
        if (this.blinking) {
            if (this.blinkCountdown > 0) {
                this.blinkCountdown -= elapsed;
                if (this.blinkCountdown <= 0) {
                    this.blinkCountdown = 500;
                    this.target.setVisible(!this.target.isVisible());
                }
            }
            // The duration is checked against System.currentTimeMillis rather than the elapsed
            // ticks, so it stops on time even if ticks are slow.
            if (this.blinkDuration > 0 && System.currentTimeMillis() - this.blinkStartTime >= this.blinkDuration) {
                this.setBlinking(false);
                this.blinkDuration = 0;
            }
        }
    }
}
