/*
 * Loads a fixed set of image files through one AssetManager and hands them out by case-insensitive
 * name as textures, scene2d Images, drawables or nine-patches. The constructor queues every path
 * and blocks until all are loaded, so each getter can fetch synchronously. Each getter walks the
 * name table in order and uses the first match; the texture and image getters fall back to the
 * first table entry for an unknown name, while the nine-patch getters return null. crop_image also
 * builds a rounded-corner preview from a loaded texture and caches it as a PNG in local storage.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ImagesManager {

	/**
	 * Nearest filtering for both minification and magnification, set on a texture whenever it is
	 * handed out by a matching name.
	 */
	private Texture.TextureFilter min = Texture.TextureFilter.Nearest ;
	private Texture.TextureFilter mag = Texture.TextureFilter.Nearest ;
	
	/**
	 * Each row is {lookup name, asset path}, and row 0 is the fallback for unknown names. Two
	 * names may share one file, as "default" and "circle" do.
	 */
	private String[][] paths = {{"default", "data/img/circle.png"},
			      				{"widget diaper", "data/img/widget_images/diaper_c.jpg"},
			      				{"widget food", "data/img/widget_images/food_c.jpg"},
			      				{"widget sleep", "data/img/widget_images/sleep_c.jpg"},
			      				{"widget swim", "data/img/widget_images/swim_c.jpg"},
			      				{"widget walk", "data/img/widget_images/walk_c.jpg"},
			      				{"widget pills", "data/img/widget_images/pills.jpg"},
			      				{"widget custom", "data/img/widget_images/custom_c.jpg"},
			      				{"white", "data/img/ninepatch/white.png"},
			      				{"nine-border", "data/img/ninepatch/border.9.png"},		      				
			      				{"nine-round-border", "data/img/ninepatch/rounded_border.9.png"},
			      				{"nine-round-top-border", "data/img/ninepatch/rounded_top_border.9.png"},
			      				{"nine-round-bottom-border", "data/img/ninepatch/rounded_bottom_border.9.png"},
			      				{"nine-round", "data/img/ninepatch/rounded.9.png"},
			      				{"nine-round-top", "data/img/ninepatch/rounded_top.9.png"},
			      				{"nine-round-bottom", "data/img/ninepatch/rounded_bottom.9.png"},		      				
			      				{"diaper", "data/img/module_diaper/diaper.png"},
			      				{"diaper mix", "data/img/module_diaper/mixed diaper.png"},
			      				{"diaper wet", "data/img/module_diaper/wet diaper.png"},
			      				{"diaper dirty", "data/img/module_diaper/dirty diaper.png"},
			      				{"sleep", "data/img/module_sleep/sleep.png"},
			      				{"swim", "data/img/module_swim/swim.png"},
			      				{"walk", "data/img/module_walk/walk.png"},			      				
			      				{"food left", "data/img/module_food/L.png"},
			      				{"food right", "data/img/module_food/R.png"},
			      				{"food puree", "data/img/module_food/plate.png"},
			      				{"food bottle", "data/img/module_food/bottle_2.png"},
			      				{"pills", "data/img/module_pills/pills.png"},
			      				{"custom", "data/img/module_custom/custom.png"},		      				
			      				{"alarm", "data/img/top_menu/alarm-button-new.png"},
			      				{"profile", "data/img/top_menu/profile-button-new.png"},
			      				{"menu", "data/img/top_menu/menu-button-new.png"},
			      				{"back", "data/img/top_menu/back-button-new.png"},
			      				{"purchases", "data/img/top_menu/confirm-purchase.png"},
			      				{"clock", "data/img/small/three-quarters.png"},
			      				{"total", "data/img/small/quantity.png"},
			      				{"event clock", "data/img/event_clock.png"},
			      				{"event end", "data/img/event_end.png"},
			      				{"event date", "data/img/event_date.png"},
			      				{"event name", "data/img/text.png"},
			      				{"event quantity", "data/img/database.png"},			      				
			      				{"error", "data/img/warning.png"},
			      				{"stop", "data/img/stop.png"},
			      				{"up", "data/img/up.png"},
			      				{"down", "data/img/down.png"},
			      				{"next", "data/img/next.png"},
			      				{"circle", "data/img/circle.png"},
			      				{"circle-border", "data/img/circle-border.png"}
	};
	
	/**
	 * Owns every loaded texture; the textures returned below are shared instances from it, not
	 * copies.
	 */
	private AssetManager manager = new AssetManager();	 
	
	public ImagesManager(){
		for (int i = 0; i < paths.length; i++){
			// Only queues the load; nothing is usable until finishLoading.
			manager.load(paths[i][1], Texture.class);
		}		
		// Blocks until every queued texture is loaded, so the getters can call manager.get
		// directly.
		manager.finishLoading();			
	}	
	
	public NinePatch getNinePatch(String name){	
		for (int i = 0; i < paths.length; i++){
			if (paths[i][0].equalsIgnoreCase(name)){
				Texture t = manager.get(paths[i][1], Texture.class);
				// Skips the outer 1-pixel frame on every side, so a 32x32 texture gives a 30x30
				// region, stretched with fixed 8-pixel margins.
				return new NinePatch (new TextureRegion(t, 1, 1, t.getWidth() - 2, t.getHeight() - 2), 8, 8, 8, 8);
			}
		}
		return null;
	}
	
	public NinePatch getNinePatch(String name, int left, int right, int top, int bot){	
		for (int i = 0; i < paths.length; i++){
			if (paths[i][0].equalsIgnoreCase(name)){
				Texture t = manager.get(paths[i][1], Texture.class);
				// Same trimming as the one-argument version, but with the caller's left, right,
				// top and bottom margins.
				return new NinePatch (new TextureRegion(t, 1, 1, t.getWidth() - 2, t.getHeight() - 2), left, right, top, bot);
			}
		}
		return null;
	}
	public Image get_image(String name){				
		for (int i = 0; i < paths.length; i++){
			if (paths[i][0].equalsIgnoreCase(name)){
				Texture texture = manager.get(paths[i][1], Texture.class);
				// setFilter changes the shared texture itself, so it affects every user of that
				// texture; the fallback below returns the row-0 texture without setting it.
				texture.setFilter(min, mag);
				return new Image(texture);
			}
		}
		return new Image(manager.get(paths[0][1], Texture.class));
	}

	public Image get_image(String name, Color color){				
		for (int i = 0; i < paths.length; i++){
			if (paths[i][0].equalsIgnoreCase(name)){
				Texture texture = manager.get(paths[i][1], Texture.class);
				texture.setFilter(min, mag);
				Image img = new Image(texture);
				// Tints the Image actor, not the shared texture.
				img.setColor(color);
				return img;
			}
		}
		return new Image(manager.get(paths[0][1], Texture.class));
	}
	
	public TextureRegionDrawable get_TextureRegionDrawable(String name){				
		for (int i = 0; i < paths.length; i++){
			if (paths[i][0].equalsIgnoreCase(name)){
				Texture texture = manager.get(paths[i][1], Texture.class);
				texture.setFilter(min, mag);
				return new TextureRegionDrawable(new TextureRegion(texture));
			}
		}
		// An unknown name wraps the row-0 texture, unfiltered.
		return new TextureRegionDrawable(new TextureRegion(manager.get(paths[0][1], Texture.class)));
	}

	public Texture get_texture(String name){				
		for (int i = 0; i < paths.length; i++){
			if (paths[i][0].equalsIgnoreCase(name)){
				Texture texture = manager.get(paths[i][1], Texture.class);
				texture.setFilter(min, mag);
				return texture;
			}
		}
		// An unknown name gives the row-0 texture, without the filter call.
		return manager.get(paths[0][1], Texture.class);
	}

	// Scales the texture to the given width, rounds the top corners, draws a border
	// and caches the result as a local png.
	public Image crop_image(String name, int preview_width){				
		int origin_height;
		int radius = 8;		
		
		// The cache file is keyed by name only, so once it is written it is returned for any
		// preview_width.
		FileHandle handle = Gdx.files.local("/widgetImages/" + name + ".png");

		if (handle.exists()){			
			return new Image(new Texture(handle));			
		} else {
			Texture origin_texture = get_texture(name);
			// The texture data must be prepared before consumePixmap can hand out its pixels.
			if (!origin_texture.getTextureData().isPrepared())	origin_texture.getTextureData().prepare();
			// Keeps the aspect ratio; e.g. a 400x300 texture with preview_width 200 gives 200 *
			// 300 / 400 = 150.
			origin_height = (int) ((float) preview_width * origin_texture.getHeight() / origin_texture.getWidth());


			Pixmap origin = new Pixmap(preview_width, origin_height, Pixmap.Format.RGBA8888);
			Pixmap full_size = origin_texture.getTextureData().consumePixmap();
			// Scales the full-size pixels into the preview-sized pixmap.
			origin.drawPixmap(full_size, 0, 0, origin_texture.getWidth(), origin_texture.getHeight(), 0, 0, preview_width, origin_height);

						
			Pixmap rounded = new Pixmap(origin.getWidth(), origin.getHeight(), Pixmap.Format.RGBA8888);

			int border_color = 80;
			
			// Each pixel is copied, set to border_color or cleared, depending on whether it lies
			// in a top corner square of radius pixels.
			for (int y = 0; y < origin_height; y++){
				for (int x = 0; x < preview_width; x++){						
					// Top-left square: distance from (radius, radius). Inside the circle less its
					// last pixel ring keeps the image, that ring gets the border, and anything
					// outside is written as 0x0. With radius 8, (0,0) is about 11.3 away and
					// cleared, while (2,4) is about 7.2 away and becomes border.
					if (y < radius && x < radius){
						double d = Math.sqrt((radius - x) * (radius - x) + (radius - y) * (radius - y));
						if (d < radius) {
							if (d > radius - 1) {
								rounded.drawPixel(x, y, border_color);
							}else {
				                 rounded.drawPixel(x, y, origin.getPixel(x, y));                 
							}
						} else {
				    		rounded.drawPixel(x, y, 0x0);                 
						}
					} else if (y <  radius  && x > preview_width - 1 - radius){
						double d = Math.sqrt((preview_width - 1 - radius - x) * (preview_width - 1 - radius - x) + (radius - y) * (radius - y));
						if (d < radius) {
							if (d > radius - 1) {
								rounded.drawPixel(x, y, border_color);
							}else {
								rounded.drawPixel(x, y, origin.getPixel(x, y));
							}
						} else {
							rounded.drawPixel(x, y, 0x0);                 
						}
					} else {
						// Outside the corners only the left, right and top edges get border_color;
						// the bottom row keeps the image.
						if (x == 0 || x == preview_width - 1 || y == 0){
							rounded.drawPixel(x, y, border_color);	
						} else {
							rounded.drawPixel(x, y, origin.getPixel(x, y));			             	
						}
					}					
				} 
			} 
			
			
			// Writes the cache before returning, so later calls take the early branch.
			PixmapIO.writePNG(handle, rounded);
			
			// The returned texture is created from the pixmap before the three pixmaps are
			// disposed below.
			Image image = new Image(new Texture(rounded));		
			
					
			full_size.dispose();
			origin.dispose();	
			rounded.dispose();	
			return image;
			
		}
	}	
}
