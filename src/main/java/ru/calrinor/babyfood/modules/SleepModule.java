/*
 * Runs the sleep section: a widget that switches between a start button and a running timer with a
 * stop button, plus a dialog that adds or edits sleep entries kept in the shared data store of
 * BabyFood. start adds an entry stamped with the current time. While an unfinished entry exists,
 * update_controls shows a TimerLabel counting from that entry's start, next to the stop button.
 * stop sets that entry's end time. start and stop each call update_controls and then show_widgets,
 * and get_widget_controls also rebuilds the controls, so the widget follows the store. The dialog
 * edits a working copy, and only a valid save adds it or replaces the source entry.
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
import ru.calrinor.babyfood.events.SleepEvent;

public class SleepModule implements MyModule {
	final BabyFood babyFood;
	private float buttonSize;
	private ImageButton addSleepButton;
	/**
	 * Shown in place of addSleepButton while an unfinished sleep entry exists; both buttons are
	 * created once and reattached on every rebuild.
	 */
	private ImageButton stopSleepButton;
	private Image widget_image;
	/**
	 * Reused container that update_controls clears and refills with either the timer and stop
	 * button or the start button alone.
	 */
	private Table controlsTable;

	public SleepModule(BabyFood babyFood) {
		this.babyFood = babyFood;
		buttonSize = babyFood.buttonSize;
		widget_image = babyFood.get_images_manager().crop_image("widget sleep", babyFood.get_widget_width());
		controlsTable = new Table();

		init_buttons();
		update_controls();
	}

	private void init_buttons() {
		addSleepButton = babyFood.get_skin_manager().get_image_button("sleep", Color.WHITE);
		stopSleepButton = babyFood.get_skin_manager().get_image_button("stop", Color.WHITE);

		addSleepButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				start();
				event.stop();
			}
		});
		
		stopSleepButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				stop();
				event.stop();				
			}
		});
	}

	private void start() {
		// A new entry gets only a start time here; its end time is set later by stop, on the
		// latest entry that get_last_event(false) returns.
		SleepEvent newEvent = new SleepEvent();
		newEvent.set_time( Calendar.getInstance().getTimeInMillis() );
		babyFood.get_data().add_event(newEvent);

		// Rebuilding right after the add lets update_controls find the new unfinished entry and
		// show its timer and the stop button.
		update_controls();
		babyFood.show_widgets();
	}

	private void stop() {
		// the stop button is only shown while an unfinished sleep event exists
		SleepEvent event = (SleepEvent) get_last_event(false);
		// The end time is written on the stored object itself, so update_event receives the same
		// object as both the old and the new entry.
		event.set_end_time(Calendar.getInstance().getTimeInMillis());
		babyFood.get_data().update_event(event, event);
		
		update_controls();
		babyFood.show_widgets();
	}
	
	private void update_controls() {
		controlsTable.clear();
		
		// The latest unfinished entry decides which controls appear; when there is none, only the
		// start button is shown.
		SleepEvent lastEvent = (SleepEvent) get_last_event(false);
		if ( lastEvent != null ) {
			// A fresh TimerLabel is made on every rebuild, counting from the entry's stored start
			// time rather than from the moment of the rebuild, so the elapsed time stays correct
			// after a redraw.
			TimerLabel timerLabel = new TimerLabel( lastEvent.get_time(),  
					babyFood.get_skin_manager().get_skin(), 
					"number-large-font", 
					Color.WHITE );
			controlsTable.add( timerLabel ).padRight(buttonSize/5);
			controlsTable.add( stopSleepButton ).width(buttonSize).height(buttonSize);
		}
		else {
			controlsTable.add( addSleepButton ).width(buttonSize).height(buttonSize);
		}		
	}

	public void event_dialog(final SleepEvent sourceEvent) {
		
		final MyDialog dialog = new MyDialog(babyFood, get_color());
		dialog.set_close_on_click_out();

		// Working copy. For a new entry no time is set before the labels are built, so they show
		// whatever start and end values SleepEvent holds by default; when editing, the values come
		// from copy_event.
		final SleepEvent myEvent = new SleepEvent();
		
		if (sourceEvent != null)
			myEvent.copy_event(sourceEvent);
		
		final TimePickerDialog timePickerDialog = new TimePickerDialog(babyFood, get_color());
		
		Table choise_start_time_table = new Table();
		
		final Label start_time_label = babyFood.get_skin_manager().get_label
				(babyFood.get_time_date_string(myEvent.get_time()), "medium-font", Tag.DARKGREY);
		choise_start_time_table.add(start_time_label).expandX().left().row();
		choise_start_time_table.add( babyFood.get_border_table() ).height(1).fill().row();
		choise_start_time_table.setTouchable(Touchable.enabled);
		
		choise_start_time_table.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// The start and end pickers share one TimePickerDialog and both write into
				// myEvent, so the duration checked on save reflects both choices.
				timePickerDialog.show_for_event_start(start_time_label, myEvent);
				event.stop();
			}
		});

		Table choise_end_time_table = new Table();
		
		final Label end_time_label = babyFood.get_skin_manager().get_label
				(babyFood.get_time_date_string(myEvent.get_end_time()), "medium-font", Tag.DARKGREY);
		choise_end_time_table.add(end_time_label).expandX().left().row();
		choise_end_time_table.add( babyFood.get_border_table() ).height(1).fill().row();
		choise_end_time_table.setTouchable(Touchable.enabled);
		
		choise_end_time_table.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				timePickerDialog.show_for_event_end(end_time_label, myEvent);
				event.stop();
			}
		});
		
		Table choise_table = new Table();

		choise_table.add( babyFood.get_images_manager().get_image("event clock", Tag.MYGREY) )
			.width(babyFood.buttonSize/2).height(babyFood.buttonSize/2).padRight(buttonSize/5);
		choise_table.add(choise_start_time_table).height(buttonSize).left().row();
		
		choise_table.add( babyFood.get_images_manager().get_image("event end", Tag.MYGREY) )
			.width(babyFood.buttonSize/2).height(babyFood.buttonSize/2).padRight(buttonSize/5);
		choise_table.add(choise_end_time_table).height(buttonSize).left();
		
		
		Table ok = babyFood.get_skin_manager().get_round_button("save", get_color());
		ok.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Checks stop at the first failure and leave the dialog open: a start time later
				// than now, then a negative value from get_duration. A duration of exactly zero
				// still saves.
				if (myEvent.get_time() > Calendar.getInstance().getTimeInMillis() ) {
					babyFood.show_error_message("error start time", get_color());
				}
				else if (myEvent.get_duration() < 0) {
					babyFood.show_error_message("error duration", get_color());
				}
				else {
					dialog.hide();
					// Editing passes both the original and the working copy to the store so it can
					// swap them; adding stores the working copy itself.
					if (sourceEvent != null)
						babyFood.get_data().update_event(sourceEvent, myEvent);
					else
						babyFood.get_data().add_event(myEvent);
					// Save does not call update_controls itself; the controls are rebuilt the next
					// time get_widget_controls is called.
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
				// sourceEvent is never null here, because the delete button is only added when
				// editing.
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
			dialog.set_title("sleep add");
		else
			dialog.set_title("sleep edit");
		dialog.set_icon("sleep");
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
		// Rebuilt on each call, so an entry ended or deleted in a dialog no longer shows its timer.
		update_controls();
		return controlsTable;
	}

	@Override
	public Color get_color() {
		return Tag.COLOR_MODULE_SLEEP;
	}
	
	@Override
	public int get_event_type() {
		return Tag.EVENT_SLEEP;
	}

	@Override
	public ArrayList<? extends MyEvent> get_events() {
		return babyFood.get_data().get_events(get_event_type());
	}

	@Override
	public Image get_event_image(MyEvent myEvent) {
		return babyFood.get_images_manager().get_image("sleep");
	}

	@Override
	public int get_today_events() {
		ArrayList<? extends MyEvent> events = get_events();
		int count = 0;
		// Read once, before the loop, so every entry is compared with the same day. For example,
		// entries that are today finished, today still running and yesterday finished give a count
		// of 1.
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
		return babyFood.get_label("sleep title");
	}

	@Override
	public MyEvent get_last_event(boolean finished) {
		MyEvent last = null;
		// Scans from the newest end and returns the first entry whose finished flag equals the
		// argument, or null. With false, this finds the running sleep that update_controls and
		// stop rely on; get_events is fetched again from the store on each step.
		for(int i = get_events().size() - 1; i >= 0; i--) {
			if ( get_events().get(i).is_finished() == finished ) {
				last = get_events().get(i);
				break;
			}
		}
		
		return last;
	}

}
