package unnamed;

public class Motion extends Container {
}
