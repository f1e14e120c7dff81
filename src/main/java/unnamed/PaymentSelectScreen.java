/*
 * Lets the user pick a payment system for the chosen country and opens a PaymentScreen for it. The
 * country comes from AppInfo, from a country callback through onCountry, or from a
 * CountrySelectScreen opened with the change button; selectCountry stores it and requests the
 * systems list, which returns in onPaymentInit. onPaymentInit may append a jm entry for VIP
 * levels, and buildPaySystems then adds one selectable frame per system, whose id is its index in
 * paySystems. Activating a frame runs onAction(int), which needs a known country before it opens
 * the payment screen.
 */
package unnamed;

public final class PaymentSelectScreen extends BaseScreen implements ListHandler, CountryHandler, PaymentInitOperation {
  private Form2 form;
  private Button changeButton;
  /**
   * Negative so that onAction(int), which only acts on ids of 0 and up, ignores the change button
   * when it has focus.
   */
  private static final int BTN_CHANGE = -1;
  private MultilineText countryLabel;
  private PlayerEntry[] paySystems = null;
  private final String vipLevel;
  private final String title;
  /**
   * Stays null until a country is taken from AppInfo or selected; onAction(int) refuses to open a
   * payment screen while it is null.
   */
  private Profile country = null;
  
  public PaymentSelectScreen(final String vip, final String title, final PlayerEntry[] pays) {
    ScreenFactory.loadCachedIcon(-11);
    vipLevel = vip;
    this.title = title;
    paySystems = pays;
    String caption = "_selectpaymentsystemcaption";

    // The cells filled in this grid are row 0 for the header, row 1 for the country line, row 2
    // for the pay-systems title and row 3 for the list of systems.
    form = new Form2(Form2.filledSizes(1, -200),
        Form2.filledSizes(4, -201));

    form.setCyclic(false);
    form.autoSize = false;
    form.setScrollable(false);
    form.addCell(PaymentScreen.makeHeader(this.title), 0, 0);
    form.setSpacing(0, 0, 0);
    countryLabel = new MultilineText();
    // With null the label shows the not-detected text until a country is known.
    showCountry(null);
    LayoutContainer countryRow = new LayoutContainer();
    changeButton = ScreenFactory.addIconRow(countryRow, countryLabel, "_change");
    changeButton.setId(BTN_CHANGE);
    // Only the row's first child is moved into the form grid.
    form.addCell(countryRow.getChildAt(0), 0, 1);
    showWithLabel(form, caption, 24, -11, true);
    // Adds one unit of top padding and two of bottom padding to what showWithLabel set.
    setPadding(getPaddingLeft(), getPaddingTop() + 1, getPaddingRight(), getPaddingBottom() + 2);
  }

