/*
 * Holds one listener registration: its reporting thresholds, provider name and per-record state.
 * Equality and hash use only the listener. Records for the same listener with different providers
 * or intervals therefore compare equal, so a search by one record finds any registration of that
 * listener.
 */
package com.qualelin.map.api.location;

public class ListenerRecord {
	public long minTime;
	public float minDistance;
	public MapLocationListener listener;
	public String provider;
	public boolean active = true;
	public MapLocation lastLocation = null;

	public ListenerRecord(long minTime, float minDistance,
			MapLocationListener listener, String provider) {
		this.minTime = minTime;
		this.minDistance = minDistance;
		this.listener = listener;
		this.provider = provider;
	}

	/**
	 * The hash must agree with equals, so it draws only on the listener; a null listener hashes to
	 * 31 (31 * 1 + 0).
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((listener == null) ? 0 : listener.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ListenerRecord other = (ListenerRecord) obj;
		// Two records whose listeners are both null count as equal.
		if (listener == null) {
			if (other.listener != null)
				return false;
		} else if (!listener.equals(other.listener))
			return false;
		return true;
	}

}
