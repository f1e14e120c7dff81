package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.InputConnection;

/**
 * Singleton state machine for the session. It opens the connection, lists services, checks for
 * updates and authenticates. It then handles the agreement or login-method choice and runs the
 * post-login requests until STATE_CLIENT_CONNECTION_ESTABLISHED. A dropped link reconnects with
 * growing delays.
 */
public final class ClientConnectionManager implements ResultListener, Listener {
    private static ClientConnectionManager instance;
    private Splash progressScreen;
    private boolean reconnectFlag = false;
    /**
     * Static; set by closeConnection and cleared by the next connectionClosed, so that close is
     * not taken as a drop.
     */
    private static boolean disconnecting = false;
    /**
     * Cleared when the user continues as a guest; isLoginAvailable then requires stored
     * credentials.
     */
    private static boolean useCachedLogin = true;
    private Listener listener;
    private int state;
    /**
     * One-based count within the current reconnect cycle; picks the delay for the next attempt.
     */
    private static int reconnectAttempt;
    /**
     * Start time of the latest attempt; the next delay is shortened by the time elapsed since
     * then.
     */
    private static long lastReconnectTime = 0L;
    private Timer timer = new Timer();
    /**
     * Read and replaced only while holding Lock.getMonitor(), shared with ReconnectSchedulerTask.
     */
    TimerTask reconnectTask = null;
    private static Class resultListenerClass;
    public static String socialNetworkName = "facebook";

    // connection states
    static final int STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION = -4;
    static final int STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME = -3;
    static final int STATE_CLIENT_CONNECTION_ESTABLISHED = -2;
    static final int STATE_CLIENT_CONNECTION_REFUSED = -1;
    static final int STATE_NONE = 0;
    static final int STATE_START_CONNECTION = 1;
    static final int STATE_START_AUTHENTICATION = 2;
    static final int STATE_REQUEST_AVAILABLE_SERVICES = 3;
    static final int STATE_CHECK_UPDATE = 4;
    static final int STATE_WAIT_AUTHENTICATION = 8;
    static final int STATE_WAIT_AGREEMENT_RESULT = 9;
    static final int STATE_START_LOGIN = 12;
    static final int STATE_REGISTRATION_COMPLETED = 13;
    static final int STATE_START_RECONNECT = 14;
    static final int STATE_WAIT_NEXT_RECONNECT = 15;
    static final int STATE_PRE_CLIENT_CONNECTION_ESTABLISHED = 21;
    static final int STATE_SHOW_AUTHENTICATION_SCREEN = 22;
    static final int STATE_SHOW_REGISTRATION_SCREEN = 23;
    static final int STATE_SELECT_AUTH_METHOD = 24;
    static final int STATE_FACEBOOK_AUTH = 25;
    static final int STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST = 27;
    static final int STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS = 28;
    static final int STATE_VIP_STATUSES_REQUEST = 29;
    static final int STATE_USER_VIP_STATUS_REQUEST = 30;
    static final int STATE_CHIPS_GIFT_REQUEST = 31;
    static final int STATE_JM_GIFT_REQUEST = 32;
    static final int STATE_FIRST_BUY_BONUS_REQUEST = 33;

    private ClientConnectionManager() {
        this.state = STATE_NONE;
        instance = this;
        NetworkManager.addConnectionListener(this);
    }

    public static ClientConnectionManager getInstance() {
        if (instance == null) {
            instance = new ClientConnectionManager();
        }
        return instance;
    }

    /**
     * Only the first caller's listener is kept. Later calls do nothing until the listener is
     * dropped by resetAndClose or STATE_CLIENT_CONNECTION_REFUSED.
     */
    public static void start(Listener listener, boolean useCachedLogin) {
        if (getInstance().listener == null) {
            ClientConnectionManager.useCachedLogin = useCachedLogin;
            getInstance().listener = listener;
            getInstance().runStartFlow();
        }
    }

    private void runStartFlow() {
        ensureProgressScreen();
        // The negative states (established, refused, guest) and STATE_NONE all restart from a
        // fresh connection.
        if (this.state <= STATE_NONE) {
            setState(STATE_START_CONNECTION);
            return;
        }
        if (this.state == STATE_WAIT_NEXT_RECONNECT) {
            // Clearing the flag makes scheduleReconnect treat this as a first attempt, so it
            // reconnects at once instead of waiting out the delay.
            setReconnectFlag(false);
            scheduleReconnect();
        }
    }

