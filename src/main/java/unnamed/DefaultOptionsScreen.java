package unnamed;

public final class DefaultOptionsScreen extends PopupScreen
{
    public DefaultOptionsScreen() {
        super.setLeftCommand((Item2)ScreenFactory.createImageItem(ResourceLoader.getSprite(8), 8));
        super.setRightCommand((Item2)ScreenFactory.createImageItem(ResourceLoader.getSprite(8), 9));
        this.setTouchMode(true);
    }
    
    @Override
    public final boolean acceptsKey(final int n) {
        return false;
    }
    
    public final void setLeftCommand(final Item2 item2) {
    }
    
    public final void setRightCommand(final Item2 item2) {
    }
}
