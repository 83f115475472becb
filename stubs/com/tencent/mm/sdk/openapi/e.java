// Stand-in for the chat app's share SDK: the API handle an app gets from n.a(...).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface e {
	/** Whether the chat app is there to take a request. */
	boolean a();

	/** Registers the app id that later requests are sent under. */
	boolean a(String appId);

	/** Sends a request to the chat app. */
	boolean a(a req);

	/** Hands the request or answer carried by an intent to the handler; false if it carries none. */
	boolean a(Intent intent, f handler);
}
