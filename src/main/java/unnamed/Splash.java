/*
 * Screen that plays the animated logo sprite with an optional label. The user can close it only
 * when it is built with dismissable set to true. The frame animation starts when the screen is
 * activated and advances on each tick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Splash extends BaseScreen {

  private Animation ticker;

  private static int closeDelay = 3;
  
  private static int itemDelay = 100;

  /**
   * Whether the user may close this screen.
   */
  private boolean dismissable = false;

  private int countdown = 0;

  public Splash(String text, boolean dismissable) {
    countdown = Math.max(0, 0);

    this.dismissable = dismissable;

    Style logo = ResourceLoader.getSprite(12);
    // Every logo frame plays in order for itemDelay units, so a 4-frame logo repeats every 400.
    int[] frameMap = new int[logo.frameCount];
    int[] frameDelays = new int[frameMap.length];
    for(int i = 0; i < frameMap.length; ++i) {
      frameMap[i] = i;
      frameDelays[i] = itemDelay;
    }

    CloseButton componentLogo = new CloseButton(logo);
    componentLogo.setAlign(3);

    this.ticker = new FrameAnimation(componentLogo, frameMap, frameDelays);

    // Icon -14 is used only for a dismissable splash that has text; otherwise it uses -17.
    int cmd = (this.dismissable && (text != null)) ? -14 : -17;
    ScreenFactory.loadCachedIcon(cmd);
    showWithLabel(ticker.getTarget(), text, 1, cmd, true);

    interactive = false;
    relayout();
  }

  protected final void onAction(int h) {}

  public final void onShowing(boolean activate) {
    super.onShowing(activate);

    if (activate) {
      ticker.start();
    }
  }

  protected final void tick(int interval) {
    super.tick(interval);

    // While countdown is positive, each tick subtracts its interval. Once countdown reaches zero
    // or below, the screen dismisses with closeDelay.
    if (countdown > 0) {
      countdown -= interval;
      if (countdown <= 0) {
        dismiss(Splash.closeDelay);
      }
    }

    ticker.update(interval);
  }

  public final void onAction(int id, Item2 dst, Item2 src) {
    switch (id) {
      case 8:
        // Unlike Slider, this does not call super.onAction, and action 8 is ignored unless
        // dismissable is set.
        if (dismissable) {
          dismiss(0);
        }
        break;
    }
  }

  protected final boolean isCancellable() {
    return true;
  }

  public final int getBackgroundColor() {
    return ((0xcc) << 24) | (super.getBackgroundColor() & 0xffffff);
  }

  @Override
  public final void paint(Graphics g) {
    Text.setActive(true);
    super.paint(g);
    Text.setActive(false);
  }

}
