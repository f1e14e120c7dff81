package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/** The UI runtime on the one canvas: the monitor, the shown windows and layers, focus, key and pointer dispatch, ticks and painting. */
public final class Lock {
	private static final Object monitor = new Object();
	private static Canvas canvas;
	private static MIDlet midlet;
	private static Logger logger;
	private static KeyValueStore settings;

	/** The shown windows, bottom to top, each with its host. */
	private static final Vector hosts = new Vector();
	// window -> the item it had the focus on when another window covered it
	private static final Hashtable lastFocus = new Hashtable();
	/** Items registered under an id: layers (soft-key screens) and tickers. */
	private static final Hashtable registry = new Hashtable();
	private static ScreenBase activeLayer;
	private static LayoutContainer container;
	private static final Vector events = new Vector();
	private static final Hashtable levels = new Hashtable();

	private static Item2 focusLock;
	private static boolean pointerMode;
	private static boolean pointerDown;
	private static boolean dragging;
	private static boolean pointerCaptured;
	private static boolean ignorePointer;
	private static int softKeyPressed;
	private static Item2 pointerTarget;
	private static int lastX;
	private static int lastY;
	private static int downX;
	private static int downY;

	// ---- attachment and environment

	public static void attach(Canvas c, MIDlet m, Logger log, KeyValueStore store, NullMarker t) {
		synchronized (monitor) {
			canvas = c;
			midlet = m;
			logger = log;
			settings = store;
		}
	}

	/** Registers a window: it is shown at the given level (1 stays above the windows of level 0). */
	public static void attach(BaseScreen window, int id, int level) {
		synchronized (monitor) {
			levels.put(window, new Integer(level));
		}
	}

	private static int levelOf(Item2 window) {
		Integer level = (Integer) levels.get(window);
		return level != null ? level.intValue() : 0;
	}

	public static Object getMonitor() {
		return monitor;
	}

	public static Object getLock() {
		return monitor;
	}

	public static Object getMutex() {
		return monitor;
	}

	public static Logger getLogger() {
		return logger;
	}

	public static KeyValueStore getSettings() {
		return settings;
	}

	public static boolean hasPointerEvents() {
		return canvas != null && canvas.hasPointerEvents();
	}

	public static int getScreenWidth() {
		return canvas != null ? canvas.getWidth() : 240;
	}

	public static int getScreenHeight() {
		return canvas != null ? canvas.getHeight() : 320;
	}

	public static int getFullHeight() {
		return getScreenHeight();
	}

	/** The larger side of the screen in pixels. */
	public static int getScreenResolution() {
		return Math.max(getScreenWidth(), getScreenHeight());
	}

	public static int getContentWidth() {
		return getScreenWidth();
	}

	/** The height left between the title and the soft-key bar of the active layer. */
	public static int getContentHeight() {
		int h = getScreenHeight();
		if (activeLayer != null) {
			h -= activeLayer.getBarsHeight();
		}
		return h;
	}

	/** The pointer distance that counts as a swipe. */
	public static int swipeThreshold() {
		return getScreenHeight();
	}

	/** Whether the window skin (SkinLoader) paints window backgrounds. */
	public static boolean isThemed() {
		return SkinLoader.getSkin() != null;
	}

	public static void show(Displayable d) {
		Display.getDisplay(midlet).setCurrent(d);
	}

	/** Back from an lcdui screen to the canvas. */
	public static void goBack() {
		Display.getDisplay(midlet).setCurrent(canvas);
		repaintAll();
	}

	/** Before the platform takes over (a browser link): drops any press in progress. */
	public static void prepareExit() {
		synchronized (monitor) {
			pointerDown = false;
			dragging = false;
			pointerCaptured = false;
			pointerTarget = null;
			softKeyPressed = 0;
		}
	}

	// ---- registry of layers and tickers

	public static void register(Item2 item, int id, int level) {
		synchronized (monitor) {
			item.setId(id);
			registry.put(new Integer(id), item);
		}
	}

	public static void unregister(Item2 item) {
		synchronized (monitor) {
			registry.remove(new Integer(item.getId()));
			if (activeLayer == item) {
				activeLayer = null;
			}
		}
	}

	public static Item2 findById(int id) {
		return (Item2) registry.get(new Integer(id));
	}

