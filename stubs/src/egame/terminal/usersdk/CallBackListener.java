// Stand-in for Egame's sign-in SDK (none served).
package egame.terminal.usersdk;

public interface CallBackListener {
	void onSuccess(String pCode);

	void onFailed(int pErrorInt);

	void onCancel();
}
