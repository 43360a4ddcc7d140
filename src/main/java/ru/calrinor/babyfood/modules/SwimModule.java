/*
 * Records swim sessions as timed entries in the shared data store reached through babyFood,
 * filtered by this module's event type. The widget controls show a start button, or, while the
 * newest unfinished entry exists, a running timer from its start plus a stop button that stamps
 * its end time. A dialog adds a session or edits a copy of an existing one and writes it back only
 * after its time checks pass. Each change rebuilds the controls and then asks babyFood to redraw
 * the widgets, and every query re-reads the event list rather than caching it.
 */
package ru.calrinor.babyfood.modules;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.Calendar;

import ru.calrinor.babyfood.BabyFood;
import ru.calrinor.babyfood.MyDialog;
import ru.calrinor.babyfood.Tag;
import ru.calrinor.babyfood.TimePickerDialog;
import ru.calrinor.babyfood.TimerLabel;
import ru.calrinor.babyfood.events.MyEvent;
import ru.calrinor.babyfood.events.SwimEvent;

/**
 * Single controls table and widget image are built once per instance; only the table's contents
 * are swapped by update_controls.
 */
public class SwimModule implements MyModule{
    /**
     * Copied once from babyFood; all button sizes and paddings here derive from it, such as
     * buttonSize/5 beside the timer and buttonSize/10 between dialog buttons.
     */
    private float buttonSize;
    final BabyFood babyFood;

    private ImageButton addSwimButton;
    private ImageButton stopSwimButton;

    private Image widget_image;
    private Table controlsTable;

    public SwimModule(BabyFood babyFood){
        this.babyFood = babyFood;
        buttonSize = babyFood.buttonSize;
        // Cropped to the widget width once in the constructor and handed out unchanged by
        // get_widget_image.
        widget_image = babyFood.get_images_manager().crop_image("widget swim", babyFood.get_widget_width());
        controlsTable = new Table();
        // Must run before update_controls, which places these button instances into the table.
        init_buttons();
        update_controls();
    }

