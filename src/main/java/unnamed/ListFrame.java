/*
 * Shows a list whose children come from an ItemModel instead of being stored, so child count and
 * child lookup both read the adapter. The frame registers itself as a listener of the model, and
 * model changes trigger a new layout. Every method that would add, remove or replace a child
 * throws instead.
 */
package unnamed;

public final class ListFrame extends Container2 implements Listener {

	private ItemModel adapter;

	public ListFrame(ItemModel adapter) {
		if (adapter == null) {
			throw new IllegalArgumentException("Adapter can't be null");
		}
		// The frame joins the model's listener list only once, so onModelChanged reaches it
		// without duplicate calls.
		if (this.adapter != adapter) {
			if (this.adapter != null) {
				this.adapter.listeners.removeElement(this);
			}
			this.adapter = adapter;
			if (!this.adapter.listeners.contains(this)) {
				this.adapter.listeners.addElement(this);
			}
		}
	}

	public final int getChildCount() {
		return this.adapter.size();
	}

	/**
	 * A component is adopted the first time it is fetched. Its layout params become FixedBounds,
	 * keeping the width and height it already had, or default params when it had none. Later
	 * fetches of the same component skip this step because its parent is already this frame.
	 */
	public final Item2 getChildAt(int index) {
		Item2 retval;
		retval = this.adapter.getItemComponent(index);
		if (retval.getParent() != this) {
			retval.setParent(this);
			LayoutParams lp;
			lp = retval.getLayoutParams();
			if (lp == null) {
				retval.setLayoutParams(createDefaultLayoutParams());
			} else if (!(lp instanceof FixedBounds)) {
				retval.setLayoutParams(new FixedBounds(lp.width, lp.height));
			}
		}
		return retval;
	}

	/**
	 * Every mutator calls this, because children can change only through the adapter.
	 */
	private static final void unsupported() {
		throw new RuntimeException("not supported method in ListFrame");
	}

	public final void removeAllChildren() {
		ListFrame.unsupported();
	}

	public final boolean removeChild(final Item2 commanditem) {
		ListFrame.unsupported();
		return false;
	}

	public final void insertChild(Item2 commanditem, int index) {
		ListFrame.unsupported();
	}

	protected final void replaceChildAt(Item2 commanditem, int index) {
		ListFrame.unsupported();
	}

	public final void addChild(Item2 commanditem) {
		ListFrame.unsupported();
	}

	public final void addChildren(Item2[] items) {
		ListFrame.unsupported();
	}

	public final LayoutContainer addChildFluent(Item2 newItem) {
		ListFrame.unsupported();
		return this;
	}

	public final void onModelChanged() {
		requestLayout();
	}

	/**
	 * Finds the index of the child asking for layout, which is -1 if the model no longer holds it.
	 */
	protected final void requestLayoutFromChild(Item2 current) {
		int index = -1;
		int size = adapter.size();
		for (int i = 0; i < size; ++i) {
			if (adapter.getItemComponent(i) == current) {
				index = i;
				break;
			}
		}
		// If any selectable item follows the requesting child, the request goes no further.
		int selNextIdx = -1;
		for (int i = index + 1; i < size; ++i) {
			if (isSelectableAt(i)) {
				selNextIdx = i;
				break;
			}
		}
		if (selNextIdx >= 0) {
			return;
		}
		// The same check runs backwards, so the request stops if a selectable item comes before
		// the child.
		for (int i = index - 1; i >= 0; --i) {
			if (isSelectableAt(i)) {
				selNextIdx = i;
				break;
			}
		}
		if (selNextIdx >= 0) {
			return;
		}
		// The request reaches the parent only when no other item in the model is selectable, and
		// it goes up as coming from this frame.
		super.requestLayoutFromChild(this);
	}

	private boolean isSelectableAt(int index) {
		Item2 item = adapter.getItemComponent(index);
		return Lock.isSelectable(item);
	}

}
