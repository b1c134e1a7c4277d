/*
 * Reacts only to the push library's opened-notification broadcast, bringing up the main screen
 * with that broadcast's extras. Every other action is ignored.
 */
package com.priralio.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priralio.activity.MainActivity;

import cn.jpush.android.api.JPushInterface;

/** Opens MainActivity with the push extras when the user opens a push notification. */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent open = new Intent(context, MainActivity.class);
			open.putExtras(intent.getExtras());
			// NEW_TASK is needed to start an activity from a receiver's non-activity context.
			// CLEAR_TOP reuses an existing MainActivity by closing whatever sits above it.
			open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(open);
		}
	}
}
