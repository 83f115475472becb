package com.baidu.navisdk.jni.control;

/**
 * Holder class: the instance is built on first getInstance call, with JVM class init making it
 * thread-safe.
 */
class TrajectoryControl$LazyHolder {
	static final TrajectoryControl sInstance = new TrajectoryControl();

	private TrajectoryControl$LazyHolder() {
	}
}
