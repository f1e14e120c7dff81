/*
 * Client side of the tournament service. Static request methods encode their fields with
 * ProtoWriter and send them through the TournamentServiceCodec, and the decoded-operation
 * callbacks route the replies back. Most requests first bind a handler under a Class key with
 * bindHandlerToOperation and send only if that bind succeeds. The matching callback takes the
 * handler back with removeOperationHandler on the same key and forwards the reply to it. State is
 * static behind a lazily created instance: per-tournament subscription counts, tournament event
 * listeners and the pending seat handler. A successful authorization in onStarted starts user
 * tournament requests, and these end in event subscriptions.
 */
package unnamed;

import com.renlano.messages.tournament.service.TournamentServiceMessageDecodedOperations;

import java.util.Hashtable;

public final class TournamentService2 extends AuthorizedService implements TournamentServiceMessageDecodedOperations
{

  /**
   * Set by requestTournamentList and cleared by clearOperations; onSeatTaken forwards to it while
   * it is non-null.
   */
  private static Listener pendingHandler;
  /**
   * Invite handler that is registered while the service is active and removed when it goes
   * inactive.
   */
  private TournamentInviteHandler listEvents;
  /**
   * Receivers of every tournament event in onStateChanged; addEventHandler keeps duplicates out of
   * this list.
   */
  private static ObjectList eventHandlers;
  // subscription reference counts per tournament id
  private static Hashtable subscriptionCounts;
  private static TournamentService2 instance;
  public static Hashtable cache = new Hashtable();

  /**
   * Class keys for handler binding; each is resolved by classForName on first use and then reused.
   */
  private static Class poClass, pkClass, pqClass, ppClass, pjClass, psClass, prClass, userTournamentsHandlerClass, pmClass, plClass, tournamentLinkHandlerClass;
  /**
   * Each construction replaces the static eventHandlers and subscriptionCounts with empty ones.
   */
  public TournamentService2() {
    new Hashtable();
    eventHandlers = new ObjectList();
    new ObjectList();
    subscriptionCounts = new Hashtable();
  }


  /**
   * Creates the instance if needed, runs its inherited initialize, and then initializes
   * TournamentEventHandler, in that order.
   */
  public static void init() {
    instance = getInstance();
    instance.initialize();
    TournamentEventHandler.initialize();
  }

  private static TournamentService2
  getInstance() {
    if (instance == null) {
      instance = new TournamentService2();
    }
    return instance;
  }

  /**
   * The codec gets this service as its target; the rest of the class casts messagesHandler to
   * TournamentServiceCodec.
   */
  protected final Listener createMessageHandler() {
    return new TournamentServiceCodec(NetworkManager.getMessageRouter(), this);
  }


  /**
   * Returns true whenever the service is active, whether or not the bind succeeded and the request
   * was sent. When the service is inactive it shows _tournamentsunavailable and returns false. The
   * reply comes back through onTablesChanged.
   */
  public static boolean requestTournamentList(int id_game, int type_tournament, Param[] params, TournamentListResponseHandler tress, Listener handler) {
    if (getInstance().isServiceActive()) {
      if (getInstance().bindHandlerToOperation((poClass == null) ?
                                               (poClass = classForName("unnamed.TournamentListResponseHandler")) : poClass, tress, true)) {
        // Stored only after a successful bind, so onSeatTaken has somewhere to forward to.
        pendingHandler = handler;
        GameShell.getLogger().debug("tournamentListRequest: " + "\n"
                                   + "params: " +
                                   ParamDumper.dumpParams(params));
        GameShell.getLogger().debug("feeType = " + type_tournament);
        GameShell.getLogger().debug("gameKindId = " + id_game);
        ((TournamentServiceCodec)getInstance().messagesHandler).
            sendRequest(new Integer(6), new Integer(id_game), params);
      }
      return true;
    } else {
      WindowManager.printMessage("_tournamentsunavailable");
      return false;
    }
  }

