/*
 * Wraps one mutable long in a public field shared by every holder of the instance.
 */
package ru.calrinor.babyfood;

public class LongHolder {

    public long value;
}
