/*
 * Builds and runs a purchase screen for one payment system: a header, optional pay-data, phone and
 * email editors prefilled from saved settings, and a list of prices. The constructor lays out the
 * form and places an empty list, because prices is still null. Each time the screen becomes
 * visible, sendPayment asks for prices with this as listener, and onPayment stores the unlocked
 * entries and rebuilds the list. Pressing a row leads to onItemPressed, which checks the editors
 * and then sends an SMS, starts a payment through PriceSelectionListener, or places an order
 * answered by onOrder. The prices array, the chosen carrier in pendingRequest and the changeMode
 * flag are shared across these calls.
 */
package unnamed;

import com.valvoro.client.j2me.sms.SMSSender;

import java.util.Vector;

public final class PaymentScreen extends BaseScreen implements OrderOperation, PaymentOperation
{
	/**
	 * The payment system descriptor. Its avatar, verified and online values decide which editors
	 * exist, and level 3 marks SMS payment (see isSmsPayment).
	 */
	private PlayerEntry paymentSystem;
	String contentType;
	String title;
	private Item2 itemsView;
	/**
	 * Null until the first successful onPayment, and it then holds only unlocked entries. A row's
	 * index in the list is its index here, which onItemPressed relies on.
	 */
	private RoomEntry[] prices;
	private Form2 mainForm;
	
	private Button changeButton = null;
	private String contentId = null;
	/**
	 * Carrier chosen for SMS payment. Its key is shown in the carrier label and its value is sent
	 * as the carrier in sendPayment.
	 */
	private KeyValue2 pendingRequest = null;
	private TextItem dataEditor = null;
	private TextItem phoneEditor = null;
	private TextItem emailEditor = null;
	private boolean changeMode = false;
	private MultilineText carrierLabel = null;
	private GradientPainter lineStyle;
	private int headerRow = 0;
	/**
	 * Row 1 holds the editors; the price caption goes in row listRow - 1 = 2 and the list itself
	 * in row 3.
	 */
	private int editorRow = 1;
	private int listRow = 3;
	
	
	/**
	 * Only the layout is built here; prices are filled in later by onPayment after onShowing has
	 * requested them.
	 */
	public PaymentScreen(PlayerEntry paymentSystem, String contentId, String contentType, String title)
	{
		GameShell.getLogger().debug("contentName = " + contentType +
				", paymentSystem = " + paymentSystem.name);
		this.paymentSystem = paymentSystem;
		this.contentId = contentId;
		this.contentType = contentType;
		this.title = title;
				
		ScreenFactory.loadCachedIcon(-24);
	
		lineStyle = new GradientPainter(0xbfbfbf, 0x808080, 0x808080);
		lineStyle.alpha = 100;
		
		if("chips".equals(contentType))
		{
		}

		// One column and four rows, matching the header, editor, caption and list rows used below.
		mainForm = new Form2(Form2.filledSizes(1, -200), Form2.filledSizes(4, -201));
		
		mainForm.setFillWidth(true);
		mainForm.fixedWidth = false;
		mainForm.setCyclic(false);
		
		if("chips".equals(contentType))
		{
		}
		
		mainForm.addCell(makeHeader(title), 0, 0);
		mainForm.setCellColor(0, 0, 0);
		
		Container2 buttons = ScreenFactory.createVerticalBox();
		// The pay-data editor is created only when avatar is non-empty, and avatar's text also
		// serves as its label. A nonzero score caps the input length; onItemPressed checks the
		// same bounds again.
		if (paymentSystem.avatar != null && paymentSystem.avatar.length() > 0)
		{
			dataEditor = ScreenFactory.addButtonRow(buttons, paymentSystem.avatar, ResourceLoader.getFont(2), false);
			// Restored from a key made per payment system name; onItemPressed writes it back only
			// when the input passes validation.
			dataEditor.setValue((String) Lock.getSettings().get("paymentSystemEditor" + paymentSystem.name, ""));
			if (paymentSystem.score != null && paymentSystem.score.intValue() != 0)
			{
				dataEditor.setMaxSize(paymentSystem.score.intValue());
			}
		}
		
		// A null verified flag counts as false, so the phone editor needs an explicit true.
		if(nullToFalse(paymentSystem.verified))
		{
			// phone field
			phoneEditor = ScreenFactory.addButtonRow(buttons,
					"_paysysenterphone:", ResourceLoader.getFont(2), true);
			phoneEditor.setConstraints(2);
			phoneEditor.setWidth(Lock.getScreenWidth() * 4 / 5);
			String defaultPhone = "";
			// The login is offered as the default phone only when isNumericOnly holds; otherwise
			// the field starts empty unless a saved value exists.
			if (GameForms.isNumericOnly())
			{
				defaultPhone = SettingsStore.getLogin();
			}
			// The saved phone is stored per payment system name and written in onOrder after a
			// successful order.
			phoneEditor.setValue((String)Lock.getSettings().get("paymentSystemPhoneEditor" + paymentSystem.name,
					defaultPhone));
		}
		if(nullToFalse(paymentSystem.online))
		{
			emailEditor = GameForms.buildLabeledField(buttons,
					"_paysysenteremail:", ResourceLoader.getFont(2), 4);
			String defaultEmail = "";
			// The login is used as the default email only when containsAtSign holds; otherwise the
			// profile label is tried.
			if (GameForms.containsAtSign())
			{
				defaultEmail = SettingsStore.getLogin();
			}
			if ("".equals(defaultEmail))
			{
			    // fill with profile email
			    String email = AccountLabelHelper.getAccountLabel();
			    if (email != null)
			    {
			        defaultEmail = email;
			    }
			}
			// Unlike the phone key, this settings key has no payment system name in it, so one
			// saved email is shared by every payment system.
			emailEditor.setValue((String)Lock.getSettings().get("paymentSystemEmailEditor",
					defaultEmail));
		}
		
		Container2 editorsContainer = new Container2();
		
		// The editor box is added only when at least one editor was created, so an empty box never
		// takes space.
		if (buttons.getChildCount() > 0)
		{
			editorsContainer.addChild(buttons);
		}
		
		if (AppInfo.getCountry() != null)
		{
			MultilineText countryLabel = new MultilineText("_mycountry: " + AppInfo.getCountry().name);
			countryLabel.setFont(ResourceLoader.getFont(2));
			editorsContainer.addChild(countryLabel);
		}
		
		// Row 1 is left empty when there are no editors and no country.
		if (editorsContainer.getChildCount() > 0)
		{
			mainForm.addCell(editorsContainer, 0, editorRow);
		}
		
		
				
		// prices is null at this point, so priceCount is 0: an empty list is placed in row 3 and
		// no caption is built.
		rebuildItems(false);
		showWithLabel(mainForm, paymentSystem.nickname, 25, -24, true);
		setPadding(getPaddingLeft(), getPaddingTop() + 1, getPaddingRight(), getPaddingBottom() + 2);
	}
	
