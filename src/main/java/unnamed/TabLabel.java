package unnamed;

public class TabLabel extends Label {
}
