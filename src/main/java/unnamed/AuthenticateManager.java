/*
 * Runs client login over the auth network service. authenticate binds one AuthOperationHandler,
 * then sends a session login when session bytes are cached, a password login when stored
 * credentials exist, or reports failure at once. Server replies arrive through onLoginResult,
 * onLoginFailed and onRegisterResult. These update AppInfo and SettingsStore, notify every
 * registered auth listener and finally hand the result to the bound handler, removing it.
 * Listeners and session bytes are static and shared by all callers, and the singleton is created
 * lazily.
 */
package unnamed;

import com.valvoro.client.j2me.utils.AndroidDeviceIdHelper;

import java.util.Vector;

public final class AuthenticateManager extends NetworkService implements Listener {

    /**
     * Auth listeners in registration order; addAuthListener skips duplicates, so each listener is
     * notified once per event.
     */
    private static Vector listeners = new Vector();
    /**
     * Session bytes from the last successful login. While non-null, authenticateUser tries a
     * session login before credentials, and onLoginFailed clears them so a retry falls back to the
     * stored password.
     */
    private static byte[] sessionData = null;
    private static AuthenticateManager instance = null;

    private AuthenticateManager() {
        super(3, false);
    }

    public static AuthenticateManager getInstance() {
        // Created on first use, without synchronization.
        if (instance == null) {
            instance = new AuthenticateManager();
        }
        return instance;
    }

    protected final boolean isServiceReady() {
        return true;
    }

    protected final Listener createMessageHandler() {
        return new AuthMessageHandler(NetworkManager.getMessageRouter(), this);
    }

    public static void addAuthListener(Listener listener) {
        logInfo("add auth listener: " + listener);
        // contains compares with equals, so adding a listener that is already present leaves the
        // list unchanged.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public static void removeAuthListener(Listener listener) {
        logInfo("remove auth listener: " + listener);
        listeners.removeElement(listener);
    }

    public static void authenticate(AuthOperationHandler operationHandler) {
        // When the handler cannot be bound, no request is sent. An error dialog appears only if
        // the service is active; otherwise nothing further happens here and this handler is never
        // called.
        if (getInstance().bindHandlerToOperation(AuthOperationHandler.class, operationHandler)) {
            authenticateUser();
        } else {
            if (getInstance().isServiceActive()) {
                logError("auth service is not available");
                WindowManager.showMessageDialog("_err", "_authservicenotavail", null);
            }
        }
    }

    private static void logInfo(String string) {
        GameShell.getLogger().debug("[AuthenticateManager] " + string);
    }

    private static void logError(String string) {
        GameShell.getLogger().error("[AuthenticateManager] " + string);
    }

    private static void authenticateUser() {
        ServerConfig clientInfo;
        String locale;
        // A cached session wins over credentials. Message 11 carries the session bytes as field 1
        // and, when known, the locale as field 2.
        if (sessionData != null) {
            logInfo("have sessionData - requesting authentication by session");
            AuthMessageHandler handler = (AuthMessageHandler) getInstance().messagesHandler;
            byte[] sessionData = AuthenticateManager.sessionData;
            locale = AppInfo.getLocale();
            byte[] _sessionData = sessionData;
            AuthMessageHandler _authHandler = handler;
            ProtoWriter protoBuilder = ProtoWriter.create();
            if (_sessionData != null) {
                protoBuilder.writeBytes(1, _sessionData);
            }
            if (locale != null) {
                protoBuilder.writeString(2, locale);
            }
            _authHandler.send(11, protoBuilder.toByteArray());
        } else {
            // Password login is message 3, with login as field 1, password as field 2, an optional
            // locale as field 3 and the serialized client info as field 4.
            if (hasCredentials()) {
                String login = SettingsStore.getLogin();
                String password = SettingsStore.getPassword();
                logInfo("password and login exist - login in...");
                logInfo("plainAuthenticateUserRequest {");
                logInfo("login=" + login);
                // The password itself is masked in the log.
                logInfo("passw=***\n}");
                AuthMessageHandler authMessageHandler = (AuthMessageHandler) getInstance().messagesHandler;
                locale = AppInfo.getLocale();
                clientInfo = buildClientInfo();
                ServerConfig clientInfo_ = clientInfo;
                String locale_ = locale;
                String password_ = password;
                String login_ = login;
                AuthMessageHandler _authHandler = authMessageHandler;
                ProtoWriter protoBuilder = ProtoWriter.create();
                protoBuilder.writeString(1, login_);
                protoBuilder.writeString(2, password_);
                if (locale_ != null) {
                    protoBuilder.writeString(3, locale_);
                }
                if (clientInfo_ != null) {
                    protoBuilder.writeBytes(4, clientInfo_.toBytes());
                }
                _authHandler.send(3, protoBuilder.toByteArray());
            } else {
                logInfo("password or login not exist");
                // With no session and no credentials there is nothing to send, so the pending
                // handler, if any, is taken and told false.
                AuthOperationHandler opHandler = takeOperationHandler();
                if (opHandler != null) {
                    opHandler.onAuthenticationResult(false);
                }
            }
        }
    }

