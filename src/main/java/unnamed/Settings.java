/*
 * Playback and lifecycle options with defaults; itemCapacity starts at zero.
 */
package unnamed;

public class Settings {
    public long timeStep = 10;

    public boolean looping = false;
    public boolean notifyOnSwitch = true;
    public boolean restartOnResume = true;
    public boolean destroyOnLeave = false;
    public boolean resetOnEnter = true;

    public int itemCapacity = 0;

    /**
     * Copies every option from other except itemCapacity, which is set back to zero.
     */
    void copyFrom(Settings other) {
        timeStep = other.timeStep;
        looping = other.looping;
        notifyOnSwitch = other.notifyOnSwitch;
        restartOnResume = other.restartOnResume;
        destroyOnLeave = other.destroyOnLeave;
        resetOnEnter = other.resetOnEnter;
        itemCapacity = 0;
    }
}
