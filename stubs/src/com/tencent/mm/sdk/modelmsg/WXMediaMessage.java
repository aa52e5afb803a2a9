// Stand-in for the WeChat SDK (none served).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(final WXWebpageObject pMediaObject) {
		this.mediaObject = pMediaObject;
	}
}