	public static ScreenBase getLayer(int id) {
		Item2 item = findById(id);
		return item instanceof ScreenBase ? (ScreenBase) item : null;
	}

	public static boolean isLayerOccupied(int id) {
		ScreenBase layer = getLayer(id);
		return layer != null && layer.getChild() != null;
	}

	/** Frees the window's layer from the window that held it before. */
	public static void clearLayer(PopupWindow window) {
		ScreenBase layer = getLayer(window.layerId);
		if (layer != null && layer.getChild() != window) {
			layer.setChild(null);
		}
	}

	public static void showLayer(int id) {
		synchronized (monitor) {
			ScreenBase layer = getLayer(id);
			if (layer != null) {
				activeLayer = layer;
				layer.layoutFullScreen();
			}
			refresh();
		}
	}

	public static boolean isActive(int layerId) {
		return activeLayer != null && activeLayer.getId() == layerId;
	}

	/** The window's layer shows it: its soft keys and title. */
	public static void updateWindow(BaseScreen window) {
		ScreenBase layer = getLayer(window.layerId);
		if (layer != null) {
			layer.setChild(window);
			window.updateTitle();
		}
	}

	/** The items that every window shares, above them all (the busy indicator). */
	public static LayoutContainer getContainer() {
		if (container == null) {
			container = new LayoutContainer();
		}
		return container;
	}

	// ---- windows

	private static ViewScroller findHost(Item2 view) {
		for (int i = 0; i < hosts.size(); i++) {
			ViewScroller host = (ViewScroller) hosts.elementAt(i);
			if (host.view == view) {
				return host;
			}
		}
		return null;
	}

	private static ViewScroller hostOf(Item2 item) {
		return item != null ? findHost(item.getRoot()) : null;
	}

	private static ViewScroller topHost() {
		for (int i = hosts.size() - 1; i >= 0; i--) {
			ViewScroller host = (ViewScroller) hosts.elementAt(i);
			if (host.view.isVisible()) {
				return host;
			}
		}
		return null;
	}

	public static BaseScreen getTopWindow() {
		ViewScroller host = topHost();
		return host != null && host.view instanceof BaseScreen ? (BaseScreen) host.view : null;
	}

	public static boolean isActive(BaseScreen window) {
		return window != null && getTopWindow() == window;
	}

	/** Lets the window take input again (a registered window starts disabled). */
	public static void activate(BaseScreen window) {
		window.setEnabled(true);
	}

	/** Shows the window on top, sliding in from the given side (WindowManager show modes 4, 8, 16, 32). */
	public static void showPopup(PopupWindow window, int mode, boolean focusable) {
		synchronized (monitor) {
			ViewScroller host = findHost(window);
			if (host == null) {
				host = new ViewScroller(window, levelOf(window), 0);
			} else {
				hosts.removeElement(host);
			}
			int index = hosts.size();
			while (index > 0 && levelOf(((ViewScroller) hosts.elementAt(index - 1)).view) > levelOf(window)) {
				index--;
			}
			hosts.insertElementAt(host, index);
			ScreenBase layer = getLayer(window.layerId);
			if (layer != null) {
				activeLayer = layer;
				layer.setChild(window);
				layer.layoutFullScreen();
			}
			// the window's first tick may open a window of its own (a table its queued dialog), whose layer then stays
			host.scroll(mode, true, Features.getAnimationDuration() > 0);
			if (focusable && host.focusedChild == null) {
				initFocus(window);
			}
			refresh();
		}
	}

	/** Slides the window out to the given side; at the end it is no longer shown. */
	public static void hidePopup(PopupWindow window, int mode, boolean focusable) {
		synchronized (monitor) {
			ViewScroller host = findHost(window);
			if (host != null) {
				host.scroll(mode, false, Features.getAnimationDuration() > 0);
			}
			refresh();
		}
	}

	public static void removePopup(PopupWindow window) {
		synchronized (monitor) {
			ViewScroller host = findHost(window);
			if (host != null) {
				hosts.removeElement(host);
				if (host.focusedChild != null) {
					lastFocus.put(window, host.focusedChild);
				}
			}
			if (pointerTarget == window) {
				pointerTarget = null;
			}
			ScreenBase layer = getLayer(window.layerId);
			if (layer != null && layer.getChild() == window) {
				layer.setChild(null);
			}
			refresh();
		}
	}

