/*
 * Main loop that ticks Lock and repaints the canvas roughly every 30 ms while GameShell.running
 * holds.
 */
package unnamed;

final class RepaintThread extends Thread {
	RepaintThread(String name){
		super(name);
	}

	public final void run() {
		GameShell.running = true;
		long prevTime = System.currentTimeMillis() - 30;
		while (GameShell.running) {
			try {
				final long now = System.currentTimeMillis();
				final long time;
				// If the clock went backwards, the loop acts as if exactly one frame passed.
				if (now < prevTime) {
					prevTime = now - 30;
				}
				final long timePassed = now - prevTime;
				// The thread waits for whatever remains of the 30 ms frame, but at least 10 ms;
				// for example, 12 ms elapsed waits 18 and 50 ms elapsed waits 10.
				time = Math.max(30 - timePassed, 10);
				synchronized (this) {
					wait(time);
				}
				final long time2 = System.currentTimeMillis();
				final int TIME_QUANT = (int) (time2 - prevTime);
				prevTime = time2;
				// The measured elapsed time, passed through Text.clamp with 200, becomes the tick
				// length.
				int tick = Text.clamp(TIME_QUANT, 200);
				synchronized (Lock.getMonitor()) {
					Lock.tick(tick);
				}
				GameShell.canvas.repaint();
				GameShell.canvas.serviceRepaints();
			} catch (InterruptedException e) {
			} catch (Throwable e) {
				GameShell.getLogger().error("main thread ERROR: " + e.toString());
				e.printStackTrace();
			}
		}
	}
}