  /**
   * Reply to requestTournamentList: takes back the bound TournamentListResponseHandler and
   * forwards to it only if one comes back.
   */
  public final void onTablesChanged(IdNameMessage resultInfo,
                                    DocumentMessage[] body) {
    TournamentListResponseHandler tress =
        (TournamentListResponseHandler)removeOperationHandler((poClass == null) ?
        (poClass = classForName("unnamed.TournamentListResponseHandler")) : poClass);
    if (tress != null) {
      tress.onTournamentListResponse(resultInfo, body);
    }
  }

  /**
   * Forwards the result and Catalog array to the TournamentListHandler under pkClass, if one comes
   * back.
   */
  public final void onPlayersChanged(IdNameMessage resultInfo,
                                     Catalog[] body) {
    TournamentListHandler tlh =
        (TournamentListHandler)removeOperationHandler(
        (pkClass == null) ?
        (pkClass = classForName("unnamed.TournamentListHandler")) : pkClass);
    if (tlh != null) {
      tlh.onTournamentsList(resultInfo, body);
    }
  }

  /**
   * With type 0 it binds the handler and sends code 45 with the id in field 1. With any other type
   * it sends code 49 with the id and type, binds nothing and ignores handler and progress. If the
   * service is inactive it only shows _tournamentsunavailable.
   */
  public static void requestTournament(long id, int type, Boolean subscribe,
                                       TournamentResponseHandler handler, boolean progress) {

    if (getInstance().isServiceActive() ) {

      GameShell.getLogger().debug("*******\nTournamentService.tournamentRequest()"
                                  + " :id " + id + " infotype " + type + " subscribe?"
                                  + subscribe +"\n*******");
      Long _id = new Long(id);

      // This compares by reference, so only the Boolean.TRUE constant counts. The count rises even
      // when handler is null and nothing is sent. Example: two subscribing calls for id 7 leave a
      // count of 2, so unsubscribeTournamentEvents(7) must run twice before code 50 goes out.
      if (subscribe == Boolean.TRUE
          && type == 0) { // subscribe to tournament events
        // increase the reference count for tournament subscription
        if (!subscriptionCounts.containsKey(_id)) {
          // Starting from 0 means the first subscription reads back as 1.
          subscriptionCounts.put(_id, new Integer(0));
        }
        Integer currentCount = (Integer)subscriptionCounts.get(_id);
        Integer newCount = new Integer(currentCount.intValue() + 1);
        subscriptionCounts.put(_id, newCount);
        GameShell.getLogger().debug("Reference count of tournament " + id + " is " + newCount.longValue());
      }

      if (type == 0) {
        if (handler != null) {
          getInstance();
          // The reply arrives through onSeatLeft, which removes this TournamentResponseHandler
          // binding.
          if (getInstance().bindHandlerToOperation(
              (prClass == null) ? (prClass = classForName("unnamed.TournamentResponseHandler")) : prClass,
                                               handler, progress, true)) {
            TournamentServiceCodec codec = (TournamentServiceCodec)getInstance().messagesHandler;
            ProtoWriter writer = ProtoWriter.create();
            writer.writeLong(1, _id.longValue());
            codec.send(45, writer.toByteArray());
          }
        }
      } else {
        TournamentServiceCodec codec = (TournamentServiceCodec)getInstance().messagesHandler;
        Long id1 = _id;
        int type1 = type;
        TournamentServiceCodec codec1 = codec;
        ProtoWriter writer = ProtoWriter.create();
        writer.writeLong(1, id1.longValue());
        // Always true in this branch, because type 0 takes the other branch.
        if (type1 != 0) {
          writer.writeInt(2, type1);
        }
        codec1.send(49, writer.toByteArray());
      }
    } else {
      WindowManager.printMessage("_tournamentsunavailable");
    }
  }

