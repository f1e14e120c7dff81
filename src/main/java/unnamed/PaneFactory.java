package unnamed;

/** The maker of a tournament screen's panes; the chess tournament screen uses the standard panes. */
public class PaneFactory {
}
