/*
 * Plain holder for an enabled flag, an Integer id and a byte payload.
 */
package unnamed;

public final class ResponseData
{
  public boolean enabled;
  public Integer id;
  public byte[] payload;
}
