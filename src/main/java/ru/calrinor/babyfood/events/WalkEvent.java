/*
 * Records a walk with start and end times, reported as EVENT_WALK; an end time of 0 means it is
 * still in progress, so is_finished stays false.
 */
package ru.calrinor.babyfood.events;

import ru.calrinor.babyfood.Tag;

public class WalkEvent implements MyEvent {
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
		return Tag.EVENT_WALK;
	}

	@Override
	public void set_time(long time) {
		this.startTime = time;
	}

	@Override
	public void set_end_time(long time) {
		this.endTime = time;
	}

	public void copy_event(WalkEvent e){
		this.startTime = e.get_time();
		this.endTime = e.get_end_time();
	}

	@Override
	public boolean is_finished() {
		return endTime > 0;
	}
	
	/**
	 * Measured from when the walk ended, so a walk in progress reports 0.
	 */
	@Override
	public long get_time_ago() {
		return get_end_time();
	}
}