	/**
	 * Formats the header text with the given title. When a session token exists it is appended in
	 * parentheses, e.g. "... (abc)".
	 */
	public static Item2 makeHeader(String intro) 
	{
		String header = Strings.format("_buycontentheader", intro);
		String token = OperationsService.getSessionToken();
		if (token != null)
		{
			header += " (" + token + ")";
		}
		return ScreenFactory.createCenteredText(header,
				ResourceLoader.getFont(2));
	}
	
	private static boolean nullToFalse(Boolean b)
	{
		if (b != null)
		{
			return b.booleanValue();
		}
		return false;
	}
	
	/**
	 * Acts only when the flag actually changes. Turning the mode on adds a carrier row whose
	 * button has id -1, which onAction maps to the carrier page. Turning it off only clears the
	 * flag.
	 */
	private void setChangeMode(boolean make)
	{
		if(changeMode != make)
		{
			changeMode = make;
			if(changeMode)
			{
				carrierLabel = new MultilineText();
				carrierLabel.setFont(ResourceLoader.getFont(2));
				// Passing null shows the "not detected" text until setPendingRequest supplies a
				// carrier name.
				updateCarrierLabel(null);
				LayoutContainer container = new LayoutContainer();
				changeButton = ScreenFactory.addIconRow(container, carrierLabel, "_change");
				changeButton.setId(-1);
				// addIconRow needs a container, so the row is built in a temporary one, taken out
				// of it and then placed in form row 1.
				Item2 item = container.getChildAt(0);
				container.removeAllChildren();
				mainForm.addCell(item, 0, 1);
			} 
		}
	}
	
	private void updateCarrierLabel(String carrierName)
	{
		if(carrierLabel != null)
		{
			carrierLabel.setText("_mycarrier: " + (carrierName == null?"_carriernotdetected":carrierName));
		}
	}
	
