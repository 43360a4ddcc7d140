/*
 * Builds a dialog for choosing an alarm's repeat interval in hours and minutes, holding it in
 * milliseconds in the time holder. The plus and minus buttons change the interval by an hour or a
 * minute, and the minute buttons repeat while held. Every change goes through set_labels to
 * refresh the summary, hour and minute labels. Construct the dialog once, then call show for each
 * alarm: show loads that alarm's interval and rebinds ok, so that only confirming writes the value
 * back to the alarm and to the caller's label.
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

public class AlarmRepeatDialog {
    final BabyFood babyFood;
    /**
     * The interval in milliseconds, kept in a holder so the anonymous listeners can change it
     * through the final field.
     */
    final LongHolder time;
    final Label repeat_time_label, hour_label, minute_label;
    final MyDialog dialog;
    ImageButton hour_plus, hour_minus, minute_plus, minute_minus;
    Table ok;
    Table confirmButtonsTable;
    private Color color;
    float picker_button_size;

    public AlarmRepeatDialog(final BabyFood babyFood, Color bgColor) {
        this.babyFood = babyFood;
        color = bgColor;
        time = new LongHolder();
        time.value = 0;

        //  setting the dimension
        picker_button_size = babyFood.buttonSize;
        // setting labels
        repeat_time_label = babyFood.get_skin_manager().get_label("","medium-font", Color.BLACK);

        hour_label = babyFood.get_skin_manager().get_label("","medium-font", Color.BLACK);
        minute_label = babyFood.get_skin_manager().get_label("","medium-font", Color.BLACK);

        // making dialog
        dialog = new MyDialog(babyFood,bgColor);
        dialog.set_close_on_click_out();
        // creating buttons
        hour_plus = babyFood.get_skin_manager().get_image_button("up", Tag.MYGREY);
        hour_plus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // One hour is 3,600,000 ms.
                time.value += 60 * 60 * 1000;
                set_labels();
                event.stop();
            }
        });
        hour_minus = babyFood.get_skin_manager().get_image_button("down", Tag.MYGREY);
        hour_minus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                time.value -= 60 * 60 * 1000;
                // The interval never goes below zero: 30 minutes minus one hour gives 0.
                if (time.value < 0) time.value = 0;
                set_labels();
                event.stop();
            }
        });
        minute_plus = babyFood.get_skin_manager().get_image_button("up", Tag.MYGREY);
        // Press and hold: one step on touch down, then after 400 ms one step every 50 ms until
        // touchUp clears the held flag.
        minute_plus.addListener(new InputListener() {
            boolean held = false;
            // Counts presses, so a repeat thread left from an earlier press stops at the next one.
            int presses = 0;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                held = true;
                final int press = ++presses;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long pressTime = System.currentTimeMillis();
                        // Waits out the 400 ms start delay by spinning on the clock, on this
                        // worker thread rather than the render thread.
                        while (System.currentTimeMillis() < pressTime + 400) {}
                        while (held && press == presses) {
                            long ctime = System.currentTimeMillis();
                            while (System.currentTimeMillis() < ctime+50) {}
                            // The step is posted to the render thread, so time and the labels are
                            // changed there and not from the worker thread.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Check held again so a runnable posted just before release adds
                                    // no extra minute.
                                    if (held) {
                                        time.value += 60*1000;
                                        set_labels();
                                    }
                                }
                            });
                        }
                    }
                }).start();

                // The first minute is added at once on touch down; the thread only adds the
                // repeats.
                time.value += 60*1000;
                set_labels();
                // Returning true makes this listener receive touchUp, which clears held and ends
                // the repeating.
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                held = false;
            }
        });

        minute_minus = babyFood.get_skin_manager().get_image_button("down", Tag.MYGREY);
        minute_minus.addListener(new InputListener() {
            boolean held = false;
            // Counts presses, so a repeat thread left from an earlier press stops at the next one.
            int presses = 0;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                held = true;
                final int press = ++presses;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long pressTime = System.currentTimeMillis();
                        while (System.currentTimeMillis() < pressTime + 400) {}
                        while (held && press == presses) {
                            long ctime = System.currentTimeMillis();
                            // Spins for 50 ms between steps, giving about 20 steps per second
                            // while held.
                            while (System.currentTimeMillis() < ctime + 50) {}
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (held) {
                                        time.value -= 60 * 1000;
                                        // The same clamp as the hour button, so holding minus
                                        // stops at 0.
                                        if (time.value < 0) time.value = 0;
                                        set_labels();
                                    }
                                }
                            });
                        }
                    }
                }).start();
                time.value -= 60*1000;
                if (time.value < 0) time.value = 0;
                set_labels();
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                held = false;
            }
        });

        // No listener is attached here; show attaches one for each alarm it opens with.
        ok = babyFood.get_skin_manager().get_round_button("ok", color);

        Table cancel = babyFood.get_skin_manager().get_round_button("cancel", Color.WHITE);
        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Cancel only hides, so the alarm keeps the interval it had before show.
                dialog.hide();
                event.stop();
            }
        });
        confirmButtonsTable = new Table();
        // Both confirm buttons get padding of 1/20 of the button size and share the row width
        // through expandX.
        confirmButtonsTable.add(ok).pad(babyFood.buttonSize/20).fill().expandX();
        confirmButtonsTable.add(cancel).pad(babyFood.buttonSize/20).fill().expandX();

        // A three-by-three grid of up buttons, value labels and down buttons, with hours on the
        // left, minutes on the right and a spacer column 1/5 of a button wide.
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

        Table choise_table = new Table();
        // The summary label spans both columns above the clock icon and the picker.
        choise_table.add(repeat_time_label).colspan(2).row();
        choise_table.add(babyFood.get_images_manager().get_image("event clock",Tag.MYGREY)).width(babyFood.buttonSize/2).height(babyFood.buttonSize/2).padRight(babyFood.buttonSize/5);
        choise_table.add(time_table).left();
        dialog.set_title("repeat settings");
        dialog.set_icon("alarm");
        dialog.setContent(choise_table);
        dialog.setButtons(confirmButtonsTable);
    }

    private void set_labels() {
        repeat_time_label.setText(babyFood.get_repeatable_label_string(time.value));
        // Whole hours are shown uncapped: 5,400,000 ms gives 1 here and 30 minutes below, and
        // 90,000,000 ms gives 25 hours.
        hour_label.setText(""+(time.value / (60*60*1000)));
        minute_label.setText(""+((time.value % (60 * 60 * 1000)) / (60 * 1000)));
    }

    public void show(final Label label, final MyAlarm myAlarm) {
        // The dialog starts from the alarm's stored interval, not from the value left by the last
        // use.
        time.value = myAlarm.repeatTime();
        set_labels();
        // Clearing the old listener stops one confirm from also writing to alarms from earlier
        // show calls.
        ok.clearListeners();
        ok.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                label.setText(babyFood.get_repeatable_label_string(time.value));
                myAlarm.set_repeat_time(time.value);
                dialog.hide();
                event.stop();
            }
        });
        dialog.show();
    }
}
