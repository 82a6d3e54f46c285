/*
 * Posts a reminder notification for a random vocabulary word from the category saved in shared
 * preferences. onStartCommand opens the database and starts one Timer that ticks first after one
 * second and then every intervalMinutes. Each tick does nothing while AdManager reports an
 * activity in the foreground; at hours 7, 11 and 20 it calls showNotification unless the notified
 * flag is set, and in any other hour it clears that flag. Tapping the notification opens the
 * detail activity for the chosen word, and onDestroy removes the notification and stops the timer.
 */
package com.welvotor.english.vocabulary.bypicture.service;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import app.model.VocabEntry;

import app.zalvatec.AdManager;

import app.vocabulary.VocabularyDatabase;

import app.vocabulary2.StringUtil;

import com.welvotor.english.vocabulary.bypicture.ZalvaTecVocDetailActivity;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class VocabularyNotificationService extends Service {
	/**
	 * Static, and replaced with a newly opened instance on every start and every notification.
	 */
	public static VocabularyDatabase repository;
	StringUtil helper;
	ArrayList<VocabEntry> words;
	/**
	 * Set after posting and cleared by the timer outside reminder hours, so each reminder hour
	 * gets at most one notification.
	 */
	boolean notified = false;
	NotificationManager notificationManager;

	/**
	 * Reads the preferences file named after the package and returns 0 when the key is absent.
	 */
	public Long getLongPref(String name) {
		SharedPreferences share = getSharedPreferences(getPackageName(),
				Activity.MODE_PRIVATE);
		return share.getLong(name, 0);
	}

	/**
	 * Timer period in minutes; 5 gives 5 * 60 * 1000 = 300000 ms between ticks.
	 */
	int intervalMinutes = 5;
	Timer timer;

	/**
	 * Called on the Timer's background thread, not the main thread.
	 */
	public void showNotification() {
		helper = new StringUtil(this);
		try {
			repository = new VocabularyDatabase(this);
			repository.open();
			repository.openWritableDatabase();
		} catch (Exception e) {
		}
		long cat_id;
		cat_id = getLongPref("catId");
		// 0 is the default of getLongPref, so it means no category was saved and category 19 is
		// used.
		if (cat_id == 0)
			cat_id = 19;
		words = repository.getVocabulariesByCategory(cat_id);
		// The same index is sent below as the "position" extra, next to the word and its id.
		int randomItem = (new Random()).nextInt(words.size());
		VocabEntry word = words.get(randomItem);

		String contentTitle = "Time to learn - " + word.getWord() + "!!!";

		String contentText = "Remember '" + word.getWord() + "' mean?";
		// Setting Notification

		NotificationCompat.Builder notification = new NotificationCompat.Builder(
				this, "1");

		notification.setContentTitle(contentTitle);
		notification.setContentText(contentText);
		notification.setTicker("Click here to learn!");
		Intent activityIntent = new Intent(this,
				ZalvaTecVocDetailActivity.class);

		activityIntent.putExtra("position", randomItem);
		activityIntent.putExtra("cat_id", cat_id);
		activityIntent.putExtra("notification", true);
		activityIntent.putExtra("word", word.getWord());
		activityIntent.putExtra("id", String.valueOf(word.getId()));
		// The back stack is the parent chain declared for the detail activity, with activityIntent
		// on top.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		Intent resultIntent = new Intent(this, ZalvaTecVocDetailActivity.class);

 		// Add immediate parent to the stack
		stackBuilder.addParentStack(ZalvaTecVocDetailActivity.class);

		// Adds the Intent to the top of the stack
		stackBuilder.addNextIntent(activityIntent);

		// Gets a PendingIntent containing the entire back stack
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent. FLAG_IMMUTABLE);
		notification.setContentIntent(resultPendingIntent);
		notification.setAutoCancel(true);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// From Android O a notification needs an existing channel, and its id "1" matches the one
		// given to the builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notificationManager.createNotificationChannel(new NotificationChannel("1", "Vocabulary reminders",
					NotificationManager.IMPORTANCE_DEFAULT));
		// Before Lollipop the launcher icon is the small icon; later versions get a dedicated
		// small icon plus the launcher icon as the large one and an accent colour.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			notification.setSmallIcon(com.welvotor.english.vocabulary.bypicture.R.mipmap.ic_launcher);
		} else {
			notification.setSmallIcon(com.welvotor.english.vocabulary.bypicture.R.drawable.ic_notification);
			notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), com.welvotor.english.vocabulary.bypicture.R.mipmap.ic_launcher));
			notification.setColor(0x0DAAAA);
		}

		// The fixed id 1 makes each reminder replace the previous one and lets onDestroy cancel
		// it.
		notificationManager.notify(1, notification.build());
		notified = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both may still be null if no tick has posted a notification or the service was never
		// started.
		if (notificationManager != null) {
			notificationManager.cancel(1);
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			repository = new VocabularyDatabase(this);
			repository.open();
			repository.openWritableDatabase();
		} catch (Exception e) {
		}

		// One timer at a time: a new start replaces the previous one.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();

		// Timer task
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (AdManager.isActivityInForeground()) {
					return;
				}
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				// Example: the tick at 7:01 posts and sets notified, the ticks at 7:06 through
				// 7:56 skip, and the first tick at 8:xx clears the flag for 11:00.
				if (hour == 7 || hour == 11 || hour == 20) {
					if (!notified)
						showNotification();
				} else {
					notified = false;
				}
			}
		}, 1000L, intervalMinutes * 60 * 1000L);

		// Asks the system to recreate the service after it is killed, which runs onStartCommand
		// again and starts a new timer.
		return Service.START_STICKY;
	}
}
