/*
 * Records a single-moment diaper event as a time plus an integer diaper type, reported as
 * EVENT_DIAPER; it has no end time, always counts as finished, and measures time-ago from its
 * event time.
 */
package ru.calrinor.babyfood.events;

import ru.calrinor.babyfood.Tag;

public class DiaperEvent implements MyEvent {
	public long eventTime;
	private int diaperType;

	@Override
	public int get_event_type() {
		return Tag.EVENT_DIAPER;
	}

	@Override
	public long get_time() {
		return eventTime;
	}
	
	public int get_diaper_type(){
		return diaperType;
	}

	@Override
	public void set_time(long time) {
		this.eventTime = time;

	}
	
	public void set_type(int type){
		this.diaperType = type;
	}

	public void copy_event(DiaperEvent e){
		this.eventTime = e.get_time();
		this.diaperType = e.get_diaper_type();
	}

	/**
	 * Ignored, since get_end_time always returns 0.
	 */
	@Override
	public void set_end_time(long time) {
	}

	@Override
	public long get_end_time() {
		return 0;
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
