/*
 * All static. The last click time and the progress dialog are process-wide state shared by every
 * caller.
 */
package com.priralio.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers shared by the screens: click throttling, the one progress dialog, the AES text
 * cipher used for passwords and stored files, and the app's preferences.
 */
public class Utils {
	private static final String PREFS_NAME = "qcms_setting";
	/**
	 * AES needs a key of 16, 24 or 32 bytes, so this string's byte length must stay one of those
	 * or cipher init throws.
	 */
	private static final byte[] AES_KEY = "priralio.qcms.01".getBytes(StandardCharsets.US_ASCII);
	private static final long FAST_CLICK_INTERVAL = 1000;

	private static long lastClickTime;
	private static ProgressDialog progressDialog;

	/** True when this click follows the previous one too closely to be handled. */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		// Only accepted clicks move lastClickTime. Taps at 0, 300, 600, 900 and 1000 ms let
		// through only the first and the last.
		boolean fast = time - lastClickTime < FAST_CLICK_INTERVAL;
		if (!fast) {
			lastClickTime = time;
		}
		return fast;
	}

	public static void showProgressDialog(Context context, String message) {
		// Closing any earlier dialog first keeps only one on screen.
		dissmissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		// Back cannot close it; only dissmissProgressDialog does.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void dissmissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/** AES of the UTF-8 text, as Base64; AES_Decrypt undoes it. */
	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
		// PKCS5 pads to whole 16-byte blocks: 5 bytes of text become 16 bytes and 24 Base64
		// characters, and 16 bytes become 32 and 44. A null text throws to the caller.
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** The text that encrypt turned into cipher text, or null when it is not such a text. */
	public static String AES_Decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
			// The MIME decoder skips line breaks and other non-Base64 characters. A null input, a
			// wrong length or bad padding all end in the catch and give null.
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getValue(Context context, String key, int defValue) {
		// A key must be read with the type it was written with, or SharedPreferences throws
		// ClassCastException.
		return prefs(context).getInt(key, defValue);
	}

	public static String getValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putValue(Context context, String key, int value) {
		// apply updates the in-memory values at once and writes to disk in the background.
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void putValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
