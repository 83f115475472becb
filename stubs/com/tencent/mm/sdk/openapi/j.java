// Stand-in for the chat app's share SDK: the request that sends a message to a chat (command type 2).
package com.tencent.mm.sdk.openapi;

public class j extends a {
	/** The transaction id. */
	public String a_3;
	public WXMediaMessage b;
	/** The scene: 0 = a chat. */
	public int c;

	@Override
	public int a() {
		return 2;
	}
}