    private void ensureProgressScreen() {
        if (progressScreen == null) {
            progressScreen = WindowManager.showSimpleWindowFlagged("_loginprogresslabel", this, false);
        }
    }

    private static String stateName(int stateCode) {
        switch (stateCode) {
            case STATE_NONE:
                return "STATE_NONE";
            case STATE_START_CONNECTION:
                return "STATE_START_CONNECTION";
            case STATE_START_AUTHENTICATION:
                return "STATE_START_AUTHENTICATION";
            case STATE_REQUEST_AVAILABLE_SERVICES:
                return "STATE_REQUEST_AVAILABLE_SERVICES";
            case STATE_CHECK_UPDATE:
                return "STATE_CHECK_UPDATE";
            case STATE_WAIT_AUTHENTICATION:
                return "STATE_WAIT_AUTHENTICATION";
            case STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME:
                return "STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME";
            case STATE_WAIT_AGREEMENT_RESULT:
                return "STATE_WAIT_AGREEMENT_RESULT";
            case STATE_CLIENT_CONNECTION_ESTABLISHED:
                return "STATE_CLIENT_CONNECTION_ESTABLISHED";
            case STATE_START_RECONNECT:
                return "STATE_START_RECONNECT";
            case STATE_WAIT_NEXT_RECONNECT:
                return "STATE_WAIT_NEXT_RECONNECT";
            case STATE_CLIENT_CONNECTION_REFUSED:
                return "STATE_CLIENT_CONNECTION_REFUSED";
            case STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION:
                return "STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION";
            case STATE_START_LOGIN:
                return "STATE_START_LOGIN";
            case STATE_REGISTRATION_COMPLETED:
                return "STATE_REGISTRATION_COMPLETED";
            case STATE_PRE_CLIENT_CONNECTION_ESTABLISHED:
                return "STATE_PRE_CLIENT_CONNECTION_ESTABLISHED";
            case STATE_USER_VIP_STATUS_REQUEST:
                return "STATE_USER_VIP_STATUS_REQUEST";
            case STATE_SHOW_AUTHENTICATION_SCREEN:
                return "STATE_SHOW_AUTHENTICATION_SCREEN";
            case STATE_SHOW_REGISTRATION_SCREEN:
                return "STATE_SHOW_REGISTRATION_SCREEN";
            case STATE_VIP_STATUSES_REQUEST:
                return "STATE_VIP_STATUSES_REQUEST";
            case STATE_CHIPS_GIFT_REQUEST:
                return "STATE_CHIPS_GIFT_REQUEST";
            case STATE_JM_GIFT_REQUEST:
                return "STATE_JM_GIFT_REQUEST";
            case STATE_FIRST_BUY_BONUS_REQUEST:
                return "STATE_FIRST_BUY_BONUS_REQUEST";
            case STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS:
                return "STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS";
            case STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST:
                return "STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST";
            case STATE_SELECT_AUTH_METHOD:
                return "STATE_SELECT_AUTH_METHOD";
            case STATE_FACEBOOK_AUTH:
                return "STATE_FACEBOOK_AUTH";

        }
        return "UNKNOWN_STATE[" + stateCode + "]";
    }

    /**
     * Reads instance directly, so getInstance must have run first. STATE_START_AUTHENTICATION
     * counts as connected, since the link is already open then.
     */
    public static boolean isConnected() {
        if (NetworkManager.isConnected()
                && (instance.state == STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION
                || instance.state == STATE_CLIENT_CONNECTION_ESTABLISHED
                || instance.state == STATE_START_AUTHENTICATION
                || instance.state == STATE_PRE_CLIENT_CONNECTION_ESTABLISHED
                || instance.state == STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME))
            return true;

        return false;
    }

    public static boolean isLoginAvailable() {
        if ((!useCachedLogin) && (!AuthenticateManager.hasCredentials())) {
            return false;
        }
        return true;
    }

    /**
     * The only path that calls onConnectionComplete. STATE_CLIENT_CONNECTION_REFUSED drops the
     * listener without notifying it.
     */
    private void resetAndClose() {
        setReconnectFlag(false);
        dismissProgressScreen();
        if (listener != null) {
            listener.onConnectionComplete();
            listener = null;
        }
    }

