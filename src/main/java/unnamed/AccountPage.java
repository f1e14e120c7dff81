/*
 * Builds the account screen: a refill hint, a refill button (left out for message codes 20 and
 * 23), an info button, an empty bonus area and a buy button. The constructor registers the window
 * and requests tournament info through FirstBuyBonusCallback. That callback chain shows this page
 * once the reply or rejection arrives. onShowing then fills bonusBox from
 * TournamentService.lastResponse, or else from lastBonus. refresh re-runs the refill check when
 * new message and account data arrive. onAction turns button ids 1, 2 and 3 into buy, refill and
 * info actions.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Image;

public final class AccountPage extends BaseScreen
{

    public AccountPage(Item4 item, NumericValues account)
    {
        refillButton = null;
        bonusBox = null;
        message = item;
        this.account = account;
        // Buttons take half the screen width, e.g. 240 px wide gives 120.
        contentWidth = Lock.getScreenWidth() * 50 / 100;
        ScreenFactory.loadCachedIcon(-14);
        AccountPage accountpage = this;
        mainLayout = new Container2();
        MixedFont mixedfont = MixedFont.getMedium();
        accountpage.hintLabel = new MultilineText();
        accountpage.hintLabel.setFont(mixedfont);
        accountpage.hintLabel.setAlign(3);
        // The hint is evaluated before the refill button exists, so its result is kept and applied
        // to the button's enabled state further down.
        boolean flag = accountpage.updateRefillHint();
        accountpage.mainLayout.addChild(accountpage.hintLabel);
        // For codes 20 and 23 refillButton stays null, which refresh checks before touching it.
        if (accountpage.message.code != 20 && accountpage.message.code != 23)
        {
            accountpage.refillButton = ScreenFactory.createAlignedItem("_refillchips", 2, 1);
            accountpage.refillButton.setStyle(mixedfont);
            accountpage.refillButton.setWidth(accountpage.contentWidth);
            accountpage.refillButton.setEnabled(flag);
            accountpage.mainLayout.addChild((Item2)accountpage.refillButton);
        }
        // Half the medium font height is used as the top gap above each lower button, e.g. a 16 px
        // font gives 8 px.
        int i = mixedfont.getHeight() / 2;
        LayoutContainer layoutcontainer;
        (layoutcontainer = new Container2()).setPadding(0, i, 0, 0);
        Button button;
        (button = ScreenFactory.createAlignedItem("_jmadvantages", 3, 1)).setStyle(mixedfont);
        button.setWidth(accountpage.contentWidth);
        layoutcontainer.addChild((Item2)button);
        accountpage.mainLayout.addChild(layoutcontainer);
        // Left empty here; onShowing adds the offer panel, image and text once tournament data is
        // known.
        accountpage.bonusBox = new Container2();
        accountpage.mainLayout.addChild(accountpage.bonusBox);
        LayoutContainer layoutcontainer1;
        (layoutcontainer1 = new Container2()).setPadding(0, i, 0, 0);
        Button button1;
        (button1 = ScreenFactory.createAlignedItem("_cashiergetjmnow", 1, 1)).setStyle(mixedfont);
        button1.setWidth(accountpage.contentWidth);
        layoutcontainer1.addChild((Item2)button1);
        accountpage.mainLayout.addChild(layoutcontainer1);
        mainLayout = accountpage.mainLayout;
        showWithLabel(mainLayout, "", 119, -14, true);
        WindowManager.registerWindow(this, getListener());
        // Each callback of this request ends in WindowManager.showWindow for this page, on
        // success, on image load and on rejection alike.
        TournamentService.requestTournamentInfo(new FirstBuyBonusCallback(this), "");
    }

    /**
     * Acts only when message.code is 1 and message.message is null; otherwise the label is
     * untouched and true is returned. Otherwise it picks one of three texts: zero refills left
     * disables refill, and so does a balance already at the threshold. For example, with threshold
     * 1000, total 600 and blocked 500, the sum 1100 is at least 1000, so "not needed" is shown and
     * the button is disabled. Only below the threshold is refilling offered.
     */
    private boolean updateRefillHint()
    {
        boolean flag = true;
        if (message.code == 1 && message.message == null)
        {
            // The threshold in account.longValue is narrowed to int for the comparison and
            // message.
            int i = (int)account.longValue.longValue();
            String s;
            if (account.intValue.intValue() == 0)
            {
                s = "_chipsrefillcountexceeded";
                flag = false;
            } else
            if (AppInfo.getTotalChips() + AppInfo.getBlockedChips() >= i)
            {
                s = Strings.format("_chipsrefillnotneeded", (Object)String.valueOf(i));
                flag = false;
            } else
            {
                s = Strings.formatArgs("_youcanrefillchips", new String[] {
                    account.longValue.toString(), account.intValue.toString()
                });
                flag = true;
            }
            hintLabel.setText(s);
            // Vertical padding is added only when there is text, so an empty hint takes no space.
            if (!"".equals(s))
            {
                int j = MixedFont.getMediumBold().getHeight() / 2;
                hintLabel.setPadding(0, j, 0, j);
            } else
            {
                hintLabel.setPadding(0, 0, 0, 0);
            }
        }
        return flag;
    }

    /**
     * Action 1 is a button press, dispatched on the button id passed to createAlignedItem: 1 buy,
     * 2 refill, 3 info. Action 8 closes the page.
     */
    public final void onAction(int i, Item2 item, Item2 item1)
    {
        GameShell.getLogger().debug((new StringBuffer()).append("onAction: ").append(i).toString());
        switch (i)
        {
        case 1:
            switch (item1.getId())
            {
            case 1:
                ScreenFactory.showBuyJm();
                hide(0);
                return;

            case 2:
                // The page closes right after the request; the reply is handled by
                // OperationsService.chipsInfoHandler, not here.
                OperationsService.requestChipsInfo(OperationsService.chipsInfoHandler);
                hide(0);
                return;

            case 3:
                HelpScreen helpscreen;
                (helpscreen = new HelpScreen("", "_aboutjmtext")).relayout();
                WindowManager.registerWindow(helpscreen, helpscreen.getListener());
                WindowManager.showWindow(helpscreen, false, WindowManager.defaultShowMode, true);
                return;

            default:
                return;
            }

        case 8:
            hide(0);
            return;

        default:
            break;
        }
    }

    protected final void tick(int i)
    {
        super.tick(i);
    }

    /**
     * Swaps in new data, recomputes the hint and the refill button state, then relays out so the
     * new text is measured.
     */
    public final void refresh(Item4 item, NumericValues account)
    {
        message = item;
        this.account = account;
        boolean flag = updateRefillHint();
        if (refillButton != null)
            refillButton.setEnabled(flag);
        super.relayout();
    }

    protected final void onAction(int i)
    {
    }

    /**
     * Only a show (flag true) fills the bonus area. A first-buy response in lastResponse takes
     * priority; lastBonus is used only when lastResponse is null.
     */
    public final void onShowing(boolean flag)
    {
        super.onShowing(flag);
        if (!flag)
            return;
        if (TournamentService.lastResponse != null)
        {
            ResponseData responsedata = TournamentService.lastResponse;
            int i = MixedFont.getMediumBold().getHeight() / 2;
            // The offer header appears only when the bonus is enabled, but a downloaded image is
            // still shown without it.
            if (responsedata.enabled)
                buildOfferPanel(false);
            if (responsedata.payload != null)
            {
                Item2 item;
                (item = new IconItem(Image.createImage(responsedata.payload, 0, responsedata.payload.length))).setAlign(3);
                item.setPadding(0, i, 0, 0);
                bonusBox.addChild(item);
            }
            if (responsedata.enabled)
            {
                MixedFont mixedfont = MixedFont.getMedium();
                // The action text is filled from the response id.
                String s = Strings.format("_firstbuybonusactiontext", responsedata.id);
                Item2 item;
                MultilineText multilinetext;
                (multilinetext = new MultilineText(s)).setFont(mixedfont);
                (item = multilinetext).setAlign(3);
                item.setPadding(0, i, 0, i);
                bonusBox.addChild(item);
            }
            super.relayout();
            return;
        }
        // The icon variant of the offer panel is built, and pendingData supplies the optional
        // image.
        if (TournamentService.lastBonus != null)
        {
            byte abyte0[] = TournamentService.pendingData;
            int j = MixedFont.getMediumBold().getHeight() / 2;
            buildOfferPanel(true);
            MixedFont mixedfont1 = MixedFont.getMedium();
            if (abyte0 != null)
            {
                Item2 item1;
                (item1 = new IconItem(Image.createImage(abyte0, 0, abyte0.length))).setAlign(3);
                item1.setPadding(0, j, 0, 0);
                bonusBox.addChild(item1);
            }
            String s1 = "";
            // Code 2 shows a timed bonus for today, code 1 a first-purchase bonus; any other code
            // leaves the text empty.
            switch (TournamentService.lastBonus.code)
            {
            case 2:
                String s2 = "_jmpurchasetournamentbonustoday";
                // five minutes before the bonus start
                long l = TournamentService.lastBonus.time.longValue() - 300000L;
                Calendar calendar;
                (calendar = Calendar.getInstance()).setTime(new Date(l));
                // Calendar field 12 is MINUTE and 11 is HOUR_OF_DAY; minutes are zero-padded to
                // two digits. For a bonus at 14:03, the earlier time is 13:58 and the later one is
                // "14:03", the minute 3 padded to "03".
                String s4 = String.valueOf(calendar.get(12));
                if (s4.length() < 2)
                    s4 = (new StringBuffer()).append("0").append(s4).toString();
                String s7 = (new StringBuffer()).append(calendar.get(11)).append(":").append(s4).toString();
                calendar.setTime(new Date(TournamentService.lastBonus.time.longValue()));
                String s5 = String.valueOf(calendar.get(12));
                if (s5.length() < 2)
                    s5 = (new StringBuffer()).append("0").append(s5).toString();
                String s6 = (new StringBuffer()).append(calendar.get(11)).append(":").append(s5).toString();
                // Format arguments are the earlier time, the bonus title and the bonus time, in
                // that order.
                String as[] = new String[3];
                as[0] = s7;
                as[1] = TournamentService.lastBonus.title;
                as[2] = s6;
                s1 = Strings.formatArgs(s2, as);
                break;

            case 1:
                s1 = Strings.format("_jmpurchasetournamentbonusfirst", (Object)TournamentService.lastBonus.title);
                break;
            }
            Item2 item2;
            MultilineText multilinetext1;
            (multilinetext1 = new MultilineText(s1)).setFont(mixedfont1);
            (item2 = multilinetext1).setAlign(3);
            item2.setPadding(0, j, 0, j);
            bonusBox.addChild(item2);
            relayout();
        }
    }

    /**
     * Builds a horizontally centered strip between two spacers, holding a filled background.
     * Inside, a two-column form gets an optional window-factory icon in column 0 when flag is true
     * and a yellow "_specialoffer:" label in column 1. It is wrapped in a single-cell form padded
     * by a quarter of the gap above and below, and the strip is appended to bonusBox.
     */
    private void buildOfferPanel(boolean flag)
    {
        MixedFont mixedfont;
        int i = (mixedfont = MixedFont.getMediumBold()).getHeight() / 2;
        LayoutContainer layoutcontainer;
        (layoutcontainer = new Container2()).setPadding(0, i, 0, 0);
        layoutcontainer.addChild(new Spacer());
        LayoutContainer layoutcontainer1;
        (layoutcontainer1 = new LayoutContainer()).setBackground(new FillPainter(2265350));
        Form2 form2;
        (form2 = new Form2(new int[] {
            -201, -201
        }, new int[] {
            -201
        })).setAlign(3);
        form2.setScrollable(false);
        form2.autoSize = false;
        if (flag)
        {
            Style style = WindowManager.getWindowFactory().getImageSource();
            form2.addCell(new IconItem(style), 0, 0);
        }
        Label label;
        (label = new Label("_specialoffer:")).setFont(mixedfont);
        label.color = 0xffff00;
        form2.addCell(label, 1, 0);
        Form2 form21;
        (form21 = new Form2(new int[] {
            -200
        }, new int[] {
            -201
        })).setScrollable(false);
        form21.setPadding(0, i / 4, 0, i / 4);
        form21.autoSize = false;
        form21.addCell(form2, 0, 0);
        layoutcontainer1.addChild((Item2)form21);
        layoutcontainer1.setAlign(3);
        layoutcontainer.addChild(layoutcontainer1);
        layoutcontainer.addChild(new Spacer());
        bonusBox.addChild(layoutcontainer);
    }

    private MultilineText hintLabel;
    private Button refillButton;
    private Item4 message;
    private NumericValues account;
    private Container2 mainLayout;
    private int contentWidth;
    /**
     * Public so that other code can reach the bonus area; only onShowing and buildOfferPanel add
     * to it here.
     */
    public Container2 bonusBox;
}
