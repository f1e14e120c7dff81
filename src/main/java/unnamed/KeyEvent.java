/*
 * Key event carrying a key code; its text form names the action by type, which must be 0, 1 or 2.
 */
package unnamed;

public class KeyEvent extends InputEvent {
    int keyCode;

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        final String[] actions = {"Pressed", "Released", "Repeated"};
        return new StringBuffer().append("KeyAction(").append(this.keyCode)
                .append(", ").append(actions[this.type]).append(")")
                .toString();
    }
}
