/*
 * Static hub that starts the game client on a MIDlet, holds the shared canvas, logger and run
 * flags, and offers platform helpers. startShell attaches Lock in stages and starts RepaintThread.
 * It then loads resources into widget skins, initializes the services in a fixed order, and either
 * applies a language or shows the language screen. GameCanvas and RepaintThread read isLoading,
 * isInitialized and running to decide what to draw and whether to keep ticking. destroy clears
 * those flags and releases services, while exit and openUrl hand their work to separate threads.
 */
package unnamed;

import com.valvoro.client.j2me.ShellMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

final public class GameShell {
	/**
	 * Set by startShell; RepaintThread reads the field directly to request repaints.
	 */
	static Canvas canvas;

	public static Canvas getCanvas() {
		return canvas;
	}

	/**
	 * rulesUrl and gameUrl are built from siteUrl when the class loads, so later changes to
	 * siteUrl do not reach them.
	 */
	public static String siteUrl = "http://gameportal.example";
	public static String rulesUrl = siteUrl + "/rules";
	/**
	 * The placeholders %1% and %2% line up with the siteUrl, nick array that fillUrlTemplate
	 * passes.
	 */
	public static String gameStatsUrlFormat = "%1%/user/%2%/gamestatistics";
	public static String profileUrlFormat = "%1%/user/%2%/photo/all";
	public static String gameUrl = siteUrl + "/game";
	static ShellMIDlet midlet;
	/**
	 * Becomes true only after every startup step succeeded; paint shows the game only while it is
	 * true.
	 */
	private static boolean initialized;
	/**
	 * Loop condition for RepaintThread; destroy sets it false to end the loop.
	 */
	static boolean running = true;
	static Logger logger = new ConsoleLogger();
	private static long initialFreeMemory;

	public static void startShell(ShellMIDlet midlet) {
		// Collecting garbage first makes the recorded free memory reflect a settled heap.
		Runtime.getRuntime().gc();
		initialFreeMemory = Runtime.getRuntime().freeMemory();

		// From here on the log is kept in memory, so ErrorThread can show it if startup fails.
		logger = new MemoryLogger();
		SettingsImporter.importLegacySettings();


		// A second call does nothing while a previous start is still initialized.
		if (!initialized) {

			GameShell.midlet = midlet;

			try {
				SettingsStore.init();
				// Lock is attached three times as its parts appear: first without a canvas, then
				// with the canvas once it is current, and last with the window transitions.
				Lock.attach(null, GameShell.midlet, logger, SettingsStore.settingsStore(), null);
				canvas = new GameCanvas();
				canvas.setFullScreenMode(true);
				Display.getDisplay(GameShell.midlet).setCurrent(canvas);
				Lock.attach(canvas, GameShell.midlet, logger, SettingsStore.settingsStore(), null);

				// The repaint loop starts before resources load, so the loading screen and its
				// progress bar are drawn while ResourceLoader.load runs.
				new RepaintThread(AppConfig.threadTag).start();

				synchronized (Lock.getMonitor()) {
					logger.debug("logoImage=NULL");
					// pausedAt 0 with loaded true makes isLoading false, so paint moves from the
					// plain fill to the loading screen until initialized is set.
					pausedAt = 0L;
					loaded = true;
				}
				// Sprites are only requested after load; each index feeds the static skin of the
				// widget class that draws it.
				ResourceLoader.load(midlet);
				Button.skin = ResourceLoader.getSprite(2);
				CheckBox.skin = ResourceLoader.getSprite(6);
				ResourceLoader.getSprite(9);
				SkinLoader.apply(ResourceLoader.getSprite(9));
				TextItem.style = ResourceLoader.getSprite(5);
				ProgressBar.icon = ResourceLoader.getSprite(5);
				ChoiceField.openIcon = ResourceLoader.getSprite(3);
				ChoiceField.closedIcon = ResourceLoader.getSprite(4);
				ListContainer.scrollUpIcon = ResourceLoader.getSprite(11);
				ListContainer.scrollDownIcon = ResourceLoader.getSprite(18);
				SoftKeyBar.background = ResourceLoader.getSprite(13);
				WindowManager.setWindowFactory(new ChessGameFactory());
				ResourceLoader.getSprite(10);
				Lock.attach(canvas, GameShell.midlet, logger, SettingsStore.settingsStore(), WindowManager.getTransitions());

				WindowRenderer.init();
				Popups.initialize();
				// Services start in this order; AppService and MessagingService are created here
				// first if no instance exists yet.
				UserProfileService.getInstance().initialize();
				new Bootstrap();
				AuthenticateManager.getInstance().initialize();
				GameMessenger.getInstance().initialize();
				InfoService.getInstance().initialize();
				OperationsService.getInstance().initialize();
				PaymentService.getInstance().initialize();
				ServerOperations.getInstance().initialize();
				BannerService.getInstance().initialize();
				if (AppService.instance == null) {
					AppService.instance = new AppService();
				}
				AppService.instance.initialize();
				AvatarService.getInstance().initialize();
				SyncQueue.init();
				ResultService.getInstance().initialize();
				StatisticsService.getInstance().initialize();
				TournamentService.getInstance().initialize();
				if (MessagingService.instance == null) {
					MessagingService.instance = new MessagingService();
				}
				MessagingService.instance.initialize();

				// The busy indicator starts hidden and is used by setBusyMode, so it has to exist
				// before any busy call.
				statusBar = new CloseButton(ResourceLoader.getSprite(17));
				statusBar.setPadding(10, 10, 10, 10);
				statusBar.setAlign(17);
				statusBar.setVisible(false);
				Lock.getContainer().addChild(statusBar);


				PlusOneUrlBuilder plusOneUrlBuilder = new PlusOneUrlBuilder();
				plusOneUrlBuilder.withDefaultSite();
				new PlusOneFetcher(plusOneUrlBuilder);

				AdsService.getInstance().initialize();

				// Reached only if every step above succeeded; a throw leaves this false, and paint
				// keeps showing the loading screen.
				initialized = true;
				System.out.println(">>>Shell.init()screenWidth=" + Lock.getScreenWidth());
				System.out.println(">>>Shell.init()screenHeight=" + Lock.getScreenHeight());

				// use the stored or device language, otherwise let the user pick one
				synchronized (Lock.getMonitor()) {
					if (SettingsStore.isLocaleSelected()) {
						WindowManager.resetWindows();
					} else {
						String currentDeviceLanguage = System.getProperty("microedition.locale");
						boolean knownLanguage = false;
						if (currentDeviceLanguage != null) {
							// Only the language code is kept. For example, en-US becomes en and is
							// accepted, while de-DE becomes de and opens the language screen.
							if (currentDeviceLanguage.length() > 2) {
								currentDeviceLanguage = currentDeviceLanguage.substring(0, 2);
							}
							knownLanguage = "ru".equals(currentDeviceLanguage) || "en".equals(currentDeviceLanguage);
						}
						if (!knownLanguage) {
							System.out.println("unknown locale: " + currentDeviceLanguage);
							final LanguageScreen langScreen = new LanguageScreen(true);
							// The language screen's action 2 goes to ActionListener, which resets
							// to the main menu.
							WindowManager.registerWindow(langScreen, new ActionListener());
							WindowManager.showWindow(langScreen, true, WindowManager.defaultShowMode, true);
						} else {
							SettingsStore.setLocaleName(currentDeviceLanguage);
							WindowManager.resetWindows();
						}
					}
				}
			} catch (Throwable e) {
				logger.debug("Shell initialization failed: " + e);
				e.printStackTrace();
				// Any startup failure is logged, and the in-memory log is shown on a separate
				// thread.
				new ErrorThread().start();
			}
		}
	}

