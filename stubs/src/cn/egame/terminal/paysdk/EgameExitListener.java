// Stand-in for Egame's billing SDK (none served).
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
	void exit();

	void cancel();
}