    static void onAgreementChecked() {
        if (SettingsStore.isAgreementAccepted()) {
            log("agreement is accepted - let's check user registration");
            // Window 32 is the login-method choice; this manager handles its result in onAction.
            getInstance().openScreen(32, getInstance());
        } else {
            log("user didn't accept agreement - refusing client connection attempt");
            ClientConnectionManager.refuseConnection2();
        }
    }

    public static void login(String login, String password) {
        SettingsStore.setLogin(login);
        SettingsStore.setPassword(password);
        getInstance().setState(STATE_START_LOGIN);
    }

    /**
     * A case that assigns `state` and continues moves on to that state within the same call. A
     * case that returns leaves the machine waiting for a callback. Asking for the current state
     * again does nothing.
     */
    final void setState(int state) {
        while (this.state != state) {
            final int oldState = this.state;
            this.state = state;
            int newState = state;
            log("onStateChanged(): from " + stateName(oldState) + " to " + stateName(newState));
            switch (newState) {
                case STATE_WAIT_AUTHENTICATION:
                    log("waiting for authentication");
                    return;
                case STATE_CLIENT_CONNECTION_REFUSED:
                    dismissProgressScreen();
                    if (this.listener != null) {
                        this.listener = null;
                    }
                    WindowManager.onConnectionLost();
                    return;
                case STATE_START_CONNECTION:
                    disconnecting = false;
                    if (NetworkManager.isConnected()) {
                        // Already connected: skips straight to authentication.
                        state = STATE_START_AUTHENTICATION;
                        continue;
                    } else {
                        NetworkManager.connect(this);
                    }
                    return;
                case STATE_START_AUTHENTICATION:
                    log("starting authentication");
                    if (AuthenticateManager.hasCredentials()) {
                        AuthenticateManager.authenticate(new StrictLoginListener(this));
                    } else {
                        log("login or password or both not exist");
                        // With no stored credentials the agreement must be settled first; the
                        // nested call runs that state before this return.
                        setState(STATE_WAIT_AGREEMENT_RESULT);
                    }
                    return;
                case STATE_SHOW_AUTHENTICATION_SCREEN:
                    // If window 11 is already registered, nothing new is opened.
                    LoginScreen screen = (LoginScreen) WindowManager.getWindowById(11);
                    if (screen == null) {
                        screen = new LoginScreen(new int[]{6}, "_loginscreen");

                        WindowManager.registerWindow(screen, null);
                        openScreen(screen);
                    }
                    return;
                case STATE_SHOW_REGISTRATION_SCREEN:

                    screen = new LoginScreen(new int[]{7}, "_registration");

                    WindowManager.registerWindow(screen, null);
                    openScreen(screen);
                    return;
                case STATE_SELECT_AUTH_METHOD:
                    // A stored social auth method skips the selection window and goes straight to
                    // Facebook auth.
                    if (socialNetworkName.equals(SettingsStore.getAuthMethod())) {
                        startFacebookAuth();
                    } else {
                        screen = new LoginScreen(new int[]{8}, "_loginscreen");

                        WindowManager.registerWindow(screen, null);
                        openScreen(screen);
                    }
                    return;
                case STATE_FACEBOOK_AUTH:
                    ensureProgressScreen();
                    FacebookAuthHelper.initFacebookAuth();
                    return;

                case STATE_START_LOGIN:
                    log("starting login attempt");
                    ensureProgressScreen();
                    AuthenticateManager.authenticate(new RetryLoginListener(this));
                    return;
                case STATE_START_RECONNECT:
                    scheduleReconnect();
                    return;
                case STATE_WAIT_NEXT_RECONNECT:
                    GameShell.setHighFlag();
                    return;
                case STATE_REQUEST_AVAILABLE_SERVICES:
                    NetworkManager.addServiceListener(this);
                    NetworkManager.requestAvailableServices();
                    return;
                case STATE_CHECK_UPDATE:
                    if (InfoService.getInstance().isServiceActive()) {
                        log("update service is active - checking updates");
                        // The result class is loaded once and cached. If binding fails, no request
                        // is sent and the state stays STATE_CHECK_UPDATE.
                        if (InfoService.getInstance().bindHandlerToOperation(InfoService.resultClass == null ? (InfoService.resultClass = InfoService.loadClass("unnamed.ResultListener")) : InfoService.resultClass, this)) {
                            String platform = "jme";
                            if (AppConfig.isAndroidPlatform()) {
                                platform = "android_jme";
                            }
                            AuthResponseDecoder handler = (AuthResponseDecoder) InfoService.getInstance().messagesHandler;
                            String appId = AppConfig.appName;
                            String version = GameShell.getVersion();
                            String deviceId = com.valvoro.client.j2me.utils.AndroidDeviceIdHelper.getDeviceId();
                            // check-update request: application, version, platform and optional device
                            ProtoWriter request = ProtoWriter.create();
                            request.writeString(1, appId);
                            request.writeString(2, version);
                            request.writeString(3, platform);
                            // Field 4 is left out entirely when there is no device id.
                            if (deviceId != null) {
                                request.writeString(4, deviceId);
                            }
                            byte[] requestBytes = request.toByteArray();
                            // The request travels as field 1 of an outer message.
                            ProtoWriter envelope = ProtoWriter.create();
                            envelope.writeBytes(1, requestBytes);
                            handler.transport.send(handler, envelope.toByteArray());
                        }
                    } else {
                        log("update service is not active - let's try to authenticate");
                        state = STATE_START_AUTHENTICATION;
                        continue;
                    }
                    return;
                case STATE_WAIT_AGREEMENT_RESULT:
                    if (SettingsStore.isAgreementAccepted()) {
                        onAgreementChecked();
                    } else if (hasProgressScreen()) {
                        log("user still waiting - showing agreement screen");
                        log("showing the agreement screen and waiting for user choise");
                        openScreen(10, new AgreementListener());
                    } else {
                        log("user is not waiting any more - skipping agreement screen showing");
                    }
                    return;
                case STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME:
                    openScreen(13, new RegistrationListener(this));
                    return;
                case STATE_REGISTRATION_COMPLETED:
                    state = STATE_START_AUTHENTICATION;
                    continue;
                // Start of the post-login chain. VIP levels lead to the user VIP status, then the
                // chips gift, the first-buy bonus, and finally established. Each step moves on
                // when its service is inactive or its request is rejected, so the chain cannot
                // stall.
                case STATE_PRE_CLIENT_CONNECTION_ESTABLISHED:
                    PreClientConnectionEstablishedHandler.startFinish(29);
                    return;
                case STATE_USER_VIP_STATUS_REQUEST:
                    // No VIP service: both VIP steps go to the chips gift.
                    if (!ServerOperations.getInstance().isServiceActive()) {
                        state = STATE_CHIPS_GIFT_REQUEST;
                        continue;
                    } else {
                        ServerOperations.requestStatus(new VipStatusListener(this), AppInfo.getLoginTime());
                    }
                    return;
                case STATE_VIP_STATUSES_REQUEST:
                    if (!ServerOperations.getInstance().isServiceActive()) {
                        state = STATE_CHIPS_GIFT_REQUEST;
                        continue;
                    } else {
                        ServerOperations.requestVipLevels(new VipStatusLevelsListener(this));
                    }
                    return;
                case STATE_CLIENT_CONNECTION_ESTABLISHED:
                    resetAndClose();
                    return;
                case STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION:
                    resetAndClose();
                    return;
                case STATE_CHIPS_GIFT_REQUEST:
                    if (!TournamentService.getInstance().isServiceActive()) {
                        GameShell.getLogger().debug("Action Service inactive - skipping chips gift request ");
                        state = STATE_FIRST_BUY_BONUS_REQUEST;
                        continue;
                    } else {
                        TournamentService.requestGift(2, new ChipsGiftInfoCallback(this));
                    }
                    return;
                case STATE_JM_GIFT_REQUEST:
                    TournamentService.requestGift(1, new JmGiftInfoCallback(this));
                    return;
                case STATE_FIRST_BUY_BONUS_REQUEST:
                    if (!TournamentService.getInstance().isServiceActive()) {
                        GameShell.getLogger().debug("Action Service inactive - skipping first buy bonus request ");
                        state = STATE_CLIENT_CONNECTION_ESTABLISHED;
                        continue;
                    } else {
                        TournamentService.requestTournamentInfo(new FirstJmBuyBonusCallback(this), "");
                    }
                    return;
                // Goes straight to the end of the chain.
                case STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS:
                    state = STATE_CLIENT_CONNECTION_ESTABLISHED;
                    continue;
                case STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST:
                    TournamentService.requestPurchaseBonus(new JmPurchaseBonusCallback(this));
                    return;

                case STATE_NONE:
                default:
                    return;
            }

        }
    }

