/*
 * Stand-in for the location SDK: the lifecycle of its network-driven parts (the name is the SDK's).
 */
package com.baidu.location;

interface NetworkLifecryle extends Lifecycle {
	void disable();

	void scheduleCheck();
}
