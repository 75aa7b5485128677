/*
 * Wraps a single long time value behind plain get and set accessors.
 */
package com.rennevel.entity;

public class OptTime {

	long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
