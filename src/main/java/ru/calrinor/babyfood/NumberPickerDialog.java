/*
 * Shows a keypad inside a MyDialog for typing an amount. When ok is pressed, the typed text is
 * parsed as a whole food amount or a decimal pills amount and written to both the event and a
 * caller's label. The keypad is built once in the constructor. Each show_for_ call loads the
 * event's current value into the display, then replaces the ok listener with one bound to that
 * label and event. The keys edit only the text of amountLabel; amountString just seeds it.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import ru.calrinor.babyfood.events.FoodEvent;
import ru.calrinor.babyfood.events.PillsEvent;

/**
 * number picker dialog to choose amount of food or pills to be used during event
 */
public class NumberPickerDialog {

    private Color color;
    final BabyFood babyFood;
    final MyDialog dialog;
    StringBuilder amountString;
    Label amountLabel;
    Table ok;
    Table confirmButtonsTable;

    /**
     * showDot adds a decimal-point key at the bottom left. Without it that cell stays empty, so 0
     * and backspace keep their columns.
     */
    public NumberPickerDialog(BabyFood babyFood, Color bgColor, boolean showDot) {
        this.babyFood = babyFood;
        this.color = bgColor;

        dialog = new MyDialog(babyFood, color);
        dialog.set_close_on_click_out();
        amountString = new StringBuilder();
        amountLabel = babyFood.get_skin_manager().get_label(amountString.toString(), "medium-font", Color.BLACK);

        final Table choise_table = new Table();
        choise_table.add(amountLabel).colspan(3).row();
        // Digits 1 to 9 fill three rows of three, under the amount label, which spans all three
        // columns.
        for (int i = 1; i <= 9; i++) {
            choise_table.add(number_pad(i, choise_table)).width(babyFood.buttonSize).height(babyFood.buttonSize).pad(babyFood.buttonSize/10);
            if (i%3 == 0) choise_table.row();
        }
        if (showDot) {
            choise_table.add(number_pad(-1, choise_table)).width(babyFood.buttonSize).height(babyFood.buttonSize).pad(babyFood.buttonSize/10);
        } else {
            choise_table.add().pad(babyFood.buttonSize/5);
        }
        choise_table.add(number_pad(0, choise_table)).width(babyFood.buttonSize).height(babyFood.buttonSize).pad(babyFood.buttonSize/10);
        choise_table.add(number_pad(-2, choise_table)).width(babyFood.buttonSize).height(babyFood.buttonSize).pad(babyFood.buttonSize/10);

        ok = babyFood.get_skin_manager().get_round_button("ok", color);
        Table cancel = babyFood.get_skin_manager().get_round_button("cancel", Color.WHITE);
        cancel.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                dialog.hide();
                event.stop();
            }
        });
        confirmButtonsTable = new Table();
        confirmButtonsTable.add(ok).pad(babyFood.buttonSize/20).fill().expandX();
        confirmButtonsTable.add(cancel).pad(babyFood.buttonSize/20).fill().expandX();

        dialog.set_title("amount set");
        dialog.set_icon("event quantity");
        dialog.setContent(choise_table);
        dialog.setButtons(confirmButtonsTable);
    }

    // number: 0..9 digit, -1 decimal dot, -2 backspace
    private Table number_pad(final int number, final Table mainTable) {
        final Table numberTable = new Table();
        numberTable.setBackground(new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("nine-round-border", 8, 8, 8, 8)));
        // The backspace key alone is tinted with the dialog colour.
        if (number == -2) {
            numberTable.setBackground(new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("nine-round-border", 8, 8, 8, 8)).tint(color));
        }
        numberTable.setTouchable(Touchable.enabled);
        numberTable.addListener(new ClickListener() {
            public void clicked(InputEvent ievent, float x, float y) {
                // Backspace drops the last character and shows 0 if the text becomes empty. For
                // example, 12 becomes 1 and 7 becomes 0.
                if ((number == -2) && (amountLabel.getText().length != 0)) {
                    amountLabel.setText(amountLabel.getText().deleteCharAt((amountLabel.getText().length - 1)));
                    if (amountLabel.getText().toString().isEmpty()) {
                        amountLabel.setText("0");
                    }
                }
                // Digits and the dot are ignored once the text reaches five characters, so 12345
                // takes no sixth digit; backspace has already run above.
                if (amountLabel.getText().length < 5) {
                    if (number >= 0) {
                        // A lone 0 is replaced, not extended, so pressing 5 on 0 gives 5, not 05.
                        if (amountLabel.getText().toString().equals("0")) {
                            amountLabel.getText().setLength(0);
                        }
                        amountLabel.setText(amountLabel.getText().append(Integer.toString(number).charAt(0)).toString());
                    }
                    // The dot is added at most once and only after some text, so 0 followed by a
                    // dot gives "0.".
                    if ((number == -1) && (amountLabel.getText().length != 0) && (!amountLabel.getText().toString().contains("."))) {
                        amountLabel.setText(amountLabel.getText().append(".").toString());
                    }
                    // Invalidating makes the table lay out again to fit the label's new width.
                    mainTable.invalidate();
                    amountLabel.invalidate();
                }
                // Every press, accepted or not, flashes the key: alpha drops to 0.2, then fades
                // back in over 0.4 seconds.
                numberTable.addAction(Actions.sequence(Actions.alpha(0.2f), Actions.fadeIn(0.4f)));
                ievent.stop();
            }
        });
        if (number >= 0) {
            numberTable.add(babyFood.get_skin_manager().get_label("" + number, "medium-font", Color.BLACK));
        }
        if (number == -1) {
            numberTable.add(babyFood.get_skin_manager().get_label(".", "medium-font", Color.BLACK));
        }
        if (number == -2) {
            numberTable.add(babyFood.get_skin_manager().get_label("<", "medium-font", Color.BLACK));
        }
        return numberTable;
    }

    private void set(int value) {
        amountString.setLength(0);
        amountString.append(value);
        amountLabel.setText(amountString.toString());
    }

    /**
     * Goes through get_parsed_double, so 2.0 shows as 2 and 2.5 shows as 2.5.
     */
    private void set(double value) {
        amountString.setLength(0);
        amountString.append(get_parsed_double(value));
        amountLabel.setText(amountString.toString());
    }

    /**
     * return string representation of double number
     * without zero part if fractional part is zero
     * in case of large values may be in scientific format
     *
     * @param d value to convert
     * @return string representation of double
     */
    public String get_parsed_double(double d) {
        // A value is whole when casting it to long gives the same value. For example, 3.0 gives
        // "3", while 3.5 fails the comparison and gives "3.5".
        return ((long) d) == d ? "" + (long) d : d + "";
    }

    public void show_for_food_amount(final Label label, final FoodEvent myEvent) {
        set(myEvent.get_food_amount());
        // The same picker can be shown many times, so the old ok handler is removed first;
        // otherwise handlers would stack and each would run on ok.
        ok.clearListeners();
        ok.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                try {
                    // parseInt throws on text with a dot or out of int range. The exception is
                    // swallowed, so the event and label stay unchanged and only hide runs. On
                    // success the dialog is also removed from the stage right away.
                    int parsedValue = Integer.parseInt(amountLabel.getText().toString());
                    label.setText("" + parsedValue);
                    myEvent.set_food_amount(parsedValue);
                    dialog.remove();
                } catch (Exception e) {
                }
                dialog.hide();
                event.stop();
            }
        });
        dialog.show();
    }

    public void show_for_pills_amount(final Label label, final PillsEvent myEvent) {
        set(myEvent.get_pills_amount());
        ok.clearListeners();
        ok.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                try {
                    // parseDouble accepts a trailing dot, so "2." is stored as 2.0 and shown as 2.
                    double parsedValue = Double.parseDouble(amountLabel.getText().toString());
                    label.setText(get_parsed_double(parsedValue));
                    myEvent.set_pills_amount(parsedValue);
                    dialog.remove();
                } catch (Exception e) {
                }
                dialog.hide();
                event.stop();
            }
        });
        dialog.show();
    }
}
