/*
 * Schedules, checks and cancels AlarmManager broadcasts to NotificationPublisher, one
 * PendingIntent per alarm, told apart by an intent action that holds the alarm id.
 * popupNotification turns such an intent into a status-bar notification under that same id.
 * resetAllAlarms reads the stored alarms from the "BabyFood" preferences and schedules again each
 * one marked active.
 */
package ru.calrinor.babyfood;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.backends.android.AndroidPreferences;

import java.util.ArrayList;

public class AndroidAlarmUtils {
    private Context context;
    /**
     * Static, so each new instance replaces the manager that all instances use.
     */
    private static AlarmManager alarmManager;

    public AndroidAlarmUtils(Context context) {
        this.context = context;
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setAlarm(MyAlarm alarm) {
        // The request code is always 0, so alarms differ only by the intent action, which holds
        // the alarm id. Setting the same id again replaces that alarm in AlarmManager, and
        // FLAG_UPDATE_CURRENT gives its PendingIntent the alarm's current title.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, get_intent(alarm), PendingIntent.FLAG_UPDATE_CURRENT);
        // A repeating alarm first fires at time() and then every repeatTime() milliseconds.
        if (alarm.isRepeating()) alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarm.time(), alarm.repeatTime(), pendingIntent);
        else alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.time(), pendingIntent);
    }

    public void resetAllAlarms() {
        AlarmDataManager alarmDataManager = new AlarmDataManager(new AndroidPreferences(context.getSharedPreferences("BabyFood", Context.MODE_PRIVATE)));
        ArrayList<MyAlarm> alarms = alarmDataManager.get_alarms();
        for (int i = 0; i < alarms.size(); i++) {
            // Only alarms whose own active flag is set are scheduled again.
            if (alarms.get(i).isActive()) setAlarm(alarms.get(i));
        }
    }


    public void cancelAlarm(MyAlarm alarm) {
        // This looks up the alarm's PendingIntent. Cancelling both the alarm and the PendingIntent
        // makes the FLAG_NO_CREATE lookup in isActive return null afterwards.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, get_intent(alarm), 0);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public void popupNotification(Intent intent) {
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(context.getString(context.getApplicationInfo().labelRes))
                .setContentText(intent.getStringExtra("title"))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher);
        Notification popupNotification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the alarm id as the notification id makes a new popup for the same alarm replace
        // the old one.
        notificationManager.notify(Integer.parseInt(intent.getAction()), popupNotification);
    }

    public Intent get_intent(MyAlarm alarm) {
        Intent intent = new Intent(context, NotificationPublisher.class);
        intent.setAction(String.valueOf(alarm.id()));
        intent.putExtra("title", alarm.title());
        return intent;
    }

    public boolean isActive(MyAlarm alarm) {
        // An alarm is active when it repeats or its time is still ahead, and its PendingIntent
        // still exists. The title extra does not affect the lookup, because intent matching
        // ignores extras.
        return ((alarm.isRepeating() || alarm.time() >= System.currentTimeMillis()) && (PendingIntent.getBroadcast(context, 0, get_intent(alarm), PendingIntent.FLAG_NO_CREATE) != null));
    }

}
