/*
 * Pairs a scene2d Label with a public, mutable long time value.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelToUpdate {
	public Label label;
	public long time;
	
	public LabelToUpdate(Label label, long time){
		this.label = label;
		this.time = time;
	}
}
