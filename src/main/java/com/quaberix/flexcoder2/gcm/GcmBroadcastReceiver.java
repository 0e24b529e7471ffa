package com.quaberix.flexcoder2.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.quaberix.flexcoder2.activities.DynamicActivity;

/**
 * Receives the push messages the phone's push service delivers to this app. While the app is in
 * the foreground the payload is handed to the open page through CommonUtilities.displayMessage;
 * otherwise it is shown as a notification whose tap opens the app with the payload as its extras.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "push";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null || extras.isEmpty()) {
			return;
		}
		if (DynamicActivity.isApplicationForeground) {
			CommonUtilities.displayMessage(context, extras);
		} else {
			showNotification(context, extras);
		}
	}

	private void showNotification(Context context, Bundle extras) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		launch.putExtras(extras);
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int id = (int) System.currentTimeMillis();
		PendingIntent open = PendingIntent.getActivity(context, id, launch,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(extras.getString(CommonUtilities.NOTIFICATION_TITLE))
				.setContentText(extras.getString(CommonUtilities.NOTIFICATION_BODY))
				.setContentIntent(open)
				.setAutoCancel(true);
		manager.notify(id, builder.build());
	}
}