	/**
	 * Column 0 gets no padding and every other column gets 2 on each side. All header cells share
	 * the lineStyle gradient.
	 */
	private void addHeaderCell(ListView table, String name, int cellIndex)
	{
		MixedFont font = ResourceLoader.getFont(2);
		MultilineText label = new MultilineText(name, font, true);
		label.setAlign(3);
		label.color = 0x00000000;
		Container cell = new Container(label);
		cell.setFillWidth(true);
		table.setHeaderCell(cell, cellIndex);
		if (cellIndex > 0)
		{
			table.setHeaderCellPadding(cellIndex, 2, 2, 2, 2);
		}
		table.getHeaderCell(cellIndex).setBackground(lineStyle);
	}
	
	/**
	 * The new row's index is the row count before appendRow, so rows added in price order match
	 * prices indexes. Every cell's id is set to that index so a press (action 10) can pass it to
	 * onItemPressed.
	 */
	private void addPriceRow(ListView table, String amount, String jpp, String bonus, String payment, Integer status)
	{
		int lineIndex = table.getRowCount();

		Style style;
		// The sprite is chosen by content type, and the frame follows the row index but is capped
		// at the last frame. For example, with frameCount 4, row 6 uses frame 3.
		if(contentType.equals("chips"))
		{
			style = ResourceLoader.getSprite(15);
		}
		else
		{
			style = ResourceLoader.getSprite(14);
		}
		IconItem imageRef = new IconItem(style);
		if(lineIndex < style.frameCount)
		{
			imageRef.setFrame(lineIndex);
		}
		else
		{
			imageRef.setFrame(style.frameCount - 1);
		}
		imageRef.setAlign(3);
		
		GameShell.getLogger().debug("add line: " + lineIndex);
		
		table.appendRow();
		// Row colors alternate, with even rows taking the first color.
		int bkColor = lineIndex % 2 == 0 ? 0x5f7b94 : 0x495e78;
		table.addCell(imageRef, 0, lineIndex);
		table.setCellColor(0, lineIndex, bkColor);
		table.getCell(0, lineIndex).setId(lineIndex);
		MixedFont font = ResourceLoader.getFont(2);

		Label amountLabel = makeCell(amount, false, font);
		amountLabel.color = 0x00ffffff;
		table.addCell(amountLabel, 1, lineIndex);
		table.setCellColor(1, lineIndex, bkColor);
		table.getCell(1, lineIndex).setId(lineIndex);
		

		int i2;
		// Only the first "##" is removed, e.g. "10##%" becomes "10%".
		if((i2 = jpp.indexOf("##")) >= 0)
		{
			jpp = jpp.substring(0, i2) + jpp.substring(i2 + 2, jpp.length());
		}
		Label jppLabel = makeCell(jpp, true, font);
		jppLabel.setAlign(3);
		jppLabel.color = 0xc9ff26;
		table.addCell(jppLabel, 2, lineIndex);
		table.setCellColor(2, lineIndex, bkColor);
		table.getCell(2, lineIndex).setId(lineIndex);
		
		
		Label bonusLabel = makeCell(bonus, false, font);
		bonusLabel.color = 0xffd528;
		// The status is shown as a "+N JPP" suffix. For example, 500 gives "+500 JPP", 2000 gives
		// "+2K JPP" and 2500 gives "+2.5K JPP" through the float division.
		if (status != null)
		{
			Container2 content = new Container2();
			content.addChild(bonusLabel);
			int bonusInt = status.intValue();
			StringBuffer sb = new StringBuffer("+");
			if (bonusInt < 1000)
			{
				sb.append(status.toString());
			}
			else if (bonusInt % 1000 == 0)
			{
				sb.append(String.valueOf(bonusInt / 1000));
				sb.append("K");
			}
			else
			{
				sb.append(String.valueOf(bonusInt/1000f));
				sb.append("K");
			}
			
			content.setAlign(3);
			
			Label bowLabel = makeCell(sb.toString() + " JPP", false, font);
			bowLabel.color = 0xc1c2c4;
			content.addChild(bowLabel);
			table.addCell(content, 3, lineIndex);
		}
		else
		{
			table.addCell(bonusLabel, 3, lineIndex);
		}
		table.setCellColor(3, lineIndex, bkColor);
		table.getCell(3, lineIndex).setId(lineIndex);
		
		
		Container2 payColumn = new Container2();
		payColumn.setAlign(3);
		String cur = null;
		
		// A whole amount loses ".00" and its currency code, which then goes in a separate label.
		// For example, "5.00 RUB" shows "5" and "RUB", while "5.50 RUB" strips " RUB" to give
		// "5.50". The USD and EUR checks run afterwards, so a later match would replace cur.
		if (payment.endsWith(".00 RUB"))
		{
			payment = payment.substring(0, payment.length() - 7);
			cur = "RUB";
		}
		else if (payment.endsWith("RUB"))
		{
			payment = payment.substring(0, payment.length() - 4);
			cur = "RUB";
		}
		
		if (payment.endsWith(".00 USD"))
		{
			payment = payment.substring(0, payment.length() - 7);
			cur = "USD";
		}
		else if (payment.endsWith("USD"))
		{
			payment = payment.substring(0, payment.length() - 4);
			cur = "USD";
		} 
				
		if (payment.endsWith(".00 EUR"))
		{
			payment = payment.substring(0, payment.length() - 7);
			cur = "EUR";
		}
		else if (payment.endsWith("EUR"))
		{
			payment = payment.substring(0, payment.length() - 4);
			cur = "EUR";
		} 
		
		Label payLabel = makeCell(payment, false, font);
		payLabel.color = 0xffffff;
		payColumn.addChild(payLabel);
		if (cur != null)
		{
			Label payCurrency = makeCell(cur, false, font);
			payCurrency.color = 0xffffff;
			payColumn.addChild(payCurrency);
		}
		table.addCell(payColumn, 4, lineIndex);
		
		table.setCellColor(4, lineIndex, bkColor);
		table.getCell(4, lineIndex).setId(lineIndex);
		
		// Column 0 holds only the icon and gets no padding; every other column gets 2 on each
		// side.
		for (int i = 1; i < table.getColumnCount(); i ++)
		{
			table.setCellPadding(i, lineIndex, 2, 2, 2, 2);
		}
	}
	
