/*
 * Stores itself in the static instance field when constructed, and on every start or resume makes
 * the one game canvas current; pausing does nothing.
 */
package task_4;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It builds the game canvas once and shows it.
 */
public class MyMIDlet extends MIDlet {

    static MyMIDlet instance;
    private GameCanvas canvas;

    public MyMIDlet() {
        instance = this;
    }

    protected void startApp() {
        // The canvas starts the game thread and seeds the record stores, so it is built only on
        // the first start; a resume shows it again.
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    /**
     * Declared without MIDletStateChangeException, because the game thread calls it directly
     * when its loop ends.
     */
    public void destroyApp(boolean unconditional) {
        // Tells the platform the MIDlet has finished; nothing else is torn down here.
        notifyDestroyed();
    }
}
