/*
 * Holds a baby name and an alias as mutable strings with no checks; both stay null until their
 * setters run.
 */
package ru.calrinor.babyfood;

/**
 * container for Profile data
 */
public class Profile {
    private String babyName;
    private String alias;

    public void set_babyName(String babyName) {
        this.babyName = babyName;
    }

    public void set_alias(String alias) {
        this.alias = alias;
    }

    public String get_babyName() {
        return babyName;
    }

    public String get_alias() {
        return alias;
    }
}
