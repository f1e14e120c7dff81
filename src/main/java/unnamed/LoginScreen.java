/*
 * Builds an authentication screen by stacking one panel per requested frame type: a
 * restore-password button, a not-received button, a login form, a registration form or a method
 * chooser. An unknown type aborts construction with a RuntimeException. Button presses arrive in
 * onAction as reason 1 and are dispatched by id in performAction, which signs in, validates and
 * submits a registration, or opens other windows. The screen registers as an auth listener at
 * construction, and hide removes it before closing. A successful authentication closes with
 * outcome 1. The last frame type processed decides how reason 8 and onShowing behave.
 */
package unnamed;

public final class LoginScreen
extends BaseScreen
implements Listener {

    /**
     * loginField and passwordField are assigned only when frame type 6 or 7 is built.
     * performAction reads them for sign-in, sign-up and refresh.
     */
    private TextItem loginField;
    private TextItem passwordField;
    /**
     * Package-visible so NickGenerationCallback can replace its text. It is assigned only by frame
     * type 7.
     */
    TextItem nickField;

    /**
     * After construction this holds the last entry of frameTypes, or 0 when the array is null or
     * empty.
     */
    private int frameType;

    /**
     * Half the screen width, computed once per instance: a 480-pixel screen gives 240. It is
     * applied to the stacked buttons.
     */
    private int buttonWidth = Lock.getScreenWidth() * 50 / 100;

    /**
     * Created only by frame type 8 and hidden until countSecretTap counts its tenth quick tap.
     */
    private Button serverButton;

    /**
     * lastTapTime and tapCount track a run of taps spaced at most 250 ms apart.
     */
    private long lastTapTime;
    private long tapCount;

    public LoginScreen(int[] frameTypes,
            String filterString) {
        // The header style depends only on the first entry: -17 when it is 8, otherwise -14. A
        // null or empty array also gives -14.
        int frameStyle =
            (frameTypes != null && frameTypes.length > 0 && frameTypes[0] == 8) ?
                    -17 :
                    -14;

        ScreenFactory.loadCachedIcon(frameStyle);

        Container mainContainer = ScreenFactory.createVerticalBox();

        // A null array leaves the container empty, but the screen is still shown and registered.
        if (frameTypes != null) {
            for (int i = 0; i < frameTypes.length; ++i) {
                Item2 frame = null;
                int frameType = frameTypes[i];
                // Overwritten on each pass, so only the final type survives the loop.
                this.frameType = frameType;

                if (frameType == 4) { // FRAME_TYPE_REMIND_PASSWORD
                    // restore account button
                    Button restoreAccountButton =
                        (Button)GameForms.createButton(
                                "_restorepasslabel",
                                2);
                    frame = restoreAccountButton;
                } else if (frameType == 5) { // FRAME_TYPE_SMS_EMAIL_NOTRECEIVED
                    // "registration password was not received" button
                    Button passwordNotReceivedButton =
                        (Button)GameForms.createButton(
                                GameForms.containsAtSign() ?
                                        "_regpassemailnotreceived" : "_regpasssmsnotreceived",
                                3);
                    frame = passwordNotReceivedButton;
                } else if (frameType == 6) { // FRAME_TYPE_LOGIN_FIELD
                    Form2 mainPanel = new Form2();
                    mainPanel.setOpaque(true);
                    mainPanel.setBackgroundColor(-15713960);

                    // 15% of the button height, truncated: a 60-pixel button gives 9. The password
                    // panel's padding uses twice this value through the left shift.
                    int verticalGap = (int)(AppConfig.getButtonHeight() * 0.15);

                    // title
                    mainPanel.addChild(ScreenFactory.createTitleBar("_loginbtnlabel:"));

                    // login field
                    loginField =
                        GameForms.buildLabeledField(
                                mainPanel,
                                "_loginlabel:",
                                null, 0);

                    // an empty saved login falls back to the device account label
                    String authUserName = SettingsStore.getLogin();
                    // The fallback needs an empty string; a null saved login is passed to setValue
                    // unchanged.
                    if ("".equals(authUserName) && AppConfig.isAndroidPlatform()) {
                        String accountLabel = AccountLabelHelper.getAccountLabel();
                        if (null != accountLabel) {
                            authUserName = accountLabel;
                        }
                    }
                    loginField.setValue(authUserName);

                    // password field
                    Form2 pf = new Form2();
                    pf.setPadding(0, verticalGap << 1, 0, 0);
                    passwordField =
                        GameForms.buildMessagePanel(
                            pf, "_passlabel:",
                            SettingsStore.getPassword());
                    // Uses the MIDP TextField PASSWORD constraint so the typed characters are
                    // masked.
                    passwordField.setConstraints(javax.microedition.lcdui.TextField.PASSWORD);
                    mainPanel.addChild(pf);

                    // OK button
                    Button button = GameForms.createButton("OK", 7 /* OK_BUTTON */);
                    button.setWidth(buttonWidth);

                    // OK button placeholder
                    Form2 bf = new Form2();
                    bf.setPadding(0, verticalGap, 0, verticalGap);
                    bf.addChild(button);
                    mainPanel.addChild(bf);

                    // remind password button
                    Button remainPasswordButton =
                        (Button)GameForms.createButton(
                                "_restorepasslabel", 2 /* REMAIND_PASSWORD_BUTTON */);
                    remainPasswordButton.setWidth(buttonWidth);
                    bf = new Form2();
                    bf.setPadding(0, verticalGap, 0, verticalGap);
                    bf.addChild(remainPasswordButton);
                    mainPanel.addChild(bf);

                    frame = mainPanel;
                } else if (frameType == 7) { // FRAME_TYPE_REGISTER_FIELD
                    Form2 mainPanel = new Form2();
                    mainPanel.setOpaque(true);
                    mainPanel.setBackgroundColor(-15713960);

                    mainPanel.addChild(ScreenFactory.createTitleBar("_registration:"));
                    
                    int verticalGap = (int)(AppConfig.getButtonHeight() * 0.15);

                    // login field
                    loginField =
                        GameForms.buildLabeledField(
                                mainPanel,
                                "_loginlabelregistration:",
                                null,
                                0);
                    // Same fallback as the login frame: only an empty saved login on Android is
                    // replaced by the account label, and only when one exists.
                    String authUserName = SettingsStore.getLogin();
                    if ("".equals(authUserName) && AppConfig.isAndroidPlatform()) {
                        String accountLabel = AccountLabelHelper.getAccountLabel();
                        if (null != accountLabel) {
                            authUserName = accountLabel;
                        }
                    }
                    loginField.setValue(authUserName);
                    
                    // password field
                    Form2 pf = new Form2();
                    pf.setPadding(0, verticalGap << 1, 0, 0);
                    // Prefills with the registration password, not the login password. Sign-up
                    // stores this value before sending, and RegistrationResponseHandler empties it
                    // on success.
                    passwordField =
                        GameForms.buildMessagePanel(
                            pf, "_registerpasslabel:",
                            SettingsStore.getRegistrationPassword());
                    mainPanel.addChild(pf);
                    passwordField.setConstraints(javax.microedition.lcdui.TextField.PASSWORD);
                    
                    // nickname field (its panel is not added to the form)
                    Form2 nf = new Form2();
                    nf.setPadding(0, verticalGap << 1, 0, 0);
                    // The hint formats the bounds 3 and 10 into the _nickfmtinfo text.
                    // NickGenerationCallback later writes generated nicks into this field.
                    nickField =
                        GameForms.buildTextPanel(
                            nf, Strings.formatArgs("_nickfmtinfo",
                                    new String[] {
                                Integer.toString(3),
                                Integer.toString(10)}
                            ), null);
                    
                    // registration button
                    Button button = GameForms.createButton("_registration", 8 /* REGISTER_BUTTON */);
                    button.setWidth(buttonWidth);

                    // registration button holder
                    Form2 bf = new Form2();
                    bf.setPadding(0, verticalGap, 0, verticalGap);
                    bf.addChild(button);
                    mainPanel.addChild(bf);
                    
                    frame = mainPanel;
                } else if (frameType == 8) { // FRAME_TYPE_SELECT_LOGIN_METHOD
                    Form2 buttonPanel = new Form2();
                    buttonPanel.setOpaque(true);
                    buttonPanel.setBackgroundColor(-15713960);

                    Container titleCt = new Container();
                    titleCt.setBackground(new FillPainter(-15713960));
                    titleCt.setHeight(AppConfig.getButtonHeight());
                    HeaderTextItem headerTextItem =
                        new HeaderTextItem("_loginscreen");
                    headerTextItem.setAlign(3);
                    headerTextItem.setFont(MixedFont.getMediumBold());
                    headerTextItem.color = 16776960;
                    buttonPanel.addChild(titleCt.addChildFluent(headerTextItem));
                    
                    IconItem img = new IconItem(ResourceLoader.getSprite(1));
                    img.setAlign(3);
                    buttonPanel.addChild(img);
                    
                    int verticalGap = (int)(AppConfig.getButtonHeight() * 0.15);

                    if (AppConfig.isAndroidPlatform()) {
                        // Created only on Android, the Facebook button (id 10) shows a sprite in
                        // place of its text, with no padding or painter.
                        Button facebookLoginButton = (Button)GameForms.createButton(
                                "Facebook",
                                10 /* FACEBOOK_AUTH_BUTTON */);
                        facebookLoginButton.setPadding(0, 0, 0, 0);
                        facebookLoginButton.setBackground((Painter) null);
                        facebookLoginButton.setBackgroundColor(-15713960);
                        facebookLoginButton.setContent(new IconItem(ResourceLoader.getSprite(24)));
                        
                        Form2 fbF = new Form2();
                        fbF.setPadding(0, verticalGap, 0, verticalGap);
                        fbF.addChild(facebookLoginButton);
                        buttonPanel.addChild(fbF);
                    }
                    
                    buttonPanel.addChild(ScreenFactory.createTitleBar("_throughjagplay:"));


                    // new player label
                    Button newPlButton = (Button)GameForms.createButton(
                            "_newpl",
                            6 /* NEW_PLAYER_BUTTON */);
                    newPlButton.setWidth(buttonWidth);
                    
                    //'new player' button holder
                    Form2 bf = new Form2();
                    bf.setPadding(0, verticalGap, 0, verticalGap);
                    bf.addChild(newPlButton);
                    buttonPanel.addChild(bf);
                    
                    // 'I have account' button
                    Item2 iHaveAccountButton =
                        GameForms.createButton("_loginbtnlabel", 11 /* I_HAVE_ACCOUNT_BUTTON */);
                    bf = new Form2();
                    bf.setPadding(0, verticalGap, 0, verticalGap);
                    bf.addChild(iHaveAccountButton);
                    iHaveAccountButton.setWidth(buttonWidth);
                    buttonPanel.addChild(bf);
                    
                    // change server config button, hidden until unlocked by taps
                    serverButton =
                        ((Button)GameForms.createButton(
                                "Change server\nconfiguration",
                                13 /* CHANGE_SERVER_BUTTON */));
                    bf = new Form2();
                    bf.setPadding(0, verticalGap, 0, verticalGap);
                    bf.addChild(serverButton);
                    serverButton.setWidth(buttonWidth);
                    serverButton.setVisible(false);
                    buttonPanel.addChild(bf);
                    
                    // The listener relays onSelect to countSecretTap. It is given to a ScrollPanel
                    // built around the logo image.
                    TickListener listener = new TickListener(this);
                    ScrollPanel scrollPanel =
                        new ScrollPanel(
                            img,
                            listener,
                            true);

                    frame = buttonPanel;
                }

                // Any type other than 4 to 8 throws here, before showWithLabel and addAuthListener
                // run, so a failed construction leaves no registered listener.
                if (null == frame) {
                    throw new RuntimeException("[LoginScreen] Error! Unknown frame type: " + frameType);
                }

                mainContainer.addChild(frame);
            }
        }

        // The caller's filterString becomes the screen label. frameStyle is the same header style
        // chosen above.
        showWithLabel(mainContainer, filterString, 11, frameStyle, true);

        AuthenticateManager.addAuthListener(this);
    }

    /**
     * Counts taps that follow each other within 250 ms, and a longer gap restarts the count at 1.
     * The tenth tap in a run shows the server button, which stays visible afterwards. Example:
     * taps at 0, 200 and 400 ms count 1, 2 and 3, while a tap at 700 ms resets to 1. Nothing
     * happens unless frame type 8 created the button.
     */
    final void countSecretTap() {
        if (serverButton != null) {
            long currTime = System.currentTimeMillis();
            
            if (currTime - lastTapTime > 250) {
                tapCount = 0;
            }
            
            tapCount++;
            
            if (tapCount == 10) {
                serverButton.setVisible(true);
            }
            
            lastTapTime = currTime;
        }
    }

    public boolean onKeyPressed(int keyCode) {
        // The key is consumed by returning true, so BaseScreen never handles it.
        if (keyCode == 35) { // IKeys.POUND
            countSecretTap();
            
            return true;
        }

        return super.onKeyPressed(keyCode);
    }
    
    public void onAction(
            int reason,
            Item2 item, 
            Item2 changedChild) {
        // BaseScreen processes every reason first, then this switch adds screen-specific handling.
        super.onAction(reason, item, changedChild);
        switch (reason) {
            case 1: {
                // Reason 1 carries the pressed button, and its id selects a case in performAction.
                performAction(changedChild.getId());
                break;
            }
            case 8: {
                // On a login or registration form, reason 8 closes with outcome 4 and hide then
                // reopens the method chooser. Other frame types close with 2, which refuses the
                // connection.
                if (frameType == 7) { // FRAME_TYPE_REGISTER_FIELD
                    hide(4);
                    break;
                } else if (frameType == 6) { // FRAME_TYPE_LOGIN_FIELD
                    hide(4);
                    break;
                } else {
                    hide(2);
                }
                break;
            }
            case 2: {
                // Reason 2 treats the child as a finished BaseScreen and dispatches its result
                // code as if it were a button id.
                performAction(((BaseScreen)changedChild).resultCode);
                break;
            }
        }
    }
    
    /**
     * Opens a CaptchaScreen whose helper points back to this screen. RegistrationResponseHandler
     * calls this for session id 8, and Crc16Listener calls it after the error dialog.
     */
    protected void showTerms() {
        CaptchaScreen captchaScreen = new CaptchaScreen(new BrowserPopupHelper(this));
        WindowManager.registerWindow(captchaScreen, null);
        WindowManager.showWindow(captchaScreen, false, WindowManager.defaultShowMode, true);
    }

    protected void onAction(int itemID) {
        // nothing
    }

    /**
     * Unknown ids fall through the switch and do nothing.
     */
    protected void performAction(int button) {
        switch (button) {
        // sign in with the saved login
        case 1: {
            // Uses the stored login with the typed password, and neither value is checked for
            // emptiness.
            ClientConnectionManager.login(SettingsStore.getLogin(), passwordField.editor.getText());
            break;
        }
        // sign in
        case 7: {
            String login = loginField.editor.getText();
            String password = passwordField.editor.getText();
            // Both fields must be non-empty. Nothing is trimmed, so a login of spaces passes this
            // check.
            if (login.length() == 0 || password.length() == 0) {
                WindowManager.showMessageDialog("_err", "_enterloginandpass", null);
            } else {
                ClientConnectionManager.login(login, password);
            }
            break;
        }
        // sign up
        case 8: {
            String login = loginField.editor.getText();
            String password = passwordField.editor.getText();
            String originalPassword =password;
            String originalLogin = login;
            boolean login_good = false;
            // The raw login must be non-empty and contain '@'. Validation then runs on a trimmed
            // copy, while the untrimmed originalLogin is what gets stored and sent.
            if (login != null && originalLogin.length() != 0 && originalLogin.indexOf("@") != -1) {
                // the trimmed value is only used for validation
                login = login.trim();
                String buf = new StringBuffer(login).reverse().toString();
                int len = login.length();
                int atpos = login.indexOf("@");
                int dotpos = buf.indexOf(".");
                // atpos is the first '@'. Any later '@' ends up in domen and fails the check
                // below.
                String name = login.substring(0, atpos);
                String domen = login.substring(atpos + 1, len);
                if (name.length() != 0 && domen.length() != 0) {
                    boolean isUncorrectSimbol = false;
                    // Stops at the first pair of consecutive dots anywhere in the trimmed login.
                    for (int i = 0; login.length() - 1 > i; i++) {
                        char ch = login.charAt(i);
                        char nextch = login.charAt(i + 1);
                        if (ch == '.' && nextch == '.') {
                            isUncorrectSimbol = true;
                            break;
                        }
                    }
                    // Also rejects a leading dot and a dot directly before or after the '@'. The
                    // indices atpos-1 and atpos+1 are in range because name and domen are
                    // non-empty.
                    if (!isUncorrectSimbol && login.charAt(atpos - 1) != '.' && login.charAt(0) != '.'
                            && login.charAt(atpos + 1) != '.' && domen.indexOf("@") == -1 && dotpos >= 2) {
                        login_good = true;
                    } else {
                        login_good = false;
                    }
                } else {
                    login_good = false;
                }
            } else {
                login_good = false;
            }
            if (!login_good) {
                WindowManager.showMessageDialog("_err", "_emailinvalid", null);
                break;
            }
            // The password must be 4 to 16 characters inclusive, with no character rules.
            boolean isGoodPassword = password != null && password.length() >= 4 && password.length() <= 16;
            if (!isGoodPassword) {
                WindowManager.showMessageDialog("_err", "_passwordinvalid", null);
                break;
            }

            // Login and registration password are written to SettingsStore before the request, so
            // they remain if the registration later fails.
            SettingsStore.setLogin(originalLogin);

            SettingsStore.setRegistrationPassword(password);

            String nickname = null;
            // A non-empty saved captcha string becomes the nickname sent with the login request;
            // an empty one leaves it null. RegistrationResponseHandler clears the string on every
            // result.
            String captcha = SettingsStore.getCaptchaString();
            if (!("".equals(captcha))) {
                nickname = captcha;
            }
            NicknameListener nicknameHandler =
                new EmailRegistrationCallback(
                        this,
                        originalLogin,
                        password,
                        originalPassword,
                        nickname);
            // This is the first of two steps. On session id 1, EmailRegistrationCallback sends the
            // login request that completes registration.
            GameMessenger.sendNicknameRequest(nicknameHandler, originalLogin, null);

            break;
        }
        // refresh password button
        case 9: {
            // Replaces the current password text with generated digits.
            passwordField.setValue(GameForms.randomDigits());
            break;
        }

        case 2 /* REMAIND_PASSWORD_BUTTON */: {
            WindowManager.showWindow(
                    WindowManager.openWindow(18),
                    false,
                    WindowManager.defaultShowMode,
                    true);
            break;
        }
        case 12 /* REFRESH_BUTTON */: {
            // A nickname is requested only for a non-empty login, and the result is written into
            // nickField.
            String login = loginField.editor.getText();

            if (!"".equals(login)) {
                NicknameListener nicknameHandler =
                    new NickGenerationCallback(this);
                GameMessenger.sendNicknameRequest(nicknameHandler, login, null);
            }
            break;
        }
        case 3 /* PASSWORD_NOT_RECEIVED_BUTTON */: {
            WindowManager.showMessageDialog(
                    "_registration",
                    GameForms.containsAtSign() ?
                        "_regpassemailnotreceivedtext" : "_regpasssmsnotreceivedtext",
                    null);
            break;
        }
        case 4: {
            // The screen closes with outcome 0 before clearCredentialsIfWaiting is called.
            hide(0);
            ClientConnectionManager.clearCredentialsIfWaiting();
            break;
        }
        case 6 /* NOT_REGISTERED_BUTTON */: {
            // Closes with outcome 0 before the connection manager starts registration.
            hide(0);
            ClientConnectionManager.startRegistration();
            break;
        }
        case 10 /* FACEBOOK_AUTH_BUTTON */: {
            ClientConnectionManager.startFacebookAuth();
            break;
        }
        case 11 /* I_HAVE_ACCOUNT_BUTTON */: {
            // hide reacts to outcome 3 by opening the auth screen.
            hide(3);
            break;
        }
        case 13 /* CHANGE_SERVER_BUTTON */: {
            WindowManager.showWindow(
                    WindowManager.openWindow(330),
                    false,
                    WindowManager.defaultShowMode,
                    true);
            break;
        }
        }
    }

    /**
     * Outcomes 3 and 4 remove the listener, close the screen and open the next step, then return
     * early. Outcome 2 refuses the connection first. Every other outcome, and any Throwable caught
     * here, reaches the common close at the end.
     */
    public void hide(int outcome) {
        try {
            switch (outcome) {
            case 2: {
                // Go back
                ClientConnectionManager.refuseConnection2();
                break;
            }
            case 3: {
                // I have an account
                AuthenticateManager.removeAuthListener(this);
                super.hide(outcome);
                ClientConnectionManager.showAuthScreen();
                return;
            }
            case 4: {
                // Back from the login or registration form
                AuthenticateManager.removeAuthListener(this);
                super.hide(outcome);
                ClientConnectionManager.selectAuthMethod();
                return;
            }
            default: {
                break;
            }
            }
        } catch (Throwable t) {
            // After the error is logged, execution continues to the listener removal and close
            // below.
            GameShell.getLogger().error("LoginScreen.onDestroy(): " + t);
            t.printStackTrace();
        }
        
        AuthenticateManager.removeAuthListener(this);
        super.hide(outcome);
    }

    public void userAuthenticated() {
        // Outcome 1 takes hide's default path, which removes the listener and closes the screen.
        hide(1);
    }

    public void userNotAuthenticated(int errorCode) {
        // nothing
    }

    public void onShowing(boolean focused) {
        super.onShowing(focused);
        if (focused) {
            // Checked on every focused showing of the registration form, so the default country
            // handler can be registered again while no country is set.
            if (frameType == 7 && AppInfo.getCountry() == null) {//FRAME_TYPE_REGISTER_FIELD
                BannerService.registerCountryHandler(
                        BannerService.defaultCountryHandler);
            }
        }
    }
}