    final boolean hasProgressScreen() {
        return !(progressScreen == null);
    }

    public static void registrationCompleted() {
        getInstance().setState(STATE_REGISTRATION_COMPLETED);
    }

    /**
     * The progress window is dismissed before any screen is shown, so hasProgressScreen is false
     * afterwards.
     */
    private void openScreen(BaseScreen screen) {
        dismissProgressScreen();
        WindowManager.showWindow(screen, true, WindowManager.defaultShowMode, true);
    }

    private BaseScreen openScreen(int windowType, Listener listener) {
        BaseScreen screen = WindowManager.openWindow(windowType);
        WindowManager.setWindowListener(screen, listener);
        openScreen(screen);
        return screen;
    }

    final void dismissProgressScreen() {
        if (progressScreen != null) {
            progressScreen.hide(1);
            progressScreen = null;
        }
    }

    private static String tag(String text) {
        return "[ClientConnectionManager] " + text;
    }

    static void log(String text) {
        GameShell.getLogger().debug(tag(text));
    }

    static void logError(String text) {
        GameShell.getLogger().error(tag(text));
    }


    /**
     * Inside a reconnect cycle, and not during a requested disconnect, a refusal schedules another
     * attempt; otherwise the connection is closed.
     */
    public static void refuseConnection2() {
        log("refuseConnection()");
        if ((getInstance().reconnectFlag) && (!disconnecting))
            getInstance().setState(STATE_START_RECONNECT);
        else {
            log("disconnecting from the server");
            closeConnection(false);
        }
    }

