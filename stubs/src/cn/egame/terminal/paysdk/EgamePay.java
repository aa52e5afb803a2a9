// Stand-in for Egame's billing SDK (none served): payments answer unpaid, exit is confirmed at once.
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
	public static void pay(final Activity pActivity, final Map<String, String> pParams, final EgamePayListener pListener) {
		pListener.payFailed(pParams, -1);
	}

	public static void exit(final Activity pActivity, final EgameExitListener pListener) {
		pListener.exit();
	}
}