    /**
     * Both buttons are created and given listeners once, then re-added on every rebuild, so each
     * keeps exactly one click listener.
     */
    private void init_buttons(){

        addSwimButton = babyFood.get_skin_manager().get_image_button("swim", Color.WHITE);
        stopSwimButton = babyFood.get_skin_manager().get_image_button("stop", Color.WHITE);
        addSwimButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                start();
                // Stopping the event keeps the click from also reaching listeners on parent
                // actors.
                event.stop();
            }
        });
        stopSwimButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                stop();
                event.stop();
            }
        });
    }

    /**
     * The new entry gets only a start time of now before being stored; the rebuild that follows
     * then looks up the newest unfinished entry for the timer.
     */
    private void start(){
        SwimEvent newEvent = new SwimEvent();
        newEvent.set_time(Calendar.getInstance().getTimeInMillis());
        babyFood.get_data().add_event(newEvent);
        update_controls();
        babyFood.show_widgets();
    }

    private void stop(){
        // Reached only from the stop button, which update_controls places only when this lookup
        // returned an entry.
        SwimEvent event = (SwimEvent) get_last_event(false);
        event.set_end_time(Calendar.getInstance().getTimeInMillis());
        // The entry was changed in place, so the same object is passed as both the stored entry
        // and its replacement.
        babyFood.get_data().update_event(event, event);
        update_controls();
        babyFood.show_widgets();
    }


    /**
     * Clearing first is required because the table is reused; without it each rebuild would append
     * another timer and button.
     */
    private void update_controls(){
        controlsTable.clear();
        SwimEvent lastEvent = (SwimEvent) get_last_event(false);
        if (lastEvent != null){
            TimerLabel timerLabel = new TimerLabel(lastEvent.get_time(), babyFood.get_skin_manager().get_skin(), "number-large-font", Color.WHITE);
            controlsTable.add(timerLabel).padRight(buttonSize/5);
            controlsTable.add(stopSwimButton).width(buttonSize).height(buttonSize);
        } else {
            controlsTable.add(addSwimButton).width(buttonSize).height(buttonSize);
        }
    }

    /**
     * A null sourceEvent opens the dialog in add mode; otherwise it edits that stored entry.
     */
    public void event_dialog(final SwimEvent sourceEvent){
        final MyDialog dialog=new MyDialog(babyFood, this.get_color());
        dialog.set_close_on_click_out();

        // Edits go to this copy, so the stored entry stays untouched when the dialog is cancelled
        // or closed by a click outside.
        final SwimEvent myEvent = new SwimEvent();
        if (sourceEvent != null){
            myEvent.copy_event(sourceEvent);
        }

        // One picker serves both rows; each call gets the label to refresh and the working copy to
        // write the chosen time into.
        final TimePickerDialog timePickerDialog = new TimePickerDialog(babyFood, this.get_color());
        // Choise start time
        Table choise_start_time_table = new Table();
        final Label start_time_label = babyFood.get_skin_manager().get_label( babyFood.get_time_date_string(myEvent.get_time()), "medium-font", Tag.DARKGREY);
        choise_start_time_table.add(start_time_label).expandX().left().row();
        choise_start_time_table.add(babyFood.get_border_table()).height(1).fill().row();
        choise_start_time_table.setTouchable(Touchable.enabled);
        choise_start_time_table.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                timePickerDialog.show_for_event_start(start_time_label, myEvent);
                event.stop();
            }
        });

        // Choise end time
        Table choise_end_time_table = new Table();
        final Label end_time_label = babyFood.get_skin_manager().get_label( babyFood.get_time_date_string(myEvent.get_end_time()), "medium-font", Tag.DARKGREY);
        choise_end_time_table.add(end_time_label).expandX().left().row();
        choise_end_time_table.add(babyFood.get_border_table()).height(1).fill().row();
        choise_end_time_table.setTouchable(Touchable.enabled);
        choise_end_time_table.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                timePickerDialog.show_for_event_end(end_time_label, myEvent);
                event.stop();
            }
        });

        // Two-row grid: an icon column, then the tappable start and end time rows.
        Table choise_table = new Table();
        choise_table.add(babyFood.get_images_manager().get_image("event clock", Tag.MYGREY)).width(babyFood.buttonSize/2).height(babyFood.buttonSize/2).padRight(buttonSize/5);
        choise_table.add(choise_start_time_table).height(buttonSize).left().row();

        choise_table.add(babyFood.get_images_manager().get_image("event end", Tag.MYGREY)).width(babyFood.buttonSize/2).height(babyFood.buttonSize/2).padRight(buttonSize/5);
        choise_table.add(choise_end_time_table).height(buttonSize).left();


        Table ok=babyFood.get_skin_manager().get_round_button("save", this.get_color());
        ok.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // Checks run in order: a start later than now is rejected first, then a negative
                // duration; for example a start one minute in the future shows the start-time
                // error even if the duration is fine. Only when both pass does the dialog close
                // and store.
                if (myEvent.get_time() > Calendar.getInstance().getTimeInMillis()){
                    babyFood.show_error_message("error start time", get_color());
                } else if (myEvent.get_duration() < 0){
                    babyFood.show_error_message("error duration", get_color());
                } else {
                    dialog.hide();
                    // In edit mode the original and the working copy both go to update_event; in
                    // add mode the copy is added as a new entry.
                    if (sourceEvent != null){
                        babyFood.get_data().update_event(sourceEvent, myEvent);
                    } else {
                        babyFood.get_data().add_event(myEvent);
                    }
                    babyFood.show_widgets();
                }
                event.stop();
            }
        });

        Table cancel=babyFood.get_skin_manager().get_round_button("cancel", Color.WHITE);
        cancel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                dialog.hide();
                event.stop();
            }
        });
        Table delete = babyFood.get_skin_manager().get_round_button("delete", Color.WHITE);
        delete.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // Passes the original entry and this dialog so the confirmation can remove the
                // entry and close the dialog.
                babyFood.show_remove_confirm_dialog(sourceEvent, dialog, get_color());
                event.stop();
            }
        });


        Table confirmButtonsTable = new Table();
        confirmButtonsTable.add(ok).fill().expandX();
        confirmButtonsTable.add(cancel).padLeft(buttonSize/10).fill().expandX();
        // Delete is offered only in edit mode, so the delete listener never sees a null
        // sourceEvent.
        if (sourceEvent != null){
            confirmButtonsTable.add(delete).padLeft(buttonSize/10).fill().expandX();
        }

        if (sourceEvent == null){
            dialog.set_title("swim add");
        } else {
            dialog.set_title("swim edit");
        }
        dialog.set_icon("swim");
        dialog.setContent(choise_table);
        dialog.setButtons(confirmButtonsTable);
        dialog.show();
    }

    @Override public long get_last_event_time(){
        // Uses the last element of the event list, the latest, or 0 when the list is empty.
        return (get_events().size() > 0) ? get_events().get(get_events().size() - 1).get_time() : 0L;
    }

    @Override public Image get_widget_image(){
        return widget_image;
    }

    @Override public Table get_widget_controls(){
        // Rebuilt on each call, so an entry ended or deleted in a dialog no longer shows its timer.
        update_controls();
        return controlsTable;
    }

    @Override public  Color get_color(){
        return Tag.COLOR_MODULE_SWIM;
    }

    @Override public int get_event_type(){
        return Tag.EVENT_SWIM;
    }

    @Override public ArrayList<? extends MyEvent> get_events(){
        return babyFood.get_data().get_events(get_event_type());
    }

    @Override public Image get_event_image(MyEvent myEvent){
        return babyFood.get_images_manager().get_image("swim");
    }
    /**
     * Counts finished entries whose start falls on the current day per is_same_day; a running
     * session is skipped. Example: one finished session this morning, one from yesterday and one
     * running gives 1.
     */
    @Override public int get_today_events(){
        ArrayList<? extends MyEvent> events = get_events();
        int count = 0 ;
        Calendar today = Calendar.getInstance();
        for (int i=0; i < events.size(); i++){
            if (events.get(i).is_finished() && babyFood.is_same_day(events.get(i).get_time(), today.getTimeInMillis())){
                count++;
            }
        }
        return count;
    }
    @Override public String get_module_title() {
        return babyFood.get_label("swim title");
    }


    /**
     * Walks the list from its end, the newest entry, backwards and returns the first whose
     * finished flag matches; null when none does. With false this yields the running session.
     */
    @Override public MyEvent get_last_event(boolean finished){
        for(int i = get_events().size()-1; i >= 0; i--){
            if (get_events().get(i).is_finished() == finished){
                  return get_events().get(i);
            }
        }
        return null;
    }
}
