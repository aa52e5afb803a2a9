// Stand-in for Egame's sign-in SDK (none served): signs in at once with a code made from the client id.
package egame.terminal.usersdk;

import android.app.Activity;

import java.util.UUID;

public class EgameUser {
	public static void start(final Activity pActivity, final int pClientId, final CallBackListener pListener) {
		pListener.onSuccess(pClientId + "-" + UUID.randomUUID());
	}

	public static boolean getLoginWindowState() {
		return false;
	}
}
