package unnamed;

public class ChoiceField extends Item2 {
}
