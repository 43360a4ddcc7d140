/*
 * Defines what each tracked section supplies: widget image and controls, colour, title and event
 * type. It also supplies its event list, an image per event, today's finished count and the latest
 * finished or unfinished event.
 */
package ru.calrinor.babyfood.modules;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;

import ru.calrinor.babyfood.events.MyEvent;

public interface MyModule {
	public long get_last_event_time();	
	public Image get_widget_image();
	public Table get_widget_controls();
	public Color get_color();	
	public int get_event_type();
	public ArrayList<? extends MyEvent> get_events();
	public Image get_event_image(MyEvent myEvent);
	public int get_today_events();
	public String get_module_title();
	public MyEvent get_last_event(boolean finished);
}
