/*
 * Runs the game inside MicroEmulator and gives the tests reflective access to it. start launches
 * the MIDlet once and keeps the canvas, the MIDlet and the canvas's class loader in static fields
 * that every helper shares; relaunch and the exit test clear canvas so that the next start
 * launches anew. field, get, set, call and create reach members by name through the class
 * hierarchy, and press, menu, play, link and the waits build on them to move the game by its keys.
 * Every wait goes through waitFor, which polls for twenty seconds and reports the screen and
 * gameState it stopped at.
 */
package task_4;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game as the phone runs it: MicroEmulator, headless and with memory record stores, starts
 * task_4.MyMIDlet once per test run. Its classes live in MicroEmulator's MIDlet class loader, so
 * the running objects are reached by reflection.
 */
final class Phone {

    /**
     * These three fields are shared by all tests and refer to one running game at a time.
     */
    static MIDlet midlet;
    static Object canvas;
    static ClassLoader loader;

    private Phone() {
    }

    /**
     * Starts the game, if it is not running yet, and waits for the title screen.
     */
    static synchronized Object start() throws Exception {
        // Launching only when canvas is null lets every test call start without a second MIDlet
        // being made.
        if (canvas == null) {
            System.setProperty("java.awt.headless", "true");
            // Record stores are held in memory, so stored data lasts only as long as this test
            // run.
            Headless.main(new String[]{"--rms", "memory", "task_4.MyMIDlet"});
            midlet = MIDletBridge.getCurrentMIDlet();
            // Polls every 100 ms for up to 10 s until the MIDlet shows its first displayable.
            for (int i = 0; i < 100 && canvas == null; i++) {
                Thread.sleep(100);
                canvas = Display.getDisplay(midlet).getCurrent();
            }
            // Game classes are loaded by this loader, and type() needs it to find them by name.
            loader = canvas.getClass().getClassLoader();
        }
        return canvas;
    }

    static Field field(Class<?> type, String name) throws Exception {
        // Walks up the superclasses, so inherited private fields are found; the first class that
        // declares the name wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object get(Object target, String name) throws Exception {
        // A Class target means a static field, read with a null instance; any other target is read
        // as an instance field.
        return field(target instanceof Class ? (Class<?>) target : target.getClass(), name).get(target instanceof Class ? null : target);
    }

