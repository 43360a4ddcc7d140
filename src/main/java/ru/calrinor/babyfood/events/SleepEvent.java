/*
 * Records a sleep with start and end times, reported as EVENT_SLEEP; an end time of 0 means it is
 * still going on, so is_finished stays false until a positive end is set.
 */
package ru.calrinor.babyfood.events;

import ru.calrinor.babyfood.Tag;

public class SleepEvent implements MyEvent {
	private long startTime;
	private long endTime;

	@Override
	public long get_end_time() {
		return endTime;
	}

	public long get_duration(){
		return endTime - startTime;
	}

	@Override
	public long get_time() {
		return startTime;
	}

	@Override
	public int get_event_type() {
		return Tag.EVENT_SLEEP;
	}

	@Override
	public void set_time(long time) {
		this.startTime = time;
	}

	@Override
	public void set_end_time(long time) {
		this.endTime = time;
	}
	
	public void copy_event(SleepEvent e){
		this.startTime = e.get_time();
		this.endTime = e.get_end_time();
	}

	@Override
	public boolean is_finished() {
		return endTime > 0;
	}
	
	/**
	 * Measured from when the sleep ended, not when it began.
	 */
	@Override
	public long get_time_ago() {
		return get_end_time();
	}
}
