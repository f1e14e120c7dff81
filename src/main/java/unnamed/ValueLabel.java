package unnamed;

public class ValueLabel extends Label {
}
