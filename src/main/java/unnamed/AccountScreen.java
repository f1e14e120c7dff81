package unnamed;

// The user's account (window 220): the JM and chips balances, kept current by their property bindings.
public final class AccountScreen extends BaseScreen {

    public AccountScreen() {
        ScreenFactory.loadCachedIcon(-14);
        Container2 box = ScreenFactory.createVerticalBox();
        box.addChild(ScreenFactory.createMoneyBar("totaljm"));
        box.addChild(ScreenFactory.createMoneyBar("totalchips"));
        showWithLabel(box, "_account", 220, -14, true);
    }

    protected final void onAction(int index) {
    }

    public final void onAction(int event, Item2 source, Item2 target) {
        if (event == 8) {
            hide(0);
        }
    }
}