  /**
   * Does nothing while paySystems is null; otherwise fills rows 2 and 3 and moves focus to the
   * first system.
   */
  private void buildPaySystems() {
    if (paySystems != null) {
      Item2 header = ScreenFactory.createTitleBar("_paythrough:");
      form.addCell(header, 0, 2);
      LayoutContainer box = ScreenFactory
          .createVerticalBox();
      Item2[] items = new Item2[paySystems.length];
      for (int i = 0; i < paySystems.length; i++) {
        GameShell.getLogger().debug("adding pay system " + paySystems[i].name);
        int idx = -1;
        idx = i;
        PlayerEntry entry = paySystems[i];
        // The frame id equals the array index, which onAction(int) uses to look the system back
        // up.
        int id = i;
        PlayerEntry current = entry;
        final ScrollList container = new ScrollList(5);
        container.setChildrenFocusable(false);
        container.setId(id);
        container.setPadding(AppConfig.getSlotWidth(), 1, 1, 1);
        Item2 txt = ScreenFactory.createCaption(current.nickname);
        txt.setAlign(2);
        txt.setPadding(AppConfig.getSlotWidth(), 0, 0, 0);
        // icon index of the pay system's logo, 0 when the system is unknown
        int colorIdx = 0;
        if (current != null) {
          String name = current.name;
          if (name != null) {
            // A name and the same name with a -chips suffix map to one logo frame; for example,
            // paypal-chips gives 16, vasbilling reuses sms_mobpay's 17, and any unlisted name
            // gives 0.
            if (AppConfig.payStreamProvider.equals(name)) {
              colorIdx = 1;
            } else if ((AppConfig.payStreamProvider + "-chips").equals(name)) {
              colorIdx = 1;
            } else if (AppConfig.smsCoinProvider.equals(name)) {
              colorIdx = 2;
            } else if ((AppConfig.smsCoinProvider + "-chips").equals(name)) {
              colorIdx = 2;
            } else if (AppConfig.qiwiProvider.equals(name)) {
              colorIdx = 3;
            } else if ((AppConfig.qiwiProvider + "-chips").equals(name)) {
              colorIdx = 3;
            } else if ("xsolla_qiwi".equals(name)) {
              colorIdx = 3;
            } else if ("xsolla_qiwi-chips".equals(name)) {
              colorIdx = 3;
            } else if (AppConfig.qiwi2Provider.equals(name)) {
              colorIdx = 3;
            } else if ((AppConfig.qiwi2Provider + "-chips").equals(name)) {
              colorIdx = 3;
            } else if (AppConfig.webMoneyProvider.equals(name)) {
              colorIdx = 4;
            } else if ((AppConfig.webMoneyProvider + "-chips").equals(name)) {
              colorIdx = 4;
            } else if (AppConfig.cardsProvider.equals(name)) {
              colorIdx = 5;
            } else if ((AppConfig.cardsProvider + "-chips").equals(name)) {
              colorIdx = 5;
            } else if (AppConfig.terminalsProvider.equals(name)) {
              colorIdx = 6;
            } else if ((AppConfig.terminalsProvider + "-chips").equals(name)) {
              colorIdx = 6;
            } else if (AppConfig.mobPayProvider.equals(name)) {
              colorIdx = 7;
            } else if ((AppConfig.mobPayProvider + "-chips").equals(name)) {
              colorIdx = 7;
            } else if (AppConfig.inetPayProvider.equals(name)) {
              colorIdx = 8;
            } else if ((AppConfig.inetPayProvider + "-chips").equals(name)) {
              colorIdx = 8;
            } else if ("jm".equals(name)) {
              colorIdx = 9;
            } else if ("jm-chips".equals(name)) {
              colorIdx = 9;
            } else if ("mtsmobpay".equals(name)) {
              colorIdx = 10;
            } else if ("mtsmobpay-chips".equals(name)) {
              colorIdx = 10;
            } else if ("megafonmobpay".equals(name)) {
              colorIdx = 11;
            } else if ("megafonmobpay-chips".equals(name)) {
              colorIdx = 11;
            } else if ("yandexmoney".equals(name)) {
              colorIdx = 12;
            } else if ("yandexmoney-chips".equals(name)) {
              colorIdx = 12;
            } else if ("skrill".equals(name)) {
              colorIdx = 13;
            } else if ("skrill-chips".equals(name)) {
              colorIdx = 13;
            } else if ("beelinemobpay".equals(name)) {
              colorIdx = 14;
            } else if ("beelinemobpay-chips".equals(name)) {
              colorIdx = 14;
            } else if ("otherxsolla".equals(name)) {
              colorIdx = 15;
            } else if ("otherxsolla-chips".equals(name)) {
              colorIdx = 15;
            } else if ("paypal".equals(name)) {
              colorIdx = 16;
            } else if ("paypal-chips".equals(name)) {
              colorIdx = 16;
            } else if ("sms_mobpay".equals(name)) {
              colorIdx = 17;
            } else if ("sms_mobpay-chips".equals(name)) {
              colorIdx = 17;
            } else if ("euroset".equals(name)) {
              colorIdx = 18;
            } else if ("euroset-chips".equals(name)) {
              colorIdx = 18;
            } else if ("sber_bank".equals(name)) {
              colorIdx = 19;
            } else if ("sber_bank-chips".equals(name)) {
              colorIdx = 19;
            } else if ("svyaznoy".equals(name)) {
              colorIdx = 20;
            } else if ("svyaznoy-chips".equals(name)) {
              colorIdx = 20;
            } else if ("alfa_bank".equals(name)) {
              colorIdx = 21;
            } else if ("alfa_bank-chips".equals(name)) {
              colorIdx = 21;
            } else if ("vasbilling".equals(name)) {
              colorIdx = 17;
            } else if ("vasbilling-chips".equals(name)) {
              colorIdx = 17;
            } else {
              colorIdx = 0;
            }
          }
        }
        final IconItem ic = new IconItem(
            ResourceLoader
                .getSprite(16));
        // colorIdx picks the frame within sprite 16.
        ic.setFrame(colorIdx);
        ic.setPadding(1, 1, 1, 1);
        ic.setAlign(2);
        container.addChild(ic);
        container.addChild(txt);
        GroupFrame frm = new GroupFrame(container);
        frm.setSelectable(true);
        frm.setId(id);
        items[idx] = frm;
      }
      box.addChildren(items);
      form.addCell(box, 0, 3);
      rebuildChildren(); // the pay systems' frames take the focus, taps and FIRE as the window's entries
      if (box.getChildCount() != 0) {
        // Focus starts on the first system, so activating right away picks it.
        Lock.setFocus(box.getChildAt(0));
      }
      relayout();
    }
  }

