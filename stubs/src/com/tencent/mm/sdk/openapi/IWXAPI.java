// Stand-in for the WeChat SDK (none served).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	boolean sendReq(SendMessageToWX.Req pReq);
}
