/*
 * Runs a libGDX app that records baby-care events on one scene2d Stage. The Stage holds a top menu
 * bar, a content area and MyDialog popups on top. The content area is rebuilt in turn as the
 * widgets grid, an event history, statistics or the alarm list. create builds the layout, with
 * sizes derived from screen width, then shows either the profile chooser or the module widgets.
 * Modules found by event type supply images, colours and edit dialogs, while this class lays them
 * out and formats times. Navigation methods clear contentTable and refill it, so they need create
 * to have run first.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.ListIterator;

import ru.calrinor.babyfood.events.CustomEvent;
import ru.calrinor.babyfood.events.DiaperEvent;
import ru.calrinor.babyfood.events.FoodEvent;
import ru.calrinor.babyfood.events.MyEvent;
import ru.calrinor.babyfood.events.PillsEvent;
import ru.calrinor.babyfood.events.SleepEvent;
import ru.calrinor.babyfood.events.SwimEvent;
import ru.calrinor.babyfood.events.WalkEvent;
import ru.calrinor.babyfood.modules.CustomModule;
import ru.calrinor.babyfood.modules.DiaperModule;
import ru.calrinor.babyfood.modules.FoodModule;
import ru.calrinor.babyfood.modules.ModulesComparator;
import ru.calrinor.babyfood.modules.MyModule;
import ru.calrinor.babyfood.modules.PillsModule;
import ru.calrinor.babyfood.modules.SleepModule;
import ru.calrinor.babyfood.modules.SwimModule;
import ru.calrinor.babyfood.modules.WalkModule;

public class BabyFood extends ApplicationAdapter {
	/**
	 * Single stage for the whole app; its subclass intercepts the back key, and every screen and
	 * dialog is added to it.
	 */
	private Stage stage;
	/**
	 * width and height are the stage size read once in create; with a ScreenViewport these are
	 * screen pixels. buttonSize is width/7 and smallButtonSize width/9, and most paddings are
	 * fractions of them, e.g. width 1080 gives 154 and 120.
	 */
	public int width, height, buttonSize, smallButtonSize;
	/**
	 * widgetPad is the gap between the two widget columns (width/60). widgetWidth leaves room for
	 * half a gap beside each column and a full gap between them: width 1080 gives pad 18 and
	 * widgetWidth 540 - 27 = 513.
	 */
	private int widgetPad, widgetWidth;
	/**
	 * root_table stacks menuTable, a one-pixel border and contentTable; only contentTable is
	 * swapped between screens. widgetsTable holds the stat button over leftWidgetsTable and
	 * rightWidgetsTable.
	 */
	private Table root_table, contentTable, menuTable, widgetsTable, leftWidgetsTable, rightWidgetsTable;
	/**
	 * Reused by every show_widgets call; only the table inside it is rebuilt.
	 */
	private ScrollPane widgetScroll;
	private ImageButton menuButton, alarmButton, profileButton, backButton, purchasesButton;
    private ImagesManager images;
	private SkinManager skinManager;
	private DataManager data;
	private Locales locales;
    private PurchasesManager purchasesManager;
	/**
	 * Null until init_modules runs, which happens only after a profile is loaded; show_widgets
	 * checks for null but get_module reads it directly.
	 */
	private ArrayList<MyModule> modules;
	private ModulesComparator comparator;
	/**
	 * Read cursor into the list shown by show_events, moved downward by get_day_events_table as it
	 * consumes each day; -1 means every event has been rendered.
	 */
	private int event_index;
	/**
	 * Labels whose "time ago" text the minute timer rewrites; filled by get_widget_event_content
	 * and emptied at the start of each show_widgets so discarded labels are not kept.
	 */
	private ArrayList<LabelToUpdate> labelsToUpdate;
	/**
	 * Platform bridge used for ads, billing, prices and scheduling or cancelling alarms.
	 */
	private final ActionResolver resolver;
	private AlarmDataManager alarmDataManager;

	/**
	 * Only keeps the resolver; stage, managers and layout are built later in create, once libGDX
	 * has a graphics context.
	 */
	public BabyFood(ActionResolver resolver) {
	    this.resolver = resolver;
    }
	
	@Override
	public void create () {
		stage = new Stage(new ScreenViewport()) {
			@Override
			public boolean keyDown(int keyCode) {
				// Back closes only the topmost MyDialog among the stage's top-level actors, so
				// stacked dialogs close one press at a time. With no dialog open, it returns to
				// the widgets screen. The key is still passed to super so focused widgets also
				// receive it.
				if(keyCode == Input.Keys.BACK)
				{
					MyDialog dialogToHide = null;
					Actor actor;
					// Scans from the end because actors added later sit above earlier ones, so the
					// first MyDialog found is the one on top.
					for(int i=stage.getActors().size-1; i>=0; i--)
					{
						actor = stage.getActors().get(i);
						if(actor instanceof MyDialog)
						{
							dialogToHide = (MyDialog)actor;
							break;
						}
					}
					if(dialogToHide != null)
					{
						dialogToHide.hide();
					}
					else
					{
						update_menu(false);
						show_widgets();
					}					
				}
				return super.keyDown(keyCode);
			}
		};
        Gdx.input.setInputProcessor(stage);
	    // Without catching the back key, Android would close the app instead of passing BACK to
	    // the stage's keyDown.
	    Gdx.input.setCatchBackKey(true);
	    // Sizes are taken once here; every later layout value is derived from these two numbers,
	    // so a resize is not reflected.
	    width = (int)stage.getWidth();
	    height = (int)stage.getHeight();	    
	    // All four sizes use integer division of the width, so they are whole pixels.
	    widgetPad = width / 60;
	    widgetWidth = width / 2 - widgetPad * 3 / 2;
	    buttonSize = width / 7;
	    smallButtonSize = width / 9;
		images = new ImagesManager();
		// SkinManager and Locales get this instance so they can reach the other managers; the
		// stored language is applied before any label is built.
		skinManager = new SkinManager(this);
		data = new DataManager();
        locales = new Locales(this);
        locales.set_language(data.get_language());
        purchasesManager = new PurchasesManager(null);
        comparator = new ModulesComparator();
        alarmDataManager = new AlarmDataManager(null);
		// Fills the stage so the menu row and content area span the screen.
		root_table = new Table();
		root_table.setFillParent(true);
		root_table.setWidth(width);
		stage.addActor(root_table);
		labelsToUpdate = new ArrayList<LabelToUpdate>();
		
		menuTable = new Table();
		// The menu uses a nine-patch with rounded top corners and the content one with rounded
		// bottom corners, so together with the one-pixel border between them they read as a single
		// card.
		menuTable.setBackground(new NinePatchDrawable(images.getNinePatch("nine-round-top", 8, 8, 8, 0)).tint(Tag.TOPBAR));

		// The back button is created once but only added to the menu when update_menu(true) is
		// called, i.e. on the secondary screens.
		backButton = skinManager.get_image_button("back", Tag.MYGREY);
		backButton.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				update_menu(false);
				show_widgets();
				// Stops the click from bubbling to parent actors; every listener in this class
				// does the same.
				event.stop();
			}
		});
		
		profileButton = skinManager.get_image_button("profile", Tag.MYGREY);
		profileButton.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				show_profiles();
				event.stop();
			}
		});
		
		menuButton = skinManager.get_image_button("menu", Tag.MYGREY);
		menuButton.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				show_settings();
				event.stop();
			}
		});
		
		alarmButton = skinManager.get_image_button("alarm", Tag.MYGREY);
		alarmButton.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				// The alarm screen is shown first and the menu is then rebuilt with the back
				// button, because update_menu clears and refills menuTable.
				show_alarms();
				update_menu(true);
				event.stop();
			}
		});
	
		purchasesButton = skinManager.get_image_button("purchases", Tag.MYGREY);
		purchasesButton.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
                    // When the resolver reports no billing service, the tap does nothing beyond
                    // stopping the event.
                    if(resolver.billingServiceAvailable())
                    {
                        show_purchases();
                    }
				event.stop();
			}
		});
        
		contentTable = new Table();
		contentTable.setWidth(width);
		contentTable.pad(0);
		contentTable.padBottom(buttonSize/10);
		contentTable.setBackground(new NinePatchDrawable(images.getNinePatch("nine-round-bottom", 8, 8, 0, 8)).tint(Tag.BACKGROUND));
		
		// Three rows: the menu, a border of height 1, and the content area, which is the only row
		// that expands.
		root_table.add(menuTable).fill().row();
		root_table.add(get_border_table()).height(1).fill().row();
		root_table.add(contentTable).fill().expand();
		
		widgetsTable = new Table();
		leftWidgetsTable = new Table();
		rightWidgetsTable = new Table();
		
		// Same stat button and layout that show_widgets builds; show_widgets clears widgetsTable
		// and adds them again.
		final Table stat = get_skin_manager().get_round_button("stat", Color.WHITE);
		stat.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				show_stat();
				event.stop();
			}
		});
		
		// colspan(3) makes the stat button span the row below, which holds the left column, a
		// spacer cell of widgetPad width and the right column.
		widgetsTable.add(stat).colspan(3).pad(8).minHeight(stage.getHeight()/12).fill().expandX();
		widgetsTable.row();
		// uniform() gives both column cells the same size regardless of how many widgets each
		// holds.
		widgetsTable.add(leftWidgetsTable).padLeft(8).uniform().fill().expand();
		widgetsTable.add().width(widgetPad);				
		widgetsTable.add(rightWidgetsTable).padRight(8).uniform().fill().expand();
		widgetScroll = new ScrollPane(widgetsTable, skinManager.get_skin());
		// Overscroll is off so the list stops hard at its ends; fling time is 0.3 s.
		widgetScroll.setOverscroll(false, false);	
		widgetScroll.setFlingTime(0.3f);
		
		// When no profile can be loaded, only the profile chooser is shown and modules stay null
		// until the user picks or adds a profile there.
		if(!data.load_profile(null)){
			show_profiles();
		}
		else{
			init_modules();
			update_menu(false);
			show_widgets();
		}

        // Starts at once and repeats every 60 s, rewriting each registered label with the time
        // elapsed since its stored timestamp. libGDX Timer runs tasks on the application thread,
        // so the labels can be changed here.
        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                for(int i = 0; i<labelsToUpdate.size(); i++)
                {
                    updateLabelTimeAgo(labelsToUpdate.get(i));
                }
            }
        }, 0, 60);

        // With continuous rendering off, frames are drawn only on input or on request; the
        // one-second task below keeps clocks and "time ago" text on screen current without input.
        Gdx.graphics.setContinuousRendering(false);

        Timer.schedule(new Timer.Task(){
        @Override
        public void run() {
            Gdx.graphics.requestRendering();
        }
        }, 0, 1);

	}
	
	/**
	 * Rebuilds the top bar: back button when asked, profile button, the name of the first stored
	 * profile (empty when there are none), alarm, purchases and settings buttons. Every call also
	 * asks the resolver for an interstitial ad and, when data.show_rate() is true, opens the rate
	 * dialog, so both happen on each screen change that calls it.
	 */
	private void update_menu(boolean backButtonShowed){
		resolver.showInterstitialADS();
        String name = "";
		if(!data.get_profiles().isEmpty()){
			name = data.get_profiles().get(0).get_babyName();
		}
		// menuTable is cleared because the back button comes and goes; the buttons are reused
		// actors and are simply re-added.
		menuTable.clear();
		if(backButtonShowed){
			menuTable.add(backButton).width(smallButtonSize).height(smallButtonSize).pad(buttonSize/20);
		}
		menuTable.add(profileButton).width(smallButtonSize).height(smallButtonSize).pad(buttonSize/20);
		// expandX on the name pushes the three right-hand buttons to the right edge.
		menuTable.add(skinManager.get_label(name, "profile-font", Tag.DARKGREY)).expandX().left().pad(buttonSize/20);
		menuTable.add(alarmButton).width(smallButtonSize).height(smallButtonSize).pad(buttonSize/20);
		menuTable.add(purchasesButton).width(smallButtonSize).height(smallButtonSize).pad(buttonSize/20);
		menuTable.add(menuButton).width(smallButtonSize).height(smallButtonSize).pad(buttonSize/20);
		if(data.show_rate())
			show_rate_dialog();
	}
	
	/**
	 * Builds a fresh list of the seven modules, replacing any previous list; it runs after a
	 * profile is loaded, and show_widgets sorts the list before use.
	 */
	private void init_modules(){
		modules = new ArrayList<>();
		modules.add(new FoodModule(this));
		modules.add(new DiaperModule(this));
		modules.add(new SleepModule(this));
		modules.add(new SwimModule(this));
		modules.add(new WalkModule(this));
		modules.add(new PillsModule(this));
		modules.add(new CustomModule(this));		
	}
	
	/**
	 * Rebuilds the widget screen. Modules are sorted by ModulesComparator, then each widget goes
	 * into whichever column is currently shorter, with ties to the left: the first goes left, the
	 * second right, the third into whichever of the two came out shorter. The labels list is
	 * cleared first because the old widgets and their labels are thrown away.
	 */
	public void show_widgets(){
		labelsToUpdate.clear();
		update_menu(false);
		leftWidgetsTable.clear();
		rightWidgetsTable.clear();
		widgetsTable.clear();
		
		final Table stat = get_skin_manager().get_round_button("stat", Color.WHITE);
		stat.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				show_stat();
				event.stop();
			}
		});
		
		widgetsTable.add(stat).colspan(3).pad(8).minHeight(stage.getHeight()/12).fill().expandX();
		widgetsTable.row();
		widgetsTable.add(leftWidgetsTable).padLeft(8).uniform().fill().expand();
		widgetsTable.add().width(widgetPad);				
		widgetsTable.add(rightWidgetsTable).padRight(8).uniform().fill().expand();
		
		if(modules != null){
			Collections.sort(modules, comparator);
			for(int i=0; i<modules.size(); i++){
				// pack() recomputes each column's height from the rows added so far; without it
				// getHeight would be stale and every widget could land in the same column.
				leftWidgetsTable.pack();
				rightWidgetsTable.pack();
				if(leftWidgetsTable.getHeight() <= rightWidgetsTable.getHeight())
					leftWidgetsTable.add(get_widget(modules.get(i))).width(widgetWidth).row();
				else
					rightWidgetsTable.add(get_widget(modules.get(i))).width(widgetWidth).row();
			}
		}
		
		// Empty expanding cells at the bottom keep the widgets pinned to the top of uneven
		// columns.
		leftWidgetsTable.add().expandY();
		rightWidgetsTable.add().expandY();
		
		contentTable.clear();
		contentTable.add(widgetScroll).fill().expand();
		
		// Starts the scroll at half opacity and fades it in over 0.4 s on each rebuild.
		widgetScroll.addAction(Actions.sequence(Actions.alpha(0.5f), Actions.fadeIn(0.4f)));

	}
	
	/**
	 * Builds one module card: title, module image, the module's controls in a border of its
	 * colour, and an info area. The info area shows the last event only when it is finished and
	 * dated today, otherwise a "no events" label. Tapping the info area opens that module's event
	 * history with the back button shown.
	 */
	private Table get_widget(final MyModule myModule){
		Table widget = new Table();
		
		Table imageTable = new Table();
		imageTable.add(myModule.get_widget_image());
		
		Table controlsTable = new Table();		
		controlsTable.setBackground(new NinePatchDrawable(images.getNinePatch("nine-border", 1, 1, 0, 0)).tint(myModule.get_color()));
		controlsTable.add(myModule.get_widget_controls()).fill().expand().pad(buttonSize/5);
	
		Table infoTable = new Table();
		infoTable.pad(0);
		infoTable.setBackground(new NinePatchDrawable(images.getNinePatch("nine-round-bottom-border", 8, 8, 0, 8)).tint(Tag.TOPBAR));
		infoTable.setTouchable(Touchable.enabled);	
		
		MyEvent lastEvent = myModule.get_last_event(true);
		
		// The day check compares against the current time, so an event from yesterday evening
		// shows as "no events" after midnight.
		if(lastEvent != null && lastEvent.is_finished() && (is_same_day(Calendar.getInstance().getTimeInMillis(), lastEvent.get_time()))){
			infoTable.add(get_widget_event_content(lastEvent)).fill().expand();
		}				
		else{
			infoTable.add(skinManager.get_label(locales.getLabel("no events"), "small-font", Tag.MYGREY)).padLeft(8).padTop(smallButtonSize/2).padBottom(smallButtonSize/2).fill().expand();
		}
			
		infoTable.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				show_events(myModule.get_events(), myModule.get_color(), false);
				update_menu(true);
				event.stop();
			}
		});
		
		widget.add(skinManager.get_label(myModule.get_module_title(), "bold-small-font", Tag.MYGREY)).padLeft(8).padBottom(8).left().row();
		widget.add(imageTable).row();
		widget.add(controlsTable).width(widgetWidth).fill().row();
		widget.add(infoTable).width(widgetWidth).fill().row();
		widget.padTop(widgetPad);
	
		return widget;
	}

	public ImagesManager get_images_manager(){
		return images;
	}
	
	public SkinManager get_skin_manager(){
		return skinManager;
	}
	
	public DataManager get_data(){
		return data;
	}

    public PurchasesManager get_purchaseManager(){
        return purchasesManager;
    }
	
	public String get_label(String name){
		return locales.getLabel(name);
	}
	
	public String get_month_label(int month){
		return locales.get_month(month);
	}
	
	public Stage get_stage(){
		return stage;
	}

	
	public int get_widget_width(){
		return widgetWidth;
	}

	/**
	 * Shows a list of events grouped by day, newest first, reading from the end of the list. It
	 * first adds day groups until the packed scroll is as tall as the stage or the list runs out,
	 * then adds one more day each time the scroll receives an event while at the bottom. With
	 * showAll false, a button reloads it with data.get_all_events() and showAll true. The list
	 * must be ordered oldest to newest for this.
	 */
	public void show_events(final ArrayList events, Color showAllButtonColor, boolean showAll){
		contentTable.clear();
		final Table eventsTable = new Table();
		final ScrollPane scroll = new ScrollPane(eventsTable, skinManager.get_skin());
		contentTable.add(scroll).fill().expand().padLeft(8).padRight(8).row();
		// Fades the history in from fully transparent over 0.6 s.
		scroll.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.6f)));
		scroll.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				// The listener sees every event the scroll receives, not only scroll changes; the
				// event_index check stops it once the first element has been consumed.
				if(event_index >= 0 && scroll.getScrollPercentY() == 1){
					eventsTable.add(skinManager.get_label(get_date_string(((MyEvent)events.get(event_index)).get_time()), "profile-font", Tag.DARKGREY)).left().padLeft(8).padTop(8).row(); 
					eventsTable.add(get_day_events_table(events, showAll)).fill().expandX().row();
				}
				return false;
			}
		});
		if(!showAll) {
			final Table showAllEventsTable = new Table();
			showAllEventsTable.setBackground(new NinePatchDrawable(images.getNinePatch("nine-round-border", 8, 8, 8, 8)).tint(showAllButtonColor));
			showAllEventsTable.setTouchable(Touchable.enabled);
			showAllEventsTable.add(get_skin_manager().get_label(get_label("show all events"), "medium-font", Color.BLACK));
			showAllEventsTable.addListener(new ClickListener() {
				public void clicked(final InputEvent event, final float x, final float y) {
					show_events(data.get_all_events(), null, true);
					event.stop();
				}
			});
			contentTable.add(showAllEventsTable).height(buttonSize).pad(8).fill().expandX();
		}
		contentTable.add();
		// Starts from the last element; an empty list gives -1, so neither the loop nor the
		// listener adds any day and only the filler row remains.
		event_index = events.size()-1;
		// scroll.pack() inside the loop updates the height this test reads, so it stops after
		// about one screen of days.
		while(event_index >= 0 && scroll.getHeight() < height) {
			eventsTable.add(skinManager.get_label(get_date_string(((MyEvent)events.get(event_index)).get_time()), "profile-font", Tag.DARKGREY)).left().padLeft(8).padTop(8).row();
			eventsTable.add(get_day_events_table(events, showAll)).fill().expandX().row();
			scroll.pack();
		}
		// Filler row that keeps the day groups at the top when they are shorter than the scroll.
		eventsTable.add().expand().row();
	}
	
	/**
	 * Replaces the content with a white card of all-time totals from DataManager. It shows left
	 * and right breast feeding time, bottle and puree amounts, diaper count, and sleep, walk and
	 * swim time. Each row is a coloured icon, a label and the value, and the menu is then rebuilt
	 * with the back button.
	 */
	public void show_stat(){
		contentTable.clear();
		long duration;
		int amount;
		Table statsTable = new Table();
		statsTable.setBackground(new NinePatchDrawable(images.getNinePatch("nine-round-border", 8, 8, 8, 8)).tint(Color.WHITE));
		ScrollPane scroll = new ScrollPane(statsTable, skinManager.get_skin());
		// The card is at least two thirds of the stage width so short labels do not make it
		// narrow.
		contentTable.add(scroll).padLeft(8).padRight(8).minWidth(2*stage.getWidth()/3).row();
		scroll.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.6f)));
		statsTable.add(get_skin_manager().get_label(get_label("stat total"), "medium-font", Tag.DARKGREY)).colspan(3).row();
		statsTable.add(get_border_table()).height(1).padTop(buttonSize/10).padBottom(buttonSize/10).fill().expandX().colspan(3).row();
		// These are the same food types summed in get_day_events_table.
		duration = data.total_food_left_right(Tag.FOOD_LEFT);
		statsTable.add(getIconTable(images.get_image("food left"), Tag.COLOR_MODULE_FOOD)).padRight(widgetPad).width(smallButtonSize).height(smallButtonSize);
		statsTable.add(get_skin_manager().get_label(get_label("food left").toUpperCase(), "small-font", Tag.MYGREY)).padRight(widgetPad);
		statsTable.add(get_skin_manager().get_label(get_long_duration_string(duration), "small-font", Tag.DARKGREY)).row();
		statsTable.add().height(smallButtonSize/10).row();
		duration = data.total_food_left_right(Tag.FOOD_RIGHT);
		statsTable.add(getIconTable(images.get_image("food right"), Tag.COLOR_MODULE_FOOD)).padRight(widgetPad).width(smallButtonSize).height(smallButtonSize);
		statsTable.add(get_skin_manager().get_label(get_label("food right").toUpperCase(), "small-font", Tag.MYGREY)).padRight(widgetPad);
		statsTable.add(get_skin_manager().get_label(get_long_duration_string(duration), "small-font", Tag.DARKGREY)).row();
		statsTable.add().height(smallButtonSize/10).row();
		amount = data.total_food_bottle_puree(Tag.FOOD_BOTTLE);
		statsTable.add(getIconTable(images.get_image("food bottle"), Tag.COLOR_MODULE_FOOD)).padRight(widgetPad).width(smallButtonSize).height(smallButtonSize);
		statsTable.add(get_skin_manager().get_label(get_label("food bootle").toUpperCase(), "small-font", Tag.MYGREY)).padRight(widgetPad);
		// Below 1000 the locale's ml label is appended straight after the number, e.g. 750; from
		// 1000 it is split into litres and millilitres, e.g. 2350 becomes "2 l, 350 ml" with the
		// locale's unit words.
		if(amount < 1000)
			statsTable.add(get_skin_manager().get_label(amount + locales.getLabel("ml"), "small-font", Tag.DARKGREY)).row();
		else
			statsTable.add(get_skin_manager().get_label(amount/1000 + " " + locales.getLabel("l") + ", " + amount%1000 + " " + locales.getLabel("ml"), "small-font", Tag.DARKGREY)).row();
		statsTable.add().height(smallButtonSize/10).row();
		amount = data.total_food_bottle_puree(Tag.FOOD_PUREE);
		statsTable.add(getIconTable(images.get_image("food puree"), Tag.COLOR_MODULE_FOOD)).padRight(widgetPad).width(smallButtonSize).height(smallButtonSize);
		statsTable.add(get_skin_manager().get_label(get_label("food puree").toUpperCase(), "small-font", Tag.MYGREY)).padRight(widgetPad);
		// Same split for puree grams: 1200 becomes "1 kg, 200 g" with the locale's unit words.
		if(amount < 1000)
			statsTable.add(get_skin_manager().get_label(amount + locales.getLabel("g"), "small-font", Tag.DARKGREY)).row();
		else
			statsTable.add(get_skin_manager().get_label(amount/1000 + " " + locales.getLabel("kg") + ", " + amount%1000 + " " + locales.getLabel("g"), "small-font", Tag.DARKGREY)).row();
		statsTable.add().height(smallButtonSize/10).row();
		amount = data.total_diaper();
		statsTable.add(getIconTable(images.get_image("diaper"), Tag.COLOR_MODULE_DIAPER)).padRight(widgetPad).width(smallButtonSize).height(smallButtonSize);
		statsTable.add(get_skin_manager().get_label(get_label("diaper title"), "small-font", Tag.MYGREY)).padRight(widgetPad);
		statsTable.add(get_skin_manager().get_label(String.valueOf(amount), "small-font", Tag.DARKGREY)).row();
		statsTable.add().height(smallButtonSize/10).row();
		duration = data.total_sleep();
		statsTable.add(getIconTable(images.get_image("sleep"), Tag.COLOR_MODULE_SLEEP)).padRight(widgetPad).width(smallButtonSize).height(smallButtonSize);
		statsTable.add(get_skin_manager().get_label(get_label("sleep title"), "small-font", Tag.MYGREY)).padRight(widgetPad);
		statsTable.add(get_skin_manager().get_label(get_long_duration_string(duration), "small-font", Tag.DARKGREY)).row();
		statsTable.add().height(smallButtonSize/10).row();
		duration = data.total_walk();
		statsTable.add(getIconTable(images.get_image("walk"), Tag.COLOR_MODULE_WALK)).padRight(widgetPad).width(smallButtonSize).height(smallButtonSize);
		statsTable.add(get_skin_manager().get_label(get_label("walk title"), "small-font", Tag.MYGREY)).padRight(widgetPad);
		statsTable.add(get_skin_manager().get_label(get_long_duration_string(duration), "small-font", Tag.DARKGREY)).row();
		statsTable.add().height(smallButtonSize/10).row();
		duration = data.total_swim();
		statsTable.add(getIconTable(images.get_image("swim"), Tag.COLOR_MODULE_SWIM)).padRight(widgetPad).width(smallButtonSize).height(smallButtonSize);
		statsTable.add(get_skin_manager().get_label(get_label("swim title"), "small-font", Tag.MYGREY)).padRight(widgetPad);
		statsTable.add(get_skin_manager().get_label(get_long_duration_string(duration), "small-font", Tag.DARKGREY)).row();
		statsTable.add().height(smallButtonSize/10).row();
		update_menu(true);
	}

	/**
	 * Places the icon on a circle drawable tinted with the given colour, padded by a fifth of
	 * smallButtonSize; the caller sets the cell size.
	 */
	private Table getIconTable(Image icon, Color color){
		Table iconTable = new Table();
		iconTable.setBackground(images.get_TextureRegionDrawable("circle").tint(color));
		iconTable.add(icon).pad(smallButtonSize/5).row();
		return iconTable;
	}
	
	/**
	 * Formats milliseconds as an optional day count plus hours and minutes, dropping seconds. For
	 * 90,061,000 ms: days 1, hours 25 % 24 = 1, minutes 1501 % 60 = 1, giving "1 <days label>,
	 * 1:01". With zero days the day part is omitted, hours are not zero-padded, and minutes are
	 * padded to two digits.
	 */
	public String get_long_duration_string(long duration){
		String result = "";
		long diffDays = duration / (24 * 60 * 60 * 1000);
		if(diffDays > 0)
		{
			result = result + diffDays + " " + locales.getLabel("stat total days") + ", ";
		}
		long diffHours = duration / (60 * 60 * 1000) % 24;
		result = result + diffHours + ":";
		long diffMinutes = duration / (60 * 1000) % 60;
		if(diffMinutes < 10){
			result = result + "0";				
		}
		result = result + diffMinutes;
		return result;
	}
	
	/**
	 * Renders one day card starting at event_index and moves event_index down past every event on
	 * the same calendar day as that first one. On return it points at the newest event of an
	 * earlier day, or -1. Unfinished events are consumed but not drawn. Totals are computed while
	 * scanning and written into a table placed at the top of the card. Callers must make sure
	 * event_index is at least 0.
	 */
	private Table get_day_events_table(final ArrayList events, boolean showAll){
		long time = ((MyEvent)events.get(event_index)).get_time();
		
		// Left indent for the totals so they line up with the info column of the event rows built
		// in get_event_content. It adds the icon width, the time label's padding on both sides
		// plus the info table's left padding (3 × smallButtonSize/10), and the width of a time
		// label measured in the same font.
		float totalTablePadLeft = smallButtonSize + smallButtonSize*3/10 + skinManager.get_label(" " + get_time_string(((MyEvent)events.get(event_index)).get_time()), "medium-font", Tag.DARKGREY).getWidth();
		
		Table dayTable = new Table();
		dayTable.setBackground(new NinePatchDrawable(images.getNinePatch("nine-round-border", 8, 8, 8, 8)).tint(Tag.TOPBAR));
		
		Table totalTable = new Table();
		// Added first so it sits at the top, but filled only after the loop, once the sums are
		// known.
		dayTable.add(totalTable).fill().expand().row();
		
		boolean hasEvents = false;
		long feeding = 0;
		int bottle = 0;
		int puree = 0;
		long sleep = 0;
		long walk = 0;
		int diaper = 0;
		
		while(event_index >=0 ){
			final MyEvent myEvent = (MyEvent)events.get(event_index);
			
			if(!is_same_day(time, myEvent.get_time()))
				break;
			
			if(myEvent.is_finished()){
				final Table eventContentTable = new Table();
				eventContentTable.setTouchable(Touchable.enabled);
				eventContentTable.addListener(new ClickListener() {
	                public void clicked(final InputEvent event, final float x, final float y) {	
	                	view_event_dialog(myEvent);
	                    event.stop();
	                }
				});
				eventContentTable.add(get_event_content(myEvent)).fill().expand();
				// Cell 0 is the totals table, so a border row goes before every event row except
				// the first.
				if(dayTable.getCells().size > 1)
					dayTable.add(get_border_table()).height(1).padTop(buttonSize/10).padBottom(buttonSize/10).fill().expandX().row();
				dayTable.add(eventContentTable).fill().expand().row();
				
				// When opened from a widget the list holds one module's events, so the previous
				// index is the previous event of that kind. For food, the label shows the time
				// between the two start times; for sleep, the time from the previous sleep's end
				// to this one's start. It appears only when both fall on the same day.
				if(!showAll && (myEvent instanceof FoodEvent || myEvent instanceof SleepEvent) && event_index > 0){
					if(myEvent instanceof FoodEvent){
						MyEvent prevEvent = (MyEvent)events.get(event_index-1);
						if(is_same_day(myEvent.get_time(), prevEvent.get_time())){
							dayTable.add(get_border_table()).height(1).padTop(buttonSize/10).padBottom(buttonSize/10).fill().expandX().row();
							dayTable.add(get_skin_manager().get_label(get_time_between_string(prevEvent.get_time(), myEvent.get_time()), "small-font", Tag.MYGREY)).row();
						}
					}
					else{ // SleepEvent
						MyEvent prevEvent = (MyEvent)events.get(event_index-1);
						if(is_same_day(myEvent.get_time(), prevEvent.get_time())){
							dayTable.add(get_border_table()).height(1).padTop(buttonSize/10).padBottom(buttonSize/10).fill().expandX().row();
							dayTable.add(get_skin_manager().get_label(get_time_between_string(prevEvent.get_end_time(), myEvent.get_time()), "small-font", Tag.MYGREY)).row();
						}
					}
				}
				
				// Left and right feeding durations share one feeding total, bottle adds
				// millilitres, puree adds grams and diapers are counted. Sleep and walk durations
				// are summed; swim, pills and custom events are listed but not totalled and do not
				// set hasEvents.
				switch(myEvent.get_event_type()){
				case Tag.EVENT_FOOD:
					switch(((FoodEvent)myEvent).get_food_type()){
					case Tag.FOOD_LEFT:
						feeding += ((FoodEvent)myEvent).get_duration();
						break;
					case Tag.FOOD_RIGHT:
						feeding += ((FoodEvent)myEvent).get_duration();
						break;
					case Tag.FOOD_BOTTLE:
						bottle += ((FoodEvent)myEvent).get_food_amount();
						break;
					case Tag.FOOD_PUREE:
						puree += ((FoodEvent)myEvent).get_food_amount();
						break;
					}
					hasEvents = true;
					break;
				case Tag.EVENT_DIAPER:
					diaper++;
					hasEvents = true;
					break;
				case Tag.EVENT_SLEEP:
					sleep += ((SleepEvent)myEvent).get_duration();
					hasEvents = true;
					break;
				case Tag.EVENT_WALK:
					walk += ((WalkEvent)myEvent).get_duration();
					hasEvents = true;
					break;
				}
			}
			event_index--;			
		}
		
		// The totals block appears only when at least one counted event was found, and each line
		// only when its sum is non-zero.
		if(hasEvents){
			totalTable.add(get_skin_manager().get_label(get_label("total"), "small-font", Tag.MYGREY)).padLeft(totalTablePadLeft).fill().row(); 
			if(feeding != 0)
				totalTable.add(get_skin_manager().get_label(get_label("total feeding") + ": " + get_duration_string(feeding), "small-font", Tag.DARKGREY)).padLeft(totalTablePadLeft).fill().row();
			if(bottle != 0)
				totalTable.add(get_skin_manager().get_label(get_label("total bottle") + ": " + bottle + " " + get_label("ml"), "small-font", Tag.DARKGREY)).padLeft(totalTablePadLeft).fill().row();
			if(puree != 0)
				totalTable.add(get_skin_manager().get_label(get_label("total puree") + ": " + puree + " " + get_label("g"), "small-font", Tag.DARKGREY)).padLeft(totalTablePadLeft).fill().row();
			if(diaper != 0)
				totalTable.add(get_skin_manager().get_label(get_label("total diaper") + ": " + diaper, "small-font", Tag.DARKGREY)).padLeft(totalTablePadLeft).fill().row();
			if(sleep != 0)
				totalTable.add(get_skin_manager().get_label(get_label("total sleep") + ": " + get_duration_string(sleep), "small-font", Tag.DARKGREY)).padLeft(totalTablePadLeft).fill().row();
			if(walk != 0)
				totalTable.add(get_skin_manager().get_label(get_label("total walk") + ": " + get_duration_string(walk), "small-font", Tag.DARKGREY)).padLeft(totalTablePadLeft).fill().row();
			totalTable.add(get_border_table()).height(1).padTop(buttonSize/10).padBottom(buttonSize/10).fill().expandX().row();
		}
		
		return dayTable;
	}
	
	/**
	 * Compares day of month, month and year in the default time zone, so 23:59 and 00:01 of the
	 * next day are different days although two minutes apart.
	 */
	public boolean is_same_day(long timeOne, long timeTwo) {
		Calendar calOne = Calendar.getInstance();
		calOne.setTimeInMillis(timeOne);
		Calendar calTwo = Calendar.getInstance();
		calTwo.setTimeInMillis(timeTwo);
		return calOne.get(Calendar.DAY_OF_MONTH) == calTwo.get(Calendar.DAY_OF_MONTH) &&
				calOne.get(Calendar.MONTH) == calTwo.get(Calendar.MONTH) &&
				calOne.get(Calendar.YEAR) == calTwo.get(Calendar.YEAR);
	}
	
	/**
	 * Builds one history row: a circle tinted in the module colour with the event's image, the
	 * start time as HH:mm, and an info column with the module title and type-specific details. It
	 * gets the module through get_module, so a module must exist for the event's type. Names of
	 * puree, pills and custom events are wrapped at three fifths of the screen width.
	 */
	public Table get_event_content(MyEvent myEvent){
		Table eventContentTable = new Table();
		Table infoTable = new Table();
		Image icon = get_module(myEvent.get_event_type()).get_event_image(myEvent);

				
		infoTable.add(skinManager.get_label(get_module(myEvent.get_event_type()).get_module_title(), "small-font", Tag.MYGREY)).left().row();
		
		switch(myEvent.get_event_type()){
		case Tag.EVENT_FOOD:
			switch(((FoodEvent)myEvent).get_food_type()){
			case Tag.FOOD_LEFT:
				infoTable.add(skinManager.get_label(locales.getLabel("food duration"), "small-font", Tag.MYGREY)).left().row();
				infoTable.add(skinManager.get_label(get_duration_string(((FoodEvent)myEvent).get_duration()), "small-font", Tag.DARKGREY)).left();
				break;
			case Tag.FOOD_RIGHT:
				infoTable.add(skinManager.get_label(locales.getLabel("food duration"), "small-font", Tag.MYGREY)).left().row();
				infoTable.add(skinManager.get_label(get_duration_string(((FoodEvent)myEvent).get_duration()), "small-font", Tag.DARKGREY)).left();
				break;
			case Tag.FOOD_BOTTLE:
				infoTable.add(skinManager.get_label(locales.getLabel("food amount"), "small-font", Tag.MYGREY)).left().row(); 
				infoTable.add(skinManager.get_label(((FoodEvent)myEvent).get_food_amount() + " " + get_label("ml"), "small-font", Tag.DARKGREY)).left();
				break;
			case Tag.FOOD_PUREE:
				Label puree_name = skinManager.get_wrapped_label(((FoodEvent)myEvent).get_food_name(), "small-font", Tag.DARKGREY, width * 3/5, false);
				infoTable.add(puree_name).width(width * 3/5).left().row();
				infoTable.add(skinManager.get_label(locales.getLabel("food amount"), "small-font", Tag.MYGREY)).left().row(); 
				infoTable.add(skinManager.get_label(((FoodEvent)myEvent).get_food_amount() + " " + get_label("g"), "small-font", Tag.DARKGREY)).left();
				break;
			}
			break;
		case Tag.EVENT_DIAPER:
			infoTable.add(skinManager.get_label(locales.getLabel("diaper type"), "small-font", Tag.MYGREY)).left().row();
			switch(((DiaperEvent)myEvent).get_diaper_type()){
			case Tag.DIAPER_MIXED:
				infoTable.add(skinManager.get_label(locales.getLabel("diaper mix"), "small-font", Tag.DARKGREY)).left();
				break;
			case Tag.DIAPER_WET:
				infoTable.add(skinManager.get_label(locales.getLabel("diaper wet"), "small-font", Tag.DARKGREY)).left();
				break;
			case Tag.DIAPER_DIRTY:
				infoTable.add(skinManager.get_label(locales.getLabel("diaper dirty"), "small-font", Tag.DARKGREY)).left();
				break;
			}
			break;
		case Tag.EVENT_SLEEP:
			infoTable.add(skinManager.get_label(locales.getLabel("sleep duration"), "small-font", Tag.MYGREY)).left().row();
			infoTable.add(skinManager.get_label(get_duration_string(((SleepEvent)myEvent).get_duration()), "small-font", Tag.DARKGREY)).left();
			break;
		case Tag.EVENT_WALK:
			infoTable.add(skinManager.get_label(locales.getLabel("walk duration"), "small-font", Tag.MYGREY)).left().row();
			infoTable.add(skinManager.get_label(get_duration_string(((WalkEvent)myEvent).get_duration()), "small-font", Tag.DARKGREY)).left();
			break;
		case Tag.EVENT_SWIM:
			infoTable.add(skinManager.get_label(locales.getLabel("swim duration"), "small-font", Tag.MYGREY)).left().row();
			infoTable.add(skinManager.get_label(get_duration_string(((SwimEvent)myEvent).get_duration()), "small-font", Tag.DARKGREY)).left();
			break;
		case Tag.EVENT_PILLS:
			Label pills_name = skinManager.get_wrapped_label(((PillsEvent)myEvent).get_pills_name(), "small-font", Tag.DARKGREY, width * 3/5, false);
			infoTable.add(pills_name).width(width * 3/5).left().row();
			infoTable.add(skinManager.get_label(locales.getLabel("pills amount"), "small-font", Tag.MYGREY)).left().row(); 
			infoTable.add(skinManager.get_label("" + ((PillsEvent)myEvent).get_pills_amount(), "small-font", Tag.DARKGREY)).left();
			break;
		case Tag.EVENT_CUSTOM:
			Label custom_name = skinManager.get_wrapped_label(((CustomEvent)myEvent).get_name(), "small-font", Tag.DARKGREY, width * 3/5, false);
			infoTable.add(custom_name).width(width * 3/5).left().row();
			break;
		}
		
		Table iconTable = new Table();
		iconTable.setBackground(images.get_TextureRegionDrawable("circle").tint(get_module(myEvent.get_event_type()).get_color()));
		iconTable.add(icon).pad(smallButtonSize/5).row();
		
		eventContentTable.add(iconTable).width(smallButtonSize).height(smallButtonSize);
		eventContentTable.add(skinManager.get_label(" " + get_time_string(myEvent.get_time()), "medium-font", Tag.DARKGREY)).pad(smallButtonSize/10);
		eventContentTable.add(infoTable).pad(smallButtonSize/10).expandX().left().row();
		
		return eventContentTable;
	}

    /**
     * Rewrites the label from the timestamp stored with it, so each refresh measures from the same
     * instant.
     */
    private void updateLabelTimeAgo(LabelToUpdate labelToUpdate){
        labelToUpdate.label.setText(get_time_ago_string(labelToUpdate.time));
    }
	
	/**
	 * Builds the compact last-event block inside a widget: header, time or time range,
	 * type-specific detail, a "time ago" line and a footer with today's count and an arrow.
	 * allForToday starts with the diaper text and each case replaces it with its own type's key.
	 * The "time ago" label is registered in labelsToUpdate so the minute timer keeps it current.
	 */
	public Table get_widget_event_content(MyEvent myEvent){
		Table eventContentTable = new Table();
		Label allForToday = skinManager.get_label(get_label("diaper all"), "small-font", Tag.MYGREY);
		Table infoTable = new Table();
		Image icon = get_module(myEvent.get_event_type()).get_event_image(myEvent);
		

		infoTable.add(skinManager.get_label(locales.getLabel("last event"), "small-font", Tag.MYGREY)).left().padTop(smallButtonSize/10).row();
		Table clockTable = new Table();
		String clockString = get_time_string(myEvent.get_time());
		// A positive end time turns the clock text into a range such as "10:15 - 10:40"; otherwise
		// only the start time is shown.
		if(myEvent.get_end_time() > 0){
			clockString += " - " + get_time_string(myEvent.get_end_time());
		}
		clockTable.add(skinManager.get_label(clockString, "small-font", Tag.DARKGREY));
		infoTable.add(clockTable).left().row();
		
		switch(myEvent.get_event_type()){
		case Tag.EVENT_FOOD:
			switch(((FoodEvent)myEvent).get_food_type()){
			case Tag.FOOD_LEFT:
				infoTable.add(skinManager.get_label(locales.getLabel("food duration"), "small-font", Tag.MYGREY)).left().row();
				infoTable.add(skinManager.get_label(get_duration_string(((FoodEvent)myEvent).get_duration()), "small-font", Tag.DARKGREY)).left();
				break;
			case Tag.FOOD_RIGHT:
				infoTable.add(skinManager.get_label(locales.getLabel("food duration"), "small-font", Tag.MYGREY)).left().row();
				infoTable.add(skinManager.get_label(get_duration_string(((FoodEvent)myEvent).get_duration()), "small-font", Tag.DARKGREY)).left();
				break;
			case Tag.FOOD_BOTTLE:
				infoTable.add(skinManager.get_label(locales.getLabel("food amount"), "small-font", Tag.MYGREY)).left().row(); 
				infoTable.add(skinManager.get_label(((FoodEvent)myEvent).get_food_amount() + " " + get_label("ml"), "small-font", Tag.DARKGREY)).left();
				break;
			case Tag.FOOD_PUREE:
				// Names longer than 10 characters are cut to their first 10 plus "..." to fit the
				// narrow widget; a 14-character name shows 10 characters and the dots.
				if(((FoodEvent)myEvent).get_food_name().length() > 10){
					infoTable.add(skinManager.get_label(((FoodEvent)myEvent).get_food_name().substring(0, 10) + "...", "small-font", Tag.DARKGREY)).left().row();
				}
				else{
					infoTable.add(skinManager.get_label(((FoodEvent)myEvent).get_food_name(), "small-font", Tag.DARKGREY)).left().row();
				}
				infoTable.add(skinManager.get_label(locales.getLabel("food amount"), "small-font", Tag.MYGREY)).left().row(); 
				infoTable.add(skinManager.get_label(((FoodEvent)myEvent).get_food_amount() + " " + get_label("g"), "small-font", Tag.DARKGREY)).left();
				break;
			}
			allForToday.setText(get_label("food all"));
			break;
		case Tag.EVENT_DIAPER:
			switch(((DiaperEvent)myEvent).get_diaper_type()){
			case Tag.DIAPER_MIXED:
				infoTable.add(skinManager.get_label(locales.getLabel("diaper mix"), "small-font", Tag.DARKGREY)).left();
				break;
			case Tag.DIAPER_WET:
				infoTable.add(skinManager.get_label(locales.getLabel("diaper wet"), "small-font", Tag.DARKGREY)).left();
				break;
			case Tag.DIAPER_DIRTY:
				infoTable.add(skinManager.get_label(locales.getLabel("diaper dirty"), "small-font", Tag.DARKGREY)).left();
				break;
			}
			allForToday.setText(get_label("diaper all"));
			break;
		case Tag.EVENT_SLEEP:
			infoTable.add(skinManager.get_label(locales.getLabel("sleep duration"), "small-font", Tag.MYGREY)).left().row();
			infoTable.add(skinManager.get_label(get_duration_string(((SleepEvent)myEvent).get_duration()), "small-font", Tag.DARKGREY)).left();
			allForToday.setText(get_label("sleep all"));
			break;
		case Tag.EVENT_WALK:
			infoTable.add(skinManager.get_label(locales.getLabel("walk duration"), "small-font", Tag.MYGREY)).left().row();
			infoTable.add(skinManager.get_label(get_duration_string(((WalkEvent)myEvent).get_duration()), "small-font", Tag.DARKGREY)).left();
			allForToday.setText(get_label("walk all"));
			break;
		case Tag.EVENT_SWIM:
			infoTable.add(skinManager.get_label(locales.getLabel("swim duration"), "small-font", Tag.MYGREY)).left().row();
			infoTable.add(skinManager.get_label(get_duration_string(((SwimEvent)myEvent).get_duration()), "small-font", Tag.DARKGREY)).left();
			allForToday.setText(get_label("swim all"));
			break;
		case Tag.EVENT_PILLS:
			if(((PillsEvent)myEvent).get_pills_name().length() > 10){
				infoTable.add(skinManager.get_label(((PillsEvent)myEvent).get_pills_name().substring(0, 10) + "...", "small-font", Tag.DARKGREY)).left().row();
			}
			else{
				infoTable.add(skinManager.get_label(((PillsEvent)myEvent).get_pills_name(), "small-font", Tag.DARKGREY)).left().row();
			}
			infoTable.add(skinManager.get_label(locales.getLabel("pills amount"), "small-font", Tag.MYGREY)).left().row(); 
			infoTable.add(skinManager.get_label(get_parsed_double(((PillsEvent)myEvent).get_pills_amount()), "small-font", Tag.DARKGREY)).left();
			allForToday.setText(get_label("pills all"));
			break;
		case Tag.EVENT_CUSTOM:
			if(((CustomEvent)myEvent).get_name().length() > 10){
				infoTable.add(skinManager.get_label(((CustomEvent)myEvent).get_name().substring(0, 10) + "...", "small-font", Tag.DARKGREY)).left().row();
			}
			else{
				infoTable.add(skinManager.get_label(((CustomEvent)myEvent).get_name(), "small-font", Tag.DARKGREY)).left().row();
			}
			allForToday.setText(get_label("custom all"));
			break;
		}
		
		// The same get_time_ago() value is stored with the label, so the timer's later refreshes
		// count from the same instant as this first text.
		Label timeAgo = skinManager.get_label(get_time_ago_string(myEvent.get_time_ago()), "small-font", Tag.MYGREY);
        labelsToUpdate.add(new LabelToUpdate(timeAgo, myEvent.get_time_ago()));
		
		infoTable.row();
		infoTable.add(timeAgo).left().row();
		
		// Appends today's count for this module in brackets, e.g. the localized text followed by
		// "[3]".
		allForToday.setText(allForToday.getText() + "[" + get_module(myEvent.get_event_type()).get_today_events() + "]");
		
		Table iconTable = new Table();
		iconTable.setBackground(images.get_TextureRegionDrawable("circle-border"));		
		// Here the icon itself is tinted in the module colour on a bordered circle, whereas
		// history rows tint the circle and keep the icon's colour.
		icon.setColor(get_module(myEvent.get_event_type()).get_color());
		iconTable.add(icon).pad(smallButtonSize/5).row();
		
		Image next = images.get_image("next");
		next.setColor(Tag.MYGREY);
		
		Table allEventsTable = new Table();
		allEventsTable.add(allForToday);
		allEventsTable.add(next).width(smallButtonSize/2).height(smallButtonSize/2);
		
		eventContentTable.add(iconTable).width(smallButtonSize).height(smallButtonSize).pad(smallButtonSize/10).top();
		eventContentTable.add(infoTable).expandX().left().padBottom(smallButtonSize/10).row();
		eventContentTable.add(get_border_table()).height(1).colspan(2).fill().expandX().top().row();
		eventContentTable.add(allEventsTable).colspan(2).fill().expand().padTop(smallButtonSize/2).padBottom(smallButtonSize/2).right();
		
		return eventContentTable;	
	}
	
	/**
	 * Prints whole numbers without a decimal part and others as Java's default double text: 2.0
	 * gives "2", 2.5 gives "2.5".
	 */
	public String get_parsed_double(double d){
		return (long)d == d ? "" +(long)d : ""+d;  
	}
	
	/**
	 * Opens the edit dialog of the module that owns the event's type, casting both to their
	 * concrete classes; food also passes its food type. These casts rely on init_modules
	 * registering those exact module classes, and unlisted types do nothing.
	 */
	private void view_event_dialog(MyEvent event){
		switch(event.get_event_type()){
		case Tag.EVENT_DIAPER:
			((DiaperModule)get_module(event.get_event_type())).event_dialog((DiaperEvent)event);
			break;
		case Tag.EVENT_FOOD:
			((FoodModule)get_module(event.get_event_type())).event_dialog(((FoodEvent)event).get_food_type(),(FoodEvent)event);
			break;
		case Tag.EVENT_SLEEP:
			((SleepModule)get_module(event.get_event_type())).event_dialog((SleepEvent)event);
			break;
		case Tag.EVENT_WALK:
			((WalkModule)get_module(event.get_event_type())).event_dialog((WalkEvent)event);
			break;
		case Tag.EVENT_SWIM:
			((SwimModule)get_module(event.get_event_type())).event_dialog((SwimEvent)event);
			break;
		case Tag.EVENT_CUSTOM:
			((CustomModule)get_module(event.get_event_type())).event_dialog((CustomEvent)event);
			break;
		case Tag.EVENT_PILLS:
			((PillsModule)get_module(event.get_event_type())).event_dialog((PillsEvent)event);
			break;
		}
	}

	/**
	 * Asks to confirm removal of a Profile or a MyEvent; the type is decided by exact class-name
	 * comparison with Profile. On confirm it hides this dialog and dialogToCloseOnConfirm. An
	 * event is removed through data.remove_event. A profile is removed as update_profile(null,
	 * profile), and then the profile chooser is shown. The widgets are rebuilt afterwards.
	 */
	public void show_remove_confirm_dialog(final Object object, final Dialog dialogToCloseOnConfirm, Color bgColor){		
		final Color color = Tag.COLOR_REMOVE;
		final MyDialog dialog = new MyDialog(this, color);
		// Tapping outside the dialog closes it, which acts as cancel.
		dialog.set_close_on_click_out();	
		final Table ok = get_skin_manager().get_round_button("delete", color);
		ok.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				dialog.hide();
				dialogToCloseOnConfirm.hide();
				if(!object.getClass().getName().equals(Profile.class.getName())){
					data.remove_event((MyEvent)object);
					show_widgets();
				}
				else{
					data.update_profile(null, (Profile)object);
					show_profiles();
				}
				show_widgets();
				event.stop();
			}
		});
		final Table cancel = get_skin_manager().get_round_button("cancel", Color.WHITE);
		cancel.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				dialog.hide();
				event.stop();
			}
		});
		final Table confirmButtonsTable = new Table();
		confirmButtonsTable.add(ok).fill().expandX();
		confirmButtonsTable.add(cancel).padLeft(buttonSize/10).fill().expandX();
		dialog.set_title("remove");
		dialog.set_icon("error");
		// The content area is removed so the dialog shows only title, icon and the two buttons.
		dialog.removeContent();
		dialog.setButtons(confirmButtonsTable);
		dialog.show();	
	}
	
	/**
	 * Linear search of modules by event type; returns null when none matches. It reads modules
	 * directly, so it needs init_modules to have run, and its callers use the result without a
	 * null check.
	 */
	private MyModule get_module(int event_type){
		for(int i=0; i<modules.size(); i++)
			if(modules.get(i).get_event_type() == event_type)
				return modules.get(i);
		return null;
	}
	
	/**
	 * Formats milliseconds as H:MM:SS, omitting hours when zero and never wrapping hours at 24.
	 * For 3,725,000 ms: hours 1, minutes 62 % 60 = 2, seconds 3725 % 60 = 5, giving "1:02:05". For
	 * 65,000 ms the result is "01:05".
	 */
	public String get_duration_string(long duration){
		String result = "";		
		long diffHours = duration / (60 * 60 * 1000);
		if(diffHours > 0)
			result = result + diffHours + ":";
		long diffMinutes = duration / (60 * 1000) % 60;
		if(diffMinutes < 10){
			result = result + "0";				
		}
		result = result + diffMinutes + ":";
		long diffSeconds = duration / 1000 % 60;
		if(diffSeconds < 10){
			result = result + "0";
		}
		result = result+diffSeconds;
		return result;
	}
	
	/**
	 * 24-hour HH:mm in the default time zone.
	 */
	public String get_time_string(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return new SimpleDateFormat("HH:mm").format(calendar.getTime());
	}
	
	/**
	 * Day, localized month name and year; Calendar.MONTH is zero-based, so January is passed as 0
	 * to get_month.
	 */
	public String get_date_string(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);		
		return calendar.get(Calendar.DAY_OF_MONTH) + " " + locales.get_month(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR);		
	}

	public String get_time_date_string(long time){
		return get_time_string(time) + ", " + get_date_string(time);		
	}
	
	/**
	 * A grey filled table used as a divider; callers give it height 1 and fill the cell.
	 */
	public Table get_border_table(){
		Table borderTable = new Table();
		borderTable.setBackground(new NinePatchDrawable(images.getNinePatch("white", 0, 0, 0, 0)).tint(Tag.MYGREY));
		return borderTable;
	}
	
	/**
	 * Shows the profile list in a dialog. Normally tapping a profile loads it, rebuilds the menu,
	 * recreates the modules and shows the widgets. While edit mode is on, tapping opens
	 * profile_dialog for that profile instead. Edit mode is kept in a BooleanHolder because the
	 * listeners need a shared, changeable flag through a final reference. The list and the edit
	 * button appear only when at least one profile exists.
	 */
	private void show_profiles(){			
		final Color color = Tag.COLOR_PROFILES;
		final MyDialog dialog = new MyDialog(this, color);
		dialog.clear_background();
		dialog.set_title("profile choose");		
		float profileButtonHeight = height/10;
		float profilePadSize = buttonSize/10;
		final BooleanHolder editFlag = new BooleanHolder();
		editFlag.value = false;
		final ArrayList<Profile> profiles = data.get_profiles();		
		Table profilesTable = new Table();
		for(final Profile profile : profiles){
			Table profileTable = new Table();
			profileTable.setTouchable(Touchable.enabled);
			profileTable.add(get_images_manager().get_image("profile", color)).width(buttonSize).height(buttonSize);
			profileTable.add(get_skin_manager().get_label(profile.get_babyName(), "profile-font", Color.BLACK)).expandX().left();
			profileTable.addListener(new ClickListener() {
                public void clicked(final InputEvent event, final float x, final float y) {
					if(editFlag.value)
						profile_dialog(profile);
					else{
						// Order matters: the profile is loaded before the menu reads its name and
						// before the modules are rebuilt for the widget screen.
						data.load_profile(profile);
						update_menu(false);
						init_modules();
						show_widgets();							
					}
					dialog.hide();
					event.stop();
                }
			});
			profilesTable.add(profileTable).fill().expandX().height(profileButtonHeight).row();
		}
		final Table add = skinManager.get_round_button("add", Color.WHITE);
		add.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				profile_dialog(null);
				dialog.hide();
				event.stop();
			}
		});
		final Table edit = skinManager.get_round_button("edit", Color.WHITE);
		edit.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				// Toggling swaps the edit button to a cancel button in the dialog colour and
				// changes the title; the profile listeners read the flag at tap time.
				editFlag.value = !editFlag.value;
				if(!editFlag.value){
					skinManager.update_round_button(edit, "edit", Color.WHITE);
					dialog.set_title("profile choose");
				}					
				else{
					skinManager.update_round_button(edit, "cancel", color);
					dialog.set_title("profile edit");
				}
				event.stop();
			}
		});
		final ScrollPane scroll = new ScrollPane(profilesTable, skinManager.get_skin());
		scroll.setFadeScrollBars(false);
		scroll.setScrollingDisabled(true, false);
		final Table scrollContainerTable = new Table();
		scrollContainerTable.setBackground(new NinePatchDrawable(images.getNinePatch("nine-round-border", 8, 8, 8, 8)).tint(Color.WHITE));
		scrollContainerTable.add(scroll).fill().expandX();
		final Table contentTable = new Table();
		if(!profiles.isEmpty())
			contentTable.add(scrollContainerTable).maxHeight(3 * profileButtonHeight + 2 * profilePadSize + 16).fill().expand().row();
		final Table confirmButtonsTable = new Table();
		confirmButtonsTable.add(add).fill().expandX();
		if(!profiles.isEmpty())
			confirmButtonsTable.add(edit).padLeft(buttonSize/10).fill().expandX();
		dialog.set_icon("profile");
		dialog.setContent(contentTable);
		dialog.setButtons(confirmButtonsTable);
		dialog.show();
	}
	
	/**
	 * Adds a profile when sourceProfile is null, otherwise edits it. The name field takes at most
	 * 12 characters, and an empty name makes Save do nothing while the dialog stays open. Save
	 * builds a new Profile with only the name and passes it with the source to update_profile,
	 * then returns to the profile list. Delete is offered only for an existing profile and opens
	 * the removal confirmation.
	 */
	private void profile_dialog(final Profile sourceProfile){	
		final Color color = Tag.COLOR_PROFILES;
		final MyDialog dialog = new MyDialog(this, color);
		dialog.clear_background();
		Label profile_name_label = skinManager.get_label(locales.getLabel("profile name") + ":", "profile-font", Color.BLACK);
		final TextField profile_name = get_skin_manager().get_textfield();
		profile_name.setMaxLength(12);
		if(sourceProfile != null)
			profile_name.setText(sourceProfile.get_babyName());		
		Table dataTable = new Table();
		dataTable.add(profile_name_label);		
		dataTable.add(profile_name).padLeft(buttonSize/5).height(buttonSize).fill().expandX();
		final Table ok = get_skin_manager().get_round_button("ok", color);
		ok.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				if(profile_name.getText().isEmpty()){
					event.stop();
					return;
				}	
				dialog.hide();
				Profile newProfile = new Profile();
				newProfile.set_babyName(profile_name.getText());
				data.update_profile(newProfile, sourceProfile);
				show_profiles();
				event.stop();
			}
		});		
		final Table cancel = get_skin_manager().get_round_button("cancel", Color.WHITE);
		cancel.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				dialog.hide();
				show_profiles();
				event.stop();
			}
		});
		final Table delete = get_skin_manager().get_round_button("delete", Color.WHITE);
		delete.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				dialog.hide();
				show_remove_confirm_dialog(sourceProfile, dialog, Color.WHITE);
				event.stop();
			}
		});
		Table confirmButtonsTable = new Table();
		confirmButtonsTable.add(ok).fill().expandX();
		confirmButtonsTable.add(cancel).padLeft(buttonSize/10).fill().expandX();
		if(sourceProfile != null)
			confirmButtonsTable.add(delete).padLeft(buttonSize/10).fill().expandX();
		if(sourceProfile == null)
			dialog.set_title("profile add");
		else
			dialog.set_title("profile edit");
		dialog.set_icon("profile");
		dialog.setContent(dataTable);
		dialog.setButtons(confirmButtonsTable);
		dialog.show();
	}

	/**
	 * Replaces the content with the alarm list in reverse stored order and an "add" button.
	 * Without purchase 3, adding is refused with an error once two or more alarms exist, so a
	 * third needs the purchase. The purchase is checked when the screen is built, so a purchase
	 * made meanwhile takes effect on the next show_alarms.
	 */
	public void show_alarms(){
		contentTable.clear();
		Table alarmsTable = new Table();
		ScrollPane scroll = new ScrollPane(alarmsTable, skinManager.get_skin());
		contentTable.add(scroll).fill().expand().padLeft(8).padRight(8).row();
		final ArrayList<MyAlarm> alarms = alarmDataManager.get_alarms();
        // Purchases are reloaded before checking so the limit follows the latest stored state.
        purchasesManager.load_purchases();
        final boolean purchased = purchasesManager.contain(3);
		final Table addAlarmTable = new Table();
		addAlarmTable.setBackground(new NinePatchDrawable(images.getNinePatch("nine-round-border", 8, 8, 8, 8)).tint(Tag.COLOR_ALARMS));
		addAlarmTable.setTouchable(Touchable.enabled);
		addAlarmTable.add(get_skin_manager().get_label(get_label("alarm add"), "medium-font", Color.BLACK));
		addAlarmTable.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                if(!purchased && alarms.size() >= 2)
                {
                    show_error_message("error purchase unlimited alarms", null);
                }
                else
                {
                    show_alarm(null);
                }
                event.stop();
            }
		});
		contentTable.add(addAlarmTable).height(buttonSize).pad(8).fill().expandX();
		contentTable.add();

		// Iterating backwards from the end shows the most recently stored alarms first; tapping a
		// row opens show_alarm on that alarm.
		for(final ListIterator<MyAlarm> iterator = alarms.listIterator(alarms.size()); iterator.hasPrevious();){
			final MyAlarm myAlarm = iterator.previous();
			Table alarmTable = new Table();
			alarmTable.setBackground(new NinePatchDrawable(images.getNinePatch("nine-round-border", 8, 8, 8, 8)).tint(Tag.TOPBAR));
			alarmTable.add(get_alarm_content(myAlarm)).fill().expand();
			alarmTable.setTouchable(Touchable.enabled);
			alarmTable.addListener(new ClickListener() {
				public void clicked(final InputEvent event, final float x, final float y) {
					show_alarm(myAlarm);
					event.stop();
				}
			});
			alarmsTable.add(alarmTable).fill().expandX().padTop(buttonSize/10).row();
		}
		
		alarmsTable.add().expand();
	}
	
	/**
	 * Settings dialog with one language row. Each tap advances to the next language, stores it,
	 * applies it and rewrites the texts already on screen: the row label, the title and the close
	 * button. Closing rebuilds the widgets so their labels use the new language.
	 */
	private void show_settings(){	
		final Color color = Tag.COLOR_MENU;
		final MyDialog dialog = new MyDialog(this, color);
		dialog.set_close_on_click_out();
		final Table close = get_skin_manager().get_round_button("close", color);
		close.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				dialog.hide();
				show_widgets();
				event.stop();
			}
		});
		final Table languageTable = new Table();
		final Label language_label = skinManager.get_label(locales.getLabel("language"), "medium-font", Color.BLACK);
		languageTable.add(language_label);
		languageTable.setTouchable(Touchable.enabled);
		languageTable.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {				
				data.set_language(locales.get_next_language());
				locales.set_language(data.get_language());
				language_label.setText(locales.getLabel("language"));
				dialog.set_title("settings");
				skinManager.update_round_button(close, "close", color);
				event.stop();
			}
		});		
		locales.set_language(data.get_language());
		Table dataTable = new Table();
		dataTable.add(languageTable).height(buttonSize).width(width/2).fill().expandX();
		final Table confirmButtonsTable = new Table();
		confirmButtonsTable.add(close).fill().expandX();
		dialog.set_title("settings");
		dialog.setContent(dataTable);
		dialog.setButtons(confirmButtonsTable);
		dialog.show();	
	}
	
	/**
	 * Rate prompt: Rate hides it, turns future prompts off and opens the app's store page. Never
	 * turns prompts off. Later only hides it, so it appears again on a later update_menu while
	 * data.show_rate() stays true.
	 */
	private void show_rate_dialog(){
		final Color color = Tag.COLOR_MODULE_DIAPER;
		final MyDialog dialog = new MyDialog(this, color);
		dialog.set_close_on_click_out();
		final Table rate = get_skin_manager().get_round_button("rate", color);
		rate.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				dialog.hide();
				data.rate_disable();
				Gdx.net.openURI("https://play.google.com/store/apps/details?id=ru.calrinor.babyfood");
				event.stop();
			}
		});
		final Table never = get_skin_manager().get_round_button("never", Color.WHITE);
		never.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				data.rate_disable();
				dialog.hide();
				event.stop();
			}
		});
		final Table later = get_skin_manager().get_round_button("later", Color.WHITE);
		later.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				dialog.hide();
				event.stop();
			}
		});
		final Table content = new Table();
		content.add(skinManager.get_wrapped_label(get_label("rate description"), "medium-font", Color.BLACK, width/2, true)).width(width/2).pad(buttonSize/3);
		final Table confirmButtonsTable = new Table();
		confirmButtonsTable.add(rate).fill().expandX();
		confirmButtonsTable.add(never).padLeft(buttonSize/10).fill().expandX();
		confirmButtonsTable.add(later).padLeft(buttonSize/10).fill().expandX();
		dialog.set_title("rate title");
		dialog.set_icon("error");
		dialog.setContent(content);
		dialog.setButtons(confirmButtonsTable);
		dialog.show();	
	}

	/**
	 * Edits a working copy so changes reach storage only on Save. A new alarm defaults to two
	 * minutes from now and active. For an existing alarm, the fields are copied, and whether it is
	 * on comes from resolver.isActive rather than the copied value. Save refuses an active alarm
	 * set in the past or an empty title. Otherwise it stores the copy in place of sourceAlarm and
	 * schedules or cancels it through the resolver.
	 */
	public void show_alarm(final MyAlarm sourceAlarm){
		final Color dialog_color = Tag.COLOR_ALARMS;
		final MyDialog dialog = new MyDialog(this, dialog_color);
		dialog.set_close_on_click_out();
		final MyAlarm myAlarm = new MyAlarm();
		// The two-minute lead lets a new alarm pass the past-time check on Save, as long as the
		// dialog is not left open longer than that.
		myAlarm.set_time(Calendar.getInstance().getTimeInMillis() + 2 * 60 * 1000);
		if(sourceAlarm != null) {
			myAlarm.copy(sourceAlarm);
			if(resolver.isActive(sourceAlarm))
				myAlarm.set_active(true);
			else
				myAlarm.set_active(false);
		}
		else{
			myAlarm.set_active(true);
		}

		final TimePickerDialog timePickerDialog = new TimePickerDialog(this, dialog_color);
		final AlarmRepeatDialog repeatDialog = new AlarmRepeatDialog(this, dialog_color);
		Table onOffTable = new Table();
		final Table on = get_skin_manager().get_round_button("on", Color.WHITE);
		final Table off = get_skin_manager().get_round_button("off", Color.WHITE);
		// The selected state is tinted in the dialog colour and the other is white; each listener
		// acts only when the state actually changes.
		if(myAlarm.isActive()) {
			on.setColor(dialog_color);
		}
		else{
			off.setColor(dialog_color);
		}
		on.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				if (!myAlarm.isActive()) {
					myAlarm.set_active(true);
					on.setColor(dialog_color);
					off.setColor(Color.WHITE);
				}
				event.stop();
			}
		});
		off.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				if (myAlarm.isActive()) {
					myAlarm.set_active(false);
					on.setColor(Color.WHITE);
					off.setColor(dialog_color);
				}
				event.stop();
			}
		});
		onOffTable.add(on).fill().expandX();
		onOffTable.add(off).padLeft(buttonSize/10).fill().expandX();

		Table choise_start_time_table = new Table();
		final Label start_time_label = get_skin_manager().get_label(get_time_date_string(myAlarm.time()), "medium-font", Color.BLACK);
		choise_start_time_table.add(start_time_label).expandX().left().row();
		choise_start_time_table.add(get_border_table()).height(1).fill().row();
		choise_start_time_table.setTouchable(Touchable.enabled);
		// The time picker receives the label and the working alarm, so the picked time goes into
		// the copy and its text into the label.
		choise_start_time_table.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				timePickerDialog.show_for_alarm_start(start_time_label, myAlarm);
				event.stop();
			}
		});
		final TextField title = get_skin_manager().get_textfield();
		if(sourceAlarm != null)
			title.setText(sourceAlarm.title());
		Table title_table = new Table();
		title_table.add(title).height(buttonSize).fill().expand().row();
		Table repeatable_choise_table = new Table();
		final Label repeatable_label = get_skin_manager().get_label(locales.getLabel("single"), "medium-font", Color.BLACK);
		if(myAlarm.isRepeating())
			repeatable_label.setText(get_repeatable_label_string(myAlarm.repeatTime()));
		repeatable_choise_table.add(repeatable_label);
		repeatable_choise_table.add().expandX().row();
		repeatable_choise_table.add(get_border_table()).height(1).fill();
		repeatable_choise_table.setTouchable(Touchable.enabled);
		repeatable_choise_table.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				// Turning repeat on opens the repeat dialog with the label and alarm; turning it
				// off resets the label to the "single" text.
				myAlarm.set_repeating(!myAlarm.isRepeating());
				if(myAlarm.isRepeating())
					repeatDialog.show(repeatable_label, myAlarm);
				else
					repeatable_label.setText(locales.getLabel("single"));
				event.stop();
			}
		});

		Table choise_table = new Table();
		choise_table.add(onOffTable).colspan(2).fill().expand().row();
		choise_table.add(get_images_manager().get_image("event clock", Tag.MYGREY)).width(buttonSize/2).height(buttonSize/2).padRight(buttonSize/5);
		choise_table.add(choise_start_time_table).height(buttonSize).left().row();
		choise_table.add(get_images_manager().get_image("event name", Tag.MYGREY)).width(buttonSize/2).height(buttonSize/2).padRight(buttonSize/5);
		choise_table.add(title_table).fill().expand().left().row();
		choise_table.add(get_images_manager().get_image("event quantity", Tag.MYGREY)).width(buttonSize/2).height(buttonSize/2).padRight(buttonSize/5);
		choise_table.add(repeatable_choise_table).height(buttonSize).left().row();

		final Table ok = get_skin_manager().get_round_button("save", dialog_color);
		ok.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				// An inactive alarm may keep a past time because it will not be scheduled.
				if(myAlarm.isActive() && myAlarm.time() < System.currentTimeMillis()){
					show_error_message("error alarm time", dialog_color);
				}
				else if(title.getText().isEmpty()){
					show_error_message("error food name", dialog_color);
				}
				else{
					myAlarm.set_title(title.getText());
					alarmDataManager.set_alarm(myAlarm, sourceAlarm);
					if(myAlarm.isActive())
						resolver.setAlarm(myAlarm);
					else
						resolver.cancel(myAlarm);
					dialog.hide();
					show_widgets();
				}
				event.stop();
			}
		});
		final Table cancel = get_skin_manager().get_round_button("cancel", Color.WHITE);
		cancel.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				dialog.hide();
				event.stop();
			}
		});
		final Table delete = get_skin_manager().get_round_button("delete", Color.WHITE);
		delete.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
				// Removes the stored alarm by passing null as the replacement, cancels it on the
				// platform and returns to the alarm list; the button is shown only for an existing
				// alarm.
				alarmDataManager.set_alarm(null, sourceAlarm);
				resolver.cancel(sourceAlarm);
				dialog.hide();
				show_alarms();
				event.stop();
			}
		});
		final Table confirmButtonsTable = new Table();
		confirmButtonsTable.add(ok).fill().expandX();
		confirmButtonsTable.add(cancel).padLeft(buttonSize/10).fill().expandX();
		if(sourceAlarm != null)
			confirmButtonsTable.add(delete).padLeft(buttonSize/10).fill().expandX();
		if(sourceAlarm == null)
			dialog.set_title("alarm add");
		else
			dialog.set_title("alarm edit");
		dialog.set_icon("alarm");
		dialog.setContent(choise_table);
		dialog.setButtons(confirmButtonsTable);
		dialog.show();
	}

	/**
	 * Splits a millisecond interval into whole hours and remaining minutes: 5,400,000 ms gives 1
	 * hour and 1,800,000 / 60,000 = 30 minutes, i.e. "<every> 1 <hours> 30 <minutes>".
	 */
	public String get_repeatable_label_string(long time){
		return locales.getLabel("every") + " " + time/(1000*60*60) + " " + locales.getLabel("hours") + " " + (time%(1000*60*60))/(1000*60) + " " + locales.getLabel("minutes");
	}

	/**
	 * Time since the given instant as an optional day count plus zero-padded HH:MM, dropping
	 * seconds. For a difference of 90,000,000 ms the day part is 1, hours 3,600,000 / 3,600,000 =
	 * 1 and minutes 0. That gives "<past> 1<days> 01:00", with the day number written directly
	 * before its label.
	 */
	public String get_time_ago_string(long time){
		String result = locales.getLabel("past") + " ";
		long diff = System.currentTimeMillis() - time;
		if(diff / (24 * 60 * 60 * 1000) != 0)
			result = result + diff / (24 * 60 * 60 * 1000) + locales.getLabel("days") + " ";
		if((diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)) < 10){
			result = result + "0";				
		}
		result = result + (diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)) + ":";
		if((diff % (60 * 60 * 1000) / (60 * 1000)) < 10){
			result = result + "0";				
		}
		result = result + + (diff % (60 * 60 * 1000) / (60 * 1000));
		return result;
	}
	
	/**
	 * Same format as get_time_ago_string, applied to two minus one instead of now minus a time.
	 */
	public String get_time_between_string(long one, long two){
		String result = locales.getLabel("past") + " ";
		long diff = two - one;
		if(diff / (24 * 60 * 60 * 1000) != 0)
			result = result + diff / (24 * 60 * 60 * 1000) + locales.getLabel("days") + " ";
		if((diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)) < 10){
			result = result + "0";				
		}
		result = result + (diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)) + ":";
		if((diff % (60 * 60 * 1000) / (60 * 1000)) < 10){
			result = result + "0";				
		}
		result = result + + (diff % (60 * 60 * 1000) / (60 * 1000));
		return result;
	}
	
	/**
	 * Alarm row: the title beside a round icon. When the resolver reports the alarm inactive, the
	 * circle is grey and the icon is tinted in the alarm colour; otherwise the circle carries the
	 * alarm colour.
	 */
	public Table get_alarm_content(MyAlarm myAlarm){
		Color color = Tag.COLOR_ALARMS;
		Table alarmContentTable = new Table();
		Table infoTable = new Table();
		Image icon = images.get_image("alarm");
		
		infoTable.add(skinManager.get_label(myAlarm.title(), "medium-font", Color.BLACK)).left().row();

		Table iconTable = new Table();
		if(!resolver.isActive(myAlarm)){
			icon = images.get_image("alarm", color);
			iconTable.setBackground(images.get_TextureRegionDrawable("circle").tint(Tag.CIRCLE_GRAY));
		}
		else{
			iconTable.setBackground(images.get_TextureRegionDrawable("circle").tint(color));
		}
		iconTable.add(icon).pad(smallButtonSize/5).row();
		
		alarmContentTable.add(iconTable).width(smallButtonSize).height(smallButtonSize);
		alarmContentTable.add(infoTable).pad(smallButtonSize/10).expandX().left().row();
		
		return alarmContentTable;
	}

    /**
     * Purchases dialog for three items by id: 1 removes ads, 3 unlimits alarms and 2 unlocks
     * custom events. Owned items show a grey "paid" button; others show the resolver's price and
     * start the purchase on tap. Only the ads purchase also shows the restart message. Close
     * returns to the widget screen.
     */
    public void show_purchases(){
        final Color color = Tag.COLOR_PURCHASES;
        final MyDialog dialog = new MyDialog(this, color);
        dialog.set_close_on_click_out();
        final Table close = get_skin_manager().get_round_button("close", Color.WHITE);
        close.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                dialog.hide();
                show_widgets();
                event.stop();
            }
        });
		final Table restore = get_skin_manager().get_round_button("purchases restore", color);
		restore.addListener(new ClickListener() {
			public void clicked(final InputEvent event, final float x, final float y) {
                // Restoring runs on its own thread so the UI is not blocked while it waits. The
                // follow-up is posted back with postRunnable because scene2d actors must be
                // changed on the application thread; it rebuilds this dialog and shows the restart
                // message.
                new Thread(new Runnable() {
					public void run() {
						resolver.restorePurchases();
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								dialog.hide();
								show_purchases();
								show_error_message("error restart", color);
							}
						});
					}
				}).start();
				event.stop();
			}
		});
		Table no_ads_button;
		// Purchases are reloaded so the paid state shown reflects the latest stored data.
		purchasesManager.load_purchases();
		if(purchasesManager.contain(1)){
			no_ads_button = skinManager.get_round_button("purchases paid", Tag.CIRCLE_GRAY);
		}
		else
		{
			no_ads_button = skinManager.get_text_round_button(resolver.getPrice(1), color);
			no_ads_button.addListener(new ClickListener() {
				public void clicked(final InputEvent event, final float x, final float y) {
					resolver.purchase(1);
					dialog.hide();
					show_error_message("error restart", color);
					event.stop();
				}
			});
		}
        Label no_ads_label = skinManager.get_label(locales.getLabel("purchases remove ads"), "medium-font", Color.BLACK);
		Table unlimited_alarms_button;
		if(purchasesManager.contain(3)){
			unlimited_alarms_button = skinManager.get_round_button("purchases paid", Tag.CIRCLE_GRAY);
		}
		else
		{
			unlimited_alarms_button = skinManager.get_text_round_button(resolver.getPrice(3), color);
			unlimited_alarms_button.addListener(new ClickListener() {
				public void clicked(final InputEvent event, final float x, final float y) {
					resolver.purchase(3);
					dialog.hide();
					event.stop();
				}
			});
		}
        Label unlimited_alarms_label = skinManager.get_label(locales.getLabel("purchases unlimited alarms"), "medium-font", Color.BLACK);
		Table custom_event_button;
		if(purchasesManager.contain(2)){
			custom_event_button = skinManager.get_round_button("purchases paid", Tag.CIRCLE_GRAY);
		}
		else
		{
			custom_event_button = skinManager.get_text_round_button(resolver.getPrice(2), color);
			custom_event_button.addListener(new ClickListener() {
				public void clicked(final InputEvent event, final float x, final float y) {
					resolver.purchase(2);
					dialog.hide();
					event.stop();
				}
			});
		}
        Label custom_event_label = skinManager.get_label(locales.getLabel("purchases custom event"), "medium-font", Color.BLACK);

        final Table dataTable = new Table();
        dataTable.add(no_ads_button).fill().expandX();
        dataTable.add(no_ads_label).padLeft(buttonSize/10).fill().expandX().row();
		dataTable.add(unlimited_alarms_button).padTop(buttonSize/10).fill().expandX();
		dataTable.add(unlimited_alarms_label).padTop(buttonSize/10).padLeft(buttonSize/10).fill().expandX().row();
        dataTable.add(custom_event_button).padTop(buttonSize/10).fill().expandX();
        dataTable.add(custom_event_label).padTop(buttonSize/10).padLeft(buttonSize/10).fill().expandX().row();
        final Table confirmButtonsTable = new Table();
		confirmButtonsTable.add(restore).fill().expandX();
		confirmButtonsTable.add(close).padLeft(buttonSize/10).fill().expandX();
        dialog.set_title("purchases");
        dialog.set_icon("purchases");
        dialog.setContent(dataTable);
        dialog.setButtons(confirmButtonsTable);
        dialog.show();
    }

    /**
     * Shows a localized message, looked up by the key errorMsg, in a red dialog that closes on
     * tap. The message table goes into the buttons area and the content area is removed.
     */
    public void show_error_message(String errorMsg, Color color){
        final MyDialog dialog = new MyDialog(this, Color.RED);
        dialog.set_close_on_click();
        Table content = new Table();
        content.add(skinManager.get_wrapped_label(get_label(errorMsg), "medium-font", Color.BLACK, width/2, true)).width(width/2).pad(buttonSize/3);
        dialog.set_title("error");
        dialog.set_icon("error");
        dialog.setButtons(content);
        dialog.removeContent();
        dialog.show();
    }

	/**
	 * Rebuilds the menu and widgets on return to the foreground so "today" checks and last-event
	 * blocks reflect the current date.
	 */
	@Override
	public void resume()
	{
		update_menu(false);
		show_widgets();
	}

	/**
	 * Clears to black, advances actor actions by the frame delta and draws the stage; with
	 * continuous rendering off it runs only on input or a requested frame.
	 */
	@Override
	public void render () {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}

    /**
     * Lets code outside this class ask for one frame, since frames are not drawn continuously.
     */
    public void requestRender(){
        Gdx.graphics.requestRendering();
    }

}
