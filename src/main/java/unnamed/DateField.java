package unnamed;

public class DateField extends Item2 {
}
