/*
 * Builds a scene2d dialog from three stacked tables: a tinted title bar holding an icon and a
 * label, a content area, and a button area. On show it slides in from the right edge, and on hide
 * it slides back out to the right. Callers fill it with set_title, set_icon, setContent and
 * setButtons, then call show, and may attach one of the click listeners that close it or toggle an
 * alarm. The constructor rewrites the shared skin's "dialog" window style, so the dimmed stage
 * background applies to every dialog using that style.
 */
package ru.calrinor.babyfood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

/**
 * personal dialog window
 * consist of three tables
 * title - top with according icon and title
 * content - main content
 * buttons - bottom table with buttons
 */
public class MyDialog extends Dialog {

    final BabyFood babyFood;
    private Label headLabel;
    private Table iconTable;
    private Table titleTable;
    private Table contentTable;
    private Table buttonsTable;
    private Table dialogTable;

    public MyDialog(BabyFood babyFood, Color color) {
        super("", babyFood.get_skin_manager().get_skin(), "dialog");

        this.getSkin().get("dialog", Window.WindowStyle.class).stageBackground = new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("white")).tint(Tag.DIALOG_BACKGROUND);

        this.babyFood = babyFood;
        // Removes the children Dialog's own constructor laid out, so that dialogTable, added at
        // the end, is the only child.
        this.clearChildren();
        // Hides the onscreen keyboard whenever a dialog is created.
        Gdx.input.setOnscreenKeyboardVisible(false);

        headLabel = babyFood.get_skin_manager().get_label("ugli", "medium-font", Color.WHITE);
        iconTable = new Table();
        // An empty cell of icon height keeps the title bar the same height before set_icon is
        // called.
        iconTable.add().height(babyFood.smallButtonSize).pad(babyFood.buttonSize/5);
        titleTable = new Table();
        titleTable.setBackground(new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("nine-round-top-border", 8, 8, 8, 0)).tint(color));
        titleTable.pad(0f);
        titleTable.add(iconTable);
        titleTable.add(headLabel).fill().expand().left().padRight(babyFood.smallButtonSize/2);

        contentTable = new Table();
        contentTable.setBackground(new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("nine-border", 8, 8, 0, 0)).tint(Tag.TOPBAR));
        contentTable.pad(0f);
        buttonsTable = new Table();
        buttonsTable.setBackground(new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("nine-round-bottom-border", 8, 8, 0, 8)).tint(Tag.TOPBAR));
        buttonsTable.pad(0f);
        dialogTable = new Table();
        dialogTable.add(titleTable).fill().row();
        dialogTable.add(contentTable).expand().fill().row();
        dialogTable.add(buttonsTable).fill();
        this.add(dialogTable);
    }

    public void set_title(String title) {
        headLabel.setText(babyFood.get_label(title));
    }

    public void setContent(Table content) {
        content.pack();
        float content_width = content.getWidth();
        // Content narrower than half the screen is widened to half. For example, with a screen
        // width of 800, content packed to 250 is given 400.
        if (content_width < babyFood.width/2) {
            content_width = babyFood.width/2;
        }
        contentTable.add(content).width(content_width).fill().expand().pad(babyFood.buttonSize/5);
    }

    public void setButtons(Table buttons) {
        buttonsTable.add(buttons).fill().expand().pad(babyFood.buttonSize/5);
    }

    public void set_icon(String icon_name) {
        Image image = babyFood.get_images_manager().get_image(icon_name);
        // Clearing removes the placeholder cell or an earlier icon, so a second set_icon call
        // replaces the icon instead of adding another.
        iconTable.clear();
        iconTable.add(image).width(babyFood.smallButtonSize).height(babyFood.smallButtonSize).pad(babyFood.buttonSize/5);
    }

    public void removeContent() {
        // Only the content area is dropped; the title and button tables stay in dialogTable.
        dialogTable.removeActor(contentTable);
    }

    @Override
    public void hide() {
        super.hide();
        // Runs alongside super.hide's own hide action and slides the dialog one screen width to
        // the right over 0.2 seconds.
        this.addAction(Actions.moveBy(Gdx.graphics.getWidth(), 0, 0.2f));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Requests a frame on every act so the slide and fade keep drawing when continuous
        // rendering is off.
        Gdx.graphics.requestRendering();
    }

    public Dialog show() {
        super.show(this.babyFood.get_stage());

        // Turning this off lets the dialog sit outside the stage while it starts one screen width
        // to the right.
        setKeepWithinStage(false);
        // Half the gap between the dialog's top and the screen height. For example, a height of
        // 1000 and a top of 600 give 200, so the dialog rises 200 while it slides back left over
        // 0.2 seconds.
        int moveByY = (int)((Gdx.graphics.getHeight() - getTop())/2f);
        this.addAction(Actions.sequence(Actions.moveBy(Gdx.graphics.getWidth(), 0f),
                Actions.moveBy(-Gdx.graphics.getWidth(), moveByY, 0.2f)));

        return this;
    }

    public void set_close_on_click_out() {
        this.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // x and y are local to the dialog, so any point outside 0..width by 0..height is a
                // tap outside it. When an onscreen keyboard is reported, such a tap only hides the
                // keyboard; otherwise it hides the dialog.
                if (x < 0 || x > MyDialog.this.getWidth() || y < 0 || y > MyDialog.this.getHeight()) {
                    if (Gdx.input.isPeripheralAvailable(Input.Peripheral.OnscreenKeyboard)) {
                        Gdx.input.setOnscreenKeyboardVisible(false);
                    } else {
                        MyDialog.this.hide();
                    }
                }
                // Stopping the event, for taps inside as well as outside, keeps the click from
                // reaching actors behind the dialog.
                event.stop();
            }
        });
    }

    public void set_close_on_click() {
        this.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.setOnscreenKeyboardVisible(false);
                // Any click, inside the dialog or outside it, closes the keyboard and hides the
                // dialog.
                MyDialog.this.hide();
                event.stop();
            }
        });
    }

    public void set_alarm_close_on_click_out(final Label label, final MyAlarm myAlarm) {
        this.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (x < 0 || x > MyDialog.this.getWidth() || y < 0 || y > MyDialog.this.getHeight()) {
                    // Only a tap outside flips the alarm's repeating flag, relabels the given
                    // label "repeatable" or "single" to match, and hides the dialog; taps inside
                    // change nothing.
                    myAlarm.set_repeating(!myAlarm.isRepeating());
                    if (myAlarm.isRepeating()) {
                        label.setText(MyDialog.this.babyFood.get_label("repeatable"));
                    } else {
                        label.setText(MyDialog.this.babyFood.get_label("single"));
                    }

                    MyDialog.this.hide();
                }
                event.stop();
            }
        });
    }

    public void clear_background() {
        // Sets the shared stage background to a plain white tint. The next MyDialog constructor
        // sets it back to the dimmed tint.
        this.getSkin().get("dialog", Window.WindowStyle.class).stageBackground = new NinePatchDrawable(babyFood.get_images_manager().getNinePatch("white")).tint(Color.WHITE);
    }
}
