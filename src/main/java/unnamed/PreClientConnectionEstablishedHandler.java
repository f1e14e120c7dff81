/*
 * Static state machine with three states: 0 none, 1 requesting tournament kinds, and 2 finish.
 * setState logs each transition. Entering state 1 registers the tournament reject handler.
 * Entering state 2 moves ClientConnectionManager to the stored target and then falls back to state
 * 0.
 */
package unnamed;

public final class PreClientConnectionEstablishedHandler
{
  private static int state;
  private static int targetState;
  
  public static void startFinish(int targetState)
  {
    PreClientConnectionEstablishedHandler.targetState = targetState;
    setState(2);
  }
  
  public static void setState(int newState)
  {
    // Loops until state equals newState; for example, startFinish(7) goes from 0 to 2, calls
    // setStateTo(7), then goes from 2 to 0 and stops, while setting the current state does
    // nothing.
    while (state != newState)
    {
      int oldState = state;
      state = newState;
      newState = state;
      String str = new StringBuffer().append("onStateChanged(): from ").append(stateName(oldState)).append(" to ").append(stateName(newState)).toString();
      GameShell.getLogger().debug(new StringBuffer().append("[PreClientConnectionEstablishedHandler] ").append(str).toString());
      switch (newState)
      {
      case 1: 
        TournamentService2.registerRejectHandler();
        return;
      case 2: 
        ClientConnectionManager.setStateTo(targetState);
        // after finishing, fall back to STATE_NONE
        newState = 0;
        continue;
      }
      break;
    }
  }
  
  private static String stateName(int state)
  {
    switch (state)
    {
    case 0: 
      return "STATE_NONE";
    case 1: 
      return "STATE_REQUEST_TOURNAMENTS_KINDS";
    case 2: 
      return "STATE_FINISH";
    }
    return new StringBuffer().append("UNKNOWN_STATE[").append(state).append("]").toString();
  }
}
