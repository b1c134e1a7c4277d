/*
 * Stand-in for the JPush client (cn.jpush.android.api), which no registry serves. Push delivery is a
 * service of its own and is not rebuilt: this keeps only the calls the app makes. The alias is
 * answered through the callback with code 0, push can be stopped and resumed, and the
 * notification-opened broadcast carries the same extras the real client puts on it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static boolean initialized;
	private static boolean stopped;

	public static void init(Context context) {
		initialized = true;
	}

	public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(initialized ? 0 : 6001, newAlias, Collections.<String>emptySet());
			}
		});
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}
}
