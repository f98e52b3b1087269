/*
 * Turns each incoming GCM message intent into a system notification, running on the IntentService
 * worker thread. onHandleIntent reads the title, msg and type extras, parses type to an int and
 * passes all three to sendNotification. sendNotification uses the type to choose the PendingIntent
 * a tap will fire, builds the notification and posts it. onHandleIntent ends by calling
 * GcmBroadcastReceiver.completeWakefulIntent on the same intent.
 */
package com.syvinix.fempobla;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvinix.civitas.listaIncidencias.ListIncidencias;
import com.syvinix.civitas.listaNotificaciones.ListNotificaciones;

public class GcmIntentService extends IntentService {

	/**
	 * Every notification is posted under this single ID, so a newer message replaces the one
	 * already on screen instead of adding a second.
	 */
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;

	private NotificationManager mNotificationManager;

	public GcmIntentService() {
		super("GcmIntentService");
		Log.i("GCM", "GcmIntentService()");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("GCM", "onHandleIntent");
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging.getInstance(this);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle

			Log.d("DEBUG", "Received: " + extras.toString());
			// A missing type falls back to "0", which sendNotification handles like any value
			// other than 1.
			String type = extras.getString("type", "0");
			Log.d("DEBUG", "String type = " + type);
			int tipo = Integer.parseInt(type);
			Log.d("DEBUG", "int tipo = " + tipo);
			sendNotification(extras.getString("title"), extras.getString("msg"), tipo);
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(final String title, final String msg, final int tipo) {
		Log.i("GCM", "sendNotification");
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent;
		// Type 1 opens ListNotificaciones with ListIncidencias beneath it; every other value,
		// including 0, opens ListIncidencias alone.
		switch (tipo) {
		case 1:
			contentIntent = pushInfoLocal();
			break;
		default:
			contentIntent = pushListaIncidencias();
			break;
		}
		
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// Auto-cancel removes the notification when tapped, BigTextStyle shows the whole msg when
		// expanded, and the device's default notification sound plays.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(getNotificationIcon()).setContentText(msg).setContentTitle(title).setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(msg))
				.setSound(alarmSound);
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private int getNotificationIcon() {
		// API 21 and later get ic_notificacion; older versions get ic_launcher_def.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.ic_notificacion : R.drawable.ic_launcher_def;
	}

	private PendingIntent pushInfoLocal() {
		Intent parentIntent = new Intent(this, ListIncidencias.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing ListIncidencias instance on the task
		// instead of stacking a new copy above it.
		parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Intent resultIntent = new Intent(this, ListNotificaciones.class);

		// The task stack puts ListIncidencias under ListNotificaciones, so pressing Back from the
		// opened screen returns to ListIncidencias.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(parentIntent);
		stackBuilder.addNextIntent(resultIntent);

		return stackBuilder.getPendingIntent(0, 0);
	}

	private PendingIntent pushListaIncidencias() {
		Intent intent = new Intent(this, ListIncidencias.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return PendingIntent.getActivity(this, 0, intent, 0);
	}
}
