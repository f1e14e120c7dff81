/*
 * Keeps an externally driven clock: start() zeroes the elapsed time, and each update(dTime) adds
 * the step and compares the total with the duration. When a pass ends, the animation either stops
 * or, while repeats remain, carries the overshoot into the next pass through resetTo, which
 * subclasses override to resync their own state. The started, running and repeatCount fields are
 * shared by these three methods.
 */
package unnamed;

/**
 * Time-based animation with optional repetition.
 */
public class Animation {
    /**
     * The initial -1 is negative, and update never counts a negative value down, so animations
     * that use it repeat without end.
     */
    public static int defaultRepeat = -1;

    private long duration;

    private ObjectList listeners;

    private boolean started;

    private boolean running;

    private long elapsed;

    private Item2 target;

    /**
     * 0 means one pass and then stop; a positive value is decremented on each wrap; a negative
     * value repeats forever.
     */
    private int repeatCount;

    public Animation() {
        this.listeners = new ObjectList();
        this.repeatCount = 0;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        // A second start while already started does nothing, so it never rewinds a running
        // animation.
        if (!this.started) {
            this.elapsed = 0L;
            this.started = true;
            this.setRunning(this.elapsed >= 0L);
            // listeners are looked up but not notified
            for (int i = 0; i < this.listeners.size(); i++) {
                this.listeners.elementAt(i);
            }
        }
    }

    public final void setTarget(Item2 target) {
        this.target = target;
    }

    public final Item2 getTarget() {
        return this.target;
    }

    private void setRunning(boolean value) {
        if (this.running != value) {
            this.running = value;
        }
    }

    public boolean update(int dTime) {
        if (this.started) {
            this.elapsed += (long) dTime;
            final long runningTime = this.elapsed;
            this.setRunning(runningTime >= 0L);
            // Time left in the current pass; zero or negative means the pass is over. Example:
            // duration 300, elapsed 280 and dTime 50 give 330 and -30, so a repeating animation
            // resumes at 30.
            final long actualTime = this.duration - runningTime;
            if (actualTime <= 0L) {
                if (this.repeatCount == 0) {
                    if (this.started) {
                        this.running = false;
                        this.started = false;
                        for (int i = 0; i < this.listeners.size(); i++) {
                            this.listeners.elementAt(i);
                        }
                    }
                } else {
                    if (this.repeatCount > 0) {
                        this.repeatCount--;
                    }
                    // Only one wrap happens per call, so a step longer than the duration can leave
                    // elapsed at or past the duration until the next update.
                    this.elapsed = -actualTime;
                    this.resetTo(this.elapsed);
                    for (int i = 0; i < this.listeners.size(); i++) {
                        this.listeners.elementAt(i);
                    }
                }
            }
        }
        return this.started;
    }

    protected void resetTo(long elapsedTime) {
        this.started = true;
        this.elapsed = elapsedTime;
        this.setRunning(this.elapsed >= 0L);
    }

    public final long getElapsed() {
        return this.elapsed;
    }

    public final void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public String toString() {
        // startDelay is always printed as 0, and runningTime repeats elapsed.
        return new StringBuffer().append(getClass().getName()).append("@").append(this.hashCode()).append(":[isStarted=")
                .append(this.started).append(";isRunning=").append(this.running).append(";repeatCount=").append(this.repeatCount)
                .append(";duration=").append(this.duration).append(";startDelay=").append(0L).append(";elapsedTime=").append(this.elapsed)
                .append(";runningTime=").append(this.elapsed).append("]").toString();
    }
}