	/**
	 * Multiline cells keep their default alignment; single-line labels are given alignment 3.
	 */
	private static Label makeCell(String value, boolean multiline, MixedFont font)
	{
		Label result = multiline?new MultilineText():new Label((byte) 0);
		result.setFont(font);
		result.setText(value);
		if(!multiline)
		{
			result.setAlign(3);
		}
		return result;
	}
	
	
	/**
	 * Each call makes a new list view and places it at rows 2 and 3. "jm" and "chips" content gets
	 * a five-column table, and any other content gets a vertical box of focusable frames.
	 */
	private void rebuildItems(boolean onrebuild)
	{
		int priceCount = prices != null?prices.length : 0;

		if("jm".equals(contentType) || "chips".equals(contentType))
		{
			ListView itemsView = new ListView(new int[]{-201, -201, -200, -201, -201}, new int[0]);
			itemsView.setScrollable(true);
			itemsView.setBackgroundColor(0x2f333e);
			
			addHeaderCell(itemsView, "JM", 0);
			addHeaderCell(itemsView, "_amount", 1);
			addHeaderCell(itemsView, "_bonus", 2);
			addHeaderCell(itemsView, "_total", 3);
			addHeaderCell(itemsView, "_price", 4);
			itemsView.setHeaderVisible(true);
			itemsView.setBorderColor(AppConfig.getButtonHeight());
			itemsView.setScrollable(false);
			
			ListView table = itemsView;
			table.setCyclic(true);
			table.requestLayout();
			
			itemsView.setListener(this);
			this.itemsView = itemsView;
		}
		else
		{
			this.itemsView = ScreenFactory.createVerticalBox();
		}
		
		

		LayoutContainer itemsContainer = null;
		// The caption and rows are built only when there are prices; otherwise itemsContainer
		// stays null when it is added below.
		if(priceCount > 0)
		{
			itemsContainer = new LayoutContainer();
			itemsContainer.setBackground(new FillPainter(0xff103958));
			Container2 lineContainer = new Container2();
			lineContainer.setAlign(3);
			lineContainer.setPadding(2, 0, 2, 0);
			
			Item2 contentName =
				ScreenFactory.createCenteredText("_buycontentthrough " + paymentSystem.nickname,
							ResourceLoader.getFont(2));
			
			lineContainer.addChild(contentName);
			itemsContainer.addChild(lineContainer);
			if("jm".equals(contentType) || "chips".equals(contentType))
			{
				ListView table = (ListView)itemsView;
				String headerText;
				
				for(int i = 0; i < priceCount; ++i)
				{
					// The second column shows maxPlayers followed by "%", unless password is set,
					// in which case the password text is shown instead.
					headerText = prices[i].maxPlayers + "%";
					if(prices[i].password != null)
						headerText = prices[i].password;
					if(prices[i].status != null)
					{
						prices[i].status.toString();
					}
					
					String minLevel = new StringBuffer().append(prices[i].minLevel.intValue()).append("").toString();
					// playerCount goes in the first text column with the same K rule as the
					// status, e.g. 1500 gives "1.5K".
					int bank = prices[i].playerCount.intValue();
					String bankString;
					if (bank < 1000)
					{
						bankString = new StringBuffer().append(bank).append("").toString();
					}
					else if (bank % 1000 == 0)
					{
						bankString = new StringBuffer().append(String.valueOf(bank/1000)).append("K").toString();
					}
					else
					{
						bankString = new StringBuffer().append(String.valueOf(bank / 1000f)).append("K").toString();
					}

					String bank_col = bankString;
					String bets_col = headerText;
					
					RoomEntry priceEntry = prices[i];
					StringBuffer price = new StringBuffer();
					// capacity is read in hundredths. For example, 1999 gives "19.99", 505 gives
					// "5.05" and 500 gives "5.00". With hostName "RUB", addPriceRow then shows "5"
					// and "RUB".
					int priceInt = priceEntry.capacity.intValue();
					StringBuffer priceString = new StringBuffer();
					int coins = priceInt / 100;
					int cents = priceInt % 100;
					priceString.append(coins).append('.');
					
					if(cents < 10)
					{
						priceString.append(0);
					}
					priceString.append(cents);
					
					
					price.append(priceString.toString()).append(" ").append(priceEntry.hostName);
					
					// Argument order puts playerCount in the amount column, the percent or
					// password in the bonus column and minLevel in the total column.
					addPriceRow(table, bank_col, bets_col, minLevel, price.toString(), prices[i].status);
				}
				table.requestLayout();
			}
			else
			{
				itemsContainer.setBackground(new FillPainter(AppConfig.getButtonHeight()));
				for(int i = 0; i < priceCount; ++i)
				{
					// Each frame shows minLevel and takes the price index as its id.
					MultilineText labelString = new MultilineText(prices[i].minLevel.toString());
					labelString.setAlign(2);
					labelString.setId(i);
					GroupFrame groupFrame = new GroupFrame(labelString);
					groupFrame.setFocusable(true);
					((Container2)itemsView).addChild(groupFrame);
				}
			}
		}

		mainForm.addCell(itemsContainer, 0, listRow - 1);
		mainForm.addCell(itemsView, 0, listRow);
		// A rebuild in change mode always focuses the list. Otherwise the list is focused only
		// when no editor is left empty.
		boolean requestFocus = onrebuild;
		if (!requestFocus)
		{
			// focus the price list only when every editor is already filled in
			requestFocus = !(dataEditor != null && !dataEditor.hasText()
					|| phoneEditor != null && !phoneEditor.hasText()
					|| emailEditor != null && !emailEditor.hasText());
		}
		if(itemsView instanceof ListView && requestFocus)
		{
			if(((ListView)itemsView).getRowCount() != 0)
			{
				Lock.requestFocus(((ListView)itemsView).getCell(0, 0));
			}
		}
		relayout();
	}
	