  /**
   * With a null handler the request goes out unbound. Otherwise it is sent only if the
   * TournamentInfoHandler2 binds, and onCancelled delivers the reply. If the service is inactive,
   * nothing is sent and no message is shown.
   */
  public static void requestTournamentInfo(int code, long id, int type,
                                           TournamentInfoHandler2 handler) {

    if (getInstance().isServiceActive()) {
      if (handler == null) {
        ((TournamentServiceCodec)getInstance().messagesHandler).
            sendActionRequest(id, code, type);
      } else if (getInstance().bindHandlerToOperation(
          ((ppClass == null) ? (ppClass = classForName("unnamed.TournamentInfoHandler2")) : ppClass),
          handler, true)) {
        ((TournamentServiceCodec)getInstance().messagesHandler).
            sendActionRequest(id, code, type);

      }
    }
  }

  /**
   * Reply path for requestTournamentInfo: forwards info to the TournamentInfoHandler2 taken back
   * under ppClass.
   */
  public final void onCancelled(IdNameMessage info) {
    TournamentInfoHandler2 h =
        (TournamentInfoHandler2)removeOperationHandler(
        (ppClass == null) ? (ppClass = classForName("unnamed.TournamentInfoHandler2")) : ppClass);
    if (h != null) {
      h.onTournamentInfoResponse(info);
    }
  }

  /**
   * Code 1 marks the service authorized, retries activation, and then asks for the user's
   * tournaments once per game module. Any other code leaves the state unchanged.
   */
  public final void onStarted(IdNameMessage info) {
    if (info.code == 1) {
      System.out.println("AuthorizedService.onAuthorizationResponse()");
      this.isAuthorized = true;
      this.tryToActivateService();
      GameModule[] tournModules = TableManager.gameModules;
      for (int i = 0; i < tournModules.length; i++) {
        // A fresh listener for each module; the replies come back through onRoundStarted.
        UserTournamentsListener listener = new UserTournamentsListener();
        int id_game = tournModules[i].moduleId;
        if (getInstance().bindHandlerToOperation(
            ((userTournamentsHandlerClass == null) ? (userTournamentsHandlerClass = classForName("unnamed.UserTournamentsHandler")) : userTournamentsHandlerClass),
            listener, false, true)) {
          TournamentServiceCodec codec = (TournamentServiceCodec)getInstance().messagesHandler;
          ProtoWriter writer = ProtoWriter.create();
          // Field 1 carries the constant 6 and field 2 the module id; code 55 is sent only when
          // the bind succeeds.
          writer.writeInteger(1, new Integer(6));
          writer.writeInteger(2, new Integer(id_game));
          codec.send(55, writer.toByteArray());
        }
      }
    }

  }

  /**
   * Clears authorization and retries activation, the reverse of the code 1 branch in onStarted.
   */
  public final void onResultsReady() {
    System.out.println("AuthorizedService.onDeAuthorizationResponse()");
    this.isAuthorized = false;
    this.tryToActivateService();
  }

  /**
   * Writes every entry of the array as repeated field 1, here the single value 6, and sends code
   * 21.
   */
  protected final void requestAuthorization() {
    GameShell.getLogger().debug("tournametn service - authorization request");
    TournamentServiceCodec codec = (TournamentServiceCodec)messagesHandler;
    int[] array = new int[]{6};
    ProtoWriter writer = ProtoWriter.create();
    for (int i = 0; i < array.length; i++) {
      writer.writeInteger(1, array[i]);
    }
    codec.send(21, writer.toByteArray());
  }

  /**
   * The base class is notified first. Going inactive drops the invite handler and clears pending
   * operations and subscription counts; any exception there is only logged. Going active registers
   * a new TournamentInviteHandler.
   */
  public final void onServiceActivityChanged(boolean active) {
    super.onServiceActivityChanged(active);
    if (!active) {
      try {
        removeEventHandler(listEvents);
        // A null handler skips rejecting operations, but pendingHandler is still cleared.
        clearOperations(null);
        // Counts restart from zero, so subscriptions made before the service went inactive are no
        // longer counted.
        subscriptionCounts.clear();
      } catch (Exception e) {
        GameShell.getLogger().
            error("Error unsubscribe tournament list events: " + e);
      }
    } else {
      listEvents = new TournamentInviteHandler();      
      addEventHandler(listEvents);
    }
  }

