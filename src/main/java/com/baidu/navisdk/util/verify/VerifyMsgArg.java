package com.baidu.navisdk.util.verify;

/**
 * The server's answer, passed from the request thread to the main thread.
 */
class VerifyMsgArg {
	final int status;
	final long uid;
	final String msg;

	VerifyMsgArg(int status, long uid, String msg) {
		this.status = status;
		this.uid = uid;
		this.msg = msg;
	}
}
