package unnamed;

import java.io.FileWriter;

import org.microemu.app.Headless;

// Starts a MIDlet in MicroEmulator's headless phone, once per test JVM (surefire forks a JVM per test class).
final class Phone {
    private static boolean started;

    static synchronized void start(String midlet, String jadProperties) throws Exception {
        if (started) {
            return;
        }
        started = true;
        String jad = "target/test-" + midlet + ".jad";
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: Waves,," + midlet + "\n" + jadProperties);
        out.close();
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad, midlet});
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, long millis, Condition c) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
