package ru.calrinor.babyfood.events;

/**
 * Shared event contract: times, type code, finished state, time-ago reference.
 */
public interface MyEvent {
	void set_time(long time);
	long get_time();
	void set_end_time(long time);
	long get_end_time();
	int get_event_type();
	boolean is_finished();
	long get_time_ago();
}