	/**
	 * A negative index is ignored. The editors are checked first and the first problem shown stops
	 * the purchase; then the SMS, payment-link or order path is chosen from the entry at this
	 * index in prices.
	 */
	private void onItemPressed(int index)
	{
		GameShell.getLogger().debug("onItemPressed: " + index);
		if(index >= 0)
		{
			String payData = null;
			String phoneNumber = null;
			String email = null;
			String error = null;
			TextItem errorItem = null;
			
			if (paymentSystem.avatar != null && paymentSystem.avatar.length() > 0)
			{
				if (dataEditor == null)
				{
					String msg = "Pay data editor can't be null, cuz there is payDataRequest";
					GameShell.getLogger().error(msg);
					throw new RuntimeException(msg);
				}
				payData = dataEditor.editor.getText();
				boolean valid = true;
				// The pay-data length must lie within rank..score inclusive, with each bound
				// applying only when it is set. For example, with rank 10 and score 12, a length
				// of 9 or 13 fails.
				if (paymentSystem.rank != null && payData.length() < paymentSystem.rank.intValue())
				{
					valid = false;
				}
				if (paymentSystem.score != null && payData.length() > paymentSystem.score.intValue())
				{
					valid = false;
				}
				
				if (!valid)
				{
					error = "_buycontentpaydataerrmsg";
					// When rank equals score, the "must be equal to" text is used with an empty
					// first argument; otherwise the range text receives both bounds.
					boolean equals = paymentSystem.rank != null && paymentSystem.rank.equals(paymentSystem.score);
					String errorSubstitution = Strings.formatArgs(!equals 
							? "_buycontentmustbeinrange" 
							: "_buycontentmustbeequalsto",
							new String[] {paymentSystem.rank != null && !equals
								? paymentSystem.rank.toString()
								: "",
							paymentSystem.score != null ? paymentSystem.score.toString() : "",
							"_buycontentcharacters"});
					if (errorSubstitution != null)
					{
						error += " (" + errorSubstitution + ").";
					}
					errorItem = dataEditor;
				}
				else
				{
					Lock.getSettings().put("paymentSystemEditor" + paymentSystem.name, dataEditor.editor.getText());
				}
			}
			if (phoneEditor != null)
			{
				phoneNumber = phoneEditor.editor.getText();
			}
			if (emailEditor != null)
			{
				email = emailEditor.editor.getText();
			}
			// A missing phone, and then a missing email, replaces any pay-data error, so only one
			// message and one focus target are used.
			if (phoneEditor != null && Objects.isEmpty(phoneNumber)) 
			{
				error = "_paysyserrphonemissing";
				errorItem = phoneEditor;
			}
			else if (emailEditor != null && Objects.isEmpty(email)) 
			{
				error = "_paysyserremailmissing";
				errorItem = emailEditor;
			}
			if (error != null)
			{
				if (errorItem != null)
				{
					Lock.requestFocus(errorItem);
				}
				WindowManager.showErrorDialog(error, null);
				return;			
			}
			String checknum;
			String sms;
			// SMS path: mode is the check number, tag is the destination and extra goes into the
			// instruction text. On Android the helper is tried and the text is shown if it throws.
			// Elsewhere the SMS is sent when supported, or the text is shown.
			if (isSmsPayment())
			{
				checknum = prices[index].mode; 
				sms = prices[index].tag;
				GameShell.getLogger().debug("sending buy sms: " + checknum + " to num " + sms);
				String extra = prices[index].extra;
	
				String message = Strings.formatArgs("_buycontentsmssendtext", new String[] {checknum, sms, extra});
				if(SMSSender.isSmsSupported() || AppConfig.isAndroidPlatform())
				{
					if (AppConfig.isAndroidPlatform())
					{
						try
						{
							AuthActionListener.showSmsHelper(sms, checknum);
						}
						catch (Throwable e)
						{
							WindowManager.showMessageDialog("_info",
									message, null);
						}
						return;
					}
					else
					{
						sendSms(sms, checknum);
					}
				}
				else
					WindowManager.showMessageDialog("_info",
						message, null);
			}
			else
			{
				// When the entry has a region, prices are requested again with a listener that
				// opens this index's region. Otherwise an order is placed for roomId, with the pay
				// data, or else the phone, sent as "payment.key".
				if (prices[index].region != null)
				{
					PaymentService.requestPayment(new PriceSelectionListener(index), contentId,
							contentType, paymentSystem.name, null, email, phoneNumber);
				}
				else
				{
					Pair[] credentialsParams = null;
					if (dataEditor != null)
					{
						credentialsParams = new Pair[] { new Pair("payment.key", dataEditor.editor.getText()) };
					}
					else if (phoneEditor != null)
					{
						credentialsParams = new Pair[] { new Pair("payment.key", phoneEditor.editor.getText()) };
					}
					PaymentService.requestOrder(contentType, paymentSystem.name, 
							prices[index].roomId, credentialsParams, this);
				}
			}
		}
	}
	
