/*
 * Keeps purchase ids as a JSON list under one preferences key. The list is loaded on construction
 * and queried with contain.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;

/**
 * Purchases transfer layer
 */
public class PurchasesManager {
    private final static String purchases_pref_key = "Pur";
    private Json json = new Json();
    private ArrayList<Integer> purchases;
    private Preferences prefs;

    public PurchasesManager(Preferences prefs) {
        // A null argument falls back to the application's "BabyFood" preferences.
        if (prefs == null) {
            this.prefs = Gdx.app.getPreferences("BabyFood");
        } else {
            this.prefs = prefs;
        }
        load_purchases();
    }

    public void load_purchases() {
        purchases = json.fromJson(ArrayList.class, prefs.getString(purchases_pref_key));
        // If parsing gives null, an empty list is used, so contain never meets a null list.
        if (purchases == null) {
            purchases = new ArrayList<Integer>();
        }
    }

    /**
     * Writes and flushes the given list but leaves the in-memory list alone, so contain sees the
     * change only after load_purchases.
     */
    public void save_purchases(ArrayList<Integer> purchases) {
        prefs.putString(purchases_pref_key, json.toJson(purchases)).flush();
    }

    public boolean contain(int purchaseID) {
        return purchases.contains(purchaseID);
    }
}
