/*
 * Manages diaper-change records: a widget image with one add button, queries over the diaper
 * events kept in the shared data store, and a dialog for adding or editing one event. The add
 * button calls event_dialog with null, and passing an existing event opens the same dialog in edit
 * mode. The dialog edits a separate working copy, and only the save button writes it back, through
 * update_event when editing or add_event when adding, before asking the app to redraw its widgets.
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
import ru.calrinor.babyfood.events.DiaperEvent;
import ru.calrinor.babyfood.events.MyEvent;

/**
 * Every query reads the event list afresh from babyFood's data store, so the module keeps no event
 * state of its own.
 */
public class DiaperModule implements MyModule {

	final BabyFood babyFood;
	private Image widget_image;
	private Table controlsTable;
	private ImageButton addDiaperButton;
	/**
	 * Copied once from babyFood in the constructor, so a later change to babyFood.buttonSize is
	 * not seen here, although the clock icon in the dialog reads babyFood.buttonSize directly.
	 */
	private float buttonSize;

	public DiaperModule(final BabyFood babyFood) {
    	this.babyFood=babyFood;
    	buttonSize = babyFood.buttonSize;
		this.widget_image = babyFood.get_images_manager().crop_image("widget diaper", babyFood.get_widget_width());
		this.controlsTable = new Table();
		// Must run before update_controls, which adds addDiaperButton to the table and would
		// otherwise add a null actor.
		this.init_buttons();
		this.update_controls();

	}

	@Override
	public Color get_color() {
		return Tag.COLOR_MODULE_DIAPER;
	}
	
	@Override
	public int get_event_type() {
		return Tag.EVENT_DIAPER;
	}

	@Override
	public ArrayList<? extends MyEvent> get_events() {
		return this.babyFood.get_data().get_events(this.get_event_type());
	}
	
	@Override
	public Image get_event_image(MyEvent event) {
		// The cast throws ClassCastException for any event that is not a DiaperEvent.
		DiaperEvent diaperEvent=(DiaperEvent) event;
		Image image;
		switch (diaperEvent.get_diaper_type()) {
			case Tag.DIAPER_MIXED:
				image = this.babyFood.get_images_manager().get_image("diaper mix");
				break;
			case Tag.DIAPER_WET:
				image = this.babyFood.get_images_manager().get_image("diaper wet");
				break;
			case Tag.DIAPER_DIRTY:
				image = this.babyFood.get_images_manager().get_image("diaper dirty");
				break;
			// Any type value other than the three known ones falls back to the plain "diaper"
			// image.
			default: 
				image = this.babyFood.get_images_manager().get_image("diaper");
				break;			
		}
		return image;	
	}
	
	@Override
	public int get_today_events() {
        //находим нужный день
        ArrayList<? extends MyEvent> events=this.get_events();
        int count=0;
		Calendar today=Calendar.getInstance();
		// Counts only finished events whose time falls on the current day as judged by
		// is_same_day; for example, three finished events with one from yesterday give 2, and
		// unfinished events are never counted.
		for (int i=0;i<events.size();i++) {
	    	if (events.get(i).is_finished() && this.babyFood.is_same_day(events.get(i).get_time(),today.getTimeInMillis()))
	    		count++;
		}
		return count;
	}

	@Override
	public String get_module_title() {
		return this.babyFood.get_label("diaper title");
	}

	@Override
	public long get_last_event_time() {
		// Returns the time of the last element, the latest, or 0 when there are no events.
		return this.get_events().size()>0 ? this.get_events().get(this.get_events().size()-1).get_time() : 0;
	}

	@Override
	public Image get_widget_image() {
		return this.widget_image;
	}
	@Override
	public Table get_widget_controls() {
		return this.controlsTable;
	}
	
	@Override
	public MyEvent get_last_event(boolean finished) {
		// Scans from the end of the list backwards and returns the first event whose finished flag
		// equals the argument, or null when none matches or the list is empty.
		for (int i=this.get_events().size()-1;i>=0;i--)
			if (this.get_events().get(i).is_finished()==finished)
				return this.get_events().get(i);
		return null;
	}


