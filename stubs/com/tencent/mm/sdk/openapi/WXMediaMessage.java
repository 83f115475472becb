// Stand-in for the chat app's share SDK: a message with a title, a description, a thumbnail and one media object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/** What a message carries (a web page, app data). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
