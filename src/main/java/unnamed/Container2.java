package unnamed;

public class Container2
        extends Container {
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