	private boolean isSmsPayment()
	{
		if(paymentSystem.level == 3)
		{
			return true;
		}
		return false;
	}

	/**
	 * On every showing, focus moves to the first text editor after the header that has no text,
	 * and prices are requested again.
	 */
	public final void onShowing(boolean visible)
	{
		super.onShowing(visible);
		if(visible)
		{
			Item2 currentItem = null;
			TextItem nextItem = null;
			currentItem = mainForm.getCell(0, 0);
			while((nextItem = (TextItem)Lock.findNext(currentItem, nextItem, TextItem.class)) != null)
			{
				if(!nextItem.hasText())
				{
					Lock.requestFocus(nextItem);
					break;
				}
			}
			sendPayment();
		}
	}
	
	/**
	 * Only code 1 is handled here; any other code is passed to reportError. Locked entries are
	 * dropped before the monitor is taken.
	 */
	public final void onPayment(Entry result, RoomEntry[] entries, String pendingOrder)
	{
		GameShell.getLogger().debug("prices response : " + entries.length + " prices received");
		if(result.code == 1)
		{
			RoomEntry[] usableEntries = filterHiddenPrices(entries);
			synchronized(Lock.getMonitor())
			{
				// The carrier row appears only when no carrier is forced and the payment is SMS.
				if ("".equals(AppConfig.forcedCarrier))
				{
					setChangeMode(isSmsPayment());
				}
				// A pending order from the reply becomes the carrier only if none was chosen yet.
				if(pendingOrder != null && pendingRequest == null && isSmsPayment())
				{
					setPendingRequest(new KeyValue2(pendingOrder, pendingOrder));
				}
				prices = usableEntries;
				// For level 2 with no usable prices, the payment system's region is opened instead
				// of rebuilding the list.
				if((usableEntries == null || usableEntries.length == 0) && paymentSystem.level == 2)
				{
					GameShell.openUrl(paymentSystem.region, false);
				}
				else
				{
					rebuildItems(changeMode);
				}
			}
		}
		else
		{
			PaymentService.reportError(result);
		}
	}

