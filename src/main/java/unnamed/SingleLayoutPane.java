/*
 * Holds at most one child layout: setting a new one removes every existing child first and copies
 * this pane's visibility onto it, and later visibility changes are passed on to it.
 */
package unnamed;

public final class SingleLayoutPane extends LayoutContainer
{
    public final void setActiveLayout(Item2 window)
    {
        GameShell.getLogger().debug("set layout: " + window);
        removeAllChildren();
        addChild(window);
        window.setVisible(isVisible());
    }

    public final Item2 getActiveLayout()
    {
        Item2 result = null;

        if (getChildCount() > 0)
        {
            result = getChildAt(0);
        }

        return result;
    }

    protected final void onVisibilityChanged(boolean visible)
    {
        super.onVisibilityChanged(visible);

        if (getActiveLayout() != null)
        {
            getActiveLayout().setVisible(isVisible());
        }
    }
}
