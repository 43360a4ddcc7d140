/*
 * Orders events by ascending get_time, with equal times comparing as 0.
 */
package ru.calrinor.babyfood.events;

import java.util.Comparator;

public class EventComparator implements Comparator<MyEvent> {

	@Override
	public int compare(MyEvent e1, MyEvent e2) {
		return (e1.get_time() < e2.get_time() ? -1 : (e1.get_time() > e2.get_time() ? 1 : 0));
	}
}
