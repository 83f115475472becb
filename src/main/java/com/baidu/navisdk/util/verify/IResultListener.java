package com.baidu.navisdk.util.verify;

import java.io.IOException;

/**
 * Told the outcome of one verification request.
 */
interface IResultListener {
	void onIoError(IOException e);

	void onResult(int status, String msg, long uid);

	void onServerRespError(String msg);
}