  public static void
  registerRejectHandler() {
    new TournamentRejectHandler();
  }

  /**
   * Rejects the handler's operations when one is given, and sends code 3 with an empty body if the
   * service is active. It clears pendingHandler in every case.
   */
  public static void
  clearOperations(Listener handler) {
    if (handler != null) {
      getInstance().rejectOperations(handler, false);
    }
    if (getInstance().isServiceActive()) {
      ProtoWriter tmp = ProtoWriter.create();
      ((TournamentServiceCodec)getInstance().messagesHandler).send(3,
          tmp.
                                    toByteArray());
    }
    pendingHandler = null;
  }

  /**
   * Reference-counted unsubscribe. A count above 1 is only decremented. At 1, or with no entry at
   * all, the entry is removed and code 50 goes out with the id and type 2. Example: from a count
   * of 3, the first two calls only decrement and the third sends. An inactive service leaves the
   * count untouched.
   */
  public static void unsubscribeTournamentEvents(long id) {
    if (getInstance().isServiceActive()) {
      Long _id = new Long(id);
      Integer currentCount = (Integer)subscriptionCounts.get(_id);
      if (currentCount != null && currentCount.intValue() > 1) {
        subscriptionCounts.put(_id, new Integer(currentCount.intValue() - 1));
        return;
      }
      subscriptionCounts.remove(_id);
      GameShell.getLogger().
          debug(
          "TournamentService.unSubscribeTournamentsEvents() unsubscribe from tournament events of tourney " +
          id);
      TournamentServiceCodec codec = (TournamentServiceCodec)getInstance().messagesHandler;
      Long id1 = _id;
      int type1 = 2;
      TournamentServiceCodec codec1 = codec;
      ProtoWriter writer = ProtoWriter.create();
      writer.writeLong(1, id1.longValue());
      writer.writeInt(2, type1);
      codec1.send(50, writer.toByteArray());
    }
  }

  /**
   * Skips a handler already in the list, so one listener does not receive the same event twice.
   */
  public static void addEventHandler(Listener handler) {
    if (!eventHandlers.contains(handler)) {
      GameShell.getLogger().debug(
          "Add tournament Event handler: " + handler);
      eventHandlers.addElement(handler);
    }
  }

  public static void removeEventHandler(Listener handler) {
    eventHandlers.removeElement(handler);
  }

  /**
   * Returns a new list on each call, holding 2 and then 1.
   */
  public static ObjectList defaultSubscriptionTypes() {
    ObjectList defState = new ObjectList();
    defState.addElement(new Integer(2));
    defState.addElement(new Integer(1));
    return defState;
  }


  public final void onSeatTaken (
      int tournamentid_code,
      Long misc,
      DocumentMessage dNameMessage, 
      int gameId, 
      Integer mapId,
      Long tournamentId, 
      int misc1
      )
  {
    // Forwards under the shared lock, the same lock onStateChanged holds while it dispatches
    // events.
    if (pendingHandler != null) {
      synchronized (Lock.getLock()) {
        this.pendingHandler.onSeatTaken(tournamentid_code, misc, dNameMessage,
                                        gameId, mapId, tournamentId, misc1);
      }
    }
  }

