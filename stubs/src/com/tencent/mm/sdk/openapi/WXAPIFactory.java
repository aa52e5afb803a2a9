// Stand-in for the WeChat SDK (none served): hands each request to the WeChat app as an Intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context pContext, final String pAppId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(final SendMessageToWX.Req pReq) {
				final Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appId", pAppId)
						.putExtra("transaction", pReq.transaction).putExtra("scene", pReq.scene)
						.putExtra("title", pReq.message.title).putExtra("description", pReq.message.description)
						.putExtra("webpageUrl", pReq.message.mediaObject.webpageUrl)
						.putExtra("thumbData", pReq.message.thumbData);
				pContext.startActivity(intent);
				// Always true here, unlike the WeChat SDK, whose sendReq returns false when
				// sending fails.
				return true;
			}
		};
	}
}