	public static void removeWindow(BaseScreen window) {
		removePopup(window);
		levels.remove(window);
		lastFocus.remove(window);
	}

	/** Hides the top window if it is one that closes by itself (a menu or a popup). */
	public static void hide() {
		synchronized (monitor) {
			BaseScreen top = getTopWindow();
			if (top != null && top.autoClose) {
				top.hide(0);
			}
		}
	}

	/** After the windows are reset: no focus lock or pointer capture is left, and the layer is shown. */
	public static void releaseAll(int layerId) {
		synchronized (monitor) {
			focusLock = null;
			pointerCaptured = false;
			pointerTarget = null;
			showLayer(layerId);
		}
	}

	/** Delivers an event to the item's listener, now or at the next tick. */
	public static void postEvent(Item2 target, int event, Item2 data, boolean deferred) {
		synchronized (monitor) {
			if (deferred) {
				events.addElement(new Object[]{target, new Integer(event)});
			} else {
				target.fireEvent(event);
			}
		}
	}

	// ---- focus

	private static boolean isInside(Item2 item, Item2 container) {
		for (Item2 p = item; p != null; p = p.getParent()) {
			if (p == container) {
				return true;
			}
		}
		return false;
	}

	/** Gives the item the focus of its window; null or a window itself clears it. */
	public static boolean setFocus(Item2 item) {
		synchronized (monitor) {
			if (item == null) {
				ViewScroller top = topHost();
				if (top != null) {
					setHostFocus(top, null);
				}
				return true;
			}
			if (item instanceof GroupFrame && getFocusTarget(item) != null) {
				item = getFocusTarget(item);
			}
			if (focusLock != null && !isInside(item, focusLock)) {
				return false;
			}
			ViewScroller host = hostOf(item);
			if (host == null) {
				return false;
			}
			setHostFocus(host, item == host.view ? null : item);
			return true;
		}
	}

	private static void setHostFocus(ViewScroller host, Item2 item) {
		if (item == null && host.focusedChild != null) {
			lastFocus.put(host.view, host.focusedChild);
		}
		if (host.focusedChild != item) {
			if (host.focusedChild != null) {
				host.focusedChild.setFocused(false);
			}
			host.focusedChild = item;
			if (item != null) {
				item.setFocused(true);
			}
		}
	}

	/** Focuses the item if it can take the focus. */
	public static boolean requestFocus(Item2 item) {
		return item != null && canFocus(item) && setFocus(item);
	}

	public static boolean canFocus(Item2 item) {
		return item.canFocus() && item.isShowing() && isInteractive(item);
	}

	public static boolean canFocus(BaseScreen window, Item2 item) {
		return isInside(item, window) && canFocus(item);
	}

	/** The focused item inside the container, or null. */
	public static Item2 getFocusedItem(Item2 container) {
		ViewScroller host = hostOf(container);
		if (host == null || host.focusedChild == null) {
			return null;
		}
		return isInside(host.focusedChild, container) ? host.focusedChild : null;
	}

	/** The item that takes the focus for this one: a group frame's field, else itself, or its first focusable descendant. */
	public static Item2 getFocusTarget(Item2 item) {
		if (item instanceof GroupFrame && getFocusTarget(((GroupFrame) item).content) != null) {
			return getFocusTarget(((GroupFrame) item).content);
		}
		if (item.isFocusable()) {
			return item;
		}
		for (int i = 0; i < item.getChildCount(); i++) {
			Item2 target = getFocusTarget(item.getChildAt(i));
			if (target != null) {
				return target;
			}
		}
		return null;
	}

	/** Focuses the first focusable item of the view. */
	public static void initFocus(Item2 view) {
		// a window that lost its focus to the window it opened gets back the item it had the focus on
		Item2 last = (Item2) lastFocus.remove(view);
		if (last != null && requestFocus(last)) {
			return;
		}
		ObjectList list = new ObjectList();
		collectChildren(view, 4, list, true);
		for (int i = 0; i < list.size(); i++) {
			if (requestFocus((Item2) list.elementAt(i))) {
				return;
			}
		}
	}

	/** While locked, the focus stays inside the item. */
	public static void lockFocus(Item2 item) {
		focusLock = item;
	}

