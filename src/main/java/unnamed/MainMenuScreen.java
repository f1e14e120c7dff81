/*
 * Top frame of the main menu: a borderless, unfocusable form. Cell (1,0) holds an inner form with
 * the nick, plus either chip and jm totals with a help icon, or a RatingScreenBase from the window
 * factory, chosen by isClosable. The avatar arrives later through AvatarRequestCallback or
 * DefaultImageRequestCallback into addAvatarImage, which fills cell (0,0). AvatarService calls
 * onFailure to resend the request, and hiding the screen makes the RatingScreenBase request
 * ratings.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends Form2 implements Listener {
	private RatingScreenBase avatarFrame = null;


	public MainMenuScreen() {
		super(new int[]{-201, -200}, new int[]{-201});

		this.setDrawBorder(false);
		this.setBackgroundColor(2767980);

		this.setFocusable(false);

		// The avatar request goes out before any cells exist. Its reply can come at any later
		// time, which is why addAvatarImage adds its cell under Lock.getLock().
		this.refreshAvatar();

		setCellPadding(1, 0, AppConfig.computeDefaultWidth(), 0, 0, 0);

		final Form2 infoForm = new Form2(new int[]{-200, -201}, new int[]{-201, -201});

		infoForm.setDrawBorder(false);
		infoForm.setAlign(6);

		addCell(infoForm, 1, 0);

		final Label nickLabel = new Label(AppInfo.getNick());
		final Item2 nickItem = nickLabel;
		nickLabel.setFont(MixedFont.getMediumBold());
		// A bottom padding of half the medium font height separates the nick from the row below
		// it.
		nickItem.setPadding(0, 0, 0, MixedFont.getMedium().getHeight() / 2);
		infoForm.addCell(nickItem, 0, 0);

		final Container2 statsBox = new Container2();

		this.setFont(MixedFont.getMedium());

		final LayoutContainer chipsRow = new ScrollList();

		chipsRow.setDrawBorder(false);

		final IconItem chipsIcon = new IconItem(ResourceLoader.getSprite(29));
		chipsIcon.setPadding(0, 0, 0, 2);
		chipsRow.addChild(chipsIcon);

		// A true isClosable gives the totals and the help icon; false gives the RatingScreenBase
		// instead.
		if (WindowManager.getWindowFactory().isClosable()) {
			// The binding is given the key "totalchips" and the current total as its starting
			// text.
			final PropertyBinding chipsValue = new PropertyBinding(" ", new StringBuffer().append("").append(AppInfo.getTotalChips()).toString(), "totalchips");

			chipsValue.color = 16053508;

			chipsRow.addChild((Item2)chipsValue);

			statsBox.addChild(chipsRow);

			final LayoutContainer jmRow = new ScrollList();

			jmRow.setDrawBorder(false);

			final IconItem goTotalJm = new IconItem(ResourceLoader.getSprite(28));

			jmRow.addChild(goTotalJm);

			final PropertyBinding jmValue = new PropertyBinding(" ", new StringBuffer().append("").append(AppInfo.getTotalJm()).toString(), "totaljm");

			jmValue.color = 16053508;

			jmRow.addChild((Item2)jmValue);

			statsBox.addChild(jmRow);
			statsBox.setDrawBorder(false);

			infoForm.addCell(statsBox, 0, 1);
		} else {
			this.avatarFrame = WindowManager.getWindowFactory().getCommandSet();

			// getCommandSet may return null, which leaves cell (0,1) empty.
			if (this.avatarFrame != null) {
				infoForm.addCell(this.avatarFrame, 0, 1);
			}
		}

		if (WindowManager.getWindowFactory().isClosable()) {
			final Style helpIcon = ResourceLoader.getSprite(27);

			infoForm.addCell(new MenuItemAction(helpIcon), 1, 1);
		}

		// With this screen registered as the status listener, each onFailure call resends the
		// avatar request.
		AvatarService.setStatusListener(this);
	}

	private void refreshAvatar() {
		// The avatar height is twice the height of sprite 0, for example 40 for a 20-pixel sprite.
		// The same height is passed on if the default image has to be requested.
		final int n = ResourceLoader.getSprite(0).getHeight() << 1;
		final long loginTime = AppInfo.getLoginTime();

		final AvatarRequestCallback avatarRequestCallback = new AvatarRequestCallback(this, n);

		AvatarService.requestImage(n, loginTime, avatarRequestCallback);
	}

	final void addAvatarImage(final byte[] array) {
		// Image.createImage throws IllegalArgumentException if the bytes cannot be decoded as an
		// image.
		final Image image = Image.createImage(array, 0, array.length);

		final AvatarImageItem avatarItem = new AvatarImageItem(image);
		avatarItem.setAlign(6);

		synchronized (Lock.getLock()) {
			this.addCell(avatarItem, 0, 0);
		}
	}

	public final void onFailure() {
		this.refreshAvatar();
	}

	public final void onShow(final boolean b) {
		GameShell.getLogger().debug(new StringBuffer().append(" ====> menu top frame - on show - ").append(b).toString());

		// Ratings are requested only on hide, and only in the layout that has a RatingScreenBase.
		if (!b) {
			if (this.avatarFrame != null) {
				this.avatarFrame.requestRatings();
			}
		}
	}

}
