/*
 * Stand-in for the location SDK: told when a server request starts and what time the server sent.
 */
package com.baidu.location;

interface ServerTimeListener {
	void markStart();

	void applyServerTime(String timestamp);
}
