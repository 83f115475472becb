/*
 * Stand-in for the navigation engine: its guidance constants, here the tables that map the
 * engine's assist detail types to icon indexes (assist type; joint: left/right merge; blind
 * bend: left/right/reverse; slope: up/down; rock fall: left/right; narrow: both/left/right).
 */
package com.baidu.navisdk.comapi.routeguide;

public class RouteGuideParams {
	public static final int[] AssistType = { 0, 1, 0, 1, 2, 0, 1, 0, 1, 0, 1, 2, 0, 1, 0, 1 };
	public static final int[] JointType = { 0, 1 };
	public static final int[] BlindBendType = { 0, 1, 2 };
	public static final int[] SlopType = { 0, 1 };
	public static final int[] RockFallType = { 0, 1 };
	public static final int[] NarrowType = { 0, 1, 2 };
}
