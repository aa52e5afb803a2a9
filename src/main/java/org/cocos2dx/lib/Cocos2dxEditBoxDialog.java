/*
 * Builds the text-entry dialog that the game asks for. The constructor turns the engine's small
 * integer codes for input mode, input flag and return key into Android input types and IME
 * actions, then fills one EditText with the starting text. However the dialog closes, its dismiss
 * listener sends the field's current text back to the native game.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class Cocos2dxEditBoxDialog extends Dialog {
	// ===========================================================
	// Constants
	// ===========================================================

	// by the engine's values; input flag 0 is password
	private static final int[] INPUT_MODES = { InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, InputType.TYPE_CLASS_PHONE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED,
			InputType.TYPE_CLASS_TEXT };
	/**
	 * Indexed by pInputFlag (0 to 4); entry 0 adds no bits, and the constructor gives it masking
	 * through a transformation method instead.
	 */
	private static final int[] INPUT_FLAGS = { 0, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
			InputType.TYPE_TEXT_FLAG_CAP_WORDS, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
			InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS };
	private static final int[] RETURN_TYPES = { EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_DONE,
			EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO };

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxEditBoxDialog(final Context pContext, final String pTitle, final String pContent,
			final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
		super(pContext);

		this.setTitle(pTitle);
		final EditText inputEditText = new EditText(pContext);
		this.setContentView(inputEditText);

		int inputType = Cocos2dxEditBoxDialog.INPUT_MODES[pInputMode];
		// A flag is looked up only for text-class modes. With mode 2 (signed number), the flag is
		// ignored, and even an out-of-range flag does not throw.
		if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
			inputType |= Cocos2dxEditBoxDialog.INPUT_FLAGS[pInputFlag];
		}
		inputEditText.setInputType(inputType);
		// This check ignores the mode, so flag 0 masks the text even in a number or phone field.
		if (pInputFlag == 0) {
			inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		inputEditText.setImeOptions(Cocos2dxEditBoxDialog.RETURN_TYPES[pReturnType]);
		// Zero or negative means no limit. The filter is set before setText, so the starting text
		// is cut as well; with limit 5, Alexander becomes Alexa.
		if (pMaxLength > 0) {
			inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pMaxLength) });
		}
		inputEditText.setText(pContent);

		// the action key closes the dialog
		inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView pView, final int pActionId, final KeyEvent pKeyEvent) {
				// Any action id closes the dialog, and returning true consumes the key.
				Cocos2dxEditBoxDialog.this.dismiss();
				return true;
			}
		});

		// however it closes, the text goes back to the game
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface pDialog) {
				// Runs on every dismissal, including back or cancel, so each dismissal gives one
				// callback with whatever the field holds then.
				Cocos2dxHelper.nativeeditboxcallback(inputEditText.getText().toString());
			}
		});
	}
}