	static void showMenu() {
		WindowManager.resetWindows();
	}

	/**
	 * While this is -1, startup has not reached resource loading; startShell sets it to 0 under
	 * Lock's monitor.
	 */
	private static long pausedAt = -1;
	private static boolean loaded = false;

	static boolean isLoading() {
		// For example, pausedAt -1 gives true whatever loaded is, while pausedAt 0 with loaded
		// true gives false.
		return pausedAt < 0 || (!loaded && System.currentTimeMillis() - pausedAt < 0);
	}

	static void markLoaded() {
		loaded = true;
	}

	public static void destroy() {
		// The connection is closed before the repaint loop, services and timers stop; clearing
		// initialized lets a later startShell run its setup again.
		ClientConnectionManager.closeConnection(true);
		running = false;
		SettingsStore.stop();
		AdsService.stop();
		ResourceCleaner.releaseAll();
		ClientConnectionManager.getInstance().cancelTimer();
		initialized = false;
		midlet = null;
	}

	static boolean isInitialized() {
		return initialized;
	}

	public static void showQuery(String question) {
		Listener listener = new UiFactory(question);
		String shownQuestion = question;
		// Questions over 100 characters are shortened only for display; the listener keeps the
		// full text and opens it as a URL on confirmation.
		if (question.length() > 100) {
			shownQuestion = Objects.truncate(question, 100);
		}
		// _yes is paired with value 0 and _no with 1; UiFactory opens the URL when the closing
		// dialog's state is 0.
		WindowManager.showOptionDialogDefault(null, "_plfrmrqstquery\n" + shownQuestion,
				new String[]{"_yes", "_no"}, new int[]{0, 1}, listener,
				0, 1, -11, 0);
	}

	public static void openUrl(String url, boolean exit) {
		try {
			// The platform request runs on its own thread, and any failure to start that thread is
			// ignored.
			new PlatformRequestThread(url, exit).start();
		} catch (Throwable e) {
		}
	}

