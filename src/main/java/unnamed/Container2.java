package unnamed;

public class Container2
        extends LayoutContainer {
    public Container2() {
        super(1);
    }

    public final void setValue(int value) {
        if (this.value != value) {
            this.value = value;
            requestLayout();
        }
    }
}
