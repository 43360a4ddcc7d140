/*
 * Phone stand-in (tests only): the screen and GPU of a phone under Robolectric. It starts
 * AndroidLauncher, hands libGDX a GL that draws nothing, plays the GL thread's callbacks, delivers
 * taps, typing and the Back key to the app's view, and reads back the texts on screen.
 */
package ru.calrinor.babyfood.phone;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

import ru.calrinor.babyfood.AndroidLauncher;
import ru.calrinor.babyfood.BabyFood;

public class Phone {
    public static final int WIDTH = 1080, HEIGHT = 1920;

    public final AndroidLauncher launcher;
    private final AndroidGraphics graphics;
    private final GL10 gl;

    private Phone() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        gl = newGL();
        graphics.setGL20((GL20) gl);
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    /** Starts the app, as its launcher icon does, and lets the first screen settle. */
    public static Phone start() {
        Phone phone = new Phone();
        phone.settle();
        return phone;
    }

    /** A GL that draws nothing: new handles, compile and link succeed, sizes and a version. */
    private static GL10 newGL() {
        AtomicInteger handles = new AtomicInteger();
        return (GL10) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[]{GL20.class, GL10.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                        if (type == int.class) return handles.incrementAndGet();
                        IntBuffer buffer = (IntBuffer) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) buffer.put(buffer.position() + i, handles.incrementAndGet());
                        return null;
                    }
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                        return null;
                    }
                    if (name.equals("glGetIntegerv")) {
                        ((IntBuffer) args[1]).put(0, 4096);
                        return null;
                    }
                    if (type == String.class) return name.equals("glGetString") ? "OpenGL ES 2.0 stand-in" : "";
                    if (type == int.class) return 0;
                    if (type == boolean.class) return false;
                    if (type == float.class) return 0f;
                    return null;
                });
    }

    public BabyFood app() {
        return (BabyFood) launcher.getApplicationListener();
    }

    public Stage stage() {
        return app().get_stage();
    }

    /** One frame of the GL thread, with the main looper's posted work run first. */
    public void frame() {
        ShadowLooper.idleMainLooper();
        graphics.onDrawFrame(gl);
        ShadowLooper.idleMainLooper();
    }

    /** Frames with real time between them until no actor on screen is moving (at most 3 s). */
    public void settle() {
        long end = System.currentTimeMillis() + 3000;
        int frames = 0;
        while (System.currentTimeMillis() < end && (frames++ < 3 || moving(stage().getRoot()))) {
            frame();
            SystemClock.sleep(30);
        }
    }

    /** Frames until the condition holds, at most 10 s; true when it held. */
    public boolean waitFor(Predicate<Phone> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.test(this)) {
            if (System.currentTimeMillis() > end) return false;
            frame();
            SystemClock.sleep(30);
        }
        settle();
        return true;
    }

    private static boolean moving(Actor actor) {
        if (actor.hasActions()) return true;
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                if (moving(child)) return true;
        return false;
    }

    /** Every visible actor, in drawing order: the last is on top. */
    public List<Actor> actors() {
        List<Actor> all = new ArrayList<>();
        collect(stage().getRoot(), all);
        return all;
    }

    private static void collect(Actor actor, List<Actor> all) {
        if (!actor.isVisible()) return;
        all.add(actor);
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                collect(child, all);
    }

    /** The texts the screen shows: labels and text fields, in drawing order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Actor actor : actors()) {
            if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
            if (actor instanceof TextField) texts.add(((TextField) actor).getText());
        }
        return texts;
    }

    public boolean shows(String text) {
        return texts().contains(text);
    }

    /** The topmost label showing exactly this text. */
    public Label label(String text) {
        Label found = null;
        for (Actor actor : actors())
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) found = (Label) actor;
        if (found == null) throw new AssertionError("not on screen: \"" + text + "\" in " + texts());
        return found;
    }

    /** The topmost label whose text matches this regular expression. */
    public Label labelMatching(String regex) {
        return labelMatching(regex, -1);
    }

    /** The n-th label, in drawing order, whose text matches (n = -1 for the topmost). */
    public Label labelMatching(String regex, int n) {
        List<Label> found = new ArrayList<>();
        for (Actor actor : actors())
            if (actor instanceof Label && ((Label) actor).getText().toString().matches(regex)) found.add((Label) actor);
        if (found.isEmpty()) throw new AssertionError("not on screen: /" + regex + "/ in " + texts());
        return found.get(n < 0 ? found.size() + n : n);
    }

    /** The topmost button, or else image, drawn from an asset whose path holds this part. */
    public Actor image(String pathPart) {
        return image(pathPart, actors());
    }

    /** The picture drawn from that asset nearest to the label with this text (in the same widget). */
    public Actor image(String pathPart, String nearText) {
        for (Actor scope = label(nearText); scope != null; scope = scope.getParent()) {
            List<Actor> inside = new ArrayList<>();
            collect(scope, inside);
            Actor found = image(pathPart, inside);
            if (found != null) return found;
        }
        throw new AssertionError("no picture " + pathPart + " near \"" + nearText + "\"");
    }

    /** Buttons come before plain images; then the topmost. */
    private static Actor image(String pathPart, List<Actor> actors) {
        Actor found = null;
        for (Actor actor : actors) {
            Drawable drawable = null;
            if (actor instanceof ImageButton) drawable = ((ImageButton) actor).getStyle().imageUp;
            else if (actor instanceof Image && !(actor.getParent() instanceof ImageButton)) drawable = ((Image) actor).getDrawable();
            Texture texture = null;
            if (drawable instanceof TextureRegionDrawable) texture = ((TextureRegionDrawable) drawable).getRegion().getTexture();
            if (drawable instanceof SpriteDrawable) texture = ((SpriteDrawable) drawable).getSprite().getTexture();
            if (texture != null && texture.getTextureData() instanceof FileTextureData
                    && ((FileTextureData) texture.getTextureData()).getFileHandle().path().contains(pathPart))
                if (found == null || actor instanceof ImageButton || !(found instanceof ImageButton)) found = actor;
        }
        return found;
    }

    /** Taps the topmost label with this text. */
    public void tap(String text) {
        tap(label(text));
    }

    /** A finger down and up on the actor's centre, then the screen settles. */
    public void tap(Actor actor) {
        reveal(actor);
        Vector2 point = centre(actor);
        touch(point.x, point.y);
    }

    /** The actor's centre in screen pixels, from the top left. */
    private Vector2 centre(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return stage().stageToScreenCoordinates(point);
    }

    /** Scrolls the actor into its scroll pane's view with the finger, as a user does. */
    private void reveal(Actor actor) {
        ScrollPane pane = null;
        for (Actor parent = actor.getParent(); parent != null && pane == null; parent = parent.getParent())
            if (parent instanceof ScrollPane) pane = (ScrollPane) parent;
        for (int i = 0; pane != null && i < 10; i++) {
            float y = centre(actor).y;
            Vector2 middle = centre(pane);
            float half = pane.getHeight() / 2 - 20;
            if (Math.abs(y - middle.y) < half) return;
            float by = Math.max(-half, Math.min(half, y - middle.y));
            drag(middle.x, middle.y + by / 2, middle.y - by / 2);
        }
    }

    /** A finger down, moved from one height to another, held still and lifted. */
    public void drag(float x, float fromY, float toY) {
        View view = graphics.getView();
        long downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, fromY, 0));
        frame();
        int steps = (int) Math.max(1, Math.abs(toY - fromY) / 40);
        for (int i = 1; i <= steps + 3; i++) {
            float y = fromY + (toY - fromY) * Math.min(i, steps) / steps;
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            frame();
            SystemClock.sleep(i > steps ? 60 : 10);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        frame();
        settle();
    }

    /** A finger down and up at these screen pixels (from the top left), then the screen settles. */
    public void touch(float x, float y) {
        View view = graphics.getView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        frame();
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        frame();
        down.recycle();
        up.recycle();
        settle();
    }

    /** Taps the topmost text field, then types the text into it. */
    public void type(String text) {
        TextField field = null;
        for (Actor actor : actors())
            if (actor instanceof TextField) field = (TextField) actor;
        if (field == null) throw new AssertionError("no text field on screen");
        tap(field);
        graphics.getView().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0));
        settle();
    }

    /** The Back key, pressed and released. */
    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }
}
