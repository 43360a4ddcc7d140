/*
 * Keeps the alarm list as JSON in one Preferences entry, loading it once in the constructor and
 * rewriting the whole list after each change made through set_alarm. New alarms get ids from an
 * integer "counter" stored in the same preferences, so the first id is 1 and ids keep rising
 * across runs.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;

public class AlarmDataManager {
    private static final String alarms_pref_key = "Alarms";
    private Json json = new Json();
    private Preferences prefs_alarms;
    ArrayList<MyAlarm> alarms;

    public AlarmDataManager(Preferences prefs) {
        if (prefs == null)
            prefs_alarms = Gdx.app.getPreferences("BabyFood");
        else prefs_alarms = prefs;
        alarms = json.fromJson(ArrayList.class, prefs_alarms.getString(alarms_pref_key));
        // A stored list that is missing or unreadable leaves alarms null, so an empty list is used
        // instead.
        if (alarms == null) alarms = new ArrayList<MyAlarm>();
    }

    public ArrayList<MyAlarm> get_alarms() {
        return alarms;
    }

    private int get_next_id() {
        int next = prefs_alarms.getInteger("counter");
        next++;
        prefs_alarms.putInteger("counter", next);
        return next;
    }

    private void save_alarms(ArrayList<MyAlarm> alarms) {
        prefs_alarms.putString(alarms_pref_key,json.toJson(alarms)).flush();
    }

    /**
     * A null newAlarm deletes oldAlarm, a null oldAlarm adds newAlarm with a fresh id, and
     * otherwise newAlarm replaces oldAlarm in place. oldAlarm is found by equals, and if it is
     * absent indexOf gives -1, so remove or set throws.
     */
    public void set_alarm(MyAlarm newAlarm, MyAlarm oldAlarm) {
        ArrayList<MyAlarm> alarms = get_alarms();
        if (newAlarm == null) alarms.remove(alarms.indexOf(oldAlarm));
            else
        if (oldAlarm == null) {
            // The id is taken before save_alarms, so its flush also writes the raised counter.
            newAlarm.set_id(get_next_id());
            alarms.add(newAlarm);
        }
        else alarms.set(alarms.indexOf(oldAlarm), newAlarm);
        save_alarms(alarms);
    }
}
