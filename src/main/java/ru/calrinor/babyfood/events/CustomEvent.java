/*
 * Holds a named event with start and end times that reports type EVENT_CUSTOM, always counts as
 * finished and measures time-ago from its start.
 */
package ru.calrinor.babyfood.events;

import ru.calrinor.babyfood.Tag;

public class CustomEvent implements MyEvent {
	private long startTime;
	private long endTime;
	private String name;

	public void set_name(String n){
		name = n;
	}

	/**
	 * Only the first character changes: "bath time" returns "Bath time", and null or empty names
	 * come back as stored.
	 */
	public String get_name(){
		if ((name != null) && (name.length() > 0))
			return Character.toString(name.charAt(0)).toUpperCase() + name.substring(1);
		return name;
	}

	@Override
	public long get_end_time() {
		return endTime;
	}

	@Override
	public long get_time() {
		return startTime;
	}

	@Override
	public int get_event_type() {
		return Tag.EVENT_CUSTOM;
	}

	@Override
	public void set_time(long time) {
		this.startTime = time;
	}

	@Override
	public void set_end_time(long time) {
		this.endTime = time;
	}
	
	public void copy_event(CustomEvent e){
		this.startTime = e.get_time();
		this.endTime = e.get_end_time();
		// Copies through get_name, so the copy holds the capitalised name.
		this.name = e.get_name();
	}

	@Override
	public boolean is_finished() {
		return true;
	}

	@Override
	public long get_time_ago() {
		return get_time();
	}
}
