package unnamed;

public class LayoutParams {

    /**
     * Requested width: -1 to fill the parent, -2 to wrap the content,
     * or an exact size.
     */
    public int width;

    /**
     * Requested height: -1 to fill the parent, -2 to wrap the content,
     * or an exact size.
     */
    public int height;

    public LayoutParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    
    /**
     * -2 and -1 print as their names; any other value prints as a number.
     */
    private static String formatSize(int size) {
        if(size == -2) {
            return "wrap-content";
        } else if(size == -1) {
            return "fill-parent";
        }
        return String.valueOf(size);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "width=" + formatSize(this.width) + " height=" + formatSize(this.height);
    }

}
