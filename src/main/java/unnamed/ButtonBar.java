/*
 * Per-channel playback contract: load a resource into a channel with loop count and priority,
 * play, stop, query state, and enable or disable output.
 */
package unnamed;

public interface ButtonBar {
    void stop(int channel);

    void setEnabled(boolean enabled);

    boolean isLoaded(int channel);

    void load(int channel, int resId, int loopCount, int priority);

    boolean isPlaying(int channel);

    void play(int unused, int channel);
}
