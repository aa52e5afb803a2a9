// Stand-in for the game's native library: a shadow of Cocos2dxHelper that prints and keeps what the game is told.
package host;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Cocos2dxHelper.class)
public class Engine {
	public static final List<String> sTold = new ArrayList<String>();

	@Implementation
	protected static void nativeegamepaycallback(final String pResult) {
		tell("nativeegamepaycallback(" + pResult + ")");
	}

	@Implementation
	protected static void nativeweixinpaycallback(final String pResult) {
		tell("nativeweixinpaycallback(" + pResult + ")");
	}

	@Implementation
	protected static void nativechannellogincallback(final int pState, final String pCode) {
		tell("nativechannellogincallback(" + pState + ", " + pCode + ")");
	}

	@Implementation
	protected static void nativechannellogoutcallback(final int pState, final String pResult) {
		tell("nativechannellogoutcallback(" + pState + ", " + pResult + ")");
	}

	@Implementation
	protected static void do_messagebox_callback(final String pResult) {
		tell("do_messagebox_callback(" + pResult + ")");
	}

	@Implementation
	protected static void nativeeditboxcallback(final String pText) {
		tell("nativeeditboxcallback(" + pText + ")");
	}

	private static void tell(final String pCall) {
		System.out.println("game <- " + pCall);
		Engine.sTold.add(pCall);
	}
}
