/*
 * A screen where the user types an issue description and sends it together with the in-memory log.
 * The constructor stacks a description, a framed text field and a send button in a vertical box.
 * onAction builds the report text on event 1 or 7 and hides the screen on event 8.
 */
package unnamed;

public final class DebugReportScreen extends BaseScreen {
    private TextItem reportForm;

    public DebugReportScreen() {
        MultilineText description = new MultilineText("_dbgreportlabel");
        this.reportForm = new TextItem();
        ((Item2) this.reportForm).setSelectable(true);
        this.reportForm.setAlign(2);
        this.reportForm.setFillWidth(true);
        this.reportForm.label = description;
        Button sendButton = ScreenFactory.createTextItem("_send", -2);
        sendButton.setAlign(3);
        ScreenFactory.loadCachedIcon(-11);
        LayoutContainer contentBox = ScreenFactory.createVerticalBox();
        contentBox.addChild((Item2) description);
        contentBox.addChild((Item2) new GroupFrame((Item2) this.reportForm));
        contentBox.addChild((Item2) sendButton);
        showWithLabel((Item2) contentBox, "_dbgreportcaption", 21, -11, true);
    }

    protected final void onAction(int command) {
    }

    public final void onAction(int id, Item2 src, Item2 target) {
        switch (id) {
            case 1:
            case 7:
            {
                // Commits pending edits first, so hasText and getText see what was typed.
                this.reportForm.editor.commit();
                StringBuffer supportText = new StringBuffer();
                if (this.reportForm.hasText()) {
                    // A typed description is quoted under a heading; an empty field gets a fixed
                    // placeholder line instead.
                    supportText.append("Issue Description:\n");
                    supportText.append('\"');
                    supportText.append(this.reportForm.editor.getText());
                    supportText.append('\"');
                    supportText.append('\n');
                } else {
                    supportText.append("Blank Issue Description\n");
                }
                // getLogger must return a MemoryLogger here, or the cast throws
                // ClassCastException.
                supportText.append(((MemoryLogger) GameShell.getLogger()).toString());
                this.hide(0);
                supportText.toString();
                // The screen is already hidden when this message dialog appears.
                WindowManager.showMessageDialog("_senddebug", "_senddebugtextfail", null);
                break;
            }
            case 8:
                this.hide(0);
                break;
        }
    }
}
