/*
 * Nickname creation form: a hint showing the 3 and 10 length limits, a single-line field capped at
 * 10 characters, and a save button with id 1. Saving sends the typed nick through
 * UserProfileService with a NickChangeHandler, which closes the screen on success. On Android the
 * constructor also asks GameMessenger for a suggestion, which NicknameResultHandler writes into
 * the field.
 */
package unnamed;

public final class NicknameScreen extends BaseScreen {
    private MultilineText nickLabel;
    TextItem nickField;

    private Button saveButton;
    private int iconIndex;

    public NicknameScreen() {
        iconIndex = CAPTION_ICON;
        String nickInfo = Strings.formatArgs("_nickfmtinfo", new String[]{MIN_NICK_LENGTH + "", MAX_NICK_LENGTH + ""});
        nickLabel = new MultilineText(nickInfo);
        nickField = new TextItem("");
        nickField.setLabel("_nick");
        nickField.setAlign(3);
        nickField.setMaxSize(MAX_NICK_LENGTH);    //see nickInfo
        nickField.setMultiline(false);
        // Wide enough for ten 'W' characters, matching the length cap.
        nickField.setMinWidth(10 * nickField.getFont().getCharWidth('W'));
        saveButton = ScreenFactory.createTextItem("_save", -2);
        saveButton.setAlign(1);
        saveButton.setId(1);

        setPadding(getPaddingLeft(), Features.getDisplayMode(), getPaddingRight(), getPaddingBottom());
        Container2 form = new Container2();
        Container cont = form;
        form.setItemAlign(5);
        Container2 grp = new Container2();
        grp.addChild(nickLabel);
        grp.addChild(nickField);
        GroupFrame gf = new GroupFrame(grp);
        gf.setPadding(1, 1, 1, 2);
        cont.addChild(gf);
        cont.addChild(saveButton);
        ScreenFactory.loadCachedIcon(iconIndex);
        showWithLabel(form, "_createnick", 14, iconIndex, true);

        if (AppConfig.isAndroidPlatform()) {
            String accountName = AccountLabelHelper.getAccountLabel();
            String fbAppId = FacebookAuthHelper.getFbAppId();
            // The account label and app id are passed as the request's gender and token arguments.
            GameMessenger.sendNicknameRequest(new NicknameResultHandler(this), accountName, fbAppId);
        }
    }

    public final void onAction(int op, Item2 container, Item2 source) {
        super.onAction(op, container, source);
        switch (op) {
            case 1:
                handleAction(source.getId());
                break;

            case 2:
                // For op 2 the source screen's resultCode serves as the action id, so a result of
                // 1 also triggers a save.
                handleAction(((BaseScreen) source).resultCode);
                break;

            case 8:
                hide(0);
                break;
        }
    }

    private void handleAction(int id) {
        switch (id) {
            case 1:
                String nickName = nickField.editor.getText();
                UserProfileService.requestUserMessages(new NickChangeHandler(this), nickName);
        }
    }

    final static int CAPTION_ICON = -17;
    /**
     * These limits are shown in the hint; only the maximum is applied to the field.
     */
    private static final int MIN_NICK_LENGTH = 3;
    private static final int MAX_NICK_LENGTH = 10;

    protected final void onAction(int index) {
    }

}
