/*
 * Writes debug and error messages to standard output, prefixed with [D] or [E].
 */
package unnamed;

final class ConsoleLogger implements Logger {
    public ConsoleLogger() {
    }

    public final void debug(String message) {
        System.out.println(new StringBuffer().append("[D]").append(message).toString());
    }

    public final void error(String message) {
        System.out.println(new StringBuffer().append("[E]").append(message).toString());
    }
}
