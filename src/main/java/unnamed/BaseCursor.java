package unnamed;

/** A cursor that steps over a grid in eight directions (-1 only advances its animation). */
public abstract class BaseCursor {
    abstract void step(int direction, int frameDelta);
}
