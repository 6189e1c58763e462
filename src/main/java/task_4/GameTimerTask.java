/*
 * Holds the canvas it was built with and on each run reads the canvas's static play state and mode
 * before touching its balance.
 */
package task_4;

import java.util.TimerTask;

/**
 * The game clock, run once a second: while a timed game is in play it counts balance down, and
 * when no time is left the game is over.
 */
class GameTimerTask extends TimerTask {

    private final GameCanvas canvas;

    GameTimerTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        // Practice has no time limit, and pauses, tallies and the demo keep the time they have.
        if (GameCanvas.gameState != 1 || GameCanvas.mode == 0) {
            return;
        }
        // Decrement first: a balance of 1 becomes 0 and ends the game, and anything lower is
        // pinned to 0.
        if (--canvas.balance <= 0) {
            canvas.balance = 0;
            canvas.timeUp();
        }
    }
}