    static AuthOperationHandler takeOperationHandler() {
        // Removing the handler as it is read means each bound request is answered at most once.
        return (AuthOperationHandler) getInstance().removeOperationHandler(AuthOperationHandler.class);
    }

    /**
     * A null timestamp, as passed from onLoginFailed, leaves the stored login time unchanged.
     * Listeners run before the handler, so they already see the authenticated state when the
     * handler is told.
     */
    private static void onAuthenticated(Long timestamp) {
        if (timestamp != null) {
            AppInfo.setLoginTime(timestamp.longValue());
        }
        AppInfo.setAuthenticated(true);
        for (int i = 0; i < listeners.size(); ++i) {
            ((Listener) listeners.elementAt(i)).userAuthenticated();
        }
        AuthOperationHandler opHandler = takeOperationHandler();
        if (opHandler != null) {
            opHandler.onAuthenticated();
        }
    }

    public final void onLoginFailed(int code, String message) {
        // Code 1 is treated as success even though no timestamp is available.
        if (code == 1) {
            onAuthenticated((Long)null);
            return;
        }
        // Whether the failed attempt used the session is read before clearing it. For example, a
        // failed session login with stored credentials retries with the password. A failed
        // password login with credentials present sends the password login again. Only when
        // neither existed is the dialog shown.
        boolean isSession = sessionData != null;
        sessionData = null;
        if (!hasCredentials() && !isSession) {
            logError("Unknown state during login (errorCode=" + code + "   " + message);
            WindowManager.showMessageDialog("Unknown state during login (errorCode=" + code, message, null);
        } else {
            authenticateUser();
        }
    }

    public final void onAction(int opCode, Item2 sender, Item2 handler) {
        // Reacts only to the login error dialog. onLoginResult marks it with id 2 and stores the
        // result code in userData. Codes 13 and 8 report false to the handler; any other code
        // reports true.
        if ((2 == opCode) && (2 == handler.getId())) {
            int userData = ((Integer)((PopupWindow)handler).userData).intValue();
            boolean result = true;
            if (userData == 13 || userData == 8) {
                result = false;
            }
            AuthOperationHandler opHandler = takeOperationHandler();
            if (opHandler != null) {
                opHandler.onAuthenticationResult(result);
            }
        }
    }

    public final void connectionClosed() {
        // The base cleanup runs first. Listeners then get error type 13, the same code onAction
        // maps to false.
        super.connectionClosed();
        logInfo("connectionClosed()!!!!!!!!!!!!!!!");
        AppInfo.setAuthenticated(false);
        notifyUserNotAuthenticated(13);
    }

    private static void notifyUserNotAuthenticated(int errorType) {
        for (int i = 0; i < listeners.size(); ++i) {
            ((Listener) listeners.elementAt(i)).userNotAuthenticated(errorType);
        }
    }

    public static boolean hasCredentials() {
        String login = SettingsStore.getLogin();
        String password = SettingsStore.getPassword();
        // A null login or password from SettingsStore would throw NullPointerException here; empty
        // strings count as missing.
        return (login.length() > 0 && password.length() > 0);
    }

