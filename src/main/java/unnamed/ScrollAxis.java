package unnamed;

// One axis of an animation: a value that moves from a start to an end within a duration.
public final class ScrollAxis {
    private int type;
    private int from;
    private int to;
    private int duration;
    private int elapsed;

    // type 1 moves evenly, 2 slows down towards the end
    public final void start(int type, int from, int to, int duration) {
        this.type = type;
        this.from = from;
        this.to = to;
        this.duration = duration;
        this.elapsed = 0;
    }

    public final void update(int dt) {
        elapsed = Math.min(duration, elapsed + dt);
    }

    public final boolean isFinished() {
        return elapsed >= duration;
    }

    public final int getPosition() {
        if (duration <= 0 || elapsed >= duration) {
            return to;
        }
        int d = to - from;
        if (type == 2) {
            int rest = duration - elapsed;
            return to - (int) ((long) d * rest * rest / ((long) duration * duration));
        }
        return from + (int) ((long) d * elapsed / duration);
    }
}
