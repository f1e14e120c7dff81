/*
 * Shows a captured snapshot in a one-column form: the image sits in the top row and an optional
 * stack of buttons in the row below. The image bytes are decoded by a SnapshotImageLoader thread
 * started the first time the screen is shown. The loader reads imageData and imageView directly,
 * which is why those two fields are package-visible. Command 8 closes the screen and starts a new
 * camera session with the same listener.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SnapshotPreviewScreen extends BaseScreen
{
    /**
     * Handed to the CameraController created when the user goes back.
     */
    private Listener listener;
    IconItem imageView;
    byte[] imageData;
    private Form2 form;
    /**
     * Guards against starting a second loader thread when the screen is shown again.
     */
    private boolean started;
    
    public SnapshotPreviewScreen(final byte[] bytes, final Listener listener, final Object[] labels, final int[] ids, final Listener buttonListener) {
        this.started = false;
        this.imageData = bytes;
        this.listener = listener;
        ScreenFactory.loadCachedIcon(-14);
        // One column with two rows: the image goes at (0,0) and the buttons at (0,1).
        this.form = new Form2(new int[] { -200 }, new int[] { -200, -201 });
        this.imageView = new IconItem((Image)null);
        this.imageView.setImageLayout(1);
        this.imageView.setHighlighted(true);
        this.form.addCell((Item2)this.imageView, 0, 0);
        if (labels != null && labels.length > 0) {
            // When ids are given, there must be exactly one id for each label, otherwise
            // construction fails.
            if (labels == null || (ids != null && labels.length != ids.length)) {
                throw new IllegalArgumentException("Can't create buttons list");
            }
            final Button[] buttons = new Button[labels.length];
            for (int i = 0; i < labels.length; ++i) {
                Button textItem;
                // A label can be a ready-made Button, used as it is, or any object whose string
                // form becomes a new text button.
                if (labels[i] instanceof Button) {
                    textItem = (Button)labels[i];
                }
                else {
                    textItem = ScreenFactory.createTextItem(String.valueOf(labels[i]), -2);
                }
                if (ids != null) {
                    textItem.setId(ids[i]);
                }
                textItem.setAlign(3);
                buttons[i] = textItem;
            }
            // Every button reports to the same buttonListener, not to the screen's own listener.
            for (int j = 0; j < buttons.length; ++j) {
                buttons[j].setListener(buttonListener);
            }
            final Container2 verticalBox = ScreenFactory.createVerticalBox();
            verticalBox.addChildren(buttons);
            this.form.addCell((Item2)verticalBox, 0, 1);
        }
        this.show(this.form, "_snapshotpreviewcaption", 34, -14);
    }
    
    public final void onShowing(final boolean b) {
        super.onShowing(b);
        // Only the first showing starts decoding, so later showings reuse the image already set.
        if (!this.started) {
            this.started = true;
            new SnapshotImageLoader(this).start();
        }
    }
    
    protected final void onAction(final int n) {
    }
    
    public final void onAction(final int command, final Item2 sender, final Item2 item) {
        if (command == 8) {
            this.hide(0);
            new CameraController(this.listener);
        }
    }
}
