// Stand-in for the chat app's share SDK: the answer to a request; a is its error code (0 = done).
package com.tencent.mm.sdk.openapi;

public class b {
	public int a;
}
