/*
 * Drives the game canvas through its screens and states and paints each onto an off-screen 176x220
 * image, failing with the screen's label if paint throws. menusAndHelpPaint switches screens by
 * numeric id and then pages through help. everyModeAndThemePaintsItsGame runs a game in each mode
 * through landing, play, pause, game menu, tally and game over, then forces the cleared and demo
 * states.
 */
package task_4;

import static org.junit.Assert.fail;
import static task_4.Phone.*;

import java.lang.reflect.InvocationTargetException;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Every screen of the game paints with the images it loads, in every mode and theme.
 */
public class ScreensTest {

    static void paints(String screen) throws Exception {
        Thread.sleep(100);
        try {
            call(canvas, "paint", Image.createImage(176, 220).getGraphics());
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            fail(screen + " does not paint: " + e.getCause());
        }
    }

    static void show(int screen, String name) throws Exception {
        call(canvas, "changeScreen", screen);
        paints(name);
    }

    @Test
    public void menusAndHelpPaint() throws Exception {
        menu();
        paints("the main menu");
        show(5, "the title");
        show(11, "the mode list");
        show(12, "the sound setting");
        show(31, "the level-mode start");
        show(29, "the level list");
        show(14, "the records");
        show(15, "the shop");
        show(17, "the options");
        show(30, "the themes");
        show(16, "about");
        // Screen 8 is entered once, and setMode then switches between the help pages painted in
        // the loop.
        call(canvas, "changeScreen", 8);
        for (int page : new int[]{0, 2, 1, 11, 12, 13}) {
            call(canvas, "setMode", page);
            paints("help page " + page);
        }
        call(canvas, "changeScreen", 6);
    }

    @Test
    public void everyModeAndThemePaintsItsGame() throws Exception {
        call(start(), "writeModeRecord", new byte[]{1, 1, 1, 1, 0});
        for (int mode = 0; mode < 4; mode++) {
            menu();
            call(canvas, "writeStyleSelected", (byte) mode);
            set(canvas, "currentIndex", mode);
            set(canvas, "soundChoice", 1);
            // Each toState call waits for the state the next paint is labelled as: 4 landing, 1
            // play, 3 pause, 7 game menu, 2 tally, 0 game over.
            call(canvas, "changeScreen", 20);
            toState(4);
            paints("the tiles landing in mode " + mode);
            press(FIRE);
            toState(1);
            paints("play in mode " + mode);
            press('7');
            toState(3);
            paints("the pause");
            press(FIRE);
            toState(1);
            press(RIGHT_SOFT);
            toState(7);
            paints("the game menu in mode " + mode);
            press(RIGHT_SOFT);
            toState(1);
            // Mode 2 skips the pairing and tally, and mode 0 skips the game over.
            if (mode != 2) {
                onlyPair(2, 2, 3, 2);
                link(2, 2, 3, 2);
                toState(2);
                paints("the tally in mode " + mode);
                set(canvas, "tallyStage", 10);
                // Mode 1 leaves the tally with the left soft key, the other modes with fire.
                press(mode == 1 ? LEFT_SOFT : FIRE);
                toState(1);
            }
            if (mode != 0) {
                set(canvas, "balance", 1);
                toState(0);
                paints("game over in mode " + mode);
            }
        }
        set(canvas.getClass(), "gameState", 5);
        // gameState is a static field, so it is set on the class rather than the instance.
        paints("all levels cleared");
        menu();
        set(canvas.getClass(), "demoCounter", 299);
        toState(9);
        paints("the demo");
        menu();
    }
}