    static int intOf(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target instanceof Class ? (Class<?>) target : target.getClass(), name).set(target instanceof Class ? null : target, value);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Matches on name and parameter count only, and takes the first such method found;
                // boxed arguments are unboxed by invoke.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Class<?> type(String name) throws Exception {
        return Class.forName("task_4." + name, true, loader);
    }

    static Object create(String name, Object... args) throws Exception {
        // Like call, takes the first constructor with the right number of parameters.
        for (Constructor<?> c : type(name).getDeclaredConstructors()) {
            if (c.getParameterTypes().length == args.length) {
                c.setAccessible(true);
                return c.newInstance(args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * The negative values are the key codes the game reads for the directions, FIRE and the two
     * soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Star and pound, like digit keys such as '9' (57), are sent as their character codes.
     */
    static final int STAR = '*', POUND = '#';

    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Waits up to twenty seconds for the check to pass.
     */
    static void waitFor(String what, Check check) throws Exception {
        // Polls every 20 ms; the error message names the screen and gameState so that a hang shows
        // where the game stopped.
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + screen() + ", gameState " + gameState() + ")");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Presses and releases a phone key the way the emulator does, holding it for a few frames so
     * that the game sees it. In the game screen the press waits for the tick that takes it, so a
     * slow tick cannot lose it under the next press.
     */
    static void press(int key) throws Exception {
        // Screen 28 is read before the press, because the press may change the screen.
        boolean game = screen() == 28;
        call(canvas, "keyPressed", key);
        if (game) {
            waitFor("the game to take the key", new Check() {
                public boolean ok() throws Exception {
                    // The game's tick sets keyCode back to 0 once it has taken the key; leaving
                    // screen 28 also ends the wait, since no tick there would clear it.
                    return intOf(canvas, "keyCode") == 0 || screen() != 28;
                }
            });
        }
        // The 120 ms hold spans a few frames, and the 40 ms gap after release keeps back-to-back
        // presses apart.
        Thread.sleep(120);
        call(canvas, "keyReleased", key);
        Thread.sleep(40);
    }

    /**
     * Ends the running game the way its exit item does and starts the MIDlet again.
     */
    static void relaunch() throws Exception {
        if (canvas != null) {
            set(canvas, "running", false);
            waitFor("the MIDlet to end", new Check() {
                public boolean ok() {
                    return MIDletBridge.getCurrentMIDlet() != midlet;
                }
            });
            canvas = null;
        }
        start();
    }

    /**
     * Brings the game to the main menu, wherever it is.
     */
    static void menu() throws Exception {
        start();
        waitFor("the title screen", new Check() {
            public boolean ok() throws Exception {
                // Screens 19 and 0 come before the title, so the branches below only run once
                // start-up has moved past them.
                return screen() != 19 && screen() != 0;
            }
        });
        if (screen() == 5) {
            press(FIRE);
        } else if (screen() == 28) {
            // From the game screen, returnToMenu leaves the run; any other screen is switched
            // straight to 6.
            call(canvas, "returnToMenu");
        } else if (screen() != 6) {
            call(canvas, "changeScreen", 6);
        }
        // A test may leave a TextBox or Form on display; the canvas is made current again so that
        // keys reach it.
        if (Display.getDisplay(midlet).getCurrent() != canvas) {
            Display.getDisplay(midlet).setCurrent((javax.microedition.lcdui.Displayable) canvas);
        }
        waitFor("the main menu", new Check() {
            public boolean ok() throws Exception {
                return screen() == 6;
            }
        });
        set(canvas.getClass(), "demoCounter", 0);
    }

    static void toScreen(final int wanted) throws Exception {
        waitFor("screen " + wanted, new Check() {
            public boolean ok() throws Exception {
                return screen() == wanted;
            }
        });
    }

    static void toState(final int wanted) throws Exception {
        waitFor("gameState " + wanted, new Check() {
            public boolean ok() throws Exception {
                // Requires screen 28 as well, since gameState alone may hold a stale value on
                // other screens.
                return screen() == 28 && gameState() == wanted;
            }
        });
    }

    /**
     * From the main menu, picks the mode's slot on the mode screen, then sound effects on or off;
     * a level run starts afresh at level 1. The tiles are let land.
     */
    static void play(int slot, boolean sound) throws Exception {
        menu();
        press(FIRE);
        toScreen(11);
        while (intOf(canvas, "currentIndex") != slot) {
            press(DOWN);
        }
        press(FIRE);
        toScreen(12);
        // soundChoice 1 means effects on, so one key press flips the answer when it differs from
        // the wanted one.
        if ((intOf(canvas, "soundChoice") == 1) != sound) {
            press(sound ? UP : DOWN);
        }
        press(FIRE);
        waitFor("the level start", new Check() {
            public boolean ok() throws Exception {
                // After the sound question the game shows screen 31, 20 or 28, depending on
                // whether a run can be continued.
                return screen() == 31 || screen() == 20 || screen() == 28;
            }
        });
        if (screen() == 31) {
            // On screen 31, choice 0 starts afresh, which is why a level run begins at level index
            // 0.
            if (intOf(canvas, "confirmChoice") != 0) {
                press(UP);
            }
            press(FIRE);
        }
        // State 4 waits for FIRE before the level starts, and state 1 is play.
        toState(4);
        press(FIRE);
        toState(1);
    }

    static void play(int slot) throws Exception {
        play(slot, true);
    }

    /**
     * Moves the cursor with the direction keys to the 1-based cell.
     */
    static void moveTo(int x, int y) throws Exception {
        // Moves horizontally first, then vertically; for example, from (2,2) to (3,4) it presses
        // RIGHT, DOWN, DOWN. The 60-press cap ends the loop if the cursor cannot reach the cell.
        for (int i = 0; i < 60 && (intOf(canvas, "cursorX") != x || intOf(canvas, "cursorY") != y); i++) {
            int cx = intOf(canvas, "cursorX"), cy = intOf(canvas, "cursorY");
            press(cx < x ? RIGHT : cx > x ? LEFT : cy < y ? DOWN : UP);
        }
    }

    /**
     * Selects the two 1-based cells in turn with the fire key.
     */
    static void link(int x1, int y1, int x2, int y2) throws Exception {
        moveTo(x1, y1);
        press(FIRE);
        moveTo(x2, y2);
        press(FIRE);
    }

    /**
     * Links the first pair the board offers and returns it as {x1, y1, x2, y2}, 1-based.
     */
    static int[] linkAny() throws Exception {
        int move = (Integer) call(get(canvas, "board"), "findMove");
        // Decodes findMove's number as two cell codes, first * 1000 + second, each being row * 10
        // + column from 0; for example, 12013 gives the cells (3,2) and (4,2).
        int[] pair = {move / 1000 % 10 + 1, move / 1000 / 10 + 1, move % 1000 % 10 + 1, move % 1000 / 10 + 1};
        link(pair[0], pair[1], pair[2], pair[3]);
        return pair;
    }

    static Object board() throws Exception {
        return get(canvas, "board");
    }

    /**
     * The board cell at 1-based cursor coordinates.
     */
    static Object cell(int x, int y) throws Exception {
        // Cursor coordinates are 1-based, so cursor (2,2) is cells[1][1].
        return ((Object[][]) get(board(), "cells"))[x - 1][y - 1];
    }

    /**
     * Empties the board but for two tiles of kind 3 at the 1-based cells given.
     */
    static void onlyPair(int x1, int y1, int x2, int y2) throws Exception {
        // Clears cursor cells 2..9 on both axes, that is the 64 playable cells cells[1..8][1..8];
        // the outer ring is not touched.
        for (int x = 2; x < 10; x++) {
            for (int y = 2; y < 10; y++) {
                set(cell(x, y), "kind", -1);
                set(cell(x, y), "jewel", null);
            }
        }
        set(cell(x1, y1), "kind", 3);
        set(cell(x2, y2), "kind", 3);
        set(canvas, "boardDirty", true);
    }

    /**
     * The strings, in order, that one call of the game's painter draws.
     */
    static List<String> textsOf(String painter) throws Exception {
        final List<String> texts = new ArrayList<String>();
        // A Graphics subclass records every drawString in order, and the other drawing calls do
        // nothing, so only the text of one paint is collected.
        call(canvas, painter, new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                texts.add(s);
            }
            public void setColor(int rgb) {
            }
            public void setFont(Font font) {
            }
            public void setClip(int x, int y, int w, int h) {
            }
            public void fillRect(int x, int y, int w, int h) {
            }
            public void drawRect(int x, int y, int w, int h) {
            }
            public void drawLine(int x1, int y1, int x2, int y2) {
            }
            public void drawImage(Image image, int x, int y, int anchor) {
            }
            public void drawRegion(Image image, int x, int y, int w, int h, int transform, int toX, int toY, int anchor) {
            }
        });
        return texts;
    }

    static int screen() throws Exception {
        // screen and gameState are static fields of the canvas class, read with no instance.
        return intOf(canvas.getClass(), "screen");
    }

    static int gameState() throws Exception {
        return intOf(canvas.getClass(), "gameState");
    }
}