  /**
   * index is the focused item's id; a jm entry opens nothing here, and without a country the user
   * is sent to the change button with an error.
   */
  protected void onAction(final int index) {
    if (index >= 0) {
      if (country != null) {
        if (!("jm".equals(paySystems[index].name))) {
          final PaymentScreen paymentScreen = new PaymentScreen(
              paySystems[index], country.email,
              vipLevel, title);
          WindowManager.registerWindow(paymentScreen, null);
          WindowManager.showWindow(paymentScreen,
              true, WindowManager.defaultShowMode, true);
        }
      } else {
        Lock.setFocus(changeButton);
        WindowManager.showMessageDialog("_err",
            "_selectcountrybtnlabel", null);
      }
    }
  }
  
  public void onShowing(final boolean isShow) {
    super.onShowing(isShow);
    if (isShow) {
      if (paySystems != null) {
        // With systems passed in, no init request is made: they go through onPaymentInit as a
        // success, so the VIP jm entry is still added.
        country = AppInfo.getCountry();
        showCountry(country);
        final Entry e = new Entry();
        e.code = 1;
        onPaymentInit(e, paySystems);
      } else {
        // Without systems, an unknown country waits for onCountry, and a known one is selected at
        // once, which requests the list.
        if (AppInfo.getCountry() == null) {
          BannerService.registerCountryHandler(this);
        } else {
          selectCountry(AppInfo.getCountry());
        }
      }
    }
  }
  
  private void showCountry(final Profile country) {
    countryLabel.setText("_mycountry: "
        + (country == null ? "_countrynotdetected" : country.name));
  }
  
  /**
   * c must be non-null, since its email is sent with the VIP level in the init request.
   */
  private void selectCountry(final Profile c) {
    AppInfo.setCountry(c);
    country = c;
    showCountry(country);
    PaymentService.requestPaymentInit(this, country.email, vipLevel);
  }
  
  protected void beforeHide() {
    OperationsService.getInstance().rejectOperations(
        this, false);
  }
  
  public void onAction(final int code, final Item2 source, final Item2 parent) {
    // Code 8 closes, 7 activates the focused system, 1 on the change button asks for the country
    // list (answered in onItems), and 2 from the window with id 15 carries the country chosen in
    // CountrySelectScreen.
    if (code == 8) {
      hide(0);
    } else if (code == 7) {
      onAction(getFocusedId());
    } else if (code == 1) {
      if (parent.getId() == BTN_CHANGE) {
        BannerService.registerListHandler(this);
      }
    } else if (code == 2) {
      if (parent.getId() == 15) {
        final CountrySelectScreen control = (CountrySelectScreen) parent;
        // Only a confirmed result (1) with a country selects it; cancelling keeps the current
        // country.
        if (control.resultCode == 1
            && control.selectedCountry != null) {
          selectCountry(control.selectedCountry);
        }
      }
    }
  }
  
  public void onItems(final Profile[] countries) {
    // A null or empty list opens nothing; the selector starts on the current country, or else on
    // AppInfo's.
    if (countries != null && countries.length > 0) {
      final CountrySelectScreen control = new CountrySelectScreen(
          countries, country == null ? AppInfo.getCountry() : country);
      WindowManager.registerWindow(control, this);
      WindowManager.showWindow(control,
          true, WindowManager.defaultShowMode, true);
    }
  }
  
  public void onPaymentInit(Entry entry, PlayerEntry[] childs) {
    // Code 1 is success; any other code goes to PaymentService.reportError and the list is left as
    // it was.
    if (entry.code == 1) {
      // The list is replaced and rebuilt while holding Lock's monitor, as onCountry also does.
      synchronized (Lock.getMonitor()) {
        // Vip or GoldVip, in any letter case, gets an extra jm entry at the end: three systems
        // become four, with jm at index 3.
        boolean isVip = "Vip".equalsIgnoreCase(vipLevel)
            || "GoldVip".equalsIgnoreCase(vipLevel);
        if (isVip) {
          final PlayerEntry[] newPaySystems = new PlayerEntry[childs.length + 1];
          System.arraycopy(childs, 0, newPaySystems, 0, childs.length);
          final PlayerEntry entry2 = new PlayerEntry("jm", Localizer
              .translate("_jmpaymentsystemdisplayname"), null, null, null,
              0, null, null, null);
          newPaySystems[newPaySystems.length - 1] = entry2;
          childs = newPaySystems;
        }
        paySystems = childs;
        buildPaySystems();
      }
    } else {
      PaymentService.reportError(entry);
    }
  }
  
  public void onCountry(Profile country) {
    synchronized (Lock.getMonitor()) {
      // Only the first country received is selected; a null country, or one when a country is
      // already set, just rebuilds from the current paySystems.
      if (country != null && this.country == null) {
        selectCountry(country);
      } else {
        buildPaySystems();
      }
    }
  }
  
  public void onOperationBound(Class task) {
  }
  
  public void onOperationRejected(Class task, boolean isUser) {
    // A rejected operation leaves the screen with an empty content container.
    setContent(new LayoutContainer());
  }
}
