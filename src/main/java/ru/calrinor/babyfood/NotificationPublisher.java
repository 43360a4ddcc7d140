/*
 * Broadcast receiver that, on each alarm broadcast, creates an AndroidAlarmUtils for the received
 * context and hands it the intent to show a notification.
 */
package ru.calrinor.babyfood;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives alarm broadcasts and shows the notification
 */
public class NotificationPublisher extends BroadcastReceiver {

    private AndroidAlarmUtils alarmUtils;

    @Override
    public void onReceive(Context context, Intent intent) {
        alarmUtils = new AndroidAlarmUtils(context);
        alarmUtils.popupNotification(intent);
    }
}
