/*
 * Offers four piece types for a transformation and writes the chosen one into the target Square,
 * then hides itself and refreshes the board. Each option's widget id is its piece type, so the
 * focused id or the selected item reaches selectPiece unchanged.
 */
package unnamed;

public final class PromotionForm extends BaseScreen
{

  private Game game;
  private Square target;

  PromotionForm(Game game, Square target)
  {
    this.target = target;
    this.game = game;
    ScreenFactory.loadCachedIcon(-12);
    Container2 menuBox = ScreenFactory.createVerticalBox();
    menuBox.setPadding(0, 5, 0, 0);
    // Options are listed in the order 1, 3, 6, 5.
    menuBox.addChild(buildPieceOption(1));
    menuBox.addChild(buildPieceOption(3));
    menuBox.addChild(buildPieceOption(6));
    menuBox.addChild(buildPieceOption(5));
    Item2 panel = menuBox;
    show(panel, "_transformcaption", 1539, -12);
    relayout();
    panel.getRoot().setFocused(true);
  }

  private Item2 buildPieceOption(int pieceType)
  {
	PromotionForm self = this;
    int pieceId = pieceType;
    ScrollList wrapper = new ScrollList(5);
    wrapper.setAlign(2);
    wrapper.setId(pieceId);
    wrapper.setFocusable(true);
    IconItem icon = new IconItem(ResourceLoader.getSprite(51));
    // Sprite frames count from 0, so piece type 1 uses frame 0; state 1 is used when blackSide is
    // set.
    icon.setFrame(pieceId - 1);
    int visualState = self.game.gameState.blackSide ? 1 : 0;
    icon.setState(visualState);
    icon.setAlign(2);
    
    String translatedName = new StringBuffer().append("_piecename").append(pieceId).toString();
    Item2 nameLabel = new Label(translatedName);
    nameLabel.setFocused(true);
    nameLabel.setAlign(6);
    wrapper.addChild(icon);
    wrapper.addChild(nameLabel);
    return wrapper;
  }

  private void selectPiece(int pieceType)
  {
    // The type is cast to byte for Square.pieceType, and the form is hidden before the board is
    // refreshed.
    target.pieceType = ((byte)pieceType);
    Table.logInfo(new StringBuffer().append("Selected transformed piece type: ").append(pieceType).toString());
    hide(0);
    game.refreshBoard();
  }

  protected final void onAction(int selectedItem)
  {
    selectPiece(selectedItem);
  }

  public final void onAction(int command, Item2 widget, Item2 bar) {
    // Command 7 picks the focused option, whose id is its piece type.
    if (command == 7)
      selectPiece(getFocusedId());
  }
}
