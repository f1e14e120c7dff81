/*
 * Orders Rect objects by area, with the largest area first.
 */
package unnamed;

final class DescendingOrderComparator implements Listener {
    public final int compare(Object leftObj, Object rightObj) {
        return ((Rect) rightObj).getArea() - ((Rect) leftObj).getArea();
    }
}
