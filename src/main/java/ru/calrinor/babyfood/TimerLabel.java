/*
 * Label that shows the time elapsed since a start timestamp in milliseconds. act recomputes the
 * text from the current clock about every half second, and set_time lets the owner restart it from
 * a new start.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Calendar;

public class TimerLabel extends Label {
    private float timer = 0f;
    /**
     * 0 means no timer: the text stays empty and act does no refreshing.
     */
    private long start_time = 0;
    Color color;
    StringBuilder timer_string;

    public TimerLabel(Long time, Skin skin, String font_name, Color color) {
        super("", skin, font_name, color);
        this.color = color;
        start_time = time;
        timer_string = new StringBuilder();
        append_timer_string();
    }

    public void set_time(long time){
        start_time = time;
        append_timer_string();
    }

    // shows the time elapsed since start_time as [h:]mm:ss, and nothing for a start time of 0
    private void append_timer_string() {
        // The builder is reused across refreshes, so it is cleared first.
        timer_string.setLength(0);
        if (start_time == 0){
            setText(timer_string);
            return;
        }
        long end_time = Calendar.getInstance().getTimeInMillis();
        long diff = end_time - start_time;
        // Hours wrap at 24 and days are not shown, so 25 h 3 min 9 s elapsed displays as 1:03:09.
        // Under an hour the hour part is left out, giving 03:09.
        long hours = (diff / 3600000) % 24;
        if (hours > 0){
            timer_string.append(hours);
            timer_string.append(":");
        }
        long minutes = (diff / 60000) % 60;
        if (minutes < 10){
            timer_string.append("0");
        }
        timer_string.append(minutes);
        timer_string.append(":");
        long seconds = (diff / 1000) % 60;
        if (seconds < 10){
            timer_string.append("0");
        }
        timer_string.append(seconds);
        setText(timer_string);
    }

    @Override
    public void act(float delta) {
        // refresh about twice a second while a start time is set
        if (start_time != 0){
            timer += delta;
            // The accumulator resets to zero rather than dropping by 0.5, so any time beyond 0.5 s
            // is discarded.
            if (timer > 0.5f){
                timer = 0f;
                append_timer_string();
            }
        }
        super.act(delta);
    }
}
