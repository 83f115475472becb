/*
 * Stand-in for the navigation engine: one location fix as the engine hands it on.
 */
package com.baidu.navisdk.model.datastruct;

public class LocData implements Cloneable {
	public double longitude;
	public double latitude;
	public double altitude;
	public float speed;
	public float direction;
	public float accuracy;
	public int satellitesNum;

	@Override
	public LocData clone() {
		try {
			return (LocData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
