/*
 * Stand-in for the navigation engine: a sensor reading (compass direction).
 */
package com.baidu.navisdk.model.datastruct;

public class SensorData {
	public float direction;
}
