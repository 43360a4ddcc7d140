/*
 * Orders modules by how many events each holds, most first; equal counts compare as 0.
 */
package ru.calrinor.babyfood.modules;

import java.util.Comparator;

public class ModulesComparator implements Comparator<MyModule> {
	@Override
    public int compare(MyModule m1, MyModule m2) {
		return (m1.get_events().size() > m2.get_events().size() ? -1 : 
		        (m1.get_events().size() < m2.get_events().size() ? 1 : 0));
	}
}
