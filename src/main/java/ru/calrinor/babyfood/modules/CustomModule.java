/*
 * Builds the custom-event widget and its add and edit dialog, and answers queries over the stored
 * custom events. The constructor crops the widget image and fills controlsTable with a single add
 * button, whose click opens event_dialog in add mode only when the purchase manager's contain(2)
 * check passes. event_dialog edits a CustomEvent copy, checks its time and name on save, then
 * updates or adds it through babyFood's data store and redraws the widgets. The query methods
 * fetch the EVENT_CUSTOM list from that data store each time they are called.
 */
package ru.calrinor.babyfood.modules;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.Calendar;

import ru.calrinor.babyfood.BabyFood;
import ru.calrinor.babyfood.MyDialog;
import ru.calrinor.babyfood.Tag;
import ru.calrinor.babyfood.TimePickerDialog;
import ru.calrinor.babyfood.events.CustomEvent;
import ru.calrinor.babyfood.events.MyEvent;

public class CustomModule implements MyModule {
    /**
     * Supplies the skin, images, data store, labels and dialogs this module uses.
     */
    final BabyFood babyFood;
    private Image widget_image;
    private ImageButton addButton;
    private float buttonSize;
    private Table controlsTable;

    public CustomModule(final BabyFood babyFood) {
        this.babyFood = babyFood;

        // Cached once, so update_controls sizes the add button with the value read at
        // construction.
        buttonSize = babyFood.buttonSize;
        widget_image = babyFood.get_images_manager().crop_image("widget custom", babyFood.get_widget_width());

        controlsTable = new Table();
        // init_buttons must run before update_controls, which puts addButton into the table.
        init_buttons();
        update_controls();
    }

