/*
 * Drives the reminder list and dialog through the screen and reads the outcome from Robolectric's
 * alarm and notification shadows: what was scheduled, when, how often and with which title. Each
 * saved edit is checked against the scheduled alarms, so switching off, deleting and rescheduling
 * show up as alarm counts. The last test does not start the app; it stores reminders and sends the
 * boot broadcast.
 */
package ru.calrinor.babyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import ru.calrinor.babyfood.phone.Phone;

/** Jobs 13 to 16: reminders listed, edited and scheduled, their notification, and after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    static final String TIME = "\\d\\d:\\d\\d, .*";
    /**
     * 300 days in milliseconds, a lower bound for "about a year later"; 300L keeps the product
     * long, since 25,920,000,000 overflows int.
     */
    static final long YEAR = 300L * 24 * 60 * 60 * 1000;

    /**
     * Shadow of the AlarmManager, set up before each test, which records every alarm set.
     */
    ShadowAlarmManager alarms;

    @Before
    public void profile() {
        Seed.put("Profiles", Seed.profile("Anna", "1"));
        Context context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    static String title(ScheduledAlarm alarm) {
        // The title travels as the "title" extra of the intent inside the alarm's PendingIntent.
        return shadowOf(alarm.operation).getSavedIntent().getStringExtra("title");
    }

    /** The colour of the circle behind the reminder's icon in the list. */
    static Color circle(Phone phone, String title) {
        // The label sits two levels under its row table, whose first child is the icon's table
        // with the circle as its background.
        Table row = (Table) phone.label(title).getParent().getParent();
        return ((SpriteDrawable) ((Table) row.getChildren().get(0)).getBackground()).getSprite().getColor();
    }

    @Test
    public void addTwoThenTheThirdNeedsThePurchase() {
        Phone phone = Phone.start();
        phone.tap(phone.image("top_menu/alarm"));
        phone.tap("Add new Notification");
        phone.type("vitamins");
        phone.tap("Save");
        phone.tap(phone.image("top_menu/alarm"));
        phone.tap("Add new Notification");
        phone.type("bath");
        // Switched off before its first save.
        phone.tap("Off");
        phone.tap("Save");

        phone.tap(phone.image("top_menu/alarm"));
        List<String> texts = phone.texts();
        // Bath was added last and is listed first.
        assertTrue("newest first", texts.indexOf("bath") < texts.indexOf("vitamins"));
        assertEquals(Tag.COLOR_ALARMS, circle(phone, "vitamins"));
        assertEquals("grey when off", Tag.CIRCLE_GRAY, circle(phone, "bath"));
        phone.tap("Add new Notification");
        // Two reminders exist and the unlimited product is not owned.
        assertTrue(phone.shows("Pay for access to unlimited number of notifications in Purchase Menu!"));
        phone.tap("Attention!");
        // No reminder dialog opens behind the alert.
        assertFalse(phone.shows("Save"));
    }

    @Test
    public void editScheduleCancelNotifyAndDelete() throws Exception {
        Phone phone = Phone.start();
        long start = System.currentTimeMillis();
        phone.tap(phone.image("top_menu/alarm"));
        phone.tap("Add new Notification");
        phone.tap("Save");
        assertTrue(phone.shows("Add a title!"));
        phone.tap("Attention!");
        phone.type("vitamins");
        phone.tap(phone.labelMatching(TIME));
        // Down moves the time into the past, which Save refuses; up, below, moves it forward
        // again.
        phone.tap(phone.image("img/down"));
        phone.tap("Ok");
        phone.tap("Save");
        assertTrue(phone.shows("Notificastions time can't be in the past!"));
        phone.tap("Attention!");
        phone.tap(phone.labelMatching(TIME));
        phone.tap(phone.image("img/up"));
        phone.tap("Ok");
        phone.tap("Single");
        assertTrue(phone.shows("Repeat Setting"));
        // Two taps up give a repeat of every 2 minutes, as the label below shows.
        phone.tap(phone.image("img/up"));
        phone.tap(phone.image("img/up"));
        phone.tap("Ok");
        assertTrue(phone.shows("Every 0 hours 2 minutes"));
        phone.tap("Save");

        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 2 minutes is 120,000 ms, the repeat interval.
        assertEquals(2 * 60 * 1000, alarm.interval);
        // The first trigger falls about one interval after the start, within a minute.
        assertTrue(Math.abs(alarm.triggerAtTime - start - 2 * 60 * 1000) < 60 * 1000);
        assertEquals("vitamins", title(alarm));

        phone.tap(phone.image("top_menu/alarm"));
        phone.tap("vitamins");
        assertTrue(phone.shows("Edit Notification"));
        // Eight backspaces erase "vitamins".
        phone.type("\b\b\b\b\b\b\b\biron");
        phone.tap(phone.labelMatching(TIME));
        // Up moves the time a year on, past start + 300 days.
        phone.tap(phone.image("img/up"));
        phone.tap("Ok");
        phone.tap("Save");
        alarm = alarms.peekNextScheduledAlarm();
        // Still one alarm: the edit replaces the schedule instead of adding to it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue("a year later", alarm.triggerAtTime > start + YEAR);
        assertEquals("iron", title(alarm));

        // Fires the alarm by hand; idling the main looper lets the receiver post its notification.
        alarm.operation.send(RuntimeEnvironment.getApplication(), 0, null);
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification is titled with the app name and carries the reminder's title as its
        // text.
        assertEquals("BabyFood", shadowOf(notification).getContentTitle().toString());
        assertEquals("iron", shadowOf(notification).getContentText().toString());

        phone.tap(phone.image("top_menu/alarm"));
        phone.tap("iron");
        phone.tap("Off");
        phone.tap("Save");
        // Switching off cancels the alarm, and the circle goes grey.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        phone.tap(phone.image("top_menu/alarm"));
        assertEquals(Tag.CIRCLE_GRAY, circle(phone, "iron"));

        phone.tap("iron");
        // Switching on again schedules a single alarm.
        phone.tap("On");
        phone.tap("Save");
        assertEquals(1, alarms.getScheduledAlarms().size());
        phone.tap(phone.image("top_menu/alarm"));
        phone.tap("iron");
        // A single Delete here, with no confirmation step, cancels the alarm and removes the row.
        phone.tap("Delete");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(phone.shows("iron"));
    }

    @Test
    public void bootSchedulesEveryActiveReminderAgain() {
        // One hour ahead.
        long later = System.currentTimeMillis() + 60 * 60 * 1000;
        MyAlarm on = new MyAlarm(), off = new MyAlarm();
        on.set_id(1);
        on.set_title("vitamins");
        on.set_time(later);
        on.set_active(true);
        // off is never set active.
        off.set_id(2);
        off.set_title("bath");
        off.set_time(later);
        Seed.put("Alarms", on, off);

        // The app is not started, so only the stored reminders drive the rescheduling.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("vitamins", title(alarms.peekNextScheduledAlarm()));
        // Scheduled at exactly the stored time.
        assertEquals(later, alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
