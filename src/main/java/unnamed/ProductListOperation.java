package unnamed;

public interface ProductListOperation extends Listener {

	abstract void onProductList(ResponseStatus p1, RecordInfo[] p2);
}