  /**
   * Sends code 27 only when the service is active and the TournamentResultHandler binds;
   * onRegistered delivers the reply. The parameters are crossed: misc goes to field 1, code to
   * field 2, id to bool field 3 and dNameMessage to string field 4. Null values are left out.
   */
  public static void requestTournamentUpdate(
      Long misc,
      Long code,
      Boolean id,
      String dNameMessage,
      TournamentResultHandler tournamentid,
      boolean mapId) 
  {
    if (getInstance().isServiceActive()
        && getInstance().
        bindHandlerToOperation((pjClass == null) ? (pjClass = classForName("unnamed.TournamentResultHandler"))
                               : pjClass, tournamentid, mapId)) {
      TournamentServiceCodec codec = (TournamentServiceCodec)getInstance().messagesHandler;
      String dname = dNameMessage;
      Boolean id1 = id;
      Long misc1 = code;
      Long code1 = misc;
      TournamentServiceCodec codec1 = codec;
      ProtoWriter writer = ProtoWriter.create();
      if (code1 != null) {
        writer.writeLong(1, code1.longValue());
      }
      if (misc1 != null) {
        writer.writeLong(2, misc1.longValue());
      }
      if (id1 != null) {
        writer.writeBool(3, id1);
      }
      if (dname != null) {
        writer.writeString(4, dname);
      }
      codec1.send(27, writer.toByteArray());
    }
  }

  /**
   * Reply path for the requestTournamentUpdate overload that binds a TournamentResultHandler.
   */
  public final void onRegistered(
      IdNameMessage tr)
  {

    TournamentResultHandler tressMessage =
        (TournamentResultHandler)removeOperationHandler(
        (pjClass == null) ? (pjClass = classForName("unnamed.TournamentResultHandler")) : pjClass);
    if (tressMessage != null) {
      tressMessage.onTournamentResult(tr);
    }
  }

  /**
   * Shows the message description in an error dialog; a non-null map becomes the dialog's
   * timeoutLeft.
   */
  public static void setAdditionalInfo(IdNameMessage mapMessage,
                                             Integer map) {
    SelectionScreen tmp = WindowManager.showErrorDialog(mapMessage.description, 
                                               (Listener) null);
    if (map != null) {
      tmp.timeoutLeft = map;
    }
  }

  /**
   * Reply to requestTournament with type 0: hands the result and document to the
   * TournamentResponseHandler bound there.
   */
  public final void onSeatLeft(
      IdNameMessage tressMessage,
      DocumentMessage values)
  {
    TournamentResponseHandler tr =
        (TournamentResponseHandler)removeOperationHandler(
        (prClass == null) ? (prClass = classForName("unnamed.TournamentResponseHandler")) : prClass);
    if (tr != null) {
      tr.onTournamentResponse(tressMessage, values);
    }
  }

  /**
   * Reply to the per-module requests from onStarted; UserTournamentsListener then requests and
   * subscribes to each returned id.
   */
  public final void onRoundStarted(
      IdNameMessage info,
      long[] id) {
    UserTournamentsHandler progress = (UserTournamentsHandler)removeOperationHandler(
        (userTournamentsHandlerClass == null) ? (userTournamentsHandlerClass = classForName("unnamed.UserTournamentsHandler")) : userTournamentsHandlerClass);
    if (progress != null) {
      progress.onUserTournamentsResponse(info, id);
    }

  }

  /**
   * Once the TournamentRegistrationHandler binds, sends code 11 to register or 15 otherwise, with
   * the id in field 1. onJoined carries the reply, and an inactive service sends nothing.
   */
  public static void requestRegistration(long id, boolean register, TournamentRegistrationHandler handler) {
    if (getInstance().isServiceActive() && (getInstance().bindHandlerToOperation(
        (pqClass == null) ? (pqClass = classForName("unnamed.TournamentRegistrationHandler")) : pqClass, handler, true))) {
      ProtoWriter writer = ProtoWriter.create();
      writer.writeLong(1, id);
      ((TournamentServiceCodec)getInstance().messagesHandler).send(register ? 11 : 15, writer.toByteArray());
    }
  }

  /**
   * Logs the response code before forwarding, so it is logged even when no handler comes back.
   */
  public final void onJoined(IdNameMessage bm) {
    GameShell.getLogger().
        debug("TournamentRegistrationResponse: " + bm.code);
    TournamentRegistrationHandler handler = (TournamentRegistrationHandler) removeOperationHandler(
        (pqClass == null) ? (pqClass = classForName("unnamed.TournamentRegistrationHandler")) : pqClass);
    if (handler != null) {
      handler.onRegistrationResponse(bm);
    }

  }

