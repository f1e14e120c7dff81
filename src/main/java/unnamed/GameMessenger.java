/*
 * Singleton network service that pairs each request with its reply through a handler stored under
 * a listener interface class. Each static send method binds the caller's handler under that key.
 * Only if binding succeeds does it encode numbered fields with ProtoWriter and send them with a
 * message type: 1 login, 7 purchase, 9 nickname, 11 captcha. The matching callback removes the
 * handler for that key and passes the reply to it. A reply with no pending handler is therefore
 * dropped.
 */
package unnamed;

import com.valvoro.client.j2me.utils.AndroidDeviceIdHelper;

import javax.microedition.lcdui.Image;

public final class GameMessenger extends NetworkService implements Listener {
    static {
        // Class initialization constructs a StartupLoader; the instance is not kept.
        new StartupLoader();
    }

    private GameMessenger() {
        super(7, false);
    }

    private static GameMessenger instance;

    /**
     * Created lazily on first use. Every static request method goes through here, so
     * messagesHandler belongs to this single instance.
     */
    public static GameMessenger getInstance() {
        if (instance == null) {
            instance = new GameMessenger();
        }
        return instance;
    }

    protected final boolean isServiceReady() {
        return true;
    }

    protected final Listener createMessageHandler() {
        return new ProtocolHandler(NetworkManager.getMessageRouter(), this);
    }

    public static void requestCaptcha(CaptchaListener handler) {
        if (getInstance().bindHandlerToOperation(CaptchaListener.class, handler, false)) {
            ProtocolHandler protocolHandler = (ProtocolHandler) getInstance().messagesHandler;
            String locale = AppInfo.getLocale();
            // The captcha request always carries version 1 in field 2; the locale field is left
            // out when no locale is set.
            Integer version = new Integer(1);
            ProtoWriter writer = ProtoWriter.create();
            if (locale != null) {
                writer.writeString(1, locale);
            }
            writer.writeInteger(2, version);
            protocolHandler.send(11, writer.toByteArray());
        }
    }

    public final void onTextPacket(byte[] data, String message) {
        CaptchaListener h;
        if ((h = (CaptchaListener) removeOperationHandler(CaptchaListener.class)) != null) {
            // A null payload gives the listener a null image; otherwise the whole byte array is
            // decoded as one image.
            h.setCaptchaImage(data == null ? null : Image.createImage(data, 0, data.length), message);
        }
    }

    public static void sendLogin(LoginListener handler, String login, String password, String key, String invitor, String nickname) {
        if (getInstance().bindHandlerToOperation(LoginListener.class, handler, true)) {
            ProtocolHandler protocolHandler = (ProtocolHandler) getInstance().messagesHandler;
            // Builds width x height, with "/touchscreen" appended when pointer events are
            // available, e.g. "240x320/touchscreen".
            StringBuffer resolution = new StringBuffer();
            resolution.append(Lock.getScreenWidth());
            resolution.append('x');
            resolution.append(Lock.getScreenHeight());
            if (GameShell.hasPointerEvents()) {
                resolution.append("/touchscreen");
            }
            ServerConfig deviceConfig = new ServerConfig(AppConfig.appName, GameShell.getVersion(), AppConfig.isAndroidPlatform() ? "android_jme" : "jme", GameShell.getDeviceInfo(), resolution.toString(), AndroidDeviceIdHelper.getDeviceId(), GameShell.getPartnerName());
            ProtoWriter writer = ProtoWriter.create();
            // Login, key and inviter are always written; password and nickname only when non-null.
            writer.writeString(1, login);
            if (password != null) {
                writer.writeString(2, password);
            }
            writer.writeString(3, key);
            writer.writeString(4, invitor);
            if (nickname != null) {
                writer.writeString(5, nickname);
            }

            // device description, sent as a nested message
            ProtoWriter configWriter = ProtoWriter.create();
            // Each device field is written only when set, using field numbers 1 to 5, 7 and 8; the
            // result becomes field 6 of the login message.
            if (deviceConfig.appName != null) {
                configWriter.writeString(1, deviceConfig.appName);
            }
            if (deviceConfig.version != null) {
                configWriter.writeString(2, deviceConfig.version);
            }
            if (deviceConfig.platform != null) {
                configWriter.writeString(3, deviceConfig.platform);
            }
            if (deviceConfig.deviceInfo != null) {
                configWriter.writeString(4, deviceConfig.deviceInfo);
            }
            if (deviceConfig.resolution != null) {
                configWriter.writeString(5, deviceConfig.resolution);
            }
            if (deviceConfig.deviceId != null) {
                configWriter.writeString(7, deviceConfig.deviceId);
            }
            if (deviceConfig.partnerName != null) {
                configWriter.writeString(8, deviceConfig.partnerName);
            }
            writer.writeBytes(6, configWriter.toByteArray());
            protocolHandler.send(1, writer.toByteArray());
        }
    }

    /**
     * Completes a login request by handing the session info to the bound LoginListener.
     */
    public final void onSessionInfo(SessionInfo info) {
        LoginListener h;
        if ((h = (LoginListener) removeOperationHandler(LoginListener.class)) != null) {
            h.onLoginResult(info);
        }
    }

    public static void sendPurchase(PurchaseListener handler, String sku, String data) {
        if (getInstance().bindHandlerToOperation(PurchaseListener.class, handler, true)) {
            ProtocolHandler protocolHandler = (ProtocolHandler) getInstance().messagesHandler;
            ProtoWriter writer = ProtoWriter.create();
            writer.writeString(1, sku);
            // The purchase data field is optional; the sku is always sent.
            if (data != null) {
                writer.writeString(2, data);
            }
            protocolHandler.send(7, writer.toByteArray());
        }
    }

    /**
     * Completes a purchase request, not a session, by passing the info to the bound
     * PurchaseListener.
     */
    public final void onSessionEnd(SessionInfo info) {
        PurchaseListener h;
        if ((h = (PurchaseListener) removeOperationHandler(PurchaseListener.class)) != null) {
            h.onPurchaseResult(info);
        }
    }

    public static void sendNicknameRequest(NicknameListener handler, String gender, String token) {
        if (getInstance().bindHandlerToOperation(NicknameListener.class, handler, false)) {
            ProtocolHandler protocolHandler = (ProtocolHandler) getInstance().messagesHandler;
            String curLocale = AppInfo.getLocale();
            ProtoWriter writer = ProtoWriter.create();
            if (curLocale != null) {
                writer.writeString(1, curLocale);
            }
            if (gender != null) {
                writer.writeString(2, gender);
            }
            if (token != null) {
                writer.writeString(3, token);
            }
            protocolHandler.send(9, writer.toByteArray());
        }
    }

    /**
     * Completes a nickname request, delivering the session info together with the suggested
     * nickname.
     */
    public final void onSessionInfoWithText(SessionInfo sessionInfo, String nickname) {
        NicknameListener h;
        if ((h = (NicknameListener) removeOperationHandler(NicknameListener.class)) != null) {
            h.onNicknameResult(sessionInfo, nickname);
        }
    }

}
