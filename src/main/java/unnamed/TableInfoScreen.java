package unnamed;

/** The properties of a chess table (window 800): its game, time control, stake and players. */
final class TableInfoScreen extends BaseScreen {
    private final GameTable game;

    TableInfoScreen(int width, int height, GameTable game) {
        super(width, height, "_gameprops");
        this.game = game;
        buildTableView();
    }

    final void buildTableView() {
        Container2 box = ScreenFactory.createVerticalBox();
        GameWindowFactory factory = (GameWindowFactory) WindowManager.getWindowFactory();
        MultilineText text = new MultilineText(factory.getDescription(game.tableInfo) + factory.getTitle(game.tableInfo));
        box.addChild(text);
        for (int i = 0; i < game.places.size(); i++) {
            Seat seat = (Seat) game.places.elementAt(i);
            if (!seat.isEmpty()) {
                box.addChild(new Label(seat.getName()));
            }
        }
        showWithLabel(box, "_gameprops", 800, -12, false);
    }

    final void onCloseRequested() {
        autoClose = true;
    }

    protected final void onAction(int itemId) {
        hide(itemId);
    }

    // its soft key closes it
    public final void onAction(int event, Item2 source, Item2 target) {
        if (event == 7 || event == 8) {
            hide(0);
        }
    }
}
