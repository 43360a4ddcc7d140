/*
 * Holds the settings of one alarm as plain mutable fields with setters and getters. Nothing is
 * checked, so any id, time, repeat interval or null title is stored exactly as given.
 */
package ru.calrinor.babyfood;

/**
 * container for data for one alarm and notification
 */
public class MyAlarm {
    //Identification for controlling alarms
    private int id;
    private long time;
    private boolean repeating;
    private long repeatTime;
    private String title;
    private boolean active;

    public void set_id(int id) {
        this.id = id;
    }

    public void set_time(long time) {
        this.time = time;
    }

    public void set_repeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void set_repeat_time(long repeatTime) {
        this.repeatTime = repeatTime;
    }

    public void set_title(String title) {
        this.title = title;
    }

    public void set_active(boolean active) {
        this.active = active;
    }

    public int id() {
        return id;
    }

    public long time() {
        return time;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public long repeatTime() {
        return repeatTime;
    }

    public String title() {
        return title;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Overwrites all six fields from sourceAlarm, so a null source throws NullPointerException on
     * the first read. Afterwards both objects point to the same title string.
     */
    public void copy(MyAlarm sourceAlarm) {
        this.id = sourceAlarm.id;
        this.time = sourceAlarm.time;
        this.repeating = sourceAlarm.repeating;
        this.repeatTime = sourceAlarm.repeatTime;
        this.title = sourceAlarm.title;
        this.active = sourceAlarm.active;
    }
}
