// Stand-in for Egame's billing SDK (none served).
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void paySuccess(Map<String, String> pParams);

	void payFailed(Map<String, String> pParams, int pErrorInt);

	void payCancel(Map<String, String> pParams);
}
