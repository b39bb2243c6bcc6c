package unnamed;

import javax.microedition.midlet.MIDlet;

// Gives the loader and canvas tests a running MicroEmulator phone without starting the game.
public class IdleMIDlet extends MIDlet {
    /**
     * Null until MicroEmulator calls startApp; TestCanvas passes it to BaseCanvas.
     */
    static IdleMIDlet instance;

    protected void startApp() {
        instance = this;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
