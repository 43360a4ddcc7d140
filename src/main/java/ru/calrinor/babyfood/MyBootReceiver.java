package ru.calrinor.babyfood;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * receive BOOT event
 * to schedule all alarms after reboot phone
 */
public class MyBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        scheduleAlarms(context);
    }

    /**
     * A fresh AndroidAlarmUtils is built on each call, so nothing is kept between broadcasts.
     */
    static void scheduleAlarms(Context context) {
        AndroidAlarmUtils alarmUtils = new AndroidAlarmUtils(context);
        alarmUtils.resetAllAlarms();
    }
}