	public static void releaseFocus() {
		focusLock = null;
	}

	public static boolean isLocked() {
		return focusLock != null;
	}

	/** Focus to the next focusable item of the top window. */
	public static void confirmAll() {
		moveFocus(true);
	}

	/** Focus to the previous focusable item of the top window. */
	public static void cancelAll() {
		moveFocus(false);
	}

	private static void moveFocus(boolean forward) {
		synchronized (monitor) {
			ViewScroller host = topHost();
			if (host != null && focusLock == null) {
				host.moveFocus(forward, null, false);
			}
		}
	}

	public static boolean isInteractive(Item2 item) {
		return item.isEnabled() && item.isInteractive() && (focusLock == null || isInside(item, focusLock));
	}

	public static boolean isSelectable(Item2 item) {
		return item != null && item.isSelectable() && item.isVisible() && item.isEnabled();
	}

	/** Whether the item is on screen: shown, and in the window on top. */
	public static boolean isVisible(Item2 item) {
		ViewScroller host = hostOf(item);
		return host != null && host == topHost() && item.isShowing();
	}

	/**
	 * Collects the items below root that match the flags (1 selectable, 2 visible, 4 focusable);
	 * a matching item is taken whole, other items are searched (deeper levels only when recursive).
	 */
	public static void collectChildren(Item2 root, int flags, ObjectList out, boolean recursive) {
		// a window given its content before its frame is built (RosterWindow) has no items yet
		if (root == null) {
			return;
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			Item2 child = root.getChildAt(i);
			if (child == null) {
				continue;
			}
			if (matches(child, flags)) {
				out.addElement(child);
			} else if (recursive) {
				collectChildren(child, flags, out, true);
			}
		}
	}

	private static boolean matches(Item2 item, int flags) {
		return ((flags & 1) == 0 || item.isSelectable()) && ((flags & 2) == 0 || item.isVisible())
				&& ((flags & 4) == 0 || item.isFocusable());
	}

	/** The next item of the class below root after the given one (the first when after is null). */
	public static Item2 findNext(Item2 root, Item2 after, Class type) {
		Vector all = new Vector();
		collectAll(root, type, all);
		int index = after == null ? 0 : all.indexOf(after) + 1;
		if (after != null && index == 0) {
			return null;
		}
		return index < all.size() ? (Item2) all.elementAt(index) : null;
	}

	private static void collectAll(Item2 item, Class type, Vector out) {
		if (type.isInstance(item)) {
			out.addElement(item);
		}
		for (int i = 0; i < item.getChildCount(); i++) {
			Item2 child = item.getChildAt(i);
			if (child != null) {
				collectAll(child, type, out);
			}
		}
	}

