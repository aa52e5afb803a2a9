/*
 * Encodes a Bitmap as PNG bytes and, when asked, recycles it afterwards, so the caller must not
 * use it again.
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
	public static byte[] bmpToByteArray(final Bitmap pBitmap, final boolean pNeedRecycle) {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		pBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (pNeedRecycle) {
			pBitmap.recycle();
		}
		return output.toByteArray();
	}
}
