/*
 * Background service that posts one reminder notification, with sound, for each intent it
 * receives; tapping the notification opens MainActivity and dismisses it.
 */
package com.peltenor.english.conversation.practice;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

public class Reminder extends IntentService {
	public Reminder() {
		super("Reminder");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			final long when = System.currentTimeMillis();
			Notification notification = new Notification(
					R.drawable.ic_launcher_xxxhdpi, "reminder", when);
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= 0x4000000;
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, MainActivity.class),
					PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;
			// Android 8.0 and later require a channel, so the channel is created, which does
			// nothing if it already exists, and the notification is rebuilt with its id.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel("reminder",
						getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
				notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("reminder").build();
			}
			// The fixed id 1 makes each new reminder replace one that is still shown.
			manager.notify(1, notification);
		}
	}
}