	/** The shown windows, for the log. */
	public static String describe() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < hosts.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(((ViewScroller) hosts.elementAt(i)).view);
		}
		return sb.toString();
	}

	// ---- listeners of items

	/** Tells the item's key listener of a key press; true when it took the key. */
	public static boolean handleKey(Item2 item, Item2 source, int key) {
		return item.keyListener != null && item.keyListener.onKeyDown(source, key);
	}

	public static boolean handleKeyUp(Item2 item, Item2 source, int key) {
		return item.keyListener != null && item.keyListener.onKeyUp(source, key);
	}

	public static void notifyPressed(Item2 item, Item2 source, PointerEvent e, boolean consumed) {
		source.notifyPointer(3, e, consumed);
	}

	public static void notifyReleased(Item2 item, Item2 source, PointerEvent e, boolean consumed) {
		source.notifyPointer(4, e, consumed);
	}

	public static void notifyBreak(Item2 item, Item2 source, PointerEvent e) {
		source.notifyPointer(5, e, false);
	}

	public static void notifyMoved(Item2 item, Item2 source, PointerEvent e, boolean consumed) {
		source.notifyPointer(6, e, consumed);
	}

	// ---- keys

	public static void handleKeyPressed(int key) {
		synchronized (monitor) {
			pointerMode = false;
			if ((key == -6 || key == -7) && (activeLayer == null || activeLayer.acceptsKey(key))) {
				softKey(key == -6 ? 7 : 8);
				return;
			}
			ViewScroller host = topHost();
			if (host == null) {
				return;
			}
			// an item taken out of the window (a tab's content swapped) keeps no keys: the window gets them
			Item2 target = host.focusedChild != null && hostOf(host.focusedChild) == host ? host.focusedChild : host.view;
			if (!target.handleKeyPressed(key)) {
				if ((key == -6 || key == -7) && activeLayer != null && activeLayer.hasSoftKey(key)) {
					// a layer that leaves the soft keys to the window's items first (a table's) gets those they leave
					softKey(key == -6 ? 7 : 8);
				} else if (key == Canvas.UP || key == Canvas.LEFT) {
					moveFocus(false);
				} else if (key == Canvas.DOWN || key == Canvas.RIGHT) {
					moveFocus(true);
				}
			}
			refresh();
		}
	}

	/**
	 * MicroEmulator reports each later press of a shifted key ('#', '@') as a repeat: the key's release
	 * comes under the unshifted code ('3'), so the key stays held for it. A repeat is a press (not the soft keys').
	 */
	public static void handleKeyRepeated(int key) {
		if (key != -6 && key != -7) {
			handleKeyPressed(key);
		}
	}

	public static void handleKeyReleased(int key) {
		synchronized (monitor) {
			if (key == -6 || key == -7) {
				return;
			}
			ViewScroller host = topHost();
			if (host != null) {
				Item2 target = host.focusedChild != null ? host.focusedChild : host.view;
				target.handleKeyReleased(key);
			}
			refresh();
		}
	}

	/** A soft key: the top window gets action 7 (left) or 8 (right). */
	private static void softKey(int action) {
		BaseScreen window = getTopWindow();
		if (window != null && window.isEnabled()) {
			window.onAction(action, window, window);
		}
		refresh();
	}

	// ---- pointer

	public static boolean isPointerMode() {
		return pointerMode;
	}

	/** The pointer is down, or the item that acquired its press holds it until the release is delivered. */
	public static boolean isHeld() {
		return pointerDown || pointerCaptured;
	}

	public static boolean isDragging() {
		return dragging;
	}

	public static boolean isBusy() {
		return dragging;
	}

	/** The pressed item keeps the pointer until it is released, wherever it moves. */
	public static void acquire() {
		pointerCaptured = true;
	}

	public static void beginDrag() {
		dragging = true;
	}

	/** The tap that ends the loading screen is not passed on. */
	public static void cancelLoading() {
		ignorePointer = true;
	}

	public static void startPressFeedback() {
		if (Features.isTactileFeedbackEnabled() && midlet != null) {
			Display.getDisplay(midlet).vibrate(20);
		}
	}

	public static void cancelPressFeedback() {
		if (midlet != null) {
			Display.getDisplay(midlet).vibrate(0);
		}
	}

	private static PointerEvent event(int type, int x, int y) {
		PointerEvent e = new PointerEvent();
		e.set(x, y, x - lastX, y - lastY, type, System.currentTimeMillis());
		return e;
	}

	public static void handlePointerPressed(int x, int y) {
		synchronized (monitor) {
			if (ignorePointer) {
				return;
			}
			pointerMode = true;
			pointerDown = true;
			dragging = false;
			pointerCaptured = false;
			downX = lastX = x;
			downY = lastY = y;
			softKeyPressed = activeLayer != null ? activeLayer.softKeyAt(x, y) : 0;
			if (softKeyPressed != 0) {
				return;
			}
			ViewScroller host = topHost();
			pointerTarget = host != null ? host.view : null;
			if (activeLayer != null && activeLayer.pointerPressed(event(3, x, y))) {
				pointerTarget = activeLayer;
			} else if (pointerTarget != null) {
				PointerEvent e = event(3, x, y);
				e.captureOrigin();
				pointerTarget.pointerPressed(e);
			}
			refresh();
		}
	}

	public static void handlePointerReleased(int x, int y) {
		synchronized (monitor) {
			if (ignorePointer) {
				ignorePointer = false;
				return;
			}
			pointerDown = false;
			if (softKeyPressed != 0) {
				if (activeLayer != null && activeLayer.softKeyAt(x, y) == softKeyPressed) {
					softKey(softKeyPressed);
				}
				softKeyPressed = 0;
				return;
			}
			Item2 target = pointerTarget;
			pointerTarget = null;
			if (target != null) {
				PointerEvent e = event(4, x, y);
				if (pointerCaptured || target.contains(x, y)) {
					target.pointerReleased(e);
				} else {
					target.pointerCancelled(e);
				}
			}
			dragging = false;
			pointerCaptured = false;
			lastX = x;
			lastY = y;
			refresh();
		}
	}

	public static void handlePointerDragged(int x, int y) {
		synchronized (monitor) {
			if (ignorePointer || softKeyPressed != 0) {
				return;
			}
			if (!dragging && (Math.abs(x - downX) > 5 || Math.abs(y - downY) > 5)) {
				dragging = true;
			}
			if (pointerTarget != null) {
				PointerEvent e = new PointerEvent();
				e.set(lastX, lastY, x - lastX, y - lastY, 6, System.currentTimeMillis());
				pointerTarget.pointerDragged(e);
				e.captureOrigin();
			}
			lastX = x;
			lastY = y;
			refresh();
		}
	}

	// ---- ticks and painting

	/** Advances animations and timers of the shown windows and registered items by the elapsed ms. */
	public static void tick(int elapsed) {
		while (!events.isEmpty()) {
			Object[] ev = (Object[]) events.elementAt(0);
			events.removeElementAt(0);
			((Item2) ev[0]).fireEvent(((Integer) ev[1]).intValue());
		}
		for (int i = 0; i < hosts.size(); i++) {
			((ViewScroller) hosts.elementAt(i)).advance(elapsed);
		}
		for (Enumeration e = registry.elements(); e.hasMoreElements(); ) {
			((Item2) e.nextElement()).propagateState(elapsed);
		}
		if (container != null) {
			container.propagateState(elapsed);
		}
	}

	public static void paintGame(Graphics g) {
		int w = getScreenWidth();
		int h = getScreenHeight();
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		for (int i = 0; i < hosts.size(); i++) {
			ViewScroller host = (ViewScroller) hosts.elementAt(i);
			if (host.view.isLayoutRequested()) {
				host.layoutAndPlace();
			}
			if (host.view.isVisible()) {
				paintManaged(host.view, g);
			}
		}
		if (activeLayer != null) {
			if (activeLayer.isLayoutRequested()) {
				activeLayer.layoutFullScreen();
			}
			paintManaged(activeLayer, g);
		}
		if (container != null) {
			if (container.isLayoutRequested()) {
				container.measure(0x40000000 + w, 0x40000000 + h);
				container.layout(0, 0, w, h);
			}
			paintManaged(container, g);
		}
	}

	/** Paints the item within its bounds, through its paint delegate if it has one. */
	public static void paintManaged(Item2 item, Graphics g) {
		Text.pushClip(g);
		try {
			Text.clip(g, item.getBounds());
			if (item.hasCustomPainter()) {
				item.getCustomPainter().paint(item, g);
			} else {
				item.paint(g);
			}
		} finally {
			Text.popClip(g);
		}
	}

	public static void refresh() {
		if (canvas != null) {
			repaintRegion(0, 0, canvas.getWidth(), canvas.getHeight());
		}
	}

	public static void repaintAll() {
		refresh();
	}

	public static void repaintRect(Rect r, int scrollX, int scrollY) {
		repaintRegion(r.getX() + scrollX, r.getY() + scrollY, r.width, r.height);
	}

	public static void repaintRegion(int x, int y, int w, int h) {
		if (canvas != null) {
			try {
				canvas.repaint(x, y, w, h);
			} catch (NullPointerException e) {
				// MicroEmulator's event dispatcher races on a repaint asked from another thread; the next one paints
			}
		}
	}

	/** After a language change: every shown item takes the new texts and is laid out again. */
	public static void invalidate() {
		synchronized (monitor) {
			for (int i = 0; i < hosts.size(); i++) {
				localeChanged(((ViewScroller) hosts.elementAt(i)).view);
			}
			for (Enumeration e = registry.elements(); e.hasMoreElements(); ) {
				localeChanged((Item2) e.nextElement());
			}
			refresh();
		}
	}

	private static void localeChanged(Item2 item) {
		item.onLocaleChanged();
		item.requestLayout();
		for (int i = 0; i < item.getChildCount(); i++) {
			Item2 child = item.getChildAt(i);
			if (child != null) {
				localeChanged(child);
			}
		}
	}
}
