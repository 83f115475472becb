// Stand-in for the chat app's share SDK: the chat app's request to show a message in the app (command type 4).
package com.tencent.mm.sdk.openapi;

public class m extends a {
	public WXMediaMessage b;

	@Override
	public int a() {
		return 4;
	}
}
