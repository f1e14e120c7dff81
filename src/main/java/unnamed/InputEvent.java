/*
 * Base for input events: a type code and a timestamp.
 */
package unnamed;

public class InputEvent {
    int type;
    long timestamp;
}
