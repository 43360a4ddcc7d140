/*
 * Wraps one mutable boolean so that code holding a final reference can still change the value.
 */
package ru.calrinor.babyfood;

public class BooleanHolder {
    public boolean value;
}
