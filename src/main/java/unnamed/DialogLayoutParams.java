/*
 * Layout parameters of a popup that keep its owner, per-axis wrap flags and the first size given,
 * which is reused when measuring a wrapped axis.
 */
package unnamed;

public final class DialogLayoutParams
  extends LayoutParams
{
  final PopupWindow owner;
  boolean widthWrapped;
  boolean heightWrapped;
  public int savedX;
  public int savedY;
  
  public DialogLayoutParams(PopupWindow menu, int x, int y)
  {
    super(x, y);
    this.owner = menu;
    this.widthWrapped = false;
    this.heightWrapped = false;
    this.savedX = x;
    this.savedY = y;
  }
}
