/*
 * Builds one libGDX Skin for the app and hands out widgets styled from it. The constructor
 * registers five generated fonts under fixed names, loads the atlas and JSON skin, removes the
 * dialog window background and gives the default scroll pane translucent tinted bars sized from
 * screen height. The factory methods then create labels, text fields and buttons that look fonts
 * up by those names, so a font_name argument must match a font registered here or in the JSON.
 * Images come from babyFood's images manager.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class SkinManager {

	private final BabyFood babyFood;
	private Skin skin;
	
	public SkinManager(BabyFood bf) {
		
		babyFood = bf;
		skin = new Skin();
		
	    // generate the fonts in their sizes and register them in the skin
		FontsManager fontsManager = new FontsManager();
		
		// Pixel sizes passed to the font generator; the regular and bold small fonts share size
		// 18.
		int small_size_font = 18;
		int medium_size_font = 24;
		int large_size_font = 44;
		
		// Linear filtering is set on each font's texture right after it is registered, so the
		// glyphs are smoothed when drawn scaled.
		skin.add("small-font", fontsManager.get_font(Tag.LIGHT_FONT, small_size_font));
		skin.getFont("small-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		skin.add("medium-font", fontsManager.get_font(Tag.LIGHT_FONT, medium_size_font));
		skin.getFont("medium-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		skin.add("bold-small-font", fontsManager.get_font(Tag.BOLD_FONT, small_size_font));
		skin.getFont("bold-small-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		skin.add("profile-font", fontsManager.get_font(Tag.PROFILE_FONT, medium_size_font));
		skin.getFont("profile-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		skin.add("number-large-font", fontsManager.get_font(Tag.NUMBER_FONT, large_size_font));
		skin.getFont("number-large-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				
		// The atlas regions are added before load so that drawable names in the JSON can resolve
		// against them; reversing the two calls would leave those lookups without regions.
		skin.addRegions(new TextureAtlas(Gdx.files.internal("data/skin/uiskin.atlas")));		
		skin.load(Gdx.files.internal("data/skin/uiskin.json"));
		// The JSON must define a WindowStyle named "dialog", or get throws here.
		skin.get("dialog", Window.WindowStyle.class).background = null;
		
		// Tag colors are shared static instances, so they are copied before the alpha change;
		// otherwise every other user of BACKGROUND or SCROLL_KNOB would turn half transparent.
		Color vScrollColor = Tag.BACKGROUND.cpy();
		vScrollColor.a = 0.5f;
		
		Color vScrollKnobColor = Tag.SCROLL_KNOB.cpy();
		vScrollKnobColor.a = 0.5f; 
		
		NinePatchDrawable vScroll = new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("white", 0, 0, 0, 0)).tint(vScrollColor);
		// The bar width follows screen height; for example a height of 1280 gives a bar about 6
		// units wide.
		vScroll.setMinWidth(babyFood.height/200);
		
		NinePatchDrawable vScrollKnob = new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("white", 0, 0, 0, 0)).tint(vScrollKnobColor);
		vScrollKnob.setMinWidth(babyFood.height/200);
		
		// get(Class) returns the style named "default", so only scroll panes using the default
		// style get these bars.
		skin.get(ScrollPane.ScrollPaneStyle.class).vScroll = vScroll;
		skin.get(ScrollPane.ScrollPaneStyle.class).vScrollKnob = vScrollKnob;
	}
	
	public Skin get_skin() {
		return skin;
	}
	
	/**
	 * The pressed image is the same picture at half alpha; start_color itself is copied and left
	 * unchanged.
	 */
	public ImageButton get_image_button(String image_name, Color start_color) {
		
		Color down_color = start_color.cpy(); down_color.a = 0.5f;
		// The cast relies on tint producing a SpriteDrawable.
		SpriteDrawable up = (SpriteDrawable) babyFood.get_images_manager().get_TextureRegionDrawable(image_name).tint(start_color);
		SpriteDrawable down = (SpriteDrawable) babyFood.get_images_manager().get_TextureRegionDrawable(image_name).tint(down_color);
		
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.imageUp = up;
		style.imageDown = down;
		
		ImageButton button = new ImageButton(style);
		
		return button;
	}
	
	/**
	 * icon_name is a key for babyFood.get_label, not an image name; the table is made touchable so
	 * listeners added by the caller receive input.
	 */
	public Table get_round_button(String icon_name, Color start_color) {
		
		Table buttonTable = new Table();
		buttonTable.setTouchable(Touchable.enabled);
		buttonTable.setBackground(new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("nine-round-border", 8, 8, 8, 8)).tint(start_color));								
		buttonTable.add(babyFood.get_skin_manager().get_label(babyFood.get_label(icon_name), "bold-small-font", Tag.DARKGREY)).height(babyFood.buttonSize/2).expand();
		
		return buttonTable;
	}
	
/**
 * Same layout as get_round_button, but the text is shown exactly as passed instead of being looked
 * up.
 */
public Table get_text_round_button(String text, Color start_color) {
		
		Table buttonTable = new Table();
		buttonTable.setTouchable(Touchable.enabled);
		buttonTable.setBackground(new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("nine-round-border", 8, 8, 8, 8)).tint(start_color));								
		buttonTable.add(babyFood.get_skin_manager().get_label(text, "bold-small-font", Tag.DARKGREY)).height(babyFood.buttonSize/2).expand();
		
		return buttonTable;
	}
	
	/**
	 * Rebuilds an existing button in place, so listeners already attached to the table keep
	 * working; clearChildren comes first so labels do not pile up.
	 */
	public void update_round_button(Table buttonTable, String icon_name, Color start_color) {
		
		buttonTable.clearChildren();
		buttonTable.setBackground(new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("nine-round-border", 8, 8, 8, 8)).tint(start_color));								
		buttonTable.add(babyFood.get_skin_manager().get_label(babyFood.get_label(icon_name), "bold-small-font", Tag.DARKGREY)).height(babyFood.buttonSize/2).expand();
	}
	
	public TextField get_textfield() {
		
		TextField textField = new TextField("", babyFood.get_skin_manager().get_skin());
		// Input is capped at 25 characters; the placeholder text comes from the "profile default
		// name" label.
		textField.setMaxLength(25);
		textField.getStyle().font = babyFood.get_skin_manager().get_skin().getFont("medium-font");
		textField.getStyle().fontColor = Color.BLACK;
		textField.getStyle().messageFontColor = Tag.MYGREY;
		textField.getStyle().background = new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("nine-round-border", 8, 8, 8, 8)).tint(Color.WHITE);
		textField.setMessageText(babyFood.get_label("profile default name"));
		
		return textField;
	}
	
	public TimerLabel get_timer_label(Long time_started, String font_name, Color font_color) {
		return new TimerLabel(time_started, skin, font_name, font_color);
	}
	
	public Label get_label(String text, String font_name, Color font_color) {
		return new Label(text, skin, font_name, font_color);
	}
	
	/**
	 * Wrapping only breaks lines against the width set here; the label is centered only when
	 * asked, otherwise it keeps the default alignment.
	 */
	public Label get_wrapped_label(String text, String font_name, Color font_color, float max_width, boolean centered) {
		
		Label label = get_label(text, font_name, font_color);
		label.setWidth(max_width);
		label.setWrap(true);
		
		if(centered)
			label.setAlignment(Align.center);
		
		return label;
	}
	
	/**
	 * Returns the font's cap height, the height of capital letters, not the full line height.
	 */
	public float get_font_height(String font_name) {
		return skin.getFont(font_name).getData().capHeight;
	}

}