  /**
   * onCompleted, onError and onClosed only release the binding under their Class key; they call no
   * handler.
   */
  public final void onCompleted() {
    removeOperationHandler(
        (pmClass == null) ? (pmClass = classForName("unnamed.pm")) : pmClass);
  }

  public final void onError() {
    removeOperationHandler(
        (plClass == null) ? (plClass = classForName("unnamed.pl")) : plClass);
  }

  public final void onClosed() {
    removeOperationHandler(
        (psClass == null) ? (psClass = classForName("unnamed.ps")) : psClass);
  }

  /**
   * Binds a TournamentLinkHandler and sends code 57, with tress in field 1, tressMessage in field
   * 2 and object in field 3. Null values are left out, and onTournamentEnd delivers the reply.
   */
  public static void requestTournamentUpdate(TournamentLinkHandler handler,
                                              Integer tress,
                                              Integer tressMessage,
                                              String object)
  {
    if (getInstance().bindHandlerToOperation((tournamentLinkHandlerClass == null) ?
        (tournamentLinkHandlerClass = classForName("unnamed.TournamentLinkHandler")) : tournamentLinkHandlerClass, handler, true, true)) {
      TournamentServiceCodec codec = (TournamentServiceCodec) getInstance().messagesHandler;
      String tournamentid_dNameMessage          = object;
      Integer table_mID         = tressMessage;
      Integer misc = tress;
      TournamentServiceCodec codec1 = codec;
      ProtoWriter writer = ProtoWriter.create();
      if (misc != null) {
        writer.writeInteger(1, misc);
      }
      if (table_mID != null) {
        writer.writeInteger(2, table_mID);
      }
      if (tournamentid_dNameMessage != null) {
        writer.writeString(3, tournamentid_dNameMessage);
      }
      codec1.send(57, writer.toByteArray());
    }
  }


  /**
   * Reply path for the TournamentLinkHandler overload of requestTournamentUpdate.
   */
  public final void onTournamentEnd(Long invitationId) {

    TournamentLinkHandler progress = (TournamentLinkHandler)removeOperationHandler(
        (tournamentLinkHandlerClass == null) ? (tournamentLinkHandlerClass = classForName("unnamed.TournamentLinkHandler")) : tournamentLinkHandlerClass);
    if (progress != null) {
      progress.onInvitationAccepted(invitationId);
    }

  }

  /**
   * Broadcasts a tournament event. The code in bSeatActive is turned into a name only for the
   * debug log: 16 logs TOURNAMENT_MEMBER_ACCEPT_INVITATION, and an unlisted 99 logs unknown #99.
   * Every registered handler then gets the raw values.
   */
  public final void onStateChanged(
      int bSeatActive,
      Long event,
      int tournamentid,
      String Tournamentname,
      Long tournamentId,
      Boolean bTimer,
      Long tressMessage,
      RecordEntry screenDescriptor_gid,
      String dNameMessage,
      int tressEntryMessage,
      DocumentMessage mapMessage,
      Long id)

