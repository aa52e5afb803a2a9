// Stand-in for the phone: starts Cocos2dxActivity, plays the calls file -Dcalls names, prints what it shows and does.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	public static EditText editText(final Dialog pDialog) {
		return (EditText) ((ViewGroup) pDialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void play() throws Exception {
		final Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		final ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
		System.out.println("started " + Cocos2dxHelper.s_app_name);
		Dialog shown = null;
		Toast toast = null;
		int downloaded = 0;
		for (final String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			System.out.println("> " + line);
			final String[] fields = line.split("\\|");
			if (fields[0].equals("click")) {
				((AlertDialog) shown).getButton(Integer.parseInt(fields[1])).performClick();
			} else if (fields[0].equals("type")) {
				editText(shown).setText(fields[1]);
				editText(shown).onEditorAction(editText(shown).getImeOptions() & EditorInfo.IME_MASK_ACTION);
			} else {
				for (final Method method : Cocos2dxHelper.class.getMethods()) {
					if (method.getName().equals(fields[0]) && method.getParameterCount() == fields.length - 1) {
						final Object[] args = new Object[fields.length - 1];
						for (int i = 0; i < args.length; i++) {
							args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(fields[i + 1]) : fields[i + 1];
						}
						method.invoke(null, args);
					}
				}
			}
			shadowOf(Looper.getMainLooper()).idle();

			if (ShadowDialog.getLatestDialog() != shown) {
				shown = ShadowDialog.getLatestDialog();
				String text = "dialog: " + shadowOf(shown).getTitle();
				if (shown instanceof AlertDialog) {
					final AlertDialog alert = (AlertDialog) shown;
					text += " | " + shadowOf(alert).getMessage() + " | " + alert.getButton(-1).getText() + " " + alert.getButton(-2).getText();
				} else {
					text += " | edit box: " + editText(shown).getText();
				}
				System.out.println(text);
			}
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent intent;
			while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
				final byte[] thumb = intent.getByteArrayExtra("thumbData");
				System.out.println("activity: " + intent.toUri(0) + (thumb == null ? "" : " thumbData: " + thumb.length + " bytes"));
			}
			for (; downloaded < downloads.getRequestCount(); downloaded++) {
				final ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(downloaded));
				System.out.println("download: " + request.getUri() + " \"" + request.getTitle() + "\" to " + request.getDestination());
			}
		}
	}
}
