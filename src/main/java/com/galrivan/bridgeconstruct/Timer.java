package com.galrivan.bridgeconstruct;

/**
 * The interval is in milliseconds, compared against System.currentTimeMillis().
 */
public class Timer {
	//time between interval event
	private int interval;
	//is the timer enabled
	private boolean enabled;
	//time the timer was enabled
	private long startTime = 0;
	
	/**
	 * Calling start again restarts counting from now.
	 */
	public void start() {
		enabled = true;
		startTime = System.currentTimeMillis();
	}
	public void stop() {
		enabled = false;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public int getInterval() {
		return interval;
	}
	/**
	 * determines if the timer has ticked
	 * @return
	 */
	public boolean tick() {
		// Polled, with at most one tick per call. A tick resets the start to now, so a late poll
		// pushes later ticks back instead of catching up. An interval of 0 ticks on every call.
		if (!enabled) {
			return false;
		}
		//if the interval time since the timer had started has passed
		if( System.currentTimeMillis() >= startTime + interval ) {
			//reset the timer
			startTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}
}
