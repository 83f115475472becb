/*
 * Stand-in for the navigation engine: its integer map point (Mercator x/y).
 */
package com.baidu.nplatform.comapi.basestruct;

public class Point {
	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