    public final void grantConnection2() {
        log("grantConnection()");
        // a new player's profile form (window 13) comes first; the post-login chain starts when it closes (RegistrationListener)
        if (SettingsStore.isShowProfileAfterLogin() || SettingsStore.isSetProfileAfterLogin() && !SettingsStore.getLogin().startsWith("fb:")) {
            setState(STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME);
        } else {
            setState(STATE_PRE_CLIENT_CONNECTION_ESTABLISHED);
        }
        // Runs after the state change above. The flag is cleared before any request is sent, so
        // the profile is pushed once per login.
        if (SettingsStore.isSetProfileAfterLogin()) {
            SettingsStore.setProfileAfterLogin(false);
            String userid = SettingsStore.getLogin();
            if (userid.startsWith("fb:")) {
                String firstName = FacebookAuthHelper.getFbAppId();
                String lastName = FacebookAuthHelper.getEmail();
                String birthDay = FacebookAuthHelper.getBirthday();
                int gender = FacebookAuthHelper.getGender();
                GameShell.getLogger().debug("firstName = " + firstName);
                GameShell.getLogger().debug("birthday = " + birthDay);
                GameShell.getLogger().debug("gender = " + gender);
                GameMessenger.sendNicknameRequest(new NickGenerateListener(), null, firstName + " " + lastName);
                // Gender 0 sends no update.
                if (gender != 0) {
                    UserProfileService.requestAccountAction(new ChangeGenderListener(), gender);
                }
                InputConnection avatarConnection = FacebookAuthHelper.createAvatarInputConnection();
                GameShell.getLogger().debug("avatarConnection = " + avatarConnection);
                if (avatarConnection != null) {
                    try {
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        InputStream in = avatarConnection.openInputStream();
                        byte[] b = new byte[64];
                        int readed = in.read(b);
                        // Reads in 64-byte chunks until read returns -1 (or 0).
                        while (readed > 0) {
                            bout.write(b, 0, readed);
                            readed = in.read(b);
                        }
                        avatarConnection.close();
                        b = bout.toByteArray();
                        // The size limit is checked only after the whole image is read; anything
                        // over 2,000,000 bytes is dropped.
                        if (b.length > 2000000) {
                            GameShell.getLogger().error("facebook avatar image too big: " + b.length);
                        } else {
                            GameShell.getLogger().debug("Sending avatar to server: " + b.length);
                            AvatarService.requestResponse(new AvatarUploadListener(), b);
                        }
                    } catch (Throwable e) {
                        GameShell.getLogger().error("Error set photo from Facebook: " + e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public final void onAction(int operationHandler, Item2 screenId, Item2 activeScreenId) {
        if (operationHandler == 2) {
            // The progress window is forgotten whenever it closes; result code 0 also closes the
            // connection.
            if (activeScreenId == progressScreen) {
                progressScreen = null;
                log("progress destroyed");
                if (((BaseScreen) activeScreenId).resultCode == 0)
                    closeConnection(false);
            } else if (((BaseScreen) activeScreenId).getId() == 32) {
                // the login-method window: 1 "I have an account", 2 a guest, 0 back
                int choice = ((BaseScreen) activeScreenId).resultCode;
                if (choice == 1) {
                    selectAuthMethod();
                } else if (choice == 2) {
                    useCachedLogin = false;
                    setState(STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION);
                } else {
                    refuseConnection2();
                }
            }
        }
    }

    /**
     * The first call of a cycle reconnects immediately. Later calls wait the delay for the
     * attempt, minus time already spent. For example, with a clamped delay of 5000 ms and the last
     * attempt begun 2000 ms ago, the task fires after 3000 ms.
     */
    private void scheduleReconnect() {
        if (!reconnectFlag) {
            setReconnectFlag(true);
            reconnectAttempt = 1;
            log("starting reconnect");
            onReconnectStarted2();
        } else {
            int secondsToWait = IntArrayUtils.delayForAttempt(reconnectAttempt);
            long nextReconnectTimeToWait = TimeoutUtils.clampTimeout(1000L * secondsToWait);
            reconnectAttempt += 1;
            nextReconnectTimeToWait = (nextReconnectTimeToWait - (System.currentTimeMillis() - lastReconnectTime));
            log("scheduling next reconnect attempt; nextReconnect will be started after " + nextReconnectTimeToWait + " ms");
            // Timer.schedule rejects a negative delay, so an overdue attempt starts here directly.
            if (nextReconnectTimeToWait < 0) {
                onReconnectStarted2();
                return;
            }
            setState(STATE_WAIT_NEXT_RECONNECT);

            synchronized (Lock.getMonitor()) {
                // Only one task may be pending; an earlier one is cancelled before the new one is
                // set.
                cancelReconnectTask();
                reconnectTask = new ReconnectSchedulerTask(this);
                log(">>> scheduling next reconnect in nextReconnectTimeToWait=" + nextReconnectTimeToWait + "; reconnectSchedulerTask=" + reconnectTask + "| " + this);
                timer.schedule(reconnectTask, nextReconnectTimeToWait);
            }

        }
    }

    private void setReconnectFlag(boolean v) {
        GameShell.getLogger().debug("set reconnect flag: " + v);
        reconnectFlag = v;
        // Leaving a cycle cancels any pending attempt and ends the busy state set in
        // onReconnectStarted2.
        if (!v) {
            cancelReconnectTask();
            GameShell.clearBusy();
        }
    }

    private void cancelReconnectTask() {
        synchronized (Lock.getMonitor()) {
            if (reconnectTask != null) {
                boolean cancelled = reconnectTask.cancel();
                log("cancelling reconnect scheduler task (isCancelled=" + cancelled + ") " + reconnectTask);
                reconnectTask = null;
            } else
                log("skipping cancelling of reconnect scheduler task");
        }
    }

    /**
     * Rechecks the flag, so a task that fires after a disconnect does nothing. Setting 1 is
     * STATE_START_CONNECTION.
     */
    final void onReconnectStarted2() {
        if (getInstance().reconnectFlag) {
            log("onReconnectStarted()");
            lastReconnectTime = System.currentTimeMillis();
            GameShell.setBusy();
            setState(1);
        } else
            log("skipping onReconnectStarted(), cuz it's not reconnect now");
    }

    public final void connectionFailed(int resultId) {
        log("connectionCreateFailed()resultId=" + resultId);
        // Computed before refuseConnection2, because closeConnection sets disconnecting and clears
        // the reconnect flag. The error is shown only for a first, unrequested attempt.
        boolean reportError = (!reconnectFlag) && (!disconnecting);
        refuseConnection2();
        if (reportError)
            NetworkManager.reportConnectionError(resultId);
    }

    public final void connectionOpened2() {
        log("connectionCreateSuccess()");
        // 3 is STATE_REQUEST_AVAILABLE_SERVICES.
        setState(3);
    }

    public final void availableServicesList(int[] services) {
        log("availableServicesList()services=" + IntArrayUtils.join(services));
        // 4 is STATE_CHECK_UPDATE; the list itself only goes to the log.
        setState(4);
    }

    public final void serviceAvailable(int operationHandler) {
    }

    public final void serviceUnavailable(int operationHandler) {
    }

    public final void notifyResult(boolean isUpToDate) {
        log("checkApplicationUpToDateHandler()isUpToDate=" + isUpToDate);
        if (isUpToDate) {
            log("app is up to date - let's try to authenticate");
            // 2 is STATE_START_AUTHENTICATION.
            setState(2);
        } else {
            log("app is not up to date (update is critical) - refusing the connection");
            refuseConnection2();
        }
    }

    public final void onOperationBound(Class operationHandler) {
        log("onAccept()operationHandler=" + operationHandler);
    }

    public final void onOperationRejected(Class operationHandler, boolean isError) {
        log("onReject()operationHandler=" + operationHandler);
        // Only a rejection of the update-check binding refuses the connection; other rejections
        // are just logged.
        if (operationHandler == (resultListenerClass == null ? (resultListenerClass = loadClass("unnamed.ResultListener")) : resultListenerClass)) {
            refuseConnection2();
        }
    }

    public final void connectionOpened() {
    }

    public final void connectionClosed() {
        log("connectionClosed()");
        // A close that was asked for is consumed once and triggers nothing.
        if (disconnecting) {
            disconnecting = false;
        } else if ((state == STATE_CLIENT_CONNECTION_ESTABLISHED) || (getInstance().reconnectFlag))
            setState(STATE_START_RECONNECT);
        else {
            WindowManager.onConnectionLost();
            setState(STATE_NONE);
            runStartFlow();
        }
    }

    public static void closeConnection(boolean finit) {
        synchronized (Lock.getMonitor()) {
            log(">>> disconnect()");
            // Set before NetworkManager.disconnect so a connectionClosed arriving from it is not
            // taken as a drop.
            disconnecting = true;
            getInstance().setReconnectFlag(false);
            NetworkManager.disconnect(finit);
            getInstance().setState(STATE_CLIENT_CONNECTION_REFUSED);
            log("<<< disconnect()");
        }
    }

    public static void clearCredentialsIfWaiting() {
        ClientConnectionManager cm = getInstance();
        // Stored credentials and auth method are wiped only while in STATE_WAIT_AUTHENTICATION.
        if (cm.state == STATE_WAIT_AUTHENTICATION) {
            AppInfo.resetLogin();
            SettingsStore.setPassword("");
            SettingsStore.setAuthMethod("");
        }
    }

    public static void disconnect() {
        closeConnection(false);
    }

    public final void cancelTimer() {
        if (this.timer != null) {
            // A cancelled java.util.Timer accepts no new tasks, so any later scheduleReconnect on
            // this instance throws IllegalStateException.
            this.timer.cancel();
        }
    }

    public static boolean checkLoginAvailable() {
        boolean res;
        if (!ClientConnectionManager.isLoginAvailable()) {
            ScreenFactory.showRegistrationRequired();
            res = false;
        } else {
            res = true;
        }
        return res;
    }

    public static void refreshScreens() {
        WindowManager.getWindowFactory().refresh();
    }

    public static void setStateTo(int stateId) {
        getInstance().setState(stateId);
    }

    public static void startRegistration() {
        getInstance().setState(STATE_SHOW_REGISTRATION_SCREEN);
    }

    public static void showAuthScreen() {
        getInstance().setState(STATE_SHOW_AUTHENTICATION_SCREEN);
    }

    public static void selectAuthMethod() {
        getInstance().setState(STATE_SELECT_AUTH_METHOD);
    }

    public static void startFacebookAuth() {
        getInstance().setState(STATE_FACEBOOK_AUTH);
    }

    public static void onAppResume2() {
        log("onAppResume()");
        if (getInstance().state == STATE_WAIT_NEXT_RECONNECT) {
            log("restarting reconnect");
            getInstance().runStartFlow();
        }
    }

    /**
     * Turns the checked exception into an Error so callers need not declare it.
     */
    private static Class loadClass(String className) {
        Class result;
        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return result;
    }

}
