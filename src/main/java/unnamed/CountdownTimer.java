/*
 * Shows a time value as text. start builds a TimeRemaining from a millisecond amount, and each
 * tick moves it down or up by the real wall-clock time since the last refresh. A refresh happens
 * only when the frame time summed in elapsed reaches nextStep, which is taken from the smaller
 * fields that the text does not show. refreshText writes the prefix and the two largest non-zero
 * units into one static buffer and passes it to setText. A countdown that reaches zero stops
 * itself and calls the listener's onCountdownEnd once.
 */
package unnamed;

public final class CountdownTimer extends MultilineText {
	private TimeRemaining remaining;
	private long lastTick;
	private long elapsed;
	/**
	 * Frame milliseconds to collect before the next refresh; zero makes the first tick after start
	 * refresh at once.
	 */
	private long nextStep = 0L;

	private boolean running = false;
	private boolean countDown;
	/**
	 * 1 gives unit-labelled text from Localizer; 0, set by useCompactFormat, gives colon-separated
	 * or days-only text.
	 */
	private int format = 1;
	private String prefix = null;
	private Listener listener;

	public final void start(long timeMillis, boolean countDown) {
		this.lastTick = System.currentTimeMillis();
		this.remaining = new TimeRemaining(timeMillis);
		this.running = true;
		this.countDown = countDown;
		this.elapsed = 0L;
		this.nextStep = 0L;
		System.currentTimeMillis();
		// remaining must be set before this call, because refreshText reads its fields.
		this.refreshText();
	}

	public final void stop() {
		this.running = false;
	}

	protected final void tick(int millis) {
		super.tick(millis);
		if (!running) {
			return;
		}

		elapsed += millis;
		// Frame millis only decide when to refresh; the amount applied is measured from lastTick,
		// so slow or skipped frames lose no time.
		if (elapsed >= nextStep) {
			long now = System.currentTimeMillis();
			if (countDown) {
				remaining.advance(-(now - lastTick));
			} else {
				remaining.advance(now - lastTick);
			}

			lastTick = now;
			refreshText();
			elapsed = 0L;

			// задаем время до следующего обновления
			if (remaining.days > 0) {
				if (countDown) {
					// E.g. 3 d 4 h 10 min 5 s left gives 10*60000 + 5000 = 605000 ms.
					nextStep = remaining.minutes * 60L * 1000L + remaining.seconds * 1000L;
				} else {
					nextStep = 3600L * 1000L - remaining.minutes * 60L * 1000L - remaining.seconds * 1000L;
				}
			} else if (remaining.hours > 0) {
				if (countDown) {
					nextStep = remaining.seconds * 1000L;
				} else {
					// E.g. seconds 15 when counting up gives 60000 - 15000 = 45000 ms.
					nextStep = 60L * 1000L - remaining.seconds * 1000L;
				}
			} else if (remaining.minutes > 0 || remaining.seconds > 0 || !countDown) {
				nextStep = 1000L;
			} else {
				// Only a countdown whose fields are all zero or less gets here; running goes false
				// first, so the listener is called once.
				running = false;
				if (listener != null) {
					listener.onCountdownEnd();
				}
			}
		}
	}

	/**
	 * One buffer shared by every timer; refreshText locks it and clears it before each use.
	 */
	private static StringBuffer sharedBuffer = new StringBuffer();

	private static void appendTwoDigits(StringBuffer buffer, int value) {
		// Display negative values
		if (value > -10 && value < 0) {
			// E.g. -5 gives "-05"; -10 and below fall through and print as they are.
			buffer.append('-').append('0').append(-value);
		} else {
			if (value >= 0 && value < 10) {
				buffer.append('0');
			}

			// Values of 10 and up are printed whole, so 123 stays "123".
			buffer.append(value);
		}
	}

	private void refreshText() {
		int days = remaining.days;
		synchronized (sharedBuffer) {
			sharedBuffer.setLength(0);
			if (prefix != null) {
				sharedBuffer.append(prefix);
			}

			if (days > 0) {
				int hours = remaining.hours;
				switch (format) {
					case 1:
						appendTwoDigits(sharedBuffer, days);
						sharedBuffer.append(Localizer.translate("_timerdays"));
						sharedBuffer.append(" ");
						appendTwoDigits(sharedBuffer, hours);
						sharedBuffer.append(Localizer.translate("_timerhours"));
						break;
					default:
						appendTwoDigits(sharedBuffer, days);
						sharedBuffer.append(" _days");
						break;
				}
			} else {
				int hours = remaining.hours;
				int minutes = remaining.minutes;
				int seconds = remaining.seconds;

				if (hours > 0) {
					switch (format) {
						case 1:
							appendTwoDigits(sharedBuffer, hours);
							sharedBuffer.append(Localizer.translate("_timerhours"));
							sharedBuffer.append(" ");
							appendTwoDigits(sharedBuffer, minutes);
							sharedBuffer.append(Localizer.translate("_timerminutes"));
							break;
						default:
							appendTwoDigits(sharedBuffer, hours);
							sharedBuffer.append(':');
							appendTwoDigits(sharedBuffer, minutes);
							break;
					}
				} else {
					switch (format) {
						case 1:
							if (minutes > 0) {
								appendTwoDigits(sharedBuffer, minutes);
								sharedBuffer.append(Localizer.translate("_timerminutes"));
								sharedBuffer.append(" ");
							}

							appendTwoDigits(sharedBuffer, seconds);
							sharedBuffer.append(Localizer.translate("_timerseconds"));
							break;
						default:
							appendTwoDigits(sharedBuffer, minutes);
							sharedBuffer.append(':');
							appendTwoDigits(sharedBuffer, seconds);
							break;
					}
				}
			}

			setText(sharedBuffer.toString());
		}
	}

	/**
	 * Takes effect at the next refresh; null means no prefix.
	 */
	public final void setPrefix(String text) {
		this.prefix = text;
	}

	public final void useCompactFormat() {
		this.format = 0;
	}

	public final void setListener(Listener listener) {
		this.listener = listener;
	}
}
