/*
 * Label made through its byte constructor with 0; LabelFactory uses it when a row is given.
 */
package unnamed;

public final class StyledLabel extends Label {
  public StyledLabel() {
    super((byte) 0);
  }
}