	public static String getUserUrl(String name) {
		// The argument is used as the URL template and filled with siteUrl and the current nick.
		return fillUrlTemplate(AppInfo.getNick(), name);
	}

	public static String fillUrlTemplate(String nick, String template) {
		return TemplateUtil.formatArgs(
				template,
				new String[]{siteUrl, nick});
	}

	public static void exit() {
		new DestroyThread().start();
	}

	public static Logger getLogger() {
		return logger;
	}

	public static boolean hasPointerEvents() {
		return Lock.hasPointerEvents();
	}

	private static String getAppPropertyNicely(String propertyName) {
		// A null name is logged and, like a missing property, yields an empty string, so callers
		// never receive null.
		String result = null;
		if (propertyName == null) {
			logger.error("getAppPropertyNicely - the propertyName parameter is null");
		} else {
			result = midlet.getAppProperty(propertyName);
		}
		return result == null ? "" : result;
	}

	public static String getPlatform() {
		// For example, a missing PORTNAME gives appName followed by a bare slash.
		return new StringBuffer().append(AppConfig.appName)
				.append('/')
				.append(getAppPropertyNicely("PORTNAME"))
				.toString();
	}

	public static String getVersion() {
		return getAppPropertyNicely("MIDlet-Version");
	}

	public static String getPortName() {
		return getAppPropertyNicely("PORTNAME");
	}

	public static String getTimestamp() {
		return getAppPropertyNicely("TIMESTAMP");
	}


	public static void handleInviter(final Listener listener) {
		String inviterName = midlet.getAppProperty("Inviter-Name");
		// Without an Inviter-Name property there is nothing to report.
		if (inviterName == null) {
			return;
		}

		try {
			// try to parse inviter name as id
			Long.parseLong(inviterName);
			logger.debug("got " + inviterName + " as inviter id, obtaining nick...");
			new NullListener();
		} catch (Exception e) {
			logger.debug("got " + inviterName + " as inviter nick");
			listener.onInviterNick(inviterName);
		}
	}

	public static String getPartnerName() {
		// A non-empty configured name wins; otherwise the Partner-Name application property is
		// returned, which is null when absent.
		if (AppConfig.partnerName != null && !"".equals(AppConfig.partnerName)) {
			logger.debug("return partner name: \"" + AppConfig.partnerName + "\"");
			return AppConfig.partnerName;
		} else {
			return midlet.getAppProperty("Partner-Name");
		}
	}

	public static String getDeviceInfo() {
		String platformPrefix = AppConfig.platformPrefix;
		// A non-empty prefix gets a slash separator, while an empty one adds nothing.
		if (!"".equals(platformPrefix)) {
			platformPrefix = platformPrefix + "/";
		}
		String platform = System.getProperty("microedition.platform");
		String deviceModel = System.getProperty("device.model");
		String deviceVersion = System.getProperty("device.software.version");
		String deviceName = System.getProperty("microedition.hostname");
		// With no platform property, the model or j2me is used, plus the software version in
		// parentheses; for example, model X with version 1.0 gives X(1.0).
		if (platform == null) {
			platform = deviceModel != null ? deviceModel : "j2me";
			if (deviceVersion != null) {
				platform = platform + "(" + deviceVersion + ")";
			}
		} else if (platform.startsWith("j2me")) {
			if (deviceModel != null) {
				if (!deviceModel.startsWith("wtk-emulator")) {
					platform = deviceModel;
					if (deviceName != null) {
						platform = "Motorola-" + platform;
					}
					if (deviceVersion != null) {
						platform = platform + "(" + deviceVersion + ")";
					}
				} else {
					platform = deviceModel;
				}
			}
		}
		platform = platformPrefix + platform;
		return platform;
	}

	private static CloseButton statusBar;
	/**
	 * Bit set of busy reasons: setBusy uses 2 and setHighFlag adds 4.
	 */
	private static int busyFlags = 0;

	private static void setBusyMode(int flags) {
		synchronized (Lock.getMonitor()) {
			// Only a change in flags touches the indicator. A nonzero value restarts it at frame 0
			// and enables it without changing visibility, while zero disables and hides it.
			if (busyFlags != flags) {
				busyFlags = flags;
				if (flags != 0) {
					statusBar.setFrame(0);
					statusBar.setEnabled(true);
				} else {
					statusBar.setEnabled(false);
					statusBar.setVisible(false);
				}
			}
		}
	}

	public static void setBusy() {
		setBusyMode(2);
	}

	public static void clearBusy() {
		setBusyMode(0);
	}

	public static void setHighFlag() {
		// ORs 4 into the current flags; for example, after setBusy 2 becomes 6, which counts as a
		// change and restarts the indicator; clearBusy drops both bits.
		setBusyMode(busyFlags | 4);
	}
}
