/*
 * Touch-mode popup whose left and right image items are set once in the constructor; it accepts no
 * keys.
 */
package unnamed;

public final class DefaultOptionsScreen extends PopupScreen
{
    public DefaultOptionsScreen() {
        // Uses the super setters because the overrides below discard their argument.
        super.setLeft((Item2)ScreenFactory.createImageItem(ResourceLoader.getSprite(8), 8));
        super.setRight((Item2)ScreenFactory.createImageItem(ResourceLoader.getSprite(8), 9));
        this.setTouchMode(true);
    }
    
    @Override
    public final boolean acceptsKey(final int n) {
        return false;
    }
    
    /**
     * These empty overrides keep the constructor's items from being replaced.
     */
    public final void setLeft(final Item2 item2) {
    }
    
    public final void setRight(final Item2 item2) {
    }
}
