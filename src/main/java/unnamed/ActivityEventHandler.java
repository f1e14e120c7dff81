/*
 * A container screen that routes window events, menu commands and key presses. When window 9
 * closes in certain states it calls GameShell.exit, and command 8 either shows the exit dialog or
 * destroys this window. Command 522 reloads the factory and destroys this window, while every
 * other command goes to the parent factory. Keys 2/52 and 5/54 step the banners back and forward.
 */
package unnamed;

final class ActivityEventHandler extends ContainerScreen {
   ActivityEventHandler(GameWindowFactory parent) {
      this.showUserBar = false;
      this.parent = parent;
   }

   public final void onAttach(Style reader) {
   }

   public final void onAction(int what, Item2 sender, Item2 data) {
      switch(what) {
      case 2:
         BaseScreen currentWindow = (BaseScreen)data;
         // Exits only for window id 9 when its state is 1, or its state is 2 with result code 1;
         // && binds tighter than ||, so the result code matters only in state 2.
         if(currentWindow.getId() == 9 && (currentWindow.state == 1 || currentWindow.state == 2 && currentWindow.resultCode == 1)) {
            GameShell.exit();
         }
         break;
      case 3:
      case 4:
      case 5:
      case 6:
      default:
         break;
      case 7:
         ScreenFactory.showInvitationText();
         break;
      case 8:
         // Window id 0 shows the exit dialog instead of being destroyed; any other id destroys
         // itself.
         if(this.getId() == 0) {
            BannerManager.showExitDialog();
         } else {
            WindowManager.destroyWindow2(this.getId(), true);
         }
      }

   }

   protected final void onAction(int commandId) {
      switch(commandId) {
      case 522:
         Lock.initFocus(this);
         GameWindowFactory.reload();
         WindowManager.destroyWindow2(this.getId(), true);
         break;
      default:
         // Every command other than 522 is passed to the parent, so this screen acts on just one
         // command itself.
         this.parent.handleCommand(commandId);
      }

   }

   public final boolean onKeyPressed(int keyCode) {
      switch(keyCode) {
      // True marks these four codes as handled here; any other key returns false.
      case 2:
      case 52:
         BannerManager.showPreviousBanner();
         return true;
      case 5:
      case 54:
         BannerManager.showNextBanner();
         return true;
      default:
         return false;
      }
   }

   public boolean showUserBar;
   private final GameWindowFactory parent;
}
