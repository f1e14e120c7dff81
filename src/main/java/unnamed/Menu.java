package unnamed;

public class Menu extends BaseScreen {
}
