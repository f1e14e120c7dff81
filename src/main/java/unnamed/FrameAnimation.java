/*
 * Animation that flips a CloseButton through a list of frames, each shown for its own delay. The
 * base class keeps the clock, and after each update or wrap the frame index is moved forward until
 * its end time lies past the elapsed time.
 */
package unnamed;

public final class FrameAnimation extends Animation {
    private long[] frameEnds;
    private int[] frames;
    private int frameIndex;

    public FrameAnimation(CloseButton target, int[] frames, int[] delays) {
        this.setTarget(target);
        this.frames = frames;
        // Cumulative end times: delays {100, 50, 200} give {100, 150, 350} and a duration of 350.
        // Frames must not outnumber delays, since frameEnds is indexed by frame.
        this.frameEnds = new long[delays.length];
        long delay = 0;
        for (int i = 0; i < this.frameEnds.length; i++) {
            delay += delays[i];
            this.frameEnds[i] = delay;
        }
        this.setDuration(delay);
        this.setRepeatCount(Animation.defaultRepeat);
    }

    private void setFrame(int frameIndex) {
        this.frameIndex = frameIndex;
        ((CloseButton) this.getTarget()).setFrame(this.frames[frameIndex]);
    }

    public final boolean update(int dTime) {
        super.update(dTime);
        this.advanceFrames();
        return true;
    }

    private void advanceFrames() {
        // Example: elapsed 160 walks from frame 0 to frame 2 and stops there because 160 < 350.
        while (this.getElapsed() >= this.frameEnds[this.frameIndex]) {
            int index = this.frameIndex + 1;
            if (index >= this.frames.length) {
                index = Text.min(index, this.frames.length - 1);
            }
            if (index == this.frameIndex) {
                break; // the last frame stays until the animation starts over
            }
            this.setFrame(index);
        }
    }

    public final void start() {
        this.setFrame(0);
        super.start();
    }

    protected final void resetTo(long elapsedTime) {
        super.resetTo(elapsedTime);
        this.setFrame(0);
        this.advanceFrames();
    }
}
