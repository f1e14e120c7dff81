package unnamed;

// Runs a task on its own thread, away from the event thread.
final class TaskRunner {
    static void execute(Runnable task) {
        new Thread(task).start();
    }
}
