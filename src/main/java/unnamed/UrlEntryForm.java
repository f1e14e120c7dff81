/*
 * Form with two text fields, a URL prefilled with AppConstants.httpPrefix and an optional label,
 * from which buildLink makes a UrlLabel. Action 8 clears the URL field and then falls through to
 * hide the form like action 7, so buildLink afterwards returns null.
 */
package unnamed;

public final class UrlEntryForm extends BaseScreen {
    private TextItem labelInput;
    private TextItem urlInput;

    public UrlEntryForm() {
        Label urlFieldLabel = new Label("_enterurl:");
        urlInput = new TextItem(AppConstants.httpPrefix);
        urlInput.setFocusable(true);
        urlInput.setAlign(3);
        urlInput.label = urlFieldLabel;
        GroupFrame row1 = new GroupFrame(new Item2[]{urlFieldLabel, urlInput});
        Label labelFieldLabel = new Label("_enterurllabel:");
        labelInput = new TextItem("");
        labelInput.setFocusable(true);
        labelInput.setAlign(3);
        labelInput.label = labelFieldLabel;
        GroupFrame row2 = new GroupFrame(new Item2[]{labelFieldLabel, labelInput});
        ScreenFactory.loadCachedIcon(-11);
        Container2 body;
        (body = new Container2()).setSpacing(5);
        body.addChild(row1);
        body.addChild(row2);
        showWithLabel(body, "_enterurlscreencaption", 19, -11, true);
    }

    protected final void onAction(int actionId) {

    }

    /**
     * Returns null when the URL field is empty, and sets the link's text only when the label field
     * has text.
     */
    public final UrlLabel buildLink() {
        UrlLabel link = null;
        if (urlInput.hasText()) {
            link = new UrlLabel(urlInput.editor.getText());
            if (labelInput.hasText()) {
                link.setText(labelInput.editor.getText());
            }
        }
        return link;
    }

    public final void onAction(int event, Item2 item, Item2 data) {
        switch (event) {
            case 8:
                urlInput.editor.clear();
                // fall through
            case 7:
                hide(0);
                break;
            default:
                break;
        }
    }


}
