/*
 * Starts the Android side of the game. Loading this class loads the native library named game.
 * onCreate stores the activity in a static field, then passes it with a new Cocos2dxHandler to
 * Cocos2dxHelper.init, which must run before any helper request.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	// ===========================================================
	// Constants
	// ===========================================================

	// placeholders for the game's own ids
	public static final String WECHAT_APP_ID = "wx0000000000000000";
	public static final String EGAME_APP_ID = "0";

	// ===========================================================
	// Fields
	// ===========================================================

	private static Cocos2dxActivity sContext;

	static {
		System.loadLibrary("game");
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static Context getContext() {
		// Null until the first onCreate has run, and after that the activity created most
		// recently.
		return Cocos2dxActivity.sContext;
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		Cocos2dxActivity.sContext = this;
		Cocos2dxHelper.init(this, new Cocos2dxHandler(this));
	}
}
