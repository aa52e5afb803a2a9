/*
 * Uses Robolectric to check what each Cocos2dxHelper request makes the app do. setUp starts a
 * Cocos2dxActivity, whose onCreate calls init. Requests wait in the main looper, so the helpers
 * started, told and alert idle it first. They then read the next started activity, the native
 * callbacks recorded by Engine, or the latest alert dialog. The stubbed WeChat and Egame SDKs
 * decide the payment and sign-in answers.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.database.*;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import host.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxHelperTest {
	private static final String APK = "application/vnd.android.package-archive";
	private Cocos2dxActivity mActivity;

	@Before
	public void setUp() {
		// sTold is static and outlives a test, so it is emptied before each test.
		Engine.sTold.clear();
		// setup() runs onCreate, so init has stored the handler before any request below.
		this.mActivity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
	}

	private Intent started() {
		// getNextStartedActivity gives null if nothing was started and consumes the intent it
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(this.mActivity).getNextStartedActivity();
	}

	private static List<String> told() {
		shadowOf(Looper.getMainLooper()).idle();
		return Engine.sTold;
	}

	private static AlertDialog alert() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startKnowsTheAppAndShowsDialog() {
		assertEquals("Game org.cocos2dx.game", Cocos2dxHelper.s_app_name + " " + Cocos2dxHelper.getCocos2dxPackageName());
		Cocos2dxHelper.showDialog("Welcome", "Hello");
		final AlertDialog dialog = alert();
		assertEquals("Welcome Hello Ok", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage() + " "
				+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void editBoxCutsAtMaxLengthAndActionKeyHandsTextToGame() {
		// Mode 6 is plain text, so flag 2 adds CAP_WORDS; return type 1 is IME_ACTION_DONE; the
		// limit is 5 characters.
		Cocos2dxHelper.showEditBoxDialog("Name", "Bob", 6, 2, 1, 5);
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final EditText editText = Phone.editText(dialog);
		assertEquals("Name Bob", shadowOf(dialog).getTitle() + " " + editText.getText());
		// The length filter cuts the nine letters to five. The action key then dismisses the
		// dialog, and its dismiss listener reports Alexa.
		editText.setText("Alexander");
		editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(List.of("nativeeditboxcallback(Alexa)"), told());
	}

	@Test
	public void messageBoxAnswersCancelOrOk() {
		// Type 1 shows OK and Cancel, and the Cancel click reports cancel. Type 0 hides the
		// negative button, leaving only OK.
		Cocos2dxHelper.show_messagebox("Quit", "Sure?", 1);
		final AlertDialog twoButtons = alert();
		twoButtons.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Cocos2dxHelper.show_messagebox("Saved", "Done", 0);
		final AlertDialog oneButton = alert();
		assertEquals(View.GONE, oneButton.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		oneButton.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(List.of("do_messagebox_callback(cancel)", "do_messagebox_callback(ok)"), told());
	}

	@Test
	public void openUrlViewsWebPage() {
		// A web page URL opens as an ACTION_VIEW intent, while the .apk URL in the next test is
		// downloaded instead.
		Cocos2dxHelper.open_url("https://example.com/news.html");
		final Intent intent = this.started();
		assertEquals(Intent.ACTION_VIEW + " https://example.com/news.html", intent.getAction() + " " + intent.getDataString());
	}

	@Test
	@Config(shadows = FinishedDownloads.class)
	public void openUrlDownloadsApkAndInstallsItWhenDone() {
		// The request should carry the app label as its title, the APK type, and a destination
		// under Download named after the package. A toast also appears.
		Cocos2dxHelper.open_url("https://example.com/game.apk");
		shadowOf(Looper.getMainLooper()).idle();
		final ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(
				this.mActivity.getSystemService(DownloadManager.class)).getRequest(0));
		assertEquals("https://example.com/game.apk Game " + APK, request.getUri() + " " + request.getTitle() + " " + request.getMimeType());
		assertTrue(request.getDestination().getPath().endsWith("/Download/org.cocos2dx.game"));
		assertEquals("下载完成后将自动提示安装...", ShadowToast.getTextOfLatestToast());

		// Id 0 is the first request's id. FinishedDownloads answers the lookup with game.apk,
		// which the install intent then opens as a file URI.
		this.mActivity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		final Intent install = this.started();
		assertEquals("file:///sdcard/Download/game.apk", install.getDataString());
		assertEquals(APK, install.getType());
	}

	@Test
	public void runUrlStartsInstalledAppOnly() {
		// A package that is not installed starts nothing, while the app's own package starts its
		// launch activity.
		Cocos2dxHelper.run_url("com.example.other");
		assertNull(this.started());
		Cocos2dxHelper.run_url("org.cocos2dx.game");
		assertEquals(Cocos2dxActivity.class.getName(), this.started().getComponent().getClassName());
	}

	@Test
	public void shareWechatSendsWebPageToChatOrTimeline() {
		// Type 0 sends scene 0 and type 1 sends scene 1. The intent comes from the stubbed
		// WXAPIFactory and carries a thumbnail 48 pixels wide.
		Cocos2dxHelper.share_wechat("Title", "Text", "icon.png", "https://example.com/share", "0");
		final Intent chat = this.started();
		assertEquals("com.tencent.mm Title Text https://example.com/share 0", chat.getPackage() + " "
				+ chat.getStringExtra("title") + " " + chat.getStringExtra("description") + " "
				+ chat.getStringExtra("webpageUrl") + " " + chat.getIntExtra("scene", -1));
		final byte[] thumb = chat.getByteArrayExtra("thumbData");
		assertEquals(48, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
		Cocos2dxHelper.share_wechat("Title", "Text", "icon.png", "https://example.com/share", "1");
		assertEquals(1, this.started().getIntExtra("scene", -1));
	}

	@Test
	public void wechatPayFails() {
		Cocos2dxHelper.pay_weixinpay();
		assertEquals(List.of("nativeweixinpaycallback(fail)"), told());
	}

	@Test
	public void egamePayFailsUnpaid() {
		// The stubbed EgamePay.pay always calls payFailed, which reaches the game as fail.
		Cocos2dxHelper.pay_egamepay("order-1", "product-7", "600");
		assertEquals(List.of("nativeegamepaycallback(fail)"), told());
	}

	@Test
	public void channelLoginHandsCodeToGame() {
		// The stubbed sign-in succeeds at once with the client id, a dash and a random UUID, so
		// only the prefix can be checked.
		Cocos2dxHelper.channel_login();
		assertTrue(told().get(0).startsWith("nativechannellogincallback(0, " + Cocos2dxActivity.EGAME_APP_ID + "-"));
	}

	@Test
	public void channelLogoutConfirmsExit() {
		Cocos2dxHelper.channel_logout();
		assertEquals(List.of("nativechannellogoutcallback(0, success)"), told());
	}

	// a finished download's local file
	@Implements(DownloadManager.class)
	public static class FinishedDownloads extends ShadowDownloadManager {
		/**
		 * Ignores the query's filter, so every lookup finds one row naming the test apk.
		 */
		@Implementation
		protected Cursor query(final DownloadManager.Query pQuery) {
			final MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_LOCAL_FILENAME });
			cursor.addRow(new Object[] { "/sdcard/Download/game.apk" });
			return cursor;
		}
	}
}
