/*
 * Records a medicine dose with start and end times, a name and a fractional amount, reported as
 * EVENT_PILLS and always finished; copy_event fills it from another PillsEvent, and time-ago is
 * measured from the start time.
 */
package ru.calrinor.babyfood.events;

import ru.calrinor.babyfood.Tag;

public class PillsEvent implements MyEvent {
	private long startTime;
	private long endTime;
	private String pillsName;
	/**
	 * A double, so fractional doses such as 0.5 are kept.
	 */
	private double pillsAmount;

	public void set_pills_name(String pills_name){
		pillsName = pills_name;
	}

	public String get_pills_name(){
		if ((pillsName != null) && (pillsName.length() > 0))
			return Character.toString(pillsName.charAt(0)).toUpperCase() + pillsName.substring(1);
		return pillsName;
	}

	public void set_pills_amount(double amount){
		pillsAmount = amount;
	}

	public double get_pills_amount(){
		return pillsAmount;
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
		return Tag.EVENT_PILLS;
	}

	@Override
	public void set_time(long time) {
		this.startTime = time;
	}

	@Override
	public void set_end_time(long time) {
		this.endTime = time;
	}
	
	public void copy_event(PillsEvent e){
		this.startTime = e.get_time();
		this.endTime = e.get_end_time();
		// Goes through the getter, so the copy holds the name with its first letter upper-cased.
		this.pillsName = e.get_pills_name();
		this.pillsAmount = e.get_pills_amount();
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