	private void init_buttons() {
		//diaper event dialog
		this.addDiaperButton=this.babyFood.get_skin_manager().get_image_button("diaper", Color.WHITE);
		this.addDiaperButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent ev, float x, float y) {
				// Null puts the dialog into add mode, with no delete button and the "diaper add"
				// title.
				event_dialog(null);
				// Stopping the event keeps the click from also reaching parent actors.
				ev.stop();
			}});
	}

	private void update_controls() {
		// Clearing first keeps repeated calls from adding the button a second time.
		this.controlsTable.clear();
		this.controlsTable.add(this.addDiaperButton).width(this.buttonSize).height(this.buttonSize);
	}

	public void event_dialog(final DiaperEvent diaperEvent) {
		final MyDialog dialog=new MyDialog(babyFood,this.get_color());
		dialog.set_close_on_click_out();
		final DiaperEvent myEvent=new DiaperEvent();
		// Defaults for a new event are the current time and the mixed type, and copy_event
		// replaces them when an existing event is edited, so the original is not changed until
		// save.
		myEvent.set_time(Calendar.getInstance().getTimeInMillis());
		myEvent.set_type(Tag.DIAPER_MIXED);
		if (diaperEvent!=null)
			myEvent.copy_event(diaperEvent);

		//time picker
		final TimePickerDialog timePickerDialog=new TimePickerDialog(babyFood,this.get_color());
		//Diaper type
		Color unchecked_color=Tag.MYGREY;

		// Each type choice is a tile with an image above a label, and every image starts grey
		// until the switch below highlights the selected one.
		Table choise_table_mix=new Table();
		final Image choise_img_mix=babyFood.get_images_manager().get_image("diaper mix");
		choise_img_mix.setColor(unchecked_color);
		Label choise_label_mix= this.babyFood.get_skin_manager().get_label(babyFood.get_label("diaper mix"),"small-font", Tag.DARKGREY);
		choise_table_mix.add(choise_img_mix).width(buttonSize).height(buttonSize).row();
		choise_table_mix.add(choise_label_mix);

		Table choise_table_wet=new Table();
		final Image choise_img_wet=babyFood.get_images_manager().get_image("diaper wet");
		choise_img_wet.setColor(unchecked_color);
		Label choise_label_wet= this.babyFood.get_skin_manager().get_label(babyFood.get_label("diaper wet"),"small-font", Tag.DARKGREY);
		choise_table_wet.add(choise_img_wet).width(buttonSize).height(buttonSize).row();
		choise_table_wet.add(choise_label_wet);

		Table choise_table_dirty=new Table();
		final Image choise_img_dirty=babyFood.get_images_manager().get_image("diaper dirty");
		choise_img_dirty.setColor(unchecked_color);
		Label choise_label_dirty= this.babyFood.get_skin_manager().get_label(babyFood.get_label("diaper dirty"),"small-font", Tag.DARKGREY);
		choise_table_dirty.add(choise_img_dirty).width(buttonSize).height(buttonSize).row();
		choise_table_dirty.add(choise_label_dirty);

		// When the type matches none of the three cases, every tile stays grey.
		switch (myEvent.get_diaper_type()) {
			case Tag.DIAPER_MIXED:
				choise_img_mix.setColor(this.get_color());
				break;
			case Tag.DIAPER_WET:
				choise_img_wet.setColor(this.get_color());
				break;
			case Tag.DIAPER_DIRTY:
				choise_img_dirty.setColor(this.get_color());
				break;
		}

		final Table choise_diaper_type = new Table();
		// On screen the tiles appear in the order wet, mixed, dirty, regardless of the order they
		// were built in.
		choise_diaper_type.add(choise_table_wet).pad(buttonSize/5);
		choise_diaper_type.add(choise_table_mix).pad(buttonSize/5);
		choise_diaper_type.add(choise_table_dirty).pad(buttonSize/5);

		//start
		Table choise_start_time_table=new Table();
		final Label start_time_label=this.babyFood.get_skin_manager().get_label(this.babyFood.get_time_date_string(myEvent.get_time()),"medium-font",Tag.DARKGREY);

		choise_start_time_table.add(start_time_label).expandX().left().row();

		choise_start_time_table.add(this.babyFood.get_border_table()).height(1).fill().row();
		// A libGDX Table lets only its children receive touches by default, so enabling it makes
		// the whole time row clickable, including empty space.
		choise_start_time_table.setTouchable(Touchable.enabled);
		choise_start_time_table.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent ev, float x, float y) {
				// Opens the picker with the time label and the working copy, never with the
				// original event.
				timePickerDialog.show_for_event_start(start_time_label,myEvent);
				ev.stop();
			}});

		// Each tile listener sets the type and recolours all three images, so exactly one stays
		// highlighted after any click.
		choise_table_mix.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent ev, float x, float y) {
				myEvent.set_type(Tag.DIAPER_MIXED);
				choise_img_mix.setColor(get_color());
				choise_img_wet.setColor(unchecked_color);
				choise_img_dirty.setColor(unchecked_color);
				ev.stop();
			}});

		choise_table_wet.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent ev, float x, float y) {
				myEvent.set_type(Tag.DIAPER_WET);
				choise_img_mix.setColor(unchecked_color);
				choise_img_wet.setColor(get_color());
				choise_img_dirty.setColor(unchecked_color);
				ev.stop();
			}});

		choise_table_dirty.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent ev, float x, float y) {
				myEvent.set_type(Tag.DIAPER_DIRTY);
				choise_img_mix.setColor(unchecked_color);
				choise_img_wet.setColor(unchecked_color);
				choise_img_dirty.setColor(get_color());
				ev.stop();
			}});

		final Table choise_table=new Table();
		// The clock icon is half a button wide and sits to the right of its cell, beside the time
		// row.
		choise_table.add(babyFood.get_images_manager().get_image("event clock",Tag.MYGREY)).width(babyFood.buttonSize/2).height(babyFood.buttonSize/2).padRight(buttonSize/5).right();
		choise_table.add(choise_start_time_table).height(buttonSize).left().row();
		choise_table.add(choise_diaper_type).colspan(2).row();

		//-----сохранить
		Table ok= this.babyFood.get_skin_manager().get_round_button("save",this.get_color());
		ok.addListener(
				new ClickListener(){
					@Override
					public void clicked(InputEvent ev, float x, float y) {
						// The time is compared with the clock at the moment of the click, so a
						// start even one minute in the future shows an error and the dialog stays
						// open.
						if (myEvent.get_time()> Calendar.getInstance().getTimeInMillis())
							DiaperModule.this.babyFood.show_error_message("error start time", DiaperModule.this.get_color());
						else {
							dialog.hide();
							// When editing, update_event receives both the original event and the
							// edited copy.
							if (diaperEvent!=null)
								DiaperModule.this.babyFood.get_data().update_event(diaperEvent, myEvent);
							else
								DiaperModule.this.babyFood.get_data().add_event(myEvent);
							DiaperModule.this.babyFood.show_widgets();
						}
						ev.stop();
					}});

		Table cancel= this.babyFood.get_skin_manager().get_round_button("cancel",Color.WHITE);
		cancel.addListener(
				new ClickListener(){
					@Override
					public void clicked(InputEvent ev, float x, float y) {
						// Cancel only hides the dialog, so the working copy is dropped and the
						// stored event stays as it was.
						dialog.hide();
						ev.stop();
					}});

		//-----удалить
		Table delete=this.babyFood.get_skin_manager().get_round_button("delete",Color.WHITE);
		delete.addListener(
				new ClickListener(){
					@Override
					public void clicked(InputEvent ev, float x, float y) {
						// This button is added only when diaperEvent is non-null, so the confirm
						// dialog always gets the stored event.
						DiaperModule.this.babyFood.show_remove_confirm_dialog(diaperEvent, dialog, get_color());
						ev.stop();
					}});
		//собираем диалог
		Table confirmButtonsTable=new Table();
		confirmButtonsTable.add(ok).fill().expandX();
		confirmButtonsTable.add(cancel).padLeft(buttonSize/10).fill().expandX();
		// Delete is offered only in edit mode, because a new event has nothing stored to remove.
		if (diaperEvent!=null)
			confirmButtonsTable.add(delete).padLeft(buttonSize/10).fill().expandX();

		//название диалога
		if (diaperEvent==null) dialog.set_title("diaper add");
		else dialog.set_title("diaper edit");
		dialog.set_icon("diaper");
		
		dialog.setContent(choise_table);
		dialog.setButtons(confirmButtonsTable);
		
		// The dialog closes through save, cancel, delete or a click outside it, as set by
		// set_close_on_click_out.
		dialog.show();
	}

}
