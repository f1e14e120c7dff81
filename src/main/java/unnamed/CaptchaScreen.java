/*
 * Captcha entry form with a numeric input, an image with a refresh button, and an ok button. Two
 * flags guarded by Lock.getLock() keep at most one captcha request in flight. Showing the screen
 * or pressing refresh calls GameMessenger.requestCaptcha, and onOperationBound marks that request
 * pending. setCaptchaImage, or a rejection with an error, clears the mark. Ok hands the screen to
 * the BrowserPopupHelper listener, which reads captchaInput.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/*
 * Captcha entry screen
 */
public final class CaptchaScreen extends BaseScreen implements CaptchaListener {
	/**
	 * True once an image has arrived, so showing the screen again does not fetch a new one.
	 */
	private boolean captchaLoaded;
	/**
	 * True from binding until the reply; while set, it blocks both new requests and forced
	 * refreshes.
	 */
	private boolean waitingForResult;
	private IconItem captchaImage;
	private Label captchaCaption;
	TextItem captchaInput;
	private BrowserPopupHelper listener;

	public CaptchaScreen(BrowserPopupHelper l) {
		//---------------------
		captchaLoaded = false;
		waitingForResult = false;
		this.listener = l;

		//---------------------
		final int _IconIndex = -14;
		ScreenFactory.loadCachedIcon(_IconIndex);
		//---------------------
		Container2 form = ScreenFactory.createVerticalBox();

		//---------------------------------
		Container2 enterPanel = new Container2();

		captchaCaption = new MultilineText("_entercaptcha");
		captchaCaption.setAlign(20);
		enterPanel.addChild(captchaCaption);

		captchaInput = new TextItem("");     //no initial parameters
		captchaInput.setConstraints(TextField.NUMERIC);
		captchaInput.label = captchaCaption;
		captchaInput.setAlign(33);
		// For example, a 240 px wide screen gives a 192 px field.
		captchaInput.setWidth(Lock.getScreenWidth() * 4 / 5);

		enterPanel.addChild(captchaInput);
		form.addChild(new GroupFrame(enterPanel));

		//-----------------------
		Container2 imagePanel = new Container2();
		imagePanel.setPadding
                (2, 2, 2, 2);

		captchaImage = new IconItem((Image) null);
		captchaImage.setAlign(3);
		captchaImage.setWidth(120);
		captchaImage.setHeight(60);

		Button refreshbtn = ScreenFactory.createAlignedItem("_rfrsh", 1, 3);

		imagePanel.addChildFluent(captchaImage).addChildFluent(refreshbtn);
		form.addChild(new GroupFrame(imagePanel));

		form.addChildFluent(ScreenFactory.createAlignedItem("_ok", 2, 3));

		showWithLabel(form, "_entercaptcha", 31, _IconIndex, true);
	}

	protected final void onAction(int index) {
	}

	//Called from GameMessenger
	public final void setCaptchaImage(Image image, String param) {
		synchronized (Lock.getLock()) {
			if (param != null) {
				// The server token is swapped for the localized caption key; any other text is
				// shown as sent.
				if ("ENTER_CAPTCHA_CODE".equals(param)) {
					param = "_entercaptcha";
				}
				this.captchaCaption.setText(param);
			}
			this.captchaImage.setImage(image);
			// Any previous input is cleared because it was typed for the old image.
			this.captchaInput.setValue("");
			//---------------------
			this.captchaLoaded = true;
			this.waitingForResult = false;
		}
	}

	/**
	 * Initiates network request if there is no captcha loaded yet
	 * @param forceGeneration whether to generate new code even if previous one wasn't processed
	 */
	private void maybeDismiss(boolean forceGeneration) {
		synchronized (Lock.getLock()) {
			// A refresh while a request is pending changes nothing; otherwise clearing the loaded
			// flag lets the check below request a new image.
			if (forceGeneration && this.captchaLoaded && !this.waitingForResult) {
				this.captchaLoaded = false;
			}
			if (!this.captchaLoaded && !this.waitingForResult) {
				GameMessenger.requestCaptcha(this);
			}
		}
	}

	public final void onShowing(boolean show) {
		super.onShowing(show);
		maybeDismiss(false);
	}

	public final void onOperationBound(Class serviceKey) {
		synchronized (Lock.getLock()) {
			this.waitingForResult = true;
		}
	}

	public final void onOperationRejected(Class serviceKey, boolean isError) {
		if (isError) {
			synchronized (Lock.getLock()) {
				// Only error rejections for the captcha operation clear the pending mark, so the
				// next show or refresh can request again.
				if (serviceKey == CaptchaListener.class) {
					this.waitingForResult = false;
				}
			}
		}
	}

	public final void onAction(int op, Item2 container, Item2 source) {
		super.onAction(op, container, source);
		switch (op) {
			case 1:
				switch (source.getId()) {
					case 1:
						this.maybeDismiss(true);
						break;
					case 2:
						this.listener.onCaptchaSubmit(this);
						break;
				}
				break;
			case 8:
				hide(0);
				break;
		}
	}
}
