/*
 * Board cell coordinates with an optional piece type, where -1 means no type has been chosen yet.
 */
package unnamed;

public final class Square
{
  int col;
  int row;
  byte pieceType;

  Square(int col, int row)
  {
    this.col = col;
    this.row = row;
    this.pieceType = -1;
  }

  public Square()
  {
  }
}
