package unnamed;

public class Settings {
    public long timeStep = 10;

    public boolean muted = false;
    public boolean soundEnabled = true;
    public boolean vibration = true;
    public boolean debug = false;
    public boolean showFps = true;

    public int selected = 0;

    void copyFrom(Settings other) {
        timeStep = other.timeStep;
        muted = other.muted;
        soundEnabled = other.soundEnabled;
        vibration = other.vibration;
        debug = other.debug;
        showFps = other.showFps;
        selected = 0;
    }
}
