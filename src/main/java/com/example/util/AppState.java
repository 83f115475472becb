package com.example.util;

/**
 * Values of CMainActivity.sourceFlag, the one slot that tells whether a prompt may open: a pushed
 * destination or a dial-out prompt waits while it is not IDLE.
 */
public class AppState {
	public static final int IDLE = 0;
	/** A destination prompt is counting down. */
	public static final int NAVIGATE = 1;
	/** A dial-out prompt is counting down. */
	public static final int DIALOUT = 2;
	/** A phone-line talk is connected. */
	public static final int connected = 3;
	/** The user is planning a route. */
	public static final int ROUTE_PLAN = 4;
	/** Navigation was started from a prompt; the navigator screen clears it. */
	public static final int STARTNAV = 5;
}
