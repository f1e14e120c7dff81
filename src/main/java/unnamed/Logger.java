package unnamed;

/**
 * Sink for log lines, split into debug and error messages.
 */
public interface Logger {
	void debug(String text);

	void error(String text);
}
