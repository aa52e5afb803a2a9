// Stand-in for the WeChat SDK (none served).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
