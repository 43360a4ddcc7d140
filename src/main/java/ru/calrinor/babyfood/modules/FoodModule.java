/*
 * Runs the feeding section of the app. Its widget either offers buttons to start a left or right
 * feeding and to add a bottle or puree entry, or, while a feeding is unfinished, shows its timer
 * and a stop button. Entries are FoodEvent objects kept in babyFood.get_data(). Each action writes
 * there and then calls babyFood.show_widgets() to redraw. controlsTable is shared state that
 * update_controls rebuilds, choosing the layout from get_last_event(false). event_dialog builds
 * the add/edit form for one entry and checks it before saving.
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
import ru.calrinor.babyfood.TimerLabel;
import ru.calrinor.babyfood.events.FoodEvent;
import ru.calrinor.babyfood.events.MyEvent;

/**
 * The buttons are kept in fields and created once, so the listeners added in init_buttons stay
 * attached while update_controls moves the same buttons in and out of the table.
 */
public class FoodModule implements MyModule {
	final BabyFood babyFood;
	private Image widget_image;
	private Table controlsTable;
	private ImageButton startLeftFoodButton;
	private ImageButton startRightFoodButton;
	private ImageButton addBottleButton;
	private ImageButton addPureeButton;
	private ImageButton stopFoodButton;
	/**
	 * Copied once from babyFood in the constructor. Every cell size and gap here derives from it,
	 * e.g. gaps of buttonSize/5.
	 */
	private float buttonSize;
	public FoodModule(BabyFood babyfood) {
		this.babyFood = babyfood;
		buttonSize = babyFood.buttonSize;
		widget_image = babyFood.get_images_manager().crop_image("widget food", babyFood.get_widget_width());
		controlsTable = new Table();
		// init_buttons must run first, because update_controls puts the button fields into the
		// table and they are null until created.
		init_buttons();
		update_controls();
	}	
	private void init_buttons() {
		
		startLeftFoodButton = babyFood.get_skin_manager().get_image_button("food left", Color.WHITE);
		startRightFoodButton = babyFood.get_skin_manager().get_image_button("food right", Color.WHITE);
		addBottleButton = babyFood.get_skin_manager().get_image_button("food bottle", Color.WHITE);
		addPureeButton = babyFood.get_skin_manager().get_image_button("food puree", Color.WHITE);
		stopFoodButton = babyFood.get_skin_manager().get_image_button("stop", Color.WHITE);
		
		// food types: 1 left, 2 right, 3 bottle, 4 puree
		startLeftFoodButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				FoodEvent newEvent = new FoodEvent();
				newEvent.set_time(Calendar.getInstance().getTimeInMillis());
				newEvent.set_food_type(Tag.FOOD_LEFT);
				babyFood.get_data().add_event(newEvent);
				update_controls();
				babyFood.show_widgets();
				// Stops propagation so actors behind the button do not also react to this tap.
				event.stop();
			}
	    });
		startRightFoodButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				FoodEvent newEvent = new FoodEvent();
				newEvent.set_time(Calendar.getInstance().getTimeInMillis());
				newEvent.set_food_type(Tag.FOOD_RIGHT);
				babyFood.get_data().add_event(newEvent);
				update_controls();
				babyFood.show_widgets();
				event.stop();
			}
	    });
		// Bottle and puree entries go through the form, with a null source, which makes it a new
		// entry.
		addBottleButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event_dialog(Tag.FOOD_BOTTLE, null);
				event.stop();
			}
	    });
		addPureeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event_dialog(Tag.FOOD_PUREE, null);
				event.stop();
			}
	    });
		stopFoodButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The stop button is only put into the table when get_last_event(false) found an
				// unfinished event, so this lookup expects one to exist.
				FoodEvent foodEvent = (FoodEvent) get_last_event(false);
				foodEvent.set_end_time(Calendar.getInstance().getTimeInMillis());
				// The same object is passed as both the original and the replacement, carrying its
				// new end time.
				babyFood.get_data().update_event(foodEvent, foodEvent);
				update_controls();
				babyFood.show_widgets();
				event.stop();
			}
	    });
	}
	/**
	 * Clears and refills the shared table. If an unfinished food event exists, a TimerLabel
	 * counting from its start is shown next to the stop button. Otherwise a 2×2 grid appears, with
	 * left/right on top and bottle/puree below.
	 */
	private void update_controls() {
		controlsTable.clear();
		FoodEvent lastEvent = (FoodEvent) get_last_event(false);
		if (lastEvent != null) {
			TimerLabel timerLabel = new TimerLabel(lastEvent.get_time(), babyFood.get_skin_manager().get_skin(),
					"number-large-font", Color.WHITE);
			controlsTable.add(timerLabel).padRight(buttonSize/5);
			controlsTable.add(stopFoodButton).width(buttonSize).height(buttonSize);
		} else {
			controlsTable.add(startLeftFoodButton).width(buttonSize).height(buttonSize);
			controlsTable.add(startRightFoodButton).width(buttonSize).height(buttonSize).padLeft(buttonSize/5);
			controlsTable.row();
			// An empty cell of height buttonSize/5 makes a spacer row that matches the horizontal
			// padLeft gap; with buttonSize 100 both gaps are 20.
			controlsTable.add().height(buttonSize/5).row();
			controlsTable.add(addBottleButton).width(buttonSize).height(buttonSize);
			controlsTable.add(addPureeButton).width(buttonSize).height(buttonSize).padLeft(buttonSize/5);
		}
		
	}
	/**
	 * Builds and shows the form for one food entry. With sourceEvent null, a new entry of foodType
	 * is prepared. Otherwise copy_event fills a separate working FoodEvent, and Save passes both
	 * objects to update_event. foodType picks the layout, unit and title, but Save checks by
	 * myEvent's own type.
	 */
	public void event_dialog(final int foodType, final FoodEvent sourceEvent) {
		final MyDialog dialog = new MyDialog(babyFood, get_color());
		dialog.set_close_on_click_out();

		final FoodEvent myEvent = new FoodEvent();
		myEvent.set_time(Calendar.getInstance().getTimeInMillis());
		if (sourceEvent != null) {
			myEvent.copy_event(sourceEvent);			
		} else {
			myEvent.set_food_type(foodType);
		}

		// One picker of each kind per dialog, reused by every tap on its row.
		final TimePickerDialog timePickerDialog = new TimePickerDialog(babyFood, get_color());
		final NumberPickerDialog numberPickerDialog = new NumberPickerDialog(babyFood, get_color(), false);

		Table choise_start_time_table = new Table();
		final Label start_time_label = babyFood.get_skin_manager().
				get_label(babyFood.get_time_date_string(myEvent.get_time()), 
						"medium-font", Tag.DARKGREY);
		choise_start_time_table.add(start_time_label).expandX().left().row();
		choise_start_time_table.add(babyFood.get_border_table()).height(1).fill().row();
		// Making the row touchable lets a tap anywhere on the label or its underline open the
		// picker, which is given both the label and the working event.
		choise_start_time_table.setTouchable(Touchable.enabled);
		choise_start_time_table.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				timePickerDialog.show_for_event_start(start_time_label, myEvent);
				event.stop();
			}
		});
		Table choise_end_time_table = new Table();
		final Label end_time_label = babyFood.get_skin_manager().
				get_label(babyFood.get_time_date_string(myEvent.get_end_time()), 
						"medium-font", Tag.DARKGREY);
		choise_end_time_table.add(end_time_label).expandX().left().row();
		choise_end_time_table.add(babyFood.get_border_table()).height(1).fill().row();
		choise_end_time_table.setTouchable(Touchable.enabled);
		choise_end_time_table.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				timePickerDialog.show_for_event_end(end_time_label, myEvent);
				event.stop();
			}
		});
		final TextField food_name = babyFood.get_skin_manager().get_textfield();
		// For a new entry the field starts empty; its text only reaches the event when Save
		// passes.
		if (sourceEvent != null) {
			food_name.setText(sourceEvent.get_food_name());
		}		
		Table food_name_table = new Table();
		food_name_table.add(food_name).height(buttonSize).fill().expand().row();
		
		Table food_amount_choise_table = new Table();
		// The label is display only. Save checks myEvent.get_food_amount(), and the number picker
		// is handed both this label and the working event.
		final Label food_amount = babyFood.get_skin_manager().get_label("0", "medium-font", Tag.DARKGREY);
		if (sourceEvent != null) {
			food_amount.setText(""+sourceEvent.get_food_amount());
		}
		food_amount_choise_table.add(food_amount);
		// The unit suffix, ml for bottle and g for puree, is added only for those two types.
		if (foodType == Tag.FOOD_BOTTLE) {
			food_amount_choise_table.add(babyFood.get_skin_manager().get_label(" " + babyFood.get_label("ml"), "small-font", Tag.DARKGREY));
		}
		if (foodType == Tag.FOOD_PUREE) {
			food_amount_choise_table.add(babyFood.get_skin_manager().get_label(" " + babyFood.get_label("g"), "small-font", Tag.DARKGREY));
		}
		food_amount_choise_table.add().expandX().row();
		food_amount_choise_table.add(babyFood.get_border_table()).height(1).fill();
		food_amount_choise_table.setTouchable(Touchable.enabled);
		food_amount_choise_table.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				numberPickerDialog.show_for_food_amount(food_amount, myEvent);
				event.stop();
			}
		});
		
		Table choise_table = new Table();
		
		// Left and right get start and end time rows, bottle gets start time and amount, and puree
		// gets start time, name and amount. Any other foodType leaves the content empty.
		switch (foodType) {
		case Tag.FOOD_LEFT:
			choise_table.add(babyFood.get_images_manager().get_image("event clock", Tag.MYGREY)).
				width(babyFood.buttonSize/2).
				height(babyFood.buttonSize/2).padRight(buttonSize/5);
			choise_table.add(choise_start_time_table).height(buttonSize).left().row();
			choise_table.add(babyFood.get_images_manager().get_image("event end", Tag.MYGREY)).
				width(babyFood.buttonSize/2).
				height(babyFood.buttonSize/2).padRight(buttonSize/5);
			choise_table.add(choise_end_time_table).height(buttonSize).left();			
			break;
		case Tag.FOOD_RIGHT:
			choise_table.add(babyFood.get_images_manager().get_image("event clock", Tag.MYGREY)).
				width(babyFood.buttonSize/2).
				height(babyFood.buttonSize/2).padRight(buttonSize/5);
			choise_table.add(choise_start_time_table).height(buttonSize).left().row();
			choise_table.add(babyFood.get_images_manager().get_image("event end", Tag.MYGREY)).
				width(babyFood.buttonSize/2).
				height(babyFood.buttonSize/2).padRight(buttonSize/5);
			choise_table.add(choise_end_time_table).height(buttonSize).left();			
			break;
		case Tag.FOOD_BOTTLE:
			choise_table.add(babyFood.get_images_manager().get_image("event clock", Tag.MYGREY)).
				width(babyFood.buttonSize/2).
				height(babyFood.buttonSize/2).padRight(buttonSize/5);
			choise_table.add(choise_start_time_table).height(buttonSize).left().row();
			choise_table.add(babyFood.get_images_manager().get_image("event quantity", Tag.MYGREY)).
				width(babyFood.buttonSize/2).
				height(babyFood.buttonSize/2).padRight(buttonSize/5);
			choise_table.add(food_amount_choise_table).height(buttonSize).fill().expand().left().row();			
			break;
		case Tag.FOOD_PUREE:
			choise_table.add(babyFood.get_images_manager().get_image("event clock", Tag.MYGREY)).
				width(babyFood.buttonSize/2).
				height(babyFood.buttonSize/2).padRight(buttonSize/5);
			choise_table.add(choise_start_time_table).height(buttonSize).left().row();
			choise_table.add(babyFood.get_images_manager().get_image("event name", Tag.MYGREY)).
				width(babyFood.buttonSize/2).
				height(babyFood.buttonSize/2).padRight(buttonSize/5);
			choise_table.add(food_name_table).fill().expand().left().row();
			choise_table.add(babyFood.get_images_manager().get_image("event quantity", Tag.MYGREY)).
				width(babyFood.buttonSize/2).
				height(babyFood.buttonSize/2).padRight(buttonSize/5);
			choise_table.add(food_amount_choise_table).height(buttonSize).fill().expand().left();
			break;
		default:
			break;
		}	
		Table ok = babyFood.get_skin_manager().get_round_button("save", get_color());
		ok.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				boolean check_ok = true;
				// This applies to every type, rejecting a start later than now. The checks do not
				// stop at the first failure, so one tap can show both this message and a
				// type-specific one.
				if ( myEvent.get_time() > Calendar.getInstance().getTimeInMillis() ) {
					babyFood.show_error_message("error start time", get_color());
					check_ok = false;
				}
				switch (myEvent.get_food_type()) {
				case Tag.FOOD_LEFT:
					// Only a negative duration is rejected; a zero duration passes.
					if (myEvent.get_duration() < 0) {
						babyFood.show_error_message("error duration", get_color());
						check_ok = false;
					}
					break;
				case Tag.FOOD_RIGHT:
					if (myEvent.get_duration() < 0) {
						babyFood.show_error_message("error duration", get_color());
						check_ok = false;
					}
					break;
				case Tag.FOOD_BOTTLE:
					// The amount must be at least 1, so 0 fails.
					if (myEvent.get_food_amount() <= 0) {
						babyFood.show_error_message("error food amount", get_color());
						check_ok = false;
					}
					break;
				case Tag.FOOD_PUREE:
					// A missing name ends the puree checks, so only one of its two messages can
					// appear per tap.
					if (food_name.getText().isEmpty()) {
						babyFood.show_error_message("error food name", get_color());
						check_ok = false;
						break;
					}
					if (myEvent.get_food_amount() <= 0) {
						babyFood.show_error_message("error food amount", get_color());
						check_ok = false;
					}
					break;
				default:
					break;
				}
				if (check_ok) {
					// The name is set for every type, including left and right, whose form never
					// shows the field; it then holds the source's name or the field's initial
					// text.
					myEvent.set_food_name(food_name.getText());
					dialog.hide();
					if (sourceEvent != null) {
						babyFood.get_data().update_event(sourceEvent, myEvent);	
					} else {
						babyFood.get_data().add_event(myEvent);
					}
					babyFood.show_widgets();
				}
				event.stop();
			}
		});
		Table cancel = babyFood.get_skin_manager().get_round_button("cancel", Color.WHITE);
		cancel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dialog.hide();
				event.stop();
			}
		});

		// This button is added below only when editing, so sourceEvent is non-null whenever this
		// runs. The confirm dialog also receives this dialog.
		Table delete = babyFood.get_skin_manager().get_round_button("delete", Color.WHITE);
		delete.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				babyFood.show_remove_confirm_dialog(sourceEvent, dialog, get_color());
				event.stop();
			}
		});			
		Table confirmButtonsTable = new Table();
		confirmButtonsTable.add(ok).fill().expandX();
		confirmButtonsTable.add(cancel).padLeft(buttonSize/10).fill().expandX();
		if (sourceEvent != null) {
			confirmButtonsTable.add(delete).padLeft(buttonSize/10).fill().expandX();
		}
		
		// New left and right entries get only an icon and no title, while edits of any type get
		// both.
		if (sourceEvent == null ) {
			switch (foodType) {
			case Tag.FOOD_LEFT:
				dialog.set_icon("food left");
				break;
			case Tag.FOOD_RIGHT:
				dialog.set_icon("food right");
				break;
			case Tag.FOOD_BOTTLE:
				dialog.set_title("food add bottle");
				dialog.set_icon("food bottle");
				break;
			case Tag.FOOD_PUREE:
				dialog.set_title("food add puree");
				dialog.set_icon("food puree");
				break;				
			default:
				break;
			}
		} else {
			switch (foodType) {
			case Tag.FOOD_LEFT:
				dialog.set_title("food edit");
				dialog.set_icon("food left");
				break;
			case Tag.FOOD_RIGHT:
				dialog.set_title("food edit");
				dialog.set_icon("food right");
				break;
			case Tag.FOOD_BOTTLE:
				dialog.set_title("food edit bottle");
				dialog.set_icon("food bottle");
				break;
			case Tag.FOOD_PUREE:
				dialog.set_title("food edit puree");
				dialog.set_icon("food puree");
				break;				
			default:
				break;
			}			
		}
		dialog.setContent(choise_table);
		dialog.setButtons(confirmButtonsTable);
		dialog.show();
	}
	
	@Override
	public long get_last_event_time() {
		// Uses the last element, the latest, and returns 0 when there are no food events.
		return get_events().size() > 0 ? get_events().get(get_events().size() - 1).get_time() : 0;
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
		return Tag.COLOR_MODULE_FOOD;
	}
	@Override
	public int get_event_type() {
		return Tag.EVENT_FOOD;
	}
	@Override
	public ArrayList<? extends MyEvent> get_events() {
		return babyFood.get_data().get_events(get_event_type());
	}
	@Override
	public Image get_event_image(MyEvent myEvent) {
		Image image = null;
		// Food types outside the four known ones fall back to the bottle image.
		switch (((FoodEvent)myEvent).get_food_type()) {
		case Tag.FOOD_LEFT:
			image = babyFood.get_images_manager().get_image("food left");
			break;
		case Tag.FOOD_RIGHT:
			image = babyFood.get_images_manager().get_image("food right");
			break;
		case Tag.FOOD_BOTTLE:
			image = babyFood.get_images_manager().get_image("food bottle");
			break;
		case Tag.FOOD_PUREE:
			image = babyFood.get_images_manager().get_image("food puree");
			break;
		default:
			image = babyFood.get_images_manager().get_image("food bottle");
			break;
		}
		return image;
	}

	@Override
	public int get_today_events() {
		ArrayList<? extends MyEvent> events = get_events();
		int count = 0;
		Calendar today = Calendar.getInstance();
		for (int i=0; i<events.size(); i++) {
			// Only finished entries whose start falls on today's date are counted. A running
			// feeding is left out, and one started before midnight counts for the day it began.
			if ( (events.get(i).is_finished()) && babyFood.is_same_day(events.get(i).get_time(), today.getTimeInMillis())) {
				count++;
			}
		}
		return count;
	}
	@Override
	public String get_module_title() {
		return babyFood.get_label("food title");
	}
	@Override
	public MyEvent get_last_event(boolean finished) {
		// Scans backwards from the end of the list, so it returns the last entry in list order
		// whose finished state matches; it returns null when none does or the list is empty.
		for (int i=get_events().size()-1; i>=0; i--) {
			if (get_events().get(i).is_finished() == finished) {
				return get_events().get(i);
			}
		}
		return null;
	}

}
