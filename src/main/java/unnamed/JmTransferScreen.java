/*
 * Collects a recipient nick and an amount, asks for confirmation with the commission added, and
 * then hands the transfer to OperationsService as a user search. Submitting (command 1 on item id
 * 0) validates the input and sets inProgress; the confirm listener then calls either
 * findUsersByNick or resetState. The outcome arrives through onUserSearch or onOperationRejected,
 * both of which call resetState, so a new submission is blocked while one is pending. In gift mode
 * the nick comes from giftNick in a TextItem that is not placed on the form, and a caption names
 * the recipient instead.
 */
package unnamed;

public final class JmTransferScreen extends BaseScreen implements
  UserSearchOperation {
  TextItem nickField;
  TextItem valueField;
  int amount = 0;
  String nick = "";
  private Form2 contentForm;
  private int rate;
  private boolean inProgress = false;
  
  private static Class class$nv;
  
  public JmTransferScreen(boolean giftMode, String giftNick,
      String giftMessage, Integer giftRate) {
    // rate stays 0 when no gift rate is given, so the confirmation then shows a commission of 0.
    rate = giftRate != null ? giftRate.intValue() : 0;
    ScreenFactory.loadCachedIcon(-14);
    contentForm = new Form2();
    contentForm.addChild(ScreenFactory.createMoneyBar("totaljm"));
    contentForm.setSpacing(0);
    contentForm.setScrollable(false);
    Container2 form = ScreenFactory
        .createVerticalBox();
    LayoutContainer formBottom = form;
    if (giftMode) {
      nickField = new TextItem();
      Label lab = ScreenFactory.createCenteredText(
          Strings.formatArgs("_giftjmtolabel",
          new String[]{giftNick}), null);
      contentForm.addChild(lab);
    } else {
      nickField = GameForms.buildTextPanel(form,
          "_jmtransfernickeditorlabel", null);
    }
    // Both modes prefill the nick with giftNick; onAction later reads it back from nickField's
    // editor.
    nickField.setValue(giftNick);
    
    {
      String title = "_jmtransfervalue";
      Container2 outer = form;
      LayoutContainer line = new Container2();
      Label lab = ScreenFactory.createCaption(title);
      TextItem field = new TextItem();
      field.setAlign(3);
      field.label = lab;
      field.setSelectable(false);
      // The field is four fifths of the screen width, (w << 2) / 5, so a 240-wide screen gives 960
      // / 5 = 192.
      field.setWidth((Lock.getScreenWidth() << 2) / 5);
      line.addChildFluent(lab).addChildFluent(field);
      GroupFrame frame = new GroupFrame(line);
      outer.addChild(frame);
      valueField = field;
    }
    valueField.setConstraints(2);
    
    // With a non-empty gift message, the message and the transfer button go into a spaced sub-box;
    // otherwise the button is added directly to form.
    if (giftMessage != null && !"".equals(giftMessage)) {
      Container2 fb = new Container2();
      fb.setSpacing(5);
      form.addChild(fb);
      formBottom = fb;
      MultilineText msgText = new MultilineText(giftMessage);
      msgText.setFont(ResourceLoader.getFont(2));
      msgText.color = 0xcccccc;
      msgText.setAlign(3);
      formBottom.addChild(msgText);
    }
    
    Item2 btn = ScreenFactory.createTextItem("_dotransfer", -2);
    // Id 0 is what onAction checks to recognise the transfer button.
    btn.setId(0);
    btn.setAlign(3);
    formBottom.addChild(btn);
    
    init(form, 23, -14, contentForm, "_jmtransfer");
    wrapContentHeight();
  }

  protected void onAction(int index) {
  
  }
  
  public void onAction(final int cmd, final Item2 item, final Item2 parent) {
    if (cmd == 1) {
      if (parent.getId() == 0
          && inProgress == false) {
        Item4 stub = null;
        amount = 0;
        try {
          // An empty or non-numeric amount leaves amount at 0, which the checks below report as a
          // wrong value.
          amount = Integer.parseInt(valueField.editor.getText());
        } catch (NumberFormatException nfe) {
        }
        nick = ((TextItem) nickField).editor.getText();
        if (nick.length() == 0) {
          WindowManager.showMessageDialog("_err",
              "_jmtransferwrongnick", new JmTransferNickListener(this));
        } else if (amount == 0) {
          WindowManager.showMessageDialog("_err",
              "_jmtransferwrongvalue", new JmTransferValueListener(this));
        } else {
          inProgress = true;
          // Commission is rate ten-thousandths of the amount, truncated: amount 500 with rate 250
          // gives 125000 / 10000 = 12.5, so 12, and the dialog shows a total of 512.
          final int xsollaComission = (int) (amount * rate / 10000f);
          stub = new Item4();
          stub.code = 1;
          final Integer xsollaComm = new Integer(xsollaComission);
          if (stub.code == 1) {
            WindowManager.showOptionDialogDefault("_confirmation",
                Strings.formatArgs("_jmtransferconfirmtext",
                new String[]{String.valueOf(
                amount), nick, String.valueOf(
                amount + xsollaComm.intValue()),
                String.valueOf(xsollaComm.intValue())}),
                new String[]{"_dotransfer"}, new int[]{1},
                new JmTransferConfirmListener(this),
                1, 2, -14, 0);
          } else {
            OperationsService.reportError(stub);
          }
        }
      }
    } else if (cmd == 8) {
      hide(0);
    }
  }
  
  final void resetState() {
    inProgress = false;
    amount = 0;
  }
  
  public void onOperationRejected(
      final Class task, final boolean userCase) {
    resetState();
    // The Class object for UserSearchOperation is looked up once and cached in class$nv; only a
    // rejection of that task shows the error dialog, though every rejection resets state.
    if (task == (class$nv != null
        ? class$nv : (class$nv = classLiteral("unnamed.UserSearchOperation")))) {
      WindowManager.showMessageDialog("_err",
          "_jmtransferrejecttext", null);
    }
  }

  public void onUserSearch(Item4 stub) {
    if (stub.code == 12) {
      WindowManager.showMessageDialog("_jmtransfersuccess", Strings
          .formatArgs("_jmtransfersuccesstext", new String[]{String.valueOf(
          amount), nick}), null);
    } else {
      OperationsService.reportError(stub);
    }
    // State is reset after either outcome so the button can start a new transfer.
    resetState();
  }

  public void onOperationBound(Class task) {
  
  }

  /**
   * Turns a missing class into NoClassDefFoundError, so the lookup above needs no checked
   * exception handling.
   */
  private static Class classLiteral(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
