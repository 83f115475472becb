package com.example.util;

/**
 * Values of CMainActivity.sourceFlag, the one slot that tells whether a prompt may open: a pushed
 * destination or a dial-out prompt waits while it is not IDLE.
 */
public class AppState {
	/**
	 * The only value that lets a waiting prompt open. ROUTE_PLAN equals NAVIGATE, so a switch
	 * cannot have a case for each.
	 */
	public static final int IDLE = 0;
	/**
	 * A destination prompt is counting down, or navigation was started from it; the navigator
	 * screen clears it, as backing out of the route plan screen does.
	 */
	public static final int NAVIGATE = 1;
	/** A dial-out prompt is counting down. */
	public static final int DIALOUT = 2;
	/** A phone-line talk is connected. */
	public static final int connected = 3;
	/** The user is planning a route: the same value as NAVIGATE, cleared the same ways. */
	public static final int ROUTE_PLAN = NAVIGATE;
}
