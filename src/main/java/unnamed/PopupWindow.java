/*
 * Abstract popup built on Container: content is shown through a scrollable panel (a Motion) placed
 * in a Form2 grid, and the popup enters and leaves screen layers through Lock. show and hide run
 * fixed sequences with overridable hooks (onShowing, beforeHide, onHide) and fire events 5 and 2.
 * dispatchAction runs the subclass's onAction and then fires event 6. Its layout parameters are
 * DialogLayoutParams owned by the popup itself, which the wrap methods and onMeasure read back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class PopupWindow extends Container implements ItemListener {
	  public int resultCode;
	  private boolean firstShow;
	  public Motion panel;
	  Form2 container;
	  public Object userData;
	  public boolean autoClose;
	  public int layerId;
	  public int showPriority;
	  public int padding;
	  public boolean focusable;
	  public String title;
	  public int hidePriority;
	  
	  protected PopupWindow(int width, int height) {
	    this.resultCode = 0;
	    this.firstShow = true;
	    this.title = "";
	    this.userData = null;
	    // Set before setSize, and later cast back to DialogLayoutParams by the wrap methods and
	    // onMeasure.
	    setLayoutParams(new DialogLayoutParams(this, width, height));
	    this.autoClose = false;
	    this.showPriority = 8;
	    this.padding = 8;
	    this.focusable = true;
	    setSize(width, height);
	    this.panel = new Motion(null, -1, -1);
	  }
	  
	  public final void resetScroll() {
	    this.panel.setPosition(0);
	  }
	  
	  public void setContent(Item2 container) {
	    if (container != null) {
	      this.panel.setView(container);
	    }
	    // A null argument leaves the panel's view unchanged; super always receives the container
	    // field, not the argument.
	    super.setContent(this.container);
	  }
	  
	  public final void show() {
	    if (Lock.isLayerOccupied(this.layerId)) {
	      Lock.clearLayer(this);
	    }
	    
	    setVisible(true);
	    
	    Lock.showPopup(this, this.showPriority, this.focusable);
	    // onShowing receives true only on the first call of show.
	    onShowing(this.firstShow);
	    this.firstShow = false;
	    
	    fireEvent(5);
	  }
	  
	  public void onLayerChanged(int oldLayerId, Item2 source, Item2 destination) {}
	  
	  public void hide(int result) {
	    // Stored before beforeHide so that the hooks can see the result.
	    this.resultCode = result;
	    beforeHide();
	    ScreenBase container;
	    // Detaches from the layer only while this popup is still its child, leaving any newer
	    // child in place.
	    if (((container = Lock.getLayer(this.layerId)) != null) && (container.getChild() == this)) {
	      container.setChild(null);
	    }
	    
	    Lock.hidePopup(this, this.hidePriority, this.focusable);
	    Lock.removePopup(this);
	    Lock.postEvent(this, 13, null, true);
	    onHide();
	    fireEvent(2);
	  }
	  
	  public void onHide() {}
	  
	  protected void beforeHide() {}
	  
	  protected void onShowing(boolean firstTime) {}
	  
	  public void onClose() {}
	  
	  public final void dispatchAction(int action) {
	    onAction(action);
	    fireEvent(6);
	  }
	  
	  protected abstract void onAction(int paramInt);
	  
	  protected final void setPanelOffset(int offset) {
	    this.panel.setPosition(offset);
	  }
	  
	  public boolean onPointerPressed(PointerEvent evt) {
	    final int panelPlainX = toLocalX(evt.translatedX);
	    final int panelPlainY = toLocalY(evt.translatedY);
	    // Local point minus the panel offset, so that contains is tested in panel coordinates.
	    final int panelContentX = panelPlainX - this.panel.getOffsetX(this);
	    final int panelContentY = panelPlainY - this.panel.getOffsetY(this);
	    if (this.panel.contains(panelContentX, panelContentY)) {
	      return super.onPointerPressed(evt);
	    }
	    // presses outside the panel are consumed
	    return true;
	  }
	  
	  protected final Item2 getRootFrame() {
	    return this.container.getCell(0, 0);
	  }
	  
	  public final void wrapContentWidth() {
	    DialogLayoutParams params;
	    // The flag turns repeated calls into no-ops; owner is this popup, set in the constructor.
	    if (!(params = (DialogLayoutParams) getLayoutParams()).widthWrapped) {
	      params.widthWrapped = true;
	      params.width = -2;
	      ((PopupWindow) params.owner).container.setFixedWidth(false);
	      params.owner.panel.setWidth(-2);
	      ((PopupWindow) params.owner).container.setColumnWidth(-201, 0);
	      params.owner.requestLayout();
	    } 
	    // Runs even if the width was already wrapped, so wrapping the width always wraps the
	    // height too.
	    wrapContentHeight();
	  }
	  
	  public final void wrapContentHeight() {
	    DialogLayoutParams params;
	    if (!(params = (DialogLayoutParams) getLayoutParams()).heightWrapped) {
	      params.heightWrapped = true;
	      params.height = -2;
	      ((PopupWindow) params.owner).container.setFixedHeight(false);
	      params.owner.panel.setHeight(-2);
	      ((PopupWindow) params.owner).container.setRowHeight(-201, 1);
	      params.owner.requestLayout();
	    } 
	  }
	  
	  protected final void relayout() {
	    requestLayout();
	  }
	  
	  protected void paintBackground(Graphics g) {
	    // A transparent popup, or one with its own background, uses the inherited painting;
	    // otherwise it gets a themed or fixed-colour fill and a border.
	    if ((isTransparent()) || (getBackground() != null)) {
	      super.paintBackground(g);
	    } else {
	      if (Lock.isThemed()) {
	        Text.fillThemedBackground(g, getBounds());
	      } else {
	        Text.fillRect(g, getBounds(), -14194027);
	      }
	      Text.drawBorder(g, getBounds(), this.drawBorder);
	    }
	  }
	  
	  public final void markDirty() {
	    this.panel.invalidate();
	  }
	  
	  protected void onMeasure(int x, int y) {
	    DialogLayoutParams params;
	    // a wrapped axis passes its saved value offset by Integer.MIN_VALUE
	    if ((params = (DialogLayoutParams) getLayoutParams()).widthWrapped) {
	      // Example: savedX 200 gives 200 + Integer.MIN_VALUE = -2147483448.
	      x = params.savedX + Integer.MIN_VALUE;
	    }
	    if (params.heightWrapped) {
	      y = params.savedY + Integer.MIN_VALUE;
	    }
	    super.onMeasure(x, y);
	  }
}
