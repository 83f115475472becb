package com.baidu.navisdk.comapi.asr;

/** Receives the result of a recognition pass. */
public interface Callback<T> {
	/**
	 * T is the result type the recognition pass delivers, chosen by the caller.
	 */
	void callback(T data);
}
