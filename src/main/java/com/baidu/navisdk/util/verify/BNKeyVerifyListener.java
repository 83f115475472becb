package com.baidu.navisdk.util.verify;

/**
 * Told the outcome of the key verification.
 */
public interface BNKeyVerifyListener {
	void onVerifySucc();

	void onVerifyFailed(int status, String message);
}
