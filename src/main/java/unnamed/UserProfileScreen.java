/*
 * Shows a user's profile as a list of tabs: a profile tab and a statistics tab. It also runs the
 * avatar capture and upload flows. When the screen becomes visible it registers with
 * UserProfileService, and the reply arrives in onScreenIndex. That method stores the profile and
 * sets a dirty flag, and the next tick rebuilds both tab bodies while keeping the selected tab.
 * Menu commands built by getCommands come back through runCommand, and button presses come through
 * onAction. Images arrive either as snapshot bytes in handleSnapshot, which opens a preview before
 * uploading, or through onInputConnection, which reads and uploads them directly.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Font;

public final class UserProfileScreen extends BaseScreen implements Listener,
        ProfileListener {

    /**
     * Set by onScreenIndex and cleared by tick, so the rebuild happens on the tick rather than
     * inside the network callback.
     */
    private boolean profileDirty = false;
    /**
     * Last profile received, or null before the first successful reply; while null, getCommands
     * offers nothing and the user menu is not opened.
     */
    private TournamentInfo user;

    private String screenName;
    private long userId;
    private ListContainer infoList;
    private Item2 profilePanel;
    private Item2 statisticsPanel;
    private MixedFont textFont;
    /**
     * Tab index to select after the next rebuild; -1 means keep the current selection.
     */
    private int pendingSelectIndex;
    /**
     * Created only during a rebuild when avatars are enabled; while null, refreshAvatar and the
     * refresh command skip the avatar.
     */
    private AvatarItem avatarView;
    /**
     * Replaced with a fresh vertical box on every rebuild; the old box leaves the list together
     * with the panel that wrapped it.
     */
    private Container2 contentPanel;
    /**
     * Holds the VIP button form, and onAction 12 hands it to the statistics loader as its screen.
     */
    private Form2 buttonBar;
    /**
     * Statistics loader, primed only once while its state is still 0.
     */
    private UserStatisticsTab pageLoader;

    public UserProfileScreen(String screenName, long userId, boolean isOwn) {
        textFont = new MixedFont(Font.getFont(0, Font.STYLE_BOLD, 0));
        pendingSelectIndex = -1;
        avatarView = null;
        pageLoader = new UserStatisticsTab();
        contentPanel = ScreenFactory.createVerticalBox();
        setSelectable(false);
        this.screenName = screenName;
        this.userId = userId;
        boolean bindToBackground = true;
        infoList = new ListContainer(bindToBackground);

        infoList.setFocusable(true);
        infoList.setListener(this);

        Motion profile = new Motion();
        // Adds the profile tab with an empty panel so the tab exists before data arrives; tick
        // later swaps the filled panel in at the same index.
        addProfileSection(profile);

        // isOwn only picks the tab icon; ownership checks elsewhere compare userId with
        // AppInfo.getLoginTime().
        int iconId = isOwn ? -18 : -14;
        ScreenFactory.loadCachedIcon(iconId);
        String label = "_userinfo";
        showWithLabel(infoList, label, 111, iconId, bindToBackground);
        addItemListener(infoList);
    }

    /**
     * Opens the caller's own profile; mode 1 also creates a CameraController for this screen, mode
     * 2 attaches the photo handler, and any other value just shows the profile.
     */
    public UserProfileScreen(String s, long l, int i) {
        this(s, l, true);
        switch (i) {
        default:
            break;

        case 1: // '\001'
            new CameraController(this);
            break;

        case 2: // '\002'
            ForwardingListener.attachPhotoHandler(this);
            break;
        }
    }

    protected final void onAction(int i) {
    }

    /**
     * True when userId equals AppInfo.getLoginTime(); it picks the profile tab label and gates the
     * change-avatar button.
     */
    private boolean isOwnProfile() {
        return AppInfo.getLoginTime() == userId;
    }

    /**
     * Registering again drops any pending profile listener and sends a fresh request for userId,
     * whose reply comes back in onScreenIndex.
     */
    private void requestProfile() {
        UserProfileService.registerProfileListener(userId, this);
    }

    /**
     * Builds one row from a bold label plus, when value is not empty, a value item aligned 2. The
     * multiline flag picks MultilineText over Label, and the wrap flag is passed to setLocalize.
     * An empty or null value gives a label-only row in a different colour, so missing fields still
     * appear.
     */
    private Item2 createInfoRow(String label, String value, boolean wrap, boolean multiline) {
        Label labelItem = new Label(label);
        labelItem.setFont(textFont);
        Label valueItem = null;
        if (!Objects.isEmpty(value)) {
            if (multiline) {
                valueItem = new MultilineText(value);
            } else {
                valueItem = new Label(value);
            }
            valueItem.color = 16776960;
            valueItem.setLocalize(wrap);
            valueItem.setAlign(2);
            labelItem.color = 16777215;
        } else {
            labelItem.color = 11184810;
        }
        LayoutContainer row = new Container2();
        row.setAlign(2);
        row.addChild(labelItem);
        if (valueItem != null) {
            row.addChild(valueItem);
        }
        return row;
    }

    private void addInfoRow(ContainerInterface container, String label, String value, boolean wrap, boolean multiline) {
        container.addChild(createInfoRow(label, value, wrap, multiline));
    }

    /**
     * Wraps an item in a focusable, full-width Motion that serves as a tab body.
     */
    private static Motion createFramedPanel(Item2 item) {
        Motion panel = new Motion(item, 1, 1);
        panel.setFocusable(true);
        panel.setFillWidth(true);
        return panel;
    }

    private void addProfileSection(Motion panel) {
        Object label = isOwnProfile() ? "_prflmine" : "_prfl";
        profilePanel = replaceOrAddPanel(profilePanel, panel, label);
    }

    /**
     * Swaps a tab body in place when oldPanel is found in the list; when indexOf gives -1 it
     * appends a new tab with the given label. Item listeners move from the old panel to the new
     * one, so only the current panel gets item events. A label that is not an Item2 becomes a text
     * label through String.valueOf. A null newPanel changes nothing and returns oldPanel.
     */
    private Item2 replaceOrAddPanel(Item2 oldPanel, Item2 newPanel, Object label) {
        if (newPanel != null) {
            if (oldPanel instanceof ItemActionListener) {
                removeItemListener((ItemActionListener) oldPanel);
            }
            if (newPanel instanceof ItemActionListener) {
                addItemListener((ItemActionListener) newPanel);
            }
            Item2 labelItem;
            if (label instanceof Item2) {
                labelItem = (Item2) label;
            } else {
                Label textLabel = new Label(String.valueOf(label));
                textLabel.setFont(ResourceLoader.getFont(2));
                textLabel.color = 0;
                labelItem = textLabel;
            }
            int index = infoList.indexOf(oldPanel);
            if (index != -1) {
                infoList.replaceAt(index, newPanel);
            } else {
                infoList.addTab(newPanel, labelItem);
            }
            return newPanel;
        }
        return oldPanel;
    }

    /**
     * Runs the rebuild only when a profile has arrived since the last tick. The selection is
     * captured first and restored at the end, so the user stays on the same tab; a
     * pendingSelectIndex other than -1 wins once.
     */
    protected final void tick(int tick) {
        super.tick(tick);
        if (profileDirty) {
            // Cleared before the rebuild starts, so a profile that arrives during the rebuild sets
            // the flag again and causes one more pass.
            profileDirty = false;
            int savedIndex = infoList.selectedIndex;
            if (pendingSelectIndex != -1) {
                savedIndex = pendingSelectIndex;
                pendingSelectIndex = -1;
            }
            TournamentInfo u = user;
            UserProfileScreen screen = this;
            contentPanel = ScreenFactory.createVerticalBox();
            Container2 box = contentPanel;
            // With no profile the box stays empty, but both tabs are still rebuilt.
            if (u != null) {
                LayoutContainer layout = new Container2();
                if (AppConfig.isAvatarsEnabled()) {
                    avatarView = new AvatarItem(u.ownerId.longValue(), false);
                    avatarView.setAlign(3);
                    layout.addChild(avatarView);
                    if (screen.isOwnProfile()) {
                        // The change-avatar button needs video capture, snapshot support and
                        // pointer events; without them the own profile shows only the avatar.
                        boolean canCaptureVideo = WindowDescriptor.supportsVideoCapture() && WindowDescriptor.supportsVideoSnapshot();
                        if (canCaptureVideo) {
                            boolean hasEvents = GameShell.hasPointerEvents();
                            if (hasEvents) {
                                // The 4 passed here lines up with the id 4 branch in onAction,
                                // which starts gallery or camera capture.
                                Button button = ScreenFactory.createAlignedItem(
                                	"_changeavatar",
                                	4,
                                	3);
                                button.setListener(screen);
                                layout.addChild(button);
                            }
                        }
                    }
                }
                // The last-login line appears only when startTime is present; it is the key text
                // followed by the formatted time.
                if (u.startTime != null) {
                    long time = u.startTime.longValue();
                    String formatted = GameSorter.formatDateLabel(time, "_atpretext");
                    MultilineText dateLabel = new MultilineText("_lastlogindate" + ": " + formatted);
                    dateLabel.color = 16776960;
                    dateLabel.setFont(ResourceLoader.getFont(2));
                    dateLabel.setAlign(1);
                    dateLabel.setPadding(0, 0, 0, 2);
                    layout.addChild(dateLabel);
                }
                // The header row is added only if it got an avatar or a date, so an empty row is
                // never inserted.
                if (layout.getChildCount() > 0) {
                    box.addChild(layout);
                }
                box.addChild(screen.createInfoRow(
                	"_nick:",
                	u.label,
                	false,
                	false));
                screen.addInfoRow(box,
                	"_abtme:",
                	u.description,
                	false,
                	true);
                // u.count indexes AppInfo.genders, so it must be a valid index into that array;
                // only this row passes true to setLocalize.
                screen.addInfoRow(box,
                	"_gender:",
                	AppInfo.genders[u.count],
                	true,
                	false);
                // A missing id gives a null value, which createInfoRow turns into a label-only
                // row; the registration row below works the same way.
                screen.addInfoRow(
                	box,
                	"_bday:",
                	u.id != null ? GameSorter.formatBirthday(u.id.longValue()) : null,
                	false,
                	false);
                screen.addInfoRow(box,
                	"_locality:",
                	u.title,
                	false,
                	true);
                screen.addInfoRow(
                	box,
                	"_regdate:",
                	u.endTime != null ? GameSorter.formatRegistration(u.endTime.longValue()) : null,
                	false,
                	false);
                // VIP status is requested only for other users' profiles, and
                // VipStatusRejectListener only logs a rejection.
                if (screen.userId != AppInfo.getLoginTime()) {
                    ServerOperations.requestStatus(new VipStatusRejectListener(screen),
                    		screen.userId);
                }
            }
            // The profile tab body is replaced at its existing index, keeping the tab order.
            addProfileSection(createFramedPanel(box));
            UserProfileScreen screen2 = this;
            // Form for the statistics tab; buttonBar keeps a reference so onAction 12 can give it
            // to the loader.
            Form2 form = new Form2(
            		Form2.filledSizes(1, -200),
            		new int[] {
            				-200,
            				-201 });
            screen2.buttonBar = form;
            Button vipButton = ScreenFactory.createAlignedItem("_vipprogram", 6, 3);
            vipButton.setListener(screen2);
            form.addCell(vipButton, 0, 1);
            Motion framed = createFramedPanel(screen2.buttonBar);
            UserProfileScreen screen3 = this;
            screen3.statisticsPanel = screen3.replaceOrAddPanel(screen3.statisticsPanel, framed, "_statistics");
            // Restores the tab that was selected, or the pending one, after both bodies were
            // swapped.
            infoList.setSelectedIndex(savedIndex);
        }
    }

    /**
     * Result code 1 stores the profile and sets the dirty flag so tick rebuilds. For the caller's
     * own profile, the gender is copied into AppInfo when it differs. Other codes go to
     * showNotFoundError, which shows a dialog only for code 2; closing that dialog closes this
     * screen through ProfileButtonListener.
     */
    public final void onScreenIndex(TournamentInfo profile, int resultCode) {
        if (resultCode == 1) {
            user = profile;
            if ((userId == AppInfo.getLoginTime())
                    && (AppInfo.getGender() != profile.count)) {
                AppInfo.setGender(profile.count);
            }
            profileDirty = true;
        } else {
            UserProfileService.showNotFoundError(resultCode, profile != null ? profile.label : null,
                    new ProfileButtonListener(this));
        }
    }

    /**
     * menuId 1 is a button press, dispatched on the pressed item's id. menuId 2 re-requests the
     * profile when a screen with id 13 reports a non-zero resultCode. 7 opens the user menu once a
     * profile exists, 8 closes the screen, and 12 starts statistics loading while the statistics
     * tab is selected.
     */
    public final void onAction(int menuId, Item2 item, Item2 acceptedBy) {
        if (menuId != 1) {
            if (menuId == 2) {
                if (acceptedBy.getId() == 13
                        && ((BaseScreen) acceptedBy).resultCode != 0) {
                    requestProfile();
                }
            } else if (menuId == 7) {
                if (user != null) {
                    Menu menu = new Menu(-55, this, user);
                    WindowManager.registerWindow(menu, this);
                    WindowManager.showWindow(menu, false, 16, true);
                }
            } else if (menuId == 8) {
                hide(0);
            } else if (menuId == 12) {
                if (infoList.isSelected(statisticsPanel)) {
                    UserStatisticsTab loader = pageLoader;
                    // Only a loader still in state 0 is primed with the user id, target form and
                    // empty lists before setState(1), so selecting the tab again does not restart
                    // it.
                    if (loader.state == 0) {
                        loader.playerId = userId;
                        loader.screen = buttonBar;
                        loader.playerStats = new Vector();
                        loader.ratings = new Vector();
                        loader.setState(1);
                    }
                }
            }
        } else {
            // Id 1 opens the game statistics URL built from the screen name.
            if (acceptedBy.getId() == 1) {
                String gameStatsUrlFormat = GameShell.gameStatsUrlFormat;
                String statsUrl = GameShell.fillUrlTemplate(screenName, gameStatsUrlFormat);
                GameShell.openUrl(statsUrl, false);
            } else if (acceptedBy.getId() == 6) {
                boolean immediate = true;
                int mode = WindowManager.defaultShowMode;
                boolean fullscreen = true;
                WindowManager.showWindow(WindowManager.openWindow(43), immediate, mode, fullscreen);
            } else if (acceptedBy.getId() == 3) {
                String profileUrlFormat = GameShell.profileUrlFormat;
                String profileUrl = GameShell.fillUrlTemplate(screenName, profileUrlFormat);
                GameShell.openUrl(profileUrl, false);
            } else if (acceptedBy.getId() == 4) {
                // Android uses the photo handler and other platforms the camera, the same split
                // AvatarSetupThread uses for its dialog.
                if (AppConfig.isAndroidPlatform()) {
                    ForwardingListener.attachPhotoHandler(this);
                } else {
                    new CameraController(this);
                }
            } else if (acceptedBy.getId() == 5) {
                // Id 5 opens the market URL with reload false.
                String marketUrl = AppConfig.getMarketUrl();
                boolean reload = false;
                GameShell.openUrl(marketUrl, reload);
            }
        }
    }

    /**
     * Re-registers whenever the screen becomes visible, so the profile is refreshed each time it
     * comes back into view.
     */
    public final void onShowing(boolean visible) {
        super.onShowing(visible);
        if (visible) {
            UserProfileService.registerProfileListener(userId, this);
        }
    }

    /**
     * Builds the options menu. An own profile, judged by user.ownerId against the login value,
     * gets only the edit command. Another user's profile gets its commands only while the profile
     * tab is selected. Example: a friend gets four commands, and a non-friend gets five because
     * add-to-friends is included. With no profile loaded the menu is empty.
     */
    public final Vector getCommands(int ownerId, Object owner) {
        boolean ownProfile;
        Vector items = new Vector();
        ownProfile = user != null && user.ownerId.longValue() == AppInfo.getLoginTime();
        if (ownProfile) {
            items.addElement("_editprfl");
        }
        if ((user != null)
                && (infoList.selectedIndex == infoList
                        .indexOf(profilePanel)) && !ownProfile) {
            items.addElement("_sendprivatemsg");
            boolean isFriend = IMService.isFriend(user.ownerId.longValue());
            if (!isFriend) {
                items.addElement("_addtofriends");
            }
            items.addElement("_whereisplaying");
            items.addElement("_giftjmto");
            items.addElement("_tofromignore");
        }
        return Menu.toMenuArray(items);
    }

    public final int getScreenType() {
        return 1;
    }

    /**
     * Dispatches on the command name. The friend, message and game commands act only when
     * ClientConnectionManager.checkLoginAvailable() returns true. _rfrsh re-requests the profile
     * and, if an avatar is shown, requests the avatar at normal and low priority before resetting
     * the view. _changeavatar always uses the camera, whatever the platform.
     */
    public final void runCommand(Command2 c, Object owner) {
        String name = c.name;
        if (name.equals("_editprfl")) {
            ProfileEditForm form = new ProfileEditForm("_editprfl");
            WindowManager.registerWindow(form, this);
            WindowManager.showWindow(form, true, 16,
                    true);
        } else if (name.equals("_addtofriends")) {
            if (ClientConnectionManager.checkLoginAvailable()) {
                long ownerId = user.ownerId.longValue();
                String label = user.label;
                IMService.addOrUpdateContact(ownerId, label);
            }
        } else if (name.equals("_toignore")) {
            // nothing
        } else if (name.equals("_sendprivatemsg")) {
            if (ClientConnectionManager.checkLoginAvailable()) {
                long ownerId = user.ownerId.longValue();
                String jid = IMService.buildJid(ownerId);
                ChatForm.openChatWith(jid, user.label);
            }
        } else if (name.equals("_rfrsh")) {
            requestProfile();
            if (avatarView != null) {
                AvatarService.requestAvatar(userId);
                AvatarService.requestAvatarLowPriority(userId);
                avatarView.reset();
            }
        } else if (name.equals("_whereisplaying")) {
            if (ClientConnectionManager.checkLoginAvailable()) {
                long ownerId = user.ownerId.longValue();
                GameServiceManager.sendQuickGame(ownerId, user.label);
            }
        } else if (name.equals("_giftjmto")) {
            user.ownerId.longValue();
            String label = user.label;
            ScreenFactory.showTransferInfo(true, label);
        } else if (name.equals("_tofromignore")) {
            Long ownerId = user.ownerId;
            String label = user.label;
            IMService.toggleIgnore(ownerId, label);
        } else if (name.equals("_changeavatar")) {
            new CameraController(this);
        }
    }

    public final void onOperationBound(Class sourceClass) {
    }

    public final void onOperationRejected(Class sourceClass, boolean success) {
    }

    public final boolean onKeyPressed(int keyCode) {
        boolean result = super.onKeyPressed(keyCode);
        return result;
    }

    /**
     * Called by both upload reply listeners on code 3; does nothing until tick has created the
     * avatar view.
     */
    void refreshAvatar() {
        if (avatarView != null) {
            avatarView.reset();
        }
    }

    /**
     * Null or empty snapshots are ignored. Otherwise a full-screen preview opens with one command,
     * id 2, whose AvatarUploadListener2 uploads these bytes when chosen.
     */
    public final void handleSnapshot(byte[] bytes) {
        if ((bytes != null) && (bytes.length > 0)) {
            String title = "_setavatarphoto";
            String[] titles = new String[] { title };
            int[] commands = new int[] { 2 };
            Listener listener = new AvatarUploadListener2(this, bytes);
            SnapshotPreviewScreen screen = new SnapshotPreviewScreen(bytes,
                    this, titles, commands, listener);
            WindowManager.registerWindow(screen, null);
            boolean immediate = true;
            int mode = WindowManager.defaultShowMode;
            boolean fullscreen = true;
            WindowManager.showWindow(screen, immediate, mode, fullscreen);
        }
    }

    /**
     * Reads the whole image into memory, closes the connection and uploads the data only if it is
     * at most 2,000,000 bytes. Example: a 2,500,000-byte image shows the too-big dialog instead of
     * uploading. Any exception while reading shows the same dialog and logs the error.
     */
    public final void onInputConnection(InputConnection source) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream input = source.openInputStream();
            byte[] buf = new byte[64];
            // Reads in 64-byte chunks; the loop ends when read returns -1 at end of stream, and
            // also on 0.
            for (int n = input.read(buf); n > 0; n = input.read(buf)) {
                bos.write(buf, 0, n);
            }
            Connection connection = (Connection) source;
            connection.close();
            byte[] data = bos.toByteArray();
            int limit = 2000000;
            if (data.length > limit) {
                // Error dialogs are shown while holding the shared Lock monitor, as the avatar
                // setup dialog is.
                synchronized (Lock.getMonitor()) {
                    WindowManager.showErrorDialog("_toobigimage", (Listener) null);
                }
            } else {
                GameShell.getLogger().debug(
                        "Sending avatar to server: " + data.length);
                // The reply arrives in AvatarSaveListener, which refreshes this screen's avatar on
                // code 3.
                ResponseListener listener = new AvatarSaveListener(this);
                AvatarService.requestResponse(listener, data);
            }
        } catch (Throwable e) {
            Object lock = Lock.getMonitor();
            synchronized (lock) {
            	WindowManager.showErrorDialog("_toobigimage", (Listener) null);
            }
            GameShell.getLogger().error("Error set photo from gallery: " + e);
            e.printStackTrace();
        }
    }
}
