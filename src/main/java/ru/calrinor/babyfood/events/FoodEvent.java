/*
 * Records a feeding with start and end times, an integer food type, a name and an amount, reported
 * as EVENT_FOOD. Its duration is end minus start, whether it is finished depends on the food type
 * or a set end time, and copy_event fills it from another FoodEvent.
 */
package ru.calrinor.babyfood.events;

import ru.calrinor.babyfood.Tag;

public class FoodEvent implements MyEvent {
	private long startTime;
	private long endTime;
	private int foodType;
	private String foodName;
	private int foodAmount;

	public void set_food_name(String name){
		foodName = name;
	}

	/**
	 * Only the first character is upper-cased, so "apple" returns "Apple"; null or empty names
	 * come back as stored.
	 */
	public String get_food_name(){
		if ((foodName != null) && (foodName.length() > 0))
			return Character.toString(foodName.charAt(0)).toUpperCase() + foodName.substring(1);
		return foodName;
	}

	public void set_food_amount(int amount){
		foodAmount = amount;
	}

	public int get_food_amount(){
		return foodAmount;
	}

	@Override
	public long get_end_time() {
		return endTime;
	}

	/**
	 * Negative while the end time is still 0, e.g. start 1000 and end 0 give -1000.
	 */
	public long get_duration(){
		return endTime - startTime;
	}

	@Override
	public long get_time() {
		return startTime;
	}

	@Override
	public int get_event_type() {
		return Tag.EVENT_FOOD;
	}

	@Override
	public void set_time(long time) {
		this.startTime = time;
	}
	
	public void set_food_type(int type){
		this.foodType = type;
	}

	public int get_food_type(){
		return foodType;
	}

	@Override
	public void set_end_time(long time) {
		this.endTime = time;
	}

	public void copy_event(FoodEvent e){
		this.startTime = e.get_time();
		this.endTime = e.get_end_time();
		this.foodType = e.get_food_type();
		this.foodName = e.get_food_name();
		this.foodAmount = e.get_food_amount();
	}

	@Override
	public boolean is_finished() {
		// Bottle and puree count as finished without an end time. Every other type is finished only
		// once a positive end time is set.
		return (foodType == Tag.FOOD_BOTTLE) 
				|| (foodType == Tag.FOOD_PUREE)
				|| (endTime > 0);
	}
	@Override
	public long get_time_ago() {
		return get_time();
	}
}