    private void init_buttons() {
        addButton = babyFood.get_skin_manager().get_image_button("custom", Color.WHITE);
        addButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (babyFood.get_purchaseManager().contain(2))
                    event_dialog(null);
                else
                    babyFood.show_error_message("error purchase", get_color());
                // Stops the event so the click is not passed on to parent actors.
                event.stop();
            }
        });
    }

    private void update_controls() {
        // Clearing first keeps repeated calls from stacking extra buttons.
        controlsTable.clear();
        controlsTable.add(addButton).width(buttonSize).height(buttonSize);
    }

    /**
     * A null sourceEvent opens the dialog in add mode, otherwise in edit mode. Edits go into the
     * working copy myEvent, so sourceEvent stays untouched until save.
     */
    public void event_dialog(final CustomEvent sourceEvent) {

        final MyDialog dialog = new MyDialog(babyFood, get_color());
        dialog.set_close_on_click_out();

        final CustomEvent myEvent = new CustomEvent();
        // Defaults the start to now; copy_event then overwrites it when editing.
        myEvent.set_time(Calendar.getInstance().getTimeInMillis());
        if (sourceEvent != null)
            myEvent.copy_event(sourceEvent);

        final TimePickerDialog timePickerDialog = new TimePickerDialog(babyFood, get_color());

        Table choise_start_time_table = new Table();
        final Label start_time_label = babyFood.get_skin_manager().get_label(babyFood.get_time_date_string(myEvent.get_time()), "medium-font", Tag.DARKGREY);
        choise_start_time_table.add(start_time_label).expandX().left().row();
        // A one-pixel-high border table under the label, filling its cell, acts as an underline.
        choise_start_time_table.add(babyFood.get_border_table()).height(1).fill().row();
        choise_start_time_table.setTouchable(Touchable.enabled);
        choise_start_time_table.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                timePickerDialog.show_for_event_start(start_time_label, myEvent);
                event.stop();
            }
        });

        final TextField name = babyFood.get_skin_manager().get_textfield();
        // Pre-fills the field with the capitalised name from get_name.
        if (sourceEvent != null)
            name.setText(sourceEvent.get_name());

        Table name_table = new Table();
        name_table.add(name).height(buttonSize).fill().expand().row();

        Table choise_table = new Table();
        // Each icon is half a button size with a right pad of a fifth, e.g. buttonSize 100 gives
        // 50 by 50 icons padded 20.
        choise_table.add(babyFood.get_images_manager().get_image("event clock", Tag.MYGREY)).width(babyFood.buttonSize / 2).height(babyFood.buttonSize / 2).padRight(buttonSize / 5);
        choise_table.add(choise_start_time_table).height(buttonSize).left().row();

        choise_table.add(babyFood.get_images_manager().get_image("event name", Tag.MYGREY)).width(babyFood.buttonSize / 2).height(babyFood.buttonSize / 2).padRight(buttonSize / 5);
        choise_table.add(name_table).fill().expand().left().row();

        Table ok = babyFood.get_skin_manager().get_round_button("save", get_color());
        ok.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Rejects a start later than the current time first, then an empty name; e.g. a
                // start one minute ahead shows "error start time" and nothing is saved.
                if (myEvent.get_time() > Calendar.getInstance().getTimeInMillis())
                    babyFood.show_error_message("error start time", get_color());
                else if (name.getText().isEmpty())
                    babyFood.show_error_message("error food name", get_color());
                else {
                    // The name is set only after both checks pass, and the dialog is hidden before
                    // the data store changes and the widgets are redrawn.
                    myEvent.set_name(name.getText());
                    dialog.hide();
                    // Editing passes both the original and the edited copy to update_event, while
                    // adding passes just the copy to add_event.
                    if (sourceEvent != null)
                        babyFood.get_data().update_event(sourceEvent, myEvent);
                    else
                        babyFood.get_data().add_event(myEvent);
                    babyFood.show_widgets();
                }
                event.stop();
            }
        });

        Table cancel = babyFood.get_skin_manager().get_round_button("cancel", Color.WHITE);
        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hides without saving, so the working copy is dropped.
                dialog.hide();
                event.stop();
            }
        });

        Table delete = babyFood.get_skin_manager().get_round_button("delete", Color.WHITE);
        delete.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This button is added only when sourceEvent is non-null, so it is never null here.
                babyFood.show_remove_confirm_dialog(sourceEvent, dialog, get_color());
                event.stop();
            }
        });

        Table confirmButtonsTable = new Table();
        confirmButtonsTable.add(ok).fill().expandX();
        confirmButtonsTable.add(cancel).padLeft(buttonSize / 10).fill().expandX();
        // Delete appears only in edit mode, after save and cancel.
        if (sourceEvent != null)
            confirmButtonsTable.add(delete).padLeft(buttonSize / 10).fill().expandX();

        if (sourceEvent == null)
            dialog.set_title("custom add");
        else
            dialog.set_title("custom edit");

        dialog.set_icon("custom");
        dialog.setContent(choise_table);
        dialog.setButtons(confirmButtonsTable);
        // show comes last, after the title, icon, content and buttons are set.
        dialog.show();
    }

    @Override
    public long get_last_event_time() {
        // Takes the time of the list's last element, the latest, and 0 when there are no events.
        return (get_events().size() > 0) ? get_events().get(get_events().size() - 1).get_time() : 0;
    }

    @Override
    public Image get_widget_image() {
        return widget_image;
    }

    @Override
    public Table get_widget_controls() {
        return controlsTable;
    }

    @Override
    public Color get_color() {
        return Tag.COLOR_MODULE_CUSTOM;
    }

    @Override
    public int get_event_type() {
        return Tag.EVENT_CUSTOM;
    }

    @Override
    public ArrayList<? extends MyEvent> get_events() {
        // Fetched from the data store on every call rather than cached in the module.
        return babyFood.get_data().get_events(get_event_type());
    }

    @Override
    public Image get_event_image(MyEvent event) {
        return babyFood.get_images_manager().get_image("custom");
    }

    @Override
    public int get_today_events() {
        int count = 0;
        ArrayList<? extends MyEvent> events = get_events();
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < events.size(); i++) {
            // Counts finished events whose start falls on the same day as now, as judged by
            // babyFood.is_same_day; custom events are always finished, so this counts every event
            // started today.
            if ((events.get(i).is_finished()) && (babyFood.is_same_day(events.get(i).get_time(), today.getTimeInMillis())))
                count++;
        }
        return count;
    }

    @Override
    public String get_module_title() {
        return babyFood.get_label("custom title");
    }

    @Override
    public MyEvent get_last_event(boolean finished) {
        // Scans from the end of the list backwards and returns the first event whose finished
        // state equals the argument, or null if none match; since custom events are always
        // finished, asking for an unfinished one gives null.
        for (int i = get_events().size() - 1; i >= 0; i--)
            if (get_events().get(i).is_finished() == finished)
                return get_events().get(i);
        return null;
    }
}
