/*
 * Screen that lists copies of the given URL labels in a vertical box, one focusable frame each.
 * Choosing the focused entry opens its URL, and action 8 closes the screen.
 */
package unnamed;

import java.util.Vector;

public final class UrlListForm extends BaseScreen {
    private Vector items = new Vector();

    public UrlListForm(Vector links) {
        LayoutContainer container = ScreenFactory.createVerticalBox();

        for (int i = 0; i < links.size(); ++i) {
            final UrlLabel link = new UrlLabel((UrlLabel) links.elementAt(i));

            // Each copy is cut to 100 characters and gets its list index as id, so a focused id
            // maps straight to the same position in items. openOnSelect is cleared so that only
            // this form's action opens the link.
            link.setMaxLength(100);
            link.setId(i);

            link.setAlign(6);
            link.openOnSelect = false;

            items.addElement(link);

            final GroupFrame group = new GroupFrame(link);
            group.setFocusable(true);
            group.setPadding(10, 1, 5, 1);
            group.focusOnExit = false;

            container.addChild((Item2) group);
        }

        ScreenFactory.loadCachedIcon(-11);

        showWithLabel(container, "_selecturlscrcaption", 20, -11,
            true);
    }

    /**
     * keyCode is ignored and the focused id picks the link; an id outside items, such as -1, does
     * nothing.
     */
    protected final void onAction(int keyCode) {
        final UrlLabel link;

        int index = getFocusedId();

        if (index >= 0 && index < items.size()) {
            link = (UrlLabel) items.elementAt(index);
        } else {
            link = null;
        }

        if (link != null) {
            link.openUrl();
        }
    }

    public final void onAction(int id, Item2 item, Item2 caller) {
        switch (id) {
        case 7:
            onAction(getFocusedId());
            break;
        case 8:
            hide(0);
            break;
        }
    }
}
