/*
 * Gives the native game static entry points into Android. Each public request packs its arguments
 * into a Message and posts it to the Cocos2dxHandler stored by init. Results come back later
 * through the native callback methods declared here. init must run first, which
 * Cocos2dxActivity.onCreate does; until then sHandler is null and every request throws
 * NullPointerException.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Message;

import java.util.HashMap;

public class Cocos2dxHelper {
	// ===========================================================
	// Fields
	// ===========================================================

	public static String s_app_name;
	private static String sPackageName;
	private static Cocos2dxHandler sHandler;

	// ===========================================================
	// Methods
	// ===========================================================

	public static void init(final Activity pActivity, final Cocos2dxHandler pHandler) {
		Cocos2dxHelper.sHandler = pHandler;
		Cocos2dxHelper.sPackageName = pActivity.getPackageName();
		Cocos2dxHelper.s_app_name = pActivity.getApplicationInfo().loadLabel(pActivity.getPackageManager()).toString();
	}

	public static String getCocos2dxPackageName() {
		return Cocos2dxHelper.sPackageName;
	}

	/**
	 * Callbacks into the native game, bound in the library that Cocos2dxActivity loads; they carry
	 * each request's result back to the game.
	 */
	public static native void nativeegamepaycallback(final String pResult);

	public static native void nativeweixinpaycallback(final String pResult);

	public static native void nativechannellogincallback(final int pState, final String pCode);

	public static native void nativechannellogoutcallback(final int pState, final String pResult);

	public static native void do_messagebox_callback(final String pResult);

	public static native void nativeeditboxcallback(final String pText);

	public static void showDialog(final String pTitle, final String pMessage) {
		sendMessage(Cocos2dxHandler.HANDLER_SHOW_DIALOG, 0, new Cocos2dxHandler.DialogMessage(pTitle, pMessage));
	}

	public static void showEditBoxDialog(final String pTitle, final String pContent, final int pInputMode,
			final int pInputFlag, final int pReturnType, final int pMaxLength) {
		sendMessage(Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG, 0, new Cocos2dxHandler.EditBoxMessage(pTitle, pContent,
				pInputMode, pInputFlag, pReturnType, pMaxLength));
	}

	/**
	 * The only request that fills arg1: pType travels there, and every other request sends 0.
	 */
	public static void show_messagebox(final String pTitle, final String pMessage, final int pType) {
		sendMessage(Cocos2dxHandler.HANDLER_SHOW_MESSAGEBOX, pType, new Cocos2dxHandler.DialogMessage(pTitle, pMessage));
	}

	public static void open_url(final String pUrl) {
		sendMessage(Cocos2dxHandler.HANDLER_OPEN_URL, 0, pUrl);
	}

	public static void run_url(final String pPackageName) {
		sendMessage(Cocos2dxHandler.HANDLER_RUN_URL, 0, pPackageName);
	}

	public static void pay_weixinpay() {
		sendMessage(Cocos2dxHandler.HANDLER_WEIXINPAY, 0, null);
	}

	public static void share_wechat(final String pTitle, final String pMessage, final String pIcon, final String pUrl,
			final String pType) {
		sendMessage(Cocos2dxHandler.HANDLER_SHARE_WECHAT, 0,
				params("title", pTitle, "message", pMessage, "icon", pIcon, "url", pUrl, "type", pType));
	}

	public static void pay_egamepay(final String pOrderId, final String pProductId, final String pPrice) {
		sendMessage(Cocos2dxHandler.HANDLER_EGAMEPAY, 0,
				params("order_id", pOrderId, "product_id", pProductId, "price", pPrice));
	}

	public static void channel_init() {
		sendMessage(Cocos2dxHandler.HANDLER_CHANNEL_INIT, 0, null);
	}

	public static void channel_login() {
		sendMessage(Cocos2dxHandler.HANDLER_CHANNEL_LOGIN, 0, null);
	}

	public static void channel_logout() {
		sendMessage(Cocos2dxHandler.HANDLER_CHANNEL_LOGOUT, 0, null);
	}

	/**
	 * Reads the arguments as key, value pairs, so params("a","1","b","2") gives {a=1, b=2}. A
	 * repeated key keeps its last value. An odd count throws ArrayIndexOutOfBoundsException when
	 * the loop reads past the last key.
	 */
	private static HashMap<String, String> params(final String... pKeysAndValues) {
		final HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pKeysAndValues.length; i += 2) {
			params.put(pKeysAndValues[i], pKeysAndValues[i + 1]);
		}
		return params;
	}

	private static void sendMessage(final int pWhat, final int pArg1, final Object pObj) {
		final Message msg = new Message();
		msg.what = pWhat;
		msg.arg1 = pArg1;
		msg.obj = pObj;
		// This call only enqueues and returns. The handler does the work later, and any result
		// arrives through a native callback.
		Cocos2dxHelper.sHandler.sendMessage(msg);
	}
}
