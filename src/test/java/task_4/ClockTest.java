/*
 * Sets mode, play state and balance on the canvas by member name through the Phone helpers, runs
 * one tick and reads the balance back. The first test checks which modes and states cost a second.
 * The second checks that the last second ends the game, cancels the stored clock, pays coins in
 * modes 2 and 3, and stores the level score.
 */
package task_4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static task_4.Phone.*;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;

/**
 * The game clock, run by hand while the game waits on its about screen.
 */
public class ClockTest {

    Class<?> game;
    TimerTask clock;

    @Before
    public void aboutScreen() throws Exception {
        menu();
        call(canvas, "changeScreen", 16);
        game = canvas.getClass();
        // The new task is also stored as the canvas's clockTask, so the game's end can cancel that
        // very task.
        clock = (TimerTask) create("GameTimerTask", canvas);
        set(canvas, "clockTask", clock);
        set(canvas, "reward", 70);
    }

    int tick(int mode, int state, int balance) throws Exception {
        set(game, "mode", mode);
        set(game, "gameState", state);
        set(canvas, "balance", balance);
        clock.run();
        return intOf(canvas, "balance");
    }

    @Test
    public void timedPlayLosesASecondATick() throws Exception {
        assertEquals("practice", 20, tick(0, 1, 20));
        for (int mode = 1; mode < 4; mode++) {
            assertEquals("mode " + mode, 19, tick(mode, 1, 20));
            for (int state : new int[]{2, 3, 4, 6, 9}) {
                assertEquals("mode " + mode + " in state " + state, 20, tick(mode, state, 20));
            }
        }
    }

    @Test
    public void theLastSecondEndsTheGame() throws Exception {
        Timer timer = new Timer();
        for (int mode = 1; mode < 4; mode++) {
            int money = (Integer) call(canvas, "readMoney");
            // A long delay keeps the timer from running it, so cancel below returns false only if
            // the game already cancelled it.
            timer.schedule(clock, 60000);
            assertEquals(0, tick(mode, 1, 1));
            assertEquals("mode " + mode, 0, gameState());
            assertFalse(clock.cancel());
            assertEquals("coins for mode " + mode, money + (mode == 1 ? 0 : 70), call(canvas, "readMoney"));
            // A cancelled TimerTask cannot be scheduled again, so each mode needs a new one.
            clock = (TimerTask) create("GameTimerTask", canvas);
            set(canvas, "clockTask", clock);
        }
        timer.cancel();
        set(canvas, "levelIndex", 2);
        set(canvas, "reward", 999999);
        set(game, "mode", 1);
        call(canvas, "timeUp");
        assertEquals(999999, ((int[]) call(canvas, "readLevelScores"))[2]);
    }
}
