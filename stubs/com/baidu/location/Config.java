/*
 * Stand-in for the location SDK: its settings (the retry delay of the Wi-Fi check loop, in ms).
 */
package com.baidu.location;

class Config {
	static long retryDelay = 3000;
}
