/*
 * Builds a date-and-time picker dialog around one shared Calendar. Up and down buttons step the
 * hour, minute, day, month or year, and each step re-renders the separate field labels and a
 * combined summary label from that Calendar. Callers open it through a show_for_* method, which
 * loads the Calendar from an event's start or end time or an alarm's time, then swaps the OK
 * button's listener so that confirming writes the chosen millis back to that object and to a given
 * label. Cancel only hides the dialog and leaves the target unchanged. The minute buttons repeat
 * while held; the other buttons act once per click.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Calendar;

import ru.calrinor.babyfood.events.MyEvent;

public class TimePickerDialog {
    final BabyFood babyFood;
    private Color color;
    float picker_button_size;
    /**
     * Holds the picked moment: every label is derived from it and OK reads its millis.
     * Calendar.add carries into larger fields, so stepping a minute past 59 also advances the hour
     * and possibly the date.
     */
    final Calendar calendar;
    /**
     * Summary text built by set_time_date_label from the other five labels, so those must be
     * updated before it.
     */
    final Label time_date_label;
    final Label hour_label;
    final Label minute_label;
    final Label day_label;
    final Label month_label;
    final Label year_label;
    final MyDialog dialog;
    ImageButton hour_plus;
    ImageButton hour_minus;
    ImageButton minute_plus;
    ImageButton minute_minus;
    ImageButton day_plus;
    ImageButton day_minus;
    ImageButton month_plus;
    ImageButton month_minus;
    ImageButton year_plus;
    ImageButton year_minus;
    /**
     * Its listener is replaced on every show_for_* call, so confirming always targets the object
     * passed to the latest open.
     */
    Table ok;
    Table confirmButtonsTable;

    public TimePickerDialog(final BabyFood babyFood, Color bg_color) {
        this.babyFood = babyFood;
        color = bg_color;
        picker_button_size = babyFood.buttonSize;
        calendar = Calendar.getInstance();
        time_date_label = babyFood.get_skin_manager().get_label("", "medium-font", Color.BLACK);
        hour_label = babyFood.get_skin_manager().get_label("", "medium-font", Color.BLACK);
        minute_label = babyFood.get_skin_manager().get_label("", "medium-font", Color.BLACK);
        day_label = babyFood.get_skin_manager().get_label("", "medium-font", Color.BLACK);
        month_label = babyFood.get_skin_manager().get_label("", "medium-font", Color.BLACK);
        year_label = babyFood.get_skin_manager().get_label("", "medium-font", Color.BLACK);
        dialog = new MyDialog(babyFood, bg_color);
        dialog.set_close_on_click_out();
        // Adding Calendar.HOUR moves the time by whole hours, so 23:00 steps to 00:00 of the next
        // day. That is why the day, month and year labels are refreshed as well, with the summary
        // last because it concatenates them. event.stop() keeps the click from propagating to
        // parent actors.
        hour_plus = babyFood.get_skin_manager().get_image_button("up", Tag.MYGREY);
        hour_plus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                calendar.add(Calendar.HOUR, 1);
                set_time_labels();
                day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                set_month_label();
                year_label.setText(calendar.get(Calendar.YEAR) + "");
                set_time_date_label();
                event.stop();
            }
        });
        hour_minus = babyFood.get_skin_manager().get_image_button("down", Tag.MYGREY);
        hour_minus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                calendar.add(Calendar.HOUR, -1);
                set_time_labels();
                day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                set_month_label();
                year_label.setText(calendar.get(Calendar.YEAR) + "");
                set_time_date_label();
                event.stop();
            }
        });
        minute_plus = babyFood.get_skin_manager().get_image_button("up", Tag.MYGREY);
        // Uses raw touch events rather than a click listener, so repeating can start before
        // release. Returning true from touchDown is what makes scene2d deliver the matching
        // touchUp.
        minute_plus.addListener(new InputListener() {
            // Set on touchDown and cleared on touchUp. Both the repeat loop and each posted step
            // read it, so a step queued just before release is dropped.
            boolean held = false;
            // Counts presses, so a repeat thread left from an earlier press stops at the next one.
            int presses = 0;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                held = true;
                // Tags this press; the loop below keeps running only while this tag is still the
                // latest.
                final int press = ++presses;
                // while held: wait 400 ms, then repeat every 50 ms until released
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long pressTime = System.currentTimeMillis();
                        while (System.currentTimeMillis() < pressTime + 400) {}
                        while (held && press == presses) {
                            long time = System.currentTimeMillis();
                            while (System.currentTimeMillis() < time + 50) {}
                            // The Calendar and labels are changed on the render thread through
                            // postRunnable, not on this background thread.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (held) {
                                        calendar.add(Calendar.MINUTE, 1);
                                        set_time_labels();
                                        day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                                        set_month_label();
                                        year_label.setText(calendar.get(Calendar.YEAR) + "");
                                        set_time_date_label();
                                    }
                                }
                            });
                        }
                    }
                }).start();
                // The first step happens at once on touch, so a quick tap moves exactly one
                // minute; 09:59 becomes 10:00 and both time labels change.
                calendar.add(Calendar.MINUTE, 1);
                set_time_labels();
                day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                set_month_label();
                year_label.setText(calendar.get(Calendar.YEAR) + "");
                set_time_date_label();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                held = false;
            }
        });
        minute_minus = babyFood.get_skin_manager().get_image_button("down", Tag.MYGREY);
        // Same press-and-hold scheme as minute_plus, stepping backwards. 00:00 on the 1st steps to
        // 23:59 of the previous day, so the date labels are refreshed too.
        minute_minus.addListener(new InputListener() {
            boolean held = false;
            // Counts presses, so a repeat thread left from an earlier press stops at the next one.
            int presses = 0;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                held = true;
                final int press = ++presses;
                // while held: wait 400 ms, then repeat every 50 ms until released
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long pressTime = System.currentTimeMillis();
                        while (System.currentTimeMillis() < pressTime + 400) {}
                        while (held && press == presses) {
                            long time = System.currentTimeMillis();
                            while (System.currentTimeMillis() < time + 50) {}
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (held) {
                                        calendar.add(Calendar.MINUTE, -1);
                                        set_time_labels();
                                        day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                                        set_month_label();
                                        year_label.setText(calendar.get(Calendar.YEAR) + "");
                                        set_time_date_label();
                                    }
                                }
                            });
                        }
                    }
                }).start();
                calendar.add(Calendar.MINUTE, -1);
                set_time_labels();
                day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                set_month_label();
                year_label.setText(calendar.get(Calendar.YEAR) + "");
                set_time_date_label();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                held = false;
            }
        });
        // Day steps leave hour and minute unchanged, so the time labels are not refreshed. Month
        // and year are refreshed because the last day of December plus one day rolls both.
        day_plus = babyFood.get_skin_manager().get_image_button("up", Tag.MYGREY);
        day_plus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                set_month_label();
                year_label.setText(calendar.get(Calendar.YEAR) + "");
                set_time_date_label();
                event.stop();
            }
        });
        day_minus = babyFood.get_skin_manager().get_image_button("down", Tag.MYGREY);
        day_minus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                set_month_label();
                year_label.setText(calendar.get(Calendar.YEAR) + "");
                set_time_date_label();
                event.stop();
            }
        });
        // Adding a month clamps the day when the target month is shorter: 31 January plus one
        // month becomes 28 or 29 February. That is why the day label is refreshed here.
        month_plus = babyFood.get_skin_manager().get_image_button("up", Tag.MYGREY);
        month_plus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                calendar.add(Calendar.MONTH, 1);
                set_month_label();
                day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                year_label.setText(calendar.get(Calendar.YEAR) + "");
                set_time_date_label();
                event.stop();
            }
        });
        month_minus = babyFood.get_skin_manager().get_image_button("down", Tag.MYGREY);
        month_minus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                calendar.add(Calendar.MONTH, -1);
                set_month_label();
                day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                year_label.setText(calendar.get(Calendar.YEAR) + "");
                set_time_date_label();
                event.stop();
            }
        });
        // A year step from 29 February lands on 28 February, so the day and month labels follow.
        year_plus = babyFood.get_skin_manager().get_image_button("up", Tag.MYGREY);
        year_plus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                calendar.add(Calendar.YEAR, 1);
                year_label.setText(calendar.get(Calendar.YEAR) + "");
                set_month_label();
                day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                set_time_date_label();
                event.stop();
            }
        });
        year_minus = babyFood.get_skin_manager().get_image_button("down", Tag.MYGREY);
        year_minus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                calendar.add(Calendar.YEAR, -1);
                year_label.setText(calendar.get(Calendar.YEAR) + "");
                set_month_label();
                day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                set_time_date_label();
                event.stop();
            }
        });
        // Its click listener is attached by each show_for_* call, not here.
        ok = babyFood.get_skin_manager().get_round_button("ok", color);
        Table cancel = babyFood.get_skin_manager().get_round_button("cancel", Color.WHITE);
        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialog.hide();
                event.stop();
            }
        });
        // OK and cancel share the row equally, each padded by a twentieth of the button size.
        confirmButtonsTable = new Table();
        confirmButtonsTable.add(ok).pad(babyFood.buttonSize / 20).fill().expandX();
        confirmButtonsTable.add(cancel).pad(babyFood.buttonSize / 20).fill().expandX();
        // A three-row grid of plus buttons, then labels, then minus buttons. The hour and minute
        // columns are separated by a blank cell one fifth of a button wide.
        Table time_table = new Table();
        time_table.add(hour_plus).height(picker_button_size).width(picker_button_size);
        time_table.add().width(picker_button_size / 5);
        time_table.add(minute_plus).height(picker_button_size).width(picker_button_size);
        time_table.row();
        time_table.add(hour_label);
        time_table.add().width(picker_button_size / 5);
        time_table.add(minute_label);
        time_table.row();
        time_table.add(hour_minus).height(picker_button_size).width(picker_button_size);
        time_table.add().width(picker_button_size / 5);
        time_table.add(minute_minus).height(picker_button_size).width(picker_button_size);
        time_table.row();
        // Same three-row layout for the day, month and year columns, without spacers.
        Table date_table = new Table();
        date_table.add(day_plus).height(picker_button_size).width(picker_button_size);
        date_table.add(month_plus).height(picker_button_size).width(picker_button_size);
        date_table.add(year_plus).height(picker_button_size).width(picker_button_size);
        date_table.row();
        date_table.add(day_label);
        month_label.setAlignment(Align.center);
        // month column is as wide as a long month name, so it does not jump while switching
        date_table.add(month_label).width(babyFood.get_skin_manager().get_label("сентября", "medium-font", Color.BLACK).getWidth());
        date_table.add(year_label);
        date_table.row();
        date_table.add(day_minus).height(picker_button_size).width(picker_button_size);
        date_table.add(month_minus).height(picker_button_size).width(picker_button_size);
        date_table.add(year_minus).height(picker_button_size).width(picker_button_size);
        date_table.row();
        // The summary label spans both columns on top. Below it, a clock icon sits beside the time
        // grid, then a date icon beside the date grid.
        Table choise_table = new Table();
        choise_table.add(time_date_label).colspan(2).row();
        choise_table.add(babyFood.get_images_manager().get_image("event clock", Tag.MYGREY)).width(babyFood.buttonSize / 2).height(babyFood.buttonSize / 2).padRight(babyFood.buttonSize / 5);
        choise_table.add(time_table).left().row();
        choise_table.add(babyFood.get_images_manager().get_image("event date", Tag.MYGREY)).width(babyFood.buttonSize / 2).height(babyFood.buttonSize / 2).padRight(babyFood.buttonSize / 5);
        choise_table.add(date_table).left();
        dialog.set_title("time set");
        dialog.set_icon("food bottle");
        dialog.setContent(choise_table);
        dialog.setButtons(confirmButtonsTable);
    }

    /**
     * Loads the given millis and refreshes every label, with the summary last since it reads the
     * others. Each show_for_* calls this before showing the dialog, so stale picks from an earlier
     * open are discarded.
     */
    private void set(long time){
        calendar.setTimeInMillis(time);
        set_time_labels();
        day_label.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
        set_month_label();
        year_label.setText(calendar.get(Calendar.YEAR) + "");
        set_time_date_label();
    }

    /**
     * Calendar.MONTH is zero-based (0 is January), and that index is what babyFood.get_month_label
     * receives.
     */
    private void set_month_label() {
        month_label.setText(babyFood.get_month_label(calendar.get(Calendar.MONTH)));
    }

    /**
     * Pads both fields to two digits: 7:05 gives hour "07" and minute "05". The hour comes from
     * HOUR_OF_DAY, so it ranges over 0–23.
     */
    private void set_time_labels() {
        minute_label.setText(calendar.get(Calendar.MINUTE) + "");
        if (calendar.get(Calendar.MINUTE) < 10) {
            minute_label.setText("0" + calendar.get(Calendar.MINUTE));
        }
        hour_label.setText(calendar.get(Calendar.HOUR_OF_DAY) + "");
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hour_label.setText("0" + calendar.get(Calendar.HOUR_OF_DAY));
        }
    }

    /**
     * Reads the labels' text rather than the Calendar, producing the form "07:05, 3 <month name>
     * <year>".
     */
    private void set_time_date_label() {
        time_date_label.setText(hour_label.getText() + ":" + minute_label.getText() + ", " + day_label.getText() + " " + month_label.getText() + " " + year_label.getText());
    }

    /**
     * clearListeners drops every listener on ok, including the one from an earlier open, so
     * confirming writes only to this event's start time.
     */
    public void show_for_event_start(final Label label, final MyEvent myEvent) {
        set(myEvent.get_time());
        ok.clearListeners();
        ok.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The label and the event both get the same Calendar millis; the label shows them
                // through the app's own formatter.
                label.setText(babyFood.get_time_date_string(calendar.getTimeInMillis()));
                myEvent.set_time(calendar.getTimeInMillis());
                dialog.hide();
                event.stop();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as show_for_event_start, but it reads and writes the event's end time.
     */
    public void show_for_event_end(final Label label, final MyEvent myEvent) {
        set(myEvent.get_end_time());
        ok.clearListeners();
        ok.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                label.setText(babyFood.get_time_date_string(calendar.getTimeInMillis()));
                myEvent.set_end_time(calendar.getTimeInMillis());
                dialog.hide();
                event.stop();
            }
        });
        dialog.show();
    }

    /**
     * Same flow again for an alarm; confirming calls set_time on the alarm.
     */
    public void show_for_alarm_start(final Label label, final MyAlarm myAlarm) {
        set(myAlarm.time());
        ok.clearListeners();
        ok.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                label.setText(babyFood.get_time_date_string(calendar.getTimeInMillis()));
                myAlarm.set_time(calendar.getTimeInMillis());
                dialog.hide();
                event.stop();
            }
        });
        dialog.show();
    }
}