  {
    // The whole dispatch holds the shared lock, so it cannot interleave with onSeatTaken's
    // forwarding.
    synchronized (Lock.getLock()) {

      String event1;

      switch (bSeatActive) {
        case 16:
          event1 = "TOURNAMENT_MEMBER_ACCEPT_INVITATION";
          break;
        case 17:
          event1 = "TOURNAMENT_MEMBER_DECLINE_INVITATION";
          break;
        case 13:
          event1 = "TOURNAMENT_MEMBER_STATUS_CHANGED";
          break;
        case 20:
          event1 = "TOURNAMENT_TABLE_CREATED";
          break;
        case 14:
          event1 = "TOURNAMENT_MEMBER_TABLE_CHANGED";
          break;
        case 21:
          event1 = "TOURNAMENT_TABLE_DESTROYED";
          break;
        case 34:
          event1 = "MEMBER_TABLE_CHANGED";
          break;
        case 33:
          event1 = "MEMBER_STACK_CHANGED";
          break;
        case 55:
          event1 = "TOURNAMENT_MEMBER_PRIZE_ACCRUED";
          break;
        case 30:
          event1 = "MEMBER_SHOW";
          break;
        case 31:
          event1 = "MEMBER_HIDE";
          break;
        case 32:
          event1 = "MEMBER_PRIZE_ACCRUED";
          break;
        case 40:
          event1 = "PRIZE_TABLE_CHANGED";
          break;
        case 12:
          event1 = "TOURNAMENT_MEMBERS_AMOUNT_CHANGED";
          break;
        case 4:
          event1 = "TOURNAMENT_REGISTRATION_STATUS_CHANGED";
          break;
        case 50:
          event1 = "TOURNAMENT_BREAK_WAITING";
          break;
        case 18:
          event1 = "TOURNAMENT_BREAK_STARTED";
          break;
        case 25:
          event1 = "TOURNAMENT_TABLE_MEMBERS_CHANGED";
          break;
        case 24:
          event1 = "TOURNAMENT_TABLE_CHANGED";
          break;
        case 6:
          event1 = "ADDON_PERIOD_STARTED";
          break;
        case 52:
          event1 = "ADDON_COMPLETED";
          break;
        case 5:
          event1 = "TOURNAMENT_PRIZE_POOL_CHANGED";
          break;
        case 3:
          event1 = "TOURNAMENT_STATUS_CHANGED";
          break;
        case 22:
          event1 = "TOURNAMENT_MATCH_STARTED";
          break;
        case 11:
          event1 = "TOURNAMENT_NOTIFICATION";
          break;
        case 1:
          event1 = "TOURNAMENT_INACTIVE";
          break;
        case 15:
          event1 = "TOURNAMENT_MEMBER_INVITED";
          break;
        case 51:
          event1 = "REBUY_COMPLETED";
          break;
        case 19:
          event1 = "TOURNAMENT_BREAK_FINISHED";
          break;
        case 8:
          event1 = "REBUY_PERIOD_STARTED";
          break;
        case 2:
          event1 = "TOURNAMENT_ACTIVE";
          break;
        case 53:
          event1 = "TOURNAMENT_PROPERTIES_CHANGED";
          break;
        case 23:
          event1 = "TOURNAMENT_MATCH_FINISHED";
          break;
        case 54:
          event1 = "REBUY_ADDON_AVAILABILITY_CHANGED";
          break;
        case 10:
          event1 = "REBUY_REQUESTED";
          break;
        case 9:
          event1 = "REBUY_PERIOD_ENDED";
          break;
        case 100:
          event1 = "SHOOTOUT_PROGRESS_CHANGED";
          break;
        case 7:
          event1 = "ADDON_PERIOD_ENDED";
          break;
        default:
          event1 = "unknown #" + bSeatActive;
          break;
      }
      GameShell.getLogger().
          debug("TournamentEvent. Type = " + event1);
      for (int i = 0; i < eventHandlers.size(); i++) {
        Listener h = (Listener)eventHandlers.elementAt(i);
        // Catching Throwable keeps one failing handler from stopping delivery to the rest.
        try {
          // The argument order differs from this method's own: id comes ninth and dNameMessage
          // last.
          h.tournamentEvent(bSeatActive, event, tournamentid, Tournamentname,
                                      tournamentId, bTimer, tressMessage, screenDescriptor_gid, id,
                                      tressEntryMessage, mapMessage, dNameMessage);
        } catch (Throwable t) {
          GameShell.getLogger().
              error("Error handling tournament event: " + t.toString());
          t.printStackTrace();
        }
      }
    }
  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, so a missing handler type surfaces as an
   * unchecked Error on first use.
   */
  private static Class classForName(String className) {
    Class clazz = null;
    try {
      clazz = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return clazz;
  }

}
