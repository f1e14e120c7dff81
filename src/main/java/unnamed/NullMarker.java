/*
 * Carries no state; the package-private constructor just delegates with byte 0.
 */
package unnamed;

public final class NullMarker {
  
  public NullMarker(byte dummy) {}
  
  NullMarker() {
    this((byte)0);
  }
}