    /**
     * External login is message 15: nick as field 1, access token as field 2, optional client as
     * field 3, optional locale as field 4 and client info as field 5. It is sent without binding
     * any operation handler.
     */
    public static void sendExternalLogin(String nick, String token, String client,
            String lang) {

        AuthMessageHandler aLogin = (AuthMessageHandler) getInstance().messagesHandler;
        ServerConfig cI = buildClientInfo();
        String locale_ = lang;
        String client_ = client;
        String access_token_ = token;
        String nick_ = nick;
        AuthMessageHandler _authHandler = aLogin;
        ProtoWriter protoBuilder = ProtoWriter.create();
        protoBuilder.writeString(1, nick_);
        protoBuilder.writeString(2, access_token_);
        if (client_ != null) {
            protoBuilder.writeString(3, client_);
        }
        if (locale_ != null) {
            protoBuilder.writeString(4, locale_);
        }
        if (cI != null) {
            protoBuilder.writeBytes(5, cI.toBytes());
        }
        _authHandler.send(15, protoBuilder.toByteArray());
    }

    public final void onLoginResult(int resultCode, String nick, byte[] sessionData, Long timestamp,
            String email, String password) {

        WindowManager.refreshHud();
        // Result 15 means the server already holds an authenticated session. The login is counted
        // and the flow ends as a success without storing session bytes or nick.
        if (resultCode == 15) {
            logInfo("USER_ALREADY_AUTHENTICATED");
            SettingsStore.setLoginsAmount(SettingsStore.getLoginsAmount() + 1);
            onAuthenticated(timestamp);
            ClientConnectionManager.getInstance().grantConnection2();
            WindowManager.destroyWindow2(11, true);
            return;
        }
        // Any code other than 1 and 12 is a failure. Listeners get the code, and the dialog, given
        // id 2 and the code as userData, lets onAction answer the handler once the dialog is acted
        // on. The nick argument is passed as the dialog's second argument.
        if (resultCode != 1 && resultCode != 12) {
            notifyUserNotAuthenticated(resultCode);
            SelectionScreen popupWindow = WindowManager.showMessageDialog("_errlogincaption",
                    nick,
                    this);
            popupWindow.setId(2);
            popupWindow.userData = new Integer(resultCode);

            return;
        }


        // Success with 1 or 12. The session bytes are cached for the next authenticateUser.
        // timestamp must be non-null here, or longValue throws.
        AuthenticateManager.sessionData = sessionData;
        AppInfo.setNick(email);
        AppInfo.setLoginTime(timestamp.longValue());
        // A non-null password is stored together with the social network name as the auth method.
        if (password != null) {
            SettingsStore.setPassword(password);
            SettingsStore.setAuthMethod(ClientConnectionManager.socialNetworkName);
        }
        SettingsStore.setLoginsAmount(SettingsStore.getLoginsAmount() + 1);
        onAuthenticated(timestamp);

        GameShell.getLogger().debug("resultCode = " + resultCode);

        GameShell.getLogger().debug("nick = " + email);
        // The profile flag is set for result 12, or for any nick starting with "fb".
        if (resultCode == 12
                || (email != null && email.startsWith("fb"))) {
            SettingsStore.setProfileAfterLogin(true);
        }

        ClientConnectionManager.getInstance().grantConnection2();

        WindowManager.destroyWindow2(11, true);
    }

    private static ServerConfig buildClientInfo() {
        // Screen description such as "240x320", or "240x320/touchscreen" when pointer events are
        // supported.
        StringBuffer buffer = new StringBuffer();
        buffer.append(Lock.getScreenWidth());
        buffer.append('x');
        buffer.append(Lock.getScreenHeight());
        if (GameShell.hasPointerEvents()) {
            buffer.append("/touchscreen");
        }

        String device_type = "jme";
        if (AppConfig.isAndroidPlatform()) {
            device_type = "android_jme";
        }

        return new ServerConfig(AppConfig.appName,
                GameShell.getVersion(),
                device_type,
                GameShell.getDeviceInfo(),
                buffer.toString(),
                AndroidDeviceIdHelper.getDeviceId(),
                GameShell.getPartnerName());
    }

    public final void onRegisterResult(int resultCode, String email, String session, Long timestamp) {
        // Only result 1 is success. A null timestamp leaves the login time as it was. On failure
        // the session argument is logged and shown as the error text, and AuthActionListener later
        // turns resultCode into the handler's result.
        if (resultCode == 1) {
            AppInfo.setNick(email);
            int loginsAmount = SettingsStore.getLoginsAmount() + 1;
            SettingsStore.setLoginsAmount(loginsAmount);
            onAuthenticated(timestamp);
        } else {
            logError(session);
            WindowManager.showErrorDialog(session, new AuthActionListener(resultCode));
        }
    }
}
