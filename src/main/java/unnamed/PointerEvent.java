/*
 * Carries one pointer action through the item tree. set records the raw position, which stays in
 * downX and downY, while translatedX and translatedY shift as containers move the event into their
 * own coordinates. Static fields shared by every instance keep the last down and move positions
 * and an origin offset, which the getters combine with the translation applied so far.
 */
package unnamed;

public class PointerEvent extends InputEvent {
    int downX;
    public int downY;
    public int deltaX;
    public int deltaY;
    public int translatedX;
    public int translatedY;
    static int lastMoveX;
    public static int lastMoveY;
    static int lastDownX;
    static int lastDownY;
    static int originOffsetX;
    static int originOffsetY;

    public final void translate(int offset_x, int offset_y) {
        // Subtracts, so the event moves into a space whose origin is at the offset; the same call
        // with negated offsets undoes it.
        this.translatedX -= offset_x;
        this.translatedY -= offset_y;
    }

    public final int getLocalX() {
        // Equals originOffsetX minus the total translation: downX 50 translated by 10 gives
        // translatedX 40, and with originOffsetX 55 the result is 45.
        return this.translatedX - (this.downX - PointerEvent.originOffsetX);
    }

    public final int getLocalY() {
        return this.translatedY - (this.downY - PointerEvent.originOffsetY);
    }

    public final int getSceneX() {
        return PointerEvent.lastMoveX - (this.downX - this.translatedX);
    }

    public final void set(int x, int y, int dx, int dy, int id, long time) {
        // Resets both raw and translated positions, dropping any earlier translation.
        this.translatedX = x;
        this.downX = x;
        this.translatedY = y;
        this.downY = y;
        this.deltaX = dx;
        this.deltaY = dy;
        this.type = id;
        this.timestamp = time;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer().append("MouseAction (");
        Object action_type; // String
        action_type = this.type == 3 ? "PRESSED" :
                this.type == 4 ? "RELEASED" : 
                this.type == 6 ? "MOVE" :
                this.type == 5 ? "BREAK" : null;
        return new StringBuffer().append(sb).append(action_type)
                .append(") {").append("x=")
                .append(this.downX).append(", y=").append(this.downY).append(", dx=")
                .append(this.deltaX).append(", dy=").append(this.deltaY)
                .append(", translatedX=").append(this.translatedX).append(", translatedY=")
                .append(this.translatedY).append(", timestamp=").append(this.timestamp)
                .append("}").toString();
    }

    public final void captureOrigin() {
        // A move (6) records its end point, down plus delta, as both last down and last move; a
        // break (5) leaves the shared fields alone; any other type records the down position.
        if (this.type == 6) {
            PointerEvent.lastDownX = PointerEvent.lastMoveX = this.downX + this.deltaX;
            PointerEvent.lastDownY = PointerEvent.lastMoveY = this.downY + this.deltaY;
        } else {
            if (this.type != 5) {
                PointerEvent.lastDownX = PointerEvent.lastMoveX = this.downX;
                PointerEvent.lastDownY = PointerEvent.lastMoveY = this.downY;
            }
        }
    }

    public final void captureOriginIfNotBreak() {
        if (this.type != 5) {
            PointerEvent.lastDownX = this.downX;
            PointerEvent.lastDownY = this.downY;
        }
    }
}
