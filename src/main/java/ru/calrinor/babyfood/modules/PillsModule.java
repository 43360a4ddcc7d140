/*
 * Runs the pills section: a widget with a single add button, plus a dialog that adds or edits pill
 * entries kept in the shared data store of BabyFood. The add button opens event_dialog with a null
 * source. Passing an existing PillsEvent opens the same dialog in edit mode, with a delete button.
 * The dialog works on a copy, myEvent, filled in through a time picker, a number picker and a name
 * field; only a valid save adds that copy or swaps it in for the source entry, and then the
 * widgets are redrawn. The query methods fetch the pills list from the store on each call and scan
 * it from the end for the newest entries.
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
import ru.calrinor.babyfood.NumberPickerDialog;
import ru.calrinor.babyfood.Tag;
import ru.calrinor.babyfood.TimePickerDialog;
import ru.calrinor.babyfood.events.MyEvent;
import ru.calrinor.babyfood.events.PillsEvent;

public class PillsModule implements MyModule {

	/**
	 * Shared application object that supplies skins, images, labels and the event data store;
	 * every lookup in this module goes through it.
	 */
	final BabyFood babyFood;
	/**
	 * Copied from babyFood once, at construction, so later changes to babyFood.buttonSize are not
	 * seen here.
	 */
	private float buttonSize;
	private ImageButton addPillsButton;
	private Image widget_image;
	/**
	 * Built once and returned by get_widget_controls; update_controls clears and refills it, and
	 * here it only ever holds the add button.
	 */
	private Table controlsTable;
	
	public PillsModule(BabyFood babyFood) {
		this.babyFood = babyFood;
		buttonSize = babyFood.buttonSize;
		widget_image = babyFood.get_images_manager().crop_image("widget pills", babyFood.get_widget_width());
		controlsTable = new Table();

		init_buttons();
		update_controls();
	}

	private void init_buttons() {
		addPillsButton = babyFood.get_skin_manager().get_image_button("pills", Color.WHITE);

		addPillsButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// A null source selects add mode: a fresh entry that starts at the current time,
				// shown without a delete button.
				event_dialog(null);
				// Stops the click from passing further up the actor tree.
				event.stop();
			}
		});
	}

	private void update_controls() {
		controlsTable.clear();
		
		controlsTable.add(addPillsButton).width(buttonSize).height(buttonSize);
	}
	
	public void event_dialog(final PillsEvent sourceEvent) {
		
		final MyDialog dialog = new MyDialog(babyFood, get_color());
		dialog.set_close_on_click_out();

		// Working copy edited by the pickers; the source entry is not touched before save, so
		// cancel or closing the dialog drops every change.
		final PillsEvent myEvent = new PillsEvent();
		myEvent.set_time( Calendar.getInstance().getTimeInMillis() );
		
		// The current time is set first and copy_event runs after it, so when editing, any values
		// copied from the source take precedence over this default.
		if (sourceEvent != null)
			myEvent.copy_event(sourceEvent);
		
		final TimePickerDialog timePickerDialog = new TimePickerDialog(babyFood, get_color());
		
		final NumberPickerDialog numberPickerDialog = new NumberPickerDialog(babyFood, get_color(), true);
		
		Table choise_start_time_table = new Table();
		
		final Label start_time_label = babyFood.get_skin_manager().get_label
				(babyFood.get_time_date_string(myEvent.get_time()), "medium-font", Tag.DARKGREY);
		choise_start_time_table.add(start_time_label).expandX().left().row();
		choise_start_time_table.add( babyFood.get_border_table() ).height(1).fill().row();
		choise_start_time_table.setTouchable(Touchable.enabled);
		
		choise_start_time_table.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// The picker gets both the label and myEvent, so a chosen time is shown on screen
				// and stored in the working copy together.
				timePickerDialog.show_for_event_start(start_time_label, myEvent);
				event.stop();
			}
		});

		final TextField name = babyFood.get_skin_manager().get_textfield();

		if (sourceEvent != null)
			name.setText( sourceEvent.get_pills_name() );

		Table name_table = new Table();		
		name_table.add(name).height(buttonSize).fill().expand().row();

		Table amount_choise_table = new Table();
		
		// Shows 0 for a new entry; the number picker later updates this label and the amount on
		// myEvent together.
		final Label pills_amount = babyFood.get_skin_manager().get_label("0", "medium-font", Tag.DARKGREY);
		if (sourceEvent != null)
			pills_amount.setText("" + sourceEvent.get_pills_amount() );
				
		amount_choise_table.add( pills_amount );
		amount_choise_table.add().expandX().row();
		
		amount_choise_table.add( babyFood.get_border_table() ).height(1).fill();
		amount_choise_table.setTouchable(Touchable.enabled);		
		amount_choise_table.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				numberPickerDialog.show_for_pills_amount(pills_amount, myEvent);
				event.stop();
			}
		});
		
		Table choise_table = new Table();

		choise_table.add( babyFood.get_images_manager().get_image("event clock", Tag.MYGREY) )
			.width(babyFood.buttonSize/2).height(babyFood.buttonSize/2).padRight(buttonSize/5);
		choise_table.add(choise_start_time_table).height(buttonSize).left().row();
				
		choise_table.add( babyFood.get_images_manager().get_image("event name", Tag.MYGREY) )
			.width(babyFood.buttonSize/2).height(babyFood.buttonSize/2).padRight(buttonSize/5);
		choise_table.add(name_table).fill().expand().left().row();

		choise_table.add( babyFood.get_images_manager().get_image("event quantity", Tag.MYGREY) )
			.width(babyFood.buttonSize/2).height(babyFood.buttonSize/2).padRight(buttonSize/5);
		
		choise_table.add(amount_choise_table).height(buttonSize).fill().expand().left();
		
		Table ok = babyFood.get_skin_manager().get_round_button("save", get_color());
		ok.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Checks stop at the first failure and keep the dialog open: a start time later
				// than now, then an empty name, then an amount of zero or less. For example, a
				// name of "A" with amount 0 shows the amount error.
				if (myEvent.get_time() > Calendar.getInstance().getTimeInMillis() ) {
					babyFood.show_error_message("error start time", get_color());
				}
				else if (name.getText().isEmpty() ) {
					babyFood.show_error_message("error food name", get_color());
				}
				else if (myEvent.get_pills_amount() <= 0) {
					babyFood.show_error_message("error food amount", get_color());
				}
				else {
					// The name is copied from the text field only here, because no picker writes
					// it into myEvent while the dialog is open.
					myEvent.set_pills_name(name.getText());
					dialog.hide();
					// Editing passes both the original and the working copy to the store so it can
					// swap one for the other; adding stores the working copy itself.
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
			public void clicked(InputEvent event, float x, float y) {
				dialog.hide();
				event.stop();
			}
		});

		Table delete = babyFood.get_skin_manager().get_round_button("delete", Color.WHITE);
		delete.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// sourceEvent is never null here, because this button is only added to the dialog
				// when editing.
				babyFood.show_remove_confirm_dialog(sourceEvent, dialog, get_color() );
				event.stop();
			}
		});
		
		// OK, cancel and (when editing) delete buttons
		Table confirmButtonsTable = new Table();
		confirmButtonsTable.add(ok).fill().expandX();
		confirmButtonsTable.add(cancel).padLeft(buttonSize/10).fill().expandX();
		if (sourceEvent != null)
			confirmButtonsTable.add(delete).padLeft(buttonSize/10).fill().expandX();
		
		if (sourceEvent == null)
			dialog.set_title("pills add");
		else
			dialog.set_title("pills edit");
		dialog.set_icon("pills");
		dialog.setContent(choise_table);
		dialog.setButtons(confirmButtonsTable);
		dialog.show();		
	}

	@Override
	public long get_last_event_time() {
		// Reads the time of the last element in the list, the latest, and returns 0 when there are no events.
		long last = 0;
		
		if (get_events().size() > 0)
			last = get_events().get(get_events().size() - 1).get_time();
		return last;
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
		return Tag.COLOR_MODULE_PILLS;
	}
	
	@Override
	public int get_event_type() {
		return Tag.EVENT_PILLS;
	}

	@Override
	public ArrayList<? extends MyEvent> get_events() {
		return babyFood.get_data().get_events(get_event_type());
	}

	@Override
	public Image get_event_image(MyEvent myEvent) {
		return babyFood.get_images_manager().get_image("pills");
	}

	@Override
	public int get_today_events() {
		// Unfinished entries are skipped even if they started today. For example, entries that are
		// today finished, today unfinished and yesterday finished give a count of 1.
		ArrayList<? extends MyEvent> events = get_events();
		int count = 0;
		// Read once, before the loop, so every entry is compared with the same moment.
		Calendar today = Calendar.getInstance(); 
		
		// count finished events that happened today
		for(int i = 0; i < events.size(); i++) {
			if ( !events.get(i).is_finished() )
				continue;
			if ( babyFood.is_same_day(  events.get(i).get_time(), today.getTimeInMillis() ) )
				count++;
		} 
		return count;
	}

	@Override
	public String get_module_title() {
		return babyFood.get_label("pills title");
	}

	@Override
	public MyEvent get_last_event(boolean finished) {
		MyEvent last = null;
		// Scans from the newest end and stops at the first entry whose finished flag equals the
		// argument; returns null when none matches. For example, with entries finished,
		// unfinished, finished and finished=false, it returns the middle one.
		for(int i = get_events().size() - 1; i >= 0; i--) {
			if ( get_events().get(i).is_finished() == finished ) {
				last = get_events().get(i);
				break;
			}
		}
		
		return last;
	}

}
