/*
 * Shows the terms text with an accept button (id 2) and a read button (id 1). Accept hides the
 * screen with result 1. Back (op 8) hides it with 0. The read button opens GameShell.rulesUrl and
 * leaves the screen showing.
 */
package unnamed;

/*
 * Terms and conditions screen
 */
public final class AgreementScreen extends BaseScreen {
    public AgreementScreen() {
        // Uses the literal -22, the same value as _IconIndex, which showWithLabel receives below.
        ScreenFactory.loadCachedIcon(-22);
        int btnAlign = 3;

        MultilineText lbl = new MultilineText("_agrmnttxt");
        lbl.setAlign(20);
        Button btnRules = ScreenFactory.createAlignedItem("_readagrmnt", 1, btnAlign);
        Button btnOk = ScreenFactory.createAlignedItem("_acceptagreement", 2, btnAlign);

        Container2 cnt = new Container2();
        cnt.setPadding
                (5, Features.getDisplayMode(), 5, 10);

        cnt.setItemAlign
                (5);
        // Accept is added before the rules button, so it appears above it even though it was
        // created second.
        cnt.addChildFluent(lbl).addChildFluent(btnOk).addChildFluent(btnRules);

        showWithLabel(cnt, "_agrmnttitle", 10, _IconIndex, true);
    }

    public final void onAction(int op, Item2 container, Item2 source) {
        switch (op) {
            case 1:
                switch (source.getId()) {
                    case 1:
                        GameShell.showQuery(GameShell.rulesUrl);
                        break;
                    case 2// ok
                    :
                        hide(1);
                        break;
                }
                break;

            case 8:
                hide(0);
                break;
        }
    }

    private static final int _IconIndex = -22;

    protected final void onAction(int index) {
    }
}
