// Stand-in for the chat app's share SDK: the callbacks an entry activity registers through e.a(Intent, f).
package com.tencent.mm.sdk.openapi;

public interface f {
	/** A request coming from the chat app. */
	void a(a req);

	/** The chat app's answer to a request sent before. */
	void a(b resp);
}
