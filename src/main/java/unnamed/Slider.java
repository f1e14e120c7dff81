/*
 * Non-interactive screen showing a labelled RangeModel. setValue keeps the value within the
 * model's bounds and notifies listeners only when something changed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Slider extends BaseScreen {

  public RangeModel model = new DefaultRangeModel();


  public Slider(int id, String text) {
    model.delay = 3000;
    model.setCyclic(true);
    model.setHeight(20);

    // Icon -14 is cached before showWithLabel uses it.
    ScreenFactory.loadCachedIcon(-14);
    showWithLabel(model, text, 1, -14, false);
    relayout();

    interactive = false;

    setPadding(10, 2, 10, 4);
  }

  protected final boolean isCancellable() {
    return false;
  }

  public final int getBackgroundColor() {
    // Keeps the parent colour's RGB and sets alpha to 0xcc, e.g. 0xff112233 becomes 0xcc112233.
    return ((0xcc) << 24) | (super.getBackgroundColor() & 0xffffff);
  }

  @Override
  public final void paint(Graphics g) {
    Text.setActive(true);
    super.paint(g);
    Text.setActive(false);
  }

  protected final void onAction(int h) {}

  /**
   * With minimum 0 and maximum 100, a value of 150 becomes 100 and -5 becomes 0. fireStateChanged
   * runs only if the value or a bound changed.
   */
  public final void setValue(int value) {
    RangeModel m = model;
    // clamp the new value into the current range
    int newValue = Math.max(Math.min(value, Integer.MAX_VALUE), m.minimum);
    if (newValue > m.maximum) {
      newValue = m.maximum;
    }
    int min = m.minimum;
    int max = m.maximum;
    if (min > max) {
      min = max;
    }
    if (newValue > max) {
      max = newValue;
    }
    if (newValue < min) {
      min = newValue;
    }
    if (newValue != m.value || min != m.minimum || max != m.maximum) {
      m.value = newValue;
      m.minimum = min;
      m.maximum = max;
      m.fireStateChanged();
    }
  }

  public final void onAction(int id, Item2 dst, Item2 src) {
    super.onAction(id, dst, src);

    switch (id) {
      case 8:
        dismiss(0);
        break;
    }
  }
}
