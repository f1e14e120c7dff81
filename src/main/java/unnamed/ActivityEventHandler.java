package unnamed;

final class ActivityEventHandler extends ContainerScreen {
   ActivityEventHandler(GameWindowFactory parent) {
      this.active = false;
      this.parent = parent;
   }

   public final void onAttach(Style reader) {
   }

   public final void onMessage(int what, Item2 sender, Item2 data) {
      switch(what) {
      case 2:
         BaseScreen currentWindow = (BaseScreen)data;
         if(currentWindow.getId() == 9 && (currentWindow.mode == 1 || currentWindow.mode == 2 && currentWindow.getPage() == 1)) {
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
         this.setFocusedIndex(0);
         GameWindowFactory.reload();
         break;
      default:
         this.parent.handleCommand(commandId);
      }

   }

   public final boolean onKeyPressed(int keyCode) {
      switch(keyCode) {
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

   private boolean active;
   private final GameWindowFactory parent;
}
