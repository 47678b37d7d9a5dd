/*
 * Base for runnable jobs scheduled by AlarmTimer, carrying the random reference AlarmTimer uses as
 * their key plus the repeat flag and period it sets.
 */
package cn.mibetia.common.util;

import java.util.Random;

abstract public class AlarmTask implements Runnable {

	private int reference;
	private boolean repeating;
	private long period;

	/**
	 * The reference may be any int, negative included; two tasks that draw the same value share
	 * one slot in AlarmTimer's map.
	 */
	protected AlarmTask() {
		// random identifier
		reference = new Random().nextInt();
	}

	public int getReference() {
		return reference;
	}

	public boolean isRepeating() {
		return this.repeating;
	}

	public void setRepeating(boolean repeating) {
		this.repeating = repeating;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("AlarmTask");
		sb.append("{reference=").append(reference);
		sb.append('}');
		return sb.toString();
	}


}
