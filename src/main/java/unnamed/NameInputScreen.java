/*
 * A dialog screen that holds one text field. Button 7 submits the field's text for targetId
 * through GameServiceManager.submitName and hides the screen with 1. Button 8 hides it with 0. A
 * pointer release that passes hitTest activates the field.
 */
package unnamed;

final class NameInputScreen extends BaseScreen {
    private final TextItem field;
    private final Long targetId;


    NameInputScreen(int x, int y, String title, TextItem field, Long targetId) {
        super(x, y, title);
        this.field = field;
        this.targetId = targetId;
    }

    public final void onAction(int buttonId, 
            Item2 eventButtonsContainer, Item2 buttonSoundId) {
        // The base handler runs first for every button id, including ids other than 7 and 8.
        super.onAction(buttonId, eventButtonsContainer, buttonSoundId);
        switch (buttonId) {
            case 7: {
                String nick = field.editor.getText();
                GameServiceManager.submitName(this.targetId, nick);
                hide(1);
                break;
            }
            case 8:
                hide(0);
        }
    }

    protected final void onAction(int index) {
    }

    public final boolean onPointerReleased(PointerEvent event) {
        if (hitTest(event)) {
            field.activate();
            return true;
        } else {
            return super.onPointerReleased(event);
        }
    }
}
