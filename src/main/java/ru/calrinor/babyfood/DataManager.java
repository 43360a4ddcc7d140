/*
 * Persists baby-care profiles and their event logs in libGDX Preferences as JSON, keeps the active
 * profile's events in memory, and answers totals and app settings. Profiles are stored as one JSON
 * list, and each profile's events go into seven per-type lists whose keys are a type prefix plus
 * that profile's alias. load_profile must run before any event method, because it sets the active
 * profile and builds the lists. Each add, update or remove edits one typed list, rewrites that
 * list's key and flushes, then rebuilds the merged, sorted allEvents list from all seven.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import ru.calrinor.babyfood.events.CustomEvent;
import ru.calrinor.babyfood.events.DiaperEvent;
import ru.calrinor.babyfood.events.EventComparator;
import ru.calrinor.babyfood.events.FoodEvent;
import ru.calrinor.babyfood.events.MyEvent;
import ru.calrinor.babyfood.events.PillsEvent;
import ru.calrinor.babyfood.events.SleepEvent;
import ru.calrinor.babyfood.events.SwimEvent;
import ru.calrinor.babyfood.events.WalkEvent;

public class DataManager {
	/**
	 * Name of the Preferences store; every other key below lives inside it.
	 */
	private static final String app_pref_key  =  "BabyFood";
	private static final String profiles_pref_key = "Profiles";
	/**
	 * Holds the last alias number handed out, persisted so aliases keep growing across runs.
	 */
	private static final String profiles_alias_pref_key = "Profiles_alias";
	/**
	 * Event keys get a profile alias appended, e.g. "DiaperEvents" + "3" gives "DiaperEvents3".
	 */
	private static final String diaper_events_pref_key = "DiaperEvents" ;
	private static final String sleep_events_pref_key = "SleepEvents" ;
	private static final String walk_events_pref_key = "WalkEvents" ;
	private static final String food_events_pref_key = "FoodEvents" ;
	private static final String swim_events_pref_key = "SwimEvents" ;
	private static final String pills_events_pref_key = "PillsEvents" ;
	private static final String custom_events_pref_key = "CustomEvents" ;	
	private static final String rate_pref_key = "Rate";
	private static final String language_pref_key = "Language";

	/**
	 * Ordered list; index 0 is the profile that load_profile(null) picks.
	 */
	private ArrayList <Profile> profiles;
	/**
	 * Active profile; its alias selects which event keys are read and written.
	 */
	private Profile profile;	
	
	private ArrayList<DiaperEvent> diaperEvents;
	private ArrayList<SleepEvent> sleepEvents;
	private ArrayList<WalkEvent> walkEvents; 
	private ArrayList<FoodEvent> foodEvents;
	private ArrayList<SwimEvent> swimEvents;
	private ArrayList<PillsEvent> pillsEvents;
	private ArrayList<CustomEvent> customEvents;
	/**
	 * Merged copy of the seven typed lists, rebuilt by initAllEvents after every change.
	 */
	private ArrayList<MyEvent> allEvents;
		
	/**
	 * One comparator orders both the typed lists and the merged list, so they sort alike.
	 */
	private EventComparator comparator = new EventComparator();
	
	private Json json = new Json();
	
	/**
	 * Fetched during field initialisation through Gdx.app, so a DataManager can only be built once
	 * the libGDX application is running.
	 */
	private Preferences preferences = Gdx.app.getPreferences(app_pref_key);
	
	public DataManager(){
		// A null result is replaced by an empty list, so get_profiles never returns null.
		profiles = json.fromJson(ArrayList.class, preferences.getString(profiles_pref_key));
		
		if (profiles == null){
			profiles = new ArrayList<Profile>();
		}
	}
	
	public ArrayList<Profile> get_profiles(){
		return profiles;
	}
	
	/**
	 * With null, reuses the front profile, or, if none exist, sets up empty event lists and
	 * returns false with profile left unset; otherwise moves the given profile to index 0, saves
	 * the list and loads its events. Returns true whenever a profile became active.
	 */
	public boolean load_profile(Profile load_profile){
		boolean loaded = false;
		if (load_profile == null){
			if (profiles.size() == 0){
				loadEmptyEvents();
			} else {				
				profile = profiles.get(0);
				loadEvents();
				loaded = true;
			}
		} else {
			// remove relies on Profile equality; the reinsert at the front makes this profile the
			// default for the next null call. Example: [A, B, C] with B gives [B, A, C].
			profiles.remove(load_profile);
			profiles.add(0, load_profile);
			profile = profiles.get(0);
			
			// The reordering is saved at once so the choice survives a restart.
			preferences.putString(profiles_pref_key, json.toJson(profiles)).flush();
			loadEvents();
			loaded = true;
		}		
		return loaded;
	}

	/**
	 * Three modes: new_profile null deletes edit and its seven event keys; edit null adds
	 * new_profile with a fresh alias; both set replaces edit in place and keeps its alias so its
	 * stored events stay attached.
	 */
	public void update_profile(Profile new_profile, Profile edit){
		String alias;
		
		if (new_profile == null){			
			alias = edit.get_alias();
			profiles.remove(profiles.indexOf(edit));

			// Drops every stored event list of the deleted profile; the in-memory lists of the
			// active profile are not touched here.
			preferences.remove(diaper_events_pref_key + alias);
			preferences.remove(sleep_events_pref_key  + alias);
			preferences.remove(walk_events_pref_key   + alias);
			preferences.remove(food_events_pref_key   + alias);
			preferences.remove(swim_events_pref_key   + alias);
			preferences.remove(pills_events_pref_key  + alias);
			preferences.remove(custom_events_pref_key + alias);			
		} else if (edit == null){
			new_profile.set_alias(get_next_profile_alias());					
			profiles.add(new_profile);
		} else {
			// Carrying the old alias over keeps the edited profile pointing at its stored events.
			new_profile.set_alias(edit.get_alias());
			profiles.set(profiles.indexOf(edit), new_profile);
		}
		
		// All three branches end by saving the whole profile list.
		preferences.putString(profiles_pref_key, json.toJson(profiles)).flush();
	}
	
	private String get_next_profile_alias(){
		// A missing key reads as 0, so the first alias is "1", the next "2"; because the counter
		// is persisted and never lowered, aliases of deleted profiles are not handed out again.
		int counter = preferences.getInteger(profiles_alias_pref_key);
 		counter++;
 		
 		preferences.putInteger(profiles_alias_pref_key, counter).flush();
 		
 		return String.valueOf(counter);		
	}
	
	private void loadEvents(){	
		// Each typed list is read from its prefix plus this alias; any null result becomes an
		// empty list.
		final String alias = profile.get_alias();
		// A new list object, so a reference taken from get_all_events before a profile switch
		// keeps the old contents.
		allEvents  = new ArrayList<MyEvent>();
		diaperEvents = json.fromJson(ArrayList.class, preferences.getString(diaper_events_pref_key + alias));
		if (diaperEvents == null){
			diaperEvents = new ArrayList<DiaperEvent>();
		} 		

		sleepEvents = json.fromJson(ArrayList.class, preferences.getString(sleep_events_pref_key + alias));
		if (sleepEvents == null){
			sleepEvents = new ArrayList<SleepEvent>();
		} 
		
		foodEvents = json.fromJson(ArrayList.class, preferences.getString(food_events_pref_key + alias));
		if (foodEvents == null){
			foodEvents = new ArrayList<FoodEvent>();
		} 
 		
		swimEvents = json.fromJson(ArrayList.class, preferences.getString(swim_events_pref_key + alias));
		if (swimEvents == null){
			swimEvents = new ArrayList<SwimEvent>();
		} 
		
		walkEvents = json.fromJson(ArrayList.class, preferences.getString(walk_events_pref_key + alias));
		if (walkEvents == null){
			walkEvents = new ArrayList<WalkEvent>();
		} 
		pillsEvents = json.fromJson(ArrayList.class, preferences.getString(pills_events_pref_key + alias));
		if (pillsEvents == null){
			pillsEvents = new ArrayList<PillsEvent>();
		} 
		customEvents = json.fromJson(ArrayList.class, preferences.getString(custom_events_pref_key + alias));
		if (customEvents == null){
			customEvents = new ArrayList<CustomEvent>();
		} 
 		
		// Built last, once all seven typed lists are set.
		initAllEvents();
	}
	
	/**
	 * Used when no profile exists; leaves profile unset and gives every list, allEvents included,
	 * an empty value, so the getters return empty lists and the totals return zero.
	 */
	private void loadEmptyEvents(){		
		allEvents = new ArrayList<MyEvent>();		
		diaperEvents = new ArrayList<DiaperEvent>();
		sleepEvents = new ArrayList<SleepEvent>();
		foodEvents = new ArrayList<FoodEvent>();
		swimEvents = new ArrayList<SwimEvent>();
		walkEvents = new ArrayList<WalkEvent>();
		pillsEvents = new ArrayList<PillsEvent>();
		customEvents = new ArrayList<CustomEvent>();
	}
	
	@SuppressWarnings("rawtypes")
	public void add_event(MyEvent event){
		final String alias = profile.get_alias();
		// Dispatches on the event's type tag; the cast in each case needs the object to be the
		// matching subclass.
		switch (event.get_event_type()) {
			case Tag.EVENT_SLEEP:
				// Inserted at the front before a stable sort, so among events the comparator ranks
				// equal the new one stays first.
				sleepEvents.add(0,(SleepEvent)event);
				Collections.sort(sleepEvents, comparator);					
				// The whole list is serialised and flushed on every change, not just the new
				// entry.
				preferences.putString(sleep_events_pref_key + alias, json.toJson(sleepEvents)).flush();
				break;
				
			case Tag.EVENT_DIAPER:
				diaperEvents.add(0,(DiaperEvent)event);
				Collections.sort(diaperEvents, comparator);								
				preferences.putString(diaper_events_pref_key + alias, json.toJson(diaperEvents)).flush();
				break;

			case Tag.EVENT_WALK:
				walkEvents.add(0,(WalkEvent)event);
				Collections.sort(walkEvents, comparator);					
				preferences.putString(walk_events_pref_key + alias, json.toJson(walkEvents)).flush();
				break;
			
			case Tag.EVENT_FOOD:
				foodEvents.add(0,(FoodEvent)event);
				Collections.sort(foodEvents, comparator);					
				preferences.putString(food_events_pref_key + alias, json.toJson(foodEvents)).flush();				
				break;				
			
			case Tag.EVENT_SWIM:
				swimEvents.add(0,(SwimEvent)event);
				Collections.sort(swimEvents, comparator);					
				preferences.putString(swim_events_pref_key + alias, json.toJson(swimEvents)).flush();
				break;
			
			case Tag.EVENT_PILLS:
				pillsEvents.add(0,(PillsEvent)event);
				Collections.sort(pillsEvents, comparator);					
				preferences.putString(pills_events_pref_key + alias, json.toJson(pillsEvents)).flush();
				break;
			
			case Tag.EVENT_CUSTOM:
				customEvents.add(0,(CustomEvent)event);
				Collections.sort(customEvents, comparator);					
				preferences.putString(custom_events_pref_key + alias, json.toJson(customEvents)).flush();
				break;
			// Unknown type: nothing is stored, but allEvents is still rebuilt below.
			default:
				break;
		}
		initAllEvents();
	}	
	
	@SuppressWarnings("rawtypes")
	public void update_event(MyEvent edit, MyEvent new_event){
		final String alias = profile.get_alias();
		switch (edit.get_event_type()) {
			case Tag.EVENT_SLEEP:				
				sleepEvents.set(sleepEvents.indexOf(edit), (SleepEvent)new_event);
				Collections.sort(sleepEvents, comparator);				
				preferences.putString(sleep_events_pref_key + alias, json.toJson(sleepEvents)).flush();
				break;
				
			case Tag.EVENT_DIAPER:			
				diaperEvents.set(diaperEvents.indexOf(edit), (DiaperEvent)new_event);
				Collections.sort(diaperEvents, comparator);
				preferences.putString(diaper_events_pref_key + alias, json.toJson(diaperEvents)).flush();
				break;

			case Tag.EVENT_WALK:			
				walkEvents.set(walkEvents.indexOf(edit), (WalkEvent)new_event);
				Collections.sort(walkEvents, comparator);
				preferences.putString(walk_events_pref_key + alias, json.toJson(walkEvents)).flush();				
				break;
			
			case Tag.EVENT_FOOD:				
				foodEvents.set(foodEvents.indexOf(edit), (FoodEvent)new_event);
				Collections.sort(foodEvents, comparator);
				preferences.putString(food_events_pref_key + alias, json.toJson(foodEvents)).flush();				
				break;

			case Tag.EVENT_SWIM:				
				swimEvents.set(swimEvents.indexOf(edit), (SwimEvent)new_event);
				Collections.sort(swimEvents, comparator);
				preferences.putString(swim_events_pref_key + alias, json.toJson(swimEvents)).flush();				
				break;
			
			case Tag.EVENT_PILLS:				
				pillsEvents.set(pillsEvents.indexOf(edit), (PillsEvent)new_event);
				Collections.sort(pillsEvents, comparator);
				preferences.putString(pills_events_pref_key + alias, json.toJson(pillsEvents)).flush();				
				break;
				
			case Tag.EVENT_CUSTOM:				
				customEvents.set(customEvents.indexOf(edit), (CustomEvent)new_event);
				Collections.sort(customEvents, comparator);
				preferences.putString(custom_events_pref_key + alias, json.toJson(customEvents)).flush();				
				break;
		default:
				break;
		}

		initAllEvents();
	}
	
	@SuppressWarnings("rawtypes")
	public void remove_event(MyEvent remove){
		final String alias = profile.get_alias();
		switch (remove.get_event_type()) {			
			case Tag.EVENT_SLEEP:				
				sleepEvents.remove(remove);								
				preferences.putString(sleep_events_pref_key + alias, json.toJson(sleepEvents)).flush();
				break;
				
			case Tag.EVENT_DIAPER:			
				diaperEvents.remove(remove);
				preferences.putString(diaper_events_pref_key + alias, json.toJson(diaperEvents)).flush();
				break;
				
			case Tag.EVENT_WALK:			
				walkEvents.remove(remove);				
				preferences.putString(walk_events_pref_key + alias, json.toJson(walkEvents)).flush();				
				break;
	 		
			case Tag.EVENT_FOOD:				
				foodEvents.remove(remove);			
				preferences.putString(food_events_pref_key + alias, json.toJson(foodEvents)).flush();				
				break;			
					
			case Tag.EVENT_SWIM:				
				swimEvents.remove(remove);				
				preferences.putString(swim_events_pref_key + alias, json.toJson(swimEvents)).flush();				
				break;
				
			case Tag.EVENT_PILLS:				
				pillsEvents.remove(remove);				
				preferences.putString(pills_events_pref_key + alias, json.toJson(pillsEvents)).flush();				
				break;
				
			case Tag.EVENT_CUSTOM:				
				customEvents.remove(remove);				
				preferences.putString(custom_events_pref_key + alias, json.toJson(customEvents)).flush();				
				break;
			default:
				break;
		}
		initAllEvents();
	}
	
	/**
	 * Needs allEvents to exist, which loadEvents or loadEmptyEvents provide. The stable sort keeps
	 * the add order (diaper, sleep, swim, walk, food, pills, custom) for events the comparator
	 * ranks equal.
	 */
	private void initAllEvents(){
		allEvents.clear();
		allEvents.addAll(diaperEvents);
		allEvents.addAll(sleepEvents);
		allEvents.addAll(swimEvents);
		allEvents.addAll(walkEvents);
		allEvents.addAll(foodEvents);
		allEvents.addAll(pillsEvents);
		allEvents.addAll(customEvents);
		Collections.sort(allEvents, comparator);
	}
	
	/**
	 * Returns the live list, which is cleared and refilled in place on each add, update or remove.
	 */
	public ArrayList<MyEvent> get_all_events(){    			
		return allEvents;
	}		
      
	/**
	 * Returns the live typed list, not a copy; an unknown type gives null.
	 */
	public ArrayList<? extends MyEvent> get_events(int event_type){
		ArrayList<? extends MyEvent> return_list;
    	switch (event_type) {
    		case Tag.EVENT_FOOD:  			
    			return_list = foodEvents;
      		break;
     		case Tag.EVENT_DIAPER:  			
    			return_list = diaperEvents;
     		break;
     		case Tag.EVENT_SLEEP:    			
    			return_list = sleepEvents;
     		break;
    		case Tag.EVENT_SWIM:  			
    			return_list = swimEvents;
      		break;
     		case Tag.EVENT_WALK:  			
    			return_list = walkEvents;
     		break;
     		case Tag.EVENT_PILLS:  			
    			return_list = pillsEvents;
     		break;
     		case Tag.EVENT_CUSTOM:  			
    			return_list = customEvents;
     		break;
    	default:
    		return_list = null;
			break;
		}
		return return_list;
	}
	
	/**
	 * Counter cycle: a missing key starts at Tag.RATE_COUNTER_MAX, and each call lowers it by one
	 * and returns false. At 0 the call returns true and resets the counter, so the prompt comes on
	 * every (RATE_COUNTER_MAX + 1)th call; -1, set by rate_disable, stops it for good. Example
	 * with a stored 2: false (1), false (0), true (reset).
	 */
	public boolean show_rate(){
		boolean show = false;
		int rate_shown = preferences.getInteger(rate_pref_key, Tag.RATE_COUNTER_MAX);
		
		switch (rate_shown) {
		case -1:
			//never show
			break;
		case 0:
			//show
			set_rate_counter(Tag.RATE_COUNTER_MAX);
			show = true;
			break;
		default:
			//decrement
			rate_shown--;
			set_rate_counter(rate_shown);
			break;
		}
		return show;
	}
	
	private void set_rate_counter(int rate_counter) {
		preferences.putInteger(rate_pref_key, rate_counter).flush();		
	}

	public void rate_disable(){
		set_rate_counter(-1);		
	}

	public int get_language(){
		// -1 marks that no language has been saved yet.
		int lan = preferences.getInteger(language_pref_key, -1);
		if (lan == -1){//first app run
			lan = 0;
			// The default locale decides only on the first run, and the saved value wins
			// afterwards; any locale other than exactly "ru_RU" gives 0.
			if (Locale.getDefault().toString().equals("ru_RU")){
				lan = 1;
			}
			set_language(lan);
		}			
		return lan;
	}

	public void set_language(int new_language) {
		preferences.putInteger(language_pref_key, new_language).flush();
	}

	/**
	 * Sums the durations of food events whose food type matches, skipping durations of zero or
	 * below; the unit is whatever get_duration returns.
	 */
	public long total_food_left_right(int type){
		long total = 0;
		for (FoodEvent event : foodEvents){
			if ((event.get_food_type() == type) && (event.get_duration() > 0)){
				total += event.get_duration();
			}
		}
		return total;
	}
	
	/**
	 * Sums the amounts of matching food events into an int, with no filter on the amount.
	 */
	public int total_food_bottle_puree(int type){
		int total = 0;
		for (FoodEvent event : foodEvents){
			if (event.get_food_type() == type){
				total += event.get_food_amount();
			}
		}
		return total;
	}
	
	/**
	 * Counts diaper events rather than summing any field.
	 */
	public int total_diaper(){		
		return diaperEvents.size();
	}
	
	/**
	 * Like total_walk and total_sleep, adds only positive durations.
	 */
	public long total_swim(){
		long total = 0;
		for (SwimEvent event : swimEvents){
			if (event.get_duration() > 0){
				total += event.get_duration();
			}
		}
		return total;
	}
	
	public long total_walk(){
		long total = 0;
		for (WalkEvent event : walkEvents){
			if (event.get_duration() > 0){
				total += event.get_duration();
			}
		}
		return total;
	}

	public long total_sleep(){
		long total = 0;
		for (SleepEvent event : sleepEvents){
			if (event.get_duration() > 0){
				total += event.get_duration();
			}
		}
		return total;
	}

}
