// Stand-in for the chat app's share SDK: the base of a request; a() is its command type.
package com.tencent.mm.sdk.openapi;

public abstract class a {
	public abstract int a();
}
