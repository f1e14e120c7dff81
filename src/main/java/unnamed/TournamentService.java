/*
 * Singleton network service with id 25 that needs an authenticated user and is always ready once
 * available. Each request method binds the caller's callback under its interface Class and sends
 * through the per-connection ResponseDecoder. Binding fails while the service is inactive or
 * another request of that kind is bound. The matching reply method removes the handler and passes
 * the data to it, so a reply with no bound handler is dropped. Operation classes are loaded by
 * name on first use and cached in static fields.
 */
package unnamed;

public final class TournamentService
  extends NetworkService
  implements Listener
{
  private static TournamentService instance;
  /**
   * Set by the purchase-bonus and tournament-info requests and cleared by onUpdate; onRange uses
   * it to decide whether to create a session state.
   */
  private static boolean requestPending;
  /**
   * Non-null only after onRange runs while a request is pending.
   */
  private static TournamentSessionState sessionState;
  public static Item3 lastBonus;
  public static byte[] pendingData;
  public static ResponseData lastResponse;
  /**
   * These cache operation classes, filled on first use by classForName; lrClass holds
   * TournamentInfoHandler.
   */
  private static Class lqClass;
  private static Class giftInfoCallbackClass;
  private static Class lvClass;
  private static Class purchaseBonusCallbackClass;
  private static Class lrClass;
  private static Class lsClass;
  
  private TournamentService()
  {
    super(25, true);
  }
  
  public static TournamentService getInstance()
  {
    if (instance == null) {
      instance = new TournamentService();
    }
    return instance;
  }
  
  protected final Listener createMessageHandler()
  {
    // Built on the current connection's router, so it needs an open connection; NetworkService
    // calls it from connectionOpened.
    return new ResponseDecoder(NetworkManager.getMessageRouter(), this);
  }
  
  protected final boolean isServiceReady()
  {
    return true;
  }
  
  public final void onUpdate()
  {
    // The inline null check loads and caches the Class on first use, and the same pattern repeats
    // for each operation class below.
    removeOperationHandler(lqClass == null ? (lqClass = classForName("unnamed.lq")) : lqClass);
    requestPending = false;
    if (sessionState != null) {
      sessionState = null;
    }
  }
  
  public final void onRange(int status, Long first, Long second, Long third)
  {
    // For example, a pending purchase-bonus request yields a fresh TournamentSessionState;
    // otherwise any earlier state is discarded.
    if (requestPending == true) {
      sessionState = new TournamentSessionState();
    } else {
      sessionState = null;
    }
  }
  
  public static void requestGift(int tournamentId, GiftInfoCallback handler)
  {
    // Binding requires an active service and no other bound gift request; when it fails nothing is
    // sent, and the callback has already received onOperationRejected.
    if (getInstance().bindHandlerToOperation(giftInfoCallbackClass == null ? (giftInfoCallbackClass = classForName("unnamed.GiftInfoCallback")) : giftInfoCallbackClass, handler, false))
    {
      ResponseDecoder decoder = (ResponseDecoder)getInstance().messagesHandler;
      ProtoWriter writer = ProtoWriter.create();
      // Field 1 holds the tournament id, sent as message type 10.
      writer.writeInt(1, tournamentId);
      decoder.sendMessage(10, writer.toByteArray());
    }
  }
  
  public final void onSnapshot(ObjectReference reference, Account account)
  {
    // The handler is removed first, so a second reply to the same request finds no handler and is
    // ignored.
    GiftInfoCallback handler = (GiftInfoCallback)removeOperationHandler(giftInfoCallbackClass == null ? (giftInfoCallbackClass = classForName("unnamed.GiftInfoCallback")) : giftInfoCallbackClass);
    if (handler != null) {
      handler.onJoin(reference, account);
    }
  }
  
  public final void onReset()
  {
    // Only unbinds any handler of this type, without notifying it.
    removeOperationHandler(lvClass == null ? (lvClass = classForName("unnamed.lv")) : lvClass);
  }
  
  public final void onClose()
  {
    removeOperationHandler(lsClass == null ? (lsClass = classForName("unnamed.ls")) : lsClass);
  }
  
  public static void requestPurchaseBonus(PurchaseBonusCallback handler)
  {
    if (getInstance().bindHandlerToOperation(purchaseBonusCallbackClass == null ? (purchaseBonusCallbackClass = classForName("unnamed.PurchaseBonusCallback")) : purchaseBonusCallbackClass, handler, false))
    {
      requestPending = true;
      ((ResponseDecoder)getInstance().messagesHandler).sendMessage(15, ProtoWriter.create().toByteArray());
    }
  }
  
  public final void onAction(ObjectReference reference, Item3 bonus)
  {
    PurchaseBonusCallback handler = (PurchaseBonusCallback)removeOperationHandler(purchaseBonusCallbackClass == null ? (purchaseBonusCallbackClass = classForName("unnamed.PurchaseBonusCallback")) : purchaseBonusCallbackClass);
    if (handler != null) {
      handler.onBonus(reference, bonus);
    }
  }
  
  public final void onInfo(Item3 bonus)
  {
    // Clears the stored bonus and pending data before the screens are updated.
    lastBonus = null;
    pendingData = null;
    String message = Strings.format("_jmpurchasetournamentbonusnotification", (Object)bonus.description);
    synchronized (Lock.getMutex())
    {
      // remove the bonus entry (widget id 47) from the open screens
      BaseScreen firstScreen = WindowManager.getWindowById(115);
      if (firstScreen != null)
      {
        LayoutContainer content = ((ContainerScreen)firstScreen).content;
        // Only the first matching child is removed, and the loop stops right after it, so index
        // shifting caused by removeChild does not matter.
        for (int i = 0; i < content.getChildCount(); i++)
        {
          Item2 child = content.getChildAt(i);
          if (child.getId() == 47)
          {
            content.removeChild(child);
            firstScreen.refresh();
            break;
          }
        }
      }
      BaseScreen secondScreen = WindowManager.getWindowById(110);
      if (secondScreen != null)
      {
        LayoutContainer content = ((ContainerScreen)secondScreen).content;
        for (int i = 0; i < content.getChildCount(); i++)
        {
          Item2 child = content.getChildAt(i);
          if (child.getId() == 47)
          {
            content.removeChild(child);
            secondScreen.refresh();
            break;
          }
        }
      }
      BaseScreen accountWindow = WindowManager.getWindowById(119);
      if (accountWindow != null)
      {
        // Window 119 is cast to AccountPage, just as windows 115 and 110 are cast to
        // ContainerScreen.
        LayoutContainer bonusBox = ((AccountPage)accountWindow).bonusBox;
        if (bonusBox != null)
        {
          bonusBox.removeAllChildren();
          accountWindow.refresh();
        }
      }
      // The dialog is shown in every case, even when none of the windows is open.
      WindowManager.showMessageDialog("_congratulations", message, null);
    }
  }
  
  public static void requestTournamentInfo(TournamentInfoHandler handler, String tournamentName)
  {
    if (getInstance().bindHandlerToOperation(lrClass == null ? (lrClass = classForName("unnamed.TournamentInfoHandler")) : lrClass, handler, false))
    {
      requestPending = true;
      ResponseDecoder decoder = (ResponseDecoder)getInstance().messagesHandler;
      ProtoWriter writer = ProtoWriter.create();
      // Field 1 holds the name as a string, sent as message type 18.
      writer.writeString(1, tournamentName);
      decoder.sendMessage(18, writer.toByteArray());
    }
  }
  
  public final void onProgress(ObjectReference reference, Integer value, Long amount)
  {
    TournamentInfoHandler handler = (TournamentInfoHandler)removeOperationHandler(lrClass == null ? (lrClass = classForName("unnamed.TournamentInfoHandler")) : lrClass);
    if (handler != null) {
      handler.onInfo(reference, value, amount);
    }
  }
  
  // resolves the operation classes by name on first use
  private static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException exception)
    {
      // A missing class is rethrown as NoClassDefFoundError, an Error, so callers need no catch
      // block.
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }
  
  static
  {
    requestPending = false;
    lastBonus = null;
    pendingData = null;
    lastResponse = null;
  }
}
