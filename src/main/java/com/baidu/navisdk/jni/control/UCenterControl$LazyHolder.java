package com.baidu.navisdk.jni.control;

/**
 * Holder class: the instance is created on the first getInstance call, and the JVM makes this
 * thread-safe.
 */
class UCenterControl$LazyHolder {
	static final UCenterControl sInstance = new UCenterControl();

	private UCenterControl$LazyHolder() {
	}
}
