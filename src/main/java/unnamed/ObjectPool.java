/*
 * Keeps up to 100 released objects of one class for reuse, creating new ones by reflection when
 * none are free. All methods synchronize on the pool.
 */
package unnamed;

public final class ObjectPool {
	private ObjectList freeObjects;
	private final Class type;

	/**
	 * The priority argument is not used.
	 */
	public ObjectPool(Class type, byte priority) {
		this(type);
	}

	public ObjectPool(Class type) {
		this.type = type;
	}

	/**
	 * Takes the most recently released object. When the free list is empty it calls the class's
	 * no-argument constructor, and if that cannot be done it logs a message and returns null.
	 */
	public final synchronized Object acquire() {
		if (freeObjects != null && !freeObjects.isEmpty()) {
			int lastIdx = freeObjects.size() - 1;
			Object obj = freeObjects.elementAt(lastIdx);
			freeObjects.removeElementAt(lastIdx);
			return obj;
		}

		try {
			return type.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		GameShell.getLogger().debug(
				"Can't allocate new object of class: " + type);

		return null;
	}

	public final synchronized void release(Object obj) {
		// Objects of another class are ignored. An object already in the list, or any object once
		// 100 are held, is dropped without being pooled.
		if (type.isInstance(obj)) {
			if (freeObjects == null) {
				freeObjects = new ObjectList();
			}
			if (freeObjects.size() < 100 && !freeObjects.contains(obj)) {
				freeObjects.addElement(obj);
			}
		}
	}

	public final synchronized void releaseAll(ObjectList list) {
		if (list != null && !list.isEmpty()) {
			for (int j = 0; j < list.size(); j++) {
				Object obj = list.elementAt(j);
				this.release(obj);
			}
			// The caller's list is emptied after its objects are offered to the pool.
			list.removeAllElements();
		}
	}
}
