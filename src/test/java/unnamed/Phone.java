package unnamed;

import java.io.FileWriter;

import org.microemu.app.Headless;

// Starts a MIDlet in MicroEmulator's headless phone, once per test JVM (surefire forks a JVM per test class).
final class Phone {
    /**
     * Once set, later calls return at once, whatever MIDlet or JAD lines they pass, so every test
     * class in one JVM shares the first phone.
     */
    private static boolean started;

    static synchronized void start(String midlet, String jadProperties) throws Exception {
        if (started) {
            return;
        }
        started = true;
        String jad = "target/test-" + midlet + ".jad";
        FileWriter out = new FileWriter(jad);
        // The JAD names the MIDlet class with an empty icon field. The caller's lines follow, each
        // ended by a newline.
        out.write("MIDlet-1: Waves,," + midlet + "\n" + jadProperties);
        out.close();
        // Record stores are kept in memory, so each JVM starts with no saved progress.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad, midlet});
    }

    // a running phone for the loader and canvas tests, without the game
    static void idle() throws Exception {
        start("unnamed.IdleMIDlet", "");
        waitFor("the MIDlet", 10000, new Condition() {
            public boolean holds() {
                return IdleMIDlet.instance != null;
            }
        });
    }

    // the game's canvas, once WavesMIDlet has started and GameScreen2 has finished loading
    static GameScreen2 game(String jadProperties) throws Exception {
        start("Main.WavesMIDlet", jadProperties);
        waitFor("the game to load", 20000, new Condition() {
            public boolean holds() {
                // The canvas is ready once its scene manager exists and has a current scene.
                return GameScreen2.instance != null && GameScreen2.instance.sceneManager != null
                        && GameScreen2.instance.sceneManager.getCurrentIndex() >= 0;
            }
        });
        return GameScreen2.instance;
    }

    // a key pressed and let go as a player does, each edge seen by its own frame
    static void key(int keyCode) throws Exception {
        // Each 120 ms sleep lets a game frame see the press before the release.
        GameScreen2.instance.keyPressed(keyCode);
        Thread.sleep(120);
        GameScreen2.instance.keyReleased(keyCode);
        Thread.sleep(120);
    }

    static void tap(int x, int y) throws Exception {
        GameScreen2.instance.pointerPressed(x, y);
        Thread.sleep(120);
        GameScreen2.instance.pointerReleased(x, y);
        Thread.sleep(120);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, long millis, Condition c) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before the deadline, so one that already holds never times out.
        // A condition that throws ends the wait with its exception.
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
