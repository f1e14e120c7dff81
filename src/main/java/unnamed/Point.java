/*
 * Mutable integer x/y pair with a static factory that fills both.
 */
package unnamed;

public final class Point {
	public int x;
	public int y;
	
	public static Point of(int x, int y) {
		Point p = new Point();
		p.x = x;
		p.y = y;
		return p;
	}

}