	/**
	 * Keeps the entries whose locked flag is null or false, in their original order. For example,
	 * three entries with the middle one locked give a new array of two.
	 */
	private static RoomEntry[] filterHiddenPrices(RoomEntry[] entries)
	{
		Vector vector = new Vector();

		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i].locked != null && (entries[i].locked.booleanValue()))
			{
				GameShell.getLogger().debug("skipping hidden price " + entries[i].capacity + " " + entries[i].roomName);
			}
			else
			{
				vector.addElement(entries[i]);
			}
		}

		entries = new RoomEntry[vector.size()];
		for (int i = 0; i < vector.size(); i++)
		{
			entries[i] = (RoomEntry) vector.elementAt(i);
		}
		
		return entries;
	}
	
  
	public final void onOperationRejected(Class requestReason, boolean joinInterrupted)
	{}

	/**
	 * Dispatch is by action code: 8 hides the screen, 7 runs a PaymentScreenTask, 1 branches on
	 * the sender id, 2 with sender id 26 handles the carrier page result, and 10 treats the sender
	 * id as a price index.
	 */
	public final void onAction(int action, Item2 source, Item2 sender)
	{
		GameShell.getLogger().debug("onAction: " + action + "  " + sender);
		if (action == 8)
		{
			hide(0);
			return;
		}
		if (action == 7)
		{
			TaskRunner.execute(new PaymentScreenTask(this, this));
			return;
		}
		if (action == 1)
		{
			switch (sender.getId())
			{
			case -1:
			{
				// open the carrier selection page
				CarrierSelectPage carrierPage;
				// The page is registered with this screen as owner, and its result comes back here
				// as action 2.
				WindowManager.registerWindow(carrierPage = new CarrierSelectPage(contentId), this);
				WindowManager.showWindow(carrierPage, true, WindowManager.defaultShowMode, true);
				return;
			}
			case 2:
				OperationsService.enqueue(new PendingOperation());
				hide(0);
				return;
			case 3:
				if (AppConfig.isAndroidPlatform())
				{
					VideoAdBridge bridge = null;
					// The video bridge class is loaded by name and only on Android. Any failure is
					// printed and leaves bridge null, so nothing is shown.
					try
					{
						Class bridgeClass;
						if ((bridgeClass = Class.forName("com.valvoro.client.j2me.services.advertisement.vungle.VungleBridgeImpl"))
								!= null)
						{
							bridge = (VideoAdBridge) bridgeClass.newInstance();
						}
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
					if (bridge != null)
					{
						new VungleVideoListener();
						if (!bridge.showVideo())
						{
							WindowManager.showMessageDialog("_videowatching", "_advvideonotavailable", null);
						}
					}
				}
				return;
			case 4:
				if (AppConfig.isAndroidPlatform())
				{
					VideoAdBridge bridge = null;
					try
					{
						Class bridgeClass;
						if ((bridgeClass = Class.forName("com.valvoro.client.j2me.services.advertisement.adcolony.AdColonyBridgeImpl"))
								!= null)
						{
							bridge = (VideoAdBridge) bridgeClass.newInstance();
						}
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
					if (bridge != null)
					{
						new AdColonyVideoListener();
						if (!bridge.showVideo())
						{
							WindowManager.showMessageDialog("_videowatching", "_advvideonotavailable", null);
						}
					}
				}
				break;
			default:
				break;
			}
			return;
		}
		if (action == 2)
		{
			// result of the carrier selection page
			if (sender.getId() == 26)
			{
				CarrierSelectPage carrierPage;
				if ((carrierPage = (CarrierSelectPage) sender).resultCode == 1 && carrierPage.selectedCarrier != null)
				{
					// An accepted carrier replaces the current one, and prices are requested again
					// for it.
					setPendingRequest(carrierPage.selectedCarrier);
					sendPayment();
				}
				return;
			}
		}
		else if (action == 10)
		{
			GameShell.getLogger().debug("sender id = " + sender.getId());
			onItemPressed(sender.getId());
		}
	}

	/**
	 * pendingRequest must not be null, because its key is read for the label.
	 */
	private void setPendingRequest(KeyValue2 pendingRequest)
	{
		this.pendingRequest = pendingRequest;
		updateCarrierLabel(pendingRequest.key);
	}

	// requests the price list, for the chosen carrier if there is one
	private void sendPayment()
	{
		String carrier = null;
		// The chosen carrier is sent only for SMS payment.
		if (isSmsPayment() && pendingRequest != null)
		{
			carrier = pendingRequest.value;
		}
		// A non-empty forced carrier overrides any choice and becomes the pending request as well.
		if (!"".equals(AppConfig.forcedCarrier))
		{
			carrier = AppConfig.forcedCarrier;
			pendingRequest = new KeyValue2(carrier, carrier);
		}
		PaymentService.requestPayment(this, contentId, contentType, paymentSystem.name, carrier, null, null);
	}
	
	/**
	 * For SMS payment only code 1 counts. For other systems, code 1 with a message opens that
	 * message as a link, and code 7 shows a billing notice. Phone and email are saved in both of
	 * those cases, and every other code goes to reportError.
	 */
	public final void onOrder(Entry result)
	{
		boolean processEntry = true;
		if(isSmsPayment())
		{
			if(result.code == 1)
			{
				if(isSmsPayment())
				{
					String message = Strings.formatArgs("_buycontentsmssendtext", new String[] {null, null, null});
					if(SMSSender.isSmsSupported())
					{
						sendSms(null, null);
					}
					else
					{
						int[] actions = null;
						String[] actionCodes = null;
						if (AppConfig.isAndroidPlatform())
						{
							actions = new int[] {1};
							actionCodes = new String[] {"_sendsms"};
						}
						WindowManager.showOptionDialogDefault(
								"_info",
								message,
								actionCodes,
								actions,
								new ChipsCountListener(), -1, -1, -14, 0);
					}
				}
			}
			else
			{
				processEntry = false;
			}
		}
		else if(result.code == 1)
		{
			if(!Objects.isEmpty(result.message))
			{
				if (phoneEditor != null)
				{
					Lock.getSettings().put("paymentSystemPhoneEditor" + paymentSystem.name, ((TextItem)phoneEditor).editor.getText());
				}
				if (emailEditor != null)
				{
					Lock.getSettings().put("paymentSystemEmailEditor", ((TextItem)emailEditor).editor.getText());
				}
				if (AppConfig.isAndroidPlatform())
				{
					BrowserPopupHelper.openBrowserPopup(result.message);
				}
				else
				{
					GameShell.openUrl(result.message, false);
				}
				Popups.showCriticalAlert("_paysysurlfollowed");
			}
		}
		else if (result.code == 7)
		{
			if (phoneEditor != null)
			{
				Lock.getSettings().put("paymentSystemPhoneEditor" + paymentSystem.name, ((TextItem)phoneEditor).editor.getText());
			}
			if (emailEditor != null)
			{
				Lock.getSettings().put("paymentSystemEmailEditor", ((TextItem)emailEditor).editor.getText());
			}
			String info = result.message;
			// For the payment system that matches AppConfig.qiwiProvider, a fixed notice replaces
			// the server message. An empty or null message falls back to "_youbilled".
			if(AppConfig.qiwiProvider.equals(paymentSystem.name))
			{
				info = "_youbilledqiwi";
			}
			if (info == null || "".equals(info))
			{
				info = "_youbilled";
			}
			WindowManager.showMessageDialog("_info", info, null);
		}
		else
		{
			processEntry = false;
		}
		if(!processEntry)
		{
			PaymentService.reportError(result);
		}
	}

	public final void onOperationBound(Class requestReason)
	{
	}

	// sends sms
	private static void sendSms(String number, String body)
	{
		// A progress window is shown before sending; SmsSentCallback receives the outcome. The
		// arguments are passed as body first, then number.
		WindowManager.showSimpleWindow("_sendingsms", null);
		SMSSender.send(body, number, new SmsSentCallback());
	}

	/**
	 * List selections are routed to onItemPressed only when at least one editor or the change
	 * button exists.
	 */
	protected final void onAction(int selectedItem)
	{
		if(emailEditor != null || phoneEditor != null || changeButton != null || dataEditor != null)
		{
			onItemPressed(selectedItem);
		}
	}
}
