package unnamed;

public class ContactVector {
}
