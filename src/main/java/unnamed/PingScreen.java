/*
 * Connection-check screen that sends ten numbered pings from a PingThread and lists each
 * round-trip time. After the tenth result it adds the minimum, maximum, average and lost count.
 * runPings sends each request and waits on pingLock for up to 30 seconds. handleEvent receives the
 * answered number from the network layer, or -1 from runPings on timeout, then records the result
 * and wakes the waiting thread. onClose sets stopped and wakes the thread so the loop ends.
 */
package unnamed;

public final class PingScreen extends BaseScreen implements Listener {
	private boolean stopped;
	/**
	 * This counter is static, so ping numbers keep rising across screens. An answer is current
	 * only when its number equals pingRunCount - 1, the last one sent.
	 */
	private static int pingRunCount;
	/**
	 * The 1-based number of the next result to show. runPings compares it with its own count to
	 * tell that no answer came.
	 */
	private int pingCount;
	private long minPing;
	private long maxPing;
	private long totalPing;
	private byte lostCount;
	private long pingStartTime;
	private long lastPing;
	private Object pingLock;
	private Container2 pingList;

	static {
		PingScreen.pingRunCount = 0;
	}

	public PingScreen() {
		super();
		this.lastPing = 0L;
		this.pingLock = new Object();
		this.pingList = new Container2();
		this.pingList.setPadding(10, Features.getDisplayMode(), 5, 0);

		ScreenFactory.loadCachedIcon(-14);
		this.showWithLabel(this.pingList, "_checkcon", 335, -14, true);
		this.relayout();
		NetworkManager.setForwardListener(this);
		new PingThread(this).start();
	}

	final void runPings() {
		this.pingCount = 1;
		// minPing starts at the 30-second wait limit, so the first answered ping always lowers it.
		this.minPing = 30000L;
		this.maxPing = 0L;
		this.totalPing = 0L;
		this.lostCount = 0;
		int n = 0;
		this.stopped = false;
		while (n < 10 && !this.stopped) {
			++n;
			synchronized (this.pingLock) {
				// The start time is set and the request sent while pingLock is held. An answer's
				// notifyAll also needs pingLock, so it cannot be lost before wait begins.
				this.pingStartTime = System.currentTimeMillis();
				NetworkManager.requestService(PingScreen.pingRunCount++);
				try {
					this.pingLock.wait(30000L);
				} catch (InterruptedException ex) {}
			}
			// no answer within the wait: the ping is counted lost (-1)
			if (!this.stopped && this.pingCount == n) {
				this.handleEvent(-1);
			}
			// keep at least one second between pings
			final long n2;
			// lastPing is the last measured time: a 300 ms answer leaves a 700 ms pause. After a
			// timeout lastPing is about 30000, so there is no pause.
			if ((n2 = 1000L - this.lastPing) > 0L) {
				synchronized (this.pingLock) {
					try {
						this.pingLock.wait(n2);
					} catch (InterruptedException ex2) {}
				}
			}
			// lastPing is reset so that a stale value cannot shorten the next pause.
			this.lastPing = 0L;
		}
	}

	protected final void onAction(final int n) {
	}

	public final void onAction(final int n, final Item2 source, final Item2 item) {
		GameShell.getLogger().debug(new StringBuffer().append("onAction(").append(n).append(")").toString());
		switch (n) {
			case 8: {
				this.hide(0);
				break;

			}
		}
	}

	public final void onClose() {
		// stopped is set before the thread is woken, so the woken loop skips lost-ping handling
		// and ends.
		this.stopped = true;
		try {
			synchronized (this.pingLock) {
				this.pingLock.notifyAll();
			}
		} catch (Exception ex) {}
		// The forward listener is removed, so later answers no longer reach this screen.
		NetworkManager.clearForwardListener();
	}

	public final void handleEvent(final int n) {
		if (n >= 0 && n < PingScreen.pingRunCount - 1) {
			return; // a late answer: its ping was counted lost when its wait ran out
		}
		// A -1 timeout also sets lastPing, to roughly the full wait.
		this.lastPing = System.currentTimeMillis() - this.pingStartTime;
		String s;
		// Only -1 reaches this branch, because older answer numbers returned above.
		if (n < PingScreen.pingRunCount - 1) {
			s = new StringBuffer().append("_ping #").append(this.pingCount).append(": _lost").toString();
			++this.pingCount;
			++this.lostCount;
		} else {
			s = new StringBuffer().append("_ping #").append(this.pingCount).append(": ").append(this.lastPing).append("_ms").toString();
			++this.pingCount;
			this.totalPing += this.lastPing;
			if (this.lastPing < this.minPing) {
				this.minPing = this.lastPing;
			}
			if (this.lastPing > this.maxPing) {
				this.maxPing = this.lastPing;
			}
			// Only an answered ping wakes runPings early; a -1 comes from runPings' own thread.
			synchronized (this.pingLock) {
				this.pingLock.notifyAll();
			}
		}
		if (!this.stopped) {
			synchronized (Lock.getLock()) {
				this.pingList.addChild(new Label(s));
				// pingCount has already been increased, so pingCount - 1 == 10 means the tenth
				// result was just added.
				if (this.pingCount - 1 == 10) {
					// For example, 1200 ms in total over 8 answers gives an average of 150; when
					// all pings are lost the average shows 0.
					final int answered = 10 - this.lostCount;
					this.pingList.addChild(new Label("---------------"));
					this.pingList.addChild(new Label(new StringBuffer().append("_pingmin: ").append(this.minPing).append("_ms").toString()));
					this.pingList.addChild(new Label(new StringBuffer().append("_pingmax: ").append(this.maxPing).append("_ms").toString()));
					this.pingList.addChild(new Label(new StringBuffer().append("_pingaver: ").append(answered > 0 ? this.totalPing / answered : 0L).append("_ms").toString()));
					this.pingList.addChild(new Label(new StringBuffer().append("_pinglost: ").append(this.lostCount).toString()));
				}
				// Scrolls so the newest label is visible, including the last summary line.
				this.pingList.getChildAt(this.pingList.getChildCount() - 1).scrollIntoView();
			}
		}
	}
}
